/*
 * Startup loader shown on the welcome layout. It lists the user's gateways, picks the current one,
 * and fetches MQTT credentials to start the MQTT service. It then loads devices and sectors before
 * opening MainActivity, while profile, camera and image-path requests run alongside without being
 * waited for. With no gateway it opens AddGatewayActivity and starts the chain again when that
 * returns RESULT_OK. Each failure on the main chain calls exit(), which returns to login after a
 * delay.
 */
package com.elvadex.lifecube.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.example.mydatabaseutil.table.GatewayInfoTable;
import com.google.gson.Gson;
import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.SPUtils;
import com.elvadex.lifecube.MyApplication;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.db.control.GatewayInfoControl;
import com.elvadex.lifecube.entity.MqInfo;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.view.ActivityUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.monitor.control.CameraStatusUtil;
import org.brivonix.monitor.presenter.CameraPresenter;

public class InitDataActivity extends BaseActivity {
    /**
     * Runs the delayed return to login in exit().
     */
    private Handler handler = new Handler();
    private GatewayPresenter gatewayPresenter;
    private AppCache appCache;
    private CameraPresenter cameraPresenter;
    private ProfilePresenter profilePresenter;

    private DataCache dataCache;
    private DeviceControl deviceControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appCache = AppCache.getInstance();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        gatewayPresenter = new GatewayPresenter(getApplicationContext());
        profilePresenter = new ProfilePresenter(getApplicationContext());
        cameraPresenter = new CameraPresenter(getApplicationContext());
        dataCache = DataCache.getInstance(this);
        deviceControl = DeviceControl.getInstance(this);

