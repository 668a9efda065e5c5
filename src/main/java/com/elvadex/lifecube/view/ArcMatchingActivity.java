/*
 * Lets the user choose an air-conditioner remote code set or teach the gateway new keys, depending
 * on the "id" extra. Any id other than -1 selects a row of RemoteArcCodes.g_remote_arc_info, and
 * curIndex steps through that row. An id of -1 switches to learning under a deviceId made from the
 * current time. Each key button sends either a control message or a learn message through MqUtil
 * with a fixed key number, and confirm returns the result to the caller. Replies arrive through
 * MessageEvent, which the activity joins in onCreate and leaves in onDestroy; OnMessageEvent
 * passes them to the handler, which reports learn results and shows the reported state.
 */
package com.elvadex.lifecube.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.remote.RemoteArcCodes;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.LearnRetPackage;
import com.elvadex.mqtt.model.MessageInfo;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 空调 匹配
 *
 * 1，遥控匹配。
 * 2，自学习按键。
 */

public class ArcMatchingActivity extends BaseActivity implements IMessageEvent{
    @ViewInject(R.id.title_bar)
    private NavigationBar navigationBar;

    @ViewInject(R.id.tv_wind_speed_value)
    private TextView tvWindSpeed;

    @ViewInject(R.id.btn_next)
    private Button btnNext;

    @ViewInject(R.id.btn_previous)
    private Button btnPrevious;

    @ViewInject(R.id.tv_temperature_value) // 温度：
    private TextView tvTmp;

    @ViewInject(R.id.tv_mode)
    private TextView tvMode;

    /**
     * Label arrays indexed directly by the air_windspeed and air_mode values of an airstate reply.
     */
    private String [] windSpeed;
    private String [] adrMode;

    /**
     * Value of the "id" extra, 0 if absent; -1 selects learning mode, and any other value is used
     * as a row index into RemoteArcCodes.g_remote_arc_info.
     */
    private int id = 0;
    /**
     * Position in codes, kept between 1 and codes[0]; codes[0] is only the upper bound shown in
     * the title and is never sent as a code.
     */
    private int curIndex = 1;
    private int[] codes;

    private int deviceId = 0 ;  // 自学习的设备id。

