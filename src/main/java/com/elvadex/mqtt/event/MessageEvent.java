/*
 * Lazily creates one process-wide relay that passes each MessageInfo to every registered
 * IMessageEvent in registration order. Listeners join and leave through addInterceptor and
 * removeInterceptor. The copy-on-write list gives each delivery loop a snapshot, so registering or
 * removing, even inside a callback, never disturbs a loop in progress.
 */
package com.elvadex.mqtt.event;

import com.elvadex.base.util.LogUtil;
import com.elvadex.mqtt.model.MessageInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageEvent implements IMessageEvent {
    private final static String TAG = "MessageEvent";
    private static volatile MessageEvent instance;
    private MessageEvent() {  }
    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }
    private List< IMessageEvent > globalInterceptors = new CopyOnWriteArrayList<>();
    /**
     * 添加全局拦截器
     */
    public void addInterceptor( IMessageEvent interceptor ) {
        if (interceptor  == null) {
            throw new NullPointerException("Parameter interceptor was null.");
        }

        // Re-adding an equal listener moves it to the end instead of storing it twice.
        if (globalInterceptors.contains( interceptor )) {
            globalInterceptors.remove( interceptor );
        }

        globalInterceptors.add( interceptor );
    }
    /**
     * 移除指定的全局拦截器
     */
    public boolean removeInterceptor( IMessageEvent interceptor ) {
        // Returns false when the listener was not registered.
        return globalInterceptors.remove( interceptor );
    }

    @Override
    public void OnMessageEvent(MessageInfo messageInfo) {
        if (!globalInterceptors.isEmpty()) {
            LogUtil.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            // An exception from one listener ends the loop, so later listeners miss that message.
            for (IMessageEvent event : globalInterceptors) {
                event.OnMessageEvent(messageInfo);
            }
        }
    }
}
