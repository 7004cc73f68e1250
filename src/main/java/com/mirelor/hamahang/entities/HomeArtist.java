/*
 * A named home section that holds a list of artist grid cells.
 */
package com.mirelor.hamahang.entities;

import java.util.List;

public class HomeArtist {
    String name;
    List<ArtistGridModel> items;

    public String getName() {
        return name;
    }

    public List<ArtistGridModel> getItems() {
        return items;
    }
}
