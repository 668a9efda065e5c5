/*
 * Callbacks a camera client receives per device id: message notices, snapshot bytes with their
 * length, three user/password pairs, and status.
 */
package com.elvadex.ipcamera.interfaces;

public interface IpcamClientInterface {
	
	void BSMsgNotifyData(String did, int type, int param);

	void BSSnapshotNotify(String did, byte[] imgData, int len);

	void callBackUserParams(String did, String user1,
			String pwd1, String user2, String pwd2,
			String user3, String pwd3);

	void CameraStatus(String did, int status);
}
