/*
 * Drives register, password reset and login on the app's own screens through the Host that JobTest
 * prepares, with the cloud server answering. Toasts are read from ShadowToast. Dialog texts are
 * polled with host.until, because they appear only after a cloud reply. Some tests first register
 * a number synchronously through UserModelImpl, so the screen path starts from a known account.
 * Each test uses a different number, so the accounts do not meet within the cloud server's data.
 */
package com.elvadex.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.elvadex.base.AppCache;
import com.elvadex.base.util.AppUtil;
import com.elvadex.base.util.SPUtils;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.view.AddGatewayActivity;
import com.elvadex.lifecube.view.InitDataActivity;
import com.elvadex.testsupport.JobTest;
import com.elvadex.user.model.UserModelImpl;
import com.elvadex.user.view.EditPwdActivity;
import com.elvadex.user.view.LoginActivity;
import com.elvadex.user.view.RegistActivity;
import com.elvadex.user.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Register, reset password and login on the app's own screens, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registerWithAnSmsCodeThenSignsInWithTheNewAccount() {
        host.launch(LoginActivity.class);
        host.clickText(app.getString(R.string.la_register));
        host.top(RegistActivity.class);
        host.type(R.id.et_account, "13900000011");
        host.click(R.id.btn_get_code);
        assertEquals(app.getString(R.string.verification_code_sent_successfully), ShadowToast.getTextOfLatestToast());
        TextView getCode = (TextView) host.find(R.id.btn_get_code);
        // The two 30-second runs straddle the code button's countdown: the button is still
        // disabled after the first and enabled, with its label back, after the second. The
        // countdown is therefore over 30 and at most 60 seconds.
        host.runFor(30000);
        assertFalse(getCode.isEnabled());
        host.runFor(30000);
        assertTrue(getCode.isEnabled());
        assertEquals(app.getString(R.string.get_code), getCode.getText().toString());

        fill("4321", "secret11", "secret11");
        host.until(() -> host.texts().contains(app.getString(R.string.regist_success)));
        host.click(R.id.dialog_positive_btn);
        // A new account has no bound gateway, so confirming the success dialog leads to
        // AddGatewayActivity.
        host.until(() -> host.top() instanceof AddGatewayActivity);
        assertEquals("13900000011", AppCache.getInstance().getTelphone());
    }

    @Test
    public void registerRefusesMismatchedPasswordsAndAnExistingNumber() {
        UserModelImpl.getInstance().regist("13900000012", "secret12", "86", "1").toBlocking().first();
        host.launch(LoginActivity.class);
        host.clickText(app.getString(R.string.la_register));
        host.type(R.id.et_account, "13900000012");
        // The mismatch is refused on the screen itself, so the toast is read at once. The second
        // fill reaches the cloud, which refuses the number registered above.
        fill("1", "secret12", "secret21");
        assertEquals(app.getString(R.string.password_inconsistencies), ShadowToast.getTextOfLatestToast());
        fill("1", "secret12", "secret12");
        host.until(() -> host.texts().contains(app.getString(R.string.registered_error)));
    }

    @Test
    public void resetPasswordThenSignsInWithTheNewOne() {
        UserModelImpl.getInstance().regist("13900000013", "oldpass1", "86", "1").toBlocking().first();
        host.launch(LoginActivity.class);
        host.clickText(app.getString(R.string.la_forgot_password));
        host.top(EditPwdActivity.class);
        host.type(R.id.et_account, "13900000013");
        host.click(R.id.btn_get_code);
        // The code button is disabled right after the click, as in the register countdown.
        assertFalse(host.find(R.id.btn_get_code).isEnabled());

        fill("5678", "newpass1", "newpass1");
        host.until(() -> host.texts().contains(app.getString(R.string.operation_success)));
        host.click(R.id.dialog_positive_btn);
        host.until(() -> host.top() instanceof AddGatewayActivity);
        // The reset is proven by the old password now failing with 40014, the code PresenterTest
        // expects for a wrong password.
        assertEquals(40014, UserModelImpl.getInstance().login("13900000013", "oldpass1", "000").toBlocking().first()
                .getResultCode());
    }

    @Test
    public void loginRefusesEmptyFieldsBadLengthsAndAWrongPassword() {
        UserModelImpl.getInstance().regist("13900000014", "secret14", "86", "1").toBlocking().first();
        host.launch(LoginActivity.class);
        host.click(R.id.btn_login);
        assertEquals(app.getString(R.string.account_not_empty), ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_account, "13900000014");
        host.click(R.id.btn_login);
        assertEquals(app.getString(R.string.login_hint_password), ShadowToast.getTextOfLatestToast());
        // Passwords of 5 and 17 characters both get the length toast. The 8-character password
        // below passes that check and reaches the cloud.
        for (String tooShortOrLong : new String[]{"12345", "12345678901234567"}) {
            host.type(R.id.et_pwd, tooShortOrLong);
            host.click(R.id.btn_login);
            assertEquals(app.getString(R.string.password_length_error), ShadowToast.getTextOfLatestToast());
        }
        host.type(R.id.et_pwd, "secret41");
        host.click(R.id.btn_login);
        // This toast follows a cloud reply, so it is polled rather than read at once.
        host.until(() -> app.getString(R.string.account_or_passwrod_error).equals(ShadowToast.getTextOfLatestToast()));
        host.top(LoginActivity.class);
    }

    @Test
    public void loginKeepsThePasswordAndAutoLoginChoicesForTheNextStart() {
        UserModelImpl.getInstance().regist("13900000015", "secret15", "86", "1").toBlocking().first();
        host.launch(LoginActivity.class);
        host.type(R.id.et_account, "13900000015");
        host.type(R.id.et_pwd, "secret15");
        host.click(R.id.btn_login);
        host.until(() -> host.top() instanceof AddGatewayActivity);
        assertTrue(host.screens().contains(InitDataActivity.class.getName()));
        // With the auto-login box left unchecked, login stores an empty password and autoLogin
        // false.
        assertEquals("", SPUtils.get(app, "password", null));
        assertEquals(false, SPUtils.get(app, "autoLogin", true));

        host.launch(LoginActivity.class);
        host.type(R.id.et_account, "13900000015");
        host.type(R.id.et_pwd, "secret15");
        // Checking the box makes login store the password and autoLogin true, which the later
        // start below depends on.
        host.click(R.id.cb_auto_login);
        host.click(R.id.btn_login);
        host.until(() -> host.top() instanceof AddGatewayActivity);
        assertEquals("secret15", SPUtils.get(app, "password", null));
        assertEquals(true, SPUtils.get(app, "autoLogin", false));

        // a later start (the guide already seen) signs in on its own
        SPUtils.put(app, AppUtil.getVersionName(app), false);
        // The count is taken before the relaunch, so index screens is WelcomeActivity and screens
        // + 1 the screen that follows it.
        int screens = host.screens().size();
        host.launch(WelcomeActivity.class);
        // At least four new screens must appear and end on AddGatewayActivity. The one right after
        // WelcomeActivity must be LoginActivity, not the guide, showing that the stored choices
        // signed in without typing.
        host.until(() -> host.screens().size() > screens + 3 && host.top() instanceof AddGatewayActivity);
        assertEquals(LoginActivity.class.getName(), host.screens().get(screens + 1));
    }

    /** Types code and passwords on the register / reset screen and submits. */
    private void fill(String code, String password, String confirm) {
        // All three fields are filled before submit, so each test's outcome comes from the values
        // given here.
        host.type(R.id.et_code, code);
        host.type(R.id.et_pwd, password);
        host.type(R.id.et_confirm_pwd, confirm);
        host.click(R.id.btn_submit);
    }
}
