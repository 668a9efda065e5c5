package org.brivonix.monitor.utils;

/**
 * One audio packet in a CustomBuffer: its header and its PCM bytes.
 */
public class CustomBufferData {
    /**
     * head.length counts the valid bytes of data; the player writes only that many.
     */
    public CustomBufferHead head;
    public byte[] data;
}
