/*
 * Renders a half-second sine tone with the host machine's ffmpeg through the FFmpeg singleton, and
 * checks that a second execute is refused while the first runs. It then pumps the main looper
 * until the handler sees finish. Callbacks append words to events, so a good run reads start,
 * duration, then success and finish.
 */
package com.mirelor.libffmpeg;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirelor.libffmpeg.Handler.FFmpegExecuteResponseHandler;
import com.mirelor.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** FFmpeg runs the machine's ffmpeg, one command at a time, and reports on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FFmpegTest {
    private final StringBuilder events = new StringBuilder();

    private final FFmpegExecuteResponseHandler handler = new FFmpegExecuteResponseHandler() {
        public void onStart() { events.append("start "); }
        // Only progress lines starting with "  Duration" are recorded, so the word duration shows
        // that ffmpeg's header output reached the handler.
        public void onProgress(String line, String persent) { if (line.startsWith("  Duration")) events.append("duration "); }
        public void onSuccess(String output) { events.append("success "); }
        public void onFailure(String output) { events.append("failure "); }
        public void onFinish() { events.append("finish"); }
    };

    @Test
    public void makesAToneWithTheMachinesFfmpeg() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.wav");
        FFmpeg ffmpeg = FFmpeg.getInstance(RuntimeEnvironment.getApplication());
        ffmpeg.execute(new String[]{"-y", "-f", "lavfi", "-i", "sine=duration=0.5", out.getPath()}, handler);
        try {
            // The refusal is thrown at once by execute, while the tone render is still running.
            ffmpeg.execute(new String[]{"-version"}, handler);
            fail("a second command ran alongside");
        } catch (FFmpegCommandAlreadyRunningException expected) {
        }
        // Callbacks arrive only as the main looper is idled, for up to 500 rounds of 20 ms, about
        // ten seconds.
        for (int i = 0; i < 500 && !events.toString().endsWith("finish"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.toString().matches("start duration .*success finish"));
        // Half a second of 16-bit mono at ffmpeg's 44100 Hz default for sine comes to about 44100
        // bytes, above the 40000 checked.
        assertTrue(out.length() > 40000);
    }
}
