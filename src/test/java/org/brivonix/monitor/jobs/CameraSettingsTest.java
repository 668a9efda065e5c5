/*
 * Covers the settings screen's restart and delete actions. A camera added with a wrong password
 * must refuse a restart. A connected camera restarts, and after a delete it is gone from the local
 * table, the cloud list and the home screen's device list.
 */
package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.view.MainActivity;
import com.example.mydatabaseutil.table.CameraDeviceTable;

import org.brivonix.monitor.view.CameraSettingActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Restarting and deleting a camera on its settings screen.
 */
public class CameraSettingsTest extends CameraJob {
    @Test
    public void anOnlineCameraRestartsAndAnyCameraIsDeletedFromCloudAndPhone() {
        addCamera(GARDEN, "not-its-password", "Garden");
        CameraDeviceTable hall = addCamera(HALL, HALL_PWD, "Hall");

        // A camera that refuses its password is not online: it can't be restarted.
        CameraSettingActivity settings = openSettings("Garden");
        // Waiting for the password-wrong toast first means the restart below is tried only after
        // the camera's refusal is known.
        host.until(() -> settings.getString(R.string.password_wrong).equals(ShadowToast.getTextOfLatestToast()));
        host.clickText(settings.getString(R.string.restart));
        assertEquals(settings.getString(R.string.not_online), ShadowToast.getTextOfLatestToast());
        host.back();

        CameraSettingActivity hallSettings = openSettings("Hall");
        Statuses statuses = new Statuses();
        // Restart is clicked twice by its text. The wait then needs status 4 for HALL and a latest
        // recorded entry ending in ":2". Checking the last entry, not just has(HALL, 2), requires
        // 2 to come after everything else recorded since the Statuses was created.
        host.clickText(hallSettings.getString(R.string.restart));
        host.clickText(hallSettings.getString(R.string.restart));
        host.until(() -> statuses.has(HALL, 4) && statuses.seen.get(statuses.seen.size() - 1).endsWith(":2"));

        host.clickText(hallSettings.getString(R.string.delete));
        host.clickText(hallSettings.getString(R.string.delete));
        // The delete ends on MainActivity. settle lets pending work finish before the three places
        // the camera lived in are checked.
        host.until(() -> host.top() instanceof MainActivity);
        host.settle();
        assertNull(local(HALL));
        assertFalse(cloudCameras().contains(hall.getUuid()));
        assertFalse(Host.texts(host.find(R.id.fl_camera).findViewById(R.id.rv_devices)).contains("Hall"));
    }
}
