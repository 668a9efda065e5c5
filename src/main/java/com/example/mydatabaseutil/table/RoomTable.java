/*
 * Maps a room record to the t_room_info table via ORMLite, with one getter and setter per column.
 * Every mapped column is NOT NULL. name defaults to an empty string and positionId to 1000, while
 * key and gwid start null and must be set before the room is saved. toString prefers the name and
 * falls back to the sync key.
 */
package com.example.mydatabaseutil.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 房间数据库
 *
 */
@DatabaseTable(tableName = "t_room_info")
public class RoomTable {
	public static final String ID = "id";
	public static final String KEY = "c_key"; // 同步key
	public static final String NAME = "c_name";
	public static final String GWID = "c_gwid";
	public static final String POSITION_ID = "c_position_id";
	public static final String SYNC = "c_sync";

	/**
	 * The database assigns id on insert; sync starts at 0 because it is a plain int field.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/** 同步用的key */
	@DatabaseField(columnName = KEY, canBeNull = false)
	private String key;

	/** 名称 */
	@DatabaseField(columnName = NAME, canBeNull = false)
	private String name = "";

	/** 网关id */
	@DatabaseField(columnName = GWID, canBeNull = false)
	private String gwid;

	/** 位置id */
	@DatabaseField(columnName = POSITION_ID, canBeNull = false)
	private int positionId = 1000;

	/** 是否同步 */
	@DatabaseField(columnName = SYNC, canBeNull = false)
	private int sync;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// A null name would fail the NOT NULL constraint on save. An empty name is allowed and
		// makes toString show the key instead.
		this.name = name;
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

	@Override
	public String toString() {
		// For example, name "" with key "k1" prints "k1". If the name is empty and the key is
		// null, this returns null.
		return TextUtils.isEmpty(getName()) ? getKey() : getName();
	}
}
