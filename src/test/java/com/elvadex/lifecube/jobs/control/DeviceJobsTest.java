package com.elvadex.lifecube.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvadex.base.AppCache;
import com.elvadex.base.Cmd;
import com.elvadex.base.remote.RemoteTvPro;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.DeviceAdapter;
import com.elvadex.lifecube.device.DeviceStatus;
import com.elvadex.lifecube.entity.RoomInfo;
import com.elvadex.lifecube.fragment.NewControlFragment;
import com.elvadex.lifecube.fragment.main.MainFragment;
import com.elvadex.lifecube.model.GatewayModel;
import com.elvadex.lifecube.model.ProfileModel;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.lifecube.view.newdc.ControlArcActivity;
import com.elvadex.lifecube.view.newdc.ControlCurtainsActivity;
import com.elvadex.lifecube.view.newdc.ControlLampActivity;
import com.elvadex.lifecube.view.newdc.ControlLockActivity;
import com.elvadex.lifecube.view.newdc.ControlTvActivity;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Journeys;
import com.elvadex.testsupport.Standins;
import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.view.LoginActivity;
import com.example.mydatabaseutil.table.RemoteTable;
import com.google.gson.Gson;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The rooms and their devices on the home tab, and the control panels the tiles open.
 * The user's other phone has set up the home before this phone signs in: two rooms, their devices
 * on the gateway stand-in, an AC and a TV remote, and a permission profile that hides the study's lamp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // a tall phone, so all the tiles of a room show
public class DeviceJobsTest extends JobTest {
    /**
     * Every gateway call, MQTT topic and remote in the tests uses this one gateway id.
     */
    private static final String GWID = Standins.GWID;
    private static final String PHONE = "13900000081";
    private static final String HALL = "hall";
    private static final String STUDY = "study";

    /**
     * Set only by signIn, so tests that launch MainActivity directly leave it null.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Standins.signIn(PHONE, "secret1");
        GatewayModel gateway = GatewayModel.getInstance();
        // toBlocking().first() blocks until the Observable emits its first reply, so every setup
        // step is finished before the next one starts.
        ok(gateway.gatewayBindRoot(AppCache.getInstance().getUid(), "", GWID, "home").toBlocking().first());
        ok(gateway.gatewayModifyRoom(GWID, new Gson().toJson(Arrays.asList(new RoomInfo("Hall", HALL),
                new RoomInfo("Study", STUDY)))).toBlocking().first());
        ok(gateway.gatewayDeviceLogin(GWID, "1050593", 129, "ceiling", 0, HALL).toBlocking().first());
        ok(gateway.gatewayDeviceLogin(GWID, "1050595", 129, "reading", 0, HALL).toBlocking().first());
        ok(gateway.gatewayDeviceLogin(GWID, "1050594", 129, "desk", 0, STUDY).toBlocking().first());
        ok(gateway.gatewayDeviceLogin(GWID, "3060101", 131, "kettle", 0, HALL).toBlocking().first());
        ok(gateway.gatewayDeviceLogin(GWID, "2040101", 130, "drapes", 0, HALL).toBlocking().first());
        ok(gateway.gatewayDeviceLogin(GWID, "2040201", 157, "skylight", 0, HALL).toBlocking().first());
        ok(gateway.gatewayDeviceLogin(GWID, "4141831", 135, "front door", 0, HALL).toBlocking().first());
        // The profile's JSON is keyed by the desk lamp's code, 1050594, the only device in the
        // study.
        ok(ProfileModel.getInstance().profileAdd(GWID, PHONE, 4, "{\"1050594\":0}").toBlocking().first());
        // The 12 and 5 become the remotes' codes; the TV test expects the 5 as codearr in every
        // key it sends.
        remote(6, 12, "aircon");
        remote(3, 5, "telly");
    }

    /** This phone signs in on the login screen and the home tab shows. */
    private void signIn() {
        main = Journeys.signIn(host, PHONE, "secret1");
    }

