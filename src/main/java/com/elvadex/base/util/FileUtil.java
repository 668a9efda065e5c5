package com.elvadex.base.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on external storage, named after the tag set at start-up.
 */
public class FileUtil {
    /**
     * Stays "app" unless setTag runs before the first folder lookup.
     */
    private static String tag = "app";

    public static void setTag(String name) {
        tag = name;
    }

    /**
     * The folder that snapshots are saved in, created when missing.
     */
    public static String getImagePath2SD() {
        File dir = new File(Environment.getExternalStorageDirectory(), tag + File.separator + "images");
        // mkdirs does nothing when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
