package org.brivonix.monitor.interfaces;

public interface VideoRecorder {
    /**
     * Receives one chunk of recorded video; length gives how many bytes of buffer are valid.
     */
    void VideoRecordData(int channelid, byte[] buffer, int length, int timestamp,
                         int type);

}
