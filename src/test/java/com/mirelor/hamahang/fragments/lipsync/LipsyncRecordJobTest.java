/*
 * Runs the lipsync flow in Robolectric. Song 801 is opened, and two camera segments are written
 * with the ffmpeg command line at the fragment's temp paths. The app's merge must then produce a
 * final video that plays and is saved under a typed name. The public helpers cameras, loadLibrary
 * and film are also used by the karaoke recording test, and both tests call cameras and
 * loadLibrary before opening the screen.
 */
package com.mirelor.hamahang.fragments.lipsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.SingingContainerActivity;
import com.mirelor.hamahang.fragments.karaoke.KaraokeRecordJobTest;
import com.mirelor.hamahang.utils.FileUtility;
import com.mirelor.libffmpeg.FFmpeg;
import com.mirelor.libffmpeg.Handler.LoadBinaryResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** A lipsync take: start screen, download, two filmed segments, the ffmpeg merge with the back track and watermark, playback and save. */
@RunWith(RobolectricTestRunner.class)
public class LipsyncRecordJobTest {

    /** The device's cameras and their time-lapse profile, as a phone has them. */
    public static void cameras() {
        // Registers camera ids 0 and 1 with facing set to the same number, back and then front in
        // the Camera constants. Each gets a 480p time-lapse profile with 640 by 480 frames.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
            ShadowCamcorderProfile.addProfile(facing, CamcorderProfile.QUALITY_TIME_LAPSE_480P,
                    ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_TIME_LAPSE_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 2));
        }
    }

    /** The ffmpeg library as the catalogue's download prompt loads it. */
    public static void loadLibrary(Application app) throws Exception {
        // The one-element array lets the anonymous handler set the flag. Only success is recorded,
        // so a failed load shows up as the five-second wait timing out.
        boolean[] loaded = new boolean[1];
        FFmpeg.getInstance(app).loadBinary(new LoadBinaryResponseHandler() {
            public void onSuccess() { loaded[0] = true; }
        });
        assertTrue(Host.idleUntil(() -> loaded[0], 5000));
    }

    public static void film(String path) throws Exception {
        // Writes one second of ffmpeg's test pattern at 320 by 240 and 15 frames per second, as
        // H.264 in yuv420p. The container follows the extension of the path.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15:duration=1", "-c:v", "libx264", "-pix_fmt", "yuv420p", path)
                .redirectErrorStream(true).start();
        while (p.getInputStream().read() != -1) ;
        // As in segment, the output is drained before waitFor and the exit code must be 0.
        assertEquals(0, p.waitFor());
    }

    @Test
    public void filmsMergesPlaysAndSavesATake() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        cameras();
        loadLibrary(app);
        Host.login();
        AppCompatActivity activity = (AppCompatActivity) Host.open(new Intent(app, SingingContainerActivity.class)
                .putExtra("id", 801L).putExtra("Type", "lipSync").putExtra("object", "{}"));
        TextView title = activity.findViewById(R.id.music_title);
        assertTrue(Host.idleUntil(() -> "Bow".equals(title.getText().toString()), 10000));
        activity.findViewById(R.id.start).performClick();

        assertTrue(Host.idleUntil(() -> KaraokeRecordJobTest.current(activity) instanceof LipsyncRecordFragment, 10000));
        assertTrue(FileUtility.getLipSyncJsonFile(app, "801").exists());
        LipsyncRecordFragment record = (LipsyncRecordFragment) KaraokeRecordJobTest.current(activity);
        // Advances the looper until the back track plays, then writes the first segment at index
        // record.i.
        assertTrue(KaraokeRecordJobTest.ticksUntil(() -> record.mediaPlayer.isPlaying()));
        film(FileUtility.getTempLipSyncRecordedVideo(app, "801", record.i).getPath());
        // Back opens the dialog whose play_layout continues. record.i is read again, so the second
        // segment goes to the index the fragment now holds.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.play_layout).performClick();
        film(FileUtility.getTempLipSyncRecordedVideo(app, "801", record.i).getPath());
        // Four looper seconds, then a wait of up to 30 seconds for the play screen, longer than
        // the karaoke test's 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertTrue(Host.idleUntil(() -> KaraokeRecordJobTest.current(activity) instanceof LipsyncPlayRecordedFragment, 30000));
        File video = FileUtility.getLipSyncFinalVideo(app, "801");
        assertTrue(video.length() > 0);
        LipsyncPlayRecordedFragment play = (LipsyncPlayRecordedFragment) KaraokeRecordJobTest.current(activity);
        activity.findViewById(R.id.play_pauseTV).performClick();
        assertTrue(play.videoView.isPlaying());
        assertEquals(video.getPath(), shadowOf(play.videoView).getVideoPath());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.SaveTV).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((TextView) save.findViewById(R.id.edittext)).setText("my video");
        save.findViewById(R.id.confirmTV).performClick();
        // Unlike the karaoke save, no result code is checked; only the activity finishing and the
        // merged file under the typed name are.
        assertTrue(activity.isFinishing());
        assertTrue(FileUtility.getLipSyncFinalMergedVideo(app, "my video").length() > 0);
    }
}
