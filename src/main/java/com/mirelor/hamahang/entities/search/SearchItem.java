/*
 * Gson model of one search hit: a numeric id, title, subtitle and photo url strings, a Type
 * string, and two nested objects, Details with the counters and TrackDetails parsed as a full
 * Track. Each field is filled from the JSON key in its @SerializedName, and the accessors only
 * read or replace fields.
 */
package com.mirelor.hamahang.entities.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirelor.hamahang.entities.Track;

public class SearchItem {

    /**
     * A primitive long, so a missing Id key leaves 0, and an id of 0 cannot be told apart from no
     * id at all.
     */
    @SerializedName("Id")
    @Expose
    private long Id;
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
     * Kept as a raw string; no set of allowed values is checked here.
     */
    @SerializedName("Type")
    @Expose
    private String Type;
    @SerializedName("Details")
    @Expose
    private Details Details;
    /**
     * Parsed with Track's own field mappings, and null when the key is absent.
     */
    @SerializedName("TrackDetails")
    @Expose
    private Track TrackDetails;

    /**
     * 
     * @return
     *     The Id
     */
    public long getId() {
        return Id;
    }

    /**
     * 
     * @param Id
     *     The Id
     */
    public void setId(long Id) {
        this.Id = Id;
    }

    /**
     * 
     * @return
     *     The Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * 
     * @param Title
     *     The Title
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }

    /**
     * 
     * @return
     *     The SubTitle
     */
    public String getSubTitle() {
        return SubTitle;
    }

    /**
     * 
     * @param SubTitle
     *     The SubTitle
     */
    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    /**
     * 
     * @return
     *     The PhotoUrl
     */
    public String getPhotoUrl() {
        return PhotoUrl;
    }

    /**
     * 
     * @param PhotoUrl
     *     The PhotoUrl
     */
    public void setPhotoUrl(String PhotoUrl) {
        this.PhotoUrl = PhotoUrl;
    }

    /**
     * 
     * @return
     *     The Type
     */
    public String getType() {
        return Type;
    }

    /**
     * 
     * @param Type
     *     The Type
     */
    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * 
     * @return
     *     The TrackDetails
     */
    public Track getTrackDetails() {
        return TrackDetails;
    }

    public void setTrackDetails(Track track) {
        this.TrackDetails = track;
    }

    public Details getDetails() {
        return Details;
    }

    public void setDetails(Details details) {
        // The field has the same name as its type; in an expression the bare name Details means
        // the field, so this assigns the field.
        Details = details;
    }

}
