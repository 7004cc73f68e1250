/*
 * Drives the add-to-playlist entry of a track's option menu inside MyMusicsActivity and checks the
 * result in the local playlist database and on the server. addToPlaylist opens the menu for a
 * track, taps its add row and returns the playlist dialog that appears. shadowClick gives a
 * ListView enough layout to fire a row click. The first test creates a playlist from the dialog's
 * create row and then adds a second track by tapping that playlist. The second test seeds a
 * playlist both on the server and locally, then expects a duplicate name and a repeated track to
 * be refused.
 */
package com.mirelor.hamahang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.SyncHost;
import com.mirelor.hamahang.activity.MyMusicsActivity;
import com.mirelor.hamahang.database.Function.DBfunUserPlaylist;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.entities.PlaylistDetails;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.views.viewtypes.DialogHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The option menu's "add to playlist" creates a playlist with the track, then adds another track to it. */
@RunWith(RobolectricTestRunner.class)
public class AddToPlaylistJobTest {

    @Test
    public void createPlaylistThenAddATrack() throws Exception {
        Host.login();
        Host.services();
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyMusicsActivity.class));
        Track morning = SyncHost.track(10, 100), road = SyncHost.track(10, 101);

        // The create_playlist row inside the add dialog leads to the name dialog; the next assert
        // checks that its label is shown.
        View createRow = addToPlaylist(morning, activity).findViewById(R.id.create_playlist);
        assertTrue(Host.texts(createRow).contains(activity.getString(R.string.create_playlist)));
        createRow.performClick();
        AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.create_playlist), ((TextView) create.findViewById(R.id.dialog_title)).getText().toString());
        create.findViewById(R.id.createNewPlaylistBtn).performClick();
        // An empty name is refused with a toast before anything is created, and the dialog is
        // reused for the real name.
        assertEquals(activity.getString(R.string.value_cant_be_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.newPlaylistEdt)).setText("Mix");
        create.findViewById(R.id.createNewPlaylistBtn).performClick();
        // Closing the dialog marks the creation as done; the wait itself is not asserted, and the
        // database read below checks the outcome.
        Host.idleUntil(() -> !create.isShowing(), 10000);
        List<Playlist> stored = new DBfunUserPlaylist().getUserPlaylist();
        // The test relies on Mix being the first stored playlist for this user.
        assertEquals("Mix", stored.get(0).getTitle());

        ListView list = addToPlaylist(road, activity).findViewById(R.id.list_playlist);
        // Position 0 is the playlist just created, so tapping it adds road to Mix.
        shadowClick(list, 0);
        // Two stored tracks means morning from the creation plus road from this tap.
        Host.idleUntil(() -> new DBfunUserPlaylist().getUserPlaylistTracksById(stored.get(0).getId()).size() == 2, 10000);
        // The server's copy is read back through SyncHost.call, so the add must reach the server
        // as well as the local database.
        OperationResult<PlaylistDetails> server = SyncHost.call(cb -> Server.getInstance(activity).GetPlayListTracks(stored.get(0).getId(), cb));
        assertEquals(2, server.getResult().getTracks().size());
        assertEquals(2, new DBfunUserPlaylist().getUserPlaylistTracksById(stored.get(0).getId()).size());
    }

    @Test
    public void duplicateNameAndTrackAlreadyThereAreRefused() throws Exception {
        Host.login();
        Host.services();
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyMusicsActivity.class));
        Track morning = SyncHost.track(10, 100);
        // Mix is made on the server holding track id "100" and stored locally with morning, so
        // both sides already know the name and the track.
        Playlist mix = SyncHost.<OperationResult<Playlist>>call(cb -> Server.getInstance(activity).NewPlayList("Mix", "", "100", cb)).getResult();
        new DBfunUserPlaylist().AddPlayList(mix, morning);

        // Functions.newPlaylist opens the create dialog directly, without going through the option
        // menu.
        Functions.newPlaylist(activity, activity, morning);
        AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) create.findViewById(R.id.newPlaylistEdt)).setText("Mix");
        create.findViewById(R.id.createNewPlaylistBtn).performClick();
        assertEquals(activity.getString(R.string.playlist_name_cant_be_doplicate), ShadowToast.getTextOfLatestToast());
        // On a duplicate name the dialog stays open so that another name can be typed.
        assertTrue(create.isShowing());

        AlertDialog add = addToPlaylist(morning, activity);
        shadowClick(add.findViewById(R.id.list_playlist), 0);
        // The toast only has to contain the already-added string; the count check below proves
        // that nothing was stored.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.already_addedplaylist1)));
        assertEquals(1, new DBfunUserPlaylist().getUserPlaylistTracksById(mix.getId()).size());
    }

    /**
     * handleItemsOptions shows the option menu, and tapping its add row shows a new dialog, so the
     * latest dialog is read once for the menu and once for the result.
     */
    private static AlertDialog addToPlaylist(Track track, Activity activity) {
        new DialogHandler().handleItemsOptions(track, activity);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.optionAddtoPlaylist).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Measuring and laying out at 1000 by 1000 gives the list a size; the row view is built fresh
     * from the adapter, and performItemClick passes the position and the adapter's id to the
     * list's item-click listener.
     */
    private static void shadowClick(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }
}
