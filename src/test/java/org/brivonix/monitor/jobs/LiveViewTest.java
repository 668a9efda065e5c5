package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvadex.lifecube.R;
import com.elvadex.lifecube.fragment.main.MainFragment;

import org.brivonix.monitor.view.MonitorFragment;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 14, job 3: the live view of the video tab (frames, swipe to turn, brightness and contrast).
 */
public class LiveViewTest extends CameraJob {
    @Test
    public void theVideoTabShowsTheStreamTurnsOnASwipeAndTheCameraKeepsBrightnessAndContrast() {
        addCamera(HALL, HALL_PWD, "Hall");
        host.click(R.id.tv_menu_video);
        View video = tab(MonitorFragment.class);
        awaitFrames(video);
        assertEquals(View.GONE, video.findViewById(R.id.layout_play).getVisibility());

        swipe(video.findViewById(R.id.surfaceView), 400, 100);
        PopupWindow turning = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(host.top().getString(R.string.right), ((TextView) turning.getContentView().findViewById(R.id.textView1_play)).getText());

        slide(video.findViewById(R.id.ptz_brightness), 128, 200);
        slide(video.findViewById(R.id.ptz_contrast), 128, 60);

        // The home tab's own player reads the camera's parameters afresh.
        host.click(R.id.tv_menu_main);
        View home = tab(MainFragment.class);
        awaitFrames(home);
        slide(home.findViewById(R.id.ptz_brightness), 200, 200);
        slide(home.findViewById(R.id.ptz_contrast), 60, 60);
    }

    /** Issue 25: a tap with no move between down and up, away from the corner, shows the controls. */
    @Test
    public void aTapOnThePictureShowsTheControls() {
        addCamera(HALL, HALL_PWD, "Hall");
        host.click(R.id.tv_menu_video);
        View video = tab(MonitorFragment.class);
        awaitFrames(video);
        long t = SystemClock.uptimeMillis();
        View surface = video.findViewById(R.id.surfaceView);
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 150, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 150, 0));
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_control_view).getVisibility());
    }

    /** Opens the slider of the button once the camera's value shows on it, and lets it go at another. */
    private void slide(View button, int shown, int set) {
        host.until(() -> {
            button.performClick();
            return slider() != null && slider().getProgress() == shown;
        });
        SeekBar slider = slider();
        slider.setProgress(set);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        host.settle();
    }

    private static SeekBar slider() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.brightseekBar1);
    }

    /** A quick horizontal swipe on the view from x to x2. */
    private static void swipe(View view, float x, float x2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x + x2) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 100, 0));
    }
}