    /**
     * Both values are only "what" codes that route messages inside the handler below.
     */
    private final  int LEARN_RET_CODE = 666; // 学习按键
    private final  int ARC_STATUS_CODE = 888; // 查询状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The interceptor is added here and removed in onDestroy, so replies reach this screen
        // only while it exists.
        MessageEvent.getInstance().addInterceptor(this);
        setContentView(R.layout.activity_arc_matching);
        injectViews(ArcMatchingActivity.this);
        init();
    }

    private void init() {
        windSpeed = getResources().getStringArray(R.array.wind_speed);
        adrMode = getResources().getStringArray(R.array.adr_mode);

        id = getIntent().getIntExtra("id",0);

        // Seconds since the epoch, cast to int; for example, 1700000000123 ms gives 1700000000.
        // This value goes with every learn request and is returned by confirm.
        deviceId = (int) (System.currentTimeMillis() / 1000);

        // Learning mode has no code list, so the previous and next buttons are hidden.
        if (id == -1) {

            navigationBar.setTitle(R.string.code_learning);
            btnPrevious.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);

        } else {
            // codes is set only in this branch, so every later use of it is guarded by id != -1.
            codes = RemoteArcCodes.g_remote_arc_info[id];
            navigationBar.setTitle(getString(R.string.matching,curIndex,codes[0]));

        }

        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

            @Override
            public void onNavRightBnClicked() {
            }

            @Override
            public void onNavLeftBnClicked() {
                ArcMatchingActivity.this.finish();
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

        MessageEvent.getInstance().removeInterceptor(this);
    }

    //---------------------点击事件------------------------------------------


    public void confirm(View view){
        // The launching intent is reused as the result, so any extras it arrived with are returned
        // as well.
        Intent data = getIntent();
        data.putExtra("id", id);
        if (id != -1) {
            data.putExtra("actionCode", codes[curIndex]);
        } else {
            // In learning mode the caller receives deviceId both as actionCode and as device_id.
            data.putExtra("actionCode", deviceId);
        }

        data.putExtra("device_id", deviceId);

        setResult(RESULT_OK, data);
        finish();
    }

    public void power(View view){

        if (id != -1) {
            // The leading 6 is the same value BrandListActivity uses for air conditioners. The
            // third argument is the key number: power 0, temperature up 1, temperature down 2,
            // mode 3, wind speed 4, left-right 5, up-down 6, timing 8, night 10, dry 11, lamp 13.
            MqUtil.sendRemoteControlMessage(6,codes[curIndex], 0, AppCache.getInstance().getGwid());
        } else {
            // A learn request waits for a learn-ret reply; the handler closes this loading
            // indicator when that reply arrives.
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(6,deviceId, 0, AppCache.getInstance().getGwid());
        }

    }

    public void mode(View view){

        if (id != -1) {
            MqUtil.sendRemoteControlMessage(6,codes[curIndex], 3, AppCache.getInstance().getGwid());
        } else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(6,deviceId, 3, AppCache.getInstance().getGwid());
        }

    }

    public void temperaturePlus(View view){

        if (id != -1) {
            MqUtil.sendRemoteControlMessage(6,codes[curIndex], 1, AppCache.getInstance().getGwid());
        } else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(6,deviceId, 1, AppCache.getInstance().getGwid());
        }

    }

    public void temperatureReduction(View view){

        if (id != -1) {
            MqUtil.sendRemoteControlMessage(6,codes[curIndex], 2, AppCache.getInstance().getGwid());
        } else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(6,deviceId, 2, AppCache.getInstance().getGwid());
        }
    }

    public void windLeftRight(View view){

        if (id != -1) {
            MqUtil.sendRemoteControlMessage(6,codes[curIndex], 5, AppCache.getInstance().getGwid());
        } else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(6, deviceId, 5, AppCache.getInstance().getGwid());
        }
    }

    public void windTopBottom(View view){

        if (id != -1) {
            MqUtil.sendRemoteControlMessage(6,codes[curIndex], 6, AppCache.getInstance().getGwid());
        } else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(6, deviceId, 6, AppCache.getInstance().getGwid());
        }
    }


    public void windSpeed(View view){
        if (id != -1) {
            MqUtil.sendRemoteControlMessage(6,codes[curIndex], 4, AppCache.getInstance().getGwid());
        } else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(6,deviceId, 4, AppCache.getInstance().getGwid());
        }
    }

    /**
     *  定时
     * @param view
     */
    public void timing(View view){
        if (id != -1) {
            MqUtil.sendRemoteControlMessage(6,codes[curIndex], 8, AppCache.getInstance().getGwid());
        } else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(6,deviceId, 8, AppCache.getInstance().getGwid());
        }
    }


    public void nightMode(View view){
        if (id != -1) {
            MqUtil.sendRemoteControlMessage(6,codes[curIndex], 10, AppCache.getInstance().getGwid());
        } else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(6,deviceId, 10, AppCache.getInstance().getGwid());
        }
    }

    public void lamp(View view){
        if (id != -1) {
            MqUtil.sendRemoteControlMessage(6,codes[curIndex], 13, AppCache.getInstance().getGwid());
        } else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(6, deviceId, 13, AppCache.getInstance().getGwid());
        }
    }

    public void dry(View view){

        if (id != -1) {
            MqUtil.sendRemoteControlMessage(6,codes[curIndex], 11, AppCache.getInstance().getGwid());
        } else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(6, deviceId, 11, AppCache.getInstance().getGwid());
        }
    }


    //上一个
    public void previous(View view) {
        if (id != -1) {
            // Stepping back from 1 wraps to the last code; with codes[0] = 5, previous goes 2, 1,
            // 5, 4.
            if (curIndex - 1 <= 0) {
                curIndex = codes[0];
            } else {
                curIndex--;
            }
            navigationBar.setTitle(getString(R.string.matching,curIndex,codes[0]));
        }

    }

    //下一个
    public void next(View view){
        if (id != -1) {
            // Stepping past the last code wraps to 1; with codes[0] = 5, next goes 4, 5, 1.
            if (curIndex + 1 > codes[0]) {
                curIndex = 1;
            } else {
                curIndex++;
            }
            navigationBar.setTitle(getString(R.string.matching,curIndex,codes[0]));
        }

    }

    @Override
    public void OnMessageEvent(MessageInfo info) {
        // Null events are ignored; any other command besides the two below is dropped.
        if (info == null) return;

        // Replies are posted to the handler instead of touching views here, so every view update
        // happens on the handler's thread.
        if (info.getCmd().equalsIgnoreCase("airstate")) {

            Message message = handler.obtainMessage(ARC_STATUS_CODE,info.getMessage());
            handler.sendMessage(message);

        } else if (info.getCmd().equalsIgnoreCase("learn-ret")) {
            Gson gson = new Gson();
            LearnRetPackage lrp = gson.fromJson(info.getMessage(), LearnRetPackage.class);
            // ret goes into arg1 and key into arg2; the handler reads only arg1, where 1 means the
            // key was learned.
            Message message = handler.obtainMessage(LEARN_RET_CODE,lrp.getRet(), lrp.getKey());
            handler.sendMessage(message);
        }
    }

    /**
     * Created as the activity is constructed on the main thread, so handleMessage runs there and
     * may update views.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case LEARN_RET_CODE:
                    dismissOneStyleLoading();

                    // The learn result closes the loading indicator even on failure, so the user
                    // can press another key.
                    if (msg.arg1 == 1) {
                        ToastUtil.makeTextShow(ArcMatchingActivity.this,R.string.learn_success);

                    } else {
                        ToastUtil.makeTextShow(ArcMatchingActivity.this, R.string.learn_fail);
                    }

                    break;
                case ARC_STATUS_CODE:
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // Any air_power value other than 1 hides all three readings.
                        if (json.getInt("air_power") == 1) {//开机

                            tvWindSpeed.setVisibility(View.VISIBLE);
                            tvTmp.setVisibility(View.VISIBLE);
                            tvMode.setVisibility(View.VISIBLE);

                            // air_tmp is displayed plus 16; for example, a reported 10 shows as
                            // 26.
                            tvTmp.setText(getString(R.string.tmp_value,json.getInt("air_tmp") + 16));
                            // An index outside the label arrays throws into the empty catch, like
                            // bad JSON does, and stops the update at that point.
                            tvWindSpeed.setText(windSpeed[json.getInt("air_windspeed")]);
                            tvMode.setText(adrMode[json.getInt("air_mode")]);

                        } else {
                            tvWindSpeed.setVisibility(View.GONE);
                            tvTmp.setVisibility(View.GONE);
                            tvMode.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                    }
                    break;
            }
        }

    };

}
