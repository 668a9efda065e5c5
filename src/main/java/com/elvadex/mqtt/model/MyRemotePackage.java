/*
 * Adds a deviceid int to RemotePackage's command, device type and key; the constructor hands the
 * first three to the superclass unchanged.
 */
package com.elvadex.mqtt.model;

public class MyRemotePackage extends RemotePackage {
    private int deviceid;

    public MyRemotePackage(String cmd, int devtype, int deviceid, int key) {
        super(cmd, devtype, key);
        this.deviceid = deviceid;
    }

    public int getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(int deviceid) {
        this.deviceid = deviceid;
    }
}
