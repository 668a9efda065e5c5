package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvadex.lifecube.R;
import com.elvadex.lifecube.view.MainActivity;

import org.brivonix.monitor.view.CameraSettingActivity;
import org.brivonix.monitor.view.SettingPasswordActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A new device password goes to the camera and to its cloud profile. It changes
 * the garden camera's password for the whole JVM; no other test uses that camera's password.
 */
public class CameraPasswordTest extends CameraJob {
    @Test
    public void aNewPasswordOfAtLeast8CharactersGoesToTheCameraAndItsProfile() {
        addCamera(GARDEN, GARDEN_PWD, "Garden");
        CameraSettingActivity settings = openSettings("Garden");
        host.clickText(settings.getString(R.string.setting_passwrod));
        SettingPasswordActivity password = host.top(SettingPasswordActivity.class);

        // Seven characters, one short of the eight-character minimum.
        host.type(R.id.et_pwd, "short12");
        host.clickText(password.getString(R.string.save));
        assertEquals(password.getString(R.string.password_limit8), ShadowToast.getTextOfLatestToast());

        host.type(R.id.et_pwd, "garden-2025");
        // Registered before saving, so the status the camera reports when it restarts is captured.
        Statuses statuses = new Statuses();
        host.clickText(password.getString(R.string.save));
        host.until(() -> password.getString(R.string.operation_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("garden-2025", local(GARDEN).getPassword());
        assertTrue(cloudCameras().contains("garden-2025"));

        // The camera restarts and refuses the old password; the settings connect with the new one.
        host.until(() -> statuses.has(GARDEN, 8));
        // Two steps back, from the password screen and then the settings screen, to MainActivity.
        host.back();
        host.back();
        host.top(MainActivity.class);
        openSettings("Garden");
        // The camera comes online again with the new password that was stored locally.
        awaitOnline(GARDEN);
    }
}
