/*
 * Provides a process-wide, read-only lookup layer over the app's local tables. Each method builds
 * a map from column name to value and hands it to one of the table control singletons. It returns
 * either the whole list of matches or only the first one. The controls are all fetched once, in
 * the constructor that the first getInstance call runs, and every later call shares them. Most
 * lookups are scoped by gateway id (c_gwid) plus room, code or type, while roomIsEmpty combines
 * three such queries into one answer.
 */
package com.elvadex.lifecube.db.cache;

import android.content.Context;

import com.example.mydatabaseutil.table.AlertTable;
import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.GatewayInfoTable;
import com.example.mydatabaseutil.table.GatewayUserTable;
import com.example.mydatabaseutil.table.PowerTable;
import com.example.mydatabaseutil.table.RemoteTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.example.mydatabaseutil.table.ScenePanelTable;
import com.example.mydatabaseutil.table.SceneTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.example.mydatabaseutil.table.TimingTable;
import com.elvadex.lifecube.db.control.AlertControl;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.db.control.GatewayInfoControl;
import com.elvadex.lifecube.db.control.GatewayUserControl;
import com.elvadex.lifecube.db.control.RemoteControl;
import com.elvadex.lifecube.db.control.SceneControl;
import com.elvadex.lifecube.db.control.ScenePanelControl;
import com.elvadex.lifecube.db.control.SectorDeviceControl;
import com.elvadex.lifecube.db.control.TimingControl;
import com.elvadex.lifecube.entity.RoomInfo;
import com.elvadex.lifecube.pressenter.GatewayPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.db.CameraDeviceControl;
import org.brivonix.monitor.db.PowerControl;
import org.brivonix.monitor.db.RoomControl;

public class DataCache {

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static DataCache instance;
    private GatewayInfoControl gwInfoControl;
    private RoomControl roomControl;
    private CameraDeviceControl cameraControl;
    private SceneControl sceneControl;
    private ScenePanelControl scenePanelControl;
    private TimingControl timingControl;
    private AlertControl alertControl;
    private GatewayUserControl gwUserControl;
    private DeviceControl deviceControl;
    private PowerControl powerControl;
    private SectorDeviceControl sectorControl;
    private RemoteControl remoteControl;

    private GatewayPresenter gatewayPresenter;

