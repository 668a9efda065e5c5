package com.elvadex.lifecube.entity;

/**
 * One room as the gateway's room list (JSON) keeps it.
 */
public class RoomInfo {
	private String roomName;
	/**
	 * roomKey has no setter, so a room keeps its key when renamed.
	 */
	private String roomKey;

	/**
	 * The empty constructor lets the JSON room list be parsed into this class.
	 */
	public RoomInfo() {
	}

	public RoomInfo(String roomName, String roomKey) {
		this.roomName = roomName;
		this.roomKey = roomKey;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomKey() {
		return roomKey;
	}
}
