package org.brivonix.monitor.utils;

import java.util.LinkedList;

/**
 * Thread-safe FIFO of audio packets between the camera callback thread and the player thread.
 */
public class CustomBuffer {
    /**
     * Has no size limit: packets pile up for as long as the player is stopped or slower than the
     * camera, until ClearAll.
     */
    private final LinkedList<CustomBufferData> queue = new LinkedList<>();

    public synchronized void addData(CustomBufferData data) {
        queue.addLast(data);
    }

    /**
     * Takes the oldest packet, or null when the buffer is empty.
     */
    public synchronized CustomBufferData RemoveData() {
        return queue.pollFirst();
    }

    public synchronized void ClearAll() {
        queue.clear();
    }
}
