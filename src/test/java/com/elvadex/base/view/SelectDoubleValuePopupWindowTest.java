/*
 * Checks that dragging the left PickerView by one row changes the confirmed value. The popup is
 * built with hours 0 to 23 and minutes 0 to 59, each with step 1, and shown at 7 and 30. After the
 * main looper lays it out, an upward down-move-up gesture and a confirm click must report 8 and 30
 * exactly once.
 */
package com.elvadex.base.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elvadex.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectDoubleValuePopupWindowTest {

    @Test
    public void draggingAPickerChangesTheConfirmedValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<int[]> confirmed = new ArrayList<>();
        SelectDoubleValuePopupWindow popup = new SelectDoubleValuePopupWindow(activity,
                0, 23, 1, "h", 0, 59, 1, "min", true,
                new SelectDoubleValuePopupWindow.OnSelectListener() {
                    @Override
                    public void onSelectDoubleValue(int leftValue, int rightValue) {
                        confirmed.add(new int[]{leftValue, rightValue});
                    }

                    @Override
                    public void cancelSelect() {
                    }
                });
        popup.showPopupWindow(activity.getWindow().getDecorView(), 7, 30);
        // Idling the main looper lets the popup lay out, so getHeight and getWidth below are not
        // zero.
        shadowOf(Looper.getMainLooper()).idle();

        PickerView hours = (PickerView) popup.getContentView().findViewById(R.id.pickerview_left);
        // The wheel is taken to show five rows. For a 500 px tall picker, a row is 100 px and the
        // gesture moves from y 250 to y 150.
        float row = hours.getHeight() / 5f;
        float x = hours.getWidth() / 2f;
        float y = hours.getHeight() / 2f;
        // Pull the wheel up by one row: the next hour comes to the middle.
        touch(hours, MotionEvent.ACTION_DOWN, x, y);
        touch(hours, MotionEvent.ACTION_MOVE, x, y - row);
        touch(hours, MotionEvent.ACTION_UP, x, y - row);
        popup.getContentView().findViewById(R.id.textview_confirm).performClick();

        assertEquals(1, confirmed.size());
        assertEquals(8, confirmed.get(0)[0]);
        // The right wheel was not touched, so the minute stays at the initial 30.
        assertEquals(30, confirmed.get(0)[1]);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // dispatchTouchEvent runs the picker's own touch handling directly, without hit-testing
        // from a parent.
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
