/*
 * Maps one alert record to the t_alert table through ORMLite annotations. Other code reads or
 * changes each column only through a getter and setter pair. The column-name constants let query
 * code filter on the same strings that the field annotations use.
 */
package com.example.mydatabaseutil.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 报警列表数据库
 *
 */
@DatabaseTable(tableName = "t_alert")
public class AlertTable implements Serializable{
	/**
	 * Each column-name constant is used both by a field annotation below and by any query that
	 * filters on that column, so changing a value renames the stored column.
	 */
	public static final String ID = "id"; // 主键id
	public static final String DEVICE_ID = "c_device_id";
	public static final String ADDR_CODE = "c_addrCode";
	public static final String GWID = "c_gwid";
	public static final String EXTRA_INFO = "c_extraInfo";
	public static final String USER_ID = "c_type";
	public static final String STATUS = "c_status";
	public static final String CREATE_TIME = "c_create_time";
	public static final String CLEAR_TIME = "c_clear_time";

	/**
	 * The database assigns id on insert, and ORMLite writes the new value back into this field.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Every mapped column except id is NOT NULL. The String fields deviceId, extraInfo, userId,
	 * status and addrCode must therefore be set before the alert is saved, or the insert fails.
	 */
	@DatabaseField(columnName = DEVICE_ID, canBeNull = false)
	private String deviceId;

	@DatabaseField(columnName = GWID, canBeNull = false)
	private int gatewayId;

	@DatabaseField(columnName = EXTRA_INFO, canBeNull = false)
	private String extraInfo;

	@DatabaseField(columnName = USER_ID, canBeNull = false)
	private String userId;

	@DatabaseField(columnName = STATUS, canBeNull = false)
	private String status;

	/**
	 * createTime and clearTime are primitive longs, so a value that was never set is stored as 0
	 * rather than being rejected.
	 */
	@DatabaseField(columnName = CREATE_TIME, canBeNull = false)
	private long createTime;

	@DatabaseField(columnName = CLEAR_TIME, canBeNull = false)
	private long clearTime;

	@DatabaseField(columnName = ADDR_CODE, canBeNull = false)
	private String addrCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(int gatewayId) {
		this.gatewayId = gatewayId;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getClearTime() {
		return clearTime;
	}

	public void setClearTime(long clearTime) {
		this.clearTime = clearTime;
	}

	public String getAddrCode() {
		return addrCode;
	}

	public void setAddrCode(String addrCode) {
		this.addrCode = addrCode;
	}

	@Override
	public String toString() {
		// Returns only the extra info text, which is null if it was never set.
		return extraInfo;
	}
}
