/*
 * Checks the alerts tab. Two alarms are raised and the alarm dialog is cancelled; then the tab's
 * list must show both, newest first and in red. The selected sector's camera plays only when that
 * sector has one. A later cloud failure must not empty the list. fragment() finds the
 * AlertFragment among the main screen's fragments, so each test reads that tab's view.
 */
package com.elvadex.lifecube.jobs.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvadex.lifecube.R;
import com.elvadex.lifecube.fragment.main.AlertFragment;
import com.elvadex.lifecube.view.MainActivity;

import org.brivonix.monitor.control.CameraPlayView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alerts tab lists the gateway's warnings and plays the camera of the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest extends SectorJob {

    @Test
    public void listsWarningsNewestFirstInRedAndATapPlaysTheSectorsCamera() throws Exception {
        // The uuid cam-porch is what ties the hall sector to this camera.
        addCamera("cam-porch", "porch");
        putSector("5010101", 133, "hall", 0, "cam-porch");
        putSector("5010201", 136, "door", 1, "-1");
        // The door alarm is raised second, so it is the newest and belongs at the top of the list.
        standins.gateway.raiseAlarm("5010101");
        standins.gateway.raiseAlarm("5010201");
        // The cancel button belongs to the alarm dialog; dismissing it leaves the main screen free
        // for the tab clicks.
        host.until(() -> host.texts().contains(host.top().getString(R.string.cancel)));
        host.clickText(host.top().getString(R.string.cancel));

        host.click(R.id.tv_menu_alert);
        View alerts = fragment().getView();
        RecyclerView list = (RecyclerView) alerts.findViewById(R.id.rv);
        // RecyclerView creates children only after layout, so the test waits for both rows before
        // reading them.
        host.until(() -> list.getChildCount() == 2);
        TextView newest = (TextView) list.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("Device: door", newest.getText().toString());
        assertEquals(Color.RED, newest.getCurrentTextColor());
        assertEquals("Device: hall", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        // the newest is selected first; its sector has no camera
        CameraPlayView player = (CameraPlayView) alerts.findViewById(R.id.cpv);
        // One second of app time gives a camera that was wrongly started the chance to enter play
        // state before the check.
        host.runFor(1000);
        assertFalse(player.isPlayState());

        host.clickTextIn(list, "Device: hall");
        View picture = player.findViewById(org.brivonix.monitor.R.id.surfaceView);
        // Playing needs both the play state and a visible surface, because the view can report
        // playing while its picture is still hidden.
        host.until(() -> player.isPlayState() && picture.getVisibility() == View.VISIBLE);
    }

    /** A lookup that fails when the tab shows again keeps the alerts listed. */
    @Test
    public void aFailedLookupKeepsTheAlertsListed() throws Exception {
        putSector("5010201", 136, "door", 1, "-1");
        standins.gateway.raiseAlarm("5010201");
        host.until(() -> host.texts().contains(host.top().getString(R.string.cancel)));
        host.clickText(host.top().getString(R.string.cancel));
        host.click(R.id.tv_menu_alert);
        RecyclerView list = (RecyclerView) fragment().getView().findViewById(R.id.rv);
        host.until(() -> list.getChildCount() == 1);

        // With the cloud stopped, the alert lookup that runs when the tab is shown again fails.
        standins.cloud.stop();
        // Leaving for the main tab and coming back makes the alert tab show again, which starts
        // that lookup.
        host.click(R.id.tv_menu_main);
        host.click(R.id.tv_menu_alert);
        host.runFor(2000);
        // The adapter's item count is read, not the child count, so rows that have not yet been
        // laid out do not matter.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private AlertFragment fragment() {
        for (android.support.v4.app.Fragment f : host.top(MainActivity.class).getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertFragment) {
                return (AlertFragment) f;
            }
        }
        // Thrown when the main screen holds no AlertFragment, so a missing tab fails with a clear
        // message.
        throw new AssertionError("no alert tab");
    }
}
