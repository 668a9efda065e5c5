/*
 * Lists the lock devices that match the type, gateway id and room of the device in the "info"
 * extra. Each lock gets one ViewPager page holding an image, and a horizontal strip of names sits
 * above the pages. Tapping a name moves the pager, and turning a page highlights and scrolls to
 * that name. Tapping a lock's image sends command 101 for that lock. When the keyguard is secure,
 * the system credential screen must first return RESULT_OK. Type-135 "state" messages rebuild the
 * pages.
 */
package com.elvadex.lifecube.view.newdc;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.DeviceNameAdapter;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.MessageInfo;
import com.elvadex.user.adapter.ViewPageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门锁页
 */
public class ControlLockActivity extends BaseActivity implements ViewPager.OnPageChangeListener,IMessageEvent {

    private RecyclerView recyclerView;

    private ViewPager mPager;// 页卡内容
    private DeviceNameAdapter nameAdapter;       //名字展示
    private ViewPageAdapter adapter;  //适配器

    /**
     * Page restored after each rebuild. onPageSelected keeps it current, so a reload stays on the
     * same lock.
     */
    private int curIndex = 0;
    private LayoutInflater mInflater;

    private List<View> listViews; // Tab页面列表

    private DeviceControl deviceControl;

    /**
     * Decides whether a tap opens the lock directly or goes through the system credential screen
     * first.
     */
    private KeyguardManager mKeyguardManager = null;

    private List<DeviceTable> devices = new ArrayList<>();

    private DeviceTable deviceTable;

    /**
     * Field/value filter for queryForFieldValues, filled once in init. Later reassignments of
     * deviceTable in MyClickListener do not change which locks are listed.
     */
    private Map<String,Object> deviceProperties = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_lock);
        setStatusBar(R.color.transparent);
        MessageEvent.getInstance().addInterceptor(this);
        setTitle(null);

        findView();
        init();
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void findView(){
        recyclerView = (RecyclerView) findViewById(R.id.rv_device);
        mPager = (ViewPager)findViewById(R.id.vp_control);
    }

    private void init(){
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        mInflater = getLayoutInflater();
        listViews = new ArrayList<>();
        // Must not be null: init reads its type, gwid and room straight away.
        deviceTable = (DeviceTable) getIntent().getSerializableExtra("info");

        deviceControl = DeviceControl.getInstance(this);

        deviceProperties.put("c_type",deviceTable.getdType());
        deviceProperties.put("c_gwid",deviceTable.getGwid());
        deviceProperties.put("c_room",deviceTable.getRoom());

        nameAdapter = new DeviceNameAdapter<DeviceTable>(this,devices);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(nameAdapter);
        nameAdapter.setOnItemClickListener(nameClick);

        initData();
    }

    private void initData(){
        List<DeviceTable> locks = deviceControl.queryForFieldValues(deviceProperties);

        // Both lists are emptied before refilling, because initData also runs on each state
        // message.
        devices.clear();
        listViews.clear();

        if(locks != null && locks.size() > 0){
            devices.addAll(locks);
        }

        for(DeviceTable item : devices){
            // One page per lock in query order, so page i and name i always refer to the same
            // device.
            View view = mInflater.inflate(R.layout.dc_lock, null);
            ImageView iv_device_img = (ImageView) view.findViewById(R.id.img);

            // Each listener keeps its own lock, so a tap acts on the device of that page.
            iv_device_img.setOnClickListener(new MyClickListener(item));

            listViews.add(view);
        }
        // A new adapter replaces the old pages on every rebuild; the existing views are not
        // updated in place.
        adapter = new ViewPageAdapter(listViews);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(this);
        // Restores the page that was selected before the rebuild.
        mPager.setCurrentItem(curIndex);

        nameAdapter.setDatas(devices);
        nameAdapter.notifyDataSetChanged();
    }

    OnItemClickListener nameClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            // Selecting the page also fires onPageSelected, which updates the highlight in the
            // name strip.
            mPager.setCurrentItem(position);
        }
    };

    public void close(View view){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onPause() {
        // Unlike the lamp and TV screens, this does not finish on pause. The activity stays alive
        // behind the credential screen and can still receive onActivityResult.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().removeInterceptor(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        curIndex = i;
        // Highlights the name for page i and scrolls the strip to it, keeping both views in step.
        nameAdapter.setClickPosition(i);
        recyclerView.smoothScrollToPosition(i);
        nameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    //门锁控制
    class MyClickListener implements View.OnClickListener {
        private DeviceTable curDeviceTable;

        public MyClickListener(DeviceTable deviceTable) {
            this.curDeviceTable = deviceTable;
        }

        @Override
        public void onClick(View v) {
            if (null == curDeviceTable) {
                return;
            }
            // Stored in the activity field so openLock, which may run later from onActivityResult,
            // targets the lock that was tapped.
            deviceTable = curDeviceTable;

            // Without a secure keyguard there is nothing to confirm, so the lock opens at once.
            if (!mKeyguardManager.isKeyguardSecure()) {
                openLock();
                return;
            }
            showAuthenticationScreen();

        }
    }

    private void openLock() {
        // Sends command 101 for the lock in deviceTable, using that device's type, code and
        // gateway id.
        MqUtil.sendControlMessage(deviceTable.getdType(), 101, deviceTable.getCode(), deviceTable.getGwid());
    }

    /**
     * 状态更新
     */
    @Override
    public void OnMessageEvent(MessageInfo info) {
        // Only type-135 "state" messages cause a rebuild; all other messages are ignored.
        if (info != null && info.getType() == 135 && info.getCmd().equalsIgnoreCase("state")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }
    }

    /**
     * Request code that lets onActivityResult recognise the answer from the credential screen.
     */
    private int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 8989;
    //调用系统鉴权
    private void showAuthenticationScreen() {
        // 创建一个确认设备凭证的意图
        Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent(null, null);
        // A null intent means no credential can be confirmed, so the lock is opened without the
        // prompt.
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        } else {
            openLock();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            // Only a confirmed credential opens the lock; a cancelled prompt sends nothing.
            if (resultCode == RESULT_OK) {
                openLock();
            }
        }
    }
}