    @Test
    public void eachRoomHasAPageWithATilePerTypeCountingTheDevicesOnAsTheGatewayTells() {
        signIn();
        // live state: once connected the app asks the gateway, which has the reading lamp on
        String lamp = main.getString(R.string.lamp);
        // The tile appears as soon as the page exists, but the corner count reads "1" only after
        // the gateway has answered, which is what the wait is for.
        host.until(() -> tile(HALL, lamp) != null && "1".equals(text(tile(HALL, lamp), R.id.tv_corner_marker)));
        // The ceiling lamp in the same room reads 0, so the count of 1 on the tile comes from the
        // reading lamp alone.
        assertEquals(0, DeviceStatus.getStatus("1050593", -5));
        assertTrue(host.texts().containsAll(Arrays.asList("Hall", "Study")));
        RecyclerView hall = page(HALL).findViewById(R.id.rv_devices);
        // A room's page has one tile for each main device type, whatever number of devices it
        // holds, so the count does not depend on what setUp logged in.
        assertEquals(Cmd.getMainDeviceType().size(), hall.getAdapter().getItemCount());

        // the study's only lamp is hidden from this phone: its tile is an empty one that offers the shop
        tile(STUDY, lamp).performClick();
        // After the tap, MainActivity is still on top, so no control panel was opened for the
        // hidden lamp.
        host.settle();
        host.top(MainActivity.class);
        assertTrue(host.texts().contains(main.getString(R.string.goto_shopping_mall)));
    }

    @Test
    public void withNoRoomsLoadedTheHomeTabSendsBackToTheLoginScreen() {
        // signed in through the user model (setUp), before any room of the gateway is loaded
        AppCache.getInstance().setGwid(GWID);
        // Launched directly, without the login screen, so no rooms have been fetched when the home
        // tab starts.
        host.launch(MainActivity.class);
        host.top(LoginActivity.class);
    }

    @Test
    public void aLampTapSwitchesItAtTheGatewayUpdatesItsTileAndIsLogged() {
        signIn();
        // Waits for the reading lamp's state to arrive before opening the panel, so the panel's
        // first render already shows it opened.
        host.until(() -> DeviceStatus.getStatus("1050595", -5) == 101);
        open(main.getString(R.string.lamp), ControlLampActivity.class);
        RecyclerView lamps = host.top().findViewById(R.id.recycler_view);
        // Only the hall's two lamps are listed; the desk lamp is in the study.
        assertEquals(2, lamps.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.already_opened), text(item(lamps, "reading"), R.id.tv_status));
        assertEquals(main.getString(R.string.closed), text(item(lamps, "ceiling"), R.id.tv_status));

        item(lamps, "ceiling").performClick();
        host.until(() -> main.getString(R.string.already_opened).equals(text(item(lamps, "ceiling"), R.id.tv_status)));
        assertEquals(101, standins.gateway.getState("1050593"));
        item(lamps, "reading").performClick();
        host.until(() -> main.getString(R.string.closed).equals(text(item(lamps, "reading"), R.id.tv_status)));
        assertEquals(0, standins.gateway.getState("1050595"));

