/*
 * Shows a panel at the bottom of the screen with one page per device that shares the launching
 * device's type, gateway and room, each page with open, pause and close buttons and a bar showing
 * how far the curtain is open. Open and close clicks send an MQTT control message and start a
 * worker thread that moves a per-device position between 0 and max one step every 20 ms, stores it
 * in weightMap and resizes the bar on the UI thread. The volatile run and updateView flags are
 * shared by click handlers, workers and the message callback: run keeps a worker stepping, and
 * updateView decides whether a finished movement or a "state" message rebuilds the pages. initData
 * rebuilds the pages from a database query and resets each position from DeviceStatus.
 */
package com.elvadex.lifecube.view.newdc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.mydatabaseutil.table.DeviceTable;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.util.LogUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.DeviceNameAdapter;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.device.DeviceStatus;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.MessageInfo;
import com.elvadex.user.adapter.ViewPageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlCurtainsActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, IMessageEvent {
    private ViewPager mPager;// 页卡内容
    private RecyclerView recyclerView;//页卡顶部导航
    private List<View> listViews; // Tab页面列表
    private int curIndex = 0;// 当前页卡编号
    private List<DeviceTable> devices = new ArrayList<>();
    private DeviceNameAdapter nameAdapter;
    private DeviceControl deviceControl;
    private DeviceTable deviceTable;
    private LayoutInflater mInflater;
    private ViewPageAdapter adapter;
    /**
     * Position of a fully open curtain; positions run from 0 (closed) to 80.
     */
    private final int max=80;
    /**
     * True while a worker should keep stepping; cleared by pause, by a new open or close click, or
     * when the end position is reached.
     */
    private volatile boolean run=false;
    /**
     * Set false by pause or by an interrupted movement so that no rebuild follows and state
     * messages are ignored; set true when a movement reaches its end.
     */
    private volatile boolean updateView=true;
    /**
     * Field filter for queryForFieldValues, built in init from the launching device.
     */
    private Map<String,Object> deviceProperties=new HashMap<>();
    /**
     * Last position per device code, written on every worker step and reset by initData.
     */
    private Map<String,Integer> weightMap=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_curtains);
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
        mInflater = getLayoutInflater();
        listViews = new ArrayList<>();
        deviceTable = (DeviceTable) getIntent().getSerializableExtra("info");
        deviceControl = DeviceControl.getInstance(this);
        // The launching device's type, gateway and room form the query filter, so the pages list
        // every matching device.
        deviceProperties.put("c_type",deviceTable.getdType());
        deviceProperties.put("c_gwid",deviceTable.getGwid());
        deviceProperties.put("c_room",deviceTable.getRoom());
        nameAdapter = new DeviceNameAdapter<DeviceTable>(this, devices);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(nameAdapter);
        nameAdapter.setOnItemClickListener(nameClick);
        initData();
    }

    private void initData() {
        LogUtil.e("initData");
        List<DeviceTable> list=deviceControl.queryForFieldValues(deviceProperties);
        devices.clear();
        listViews.clear();
        if (list != null && list.size() > 0) {
            devices.addAll(list);
        }
        for (DeviceTable table : devices){
            View view = mInflater.inflate(R.layout.dc_curtains, null);
            Button btnOpen =(Button) view.findViewById(R.id.btn_open);
            Button btnPause =(Button) view.findViewById(R.id.btn_pause);
            Button btnClose =(Button) view.findViewById(R.id.btn_close);
            View viewOpenProgress=view.findViewById(R.id.view_open_progress);
            if(DeviceStatus.getStatus(table.getCode(),101)==0){
                viewOpenProgress.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 0));
            }else{
                viewOpenProgress.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 800));
            }
            // Open sends state 101, pause sends 104 and close sends 0; the same values choose what
            // MyClickListener does.
            btnOpen.setOnClickListener(new MyClickListener(table,101,viewOpenProgress));
            btnPause.setOnClickListener(new MyClickListener(table,104,viewOpenProgress));
            btnClose.setOnClickListener(new MyClickListener(table,0,viewOpenProgress));
            // The start position is 80 (fully open) unless DeviceStatus reports 0 for key 101, in
            // which case it is 0; it seeds weightMap so the next movement starts from here.
            int value=80;
            if(DeviceStatus.getStatus(table.getCode(),101)==0){
                value=0;
            }
            weightMap.put(table.getCode(),value);
            int weightTemp=100-value;
            // Integer arithmetic turns position p into the weight p*200/(100-p) before the float
            // conversion: 80 gives 80*20000/20/100 = 800, 50 gives 200 and 0 gives 0.
            float weight=(100-weightTemp)*20000/weightTemp/100;
            viewOpenProgress.setLayoutParams(new LinearLayout.LayoutParams(0, 30, weight));
            listViews.add(view);
        }
        adapter = new ViewPageAdapter(listViews);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(this);
        // Returns to the previously shown page after the rebuild.
        mPager.setCurrentItem(curIndex);
        nameAdapter.setDatas(devices);
        nameAdapter.notifyDataSetChanged();
    }

    /**
     * Handles one button of one device; state is the command value that is sent and also sets the
     * worker's direction.
     */
    class MyClickListener implements View.OnClickListener{
        private DeviceTable deviceTable;
        int state=-1;
        View viewOpenProgress;
        public MyClickListener(DeviceTable deviceTable,int state,View viewOpenProgress){
            this.deviceTable=deviceTable;
            this.state=state;
            this.viewOpenProgress=viewOpenProgress;
        }
        public MyClickListener(DeviceTable deviceTable,View viewOpenProgress){
            this.deviceTable=deviceTable;
            this.viewOpenProgress=viewOpenProgress;
        }
        @Override
        public void onClick(View v) {
            if(deviceTable==null){
                return;
            }
            // Pause stops the worker and clears updateView so that stopping does not trigger a
            // rebuild.
            if(state==104){
                run=false;
                updateView=false;
            }else{
                // A movement is already running: stop it, then start a new worker in the new
                // direction after 200 ms; the old worker checks run after each 20 ms sleep, so it
                // leaves its loop well within the delay.
                if(run){
                    run=false;
                    updateView=false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            run=true;
                            // state 101 means open; any other state, which is 0 here, means close.
                            Thread t=new Thread(new MyRunnable(deviceTable,state==101,viewOpenProgress));
                            t.start();
                        }
                    },200);
                }else{
                    run=true;
                    Thread t=new Thread(new MyRunnable(deviceTable,state==101,viewOpenProgress));
                    t.start();
                }
            }

            // Sent for every button, pause included, whether or not a worker was started.
            MqUtil.sendControlMessage(deviceTable.getdType(),state, deviceTable.getCode(),deviceTable.getGwid());
        }

    }
    /**
     * Worker that moves one device's bar one step every 20 ms toward max (open) or 0 (closed).
     */
    class MyRunnable implements Runnable{
        DeviceTable deviceTable;
        boolean open;
        private int index=max;
        View viewOpenProgress;
        public MyRunnable(DeviceTable deviceTable,boolean open,View viewOpenProgress){
            this.deviceTable=deviceTable;
            this.open=open;
            this.viewOpenProgress=viewOpenProgress;
            // Resumes from the last stored position; with none stored, opening starts at 1 and
            // closing starts at max.
            if(weightMap.get(deviceTable.getCode())==null){
                index= open?1:max;
            }else{
                index=weightMap.get(deviceTable.getCode());
            }
        }
        @Override
        public void run() {
            // Already at the target end, so no steps are run and the movement is over.
            if((open && index>=max) || (!open && index<=0)){
                run=false;
                return;
            }
            // The loop ends when run is cleared, either below at the end position or by a click on
            // the UI thread.
            while (run){
                if(open){
                    index++;
                    if(index>=max){
                        run=false;
                        updateView=true;
                    }
                }else{
                    index--;
                    if(index<=0){
                        run=false;
                        updateView=true;
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The position is stored even on the last step, so a later worker resumes from
                // exactly where this one stopped.
                weightMap.put(deviceTable.getCode(),index);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same formula as initData; the posted code reads index when it
                        // runs, so it may draw a later step, for example index 40 gives
                        // 40*20000/60/100 = 133.
                        int weightTemp=100-index;
                        float weight=(100-weightTemp)*20000/weightTemp/100;
                        viewOpenProgress.setLayoutParams(new LinearLayout.LayoutParams(0, 30, weight));
                    }
                });
            }
            LogUtil.e("updateView:"+updateView);
            // Only a movement that reached its end rebuilds the pages; a stopped one leaves the
            // bar where it halted.
            if(updateView){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }

        }

    }
    public void close(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Finishing on pause closes the panel whenever something else takes the foreground.
        finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }
    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {
        // Stored so that a rebuild in initData reopens this page.
        curIndex=i;
        nameAdapter.setClickPosition(curIndex);
        recyclerView.smoothScrollToPosition(curIndex);
        nameAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().removeInterceptor(this);
    }

    OnItemClickListener nameClick=new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            mPager.setCurrentItem(position);
        }
    };

    @Override
    public void OnMessageEvent(MessageInfo info) {
        if(info ==null){
            return;
        }
        // Types 130 or 157 with cmd "state" rebuild the pages, but not while a worker is running
        // or after a stopped movement has left updateView false.
        if((info.getType()==130 || info.getType()==157) && info.getCmd().equalsIgnoreCase("state") && !run){
            if(!updateView){
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }
    }
}
