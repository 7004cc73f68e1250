/*
 * A read-only, named home section of playlists.
 */
package com.mirelor.hamahang.entities;

import java.util.List;

public class HomePlaylist {
    String name;
    List<Playlist> items;

    public String getName() {
        return name;
    }

    public List<Playlist> getItems() {
        return items;
    }
}
