package com.elvadex.lifecube.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvadex.mqtt.tcp.ClientConnect;
import com.elvadex.mqtt.tcp.event.IMessageEvent;
import com.elvadex.mqtt.tcp.event.MessageEventTcp;
import com.elvadex.mqtt.util.MqUtils;
import com.elvadex.testsupport.Standins;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parts of com.elvadex.mqtt that no screen reaches with plain input here. The gateway's
 * LAN link (ClientConnect) opens only on a gethost answer, which the gateway stand-in never gives,
 * so a plain socket on 127.0.0.1 is its peer; MqUtils.createTopic has no caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttModuleTest {
    /**
     * One link per test, uninitialised in close().
     */
    private final ClientConnect client = new ClientConnect();
    /**
     * Filled on the reader thread and read on the test thread, hence a copy-on-write list.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final IMessageEvent listener = received::add;
    private final List<Closeable> opened = new ArrayList<>();

    @Before
    public void listen() {
        MessageEventTcp.getInstance().addInterceptor(listener);
    }

    @After
    public void close() throws IOException {
        client.Uninit();
        MessageEventTcp.getInstance().removeInterceptor(listener);
        for (Closeable c : opened) {
            c.close();
        }
    }

    @Test
    public void anAccountHoldingNineNineNineKeepsItsCommandTopic() {
        // The topic is the account, "/433/switch/", the device and "/cmd".
        assertEquals("13999990000/433/switch/m1/cmd", MqUtils.createTopic("13999990000", "m1"));
    }

    /** A message longer than one read (4096 bytes) and two messages in one write each arrive whole. */
    @Test
    public void aLongMessageAndTwoMessagesInOneWriteEachArrive() throws Exception {
        Socket peer = connect(peer());
        // 2000 three-byte UTF-8 characters give a 6000-byte name, more than one 4096-byte read.
        // After the 23-byte prefix, one character straddles byte 4096 and must still come out
        // whole.
        String name = "\u706f".repeat(2000);
        // Two objects back to back with no separator, then one after a space: three messages from
        // one write.
        peer.getOutputStream().write(("{\"cmd\":\"state\",\"name\":\"" + name + "\"}{\"cmd\":\"a\"} {\"cmd\":\"b\"}")
                .getBytes(StandardCharsets.UTF_8));
        Standins.await(() -> received.size() == 3);
        assertEquals(name, received.get(0).getString("name"));
        assertEquals("b", received.get(2).getString("cmd"));
    }

    /**
     * Init reconnects while the old link's reader has a message in hand and waits for the client's
     * lock, which Init holds (here the test holds it around Init); the old reader then ends without
     * tearing down the new link.
     */
    @Test
    public void aReconnectWhileAMessageIsHandedOnKeepsTheNewLink() throws Exception {
        Set<Thread> before = readers();
        Socket first = connect(peer());
        Set<Thread> started = readers();
        started.removeAll(before);
        // The reader Init just started is the one RevPacket thread that was not there before.
        Thread reader = started.iterator().next();
        ServerSocket second = peer();
        // Holding the client's monitor blocks the reader in ParserData with the message in hand,
        // so the new Init runs while the old reader still holds it.
        synchronized (client) {
            first.getOutputStream().write("{\"cmd\":\"state\"}".getBytes(StandardCharsets.UTF_8));
            Standins.await(() -> reader.getState() == Thread.State.BLOCKED
                    && reader.getStackTrace()[0].getMethodName().equals("ParserData"));
            // Init can take the monitor this thread already holds because Java monitors are
            // reentrant.
            assertEquals(0, client.Init("127.0.0.1", second.getLocalPort()));
        }
        opened.add(second.accept());
        // Freeing the monitor lets the old reader finish and end; the new link must still be up
        // afterwards.
        reader.join(10000);
        assertTrue(client.isConnect());
        Standins.await(() -> received.size() == 1);
    }

    private ServerSocket peer() throws IOException {
        // Port 0 takes any free port; a backlog of 1 is enough for the single Init that connects.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        opened.add(server);
        return server;
    }

    private Socket connect(ServerSocket server) throws IOException {
        assertEquals(0, client.Init("127.0.0.1", server.getLocalPort()));
        Socket peer = server.accept();
        opened.add(peer);
        return peer;
    }

    private static Set<Thread> readers() {
        Set<Thread> found = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Reader threads are found by class name.
            if (t.getClass().getSimpleName().equals("RevPacket")) {
                found.add(t);
            }
        }
        return found;
    }
}
