package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.elvadex.lifecube.R;

import org.brivonix.monitor.adapter.CameraAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The camera strip's adapter, where no screen passes it its own row layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraAdapterTest {
    @Test
    public void rowsUseTheLayoutGivenToTheAdapter() {
        Application context = RuntimeEnvironment.getApplication();
        // The adapter gets a layout other than item_camera, so the row's view type shows which
        // layout it used.
        RecyclerView.Adapter<?> adapter = new CameraAdapter<>(context, new ArrayList<>(), R.layout.item_main_device_type);
        // That layout's root is the radio button itself; item_camera wraps it in a FrameLayout.
        assertTrue(adapter.createViewHolder(new FrameLayout(context), 0).itemView instanceof RadioButton);
    }
}
