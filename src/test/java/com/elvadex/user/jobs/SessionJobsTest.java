/*
 * Each test starts on MainActivity. setUp registers the account, binds the gateway through the
 * models and then logs in on LoginActivity with auto login checked, so the password is stored. The
 * tests then open the settings and about pages, use the sign-out popup, or expire the token by
 * logging in again elsewhere. The QR image is read back with StartupJobsTest.qrText.
 */
package com.elvadex.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvadex.base.AppCache;
import com.elvadex.base.util.SPUtils;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.model.GatewayModel;
import com.elvadex.lifecube.view.AboutActivity;
import com.elvadex.lifecube.view.BaseHtmlActivity;
import com.elvadex.lifecube.view.InitDataActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.lifecube.view.ShowImageActivity;
import com.elvadex.lifecube.view.SwithcGatewayActivity;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Standins;
import com.elvadex.user.model.UserModelImpl;
import com.elvadex.user.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My account and about in the settings, sign out, and an expired session, from the main
 * screen of an account signed in with "auto login".
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends JobTest {
    private static final String PHONE = "13900000031";
    private static final String PASSWORD = "secret31";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Standins.signIn(PHONE, PASSWORD);
        // The gateway is bound before the screen login, so login reaches MainActivity rather than
        // the add-gateway screen that an account without a gateway gets.
        GatewayModel.getInstance().gatewayBindRoot(AppCache.getInstance().getUid(), "", Standins.GWID, "home")
                .toBlocking().first();
        host.launch(LoginActivity.class);
        host.type(R.id.et_account, PHONE);
        host.type(R.id.et_pwd, PASSWORD);
        // Auto login is checked so the password is stored, which
        // changeUserReturnsToLoginWithThePasswordCleared checks before signing out.
        host.click(R.id.cb_auto_login);
        host.click(R.id.btn_login);
        host.until(() -> host.top() instanceof MainActivity);
    }

    @Test
    public void myAccountShowsMyQrCodeAndSwitchesToAnotherGateway() throws Exception {
        // A second gateway is bound after sign-in, so the switch screen only lists it once its own
        // cloud request returns; the wait on its label covers that.
        GatewayModel.getInstance().gatewayBindRoot(AppCache.getInstance().getUid(), "", "100003", "office")
                .toBlocking().first();
        host.click(R.id.tv_menu_setting);
        assertTrue(host.texts().contains(PHONE));
        host.click(R.id.tv_my_qr_code);
        // The QR code encodes JSON with the account phone and the uid from AppCache.
        assertEquals("{\"account\":\"" + PHONE + "\",\"id\":\"" + AppCache.getInstance().getUid() + "\"}",
                StartupJobsTest.qrText((ImageView) host.top(ShowImageActivity.class).findViewById(R.id.img)));
        host.back();

        host.click(R.id.tv_switch_gateway);
        host.top(SwithcGatewayActivity.class);
        host.until(() -> host.texts().contains("Gateway-100003"));
        assertTrue(host.texts().contains("Gateway-" + Standins.GWID));
        // The count is taken before the click, so index screens is the first screen the switch
        // starts, which must be InitDataActivity before MainActivity.
        int screens = host.screens().size();
        host.clickText("Gateway-100003");
        host.until(() -> host.top() instanceof MainActivity && host.screens().size() > screens);
        assertEquals(InitDataActivity.class.getName(), host.screens().get(screens));
        assertEquals("100003", AppCache.getInstance().getGwid());
        // The chosen gateway is kept both in AppCache and in the stored preferences under "id".
        assertEquals("100003", SPUtils.get(app, "id", ""));
    }

    @Test
    public void aboutShowsTheVersionAndTheThreeLocalPages() throws Exception {
        host.click(R.id.tv_menu_setting);
        host.click(R.id.tv_about);
        // Version "1.0" is the version name shown on the about screen.
        assertEquals("1.0", ((TextView) host.top(AboutActivity.class).findViewById(R.id.tv_app_version)).getText());
        String[][] pages = {{app.getString(R.string.user_agreement), "user_agreement.html"},
                {app.getString(R.string.privacy_policy), "privacy_policy.html"},
                {app.getString(R.string.instructions), "instructions.html"}};
        for (String[] page : pages) {
            host.clickText(page[0]);
            WebView web = host.top(BaseHtmlActivity.class).findViewById(R.id.webview);
            // Each page loads a local asset file rather than a remote address.
            assertEquals("file:///android_asset/" + page[1], shadowOf(web).getLastLoadedUrl());
            assertTrue(host.texts().contains(page[0]));
            // open throws if the asset is not packaged, so this checks that the file exists, not
            // only that its URL was loaded.
            app.getAssets().open(page[1]).close();
            host.back();
        }
    }

    @Test
    public void changeUserReturnsToLoginWithThePasswordCleared() {
        // This confirms setUp's auto-login choice stored the password, so the later empty value
        // shows that sign-out cleared it.
        assertEquals(PASSWORD, SPUtils.get(app, "password", ""));
        popup(R.id.textview_app_change_user);
        host.until(() -> host.top() instanceof LoginActivity);
        // The account number stays filled in on the login screen; only the password field is
        // emptied.
        assertEquals(PHONE, ((EditText) host.find(R.id.et_account)).getText().toString());
        assertEquals("", ((EditText) host.find(R.id.et_pwd)).getText().toString());
        assertEquals("", SPUtils.get(app, "password", null));
        assertEquals(false, SPUtils.get(app, "autoLogin", true));
    }

    @Test
    public void exitClosesEveryScreen() {
        popup(R.id.textview_app_exit);
        // A null top screen means no activity is left open.
        assertNull(host.top());
    }

    @Test
    public void signingInElsewhereExpiresTheSessionAndTheNextRequestReturnsToLogin() {
        MainActivity main = host.top(MainActivity.class);
        // Logging in through the model gives the account a new token without touching AppCache, so
        // the app's next request carries the replaced token.
        UserModelImpl.getInstance().login(PHONE, PASSWORD, "000").toBlocking().first();
        host.click(R.id.tv_menu_setting); // the settings ask the cloud for the gateway's users
        host.until(() -> host.top() instanceof LoginActivity);
        assertEquals(app.getString(R.string.base_token_fail), ShadowToast.getTextOfLatestToast());
        // Reaching login on token failure also destroys the main screen, not just the top one.
        assertTrue(main.isDestroyed());
    }

    /** Opens the sign-out popup of the main screen and clicks the entry with the id. */
    private void popup(int id) {
        host.click(R.id.tv_menu_sign_out);
        // The popup comes from the application shadow's latest window, because it is not an
        // activity the host tracks.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        // settle runs the work posted by the click, so the popup has closed before the check
        // below.
        host.settle();
        assertFalse(popup.isShowing());
    }
}
