/*
 * Gson data holder for the counters of one search result, filled by reflection from the JSON keys
 * named in each @SerializedName; the getters and setters just read or overwrite a field with no
 * checks or conversion.
 */
package com.mirelor.hamahang.entities.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Details {

    /**
     * Every field is a boxed Integer, so a key missing from the JSON leaves null rather than 0,
     * and unboxing any getter's result into an int without a null check throws
     * NullPointerException.
     */
    @SerializedName("AlbumCount")
    @Expose
    private Integer AlbumCount;
    @SerializedName("TrackCount")
    @Expose
    private Integer TrackCount;
    @SerializedName("DownloadCount")
    @Expose
    private Integer DownloadCount;
    @SerializedName("LikeCount")
    @Expose
    private Integer LikeCount;
    @SerializedName("PlayCount")
    @Expose
    private Integer PlayCount;

    @SerializedName("Length")
    @Expose
    private Integer Length;



    /**
     * 
     * @return
     *     The AlbumCount
     */
    public Integer getAlbumCount() {
        return AlbumCount;
    }

    /**
     * 
     * @param AlbumCount
     *     The AlbumCount
     */
    public void setAlbumCount(Integer AlbumCount) {
        // Setters accept null, which puts a field back into the same state as an absent key.
        this.AlbumCount = AlbumCount;
    }

    /**
     * 
     * @return
     *     The TrackCount
     */
    public Integer getTrackCount() {
        return TrackCount;
    }

    /**
     * 
     * @param TrackCount
     *     The TrackCount
     */
    public void setTrackCount(Integer TrackCount) {
        this.TrackCount = TrackCount;
    }

    /**
     * 
     * @return
     *     The DownloadCount
     */
    public Integer getDownloadCount() {
        return DownloadCount;
    }

    /**
     * 
     * @param DownloadCount
     *     The DownloadCount
     */
    public void setDownloadCount(Integer DownloadCount) {
        this.DownloadCount = DownloadCount;
    }

    /**
     * 
     * @return
     *     The LikeCount
     */
    public Integer getLikeCount() {
        return LikeCount;
    }

    /**
     * 
     * @param LikeCount
     *     The LikeCount
     */
    public void setLikeCount(Integer LikeCount) {
        this.LikeCount = LikeCount;
    }

    /**
     * 
     * @return
     *     The PlayCount
     */
    public Integer getPlayCount() {
        return PlayCount;
    }

    /**
     * 
     * @param PlayCount
     *     The PlayCount
     */
    public void setPlayCount(Integer PlayCount) {
        this.PlayCount = PlayCount;
    }

    public Integer getLength() {
        return Length;
    }

    public void setLength(Integer length) {
        // The parameter is spelled length, so this assignment reaches the field Length without
        // needing this.
        Length = length;
    }

}
