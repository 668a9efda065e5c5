/*
 * Moves the hall camera to another network from its Wi-Fi scan on SettingWifiActivity. Saving a
 * secured network without a password is refused with a toast. With the password typed, saving
 * returns to the settings screen with a success toast, the camera restarts, and the reopened
 * screen shows the new network.
 */
package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvadex.host.Host;
import com.elvadex.lifecube.R;

import org.brivonix.monitor.view.CameraSettingActivity;
import org.brivonix.monitor.view.SettingWifiActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Moving a camera to another Wi-Fi network it sees.
 */
public class WifiTest extends CameraJob {
    @Test
    public void theCameraJoinsAChosenNetworkOfItsScanWithItsPassword() {
        addCamera(HALL, HALL_PWD, "Hall");
        CameraSettingActivity settings = openSettings("Hall");
        SettingWifiActivity wifi = openWifi(settings);
        assertEquals("HomeNet", ((TextView) wifi.findViewById(R.id.tv_cur_wifi)).getText().toString());
        RecyclerView networks = wifi.findViewById(R.id.rv_wifi);
        assertTrue(Host.texts(networks).containsAll(List.of("HomeNet", "Guest", "Neighbour-5")));

        // A secured network needs a password.
        clickCell(networks, "Neighbour-5");
        host.settle();
        host.clickText(wifi.getString(R.string.save));
        assertEquals(wifi.getString(R.string.pwd_no_empty), ShadowToast.getTextOfLatestToast());

        clickCell(networks, "Neighbour-5");
        host.settle();
        host.type(R.id.et_wifi_pwd, "neighbour-key");
        // Started before the save, so the restart's statuses 4 and 2 are on record.
        Statuses statuses = new Statuses();
        host.clickText(wifi.getString(R.string.save));
        host.until(() -> host.top() == settings);
        assertEquals(wifi.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());

        // The camera restarts on the new network.
        host.until(() -> statuses.has(HALL, 4) && statuses.has(HALL, 2));
        // Reopening waits for a fresh scan and current network, which must now be the chosen one.
        SettingWifiActivity again = openWifi(settings);
        assertEquals("Neighbour-5", ((TextView) again.findViewById(R.id.tv_cur_wifi)).getText().toString());
    }

    /** Opens the Wi-Fi screen and waits for the camera's current network and scan. */
    private SettingWifiActivity openWifi(CameraSettingActivity settings) {
        // Both the scan list and the current network name fill in asynchronously. Waiting for a
        // non-empty list and non-empty text keeps callers from reading a half-filled screen.
        host.clickText(settings.getString(R.string.wifi_setting));
        SettingWifiActivity wifi = host.top(SettingWifiActivity.class);
        host.until(() -> ((RecyclerView) wifi.findViewById(R.id.rv_wifi)).getChildCount() > 0
                && ((TextView) wifi.findViewById(R.id.tv_cur_wifi)).length() > 0);
        return wifi;
    }
}
