/*
 * Carries playlist state between components: the track list, the track now playing, an integer
 * status and a prepared flag, with no logic beyond getters and setters.
 */
package com.mirelor.hamahang.views.viewheplers;

import com.mirelor.hamahang.entities.Track;

import java.util.List;

public class PlayListItemsHelper {



   List<Track> tracks;


    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }


    Track currentPlaying;

    public Track getCurrentPlaying() {
        return currentPlaying;
    }

    public void setCurrentPlaying(Track currentPlaying) {
        this.currentPlaying = currentPlaying;
    }

    int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * setIsPrepared and setPrepared both write this same flag.
     */
    private boolean isPrepared;

    public void setIsPrepared(boolean isPrepared) {
        this.isPrepared = isPrepared;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
    }
}
