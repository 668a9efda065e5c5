/*
 * Maps a device type entry to the t_device_type table via ORMLite, with a getter and setter for
 * each column. Only the device type column is NOT NULL, so key, gwid, position and sync may be
 * saved as null or as their field defaults.
 */
package com.example.mydatabaseutil.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设备类型数据库
 *
 */
@DatabaseTable(tableName = "t_device_type")
public class DeviceTypeTable {
	public static final String ID = "id";
	public static final String KEY = "c_key"; // 同步key
	public static final String GWID = "c_gwid";
	public static final String POSITION_ID = "c_position_id";
	public static final String SYNC = "c_sync";
	public static final String DEVICE_TYPE = "c_device_type";

	/**
	 * The database generates id on insert. A new object also starts with positionId 1000 and sync
	 * -1, and those values are saved unless the setters change them first.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/** 同步用的key */
	@DatabaseField(columnName = KEY)
	private String key;

	/** 网关id */
	@DatabaseField(columnName = GWID)
	private String gwid;

	/** 位置id */
	@DatabaseField(columnName = POSITION_ID)
	private int positionId = 1000;

	/** 是否同步 */
	@DatabaseField(columnName = SYNC)
	private int sync = -1;

	/** 设备类型 */
	@DatabaseField(columnName = DEVICE_TYPE, canBeNull = false)
	private int deviceType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getGwid() {
		return gwid;
	}

	public void setGwid(String gwid) {
		this.gwid = gwid;
	}

	public int getPositionId() {
		return positionId;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	public int getSync() {
		return sync;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	public String toString() {
			// Always returns an empty string, so no field of this entry appears where the object
			// is shown as text.
			return "";
	}
}
