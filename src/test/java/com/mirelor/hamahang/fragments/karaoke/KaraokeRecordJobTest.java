/*
 * Runs the karaoke flow in Robolectric and writes real media with the ffmpeg command line at the
 * paths the recorder and camera would fill, so the app's own mix and merge get actual input. The
 * static helpers are shared with the lipsync and saved-recordings tests: segment writes a
 * one-second AAC track, ticksUntil advances the main looper's clock until a condition holds, and
 * current returns the fragment tagged Current. One test records two segments and checks that the
 * final video plays and is saved under a typed name. The other leaves the loading screen
 * mid-download and checks that nothing is thrown on the test thread afterwards.
 */
package com.mirelor.hamahang.fragments.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.SingingContainerActivity;
import com.mirelor.hamahang.fragments.lipsync.LipsyncRecordJobTest;
import com.mirelor.hamahang.utils.FileUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** A filmed karaoke take from the start screen through download, two voice and camera segments, the ffmpeg mix and merge, playback and save. */
@RunWith(RobolectricTestRunner.class)
public class KaraokeRecordJobTest {

    public static void segment(String path, String source) throws Exception {
        // Needs an ffmpeg executable on the PATH. The lavfi source expression generates the audio;
        // for example, sine=frequency=440:duration=1 is one second of a 440 Hz tone. It is encoded
        // as AAC in an MP4 container, and -y overwrites any file already at the path.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", source, "-c:a", "aac", "-f", "mp4", path).redirectErrorStream(true).start();
        while (p.getInputStream().read() != -1) ;
        // Output is read to the end before waitFor, because a full pipe would stall the process.
        // The exit-code check catches a failed encode.
        assertEquals(0, p.waitFor());
    }

    /** Lets time pass on the main looper's clock, as on a device, until the condition holds. */
    public static boolean ticksUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds, each advancing the looper clock 50 ms and sleeping 20 ms of real time
        // for background threads. That gives at most 15 seconds of looper time and 6 seconds of
        // sleep; false means the condition never held.
        for (int i = 0; i < 300; i++) {
            if (condition.call()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return false;
    }

    public static Fragment current(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("Current");
    }

    @Test
    public void recordsMixesPlaysAndSavesATake() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera is granted as well because the camera switch is turned on below; the download
        // test films nothing and grants only audio.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        LipsyncRecordJobTest.cameras();
        LipsyncRecordJobTest.loadLibrary(app);
        Host.login();
        // The entity from KaraokeListFragment travels as JSON in the object extra. Id 800 is the
        // song whose title must read Morning.
        String object = new Gson().toJson(new KaraokeListFragment().getSingingEntity(app));
        AppCompatActivity activity = (AppCompatActivity) Host.open(new Intent(app, SingingContainerActivity.class)
                .putExtra("id", 800L).putExtra("Type", "karaoke").putExtra("object", object));
        TextView title = activity.findViewById(R.id.music_title);
        assertTrue(Host.idleUntil(() -> "Morning".equals(title.getText().toString()), 10000));
        ((CompoundButton) activity.findViewById(R.id.cam_switch)).setChecked(true);
        activity.findViewById(R.id.start).performClick();

        assertTrue(Host.idleUntil(() -> current(activity) instanceof KaraokeRecordFragment, 10000));
        // By the time the record fragment shows, the json file for id 800 must already exist.
        assertTrue(FileUtility.getKaraokeJsonFile(app, "800").exists());
        KaraokeRecordFragment record = (KaraokeRecordFragment) current(activity);
        // The recorder is not there as soon as the fragment shows, so the looper clock is advanced
        // until it is set.
        assertTrue(ticksUntil(() -> record.audioRecorder != null));
        // First segment: a 440 Hz tone at the recorder's output path, plus a test-pattern video at
        // index videoIndex - 1 as the current segment.
        segment(shadowOf(record.audioRecorder).getOutputPath(), "sine=frequency=440:duration=1");
        LipsyncRecordJobTest.film(FileUtility.getTempkaraokeRecordedVideo(app, "800", record.videoIndex - 1).getPath());
        // Back brings up a dialog whose play_layout continues the take. The output path and
        // videoIndex are then read again, so the second segment, at 660 Hz, gets its own files.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.play_layout).performClick();
        segment(shadowOf(record.audioRecorder).getOutputPath(), "sine=frequency=660:duration=1");
        LipsyncRecordJobTest.film(FileUtility.getTempkaraokeRecordedVideo(app, "800", record.videoIndex - 1).getPath());
        // Advances the looper four seconds, then waits for the play screen, which must come with a
        // non-empty final video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertTrue(Host.idleUntil(() -> current(activity) instanceof KaraokePlayRecordedFragment, 20000));
        File video = FileUtility.getKaraokeFinalVideoFile(app, "800");
        assertTrue(video.length() > 0);
        KaraokePlayRecordedFragment play = (KaraokePlayRecordedFragment) current(activity);
        // Pressing play must set the video view to the final video's path and start it.
        activity.findViewById(R.id.play_pauseTV).performClick();
        assertEquals(video.getPath(), shadowOf(play.videoView).getVideoPath());
        assertTrue(play.videoView.isPlaying());
        // Runs pending main-looper work before the save click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.SaveTV).performClick();
        android.app.Dialog save = ShadowDialog.getLatestDialog();
        ((TextView) save.findViewById(R.id.edittext)).setText("my take");
        save.findViewById(R.id.confirmTV).performClick();
        // Confirming with a name must set RESULT_OK, finish the activity and leave a merged video
        // under that name.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(FileUtility.getKaraokeFinalMergedVideoFile(app, "my take").length() > 0);
    }

    /** Back on the loading screen while its files still download: the start screen comes back and the finished download does not crash. */
    @Test
    public void backWhileDownloading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Host.login();
        String object = new Gson().toJson(new KaraokeListFragment().getSingingEntity(app));
        AppCompatActivity activity = (AppCompatActivity) Host.open(new Intent(app, SingingContainerActivity.class)
                .putExtra("id", 800L).putExtra("Type", "karaoke").putExtra("object", object));
        TextView title = activity.findViewById(R.id.music_title);
        assertTrue(Host.idleUntil(() -> "Morning".equals(title.getText().toString()), 10000));
        activity.findViewById(R.id.start).performClick();
        assertTrue(Host.idleUntil(() -> current(activity) instanceof KaraokeLoadingFragment, 2000));
        // The one-element array lets the lambda keep the exception. The handler catches anything
        // thrown uncaught on the test thread while the download finishes, and it is removed before
        // the asserts.
        Throwable[] crash = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        activity.onBackPressed();
        // Two seconds of real time let the download's background work run. The idle then runs
        // whatever was posted to the main looper after back.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertNull(crash[0]);
        assertTrue(current(activity) instanceof KaraokeStartFragment);
    }
}
