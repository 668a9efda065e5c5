/*
 * Sets up an owner, a second user and a lamp, then changes on the power screen what that user may
 * see and checks the PowerTable profile kept in the local cache. A profile holds per-device
 * entries such as {"1050593":0}: hiding a lamp puts its code in, and showing everything again
 * removes the user's row. One case then signs in as the user and checks the lamp is gone from
 * their home.
 */
package com.elvadex.lifecube.jobs.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.elvadex.base.AppCache;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.model.GatewayModel;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.EditPowerActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Journeys;
import com.elvadex.user.view.LoginActivity;
import com.example.mydatabaseutil.table.PowerTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The owner hides a lamp from a user, and the lamp leaves that user's home. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest extends JobTest {
    @Test
    public void aHiddenLampLeavesTheUsersHome() {
        MainActivity main = SettingScreens.open(host, "13900000071");
        String gwid = AppCache.getInstance().getGwid();
        // Registers and logs in a second account, giving its user id for the gateway call.
        int uid = SettingScreens.account("13900000072");
        // Adds that uid to the gateway with nickname Bob, blocking until the cloud answers.
        GatewayModel.getInstance().gatewayAddUserForUid(gwid, uid, "Bob", 0).toBlocking().first();
        // gatewayDumpUser refreshes the gateway's users on the phone; the test then waits for the
        // user's number to show in settings.
        new GatewayPresenter(main).gatewayDumpUser(gwid, null);
        Journeys.addDevice(host, "1050593", 129, "Desk lamp", Journeys.firstRoomKey());
        host.until(() -> SettingScreens.screen(host).contains("13900000072"));

        SettingScreens.clickRow(host, "13900000072");
        host.clickIn(host.top().findViewById(R.id.fl_user), R.id.tv_power);
        host.top(EditPowerActivity.class);
        // Clicking the checkbox unchecks the lamp, and the right nav button saves and returns to
        // the main screen.
        host.click(R.id.cb);
        host.navRight();
        host.until(() -> host.top() instanceof MainActivity);
        DataCache cache = DataCache.getInstance(main);
        // The saved profile names the hidden lamp.
        assertTrue(cache.getPowerByAccountAndGwid(gwid, "13900000072").getProfile().contains("1050593"));
        host.clickIn(host.top().findViewById(R.id.fl_user), R.id.tv_power);
        // Reopening the power screen shows the stored state: the lamp stays unchecked.
        assertFalse(((CheckBox) host.find(R.id.cb)).isChecked());
        host.back();

        host.click(R.id.tv_menu_sign_out);
        // Sign out opens a popup, so its change-user entry is clicked in whichever window holds
        // it.
        SettingScreens.clickInWindows(host, R.id.textview_app_change_user);
        host.top(LoginActivity.class);
        host.type(R.id.et_account, "13900000072");
        // The account helper registered this user with password secret2.
        host.type(R.id.et_pwd, "secret2");
        host.click(R.id.btn_login);
        host.until(() -> host.top() instanceof MainActivity);
        // Runs three seconds so the user's data, the power profile included, can load before the
        // home is read.
        host.runFor(3000);
        SettingScreens.clickRow(host, DeviceUtils.getDeviceType(129, main));
        // The lamp type's page shows the goto_shopping_mall string, which the test takes as the
        // lamp no longer being in this user's home.
        assertTrue(host.texts().contains(main.getString(R.string.goto_shopping_mall)));
    }

    @Test
    public void theRowSwitchHidesALampToo() {
        MainActivity main = SettingScreens.open(host, "13900000074");
        String gwid = AppCache.getInstance().getGwid();
        int uid = SettingScreens.account("13900000075");
        GatewayModel.getInstance().gatewayAddUserForUid(gwid, uid, "Bob", 0).toBlocking().first();
        new GatewayPresenter(main).gatewayDumpUser(gwid, null);
        Journeys.addDevice(host, "1050593", 129, "Desk lamp", Journeys.firstRoomKey());
        host.until(() -> SettingScreens.screen(host).contains("13900000075"));

        SettingScreens.clickRow(host, "13900000075");
        host.clickIn(host.top().findViewById(R.id.fl_user), R.id.tv_power);
        host.top(EditPowerActivity.class);
        // The section switch sw_sector is toggled instead of the per-lamp checkbox, and the
        // profile must still list the lamp.
        host.click(R.id.sw_sector);
        host.navRight();
        host.until(() -> host.top() instanceof MainActivity);
        PowerTable power = DataCache.getInstance(main).getPowerByAccountAndGwid(gwid, "13900000075");
        assertTrue(power != null && power.getProfile().contains("1050593"));
    }

    @Test
    public void savingAgainKeepsTheStoredStates() {
        MainActivity main = SettingScreens.open(host, "13900000076");
        String gwid = AppCache.getInstance().getGwid();
        Journeys.addDevice(host, "1050593", 129, "Desk lamp", Journeys.firstRoomKey());
        DataCache cache = DataCache.getInstance(main);
        // Seeds a profile with the lamp hidden, then waits for the cache to hold it.
        new ProfilePresenter(main).profileAddPower(gwid, "13900000076", "{\"1050593\":0}", null);
        host.until(() -> cache.getPowerByAccountAndGwid(gwid, "13900000076") != null);

        host.clickIn(host.top().findViewById(R.id.fl_user), R.id.tv_power);
        // Waits for the stored state to reach the checkbox before saving.
        host.until(() -> !((CheckBox) host.find(R.id.cb)).isChecked());
        host.navRight();
        host.until(() -> host.top() instanceof MainActivity);
        // Saving with no change writes back the exact same profile string.
        assertEquals("{\"1050593\":0}", cache.getPowerByAccountAndGwid(gwid, "13900000076").getProfile());
    }

    @Test
    public void showingEverythingAgainDropsTheUsersPermissions() {
        MainActivity main = SettingScreens.open(host, "13900000073");
        String gwid = AppCache.getInstance().getGwid();
        Journeys.addDevice(host, "1050593", 129, "Desk lamp", Journeys.firstRoomKey());
        DataCache cache = DataCache.getInstance(main);
        new ProfilePresenter(main).profileAddPower(gwid, "13900000073", "{\"1050593\":0}", null);
        host.until(() -> cache.getPowerByAccountAndGwid(gwid, "13900000073") != null);

        host.clickIn(host.top().findViewById(R.id.fl_user), R.id.tv_power);
        host.until(() -> !((CheckBox) host.find(R.id.cb)).isChecked());
        // Checking the lamp again leaves nothing hidden, and saving then deletes the power row, so
        // the query returns null.
        host.click(R.id.cb);
        host.navRight();
        host.until(() -> host.top() instanceof MainActivity);
        assertNull(cache.getPowerByAccountAndGwid(gwid, "13900000073"));
    }
}
