package com.elvadex.base;

import java.util.Arrays;
import java.util.List;

/**
 * Device type codes grouped the way the screens use them (codes: lifecube.device.DeviceUtils).
 */
public class Cmd {
    /**
     * Rows of the device settings list; 0x31 and 0x30 are the lighting and electrical groups.
     */
    public static int[] deviceTypes = {0x31, 0x30, 0x82, 0x9D, 0x87, 0x7A, 0x7E};

    /**
     * One home tile per type (DeviceAdapter); 144 and 145 are shown under the socket tile.
     */
    public static List<Integer> getMainDeviceType() {
        // Arrays.asList gives a fixed-size list, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(0x81, 0x7B, 0x7C, 0x7A, 0x83, 0x82, 0x9D, 0x79, 0x7D, 0x7F, 0x7E, 0x87);
    }

    /**
     * Types whose live state changes a home tile.
     */
    public static List<Integer> getControlDeviceType() {
        // 0x90 and 0x91 (144, 145) are missing from getMainDeviceType because their state shows on
        // the socket tile.
        return Arrays.asList(0x81, 0x7B, 0x7C, 0x7A, 0x83, 0x90, 0x91, 0x82, 0x9D, 0x79, 0x7D, 0x7E, 0x87);
    }

    /**
     * Controllable types the gateway can search for and bind.
     */
    public static List<Integer> getSearchDeviceType() {
        return Arrays.asList(0x81, 0x7A, 0x83, 0x90, 0x91, 0x82, 0x9D, 0x87, 0x7E, 0x86, 0x94);
    }

    /**
     * Sensor types the gateway can search for and bind as sectors.
     */
    public static List<Integer> getSearchSectorType() {
        // Same list as getSectorList, so every sector type can be searched for.
        return getSectorList();
    }

    /**
     * Sensor types, kept as sectors rather than devices.
     */
    public static List<Integer> getSectorList() {
        return Arrays.asList(0x85, 0x88, 0x8A, 0x8B, 0x8C, 0x8D, 0x8E, 0x8F, 0x9A);
    }
}
