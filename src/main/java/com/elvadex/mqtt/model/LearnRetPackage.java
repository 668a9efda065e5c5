/*
 * Mutable holder of a command string and three ints: deviceid, key and ret. It has only the
 * implicit no-argument constructor, so every field stays null or 0 until its setter is called.
 */
package com.elvadex.mqtt.model;

public class LearnRetPackage {
    private String cmd;
    private int deviceid;
    private int key;
    private int ret;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(int deviceid) {
        this.deviceid = deviceid;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
