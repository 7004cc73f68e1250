/*
 * Realm row recording one offline track entry: its own id, the track id, and start and play dates
 * held as strings, with Gson names for JSON.
 */
package com.mirelor.hamahang.database.Tables;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBOfflineTrack extends RealmObject{
    @PrimaryKey
    @SerializedName("id")
    public int id;

    //-- parameters
    @SerializedName("TrackId")
    @Expose
    private long TrackId;
    /**
     * Filled by RealmObjectConvertor from OfflineTrack's StrPlayDateTimes.
     */
    @SerializedName("StartDate")
    @Expose
    private String StartDate;
    @SerializedName("PlayDate")
    @Expose
    private String PlayDate;

    public DBOfflineTrack() {
    }

    public int getID() {
        return id;
    }

    public void setID(int ID) {
        this.id = ID;
    }

    public long getTrackId() {
        return TrackId;
    }

    public void setTrackId(long trackId) {
        this.TrackId = trackId;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        this.StartDate = startDate;
    }

    public String getPlayDate() {
        return PlayDate;
    }

    public void setPlayDate(String playDate) {
        this.PlayDate = playDate;
    }
}
