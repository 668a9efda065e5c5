/*
 * Manages rooms from the settings room section and checks both the settings list and the home
 * tab's room strip. A room is added, renamed and deleted, and a room holding a device is refused
 * deletion. A new owner here ends with four rooms: Living room, Bedroom, Kitchen and Bathroom.
 */
package com.elvadex.lifecube.jobs.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.elvadex.base.AppCache;
import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.MainRoomAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Journeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rooms are added, renamed and deleted in settings, and the home room strip follows. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest extends JobTest {
    @Test
    public void addRenameAndDeleteARoom() {
        SettingScreens.open(host, "13900000011");

        host.clickIn(host.top().findViewById(R.id.fl_room), R.id.btn_add);
        host.type(R.id.et_input1, "Study");
        host.click(R.id.dialog_positive_btn);
        host.until(() -> SettingScreens.screen(host).contains("Study"));

        SettingScreens.clickRow(host, "Study");
        host.type(R.id.et_input1, "Office");
        // In the room dialog the negative button saves the new name, and the strip picks it up
        // too.
        host.click(R.id.dialog_negative_btn);
        host.until(() -> SettingScreens.screen(host).contains("Office"));
        assertFalse(SettingScreens.screen(host).contains("Study"));
        assertTrue(strip(host).contains("Office"));

        SettingScreens.clickRow(host, "Office");
        // Deleting takes two positive clicks: the room's dialog, then the confirmation.
        host.click(R.id.dialog_positive_btn);
        host.click(R.id.dialog_positive_btn);
        host.until(() -> !SettingScreens.screen(host).contains("Office"));
        // After the delete the strip holds only the four starting rooms, in this order.
        assertEquals(Arrays.asList("Living room", "Bedroom", "Kitchen", "Bathroom"), strip(host));
    }

    @Test
    public void aRoomWithADeviceIsNotDeleted() {
        MainActivity main = SettingScreens.open(host, "13900000012");
        Journeys.addDevice(host, "1050593", 129, "Desk lamp", Journeys.firstRoomKey());

        SettingScreens.clickRow(host, "Living room");
        host.click(R.id.dialog_positive_btn);
        host.click(R.id.dialog_positive_btn);
        // The room_not_empty toast shows right after the second confirm.
        assertEquals(main.getString(R.string.room_not_empty), SettingScreens.toast());
        // Runs two more seconds so a late delete would show before the checks; the gateway still
        // has four rooms.
        host.runFor(2000);
        assertTrue(SettingScreens.screen(host).contains("Living room"));
        assertEquals(4, DataCache.getInstance(main).getRoomsByGwid(AppCache.getInstance().getGwid()).size());
    }

    /** The rooms in the home tab's room strip (the main screen's first room list). */
    private static List<String> strip(Host host) {
        RecyclerView strip = host.top().findViewById(R.id.rv_rooms);
        List<String> names = new ArrayList<>();
        // Reads the adapter's data instead of the views, taking each item's toString as the room
        // name.
        for (Object room : ((MainRoomAdapter<?>) strip.getAdapter()).getDatas()) {
            names.add(room.toString());
        }
        return names;
    }
}
