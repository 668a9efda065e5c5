package com.elvadex.lifecube.jobs.scene;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.user.view.LoginActivity;

/** Steps on the screens that the scene, timer and panel tests share. */
class Steps {

    /** Signs in on the login screen an account whose gateway is already bound. */
    static void signIn(Host host, String phone, String password) {
        host.launch(LoginActivity.class);
        host.type(R.id.et_account, phone);
        host.type(R.id.et_pwd, password);
        host.click(R.id.btn_login);
        host.until(() -> host.top() instanceof MainActivity);
    }

    /**
     * Clicks a view bound by xUtils' @Event, which drops a click that comes within 300 ms of real
     * time after the one before.
     */
    static void eventClick(Host host, int id) throws InterruptedException {
        Thread.sleep(350);
        host.click(id);
    }

    /** Clicks the nearest clickable holder (a list row, a bar button) of the text showing in front. */
    static void clickRow(Host host, String text) {
        clickIn(host, host.top().getWindow().getDecorView(), text);
    }

    /** Clicks the nearest clickable holder of the text under root, or its list item. */
    static void clickIn(Host host, View root, String text) {
        View view = find(root, text);
        assertTrue("no \"" + text + "\" in " + Host.texts(root), view != null);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        host.settle();
    }

    /** The row (a direct child of a list) showing the text. */
    static View row(Host host, String text) {
        View view = find(host.top().getWindow().getDecorView(), text);
        assertTrue("no \"" + text + "\" in " + host.texts(), view != null);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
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
