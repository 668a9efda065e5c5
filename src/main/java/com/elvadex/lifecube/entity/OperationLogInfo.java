/*
 * Read-only record of one operation-log row: which device, of what type, when, and by which phone
 * number.
 */
package com.elvadex.lifecube.entity;

/**
 * One row of the server's operation log.
 */
public class OperationLogInfo {
	private String deviceCode;
	private int deviceType;
	private long recordTime;
	private String telphone;

	public String getDeviceCode() {
		return deviceCode;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public String getTelphone() {
		return telphone;
	}
}
