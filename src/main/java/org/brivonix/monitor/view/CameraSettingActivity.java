/*
 * Shows one camera's details and offers settings actions that need a live connection to it. The
 * camera record arrives as the "info" intent extra. onCreate registers with
 * IpcamClientInterceptor, fills the labels, then either reuses a session CameraStatusUtil already
 * knows or starts a new one. Status codes for this camera travel from BSMsgNotifyData through
 * mHandler into status, and the password, Wi-Fi, firmware and restart actions run only while
 * status is 2. Snapshots are drawn into the image view, and leaving by back or after a delete sets
 * RESULT_OK.
 */
package org.brivonix.monitor.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.BitmapUtils;
import com.elvadex.base.util.LogUtil;
import com.elvadex.base.util.SPUtils;
import com.elvadex.ipcamera.interfaces.IpcamClientInterceptor;
import com.elvadex.ipcamera.interfaces.IpcamClientInterface;

import java.util.HashMap;
import java.util.Map;

import org.brivonix.monitor.R;
import org.brivonix.monitor.control.CameraStatusUtil;
import org.brivonix.monitor.control.MyNativeCaller;
import org.brivonix.monitor.db.CameraDeviceControl;
import org.brivonix.monitor.db.RoomControl;
import org.brivonix.monitor.presenter.CameraPresenter;
import com.elvadex.user.entity.BaseEntity;
import org.brivonix.monitor.view.features.CameraView;

public class CameraSettingActivity extends BaseActivity implements  IpcamClientInterface {
    /**
     * Set in connect. mHandler, BSMsgNotifyData and BSSnapshotNotify ignore any device whose id
     * differs from it, with case ignored, and they ignore everything while it is null.
     */
    private String curStrDID=null;
    /**
     * Last connection code handled by mHandler: 0 before any, 2 online, 3, 6 or 7 for failures,
     * and 10 for any of 8, 9 or 10. The gated actions accept only 2.
     */
    private int status=0;

    private CameraDeviceControl cameraControl;
    private CameraDeviceTable device;

    private TextView tvPosition;
    private ImageView ivDevice;
    private TextView tvName;
    private TextView tvCode;
    /**
     * Same value as EDIT_CAMERA_INFO, so the result of editInfo, started with EDIT_CAMERA_INFO,
     * passes the EDIT_CAMERA check in onActivityResult (6501 == 6501).
     */
    public static final int EDIT_CAMERA=6501;
    private NavigationBar navigationBar;

