/*
 * Groups a list of playlists with an editable flag; both fields are public and read directly, with
 * no accessors.
 */
package com.mirelor.hamahang.entities;

import java.util.List;

public class PlaylistSection {

    public boolean isEditable = false;
    public List<Playlist> playlists;


}
