/*
 * Serializable pair of a device code and an integer value, with a no-argument constructor and one
 * that sets both fields.
 */
package com.elvadex.lifecube.entity;

import java.io.Serializable;

public class SceneDeviceInfo implements Serializable {

	private String deviceCode;

	private int value;

	/**
	 * Leaves deviceCode null and value 0 until the setters run.
	 */
	public SceneDeviceInfo() {

	}


	public SceneDeviceInfo(String deviceCode, int value) {
		this.deviceCode = deviceCode;
		this.value = value;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
