/*
 * Collects a camera's name, device code, password and room, checks that the camera can be reached
 * through MyNativeCaller, and only then saves it through CameraPresenter. add validates the form,
 * registers the activity with IpcamClientInterceptor and starts the connection on a background
 * thread. Status codes come back through BSMsgNotifyData, which forwards those for the typed code
 * to handler. Code 2 leads to uploadDevice, and the presenter's answer arrives in onSuccess or
 * onFail. Rooms for the current gateway are reloaded into a drop-down each time it opens, and a
 * scanned QR code can fill the device code field.
 */
package org.brivonix.monitor.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.example.view.SpinerPopWindow;
import com.google.gson.Gson;
import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.LogUtil;
import com.elvadex.base.util.Utils;
import com.elvadex.ipcamera.interfaces.IpcamClientInterceptor;
import com.elvadex.ipcamera.interfaces.IpcamClientInterface;
import com.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.R;
import org.brivonix.monitor.control.MyNativeCaller;
import org.brivonix.monitor.db.CameraDeviceControl;
import org.brivonix.monitor.db.RoomControl;
import org.brivonix.monitor.entity.QrCodeInfo;
import org.brivonix.monitor.presenter.CameraPresenter;
import com.elvadex.user.entity.BaseEntity;
import org.brivonix.monitor.view.features.CameraView;

/**
 * 添加设备
 */
public class AddCameraActivity extends BaseActivity implements IpcamClientInterface, CameraView.CameraBaseView {
    public static final int ADD_CAMERA = 9898;
    private RoomControl roomControl;
    private SpinerPopWindow<RoomTable> roomPopWindow;
    private RoomTable curRoom;
    private TextView tvRoom;

