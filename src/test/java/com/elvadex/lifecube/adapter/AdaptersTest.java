/*
 * Shows each list adapter in a RecyclerView on a Robolectric activity, changes its data through
 * the adapter's own add or remove, and checks what a later tap reports. tapAfter does the shared
 * work: it attaches the list, idles the main looper so the rows are laid out, runs the change,
 * idles again, taps row 2 and idles once more. tapAfterInsert then reads the position that the
 * shared listener stored in reported, and checkedAfterRemoves reads which of the shown rows are
 * checked. Every list starts with three items, so an insert at 0 moves the item from index 1 to
 * index 2.
 */
package com.elvadex.lifecube.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.entity.LockLinkageInfo;
import com.elvadex.lifecube.entity.ScenePanel;
import com.elvadex.mqtt.model.MessageInfo;
import com.elvadex.testsupport.Singletons;
import com.example.mydatabaseutil.table.DeviceTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * The app's lists: a row put in with the adapter's positional add shifts the rows below it, and a
 * tap on a shifted row reports the index that row has now; in a single-choice list a remove leaves
 * the check on its item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdaptersTest {
    /**
     * A new activity for each test, because JUnit makes a new instance of the class for every test
     * method; setup() takes it through its whole lifecycle so setContentView can hold the list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Stays -1 until the listener is called, and tapAfterInsert resets it before each tap, so a
     * test that checks several adapters never reads a value left by the previous one.
     */
    private int reported = -1;
    /**
     * The one listener given to every adapter; it only records the position passed to it.
     */
    private final OnItemClickListener heard = position -> reported = position;

    @After
    public void reset() throws Exception {
        Singletons.reset();
    }

    /**
     * Wrapped in an ArrayList so the list can grow and shrink if the adapter changes the list it
     * is given; a bare List.of list throws UnsupportedOperationException on add or remove.
     */
    private static List<String> names() {
        return new ArrayList<>(List.of("a", "b", "c"));
    }

    private static List<ScenePanel> panels() {
        return new ArrayList<>(List.of(new ScenePanel(), new ScenePanel(), new ScenePanel()));
    }

    private static List<LockLinkageInfo> linkages() {
        return new ArrayList<>(List.of(new LockLinkageInfo(), new LockLinkageInfo(), new LockLinkageInfo()));
    }

    /** Shows the list, runs change, then taps the view id (0: the row) of row 2. */
    private RecyclerView tapAfter(RecyclerView.Adapter<?> adapter, Runnable change, int id) {
        // Each call builds a new RecyclerView and setContentView replaces the previous one, so
        // tests that check several adapters in turn do not affect each other's rows.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Runs the pending layout pass so rows 0 to 2 exist before the change is made.
        shadowOf(Looper.getMainLooper()).idle();
        // The change runs only after the first layout, so the rows were first bound at their old
        // positions and the adapter's change notification has to move them.
        change.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The row now at position 2: with a, b, c and "new" inserted at 0, this is the row showing
        // b, which was bound at position 1 before the insert.
        View row = list.getLayoutManager().findViewByPosition(2);
        (id == 0 ? row : row.findViewById(id)).performClick();
        // Idles again after the click so any work the click handler posts has run before the
        // caller reads reported or the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private int tapAfterInsert(RecyclerView.Adapter<?> adapter, Runnable insert, int id) {
        reported = -1;
        tapAfter(adapter, insert, id);
        // Still -1 if the tap never reached the listener, which makes the assert fail with -1
        // instead of 2.
        return reported;
    }

    /**
     * Checks row 2 of a, b, c with a tap, removes row 0, then the checked row, now the last: gives
     * the rows shown checked after each remove.
     */
    private String checkedAfterRemoves(RecyclerView.Adapter<?> adapter, IntConsumer remove, int id) {
        // An empty change, so the tap on row 2 is what checks item c.
        RecyclerView list = tapAfter(adapter, () -> { }, id);
        StringBuilder checked = new StringBuilder();
        // The first round removes index 0 (a), leaving b, c with the checked c now at 1. The
        // second removes index 1, which is c itself, leaving only b at 0. The expected "1;0;" is
        // one checked row at position 1 after the first round and one at position 0 after the
        // second.
        for (int gone : new int[]{0, 1}) {
            remove.accept(gone);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the children attached to the list are read, so each position comes from
            // getChildAdapterPosition, not from the loop index.
            for (int i = 0; i < list.getChildCount(); i++) {
                // The cast assumes every row's view with this id is a CompoundButton; if a row had
                // no such view, findViewById would return null and this line would throw.
                if (((CompoundButton) list.getChildAt(i).findViewById(id)).isChecked()) {
                    checked.append(list.getChildAdapterPosition(list.getChildAt(i)));
                }
            }
            // Each round ends with ';', so a round with no checked row still shows up as an empty
            // field.
            checked.append(';');
        }
        return checked.toString();
    }

    /**
     * Only the device code is set, which is enough to tell the rows apart.
     */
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
        // Id 0 taps the whole row, not a view inside it.
        assertEquals(2, tapAfterInsert(adapter, () -> adapter.add(0, info("0")), 0));
    }

    @Test
    public void deviceNameTapAfterInsert() {
        DeviceNameAdapter<String> adapter = new DeviceNameAdapter<>(activity, names());
        adapter.setOnItemClickListener(heard);
        // The tap goes to the name text view inside the row, not to the row itself.
        assertEquals(2, tapAfterInsert(adapter, () -> adapter.add(0, "new"), R.id.tv_device_name));
        // The adapter also keeps the position it last reported, and that must move with the insert
        // too.
        assertEquals(2, adapter.getClickPosition());
    }

    @Test
    public void mainRoomTapAfterInsert() {
        MainRoomAdapter<String> adapter = new MainRoomAdapter<>(activity, names());
        adapter.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(adapter, () -> adapter.add(0, "new"), R.id.rb));
    }

    @Test
    public void horizontalChoiceTapAfterInsert() {
        SingleRbHorizontalAdapter<String> adapter = new SingleRbHorizontalAdapter<>(activity, names());
        adapter.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(adapter, () -> adapter.add(0, "new"), R.id.rb));
    }

    @Test
    public void doorLockTapAfterInsert() {
        List<DeviceTable> locks = new ArrayList<>(List.of(new DeviceTable(), new DeviceTable(), new DeviceTable()));
        DoorLockAdapter adapter = new DoorLockAdapter(activity, locks);
        adapter.setOnItemClickListener(heard);
        // The lock rows are tapped on their open button, so the reported index is the one the
        // button's handler passes on.
        assertEquals(2, tapAfterInsert(adapter, () -> adapter.add(0, new DeviceTable()), R.id.btn_open));
    }

    @Test
    public void gridTapAfterInsert() {
        GridAdapter<String> adapter = new GridAdapter<>(activity, names());
        adapter.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(adapter, () -> adapter.add(0, "new"), 0));
    }

    @Test
    public void panelTapAfterInsert() {
        PanelAdapter adapter = new PanelAdapter(activity, panels());
        adapter.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(adapter, () -> adapter.add(0, new ScenePanel()), R.id.rb));
    }

    @Test
    public void sceneTapAfterInsert() {
        SceneGridAdapter<String> adapter = new SceneGridAdapter<>(activity, names());
        adapter.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(adapter, () -> adapter.add(0, "new"), 0));
    }

    @Test
    public void verticalChoiceTapAfterInsert() {
        SingleRbVerticalAdapter<String> adapter = new SingleRbVerticalAdapter<>(activity, names());
        adapter.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(adapter, () -> adapter.add(0, "new"), R.id.rb));
    }

    @Test
    public void textGridTapAfterInsert() {
        SingleTextGridAdapter<String> adapter = new SingleTextGridAdapter<>(activity, names());
        adapter.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(adapter, () -> adapter.add(0, "new"), 0));
    }

    /**
     * Six more adapters checked one after another; every call to tapAfterInsert resets reported
     * and builds a new list, so each assert reads only its own adapter's tap.
     */
    @Test
    public void otherListsTapAfterInsert() {
        CameraAdapter<String> cameras = new CameraAdapter<>(activity, names());
        cameras.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(cameras, () -> cameras.add(0, "new"), 0));
        CameraGridAdapter<String> cameraGrid = new CameraGridAdapter<>(activity, names());
        cameraGrid.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(cameraGrid, () -> cameraGrid.add(0, "new"), 0));
        DeviceTypeAdapter<String> types = new DeviceTypeAdapter<>(activity, names());
        types.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(types, () -> types.add(0, "new"), R.id.btn_device_type));
        DevicesAdapter<String> devices = new DevicesAdapter<>(activity, names());
        devices.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(devices, () -> devices.add(0, "new"), 0));
        LockLinkageAdapter linkages = new LockLinkageAdapter(activity, linkages());
        linkages.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(linkages, () -> linkages.add(0, new LockLinkageInfo()), R.id.rb));
        UserAdapter<String> users = new UserAdapter<>(activity, names());
        users.setOnItemClickListener(heard);
        assertEquals(2, tapAfterInsert(users, () -> users.add(0, "new"), 0));
    }

    @Test
    public void deviceNameCheckFollowsRemoves() {
        DeviceNameAdapter<String> adapter = new DeviceNameAdapter<>(activity, names());
        // No listener is set here, unlike the other check tests, so only the adapter's own checked
        // state decides the result.
        assertEquals("1;0;", checkedAfterRemoves(adapter, adapter::remove, R.id.tv_device_name));
    }

    @Test
    public void horizontalChoiceCheckFollowsRemoves() {
        SingleRbHorizontalAdapter<String> adapter = new SingleRbHorizontalAdapter<>(activity, names());
        adapter.setOnItemClickListener(heard);
        assertEquals("1;0;", checkedAfterRemoves(adapter, adapter::remove, R.id.rb));
    }

    @Test
    public void otherChoiceChecksFollowRemoves() {
        MainRoomAdapter<String> rooms = new MainRoomAdapter<>(activity, names());
        assertEquals("1;0;", checkedAfterRemoves(rooms, rooms::remove, R.id.rb));
        SingleRbVerticalAdapter<String> vertical = new SingleRbVerticalAdapter<>(activity, names());
        vertical.setOnItemClickListener(heard);
        assertEquals("1;0;", checkedAfterRemoves(vertical, vertical::remove, R.id.rb));
        PanelAdapter panel = new PanelAdapter(activity, panels());
        panel.setOnItemClickListener(heard);
        assertEquals("1;0;", checkedAfterRemoves(panel, panel::remove, R.id.rb));
        DeviceTypeAdapter<String> types = new DeviceTypeAdapter<>(activity, names());
        types.setOnItemClickListener(heard);
        assertEquals("1;0;", checkedAfterRemoves(types, types::remove, R.id.btn_device_type));
        LockLinkageAdapter linkages = new LockLinkageAdapter(activity, linkages());
        linkages.setOnItemClickListener(heard);
        assertEquals("1;0;", checkedAfterRemoves(linkages, linkages::remove, R.id.rb));
    }
}
