package com.example.mydatabaseutil.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 网关用户数据库; rows are parsed straight from the server's user list, whose id is the user's id.
 */
@DatabaseTable(tableName = "t_gateway_user")
public class GatewayUserTable {
	public static final String ID = "id";
	public static final String UID = "c_uid";
	public static final String TELPHONE = "c_telphone";
	public static final String TYPE = "c_type";

	/**
	 * Not generated: the id parsed from the server is the key, so createOrUpdate replaces that
	 * user's existing row.
	 */
	@DatabaseField(id = true)
	private int id;

	/** 用户id */
	@DatabaseField(columnName = UID)
	private int uid;

	@DatabaseField(columnName = TELPHONE)
	private String telphone;

	/** 0 普通用户, 1 管理员, 其它 超级管理员 */
	@DatabaseField(columnName = TYPE)
	private int type;

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getTelphone() {
		return telphone;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		// The phone number is the label in lists.
		return telphone;
	}
}
