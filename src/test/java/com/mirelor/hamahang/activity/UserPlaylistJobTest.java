/*
 * Drives a user playlist's page end to end under Robolectric. A playlist is made on the server
 * first, with SyncHost.call turning each callback-style Server request into a returned
 * OperationResult, and the page is then opened with the playlist id, title and type "9" as extras.
 * The first test plays a row, shuffles, and removes the track that is not playing in edit mode,
 * then checks the server and the DBfunUserPlaylist store. The second removes the row it shows and
 * expects the page to finish and the playlist to be gone everywhere. The helpers shows, row and
 * tracks wait for or lay out rows before reading them, because rows exist only after a frame.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.SyncHost;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.database.Function.DBfunUserPlaylist;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.entities.PlaylistDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A user playlist's page (type 9) lists its tracks, plays them, and in edit mode removes them. */
@RunWith(RobolectricTestRunner.class)
public class UserPlaylistJobTest {

    @Test
    public void playlistPagePlaysAndEdits() throws Exception {
        Host.login();
        Host.services();
        Server server = Server.getInstance(RuntimeEnvironment.getApplication());
        // The returned playlist's id drives every later step: the AddToPlaylist call, the intent
        // extras and every store and server check.
        Playlist mix = SyncHost.<OperationResult<Playlist>>call(cb -> server.NewPlayList("Mix", "", "100", cb)).getResult();
        // Track 101 is added to the new playlist; the result of this call is not checked.
        SyncHost.<OperationResult<Boolean>>call(cb -> server.AddToPlaylist(101, mix.getId(), cb));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDownloadUserActivity.class)
                .putExtra("com.mirelor.playlistid", mix.getId()).putExtra("title", "Mix").putExtra("com.mirelor.type", "9");
        AlbumDownloadUserActivity page = (AlbumDownloadUserActivity) Host.open(intent);
        RecyclerView list = page.findViewById(R.id.player_recycler);
        // The wait through shows must come first, since Host.texts only sees rows the adapter has
        // already bound.
        assertTrue(shows(page, list, "Road"));
        assertTrue(Host.texts(list).contains("Morning"));
        // The local store is expected to hold both tracks as well, so the two counts on screen and
        // on the device agree.
        assertEquals(2, new DBfunUserPlaylist().getUserPlaylistTracksById(mix.getId()).size());
        assertEquals("Mix", new DBfunUserPlaylist().getUserPlaylist().get(0).getTitle());

        SyncHost.pay(page);
        // As the removal at the end assumes, adapter position 3 holds Road and position 2 holds
        // the other track, so this click should start track 101.
        row(list, 3).findViewById(R.id.play_track_item).performClick();
        AudioPlayerService player = page.getAudioPlayerService();
        // Waits up to 10 s for track 101 to play; the queue then holds both of the playlist's
        // tracks.
        assertTrue(Host.idleUntil(() -> PlayQueueJobTest.playing(player, 101), 10000));
        assertEquals(2, player.trackList.size());
        // The current data source is kept so that the shuffle can later be seen as a change of
        // medium.
        Object medium = shadowOf(PlayQueueJobTest.player(player)).getDataSource();
        page.findViewById(R.id.shuffle_player_btn).performClick();
        // the shuffle plays on the screen's worker thread: its pick is made once the player is handed a new medium
        assertTrue(Host.idleUntil(() -> player.settings.isShuffle() && shadowOf(PlayQueueJobTest.player(player)).getDataSource() != medium, 10000));
        // The title is read only after the shuffle, because the random pick decides which track
        // stays.
        String playing = player.getTrack().getTitle();

        // the track that is playing stays: the other one is removed, whichever the shuffle picked
        page.findViewById(R.id.edit_player_btn).performClick();
        // If Road is playing, the other track at position 2 is removed; otherwise Road at position
        // 3 is removed.
        row(list, playing.equals("Road") ? 2 : 3).findViewById(R.id.removeFromPlayListIV).performClick();
        // A frame is run so the removal is laid out before the second edit click; the server is
        // checked only after edit mode is turned off.
        SyncHost.frame(page);
        page.findViewById(R.id.edit_player_btn).performClick();
        // Polls the server's copy until one track is left.
        assertTrue(Host.idleUntil(() -> tracks(server, mix).size() == 1, 10000));
        assertEquals(playing, tracks(server, mix).get(0).getTitle());
        assertEquals(1, new DBfunUserPlaylist().getUserPlaylistTracksById(mix.getId()).size());
    }

    @Test
    public void removingEveryTrackDeletesThePlaylist() throws Exception {
        Host.login();
        Host.services();
        Server server = Server.getInstance(RuntimeEnvironment.getApplication());
        Playlist mix = SyncHost.<OperationResult<Playlist>>call(cb -> server.NewPlayList("Mix", "", "100", cb)).getResult();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDownloadUserActivity.class)
                .putExtra("com.mirelor.playlistid", mix.getId()).putExtra("title", "Mix").putExtra("com.mirelor.type", "9");
        AlbumDownloadUserActivity page = (AlbumDownloadUserActivity) Host.open(intent);
        RecyclerView list = page.findViewById(R.id.player_recycler);
        // Rows are read only once "Morning" is on screen.
        assertTrue(shows(page, list, "Morning"));

        page.findViewById(R.id.edit_player_btn).performClick();
        // Position 2 holds Morning, as in the first test.
        row(list, 2).findViewById(R.id.removeFromPlayListIV).performClick();
        page.findViewById(R.id.edit_player_btn).performClick();
        // Once nothing is left in the playlist, the page is expected to finish within 10 s.
        assertTrue(Host.idleUntil(page::isFinishing, 10000));
        // The server is called directly here, not through tracks(), because the deleted playlist's
        // result is null and tracks() would throw on it.
        assertNull(SyncHost.<OperationResult<PlaylistDetails>>call(cb -> server.GetPlayListTracks(mix.getId(), cb)).getResult());
        assertTrue(new DBfunUserPlaylist().getUserPlaylist().isEmpty());
    }

    /**
     * Polls for up to 10 s and runs a frame on each round so new rows get bound before their text
     * is searched.
     */
    private static boolean shows(AlbumDownloadUserActivity page, RecyclerView list, String text) throws Exception {
        return Host.idleUntil(() -> {
            SyncHost.frame(page);
            return Host.texts(list).contains(text);
        }, 10000);
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // Scrolling and then running a frame makes the row's view holder exist; without them
        // findViewHolderForAdapterPosition can return null, and reading itemView would throw.
        list.scrollToPosition(position);
        SyncHost.frame((android.app.Activity) list.getContext());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<com.mirelor.hamahang.entities.Track> tracks(Server server, Playlist playlist) throws Exception {
        // Reads the server's copy of the playlist and assumes a non-null result, so it only suits
        // playlists that still exist.
        return SyncHost.<OperationResult<PlaylistDetails>>call(cb -> server.GetPlayListTracks(playlist.getId(), cb)).getResult().getTracks();
    }
}
