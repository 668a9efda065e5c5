/*
 * Adds users to the owner's gateway by typing an account QR payload into the capture screen, then
 * checks the settings users list. The payload is JSON with the account phone and its user id, such
 * as {"account":"13900000022","id":uid}. One case also deletes the user; the other adds two users
 * and checks the owner's row stays.
 */
package com.elvadex.lifecube.jobs.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.view.AddUserActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.JobTest;
import com.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The owner adds a user by scanning the user's account QR code, then deletes the user. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest extends JobTest {
    @Test
    public void addAUserByTheirQrCodeAndDeleteThem() {
        MainActivity main = SettingScreens.open(host, "13900000021");
        scan("13900000022");
        assertEquals("13900000022", SettingScreens.text(host, R.id.tv_account));
        host.clickText(main.getString(R.string.add));
        // Add with an empty nickname is refused with please_input_nickname.
        assertEquals(main.getString(R.string.please_input_nickname), SettingScreens.toast());
        host.type(R.id.et_nickname, "Bob");
        host.clickText(main.getString(R.string.add));
        // The add screen is still on top right after the click; the test then waits for the main
        // screen.
        host.top(AddUserActivity.class);
        host.until(() -> host.top() instanceof MainActivity);

        SettingScreens.clickRow(host, "13900000022");
        // A user added this way is shown as an ordinary user.
        assertEquals(main.getString(R.string.ordinary_user), SettingScreens.text(host, R.id.tv_user_type));
        host.clickIn(host.top().findViewById(R.id.fl_user), R.id.tv_delete);
        host.click(R.id.dialog_positive_btn);
        host.until(() -> !SettingScreens.screen(host).contains("13900000022"));
        assertTrue(SettingScreens.screen(host).contains("13900000021"));
        // With the owner still listed, the error layout stays hidden.
        assertFalse(host.top().findViewById(R.id.error_layout).isShown());
    }

    /** Each server user is one local row, so the owner's row outlives a second added user. */
    @Test
    public void theOwnerStaysListedAfterTwoUsersAreAdded() {
        MainActivity main = SettingScreens.open(host, "13900000021");
        for (String phone : new String[]{"13900000022", "13900000023"}) {
            scan(phone);
            host.type(R.id.et_nickname, "Bob");
            host.clickText(main.getString(R.string.add));
            host.until(() -> host.top() instanceof MainActivity);
        }
        View users = host.top().findViewById(R.id.fl_user).findViewById(R.id.recycler_view);
        host.until(() -> Host.texts(users).contains("13900000023"));
        // The owner and the first user remain once the second one appears.
        assertTrue(Host.texts(users).containsAll(Arrays.asList("13900000021", "13900000022")));
    }

    /** Settings -> users -> add, then scans the QR code of a new account with the phone number. */
    private void scan(String phone) {
        // The account must exist in the cloud first so its id can go in the payload.
        int uid = SettingScreens.account(phone);
        host.clickIn(host.top().findViewById(R.id.fl_user), R.id.btn_add);
        host.top(CaptureActivity.class);
        // Builds the payload with the phone as a JSON string and the uid as a number.
        host.type(R.id.capture_code, "{\"account\":\"" + phone + "\",\"id\":" + uid + "}");
        host.click(R.id.capture_done);
    }
}
