package com.mirelor.hamahang.Network.Download.entities;

import com.mirelor.hamahang.entities.Track;

/**
 * Download progress of a track, posted on the bus.
 */
public class ProgressTrack {
    long downloaded;
    long total;
    Track track;

    public ProgressTrack(long downloaded, long total, Track track) {
        this.downloaded = downloaded;
        this.total = total;
        this.track = track;
    }
}
