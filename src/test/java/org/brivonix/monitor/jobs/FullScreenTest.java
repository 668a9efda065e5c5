package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elvadex.lifecube.R;
import com.elvadex.lifecube.fragment.main.MainFragment;
import com.elvadex.lifecube.view.MainActivity;

import org.brivonix.monitor.view.FullMonitorActivity;
import org.brivonix.monitor.view.MonitorFragment;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;


/**
 * Full screen takes over the video tab's stream and closes back to it.
 * Native graphics: the video tab's snapshot shows that its player gets the frames again.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenTest extends CameraJob {
    @Test
    public void fullScreenTakesOverTheStreamAndClosesBackToTheVideoTab() {
        addCamera(HALL, HALL_PWD, "Hall");
        host.click(R.id.tv_menu_video);
        View video = tab(MonitorFragment.class);
        awaitFrames(video);
        // Created only once the tab streams; the "no new connection" check depends on not counting
        // the tab's own earlier 0.
        Statuses statuses = new Statuses();

        // The tap shows the controls, which include the full-screen button.
        tap(video.findViewById(R.id.surfaceView));
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_full).getVisibility());
        video.findViewById(R.id.iv_full).performClick();
        host.settle();
        FullMonitorActivity full = host.top(FullMonitorActivity.class);
        awaitFrames(full.getWindow().getDecorView());
        // Full screen reuses the tab's stream instead of connecting again.
        assertFalse("no new connection", statuses.has(HALL, 0));

        // Tapping again brings up the close button.
        tap(full.findViewById(R.id.surfaceView));
        full.findViewById(R.id.iv_close).performClick();
        host.settle();
        host.top(MainActivity.class);

        // The video tab's player gets the frames again: its snapshot is saved.
        snapshot(video);
    }

    /** Once the video tab was opened, closing full screen still hands the stream back to the home tab. */
    @Test
    public void closingFullScreenHandsTheStreamBackToTheHomeTabAfterTheVideoTabWasOpened() {
        addCamera(HALL, HALL_PWD, "Hall");
        // The video tab is opened and streaming before the home tab, which must still get the
        // stream back afterwards.
        host.click(R.id.tv_menu_video);
        awaitFrames(tab(MonitorFragment.class));
        host.click(R.id.tv_menu_main);
        View home = tab(MainFragment.class);
        awaitFrames(home);

        tap(home.findViewById(R.id.surfaceView));
        home.findViewById(R.id.iv_full).performClick();
        host.settle();
        FullMonitorActivity full = host.top(FullMonitorActivity.class);
        awaitFrames(full.getWindow().getDecorView());
        full.findViewById(R.id.iv_close).performClick();
        host.settle();
        host.top(MainActivity.class);

        // The snapshot is saved only if the home tab's player gets frames again.
        snapshot(home);
    }

    /** A tap near the top left corner of the view. */
    private static void tap(View view) {
        // Down and up use the same point 50 ms apart, so nothing reads as a move.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
