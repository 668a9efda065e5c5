/*
 * Each test prepares the account directly through the models (UserModelImpl, GatewayModel,
 * Standins), then signs in through the login screen with signIn and polls the host from JobTest
 * until a given activity is on top. The checks read the host's list of opened screens, the values
 * AppCache holds after startup, the latest toast, or the local DataCache. An account with a
 * gateway goes from login through InitDataActivity to MainActivity, while a registered account
 * without one lands on AddGatewayActivity. There the serial is typed or returned from
 * CaptureActivity, and qrText reads back the QR image that screen shows.
 */
package com.elvadex.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvadex.base.AppCache;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.device.DeviceStatus;
import com.elvadex.lifecube.model.GatewayModel;
import com.elvadex.lifecube.view.AddGatewayActivity;
import com.elvadex.lifecube.view.InitDataActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.mqtt.MQTTService;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Standins;
import com.elvadex.user.model.UserModelImpl;
import com.elvadex.user.view.LoginActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.CaptureActivity;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The startup data load after login, and adding a gateway when the account has none.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest extends JobTest {
    /**
     * The account that signIn types; each test registers it or signs it in through the models
     * before the UI login.
     */
    private static final String PHONE = "13900000021";
    private static final String PASSWORD = "secret21";

    /**
     * Used for string resources and for the shadows of system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startupLoadsTheGatewayMqttAndDevicesThenOpensMain() {
        // The model-level sign-in fills AppCache, so the uid read on the next line belongs to this
        // account.
        Standins.signIn(PHONE, PASSWORD);
        String uid = AppCache.getInstance().getUid();
        // Binding the gateway before the UI login means startup finds a gateway for the account
        // and does not route to AddGatewayActivity.
        GatewayModel.getInstance().gatewayBindRoot(uid, "", Standins.GWID, "home").toBlocking().first();
        // Gives the gateway device "1050595", so startup has a device whose status it can poll.
        GatewayModel.getInstance().gatewayDeviceLogin(Standins.GWID, "1050595", 129, "Lamp", 0, "").toBlocking().first();

        signIn();
        host.until(() -> host.top() instanceof MainActivity);
        // The history must be exactly these three screens in this order, so no AddGatewayActivity
        // came between.
        assertEquals(Arrays.asList(LoginActivity.class.getName(), InitDataActivity.class.getName(),
                MainActivity.class.getName()), host.screens());
        assertEquals(Standins.GWID, AppCache.getInstance().getGwid());
        assertTrue(AppCache.getInstance().isAdmin());
        // the dumped device is polled over MQTT once connected; the gateway stand-in has it on (101)
        host.until(() -> DeviceStatus.getStatus("1050595", -5) == 101);
    }

    /**
     * No network is reported when the MQTT service binds; the session connects
     * all the same (on a phone Paho's MqttService tries the known client again when the network is back).
     */
    @Test
    public void mqttConnectsThoughNoNetworkIsReportedWhenItsServiceBinds() {
        // A null active network makes the app see no connectivity when its MQTT service binds.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Standins.signIn(PHONE, PASSWORD);
        GatewayModel.getInstance().gatewayBindRoot(AppCache.getInstance().getUid(), "", Standins.GWID, "home")
                .toBlocking().first();
        signIn();
        host.until(() -> host.top() instanceof MainActivity);
        // Passes only once the MQTT session is connected, even though no network was reported.
        host.awaitMqtt();
    }

    @Test
    public void addGatewayShowsMyQrCodeTakesTheScannedSerialAndGoesOnToMain() throws Exception {
        // Registering without binding a gateway is what sends startup to AddGatewayActivity.
        UserModelImpl.getInstance().regist(PHONE, PASSWORD, "86", "1").toBlocking().first();
        signIn();
        host.until(() -> host.top() instanceof AddGatewayActivity);
        // The QR holds JSON with the account's phone and uid; qrText decodes it from the
        // ImageView's bitmap.
        assertEquals("{\"account\":\"" + PHONE + "\",\"id\":\"" + AppCache.getInstance().getUid() + "\"}",
                qrText((ImageView) host.find(R.id.iv_qr_code)));

        host.clickText(app.getString(R.string.la_scan));
        // The scanner's result is typed as JSON; only its "id" value is expected back in et_code.
        host.type(R.id.capture_code, "{\"id\":\"" + Standins.GWID + "\"}");
        host.click(R.id.capture_done);
        assertEquals(Standins.GWID, ((EditText) host.find(R.id.et_code)).getText().toString());
        host.type(R.id.et_address, "home");
        host.clickText(app.getString(R.string.add));
        host.until(() -> host.top() instanceof MainActivity);
        // CaptureActivity shows in the history, so the scan step really opened the scanner.
        assertEquals(Arrays.asList(LoginActivity.class.getName(), InitDataActivity.class.getName(),
                AddGatewayActivity.class.getName(), CaptureActivity.class.getName(), MainActivity.class.getName()),
                host.screens());
        assertEquals(Standins.GWID, AppCache.getInstance().getGwid());
    }

    /**
     * The cloud's answers come back while the MQTT client is not yet bound to Paho's
     * service, so the app's notice can't be sent; the new gateway's default rooms are stored all the same.
     */
    @Test
    public void aNewGatewaysDefaultRoomsAreStoredWhileMqttIsNotBoundYet() {
        // Binding to Paho's MqttService fails from here on, so the client stays unbound.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MqttService.class));
        // The app's own MQTTService is started and initialised against the loopback address, so a
        // client exists before any gateway is added.
        MQTTService mqtt = Robolectric.setupService(MQTTService.class);
        mqtt.setIp("127.0.0.1");
        mqtt.initMqtt();
        UserModelImpl.getInstance().regist(PHONE, PASSWORD, "86", "1").toBlocking().first();
        signIn();
        host.until(() -> host.top() instanceof AddGatewayActivity);
        host.type(R.id.et_code, Standins.GWID);
        host.type(R.id.et_address, "home");
        host.clickText(app.getString(R.string.add));
        host.until(() -> host.top() instanceof MainActivity);
        // Lets the pending cloud answers finish before the local cache is read.
        host.settle();

        host.top(MainActivity.class);
        // The default rooms must be in the cache for Standins.GWID although no MQTT notice could
        // go out.
        assertFalse(DataCache.getInstance(app).getRoomsByGwid(Standins.GWID).isEmpty());
    }

    @Test
    public void addGatewayRefusesAnEmptyOrForeignSerialAndCancelReturnsToLogin() {
        // Another account binds "100002" first, so that serial is foreign to PHONE.
        Standins.signIn("13900000029", "secret29");
        GatewayModel.getInstance().gatewayBindRoot(AppCache.getInstance().getUid(), "", "100002", "x").toBlocking().first();
        UserModelImpl.getInstance().regist(PHONE, PASSWORD, "86", "1").toBlocking().first();
        signIn();
        host.until(() -> host.top() instanceof AddGatewayActivity);

        // With both fields empty, Add shows the hind_device_did toast and sends nothing.
        host.clickText(app.getString(R.string.add));
        assertEquals(app.getString(R.string.hind_device_did), ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_code, "100002");
        host.type(R.id.et_address, "home");
        host.clickText(app.getString(R.string.add));
        // The cloud's refusal reaches the user as this toast text.
        host.until(() -> "gateway already bound to another user".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the add screen stays on top.
        host.top(AddGatewayActivity.class);

        host.clickText(app.getString(R.string.cancel));
        // Cancel reports loadDataFail and then returns to login with the account field filled.
        assertEquals(app.getString(R.string.loadDataFail), ShadowToast.getTextOfLatestToast());
        host.until(() -> host.top() instanceof LoginActivity);
        assertEquals(PHONE, ((EditText) host.find(R.id.et_account)).getText().toString());
    }

    /**
     * Opens the login screen and submits PHONE and PASSWORD; it does not wait, so callers poll
     * host.until afterwards.
     */
    private void signIn() {
        host.launch(LoginActivity.class);
        host.type(R.id.et_account, PHONE);
        host.type(R.id.et_pwd, PASSWORD);
        host.click(R.id.btn_login);
    }

    /** The text of the QR code an ImageView shows. */
    static String qrText(ImageView view) throws Exception {
        // Throws ClassCastException unless the view shows a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the ARGB pixels row by row, with the bitmap width as stride.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white for QRCodeReader; decode throws
        // a ZXing exception when no QR code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
