package org.brivonix.monitor.interfaces;

public interface VideoRecorder {
    /**
     * Receives one chunk of recorded video; lengh gives how many bytes of buffer are valid.
     */
    void VideoRecordData(int channelid, byte[] buffer, int lengh, int timestamp,
                         int type);

}
