package com.elvadex.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String showYMDHMS(long time) {
        // Uses the device time zone. A fresh formatter is made per call because SimpleDateFormat
        // is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
