/*
 * Extends AlbumDetails with its own relateds list, typed as an ArrayList of tracks.
 */
package com.mirelor.hamahang.entities;

import java.util.ArrayList;

public class SeeAlsoAlbum extends AlbumDetails {

    ArrayList<Track> relateds;

    /**
     * Returns this subclass's own relateds field, which stays null until setRelateds is called.
     */
    @Override
    public ArrayList<Track> getRelateds() {
        return relateds;
    }

    public void setRelateds(ArrayList<Track> relateds) {
        this.relateds = relateds;
    }
}
