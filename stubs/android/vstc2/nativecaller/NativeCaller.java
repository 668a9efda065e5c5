/*
 * Stand-in for the IP camera's native library (vstc2.nativecaller.NativeCaller) and for the cameras
 * it talks to, which no registry serves here. It simulates the cameras listed in a data file (system
 * property lifecube.cameras; default stubs/android/vstc2/nativecaller/cameras.json under the project
 * root) and answers, as the library does, through BridgeService's static CallBack_ methods on a
 * thread of its own. Settings are kept in memory for the life of the process.
 */
package vstc2.nativecaller;

import android.graphics.Bitmap;

import com.elvadex.ipcamera.BridgeService;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NativeCaller {
    /** Live stream frame size, and the smaller snapshot size. */
    private static final int WIDTH = 640, HEIGHT = 360;
    private static final int SNAP_WIDTH = 320, SNAP_HEIGHT = 180;
    /** Parameter type of a camera control result; user and Wi-Fi use BridgeService's types. */
    private static final int PARAM_CAMERA = 0x02;
    private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)+");

    /** One thread, so each camera's callbacks arrive in the order they were sent. */
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "camera-library");
        t.setDaemon(true);
        return t;
    });
    /** Cameras of the data file by upper-case UID; loaded on first use. */
    private static Map<String, Camera> cameras;
    /** Open sessions by upper-case device id. */
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();

    static class Data {
        List<Camera> cameras = new ArrayList<>();
    }

    static class Camera {
        String uid;
        String password;
        String firmware;
        String wifi;
        String wifiKey;
        List<Network> networks = new ArrayList<>();
        volatile int brightness = 128;
        volatile int contrast = 128;
        volatile int pan;
        volatile int tilt;

        Network network(String ssid) {
            for (Network n : networks) {
                if (n.ssid.equals(ssid)) {
                    return n;
                }
            }
            return null;
        }
    }

    static class Network {
        String ssid;
        String mac;
        int security;
        int signal;
        int channel;
    }

    static class Session {
        final String did;
        final String user;
        final String pwd;
        /** The camera of the data file, null for an unknown UID. */
        final Camera camera;
        volatile int status = -1;
        volatile ScheduledFuture<?> video;
        volatile ScheduledFuture<?> audio;
        volatile boolean talking;
        int frame;
        long sample;

        Session(String did, String user, String pwd) {
            this.did = did;
            this.user = user;
            this.pwd = pwd;
            this.camera = camera(did);
        }
    }

    public static void PPPPInitialOther(String initStr) {
    }

    public static void SetAPPDataPath(String path) {
    }

    public static void Init() {
    }

    /**
     * Opens a session: status 0 at once, then 2 (and a snapshot), 5 for an unknown UID or 8 for a
     * wrong password.
     */
    public static int StartPPPPExt(String did, String user, String pwd, int p2p, String server, String initStr, int flag) {
        Session s = new Session(did, user, pwd);
        Session old = sessions.put(key(did), s);
        if (old != null) {
            stopStreams(old);
        }
        worker.execute(() -> status(s, 0));
        worker.schedule(() -> login(s), 300, TimeUnit.MILLISECONDS);
        return 0;
    }

    public static int StopPPPP(String did) {
        Session s = sessions.remove(key(did));
        if (s != null) {
            stopStreams(s);
        }
        return 0;
    }

    public static int StartPPPPLivestream(String did, int channel, int streamType) {
        Session s = online(did);
        if (s == null) {
            return -1;
        }
        if (s.video == null) {
            Camera c = s.camera;
            s.video = worker.scheduleAtFixedRate(() -> {
                byte[] frame = picture(c, s.frame++, WIDTH, HEIGHT);
                BridgeService.CallBack_VideoData(s.did, frame, 1, frame.length, WIDTH, HEIGHT);
            }, 0, 100, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    public static int StopPPPPLivestream(String did) {
        Session s = sessions.get(key(did));
        if (s != null && s.video != null) {
            s.video.cancel(false);
            s.video = null;
        }
        return 0;
    }

    /**
     * Answers 2 camera params, 3 user params, 4 Wi-Fi params, 13 firmware version, 0x14 one row per
     * access point and then an empty row with bEnd 1. Other types have no answer.
     */
    public static int PPPPGetSystemParams(String did, int type) {
        Session s = online(did);
        if (s == null) {
            return -1;
        }
        Camera c = s.camera;
        worker.execute(() -> {
            switch (type) {
                case 2:
                    BridgeService.CallBack_CameraParamNotify(s.did, 0, c.brightness, c.contrast, 0, 0, 0, 0);
                    break;
                case 3:
                    BridgeService.CallBack_UserParams(s.did, "", "", "", "", s.user, c.password);
                    break;
                case 0x04:
                    Network cur = c.network(c.wifi);
                    int security = cur == null ? 0 : cur.security;
                    BridgeService.CallBack_WifiParams(s.did, 1, c.wifi, cur == null ? 0 : cur.channel, 0, security, 0, 0, 0,
                            security == 1 ? c.wifiKey : "", "", "", "", 0, 0, 0, 0, security > 1 ? c.wifiKey : "");
                    break;
                case 13:
                    BridgeService.CallBack_UpdateFirmware(s.did, c.firmware, "", "");
                    break;
                case 0x14:
                    for (Network n : c.networks) {
                        BridgeService.CallBack_WifiScanResult(s.did, n.ssid, n.mac, n.security, n.signal, 0, 0, n.channel, 0);
                    }
                    BridgeService.CallBack_WifiScanResult(s.did, "", "", 0, 0, 0, 0, 0, 1);
                    break;
                default:
                    break;
            }
        });
        return 0;
    }

    /**
     * 1 brightness, 2 contrast (0-255); the values come back with the camera params.
     */
    public static int PPPPCameraControl(String did, int ctrl, int value) {
        Session s = online(did);
        if (s == null) {
            return -1;
        }
        Camera c = s.camera;
        if (ctrl == 1) {
            c.brightness = value;
        } else if (ctrl == 2) {
            c.contrast = value;
        }
        worker.execute(() -> BridgeService.CallBack_SetSystemParamsResult(s.did, PARAM_CAMERA, 1));
        return 0;
    }

    /**
     * The start commands up 0, down 2, left 4, right 6 turn the camera a step; the odd stop commands
     * have nothing left to stop.
     */
    public static int PPPPPTZControl(String did, int cmd) {
        Session s = online(did);
        if (s == null) {
            return -1;
        }
        Camera c = s.camera;
        if (cmd == 0) {
            c.tilt -= 40;
        } else if (cmd == 2) {
            c.tilt += 40;
        } else if (cmd == 4) {
            c.pan -= 40;
        } else if (cmd == 6) {
            c.pan += 40;
        }
        return 0;
    }

    /**
     * Sends a 440 Hz tone as 8 kHz mono 16-bit PCM, 40 ms a packet, until PPPPStopAudio.
     */
    public static int PPPPStartAudio(String did) {
        Session s = online(did);
        if (s == null) {
            return -1;
        }
        if (s.audio == null) {
            s.audio = worker.scheduleAtFixedRate(() -> {
                byte[] pcm = new byte[640];
                for (int i = 0; i < pcm.length; i += 2, s.sample++) {
                    short v = (short) (4000 * Math.sin(2 * Math.PI * 440 * s.sample / 8000.0));
                    pcm[i] = (byte) v;
                    pcm[i + 1] = (byte) (v >> 8);
                }
                BridgeService.CallBack_AudioData(s.did, pcm, pcm.length);
            }, 0, 40, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    public static int PPPPStopAudio(String did) {
        Session s = sessions.get(key(did));
        if (s != null && s.audio != null) {
            s.audio.cancel(false);
            s.audio = null;
        }
        return 0;
    }

    public static int PPPPStartTalk(String did) {
        Session s = online(did);
        if (s == null) {
            return -1;
        }
        s.talking = true;
        return 0;
    }

    public static int PPPPStopTalk(String did) {
        Session s = sessions.get(key(did));
        if (s != null) {
            s.talking = false;
        }
        return 0;
    }

    /**
     * The camera's speaker takes the PCM while a talk is open.
     */
    public static int PPPPTalkAudioData(String did, byte[] pcm, int len) {
        Session s = online(did);
        return s != null && s.talking ? 0 : -1;
    }

    /**
     * Disconnects (status 4), and after two seconds logs in again with the session's password.
     */
    public static int PPPPRebootDevice(String did) {
        Session s = online(did);
        if (s == null) {
            return -1;
        }
        reboot(s);
        return 0;
    }

    /**
     * Only slot 3 (the admin) counts: its password is what the next login checks.
     */
    public static int PPPPUserSetting(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        Session s = online(did);
        if (s == null) {
            return -1;
        }
        s.camera.password = pwd3;
        worker.execute(() -> BridgeService.CallBack_SetSystemParamsResult(s.did, BridgeService.PARAM_USER, 1));
        return 0;
    }

    /**
     * Joins one of the networks the camera sees (result 1; 0 for a network it doesn't see). The key
     * is key1 for WEP, wpa_psk otherwise.
     */
    public static int PPPPWifiSetting(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp,
                                      int keyformat, int defkey, String key1, String key2, String key3, String key4,
                                      int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {
        Session s = online(did);
        if (s == null) {
            return -1;
        }
        Camera c = s.camera;
        int result = c.network(ssid) != null ? 1 : 0;
        if (result == 1) {
            c.wifi = ssid;
            c.wifiKey = authtype == 1 ? key1 : wpa_psk;
        }
        worker.execute(() -> BridgeService.CallBack_SetSystemParamsResult(s.did, BridgeService.PARAM_WIFI, result));
        return 0;
    }

    public static int PPPPNetworkSetting(String did, String ip, String mask, String gateway, String dns1, String dns2,
                                         int port, int dhcp, int netType) {
        return online(did) == null ? -1 : 0;
    }

    /**
     * Takes the version from the file name (for example 48.1.1.11.bin), then restarts the camera.
     */
    public static int UpgradeFirmware(String did, String server, String file, int type) {
        Session s = online(did);
        Matcher m = VERSION.matcher(file == null ? "" : file.substring(file.lastIndexOf('/') + 1));
        if (s == null || !m.find()) {
            return -1;
        }
        s.camera.firmware = m.group();
        reboot(s);
        return 0;
    }

    /**
     * I420 (Y plane, then U and V at half size) to little-endian RGB565, 2 bytes a pixel.
     */
    public static int YUV4202RGB565(byte[] in, byte[] out, int w, int h) {
        if (in == null || out == null || in.length < w * h * 3 / 2 || out.length < w * h * 2) {
            return -1;
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = argb(in, w, h, x, y);
                int p = ((argb >> 8) & 0xF800) | ((argb >> 5) & 0x07E0) | ((argb >> 3) & 0x001F);
                int i = (y * w + x) * 2;
                out[i] = (byte) p;
                out[i + 1] = (byte) (p >> 8);
            }
        }
        return 0;
    }

    private static int argb(byte[] f, int w, int h, int x, int y) {
        int c = (f[y * w + x] & 0xFF) - 16;
        int u = (f[w * h + (y / 2) * (w / 2) + x / 2] & 0xFF) - 128;
        int v = (f[w * h + (w / 2) * (h / 2) + (y / 2) * (w / 2) + x / 2] & 0xFF) - 128;
        int r = clamp((298 * c + 409 * v + 128) >> 8);
        int g = clamp((298 * c - 100 * u - 208 * v + 128) >> 8);
        int b = clamp((298 * c + 516 * u + 128) >> 8);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * An I420 picture: a checkerboard that drifts with t and follows pan and tilt, over a colour
     * gradient.
     */
    private static byte[] picture(Camera c, int t, int w, int h) {
        byte[] f = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                f[y * w + x] = (byte) ((((x + c.pan + t * 4) / 40 + (y + c.tilt) / 40) & 1) == 0 ? 200 : 60);
            }
        }
        int cw = w / 2, ch = h / 2;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                f[w * h + y * cw + x] = (byte) (x * 255 / cw);
                f[w * h + cw * ch + y * cw + x] = (byte) (y * 255 / ch);
            }
        }
        return f;
    }

    private static byte[] snapshot(Camera c) {
        byte[] f = picture(c, 0, SNAP_WIDTH, SNAP_HEIGHT);
        int[] colors = new int[SNAP_WIDTH * SNAP_HEIGHT];
        for (int y = 0; y < SNAP_HEIGHT; y++) {
            for (int x = 0; x < SNAP_WIDTH; x++) {
                colors[y * SNAP_WIDTH + x] = argb(f, SNAP_WIDTH, SNAP_HEIGHT, x, y);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(colors, SNAP_WIDTH, SNAP_HEIGHT, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        return jpeg.toByteArray();
    }

    private static void login(Session s) {
        if (sessions.get(key(s.did)) != s) {
            return;
        }
        Camera c = s.camera;
        if (c == null) {
            status(s, 5);
        } else if (!c.password.equals(s.pwd)) {
            status(s, 8);
        } else {
            status(s, 2);
            byte[] jpeg = snapshot(c);
            BridgeService.CallBack_Snapshot(s.did, jpeg, jpeg.length);
        }
    }

    private static void reboot(Session s) {
        stopStreams(s);
        s.talking = false;
        worker.execute(() -> status(s, 4));
        worker.schedule(() -> status(s, 0), 2, TimeUnit.SECONDS);
        worker.schedule(() -> login(s), 2300, TimeUnit.MILLISECONDS);
    }

    /**
     * Reports a connection status, unless the session was stopped or replaced meanwhile.
     */
    private static void status(Session s, int status) {
        if (sessions.get(key(s.did)) != s) {
            return;
        }
        s.status = status;
        BridgeService.CallBack_PPPPMsgNotify(s.did, BridgeService.MSG_TYPE_STATUS, status);
    }

    private static void stopStreams(Session s) {
        if (s.video != null) {
            s.video.cancel(false);
            s.video = null;
        }
        if (s.audio != null) {
            s.audio.cancel(false);
            s.audio = null;
        }
    }

    private static Session online(String did) {
        Session s = sessions.get(key(did));
        return s != null && s.status == 2 ? s : null;
    }

    private static String key(String did) {
        return did.toUpperCase(Locale.ROOT);
    }

    private static synchronized Camera camera(String did) {
        if (cameras == null) {
            String path = System.getProperty("lifecube.cameras", "stubs/android/vstc2/nativecaller/cameras.json");
            try (Reader r = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
                Map<String, Camera> map = new HashMap<>();
                for (Camera c : new Gson().fromJson(r, Data.class).cameras) {
                    map.put(key(c.uid), c);
                }
                cameras = map;
            } catch (IOException e) {
                throw new IllegalStateException("camera data file " + path, e);
            }
        }
        return cameras.get(key(did));
    }
}
