/*
 * Pairs a Track with a completion flag; the one-argument constructor marks the track completed,
 * while the two-argument form takes the flag from the caller.
 */
package com.mirelor.hamahang.Network.Download.entities;

import com.mirelor.hamahang.entities.Track;

public class FinishedTrack {
    boolean completed;
    Track track;

    public FinishedTrack(Track track){
        setCompleted(true);
        this.track = track;
    }

    public FinishedTrack(Track track, boolean completed){
        setCompleted(completed);
        setTrack(track);
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }
}
