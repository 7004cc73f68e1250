/*
 * Opens album 10's track page and drives the first track row's option menu through like, share and
 * the jump to the artist page. From that artist page it jumps back to the album. A second test
 * downloads and plays a track, then makes the stub server fail during a like. The option helper
 * checks the menu's layout on every use before tapping the requested row. Host opens activities
 * and waits, and the statically imported SyncHost and PlayHost helpers read stored tracks and
 * rows.
 */
package com.mirelor.hamahang.views.viewtypes;

import static com.mirelor.hamahang.PlayHost.*;
import static com.mirelor.hamahang.SyncHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.AlbumTrackActivity;
import com.mirelor.hamahang.activity.ArtistsActivity;
import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.entities.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Like, share and the track option menu (opened from a track row): the artist page from an album, the album page from an artist. */
@RunWith(RobolectricTestRunner.class)
public class TrackOptionsJobTest {

    /** Opens the first track row's menu, where each row shown has its icon and label, and taps a shown row. */
    static void option(Activity a, int id) {
        // Row 0's options icon in player_recycler opens the menu as an AlertDialog.
        inList(a, R.id.player_recycler, R.id.optionsIV, 0).performClick();
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Only rows that are shown are checked, and each must hold exactly two texts, so hidden
        // rows are allowed on pages that leave them out.
        for (int row : new int[]{R.id.optionLike, R.id.optionShare, R.id.optionDownload, R.id.optionAddtoPlaylist,
                R.id.optionGotoArtistPage, R.id.optionGotoAlbumPage})
            if (menu.findViewById(row).isShown()) assertEquals("icon and label", 2, Host.texts(menu.findViewById(row)).size());
        // The requested row must itself be shown before it is tapped.
        assertTrue(menu.findViewById(id).isShown());
        menu.findViewById(id).performClick();
    }

    @Test
    public void likeShareAndGoToArtistAndAlbum() throws Exception {
        Host.login();
        Host.services();
        Activity a = Host.open(album(10));
        // Rows exist only once the activity's albumDetails field is set, so the menu is used only
        // after that.
        assertTrue(Host.idleUntil(() -> field(a, "albumDetails") != null, 5000));
        // The track is read before the like, so its likes can be compared against that count plus
        // one.
        Track before = track(10, 100);

        option(a, R.id.optionLike);
        assertTrue(Host.idleUntil(() -> track(10, 100).isLiked(), 5000));
        assertEquals(before.getLikes() + 1, (int) track(10, 100).getLikes());

        option(a, R.id.optionShare);
        Intent share = Host.nextStarted(2000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must contain "100", "Morning" and the track's lyric; the text is also
        // the failure message.
        assertTrue(text, text.contains("100") && text.contains("Morning") && text.contains(before.getLyric()));

        option(a, R.id.optionGotoArtistPage);
        Intent artist = Host.nextStarted(2000);
        assertEquals(ArtistsActivity.class.getName(), artist.getComponent().getClassName());
        // The artist id travels under the key com.mirelor.artistid, and a missing extra reads as 0
        // and fails.
        assertEquals(1, artist.getLongExtra("com.mirelor.artistid", 0));

        Activity artistPage = Host.open(artist);
        RecyclerView tracks = artistPage.findViewById(R.id.player_recycler);
        assertTrue(Host.idleUntil(() -> {
            // frame runs on every poll before the row texts are read.
            frame(artistPage);
            return Host.texts(tracks).contains("Morning");
        }, 10000));
        option(artistPage, R.id.optionGotoAlbumPage);
        Intent album = Host.nextStarted(2000);
        assertEquals(AlbumTrackActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(10, album.getLongExtra("com.mirelor.albumid", 0));
    }

    @Test
    public void aLikeTheServerDidNotTakeLeavesTheStoredTrackAsItWas() throws Exception {
        Host.login();
        Host.services();
        AlbumTrackActivity a = (AlbumTrackActivity) Host.open(album(10));
        assertTrue(Host.idleUntil(() -> field(a, "albumDetails") != null, 5000));
        // The track is downloaded and played so that TrackSync holds it and the player service has
        // a current track before the like.
        download(a, 100);
        inList(a, R.id.player_recycler, R.id.bigPlaybtn, 0).performClick();
        assertTrue(Host.idleUntil(() -> a.getAudioPlayerService().track != null, 5000));
        TrackSync sync = TrackSync.getInstance(a);
        int likes = sync.getTrack(100).getLikes();
        // failing is reset in finally, so a thrown error cannot leave the stub server failing for
        // later tests.
        StubServer.failing = true;
        try {
            option(a, R.id.optionLike);
            // This wait is expected to run out after 3000 ms, because the like should never be
            // stored.
            Host.idleUntil(() -> sync.getTrack(100).isLiked(), 3000);
        } finally {
            StubServer.failing = false;
        }
        // After the failed request the stored track must be neither liked nor changed in its
        // count.
        assertFalse(sync.getTrack(100).isLiked());
        assertEquals(likes, (int) sync.getTrack(100).getLikes());
    }
}
