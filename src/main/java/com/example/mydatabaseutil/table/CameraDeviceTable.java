package com.example.mydatabaseutil.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 摄像头数据库; the whole row is also the JSON of a type-5 (camera) profile.
 */
@DatabaseTable(tableName = "t_camera_device_info")
public class CameraDeviceTable extends DeviceTable {
	public static final String UUID = "c_uuid";
	public static final String ACCOUNT = "c_account";
	public static final String PASSWORD = "c_password";

	@DatabaseField(columnName = UUID)
	private String uuid;

	/** Cameras are added and connected as "admin"; nothing else sets the account. */
	@DatabaseField(columnName = ACCOUNT)
	private String account = "admin";

	@DatabaseField(columnName = PASSWORD)
	private String password;

	/**
	 * ORMLite and the JSON parser need a no-argument constructor. account keeps its "admin"
	 * default.
	 */
	public CameraDeviceTable() {
	}

	/**
	 * A choice that stands for no camera, shown by its name; its uuid "-1" is the sector's "no
	 * camera" value.
	 */
	public CameraDeviceTable(String name) {
		setName(name);
		// code and gwid stay null here, and both columns are canBeNull = false, so this object
		// cannot be stored as a row.
		uuid = "-1";
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
