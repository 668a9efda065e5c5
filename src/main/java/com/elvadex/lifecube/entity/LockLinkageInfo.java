/*
 * Serializable holder for one lock linkage entry. It carries a device name and code with its
 * gateway id, a touch name and id, an action code, a scene id and a report-users string, each with
 * a plain getter and setter.
 */
package com.elvadex.lifecube.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class LockLinkageInfo implements Serializable {
	private int id;
	private String deviceName;
	private String touchName;
	private String touchID;
	private String deviceCode;
	private int action;
	private int sceneID;
	private String reportUsers;

   private String gwid;

public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getTouchName() {
		return touchName;
	}

	public void setTouchName(String touchName) {
		this.touchName = touchName;
	}

	public String getTouchID() {
		return touchID;
	}

	public void setTouchID(String touchID) {
		this.touchID = touchID;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getSceneID() {
		return sceneID;
	}

	public void setSceneID(int sceneID) {
		this.sceneID = sceneID;
	}

	public String getReportUsers() {
		return reportUsers;
	}

	public void setReportUsers(String reportUsers) {
		this.reportUsers = reportUsers;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

   public String getGwid() {
      return gwid;
   }

   public void setGwid(String gwid) {
      this.gwid = gwid;
   }

   /**
    * Shows the touch name alone, so a null or empty touchName gives an empty string rather than
    * the text null.
    */
   @Override
	public String toString() {
		return TextUtils.isEmpty(touchName) ? "" : touchName;
	}
}
