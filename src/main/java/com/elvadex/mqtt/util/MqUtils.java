package com.elvadex.mqtt.util;

import com.google.gson.Gson;
import com.elvadex.mqtt.MQTTService;
import com.elvadex.mqtt.model.BasePackage;

/***
 * MQTT工具类
 */

public class MqUtils {

    /**
     * 创建发送命令的topic
     *
     * @param account   账号
     * @param switchMac 主机唯一编码
     */
    public static String createTopic(String account, String switchMac) {
        // Placeholders are swapped by plain text replace, so an account containing "999" would
        // also be rewritten by the second replace; e.g. account "a", mac "m" gives
        // "a/433/switch/m/cmd".
        String topic = "888/433/switch/999/cmd";
        topic = topic.replace("888", account);
        topic = topic.replace("999", switchMac);
        return topic;
    }

    /**
     * 发送更新通知给app自己
     *
     * @param type
     * @param gwid
     */
    public static void sendUpdateToApp(int type, String account, String gwid) {
        // The message is published back to the app's own command topic, with the "gwid" and
        // "account" tokens in that template replaced in that order.
        BasePackage basePackage = new BasePackage("app", type, 0);
        String sendMsg = new Gson().toJson(basePackage);
        MQTTService.publish(sendMsg, MQTTService.myTopicAppCmd.replace("gwid", gwid)
                .replace("account", account));
    }
}
