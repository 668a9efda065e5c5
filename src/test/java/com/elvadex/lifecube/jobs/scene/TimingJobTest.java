package com.elvadex.lifecube.jobs.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.view.EditTimingActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.Journeys;
import com.elvadex.testsupport.Standins;
import com.example.mydatabaseutil.table.TimingTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Timers: pick a lamp on the timer tab, add a timer, switch it off from its
 * row, edit it and delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimingJobTest extends SceneJob {
    @Test
    public void aTimerIsAddedSwitchedEditedAndDeleted() throws Exception {
        Journeys.toMain(host, "13900000112", "secret1");
        String room = Journeys.firstRoomKey();
        Journeys.addDevice(host, "1050593", 129, "Hall lamp", room);
        // There are two lamps in one room, so picking the second one shows that the dropdown
        // choice becomes the target, not simply the first entry.
        Journeys.addDevice(host, "1050594", 129, "Porch lamp", room);
        // Lets the device adds finish before the wire starts listening.
        host.runFor(5000);
        wire = new Wire(standins.broker.getPort(), Standins.GWID);

        // the lighting type, then the second lamp from the target dropdown
        host.click(R.id.tv_menu_timing);
        // "Lighting" selects the lamp type, whose devices then fill the target dropdown.
        host.clickText("Lighting");
        host.click(R.id.tv_device);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        host.clickTextIn(popup.getContentView(), "Porch lamp");
        // Picking an entry closes the dropdown.
        assertFalse(popup.isShowing());

        // add: a label is required; 23:00 from the wheels, Monday and Friday, action on
        host.click(R.id.btn_add);
        host.top(EditTimingActivity.class);
        // Saving with no label is refused with a toast.
        host.click(R.id.btn_left);
        assertEquals(host.top().getString(R.string.input_label), ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_content, "Night");
        // A 5000-pixel pull up on the hour wheel and down on the minute wheel lands on 23 and 00,
        // as the row check below shows.
        drag(host.find(R.id.hourspicker), -5000);
        drag(host.find(R.id.minutepicker), 5000);
        host.click(R.id.cb_monday);
        host.click(R.id.cb_friday);
        // Switches the action on, which is stored as 101.
        host.click(R.id.sw_action);
        host.click(R.id.btn_left);
        host.until(() -> host.top() instanceof MainActivity && host.texts().contains("Night"));
        // The row shows the target, the time, and the chosen days as "Mon Fri".
        assertTrue(host.texts().containsAll(Arrays.asList("Porch lamp", "23:00", "Mon Fri")));
        // The other apps get an update notice of type 3 for timers.
        wire.await(host, "/update/cmd", "\"cmd\":\"update\"", "\"type\":3");
        // The first cached timer for the porch lamp's code; its pid is the timer's segment in the
        // topic.
        TimingTable timer = DataCache.getInstance(host.top()).getTimingInfosByCode("1050594").get(0);
        assertEquals(101, timer.getAction());

        // the row switch turns it off: saved, and the gateway told with control type 3
        Steps.row(host, "Night").findViewById(R.id.sw).performClick();
        // Switching off publishes a control of type 3 with value 0 on the timer's topic.
        wire.await(host, "/" + timer.getPid() + "/cmd", "\"cmd\":\"control\"", "\"type\":3", "\"value\":0");
        // The cache update is polled because it may land after the message.
        host.until(() -> DataCache.getInstance(host.top()).getTimingInfosByCode("1050594").get(0).getAction() == 0);

        // edit: every day
        Steps.clickRow(host, "Night");
        host.top(EditTimingActivity.class);
        // cb_all selects every day, which the row then shows as "Every day".
        host.click(R.id.cb_all);
        host.click(R.id.btn_left);
        host.until(() -> host.top() instanceof MainActivity && host.texts().contains("Every day"));

        // delete
        Steps.row(host, "Night").findViewById(R.id.iv_del).performClick();
        host.settle();
        // Deleting asks for confirmation.
        host.click(com.elvadex.base.R.id.dialog_positive_btn);
        host.until(() -> !host.texts().contains("Night"));
        // The timer must be gone from the cache as well as from the screen.
        host.until(() -> DataCache.getInstance(host.top()).getTimingInfosByCode("1050594").isEmpty());
    }

    /** Pulls a picker wheel by dy pixels and lets go. */
    private static void drag(View picker, float dy) {
        // All three events share one down time, as the events of a single gesture do.
        long t = SystemClock.uptimeMillis();
        float x = picker.getWidth() / 2f;
        float y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move comes 10 ms after the down and the up 10 ms later at the same moved point, so
        // the wheel is dragged the full dy before it is released.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
