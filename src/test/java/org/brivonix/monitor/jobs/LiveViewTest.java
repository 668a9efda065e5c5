package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvadex.ipcamera.BridgeService;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.fragment.main.MainFragment;
import com.elvadex.user.view.LoginActivity;

import org.brivonix.monitor.view.MonitorFragment;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The live view of the video tab (frames, swipe to turn, brightness and contrast).
 */
public class LiveViewTest extends CameraJob {
    @Test
    public void theVideoTabShowsTheStreamTurnsOnASwipeAndTheCameraKeepsBrightnessAndContrast() {
        addCamera(HALL, HALL_PWD, "Hall");
        host.click(R.id.tv_menu_video);
        View video = tab(MonitorFragment.class);
        awaitFrames(video);
        assertEquals(View.GONE, video.findViewById(R.id.layout_play).getVisibility());

        // A leftward swipe, from x 400 to 100, shows the turning popup with the "right" text.
        swipe(video.findViewById(R.id.surfaceView), 400, 100);
        PopupWindow turning = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(host.top().getString(R.string.right), ((TextView) turning.getContentView().findViewById(R.id.textView1_play)).getText());

        // The camera starts at 128 for both brightness and contrast; they are set to 200 and 60.
        slide(video.findViewById(R.id.ptz_brightness), 128, 200);
        slide(video.findViewById(R.id.ptz_contrast), 128, 60);

        // The home tab's own player reads the camera's parameters afresh.
        host.click(R.id.tv_menu_main);
        View home = tab(MainFragment.class);
        awaitFrames(home);
        // The home tab's sliders must show 200 and 60, the values the camera kept.
        slide(home.findViewById(R.id.ptz_brightness), 200, 200);
        slide(home.findViewById(R.id.ptz_contrast), 60, 60);
    }

    /** A tap with no move between down and up, away from the corner, shows the controls. */
    @Test
    public void aTapOnThePictureShowsTheControls() {
        addCamera(HALL, HALL_PWD, "Hall");
        host.click(R.id.tv_menu_video);
        View video = tab(MonitorFragment.class);
        awaitFrames(video);
        long t = SystemClock.uptimeMillis();
        View surface = video.findViewById(R.id.surfaceView);
        // At 300, 150 the tap is away from the corner, and down and up share a point, so it reads
        // as a tap and not a swipe.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 150, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 150, 0));
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_control_view).getVisibility());
    }

    /** When the main screen goes (change user), the home tab's player stops the stream. */
    @Test
    public void changingUserStopsTheHomeTabsStream() throws Exception {
        addCamera(HALL, HALL_PWD, "Hall");
        host.click(R.id.tv_menu_timing);
        host.click(R.id.tv_menu_main);
        awaitFrames(tab(MainFragment.class));
        // the camera's frames are counted from here on, in place of the player
        AtomicInteger frames = new AtomicInteger();
        // Takes the place of the player's callbacks, so each video frame from here on is counted.
        BridgeService.setPlayInterface(new BridgeService.PlayInterface() {
            public void callBackCameraParamNotify(String d, int r, int b, int c, int m, int f, int q, int p) {
            }

            public void callBackVideoData(String did, byte[] buffer, int h264, int len, int width, int height) {
                frames.incrementAndGet();
            }

            public void callBackH264Data(byte[] h264, int type, int size) {
            }

            public void callBackAudioData(byte[] pcm, int len) {
            }

            public void callBackMessageNotify(String did, int msgType, int param) {
            }
        });
        host.click(R.id.tv_menu_sign_out);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.textview_app_change_user).performClick();
        host.until(() -> host.top() instanceof LoginActivity);
        // Frames that arrived before the login screen came up are not counted; none may arrive in
        // the next second.
        frames.set(0);
        Thread.sleep(1000);
        assertEquals(0, frames.get());
    }

    /** Opens the slider of the button once the camera's value shows on it, and lets it go at another. */
    private void slide(View button, int shown, int set) {
        // The click repeats inside the wait because the slider shows the camera's value only once
        // it has arrived.
        host.until(() -> {
            button.performClick();
            return slider() != null && slider().getProgress() == shown;
        });
        SeekBar slider = slider();
        slider.setProgress(set);
        // setProgress alone does not call onStopTrackingTouch, and the new value is applied when
        // the slider is let go, so the release is called here.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        host.settle();
    }

    private static SeekBar slider() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Brightness and contrast share this slider id, so the latest popup decides which one is
        // read.
        return popup.getContentView().findViewById(R.id.brightseekBar1);
    }

    /** A quick horizontal swipe on the view from x to x2. */
    private static void swipe(View view, float x, float x2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        // A single move halfway, for example 250 for a swipe from 400 to 100, then the up at x2,
        // all within 20 ms at y 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x + x2) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 100, 0));
    }
}
