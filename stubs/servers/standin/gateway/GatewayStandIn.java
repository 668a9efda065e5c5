/*
 * Stand-in for the LifeCube gateway, a device that commands other machines (433 MHz lamps,
 * curtains, sensors, IR remotes) and so can't be had here. It is a plain MQTT client that keeps
 * simulated devices from stubs/servers/data/gateway.json and answers the app's commands on
 * <gwid>/433/switch/<code>/cmd.
 */
package standin.gateway;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.broker.Broker;

/**
 * One gateway (one gwid) on the broker. Replies go out on <gwid>/433/switch/<code>/rsp, IR replies
 * on <gwid>/433/switch/remote/rsp. MQTT callbacks run on Paho's callback thread; the device state
 * is guarded by this object's lock, so tests may call the methods below from any thread.
 */
public class GatewayStandIn implements MqttCallback {
    /** The data file, relative to the project root (the working directory of tests and the start). */
    public static final String DATA_FILE = "stubs/servers/data/gateway.json";

    private static final int TYPE_LAMP = 129;
    private static final int TYPE_SCENE = 1;
    private static final int TYPE_TIMING = 3;
    private static final int VALUE_BIND = 112;
    private static final int VALUE_SCAN = 114;
    private static final int VALUE_UNBIND = 117;
    private static final int DEVTYPE_AC = 6;
    /** Key codes of an AC remote (RemoteArcPro): power, temperature up/down, mode, fan speed. */
    private static final int KEY_POWER = 0;
    private static final int KEY_TEMP_UP = 1;
    private static final int KEY_TEMP_DOWN = 2;
    private static final int KEY_MODE = 3;
    private static final int KEY_FAN = 4;
    /** air_tmp is an offset from 16 degrees, 0..15; modes auto/cool/dry/fan/heat; four fan speeds. */
    private static final int MAX_TMP = 15;
    private static final int MODES = 5;
    private static final int FAN_SPEEDS = 4;

    /** Told when the gateway raises an alarm, so the start can record a warning in the cloud. */
    public interface AlarmListener {
        void onAlarm(String gwid, String sectorCode, int type);
    }

    /** One simulated device, as listed in the data file. */
    static class Device {
        String code;
        int type;
        int state;
        boolean bound;
    }

    /** The data file's form. */
    static class Data {
        String gwid;
        List<Device> devices;
    }

    /** One simulated air conditioner behind the IR transmitter, keyed by its remote's code. */
    static class AirConditioner {
        int power;
        int tmp = 9;
        int mode;
        int windspeed;
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<Integer, AirConditioner> airConditioners = new HashMap<>();
    /** The gwid named in the data file, for the manual start. */
    private final String defaultGwid;
    private MqttAsyncClient client;
    private String gwid;
    private AlarmListener alarmListener;

    /** Loads the devices from {@link #DATA_FILE}. */
    public GatewayStandIn() throws IOException {
        this(new File(DATA_FILE));
    }

    public GatewayStandIn(File dataFile) throws IOException {
        Data data;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        }
        for (Device device : data.devices) {
            devices.put(device.code, device);
        }
        defaultGwid = data.gwid;
    }

    /** Connects to the broker (for example tcp://127.0.0.1:1883) and listens for commands. */
    public void start(String brokerUrl, String gwid) throws MqttException {
        this.gwid = gwid;
        client = new MqttAsyncClient(brokerUrl, "gateway-" + gwid, new MemoryPersistence());
        client.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        client.connect(options).waitForCompletion();
        client.subscribe(gwid + "/433/switch/+/cmd", 1).waitForCompletion();
    }

    public void stop() throws MqttException {
        client.disconnect().waitForCompletion();
        client.close();
    }

    public void setAlarmListener(AlarmListener alarmListener) {
        this.alarmListener = alarmListener;
    }

    /** The device's current state (0 off/closed/disarmed, 101 on/open/armed, 104 paused). */
    public synchronized int getState(String code) {
        return device(code).state;
    }

    public synchronized boolean isBound(String code) {
        return device(code).bound;
    }

    /** A sector sensor goes off: publishes alarm on its rsp topic and tells the listener. */
    public void raiseAlarm(String sectorCode) throws MqttException {
        int type;
        synchronized (this) {
            type = device(sectorCode).type;
        }
        JsonObject alarm = new JsonObject();
        alarm.addProperty("cmd", "alarm");
        alarm.addProperty("type", type);
        alarm.addProperty("value", 101);
        publish(sectorCode, alarm);
        if (alarmListener != null) {
            alarmListener.onAlarm(gwid, sectorCode, type);
        }
    }

    /** A finger is enrolled on the lock: publishes fpadd on the lock's rsp topic. */
    public void addFingerprint(String lockCode, int fpId) throws MqttException {
        JsonObject fpadd = new JsonObject();
        fpadd.addProperty("cmd", "fpadd");
        fpadd.addProperty("devicecode", lockCode);
        fpadd.addProperty("fp_id", fpId);
        publish(lockCode, fpadd);
    }

