/*
 * Static helpers that read the version name, create a random installation id and check whether the
 * active network is Wi-Fi.
 */
package com.elvadex.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Facts about the installed app and the device's network.
 */
public class AppUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version name is returned if the package cannot be found.
            return "";
        }
    }

    /**
     * A new id for this installation.
     */
    public static String getAppId() {
        // A random UUID with dashes removed gives 32 hex characters. Each call returns a new
        // value, so the result must be stored to stay stable.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no connectivity service or no active network. Only TYPE_WIFI
        // counts as Wi-Fi.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
