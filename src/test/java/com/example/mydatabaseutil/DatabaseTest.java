/*
 * Checks the database controls on their own: DeviceControl's map queries, CameraDeviceControl
 * storing a camera taken from its type 5 profile JSON, and TimingControl keeping a given id. The
 * controls come from getInstance with the Robolectric application as context. tearDown calls
 * Singletons.reset after every test. A query map pairs column names with values, and a row must
 * match every entry.
 */
package com.example.mydatabaseutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.db.control.TimingControl;
import com.elvadex.lifecube.entity.ProfileInfo;
import com.elvadex.testsupport.Singletons;
import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.TimingTable;
import com.google.gson.Gson;

import org.brivonix.monitor.db.CameraDeviceControl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain Application keeps the app's own startup from running in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTest {
    private Context context;

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds an unsaved device row with only the fields the queries filter on.
     */
    private static DeviceTable device(String gwid, String code, String room, int type) {
        DeviceTable table = new DeviceTable();
        table.setGwid(gwid);
        table.setCode(code);
        table.setRoom(room);
        table.setdType(type);
        return table;
    }

    @Test
    public void devicesOfTwoGatewaysAreQueriedByGatewayRoomAndType() {
        DeviceControl control = DeviceControl.getInstance(context);
        // Four rows on two gateways, so a filter that ignored the gateway, room or type would
        // return more.
        control.createOrUpdate(Arrays.asList(device("1001", "a1", "r1", 129), device("1001", "a2", "r1", 130),
                device("1001", "a3", "r2", 129), device("1002", "b1", "r1", 129)));

        Map<String, Object> args = new HashMap<>();
        args.put("c_gwid", "1001");
        args.put("c_room", "r1");
        // All three entries must match: a2 has type 130, a3 room r2 and b1 gateway 1002, which
        // leaves only a1.
        args.put("c_type", 129);
        List<DeviceTable> lamps = control.queryForFieldValues(args);

        assertEquals(1, lamps.size());
        assertEquals("a1", lamps.get(0).getCode());
        // The gateway alone matches a1, a2 and a3, giving 3.
        assertEquals(3, control.queryForFieldValues(Collections.singletonMap("c_gwid", "1001")).size());
    }

    @Test
    public void emptyFilterMatchesAllAndNullOrUnknownColumnsMatchNothing() {
        DeviceControl control = DeviceControl.getInstance(context);
        control.createOrUpdate(Arrays.asList(device("1001", "a1", "r1", 129), device("1002", "b1", "r1", 129)));

        // An empty map puts no condition on the rows, so both come back.
        assertEquals(2, control.queryForFieldValues(new HashMap<>()).size());
        // A null value matches no row, not even rows with an empty room.
        assertTrue(control.queryForFieldValues(Collections.singletonMap("c_room", null)).isEmpty());
        assertTrue(control.queryForFieldValues(Collections.singletonMap("c_nothing", "x")).isEmpty());
        // The "First" form gives null rather than throwing when nothing matches.
        assertEquals(null, control.queryForFieldValuesAndFirst(Collections.singletonMap("c_code", "zz")));
    }

    @Test
    public void cameraRowKeepsItsGsonFormAsAType5Profile() {
        CameraDeviceTable camera = new CameraDeviceTable();
        camera.setCode("VSTC123456ABCDE");
        camera.setGwid("1001");
        camera.setdType(127);
        camera.setPassword("888888");
        camera.setUuid("u-1");
        ProfileInfo profile = new ProfileInfo();
        profile.setType(5);
        // The camera row travels as Gson JSON inside a type 5 ProfileInfo, and is read back into a
        // table object before it is stored.
        profile.setProfile(new Gson().toJson(camera));

        CameraDeviceControl control = CameraDeviceControl.getInstance(context);
        control.createOrUpdate(new Gson().fromJson(profile.getProfile(), CameraDeviceTable.class));
        CameraDeviceTable stored = control.queryForFieldValuesAndFirst(Collections.singletonMap("c_uuid", "u-1"));

        assertEquals("VSTC123456ABCDE", stored.getCode());
        // setAccount is never called, so "admin" is a value the camera row supplies by itself.
        assertEquals("admin", stored.getAccount());
        assertEquals("888888", stored.getPassword());
        assertEquals(127, stored.getdType());
    }

    @Test
    public void timingKeepsTheServerIdAsItsRowId() {
        TimingTable timing = new TimingTable();
        timing.setId(57);
        timing.setPid(57);
        // The repeat value is 2 | 64 = 66, a bit set.
        timing.setRepeat(2 | 64);
        TimingControl control = TimingControl.getInstance(context);
        control.createOrUpdate(timing);

        TimingTable stored = control.queryForAll().get(0);
        // The stored row keeps id 57 as given instead of getting a new one.
        assertEquals(57, stored.getId());
        assertTrue(stored.isRepeated((byte) 64));
        // isRepeated checks one bit: 64 is in 66 but 1 is not.
        assertTrue(!stored.isRepeated((byte) 1));
    }
}
