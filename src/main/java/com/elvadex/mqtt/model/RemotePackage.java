/*
 * Base holder for a command string, a device type and a key, with plain getters and setters that
 * neither mask nor check; BaseRemotePackage and MyRemotePackage each add one int field on top.
 */
package com.elvadex.mqtt.model;

public class RemotePackage {
    private String cmd;
    private int devtype;
    private int key;

    public RemotePackage(String cmd, int devtype, int key) {
        this.cmd = cmd;
        this.devtype = devtype;
        this.key = key;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getDevtype() {
        return devtype;
    }

    public void setDevtype(int devtype) {
        this.devtype = devtype;
    }


    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
