/*
 * Checks how sectors are set up in the settings tab. A sensor the gateway offers is added by
 * pairing. A sector is edited, and only its own cloud record changes. A sector is deleted, which
 * unbinds it at the gateway and removes it from the cloud and the local cache. Rebuilding the
 * editor's view must not repeat the sector types. part() searches the settings tab's child
 * fragments for the EditSectorFragment, and editor() returns its view, which LinkageTest uses as
 * well.
 */
package com.elvadex.lifecube.jobs.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.fragment.main.SettingFragment;
import com.elvadex.lifecube.fragment.setting.EditSectorFragment;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.view.AddDeviceActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.Standins;
import com.example.mydatabaseutil.table.SectorDeviceTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sectors are added by pairing, edited and deleted in the settings. */
@RunWith(RobolectricTestRunner.class)
public class SectorSetupTest extends SectorJob {

    /** The sector editor's part of the settings tab. */
    static View editor(MainActivity main) {
        return part(main).getView();
    }

    /**
     * The editor is nested inside SettingFragment, so the search has to go through that fragment's
     * child manager and not the activity's.
     */
    private static Fragment part(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SettingFragment) {
                for (Fragment part : tab.getChildFragmentManager().getFragments()) {
                    if (part instanceof EditSectorFragment) {
                        return part;
                    }
                }
            }
        }
        throw new AssertionError("no sector editor");
    }

    @Test
    public void addingPairsAnUnboundSensorAndSavesItAsASector() throws Exception {
        host.click(R.id.tv_menu_setting);
        host.clickIn(editor(host.top(MainActivity.class)), R.id.tv_add);
        host.top(AddDeviceActivity.class);

        // The right-hand navigation button goes on to choosing a device type.
        host.navRight();
        host.pick("Motion sensor");
        // After "Motion sensor" is chosen, the app lists the gateway's codes, and the test waits
        // for 5010101 to appear.
        host.until(() -> host.texts().contains("5010101"));
        host.clickText("5010101");
        host.type(R.id.et_device_name, "hall");
        host.clickText(host.top().getString(R.string.add));
        // Adding is finished once the cloud holds exactly one sector, and by then the gateway must
        // report 5010101 as bound.
        host.until(() -> cloudSectors().size() == 1);
        assertTrue(standins.gateway.isBound("5010101"));
        SectorDeviceTable hall = cloudSector("5010101");
        assertEquals("hall", hall.getName());
        assertEquals(133, hall.getdType());

        host.back();
        // Going back to settings must show the new sector in the editor.
        host.until(() -> host.texts().contains("hall"));
    }

    @Test
    public void editingSavesNameTypeRoomAndCameraAndDeletingUnbinds() throws Exception {
        addCamera("cam-porch", "porch");
        putSector("5010101", 133, "hall", 0, "-1");
        putSector("5010201", 136, "door", 1, "-1");
        host.click(R.id.tv_menu_setting);
        View editor = editor(host.top(MainActivity.class));

        host.clickTextIn(editor, "hall");
        ((EditText) editor.findViewById(R.id.et_device_name)).setText("hallway");
        host.clickIn(editor, R.id.img_sector_type);
        // "24-hour zone" is stored as sector type 2, as checked after saving.
        host.pick("24-hour zone");
        host.clickIn(editor, R.id.img_room);
        host.pick("Kitchen");
        host.clickIn(editor, R.id.img_camera);
        host.pick("porch");
        host.clickIn(editor, R.id.tv_edit);
        // The new name reaching the cloud marks the save as complete before the other fields are
        // read.
        host.until(() -> "hallway".equals(cloudSector("5010101").getName()));
        SectorDeviceTable hall = cloudSector("5010101");
        assertEquals(2, hall.getSectorType());
        assertEquals("Kitchen", DataCache.getInstance(host.top()).getRoomName(hall.getRoom()));
        assertEquals("cam-porch", hall.getCameraId());
        // The door sector's name is checked to make sure only the edited sector was changed.
        assertEquals("door", cloudSector("5010201").getName());

        // This control message for 5010101 is sent first, and the wait makes sure the gateway
        // reports the sector bound. Deleting must then unbind it.
        MqUtil.sendControlMessage(133, 112, "5010101", Standins.GWID);
        host.until(() -> standins.gateway.isBound("5010101"));
        host.clickIn(editor, R.id.tv_delete);
        host.clickText(host.top().getString(R.string.delete));
        host.until(() -> cloudSector("5010101") == null);
        host.until(() -> !standins.gateway.isBound("5010101"));
        // Host.texts(editor) reads the editor's view kept from before, which must no longer list
        // the renamed sector.
        host.until(() -> !Host.texts(editor).contains("hallway"));
        // Deleting also removes the sector from the local DataCache, not only from the cloud and
        // the gateway.
        assertNull(DataCache.getInstance(host.top()).getSectorDeviceByDidAndGwid(Standins.GWID, "5010101"));
    }

    /** The editor's view built again (detached and attached) lists each sector type once. */
    @Test
    public void theEditorsViewBuiltAgainListsEachSectorTypeOnce() throws Exception {
        host.click(R.id.tv_menu_setting);
        Fragment part = part(host.top(MainActivity.class));
        // Detaching and attaching the fragment with commitNow makes it build its view again at
        // once, which is what this test is about.
        part.getFragmentManager().beginTransaction().detach(part).commitNow();
        part.getFragmentManager().beginTransaction().attach(part).commitNow();
        host.clickIn(part.getView(), R.id.img_sector_type);
        // The sector type picker is the latest popup window, and its list comes from the spinner
        // library's layout.
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.example.spinnertest.R.id.listview);
        // There are three sector types, so any higher count means types were added again when the
        // view was rebuilt.
        assertEquals(3, types.getAdapter().getCount());
    }
}
