/*
 * Holds one track's catalogue data (ids, titles, artist and album, counts, file and image names)
 * together with the playback, download and playlist flags the app sets on it. Natural ordering
 * uses trackOrder alone, so sorting a list of Tracks puts them in ascending trackOrder. Java
 * serialization stores every non-transient field. The two online addresses and rendomorder are
 * transient and come back empty after a round trip. getVersion treats a stored 0 as 1 and writes
 * that 1 back into the field.
 */
package com.mirelor.hamahang.entities;

import java.io.Serializable;

/**
 * The class does not override equals or hashCode, so identity is object identity. A TreeSet or
 * TreeMap built on compareTo still keeps only one of two tracks that share the same trackOrder,
 * because those compare as 0.
 */
public class Track implements Serializable, Comparable<Track> {
    private long id;
    private String title;

    private int trackOrder;
    /**
     * Kept separate from id and set by its own accessors. Neither field is derived from the other
     * here.
     */
    private long DBid;

    /**
     * Boxed Integers start as null, not 0. Unboxing length, likes or plays into an int before they
     * are set throws a NullPointerException.
     */
    private Integer length;
    private Integer likes;
    private Integer plays;
    private String fileName;
    private String lyric;
    private String photoUrl;
    private long albumId;
    private String albumTitle;
    private String artistName;
    private long artistId;
    private String downloadDate;
    private String startDate;
    /**
     * A value of 0 means no version was set; getVersion reports it as 1.
     */
    private int version;
    private long localImageSize;
    private boolean isCurrentTrack;
    private boolean isPlaying;
    private boolean isRadioTrack;
    private boolean isPlaylistTrack;
    private boolean isUserPlaylistTrack;
    /**
     * The only flag with a true default. A track built without calling a released setter counts as
     * released, while every other boolean flag starts false.
     */
    private boolean isReleased = true;
    private long playlistId;
    private boolean isLiked;
    private boolean isDownloaded;
    private boolean isPrepare;


    /**
     * Because these fields are transient, a Track read back from a serialized stream has null
     * online addresses and rendomorder 0. They must be filled again before use.
     */
    private transient String onlineAddress;
    private transient String onlineImageAddress;

    private transient int rendomorder;

    public String getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    /**
     * Each boolean flag has two setters, such as setRadioTrack and setIsRadioTrack, and both write
     * the same field. Either form works for callers or for reflection-based tools that look for
     * one name or the other.
     */
    public void setRadioTrack(boolean radioTrack) {
        isRadioTrack = radioTrack;
    }

    public void setPlaylistTrack(boolean playlistTrack) {
        isPlaylistTrack = playlistTrack;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setCurrentTrack(boolean currentTrack) {
        isCurrentTrack = currentTrack;
    }

    public void setReleased(boolean released) {
        isReleased = released;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setPrepare(boolean prepare) {
        isPrepare = prepare;
    }

    public void setUserPlaylistTrack(boolean userPlaylistTrack) {
        isUserPlaylistTrack = userPlaylistTrack;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public long getDBid() {
        return DBid;
    }

    public void setDBid(long DBid) {
        this.DBid = DBid;
    }

    public int getRendomorder() {
        return rendomorder;
    }

    public void setRendomorder(int rendomorder) {
        this.rendomorder = rendomorder;
    }

    public boolean isUserPlaylistTrack() {
        return isUserPlaylistTrack;
    }

    public void setIsUserPlaylistTrack(boolean userPlaylistTrack) {
        isUserPlaylistTrack = userPlaylistTrack;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isCurrentTrack() {
        return isCurrentTrack;
    }

    public boolean isReleased() {
        return isReleased;
    }

    public void setIsReleased(boolean released) {
        isReleased = released;
    }

    public void setIsCurrentTrack(boolean currentTrack) {
        isCurrentTrack = currentTrack;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPrepare() {
        return isPrepare;
    }

    public void setIsPrepare(boolean prepare) {
        isPrepare = prepare;
    }

    public int getTrackOrder() {
        return trackOrder;
    }

    public void setTrackOrder(int trackOrder) {
        this.trackOrder = trackOrder;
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

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getPlays() {
        return plays;
    }

    public void setPlays(Integer plays) {
        this.plays = plays;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public int getVersion() {
        // The field is set the first time 0 is seen, so this getter has a side effect. For
        // example, a new Track returns 1 and then stays at 1. A later setVersion(0) is again
        // reported as 1 on the next read.
        if (version == 0) version = 1;
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    @Override
    public int compareTo(Track o) {
        // The result is the plain difference of the two orders. Comparing trackOrder 3 with
        // trackOrder 5 gives -2, so the first track sorts before the second. Equal orders give 0
        // and leave the relative position to the sort's stability.
        return getTrackOrder() - o.getTrackOrder();
    }

    public boolean isRadioTrack() {
        return isRadioTrack;
    }

    public void setIsRadioTrack(boolean radioTrack) {
        isRadioTrack = radioTrack;
    }

    public boolean isPlaylistTrack() {
        return isPlaylistTrack;
    }

    public void setIsPlaylistTrack(boolean playlistTrack) {
        isPlaylistTrack = playlistTrack;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Unlike the online addresses, downloading is not transient. It is written out with the rest
     * of the serialized state.
     */
    private boolean downloading;

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return downloading;
    }


    public void setOnlineAddress(String onlineAddress) {
        this.onlineAddress = onlineAddress;
    }

    public String getOnlineAddress() {
        return onlineAddress;
    }

    public String getOnlineImageAddress() {
        return onlineImageAddress;
    }

    public void setOnlineImageAddress(String onlineImageAddress) {
        this.onlineImageAddress = onlineImageAddress;
    }

    public long getLocalImageSize() {
        return localImageSize;
    }

    public void setLocalImageSize(long localImageSize) {
        this.localImageSize = localImageSize;
    }
}
