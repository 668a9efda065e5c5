package com.elvadex.base.ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast messages from a string resource or a plain string.
 */
public class ToastUtil {

    public static void makeTextShow(Context context, int resId) {
        makeTextShow(context, resId, Toast.LENGTH_SHORT);
    }

    public static void makeTextShow(Context context, String text) {
        // Like every Toast call, this must run on a thread with a Looper, normally the main
        // thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void makeTextShow(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
