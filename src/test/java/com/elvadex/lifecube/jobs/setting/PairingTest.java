/*
 * Drives the add-device screen from settings: a lamp or door-sensor type is picked, the gateway's
 * scan lists unbound codes, and one is opened, named and bound, then checked in the local cache
 * and on the gateway. Other cases cover binding when the phone has no rooms, and a refused bind
 * after which further scan messages still arrive over MQTT.
 */
package com.elvadex.lifecube.jobs.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.elvadex.base.AppCache;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.view.AddDeviceActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Standins;
import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.RoomTable;

import org.brivonix.monitor.db.RoomControl;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scan finds the gateway's unbound lamps; one is named, put in a room and bound. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest extends JobTest {
    @Test
    public void scanNameAndBindALamp() {
        MainActivity main = SettingScreens.open(host, "13900000061");
        host.clickIn(host.top().findViewById(R.id.fl_device), R.id.ibtn_add);
        AddDeviceActivity add = host.top(AddDeviceActivity.class);

        host.navRight();
        // The type row is found by the name DeviceUtils gives type 129, so the test follows
        // whatever label the app shows.
        SettingScreens.clickRow(host, DeviceUtils.getDeviceType(129, main));
        assertEquals("6", SettingScreens.text(host, R.id.content_text));
        host.until(() -> SettingScreens.screen(host).contains("1050594") && SettingScreens.screen(host).contains("1050595"));
        // Rows are clicked only once the loading dialog is gone, so the scan has finished.
        host.until(() -> !add.loadingOneStyleDialog.isShowing());
        // Only the two other codes are offered; 1050593 is not listed.
        assertFalse(SettingScreens.screen(host).contains("1050593"));

        SettingScreens.clickRow(host, "1050594");
        // After the name, spinner index 1 picks the second room; the stored lamp's room must equal
        // the key of the second room in the gateway's cached room list.
        host.type(R.id.et_device_name, "Hall lamp");
        ((Spinner) host.find(R.id.spinner2)).setSelection(1);
        host.click(R.id.tv_device_type);
        // Choosing Spotlight changes the type: the bound lamp is stored with dType 124 instead of
        // the 129 it was scanned as.
        host.pick("Spotlight");
        host.click(R.id.dialog_positive_btn);

        DataCache cache = DataCache.getInstance(main);
        String gwid = AppCache.getInstance().getGwid();
        // Binding completes later, so the test polls the cache for the device before reading it.
        host.until(() -> cache.getDeviceByCodeAndGwid("1050594", gwid) != null);
        assertTrue(standins.gateway.isBound("1050594"));
        DeviceTable lamp = cache.getDeviceByCodeAndGwid("1050594", gwid);
        assertEquals("Hall lamp", lamp.getName());
        assertEquals(cache.getRoomsByGwid(gwid).get(1).getKey(), lamp.getRoom());
        assertEquals(124, lamp.getdType());
        // A bound code leaves the scan list, while the unbound 1050595 stays.
        host.until(() -> !SettingScreens.screen(host).contains("1050594"));
        assertTrue(SettingScreens.screen(host).contains("1050595"));

        // the next lamp keeps the type its dialog shows
        SettingScreens.clickRow(host, "1050595");
        host.click(R.id.dialog_positive_btn);
        host.until(() -> cache.getDeviceByCodeAndGwid("1050595", gwid) != null);
        // With no change made in the dialog, the lamp keeps the scanned type 129.
        assertEquals(129, cache.getDeviceByCodeAndGwid("1050595", gwid).getdType());
    }

    @Test
    public void withNoRoomAddAsksForOneAndBindsNothing() {
        MainActivity main = SettingScreens.open(host, "13900000063");
        // the gateway's rooms are not on this phone (yet)
        for (RoomTable room : DataCache.getInstance(main).getRoomsByGwid(AppCache.getInstance().getGwid())) {
            // Deleting every local room of the gateway leaves the phone with no room to give the
            // lamp.
            RoomControl.getInstance(main).deleteById(room.getId());
        }
        host.clickIn(host.top().findViewById(R.id.fl_device), R.id.ibtn_add);
        AddDeviceActivity add = host.top(AddDeviceActivity.class);
        host.navRight();
        SettingScreens.clickRow(host, DeviceUtils.getDeviceType(129, main));
        host.until(() -> SettingScreens.screen(host).contains("1050594"));
        host.until(() -> !add.loadingOneStyleDialog.isShowing());
        SettingScreens.clickRow(host, "1050594");
        host.click(R.id.dialog_positive_btn);
        // Runs two seconds so any bind request would have had time to reach the gateway before the
        // checks.
        host.runFor(2000);
        // The room_id_not_empty toast shows, the loading dialog is closed, and the gateway never
        // binds the code.
        assertEquals(main.getString(R.string.room_id_not_empty), SettingScreens.toast());
        assertFalse(add.loadingOneStyleDialog.isShowing());
        assertFalse(standins.gateway.isBound("1050594"));
    }

    @Test
    public void aBindTheGatewayRefusesIsToldAndLaterMessagesStillArrive() throws Exception {
        MainActivity main = SettingScreens.open(host, "13900000064");
        host.clickIn(host.top().findViewById(R.id.fl_device), R.id.ibtn_add);
        AddDeviceActivity add = host.top(AddDeviceActivity.class);
        host.navRight();
        SettingScreens.clickRow(host, DeviceUtils.getDeviceType(129, main));
        host.until(() -> !add.loadingOneStyleDialog.isShowing());
        // a lamp the gateway does not know shows up, so the gateway refuses to bind it
        MqttClient phone = new MqttClient("tcp://127.0.0.1:" + standins.broker.getPort(), "phone2", new MemoryPersistence());
        phone.connect();
        // A state response on the gateway's 433/switch topic for 1059999, published with QoS 0 and
        // not retained, puts the code in the scan list although the gateway does not know it.
        phone.publish(Standins.GWID + "/433/switch/1059999/rsp", "{\"cmd\":\"state\",\"type\":129,\"value\":0}".getBytes(), 0, false);
        host.until(() -> SettingScreens.screen(host).contains("1059999"));
        SettingScreens.clickRow(host, "1059999");
        host.click(R.id.dialog_positive_btn);
        // The refused bind shows operation_fail and closes the loading dialog.
        host.until(() -> main.getString(R.string.operation_fail).equals(SettingScreens.toast()));
        assertFalse(add.loadingOneStyleDialog.isShowing());
        // A report sent after the failure must still reach the list, showing the app keeps
        // receiving scan messages.
        phone.publish(Standins.GWID + "/433/switch/1059998/rsp", "{\"cmd\":\"state\",\"type\":129,\"value\":0}".getBytes(), 0, false);
        phone.disconnect();
        host.until(() -> SettingScreens.screen(host).contains("1059998"));
    }

    @Test
    public void aDoorSensorFoundFromTheSectorsIsBoundAsASector() {
        MainActivity main = SettingScreens.open(host, "13900000062");
        // The add screen is opened from the sectors section (fl_sector, tv_add), not the devices
        // one.
        host.clickIn(host.top().findViewById(R.id.fl_sector), R.id.tv_add);
        host.top(AddDeviceActivity.class);

        host.navRight();
        SettingScreens.clickRow(host, DeviceUtils.getDeviceType(136, main));
        host.until(() -> SettingScreens.screen(host).contains("5010201"));
        host.until(() -> !host.top(AddDeviceActivity.class).loadingOneStyleDialog.isShowing());
        SettingScreens.clickRow(host, "5010201");
        host.type(R.id.et_device_name, "Back door");
        host.click(R.id.dialog_positive_btn);

        DataCache cache = DataCache.getInstance(main);
        String gwid = AppCache.getInstance().getGwid();
        // A door sensor of type 136 is stored as a sector, found by code, gateway and type, and no
        // device row with that code exists.
        host.until(() -> cache.getSectorByCodeAndGwidAndType("5010201", gwid, 136) != null);
        assertEquals("Back door", cache.getSectorByCodeAndGwidAndType("5010201", gwid, 136).getName());
        assertTrue(standins.gateway.isBound("5010201"));
        assertEquals(null, cache.getDeviceByCodeAndGwid("5010201", gwid));
    }
}
