/*
 * Keeps the last reported integer status per device code in one static map, skipping the value
 * 0xff, and returns the caller's default for codes never stored.
 */
package com.elvadex.lifecube.device;

import android.util.ArrayMap;

public class DeviceStatus {
    private static ArrayMap<String, Integer> statusMap = new ArrayMap<>();

    public static void setStatus(String deviceCode, int value) {
        if(value == 0xff)
            return;
        statusMap.put(deviceCode, value);
    }

    public static int getStatus(String deviceCode, int defaultValue) {
        Integer value = statusMap.get(deviceCode);
        return value == null ? defaultValue : value;
    }
}
