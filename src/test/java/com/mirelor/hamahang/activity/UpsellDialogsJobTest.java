/*
 * Drives a logged-in user without credit through three dialogs on an AlbumTrackActivity. openAlbum
 * must run first: it opens album 99 of type 1 and waits for the bound player, and the other
 * helpers read that through the album field. play seeds the player with one track from
 * catalogueTrack and starts it remotely. shown polls the fragment manager for a dialog of a given
 * class. leadsToPayment taps a button and expects RegisterActivationPayment with
 * fromSettingActivity set.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.audioplayer.AudioPlayerService.AudioStatus;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.fragments.DialogFirstPlayFragment;
import com.mirelor.hamahang.fragments.DialogFragmentWindow;
import com.mirelor.hamahang.utils.Functions;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** A user without credit meets the first-play, no-credit and first-sync dialogs, each leading to the buy screen. */
@RunWith(RobolectricTestRunner.class)
public class UpsellDialogsJobTest {
    /**
     * Set only by openAlbum, and every other helper dereferences it.
     */
    AlbumTrackActivity album;

    void openAlbum() throws Exception {
        Host.login();
        Host.services();
        album = (AlbumTrackActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), AlbumTrackActivity.class)
                .putExtra("com.mirelor.albumid", 99L).putExtra("com.mirelor.type", "1"));
        assertTrue(Host.idleUntil(() -> album.getAudioPlayerService() != null, 10000));
    }

    <T extends DialogFragment> T shown(Class<T> type) throws Exception {
        // A one-slot array lets the lambda store what it finds; when several fragments match, the
        // last one listed wins.
        Fragment[] found = new Fragment[1];
        assertTrue(Host.idleUntil(() -> {
            for (Fragment f : album.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found[0] = f;
            return found[0] != null;
        }, 10000));
        return type.cast(found[0]);
    }

    void leadsToPayment(int button, Fragment dialog) throws Exception {
        // The button is looked up in the dialog fragment's own view, not the activity's.
        dialog.getView().findViewById(button).performClick();
        Intent next = Host.nextStarted(2000);
        assertEquals(RegisterActivationPayment.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromSettingActivity", false));
    }

    /** Plays a track through the page's player; the page lists no album (track rows need the gif library, which the host lacks). */
    void play() throws Exception {
        AudioPlayerService player = album.getAudioPlayerService();
        // A fresh mutable list replaces the player's queue, so index 0 is this track.
        player.trackList = new ArrayList<>(Collections.singletonList(catalogueTrack()));
        player.playRemoteFile(0);
    }

    @Test
    public void firstPlayThenNoCreditDialogsLeadToPayment() throws Exception {
        openAlbum();
        play();
        DialogFirstPlayFragment firstPlay = shown(DialogFirstPlayFragment.class);
        assertEquals(album.getString(R.string.subscription), ((TextView) firstPlay.getView().findViewById(R.id.offlineMusicsText)).getText().toString());
        assertEquals(album.getString(R.string.buy), ((TextView) firstPlay.getView().findViewById(R.id.continueBtn)).getText().toString());
        // The first-play dialog leaves playback stopped rather than paused.
        assertEquals(AudioStatus.STOPPED, album.getAudioPlayerService().status);
        leadsToPayment(R.id.continueBtn, firstPlay);

        // A second play of the same track brings the no-credit window instead, and the player then
        // holds no track.
        play();
        DialogFragmentWindow noCredit = shown(DialogFragmentWindow.class);
        assertNull(album.getAudioPlayerService().getTrack());
        leadsToPayment(R.id.confirmBtn, noCredit);
    }

    @Test
    public void firstSyncRefusedByTheServerLeadsToPayment() throws Exception {
        openAlbum();
        User stale = new DBFunUserProfile().getUserData();
        // A far local expiration means the refusal must come from the server, whose message the
        // dialog then shows.
        stale.setExpirationDate("2099-01-01T00:00:00.000");
        new DBFunUserProfile().setUserData(stale);
        // Registers 100000 blocks with 50000 free and available; at 4 KB per block that is about
        // 205 MB available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);  // the device's free space (4 KB blocks)
        Functions.downloadTrack(album, album.getSyncService(), album.getAudioPlayerService(), catalogueTrack());
        DialogFirstPlayFragment dialog = shown(DialogFirstPlayFragment.class);
        assertEquals("Your subscription has ended", ((TextView) dialog.getView().findViewById(R.id.messageTV)).getText().toString());
        leadsToPayment(R.id.continueBtn, dialog);
    }

    Track catalogueTrack() throws Exception {
        Track[] t = new Track[1];
        // The callback keeps the first track in the result, and the wait polls until the value
        // arrives.
        Server.getInstance(album).GetTrackDetails(11, 110, (e, r) -> t[0] = r.getResult().getTracks().get(0));
        assertTrue(Host.idleUntil(() -> t[0] != null, 10000));
        return t[0];
    }
}
