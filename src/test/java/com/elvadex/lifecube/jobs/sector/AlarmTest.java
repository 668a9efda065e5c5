/*
 * Checks what an alarm raised by the gateway for a saved sector does to the app. In the first
 * test, a looping sound, vibration and the tips dialog appear over the About screen, and choosing
 * "see" brings back the main screen on the alerts tab and stops both. In the second test, with the
 * activity paused, a notification is posted that opens MainActivity, and a minute later the sound
 * and dialog are gone. The players list is filled by the MediaPlayer create listener set up in
 * SectorJob.
 */
package com.elvadex.lifecube.jobs.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elvadex.lifecube.R;
import com.elvadex.lifecube.view.AboutActivity;
import com.elvadex.lifecube.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** An alarm from the gateway sounds, vibrates and leads to the alerts. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends SectorJob {

    /**
     * Robolectric's shadow of this service records whether vibrate is running, which is what the
     * assertions read.
     */
    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void anAlarmSoundsAndVibratesAndViewOpensTheAlertsTab() throws Exception {
        // Sector 5010101 is saved with camera id "-1", so only the sound, vibration and dialog are
        // under test.
        putSector("5010101", 133, "hall", 0, "-1");
        host.click(R.id.tv_menu_setting);
        host.click(R.id.tv_about);
        // Being on the About screen shows that the alarm dialog appears over whatever activity is
        // on top, not only over the main screen.
        host.top(AboutActivity.class);

        standins.gateway.raiseAlarm("5010101");
        // The alarm is handled asynchronously, so the test runs the app until the first
        // MediaPlayer has been created.
        host.until(() -> !players.isEmpty());
        MediaPlayer sound = players.get(0);
        assertTrue(sound.isPlaying() && sound.isLooping());
        assertTrue(shadowOf(vibrator()).isVibrating());
        // The dialog is found by its tips text, read from the top activity so the same locale is
        // used.
        assertTrue(host.texts().contains(host.top().getString(R.string.sector_dialog_tips)));

        // Choosing the dialog's "see" button should stop the alarm and switch to the alerts list.
        host.clickText(host.top().getString(R.string.see));
        host.until(() -> host.texts().contains("Device: hall"));
        // The test name says this opens the alerts tab, and that is checked through the alerts
        // menu button being disabled.
        assertFalse(host.top(MainActivity.class).findViewById(R.id.tv_menu_alert).isEnabled());
        assertFalse(sound.isPlaying());
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void withTheAppPausedANotificationOpensTheMainScreenAndTheAlarmEndsAfterAMinute() throws Exception {
        // Pausing the top activity by hand makes the app treat itself as in the background, so it
        // posts a notification.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.top());
        standins.gateway.raiseAlarm("5010101");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        host.until(() -> alarmNotification(manager) != null);
        Notification notification = alarmNotification(manager);
        // The notification's content intent must target MainActivity, and the shadow keeps the
        // intent that was saved in it.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // 61000 ms runs the app just past one minute, so the alarm is expected to have timed out
        // on its own.
        host.runFor(61000);
        assertFalse(players.get(0).isPlaying());
        assertFalse(host.top(MainActivity.class).customDialog.isShowing());
    }

    /**
     * Returns the first posted notification whose title is the sector_tips string, or null when
     * none has been posted yet.
     */
    private static Notification alarmNotification(NotificationManager manager) {
        List<Notification> all = shadowOf(manager).getAllNotifications();
        String title = RuntimeEnvironment.getApplication().getString(R.string.sector_tips);
        for (Notification n : all) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }
}
