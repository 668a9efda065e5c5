/*
 * Walks the remote-control section of settings: an air conditioner is matched from a brand's
 * codes, then saved, renamed and deleted, and a TV remote is learned key by key. Each case checks
 * the names in the remote list and the RemoteTable rows cached for the gateway, read by remote
 * type: 6 for the air conditioner and 3 for the TV.
 */
package com.elvadex.lifecube.jobs.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvadex.base.AppCache;
import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.view.ArcMatchingActivity;
import com.elvadex.lifecube.view.BrandListActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.lifecube.view.RemoteListActivity;
import com.elvadex.lifecube.view.TvMatchingActivity;
import com.elvadex.testsupport.JobTest;
import com.example.mydatabaseutil.table.RemoteTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** IR remotes are matched from a brand's codes or learned, then saved, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class RemotesTest extends JobTest {
    @Test
    public void matchAnAirConditionerCodeThenSaveRenameAndDelete() {
        MainActivity main = SettingScreens.open(host, "13900000081");
        host.clickIn(host.top().findViewById(R.id.fl_remote_control), R.id.btn_remote_type_arc);
        host.top(RemoteListActivity.class);
        host.click(R.id.btn_add);
        host.top(BrandListActivity.class);
        SettingScreens.clickRow(host, "Midea");
        host.top(ArcMatchingActivity.class);
        // The matching screen starts at code 1 of 3, and next moves to 2 of 3.
        assertTrue(SettingScreens.screen(host).contains(main.getString(R.string.matching, 1, 3)));
        host.clickText(main.getString(R.string.la_next));
        assertTrue(SettingScreens.screen(host).contains(main.getString(R.string.matching, 2, 3)));
        host.clickText(main.getString(R.string.la_power));
        // After power is pressed on code 2, the test waits for tmp_value with 25 on screen.
        host.until(() -> SettingScreens.screen(host).contains(main.getString(R.string.tmp_value, 25)));
        host.clickText(main.getString(R.string.la_use_this_code));

        host.top(RemoteListActivity.class);
        assertEquals("Midea", SettingScreens.text(host, R.id.tv_brand));
        // btn_middle saves the matched remote under a default name, the brand followed by the arc
        // string, such as "Midea" plus that string.
        host.click(R.id.btn_middle);
        String name = "Midea" + main.getString(R.string.arc);
        host.until(() -> list(host).contains(name));
        List<RemoteTable> remotes = remotes(main, 6);
        // The saved row holds code 11 and brand id 1.
        assertEquals(11, remotes.get(0).getCode());
        assertEquals(1, remotes.get(0).getBrandId());

        host.type(R.id.et_device_name, "Bedroom AC");
        // With one remote in the list, typing a name and pressing btn_middle renames it rather
        // than adding another.
        host.click(R.id.btn_middle);
        host.until(() -> list(host).contains("Bedroom AC"));
        assertFalse(list(host).contains(name));
        assertEquals("Bedroom AC", remotes(main, 6).get(0).getName());

        host.click(R.id.btn_right);
        // btn_right asks to delete and the dialog's positive button confirms; the row leaves both
        // the cache and the list.
        host.click(R.id.dialog_positive_btn);
        host.until(() -> remotes(main, 6).isEmpty());
        assertTrue(list(host).isEmpty());

        // with the list empty, confirm adds a new remote
        host.type(R.id.et_device_name, "Hall AC");
        host.click(R.id.btn_middle);
        host.until(() -> list(host).contains("Hall AC"));
    }

    @Test
    public void learnATvRemoteKeyByKey() {
        MainActivity main = SettingScreens.open(host, "13900000082");
        host.clickIn(host.top().findViewById(R.id.fl_remote_control), R.id.btn_remote_type_tv);
        host.click(R.id.btn_add);
        host.top(BrandListActivity.class);
        // The right nav button on the brand list goes to the TV matching screen instead of a
        // brand.
        host.navRight();
        host.top(TvMatchingActivity.class);
        host.clickText(main.getString(R.string.la_power));
        // Waits for the learn_success toast after the power key is learned.
        host.until(() -> main.getString(R.string.learn_success).equals(SettingScreens.toast()));
        host.clickText(main.getString(R.string.la_use_this_code));

        host.top(RemoteListActivity.class);
        assertEquals(main.getString(R.string.custom), SettingScreens.text(host, R.id.tv_brand));
        host.click(R.id.btn_middle);
        host.until(() -> list(host).contains(main.getString(R.string.custom) + main.getString(R.string.tv)));
        RemoteTable tv = remotes(main, 3).get(0);
        // A learned remote has brand id -1, and its code equals its device id.
        assertEquals(-1, tv.getBrandId());
        assertEquals(tv.getDeviceId(), tv.getCode());
    }

    /** The names in the remote list. */
    private static List<String> list(Host host) {
        // Texts of every view under the screen's recycler_view.
        return Host.texts(host.find(R.id.recycler_view));
    }

    private static List<RemoteTable> remotes(MainActivity main, int type) {
        // Cached remotes of the given type for the current gateway.
        return DataCache.getInstance(main).getRemoteTablesByGwidAndType(AppCache.getInstance().getGwid(), type);
    }
}
