package com.mirelor.hamahang.views.viewtypes;

import static com.mirelor.hamahang.PlayHost.*;
import static com.mirelor.hamahang.SyncHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.AlbumTrackActivity;
import com.mirelor.hamahang.activity.ArtistsActivity;
import com.mirelor.hamahang.entities.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J18 like, J19 share, J20 the track option menu (opened from a track row): artist and album pages. */
@RunWith(RobolectricTestRunner.class)
public class TrackOptionsJobTest {

    static void option(Activity a, int id) {
        inList(a, R.id.player_recycler, R.id.optionsIV, 0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
    }

    @Test
    public void likeShareAndGoToArtistAndAlbum() throws Exception {
        Host.login();
        Host.services();
        Activity a = Host.open(album(10));
        assertTrue(Host.idleUntil(() -> field(a, "albumDetails") != null, 5000));
        Track before = track(10, 100);

        option(a, R.id.optionLike);
        assertTrue(Host.idleUntil(() -> track(10, 100).isLiked(), 5000));
        assertEquals(before.getLikes() + 1, (int) track(10, 100).getLikes());

        option(a, R.id.optionShare);
        Intent share = Host.nextStarted(2000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("100") && text.contains("Morning") && text.contains(before.getLyric()));

        option(a, R.id.optionGotoArtistPage);
        Intent artist = Host.nextStarted(2000);
        assertEquals(ArtistsActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(1, artist.getLongExtra("com.mirelor.artistid", 0));

        option(a, R.id.optionGotoAlbumPage);
        Intent album = Host.nextStarted(2000);
        assertEquals(AlbumTrackActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(10, album.getLongExtra("com.mirelor.albumid", 0));
    }
}
