/*
 * Plain data holder for one karaoke recording: the karaoke id, the recording's size, length and
 * date, the lyrics both as raw text and as LyricLine entries, the photo and artist, and the
 * backing track's url, title and length. The accessors do no conversion or checks, so every
 * reference field starts null and both longs start at 0.
 */
package com.mirelor.hamahang.entities.singing;

import java.util.List;

public class SingingEntity {

    long karaokeId;
    /**
     * Size, length and date are kept as strings, so no parsing, format or unit is applied here.
     */
    String recordSize;
    String recordLength;
    String recordDate;
    /**
     * Despite its name this holds a List of LyricLine directly, not a LyricObject wrapper.
     */
    List<LyricLine> lyricObject;
    String photoUrl;
    String lyricText;
    String singleTrackUrl;
    String artistName;
    /**
     * A long, unlike the string recordLength; the two are never converted into each other here.
     */
    long backTrackLength;
    String backTrackUrl;
    String backTrackTitle;

    public long getKaraokeId() {
        return karaokeId;
    }

    public void setKaraokeId(long karaokeId) {
        this.karaokeId = karaokeId;
    }

    public String getRecordSize() {
        return recordSize;
    }

    public void setRecordSize(String recordSize) {
        this.recordSize = recordSize;
    }

    public String getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(String recordLength) {
        this.recordLength = recordLength;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public List<LyricLine> getLyricObject() {
        return lyricObject;
    }

    public void setLyricObject(List<LyricLine> lyricObject) {
        this.lyricObject = lyricObject;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getLyricText() {
        return lyricText;
    }

    public void setLyricText(String lyricText) {
        this.lyricText = lyricText;
    }

    public String getSingleTrackUrl() {
        return singleTrackUrl;
    }

    public void setSingleTrackUrl(String singleTrackUrl) {
        this.singleTrackUrl = singleTrackUrl;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public long getBackTrackLength() {
        return backTrackLength;
    }

    public void setBackTrackLength(long backTrackLength) {
        this.backTrackLength = backTrackLength;
    }

    public String getBackTrackUrl() {
        return backTrackUrl;
    }

    public void setBackTrackUrl(String backTrackUrl) {
        this.backTrackUrl = backTrackUrl;
    }

    public String getBackTrackTitle() {
        return backTrackTitle;
    }

    public void setBackTrackTitle(String backTrackTitle) {
        this.backTrackTitle = backTrackTitle;
    }
}
