/*
 * Holds six int values for a search result: track, album, download, like and play counts plus a
 * Length. Each defaults to 0 and is read and written through plain accessors.
 */
package com.mirelor.hamahang.entities;

public class SearchDetail {

    int TrackCount;
    int AlbumCount;
    int DownloadCount;
    int LikeCount;
    int PlayCount;
    /**
     * No unit is given for Length here; it is stored and returned unchanged.
     */
    int Length;

    public int getTrackCount() {
        return TrackCount;
    }

    public void setTrackCount(int trackCount) {
        TrackCount = trackCount;
    }

    public int getAlbumCount() {
        return AlbumCount;
    }

    public void setAlbumCount(int albumCount) {
        AlbumCount = albumCount;
    }

    public int getDownloadCount() {
        return DownloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        DownloadCount = downloadCount;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public int getPlayCount() {
        return PlayCount;
    }

    public void setPlayCount(int playCount) {
        PlayCount = playCount;
    }

    public int getLength() {
        return Length;
    }

    public void setLength(int length) {
        Length = length;
    }

}
