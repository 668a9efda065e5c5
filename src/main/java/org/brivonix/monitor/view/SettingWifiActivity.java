/*
 * Reads a camera's current Wi-Fi settings, lists the networks the camera reports, and sends a
 * chosen network with its password back to the camera. onCreate registers the activity as the
 * BridgeService Wi-Fi interface and sends three parameter requests. The answers arrive through
 * callBackWifiParams, callBackWifiScanResult and callBackSetSystemParamsResult, which hand their
 * work to mHandler so that views and the list change on the main thread. wifiBean is the shared
 * state: callBackWifiParams fills it from the camera, then the tapped network's SSID, security and
 * channel overwrite it before setWifi sends it. A set result of 1 reboots the camera and closes
 * the screen.
 */
package org.brivonix.monitor.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.RecycleViewDivider;
import com.elvadex.base.ui.dialog.CustomDialog;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.LogUtil;
import com.elvadex.ipcamera.BridgeService;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.monitor.R;
import org.brivonix.monitor.adapter.WifiAdapter;
import org.brivonix.monitor.control.MyNativeCaller;
import org.brivonix.monitor.entity.WifiBean;
import org.brivonix.monitor.entity.WifiScanBean;

/**
 * 搜索局域网wifi
 */
public class SettingWifiActivity extends BaseActivity implements BridgeService.WifiInterface, OnItemClickListener {
    private NavigationBar navigationBar;
    private View curView;
    private TextView tvCurWifi;
    private RecyclerView recyclerView;
    private List<WifiScanBean> datas = new ArrayList<>();
    private CameraDeviceTable device;
    /**
     * Last value from callBackSetSystemParamsResult, read by the OVER branch. 1 means success, 0
     * means failure, and any other value shows no toast.
     */
    private int result;
    private boolean successFlag;
    private WifiAdapter wifiAdapter;
    /**
     * Handler message codes. WIFIPARAMS and END share the value 1, but END is compared only with a
     * scan row's bEnd flag and is never sent as a message.
     */
    private final int WIFIPARAMS = 1;
    private final int SCANPARAMS = 2;
    private final int OVER = 3;
    private final int TIMEOUT = 4;
    private final int END = 1;     //end
    /**
     * Security codes, compared with wifiBean's authtype, which is copied from a scan row's
     * security value. setWifi checks only NO and WEP; any other code takes the WPA path.
     */
    private final int NO = 0;
    private final int WEP = 1;
    private final int WPA_PSK_AES = 2;
    private final int WPA_PSK_TKIP = 3;
    private final int WPA2_PSK_AES = 4;
    private final int WPA2_PSK_TKIP = 5;
    private WifiBean wifiBean = new WifiBean();
    /**
     * Created with the activity on the main thread, so its messages and posted runnables run there
     * in the order they were sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WIFIPARAMS:
                    successFlag = true;
                    // callBackWifiParams always sets enable to 1, so this check passes; an empty
                    // SSID hides the current-network row.
                    if (wifiBean.getEnable() == 1) {
                        if (!TextUtils.isEmpty(wifiBean.getSsid())) {
                            curView.setVisibility(View.VISIBLE);
                            tvCurWifi.setText(wifiBean.getSsid());
                        } else {
                            curView.setVisibility(View.GONE);
                        }

                    }
                    break;
                case SCANPARAMS:
                    LogUtil.d("Life Cube", "handler  scan wifi");
                    wifiAdapter.setDatas(datas);
                    wifiAdapter.notifyDataSetChanged();
                    LogUtil.d(getClass().getName(), "handler  scan wifi  3");

                    break;
                case OVER:
                    successFlag = true;
                    // The camera reboot is requested and the screen closed only for result 1; on 0
                    // the user stays on the list and can try again.
                    if (result == 1) {
                        LogUtil.d("tag", "over");
                        MyNativeCaller.PPPPRebootDevice(device.getCode());
                        ToastUtil.makeTextShow(SettingWifiActivity.this, R.string.operation_success);
                        finish();
                    } else if (result == 0) {
                        ToastUtil.makeTextShow(SettingWifiActivity.this, R.string.operation_fail);
                    }
                    break;
                case TIMEOUT:
                    dismissOneStyleLoading();
                    break;

            }
        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!successFlag) {
                dismissOneStyleLoading();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_wifi);
        findView();
        init();
        BridgeService.setWifiInterface(this);
        // Registration comes before the requests so that the answers have a receiver. device must
        // already have been read from the "info" extra by init().
        MyNativeCaller.PPPPGetSystemParams(device.getCode(), 0x04);
        MyNativeCaller.PPPPGetSystemParams(device.getCode(), 0x16);
        MyNativeCaller.PPPPGetSystemParams(device.getCode(), 0x14);
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        tvCurWifi = (TextView) findViewById(R.id.tv_cur_wifi);
        curView = findViewById(R.id.layout_cur_wifi);
        recyclerView = (RecyclerView) findViewById(R.id.rv_wifi);
        recyclerView.setLayoutManager(new LinearLayoutManager(SettingWifiActivity.this));
        recyclerView.addItemDecoration(new RecycleViewDivider(getApplicationContext(), LinearLayout.VERTICAL, 1, getResources().getColor(R.color.black)));
    }

    private void init() {
        wifiAdapter = new WifiAdapter(this, datas);
        wifiAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(wifiAdapter);
        device = (CameraDeviceTable) getIntent().getSerializableExtra("info");
        navigationBar.setTitle(R.string.wifi_setting);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setRightBnContent(NavigationBar.iconBn(getApplicationContext(), R.drawable.icon_scan_wifi));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
                // Rescan: the list is emptied on screen first, then the last request from onCreate
                // is sent again and new rows are appended as they arrive.
                datas.clear();
                wifiAdapter.setDatas(datas);
                wifiAdapter.notifyDataSetChanged();
                MyNativeCaller.PPPPGetSystemParams(device.getCode(), 0x14);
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
        BridgeService.setWifiInterface(null);
    }

    @Override
    public void callBackWifiParams(String did, int Enable, String Ssid, int Channel, int Mode, int Authtype, int Encryp, int KeyFormat, int DefKey, String Key1, String Key2, String Key3, String Key4, int Key1Len, int Key2Len, int Key3Len, int Key4Len, String WPA_PSK) {
        LogUtil.d("tag", "did:" + did + " enable:" + Enable + " ssid:" + Ssid + " channel:" + Channel + " authtype:" + Authtype + " encryp:" + Encryp + " wpa_psk:" + "***");

        wifiBean.setDid(did);
        // Only SSID, channel, authtype, key 1 and WPA_PSK are kept from the camera. Enable is
        // forced to 1, and the mode, encryption and other key fields are reset to 0 or empty, so
        // setWifi sends these defaults.
        wifiBean.setEnable(1);
        wifiBean.setSsid(Ssid);
        wifiBean.setChannel(Channel);
        wifiBean.setMode(0);
        wifiBean.setAuthtype(Authtype);
        wifiBean.setEncryp(0);
        wifiBean.setKeyformat(0);
        wifiBean.setDefkey(0);
        wifiBean.setKey1(Key1);
        wifiBean.setKey2("");
        wifiBean.setKey3("");
        wifiBean.setKey4("");
        wifiBean.setKey1_bits(0);
        wifiBean.setKey2_bits(0);
        wifiBean.setKey3_bits(0);
        wifiBean.setKey4_bits(0);
        wifiBean.setWpa_psk(WPA_PSK);
        LogUtil.d(getClass().getName(), wifiBean.toString());
        mHandler.sendEmptyMessage(WIFIPARAMS);
    }

    @Override
    public void callBackWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int bEnd) {
        LogUtil.d(getClass().getName(), "ssid:" + ssid + " mac:" + mac + " security:" + security + " dbm0" + dbm0 + " dbm1:" + dbm1 + " mode:" + mode + " channel:" + channel + " bEnd:" + bEnd);
        LogUtil.d("Life Cube", "bEnd=" + bEnd);
        // Each scan row is appended on the main thread, where the list is cleared and laid out;
        // only the row with bEnd == END, which carries no network, triggers a list refresh.
        if (bEnd != END) {
            LogUtil.d("Life Cube", "");
            final WifiScanBean bean = new WifiScanBean();
            bean.setDid(did);
            bean.setSsid(ssid);
            bean.setChannel(channel);
            bean.setSecurity(security);
            bean.setDbm0(dbm0);
            bean.setMac(mac);
            bean.setMode(mode);
            bean.setDbm1(dbm1);
            // Appending through the handler keeps each row in order with the SCANPARAMS refresh
            // queued by the end row, so every row received before the end row is in the list when
            // the refresh runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    datas.add(bean);
                }
            });

        } else {
            LogUtil.d("Life Cube", " bEnd=" + bEnd);
            mHandler.sendEmptyMessage(SCANPARAMS);
        }
    }


    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {
        LogUtil.d("tag", "result:" + result);
        // Stored before OVER is posted so that the handler reads the value that came with this
        // callback.
        this.result = result;
        mHandler.sendEmptyMessage(OVER);
    }

    @Override
    public void callBackPPPPMsgNotifyData(String did, int type, int param) {

    }

    @Override
    public void onClick(int position) {
        // position comes from the adapter and indexes the same datas list it displays.
        final WifiScanBean bean = datas.get(position);

        ibuilder = new CustomDialog.Builder(this, getString(R.string.wifi_setting), null, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog, R.layout.dialog_edit_wifi);
        ibuilder.setCanceledOnTouchOutside(true);
        final EditText etWifiPwd = (EditText) ibuilder.getBaseView().findViewById(R.id.et_wifi_pwd);
        TextView tvWifiName = (TextView) ibuilder.getBaseView().findViewById(R.id.tv_wifi_name);
        tvWifiName.setText(bean.getSsid());
        // The listener captures the tapped row and the password field, so both are read only when
        // a button is pressed.
        ibuilder.setPositive_btnText(getString(R.string.save)).setNegative_btnText(getString(R.string.cancel)).setBtnClickListener(new EditWifiListener(etWifiPwd, bean)).setPositiveBtnColor(R.drawable.button_dialog_blue_rounded);
        customDialog = ibuilder.create();
        customDialog.show();
    }

    private void setWifi(String pwd) {
        // Example: an open network (security 0) clears both keys and ignores the password; WEP (1)
        // puts the password in key 1; a WPA code such as 4 puts it in WPA_PSK. A secured network
        // with an empty password stops here with a toast, and nothing is sent.
        if (wifiBean.getAuthtype() == NO) {
            wifiBean.setWpa_psk("");
            wifiBean.setKey1("");
        } else {
            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.makeTextShow(SettingWifiActivity.this, R.string.pwd_no_empty);
                return;
            } else if (wifiBean.getAuthtype() == WEP) {
                wifiBean.setKey1(pwd);
            } else {
                wifiBean.setWpa_psk(pwd);
            }
        }
        // An exception from the native call is shown as a toast and does not close the screen;
        // success is reported later through callBackSetSystemParamsResult.
        try {
            MyNativeCaller.PPPPWifiSetting(wifiBean.getDid(), wifiBean.getEnable(), wifiBean.getSsid(), wifiBean.getChannel(), wifiBean.getMode(), wifiBean.getAuthtype(), wifiBean.getEncryp(), wifiBean.getKeyformat(), wifiBean.getDefkey(), wifiBean.getKey1(), wifiBean.getKey2(), wifiBean.getKey3(), wifiBean.getKey4(), wifiBean.getKey1_bits(), wifiBean.getKey2_bits(), wifiBean.getKey3_bits(), wifiBean.getKey4_bits(), wifiBean.getWpa_psk());
        } catch (Exception e) {
            ToastUtil.makeTextShow(SettingWifiActivity.this, R.string.wifi_scan_failed);
            e.printStackTrace();
        }

    }

    /**
     * Dialog button handler bound to one scan row and to the password field shown with it.
     */
    class EditWifiListener implements DialogInterface.OnClickListener {
        EditText etWifiPwd;
        WifiScanBean info;

        public EditWifiListener(EditText etWifiPwd, WifiScanBean info) {
            this.etWifiPwd = etWifiPwd;
            this.info = info;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button applies the choice. The row's security becomes the authtype
            // that setWifi branches on, and the other wifiBean fields keep the values read from
            // the camera.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                wifiBean.setSsid(info.getSsid());
                wifiBean.setAuthtype(info.getSecurity());
                wifiBean.setChannel(info.getChannel());
                wifiBean.setDbm0(info.getDbm0());
                setWifi(etWifiPwd.getText().toString());
            }
        }
    }

}
