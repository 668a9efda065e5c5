package com.elvadex.mqtt.model;

/**
 * A message from a gateway or another app: the JSON payload (cmd, type, value, result) plus where
 * it came from, filled in by MyApplication.setMessage.
 */
public class MessageInfo {
    /**
     * cmd, type and result have no setters and are filled only from the payload. An int key
     * missing from the payload stays 0, which cannot be told apart from a real 0.
     */
    private String cmd;
    private int type;
    private int value;
    private int result;
    private String deviceCode;
    private String gwid;
    /**
     * topic can be set but is never read through this class.
     */
    private String topic;
    /** The raw payload, for commands whose fields go beyond the four above. */
    private String message;

    public String getCmd() {
        return cmd;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getResult() {
        return result;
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

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
