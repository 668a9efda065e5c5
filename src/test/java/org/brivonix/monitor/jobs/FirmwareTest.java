/*
 * Reads the hall camera's current and newest firmware versions, accepts the upgrade offer and
 * waits for the camera to restart. It then reopens the screen to check that the camera now runs
 * the offered version and that no further offer appears.
 */
package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.elvadex.lifecube.R;

import org.brivonix.monitor.view.CameraSettingActivity;
import org.brivonix.monitor.view.FirmwareUpdateActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The camera's firmware version, the newest one the lookup offers, and the
 * upgrade. It upgrades the hall camera for the whole JVM; no other test reads its version.
 */
public class FirmwareTest extends CameraJob {
    @Test
    public void aNewerFirmwareIsOfferedAndTheCameraRestartsWithIt() throws Exception {
        addCamera(HALL, HALL_PWD, "Hall");
        CameraSettingActivity settings = openSettings("Hall");

        host.clickText(settings.getString(R.string.firmware_update));
        FirmwareUpdateActivity firmware = host.top(FirmwareUpdateActivity.class);
        // The versions are read only once the offer dialog has shown, since both arrive after the
        // lookup answers.
        host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("48.1.1.10", text(firmware, R.id.tv_cur_version));
        assertEquals("48.1.1.12", text(firmware, R.id.tv_last_version));
        // The recorder is started just before the upgrade is accepted, so statuses 4 and 2 must
        // come from the restart it causes.
        Statuses statuses = new Statuses();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until(() -> statuses.has(HALL, 4) && statuses.has(HALL, 2));
        host.back();

        // Nothing newer than what the camera now runs.
        host.clickText(settings.getString(R.string.firmware_update));
        FirmwareUpdateActivity again = host.top(FirmwareUpdateActivity.class);
        host.until(() -> text(again, R.id.tv_cur_version).equals("48.1.1.12"));
        // The second lookup has a second to answer before the checks. An empty latest version, and
        // the same dialog object as before, show that nothing newer was offered.
        Thread.sleep(1000);
        host.settle();
        assertEquals("", text(again, R.id.tv_last_version));
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Reads the text of a TextView by its id on the firmware screen.
     */
    private static String text(FirmwareUpdateActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
