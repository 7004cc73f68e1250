/*
 * A read-only album summary. It has no setters, so its values come from this package or from
 * reflection.
 */
package com.mirelor.hamahang.entities;

public class Album {
    long albumId;
    String title;
    String artistName;
    String photoUrl;

    public long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
