/*
 * Drives one Robolectric scenario end to end: an album screen is opened, its first track is
 * started, and then the player fragment's controls and the queue fragment are exercised. After
 * each action the test polls the AudioPlayerService taken at the start for the expected status,
 * current track id or settings, so every view is judged only by its effect on that one service.
 * Most checks after a click wait through Host.idleUntil with a timeout because playback changes
 * land later. The steps build on each other: the queue order asserted near the end is the one the
 * drag left, and the repeat click there starts from the mode the earlier clicks set.
 */
package com.mirelor.hamahang.fragments;

import static com.mirelor.hamahang.PlayHost.*;
import static com.mirelor.hamahang.SyncHost.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.AlbumTrackActivity;
import com.mirelor.hamahang.adapters.DownloadUserPlaylistRecyclerAdapter;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.audioplayer.AudioPlayerService.AudioStatus;
import com.mirelor.hamahang.entities.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The player's buttons drive AudioPlayerService; the queue lists the service's tracks and a drag reorders them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobTest {

    /**
     * Maps tracks to their ids in list order, so two queues compare by both order and content with
     * assertEquals; an empty list gives an empty list.
     */
    static List<Long> ids(List<Track> tracks) {
        List<Long> ids = new ArrayList<>();
        for (Track t : tracks) ids.add(t.getId());
        return ids;
    }

    @Test
    public void playerButtonsAndQueueDriveTheService() throws Exception {
        Host.login();
        Host.services();
        AlbumTrackActivity a = (AlbumTrackActivity) Host.open(album(10));
        // Waits up to five seconds for the album details to be set, since every later step acts on
        // the loaded album.
        assertTrue(Host.idleUntil(() -> field(a, "albumDetails") != null, 5000));
        pay(a);
        AudioPlayerService s = a.getAudioPlayerService();
        // Clicks the play button in row 0 of the player list; the wait that follows expects
        // exactly track 100 to be playing.
        inList(a, R.id.player_recycler, R.id.bigPlaybtn, 0).performClick();
        assertTrue(Host.idleUntil(() -> s.status == AudioStatus.PLAYING && s.track.getId() == 100, 5000));
        PlayerFragment f = shown(a, PlayerFragment.class);
        View p = f.getView();

        // Two different buttons are used: mp_playBtn must pause and setting_playBtn must resume,
        // so the status goes from PLAYING to PAUSED and back to PLAYING.
        p.findViewById(R.id.mp_playBtn).performClick();
        assertTrue(Host.idleUntil(() -> s.status == AudioStatus.PAUSED, 2000));
        p.findViewById(R.id.setting_playBtn).performClick();
        assertTrue(Host.idleUntil(() -> s.status == AudioStatus.PLAYING, 2000));

        SeekBar bar = p.findViewById(R.id.musicSeekbar);
        // The seek listener methods are called directly, as a drag would call them. Starting the
        // touch pauses at once, so no wait is needed. Progress 2 must then put the player at 2000
        // ms or later, so the assertion treats progress as seconds.
        f.onStartTrackingTouch(bar);
        assertEquals(AudioStatus.PAUSED, s.status);
        bar.setProgress(2);
        f.onStopTrackingTouch(bar);
        assertTrue(Host.idleUntil(() -> s.status == AudioStatus.PLAYING, 2000));
        assertTrue(((android.media.MediaPlayer) field(s, "mediaPlayer")).getCurrentPosition() >= 2000);

        // Next goes from 100 to 101 and back returns to 100, which shows the queue holds these two
        // tracks in that order.
        p.findViewById(R.id.setting_nextBtn).performClick();
        assertTrue(Host.idleUntil(() -> s.track.getId() == 101 && s.status == AudioStatus.PLAYING, 5000));
        p.findViewById(R.id.setting_backBtn).performClick();
        assertTrue(Host.idleUntil(() -> s.track.getId() == 100 && s.status == AudioStatus.PLAYING, 5000));

        // Shuffle flips on and then off. Each repeat click moves the mode on, first to PLAYLIST
        // and then to TRACK.
        p.findViewById(R.id.setting_shuffleIV).performClick();
        assertTrue(s.settings.isShuffle());
        p.findViewById(R.id.setting_shuffleIV).performClick();
        assertFalse(s.settings.isShuffle());
        p.findViewById(R.id.setting_repeatIV).performClick();
        assertEquals(AudioPlayerService.RepeatMode.PLAYLIST, s.settings.repeatMode);
        p.findViewById(R.id.setting_repeatIV).performClick();
        assertEquals(AudioPlayerService.RepeatMode.TRACK, s.settings.repeatMode);

        // The lyric button toggles the lyric panel between VISIBLE and GONE. The text shown keeps
        // the line break between its two lines.
        p.findViewById(R.id.setting_lyricIV).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.lyricLayout).getVisibility());
        assertEquals("Morning comes\nthe light is here", ((TextView) p.findViewById(R.id.lyricTV)).getText().toString());
        p.findViewById(R.id.setting_lyricIV).performClick();
        assertEquals(View.GONE, p.findViewById(R.id.lyricLayout).getVisibility());

        // Waits until the queue fragment is resumed, not just added, before its adapter is read.
        p.findViewById(R.id.setting_listIV).performClick();
        assertTrue(Host.idleUntil(() -> shown(a, PlayListFragment.class) != null && shown(a, PlayListFragment.class).isResumed(), 2000));
        PlayListFragment q = shown(a, PlayListFragment.class);
        DownloadUserPlaylistRecyclerAdapter adapter = (DownloadUserPlaylistRecyclerAdapter) field(q, "adapter");
        assertEquals(ids(s.trackList), ids(adapter.getPlayList()));
        // Moving adapter position 2 to position 3 must change the service's own list from 100, 101
        // to 101, 100, so the drag reaches the service and not only the view.
        assertTrue(adapter.onItemMove(2, 3));
        assertEquals(java.util.Arrays.asList(101L, 100L), ids(s.trackList));
        a.onBackPressed();                              // the queue closes, the player is back
        assertTrue(Host.idleUntil(() -> shown(a, PlayListFragment.class) == null && shown(a, PlayerFragment.class) != null, 2000));
        // The player fragment is looked up again after back, and its view is read fresh rather
        // than reusing p.
        View playerView = shown(a, PlayerFragment.class).getView();
        playerView.findViewById(R.id.setting_repeatIV).performClick();   // repeat off: next follows the new order
        playerView.findViewById(R.id.setting_nextBtn).performClick();
        // Track 100 was still playing, so with the new order 101, 100, next must land on 101.
        assertTrue(Host.idleUntil(() -> s.track.getId() == 101 && s.status == AudioStatus.PLAYING, 5000));

        playerView.findViewById(R.id.setting_listIV).performClick();
        assertTrue(Host.idleUntil(() -> shown(a, PlayListFragment.class) != null && shown(a, PlayListFragment.class).isResumed(), 2000));
        // With the order 101, 100, row 1 is track 100. The wait expects that track to play and the
        // queue fragment to be gone.
        inList(a, R.id.playlist_recycler, R.id.play_track_item, 1).performClick();   // a tap plays that track, the queue closes
        assertTrue(Host.idleUntil(() -> s.track.getId() == 100 && s.status == AudioStatus.PLAYING && shown(a, PlayListFragment.class) == null, 5000));
    }
}
