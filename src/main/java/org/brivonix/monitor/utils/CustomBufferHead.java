package org.brivonix.monitor.utils;

/**
 * Header of one audio packet in a CustomBuffer: a start code and the number of valid data bytes.
 */
public class CustomBufferHead {
    public int startcode;
    /**
     * Number of valid bytes in CustomBufferData.data; it must not exceed that array's length.
     */
    public int length;
}
