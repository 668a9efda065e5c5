package com.elvadex.mqtt.tcp;

import com.elvadex.mqtt.util.ThreadUtil;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Singleton wrapping one ClientConnect. The host and port are stored on connect.
 */
public class IHandler {
    private ClientConnect clientConnect = new ClientConnect();
    private String hostIp;
    private int hostPort;
    private static IHandler INSTANCE = new IHandler();

    private IHandler() {
    }

    public static IHandler getInstance() {
        return INSTANCE;
    }

    public boolean isConnect(){
        return clientConnect.isConnect();
    }

    public void Uninit() {
        clientConnect.Uninit();
    }

    public void ConnectTcp(String ip, int port) {
        hostIp = ip;
        hostPort = port;
        clientConnect.Init(ip, port);
    }

    /**
     * This method is called on disconnect by ClientConnect, but its body is empty, so no reconnect
     * happens here.
     */
    public void OnReconnect() {
    }

    /**
     * The send runs on a ThreadUtil worker, so the caller never blocks on the socket. The bytes
     * are UTF-8, as received data is decoded.
     */
    public void sendData(String content) {
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                clientConnect.SendData(ByteBuffer.wrap(content.getBytes(Charset.forName("utf-8"))));
            }
        });
    }
}
