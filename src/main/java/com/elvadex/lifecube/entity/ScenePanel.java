package com.elvadex.lifecube.entity;

/**
 * A smart panel with its three scene buttons, kept as a type-10 profile. A profileId of -1 means
 * not saved yet.
 */
public class ScenePanel {
	private String deviceCode;
	private String name;
	/**
	 * A new panel starts with all three buttons at 0 and profileId -1.
	 */
	private int button1;
	private int button2;
	private int button3;
	private int profileId = -1;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getButton1() {
		return button1;
	}

	public void setButton1(int button1) {
		this.button1 = button1;
	}

	public int getButton2() {
		return button2;
	}

	public void setButton2(int button2) {
		this.button2 = button2;
	}

	public int getButton3() {
		return button3;
	}

	public void setButton3(int button3) {
		this.button3 = button3;
	}

	public int getProfileId() {
		return profileId;
	}

	/**
	 * An id other than -1 marks the panel as saved, so later saves refer to that profile.
	 */
	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}
}
