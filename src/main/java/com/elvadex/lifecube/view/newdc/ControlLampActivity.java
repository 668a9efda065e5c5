/*
 * Shows the devices that share the gateway id, room and type of the device passed in the "info"
 * extra, in a two-column grid. For type 131 it also adds the devices of types 144 and 145 from the
 * same room. The screen sits at the bottom of the display in a transparent, full-width window. It
 * is registered with the MessageEvent singleton from onCreate until onDestroy. While registered,
 * any "state" message for a related type rebuilds the list on the UI thread. Pausing the screen
 * finishes it.
 */
package com.elvadex.lifecube.view.newdc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.example.mydatabaseutil.table.DeviceTable;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.DeviceNewAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.device.DeviceStatus;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.ui.SpaceItemDecoration;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ControlLampActivity extends BaseActivity implements IMessageEvent{

    private RecyclerView recyclerView;

    private DeviceNewAdapter deviceNewAdapter;

    private int curIndex = 0;

    private DeviceControl deviceControl;

    /**
     * Shared backing list: the adapter is built on it, and initData clears and refills it in
     * place.
     */
    private List<DeviceTable> devices = new ArrayList<>();

    /**
     * Device read from the "info" extra. Its gwid, room and dType decide which devices are listed
     * and which messages cause a reload.
     */
    private DeviceTable deviceTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_lamp);
        setStatusBar(R.color.transparent);
        // Paired with removeInterceptor in onDestroy, so messages stop being delivered once the
        // screen is destroyed.
        MessageEvent.getInstance().addInterceptor(this);
        setTitle(null);
        findView();
        // Must follow findView, because init configures the recyclerView that findView looks up.
        init();
        // Together with the window layout set in onResume, this pins the screen to the bottom
        // edge.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void findView(){
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void init(){
        // 3dp converted to pixels for the current screen density, used as the spacing between grid
        // items.
        int dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // Must not be null: initData and OnMessageEvent call methods on deviceTable without
        // checking it.
        deviceTable = (DeviceTable) getIntent().getSerializableExtra("info");

        deviceNewAdapter = new DeviceNewAdapter(this,devices);
        deviceControl = DeviceControl.getInstance(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A single device spans both columns; with more, each item takes one column. For
                // example, three devices show two on the first row and one below.
                return devices.size() == 1 ? 2:1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(deviceNewAdapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2,dp,false));

        initData();
    }

    private void initData(){
        // Cleared first because initData runs again on every matching state message; without this
        // the list would collect duplicates.
        devices.clear();

        List<DeviceTable> curDevices = DataCache.getInstance(this).getDevicesByRoomIdAndGwidAndType(deviceTable.getGwid(),
                deviceTable.getRoom(),deviceTable.getdType());

        if(curDevices != null && curDevices.size() > 0){
            devices.addAll(curDevices);
        }

        // type 131 also shows the devices of types 144 and 145 in the same room
        if(deviceTable.getdType() == 131){
            // Grid order follows the addAll calls: the passed type first, then type 144, then type
            // 145.
            List<DeviceTable> roboticArms = DataCache.getInstance(this).getDevicesByRoomIdAndGwidAndType(deviceTable.getGwid(),
                    deviceTable.getRoom(),144);
            if(roboticArms != null && roboticArms.size() > 0){
                devices.addAll(roboticArms);
            }
            List<DeviceTable> alarmBells = DataCache.getInstance(this).getDevicesByRoomIdAndGwidAndType(deviceTable.getGwid()
                    ,deviceTable.getRoom(),145);
            if(alarmBells != null && alarmBells.size() > 0){
                devices.addAll(alarmBells);
            }
        }

        // The adapter already holds this list, so notifyDataSetChanged makes it redraw every item
        // with the refilled contents.
        deviceNewAdapter.setDatas(devices);
        deviceNewAdapter.notifyDataSetChanged();
    }

    /**
     * Public and taking a View, so it can serve as a click handler; it only finishes the screen.
     */
    public void close(View view){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Window window = getWindow();
        if (null != window) {
            // Applied on every resume: transparent background, full width, and height wrapped to
            // the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, even briefly, ends it, so the next open runs a fresh query.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().removeInterceptor(this);
    }

    /**
     * 状态更新
     */
    @Override
    public void OnMessageEvent(MessageInfo info) {
        if (info != null && info.getCmd().equalsIgnoreCase("state")) {
            // Reloads when the message type equals the shown type, or when both belong to the same
            // group, {131,144,145} or {129,123,124}. For example, shown 144 with message 131
            // reloads; shown 131 with message 129 does not. The single | between booleans
            // evaluates both sides but gives the same result as ||.
            if(info.getType() == deviceTable.getdType() ||
                    (( deviceTable.getdType() == 131
                            || deviceTable.getdType() == 144
                            | deviceTable.getdType() == 145)
                            && (info.getType() == 131
                            || info.getType() == 144
                            | info.getType() == 145))||
                    (( deviceTable.getdType() == 129
                            || deviceTable.getdType() == 123
                            | deviceTable.getdType() == 124)
                            && (info.getType() == 129
                            || info.getType() == 123
                            | info.getType() == 124))){
                // initData changes the list and the adapter, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        }
    }

    class MyClickListener implements View.OnClickListener {
        private DeviceTable deviceTable;

        int state = -1;

        public MyClickListener(DeviceTable deviceTable) {
            this.deviceTable = deviceTable;
        }

        public MyClickListener(DeviceTable deviceTable, int state) {
            this.deviceTable = deviceTable;
            this.state = state;
        }

        @Override
        public void onClick(View v) {
            if (null == deviceTable) {
                return;
            }
            // A nonzero stored status for this code and key 101 sends 0; otherwise 101 is sent. So
            // status 101 gives 0, and status 0 gives 101. Any state passed to the constructor is
            // replaced here.
            state = DeviceStatus.getStatus(deviceTable.getCode(), 101) != 0 ? 0 : 101;
            MqUtil.sendControlMessage(deviceTable.getdType(), state, deviceTable.getCode(), deviceTable.getGwid());
        }
    }
}
