/*
 * Holds one profile record as plain fields and copies it, field by field, into a scene, scene
 * panel, profile or power table object. All four builders copy the same eight values, so a new
 * field must be added to each of them to reach every table.
 */
package com.elvadex.lifecube.entity;

import com.example.mydatabaseutil.table.PowerTable;
import com.example.mydatabaseutil.table.ProfileTable;
import com.example.mydatabaseutil.table.ScenePanelTable;
import com.example.mydatabaseutil.table.SceneTable;

public class ProfileInfo{

	private int id;
	private int gatewayId;
	private String profileKey;
	private int type;
	private String profile;
	private long createTime;
	private long accessTime;
	private int creator;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public int getType() {
		return type;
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
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getAccessTime() {
		return accessTime;
	}
	public void setAccessTime(long accessTime) {
		this.accessTime = accessTime;
	}
	public int getCreator() {
		return creator;
	}
	public void setCreator(int creator) {
		this.creator = creator;
	}

	/**
	 * The record's own id goes into profileId; the table's id setter is never called here.
	 */
	public SceneTable createSceneTable() {
		SceneTable table = new SceneTable();
		table.setAccessTime(accessTime);
		table.setCreateTime(createTime);
		table.setCreator(creator);
		table.setGatewayId(gatewayId);
		table.setProfile(profile);
		table.setProfileKey(profileKey);
		table.setType(type);
		table.setProfileId(id);
		return table;
	}

	/**
	 * Same copy as createSceneTable, into a ScenePanelTable.
	 */
	public ScenePanelTable createScenePanelTable() {
		ScenePanelTable table = new ScenePanelTable();
		table.setAccessTime(accessTime);
		table.setCreateTime(createTime);
		table.setCreator(creator);
		table.setGatewayId(gatewayId);
		table.setProfile(profile);
		table.setProfileKey(profileKey);
		table.setType(type);
		table.setProfileId(id);
		return table;
	}

	/**
	 * Same copy as createSceneTable, into a ProfileTable.
	 */
	public ProfileTable createProfileTable() {
		ProfileTable table = new ProfileTable();
		table.setAccessTime(accessTime);
		table.setCreateTime(createTime);
		table.setCreator(creator);
		table.setGatewayId(gatewayId);
		table.setProfile(profile);
		table.setProfileKey(profileKey);
		table.setType(type);
		table.setProfileId(id);
		return table;
	}

	/**
	 * Same copy as createSceneTable, into a PowerTable.
	 */
	public PowerTable createPowerTable() {
		PowerTable table = new PowerTable();
		table.setAccessTime(accessTime);
		table.setCreateTime(createTime);
		table.setCreator(creator);
		table.setGatewayId(gatewayId);
		table.setProfile(profile);
		table.setProfileKey(profileKey);
		table.setType(type);
		table.setProfileId(id);
		return table;
	}
}
