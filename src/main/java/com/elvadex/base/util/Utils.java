/*
 * Two small helpers: a random UUID string to use as an identifier, and a check that all of the
 * given runtime permissions are granted.
 */
package com.elvadex.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

public class Utils {

    public static String getGUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // If no permissions are passed, the loop never runs and the result is true.
        return true;
    }
}
