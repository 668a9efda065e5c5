/*
 * Changes the login password stored on a camera and then records it through the presenter. submit
 * checks that the new password has at least eight characters, shows a loading indicator and sends
 * the account and new password to the device through MyNativeCaller. The device answers through
 * callBackSetSystemParamsResult, which forwards the result value to mHandler as the message code.
 * On success the handler saves the password into the device record and passes it to
 * CameraPresenter, whose onSuccess or onFail closes the indicator; a result code of 20000 then
 * reboots the camera. The activity is the BridgeService user interface from onCreate until
 * onDestroy.
 */
package org.brivonix.monitor.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.LogUtil;
import com.elvadex.ipcamera.BridgeService;

import org.brivonix.monitor.R;
import org.brivonix.monitor.control.MyNativeCaller;
import org.brivonix.monitor.presenter.CameraPresenter;
import com.elvadex.user.entity.BaseEntity;
import org.brivonix.monitor.view.features.CameraView;

/*
 *
 *  修改设备登录密码
 * */
public class SettingPasswordActivity extends BaseActivity implements BridgeService.UserInterface, CameraView.CameraBaseView {
    private NavigationBar navigationBar;
    private EditText etPwd;
    private CameraPresenter profilePresenter;
    private String oldPwd;
    private CameraDeviceTable device;
    private final int TIMEOUT = 3000;
    private final int FAILED = 0;
    private final int SUCCESS = 1;
    private final int PARAMS = 3;
    /**
     * The device result doubles as the message code: 0 goes to FAILED, 1 goes to SUCCESS, and any
     * other value is dropped, leaving the loading indicator on screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAILED:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(SettingPasswordActivity.this, R.string.operation_fail);
                    break;
                case SUCCESS:
                    // The field is read again here, so the saved password is whatever it holds
                    // when the device answers. The loading indicator stays until the presenter
                    // calls back.
                    device.setPassword(etPwd.getText().toString());
                    profilePresenter.profileModifyCamera(device, SettingPasswordActivity.this);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        BridgeService.setUserInterface(this);
        findView();
        init();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        etPwd = (EditText) findViewById(R.id.et_pwd);
    }

    private void init() {
        profilePresenter = new CameraPresenter(this);
        // The launching intent must carry the camera record under "info"; without it, the next
        // line throws.
        device = (CameraDeviceTable) getIntent().getSerializableExtra("info");
        oldPwd = device.getPassword();
        navigationBar.setTitle(R.string.setting_passwrod);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BridgeService.setUserInterface(null);
    }

    /*设置*/
    public void submit(View view) {
        if (etPwd.getText().toString().length() < 8) {
            ToastUtil.makeTextShow(SettingPasswordActivity.this, R.string.password_limit8);
            return;
        }
        loadingOneStyle();
        // The first four arguments are sent empty, and the last pair carries the device account
        // with the new password.
        MyNativeCaller.PPPPUserSetting(device.getCode(), "", "", "", "", device.getAccount(), etPwd.getText().toString());
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        // Passwords are masked in the log; only the device id and user names are written.
        LogUtil.e(getClass().getName(), "callBackUserParams:" + "did:" + did + "---------" + "user1:" + user1 + "---------" + "pwd1:" + "***" + "---------" + "user2:" + user2 + "---------" + "pwd2:" + "***" + "---------" + "pwd3:" + "***" + "---------" + "pwd3:" + "***");

    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {
        LogUtil.e(getClass().getName(), "callBackSetSystemParamsResult:" + "did:" + did + "---------" + "result:" + result);
        mHandler.sendEmptyMessage(result);
    }


    @Override
    public void callBackPPPPMsgNotifyData(String did, int type, int param) {
        LogUtil.e(getClass().getName(), "callBackPPPPMsgNotifyData:" + "did:" + did + "---------" + "param:" + param);
    }

    @Override
    public void onSuccess(BaseEntity entity) {
        dismissOneStyleLoading();
        // Only result code 20000 counts as success, and the reboot is requested only in that case.
        if (entity.getResultCode() == 20000) {
            ToastUtil.makeTextShow(SettingPasswordActivity.this, R.string.operation_success);
            MyNativeCaller.PPPPRebootDevice(device.getCode());
        } else {
            ToastUtil.makeTextShow(SettingPasswordActivity.this, R.string.operation_fail);
        }
    }

    @Override
    public void onFail(String Message) {
        dismissOneStyleLoading();
        ToastUtil.makeTextShow(SettingPasswordActivity.this, R.string.operation_fail);
    }
}