    /** A scene panel (type 150) makes itself known on its rsp topic. */
    public void announceScenePanel(String code) throws MqttException {
        publish(code, state(150, 0));
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // An exception thrown here would make Paho drop the connection, so it is only printed.
        try {
            String code = topic.split("/")[3];
            JsonObject json = JsonParser.parseString(new String(message.getPayload(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            String cmd = json.get("cmd").getAsString();
            if ("remote".equals(code)) {
                onRemote(cmd, json);
            } else if ("state".equals(cmd)) {
                onStateQuery(json);
            } else if ("control".equals(cmd)) {
                onControl(code, intOf(json, "type"), intOf(json, "value"));
            }
            // "update" (re-read the cloud profile) needs nothing here; "gethost" stays unanswered
            // so the app keeps to MQTT.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /** The state query carries "code1/code2/.../" in its one string field besides cmd. */
    private synchronized void onStateQuery(JsonObject json) throws MqttException {
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            JsonElement value = field.getValue();
            if (field.getKey().equals("cmd") || !value.isJsonPrimitive()
                    || !value.getAsJsonPrimitive().isString()) {
                continue;
            }
            for (String code : value.getAsString().split("/")) {
                Device device = devices.get(code);
                if (device != null) {
                    publish(code, state(device.type, device.state));
                }
            }
        }
    }

    private synchronized void onControl(String code, int type, int value) throws MqttException {
        if (value == VALUE_SCAN) {
            for (Device device : devices.values()) {
                if (!device.bound && searchType(device.type) == searchType(type)) {
                    publish(device.code, state(searchType(device.type), device.state));
                }
            }
            return;
        }
        if (type == TYPE_SCENE || type == TYPE_TIMING) {
            // scenes and timers run inside the gateway from the profiles it read from the cloud
            return;
        }
        Device device = devices.get(code);
        if (value == VALUE_BIND) {
            if (device != null) {
                device.bound = true;
            }
            JsonObject ret = new JsonObject();
            ret.addProperty("cmd", "control_ret");
            ret.addProperty("type", type);
            ret.addProperty("value", VALUE_BIND);
            ret.addProperty("result", device != null ? 1 : 0);
            publish(code, ret);
        } else if (device == null) {
            return;
        } else if (value == VALUE_UNBIND) {
            device.bound = false;
        } else if (value == 0 || value == 101 || value == 104) {
            device.state = value;
            publish(code, state(device.type, device.state));
        }
    }

    /** IR transmitter: learn a key, or send one to an AC (answered with its state) or a TV. */
    private synchronized void onRemote(String cmd, JsonObject json) throws MqttException {
        JsonObject reply = new JsonObject();
        if ("learn".equals(cmd)) {
            reply.addProperty("cmd", "learn-ret");
            reply.addProperty("deviceid", intOf(json, "deviceid"));
            reply.addProperty("key", intOf(json, "key"));
            reply.addProperty("ret", 1);
        } else if ("control".equals(cmd) && intOf(json, "devtype") == DEVTYPE_AC) {
            int id = json.has("codearr") ? intOf(json, "codearr") : intOf(json, "deviceid");
            AirConditioner ac = airConditioners.computeIfAbsent(id, k -> new AirConditioner());
            switch (intOf(json, "key")) {
                case KEY_POWER:
                    ac.power = 1 - ac.power;
                    break;
                case KEY_TEMP_UP:
                    ac.tmp = Math.min(MAX_TMP, ac.tmp + 1);
                    break;
                case KEY_TEMP_DOWN:
                    ac.tmp = Math.max(0, ac.tmp - 1);
                    break;
                case KEY_MODE:
                    ac.mode = (ac.mode + 1) % MODES;
                    break;
                case KEY_FAN:
                    ac.windspeed = (ac.windspeed + 1) % FAN_SPEEDS;
                    break;
            }
            reply.addProperty("cmd", "airstate");
            reply.addProperty("air_power", ac.power);
            reply.addProperty("air_tmp", ac.tmp);
            reply.addProperty("air_windspeed", ac.windspeed);
            reply.addProperty("air_mode", ac.mode);
        } else {
            // TV keys: the transmitter sends them and nothing comes back
            return;
        }
        publish("remote", reply);
    }

    private Device device(String code) {
        Device device = devices.get(code);
        if (device == null) {
            throw new IllegalArgumentException("no device " + code + " in " + DATA_FILE);
        }
        return device;
    }

    /** Lamp subtypes 123 and 124 are searched for and announced as 129. */
    private static int searchType(int type) {
        return type == 123 || type == 124 ? TYPE_LAMP : type;
    }

    private static int intOf(JsonObject json, String name) {
        return json.has(name) ? json.get(name).getAsInt() : 0;
    }

    private static JsonObject state(int type, int value) {
        JsonObject state = new JsonObject();
        state.addProperty("cmd", "state");
        state.addProperty("type", type);
        state.addProperty("value", value);
        return state;
    }

    /** Publishes without waiting, so it is safe from Paho's callback thread. */
    private void publish(String code, JsonObject payload) throws MqttException {
        client.publish(gwid + "/433/switch/" + code + "/rsp",
                payload.toString().getBytes(StandardCharsets.UTF_8), 0, false);
    }

    /**
     * Manual tries: starts a broker and this gateway; both run until the process is stopped.
     * Arguments: [port, default 1883] [gwid, default the data file's].
     */
    public static void main(String[] args) throws Exception {
        Broker broker = new Broker();
        broker.start(args.length > 0 ? Integer.parseInt(args[0]) : 1883);
        GatewayStandIn gateway = new GatewayStandIn();
        String gwid = args.length > 1 ? args[1] : gateway.defaultGwid;
        gateway.start("tcp://127.0.0.1:" + broker.getPort(), gwid);
        System.out.println("broker tcp://127.0.0.1:" + broker.getPort() + ", gateway " + gwid);
    }
}
