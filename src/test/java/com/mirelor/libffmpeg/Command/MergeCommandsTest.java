/*
 * Drives FFMPEGBuilder's merge chain with the host machine's ffmpeg on short generated segments,
 * and checks the outcome through handler events and ffprobe. Each handler callback appends a word
 * to events, so a good run reads "success finish ". build waits until finish or failure appears,
 * for up to 30000 ms. Outputs land in the cache dir under the name "/output" with suffixes such as
 * output-merg.mp3, output-concat and output-finalFile.mp4. Host.newProcess runs before each test.
 */
package com.mirelor.libffmpeg.Command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.fragments.karaoke.KaraokeRecordJobTest;
import com.mirelor.hamahang.fragments.lipsync.LipsyncRecordJobTest;
import com.mirelor.libffmpeg.FFMPEGBuilder;
import com.mirelor.libffmpeg.FFmpeg;
import com.mirelor.libffmpeg.Handler.FFmpegExecuteResponseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/** The merge chain's ffmpeg commands, run by the machine's ffmpeg on small segments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MergeCommandsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = app.getCacheDir();
    /**
     * Only success, failure and finish are recorded; start and progress are ignored, so a run's
     * text stays short and exact.
     */
    private final StringBuilder events = new StringBuilder();

    private final FFmpegExecuteResponseHandler handler = new FFmpegExecuteResponseHandler() {
        public void onStart() { }
        public void onProgress(String value, String step) { }
        public void onSuccess(String output) { events.append("success "); }
        public void onFailure(String output) { events.append("failure "); }
        public void onFinish() { events.append("finish "); }
    };

    @Before
    public void newProcess() throws Exception {
        Host.newProcess();
    }

    /** ffprobe's view of a file: each stream's codec and channels, then the duration. */
    static String probe(File file) throws Exception {
        // With csv and p=0, ffprobe prints each stream as codec and channels and then the format's
        // duration, one line each.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,channels:format=duration",
                "-of", "csv=p=0", file.getPath()).start();
        // The "\\A" delimiter reads the whole output as one token, and newlines become spaces; an
        // mp3 stereo stream of two seconds, for example, gives "mp3,2 2.000000".
        String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim().replace('\n', ' ');
        // The output is read before waiting so that the process is never left blocked on a full
        // pipe.
        p.waitFor();
        return out;
    }

    private void build(ArrayList<File> videos, ArrayList<File> audios, File back) throws Exception {
        FFMPEGBuilder.with(app).setRecordedVideoFiles(videos).setRecordedAudioFiles(audios)
                .setBackGroundAudioFiles(back).setSaveUri(dir).setSavedFileName("/output").build(handler);
        // The wait is not asserted; each test checks events afterwards.
        Host.idleUntil(() -> events.toString().contains("finish") || events.toString().contains("failure"), 30000);
    }

    @Test
    public void voiceSegmentsAreJoinedAndMixedWithTheBackTrackToStereoMp3() throws Exception {
        File back = new File(dir, "audio.mp3");
        // The back track is a 3-second tone at 44100 Hz, and each voice segment lasts 1 second.
        KaraokeRecordJobTest.segment(back.getPath(), "sine=frequency=220:duration=3:sample_rate=44100");
        // The apostrophe in these file names puts a quote character into the paths that the chain
        // passes on.
        ArrayList<File> voice = new ArrayList<>(Arrays.asList(new File(dir, "it's0.mp3"), new File(dir, "it's1.mp3")));
        for (File f : voice) KaraokeRecordJobTest.segment(f.getPath(), "sine=duration=1:sample_rate=44100");
        build(new ArrayList<>(), voice, back);

        assertEquals("success finish ", events.toString());
        String mix = probe(new File(dir, "output-merg.mp3"));
        assertTrue(mix, mix.matches("mp3,2 2\\.0\\d*"));
        // The mix must be stereo mp3 lasting 2.0 seconds, the length of the joined voice, and both
        // the voice segments and the concat file must be removed.
        assertFalse(voice.get(0).exists() || new File(dir, "output-concat.mp3").exists());
    }

    @Test
    public void aConcatLeftByAnEarlierRunIsOverwritten() throws Exception {
        File back = new File(dir, "audio.mp3");
        KaraokeRecordJobTest.segment(back.getPath(), "sine=duration=3");
        ArrayList<File> voice = new ArrayList<>(Arrays.asList(new File(dir, "voice0.mp3"), new File(dir, "voice1.mp3")));
        for (File f : voice) KaraokeRecordJobTest.segment(f.getPath(), "sine=duration=1");
        // A leftover output-concat.mp3 is written first, and the chain must still succeed over it.
        KaraokeRecordJobTest.segment(new File(dir, "output-concat.mp3").getPath(), "sine=duration=1");
        build(new ArrayList<>(), voice, back);
        assertEquals("success finish ", events.toString());
    }

    @Test
    public void filmedSegmentsGetTheBackTrackUpToTheShorterAndNeedTheWatermark() throws Exception {
        File back = new File(dir, "audio.mp3");
        KaraokeRecordJobTest.segment(back.getPath(), "sine=duration=3");
        ArrayList<File> film = new ArrayList<>(Arrays.asList(new File(dir, "record0.mp4"), new File(dir, "record1.mp4")));
        for (File f : film) LipsyncRecordJobTest.film(f.getPath());
        build(film, new ArrayList<>(), back);
        // Before LipsyncRecordJobTest.loadLibrary has run, the filmed chain reports failure and
        // then finish.
        assertEquals("failure finish ", events.toString());

        events.setLength(0);
        LipsyncRecordJobTest.loadLibrary(app);
        // The first run's concat file is removed so that the retry starts without it.
        new File(dir, "output-concat.mp4").delete();
        build(film, new ArrayList<>(), back);
        assertEquals("success finish ", events.toString());
        String video = probe(new File(dir, "output-finalFile.mp4"));
        // The final file must hold h264 video and mono aac audio lasting 2.0 seconds, and the film
        // segments and the concat file must be gone.
        assertTrue(video, video.matches("h264 aac,1 2\\.0\\d*"));
        assertFalse(film.get(0).exists() || new File(dir, "output-concat.mp4").exists());
    }

    @Test
    public void aBuildWithoutAFileNameOrFolderIsRefused() throws Exception {
        // Neither a bare build nor one with only a file name reaches ffmpeg; each reports failure
        // without finish, giving exactly "failure failure ".
        FFMPEGBuilder.with(app).build(handler);
        FFMPEGBuilder.with(app).setSavedFileName("/output").build(handler);
        assertEquals("failure failure ", events.toString());
    }

    @Test
    public void aStepThatFindsAnotherCommandRunningReportsFailure() throws Exception {
        File back = new File(dir, "audio.mp3");
        KaraokeRecordJobTest.segment(back.getPath(), "sine=duration=3");
        ArrayList<File> voice = new ArrayList<>(Arrays.asList(new File(dir, "voice0.mp3"), new File(dir, "voice1.mp3")));
        for (File f : voice) KaraokeRecordJobTest.segment(f.getPath(), "sine=duration=1");
        StringBuilder other = new StringBuilder();
        // A real-time, 2-second null-output command is started on the FFmpeg singleton, so it is
        // still running when the merge begins.
        FFmpeg.getInstance(app).execute(new String[]{"-re", "-f", "lavfi", "-i", "anullsrc", "-t", "2", "-f", "null", "-"}, new FFmpegExecuteResponseHandler() {
            public void onStart() { }
            public void onProgress(String value, String step) { }
            public void onSuccess(String output) { }
            public void onFailure(String output) { }
            public void onFinish() { other.append("finish"); }
        });
        build(new ArrayList<>(), voice, back);
        assertEquals("failure ", events.toString());
        // The merge must report only failure, and the test waits for the other command to finish
        // so that it does not overlap the next test.
        assertTrue(Host.idleUntil(() -> other.length() > 0, 30000));
    }
}
