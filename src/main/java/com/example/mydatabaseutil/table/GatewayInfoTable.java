/*
 * ORMLite row of one gateway. The constructor fills the gateway fields, and setUid records which
 * user the list was loaded for. toString labels the gateway in lists.
 */
package com.example.mydatabaseutil.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 网关数据库
 */
@DatabaseTable(tableName = "t_gateway_info")
public class GatewayInfoTable {
	/**
	 * Column names for query maps and ordering.
	 */
	public static final String ID = "id";
	public static final String GWID = "c_gwid";
	public static final String NAME = "c_name";
	public static final String ROOM = "c_room";
	public static final String ROOT_USER_ID = "c_root_user_id";
	public static final String UID = "c_uid";

	/**
	 * Generated by ORMLite on insert; the constructors leave it 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = GWID)
	private String gwid;

	@DatabaseField(columnName = NAME)
	private String name;

	/** 房间列表 (RoomInfo 的 JSON) */
	@DatabaseField(columnName = ROOM)
	private String room;

	/** 网关主账号的用户id */
	@DatabaseField(columnName = ROOT_USER_ID)
	private int rootUserId;

	/** 查询网关列表的用户id */
	@DatabaseField(columnName = UID)
	private String uid;

	public GatewayInfoTable() {
	}

	/**
	 * Leaves uid unset; call setUid before storing if rows are queried by user.
	 */
	public GatewayInfoTable(String gwid, String name, String room, int rootUserId) {
		this.gwid = gwid;
		this.name = name;
		this.room = room;
		this.rootUserId = rootUserId;
	}

	public int getId() {
		return id;
	}

	public String getGwid() {
		return gwid;
	}

	public String getRoom() {
		return room;
	}

	public int getRootUserId() {
		return rootUserId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Uses the gateway id as the label when the name is empty.
	 */
	@Override
	public String toString() {
		return TextUtils.isEmpty(name) ? gwid : name;
	}
}
