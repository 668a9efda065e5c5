/*
 * Stand-in for the JPush Android client (push notifications), which no registry serves here.
 * It keeps what the app hands it; no push service is reached.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPushInterface", "init " + context.getPackageName());
        }
    }

    /**
     * Names this device for pushes aimed at the alias (the signed-in phone number).
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        if (debugMode) {
            Log.d("JPushInterface", "alias " + sequence + " " + alias);
        }
    }
}
