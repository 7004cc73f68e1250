/*
 * Runs a fixed chain of FFmpeg steps that turns recorded video and audio segments plus a
 * background track into one watermarked MP4, reporting to the caller's handler. RunBuild starts
 * with video concatenation. Each step either runs a command through ConcatAndMerg and moves to the
 * next step from that command's onSuccess callback, or goes straight to the next step when there
 * is nothing to join. Steps write their output paths back into the shared MergModel, and later
 * steps read them from there. The Duration and Progress fields are shared by all steps and used by
 * progresBulder to turn FFmpeg output lines into percentages.
 */
package com.mirelor.libffmpeg.Command;

import android.util.Log;

import com.mirelor.libffmpeg.Handler.FFmpegExecuteResponseHandler;
import com.mirelor.libffmpeg.Model.MergModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Build {
    /**
     * Single shared instance; getInstance swaps in a new model on every call, so only one build
     * should use it at a time.
     */
    private static Build instance;
    /**
     * Handler passed to RunBuild; every step reports its start, progress and failure to it.
     */
    FFmpegExecuteResponseHandler fmpegExecuteResponseHandler;
    private MergModel model;
    /**
     * Last percentage returned by progresBulder. Lines that carry no time return it unchanged. It
     * is not reset between steps.
     */
    private int Progress = 0;
    /**
     * Long.MIN_VALUE means no duration has been read yet. It is reset when each step starts, so
     * the first Duration line of a step scales the progress of that step.
     */
    Long Duration = Long.MIN_VALUE;

    public static Build getInstance(MergModel data) {
        if (Build.instance == null)
            instance = new Build();
        instance.model = data;
        return instance;

    }

    public void RunBuild(FFmpegExecuteResponseHandler fmpegExecuteResponseHandler) {
        this.fmpegExecuteResponseHandler = fmpegExecuteResponseHandler;
        // Returns as soon as the first command is started; the rest of the chain runs from
        // callbacks.
        concatVideoFiles();

    }

    void concatVideoFiles() {
        // Only two or more videos need joining. The output path is built by appending the file
        // name and "-concat.mp4" directly to the save path.
        if (model.getVideoFilesSize() > 1)
            ConcatAndMerg.getInstance(model.context).concatenateFile(model.getVideoFiles(), model.getSavePath().getAbsolutePath() + model.getSavedFileName() + "-concat.mp4", new FFmpegExecuteResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    // Stored so that MergVideoAudioFile and finaly use the joined file.
                    model.setConcatedVideo(model.getSavePath().getAbsolutePath() + model.getSavedFileName() + "-concat.mp4");
                    concatAudioFiles();
                }

                @Override
                public void onProgress(String message, String progressMessage) {
                    fmpegExecuteResponseHandler.onProgress(String.valueOf(progresBulder(message)), "ترکیب ویدیو");
                }

                @Override
                public void onFailure(String message) {
                    fmpegExecuteResponseHandler.onFailure(message);
                }

                @Override
                public void onStart() {
                    Duration = Long.MIN_VALUE;
                    fmpegExecuteResponseHandler.onStart();
                }

                @Override
                public void onFinish() {

                }
            });
        else {
            // With one video its own path is used. With none, the empty string makes
            // MergVideoAudioFile skip straight to finaly.
            model.setConcatedVideo(model.getVideoFilesSize() == 0 ? "" : model.getVideoFiles().get(0).getAbsolutePath());
            concatAudioFiles();
        }
    }

    void concatAudioFiles() {
        // Same pattern as the video step, producing "-concat.mp3".
        if (model.getAudioFilesSize() > 1)
            ConcatAndMerg.getInstance(model.context).concatenateFile(model.getAudioFiles(), model.getSavePath().getAbsolutePath() + model.getSavedFileName() + "-concat.mp3", new FFmpegExecuteResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    model.setConcatedAudio(model.getSavePath().getAbsolutePath() + model.getSavedFileName() + "-concat.mp3");
                    MergBackgroundAudioAndConcatMp3File();
                }

                @Override
                public void onProgress(String message, String progressMessage) {
                    fmpegExecuteResponseHandler.onProgress(String.valueOf(progresBulder(message)), "ترکیب صدا");
                }

                @Override
                public void onFailure(String message) {
                    fmpegExecuteResponseHandler.onFailure(message);
                }

                @Override
                public void onStart() {
                    Duration = Long.MIN_VALUE;
                    fmpegExecuteResponseHandler.onStart();

                }

                @Override
                public void onFinish() {

                }
            });
        else if (model.getAudioFilesSize() > 0) {
            // A single recording is used as it is, but it is still mixed with the background
            // track.
            model.setConcatedAudio(model.getAudioFiles().get(0).getAbsolutePath());
            MergBackgroundAudioAndConcatMp3File();
        } else {
            // With no recorded audio, the background mix is skipped, and the background file as
            // given becomes the audio of the final merge.
            model.setConcatedAudio(model.getAudioFilesSize() == 0 ? "" : model.getAudioFiles().get(0).getAbsolutePath());
            MergVideoAudioFile();
        }
    }

    void MergBackgroundAudioAndConcatMp3File() {
        // Mixes the recorded audio with the background track into "-merg.mp3".
        if (model.getConcatedAudio().length() > 1)
            ConcatAndMerg.getInstance(model.context).mergeAudioFile(model.getConcatedAudio(), model.getBackGroundFile().getAbsoluteFile(), model.getSavePath().getAbsolutePath() + model.getSavedFileName() + "-merg.mp3", new FFmpegExecuteResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    // The mix replaces the background file in the model, because
                    // MergVideoAudioFile takes its audio track from getBackGroundFile().
                    model.setBackGroundFile(new File(model.getSavePath().getAbsolutePath() + model.getSavedFileName() + "-merg.mp3"));
                    MergVideoAudioFile();
                    Log.e("mergin bgmp3 audio : ", "success");
                }

                @Override
                public void onProgress(String message, String progressMessage) {
                    fmpegExecuteResponseHandler.onProgress(String.valueOf(progresBulder(message)), "پردازش صدا");
                    Log.e("mergin bgmp3 audio : ", String.valueOf(progresBulder(message)));
                }

                @Override
                public void onFailure(String message) {
                    fmpegExecuteResponseHandler.onFailure(message);
                }

                @Override
                public void onStart() {
                    Duration = Long.MIN_VALUE;
                    fmpegExecuteResponseHandler.onStart();

                }

                @Override
                public void onFinish() {

                }
            });
        else
            MergVideoAudioFile();
    }

    void MergVideoAudioFile() {
        // An empty video path (no recorded video) skips straight to finaly without producing a
        // final file.
        if (model.getConcatedVideo().length() > 1)
            ConcatAndMerg.getInstance(model.context).mergeAudioVideoFile(model.getConcatedVideo(), model.getBackGroundFile().getAbsolutePath(), model.getSavePath().getAbsolutePath() + model.getSavedFileName() + "-finalFile.mp4", new FFmpegExecuteResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    Log.e("mergin video audio : ", "success");
                    // The caller is notified once, from finaly() with "".
                    finaly();
                }

                @Override
                public void onProgress(String message, String progressMessage) {
                    fmpegExecuteResponseHandler.onProgress(String.valueOf(progresBulder(message)), "پردازش صدا و ویدیو");
                    Log.e(" progress audiovideo : ", message);
                }

                @Override
                public void onFailure(String message) {
                    fmpegExecuteResponseHandler.onFailure(message);
                    // In this last step a failure is followed by onFinish.
                    fmpegExecuteResponseHandler.onFinish();
                }

                @Override
                public void onStart() {
                    Duration = Long.MIN_VALUE;
                    fmpegExecuteResponseHandler.onStart();

                }

                @Override
                public void onFinish() {
                }
            });
        else
            finaly();
    }

    /**
     * Deletes the recorded inputs and the concat outputs, resets Duration, then reports success
     * with an empty message followed by onFinish. The "-merg.mp3" and "-finalFile.mp4" files are
     * not deleted here.
     */
    void finaly() {
        for (File file : model.getVideoFiles()) {
            file.delete();
        }
        for (File file : model.getAudioFiles()) {
            file.delete();
        }
        new File(model.getConcatedVideo()).delete();
        new File(model.getConcatedAudio()).delete();
        Duration = Long.MIN_VALUE;
        fmpegExecuteResponseHandler.onSuccess("");
        fmpegExecuteResponseHandler.onFinish();

    }

    /**
     * Turns one FFmpeg output line into a percentage of the current step. A Duration line sets the
     * step length, and a size or frame line gives the time processed so far. Each time is read
     * from fixed character offsets.
     */
    public int progresBulder(String msg) {
        Log.e("progress value : ", msg);

        // Starts from the last percentage, so a line that is unrecognized or fails to parse
        // repeats it.
        int value = (Progress != 0) ? Progress : 0;
        if (msg.startsWith("  Duration")) {
            try {
                if (Duration == Long.MIN_VALUE) {
                    SimpleDateFormat to = new SimpleDateFormat(
                            "hh:mm:ss.SS");
                    Date fileDate = null;
                    // In "  Duration: 00:01:23.45, ..." characters 12–23 hold the time. The parse
                    // is done in the default zone, so adding the zone offset back gives
                    // milliseconds from midnight. For example 00:01:23.45 gives 83045, because SS
                    // reads "45" as 45 ms.
                    fileDate = to.parse(msg.substring(12, 23));
                    Duration = TimeZone.getDefault().getOffset(
                            fileDate.getTime())
                            + fileDate.getTime();
                }
            } catch (Exception ex) {
            }
        } else if (msg.startsWith("size")) {
            try {
                SimpleDateFormat to = new SimpleDateFormat(
                        "hh:mm:ss.SS");
                Date fileDate = null;
                // The time sits at characters 21–32 of the size line. For example 00:00:41.52
                // gives 41052, and 41052 × 100 / 83045 = 49.
                fileDate = to.parse(msg.substring(21, 32));
                value = (int) ((Long.valueOf(TimeZone.getDefault()
                        .getOffset(fileDate.getTime())
                        + fileDate.getTime())
                        * 100) / Duration);
            } catch (Exception ex) {
            }

        } else if (msg.startsWith("frame")) {
            try {
                SimpleDateFormat to = new SimpleDateFormat(
                        "hh:mm:ss.SS");
                Date fileDate = null;
                // The frame line keeps its time at characters 48–59 and is scaled the same way as
                // the size line.
                fileDate = to.parse(msg.substring(48, 59));
                value = (int) ((Long.valueOf(TimeZone.getDefault()
                        .getOffset(fileDate.getTime())
                        + fileDate.getTime())
                        * 100) / Duration);
            } catch (Exception ex) {
            }
        }
        // Kept so the next line without a time returns this value.
        if (Progress != value)
            Progress = value;
        return value;
    }
}
