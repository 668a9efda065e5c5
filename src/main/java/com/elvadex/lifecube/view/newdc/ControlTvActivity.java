/*
 * Lists the TV remotes of type 3 for the app's current gateway id and the room of the device in
 * the "info" extra. Each remote gets a ViewPager page of remote-control buttons, with a horizontal
 * name strip kept in step with the pager. Every button sends a key code for its remote through
 * MqUtil.sendRemoteControlMessage. The code is the ordinal of a RemoteTvPro.KEY_ATV_ENUM constant
 * chosen by the button's view id. Type-125 "state" messages and any "airstate" message rebuild the
 * pages. The screen finishes when paused.
 */
package com.elvadex.lifecube.view.newdc;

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
import android.widget.TextView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.RemoteTable;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.remote.RemoteTvPro;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.DeviceNameAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.MessageInfo;
import com.elvadex.user.adapter.ViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视界面
 */
public class ControlTvActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IMessageEvent {

    private RecyclerView recyclerView;

    private ViewPager mPager;// 页卡内容
    private DeviceNameAdapter nameAdapter;       //名字展示
    private ViewPageAdapter adapter;  //适配器
    /**
     * Source of the remotes; it is read again on each rebuild.
     */
    private DataCache dataCache;

    private int curIndex = 0;
    private LayoutInflater mInflater;

    private List<View> listViews; // Tab页面列表

    private DeviceControl deviceControl;

    /**
     * Remotes shown as pages and names; cleared and refilled in place by initData.
     */
    private List<RemoteTable> devices = new ArrayList<>();

    /**
     * Gives the room used in the query and the gateway id used when sending. It is checked for
     * null before each send.
     */
    private DeviceTable deviceTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_tv);
        setStatusBar(R.color.transparent);
        MessageEvent.getInstance().addInterceptor(this);
        setTitle(null);

        findView();
        init();
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void findView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_device);
        mPager = (ViewPager) findViewById(R.id.vp_control);
    }

    private void init() {
        dataCache = DataCache.getInstance(this);
        mInflater = getLayoutInflater();
        listViews = new ArrayList<>();
        // Must not be null: initData reads its room straight away.
        deviceTable = (DeviceTable) getIntent().getSerializableExtra("info");

        deviceControl = DeviceControl.getInstance(this);

        nameAdapter = new DeviceNameAdapter<RemoteTable>(this, devices);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(nameAdapter);
        nameAdapter.setOnItemClickListener(nameClick);

        initData();
    }

    private void initData() {
        // Filters by appCache's gateway id, not deviceTable's, together with remote type 3 and the
        // passed device's room.
        List<RemoteTable> remotes = dataCache.getRemoteTablesByGwidAndTypeAndRoom(appCache.getGwid(),3,deviceTable.getRoom());

        devices.clear();
        listViews.clear();

        if (remotes != null && remotes.size() > 0) {
            devices.addAll(remotes);
        }

        // One page per remote in query order, so page i and name i refer to the same remote.
        for (RemoteTable item : devices) {
            View view = mInflater.inflate(R.layout.item_tv, null);

            // Wires all thirteen buttons of this page to the page's remote; the pressed key is
            // worked out later from the view id.
            bindListener(item, (ImageView) view.findViewById(R.id.iv_power),
                    (ImageView) view.findViewById(R.id.iv_menu_back),
                    (ImageView) view.findViewById(R.id.iv_menu_down),
                    (ImageView) view.findViewById(R.id.iv_menu_left),
                    (ImageView) view.findViewById(R.id.iv_menu_menu),
                    (ImageView) view.findViewById(R.id.iv_menu_mute),
                    (ImageView) view.findViewById(R.id.iv_menu_right),
                    (ImageView) view.findViewById(R.id.iv_menu_up),
                    (ImageView) view.findViewById(R.id.iv_channel_down),
                    (ImageView) view.findViewById(R.id.iv_channel_up),
                    (ImageView) view.findViewById(R.id.iv_vol_plus),
                    (ImageView) view.findViewById(R.id.iv_vol_reduce),
                    (TextView) view.findViewById(R.id.tv_menu_ok)
            );
            listViews.add(view);
        }
        // Each rebuild replaces the adapter and its pages instead of updating the old views.
        adapter = new ViewPageAdapter(listViews);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(this);
        // Restores the page selected before the rebuild.
        mPager.setCurrentItem(curIndex);

        nameAdapter.setDatas(devices);
        nameAdapter.notifyDataSetChanged();
    }

    OnItemClickListener nameClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            mPager.setCurrentItem(position);
        }
    };

    /**
     * Each view gets its own listener instance, all holding the same remote.
     */
    private void bindListener(RemoteTable table, View... views) {
        for (View item : views) {
            item.setOnClickListener(new MyClickListener(table));
        }
    }

    public void close(View view) {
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
        super.onPause();
        // Leaving the screen ends it, so each open starts from a fresh query.
        finish();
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
        // Highlights name i and scrolls the strip to it, mirroring the pager.
        nameAdapter.setClickPosition(i);
        recyclerView.smoothScrollToPosition(i);
        nameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    class MyClickListener implements View.OnClickListener {
        private RemoteTable remoteTable;

        public MyClickListener(RemoteTable remoteTable) {
            this.remoteTable = remoteTable;
        }

        @Override
        public void onClick(View v) {
            // Without deviceTable there is no gateway id to send to, so the tap is ignored.
            if (null == deviceTable) {
                return;
            }
            // Keeps -1 for any view id not listed in the switch below.
            int cmd = -1;

            switch (v.getId()) {
                case R.id.iv_power:
                    // The enum ordinal is the key code, so reordering KEY_ATV_ENUM constants
                    // changes the codes that are sent.
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_POWER.ordinal();
                    break;
                case R.id.iv_menu_left:
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_LEFT.ordinal();
                    break;
                case R.id.iv_menu_down:
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_DOWN.ordinal();
                    break;
                case R.id.iv_menu_menu:
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_MUNE.ordinal();
                    break;
                case R.id.iv_menu_back:
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_wangfan.ordinal();
                    break;
                case R.id.iv_menu_up:
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_UP.ordinal();
                    break;
                case R.id.iv_menu_right:
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_RIGHT.ordinal();
                    break;
                case R.id.iv_menu_mute:
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_MUTE.ordinal();
                    break;
                case R.id.iv_channel_up:
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_CHUP.ordinal();
                    break;
                case R.id.iv_channel_down:
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_CHDN.ordinal();
                    break;
                case R.id.iv_vol_plus:
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_VOLUP.ordinal();
                    break;
                case R.id.iv_vol_reduce:
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_VOLDN.ordinal();
                    break;
                case R.id.tv_menu_ok:
                    cmd = RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_OK.ordinal();
                    break;
            }
            // Sends remote type 3, the remote's code, the key code and whether its brand id is -1,
            // using the passed device's gateway id.
            MqUtil.sendRemoteControlMessage(3, remoteTable.getCode(), cmd
                    , remoteTable.getBrandId() == -1, deviceTable.getGwid());
        }

    }

    /**
     * 状态更新
     */
    @Override
    public void OnMessageEvent(MessageInfo info) {
        // Type-125 "state" messages rebuild the pages on the UI thread.
        if (info != null && info.getType() == 125 && info.getCmd().equalsIgnoreCase("state")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        } else if (info != null && info.getCmd().equalsIgnoreCase("airstate")) {
            // Any "airstate" command rebuilds the pages as well, whatever its type.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }
    }
}
