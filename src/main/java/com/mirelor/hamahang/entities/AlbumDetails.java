package com.mirelor.hamahang.entities;

import java.util.List;

/**
 * The album (or the single track's album) as a Track carrying albumId, albumTitle and artistName,
 * its tracks, the track to start with, and related tracks.
 */
public class AlbumDetails {
    Track album;
    List<Track> tracks;
    long startTrackId;
    List<Track> relateds;

    public Track getAlbum() {
        return album;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public long getStartTrackId() {
        return startTrackId;
    }

    public List<Track> getRelateds() {
        return relateds;
    }
}
