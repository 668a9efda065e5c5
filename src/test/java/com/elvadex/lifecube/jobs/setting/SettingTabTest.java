package com.elvadex.lifecube.jobs.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elvadex.lifecube.fragment.main.SettingFragment;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings tab of an owner keeps one set of its seven parts when it is built again. */
@RunWith(RobolectricTestRunner.class)
public class SettingTabTest extends JobTest {

    /** The tab's view is built again while the tab lives (detached and attached). */
    @Test
    public void theTabsViewBuiltAgainKeepsItsParts() {
        MainActivity main = SettingScreens.open(host, "13900000061");
        FragmentManager fm = main.getSupportFragmentManager();
        SettingFragment setting = setting(main);
        // Detaching and attaching rebuilds the tab's view while the fragment lives. Its seven
        // child parts must not be added a second time.
        fm.beginTransaction().detach(setting).commitNow();
        fm.beginTransaction().attach(setting).commitNow();
        host.settle();
        // Seven means one set. Parts added again on each build would make this count grow.
        assertEquals(7, setting.getChildFragmentManager().getFragments().size());
        assertTrue(SettingScreens.screen(host).contains("Living room"));
    }

    /** The screen is built again (a rotation) and the tab is restored with its parts. */
    @Test
    public void theScreenBuiltAgainRestoresOneSetOfParts() {
        SettingScreens.open(host, "13900000062");
        // Recreating restores the child fragments from saved state. Adding them again in the new
        // view would double the count.
        host.top().recreate();
        host.settle();
        assertEquals(7, setting(host.top(MainActivity.class)).getChildFragmentManager().getFragments().size());
    }

    private static SettingFragment setting(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SettingFragment) {
                return (SettingFragment) tab;
            }
        }
        // Throwing AssertionError makes a missing tab fail the test rather than error.
        throw new AssertionError("no settings tab");
    }
}
