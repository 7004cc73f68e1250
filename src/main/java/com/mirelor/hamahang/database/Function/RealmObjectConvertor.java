/*
 * Copies data field by field between the app's plain entity objects (User, OfflineTrack, Playlist,
 * Track) and the Realm table classes that store them. The class holds no state, so one instance
 * can be reused for any number of conversions. User conversion hands its track list to the two
 * list helpers, so the user and offline track mappings must change together. Each "from" method
 * builds or fills the Realm-side object and each "to" method builds a new plain object, and each
 * pair copies the same fields, so a round trip keeps them.
 */
package com.mirelor.hamahang.database.Function;

import com.mirelor.hamahang.database.Tables.DBOfflineTrack;
import com.mirelor.hamahang.database.Tables.DBUserModel;
import com.mirelor.hamahang.database.Tables.DBUserPlaylist;
import com.mirelor.hamahang.database.Tables.DBUserPlaylistTracks;
import com.mirelor.hamahang.entities.OfflineTrack;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.User;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class RealmObjectConvertor {
    public RealmObjectConvertor() {
    }

    /**
     * Fills the given dbObject in place rather than creating one, so the caller chooses the target
     * row object; neither argument may be null.
     */
    public void userToRealm(User object, DBUserModel dbObject){

        dbObject.setExpirationDate(object.getExpirationDate());
        dbObject.setBirthDate(object.getBirthDate());
        dbObject.setLoginToken(object.getLoginToken());
        dbObject.setCity(object.getCity());
        dbObject.setDeviceId(object.getDeviceId());
        dbObject.setDeviceModel(object.getDeviceModel());
        dbObject.setDeviceType(object.getDeviceType());
        // fromTrackList iterates its argument, so a User with a null track list makes this call
        // throw after the fields above are already written and before those below are.
        dbObject.setTrackList(fromTrackList(object.getTrackList()));
        dbObject.setEmail(object.getEmail());
        dbObject.setFemail(object.getIsFemail());
        dbObject.setPersianCreditDate(object.getPersianCreditDate());
        dbObject.setPersonalId(object.getPersonalId());
        dbObject.setPhoneNumber(object.getPhoneNumber());
        dbObject.setTotalPlay(object.getTotalPlayCount());
        dbObject.setTotalSync(object.getTotalSynchedTracksCount());
        dbObject.setUserName(object.getUserName());

    }

    /**
     * Returns a new User built from the stored row; toTrackList turns the track list into a plain
     * ArrayList, so the User holds no RealmList, and a null list on the row throws.
     */
    public User userFromRealm(DBUserModel object){
        User user = new User();
        user.setExpirationDate(object.getExpirationDate());
        user.setBirthDate(object.getBirthDate());
        user.setLoginToken(object.getLoginToken());
        user.setCity(object.getCity());
        user.setDeviceId(object.getDeviceId());
        user.setDeviceModel(object.getDeviceModel());
        user.setDeviceType(object.getDeviceType());
        user.setTrackList(toTrackList(object.getTrackList()));
        user.setEmail(object.getEmail());
        user.setIsFemail(object.getFemail());
        user.setPersianCreditDate(object.getPersianCreditDate());
        user.setPersonalId(object.getPersonalId());
        user.setPhoneNumber(object.getPhoneNumber());
        user.setTotalPlayCount(object.getTotalPlay());
        user.setTotalSynchedTracksCount(object.getTotalSync());
        user.setUserName(object.getUserName());
        return user;
    }


    /**
     * Throws on a null list; an empty list gives an empty RealmList. Each DBOfflineTrack is
     * created with new, so it stays unmanaged until the caller stores it, and it keeps the
     * track's id.
     */
    public RealmList<DBOfflineTrack> fromTrackList(List<OfflineTrack> list){
        RealmList<DBOfflineTrack> result = new RealmList<>();
        for (OfflineTrack item :
                list) {
            DBOfflineTrack offlineTrack = new DBOfflineTrack();
            // The id is copied unchanged and becomes the DBOfflineTrack primary key, so items that
            // are stored must have distinct ids.
            offlineTrack.setID(item.getId());
            offlineTrack.setTrackId(item.getTrackId());
            // Names do not line up: OfflineTrack's date goes to PlayDate and its StrPlayDateTimes
            // to StartDate, and toTrackList applies the reverse pairing, so both methods must be
            // edited together.
            offlineTrack.setPlayDate(item.getDate());
            offlineTrack.setStartDate(item.getStrPlayDateTimes());
            result.add(offlineTrack);
        }

        return  result;

    }

    /**
     * Mirror of fromTrackList: each stored row becomes a new OfflineTrack in list order; a null
     * list throws and an empty one gives an empty ArrayList.
     */
    public List<OfflineTrack> toTrackList(RealmList<DBOfflineTrack> list){
        List<OfflineTrack> result = new ArrayList<>();
        for (DBOfflineTrack item :
                list) {
            OfflineTrack offlineTrack = new OfflineTrack();
            offlineTrack.setId(item.getID());
            offlineTrack.setTrackId(item.getTrackId());
            offlineTrack.setDate(item.getPlayDate());
            offlineTrack.setStrPlayDateTimes(item.getStartDate());
            result.add(offlineTrack);
        }

        return  result;

    }

    /**
     * Builds a new Playlist for each row in the same order, copying only id, description, item
     * type, photo URL and title; null input throws and empty input gives an empty list.
     */
    public List<Playlist> toPlayList(List<DBUserPlaylist> list){
        List<Playlist> result = new ArrayList<>();
        for (DBUserPlaylist item :
                list) {
            Playlist playlist = new Playlist();
            playlist.setId(item.getId());
            playlist.setDescription(item.getDescription());
            playlist.setItemType(item.getItemType());
            playlist.setPhotoUrl(item.getPhotoUrl());
            playlist.setTitle(item.getTitle());
            result.add(playlist);
        }
        return result;
    }
    /**
     * Creates the row object with new, so it is unmanaged until stored; it copies the same five
     * fields that toPlayList reads back.
     */
    public DBUserPlaylist fromPlayList(Playlist item){
        DBUserPlaylist result = new DBUserPlaylist();
        result.setId(item.getId());
        result.setDescription(item.getDescription());
        result.setItemType(item.getItemType());
        result.setPhotoUrl(item.getPhotoUrl());
        result.setTitle(item.getTitle());
        return result;

    }
    /**
     * Copies each listed Track property, including DBid, playlist id and the download and playback
     * flags, into a new unmanaged DBUserPlaylistTracks; toPlayListTracks copies the same set back,
     * so a field added to one method must be added to the other to survive a round trip.
     */
    public DBUserPlaylistTracks fromPlayListTracks(Track item){
        DBUserPlaylistTracks result = new DBUserPlaylistTracks();
        result.setId(item.getId());
        result.setDBid(item.getDBid());
        result.setPlaylistId(item.getPlaylistId());
        result.setTitle(item.getTitle());
        result.setLength(item.getLength());
        result.setFileName(item.getFileName());
        result.setLikes(item.getLikes());
        result.setPlays(item.getPlays());
        result.setLyric(item.getLyric());
        result.setPhotoUrl(item.getPhotoUrl());
        result.setAlbumId(item.getAlbumId());
        result.setAlbumTitle(item.getAlbumTitle());
        result.setArtistName(item.getArtistName());
        result.setArtistId(item.getArtistId());
        result.setRadioTrack(item.isRadioTrack());
        result.setPlaylistTrack(item.isPlaylistTrack());
        result.setDownloaded(item.isDownloaded());
        result.setCurrentTrack(item.isCurrentTrack());
        result.setReleased(item.isReleased());
        result.setStartDate(item.getStartDate());
        result.setDownloading(item.isDownloading());
        result.setDownloadDate(item.getDownloadDate());
        result.setTrackOrder(item.getTrackOrder());
        result.setLiked(item.isLiked());
        result.setPrepare(item.isPrepare());
        result.setVersion(item.getVersion());
        result.setLocalImageSize(item.getLocalImageSize());
        result.setOnlineAddress(item.getOnlineAddress());
        result.setOnlineImageAddress(item.getOnlineImageAddress());
        result.setRendomorder(item.getRendomorder());
        return result;
    }
    /**
     * Reverse of fromPlayListTracks, returning a new Track built from the row; a null item throws.
     */
    public Track toPlayListTracks(DBUserPlaylistTracks item){
        Track result = new Track();
        result.setId(item.getId());
        result.setDBid(item.getDBid());
        result.setPlaylistId(item.getPlaylistId());
        result.setTitle(item.getTitle());
        result.setLength(item.getLength());
        result.setFileName(item.getFileName());
        result.setLikes(item.getLikes());
        result.setPlays(item.getPlays());
        result.setLyric(item.getLyric());
        result.setPhotoUrl(item.getPhotoUrl());
        result.setAlbumId(item.getAlbumId());
        result.setAlbumTitle(item.getAlbumTitle());
        result.setArtistName(item.getArtistName());
        result.setArtistId(item.getArtistId());
        result.setRadioTrack(item.isRadioTrack());
        result.setPlaylistTrack(item.isPlaylistTrack());
        result.setDownloaded(item.isDownloaded());
        result.setCurrentTrack(item.isCurrentTrack());
        result.setReleased(item.isReleased());
        result.setStartDate(item.getStartDate());
        result.setDownloading(item.isDownloading());
        result.setDownloadDate(item.getDownloadDate());
        result.setTrackOrder(item.getTrackOrder());
        result.setLiked(item.isLiked());
        result.setPrepare(item.isPrepare());
        result.setVersion(item.getVersion());
        result.setLocalImageSize(item.getLocalImageSize());
        result.setOnlineAddress(item.getOnlineAddress());
        result.setOnlineImageAddress(item.getOnlineImageAddress());
        result.setRendomorder(item.getRendomorder());
        return result;
    }
}
