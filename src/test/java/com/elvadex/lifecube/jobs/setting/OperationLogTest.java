/*
 * Sends twelve control commands for one lamp, waits until the log query counts them, then opens
 * the operation log from the users section and pages through it. Twelve entries at ten to a page
 * make two pages: ten rows on the first, two on the second.
 */
package com.elvadex.lifecube.jobs.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.elvadex.base.AppCache;
import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.model.GatewayModel;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.view.OperationLogActivity;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Journeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's operation log lists the commands they sent, ten to a page. */
@RunWith(RobolectricTestRunner.class)
public class OperationLogTest extends JobTest {
    @Test
    public void theLogPagesThroughTheCommandsSent() {
        SettingScreens.open(host, "13900000031");
        Journeys.addDevice(host, "1050593", 129, "Desk lamp", Journeys.firstRoomKey());
        String gwid = AppCache.getInstance().getGwid();
        int uid = Integer.parseInt(AppCache.getInstance().getUid());
        // Twelve sends to lamp 1050593, with the value alternating between 101 on even i and 0 on
        // odd i.
        for (int i = 0; i < 12; i++) {
            MqUtil.sendControlMessage(129, i % 2 == 0 ? 101 : 0, "1050593", gwid);
        }
        // Polls the log query until its message reads "12", so the screen opened next has every
        // command to show; each check blocks on the query's first result.
        host.until(() -> "12".equals(GatewayModel.getInstance().GetOperationalLog(gwid, uid, 1, 10, 100)
                .toBlocking().first().getMessage()));

        host.clickIn(host.top().findViewById(R.id.fl_user), R.id.tv_log);
        OperationLogActivity log = host.top(OperationLogActivity.class);
        // page_code with 1 and 2 is the first of two pages, since twelve entries at ten per page
        // need two.
        host.until(() -> SettingScreens.text(host, R.id.text_view_page_code).equals(log.getString(R.string.page_code, 1, 2)));
        assertEquals(10, rows(host));
        host.click(R.id.btn_next_page);
        host.until(() -> SettingScreens.text(host, R.id.text_view_page_code).equals(log.getString(R.string.page_code, 2, 2)));
        assertEquals(2, rows(host));
        // Next on page two, then the last-page button: the test expects page one of two
        // afterwards.
        host.click(R.id.btn_next_page);
        host.click(R.id.btn_last_page);
        host.until(() -> SettingScreens.text(host, R.id.text_view_page_code).equals(log.getString(R.string.page_code, 1, 2)));
    }

    /** The rows of the page shown (the list shows those that fit), each "phone operated device". */
    private static int rows(Host host) {
        // Each call first checks that a row in the "phone operated device" form is on screen; the
        // count is the adapter's item count, not only the rows laid out.
        assertTrue(SettingScreens.screen(host).contains("13900000031 operated Desk lamp"));
        return ((RecyclerView) host.find(R.id.rv_logs)).getAdapter().getItemCount();
    }
}
