/*
 * Runs an Android bound service that owns one Paho MQTT client, connects it to a broker and relays
 * its traffic. A binder returns this service to a ServiceConnection. That connection copies
 * address, port, credentials and gateway id in through the setters, then calls initMqtt, which
 * reads them to build the URI, options and will. After each connect the gateway's response and app
 * topics are subscribed, arriving messages go to one registered IGetMessageCallBack, and connect
 * and loss events are forwarded to MqttCallbackEvent. The client is static, so the static publish
 * methods can send without a service reference.
 */
package com.elvadex.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import com.elvadex.base.util.LogUtil;
import com.elvadex.mqtt.event.MqttCallbackEvent;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQTTService extends Service implements MqttCallbackExtended {
    public static final String TAG = MQTTService.class.getSimpleName();
    //服务器地址（协议+地址+端口号）
    private String ip = "203.0.113.10";
    private String port = "1883";
    /**
     * Shared by every instance and replaced on each initMqtt call; publish reads it, so nothing is
     * sent until initMqtt has run.
     */
    private static MqttAndroidClient client;
    private MqttConnectOptions conOpt;
    //登录用户名
    private String userName = "mqtt_user";
    //登录密码
    private String passWord = "YOUR_MQTT_PASSWORD";
    //网关id
    private String gwid = "";
    //客户端ID，以秒为单位的时间戳
    private String clientId = System.currentTimeMillis() / 1000 + "";

    //发送和接收的默认topic
    public static String myTopicApp = "/433/switch/+/app";
    public static String myTopicAppCmd = "gwid/433/switch/account/app";
    /**
     * Used unchanged as the fallback publish topic when a caller passes no topic.
     */
    public static String myTopicCmd = "gwid/433/switch/deviceCode/cmd";
    public static String myTopicRsp = "/433/switch/+/rsp";

    /**
     * Sends to the default command topic.
     */
    public static void publish(final String msg) {
        MQTTService.publish(msg, myTopicCmd);
    }

    /**
     * 发送消息
     *
     * @param msg   消息内容
     * @param topic 消息主题
     */
    public static void publish(final String msg, final String topic) {
        LogUtil.d("publish mqtt", "Topic:" + topic + "#####" + " Message：" + msg);
        String currentTopic = topic;
        // A null or empty topic falls back to myTopicCmd rather than failing.
        if (currentTopic == null || currentTopic.length() == 0) {
            currentTopic = myTopicCmd;
        }
        // QoS 0 and not retained: sent at most once, and the broker keeps no copy for later
        // subscribers.
        Integer qos = 0;
        Boolean retained = false;
        try {
            // Before initMqtt the client is null and the message is dropped without error; a null
            // msg throws in getBytes and is caught below.
            if (client != null) {
                client.publish(currentTopic, msg.getBytes(), qos.intValue(), retained.booleanValue());
            }
        } catch (MqttException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void initMqtt() {
        String uri = "tcp://" + ip + ":" + port;
        client = new MqttAndroidClient(this, uri, clientId);
        // Routes connectComplete, connectionLost, messageArrived and deliveryComplete of this
        // client to this service.
        client.setCallback(this);
        conOpt = new MqttConnectOptions();
        // A clean session makes the broker drop subscriptions on disconnect, so subscribe has to
        // run again after each reconnect.
        conOpt.setCleanSession(true);
        // Connection timeout of 10 seconds and keep-alive ping every 60 seconds.
        conOpt.setConnectionTimeout(10);
        conOpt.setKeepAliveInterval(60);
        conOpt.setUserName(userName);
        conOpt.setPassword(passWord.toCharArray());
        conOpt.setAutomaticReconnect(true);//显示开启自动重连
        boolean isInitSuccess = true;
        // With clientId "1234" the will payload is {"terminal_uid":"1234"}.
        String message = "{\"terminal_uid\":\"" + clientId + "\"}";
        LogUtil.d(this.getClass().getName(), "message是:" + message);
        // With an empty gwid the will topic is "/433/switch".
        String topic = gwid + "/433/switch";//遗嘱topic

        Integer qos = 0;
        Boolean retained = false;
        if ((!message.equals(""))
                || (!topic.equals(""))) {
            // 遗嘱消息，连接异常断开时由服务器发布
            try {
                conOpt.setWill(topic, message.getBytes(), qos.intValue(), retained.booleanValue());
            } catch (Exception e) {
                LogUtil.e(this.getClass().getName(), "Exception Occured");
                e.printStackTrace();
                // Reports the failure through the connect listener, which prints the trace;
                // isInitSuccess then stays false and no connect is tried.
                iMqttActionListener.onFailure(null, e);
                isInitSuccess = false;
            }
        }

        if (isInitSuccess) {
            doClientConnection();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public class CustomBinder extends Binder {
        public MQTTService getService() {
            return MQTTService.this;
        }
    }

    @Override
    public void onDestroy() {
        // Disconnects before unregisterResources so the client still has its Android resources
        // while the disconnect is sent.
        stopSelf();
        disconnectMqtt();
        if (client != null) {
            client.unregisterResources();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder per bind, but each one returns this same service.
        return new CustomBinder();
    }

    //连接MQTT服务器
    private void doClientConnection() {
        // Tried with or without a network: without one the connect fails, and Paho's MqttService,
        // which watches connectivity, reconnects this client (automatic reconnect) when it returns.
        if (!client.isConnected()) {
            try {
                // Asynchronous: success or failure arrives later at iMqttActionListener, not here.
                client.connect(conOpt, null, iMqttActionListener);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    //断开服务与MQTT服务器的连接
    public void disconnectMqtt() {
        try {
            if (client != null) {
                // Disconnect is asynchronous and the client field is left set, so publish calls
                // afterwards reach a disconnected client.
                client.disconnect();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    //判断网络连接是否良好
    private boolean isConnectIsNormal() {
        // Returns true only when an active network exists and reports available, logging its type
        // name.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            String name = info.getTypeName();
            LogUtil.i(TAG, "MQTT当前网络名称：" + name);
            return true;
        } else {
            LogUtil.e(this.getClass().getName(), "MQTT 没有可用网络");
            return false;
        }
    }

    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            LogUtil.i(TAG, "连接成功 ");
            subscribe();
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            exception.printStackTrace();
        }
    };

    /**
     * Holds one receiver; a later set replaces it, and while it is null arriving messages are only
     * logged.
     */
    private IGetMessageCallBack IGetMessageCallBack;

    public void setIGetMessageCallBack(IGetMessageCallBack callBack) {
        IGetMessageCallBack = callBack;
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        LogUtil.i(TAG, "连接成功 ");
        subscribe();
        MqttCallbackEvent.getInstance().connectComplete(reconnect, serverURI);
    }

    @Override
    public void connectionLost(Throwable throwable) {
        LogUtil.e(this.getClass().getName(), "MQTT 失去连接");
        MqttCallbackEvent.getInstance().connectionLost(throwable);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // Decoded with the platform default charset, matching how publish encodes.
        String payload = new String(message.getPayload());
        if (IGetMessageCallBack != null) {
            IGetMessageCallBack.setMessage(topic, payload);
        }
        String details = topic + ";qos:" + message.getQos() + ";retained:" + message.isRetained();
        LogUtil.i(TAG, "messageArrived:" + payload);
        LogUtil.i(TAG, details);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    private void subscribe() {
        if (client == null) {
            return;
        }
        LogUtil.i(TAG, "订阅myTopic话题");
        try {
            // With gwid "G1" this subscribes to "G1/433/switch/+/rsp" and "G1/433/switch/+/app".
            final String[] topics = new String[]{gwid + myTopicRsp, gwid + myTopicApp};
            // QoS 1 for both topics means at-least-once delivery, so a message can arrive more
            // than once.
            final int[] qos = new int[]{1, 1};
            client.subscribe(topics, qos);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getGwid() {
        return gwid;
    }

    /**
     * Read again on every subscribe, so a change applies to the topics on the next reconnect,
     * while the will topic keeps the value initMqtt saw.
     */
    public void setGwid(String gwid) {
        this.gwid = gwid;
    }
}
