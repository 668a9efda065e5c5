package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.elvadex.lifecube.R;

import org.brivonix.monitor.view.MonitorFragment;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;


/**
 * A snapshot of the video tab, and the picture turned 180 degrees.
 * Native graphics: the snapshot copies an RGB565 buffer, which the default graphics mode refuses.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapshotTest extends CameraJob {
    @Test
    public void aSnapshotSavesTheNextFrameAndARotationIsRememberedForTheNextPlay() {
        addCamera(HALL, HALL_PWD, "Hall");
        host.click(R.id.tv_menu_video);
        View video = tab(MonitorFragment.class);
        awaitFrames(video);

        // The camera's picture runs from green at the top left to magenta at the bottom right.
        Bitmap photo = snapshot(video);
        // The snapshot keeps the camera frame's size of 640 by 360.
        assertEquals(640, photo.getWidth());
        assertEquals(360, photo.getHeight());
        // Top left is green, so green is higher than red there.
        assertTrue(greenish(photo.getPixel(0, 0)));

        video.findViewById(R.id.rotate180).performClick();
        // Leaving the tab and coming back starts a new play, which must apply the rotation it
        // remembered.
        host.click(R.id.tv_menu_main);
        host.click(R.id.tv_menu_video);
        // Turned 180 degrees, the top left pixel comes from the magenta bottom right corner, so
        // green no longer beats red.
        assertFalse(greenish(snapshot(video).getPixel(0, 0)));
    }

    private static boolean greenish(int pixel) {
        return Color.green(pixel) > Color.red(pixel);
    }
}
