/*
 * ORMLite row of one device. Each public constant holds a column name, so queries can name columns
 * without string literals. toString gives the label shown wherever a device appears as text.
 */
package com.example.mydatabaseutil.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 设备数据库
 * The field names are also the JSON keys of the sector and camera profiles of the subclasses.
 */
@DatabaseTable(tableName = "t_device_info")
public class DeviceTable implements Serializable {
	/**
	 * The column names that query maps and orderBy arguments use.
	 */
	public static final String ID = "id";
	public static final String DID = "c_did";
	public static final String CODE = "c_code";
	public static final String GWID = "c_gwid";
	public static final String NAME = "c_name";
	public static final String ROOM = "c_room";
	public static final String STATE = "c_state";
	public static final String TYPE = "c_type";
	public static final String SYNC = "c_sync";

	/**
	 * ORMLite assigns the id on insert, and it reads 0 before that.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/** 服务器上的设备id */
	@DatabaseField(columnName = DID)
	private int did;

	/**
	 * Insert fails unless the code is set.
	 */
	@DatabaseField(columnName = CODE, canBeNull = false)
	private String code;

	/**
	 * Insert also fails without a gateway id.
	 */
	@DatabaseField(columnName = GWID, canBeNull = false)
	private String gwid;

	@DatabaseField(columnName = NAME)
	private String name;

	/** 房间key, "-1" 为未分配 */
	@DatabaseField(columnName = ROOM, canBeNull = false)
	private String room = "-1";

	@DatabaseField(columnName = STATE)
	private int state;

	/**
	 * Stored in c_type and read through getdType/setdType.
	 */
	@DatabaseField(columnName = TYPE, canBeNull = false)
	private int dType;

	@DatabaseField(columnName = SYNC)
	private int sync;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getGwid() {
		return gwid;
	}

	public void setGwid(String gwid) {
		this.gwid = gwid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getdType() {
		return dType;
	}

	public void setdType(int dType) {
		this.dType = dType;
	}

	public int getSync() {
		return sync;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	@Override
	public String toString() {
		// Uses the code when the name is null or empty. For example, name "" and code "A1" give
		// "A1".
		return TextUtils.isEmpty(getName()) ? getCode() : getName();
	}
}
