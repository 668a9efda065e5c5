/*
 * Maps a sensing device to the t_sector_device_info table by adding sector type, camera id and
 * linkage columns to the fields it inherits from DeviceTable. The copy constructor builds one from
 * an existing DeviceTable, so a plain device can be stored with these extra attributes, which
 * start at their defaults.
 */
package com.example.mydatabaseutil.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 感知设备数据库
 *
 */
@DatabaseTable(tableName = "t_sector_device_info")
public class SectorDeviceTable extends DeviceTable implements Serializable {

	/** 感知设备其它属性 */
	public static final String SECTOR_TYPE = "c_sector_type";
	public static final String CAMERA_ID = "c_camera_id";
	public static final String LINKAGE = "c_linkage";

	/**
	 * All three added columns are NOT NULL, so they carry non-null defaults: sector type 0, camera
	 * id "-1" and an empty linkage.
	 */
	@DatabaseField(columnName = SECTOR_TYPE, canBeNull = false)
	private int sectorType = 0;

	@DatabaseField(columnName = CAMERA_ID, canBeNull = false)
	private String cameraId = "-1";

	@DatabaseField(columnName = LINKAGE, canBeNull = false)
	private String linkage = "";

	/** 空构造方法 */
	public SectorDeviceTable() {
	}

	/** 基本复制用构造方法 */
	public SectorDeviceTable(DeviceTable deviceTable) {
		// Only dType, room, name, code, gwid and state are copied. Every other inherited value
		// keeps its default, and so do the three sector fields.
		setdType(deviceTable.getdType());
		setRoom(deviceTable.getRoom());
		setName(deviceTable.getName());
		setCode(deviceTable.getCode());
		setGwid(deviceTable.getGwid());
		setState(deviceTable.getState());
	}

	public int getSectorType() {
		return sectorType;
	}

	public void setSectorType(int sectorType) {
		this.sectorType = sectorType;
	}

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getLinkage() {
		return linkage;
	}

	public void setLinkage(String linkage) {
		this.linkage = linkage;
	}

	@Override
	public String toString() {
		// Falls back to the code when the name is null or empty; for example, name "" and code
		// "12" gives "12".
		return TextUtils.isEmpty(getName()) ? getCode() : getName();
	}

}
