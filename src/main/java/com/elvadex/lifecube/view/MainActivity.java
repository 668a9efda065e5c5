/*
 * Runs the app's main screen: a three-page ViewPager of menu buttons that swap fragments into one
 * content area, plus a news ticker, a rotating image banner and an exit popup. onCreate sets up
 * the presenters and views, shows the main fragment, then starts a chain of permission prompts
 * (camera, audio, storage, vibrate) in which each step moves on to the next after the user
 * answers. Menu clicks go through myOnClick to switchContent, which hides the current fragment and
 * adds or shows the target, tracking it in curFragment. Messages from the shared MessageEvent bus
 * reach OnMessageEvent. The new-device dialog saves or registers a device record in the room the
 * user picks, with the route chosen by device type.
 */
package com.elvadex.lifecube.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.Cmd;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.dialog.CustomDialog;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.ImageLoad;
import com.elvadex.base.util.SPUtils;
import com.elvadex.base.util.Utils;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.db.control.SectorDeviceControl;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.fragment.main.AlertFragment;
import com.elvadex.lifecube.fragment.main.EntertainmentFragment;
import com.elvadex.lifecube.fragment.main.HealthFragment;
import com.elvadex.lifecube.fragment.main.MainFragment;
import com.elvadex.lifecube.fragment.main.MallFragment;
import com.elvadex.lifecube.fragment.main.SceneFragment;
import com.elvadex.lifecube.fragment.main.SectorFragment;
import com.elvadex.lifecube.fragment.main.ServicesFragment;
import com.elvadex.lifecube.fragment.main.SettingFragment;
import com.elvadex.lifecube.fragment.main.TimingFragment;
import com.elvadex.lifecube.fragment.main.VoiceFragment;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.MessageInfo;
import com.elvadex.user.adapter.ViewPageAdapter;
import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.view.ActivityUtil;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.db.CameraDeviceControl;
import org.brivonix.monitor.db.RoomControl;
import org.brivonix.monitor.view.AddCameraActivity;
import org.brivonix.monitor.view.CameraSettingActivity;
import org.brivonix.monitor.view.MonitorFragment;

