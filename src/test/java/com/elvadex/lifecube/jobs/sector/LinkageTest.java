/*
 * Checks that a sector's linkage records the devices it switches. The hall sector is opened in the
 * settings editor and its linkage screen is filled in. That screen offers the room's lamp and the
 * door sector but not hall itself. Saving writes a JSON list of SceneDeviceInfo into hall's cloud
 * record, and the door's record stays unchanged.
 */
package com.elvadex.lifecube.jobs.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elvadex.lifecube.R;
import com.elvadex.lifecube.entity.SceneDeviceInfo;
import com.elvadex.lifecube.view.EditLinkageActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.Journeys;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The devices a sector switches when it triggers are saved in its linkage. */
@RunWith(RobolectricTestRunner.class)
public class LinkageTest extends SectorJob {

    @Test
    public void theCheckedDevicesAndTheirSwitchesAreSavedInTheSectorsLinkage() throws Exception {
        Journeys.addDevice(host, "1050593", 129, "lamp", Journeys.firstRoomKey());
        putSector("5010101", 133, "hall", 0, "-1");
        putSector("5010201", 136, "door", 1, "-1");
        host.click(R.id.tv_menu_setting);
        View editor = SectorSetupTest.editor(host.top(MainActivity.class));
        host.clickTextIn(editor, "hall");
        host.clickIn(editor, R.id.rl_device_linkage);
        // Confirms that tapping the linkage row opened EditLinkageActivity before its list is
        // read.
        host.top(EditLinkageActivity.class);
        // the room's devices and its other sectors, not the sector itself
        host.until(() -> host.texts().contains("lamp (Light)"));
        assertTrue(host.texts().contains("door (Door sensor)"));
        assertFalse(host.texts().contains("hall (Motion sensor)"));

        View screen = host.top().getWindow().getDecorView();
        // Rows are tagged with "cb" or "sw" plus the device code. Checking the lamp and turning on
        // its switch asks for 101, while the door is only checked, so it keeps 0.
        screen.findViewWithTag("cb1050593").performClick();
        screen.findViewWithTag("sw1050593").performClick();
        screen.findViewWithTag("cb5010201").performClick();
        // The right-hand navigation button saves the linkage, which then reaches the cloud
        // asynchronously.
        host.navRight();
        host.until(() -> !cloudSector("5010101").getLinkage().isEmpty());

        List<SceneDeviceInfo> linkage = new Gson().fromJson(cloudSector("5010101").getLinkage(),
                new TypeToken<List<SceneDeviceInfo>>() {}.getType());
        assertEquals(2, linkage.size());
        for (SceneDeviceInfo info : linkage) {
            // The lamp entry must carry 101 from its switch, and the door entry 0.
            assertEquals(info.getDeviceCode().equals("1050593") ? 101 : 0, info.getValue());
        }
        // Only hall's linkage is written, so the door sector's own linkage stays the empty string
        // it was saved with.
        assertEquals("", cloudSector("5010201").getLinkage());
    }
}
