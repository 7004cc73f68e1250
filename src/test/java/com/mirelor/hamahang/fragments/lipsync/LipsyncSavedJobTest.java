/*
 * Writes two saved lipsync projects into app storage, opens the lipsync activity and takes its
 * offline list through share, rename, delete and playback, checking each step against the views
 * and files. The static saved helper builds one project as the save step leaves it: its json file
 * and its final merged video. The single test walks the rows in a fixed order, and later steps
 * depend on earlier ones. The rename must have finished before the renamed row is played, and the
 * delete targets the untouched second row.
 */
package com.mirelor.hamahang.fragments.lipsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.LipsycnActivity;
import com.mirelor.hamahang.entities.singing.SingingEntity;
import com.mirelor.hamahang.fragments.karaoke.KaraokeSavedJobTest;
import com.mirelor.hamahang.utils.FileUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileWriter;

/** Saved lipsync videos are listed, shared, renamed, deleted and played. */
@RunWith(RobolectricTestRunner.class)
public class LipsyncSavedJobTest {

    /** A project as the save step leaves it: its json and the video under FinalVideo. */
    static void saved(Application app, String name) throws Exception {
        SingingEntity entity = new SingingEntity();
        entity.setKaraokeId(801);
        // Try-with-resources closes, and so flushes, the json file before any screen reads it.
        try (FileWriter out = new FileWriter(FileUtility.getLipSyncProjectJsonFile(app, name))) {
            out.write(new Gson().toJson(entity));
        }
        // LipsyncRecordJobTest.film writes the video at the path FileUtility gives for the final
        // merged video, which is the same path that share, delete and play are checked against
        // below.
        LipsyncRecordJobTest.film(FileUtility.getLipSyncFinalMergedVideo(app, name).getPath());
    }

    @Test
    public void listsSharesRenamesDeletesAndPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        saved(app, "first");
        saved(app, "second");
        Host.services();
        // Both projects are seeded before the activity opens, so the list's first load can find
        // them.
        LipsycnActivity activity = (LipsycnActivity) Host.open(new Intent(app, LipsycnActivity.class));
        RecyclerView list = activity.findViewById(R.id.lipsyncOfflineRV);
        // The list fills asynchronously, so the test polls for up to 5000 ms until two rows are
        // shown.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 2, 5000));

        KaraokeSavedJobTest.row(list, "first").findViewById(R.id.share_iconTV).performClick();
        // The started activity is a chooser, and its EXTRA_INTENT holds the real send intent,
        // whose stream must be a file Uri of the first project's video.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(FileUtility.getLipSyncFinalMergedVideo(app, "first")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        KaraokeSavedJobTest.row(list, "first").findViewById(R.id.option_iconTV).performClick();
        // The option icon opens a menu dialog, and tapping edit_layout opens a second dialog, so
        // the latest dialog is fetched again for the rename.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_layout).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.edittext)).setText("renamed");
        rename.findViewById(R.id.confirmTV).performClick();
        // A row is found by its shown text, so the rename counts as done once a row reads
        // "renamed".
        assertTrue(Host.idleUntil(() -> KaraokeSavedJobTest.row(list, "renamed") != null, 2000));

        KaraokeSavedJobTest.row(list, "second").findViewById(R.id.option_iconTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_layout).performClick();
        // Both the adapter count and the shown texts are checked, so the delete must drop the item
        // and refresh the rows; the next assert also requires the video file to be gone.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == 1 && !Host.texts(list).contains("second"), 2000));
        assertFalse(FileUtility.getLipSyncFinalMergedVideo(app, "second").exists());

        KaraokeSavedJobTest.row(list, "renamed").performClick();
        // This wait is not asserted; if the fragment tagged "Current" never appears, the cast or
        // the play check below fails instead.
        Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Current") instanceof LipsyncPlayRecordedFragment, 2000);
        LipsyncPlayRecordedFragment play = (LipsyncPlayRecordedFragment) activity.getSupportFragmentManager().findFragmentByTag("Current");
        activity.findViewById(R.id.play_pauseTV).performClick();
        assertTrue(play.videoView.isPlaying());
        // The player's path must be the renamed project's video path, not the first name's.
        assertEquals(FileUtility.getLipSyncFinalMergedVideo(app, "renamed").getPath(), shadowOf(play.videoView).getVideoPath());
    }
}
