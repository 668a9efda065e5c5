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
        // The account and mac are put in by position, so neither is rewritten by the other; e.g.
        // account "a", mac "m" gives "a/433/switch/m/cmd".
        return account + "/433/switch/" + switchMac + "/cmd";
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
