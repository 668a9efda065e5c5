/*
 * Drives a TV remote screen in one of two modes, chosen by the "id" extra: -1 means learning keys,
 * and any other value steps through a row of stored codes to find one that works the set. In
 * matching mode each key method sends the code at the current position with the key's enum ordinal
 * through MqUtil. In learning mode a key shows a loading view and sends a learn request tagged
 * with a per-screen session number. "learn-ret" events are parsed in OnMessageEvent and posted to
 * a Handler, which clears the loading view and shows the outcome; confirm returns the choice to
 * the caller.
 */
package com.elvadex.lifecube.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.remote.RemoteTvCodes;
import com.elvadex.base.remote.RemoteTvPro;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.LearnRetPackage;
import com.elvadex.mqtt.model.MessageInfo;

import org.xutils.view.annotation.ViewInject;

/**
 * 匹配结果
 *
 */
public class TvMatchingActivity extends BaseActivity implements IMessageEvent{

    @ViewInject(R.id.title_bar)
    private NavigationBar navigationBar;

    @ViewInject(R.id.btn_previous)
    private Button btnPrevious;

    @ViewInject(R.id.btn_next)
    private Button btnNext;

    /**
     * Mode selector read from the intent: -1 means learning, and any other value indexes
     * RemoteTvCodes.g_remote_ATV_info, with 0 used when the extra is absent.
     */
    private int id = 0;

    /**
     * 1-based position in codes. codes[0] is used as the entry count, so valid positions run from
     * 1 to codes[0] and previous/next wrap within that range.
     */
    private int curIndex = 1;
    /**
     * Left null in learning mode; every read of it sits behind an id != -1 check.
     */
    private  int[] codes;
    /**
     * Set once per screen from the current time in seconds, so each opening gets its own learn
     * session number; the int cast keeps only the low 32 bits of the long.
     */
    private int deviceId = 0;

