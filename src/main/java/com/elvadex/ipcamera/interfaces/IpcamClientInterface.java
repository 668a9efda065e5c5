package com.elvadex.ipcamera.interfaces;

/**
 * Callbacks for camera messages, snapshots, user parameters and connection status; did identifies
 * the camera.
 */
public interface IpcamClientInterface {
	
	void BSMsgNotifyData(String did, int type, int param);

	/**
	 * len gives how many bytes of imgData are valid.
	 */
	void BSSnapshotNotify(String did, byte[] imgData, int len);

	void callBackUserParams(String cameraParam, String wifiParam,
			String upnpStatus, String upnpNat, String upnpIp,
			String f_UpnpIp, String mJpegPort);

	void CameraStatus(String did, int status);
}
