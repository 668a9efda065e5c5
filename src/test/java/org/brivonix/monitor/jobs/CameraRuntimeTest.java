/*
 * Drives the camera connection directly through MyNativeCaller and reads back the result from
 * CameraStatusUtil and a CameraJob.Statuses recorder, then checks that FullMonitorActivity's play
 * button brings up the picture. Callbacks arrive asynchronously, so each check polls with
 * Standins.await instead of asserting at once.
 */
package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elvadex.testsupport.Singletons;
import com.elvadex.testsupport.Standins;

import org.brivonix.monitor.R;
import org.brivonix.monitor.control.CameraStatusUtil;
import org.brivonix.monitor.control.MyNativeCaller;
import org.brivonix.monitor.view.FullMonitorActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera runtime (camera library stand-in, BridgeService, interceptor, CameraPlayView).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRuntimeTest {

    @After
    public void tearDown() throws Exception {
        // Stops the cameras started during the test and then resets shared singletons, so the next
        // test starts without this test's connections or status state.
        CameraJob.stopCameras();
        Singletons.reset();
    }

    @Test
    public void aKnownCameraComesOnlineAndAWrongPasswordOrUidIsReported() {
        CameraStatusUtil status = CameraStatusUtil.getInstance(RuntimeEnvironment.getApplication());
        // Created before the first connection, so every status reported for it is on record.
        CameraJob.Statuses listener = new CameraJob.Statuses();

        MyNativeCaller.startCameraPPPP(CameraJob.HALL, "admin", CameraJob.HALL_PWD);
        Standins.await(() -> status.isConnect(CameraJob.HALL));
        // By the time isConnect is true, both status 0 and status 2 must have been reported for
        // HALL.
        assertTrue(listener.has(CameraJob.HALL, 0));
        assertTrue(listener.has(CameraJob.HALL, 2));

        // Reconnecting the same UID with a bad password must report status 8 and leave the
        // connection flag false.
        MyNativeCaller.startCameraPPPP(CameraJob.HALL, "admin", "wrong");
        Standins.await(() -> listener.has(CameraJob.HALL, 8));
        assertFalse(status.isConnect(CameraJob.HALL));

        // A UID that is not a known camera is answered with status 5.
        MyNativeCaller.startCameraPPPP("VSTC999999LCUBE", "admin", "any");
        Standins.await(() -> listener.has("VSTC999999LCUBE", 5));
    }

    @Test
    public void framesReachTheCameraPlayView() {
        // FullMonitorActivity reads the camera UID, account and password from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullMonitorActivity.class)
                .putExtra("id", CameraJob.HALL).putExtra("account", "admin").putExtra("password", CameraJob.HALL_PWD);
        FullMonitorActivity activity = Robolectric.buildActivity(FullMonitorActivity.class, intent).setup().get();
        View surface = activity.findViewById(R.id.surfaceView);
        // The surface stays hidden until play is pressed.
        assertEquals(View.GONE, surface.getVisibility());

        activity.findViewById(R.id.img_play).performClick();
        // Frames arrive on another thread, so the test waits for the surface to show and then
        // checks that the play overlay has been hidden.
        Standins.await(() -> surface.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_play).getVisibility());
    }
}
