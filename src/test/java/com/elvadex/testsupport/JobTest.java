package com.elvadex.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.elvadex.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run the app's jobs: the stand-ins (broker, cloud, gateway) run, the
 * permissions MainActivity asks for at start are granted, and a quiet host runs the app. Afterwards
 * the stand-ins stop and the app's static state is renewed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected Standins standins;
    protected Host host;

    @Before
    public void startStandins() throws Exception {
        // Granted before the host runs, so MainActivity's start finds the permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE);
        // The gateway connects to the broker started by start(), so it must come after it.
        standins = new Standins().start().withGateway();
        host = new Host().quiet();
    }

    @After
    public void stopStandins() throws Exception {
        standins.stop();
        Singletons.reset();
    }
}
