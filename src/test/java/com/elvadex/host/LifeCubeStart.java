package com.elvadex.host;

import com.elvadex.lifecube.view.FirstActivity;
import com.elvadex.testsupport.Standins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): starts the stand-ins (broker, cloud, gateway; the cameras are simulated in
 * the app), then launches the app from its launcher screen with the manifest's application,
 * prints each screen it reaches and saves a screenshot of the last one as target/start-screen.png.
 * Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeCubeStart {

    @Test
    public void start() throws Exception {
        Standins standins = new Standins().start().withGateway();
        System.out.println("stand-ins: cloud " + System.getProperty("lifecube.server") + ", broker tcp://127.0.0.1:"
                + standins.broker.getPort() + ", gateway " + Standins.GWID);
        try {
            Host host = new Host();
            host.launch(FirstActivity.class);
            // Runs 5000 ms unless the lifecube.runFor system property holds a number; an
            // unparsable value also falls back to 5000.
            host.runFor(Long.getLong("lifecube.runFor", 5000));
            host.screenshot(new File("target/start-screen.png"));
        } finally {
            standins.stop();
        }
    }
}
