package com.elvadex.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvadex.base.AppCache;
import com.elvadex.user.entity.LoginInfoEntity;
import com.elvadex.user.model.UserModelImpl;

import java.util.function.BooleanSupplier;

import standin.broker.Broker;
import standin.cloud.CloudServer;
import standin.gateway.GatewayStandIn;

/**
 * Starts the stand-ins a test needs on this machine (broker, cloud, and the gateway when asked) and
 * points the app's placeholder hosts at the cloud, the way the start does.
 */
public class Standins {
    /** The gateway of stubs/servers/data/gateway.json. */
    public static final String GWID = "100001";

    /**
     * The broker exists from construction; the cloud and the gateway are made in start() and
     * withGateway().
     */
    public final Broker broker = new Broker();
    public CloudServer cloud;
    public GatewayStandIn gateway;

    public Standins start() throws Exception {
        // The ports are read back after start rather than fixed, and the cloud is given the
        // broker's port.
        broker.start(0);
        cloud = new CloudServer("127.0.0.1", broker.getPort());
        System.setProperty("lifecube.server", "http://127.0.0.1:" + cloud.start(0) + "/");
        return this;
    }

    public Standins withGateway() throws Exception {
        gateway = new GatewayStandIn();
        // Alarms raised by the gateway are stored as cloud warnings.
        gateway.setAlarmListener((gwid, code, type) -> cloud.recordWarning(gwid, code, type));
        gateway.start("tcp://127.0.0.1:" + broker.getPort(), GWID);
        return this;
    }

    public void stop() throws Exception {
        System.clearProperty("lifecube.server");
        // The gateway is null unless withGateway() was called.
        if (gateway != null) {
            gateway.stop();
        }
        cloud.stop();
        broker.stop();
    }

    /**
     * Registers the phone number in the cloud and signs in through the app's own user model,
     * keeping the session in AppCache as LoginActivity does.
     */
    public static void signIn(String phone, String password) {
        UserModelImpl.getInstance().regist(phone, password, "86", "1234").toBlocking().first();
        LoginInfoEntity login = UserModelImpl.getInstance().login(phone, password, "000").toBlocking().first();
        // The cloud's numeric id is kept as a string uid.
        AppCache.getInstance().setUid(login.getData().getId() + "");
        AppCache.getInstance().setUserToken(login.getData().getUserToken());
        AppCache.getInstance().setTelphone(login.getData().getTelphone());
    }

    /**
     * Runs the main looper until the condition holds, failing after 30 seconds; replies of the
     * stand-ins arrive on other threads and are posted to the main looper.
     */
    public static void await(BooleanSupplier condition) {
        // A deadline of 30000 ms from now.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idles the main looper first, so replies posted by other threads run before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds at the deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
