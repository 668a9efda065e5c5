/*
 * Feeds microphone PCM to the AudioRecordResult callback from a background thread. StartRecord
 * raises the volatile recording flag and starts the thread. record reads up to 640 bytes at a time
 * and passes each positive read on. It stops and releases the recorder when the flag drops or a
 * read returns an error code. StopRecord clears the flag and waits up to 500 ms for the thread.
 */
package org.brivonix.monitor.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Captures the microphone at 8 kHz mono 16-bit on a thread of its own, from StartRecord until
 * StopRecord, and hands each 40 ms frame to the AudioRecordResult. Needs RECORD_AUDIO.
 */
public class CustomAudioRecorder {
    private static final int SAMPLE_RATE = 8000;
    /** 320 samples, 40 ms. */
    private static final int FRAME_BYTES = 640;

    public interface AudioRecordResult {
        void AudioRecordData(byte[] pcm, int len);
    }

    private final AudioRecordResult result;
    private volatile boolean recording = false;
    private Thread thread;

    public CustomAudioRecorder(AudioRecordResult result) {
        this.result = result;
    }

    public synchronized void StartRecord() {
        if (recording) {
            return;
        }
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "AudioRecorder");
        thread.start();
    }

    public synchronized void StopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    private void record() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is twice the larger of the minimum and one frame. For example, a minimum of
        // 640 gives 1280 bytes.
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, FRAME_BYTES) * 2);
        try {
            recorder.startRecording();
            while (recording) {
                // A new array per frame lets the callback keep it after it returns; reusing one
                // array would let the next read overwrite bytes the receiver still holds.
                byte[] pcm = new byte[FRAME_BYTES];
                // n may be less than 640, so the callback gets n as the valid length. A zero read
                // is skipped and retried, and a negative one ends recording.
                int n = recorder.read(pcm, 0, FRAME_BYTES);
                if (n > 0) {
                    result.AudioRecordData(pcm, n);
                } else if (n < 0) {
                    break;
                }
            }
        } finally {
            // stop is called only when recording actually started, because startRecording can
            // throw and leave the recorder in another state, yet release must still run.
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
            }
            recorder.release();
        }
    }
}
