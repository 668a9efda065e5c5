/*
 * Process-wide fan-out for JSON messages. One lazily created instance keeps an ordered list of
 * IMessageEvent listeners, and each message given to its OnMessageEvent goes to every listener in
 * registration order.
 */
package com.elvadex.mqtt.tcp.event;

import com.elvadex.base.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class MessageEventTcp implements IMessageEvent {

    private static final String TAG = "MessageEventTcp";
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile MessageEventTcp instance;
    /**
     * Copy-on-write list: dispatch iterates a snapshot, so listeners added or removed during a
     * dispatch take effect from the next message.
     */
    private List<IMessageEvent> globalInterceptors = new CopyOnWriteArrayList<>();

    private MessageEventTcp() {
        /*
         * no op
         */
    }

    public static MessageEventTcp getInstance() {
        if (instance == null) {
            synchronized (MessageEventTcp.class) {
                if (instance == null) {
                    instance = new MessageEventTcp();
                }
            }
        }
        return instance;
    }

    public void addInterceptor(IMessageEvent Interceptor) {
        if (Interceptor == null) {
            throw new NullPointerException("Parameter interceptor was null.");
        }
        // Removing first keeps each listener in the list at most once; re-adding an existing
        // listener moves it to the end of the dispatch order.
        if (globalInterceptors.contains(Interceptor)) {
            globalInterceptors.remove(Interceptor);
        }
        globalInterceptors.add(Interceptor);
    }

    public boolean removeInterceptor(IMessageEvent Interceptor) {
        return globalInterceptors.remove(Interceptor);
    }

    @Override
    public void OnMessageEvent(JSONObject message) {
        if (!globalInterceptors.isEmpty()) {
            LogUtil.d(TAG, "globalInterceptors:" + globalInterceptors.size());
            for (IMessageEvent Interceptor : globalInterceptors) {
                // An exception thrown by a listener propagates out of this loop, and the later
                // listeners don't get this message.
                Interceptor.OnMessageEvent(message);
            }
        }
    }
}
