/*
 * Maps a news record from JSON with Gson, using the same id, title, photo and flag keys as
 * HomeNewItem plus a BodyText string. Unlike HomeNewItem, it maps Type and Flag as primitive ints
 * and has no video URL or nested entries. The accessors only read and write the fields.
 */
package com.mirelor.hamahang.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class New {
    @SerializedName("Id")
    @Expose
    private long Id;

    @SerializedName("TrackId")
    @Expose
    private long TrackId;

    @SerializedName("Title")
    @Expose
    private String Title;

    @SerializedName("SubTitle")
    @Expose
    private String SubTitle;

    /**
     * A boxed Boolean, so it is null when its key is missing, whereas the primitive id, Type and
     * Flag fields fall back to 0.
     */
    @SerializedName("ShowTitle")
    @Expose
    private Boolean ShowTitle;

    @SerializedName("AlbumId")
    @Expose
    private long AlbumId;

    @SerializedName("PlayListId")
    @Expose
    private long PlayListId;

    @SerializedName("BodyText")
    @Expose
    private String BodyText;

    @SerializedName("PhotoUrl")
    @Expose
    private String PhotoUrl;

    @SerializedName("Type")
    @Expose
    private int Type;

    @SerializedName("Flag")
    @Expose
    private int Flag;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public Boolean getShowTitle() {
        return ShowTitle;
    }

    public void setShowTitle(Boolean showTitle) {
        ShowTitle = showTitle;
    }

    public long getAlbumId() {
        return AlbumId;
    }

    /**
     * The parameter is an int that widens into the long field, so this setter only takes values in
     * int range; Gson writes the field directly and has no such limit.
     */
    public void setAlbumId(int albumId) {
        AlbumId = albumId;
    }

    public long getPlayListId() {
        return PlayListId;
    }

    /**
     * Same int-to-long widening as setAlbumId.
     */
    public void setPlayListId(int playListId) {
        PlayListId = playListId;
    }

    public long getTrackId() {
        return TrackId;
    }

    /**
     * Same int-to-long widening as setAlbumId.
     */
    public void setTrackId(int trackId) {
        TrackId = trackId;
    }

    public String getBodyText() {
        return BodyText;
    }

    public void setBodyText(String bodyText) {
        BodyText = bodyText;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }
}
