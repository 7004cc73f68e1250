/*
 * A playlist summary whose fields are all settable. DBUserPlaylist keeps the same five fields in
 * Realm, so values copy across one for one.
 */
package com.mirelor.hamahang.entities;

public class Playlist {
    long id;
    String title;
    String description;
    /**
     * A string type code, as in HomeItem, where "6" marks a playlist card.
     */
    String itemType;
    String photoUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
