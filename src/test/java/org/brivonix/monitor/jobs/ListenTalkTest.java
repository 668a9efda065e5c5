/*
 * Plays the camera's sound and talks through the camera from the video tab, using Robolectric's
 * audio shadows to observe the speaker and feed the microphone. The test checks that listening
 * pauses while talking and that the talk channel closes. It also checks that a denied RECORD_AUDIO
 * permission shows the rationale, and that leaving the tab after a reboot stops microphone reads.
 */
package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.elvadex.lifecube.R;

import org.brivonix.monitor.control.CameraStatusUtil;
import org.brivonix.monitor.control.MyNativeCaller;
import org.brivonix.monitor.view.MonitorFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listening to the camera and talking through it from the video tab.
 */
public class ListenTalkTest extends CameraJob {
    /** Non-silent PCM bytes the speaker got, and microphone reads. */
    private final AtomicInteger heard = new AtomicInteger();
    /**
     * Counts read calls on the fake microphone source set up in listen.
     */
    private final AtomicInteger spoken = new AtomicInteger();
    /**
     * Counts each non-zero byte written to any AudioTrack. Silence, all zero bytes, adds nothing,
     * so a rising count means real sound was played.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> {
        for (byte b : pcm) {
            if (b != 0) {
                heard.incrementAndGet();
            }
        }
    };

    /**
     * The listener and source are static in the shadows, so they are installed before each test
     * and removed after it to keep other tests in the JVM unaffected.
     */
    @Before
    public void listen() {
        ShadowAudioTrack.addAudioDataListener(speaker);
        // Each read reports the full requested size without touching the buffer, and each one
        // bumps spoken.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                spoken.incrementAndGet();
                return size;
            }
        });
    }

    @After
    public void unlisten() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theCamerasSoundPlaysAndTheMicrophoneGoesToTheCameraWhileTalking() throws Exception {
        addCamera(HALL, HALL_PWD, "Hall");
        host.click(R.id.tv_menu_video);
        View video = tab(MonitorFragment.class);
        awaitFrames(video);

        video.findViewById(R.id.iv_audio).performClick();
        // More than 1000 non-zero bytes shows the camera's sound is being played.
        host.until(() -> heard.get() > 1000);

        video.findViewById(R.id.iv_talk).performClick();
        host.until(() -> spoken.get() > 10);
        // PPPPTalkAudioData returns 0 while the talk channel is open, and -1 once it is closed
        // below.
        assertEquals("the camera takes talk", 0, MyNativeCaller.PPPPTalkAudioData(HALL, new byte[640], 640));
        // If heard does not move over 300 ms while talking, playback has stopped.
        int heardWhileTalking = heard.get();
        Thread.sleep(300);
        assertEquals("listening stopped", heardWhileTalking, heard.get());

        video.findViewById(R.id.iv_talk).performClick();
        assertEquals("talk closed", -1, MyNativeCaller.PPPPTalkAudioData(HALL, new byte[640], 640));

        // Without the microphone permission, talking first explains why it is needed.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        video.findViewById(R.id.iv_talk).performClick();
        host.settle();
        assertTrue(host.texts().contains(host.top().getString(R.string.permission_audio_rationale)));
    }

    /** Leaving the video tab while the camera is offline still closes the microphone. */
    @Test
    public void leavingTheVideoTabWhileTheCameraRestartsStopsTheMicrophone() throws Exception {
        addCamera(HALL, HALL_PWD, "Hall");
        host.click(R.id.tv_menu_video);
        View video = tab(MonitorFragment.class);
        awaitFrames(video);
        video.findViewById(R.id.iv_talk).performClick();
        host.until(() -> spoken.get() > 10);

        // The reboot takes the camera offline, and the tab is left only after isConnect turns
        // false. If spoken stays unchanged for 300 ms, the microphone was closed even though the
        // camera was unreachable.
        MyNativeCaller.PPPPRebootDevice(HALL);
        host.until(() -> !CameraStatusUtil.getInstance(RuntimeEnvironment.getApplication()).isConnect(HALL));
        host.click(R.id.tv_menu_main);
        int spokenAtStop = spoken.get();
        Thread.sleep(300);
        assertEquals("microphone closed", spokenAtStop, spoken.get());
    }
}
