/*
 * Maps an infrared remote record to the t_remote table via ORMLite, with a getter and setter for
 * each column. Most columns have a name constant, but createTime, profileId and brandId use inline
 * column names. Instances can be serialized whole, and toString gives a display name that is never
 * null.
 */
package com.example.mydatabaseutil.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 红外数据库
 *
 */
@DatabaseTable(tableName = "t_remote")
public class RemoteTable implements Serializable {
	public static final String ID = "id";
	public static final String DID = "c_did";
	public static final String GWID = "c_gwid";
	public static final String NAME = "c_name";
	public static final String ROOM = "c_room";
	public static final String STATE = "c_state";
	public static final String CODE = "c_code";
	public static final String TYPE = "c_type";

	/**
	 * The database generates id on insert, and ORMLite writes the value back into this field.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = CODE, canBeNull = false)
	private int code;

	@DatabaseField(columnName = TYPE, canBeNull = false)
	private int remoteType;

	/**
	 * gwid and room are NOT NULL, so gwid must be set before saving. room starts as "-1" and is
	 * saved with that value if it is never assigned.
	 */
	@DatabaseField(columnName = GWID, canBeNull = false)
	private String gwid;

	/**
	 * name may be null in the table; toString turns a null or empty name into an empty string.
	 */
	@DatabaseField(columnName = NAME)
	private String name;

	@DatabaseField(columnName = ROOM, canBeNull = false)
	private String room = "-1";

	@DatabaseField(columnName = STATE)
	private int state;

	/**
	 * These three columns have no constants, so queries must repeat the literal names
	 * c_createTime, c_pid and c_brandId to match them.
	 */
	@DatabaseField(columnName = "c_createTime")
	private long createTime;

	@DatabaseField(columnName = "c_pid")
	private int profileId;

	@DatabaseField(columnName = "c_brandId")
	private int brandId;

	@DatabaseField(columnName = DID)
	private int deviceId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRemoteType() {
		return remoteType;
	}

	public void setRemoteType(int remoteType) {
		this.remoteType = remoteType;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		// A null room would break the NOT NULL rule on its column when the record is saved.
		this.room = room;
	}

	public String getGwid() {
		return gwid;
	}

	public void setGwid(String gwid) {
		this.gwid = gwid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		// TextUtils.isEmpty covers both null and "", so a remote whose name is null prints as "".
		return TextUtils.isEmpty(getName()) ? "" : getName();
	}
}
