/*
 * ORMLite row of one profile: gateway, key, type, JSON body, server id, creator and the create and
 * access times. Subclasses inherit these fields and only change the table name. toString returns
 * the key, so lists of profiles show their names.
 */
package com.example.mydatabaseutil.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 配置数据库: one server profile record (ProfileInfo). The scene, scene panel and power tables
 * keep the same columns in tables of their own.
 */
@DatabaseTable(tableName = "t_profile")
public class ProfileTable implements Serializable {
	/**
	 * Column names for query maps and ordering; the subclass tables use the same names.
	 */
	public static final String ID = "id";
	public static final String GWID = "c_gwid";
	public static final String KEY = "c_key";
	public static final String TYPE = "c_type";
	public static final String PROFILE = "c_profile";
	public static final String PROFILE_ID = "c_profile_id";
	public static final String CREATOR = "c_creator";
	public static final String CREATE_TIME = "c_create_time";
	public static final String ACCESS_TIME = "c_access_time";

	/**
	 * Assigned by ORMLite on insert, so a new object reads 0 until it is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Stored in c_gwid as an int, unlike the string gateway id in DeviceTable.
	 */
	@DatabaseField(columnName = GWID)
	private int gatewayId;

	/** 配置名称 (场景名, 账号, ...) */
	@DatabaseField(columnName = KEY)
	private String profileKey;

	/**
	 * Type, creator and the two times have setters but no getters here.
	 */
	@DatabaseField(columnName = TYPE)
	private int type;

	/** 配置内容 (JSON) */
	@DatabaseField(columnName = PROFILE)
	private String profile;

	/** 服务器上的配置id */
	@DatabaseField(columnName = PROFILE_ID)
	private int profileId;

	@DatabaseField(columnName = CREATOR)
	private int creator;

	@DatabaseField(columnName = CREATE_TIME)
	private long createTime;

	@DatabaseField(columnName = ACCESS_TIME)
	private long accessTime;

	public int getId() {
		return id;
	}

	public int getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(int gatewayId) {
		this.gatewayId = gatewayId;
	}

	public String getProfileKey() {
		return profileKey;
	}

	public void setProfileKey(String profileKey) {
		this.profileKey = profileKey;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public void setCreator(int creator) {
		this.creator = creator;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setAccessTime(long accessTime) {
		this.accessTime = accessTime;
	}

	@Override
	public String toString() {
		// Null when no key has been set.
		return profileKey;
	}
}
