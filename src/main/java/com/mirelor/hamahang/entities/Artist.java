/*
 * A read-only artist page. Nothing here creates the track and album lists, so they stay null until
 * they are filled from outside.
 */
package com.mirelor.hamahang.entities;

import java.util.List;

public class Artist {
    String artistName;
    String desciption;
    String photoUrl;
    List<Track> tracks;
    List<Album> albums;

    public String getArtistName() {
        return artistName;
    }

    public String getDesciption() {
        return desciption;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