        // Newest first, so the reading lamp's tap, the later one, comes before the ceiling lamp's;
        // exactly two entries means the two taps were the only entries logged.
        List<Map<String, Object>> log = log();
        assertEquals(2, log.size());
        assertEquals("1050595", log.get(0).get("deviceCode"));
        assertEquals("1050593", log.get(1).get("deviceCode"));
    }

    @Test
    public void curtainsAndWindowsOpenPauseAndClose() {
        signIn();
        open(main.getString(R.string.curtains), ControlCurtainsActivity.class);
        host.click(R.id.btn_open);
        host.until(() -> standins.gateway.getState("2040101") == 101);
        host.click(R.id.btn_pause);
        host.until(() -> standins.gateway.getState("2040101") == 104);
        host.click(R.id.btn_close);
        host.until(() -> standins.gateway.getState("2040101") == 0);
        // Goes back to the home tab so the next tile can be tapped.
        host.back();

        open(main.getString(R.string.window), ControlCurtainsActivity.class);
        host.click(R.id.btn_open);
        host.until(() -> standins.gateway.getState("2040201") == 101);
        // Opening the window leaves the curtain at the 0 its close set.
        assertEquals(0, standins.gateway.getState("2040101"));
    }

    @Test
    public void aCurtainClosedWhenAlreadyClosedStillShowsWhenAnotherPhoneOpensIt() throws Exception {
        signIn();
        open(main.getString(R.string.curtains), ControlCurtainsActivity.class);
        host.click(R.id.btn_close);
        // Gives the close time to reach the gateway, which already held the curtain at 0.
        host.runFor(1000);
        MqttClient phone = new MqttClient("tcp://127.0.0.1:" + standins.broker.getPort(), "phone2", new MemoryPersistence());
        phone.connect();
        // A second MQTT client sends the open command straight to the curtain's topic, as the
        // other phone would, without going through this app.
        phone.publish(GWID + "/433/switch/2040101/cmd", "{\"cmd\":\"control\",\"type\":130,\"value\":101}".getBytes(), 0, false);
        phone.disconnect();
        // The open-progress view's weight reaching 800 shows that the app picked up the state that
        // the other client set.
        host.until(() -> ((LinearLayout.LayoutParams) host.find(R.id.view_open_progress).getLayoutParams()).weight == 800);
    }

    @Test
    public void theDoorOpensOnlyOnceTheDeviceCredentialIsConfirmed() {
        signIn();
        KeyguardManager keyguard = main.getSystemService(KeyguardManager.class);
        // With a secure keyguard the lock panel asks for the device credential before it sends any
        // command.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        open(main.getString(R.string.door_lock), ControlLockActivity.class);

        host.click(R.id.img);
        // The first tap starts one activity outside the app, the credential screen.
        assertEquals(1, host.outside().size());
        host.runFor(2000);
        // Two seconds with no answer and the lock's state is still 0, so nothing reached the
        // gateway.
        assertEquals(0, standins.gateway.getState("4141831"));

        host.answerOutside(Activity.RESULT_OK);
        // After the credential screen returns RESULT_OK, a second tap starts another outside
        // activity, and only then does the lock reach 101.
        host.click(R.id.img);
        assertEquals(2, host.outside().size());
        host.until(() -> standins.gateway.getState("4141831") == 101);
    }

    @Test
    public void theAirConditionerKeysReachTheGatewayAndItsStateShows() {
        signIn();
        open(main.getString(R.string.conditioner), ControlArcActivity.class);
        TextView temperature = host.top().findViewById(R.id.tv_temperature_value);
        host.click(R.id.iv_power);
        // The temperature changes only once the app shows the state that came back, so each wait
        // also checks that the key got through.
        host.until(() -> "25 °C".equals(temperature.getText().toString()));
        host.click(R.id.btn_temperature_plus);
        host.until(() -> "26 °C".equals(temperature.getText().toString()));
        host.click(R.id.iv_arc_mode);
        host.until(() -> "Cool".equals(text(host.top().findViewById(R.id.vp_control), R.id.tv_mode)));
        host.click(R.id.iv_arc_wind_speed);
        host.until(() -> "Low".equals(text(host.top().findViewById(R.id.vp_control), R.id.tv_wind_speed_value)));
        host.click(R.id.iv_power);
        // Powering off hides the temperature view, so the wait checks for GONE rather than a
        // value.
        host.until(() -> temperature.getVisibility() == View.GONE);
    }

    @Test
    public void theTvKeysGoToTheRemoteTopic() throws Exception {
        signIn();
        // Paho delivers messages on its own thread, so the list is synchronized for that thread
        // and the test thread reading its size.
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        MqttClient listener = new MqttClient("tcp://127.0.0.1:" + standins.broker.getPort(), "listener", new MemoryPersistence());
        listener.connect();
        // Subscribed before the panel opens, so none of the three key presses is missed.
        listener.subscribe(GWID + "/433/switch/remote/cmd", (topic, message) -> sent.add(new String(message.getPayload())));
        try {
            open(main.getString(R.string.tv), ControlTvActivity.class);
            host.click(R.id.iv_power);
            host.click(R.id.iv_vol_plus);
            host.click(R.id.iv_channel_down);
            host.until(() -> sent.size() == 3);
        } finally {
            listener.disconnect();
        }
        // Every payload carries codearr 5 and devtype 3, the code and type that setUp gave the TV
        // remote, and each key is the ordinal of its name in RemoteTvPro.KEY_ATV_ENUM.
        assertEquals(Arrays.asList("{\"codearr\":5,\"cmd\":\"control\",\"devtype\":3,\"key\":" + key("KEY_ATV_POWER") + "}",
                "{\"codearr\":5,\"cmd\":\"control\",\"devtype\":3,\"key\":" + key("KEY_ATV_VOLUP") + "}",
                "{\"codearr\":5,\"cmd\":\"control\",\"devtype\":3,\"key\":" + key("KEY_ATV_CHDN") + "}"), sent);
    }

    private static int key(String name) {
        return RemoteTvPro.KEY_ATV_ENUM.valueOf(name).ordinal();
    }

    private static void ok(BaseEntity reply) {
        // The reply's message is the assert's failure text, so a rejected setup step shows why it
        // failed.
        assertEquals(reply.getMessage(), 20000, reply.getResultCode());
    }

    /** The other phone adds an IR remote of the type (6 AC, 3 TV) to the hall. */
    private static void remote(int type, int code, String name) {
        RemoteTable remote = new RemoteTable();
        remote.setRemoteType(type);
        remote.setCode(code);
        remote.setName(name);
        remote.setGwid(GWID);
        remote.setRoom(HALL);
        remote.setBrandId(1);
        // The remote is stored as a profile entry whose value is the table row as JSON, under the
        // remote's name.
        ok(ProfileModel.getInstance().profileAdd(GWID, name, 9, new Gson().toJson(remote)).toBlocking().first());
    }

    /** Taps the hall's tile with the name once its devices are loaded, and waits for its panel. */
    private void open(String name, Class<? extends Activity> panel) {
        // Waits until the tile exists and the device data behind it has a non-zero state, which
        // shows that the room's devices have loaded and the tap can open a panel.
        host.until(() -> {
            View tile = tile(HALL, name);
            // The tile list is looked up only when the tile exists, so the condition below never
            // dereferences a null list.
            RecyclerView tiles = tile == null ? null : page(HALL).findViewById(R.id.rv_devices);
            // getChildAdapterPosition maps the shown view back to its index in the adapter's data
            // list.
            return tile != null && ((DeviceAdapter) tiles.getAdapter()).getDatas()
                    .get(tiles.getChildAdapterPosition(tile)).getState() != 0;
        });
        tile(HALL, name).performClick();
        host.settle();
        host.top(panel);
    }

    /** The room's page on the home tab. */
    private View page(String roomKey) {
        // The room pages are NewControlFragment children of MainFragment, and each one is matched
        // by its "param1" argument.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (child instanceof NewControlFragment && roomKey.equals(child.getArguments().getString("param1"))) {
                        return child.getView();
                    }
                }
            }
        }
        // Null while the page is not built yet, so host.until keeps polling instead of failing.
        return null;
    }

    private View tile(String roomKey, String name) {
        View page = page(roomKey);
        // A missing page gives a null tile, which the callers' waits treat as not ready.
        return page == null ? null : item(page.findViewById(R.id.rv_devices), name);
    }

    /** The shown item of the list whose name is the given one. */
    private static View item(RecyclerView list, String name) {
        // Only the rows attached to the list are searched, so a row scrolled off screen is not
        // found; the tall-screen qualifier on the class keeps every tile of a room on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(text(child, R.id.tv_name))) {
                return child;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // Fails at once with an assert if the row has no view with this id, instead of throwing
        // NullPointerException on the next line.
        assertNotNull(view);
        return view.getText().toString();
    }

    /** This phone's operation log in the cloud, newest first. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> log() {
        // Integer.parseInt throws NumberFormatException if the stored uid is not a number.
        BaseEntity page = GatewayModel.getInstance().GetOperationalLog(GWID,
                Integer.parseInt(AppCache.getInstance().getUid()), 1, 10, 0).toBlocking().first();
        ok(page);
        // The cast is unchecked, so a reply of another shape fails only when an entry is read.
        return (List<Map<String, Object>>) page.getData();
    }
}