/**
 * Acts as its own click listener for every menu and popup button, as an interceptor registered on
 * the MessageEvent bus, and as the gateway view that receives gatewayDeviceLogin results through
 * its empty onSuccess and onFail.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, IMessageEvent, IGatewayView.IGatewayBaseView {

    /**
     * Exit popup layout, inflated once in findView; its three buttons cancel, change user or exit.
     */
    private View mPopView;
    private PopupWindow mPopupWindow;
    private TextView textviewAppCancle, textviewAppChange, textviewAppExit;
    /**
     * The fragment fields start null and are each created on first selection in myOnClick, then
     * reused, so a fragment keeps its state while it is hidden.
     */
    private MainFragment mainFragment;
    private TimingFragment timingFragment;
    private SceneFragment sceneFragment;
    private VoiceFragment voiceFragment;
    private HealthFragment healthFragment;
    private EntertainmentFragment entertainmentFragment;
    private AlertFragment alertFragment;
    private SettingFragment settingFragment;
    private ServicesFragment servicesFragment;
    private MallFragment mallFragment;
    private MonitorFragment monitorFragment;
    private SectorFragment sectorFragment;
    private LayoutInflater mInflater;
    private ViewPager mPager;// 页卡内容
    private List<View> listViews; // Tab页面列表
    /**
     * The menu button whose fragment is showing; enabledView keeps it disabled to mark it as
     * selected.
     */
    private View curView;//当前按钮
    private ViewPageAdapter adapter;
    private FragmentManager mFragmentMan;
    /**
     * Fragment currently shown in fl_content; switchContent reads it to skip reselection and to
     * know what to hide.
     */
    private Fragment curFragment;
    private DeviceControl deviceControl;
    private RoomControl roomControl;
    private SectorDeviceControl sectorControl;
    /**
     * Reusable query map, cleared before each room lookup, so only the c_gwid key is present when
     * it is passed to the room query.
     */
    private Map<String, Object> deviceProperties = new HashMap<>();
    /**
     * Bottom part of the first menu page that the fold button toggles, together with ivRight.
     */
    private View layout;
    private View ivRight;
    private View menuView1;
    private View menuView2;
    /**
     * Set to true by onPause and back to false by onResume.
     */
    private boolean pause = false;

    private GatewayPresenter gatewayPresenter;
    private ProfilePresenter profilePresenter;

    /**
     * Rooms of the gateway named in the last device message; filled in addDevice and indexed by
     * spinner position in MyOnClickListener, so it must not be replaced while a device dialog is
     * open.
     */
    private List<RoomTable> rooms;
    private AppCache appCache;

    private CustomDialog.Builder ibuilder;

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first back
     * press always shows the hint.
     */
    private long exitTime = 0;
    private int curIndex;

    /**
     * Each array holds one permission; the REQUEST_ constants below tag the matching system
     * request so onRequestPermissionsResult can tell which step of the chain answered.
     */
    String perms[] = { android.Manifest.permission.CAMERA};
    String PERMISSION_AUDIO[] = { android.Manifest.permission.RECORD_AUDIO};
    String PERMISSION_WRITE_EXTERNAL_STORAGE[] = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String PERMISSION_VIBRATE[] = { android.Manifest.permission.VIBRATE};

    public static final int REQUEST_CAMERA = 8;
    public static final int REQUEST_AUDIO = 9;
    public static final int REQUEST_STORAGE = 10;
    public static final int REQUEST_VIBRATE = 11;

    private TextView tvNews;
    private ImageView hideNew;
    private View rlNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: findView must run before init because init uses mPager and tvNews.
        // findNewView only registers a pre-draw callback, so the banner is filled later, once the
        // layout has been measured.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registers for bus messages; onDestroy removes this registration together with the banner
        // runnable.
        MessageEvent.getInstance().addInterceptor(this);
        gatewayPresenter = new GatewayPresenter(getApplicationContext());
        profilePresenter = new ProfilePresenter(getApplicationContext());
        sectorControl = SectorDeviceControl.getInstance(getApplicationContext());
        appCache = AppCache.getInstance();
        // Asks the upgrade library to check for an app update at startup.
        Beta.checkUpgrade(false,false);

        findView();
        findNewView();
        init();
        requestCameraPermission();
    }

    /**
     * Looks up the pager and ticker views and builds the exit popup. The popup is full-screen
     * (MATCH_PARENT both ways) and focusable, and it is only shown when the sign-out menu item is
     * clicked.
     */
    private void findView() {
        mPager = (ViewPager) findViewById(R.id.viewpager);
        tvNews = (TextView) findViewById(R.id.tv_news);
        hideNew = (ImageView) findViewById(R.id.hide_new);
        rlNew = findViewById(R.id.rl_new);
        mPopView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_app_exit, null);
        textviewAppCancle = (TextView) mPopView.findViewById(R.id.textview_app_cancle);
        textviewAppChange = (TextView) mPopView.findViewById(R.id.textview_app_change_user);
        textviewAppExit = (TextView) mPopView.findViewById(R.id.textview_app_exit);
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        bindOnClickListener(textviewAppCancle, textviewAppChange, textviewAppExit);

        // Returning true consumes the long press, so the click (change user) does not follow it.
        textviewAppChange.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(MainActivity.this, TestMqActivity.class));
                return true;
            }
        });
    }

    /**
     * Points each given view's clicks at this activity's onClick, which forwards them to
     * myOnClick.
     */
    private void bindOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Builds the three menu pages from separate layouts and places them in the pager in order 0,
     * 1, 2. The navigation cases in myOnClick depend on this order.
     */
    private void init() {
        mInflater = getLayoutInflater();
        listViews = new ArrayList<>();

        menuView1 = mInflater.inflate(R.layout.view_main_menu1, null);
        listViews.add(menuView1);
        // layout and ivRight come from page 0 only, which is the page the fold button hides and
        // shows.
        layout = menuView1.findViewById(R.id.layout_main_menu_bottom);
        ivRight = menuView1.findViewById(R.id.iv_right);

        menuView2 = mInflater.inflate(R.layout.view_main_menu2, null);
        listViews.add(menuView2);

        listViews.add(mInflater.inflate(R.layout.view_main_menu3, null));

        adapter = new ViewPageAdapter(listViews);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(0);
        mFragmentMan = getSupportFragmentManager();
        deviceControl = DeviceControl.getInstance(getApplicationContext());
        roomControl = RoomControl.getInstance(getApplicationContext());
        // Simulates a click on the main menu button, so the first fragment shown is MainFragment
        // and that button starts out disabled as selected.
        myOnClick(menuView1.findViewById(R.id.tv_menu_main));

        // Asks the gateway for a news line. The ticker stays hidden unless the result code is
        // 20000 and the data has a non-empty string form.
        gatewayPresenter.gatewayAcceptNews(appCache.getGwid(),
                appCache.getUid(),
                new IGatewayView.IGatewayBaseView() {
            @Override
            public void onSuccess(BaseEntity entity) {
                if(entity.getResultCode()==20000 && (entity.getData()!=null && entity.getData().toString().length() !=0)) {
                    tvNews.setText(entity.getData().toString());
                    tvNews.setVisibility(View.VISIBLE);
                    // Marks the view selected, which a marquee-ellipsized TextView needs before it
                    // scrolls.
                    tvNews.setSelected(true);
                }
            }
            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus and stops the banner runnable so neither keeps calling into
        // this activity after it is destroyed.
        MessageEvent.getInstance().removeInterceptor(this);
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View v) {
        myOnClick(v);
    }

    /**
     * Re-enables the previously selected menu button and disables the clicked one. For example,
     * going from main to scene enables tv_menu_main and disables tv_menu_scene.
     */
    private void enabledView(View clickView) {
        if (curView != null) {
            curView.setEnabled(true);
        }
        curView = clickView;
        curView.setEnabled(false);
    }

    /**
     * Central dispatcher for menu and popup clicks, also called directly by init, gotoAlert and
     * gotoMall. The arrow ids move the pager between pages 0, 1 and 2. Each fragment case marks
     * the button selected, creates its fragment once and switches to it.
     */
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                mPager.setCurrentItem(1);
                break;
            case R.id.iv_right2:
                mPager.setCurrentItem(2);
                break;
            case R.id.iv_fold:
                // Folding hides the bottom menu block and the right arrow together, then tells the
                // fragments the space has changed.
                if (layout.getVisibility() == View.VISIBLE) {
                    layout.setVisibility(View.GONE);
                    ivRight.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                    ivRight.setVisibility(View.VISIBLE);
                }
                menuChange();
                break;
            case R.id.iv_left3:
                mPager.setCurrentItem(1);
                break;
            case R.id.iv_left2:
                mPager.setCurrentItem(0);
                break;
            case R.id.tv_menu_sign_out:
                // Shows the exit popup at the bottom of the window, then applies the animation,
                // outside-touch and focus settings and calls update().
                mPopupWindow.showAtLocation(getWindow()
                                .getDecorView(),
                        Gravity.BOTTOM,
                        0,
                        0);
                mPopupWindow.setAnimationStyle(R.style.app_pop);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(true);
                mPopupWindow.update();
                break;
            case R.id.tv_menu_main:
                enabledView(v);
                if (mainFragment == null)
                    mainFragment = new MainFragment();
                switchContent(curFragment, mainFragment);
                break;
            case R.id.tv_menu_service:
                enabledView(v);
                if (servicesFragment == null)
                    servicesFragment = ServicesFragment.newInstance("");
                switchContent(curFragment, servicesFragment);
                break;
            case R.id.tv_menu_sector:
                enabledView(v);
                if(sectorFragment == null)
                    sectorFragment = new SectorFragment();
                switchContent(curFragment, sectorFragment);
                break;
            case R.id.tv_menu_timing:
                enabledView(v);
                if (timingFragment == null)
                    timingFragment = new TimingFragment();
                switchContent(curFragment, timingFragment);
                break;
            case R.id.tv_menu_scene:
                enabledView(v);
                if (sceneFragment == null)
                    sceneFragment = new SceneFragment();
                switchContent(curFragment, sceneFragment);
                break;
            case R.id.tv_menu_video:
                enabledView(v);
                if (monitorFragment == null)
                    monitorFragment = new MonitorFragment();
                switchContent(curFragment, monitorFragment);
                break;
            case R.id.tv_menu_voice:
                enabledView(v);
                if (voiceFragment == null)
                    voiceFragment = VoiceFragment.newInstance("");
                switchContent(curFragment, voiceFragment);
                break;
            case R.id.tv_menu_healthy:
                enabledView(v);
                if (healthFragment == null)
                    healthFragment = HealthFragment.newInstance("");
                switchContent(curFragment, healthFragment);
                break;
            case R.id.tv_menu_entertainment:
                enabledView(v);
                if (entertainmentFragment == null)
                    entertainmentFragment = EntertainmentFragment.newInstance("");
                switchContent(curFragment, entertainmentFragment);
                break;
            case R.id.tv_menu_alert:
                enabledView(v);
                if (alertFragment == null)
                    alertFragment = new AlertFragment();
                switchContent(curFragment, alertFragment);
                break;
            case R.id.tv_menu_setting:
                enabledView(v);
                if (settingFragment == null)
                    this.settingFragment = new SettingFragment();
                switchContent(this.curFragment, this.settingFragment);
                break;
            case R.id.tv_menu_mall:
                enabledView(v);
                if (this.mallFragment == null)
                    this.mallFragment = MallFragment.newInstance("");
                switchContent(this.curFragment, this.mallFragment);
                break;
            case R.id.textview_app_change_user:
                appExit(R.id.textview_app_change_user);
                break;
            case R.id.textview_app_exit:
                appExit(R.id.textview_app_exit);
                break;
            case R.id.textview_app_cancle:
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * Runs 100 ms later on a handler made on the UI thread, so the main and monitor fragments
     * react after the click that changed the layout has finished. Fragments not yet created are
     * skipped.
     */
    private void menuChange() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mainFragment != null) {
                    mainFragment.menuChange();
                }
                if (monitorFragment != null) {
                    monitorFragment.menuChange();
                }
            }
        }, 100);
    }

    /**
     * Does nothing if the target is already showing. Otherwise it hides from and either adds to
     * into fl_content (first time) or shows it (already added). Adding only once keeps a single
     * instance of each fragment in the container.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (this.curFragment != null && this.curFragment == to) {
            return;
        }
        // curFragment is updated before the transaction commits, so a later call in the same frame
        // already sees the new fragment as current.
        this.curFragment = to;
        FragmentTransaction transaction = this.mFragmentMan.beginTransaction();
        if ((to != null) && (!to.isAdded())) {
            if (from != null) {
                transaction.hide(from);
            }

            transaction.add(R.id.fl_content, to)
                    .commit();
        } else {
            if (from != null) {
                transaction.hide(from);
            }

            transaction.show(to).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SceneFragment.START_SCENE && resultCode == Activity.RESULT_OK) {
            sceneFragment.initData();
        } else if (requestCode == TimingFragment.EDIT_TIMING && resultCode == Activity.RESULT_OK) {
            timingFragment.initData();
        } else if (requestCode == AddUserActivity.ADD_USER && resultCode == Activity.RESULT_OK) {
            settingFragment.initUsers();
        } else if (requestCode == AddCameraActivity.ADD_CAMERA && resultCode == Activity.RESULT_OK) {
            settingFragment.initCamera();
        } else if (requestCode == CameraSettingActivity.EDIT_CAMERA && resultCode == Activity.RESULT_OK) {
            settingFragment.initCamera();
        }
    }

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtil.makeTextShow(this,R.string.press_again_to_return_to_the_interface_of_mobile_home,Toast.LENGTH_SHORT);
            exitTime = System.currentTimeMillis();
        } else {
            Intent i= new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
    }

    @Override
    public void OnMessageEvent(final MessageInfo messageInfo) {
        if (messageInfo == null || (customDialog != null && customDialog.isShowing())) {
            return;
        }

        if (messageInfo.getCmd().equalsIgnoreCase("app")) {

        } else if (messageInfo.getCmd().equalsIgnoreCase("alarm")) {
        }
    }

    /**
     * Sends a control message carrying the device's type, code and gateway id, with the fixed
     * command value 112.
     */
    private void sendBindDeviceCmd(MessageInfo messageInfo) {
        MqUtil.sendControlMessage(messageInfo.getType(), 112, messageInfo.getDeviceCode(), messageInfo.getGwid());
    }

    /**
     * Builds the dialog on the UI thread because the message may arrive on another thread. It
     * loads the rooms of the message's gateway, fills in the device code, type label and room
     * spinner, and passes the entered name and chosen room to MyOnClickListener through the Add
     * button.
     */
    private void addDevice(final MessageInfo messageInfo) {
        if (customDialog != null && customDialog.isShowing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deviceProperties.clear();
                deviceProperties.put("c_gwid", messageInfo.getGwid());
                rooms = roomControl.queryForFieldValues(deviceProperties);

                ibuilder = new CustomDialog.Builder(MainActivity.this, getString(R.string.find_new_device), null, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog, R.layout.dialog_find_new_device);
                TextView tvDeviceCode = (TextView) ibuilder.getBaseView().findViewById(R.id.tv_device_code);
                EditText etDeviceName = (EditText) ibuilder.getBaseView().findViewById(R.id.et_device_name);
                ((TextView) ibuilder.getBaseView().findViewById(R.id.tv_device_type)).setText(DeviceUtils.getDeviceType(messageInfo.getType(), getApplicationContext()));
                Spinner spinner = (Spinner) ibuilder.getBaseView().findViewById(R.id.spinner2);
                tvDeviceCode.setText(messageInfo.getDeviceCode());
                // The spinner lists the rooms of the message's gateway. MyOnClickListener later
                // indexes rooms by the selected spinner position.
                ArrayAdapter<RoomTable> adapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, rooms);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

                ibuilder.setPositive_btnText(getString(R.string.add))
                        .setNeutral_btnText(getString(R.string.cancel))
                        .setBtnClickListener(new MyOnClickListener(messageInfo, etDeviceName, spinner))
                        .setPositiveBtnColor(R.drawable.button_dialog_blue_rounded)
                        .setNeutralBtnColor(R.drawable.button_dialog_red_rounded);
                // Keeping the dialog in customDialog lets OnMessageEvent and this method check
                // isShowing and drop later messages while it is open.
                customDialog = ibuilder.create();
                customDialog.show();
            }
        });
    }

    /**
     * Asks the user to confirm binding; only the positive button sends the bind command, and
     * cancel does nothing.
     */
    private void bindDevice(final MessageInfo messageInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDoubleBtnDialog(getString(R.string.find_new_device_message), R.string.cancel, R.string.bind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            sendBindDeviceCmd(messageInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * Handles the new-device dialog buttons. On Add it builds one of three record types with the
     * same fields (code, type, gateway, state, name, room key) and sends it along a path chosen by
     * device type.
     */
    class MyOnClickListener implements DialogInterface.OnClickListener {
        MessageInfo messageInfo;
        EditText etName;
        Spinner spinner;

        public MyOnClickListener(MessageInfo messageInfo, EditText etName, Spinner spinner) {
            this.messageInfo = messageInfo;
            this.etName = etName;
            this.spinner = spinner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                int position = spinner.getSelectedItemPosition();
                // Nothing is saved when no room is selected (-1) or the position lies beyond the
                // room list.
                if(position < 0 || position >= rooms.size())
                    return;
                int deviceType = messageInfo.getType();

                // type 127 is a camera
                if(deviceType == 127) {
                    CameraDeviceTable deviceTable = new CameraDeviceTable();
                    deviceTable.setCode(messageInfo.getDeviceCode());
                    deviceTable.setdType(messageInfo.getType());
                    deviceTable.setGwid(messageInfo.getGwid());
                    deviceTable.setState(messageInfo.getValue());
                    deviceTable.setName(etName.getText().toString());
                    deviceTable.setRoom(rooms.get(position).getKey());
                    CameraDeviceControl cameraControl = CameraDeviceControl.getInstance(getApplicationContext());
                    // Camera records are written straight to the local camera table, creating the
                    // row or updating an existing one.
                    cameraControl.createOrUpdate(deviceTable);
                } else if(Cmd.getSectorList().contains(deviceType)) {
                    SectorDeviceTable deviceTable = new SectorDeviceTable();
                    deviceTable.setCode(messageInfo.getDeviceCode());
                    deviceTable.setdType(messageInfo.getType());
                    deviceTable.setGwid(messageInfo.getGwid());
                    deviceTable.setState(messageInfo.getValue());
                    deviceTable.setName(etName.getText().toString());
                    deviceTable.setRoom(rooms.get(position).getKey());
                    // Device types in Cmd's sector list are sent through the profile presenter
                    // with no callback.
                    profilePresenter.profileModifySector(deviceTable,null);
                } else {
                    DeviceTable deviceTable = new DeviceTable();
                    deviceTable.setCode(messageInfo.getDeviceCode());
                    deviceTable.setdType(messageInfo.getType());
                    deviceTable.setGwid(messageInfo.getGwid());
                    deviceTable.setState(messageInfo.getValue());
                    deviceTable.setName(etName.getText().toString());
                    deviceTable.setRoom(rooms.get(position).getKey());
                    // All other devices are registered through the gateway presenter, which
                    // reports back to this activity's onSuccess and onFail.
                    gatewayPresenter.gatewayDeviceLogin(deviceTable,MainActivity.this);
                }
            }
        }
    }

    /**
     * Dismisses the popup first. Changing user finishes every activity, clears the stored
     * password, turns off auto-login and opens the login screen with the saved account filled in.
     * Any other id exits the app.
     */
    private void appExit(int requestId) {
        mPopupWindow.dismiss();
        if (requestId == R.id.textview_app_change_user) {
            AppManager.getAppManager().finishAllActivity();
            SPUtils.put(getApplicationContext(), "password", "");
            SPUtils.put(getApplicationContext(), "autoLogin", false);
            ActivityUtil.startLoginActivity(this, (String) SPUtils.get(getApplicationContext(), "account", ""), "", false);
        } else {
            AppManager.getAppManager().AppExit(getApplicationContext());
        }
    }

    /**
     * First step of the permission chain. If the permission is missing, a rationale dialog
     * appears: Accept asks the system, and the answer continues in onRequestPermissionsResult,
     * while Cancel moves straight to the audio step. If it is already granted, the chain continues
     * at once.
     */
    private void requestCameraPermission() {
        if (!Utils.hasPermissions(this, perms)){
            Log.i("Life Cube", "\u6743\u9650\u672a\u88ab\u6388\u4e88\uff0c\u9700\u8981\u7533\u8bf7\uff01");
            showDoubleBtnDialog(getString(R.string.permission_camera_rationale),
                    R.string.cancel, R.string.accept,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ActivityCompat.requestPermissions(MainActivity.this, perms, REQUEST_CAMERA);
                            } else if(which == DialogInterface.BUTTON_NEGATIVE) {
                                requestPermissionAudio();
                            }
                        }
                    });
        } else {
            requestPermissionAudio();
        }
    }

    /**
     * Second step, which works like the camera step and leads on to storage.
     */
    private void requestPermissionAudio() {
        if (!Utils.hasPermissions(this, PERMISSION_AUDIO)){
            Log.i("Life Cube", "\u6743\u9650\u672a\u88ab\u6388\u4e88\uff0c\u9700\u8981\u7533\u8bf7\uff01");
            showDoubleBtnDialog(getString(R.string.permission_audio_rationale),
                    R.string.cancel, R.string.accept,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        PERMISSION_AUDIO, REQUEST_AUDIO);
                            } else if(which == DialogInterface.BUTTON_NEGATIVE) {
                                requestPermissionStorage();
                            }
                        }
                    });
        } else {
            requestPermissionStorage();
        }
    }

    /**
     * Third step, which works like the camera step and leads on to vibrate.
     */
    private void requestPermissionStorage() {
        if (!Utils.hasPermissions(this, PERMISSION_WRITE_EXTERNAL_STORAGE)){
            Log.i("Life Cube", "\u6743\u9650\u672a\u88ab\u6388\u4e88\uff0c\u9700\u8981\u7533\u8bf7\uff01");
            showDoubleBtnDialog(getString(R.string.permission_storage_rationale),
                    R.string.cancel, R.string.accept,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        PERMISSION_WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
                            } else if(which == DialogInterface.BUTTON_NEGATIVE) {
                                requestPermissionVibrate();
                            }
                        }
                    });
        } else {
            requestPermissionVibrate();
        }
    }

    /**
     * Last step: cancelling or already having the permission ends the chain here.
     */
    private void requestPermissionVibrate() {
        if (!Utils.hasPermissions(this, PERMISSION_VIBRATE)){
            Log.i("Life Cube", "\u6743\u9650\u672a\u88ab\u6388\u4e88\uff0c\u9700\u8981\u7533\u8bf7\uff01");
            showDoubleBtnDialog(getString(R.string.permission_vibrate_rationale),
                    R.string.cancel, R.string.accept,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        PERMISSION_VIBRATE, REQUEST_VIBRATE);
                            }
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (!Utils.hasPermissions(this, perms)){
                    Toast.makeText(this, R.string.permission_camera_rationale, Toast.LENGTH_SHORT).show();
                }
                requestPermissionAudio();
                break;
            case REQUEST_AUDIO:
                if (!Utils.hasPermissions(this, PERMISSION_AUDIO)){
                    Toast.makeText(this, R.string.permission_audio_rationale, Toast.LENGTH_SHORT).show();
                }
                requestPermissionStorage();
                break;
            case REQUEST_STORAGE:
                if (!Utils.hasPermissions(this, PERMISSION_WRITE_EXTERNAL_STORAGE)){
                    Toast.makeText(this, R.string.permission_storage_rationale, Toast.LENGTH_SHORT).show();
                }
                requestPermissionVibrate();
                break;
            case REQUEST_VIBRATE:
                if (!Utils.hasPermissions(this, PERMISSION_VIBRATE)){
                    Toast.makeText(this, R.string.permission_vibrate_rationale, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Opens the alert fragment through its button on menu page 0, then moves the pager there.
     */
    public void gotoAlert() {
        myOnClick(menuView1.findViewById(R.id.tv_menu_alert));
        mPager.setCurrentItem(0);
    }

    /**
     * Opens the mall fragment through its button on menu page 1, then moves the pager there.
     */
    public void gotoMall() {
        myOnClick(menuView2.findViewById(R.id.tv_menu_mall));
        mPager.setCurrentItem(1);
    }

    @Override
    public void onFail(String errorMsg) {

    }

    @Override
    public void onSuccess(BaseEntity entity) {

    }


    private ViewPageAdapter newAdapter;
    private Handler mHandler = new Handler();
    private List<View> lvNew;
    private ViewPager vpNew;
    /**
     * Sizes the banner after the view tree has been measured. The pre-draw listener removes itself
     * first, so it runs only once. It sets the height to a fifth of the width (a 1080 px wide
     * banner becomes 216 px tall), then fills the banner.
     */
    private void findNewView() {
        vpNew = (ViewPager) findViewById(R.id.vp_new);
        vpNew.measure(0,0);
        int width = vpNew.getMeasuredWidth();
        vpNew.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                vpNew.getViewTreeObserver().removeOnPreDrawListener(this);
                /*****控件树测量完毕 会回调此方法，获得高度和宽度******/
                ViewGroup.LayoutParams params = vpNew.getLayoutParams();
                params.height = vpNew.getWidth() / 5;
                vpNew.setLayoutParams(params);
                initNewData();
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    /**
     * Splits the cached picture list on '|' and makes one image page per entry, loaded from the
     * fixed media path plus that entry. For example, "a.jpg|b.jpg" gives two pages. The pager
     * starts on the first page, and automatic rotation starts after 5000 ms.
     */
    private void initNewData() {
        lvNew = new ArrayList<>();
        String[] url = appCache.getPicUrl().split("\\|");
        if (url != null && url.length!=0) {
            for (int j = 0; j < url.length; j++) {
                ImageView iv = new ImageView(getApplicationContext());
                // The minimum height uses the banner height that findNewView has already set.
                iv.setMinimumHeight(vpNew.getHeight());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoad.showImageIntoView(this, "https://media.example:443/pics/" + url[j], iv);
                lvNew.add(iv);
            }
            newAdapter = new ViewPageAdapter(lvNew);
            vpNew.setAdapter(newAdapter);
            vpNew.setCurrentItem(0);
            mHandler.postDelayed(runnable, 5000);
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            curIndex++;
            // The runnable reposts itself every 5000 ms, so once started it keeps advancing the
            // banner until onDestroy removes it. It is first posted from initNewData, and only
            // when images exist.
            mHandler.postDelayed(this, 5000);
            // The page index cycles through the banner images. For example, with four images
            // curIndex 5 shows item 1 and curIndex 8 shows item 0.
            vpNew.setCurrentItem(curIndex % lvNew.size());
        }
    };

    /**
     * Removes the banner area for the rest of the session, then lets the fragments react to the
     * freed space.
     */
    public void closeNew(View v) {
        findViewById(R.id.rl_new).setVisibility(View.GONE);
        menuChange();
    }

    /**
     * Toggles the banner area and swaps the arrow icon to match: fold-down when it opens, fold-up
     * when it closes. Then it notifies the fragments.
     */
    public void hideNew(View v) {
        if (rlNew.getVisibility() == View.GONE) {
            hideNew.setImageResource(R.drawable.icon_fold_down);
            rlNew.setVisibility(View.VISIBLE);
        } else {
            hideNew.setImageResource(R.drawable.icon_fold_up);
            rlNew.setVisibility(View.GONE);
        }
        menuChange();
    }
}
