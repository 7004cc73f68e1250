/*
 * Maps one news entry from JSON with Gson. Each private field's SerializedName fixes its JSON key,
 * and Expose marks it for Gson instances that filter on that annotation. An entry can point at a
 * track, album or playlist by id, carry photo and video URLs, and nest further entries in
 * CollectionNews, which forms a tree of items.
 */
package com.mirelor.hamahang.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeNewItem {
    @SerializedName("Id")
    @Expose
    private long Id;

    /**
     * The id fields are primitive longs, so a JSON key that is missing leaves them at 0 rather
     * than null.
     */
    @SerializedName("TrackId")
    @Expose
    private long TrackId;

    @SerializedName("Title")
    @Expose
    private String Title;

    @SerializedName("SubTitle")
    @Expose
    private String SubTitle;

    @SerializedName("PhotoUrl")
    @Expose
    private String PhotoUrl;

    /**
     * Type is a String here, while New maps the same key as an int.
     */
    @SerializedName("Type")
    @Expose
    private String Type;

    /**
     * Flag and ShowTitle are boxed, so unlike the id fields they stay null when their keys are
     * missing from the JSON.
     */
    @SerializedName("Flag")
    @Expose
    private Integer Flag;

    @SerializedName("ShowTitle")
    @Expose
    private Boolean ShowTitle;

    @SerializedName("AlbumId")
    @Expose
    private long AlbumId;

    @SerializedName("VideoUrl")
    @Expose
    private String VideoUrl;

    @SerializedName("PlayListId")
    @Expose
    private long PlayListId;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getTrackId() {
        return TrackId;
    }

    public void setTrackId(long trackId) {
        TrackId = trackId;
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

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public Integer getFlag() {
        return Flag;
    }

    public void setFlag(Integer flag) {
        Flag = flag;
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

    public void setAlbumId(long albumId) {
        AlbumId = albumId;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public long getPlayListId() {
        return PlayListId;
    }

    public void setPlayListId(long playListId) {
        PlayListId = playListId;
    }
    /**
     * Has no Expose or SerializedName annotation, so a Gson instance that only includes exposed
     * fields skips it and leaves it null, while a default Gson reads it under the key
     * CollectionNews.
     */
    List<HomeNewItem> CollectionNews;

    public List<HomeNewItem> getCollectionNews() {
        return CollectionNews;
    }

    public void setCollectionNews(List<HomeNewItem> collectionNews) {
        CollectionNews = collectionNews;
    }
}
