package com.elvadex.mqtt.model;

/**
 * A state query: value lists the device codes asked about, each followed by "/".
 */
public class StateInfo {
    /**
     * No getters: the object only exists to be serialized.
     */
    private String cmd;
    private int type;
    /**
     * For two devices with codes a and b the value is "a/b/".
     */
    private String value;

    public StateInfo(String cmd, int type, String value) {
        this.cmd = cmd;
        this.type = type;
        this.value = value;
    }
}
