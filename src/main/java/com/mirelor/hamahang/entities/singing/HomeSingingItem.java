/*
 * Plain holder for one singing entry on a home list: a photo url, artist name, backing-track
 * title, the karaoke id and a flag for lipsync entries. Fields are package-private and have no
 * defaults beyond Java's own.
 */
package com.mirelor.hamahang.entities.singing;

public class HomeSingingItem {

    /**
     * Defaults to false until set; its getter is named getIsLipsyncItem, not isLipsyncItem.
     */
    boolean isLipsyncItem;
    String photoUrl;
    String artistName;
    String backTrackTitle;
    long karaokeId;

    public long getKaraokeId() {
        return karaokeId;
    }

    public void setKaraokeId(long karaokeId) {
        this.karaokeId = karaokeId;
    }

    public String getBackTrackTitle() {
        return backTrackTitle;
    }

    public void setBackTrackTitle(String backTrackTitle) {
        this.backTrackTitle = backTrackTitle;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public boolean getIsLipsyncItem() {
        return isLipsyncItem;
    }

    public void setIsLipsyncItem(boolean isLipsyncItem) {
        this.isLipsyncItem = isLipsyncItem;
    }
}
