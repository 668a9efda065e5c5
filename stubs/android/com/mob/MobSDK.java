/*
 * Stand-in for the Mob SDK (SMS verification codes), which no registry serves here.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
