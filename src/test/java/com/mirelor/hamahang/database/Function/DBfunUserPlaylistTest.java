/*
 * Exercises DBfunUserPlaylist against Realm on a bare Application. Two playlists and their tracks
 * are saved through AddTracksToPlayList and AddPlayList, then trimmed with
 * DeleteTracksFromPlayList and DeletePlayList. Finally every playlist is wiped with
 * setUserPlaylist(null). Realm.init is run again before each round of checks, so each assertion
 * reads what the store kept and not what a single session returned. The playlist and track helpers
 * build bare entities with only an id and a title.
 */
package com.mirelor.hamahang.database.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.entities.Track;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user's playlists are kept on the device: saved, listed, deleted, and still there after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBfunUserPlaylistTest {

    @Test
    public void playlistsAreSavedListedDeletedAndOutliveARestart() {
        Context context = RuntimeEnvironment.getApplication();
        // Realm has to be initialised before the first DBfunUserPlaylist call touches it.
        Realm.init(context);
        DBfunUserPlaylist store = new DBfunUserPlaylist();
        // Track 11 is stored in both playlists: in Road together with track 12, and in Night on
        // its own.
        store.AddTracksToPlayList(playlist(7, "Road"), Arrays.asList(track(11, "One"), track(12, "Two")));
        store.AddPlayList(playlist(8, "Night"), track(11, "One"));

        Realm.init(context); // a restart: the store is read back from its files
        // The playlists come back in the order they were saved.
        assertEquals(Arrays.asList("Road", "Night"), titles(store.getUserPlaylist()));
        List<Track> road = store.getUserPlaylistTracksById(7);
        assertEquals(Arrays.asList("One", "Two"), trackTitles(road));
        assertEquals(711L, road.get(0).getDBid());
        assertEquals(1, store.getUserPlaylistTracksById(8).size());

        // The track row is removed only from playlist 7; playlist 8 still lists "One" later, so
        // each playlist keeps its own row for the same track.
        store.DeleteTracksFromPlayList(Collections.singletonList(road.get(0)));
        assertEquals(Collections.singletonList("Two"), trackTitles(store.getUserPlaylistTracksById(7)));
        // A fresh Playlist with id 7 is passed here, not the object read back from the store.
        store.DeletePlayList(playlist(7, "Road"));

        Realm.init(context);
        assertEquals(Collections.singletonList("Night"), titles(store.getUserPlaylist()));
        assertTrue(store.getUserPlaylistTracksById(7).isEmpty());
        assertEquals(Collections.singletonList("One"), trackTitles(store.getUserPlaylistTracksById(8)));

        store.setUserPlaylist(null); // signed out: every playlist goes
        Realm.init(context);
        assertTrue(store.getUserPlaylist().isEmpty());
        assertTrue(store.getUserPlaylistTracksById(8).isEmpty());
    }

    private static Playlist playlist(long id, String title) {
        Playlist p = new Playlist();
        p.setId(id);
        p.setTitle(title);
        return p;
    }

    private static Track track(long id, String title) {
        Track t = new Track();
        t.setId(id);
        t.setTitle(title);
        return t;
    }

    private static List<String> titles(List<Playlist> playlists) {
        List<String> titles = new ArrayList<>();
        for (Playlist p : playlists) titles.add(p.getTitle());
        return titles;
    }

    private static List<String> trackTitles(List<Track> tracks) {
        List<String> titles = new ArrayList<>();
        for (Track t : tracks) titles.add(t.getTitle());
        return titles;
    }
}
