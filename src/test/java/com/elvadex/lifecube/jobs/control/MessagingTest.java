package com.elvadex.lifecube.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.util.AppUtil;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.device.DeviceStatus;
import com.elvadex.lifecube.model.GatewayModel;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Journeys;
import com.elvadex.testsupport.Standins;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's MQTT link to the broker, the gateway stand-in and the other apps of the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends JobTest {
    private static final String GWID = Standins.GWID;

    @Before
    public void setUp() throws Exception {
        // the welcome screen gives each installation its app id
        AppCache.getInstance().setAppId(AppUtil.getAppId());
        // Each test begins on the main screen, signed in with this account.
        Journeys.toMain(host, "13900000061", "secret1");
    }

    @Test
    public void aControlReachesTheGatewayAndItsStateReplyLandsInDeviceStatus() throws Exception {
        MqUtil.sendControlMessage(129, 101, "1050593", GWID);
        // -5 is the fallback getStatus returns when nothing is stored for the code, so it never
        // matches a real state; the wait ends once the reply for 101 is stored.
        host.until(() -> DeviceStatus.getStatus("1050593", -5) == 101);
        // Checks that the command itself reached the gateway, not only that a reply came back.
        assertEquals(101, standins.gateway.getState("1050593"));

        // Switching back to 0 shows that a stored state is overwritten, not only set once.
        MqUtil.sendControlMessage(129, 0, "1050593", GWID);
        host.until(() -> DeviceStatus.getStatus("1050593", -5) == 0);
        assertEquals(0, standins.gateway.getState("1050593"));

        // the state of a door lock (0x87) is never kept: the lock opens, its reply is not stored
        MqUtil.sendControlMessage(135, 101, "4141831", GWID);
        // The lamp command after the lock command gives the lock's reply time to be handled, so
        // the lock check below is not made before that reply could arrive.
        MqUtil.sendControlMessage(129, 101, "1050593", GWID);
        host.until(() -> DeviceStatus.getStatus("1050593", -5) == 101);
        assertEquals(101, standins.gateway.getState("4141831"));
        // Still the fallback -5, so no state was stored for the lock, although the gateway holds
        // 101.
        assertEquals(-5, DeviceStatus.getStatus("4141831", -5));
    }

    @Test
    public void withNoScreenOpenTheStateRepliesStillLandInDeviceStatus() throws Exception {
        // Closes every screen, so only a path that lives outside the activities can store the
        // replies.
        AppManager.getAppManager().finishAllActivity();
        // Runs the pending work so the screens are really finished before the phone publishes.
        host.settle();
        // another phone switches the lamp on and off again
        MqttClient phone = new MqttClient("tcp://127.0.0.1:" + standins.broker.getPort(), "phone2", new MemoryPersistence());
        phone.connect();
        // Uses the same topic layout as the app's own commands: gateway id, then the device code,
        // ending in cmd; QoS 0, not retained.
        phone.publish(GWID + "/433/switch/1050593/cmd", "{\"cmd\":\"control\",\"type\":129,\"value\":101}".getBytes(), 0, false);
        host.until(() -> DeviceStatus.getStatus("1050593", -5) == 101);
        phone.publish(GWID + "/433/switch/1050593/cmd", "{\"cmd\":\"control\",\"type\":129,\"value\":0}".getBytes(), 0, false);
        phone.disconnect();
        // The disconnect comes before this wait, so the 0 reply must still be handled after the
        // publishing client has gone.
        host.until(() -> DeviceStatus.getStatus("1050593", -5) == 0);
    }

    @Test
    public void aMessageWithoutCmdWhileMainIsOpenLeavesLaterRepliesArriving() throws Exception {
        MqttClient phone = new MqttClient("tcp://127.0.0.1:" + standins.broker.getPort(), "phone2", new MemoryPersistence());
        phone.connect();
        // A reply-topic message with no cmd field; the test checks that the app keeps handling
        // messages after it instead of stopping.
        phone.publish(GWID + "/433/switch/1050593/rsp", "{\"type\":129,\"value\":101}".getBytes(), 0, false);
        phone.disconnect();
        MqUtil.sendControlMessage(129, 101, "1050593", GWID);
        // Reaching 101 shows that the app's link and handler survived the message without cmd.
        host.until(() -> DeviceStatus.getStatus("1050593", -5) == 101);
    }

    @Test
    public void anotherAppsDeviceNoticeReloadsTheDevicesAndTheAppsOwnIsSkipped() throws Exception {
        // another phone of the gateway adds a lamp in the cloud and tells the other apps (type 7)
        GatewayModel.getInstance().gatewayDeviceLogin(GWID, "1050594", 129, "hall", 0, Journeys.firstRoomKey())
                .toBlocking().first();
        // The devices cached on this phone; the add above was made only in the cloud, so the cache
        // does not hold it yet.
        DataCache cache = DataCache.getInstance(RuntimeEnvironment.getApplication());

        // A type 7 notice that carries this installation's own app id, which the app must skip.
        MqUtil.sendUpdateToApp(7, AppCache.getInstance().getAppId(), GWID);
        // A skipped notice leaves nothing to poll for, so the test runs for two seconds of wall
        // clock and then checks.
        long end = System.currentTimeMillis() + 2000;
        host.until(() -> System.currentTimeMillis() > end);
        // Still absent, so the notice with the app's own id triggered no reload.
        assertNull(cache.getDeviceByCodeAndGwid("1050594", GWID));

        // The same notice from a different app id must reload the devices from the cloud.
        MqUtil.sendUpdateToApp(7, "otherphone", GWID);
        host.until(() -> cache.getDeviceByCodeAndGwid("1050594", GWID) != null);
        // The name "hall" set in the cloud add arrives with the reloaded device.
        assertEquals("hall", cache.getDeviceByCodeAndGwid("1050594", GWID).getName());
    }
}
