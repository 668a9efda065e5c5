/*
 * Callback that receives one MessageInfo each time it is called.
 */
package com.elvadex.mqtt.event;

import com.elvadex.mqtt.model.MessageInfo;

public interface IMessageEvent {
    void OnMessageEvent(MessageInfo messageInfo);
}
