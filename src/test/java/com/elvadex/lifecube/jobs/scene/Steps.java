package com.elvadex.lifecube.jobs.scene;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elvadex.host.Host;

/** Steps on the screens that the scene, timer and panel tests share. */
class Steps {

    /** Taps the text on the screen in front (a list row, a bar button). */
    static void clickRow(Host host, String text) {
        host.clickTextIn(host.top().getWindow().getDecorView(), text);
    }

    /** The row (a direct child of a list) showing the text. */
    static View row(Host host, String text) {
        View view = Host.findText(host.top().getWindow().getDecorView(), text);
        assertTrue("no \"" + text + "\" in " + host.texts(), view != null);
        // Climbs until the parent is the RecyclerView; works only for text inside one.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
