/*
 * Records a play of a track, with a track id and two date strings. The accessor names differ from
 * the fields they reach: getStrPlayDateTimes reads StartDate and getDate reads PlayDate.
 */
package com.mirelor.hamahang.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflineTrack {
    /**
     * Public and without Expose, unlike the other fields, so a Gson instance filtering on Expose
     * skips it.
     */
    @SerializedName("id")
    public int id;
    @SerializedName("StartDate")
    @Expose
    private String StartDate;

    @SerializedName("TrackId")
    @Expose
    private long TrackId;

    @SerializedName("PlayDate")
    @Expose
    private String PlayDate;

    public String getStrPlayDateTimes() {
        return StartDate;
    }

    public void setStrPlayDateTimes(String strPlayDateTimes) {
        this.StartDate = strPlayDateTimes;
    }

    public long getTrackId() {
        return TrackId;
    }

    public void setTrackId(long trackId) {
        TrackId = trackId;
    }

    public String getDate() {
        return PlayDate;
    }

    public void setDate(String date) {
        this.PlayDate = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
