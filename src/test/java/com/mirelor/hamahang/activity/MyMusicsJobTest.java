/*
 * Exercises the "my songs" list against the server and the local playlist table. A playlist "Mix"
 * is created on the server before the screen opens, so the first load includes it. The first row
 * is the offline entry, and clicking it with nothing downloaded shows its help dialog. The row at
 * child index 2 is then renamed to "Walk" and deleted through its long-click menu. Each change is
 * checked in three places: the rendered list, the server's list and DBfunUserPlaylist.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.SyncHost;
import com.mirelor.hamahang.database.Function.DBfunUserPlaylist;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** "my songs" lists the offline entry (its help when empty) and the server's playlists; a playlist is renamed, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicsJobTest {

    @Test
    public void listsRenamesAndDeletesPlaylists() throws Exception {
        Host.login();
        Host.services();
        Server server = Server.getInstance(RuntimeEnvironment.getApplication());
        // SyncHost.call blocks until the callback answers, so the playlist exists before the
        // screen's first request.
        SyncHost.<OperationResult<Playlist>>call(cb -> server.NewPlayList("Mix", "", "100", cb));
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyMusicsActivity.class));
        RecyclerView list = activity.findViewById(R.id.my_music_recycler);
        assertTrue(Host.idleUntil(() -> Host.texts(list).contains("Mix"), 10000));
        assertEquals(activity.getString(R.string.offlines), Host.texts(list).get(0));
        // Exactly one row in the local table shows that the screen mirrored the server's single
        // playlist.
        assertEquals(1, new DBfunUserPlaylist().getUserPlaylist().size());

        list.getChildAt(0).performClick();
        // The help dialog may appear after the click returns, so the test waits for a dialog that
        // contains offlineText.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.offlineText) != null, 5000));
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.offline_help)));
        ShadowDialog.getLatestDialog().dismiss();

        list.getChildAt(2).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editPlaylistBtn).performClick();
        Dialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.newPlaylistEdt)).setText("Walk");
        rename.findViewById(R.id.createNewPlaylistBtn).performClick();
        // The dialog closing marks the end of the rename round trip, and all three checks that
        // follow rely on that point.
        Host.idleUntil(() -> !rename.isShowing(), 10000);
        assertTrue(Host.idleUntil(() -> Host.texts(list).contains("Walk"), 2000));
        // get(0) is valid because only one playlist exists on the server.
        assertEquals("Walk", serverPlaylists(server).get(0).getTitle());
        // The local copy can change after the list does, so it is polled instead of read once.
        assertTrue(Host.idleUntil(() -> "Walk".equals(new DBfunUserPlaylist().getUserPlaylist().get(0).getTitle()), 2000));

        list.getChildAt(2).performLongClick();
        View remove = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.removePlaylistBtn);
        assertTrue(Host.texts(remove).contains(activity.getString(R.string.remove)));
        remove.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yesBtn).performClick();
        Host.idleUntil(() -> !confirm.isShowing(), 10000);
        assertTrue(serverPlaylists(server).isEmpty());
        assertTrue(new DBfunUserPlaylist().getUserPlaylist().isEmpty());
        // Once the last playlist is deleted, the list shows the no-playlist message.
        assertTrue(Host.idleUntil(() -> Host.texts(list).contains(activity.getString(R.string.no_playlist)), 2000));
    }

    /**
     * Fetches the user's playlists from the server synchronously and unwraps the OperationResult.
     */
    private static List<Playlist> serverPlaylists(Server server) throws Exception {
        return SyncHost.<OperationResult<List<Playlist>>>call(server::GetUserPlaylists).getResult();
    }
}
