/*
 * Persists the user's playlists and their tracks in the default Realm, with one DBUserPlaylist row
 * per playlist and one DBUserPlaylistTracks row per playlist-track pair. Track rows are keyed by a
 * DBid made by joining the playlist id and the track id as decimal text. Each track row also
 * carries the playlistId used to list or delete a playlist's tracks. setUserPlaylist hands its
 * writes to asynchronous transactions, while the other methods work synchronously.
 */
package com.mirelor.hamahang.database.Function;

import android.util.Log;

import com.google.gson.Gson;
import com.mirelor.hamahang.database.Tables.DBUserPlaylist;
import com.mirelor.hamahang.database.Tables.DBUserPlaylistTracks;
import com.mirelor.hamahang.entities.ActionResult;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.entities.Track;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class DBfunUserPlaylist {

    /**
     * Returns null rather than an empty list when no playlists are stored; getUserPlaylist returns
     * an empty list in that case.
     */
    public List<Playlist> GetPlayLists() {
        Realm realm = Realm.getDefaultInstance();
        try {
        List<DBUserPlaylist> result = realm.where(DBUserPlaylist.class).findAll();
        if (result.size() > 0) {
            RealmObjectConvertor realmObjectConvertor = new RealmObjectConvertor();
            return realmObjectConvertor.toPlayList(result);
        } else {
            return null;
        }
        } finally {
            realm.close();
        }
    }

    /**
     * Inside one transaction, creates the playlist row if its id is absent, then adds the track
     * row unless one with the same DBid exists. Success is set only when a new track row is
     * written, so re-adding a track returns an unsuccessful result. The passed Track is changed in
     * place and receives its DBid and playlistId.
     */
    public ActionResult AddPlayList(Playlist playlist, Track track) {
        ActionResult result = new ActionResult();
        Realm realm = Realm.getDefaultInstance();
        try {
        realm.beginTransaction();

        DBUserPlaylist isTrue = realm.where(DBUserPlaylist.class).equalTo("id", Long.valueOf(playlist.getId())).findFirst();
        if (isTrue == null) {
            DBUserPlaylist dbUserPlaylist = new RealmObjectConvertor().fromPlayList(playlist);
            realm.createObjectFromJson(DBUserPlaylist.class, new Gson().toJson(dbUserPlaylist));
        }

        // Example: playlist 12 and track 345 give the text 12345 and so DBid 12345.
        DBUserPlaylistTracks exist = realm.where(DBUserPlaylistTracks.class).equalTo("DBid", Long.valueOf(String.valueOf(playlist.getId()) + String.valueOf(track.getId()))).findFirst();
        if (exist == null) {
            // DB id is the playlist id followed by the track id
            track.setDBid(Long.valueOf(String.valueOf(playlist.getId()) + String.valueOf(track.getId())));
            track.setPlaylistId(playlist.getId());
            DBUserPlaylistTracks dbUserPlaylistTracks = new RealmObjectConvertor().fromPlayListTracks(track);
            realm.createOrUpdateObjectFromJson(DBUserPlaylistTracks.class, new Gson().toJson(dbUserPlaylistTracks));
            result.setSuccess(true);
        }
        realm.commitTransaction();
        } catch (RuntimeException e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            throw e;
        } finally {
            realm.close();
        }
        return result;
    }

    public void EditPlayList(Playlist playlist, List<Track> tracks) {

    }

    public void SyncPlayList(List<Playlist> playlists) {

    }

    /**
     * Removes the playlist row and all track rows carrying its id in one transaction.
     */
    public void DeletePlayList(Playlist playlist) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(DBUserPlaylist.class).equalTo("id", Long.valueOf(playlist.getId())).findAll().deleteAllFromRealm();
       realm.where(DBUserPlaylistTracks.class).equalTo("playlistId",Long.valueOf(playlist.getId())).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Matches rows by each track's DBid, so the tracks must carry the DBid assigned when they were
     * added; an empty list commits an empty transaction.
     */
    public void DeleteTracksFromPlayList(List<Track> tracks) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Track item : tracks) {
            realm.where(DBUserPlaylistTracks.class).equalTo("DBid", Long.valueOf(item.getDBid())).findAll().deleteAllFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }
    /**
     * A non-empty list is upserted as Playlist JSON, a null list wipes both playlist tables, and
     * an empty list changes nothing. The writes happen asynchronously, after this method returns.
     */
    public void setUserPlaylist(final List<Playlist> userPlaylist){
        Realm realm = Realm.getDefaultInstance();
        if (userPlaylist !=null && userPlaylist.size() > 0){
            realm.executeTransactionAsync(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    Gson gson = new Gson();
                    for (Playlist p : userPlaylist) {
                        realm.createOrUpdateObjectFromJson(DBUserPlaylist.class,gson.toJson(p));
                    }
                }
            });

        }else if (userPlaylist == null){
            realm.executeTransactionAsync(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                   realm.delete(DBUserPlaylist.class);
                    realm.delete(DBUserPlaylistTracks.class);
                }
            });
        }

    }
    /**
     * Copies each row's fields into new Playlist objects before the Realm is closed, so the
     * returned objects do not depend on the open Realm; each title is also logged.
     */
    public  List<Playlist> getUserPlaylist(){
        Realm realm = Realm.getDefaultInstance();
        List<Playlist> playlists = new ArrayList<>();
        List<DBUserPlaylist> PlayLists = realm.where(DBUserPlaylist.class).findAll();
        for (DBUserPlaylist p:PlayLists) {
            Playlist newplaylist = new Playlist();
            newplaylist.setTitle(p.getTitle());
            newplaylist.setDescription(p.getDescription());
            newplaylist.setId(p.getId());
            newplaylist.setItemType(p.getItemType());
            newplaylist.setPhotoUrl(p.getPhotoUrl());
            playlists.add(newplaylist);
            Log.e("playlist",p.getTitle());
        }
        realm.close();
        return playlists;
    }
    /**
     * Converts every track row whose playlistId equals id; an unknown id gives an empty list.
     */
    public List<Track> getUserPlaylistTracksById(long id){
        Realm realm = Realm.getDefaultInstance();
        List<Track> tracks = new ArrayList<Track>();
        List<DBUserPlaylistTracks> DBtracks = realm.where(DBUserPlaylistTracks.class).equalTo("playlistId", Long.valueOf(id)).findAll();
        for (DBUserPlaylistTracks dt:DBtracks) {
            Track t = new Track();
            RealmObjectConvertor realmObjectConvertor = new RealmObjectConvertor();
            t = realmObjectConvertor.toPlayListTracks(dt);
            tracks.add(t);
        }
        realm.close();
        return  tracks;
    }
    /**
     * Bulk form of AddPlayList under a single transaction, used by the file migration. Tracks
     * already in the playlist are skipped, and success is true if at least one new row was
     * written. An empty list can still create the playlist row but never sets success.
     */
    public ActionResult AddTracksToPlayList(Playlist playlist, List<Track> tracks) {
        ActionResult result = new ActionResult();
        Realm realm = Realm.getDefaultInstance();
        try {
        realm.beginTransaction();

        DBUserPlaylist isTrue = realm.where(DBUserPlaylist.class).equalTo("id", Long.valueOf(playlist.getId())).findFirst();
        if (isTrue == null) {
            DBUserPlaylist dbUserPlaylist = new RealmObjectConvertor().fromPlayList(playlist);
            realm.createObjectFromJson(DBUserPlaylist.class, new Gson().toJson(dbUserPlaylist));
        }
        for(Track track :tracks) {
            DBUserPlaylistTracks exist = realm.where(DBUserPlaylistTracks.class).equalTo("DBid", Long.valueOf(String.valueOf(playlist.getId()) + String.valueOf(track.getId()))).findFirst();
            if (exist == null) {
                track.setDBid(Long.valueOf(String.valueOf(playlist.getId()) + String.valueOf(track.getId())));
                track.setPlaylistId(playlist.getId());
                DBUserPlaylistTracks dbUserPlaylistTracks = new RealmObjectConvertor().fromPlayListTracks(track);
                realm.createOrUpdateObjectFromJson(DBUserPlaylistTracks.class, new Gson().toJson(dbUserPlaylistTracks));
                result.setSuccess(true);
            }
        }
        realm.commitTransaction();
        } catch (RuntimeException e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            throw e;
        } finally {
            realm.close();
        }
        return result;
    }
}
