/*
 * Checks the background sync chores around a downloaded track. The first test downloads track 100
 * and waits for the sync service to stop itself. It then deletes the decrypted cache copy and
 * checks that recacheAllSongs restores it. Next it logs in again through the registration screen
 * and waits until the stored mp3 is re-encrypted under the new token. The second test stores two
 * offline plays and one offline start, opens the home screen, and waits for the stored list to
 * drain and for the server's play count to change. top and submit drive the form of the topmost
 * fragment.
 */
package com.mirelor.hamahang.Network.Download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.SyncHost;
import com.mirelor.hamahang.activity.BaseActivity;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.activity.MyMusicsActivity;
import com.mirelor.hamahang.activity.RegisterActivationPayment;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.OfflineTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** Start-up recache, re-encryption under a new login's key, the sync service stopping when idle, offline plays sent after the home loads. */
@RunWith(RobolectricTestRunner.class)
public class SyncChoresJobTest {

    @Test
    public void recacheAndNewKeyKeepTheDownloadPlayable() throws Exception {
        String firstToken = Host.login();
        Host.services();
        BaseActivity myMusics = (BaseActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MyMusicsActivity.class));
        SyncHost.download(myMusics, 100);
        // The service stops itself once it has no download left in progress.
        assertTrue(Host.idleUntil(() -> shadowOf(myMusics.getSyncService()).isStoppedBySelf(), 5000));
        byte[] audio;
        try (InputStream in = new URL(SyncHost.track(10, 100).getFileName()).openStream()) {
            audio = in.readAllBytes();
        }
        // plain is the decrypted copy kept in the cache directory under ion/ for track 100.
        File plain = new File(myMusics.getCacheDir(), "ion/8temp100"), cover = new File(myMusics.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "10.jpeg");
        assertTrue(plain.delete());
        // recacheAllSongs must rebuild the deleted plain copy from the encrypted mp3 using the
        // current token.
        TrackSync.getInstance(myMusics).recacheAllSongs();
        assertArrayEquals(audio, Files.readAllBytes(plain.toPath()));

        // The fromEntranceActivity extra opens the login flow on the registration screen.
        FragmentActivity login = (FragmentActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivationPayment.class).putExtra("fromEntranceActivity", true));
        submit(login, R.id.emailOrCellnumberET, "09120000001");
        // The password field appears, in a new fragment, only after the phone-number step has gone
        // through.
        assertTrue(Host.idleUntil(() -> top(login).findViewById(R.id.passET) != null, 10000));
        submit(login, R.id.passET, "1234");
        assertEquals(MainActivity.class.getName(), Host.nextStarted(10000).getComponent().getClassName());
        String newToken = Server.getInstance(login).getLoginToken();
        // A new login yields a new token, so the old key no longer fits the stored mp3.
        assertTrue(!newToken.equals(firstToken));
        File mp3 = new File(cover.getParentFile(), "100.mp3");
        // This waits until the mp3 decrypts with the new token, which shows that the re-encryption
        // has finished.
        assertTrue(Host.idleUntil(() -> java.util.Arrays.equals(audio, new RC4(newToken.getBytes()).decrypt(Files.readAllBytes(mp3.toPath()))), 10000));
    }

    @Test
    public void offlinePlaysAreSentAfterTheHomeLoads() throws Exception {
        Host.login();
        Host.services();
        for (int i = 0; i < 2; i++) {
            OfflineTrack play = new OfflineTrack();
            play.setTrackId(100);
            play.setStrPlayDateTimes("2024/01/01 10:00:00");
            play.setDate("2024/01/01 10:01:30");
            new DBFunUserProfile().addToPlayCountList(play);
        }
        OfflineTrack start = new OfflineTrack();   // a start kept offline: no play
        start.setTrackId(100);
        start.setStrPlayDateTimes("2024/01/01 10:05:00");
        new DBFunUserProfile().addToStartTracks(start);
        Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The stored track list empties once the offline plays have been sent.
        assertTrue(Host.idleUntil(() -> new DBFunUserProfile().getUserData().getTrackList().isEmpty(), 10000));
        // 32 is the play count the stub server reports for track 100 after the upload.
        assertEquals(32, SyncHost.track(10, 100).getPlays().intValue());
    }

    private static View top(FragmentActivity a) {
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        // This searches from the most recently added fragment backwards and takes the first one
        // that has a view, which is the form step on screen.
        for (int i = f.size() - 1; i >= 0; i--) if (f.get(i).getView() != null) return f.get(i).getView();
        return null;
    }

    private static void submit(FragmentActivity a, int field, String text) {
        ((EditText) top(a).findViewById(field)).setText(text);
        // top is looked up again before the click, and the send button is found in that view.
        top(a).findViewById(R.id.SendBtn).performClick();
    }
}
