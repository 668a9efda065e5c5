package com.elvadex.ipcamera;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.elvadex.ipcamera.interfaces.IpcamClientInterceptor;

import org.brivonix.monitor.R;

/**
 * Receives the camera library's callbacks and hands each one to the screen registered for it and
 * to IpcamClientInterceptor. The library calls the static CallBack_ methods on its own threads;
 * each screen registers itself through the static setters. The service itself only keeps the
 * process in the foreground while cameras are connected.
 */
public class BridgeService extends Service {
    /**
     * Message type of CallBack_PPPPMsgNotify that carries a connection status (0 connecting, 2
     * online, 5 invalid id, 8 wrong password...).
     */
    public static final int MSG_TYPE_STATUS = 0;
    /**
     * Parameter types of CallBack_SetSystemParamsResult: a user (password) setting goes to the
     * UserInterface, a Wi-Fi setting to the WifiInterface.
     */
    public static final int PARAM_USER = 0x03;
    public static final int PARAM_WIFI = 0x04;

    private static final String CHANNEL_ID = "monitor_bridge";
    /**
     * startForeground needs a non-zero notification id.
     */
    private static final int NOTIFICATION_ID = 0x1c;

    /**
     * Each slot holds the last screen set and feeds it the callbacks, on the library's threads,
     * until set to null or replaced.
     */
    private static PlayInterface playInterface;
    private static WifiInterface wifiInterface;
    private static UserInterface userInterface;
    private static Firmware firmware;

    public static void setPlayInterface(PlayInterface p) {
        playInterface = p;
    }

    public static void setWifiInterface(WifiInterface w) {
        wifiInterface = w;
    }

    public static void setUserInterface(UserInterface u) {
        userInterface = u;
    }

    public static void setFirmware(Firmware f) {
        firmware = f;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService on API 26+, so it must go to the foreground at once.
        Notification.Builder builder;
        // Notification channels exist only from API 26. Creating one again with the same id keeps
        // the existing channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.monitor_bridge_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.ic_kedao_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.monitor_bridge_running));
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts the service after killing it, calling this again with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /*************************************** called by the camera library ***************************************/

    /**
     * A message from a camera; only connection statuses reach IpcamClientInterceptor.
     */
    public static void CallBack_PPPPMsgNotify(String did, int msgType, int param) {
        // Only status messages reach the interceptor, but every message type reaches the
        // registered screens.
        if (msgType == MSG_TYPE_STATUS) {
            IpcamClientInterceptor.getInstance().BSMsgNotifyData(did, msgType, param);
        }
        if (playInterface != null) {
            playInterface.callBackMessageNotify(did, msgType, param);
        }
        if (userInterface != null) {
            userInterface.callBackPPPPMsgNotifyData(did, msgType, param);
        }
        if (wifiInterface != null) {
            wifiInterface.callBackPPPPMsgNotifyData(did, msgType, param);
        }
    }

    /**
     * A JPEG picture of the camera.
     */
    public static void CallBack_Snapshot(String did, byte[] jpeg, int len) {
        // Snapshots go only to the interceptor, whichever screens are registered.
        IpcamClientInterceptor.getInstance().BSSnapshotNotify(did, jpeg, len);
    }

    /**
     * A video frame; h264Data 1 means data holds a decoded I420 frame of width x height.
     */
    public static void CallBack_VideoData(String did, byte[] data, int h264Data, int len, int width, int height) {
        // With no play screen registered, frames are dropped.
        if (playInterface != null) {
            playInterface.callBackVideoData(did, data, h264Data, len, width, height);
        }
    }

    /**
     * 8 kHz mono 16-bit PCM from the camera's microphone.
     */
    public static void CallBack_AudioData(String did, byte[] pcm, int len) {
        if (playInterface != null) {
            // The camera id is not passed on, so the play screen gets audio without knowing its
            // source.
            playInterface.callBackAudioData(pcm, len);
        }
    }

    public static void CallBack_CameraParamNotify(String did, int resolution, int brightness, int contrast,
                                                  int mode, int flip, int frequency, int param7) {
        if (playInterface != null) {
            playInterface.callBackCameraParamNotify(did, resolution, brightness, contrast, mode, flip, frequency, param7);
        }
    }

    public static void CallBack_UpdateFirmware(String did, String sysver, String appver, String oemid) {
        if (firmware != null) {
            firmware.CallBack_UpdateFirmware(did, sysver, appver, oemid);
        }
    }

    public static void CallBack_UserParams(String did, String user1, String pwd1, String user2, String pwd2,
                                           String user3, String pwd3) {
        // The interceptor gets the users first, then the registered screen.
        IpcamClientInterceptor.getInstance().callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
        if (userInterface != null) {
            userInterface.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
        }
    }

    public static void CallBack_WifiParams(String did, int enable, String ssid, int channel, int mode, int authtype,
                                           int encryp, int keyformat, int defkey, String key1, String key2, String key3,
                                           String key4, int key1Len, int key2Len, int key3Len, int key4Len, String wpaPsk) {
        if (wifiInterface != null) {
            wifiInterface.callBackWifiParams(did, enable, ssid, channel, mode, authtype, encryp, keyformat, defkey,
                    key1, key2, key3, key4, key1Len, key2Len, key3Len, key4Len, wpaPsk);
        }
    }

    /**
     * One access point seen by the camera; the last call of a scan has bEnd 1 and no access point.
     */
    public static void CallBack_WifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1,
                                               int mode, int channel, int bEnd) {
        if (wifiInterface != null) {
            wifiInterface.callBackWifiScanResult(did, ssid, mac, security, dbm0, dbm1, mode, channel, bEnd);
        }
    }

    /**
     * The outcome (1 ok, 0 failed) of a setting; it goes only to the screen that made that kind of
     * setting, so a stale Wi-Fi screen never sees a password result.
     */
    public static void CallBack_SetSystemParamsResult(String did, int paramType, int result) {
        // Other parameter types, and results with no matching screen registered, are dropped.
        if (paramType == PARAM_USER && userInterface != null) {
            userInterface.callBackSetSystemParamsResult(did, paramType, result);
        } else if (paramType == PARAM_WIFI && wifiInterface != null) {
            wifiInterface.callBackSetSystemParamsResult(did, paramType, result);
        }
    }

    /************************************************ callbacks ************************************************/

    public interface PlayInterface {
        void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int mode, int flip,
                                       int frequency, int param7);

        void callBackVideoData(String did, byte[] videoBuffer, int h264Data, int len, int width, int height);

        void callBackH264Data(byte[] h264, int type, int size);

        void callBackAudioData(byte[] pcm, int len);

        void callBackMessageNotify(String did, int msgType, int param);
    }

    public interface WifiInterface {
        void callBackWifiParams(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp,
                                int keyformat, int defkey, String key1, String key2, String key3, String key4,
                                int key1Len, int key2Len, int key3Len, int key4Len, String wpaPsk);

        void callBackWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode,
                                    int channel, int bEnd);

        void callBackSetSystemParamsResult(String did, int paramType, int result);

        void callBackPPPPMsgNotifyData(String did, int type, int param);
    }

    public interface UserInterface {
        void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3,
                                String pwd3);

        void callBackSetSystemParamsResult(String did, int paramType, int result);

        void callBackPPPPMsgNotifyData(String did, int type, int param);
    }

    public interface Firmware {
        void CallBack_UpdateFirmware(String did, String sysver, String appver, String oemid);
    }
}
