/*
 * Stand-in for Bugly (crash reports and upgrades): its served builds fail to load under Robolectric
 * on Java 17. Nothing is reported anywhere.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
        Log.d("Bugly", "init " + appId);
    }
}
