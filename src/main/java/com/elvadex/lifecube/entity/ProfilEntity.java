package com.elvadex.lifecube.entity;

import java.util.List;

/**
 * Reply of profile/profileDump.life: the gateway's profiles of one type.
 */
public class ProfilEntity {
	private int resultCode;
	private String message;
	private List<ProfileInfo> data;

	public int getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public List<ProfileInfo> getData() {
		return data;
	}
}
