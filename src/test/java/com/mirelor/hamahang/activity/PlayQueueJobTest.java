/*
 * Drives AudioPlayerService through AlbumTrackActivity for album 10, whose tracks include 100 and
 * 101. The helpers read private fields by reflection through field(...) and compare the service
 * with the server's play counts. Each test needs login, services and a loaded album before it
 * clicks anything, and every test except the first calls pay(a) before playback. The tests cover:
 * the no-credit gate, counting plays and moving to the next track, stopping after the last track,
 * a file that cannot be opened, storing a start locally when the server fails, and playing an
 * RC4-encrypted download from a decrypted cache file.
 */
package com.mirelor.hamahang.activity;

import static com.mirelor.hamahang.PlayHost.*;
import static com.mirelor.hamahang.SyncHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.Network.Download.RC4;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.OfflineTrack;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.fragments.DialogFirstPlayFragment;
import com.mirelor.hamahang.fragments.DialogFragmentWindow;
import com.mirelor.hamahang.utils.SharedPreference;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/** A queue plays through AudioPlayerService, its checks in order; plays are counted; a downloaded track is decrypted. */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueJobTest {

    /**
     * A non-null albumDetails field means the album has loaded, so its track rows can be clicked.
     */
    static AlbumTrackActivity albumScreen() throws Exception {
        Host.login();
        Host.services();
        AlbumTrackActivity a = (AlbumTrackActivity) Host.open(album(10));
        assertTrue(Host.idleUntil(() -> field(a, "albumDetails") != null, 5000));
        return a;
    }

    static MediaPlayer player(AudioPlayerService s) throws Exception {
        return (MediaPlayer) field(s, "mediaPlayer");
    }

    /**
     * Status, current track id and the MediaPlayer must all agree; a PLAYING status without a
     * running player does not count.
     */
    static boolean playing(AudioPlayerService s, long trackId) throws Exception {
        return s.status == AudioPlayerService.AudioStatus.PLAYING && s.track != null && s.track.getId() == trackId && player(s).isPlaying();
    }

    /**
     * Reads the server's current play count for a track of album 10, freshly on every call.
     */
    static int plays(long trackId) throws Exception {
        return track(10, trackId).getPlays();
    }

    @Test
    public void unpaidUserGetsTheNoCreditDialogAndNothingPlays() throws Exception {
        AlbumTrackActivity a = albumScreen();
        AudioPlayerService s = a.getAudioPlayerService();
        inList(a, R.id.player_recycler, R.id.bigPlaybtn, 0).performClick();
        // first play after the start: the server's credibility answer stops it and tells why
        assertTrue(Host.idleUntil(() -> shown(a, DialogFirstPlayFragment.class) != null, 5000));
        assertEquals("Your subscription has ended", ((TextView) shown(a, DialogFirstPlayFragment.class).getView().findViewById(R.id.messageTV)).getText().toString());
        assertEquals(AudioPlayerService.AudioStatus.STOPPED, s.status);
        assertFalse(player(s).isPlaying());

        inList(a, R.id.player_recycler, R.id.play_track_item, 1).performClick();   // the second track
        // Waits at most 500 × 10 ms = 5 s for the track to clear and does not fail if it never
        // does; the later assertNull catches that.
        for (int i = 0; i < 500 && s.track != null; i++) Thread.sleep(10);   // the screen's worker passes the gate first
        assertTrue(Host.idleUntil(() -> shown(a, DialogFragmentWindow.class) != null, 5000));
        assertNull(s.track);
        assertFalse(player(s).isPlaying());
        // The no-credit path also stores a flag that hides the mini player.
        assertTrue(new SharedPreference().getNoMiniplayer(a));
    }

    @Test
    public void paidUserPlaysTheQueueAndItsPlaysAreCounted() throws Exception {
        AlbumTrackActivity a = albumScreen();
        pay(a);
        AudioPlayerService s = a.getAudioPlayerService();
        // The count is taken before playback, so the check afterwards measures exactly one
        // increment.
        int before = plays(100);
        inList(a, R.id.player_recycler, R.id.bigPlaybtn, 0).performClick();
        assertTrue(Host.idleUntil(() -> playing(s, 100), 5000));   // /track/startplay: a start, no play
        advanceClock(2100);                            // more than half of the 3 s heard: /track/playedtracks
        advanceClock(1000);                            // the track ends: the next one plays
        assertTrue(Host.idleUntil(() -> playing(s, 101), 5000));
        assertTrue(Host.idleUntil(() -> plays(100) == before + 1, 5000));   // one listen, one play
        // With the server reachable, no start is left pending in the local profile, in contrast
        // with the failure test.
        assertTrue(new DBFunUserProfile().getUserData().getTrackList().isEmpty());
    }

    @Test
    public void theQueueStopsAfterItsLastTrackWithRepeatOff() throws Exception {
        AlbumTrackActivity a = albumScreen();
        pay(a);
        AudioPlayerService s = a.getAudioPlayerService();
        inList(a, R.id.player_recycler, R.id.bigPlaybtn, 0).performClick();
        assertTrue(Host.idleUntil(() -> playing(s, 100), 5000));
        s.nextTrack();
        assertTrue(Host.idleUntil(() -> playing(s, 101), 5000));
        advanceClock(3100);                            // the last track ends
        // With repeat off, the service stops but keeps the last track instead of clearing it.
        assertEquals(AudioPlayerService.AudioStatus.STOPPED, s.status);
        assertEquals(101, s.track.getId());
    }

    @Test
    public void aTrackThatCannotBeOpenedLeavesThePlayerStopped() throws Exception {
        AlbumTrackActivity a = albumScreen();
        pay(a);
        Track track = track(10, 100);
        // Makes ShadowMediaPlayer throw an IOException when this track's URL is set as the data
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(track.getFileName()), new IOException("unreadable"));
        AudioPlayerService s = a.getAudioPlayerService();
        // A one-track queue leaves no next track for the service to move on to after the failure.
        s.trackList = new ArrayList<>(Arrays.asList(track));
        s.playRemoteFile(track);
        assertEquals(AudioPlayerService.AudioStatus.STOPPED, s.status);
    }

    @Test
    public void serverFailureKeepsTheStartOffline() throws Exception {
        AlbumTrackActivity a = albumScreen();
        pay(a);
        AudioPlayerService s = a.getAudioPlayerService();
        inList(a, R.id.player_recycler, R.id.bigPlaybtn, 0).performClick();
        assertTrue(Host.idleUntil(() -> playing(s, 100), 5000));
        // From here on the stub server fails its requests, so the next track's start has to be
        // kept locally.
        StubServer.failing = true;
        s.nextTrack();
        // Playback still moves on to 101, and its start is the single entry stored in the local
        // profile.
        assertTrue(Host.idleUntil(() -> playing(s, 101) && new DBFunUserProfile().getUserData().getTrackList().size() == 1, 10000));
        assertEquals(101, new DBFunUserProfile().getUserData().getTrackList().get(0).getTrackId());
    }

    @Test
    public void downloadedTrackIsDecryptedFromItsRc4FileAndPlayedFromTheCache() throws Exception {
        AlbumTrackActivity a = albumScreen();
        pay(a);
        Track track = track(10, 100);
        byte[] audio;
        // Fetches the plain audio from the track's URL to use as the expected decrypted content.
        try (InputStream in = new URL(track.getFileName()).openStream()) {
            audio = in.readAllBytes();
        }
        File stored = new File(a.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "100.mp3");
        // Stores the audio RC4-encrypted with the login token's bytes as the key, in the form of a
        // downloaded track.
        Files.write(stored.toPath(), new RC4(Server.getInstance(a).getLoginToken().getBytes()).encrypt(audio));
        track.setFileName(stored.getPath());
        track.setIsDownloaded(true);
        // The JSON beside the file records the local path and the downloaded flag.
        Files.write(new File(stored.getParentFile(), "100.json").toPath(), new Gson().toJson(track).getBytes());
        AudioPlayerService s = a.getAudioPlayerService();
        s.trackList = new ArrayList<>(Arrays.asList(track));
        s.playRemoteFile(track);
        assertTrue(Host.idleUntil(() -> playing(s, 100), 5000));
        File cache = new File(a.getCacheDir(), "ion/8temp100");
        // The cache file must hold exactly the original bytes, proving it was decrypted.
        assertArrayEquals(audio, Files.readAllBytes(cache.toPath()));
        // The player's data source is the cache path, so it plays the decrypted copy and not the
        // encrypted file.
        assertEquals(cache.getPath(), field(shadowOf(player(s)).getDataSource(), "dataSource"));
    }
}
