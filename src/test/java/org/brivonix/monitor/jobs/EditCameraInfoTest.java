/*
 * Renames a camera and moves it to the second room of the current gateway through
 * EditCameraInfoActivity. It then checks that the settings screen, the local row and the cloud
 * list all show the change.
 */
package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvadex.base.AppCache;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.RoomTable;

import org.brivonix.monitor.view.CameraSettingActivity;
import org.brivonix.monitor.view.EditCameraInfoActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Renaming a camera and moving it to another room.
 */
public class EditCameraInfoTest extends CameraJob {
    @Test
    public void aNewNameAndRoomGoToTheCloudProfileAndShowOnTheSettings() {
        addCamera(HALL, HALL_PWD, "Hall");
        // Index 1 here and pickFromDropDown(1) below must refer to the same room in the same
        // order.
        RoomTable bedroom = DataCache.getInstance(RuntimeEnvironment.getApplication())
                .getRoomsByGwid(AppCache.getInstance().getGwid()).get(1);
        CameraSettingActivity settings = openSettings("Hall");

        host.clickText(settings.getString(R.string.edit_camera));
        host.top(EditCameraInfoActivity.class);
        host.type(R.id.et_device_name, "Porch");
        host.click(R.id.layout_room);
        pickFromDropDown(1);
        host.clickText(settings.getString(R.string.save));
        // Saving returns to the settings screen. Its texts are read only after it is back on top.
        host.until(() -> host.top() == settings);

        assertTrue(host.texts().contains("Porch"));
        assertTrue(host.texts().contains(settings.getString(R.string.position_value, bedroom.toString())));
        CameraDeviceTable saved = local(HALL);
        // The stored row's toString carries the camera's name, so it must now be the new one.
        assertEquals("Porch", saved.toString());
        assertEquals(bedroom.getKey(), saved.getRoom());
        assertTrue(cloudCameras().contains("Porch"));
    }
}