    /**
     * Synchronized, so concurrent first calls build only one DataCache; the Context from that
     * first call builds every control, and the argument is ignored on all later calls.
     */
    public static synchronized DataCache getInstance(Context mContext) {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache(mContext);
                }
            }
        }
        return instance;
    }

    private Map<String, Object> properties = new HashMap<>();

    /**
     * Private so construction goes through getInstance; each control comes from its own
     * getInstance with the same Context, so these controls are shared with any other code that
     * fetches them.
     */
    private DataCache(Context mContext) {

        gatewayPresenter = new GatewayPresenter(mContext);
        gwInfoControl = GatewayInfoControl.getInstance(mContext);

        roomControl = RoomControl.getInstance(mContext);

        scenePanelControl = ScenePanelControl.getInstance(mContext);
        cameraControl = CameraDeviceControl.getInstance(mContext);

        sceneControl = SceneControl.getInstance(mContext);

        timingControl = TimingControl.getInstance(mContext);

        alertControl = AlertControl.getInstance(mContext);

        gwUserControl = GatewayUserControl.getInstance(mContext);

        deviceControl = DeviceControl.getInstance(mContext);

        powerControl = PowerControl.getInstance(mContext);

        sectorControl = SectorDeviceControl.getInstance(mContext);

        remoteControl = RemoteControl.getInstance(mContext);
    }

    /**
     * 获取房间名称
     *
     * @param roomId
     * @return String
     */
    public String getRoomName(String roomId) {
        // Returns the found room's toString() rather than a named field, and an empty string
        // instead of null when no room has this key, so callers can display the result directly.
        RoomTable room = getRoomByKey(roomId);
        if (room != null)
            return room.toString();
        return "";
    }

    /**
     * 获得roomId相应的房间
     *
     * @param roomId
     * @return RoomTable
     */
    public RoomTable getRoomTable(String roomId) {
        RoomTable room = getRoomByKey(roomId);
        // An unknown key gives a new RoomTable carrying only that key instead of null; it is not
        // saved here, so a lookup for "r9" that finds nothing yields an unsaved object whose other
        // fields keep their defaults.
        if (room == null) {
            room = new RoomTable();
            room.setKey(roomId);
        }
        return room;
    }

    /**
     * Matches on the c_uuid column alone, with no gateway id, and returns only the first match.
     */
    public CameraDeviceTable getCameraInfo(String uuid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_uuid", uuid);
        return cameraControl.queryForFieldValuesAndFirst(params);
    }

    /**
     * Looks up one gateway's info row by c_gwid; if several rows share that id, only the first
     * returned is used.
     */
    public GatewayInfoTable getGatewayInfo(String gwid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        return gwInfoControl.queryForFieldValuesAndFirst(params);
    }

    //根据房间key获得房间
    public RoomTable getRoomByKey(String key) {
        // The key is matched on c_key only, with no gateway id, so if two gateways hold the same
        // room key, whichever row the control returns first wins.
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_key", key);
        return roomControl.queryForFieldValuesAndFirst(params);
    }

    public List<RoomTable> getRoomsByGwid(String gwid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        return roomControl.queryForFieldValues(params);
    }

    public List<RoomInfo> getRoomInfo(String gwid) {
        List<RoomInfo> rooms = new ArrayList<RoomInfo>();
        List<RoomTable> roomTables = getRoomsByGwid(gwid);
        // A null query result becomes an empty list, so this method never returns null; otherwise
        // each row is reduced to a RoomInfo of name and key, keeping the query's order.
        if (roomTables == null) {
            return rooms;
        }
        for (RoomTable table : roomTables) {
            rooms.add(new RoomInfo(table.getName(), table.getKey()));
        }
        return rooms;
    }

    public List<TimingTable> getTimingInfosByCode(String deviceCode) {
        HashMap<String, Object> params = new HashMap<>();
        // The device code is matched against the timing table's c_key column, so every timing row
        // stored under that code is returned regardless of gateway.
        params.put("c_key", deviceCode);
        return timingControl.queryForFieldValues(params);
    }

    public List<SceneTable> getProfileTablesByGwid(String gwid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        return sceneControl.queryForFieldValues(params);
    }

    public List<ScenePanelTable> getScenePanelTablesByGwid(String gwid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        return scenePanelControl.queryForFieldValues(params);
    }

    /**
     * Narrows the scene query to one gateway and one c_profile_id, returning only the first
     * matching row.
     */
    public SceneTable getProfileTablesByGwidAndId(String gwid, String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_profile_id", id);
        return sceneControl.queryForFieldValuesAndFirst(params);
    }

    /**
     * Returns the gateway's alert rows unsorted; AlertControl has ordered and paged variants.
     */
    public List<AlertTable> getAlertTablesByGwid(String gwid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        return alertControl.queryForFieldValues(params);
    }

    public List<GatewayUserTable> getAllGatewayUserTable() {
        return gwUserControl.queryForAll();
    }

    //房间下没有设备、摄像头和防区设备时返回true，否则返回false
    public boolean roomIsEmpty(String gwid, String room) {
        // One map holding gateway and room is reused for all three queries, so each table must
        // store them under the same c_gwid and c_room columns.
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_room", room);
        List<DeviceTable> tables = deviceControl.queryForFieldValues(params);
        // Checks run in the order device, camera, sector and stop at the first table with rows; a
        // null list counts as empty. A room with one camera and no devices fails the camera check
        // and returns false without querying sectors.
        if (tables != null && tables.size() > 0) {
            return false;
        }
        List<CameraDeviceTable> cameraTables = cameraControl.queryForFieldValues(params);
        if (cameraTables != null && cameraTables.size() > 0) {
            return false;
        }
        List<SectorDeviceTable> sectorDeviceTables = sectorControl.queryForFieldValues(params);
        if (sectorDeviceTables != null && sectorDeviceTables.size() > 0) {
            return false;
        }
        // Reached only when all three queries gave null or empty lists.
        return true;
    }


    /**
     * The did argument is matched against the sector table's c_code column within the gateway.
     */
    public SectorDeviceTable getSectorDeviceByDidAndGwid(String gwid, String did) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_code", did);
        return sectorControl.queryForFieldValuesAndFirst(params);
    }

    public List<DeviceTable> getDeviceByRoomIdAndGwid(String gwid, String roomId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_room", roomId);
        return deviceControl.queryForFieldValues(params);
    }

    /**
     * The int type is boxed to an Integer in the map; this form returns only the first device of
     * that type in the room, while the method below returns them all.
     */
    public DeviceTable getDeviceByRoomIdAndGwidAndType(String gwid, String roomId, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_room", roomId);
        params.put("c_type", type);
        return deviceControl.queryForFieldValuesAndFirst(params);
    }

    public List<DeviceTable> getDevicesByRoomIdAndGwidAndType(String gwid, String roomId, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_room", roomId);
        params.put("c_type", type);
        return deviceControl.queryForFieldValues(params);
    }

    public List<DeviceTable> getDevicesByGwidAndType(String gwid, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_type", type);
        return deviceControl.queryForFieldValues(params);
    }


    /**
     * Adding the type means a code stored under a different type in the same gateway is not
     * returned.
     */
    public DeviceTable getDeviceByCodeAndGwidAndType(String deviceCode, String gwid, int deviceType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_code", deviceCode);
        params.put("c_type", deviceType);
        return deviceControl.queryForFieldValuesAndFirst(params);
    }

    /**
     * Matches the code within the gateway whatever its type, returning the first row when several
     * types share that code.
     */
    public DeviceTable getDeviceByCodeAndGwid(String deviceCode, String gwid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_code", deviceCode);
        return deviceControl.queryForFieldValuesAndFirst(params);
    }


    public SectorDeviceTable getSectorByCodeAndGwidAndType(String sectorDeviceCode, String gwid, int sectorType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_code", sectorDeviceCode);
        params.put("c_type", sectorType);
        return sectorControl.queryForFieldValuesAndFirst(params);
    }


    public List<CameraDeviceTable> getCameraByRoomIdAndGwid(String gwid, String roomId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_room", roomId);
        return cameraControl.queryForFieldValues(params);
    }

    public List<CameraDeviceTable> getCameraByGwid(String gwid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        return cameraControl.queryForFieldValues(params);
    }

    /**
     * The cameraId is matched against c_code, not against c_uuid as getCameraInfo does.
     */
    public CameraDeviceTable getCameraByDid(String gwid, String cameraId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_code", cameraId);
        return cameraControl.queryForFieldValuesAndFirst(params);
    }


    public List<SectorDeviceTable> getSectorByRoomIdAndGwid(String gwid, String roomId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_room", roomId);
        return sectorControl.queryForFieldValues(params);
    }

    public List<SectorDeviceTable> getSectorByGwid(String gwid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        return sectorControl.queryForFieldValues(params);
    }


    /**
     * The key argument is matched against the power table's c_key column within the gateway; only
     * the first match is returned.
     */
    public PowerTable getPowerByAccountAndGwid(String gwid, String key) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_key", key);
        return powerControl.queryForFieldValuesAndFirst(params);
    }

    public List<RemoteTable> getRemoteTablesByGwidAndType(String gwid, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_type", type);
        return remoteControl.queryForFieldValues(params);
    }

    /**
     * Adds a c_room filter to the gateway and type match of getRemoteTablesByGwidAndType.
     */
    public List<RemoteTable> getRemoteTablesByGwidAndTypeAndRoom(String gwid, int type, String roomId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("c_gwid", gwid);
        params.put("c_type", type);
        params.put("c_room", roomId);
        return remoteControl.queryForFieldValues(params);
    }
}
