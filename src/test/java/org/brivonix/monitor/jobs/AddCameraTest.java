/*
 * Starts on the main screen that CameraJob opens for the admin and adds a camera through
 * AddCameraActivity, reached from the add button of the Settings tab's camera cell. The add button
 * is tried three times: a scanned serial that the app rejects with invalid_id, HALL with a wrong
 * password that keeps the screen open with password_wrong, and HALL with HALL_PWD, which returns
 * to MainActivity. The saved camera must then be in the local database, in the cloud's type 5
 * profiles and in the Settings camera grid.
 */
package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.view.MainActivity;
import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.zxing.CaptureActivity;

import org.brivonix.monitor.view.AddCameraActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a camera from the Settings tab.
 */
public class AddCameraTest extends CameraJob {
    @Test
    public void aScannedOrTypedCameraIsAddedOnceItConnects() {
        host.click(R.id.tv_menu_setting);
        // The add button sits inside the fl_camera block, so it is found there rather than by id
        // on the whole screen.
        host.find(R.id.fl_camera).findViewById(R.id.img_add).performClick();
        host.settle();
        AddCameraActivity add = host.top(AddCameraActivity.class);
        host.type(R.id.et_device_name, "Hall");
        host.type(R.id.et_password, HALL_PWD);
        host.click(R.id.tv_area);
        // Tapping tv_area opens the area drop-down; row 0 picks the first area.
        pickFromDropDown(0);

        clickButton(add.getString(R.string.monitor_scan));
        host.top(CaptureActivity.class);
        // The scanned JSON carries the serial under "ID"; only that value must land in
        // et_device_code.
        host.type(R.id.capture_code, "{\"ID\":\"VSTC999999LCUBE\",\"DT\":\"camera\"}");
        host.click(R.id.capture_done);
        assertEquals("VSTC999999LCUBE", ((EditText) add.findViewById(R.id.et_device_code)).getText().toString());
        clickButton(add.getString(R.string.add_camera));
        // The answer comes back asynchronously, so the test polls for the toast.
        host.until(() -> add.getString(R.string.invalid_id).equals(ShadowToast.getTextOfLatestToast()));

        host.type(R.id.et_device_code, HALL);
        host.type(R.id.et_password, "wrong");
        clickButton(add.getString(R.string.add_camera));
        host.until(() -> add.getString(R.string.password_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password keeps the add screen on top.
        host.top(AddCameraActivity.class);

        host.type(R.id.et_password, HALL_PWD);
        clickButton(add.getString(R.string.add_camera));
        host.until(() -> host.top() instanceof MainActivity);
        // Lets the save and the refresh of the lists finish before checking.
        host.settle();

        CameraDeviceTable saved = local(HALL);
        // The stored row's toString gives the name typed earlier.
        assertEquals("Hall", saved.toString());
        assertEquals(HALL_PWD, saved.getPassword());
        // The uuid of the local row must appear in the cloud's camera profiles, so both sides hold
        // the same camera.
        assertTrue(cloudCameras().contains(saved.getUuid()));
        RecyclerView grid = (RecyclerView) host.find(R.id.fl_camera).findViewById(R.id.rv_devices);
        assertTrue(Host.texts(grid).contains("Hall"));
    }
}
