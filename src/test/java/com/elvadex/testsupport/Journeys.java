package com.elvadex.testsupport;

import com.elvadex.base.AppCache;
import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.model.GatewayModel;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.view.AddGatewayActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.user.model.UserModelImpl;
import com.elvadex.user.view.LoginActivity;
import com.example.mydatabaseutil.table.DeviceTable;

import org.robolectric.RuntimeEnvironment;

/**
 * Ways through the app's own screens that many tests start with.
 */
public class Journeys {

    /**
     * A new account signs in on the login screen, binds the stand-in gateway on the add-gateway
     * screen and reaches the main screen once the startup data is loaded and MQTT is connected.
     */
    public static MainActivity toMain(Host host, String phone, String password) {
        // The account must exist in the cloud before the login screen can use it.
        UserModelImpl.getInstance().regist(phone, password, "86", "1234").toBlocking().first();
        logIn(host, phone, password);
        // A new account has no gateway bound yet, so login leads to the add-gateway screen.
        host.until(() -> host.top() instanceof AddGatewayActivity);
        host.type(R.id.et_code, Standins.GWID);
        host.type(R.id.et_address, "home");
        // The add button is found by its text, read from the top screen's resources.
        host.clickText(host.top().getString(R.string.add));
        return awaitMain(host);
    }

    /**
     * An account whose gateway is already bound signs in on the login screen and reaches the main
     * screen once the startup data is loaded and MQTT is connected.
     */
    public static MainActivity signIn(Host host, String phone, String password) {
        logIn(host, phone, password);
        return awaitMain(host);
    }

    private static void logIn(Host host, String phone, String password) {
        host.launch(LoginActivity.class);
        host.type(R.id.et_account, phone);
        host.type(R.id.et_pwd, password);
        host.click(R.id.btn_login);
    }

    private static MainActivity awaitMain(Host host) {
        host.until(() -> host.top() instanceof MainActivity);
        MainActivity main = (MainActivity) host.top();
        // Returns only once MQTT is connected, so callers can exchange gateway messages right
        // away.
        host.awaitMqtt();
        return main;
    }

    /** The key of the first room of the gateway (the default rooms are made at first start). */
    public static String firstRoomKey() {
        // Needs the gateway id set in AppCache, and throws if the gateway has no rooms.
        return DataCache.getInstance(RuntimeEnvironment.getApplication())
                .getRoomsByGwid(AppCache.getInstance().getGwid()).get(0).getKey();
    }

    /**
     * Registers a device of the stand-in gateway in the cloud, as another phone would, and loads
     * the gateway's devices into the local database through the app's presenter.
     */
    public static DeviceTable addDevice(Host host, String code, int type, String name, String roomKey) {
        String gwid = AppCache.getInstance().getGwid();
        GatewayModel.getInstance().gatewayDeviceLogin(gwid, code, type, name, 0, roomKey).toBlocking().first();
        // A null view means the reply only fills the local database, so the cache is polled below.
        new GatewayPresenter(host.top()).gatewayDeviceDump(gwid, null);
        DataCache cache = DataCache.getInstance(RuntimeEnvironment.getApplication());
        // Waits for the device to reach the cache, because the dump finishes on other threads.
        host.until(() -> cache.getDeviceByCodeAndGwid(code, gwid) != null);
        return cache.getDeviceByCodeAndGwid(code, gwid);
    }
}
