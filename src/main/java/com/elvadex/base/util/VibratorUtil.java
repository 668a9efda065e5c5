package com.elvadex.base.util;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

    /**
     * Vibrates with the wait/vibrate pattern; the caller cancels through the returned Vibrator.
     */
    public static Vibrator Vibrate(Context context, long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        // Repeat index 0 replays the whole pattern from its start until cancel; -1 plays it once.
        vibrator.vibrate(pattern, isRepeat ? 0 : -1);
        return vibrator;
    }
}
