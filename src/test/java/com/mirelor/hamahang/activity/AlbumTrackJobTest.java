/*
 * Opens AlbumTrackActivity as a single track page (type 2), a server playlist (type 6) and an
 * album (type 1), waiting on each for every listed title to appear as frames are drawn. On the
 * album page, a paying user taps a track row, and the player must start that track with the
 * album's tracks as its queue. Shuffle must then hand the player a new data source while the queue
 * still holds the same tracks.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.SyncHost;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.entities.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Album, album track and server playlist pages; a track tap and shuffle hand the queue to the player. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTrackJobTest {

    static AlbumTrackActivity page(String type, String idExtra, long id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumTrackActivity.class)
                .putExtra("com.mirelor.type", type).putExtra(idExtra, id);
        // A track page is given album id 11 as well as its track id.
        if (type.equals("2")) intent.putExtra("com.mirelor.albumid", 11L);
        return (AlbumTrackActivity) Host.open(intent);
    }

    /**
     * Searches the view tree depth first for a track row whose texts contain the title, and
     * returns null when no row does.
     */
    static View row(View root, String title) {
        if (root.getId() == R.id.play_track_item && Host.texts(root).toString().contains(title)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        return null;
    }

    static List<Long> queue(AudioPlayerService player) {
        List<Long> ids = new ArrayList<>();
        // Copies the player's list before reading ids, since shuffle changes it from a worker
        // thread.
        for (Track t : new ArrayList<>(player.trackList)) ids.add(t.getId());
        return ids;
    }

    @Test
    public void pagesShowTheirTracksAndHandTheQueueToThePlayer() throws Exception {
        Host.login();
        Host.services();
        // Each row holds the type, the id extra's key, the id, and then the titles the page must
        // show. The album page comes last, so a ends up holding it.
        String[][] pages = {{"2", "com.mirelor.trackid", "110", "Moon"}, {"6", "com.mirelor.playlistid", "500", "Calm", "Bow"},
                {"1", "com.mirelor.albumid", "10", "First Album", "Morning", "Road", "Moon"}};
        AlbumTrackActivity a = null;
        for (String[] p : pages) {
            AlbumTrackActivity page = a = page(p[0], p[1], Long.parseLong(p[2]));
            for (int i = 3; i < p.length; i++) {
                String title = p[i];
                // frame() always returns true, so it only lets a frame pass before the text check.
                assertTrue(p[0] + " " + title, Host.idleUntil(() -> HomeJobTest.frame() && HomeJobTest.text(page).contains(title), 10000));
            }
        }
        assertEquals("First Album", ((TextView) a.findViewById(R.id.titleListTV)).getText().toString());
        AudioPlayerService player = a.getAudioPlayerService();
        SyncHost.pay(a);
        row(a.getWindow().getDecorView(), "Road").performClick();
        // The tapped Road row must start track 101, waiting up to 5000 ms.
        assertTrue(Host.idleUntil(() -> PlayQueueJobTest.playing(player, 101), 5000));
        assertEquals("[100, 101]", queue(player).toString());
        // The data source from before the shuffle is kept so the next wait can tell when shuffle
        // has given the player a different track.
        Object medium = org.robolectric.Shadows.shadowOf(PlayQueueJobTest.player(player)).getDataSource();
        a.findViewById(R.id.shuffle_player_btn).performClick();
        // the shuffle's queue is read once its worker thread has handed the player the picked track
        assertTrue(Host.idleUntil(() -> player.settings.isShuffle() && org.robolectric.Shadows.shadowOf(PlayQueueJobTest.player(player)).getDataSource() != medium, 5000));
        // Shuffle may reorder the queue, so it is compared as a sorted set: the same tracks in any
        // order.
        assertEquals("[100, 101]", new java.util.TreeSet<>(queue(player)).toString());
    }
}
