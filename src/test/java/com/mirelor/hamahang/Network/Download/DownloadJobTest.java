/*
 * Exercises a track download started from the item options dialog on the my-musics screen.
 * myMusics logs in, binds the services and opens that screen; download shows the options dialog
 * for a track and clicks its download entry. The gate is checked in order: free space first, then
 * payment, then the server's own credit check. Only a paid user with room gets the file. The
 * stored mp3 must differ from the served bytes and decrypt back to them with RC4 keyed by the
 * login token, and the cover and track details must be saved alongside it.
 */
package com.mirelor.hamahang.Network.Download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.SyncHost;
import com.mirelor.hamahang.activity.MyMusicsActivity;
import com.mirelor.hamahang.activity.RegisterActivationPayment;
import com.mirelor.hamahang.audioplayer.PlayCreaditHelper;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.views.viewtypes.DialogHandler;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The download gate in its order; a paid user's track is stored RC4-encrypted with its json and cover. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    static Activity myMusics() throws Exception {
        Host.login();
        Host.services();
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), MyMusicsActivity.class));
    }

    static void download(Track track, Activity activity) {
        new DialogHandler().handleItemsOptions(track, activity);
        // The latest alert dialog is the options dialog that handleItemsOptions has just shown.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.optionDownload).performClick();
    }

    /** The host's disk: 1 GB free on the data partition. */
    static void freeSpace() {
        // The total, free and available block counts are equal, so no space on the data partition
        // counts as used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
    }

    @Test
    public void paidUserDownloadsTheTrackEncrypted() throws Exception {
        Activity activity = myMusics();
        freeSpace();
        // The payment check of the gate must pass before any file is written.
        SyncHost.pay(activity);
        Track track = SyncHost.track(10, 100);
        // The URL is kept so the test can fetch the plain bytes from the server afterwards and
        // compare them.
        String audioUrl = track.getFileName();

        download(track, activity);
        String done = track.getTitle() + " " + activity.getString(R.string.download_successful);
        // Success shows up only as a toast made of the track title and the download_successful
        // string.
        assertTrue(Host.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 15000));

        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        byte[] audio;
        try (java.io.InputStream in = new URL(audioUrl).openStream()) {
            audio = in.readAllBytes();
        }
        byte[] stored = Files.readAllBytes(new File(dir, "100.mp3").toPath());
        // The stored file must not be the plain audio.
        assertFalse(java.util.Arrays.equals(audio, stored));
        String token = com.mirelor.hamahang.Network.Server.getInstance(activity).getLoginToken();
        // The key is the token that the Server instance holds now, which is the same one the
        // download used.
        assertArrayEquals(audio, new RC4(token.getBytes()).decrypt(stored));
        // The cover is named after album id 10, the mp3 after track id 100, and the music badge
        // counts the one new download.
        assertTrue(new File(dir, "10.jpeg").length() > 0);
        assertEquals("Morning", TrackSync.getInstance(activity).getTrack(100).getTitle());
        assertEquals(1, Badger.getMusicBadgeCount(activity));
    }

    @Test
    public void gateRefusesInItsOrder() throws Exception {
        Activity activity = myMusics();
        Track track = SyncHost.track(10, 100);
        download(track, activity);
        // No disk stats are registered yet, so free space is the first refusal, before payment is
        // checked.
        assertEquals("No Free Space", ShadowToast.getTextOfLatestToast());

        freeSpace();
        download(track, activity);
        Dialog pay = ShadowDialog.getLatestDialog();
        // Without payment the renewal dialog appears, and its yes button must open the payment
        // screen.
        assertEquals(activity.getString(R.string.goto_payment_tamdid), ((TextView) pay.findViewById(R.id.text)).getText().toString());
        pay.findViewById(R.id.yesBtn).performClick();
        assertEquals(RegisterActivationPayment.class.getName(), Host.nextStarted(2000).getComponent().getClassName());

        // a stored expiry date still ahead does not pass the server's own check
        DBFunUserProfile profile = new DBFunUserProfile();
        User user = profile.getUserData();
        // The expiry is one day ahead, written in the stored date format, so only the server's
        // check can refuse the download.
        user.setExpirationDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(System.currentTimeMillis() + 86400000L)));
        profile.setUserData(user);
        PlayCreaditHelper[] refused = new PlayCreaditHelper[1];
        // This anonymous subscriber captures the PlayCreaditHelper posted on the bus when the
        // server refuses the download.
        Object listener = new Object() {
            @Subscribe
            public void on(PlayCreaditHelper helper) {
                refused[0] = helper;
            }
        };
        BusProvider.getAnyBuss().register(listener);
        download(track, activity);
        assertTrue(Host.idleUntil(() -> refused[0] != null, 10000));
        // Unregistering keeps this listener from outliving the test on the shared bus.
        BusProvider.getAnyBuss().unregister(listener);
        assertEquals("Your subscription has ended", refused[0].getFirstSyncMessage());
        // A refused download must leave no file behind.
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "100.mp3").exists());
    }
}