    /**
     * Message what value for learn results; the handler ignores any other value.
     */
    private final int LEARN_RET_CODE = 666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arc_tv);
        injectViews(this);
        init();
        // Paired with removeInterceptor in onDestroy so events stop reaching this screen once it
        // is destroyed.
        MessageEvent.getInstance().addInterceptor(this);
    }

    private void init() {
        id = getIntent().getIntExtra("id", 0);
        deviceId = (int)(System.currentTimeMillis() / 1000);
        // Learning mode has no code row to step through, so previous/next are hidden and codes is
        // never loaded.
        if(id == -1) {
            navigationBar.setTitle(R.string.code_learning);
            btnPrevious.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        } else {
            // An id outside the table's range throws here, because the index is used without a
            // bounds check.
            codes = RemoteTvCodes.g_remote_ATV_info[id];
            // The title shows the position and the total, for example 1 of codes[0] on first open.
            navigationBar.setTitle(getString(R.string.matching,curIndex,codes[0]));
        }
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        // The left button finishes without setResult, so the caller receives RESULT_CANCELED and
        // no extras; the right button does nothing.
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().removeInterceptor(this);
    }

    // 开关机
    public void power(View view) {
        if(id != -1) {
            // Every key method below repeats this pattern with its own KEY_ATV_ENUM constant, so
            // the order of that enum's constants decides the key number that is sent.
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_POWER.ordinal(), AppCache.getInstance().getGwid());
        }else {
            // The loading view stays up until a learn-ret event reaches the handler; this class
            // dismisses it nowhere else.
            loadingOneStyle();
            // The reply is not matched against deviceId or the key, so any learn-ret event
            // dismisses the loading view and shows a toast.
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_POWER.ordinal(), AppCache.getInstance().getGwid());
        }
    }
    // 上
    public void menuUp(View view) {
        if (id != -1) {
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_UP.ordinal(), AppCache.getInstance().getGwid());
        }else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_UP.ordinal(), AppCache.getInstance().getGwid());
        }
    }
    // 好
    public void menuOk(View view) {
        if(id != -1) {
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_OK.ordinal(), AppCache.getInstance().getGwid());
        }else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_OK.ordinal(), AppCache.getInstance().getGwid());
        }
    }
    // 左
    public void menuLeft(View view) {
        if(id != -1) {
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_LEFT.ordinal(), AppCache.getInstance().getGwid());
        }else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_LEFT.ordinal(), AppCache.getInstance().getGwid());
        }
    }
    // 右
    public void menuRight(View view) {
        if(id != -1) {
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_RIGHT.ordinal(), AppCache.getInstance().getGwid());
        }else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_RIGHT.ordinal(), AppCache.getInstance().getGwid());
        }
    }
    // 下
    public void menuDown(View view) {
        if(id != -1) {
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_DOWN.ordinal(), AppCache.getInstance().getGwid());
        }else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_DOWN.ordinal(), AppCache.getInstance().getGwid());
        }
    }
    // 静音
    public void menuMute(View view) {
        if(id != -1) {
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_MUTE.ordinal(), AppCache.getInstance().getGwid());
        }else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_MUTE.ordinal(), AppCache.getInstance().getGwid());
        }
    }
    // 菜单
    public void menuMenu(View view) {
        if(id != -1) {
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_MUNE.ordinal(), AppCache.getInstance().getGwid());
        } else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_MUNE.ordinal(), AppCache.getInstance().getGwid());
        }
    }

    // 返回
    public void menuBack(View view) {
        if(id != -1) {
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_wangfan.ordinal(), AppCache.getInstance().getGwid());
        }else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_wangfan.ordinal(), AppCache.getInstance().getGwid());
        }
    }
    // 音量加
    public void menuVolPlus(View view) {
        if(id != -1) {
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_VOLUP.ordinal(), AppCache.getInstance().getGwid());
        }else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_VOLUP.ordinal(), AppCache.getInstance().getGwid());
        }
    }
    // 音量减
    public void menuVolReduce(View view) {
        if(id != -1) {
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_VOLDN.ordinal(), AppCache.getInstance().getGwid());
        }else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_VOLDN.ordinal(), AppCache.getInstance().getGwid());
        }
    }
    // 频道减
    public void menuChannelDown(View view) {
        if(id != -1) {
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_CHDN.ordinal(), AppCache.getInstance().getGwid());
        }else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_CHDN.ordinal(), AppCache.getInstance().getGwid());
        }
    }
    // 频道加
    public void menuChannelUp(View view) {
        if(id != -1) {
            MqUtil.sendRemoteControlMessage(3, codes[curIndex], RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_CHUP.ordinal(), AppCache.getInstance().getGwid());
        }else {
            loadingOneStyle();
            MqUtil.sendRemoteLearnMessage(3, deviceId, RemoteTvPro.KEY_ATV_ENUM.KEY_ATV_CHUP.ordinal(), AppCache.getInstance().getGwid());
        }
    }

    // 上一个
    public void previous(View view) {
        if(id != -1) {
            // Wraps from the first entry to the last: with codes[0] = 3, pressing at position 1
            // moves to 3.
            if(curIndex - 1 <= 0) {
                curIndex = codes[0];
            } else {
                curIndex = curIndex - 1;
            }
            navigationBar.setTitle(getString(R.string.matching,curIndex,codes[0]));
        }
    }

    // 下一个
    public void next(View view) {
        if (id != -1) {
            // Wraps past the last entry back to the first: with codes[0] = 3, pressing at position
            // 3 moves to 1.
            if(curIndex + 1 > codes[0]) {
                curIndex = 1;
            } else {
                curIndex = curIndex + 1;
            }
            navigationBar.setTitle(getString(R.string.matching,curIndex,codes[0]));
        }
    }

    // 确认
    public void confirm(View view) {
        // Reuses the launching intent, so any extras the caller put there come back along with
        // these.
        Intent intent = getIntent();
        intent.putExtra("id",id);
        if(id != -1) {
            // Matching mode returns the selected code value, not its position; in learning mode
            // both actionCode and device_id carry deviceId.
            intent.putExtra("actionCode",codes[curIndex]);
        } else {
            intent.putExtra("actionCode",deviceId);
        }
        intent.putExtra("device_id",deviceId);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void OnMessageEvent(MessageInfo messageInfo) {
        // Only "learn-ret" commands are handled, compared case-insensitively; other commands are
        // ignored.
        if(messageInfo.getCmd().equalsIgnoreCase("learn-ret")) {
            LearnRetPackage pkg = new Gson().fromJson(messageInfo.getMessage(), LearnRetPackage.class);
            // ret goes into arg1 and key into arg2. Sending through the handler runs the dismiss
            // and toast on the handler's looper thread instead of the thread that delivered the
            // event.
            Message msg = handler.obtainMessage(LEARN_RET_CODE, pkg.getRet(), pkg.getKey());
            handler.sendMessage(msg);
        }
    }

    /**
     * The no-argument constructor ties this handler to the looper of the thread that creates the
     * activity.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == LEARN_RET_CODE) {
                dismissOneStyleLoading();
                // A ret of 1 means success; any other value, including 0, shows the failure toast.
                if(msg.arg1 == 1) {
                    ToastUtil.makeTextShow(TvMatchingActivity.this,R.string.learn_success);
                } else {
                    ToastUtil.makeTextShow(TvMatchingActivity.this,R.string.learn_fail);
                }
            }
        }
    };
}
