/*
 * A track stored in Realm as it sits in one user playlist: the track's own fields plus playlistId,
 * under a key of their own. The same track therefore gets one row per playlist that holds it.
 * Flags such as downloaded, current and liked are stored, so they survive restarts. The transient
 * values do not, and after a reload they are null or 0.
 */
package com.mirelor.hamahang.database.Tables;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBUserPlaylistTracks extends RealmObject {
    /**
     * The playlist id followed by the track id, so one track can sit in several playlists.
     */
    @PrimaryKey
    private long DBid;
    /**
     * The track's own id, which repeats across rows for different playlists, so it is not unique
     * here.
     */
    private long id;
    /**
     * Matches the id of a DBUserPlaylist.
     */
    private long playlistId;
    private String title;
    /**
     * Length, likes and plays are boxed Integers and can be null, unlike the int fields, which
     * default to 0.
     */
    private Integer length;
    private String fileName;
    private Integer likes;
    private Integer plays;
    private String lyric;
    private String photoUrl;
    private long albumId;
    private String albumTitle;
    private String artistName;
    private long artistId;
    /**
     * Realm names its columns after these fields, such as isRadioTrack, not after the accessor
     * names.
     */
    private boolean isRadioTrack;
    private boolean isPlaylistTrack;
    private boolean isDownloaded;
    /**
     * Stored like the other flags, so a row keeps this value across restarts until it is cleared.
     */
    private boolean isCurrentTrack;
    private boolean isReleased;
    private String startDate;
    /**
     * Unlike the neighbouring flags, this field has no "is" prefix in its name.
     */
    private boolean downloading;
    private String downloadDate;
    /**
     * Realm results have no guaranteed order unless sorted, so an ordering of the playlist has to
     * rely on this value.
     */
    private int trackOrder;
    private boolean isLiked;
    private boolean isPrepare;
    private int version;
    private long localImageSize;
    // not stored, as in Track
    private transient String onlineAddress;
    private transient String onlineImageAddress;
    private transient int rendomorder;

    public DBUserPlaylistTracks() {
    }

    public long getDBid() {
        return DBid;
    }

    /**
     * Set the key before the object is first stored; Realm rejects changing the primary key of an
     * object it already manages.
     */
    public void setDBid(long DBid) {
        this.DBid = DBid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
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

    public boolean isRadioTrack() {
        return isRadioTrack;
    }

    public void setRadioTrack(boolean isRadioTrack) {
        this.isRadioTrack = isRadioTrack;
    }

    public boolean isPlaylistTrack() {
        return isPlaylistTrack;
    }

    public void setPlaylistTrack(boolean isPlaylistTrack) {
        this.isPlaylistTrack = isPlaylistTrack;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public boolean isCurrentTrack() {
        return isCurrentTrack;
    }

    public void setCurrentTrack(boolean isCurrentTrack) {
        this.isCurrentTrack = isCurrentTrack;
    }

    public boolean isReleased() {
        return isReleased;
    }

    public void setReleased(boolean isReleased) {
        this.isReleased = isReleased;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    public int getTrackOrder() {
        return trackOrder;
    }

    public void setTrackOrder(int trackOrder) {
        this.trackOrder = trackOrder;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isPrepare() {
        return isPrepare;
    }

    public void setPrepare(boolean isPrepare) {
        this.isPrepare = isPrepare;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getLocalImageSize() {
        return localImageSize;
    }

    public void setLocalImageSize(long localImageSize) {
        this.localImageSize = localImageSize;
    }

    public String getOnlineAddress() {
        return onlineAddress;
    }

    public void setOnlineAddress(String onlineAddress) {
        this.onlineAddress = onlineAddress;
    }

    public String getOnlineImageAddress() {
        return onlineImageAddress;
    }

    public void setOnlineImageAddress(String onlineImageAddress) {
        this.onlineImageAddress = onlineImageAddress;
    }

    public int getRendomorder() {
        return rendomorder;
    }

    public void setRendomorder(int rendomorder) {
        this.rendomorder = rendomorder;
    }
}
