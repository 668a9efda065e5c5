/*
 * Callback contract for receiving one JSON message; MessageEventTcp both implements it and passes
 * each message on to its listeners.
 */
package com.elvadex.mqtt.tcp.event;

import org.json.JSONObject;

public interface IMessageEvent {
    void OnMessageEvent(JSONObject message);
}
