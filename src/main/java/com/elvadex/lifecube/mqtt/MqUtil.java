/*
 * Builds gateway and device commands, turns them into JSON with Gson, and sends them either over
 * the TCP link held by IHandler or by MQTT publish to a topic filled in from MQTTService
 * templates. Control and update commands share the sendMessage route; remote, learn, state, host
 * and app messages always go by MQTT. A static GatewayPresenter, when set, gets a log entry after
 * control and remote-control sends.
 */
package com.elvadex.lifecube.mqtt;

import com.google.gson.Gson;
import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.util.AppUtil;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.mqtt.MQTTService;
import com.elvadex.mqtt.model.BasePackage;
import com.elvadex.mqtt.model.BaseRemotePackage;
import com.elvadex.mqtt.model.MyRemotePackage;
import com.elvadex.mqtt.model.RemoteLearnPackage;
import com.elvadex.mqtt.model.StateInfo;
import com.elvadex.mqtt.model.TcpBasePackage;
import com.elvadex.mqtt.tcp.IHandler;

public class MqUtil {

    /**
     * Shared by every call; setGatewayPresenter replaces it for all later sends, and while it is
     * null nothing is logged.
     */
    private static GatewayPresenter gatewayPresenter;

    public static GatewayPresenter getGatewayPresenter() {
        return gatewayPresenter;
    }

    public static void setGatewayPresenter(GatewayPresenter gatewayPresenter) {
        MqUtil.gatewayPresenter = gatewayPresenter;
    }

    /**
     * The deviceCode argument fills the deviceCode slot and gatewayId fills the gwid slot in
     * sendMessage. Mixing up their order sends the command to the wrong topic.
     */
    public static void sendControlMessage(int cmd, int subCmd, String deviceCode, String gatewayId) {
        // commands 123 and 124 are sent as 129
        if (cmd == 124 || cmd == 123) {
            cmd = 129;
        }
        // Only cmd is remapped; subCmd and deviceCode go out unchanged, and the message type is
        // always control.
        MqUtil.sendMessage("control", cmd, subCmd, deviceCode, gatewayId);
        // The "search" device code is not logged. The logged cmd is the value after remapping, so 123
        // and 124 are logged as 129.
        if (gatewayPresenter != null && !deviceCode.equalsIgnoreCase("search")) {
            gatewayPresenter.OperationalLogging(gatewayId, AppCache.getInstance().getUid(), cmd, deviceCode, subCmd, null);
        }

    }

    /**
     * 发送红外遥控器命令
     */
    public static void sendRemoteControlMessage(int cmd, int subCmd, int cmdA, String gwid) {
        sendRemoteControlMessage(cmd, subCmd, cmdA, false, gwid);
    }

    /**
     * When safe is true the package is a MyRemotePackage, otherwise a BaseRemotePackage, both of
     * type control. The topic always puts remote in the device-code slot, and this path never
     * tries the TCP link.
     */
    public static void sendRemoteControlMessage(int cmd, int subCmd, int cmdA, boolean safe, String gwid) {
        String json;
        if (safe) {
            MyRemotePackage myRemotePackage = new MyRemotePackage("control", cmd, subCmd, cmdA);
            json = new Gson().toJson(myRemotePackage);
        } else {
            BaseRemotePackage basePackage = new BaseRemotePackage("control", cmd, subCmd, cmdA);
            json = new Gson().toJson(basePackage);
        }
        MQTTService.publish(json, MQTTService.myTopicCmd.replace("gwid", gwid).replace("deviceCode", "remote"));

        if (gatewayPresenter != null) {
            // The log arguments shift here: subCmd becomes a string in the slot where
            // sendControlMessage passes deviceCode, and cmdA takes the slot of subCmd. For
            // example, subCmd 5 is logged as "5".
            gatewayPresenter.OperationalLogging(gwid, AppCache.getInstance().getUid(), cmd, subCmd + "", cmdA, null);
        }
    }

    /**
     * 发送红外遥控学习命令
     */
    public static void sendRemoteLearnMessage(int cmd, int subCmd, int cmdA, String gwid) {
        // Uses type learn on the same remote topic as remote-control commands, and is not logged.
        RemoteLearnPackage basePackage = new RemoteLearnPackage("learn", cmd, subCmd, cmdA);
        String json = new Gson().toJson(basePackage);
        MQTTService.publish(json, MQTTService.myTopicCmd.replace("gwid", gwid).replace("deviceCode", "remote"));
    }


    public static void sendMessage(String messageType, int cmd, int subCmd, String code, String gwid) {
        // The gwid placeholder is replaced before deviceCode. String.replace throws
        // NullPointerException if gwid or code is null.
        String cmdTopic = MQTTService.myTopicCmd.replace("gwid", gwid).replace("deviceCode", code);

        if (IHandler.getInstance().isConnect()) {
            // The topic travels inside the TcpBasePackage, because this path has no publish call
            // to carry it.
            TcpBasePackage tcpBasePackage = new TcpBasePackage(messageType, cmd, subCmd, cmdTopic);
            IHandler.getInstance().sendData(new Gson().toJson(tcpBasePackage));
        } else {
            BasePackage basePackage = new BasePackage(messageType, cmd, subCmd);
            String json = new Gson().toJson(basePackage);
            MQTTService.publish(json, cmdTopic);
            // A gethost request follows the command only on the MQTT fallback, and only when the
            // current activity reports Wi-Fi.
            if (AppUtil.isWifi(AppManager.getAppManager().currentActivity())) {
                getHost(gwid);
            }
        }

    }

    public static void sendUpdateMessage(int cmd, String code, String gwid) {
        MqUtil.sendMessage("update", cmd, 0, code, gwid);
    }

    public static void sendUpdateToApp(int cmd, String account, String gwid) {
        BasePackage basePackage = new BasePackage("app", cmd, 0);
        String json = new Gson().toJson(basePackage);
        // Goes to the app topic, with account filling its placeholder, and subCmd is fixed at 0.
        MQTTService.publish(json, MQTTService.myTopicAppCmd.replace("gwid", gwid).replace("account", account));
    }

    public static void getStateMessage(String deviceCodes, String gwid) {
        StateInfo basePackage = new StateInfo("state", 0, deviceCodes);
        String json = new Gson().toJson(basePackage);
        // All device codes go in one StateInfo with cmd 0, published under device code 00.
        MQTTService.publish(json, MQTTService.myTopicCmd.replace("gwid", gwid).replace("deviceCode", "00"));
    }

    /**
     * 获取本地ip
     */
    public static void getHost(String gwid) {
        BasePackage basePackage = new BasePackage("gethost", 0, 0);
        String json = new Gson().toJson(basePackage);
        MQTTService.publish(json, MQTTService.myTopicCmd.replace("gwid", gwid).replace("deviceCode", "gethost"));

    }


}
