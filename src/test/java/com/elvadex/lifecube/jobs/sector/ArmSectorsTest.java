/*
 * Checks the security tab's switches. Each row's switch first saves the sector's new state to the
 * cloud and then tells the gateway. When saving fails, neither the gateway nor the switch changes.
 * The group switch arms only the sectors of its list. row(code) finds a row's SwitchView by the
 * sector code set as its tag, so each step reads the switch drawn at that moment.
 */
package com.elvadex.lifecube.jobs.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvadex.base.activity.BaseActivity;
import com.elvadex.lifecube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ch.ielse.view.SwitchView;

/** The security tab arms and disarms sectors, one by one or a whole list. */
@RunWith(RobolectricTestRunner.class)
public class ArmSectorsTest extends SectorJob {

    private SwitchView row(String code) {
        // The search is limited to rv_inner_sector so that the tag lookup only matches the list's
        // rows.
        return (SwitchView) host.top().findViewById(R.id.rv_inner_sector).findViewWithTag(code);
    }

    @Test
    public void aRowSwitchSavesTheSectorThenArmsAndDisarmsItAtTheGateway() {
        putSector("5010101", 133, "hall", 0, "-1");
        putSector("5010201", 136, "door", 1, "-1");
        putSector("5010301", 138, "smoke", 2, "-1");
        host.click(R.id.tv_menu_sector);
        // Each label is the sector name followed by its type text, here for types 133, 136 and
        // 138.
        assertTrue(host.texts().containsAll(Arrays.asList("hall (Motion sensor)", "door (Door sensor)",
                "smoke (Smoke detector)")));
        assertEquals(View.GONE, host.find(R.id.tv_inner_sector_empty).getVisibility());

        row("5010101").performClick();
        // State 101 must reach the gateway and be held in the cloud before the switch is expected
        // to show on.
        host.until(() -> standins.gateway.getState("5010101") == 101);
        assertEquals(101, cloudSector("5010101").getState());
        host.until(() -> row("5010101").isOpened());

        row("5010101").performClick();
        host.until(() -> standins.gateway.getState("5010101") == 0);
        assertEquals(0, cloudSector("5010101").getState());

        // with the cloud down nothing is saved, so the gateway is not told and the switch stays off
        standins.cloud.stop();
        row("5010101").performClick();
        BaseActivity main = (BaseActivity) host.top();
        // The loading dialog closing marks the failed save as finished, and the extra two seconds
        // give any late gateway message time to arrive.
        host.until(() -> !main.loadingOneStyleDialog.isShowing());
        host.runFor(2000);
        assertFalse(row("5010101").isOpened());
        assertEquals(0, standins.gateway.getState("5010101"));
        // nor is the row's record changed: drawn again, the switch is still off
        ((RecyclerView) host.find(R.id.rv_inner_sector)).getAdapter().notifyDataSetChanged();
        host.settle();
        assertFalse(row("5010101").isOpened());
    }

    @Test
    public void aGroupSwitchArmsTheWholeListOnly() {
        putSector("5010101", 133, "hall", 0, "-1");
        // Hall and door are put with sector type 0 and smoke with type 2, so the group switch can
        // be checked to leave smoke alone.
        putSector("5010201", 136, "door", 0, "-1");
        putSector("5010301", 138, "smoke", 2, "-1");
        host.click(R.id.tv_menu_sector);
        SwitchView group = (SwitchView) host.find(R.id.sw_inner_sector);
        // With all three sectors at state 0, the group switch still starts opened.
        assertTrue(group.isOpened());

        BaseActivity main = (BaseActivity) host.top();
        group.performClick();
        // The first click turns the group switch off only after the loading dialog has closed.
        host.until(() -> !main.loadingOneStyleDialog.isShowing());
        assertFalse(group.isOpened());
        group.performClick();
        host.until(() -> cloudSector("5010101").getState() == 101 && cloudSector("5010201").getState() == 101);
        // Smoke has sector type 2 and is not in the group's list, so its cloud state stays 0.
        assertEquals(0, cloudSector("5010301").getState());
        host.until(() -> standins.gateway.getState("5010101") == 101);
        host.until(() -> row("5010101").isOpened() && row("5010201").isOpened());
        // After both rows show armed, the group switch is opened again.
        assertTrue(group.isOpened());
    }
}
