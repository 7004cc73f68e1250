/*
 * Holds a playlist's name, its photo URL and its tracks, along with a separate list of related
 * tracks and a related-track count. relatedTracksCount is stored on its own and is not computed
 * from relateds, so the two can differ unless whoever fills the object keeps them in step.
 */
package com.mirelor.hamahang.entities;

import java.util.List;

public class PlaylistDetails {

    String listName;
    String photoUrl;
    int relatedTracksCount;
    List<Track> tracks;
    List<Track> relateds;

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public List<Track> getRelateds() {
        return relateds;
    }

    public void setRelateds(List<Track> relateds) {
        this.relateds = relateds;
    }

    public int getRelatedTracksCount() {
        return relatedTracksCount;
    }

    public void setRelatedTracksCount(int relatedTracksCount) {
        this.relatedTracksCount = relatedTracksCount;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

}
