/*
 * Application object that starts the app's services and turns incoming MQTT messages into alarms.
 * onCreate sets up caches, the camera bridge service, the native camera library, crash and upgrade
 * reporting, push and a notification channel, and registers itself with the message, release and
 * MQTT callback hubs. After initMqttService binds the MQTT service, setMessage parses matching
 * topics into MessageInfo objects and queues them; one worker thread hands each to MessageEvent.
 * OnMessageEvent reacts to "alarm" by playing a looping sound with vibration, showing a dialog on
 * the current activity and, if that activity is paused, posting a notification.
 */
package com.elvadex.lifecube;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.example.mydatabaseutil.table.DeviceTable;
import com.google.gson.Gson;
import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.interfaces.IRelease;
import com.elvadex.base.util.FileUtil;
import com.elvadex.base.util.SPUtils;
import com.elvadex.base.util.Utils;
import com.elvadex.base.util.VibratorUtil;
import com.elvadex.ipcamera.BridgeService;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.db.event.MessageEventImpl;
import com.elvadex.lifecube.entity.MqInfo;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.view.InitDataActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.mqtt.IGetMessageCallBack;
import com.elvadex.mqtt.MQTTService;
import com.elvadex.mqtt.MyServiceConnection;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.event.MqttCallbackEvent;
import com.elvadex.mqtt.model.MessageInfo;
import com.elvadex.mqtt.tcp.IHandler;
import com.elvadex.user.view.ActivityUtil;
import com.elvadex.user.view.LoginActivity;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.xutils.x;

import vstc2.nativecaller.NativeCaller;

public class MyApplication extends Application implements IGetMessageCallBack, MqttCallbackExtended, IMessageEvent, IRelease {
    private static final String PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID";
    private static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME";
    private static final int PUSH_NOTIFICATION_ID = 1;
    /**
     * Not thread-safe on its own: setMessage and the worker thread touch it only while holding its
     * monitor, which also carries the wait/notify handoff between them.
     */
    private Queue<MessageInfo> receiveQueue = null;
    private ReceiveQueueThread receiveThread = null;
    private AppCache myAppCache;
    private AppManager appManager;
    private MyServiceConnection serviceConnection;
    /**
     * Reused filter map for the device query; cleared before each use.
     */
    private Map<String, Object> deviceProperties = new HashMap<>();
    /**
     * The last vibrator returned by VibratorUtil, kept so stopWarning can cancel it.
     */
    private Vibrator vibrator;

