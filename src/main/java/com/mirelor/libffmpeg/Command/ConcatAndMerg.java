/*
 * Builds FFmpeg argument arrays for three jobs and hands them to the FFmpeg runner: joining a list
 * of files, mixing two audio tracks, and overlaying a watermark while muxing video with audio.
 * Build calls these in sequence and chains them through the handlers. A single instance keeps the
 * context from its first getInstance call, which the watermark path and the runner both use.
 */
package com.mirelor.libffmpeg.Command;

import android.content.Context;

import com.mirelor.libffmpeg.FFmpeg;
import com.mirelor.libffmpeg.Handler.FFmpegExecuteResponseHandler;
import com.mirelor.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.util.ArrayList;

class ConcatAndMerg {
    private static ConcatAndMerg instance;
    private Context context;

    public static ConcatAndMerg getInstance(Context context) {
        if (instance == null) {
            instance = new ConcatAndMerg();
            // The context is stored only on creation; later calls with a different context keep
            // the first one.
            instance.context = context;
        }
        return instance;
    }

    protected void concatenateFile(ArrayList<File> inFile, String outPutFile, FFmpegExecuteResponseHandler handler) {
        // "-safe 0" lets the list contain absolute paths. "-vcodec copy" copies without
        // re-encoding, so the inputs need matching stream parameters. "-y" overwrites an
        // existing output, as in the merge commands.
        String[] cmd = {
                "-y",
                "-f",
                "concat",
                "-safe",
                "0",
                "-i",
                commandUtils.generateList(inFile),
                "-vcodec",
                "copy",
                "-threads",
                "5",
                outPutFile

        };
        excute(cmd, handler);
    }

    /**
     * amerge joins both inputs into one stream, "-ac 2" downmixes it to stereo, and libmp3lame
     * encodes at quality level 4.
     */
    protected void mergeAudioFile(String inFile, File BgFile, String outputPuth, FFmpegExecuteResponseHandler handler) {
        String[] cmd = {
                "-y"
                , "-i",
                inFile
                , "-i"
                , BgFile.getAbsolutePath()
                , "-filter_complex"
                , "amerge"
                , "-ac"
                , "2"
                , "-c:a"
                , "libmp3lame"
                , "-q:a"
                , "4"
                , "-vcodec"
                , "copy"
                , outputPuth

        };
        excute(cmd, handler);

    }

    protected void mergeAudioVideoFile(String videoFile, String audioFile, String outPutFile, FFmpegExecuteResponseHandler handler) {
        // The watermark is read from watermarkLogo.png in the app's files directory. It is
        // converted to a format with alpha and placed 10 px from the left and 40 px from the top.
        // Audio comes from the third input, and "-shortest" ends the output with the shorter
        // stream.
        String[] cmd = {
                "-y",
                "-i",
                videoFile,
                "-i",
                context.getFilesDir().getAbsolutePath()+ File.separator +"watermarkLogo.png",
                "-i",
                audioFile,
                "-filter_complex",
                "[1]format=yuva420p[i]; [0][i]overlay=10:40[v]",
                "-map",
                "[v]",
                "-map",
                "2:a",
                "-c:v",
                "libx264",
                "-c:a",
                "aac",
                "-shortest",
                outPutFile
        };
        excute(cmd, handler);
    }



    /**
     * When a command is already running, the handler gets onFailure and onFinish, as for a failed
     * command, so the Build chain reports the failure.
     */
    void excute(String[] cmd, FFmpegExecuteResponseHandler handler) {
        try {
            // Runs asynchronously; results arrive through the handler's callbacks.
            FFmpeg.getInstance(context).execute(cmd, handler);

        } catch (FFmpegCommandAlreadyRunningException e) {
            handler.onFailure(e.getMessage());
            handler.onFinish();
        }

    }
}
