/*
 * A read-only grid cell with an id, a title, an item type string and a photo address.
 */
package com.mirelor.hamahang.entities;

public class ArtistGridModel {
    long id;
    String title;
    String itemType;
    String photoUrl;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getItemType() {
        return itemType;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
