/*
 * A mutable snapshot of playback state, filled through setters and read by subscribers. It also
 * records whether the player has finished preparing and which track is loaded.
 */
package com.mirelor.hamahang.audioplayer;

import com.mirelor.hamahang.entities.Track;

/**
 * Bus event with the player's state, posted by AudioPlayerService.broadcastStatus.
 * status: 0 playing, 1 paused, 2 stopped. repeatMode: 0 none, 1 track, 2 play list.
 */
public class AudioEventHelper {

    private int status;
    private int repeatMode;
    private boolean shuffle;
    private boolean prepared;
    /**
     * The track may be null. A new instance starts with zeroed fields, so until it is set it reads
     * as playing, with no repeat and no shuffle.
     */
    private Track track;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }
}
