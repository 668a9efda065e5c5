package com.elvadex.lifecube.jobs.setting;

import static org.junit.Assert.fail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.Journeys;
import com.elvadex.user.model.UserModelImpl;

import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Ways into the settings tab and onto its lists, shared by the settings job tests.
 */
final class SettingScreens {

    private SettingScreens() {
    }

    /** Signs a new owner in with the stand-in gateway and opens the settings tab. */
    static MainActivity open(Host host, String phone) {
        // Every owner signs in with password secret1. Accounts from account() use secret2.
        MainActivity main = Journeys.toMain(host, phone, "secret1");
        host.click(R.id.tv_menu_setting);
        return main;
    }

    /**
     * Clicks the row showing the text in a list (RecyclerView or ListView) of the front-most window
     * that has one: a screen, its dialog or a popup. Rows take the click on their whole item view.
     */
    static void clickRow(Host host, String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are ordered oldest first. Walking backwards makes a dialog's or popup's list win
        // over the screen beneath it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View row = row(windows.get(i), text);
            if (row == null) {
                continue;
            }
            // AdapterView rows do not take their own clicks. performItemClick reaches the list's
            // OnItemClickListener with the row's position and id.
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else {
                row.performClick();
            }
            // Runs the work the click posted, so the screen or dialog it opens exists on return.
            host.settle();
            return;
        }
        fail("no row \"" + text + "\" in " + host.texts());
    }

    private static View row(View view, String text) {
        // Hidden subtrees are skipped, so rows of a list that is not showing are never clicked.
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only a direct child of a list counts as a row. The whole item view is clicked, not
            // the TextView holding the text.
            if ((group instanceof RecyclerView || group instanceof AdapterView) && Host.texts(child).contains(text)) {
                return child;
            }
            View found = row(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view with the id in the front-most window that has it (a popup, say), and runs on. */
    static void clickInWindows(Host host, int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).findViewById(id) != null) {
                host.clickIn(windows.get(i), id);
                return;
            }
        }
        fail("no such view in any window");
    }

    /** Registers another account in the cloud and gives its user id. */
    static int account(String phone) {
        // The account has to exist in the cloud before another account can add it or grant it
        // permissions.
        UserModelImpl.getInstance().regist(phone, "secret2", "86", "1234").toBlocking().first();
        return UserModelImpl.getInstance().login(phone, "secret2", "000").toBlocking().first().getData().getId();
    }

    /** The text of the latest toast. */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts showing on the screen in front, leaving out its dialogs (a loading one, say). */
    static List<String> screen(Host host) {
        // Dialogs sit in windows of their own, so the activity's decor view shows only the screen.
        return Host.texts(host.top().getWindow().getDecorView());
    }

    /** The text of the TextView with the id in front. */
    static String text(Host host, int id) {
        return String.valueOf(((TextView) host.find(id)).getText());
    }
}
