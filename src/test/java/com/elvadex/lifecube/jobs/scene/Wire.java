package com.elvadex.lifecube.jobs.scene;

import com.elvadex.host.Host;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A throwaway MQTT client on the test broker that records every message under one gateway's
 * topics ("topic payload"), so a test can see what the app told the gateway and the other apps.
 */
class Wire {
    /**
     * The Paho callback thread writes this list and the test thread reads it, so every access
     * locks on the list itself.
     */
    private final List<String> seen = new ArrayList<>();
    private final MqttClient client;

    Wire(int brokerPort, String gwid) throws MqttException {
        // The client id depends only on the gateway. Under MQTT a second client with the same id
        // makes the broker drop the first, so keep one Wire per gateway.
        client = new MqttClient("tcp://127.0.0.1:" + brokerPort, "wire-" + gwid, new MemoryPersistence());
        client.connect();
        client.subscribe(gwid + "/433/switch/#", (topic, message) -> {
            synchronized (seen) {
                seen.add(topic + " " + new String(message.getPayload(), StandardCharsets.UTF_8));
            }
        });
    }

    /** Waits (running the app) until a message on a topic ending in the suffix contains every part. */
    void await(Host host, String topicSuffix, String... parts) {
        host.until(() -> {
            synchronized (seen) {
                for (String m : seen) {
                    // Each entry is "topic payload". The topic is the text before the first space,
                    // but the parts are matched anywhere in the entry.
                    String topic = m.substring(0, m.indexOf(' '));
                    boolean all = topic.endsWith(topicSuffix);
                    for (String part : parts) {
                        all &= m.contains(part);
                    }
                    // One message must meet both the suffix and every part. With no parts, any
                    // message on a matching topic passes.
                    if (all) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    void close() throws MqttException {
        client.disconnect();
        client.close();
    }
}
