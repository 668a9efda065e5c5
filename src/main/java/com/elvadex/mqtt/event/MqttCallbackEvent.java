/*
 * Lazily creates one process-wide relay that passes Paho MQTT callback events to each registered
 * MqttCallbackExtended listener. MQTTService forwards its connectComplete and connectionLost calls
 * here. Each method passes the same arguments on to each listener in registration order. The
 * copy-on-write list gives each loop a snapshot, so listeners may be added or removed from any
 * thread or from inside a callback.
 */
package com.elvadex.mqtt.event;

import com.elvadex.base.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttCallbackEvent implements MqttCallbackExtended {
    private final static String TAG = "MessageEventTcp";
    private static volatile MqttCallbackEvent instance;

    private MqttCallbackEvent() {
    }

    /**
     * Double-checked locking on the class with a volatile field, so only one instance is ever
     * built.
     */
    public static MqttCallbackEvent getInstance() {
        if (instance == null) {
            synchronized (MqttCallbackEvent.class) {
                if (instance == null) {
                    instance = new MqttCallbackEvent();
                }
            }
        }
        return instance;
    }

    private List<MqttCallbackExtended> globalInterceptors = new CopyOnWriteArrayList<>();

    /**
     * 添加全局拦截器
     */
    public void addInterceptor(MqttCallbackExtended interceptor) {
        if (interceptor == null) {
            throw new NullPointerException("Parameter interceptor was null.");
        }

        // Equality follows the listener's equals; a duplicate is moved to the end rather than
        // added twice.
        if (globalInterceptors.contains(interceptor)) {
            globalInterceptors.remove(interceptor);
        }

        globalInterceptors.add(interceptor);
    }

    /**
     * 移除指定的全局拦截器
     */
    public boolean removeInterceptor(MqttCallbackExtended interceptor) {
        // Returns false if the listener was absent.
        return globalInterceptors.remove(interceptor);
    }


    @Override
    public void connectionLost(Throwable cause) {
        if (!globalInterceptors.isEmpty()) {
            LogUtil.d(TAG, "globalInterceptors:" + globalInterceptors.size());
            for (MqttCallbackExtended event : globalInterceptors) {
                event.connectionLost(cause);
            }
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        if (!globalInterceptors.isEmpty()) {
            LogUtil.d(TAG, "globalInterceptors:" + globalInterceptors.size());
            for (MqttCallbackExtended event : globalInterceptors) {
                event.messageArrived(topic, message);
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        if (!globalInterceptors.isEmpty()) {
            LogUtil.d(TAG, "globalInterceptors:" + globalInterceptors.size());
            for (MqttCallbackExtended event : globalInterceptors) {
                event.deliveryComplete(token);
            }
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if (!globalInterceptors.isEmpty()) {
            LogUtil.d(TAG, "globalInterceptors:" + globalInterceptors.size());
            for (MqttCallbackExtended event : globalInterceptors) {
                event.connectComplete(reconnect, serverURI);
            }
        }
    }
}
