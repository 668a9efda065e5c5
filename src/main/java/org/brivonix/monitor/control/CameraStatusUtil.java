/*
 * Process-wide singleton that starts connections for every camera stored under the current gateway
 * id, and records the per-device state and snapshot delivered by callbacks. getInstance builds it
 * once and registers it with IpcamClientInterceptor and AppManager. connectAllCamera clears the
 * recorded data, queries devices whose c_gwid matches AppCache's gwid, and connects each one on
 * its own thread. BSMsgNotifyData and BSSnapshotNotify fill the maps that isConnect, isReConnect
 * and getImage read. release and stopAllCamera stop every device from the last query.
 */
package org.brivonix.monitor.control;

import android.content.Context;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.base.interfaces.IRelease;
import com.elvadex.base.util.LogUtil;
import com.elvadex.ipcamera.interfaces.IpcamClientInterceptor;
import com.elvadex.ipcamera.interfaces.IpcamClientInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.db.CameraDeviceControl;

public class CameraStatusUtil implements IDataEvent, IpcamClientInterface, IRelease {

    private static CameraStatusUtil instance;
    private CameraDeviceControl cameraDeviceControl;
    /**
     * Holds the result of the last query. It is null until connectAllCamera runs, so stopAllCamera
     * does nothing before then.
     */
    private List<CameraDeviceTable> devices;
    private Map<String, Integer> states = Collections.synchronizedMap(new HashMap<String, Integer>());
    private Map<String, byte[]> bImages=Collections.synchronizedMap(new HashMap<String, byte[]>());
    /**
     * A reusable query filter. Its c_gwid entry is overwritten on each connectAllCamera call.
     */
    private Map<String, Object> properties = new HashMap<>();

    /**
     * Double-checked creation. Both interceptor registrations happen only inside the lock, so they
     * happen only once for the single instance.
     */
    public static CameraStatusUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (CameraStatusUtil.class) {
                if (instance == null) {
                    instance = new CameraStatusUtil(context);
                    IpcamClientInterceptor.getInstance().addInterceptor(instance);
                    AppManager.getAppManager().addInterceptor(instance);
                }
            }
        }
        return instance;
    }

    private CameraStatusUtil(Context context) {
        // The context is used only to obtain CameraDeviceControl, so the first caller's context is
        // the one used.
        cameraDeviceControl = CameraDeviceControl.getInstance(context);
    }

    public void connectAllCamera() {
        // Old states and snapshots are dropped before the new device list is queried, so no device
        // left over from an earlier call still reads as connected.
        states.clear();
        bImages.clear();
        properties.put("c_gwid", AppCache.getInstance().getGwid());
        devices = cameraDeviceControl.queryForFieldValues(properties);
        if (devices != null && devices.size() > 0) {
            for (CameraDeviceTable device : devices) {
                connect(device);
            }
        }
    }

    public void stopAllCamera() {
        if (devices != null && devices.size() > 0) {
            for (CameraDeviceTable device : devices) {
                MyNativeCaller.StopPPPP(device.getCode());
            }
        }
    }

    private void connect(CameraDeviceTable device) {
        // Each device gets its own thread, so the caller never blocks on the 1000 ms wait or the
        // native start call.
        new Thread() {
            @Override public void run() {
                try {
                    sleep(1000);
                    MyNativeCaller.startCameraPPPP(device.getCode(), device.getAccount(), device.getPassword());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void OnDataEvent(int operation) {

    }


    @Override public void BSMsgNotifyData(String did, int type, int param) {
        LogUtil.e(getClass().getName(), "BSMsgNotifyData:did:" + did + "---------param:" + param);
        // Stores the latest param per device; isConnect and isReConnect read these values.
        // Callbacks arrive on native threads, so the map is synchronized.
        states.put(did, param);
    }

    @Override public void BSSnapshotNotify(String did, byte[] bImage, int length) {
        // Only the latest snapshot per device id is kept. The array is stored as passed, and
        // length is not applied to it.
        bImages.put(did,bImage);
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {

    }

    @Override
    public void CameraStatus(String did, int status) {
        LogUtil.e(getClass().getName(), "CameraStatus:did:" + did + "---------status:" + status);
    }

    public boolean isConnect(String did) {
        // Status 2 is treated as connected. The state is read once, so a clear in between
        // cannot leave a null to unbox.
        Integer state = states.get(did);
        return state != null && state == 2;
    }

    /**
     * States 0, 1 and 11 count as needing a reconnect. A device with no recorded state returns
     * false here and in isConnect.
     */
    public boolean isReConnect(String did) {
        Integer state = states.get(did);
        return state != null && (state == 0  || state == 1 || state == 11);
    }

    /**
     * The key is the device id passed to BSSnapshotNotify.
     */
    public byte[] getImage(String did) {
        if (bImages.get(did)!=null){
            return bImages.get(did);
        }
        return null;
    }

    /**
     * Release means stopping every device from the last query. The maps are left as they are.
     */
    @Override public void release() {
        stopAllCamera();
    }
}
