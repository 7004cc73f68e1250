/*
 * A home card. Its id, title, description, type and photo can be changed. Its album id, track id
 * and artist name have getters only.
 */
package com.mirelor.hamahang.entities;

/**
 * A home grid card. itemType: "1" album, "2"/"12" single track, "3" podcast, "6" playlist,
 * "10" artist.
 */
public class HomeItem {
    long id;
    long albumId;
    long trackId;
    String title;
    String artistName;
    String description;
    /**
     * The type is a string, not a number, so checks must compare it with equals against values
     * such as "12".
     */
    String itemType;
    String photoUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getTrackId() {
        return trackId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