    private EditText etName;
    private EditText etCode;
    private EditText etPwd;
    private NavigationBar navigationBar;
    private CameraPresenter profilePresenter;
    private CameraDeviceControl cameraDeviceControl;
    /**
     * Runs on the main thread and gets the raw status code from BSMsgNotifyData as msg.what. Every
     * failure case hides the loading dialog and stops the session for the code currently in the
     * field. Codes with no case fall to default and are ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2:  //在线
                    // The loading dialog stays up here; it is hidden later in onSuccess or onFail
                    // once the save finishes.
                    uploadDevice();
                    break;
                case 3:   //连接失败
                    dismissOneStyleLoading();
                    MyNativeCaller.StopPPPP(etCode.getText().toString());
                    ToastUtil.makeTextShow(AddCameraActivity.this,  R.string.connect_failed);
                    break;
                case 5:  //无效的id
                    dismissOneStyleLoading();
                    MyNativeCaller.StopPPPP(etCode.getText().toString());
                    ToastUtil.makeTextShow(AddCameraActivity.this,  R.string.invalid_id);
                    break;
                case 6: //不在线
                    dismissOneStyleLoading();
                    MyNativeCaller.StopPPPP(etCode.getText().toString());
                    ToastUtil.makeTextShow(AddCameraActivity.this,  R.string.not_online);
                    break;
                case 7:  //连接超时
                    dismissOneStyleLoading();
                    MyNativeCaller.StopPPPP(etCode.getText().toString());
                    ToastUtil.makeTextShow(AddCameraActivity.this,  R.string.timeout);
                    break;

                // Codes 8, 9 and 10 all get the same wrong-password message.
                case 8:
                case 9:
                case 10: //用户名密码错误

                    dismissOneStyleLoading();
                    MyNativeCaller.StopPPPP(etCode.getText().toString());
                    ToastUtil.makeTextShow(AddCameraActivity.this,  R.string.password_wrong);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera);
        setStatusBar(R.color.transparent);
        setTitle(null);
        findView();
        init();
    }

    private void findView() {
        navigationBar=findViewById(R.id.title_bar);
        etName=findViewById(R.id.et_device_name);
        etCode=findViewById(R.id.et_device_code);
        etPwd=findViewById(R.id.et_password);
        tvRoom=findViewById(R.id.tv_area);
    }
    /**
     * rooms and roomItemClick are set by field initializers during construction, so they already
     * exist when the pop-up is built here, even though they are declared further down.
     */
    private void init(){
        roomControl=RoomControl.getInstance(this);
        roomPopWindow=new SpinerPopWindow<>(this,rooms,roomItemClick);
        profilePresenter=new CameraPresenter(this);
        cameraDeviceControl=CameraDeviceControl.getInstance(this);
        navigationBar.setTitle(R.string.add_camera);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                AddCameraActivity.this.finish();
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

    /**
     * Checks name, code, password and room in that order and stops at the first one missing, with
     * its own message. A complete form starts a connection whose outcome arrives later through
     * BSMsgNotifyData.
     */
    public void add(View view){
        final String name=etName.getText().toString();
        final String code=etCode.getText().toString();
        final String password=etPwd.getText().toString();

        if(TextUtils.isEmpty(name)){
            ToastUtil.makeTextShow(this,R.string.please_input_device_name);
            return;
        }
        if(TextUtils.isEmpty(code)){
            ToastUtil.makeTextShow(this,R.string.please_input_device_code);
            return;
        }
        if(TextUtils.isEmpty(password)){
            ToastUtil.makeTextShow(this,R.string.please_input_device_pwd);
            return;
        }
        if(curRoom==null){
            ToastUtil.makeTextShow(this,R.string.please_select_room);
            return;
        }
        loadingOneStyle();
        // Registered before the connection starts so that the status callbacks for it reach
        // BSMsgNotifyData; it is removed only in onDestroy.
        IpcamClientInterceptor.getInstance().addInterceptor(this);
        Thread connectThread=new Thread(){
            @Override
            public void run() {
                try {
                    sleep(1000);
                    // The account is always "admin"; only the password comes from the form. The
                    // call runs on this worker thread after a one-second pause.
                    MyNativeCaller.startCameraPPPP(code, "admin", password);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        connectThread.start();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        IpcamClientInterceptor.getInstance().removeInterceptor(this);

    }
    @Override
    public void BSMsgNotifyData(String did, int type, int msg) {
        LogUtil.e("Life Cube","MessageNotify:did:"+did+   "---------param:"+msg);
        if(did.equalsIgnoreCase(etCode.getText().toString()))
            handler.sendEmptyMessage(msg);
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] data, int length) {

    }

    @Override
    public void CameraStatus(String did, int status) {

    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {

    }
    /**
     * Reads name, code and password from the fields again when the online code arrives, not the
     * values checked in add. The record gets type 127, the gateway id from AppCache and a fresh
     * GUID, and the presenter reports back to this activity.
     */
    private void uploadDevice(){
        CameraDeviceTable device=new CameraDeviceTable();
        device.setdType(127);
        device.setPassword(etPwd.getText().toString());
        device.setCode(etCode.getText().toString());
        device.setName(etName.getText().toString());
        device.setGwid(AppCache.getInstance().getGwid());
        if(curRoom!=null)
            device.setRoom(curRoom.getKey());
        device.setUuid(Utils.getGUID());
        profilePresenter.profileAddCamera(device,this);
    }

    /**
     * 扫描
     * @param view
     */
    public void scan(View view) {
        Intent scanIntent = new Intent(AddCameraActivity.this, CaptureActivity.class);
        // 8986 is the request code onActivityResult checks to pick up the scan result.
        startActivityForResult(scanIntent,8986 );
    }

    public void cancel(View view){
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 8986 && resultCode==RESULT_OK ) {
            String code = data.getStringExtra("strCode");
            // 判断是否为json格式
            try {
                // If the scanned text parses as QrCodeInfo JSON, its ID replaces it; if parsing
                // throws, the exception is swallowed and the raw scanned text goes into the field.
                QrCodeInfo qrCodeInfo = new Gson().fromJson(code, QrCodeInfo.class);
                code = qrCodeInfo.getID();
            } catch (Exception e) {
            }
            etCode.setText(code);

        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity) {
        dismissOneStyleLoading();
        ToastUtil.makeTextShow(this,  R.string.operation_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFail(String msg) {

        dismissOneStyleLoading();
        ToastUtil.makeTextShow(this,  R.string.operation_fail);
    }


    /**
     * Clears the shared properties map and asks RoomControl for rooms whose c_gwid equals the
     * current gateway id. A null or empty result leaves the list empty, and the same list object
     * is handed back to the pop-up and redrawn.
     */
    private void initRoom(){
        properties.clear();
        properties.put("c_gwid", AppCache.getInstance().getGwid());
        List<RoomTable> srcRooms=roomControl.queryForFieldValues(properties);
        rooms.clear();
        if(srcRooms!=null&&srcRooms.size()>0)
        rooms.addAll(srcRooms);
        roomPopWindow.setList(rooms);
        roomPopWindow.notifyData();
    }
    private Map<String,Object> properties=new HashMap<>();
    private List<RoomTable> rooms=new ArrayList<>();
    private AdapterView.OnItemClickListener roomItemClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes rooms, the list the pop-up shows, so it matches the clicked row.
            curRoom=rooms.get(position);
            roomPopWindow.dismiss();
            tvRoom.setText(curRoom.toString());
        }
    };
    /**
     * Rooms are reloaded from the database on every open, then the drop-down is sized to the room
     * label's width and anchored under it.
     */
    public void selectRoom(View view){
        initRoom();
        roomPopWindow.setWidth(tvRoom.getWidth());
        roomPopWindow.showAsDropDown(tvRoom);
    }
}
