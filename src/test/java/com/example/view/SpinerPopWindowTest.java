/*
 * Builds a SpinerPopWindow on a bare Activity with one item, swaps in a two-item list and shows it
 * under the window's decor view. The test then reads the ListView in its content view and taps the
 * second row, which must reach the listener passed to the constructor with position 1.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.spinnertest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drop-down reaches its views through the first commit's com.example.spinnertest.R, whose
 * numbers public.xml pins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpinerPopWindowTest {

    @Test
    public void listsTheItemsAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> tapped = new ArrayList<>();
        // Built with a single item, so the two rows counted later can only come from setList.
        SpinerPopWindow<String> popup = new SpinerPopWindow<>(activity, Arrays.asList("Kitchen"),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tapped.add(position);
                    }
                });
        popup.setList(Arrays.asList("Kitchen", "Bedroom"));
        // setList alone does not refresh the list; notifyData updates the adapter.
        popup.notifyData();
        popup.showAsDropDown(activity.getWindow().getDecorView());
        // Running the main looper lays out the popup, so the ListView has child rows to count.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());

        ListView listView = (ListView) popup.getContentView().findViewById(R.id.listview);
        assertEquals(2, listView.getChildCount());
        View second = listView.getChildAt(1);
        assertEquals("Bedroom", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        // Position 1 is the second row; the id passed is 1 as well.
        listView.performItemClick(second, 1, 1);

        // Exactly one tap was reported, with the second row's position.
        assertEquals(Arrays.asList(1), tapped);
    }
}
