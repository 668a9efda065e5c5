/*
 * Robolectric tests of BaseActivity's dialogs, its token-failure path and AppManager's activity
 * stack. Each test builds activities through open, and tearDown finishes every activity AppManager
 * holds. The dialog tests drive showDoubleBtnDialog and showSingleBtnDialog through the
 * customDialog and ibuilder fields. They record which DialogInterface button constant reaches the
 * listener.
 */
package com.elvadex.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.R;
import com.elvadex.base.ui.dialog.CustomDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /** A plain screen of the app. */
    public static class Screen extends BaseActivity {
    }

    /** Another screen, standing for the main screen. */
    public static class HomeScreen extends BaseActivity {
    }

    /** Stands for the login screen AppCache names. */
    public static class LoginScreen extends BaseActivity {
    }

    @After
    public void tearDown() {
        // AppManager is a singleton, so activities opened in one test would otherwise still be on
        // its stack in the next, and the currentActivity checks rely on this reset.
        AppManager.getAppManager().finishAllActivity();
    }

    private <T extends BaseActivity> T open(Class<T> cls) {
        // setup drives create, start, postCreate, resume and visible, so the activity is
        // registered with AppManager and ready for dialogs when open returns.
        ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
        return controller.get();
    }

    @Test
    public void doubleButtonDialogReportsTheButtonPressed() {
        Screen screen = open(Screen.class);
        // The same listener serves two dialogs in turn. The list must end as BUTTON_NEGATIVE then
        // BUTTON_POSITIVE, which checks both that each button reports its own constant and the
        // order of the presses.
        final List<Integer> which = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                which.add(w);
            }
        };

        screen.showDoubleBtnDialog("Run the scene?", android.R.string.cancel, android.R.string.ok, listener);
        Button negative = (Button) screen.customDialog.findViewById(R.id.dialog_negative_btn);
        assertEquals(screen.getString(android.R.string.cancel), negative.getText().toString());
        negative.performClick();
        // The first dialog must close on the press, before the second showDoubleBtnDialog replaces
        // customDialog.
        assertFalse(screen.customDialog.isShowing());

        screen.showDoubleBtnDialog("Run the scene?", android.R.string.cancel, android.R.string.ok, listener);
        Button positive = (Button) screen.customDialog.findViewById(R.id.dialog_positive_btn);
        assertEquals(screen.getString(android.R.string.ok), positive.getText().toString());
        positive.performClick();

        assertEquals(2, which.size());
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) which.get(0));
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) which.get(1));
    }

    @Test
    public void deleteConfirmationConfirmsWithItsOwnButton() {
        Screen screen = open(Screen.class);
        final List<Integer> which = new ArrayList<>();
        // This overload takes a text, a color and a drawable for the confirm button. Only the
        // positive button is pressed, so exactly one BUTTON_POSITIVE entry and a closed dialog are
        // expected.
        screen.showDoubleBtnDialog("Delete the timer?", android.R.string.ok, R.color.white,
                R.drawable.base_button_blue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int w) {
                        which.add(w);
                    }
                });
        assertTrue(screen.customDialog.isShowing());

        screen.customDialog.findViewById(R.id.dialog_positive_btn).performClick();

        assertEquals(1, which.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) which.get(0));
        assertFalse(screen.customDialog.isShowing());
    }

    @Test
    public void aDialogsBuilderMakesItAgainAfterItCloses() {
        Screen screen = open(Screen.class);
        screen.showSingleBtnDialog("Saved", android.R.string.ok, null);
        screen.customDialog.findViewById(R.id.dialog_positive_btn).performClick();

        // ibuilder must still build after its dialog closed. create yields a new dialog that keeps
        // the message, here Saved.
        CustomDialog again = screen.ibuilder.create();
        again.show();
        assertEquals("Saved", ((TextView) again.findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void tokenFailClosesEveryScreenAndOpensLogin() {
        // The login class must be set first, because tokenFail is expected to start it after
        // finishing HomeScreen and Screen and to show the base_token_fail toast.
        AppCache.getInstance().setLoginClass(LoginScreen.class);
        HomeScreen home = open(HomeScreen.class);
        Screen screen = open(Screen.class);
        assertSame(screen, AppManager.getAppManager().currentActivity());

        AppManager.getAppManager().currentActivity().tokenFail();

        assertTrue(home.isFinishing());
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Only the class name is compared, so flags or extras on the login intent do not matter.
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(screen.getString(R.string.base_token_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishActivityPopsAtOnceSoALoopReachesTheHomeScreen() {
        HomeScreen home = open(HomeScreen.class);
        Screen first = open(Screen.class);
        Screen second = open(Screen.class);
        AppManager appManager = AppManager.getAppManager();
        assertTrue(appManager.containActivity(HomeScreen.class));

        // The alarm dialog's loop; bounded here so a stack that does not shrink fails, not hangs.
        for (int i = 0; i < 3 && !appManager.currentActivity().getClass().equals(HomeScreen.class); i++) {
            // Each call must remove the top screen at once. With Screen, Screen above HomeScreen,
            // two calls reach home and the third pass is not taken. If the stack did not shrink,
            // the loop would stop after three passes and the asserts below would fail.
            appManager.finishActivity();
        }

        assertSame(home, appManager.currentActivity());
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(home.isFinishing());
    }
}
