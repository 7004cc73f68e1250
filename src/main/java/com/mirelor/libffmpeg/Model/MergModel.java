/*
 * Mutable holder for a merge job: lists of video and audio files, a background file, a save path
 * and file name, two concatenated-result strings, and an Android Context. Every field except
 * context starts non-null, as empty lists, File objects built from an empty path, or empty
 * strings. Context stays null until it is assigned. Setters store the given references directly,
 * and getters hand back the same objects, so callers share state with the model.
 */
package com.mirelor.libffmpeg.Model;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class MergModel {

    protected ArrayList<File> videoFiles                = new ArrayList<>();
    protected ArrayList<File> audioFiles                = new ArrayList<>();
    protected File BackGroundFile                       = new File("");
    protected File savePath                             = new File("");
    /**
     * Public, and also reachable through getContext and setContext, so either route can assign it.
     */
    public Context context;
    protected String savedFileName =""; // default
    protected String ConcatedVideo                      = "";
    protected String  ConcatedAudio                      = "";

    public MergModel() {

      }



    public String getConcatedVideo() {
        return ConcatedVideo;
    }



    public void setConcatedVideo(String concatedVideo) {
        this.ConcatedVideo = concatedVideo;
    }



    public String getConcatedAudio() {
        return ConcatedAudio;
    }



    public void setConcatedAudio(String concatedAudio) {
        this.ConcatedAudio = concatedAudio;
    }



    public ArrayList<File> getVideoFiles() {
        return videoFiles;
    }
    /**
     * Returns 0 instead of throwing when setVideoFiles has stored null; a fresh model also reports
     * 0 because its list starts empty.
     */
    public int getVideoFilesSize(){
        if(videoFiles != null)
            return videoFiles.size();
        else
            return 0;
    }
    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here and
     * through getVideoFiles.
     */
    public void setVideoFiles(ArrayList<File> videoFiles) {
        this.videoFiles = videoFiles;
    }

    public ArrayList<File> getAudioFiles() {
        return audioFiles;
    }

    public void setAudioFiles(ArrayList<File> audioFiles) {
        this.audioFiles = audioFiles;
    }

    public int getAudioFilesSize(){
        if(audioFiles != null)
            return audioFiles.size();
        else
            return 0;
    }
    public File getSavePath() {
        return savePath;
    }

    public void setSavePath(File savePath) {
        this.savePath = savePath;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getSavedFileName() {
        return savedFileName;
    }

    public void setSavedFileName(String savedFileName) {
        this.savedFileName = savedFileName;
    }


    public File getBackGroundFile() {
        return BackGroundFile;
    }

    public void setBackGroundFile(File backGroundFile) {
        this.BackGroundFile = backGroundFile;
    }
}