    private CameraPresenter profilePresenter;
    public static final int EDIT_CAMERA_INFO=6501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        findView();
        // Registered before connect so that callbacks from the connection started there reach this
        // activity; it is removed in onDestroy.
        IpcamClientInterceptor.getInstance().addInterceptor(this);
        // init must run before connect because connect reads device, which init takes from the
        // intent.
        init();
        connect();

    }
    /**
     * Returns the first room whose c_key matches; setData treats a null result as unallocated.
     */
    public RoomTable getRoomByKey(String key){
        Map<String,Object> maps=new HashMap<>();
        maps.put("c_key", key);
        return RoomControl.getInstance(this).queryForFieldValuesAndFirst(maps);
    }
    private void connect(){
        loadingOneStyle();
        curStrDID=device.getCode();
       // A session that is open or reconnecting is reused. A synthetic code 2 carrying the device
       // code goes through mHandler, which hides the loading dialog and sets status to 2 just as a
       // real online callback would, and the last cached image is drawn if there is one.
       if(CameraStatusUtil.getInstance(this).isConnect(curStrDID)||CameraStatusUtil.getInstance(this).isReConnect(curStrDID)){
           Message msg = mHandler.obtainMessage(2);
           msg.obj =curStrDID;
           mHandler.sendMessage(msg);
           byte[] imageByte= CameraStatusUtil.getInstance(this).getImage(curStrDID);
           if(imageByte!=null)
           showImage(imageByte);
       }else {

           Thread connectThread=new Thread(){
               @Override
               public void run() {
                   try {
                       sleep(1000);
                       // Unlike the add screen, account and password come from the stored record.
                       // The call runs on this worker thread after a one-second pause.
                       MyNativeCaller.startCameraPPPP(device.getCode(), device.getAccount(), device.getPassword());
                   } catch (InterruptedException e) {
                       e.printStackTrace();
                   }
               }
           };
           connectThread.start();
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The record is reloaded because the edit screen may have changed it; if no row matches,
        // the old record and labels stay.
        if(requestCode==EDIT_CAMERA&&resultCode==RESULT_OK){
            device=getDeviceByCode();
            if(device!=null)
                setData();
        }
    }

    /**
     * Queries by the current record's c_code and c_gwid and returns the first match, so device
     * must be non-null when this is called.
     */
    public CameraDeviceTable getDeviceByCode(){
        Map<String,Object> maps=new HashMap<>();
        maps.put("c_code", device.getCode());
        maps.put("c_gwid", device.getGwid());
        return cameraControl.queryForFieldValuesAndFirst(maps);
    }

    private void findView(){
        navigationBar=findViewById(R.id.title_bar);
        tvName=findViewById(R.id.tv_name);
        tvCode=findViewById(R.id.tv_code);
        tvPosition=findViewById(R.id.tv_position);
        ivDevice=findViewById(R.id.iv_device);
    }
    private void init(){
        cameraControl= CameraDeviceControl.getInstance(getApplicationContext());
        profilePresenter=new CameraPresenter(this);
        device= (CameraDeviceTable) getIntent().getSerializableExtra("info");
        navigationBar.setTitle(R.string.camera_setting);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                // The back arrow, like onBackPressed, always reports RESULT_OK whether or not
                // anything changed.
                setResult(RESULT_OK);
                CameraSettingActivity.this.finish();
            }
            @Override
            public void onNavRightBnClicked() {

            }
        });
        setData();
    }
    private void setData(){
        RoomTable tempRoom=getRoomByKey(device.getRoom());
        if(tempRoom==null){
            tvPosition.setText(getString(R.string.position_value, getString(R.string.unallocated)));
        }else {
            tvPosition.setText(getString(R.string.position_value, tempRoom.toString()));
        }
        tvCode.setText(getString(R.string.device_code_value, device.getCode()));
        tvName.setText(device.toString());
    }
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IpcamClientInterceptor.getInstance().removeInterceptor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * status starts at 0, so this and the other gated actions show the offline message until
     * mHandler has seen code 2 for this device.
     */
    public void settingPasswrod(View view){
        if(status!=2){
            ToastUtil.makeTextShow(this,R.string.not_online);
            return;
        }

        Intent intent=new Intent(this,SettingPasswordActivity.class);
        intent.putExtra("info",device);
        startActivity(intent);
    }
    public void wifiSetting(View view){
        if(status!=2){
            ToastUtil.makeTextShow(this,R.string.not_online);
            return;
        }
        Intent intent=new Intent(this,SettingWifiActivity.class);
        intent.putExtra("info",device);
        startActivity(intent);
    }
    public void firmwareUpdate(View view){
        if(status!=2){
            ToastUtil.makeTextShow(this,R.string.not_online);
            return;
        }
        Intent intent=new Intent(this,FirmwareUpdateActivity.class);
        intent.putExtra("info",device);
        startActivity(intent);
    }
    public void editInfo(View view){
        Intent intent=new Intent(this,EditCameraInfoActivity.class);
        intent.putExtra("info",device);
        startActivityForResult(intent,EDIT_CAMERA_INFO);
    }
    public void restart(View view){
        if(status!=2){
            ToastUtil.makeTextShow(this,R.string.not_online);
            return;
        }
        DialogInterface.OnClickListener clickListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // BUTTON1 is the positive button; the reboot command is sent only then, and no
                // reply is awaited here.
                if(which==DialogInterface.BUTTON1){
                    MyNativeCaller.PPPPRebootDevice( device.getCode());
                }
            }
        };
        showDoubleBtnDialog(getString(R.string.restart_device), R.string.cancel,R.string.restart,clickListener);
    }

    public void deleteDevice(View view){
        // The listener captures device at click time, so the delete uses that record even if
        // device is reloaded while the dialog is open.
        showDoubleBtnDialog(getString(R.string.delete_device_message,device.toString()),R.string.delete,R.color.white,R.drawable.button_red_rounded, new DelListener(device));
    }



    /**
     * Created on the main thread, so its messages and the status changes they make run there. Each
     * case first checks that msg.obj is the current device code; codes without a case leave status
     * unchanged.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2: // 获取连接状态, 在线
                    if(curStrDID!=null&&msg.obj!=null&&curStrDID.equalsIgnoreCase(msg.obj.toString())) {
                        dismissOneStyleLoading();
                        status=2;

                    }
                    break;
                case 3:
                    if(curStrDID!=null&&msg.obj!=null&&curStrDID.equalsIgnoreCase(msg.obj.toString())) {
                        dismissOneStyleLoading();
                        status=3;
                        ToastUtil.makeTextShow(CameraSettingActivity.this,  R.string.connect_failed);
                    }
                    break;
                case 6: // 获取连接状态, 不在线
                    if(curStrDID!=null&&msg.obj!=null&&curStrDID.equalsIgnoreCase(msg.obj.toString())) {
                        dismissOneStyleLoading();
                        status=6;
                        ToastUtil.makeTextShow(CameraSettingActivity.this,  R.string.not_online);
                    }
                    break;
                case 7: // 获取连接状态, 连接超时
                    if(curStrDID!=null&&msg.obj!=null&&curStrDID.equalsIgnoreCase(msg.obj.toString())) {
                        dismissOneStyleLoading();
                        status=7;
                        ToastUtil.makeTextShow(CameraSettingActivity.this,  R.string.timeout);
                    }
                    break;

                // Codes 8, 9 and 10 all collapse to status 10 and the wrong-password message.
                case 8:
                case 9:
                case 10:
                    if(curStrDID!=null&&msg.obj!=null&&curStrDID.equalsIgnoreCase(msg.obj.toString())) {
                        dismissOneStyleLoading();
                        status=10;
                        ToastUtil.makeTextShow(CameraSettingActivity.this,  R.string.password_wrong);
                    }
                    break;
            }
        }
    };

    @Override
    public void BSMsgNotifyData(String did, int type, int msg) {
        LogUtil.e(this.getClass().getName(),"MessageNotify:did:"+did+   "---------param:"+msg);
        if(curStrDID!=null&&did!=null&&curStrDID.equalsIgnoreCase(did)){
            Message message=mHandler.obtainMessage(msg);
            message.obj=did;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void CameraStatus(String did, int status) {

    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bytes, int len) {
        // Only this device's snapshot is shown. This runs off the main thread; showImage hands
        // the view update to the UI thread.
        if(curStrDID!=null&&did!=null&&curStrDID.equalsIgnoreCase(did)){
            showImage(bytes);
        }
    }



    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {

    }
    /**
     * Holds its own reference to the record to delete, so the presenter call does not depend on
     * device, which the success path sets to null.
     */
    class DelListener implements DialogInterface.OnClickListener {
        CameraDeviceTable tempDevice;
        public DelListener(CameraDeviceTable tempDevice){
            this.tempDevice=tempDevice;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(which==DialogInterface.BUTTON1){
                loadingOneStyle();
                profilePresenter.profileDeleteCamera(tempDevice, new CameraView.CameraBaseView() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        dismissOneStyleLoading();
                        // Only result code 20000 counts as a completed delete; any other code
                        // keeps the screen open with the failure message.
                        if(baseEntity.getResultCode()==20000){
                            device=null;
                            setResult(RESULT_OK);
                            finish();
                        }else {
                            ToastUtil.makeTextShow(CameraSettingActivity.this,R.string.operation_fail);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissOneStyleLoading();
                        ToastUtil.makeTextShow(CameraSettingActivity.this, R.string.operation_fail);
                    }
                });
            }
        }
    }
    /**
     * Decodes the bytes on the calling thread. The rotation flag is read from SPUtils under the
     * device code and defaults to false; when it is true, the picture is turned 180 degrees before
     * display.
     */
    private void showImage(byte[] imageByte){
        //把二进制数据封装成Bitmap图片
        final Bitmap bitmap= BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isRotation= (boolean) SPUtils.get(getApplicationContext(),curStrDID,false);
                Bitmap showBitmap=isRotation?BitmapUtils.rotateBitmap(bitmap,180):bitmap;
                ivDevice.setImageBitmap(showBitmap);

            }
        });

    }
}
