/*
 * Covers the offline list, type "14", reached from "my songs". The first test downloads tracks 100
 * and 101 and makes the stored copy of 100 stale. It then checks that opening the list shows both
 * tracks, clears the music badge and refreshes 100 from the server. Finally, the options menu of
 * the row at position 2 removes that track's file and its list entry. The second test stores a
 * truncated JSON file for a track 7 and checks that track 100 is still listed.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.SyncHost;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.Badger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The offline list (type 14) shows the downloaded tracks, refreshes their details from the server, removes one. */
@RunWith(RobolectricTestRunner.class)
public class OfflineListJobTest {

    @Test
    public void offlineListShowsRefreshesAndRemoves() throws Exception {
        Host.login();
        Host.services();
        Activity myMusics = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyMusicsActivity.class));
        SyncHost.download(myMusics, 100, 101);
        TrackSync sync = TrackSync.getInstance(myMusics);
        Track stale = sync.getTrack(100);
        // Likes 0 and version 1 differ from the server's copy, so a refresh shows up as likes
        // becoming 4.
        stale.setLikes(0);
        stale.setVersion(1);   // the server has version 2
        sync.updatetrack(stale);
        // Before the offline list is opened, the badge counts both downloaded tracks.
        assertEquals(2, Badger.getMusicBadgeCount(myMusics));

        RecyclerView entries = myMusics.findViewById(R.id.my_music_recycler);
        entries.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent offline = Host.nextStarted(5000);
        assertEquals("14", offline.getStringExtra("com.mirelor.type"));
        AlbumDownloadUserActivity page = (AlbumDownloadUserActivity) Host.open(offline);
        RecyclerView list = page.findViewById(R.id.player_recycler);
        // Each round of the poll runs SyncHost.frame, so the RecyclerView binds new rows before
        // its texts are read.
        assertTrue(Host.idleUntil(() -> {
            SyncHost.frame(page);
            return Host.texts(list).contains("Morning") && Host.texts(list).contains("Road");
        }, 10000));
        assertTrue(Host.texts(list).contains(page.getString(R.string.offlines)));
        // Opening the offline list resets the music badge to 0.
        assertEquals(0, Badger.getMusicBadgeCount(page));
        assertTrue(Host.idleUntil(() -> sync.getTrack(100).getLikes() == 4, 10000));

        list.scrollToPosition(2);
        SyncHost.frame(page);
        // Which track lands at position 2 is not fixed. The test reads it and expects the other to
        // survive; for example, if "Morning" is there, first is "100" and "Road" must remain.
        String first = Host.texts(list.findViewHolderForAdapterPosition(2).itemView).contains("Morning") ? "100" : "101";
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.optionsIV).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.optionDownload).performClick();
        // On a stored track, the options entry removes its mp3, leaving one track in TrackSync.
        assertFalse(new java.io.File(page.getExternalFilesDir(android.os.Environment.DIRECTORY_MUSIC), first + ".mp3").exists());
        assertEquals(1, sync.loadTrackList().size());
        assertTrue(Host.idleUntil(() -> {
            SyncHost.frame(page);
            return Host.texts(list).contains(first.equals("100") ? "Road" : "Morning") && !Host.texts(list).contains(first.equals("100") ? "Morning" : "Road");
        }, 5000));
    }

    @Test
    public void aBrokenStoredTrackFileHidesOnlyItself() throws Exception {
        Host.login();
        Host.services();
        Activity myMusics = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyMusicsActivity.class));
        SyncHost.download(myMusics, 100);
        // Writes JSON that is cut off mid-string for id 7, which was never downloaded, beside
        // track 100's files.
        java.nio.file.Files.write(new java.io.File(myMusics.getExternalFilesDir(android.os.Environment.DIRECTORY_MUSIC), "7.json").toPath(), "{\"id\":7,\"title\":\"Ha".getBytes());
        // Opens the offline list directly with the same type extra plus an offline flag, skipping
        // "my songs".
        AlbumDownloadUserActivity page = (AlbumDownloadUserActivity) Host.open(new Intent(myMusics, AlbumDownloadUserActivity.class)
                .putExtra("com.mirelor.type", "14").putExtra("com.mirelor.offline", 1));
        RecyclerView list = page.findViewById(R.id.player_recycler);
        assertTrue(Host.idleUntil(() -> {
            SyncHost.frame(page);
            // Track 100 still appears, so the unreadable entry hides only itself.
            return Host.texts(list).contains("Morning");
        }, 10000));
    }
}
