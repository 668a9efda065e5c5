/*
 * Hands each incoming MQTT message over as its topic and text payload.
 */
package com.elvadex.mqtt;

public interface IGetMessageCallBack {
    void setMessage(String topic, String message);
}
