/*
 * Stand-in for the cloud's MQTT broker, which is not reachable here: an embedded Moquette broker
 * on 127.0.0.1 that the app (through Paho) and the gateway stand-in both connect to.
 */
package standin.broker;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * A real MQTT broker (3.1 and 3.1.1) bound to 127.0.0.1. It accepts anonymous clients and any
 * user name and password, keeps everything in memory and writes no files.
 */
public class Broker {
    private Server server;
    private int port;

    /**
     * Starts the broker; port 0 picks a free port, which {@link #getPort()} then tells.
     */
    public void start(int port) throws IOException {
        // Moquette learns the port it bound to only after start returns, so a free one is picked here
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = socket.getLocalPort();
            }
        }
        this.port = port;
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("allow_anonymous", "true");
        // no password_file: Moquette then accepts every user name and password
        properties.setProperty("password_file", "");
        // MQTT 3.1.1 clients may leave the client id empty, as mosquitto_pub and _sub do
        properties.setProperty("allow_zero_byte_client_id", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        server = new Server();
        server.startServer(new MemoryConfig(properties));
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        server.stopServer();
    }
}
