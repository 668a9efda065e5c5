package com.elvadex.mqtt.model;

/**
 * A command sent over the gateway's local TCP link, which carries the MQTT topic it stands for.
 */
public class TcpBasePackage extends BasePackage {
    /**
     * The topic travels inside the package because a TCP link has no topics of its own.
     */
    private String topic;

    public TcpBasePackage(String cmd, int type, int value, String topic) {
        super(cmd, type, value);
        this.topic = topic;
    }
}
