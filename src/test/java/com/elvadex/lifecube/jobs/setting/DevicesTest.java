/*
 * Checks a lamp's settings in one pass. The lamp is renamed, moved to Bedroom, given the subtype
 * labelled for 123 and switched on at the gateway. After the dialog closes, the local cache must
 * hold these values. The lamp is then deleted, which unbinds it and removes its row.
 * SettingScreens opens the settings for a new account and reads the screen.
 */
package com.elvadex.lifecube.jobs.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvadex.base.AppCache;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Journeys;
import com.example.mydatabaseutil.table.DeviceTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device is renamed, moved, given a lamp subtype, switched and deleted in settings. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends JobTest {
    @Test
    public void editSwitchAndDeleteALamp() {
        // Each test opens the settings under its own account number.
        MainActivity main = SettingScreens.open(host, "13900000051");
        Journeys.addDevice(host, "1050593", 129, "Desk lamp", Journeys.firstRoomKey());
        host.until(() -> SettingScreens.screen(host).contains("Desk lamp"));

        SettingScreens.clickRow(host, "Desk lamp");
        host.type(R.id.et_input1, "Reading lamp");
        host.click(R.id.tv_room);
        SettingScreens.clickRow(host, "Bedroom");
        host.click(R.id.tv_device_type);
        // The subtype row is found by the label DeviceUtils gives type 123, so the test does not
        // depend on the label's wording.
        SettingScreens.clickRow(host, DeviceUtils.getDeviceType(123, main));
        host.click(R.id.sw);
        // The switch acts on the gateway right away, before the dialog is closed.
        host.until(() -> standins.gateway.getState("1050593") == 101);
        // The negative button closes the dialog, and the test then waits for the edits to appear
        // in the cache.
        host.click(R.id.dialog_negative_btn);

        DataCache cache = DataCache.getInstance(main);
        String gwid = AppCache.getInstance().getGwid();
        // The cache is read by code and by the current gateway id from AppCache.
        host.until(() -> "Reading lamp".equals(cache.getDeviceByCodeAndGwid("1050593", gwid).getName()));
        DeviceTable lamp = cache.getDeviceByCodeAndGwid("1050593", gwid);
        assertEquals(123, lamp.getdType());
        assertEquals("Bedroom", cache.getRoomTable(lamp.getRoom()).getName());
        assertTrue(SettingScreens.screen(host).contains("Reading lamp"));

        SettingScreens.clickRow(host, "Reading lamp");
        host.click(R.id.dialog_positive_btn);
        host.click(R.id.dialog_positive_btn);
        // After the positive button is clicked twice, the gateway must report the lamp unbound and
        // its row must be gone.
        host.until(() -> !standins.gateway.isBound("1050593"));
        host.until(() -> !SettingScreens.screen(host).contains("Reading lamp"));
    }
}
