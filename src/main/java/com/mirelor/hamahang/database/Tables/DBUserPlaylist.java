/*
 * A user playlist stored in Realm with the same fields as the Playlist entity and keyed by id.
 * Realm needs the public no-argument constructor and works with managed objects through these
 * accessors.
 */
package com.mirelor.hamahang.database.Tables;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBUserPlaylist extends RealmObject {
    /**
     * Inserting a second object with an existing id fails; replacing one needs a copy-or-update
     * style write.
     */
    @PrimaryKey
    private long id;
    private String title;
    private String description;
    private String itemType;
    private String photoUrl;

    public DBUserPlaylist() {
    }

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
