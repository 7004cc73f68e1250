package com.mirelor.hamahang.audioplayer;

import com.mirelor.hamahang.entities.Track;

/**
 * Bus event posted by AudioStatusHelper when a track starts preparing (status 0, no track)
 * or starts playing (status 1, with its track).
 */
public class AudioStatusPack {

    private int status;
    private Track track;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }
}
