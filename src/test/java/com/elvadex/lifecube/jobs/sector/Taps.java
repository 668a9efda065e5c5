package com.elvadex.lifecube.jobs.sector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvadex.host.Host;
import com.elvadex.lifecube.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Taps as a finger does: on the innermost clickable view around a shown text, in the front popup,
 * dialog or screen.
 */
final class Taps {
    private Taps() {
    }

    /** Taps the text on the front dialog, else on the screen in front. */
    static void tap(Host host, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapIn(host, dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : host.top().getWindow().getDecorView(), text);
    }

    /** Taps the text in the drop-down or pop-up window shown last. */
    static void pick(Host host, String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no pop-up showing", popup != null && popup.isShowing());
        tapIn(host, popup.getContentView(), text);
    }

    /**
     * Taps the view with the id inside the given part of the screen (a fragment's view). xUtils
     * drops a click that comes within 300 ms of real time after the one before, as no finger
     * does, so this waits that long first.
     */
    static void click(Host host, View part, int id) throws InterruptedException {
        Thread.sleep(350);
        part.findViewById(id).performClick();
        host.settle();
    }

    /** Taps the right-hand button of the screen's title bar. */
    static void navRight(Host host) {
        ((ViewGroup) host.find(R.id.title_bar)).getChildAt(1).performClick();
        host.settle();
    }

    /** Taps the text inside the given part of the screen. */
    static void tapIn(Host host, View root, String text) {
        View view = find(root, text);
        assertTrue("no \"" + text + "\" in " + Host.texts(root), view != null);
        while (!view.isClickable()) {
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                host.settle();
                return;
            }
            view = parent;
        }
        view.performClick();
        host.settle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