        getGatewayInfos();

    }

    @Override
    protected void setStatusBar(int i) {
        //不修改状态栏
    }

    private void  getGatewayInfos() {
        // The callback ignores the entity's data apart from its result code and reads the gateway
        // list from GatewayInfoControl's local table.
        gatewayPresenter.listThisGateways(AppCache.getInstance().getUid(), new GatewayInfo());
    }

    /**
     * Picks the current gateway: the one saved under preference key "id" if it is still in the
     * local list, otherwise the first listed gateway, which is then saved as the new preference.
     * For example, if the saved id matches neither gateway A nor gateway B, A becomes current and
     * is saved.
     */
    class GatewayInfo implements IGatewayView.IGatewayBaseView {

        @Override
        public void onSuccess(BaseEntity baseEntity) {
            if (baseEntity.getResultCode() == 20000) {
                List<GatewayInfoTable> gatewayInfoTables =
                        GatewayInfoControl.getInstance(InitDataActivity.this).queryForAll();
                if (gatewayInfoTables != null && gatewayInfoTables.size() > 0) {
                    boolean isExist = false;
                    //保存网关
                    String gwid = (String) SPUtils.get(getApplicationContext(), "id", "");

                    for (GatewayInfoTable infoTable : gatewayInfoTables) {
                        if (TextUtils.equals(gwid, infoTable.getGwid())) {
                            isExist = true;
                            appCache.setGwid(gwid);
                            // The user is admin when the gateway's root user id, compared as text,
                            // equals the logged-in uid.
                            appCache.setAdmin(TextUtils.equals(infoTable.getRootUserId() + "", appCache.getUid()));
                            break;
                        }
                    }

                    //本地网关列表查询，多个网关情况下，预存gwid是否在当前获取网关列表中
                    if (!isExist) {
                        GatewayInfoTable gatewayInfoTable = gatewayInfoTables.get(0);
                        appCache.setAdmin(TextUtils.equals(gatewayInfoTable.getRootUserId() + "", appCache.getUid()));
                        SPUtils.put(getApplicationContext(),"id",gatewayInfoTable.getGwid());
                        appCache.setGwid(gatewayInfoTable.getGwid());
                    }

                    getMqInfo();
                } else {
                    Intent intent = new Intent(InitDataActivity.this, AddGatewayActivity.class);
                    // No gateway yet: the user must add one. The result is handled in
                    // onActivityResult.
                    startActivityForResult(intent, AddGatewayActivity.ADD_GATEWAY);
                }
            } else {
                // Any result code other than 20000 ends startup and returns to login.
                exit();
            }
        }

        @Override
        public void onFail(String msg) {
            exit();
        }
    }

    private void getMqInfo() {
        // Devices and profile data are requested only after the passport arrives with code 20000
        // and the MQTT service has been initialized.
        gatewayPresenter.gatewayGetMQPassport(AppCache.getInstance().getGwid(), new IGatewayView.IMqttView() {
            @Override
            public void onSuccess(MqInfo entity) {
                if (entity.getResultCode() == 20000) {
                    ((MyApplication) getApplication()).initMqttService(entity);
                    getDevices();
                    getProfileData();
                } else {
                    exit();
                }
            }
            @Override
            public void onFail(String msg) {
                exit();
            }
        });
    }

    private void getProfileData() {
        // These requests pass no view, so nothing here waits for them. Only the device and sector
        // chain decides when MainActivity opens.
        profilePresenter.profileGetTiming(AppCache.getInstance().getGwid(), null);
        profilePresenter.profileGetScene(AppCache.getInstance().getGwid(), null);
        profilePresenter.profileGetRemote(AppCache.getInstance().getGwid(), null);
        profilePresenter.profileGetPower(AppCache.getInstance().getGwid(), null);
        profilePresenter.profileGetScenePanel(AppCache.getInstance().getGwid(), null);
        cameraPresenter.profileDumpCamera(AppCache.getInstance().getGwid(), null);
        gatewayPresenter.imgPath(new IGatewayView.IGatewayBaseView() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                if (baseEntity.getResultCode() == 20000) {
                    Gson gson = new Gson();
                    // picUrl is read by turning the entity's data back into JSON. A JSON error, or
                    // any result code other than 20000, leaves the cached picUrl as it was.
                    String jsStr = gson.toJson(baseEntity.getData());
                    try {
                        JSONObject jsonObject = new JSONObject(jsStr);
                        appCache.setPicUrl(jsonObject.optString("picUrl"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void getDevices() {
        // The sector request follows whether the device dump succeeds or fails.
        gatewayPresenter.gatewayDeviceDump(AppCache.getInstance().getGwid(), new IGatewayView.IGatewayBaseView() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                getSectorDevice();
            }

            @Override
            public void onFail(String msg) {
                getSectorDevice();
            }
        });
    }

    private void getSectorDevice() {
        // Both outcomes open the main screen, so a failed sector load does not block startup.
        profilePresenter.profileGetSector(AppCache.getInstance().getGwid(), new ProfileView.IProfileBaseView() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                baseEntity.getResultCode();
                startMainActivity();
            }

            @Override
            public void onFail(String msg) {
                startMainActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddGatewayActivity.ADD_GATEWAY) {
            if (resultCode == Activity.RESULT_OK) {
                getGatewayInfos();
            } else {
                exit();
            }
        }
    }

    /**
     * Shows a failure toast, then after 3000 ms closes all activities and opens login with the
     * saved account and password.
     */
    private void exit() {
        ToastUtil.makeTextShow(InitDataActivity.this, R.string.loadDataFail);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppManager.getAppManager().finishAllActivity();
                String account = (String) SPUtils.get(getApplicationContext(), "account", "");
                String password = (String) SPUtils.get(getApplicationContext(), "password", "");
                ActivityUtil.startLoginActivity(InitDataActivity.this, account, password, false);
            }
        }, 3000);
    }

    private void startMainActivity() {
        // Sets the phone number as the push alias with sequence 1 and connects all cameras, then
        // replaces this screen with MainActivity.
        JPushInterface.setAlias(getApplicationContext(), 1, appCache.getTelphone());
        CameraStatusUtil.getInstance(InitDataActivity.this).connectAllCamera();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
