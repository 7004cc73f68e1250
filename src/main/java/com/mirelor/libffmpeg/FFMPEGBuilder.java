package com.mirelor.libffmpeg;

import android.content.Context;

import com.mirelor.libffmpeg.Command.Build;
import com.mirelor.libffmpeg.Handler.FFmpegExecuteResponseHandler;
import com.mirelor.libffmpeg.Handler.FFmpegLoadBinaryResponseHandler;
import com.mirelor.libffmpeg.Model.MergModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Shared builder behind a single static instance. Call with() first: it gives the instance a fresh
 * model, and every other method reads that model.
 */
public class FFMPEGBuilder {
    private static FFMPEGBuilder instance;
    private MergModel model;

    private FFMPEGBuilder() {
    }

    public static FFMPEGBuilder with(Context context) {
        if (instance == null)
            instance = new FFMPEGBuilder();
        // Each with() call replaces the model, so settings from an earlier chain are dropped even
        // though the builder object is the same.
        instance.model = new MergModel();
        instance.model.context = context.getApplicationContext();
        return instance;

    }

    public FFMPEGBuilder setRecordedVideoFiles(ArrayList<File> Videos) {
        model.setVideoFiles(Videos);
        return this;

    }

    public FFMPEGBuilder setRecordedAudioFiles(ArrayList<File> Audios) {
        model.setAudioFiles(Audios);
        return this;
    }

    public FFMPEGBuilder setBackGroundAudioFiles(File BackGroundFile) {
        model.setBackGroundFile(BackGroundFile);
        return this;
    }

    public FFMPEGBuilder setSaveUri(File savePath) {
        model.setSavePath(savePath);
        return this;
    }

    public FFMPEGBuilder setSavedFileName(String savedFileName) {
        model.setSavedFileName(savedFileName);
        return this;
    }

    public FFMPEGBuilder build(FFmpegExecuteResponseHandler fmpegExecuteResponseHandler) {
        // File name is checked before save path; the model's empty defaults count as unset. When a
        // check fails, only onFailure is called, with no onStart or onFinish.
        if (model.getSavedFileName() == null || model.getSavedFileName().isEmpty())
            fmpegExecuteResponseHandler.onFailure("File Name undefined");
        else if (model.getSavePath() == null || model.getSavePath().getPath().isEmpty())
            fmpegExecuteResponseHandler.onFailure("Final file save path undefined");
        else
            Build.getInstance(model).RunBuild(fmpegExecuteResponseHandler);

        return this;
    }

    /**
     * Needs with() first, because the context is taken from the model. Any exception here is
     * reported to the handler through onFailure and onFinish.
     */
    public void loadLibrray(FFmpegLoadBinaryResponseHandler handler) {
        try {
            FFmpeg.getInstance(model.getContext()).loadBinary(handler);
        } catch (Exception e) {
            handler.onFailure();
            handler.onFinish();
        }
    }
}
