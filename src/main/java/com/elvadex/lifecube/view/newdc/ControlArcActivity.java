/*
 * Shows a full-width panel at the bottom of the screen with one swipeable page per type-6 remote
 * in the launching device's room, each page holding air-conditioner controls. A horizontal name
 * strip and the ViewPager stay in step: swiping updates the strip's highlight and scroll position,
 * and tapping a name selects its page. Each control click sends an MQTT remote-control command for
 * that page's remote through the launching device's gateway. Type 121 "state" messages rebuild all
 * pages from the cache, and "airstate" messages update the temperature, wind-speed and mode
 * labels. The activity registers as a message interceptor in onCreate, unregisters in onDestroy
 * and finishes itself whenever it is paused.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.RemoteTable;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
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

import org.json.JSONObject;

public class ControlArcActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, IMessageEvent {
    private ViewPager mPager;// 页卡内容
    private RecyclerView recyclerView;//页卡顶部导航
    private List<View> listViews; // Tab页面列表
    private int curIndex = 0;// 当前页卡编号
    /**
     * Backing list shared with nameAdapter; index i matches page i in listViews and entry i in
     * tvTemps, tvWindSpeeds and tvModes.
     */
    private List<RemoteTable> devices = new ArrayList<>();
    private DeviceNameAdapter nameAdapter;
    private DeviceControl deviceControl;
    /**
     * Device passed in the "info" extra; its room selects the remotes and its gwid routes every
     * command.
     */
    private DeviceTable deviceTable;
    private LayoutInflater mInflater;
    private ViewPageAdapter adapter;
    private List<TextView> tvTemps=new ArrayList<>();
    private List<TextView> tvWindSpeeds=new ArrayList<>();
    private List<TextView> tvModes=new ArrayList<>();
    /**
     * Label arrays indexed directly by the air_windspeed and air_mode values of airstate messages.
     */
    private String[] windSpeed;
    private String[] adrMode;
    private DataCache dataCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_arc);
        setStatusBar(R.color.transparent);
        // Paired with removeInterceptor in onDestroy; from here on OnMessageEvent can be called.
        MessageEvent.getInstance().addInterceptor(this);
        setTitle(null);
        findView();
        init();
        // Together with the transparent background and the width and height set in onResume, this
        // makes the window a full-width panel at the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void findView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_device);
        mPager = (ViewPager) findViewById(R.id.vp_control);
    }

    private void init() {
        windSpeed=getResources().getStringArray(R.array.wind_speed);
        adrMode=getResources().getStringArray(R.array.adr_mode);
        dataCache=DataCache.getInstance(this);
        mInflater = getLayoutInflater();
        listViews = new ArrayList<>();
        // initData reads this device's room, so it must be set before initData runs.
        deviceTable = (DeviceTable) getIntent().getSerializableExtra("info");
        deviceControl = DeviceControl.getInstance(this);
        // The adapter keeps the devices list, which initData refills in place and passes again
        // through setDatas.
        nameAdapter = new DeviceNameAdapter<RemoteTable>(this, devices);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(nameAdapter);
        nameAdapter.setOnItemClickListener(nameClick);
        initData();
    }

    /**
     * Rebuilds every page from the cache. It runs at start and on each "state" message, so the
     * three TextView lists are cleared too and stay index-aligned with devices and listViews.
     */
    private void initData() {
        // Cached remotes for the current gateway, type 6 and the launching device's room; a null
        // or empty result leaves no pages.
        List<RemoteTable> list = dataCache.getRemoteTablesByGwidAndTypeAndRoom(appCache.getGwid(), 6, deviceTable.getRoom());
        devices.clear();
        listViews.clear();
        if (list != null && list.size() > 0) {
            devices.addAll(list);
        }
        tvWindSpeeds.clear();
        tvTemps.clear();
        tvModes.clear();
        for (RemoteTable remoteTable:devices) {
            View view = mInflater.inflate(R.layout.item_air_conditioner, null);
            ImageView ivPower = (ImageView) view.findViewById(R.id.iv_power);
            ImageView ivMode = (ImageView) view.findViewById(R.id.iv_arc_mode);
            ImageView ivDry = (ImageView) view.findViewById(R.id.iv_arc_dry);
            ImageView ivLamp = (ImageView) view.findViewById(R.id.iv_arc_lamp);
            ImageView ivNightMode = (ImageView) view.findViewById(R.id.iv_arc_night_mode);
            ImageView ivTiming = (ImageView) view.findViewById(R.id.iv_arc_timing);
            ImageView ivWindLeftRight = (ImageView) view.findViewById(R.id.iv_arc_wind_left_right);
            ImageView ivWindSpeed = (ImageView) view.findViewById(R.id.iv_arc_wind_speed);
            ImageView ivWindTopBottom = (ImageView) view.findViewById(R.id.iv_arc_wind_top_bottom);
            TextView tvTemp = (TextView) view.findViewById(R.id.tv_temperature_value);
            TextView tvMode = (TextView) view.findViewById(R.id.tv_mode);
            TextView tvWindSpeed = (TextView) view.findViewById(R.id.tv_wind_speed_value);
            tvTemps.add(tvTemp);
            tvWindSpeeds.add(tvWindSpeed);
            tvModes.add(tvMode);
            Button btnTempPlus = (Button) view.findViewById(R.id.btn_temperature_plus);
            Button btnTempReduction=(Button) view.findViewById(R.id.btn_temperature_reduction);
            // Each control on the page gets its own MyClickListener bound to this page's remote,
            // and onClick tells the controls apart by view id.
            bindListener(remoteTable,ivPower,ivMode,ivDry,ivLamp,ivNightMode,ivTiming,ivTiming,ivWindLeftRight
            ,ivWindSpeed,ivWindTopBottom,btnTempPlus,btnTempReduction);
            listViews.add(view);
        }
        // A fresh adapter replaces the old pages, and setCurrentItem(curIndex) returns to the page
        // that was shown before the rebuild; ViewPager clamps the index if the list has shrunk.
        adapter = new ViewPageAdapter(listViews);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(this);
        mPager.setCurrentItem(curIndex);
        nameAdapter.setDatas(devices);
        nameAdapter.notifyDataSetChanged();
    }
    /**
     * Varargs lets a single call attach listeners to all controls on a page.
     */
    private void bindListener(RemoteTable remoteTable,View... views){
        for(View v:views){
            v.setOnClickListener(new MyClickListener(remoteTable));
        }
    }

    /**
     * Handles clicks for one remote by mapping the clicked view's id to a numeric command value.
     */
    class MyClickListener implements View.OnClickListener{
        private RemoteTable remoteTable;
        public MyClickListener(RemoteTable remoteTable){
            this.remoteTable=remoteTable;
        }
        @Override
        public void onClick(View v) {
            // Without the launching device there is no gateway id to send through, so the click is
            // ignored.
            if(deviceTable==null){
                return;
            }
            // Stays -1 only when the view id matches none of the cases.
            int value=-1;
            switch (v.getId()){
                case R.id.iv_power:
                    value=0;
                    break;
                case R.id.iv_arc_timing://定时
                    value=8;
                    break;
                case R.id.iv_arc_night_mode://夜间模式
                    value=10;
                    break;
                case R.id.iv_arc_lamp://照明
                    value=13;
                    break;
                case R.id.iv_arc_wind_speed://风速
                    value=4;
                    break;
                case R.id.btn_temperature_plus:
                    value=1;
                    break;
                case R.id.btn_temperature_reduction:
                    value=2;
                    break;
                case R.id.iv_arc_dry://干燥
                    value=11;
                    break;
                case R.id.iv_arc_wind_top_bottom://上下风
                    value=5;
                    break;
                case R.id.iv_arc_wind_left_right://左右风
                    value=6;
                    break;
                case R.id.iv_arc_mode://模式
                    value=3;
                    break;
            }
            // Sends device type 6, the remote's code, the command value, whether the remote's
            // brandId is -1, and the launching device's gateway; for example, the plus button
            // sends 1 and the minus button sends 2.
            MqUtil.sendRemoteControlMessage(6,remoteTable.getCode(),value,remoteTable.getBrandId()==-1,deviceTable.getGwid());
        }
    }

    public void close(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the window background and makes the window full width but only as tall as its
        // content.
        Window win = getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause closes the panel whenever something else takes the foreground, so the
        // panel is never resumed.
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().removeInterceptor(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }
    @Override
    public void onPageSelected(int i) {
        // Stored so that a later rebuild in initData reopens this page.
        curIndex=i;
        nameAdapter.setClickPosition(curIndex);
        recyclerView.smoothScrollToPosition(curIndex);
        nameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
    OnItemClickListener nameClick=new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            // When the position changes, this triggers onPageSelected, which moves the strip
            // highlight.
            mPager.setCurrentItem(position);
        }
    };

    @Override
    public void OnMessageEvent(final MessageInfo info) {
        // Both branches change views, so their work is posted with runOnUiThread.
        if(info !=null && info.getType()==121 && info.getCmd().equalsIgnoreCase("state")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }else if(info !=null && info.getCmd().equalsIgnoreCase("airstate")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // One JSON state is applied to the labels of every page, not only the
                        // current one.
                        JSONObject jsonObject=new JSONObject(info.getMessage());
                        for(int i=0;i<tvTemps.size();i++){
                            TextView tvWindSpeed=tvWindSpeeds.get(i);
                            TextView tvTemp=tvTemps.get(i);
                            TextView tvMode=tvModes.get(i);
                            // air_power 1 shows the three labels; any other value hides them.
                            if(jsonObject.getInt("air_power")==1){
                                tvWindSpeed.setVisibility(View.VISIBLE);
                                tvTemp.setVisibility(View.VISIBLE);
                                tvMode.setVisibility(View.VISIBLE);
                                // The displayed temperature is air_tmp plus 16; for example,
                                // air_tmp 10 shows as 26 through the tmp_value format.
                                tvTemp.setText(getString(R.string.tmp_value,(jsonObject.getInt("air_tmp")+16)));
                                // air_windspeed and air_mode are used directly as array indices.
                                tvWindSpeed.setText(windSpeed[jsonObject.getInt("air_windspeed")]);
                                tvMode.setText(adrMode[jsonObject.getInt("air_mode")]);
                            }else{
                                tvWindSpeed.setVisibility(View.GONE);
                                tvTemp.setVisibility(View.GONE);
                                tvMode.setVisibility(View.GONE);
                            }
                        }
                    }catch (Exception e){
                        // A missing key, bad JSON or an out-of-range index ends the loop here,
                        // leaving the remaining pages as they were.
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
