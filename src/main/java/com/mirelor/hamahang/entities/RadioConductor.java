/*
 * Holds a conductor id, a span given as fromDate and toDate strings, a list of tracks, and a
 * position given both as positionIndex and positionTime, all through plain accessors.
 */
package com.mirelor.hamahang.entities;

import java.util.List;

public class RadioConductor {

    String fromDate;
    int conductorId;
    String toDate;
    /**
     * positionIndex and positionTime are independent ints; nothing here checks that the index
     * falls inside tracks or that the two values agree.
     */
    int positionIndex;
    int positionTime;
    /**
     * Null until setTracks runs; the getter returns the stored list itself.
     */
    List<Track> tracks;

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public int getConductorId() {
        return conductorId;
    }

    public void setConductorId(int conductorId) {
        this.conductorId = conductorId;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public int getPositionTime() {
        return positionTime;
    }

    public void setPositionTime(int positionTime) {
        this.positionTime = positionTime;
    }

}