    @Override
    public void onCreate() {
        super.onCreate();
        myAppCache = AppCache.getInstance();
        myAppCache.setInitDataClass(InitDataActivity.class);
        myAppCache.setLoginClass(LoginActivity.class);
        FileUtil.setTag(getString(R.string.app_name));
        appManager = AppManager.getAppManager();
        // The queue must exist before the worker starts, since the worker locks on it at once.
        receiveQueue = new LinkedList<>();
        receiveThread = new MyApplication.ReceiveQueueThread();
        receiveThread.start();
        x.Ext.init(this);
        MobSDK.init(this);
        // From API 26 a service started while the app may be in the background must be started as
        // a foreground service, which then has to call startForeground itself.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(new Intent(MyApplication.this, BridgeService.class));
        } else {
            startService(new Intent(MyApplication.this, BridgeService.class));
        }
        // Native camera setup runs off the main thread because it sleeps 3 s between the first
        // native call and setting the data path and Init; any exception is ignored so onCreate is
        // unaffected.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
                    Thread.sleep(3000);
                    NativeCaller.SetAPPDataPath(getApplicationContext().getFilesDir().getAbsolutePath());
                    NativeCaller.Init();
                } catch (Exception e) {
                }
            }
        }).start();
        // Registering this object lets it receive message events, release calls and MQTT
        // connection callbacks; onTerminate removes these three registrations again.
        MessageEvent.getInstance().addInterceptor(this);
        AppManager.getAppManager().addInterceptor(this);
        MessageEventImpl.getInstance(this);
        DataCache.getInstance(this);
        MqttCallbackEvent.getInstance().addInterceptor(this);
        initBugly();
        // notificationManager must be set before notification() runs; on API 26 and above
        // notifications also need the low-importance channel created here.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(PUSH_CHANNEL_ID,
                    PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * All upgrade-dialog texts and the layout are set on Beta before Bugly.init, and automatic
     * upgrade checks at start-up are turned off.
     */
    private void initBugly() {
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;
        Beta.strUpgradeDialogInstallBtn = getString(R.string.install);
        Beta.strToastYourAreTheLatestVersion = getString(R.string.your_are_the_latest_version);
        Beta.strToastCheckUpgradeError = getString(R.string.check_upgrade_error);
        Beta.strToastCheckingUpgrade = getString(R.string.checking_upgrade);
        Beta.strNotificationDownloading = getString(R.string.downloading);
        Beta.strNotificationClickToView = getString(R.string.click_to_view);
        Beta.strNotificationClickToInstall = getString(R.string.click_to_install);
        Beta.strNotificationClickToRetry = getString(R.string.click_to_retry);
        Beta.strNotificationDownloadSucc = getString(R.string.download_succ);
        Beta.strNotificationDownloadError = getString(R.string.download_error);
        Beta.strNotificationHaveNewVersion = getString(R.string.have_new_version);
        Beta.strNetworkTipsMessage = getString(R.string.network_tips_message);
        Beta.strNetworkTipsTitle = getString(R.string.network_tips_title);
        Beta.strNetworkTipsConfirmBtn = getString(R.string.continue_downloading);
        Beta.strNetworkTipsCancelBtn = getString(R.string.cancel);
        Beta.strUpgradeDialogVersionLabel = getString(R.string.version_label);
        Beta.strUpgradeDialogFileSizeLabel = getString(R.string.file_size_label);
        Beta.strUpgradeDialogUpdateTimeLabel = getString(R.string.update_time_label);
        Beta.strUpgradeDialogFeatureLabel = getString(R.string.feature_label);
        Beta.strUpgradeDialogUpgradeBtn = getString(R.string.upgrade);
        Beta.strUpgradeDialogRetryBtn = getString(R.string.retry);
        Beta.strUpgradeDialogContinueBtn = getString(R.string.continue_txt);
        Beta.strUpgradeDialogCancelBtn = getString(R.string.next_time);
        Beta.autoCheckUpgrade = false;
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Each call builds a new connection from the broker IP, port and credentials plus the cached
     * gateway id, then binds MQTTService, creating it if needed; the field holds the latest
     * connection, which disconnectMqtt and onTerminate use. mqInfo.getData() must not be null.
     */
    public void initMqttService(MqInfo mqInfo) {
        serviceConnection = new MyServiceConnection();
        serviceConnection.setIGetMessageCallBack(this);
        MqInfo.DataBean dataBean = mqInfo.getData();
        serviceConnection.initMq(dataBean.getIP(), dataBean.getPort(),
                dataBean.getUserName(), dataBean.getPassword(), AppCache.getInstance().getGwid());
        bindService(new Intent(this, MQTTService.class), serviceConnection, BIND_AUTO_CREATE);
        MqUtil.setGatewayPresenter(new GatewayPresenter(this));
    }

    public void disconnectMqtt() {
        // Does nothing before initMqttService has run.
        if (serviceConnection != null)
            serviceConnection.disconnectMqtt();
    }

    @Override
    public void onTerminate() {
        unbindService(serviceConnection);
        CrashReport.closeBugly();
        MqttCallbackEvent.getInstance().removeInterceptor(this);
        MessageEvent.getInstance().removeInterceptor(this);
        AppManager.getAppManager().removeInterceptor(this);
        super.onTerminate();
    }

    @Override
    public void messageArrived(String s, MqttMessage mqttMessage) throws Exception {
    }

    @Override
    public void setMessage(String topic, String message) {
        if (message == null) {
            return;
        }
        // Only topics containing "switch/" and either "/rsp" or "/app" are handled, with "/rsp"
        // chosen when both occur. E.g. "GW01/switch/A1B2/rsp" gives gwid "GW01" (text before the
        // first '/') and device code "A1B2" (between "switch/", 7 characters, and "/rsp"); a
        // device code of "device" is replaced by a fresh GUID.
        if (topic.indexOf("switch/") != -1 && (topic.indexOf("/rsp") != -1 || topic.indexOf("/app") != -1)) {
            int cmdIndex = topic.indexOf(topic.indexOf("/rsp") == -1 ? "/app" : "/rsp");
            MessageInfo messageInfo = new Gson().fromJson(message, MessageInfo.class);
            // A message without cmd is for no handler, and every handler reads cmd: not queued.
            if (messageInfo.getCmd() == null) {
                return;
            }
            String deviceCode = topic.substring(topic.indexOf("switch/") + 7, cmdIndex);
            String gwid = topic.substring(0, topic.indexOf("/"));
            messageInfo.setDeviceCode(TextUtils.equals("device", deviceCode) ? Utils.getGUID() : deviceCode);
            messageInfo.setGwid(gwid);
            messageInfo.setTopic(topic);
            messageInfo.setMessage(message);
            // Offer and notify happen under the same lock, so a worker waiting on the empty queue
            // wakes up.
            synchronized (receiveQueue) {
                receiveQueue.offer(messageInfo);
                receiveQueue.notify();
            }
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
    }

    @Override
    public void connectComplete(boolean b, String s) {
        // States are requested after a 3666 ms delay; then, if IHandler reports no connection,
        // MqUtil is asked for the host of the cached gateway.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllDeviceState();
                if (!IHandler.getInstance().isConnect())
                    MqUtil.getHost(AppCache.getInstance().getGwid());
            }
        }, 3666);
    }

    /**
     * Asks for the state of every stored device of the cached gateway except type 0x87, sending
     * their codes as one string with a trailing slash: codes A1 and B2 give "A1/B2/". With no
     * stored devices nothing is sent; if all are skipped, an empty string is sent.
     */
    private void getAllDeviceState() {
        String gwid = AppCache.getInstance().getGwid();
        deviceProperties.clear();
        deviceProperties.put("c_gwid", gwid);
        List<DeviceTable> deviceTables = DeviceControl.getInstance(this).queryForFieldValues(deviceProperties);
        if (deviceTables == null || deviceTables.size() == 0) return;
        StringBuffer deviceCodes = new StringBuffer();
        for (DeviceTable table : deviceTables) {
            if (table.getdType() == 0x87) continue;
            deviceCodes.append(table.getCode());
            deviceCodes.append("/");
        }
        MqUtil.getStateMessage(deviceCodes.toString(), gwid);
    }

    @Override
    public void release() {
        this.disconnectMqtt();
        IHandler.getInstance().Uninit();
    }

    /**
     * Single consumer of receiveQueue: each pass takes the lock, then either polls the oldest
     * message and dispatches it while still holding the lock, or waits, releasing the lock until
     * setMessage notifies. isRun is only ever set true, so the loop ends only when the thread is
     * interrupted.
     */
    private class ReceiveQueueThread extends Thread {
        private boolean isRun = false;

        public ReceiveQueueThread() {
            this.isRun = true;
        }

        @Override
        public void run() {
            try {
                while (isRun) {
                    synchronized (receiveQueue) {
                        if (receiveQueue.size() > 0) {
                            /*先进先出取出队列中第一个消息*/
                            MessageInfo messageInfo = receiveQueue.poll();
                            MessageEvent.getInstance().OnMessageEvent(messageInfo);
                        } else {
                            Log.d("handlePackThread", "receiveQueue 队列消息已处理完!");
                            receiveQueue.wait();
                        }
                    }
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * For each created activity the click throttle is hooked in; the other callbacks do nothing.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity arg0) {

        }

        @Override
        public void onActivityStarted(Activity arg0) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {

        }

        @Override
        public void onActivityResumed(Activity arg0) {
        }

        @Override
        public void onActivityPaused(Activity arg0) {

        }

        @Override
        public void onActivityDestroyed(Activity arg0) {

        }

        @Override
        public void onActivityCreated(final Activity activity, Bundle arg1) {
            fixViewMutiClickInShortTime(activity);
        }
    };

    private void fixViewMutiClickInShortTime(final Activity activity) {
        // A global-layout listener fires on every layout pass, so views added later are wrapped
        // too; it is never removed, and repeat passes do no harm because already-wrapped listeners
        // are skipped.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final View rootView = activity.getWindow().getDecorView();
                // 递归遍历根节点下布局
                proxyOnClick(rootView, 5);
            }
        });
    }

    /**
     * Invisible or gone views and their subtrees are skipped. Starting from 5, level stays
     * positive and grows by one per ViewGroup, so every reached ViewGroup, lists included, gets
     * its listener wrapped; only a level of zero or below leaves list views unwrapped and passes 1
     * to their children. Leaf views are always wrapped.
     */
    private void proxyOnClick(View activityView, int level) {
        if (activityView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (activityView instanceof ViewGroup) {
            boolean hasLevel = level > 0;
            if (!(activityView instanceof AbsListView || activityView instanceof ListView) || hasLevel) {
                getClickListenerForView(activityView);
                if (hasLevel)
                    level++;
            } else {
                level = 1;
            }
            ViewGroup viewGroup = (ViewGroup) activityView;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = viewGroup.getChildAt(i);
                proxyOnClick(view, level);
            }
        } else {
            getClickListenerForView(activityView);
        }

    }

    /**
     * 防快速点击代理模式
     */
    static class ProxyOnclickListener implements View.OnClickListener {
        /**
         * Clicks within 500 ms of the last accepted click are dropped: after an accepted click at
         * 1000 ms, one at 1300 is ignored (300 is not above 500) and one at 1600 passes. Ignored
         * clicks do not restart the window.
         */
        private int MIN_CLICK_DELAY_TIME = 500;
        private long lastClickTime = 0;
        private View.OnClickListener onclick;

        public ProxyOnclickListener(View.OnClickListener clickListener) {
            this.onclick = clickListener;
        }

        @Override
        public void onClick(View view) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                Log.e("OnClickListenerProxy", "OnClickListenerProxy" + this);
                // The wrapped listener may be null for views that had none; then an accepted click
                // only records its time.
                if (onclick != null)
                    onclick.onClick(view);
            }
        }
    }

    /**
     * Reads the hidden View.getListenerInfo method and ListenerInfo.mOnClickListener field by
     * reflection and swaps the click listener for a throttling proxy; if any lookup or access
     * fails, the exception is printed and the view keeps its listener.
     */
    public static void getClickListenerForView(final View targetView) {
        try {
            Class<?> cls = Class.forName("android.view.View");
            Method method = cls.getDeclaredMethod("getListenerInfo");
            if (!method.isAccessible())
                method.setAccessible(true);
            Object listenerInfo = method.invoke(targetView);
            Class<?> lisinfocls = Class.forName("android.view.View$ListenerInfo");
            Field onClick = lisinfocls.getDeclaredField("mOnClickListener");
            if (onClick != null) {
                if (!onClick.isAccessible()) onClick.setAccessible(true);
                View.OnClickListener onClickListener = (View.OnClickListener) onClick
                        .get(listenerInfo);
                // 将mOnClickListener替换为防快速点击的代理监听
                if (!(onClickListener instanceof ProxyOnclickListener)) {
                    // Layout passes repeat, so the instanceof check keeps one proxy per view
                    // instead of a growing chain of proxies.
                    onClick.set(listenerInfo, new ProxyOnclickListener(onClickListener));
                } else {
                    Log.e("OnClickListenerProxy", "setted proxy listener ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    NotificationManager notificationManager;

    /**
     * Tapping opens MainActivity and removes the notification; the fixed id 1 makes each call
     * replace the previous notification rather than add another. On API 26 and above it uses the
     * channel created in onCreate.
     */
    public void notification() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        Notification.Builder builder = new Notification.Builder(getApplicationContext()).setAutoCancel(true)
                .setTicker("注目提醒！").setSmallIcon(R.drawable.ic_kedao_launcher).setContentTitle(getString(R.string.sector_tips))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(PUSH_CHANNEL_ID);
        }
        Notification notification = builder.build();
        notificationManager.notify(PUSH_NOTIFICATION_ID, notification);
    }

    public void delNotification() {
    }

    /**
     * Kept across alarms; after the first alarm it is reused by preparing it again instead of
     * being recreated.
     */
    private MediaPlayer alarmPlayer = null;
    /**
     * Set when an active alarm is stopped; warning is true from play until stopWarning.
     */
    private long lastWarningTime = 0;
    private boolean warning = false;
    /**
     * Auto-stop posted by play for one minute later: if a player exists it dismisses the current
     * activity's dialog when showing and stops sound and vibration.
     */
    Runnable playRunnable = new Runnable() {
        public void run() {
            if (alarmPlayer != null) {
                if (appManager.currentActivity().customDialog != null && appManager.currentActivity().customDialog.isShowing())
                    appManager.currentActivity().customDialog.dismiss();
                stopWarning();
            }
        }
    };

    /**
     * A repeat call only stops again and leaves lastWarningTime unchanged, since warning is
     * already false. Removing playRunnable cancels any pending auto-stop.
     */
    private void stopWarning() {
        if (this.alarmPlayer != null)
            this.alarmPlayer.stop();
        if (this.vibrator != null)
            this.vibrator.cancel();
        if (warning) lastWarningTime = System.currentTimeMillis();
        warning = false;
        myHandler.removeCallbacks(this.playRunnable);
    }

    /**
     * 播放报警MediaPlayer.OnPreparedListener
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            alarmPlayer.start();
        }

    };
    /**
     * Handles no messages of its own; it runs the delayed runnables posted by play and showAlarm
     * on the looper of the thread that built the application object.
     */
    private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            // 其他消息处理
            super.handleMessage(msg);
        }
    };

    /**
     * stopWarning first clears a previous alarm and its auto-stop, then a new auto-stop is set for
     * 60 000 ms (1*60*1000). A stopped player must be prepared again before starting, so it
     * restarts asynchronously via preparedListener; a new player from MediaPlayer.create is
     * already prepared and starts at once, looping. warning is set even if an
     * IllegalStateException was caught.
     */
    private void play() {
        this.stopWarning();
        myHandler.postDelayed(this.playRunnable, 1 * 60 * 1000);
        try {
            if (this.alarmPlayer != null) {
                this.alarmPlayer.stop();
                alarmPlayer.setOnPreparedListener(preparedListener);
                alarmPlayer.prepareAsync();
            } else {
                this.alarmPlayer = MediaPlayer.create(this, R.raw.sound_alarm);
                this.alarmPlayer.setLooping(true);
                this.alarmPlayer.start();
            }

            long[] pattern = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
            this.vibrator = VibratorUtil.Vibrate(getApplicationContext(), pattern, false);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        warning = true;
    }

    /**
     * Runs on the current activity's UI thread because it builds a dialog. Pressing the positive
     * button, when MainActivity is in the stack, finishes activities from the top until
     * MainActivity is current and calls its gotoAlert one second later; every button stops the
     * warning.
     */
    private void showAlarm(final MessageInfo messageInfo) {
        appManager.currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                play();
                appManager.currentActivity().showDoubleBtnDialog(getString(R.string.sector_dialog_tips), R.string.cancel, R.string.see, false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (appManager.containActivity(MainActivity.class)) {
                                while (!appManager.currentActivity().getClass().equals(MainActivity.class))
                                    appManager.finishActivity();
                                if (appManager.currentActivity().getClass().equals(MainActivity.class))
                                    myHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((MainActivity)appManager.currentActivity()).gotoAlert();
                                        }
                                    },1000);
                            }

                        }
                        stopWarning();
                    }
                });
                // The dismiss listener also covers dismissals that bypass the buttons, such as the
                // auto-stop in playRunnable.
                appManager.currentActivity().customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        stopWarning();
                    }
                });
            }
        });
    }

    @Override
    public void OnMessageEvent(MessageInfo messageInfo) {
        // With no screen open there is none to show an alarm on.
        if (messageInfo == null || appManager.currentActivity() == null) return;
        // Events are ignored while the current activity already shows its dialog, so only one
        // alarm dialog is up at a time.
        if (appManager.currentActivity().customDialog != null && appManager.currentActivity().customDialog.isShowing()) return;
        String cmd=messageInfo.getCmd();
        // The match ignores case.
        if (cmd.equalsIgnoreCase("app")) return;
        // Commands other than "alarm" cause nothing here. A paused activity also gets a system
        // notification, since its dialog is not on screen.
        if (cmd.equalsIgnoreCase("alarm")) {
            showAlarm(messageInfo);
            if (appManager.currentActivity().onPause){
                notification();
            }
        }
    }

    /**
     * Clears the whole activity stack, then opens login with the account, password and auto-login
     * flag stored by SPUtils, defaulting to empty strings and false.
     */
    public void appRelogin(Activity activity) {
        AppManager.getAppManager().finishAllActivity();
        ActivityUtil.startLoginActivity(activity, (String) SPUtils.get(getApplicationContext(), "account", ""), (String) SPUtils.get(getApplicationContext(), "password", ""), (Boolean) SPUtils.get(getApplicationContext(), "autoLogin", false));
    }

}
