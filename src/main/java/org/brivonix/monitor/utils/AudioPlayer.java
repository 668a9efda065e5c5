/*
 * Drains a shared CustomBuffer into an AudioTrack on a background thread. AudioPlayStart raises
 * the volatile playing flag and starts the thread. play polls RemoveData and writes each packet,
 * or sleeps 10 ms when the buffer is empty, and it stops and releases the track once the flag
 * drops. AudioPlayStop clears the flag and waits briefly; repeated start or stop calls are
 * ignored.
 */
package org.brivonix.monitor.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the 8 kHz mono 16-bit PCM packets of a CustomBuffer through an AudioTrack on a thread of
 * its own, from AudioPlayStart until AudioPlayStop.
 */
public class AudioPlayer {
    private static final int SAMPLE_RATE = 8000;

    private final CustomBuffer buffer;
    private volatile boolean playing = false;
    private Thread thread;

    public AudioPlayer(CustomBuffer buffer) {
        this.buffer = buffer;
    }

    public boolean isAudioPlaying() {
        return playing;
    }

    public synchronized void AudioPlayStart() {
        if (playing) {
            return;
        }
        playing = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, "AudioPlayer");
        thread.start();
    }

    public synchronized void AudioPlayStop() {
        if (!playing) {
            return;
        }
        playing = false;
        try {
            // join gives up after 500 ms, so play may still be inside write when this returns. The
            // cleared flag ends its loop on the next pass.
            thread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    private void play() {
        int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The track buffer is twice the larger of the platform minimum and 1280 bytes. For
        // example, a minimum of 640 gives 1280 * 2 = 2560 bytes.
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1280) * 2, AudioTrack.MODE_STREAM);
        track.play();
        try {
            while (playing) {
                CustomBufferData data = buffer.RemoveData();
                if (data == null) {
                    Thread.sleep(10);
                } else {
                    // Only head.length bytes are written, so data may be longer than its valid
                    // part, but head.length must not exceed data.length.
                    track.write(data.data, 0, data.head.length);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            track.stop();
            track.release();
        }
    }
}
