package com.elvadex.lifecube.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;
import com.elvadex.mqtt.model.MessageInfo;
import com.elvadex.testsupport.Singletons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's lists: a row put in with the adapter's positional add shifts the rows below it, and a
 * tap on a shifted row reports the index that row has now.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int reported = -1;
    private final OnItemClickListener heard = position -> reported = position;

    @After
    public void reset() throws Exception {
        Singletons.reset();
    }

    private static List<String> names() {
        return new ArrayList<>(List.of("a", "b", "c"));
    }

    /** Shows the list, runs change, then taps the view id (0: the row) of row 2. */
    private RecyclerView tapAfter(RecyclerView.Adapter<?> adapter, Runnable change, int id) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        change.run();
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(2);
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private int tapAfterInsert(RecyclerView.Adapter<?> adapter, Runnable insert, int id) {
        tapAfter(adapter, insert, id);
        return reported;
    }

    private static MessageInfo info(String code) {
        MessageInfo info = new MessageInfo();
        info.setDeviceCode(code);
        return info;
    }

    @Test
    public void addDeviceTapAfterInsert() {
        List<MessageInfo> infos = new ArrayList<>(List.of(info("1"), info("2"), info("3")));
        AddDeviceAdapter adapter = new AddDeviceAdapter(activity, infos);
        adapter.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(adapter, () -> adapter.add(0, info("0")), 0));
    }

    @Test
    public void deviceNameTapAfterInsert() {
        DeviceNameAdapter<String> adapter = new DeviceNameAdapter<>(activity, names());
        adapter.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(adapter, () -> adapter.add(0, "new"), R.id.tv_device_name));
        assertEquals(2, adapter.getClickPosition());
    }
}
