/*
 * Binds an activity or component to MQTTService and starts its connection. initMq stores the
 * settings; when the bind completes, onServiceConnected copies them and the message callback into
 * the service and calls initMqtt. initMq therefore has to run before the bind completes, since
 * later calls never reach the service. The callback setter, by contrast, also updates an already
 * bound service.
 */
package com.elvadex.mqtt;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MyServiceConnection implements ServiceConnection {
    private MQTTService mqttService;
    private IGetMessageCallBack IGetMessageCallBack;
    private String ip = "";
    private String port = "";
    private String userName = "";
    private String password = "";
    private String gwid = "";

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MQTTService.CustomBinder binder = (MQTTService.CustomBinder) service;
        mqttService = binder.getService();
        mqttService.setIGetMessageCallBack(IGetMessageCallBack);
        mqttService.setGwid(gwid);
        mqttService.setIp(ip);
        mqttService.setPassWord(password);
        mqttService.setPort(port);
        mqttService.setUserName(userName);
        mqttService.initMqtt();
    }

    /**
     * The service reference is kept, so getMqttService can return a service that is no longer
     * bound.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public MQTTService getMqttService() {
        return mqttService;
    }

    public void setIGetMessageCallBack(IGetMessageCallBack IGetMessageCallBack) {
        this.IGetMessageCallBack = IGetMessageCallBack;
        if (mqttService != null) {
            mqttService.setIGetMessageCallBack(IGetMessageCallBack);
        }
    }

    public void initMq(String ip, String port, String userName, String password, String gwid) {
        this.gwid = gwid;
        this.ip = ip;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    public void disconnectMqtt() {
        if (mqttService != null) {
            mqttService.disconnectMqtt();
        }
    }
}
