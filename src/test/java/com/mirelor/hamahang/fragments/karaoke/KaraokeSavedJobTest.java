/*
 * Builds saved karaoke projects on disk, then drives the saved list in KaraokeActivity. Sharing,
 * renaming and deleting go through each row's buttons and dialogs, and playing a row opens
 * KaraokePlayRecordedFragment. saved writes a project's JSON entity and a one-second mixed audio
 * file through KaraokeRecordJobTest.segment, so both tests start from files rather than from a
 * recording. row finds a list row by its title. After each action the checks read both the list
 * and the files under the project's name. The second test checks that playback starts again after
 * back.
 */
package com.mirelor.hamahang.fragments.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.KaraokeActivity;
import com.mirelor.hamahang.entities.singing.SingingEntity;
import com.mirelor.hamahang.utils.FileUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileWriter;

/** Saved karaoke recordings are listed, shared, renamed, deleted and played. */
@RunWith(RobolectricTestRunner.class)
public class KaraokeSavedJobTest {

    /** A project as the save step leaves it: its json and the mix under FinalFiles. */
    public static void saved(Application app, String name) throws Exception {
        // Only the karaoke id 800 and a record length of 00:01 are set, which matches the
        // one-second audio written below.
        SingingEntity entity = new SingingEntity();
        entity.setKaraokeId(800);
        entity.setRecordLength("00:01");
        try (FileWriter out = new FileWriter(FileUtility.getKaraokeProjectJsonFile(app, name))) {
            out.write(new Gson().toJson(entity));
        }
        // sine=duration=1 leaves the frequency at ffmpeg's default; the audio only has to be a
        // playable one-second file.
        KaraokeRecordJobTest.segment(FileUtility.getKaraokeFinalMergedAudioFile(app, name).getPath(), "sine=duration=1");
    }

    public static View row(RecyclerView list, String title) {
        // Only attached child views are searched, so a row that is not laid out is not found. The
        // first title match wins, and null means no match.
        for (int i = 0; i < list.getChildCount(); i++)
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.titleTV)).getText().toString()))
                return list.getChildAt(i);
        return null;
    }

    @Test
    public void listsSharesRenamesDeletesAndPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        saved(app, "first");
        saved(app, "second");
        Host.services();
        KaraokeActivity activity = (KaraokeActivity) Host.open(new Intent(app, KaraokeActivity.class));
        RecyclerView list = activity.findViewById(R.id.lipsyncOfflineRV);
        // Waits until both projects show as rows.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 2, 5000));

        row(list, "first").findViewById(R.id.share_iconTV).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        assertEquals(Uri.fromFile(FileUtility.getKaraokeFinalMergedAudioFile(app, "first")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The option dialog's edit entry opens a second dialog, so getLatestDialog is called again
        // to reach it. Confirming must rename both the row and the merged audio file.
        row(list, "first").findViewById(R.id.option_iconTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_layout).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.edittext)).setText("renamed");
        rename.findViewById(R.id.confirmTV).performClick();
        assertTrue(Host.idleUntil(() -> row(list, "renamed") != null, 2000));
        assertTrue(FileUtility.getKaraokeFinalMergedAudioFile(app, "renamed").exists());

        // The delete entry's label is checked first. Deleting must then leave one adapter item and
        // remove the second project's audio file.
        row(list, "second").findViewById(R.id.option_iconTV).performClick();
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().findViewById(R.id.delete_layout)).contains(app.getString(R.string.remove)));
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_layout).performClick();
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == 1 && !Host.texts(list).contains("second"), 2000));
        assertFalse(FileUtility.getKaraokeFinalMergedAudioFile(app, "second").exists());

        row(list, "renamed").performClick();
        // This wait is not asserted; a wrong or missing fragment fails at the cast or the click
        // below instead.
        Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Current") instanceof KaraokePlayRecordedFragment, 2000);
        KaraokePlayRecordedFragment play = (KaraokePlayRecordedFragment) activity.getSupportFragmentManager().findFragmentByTag("Current");
        activity.findViewById(R.id.play_pauseTV).performClick();
        assertTrue(play.mediaPlayer.isPlaying());
        // The data source must be the renamed file's path, which shows the rename reached the
        // project that is played.
        assertEquals(DataSource.toDataSource(FileUtility.getKaraokeFinalMergedAudioFile(app, "renamed").getPath()), shadowOf(play.mediaPlayer).getDataSource());
    }

    /** Back while a saved take plays, then play again: it plays on. */
    @Test
    public void playsAgainAfterBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        saved(app, "first");
        Host.services();
        KaraokeActivity activity = (KaraokeActivity) Host.open(new Intent(app, KaraokeActivity.class));
        RecyclerView list = activity.findViewById(R.id.lipsyncOfflineRV);
        assertTrue(Host.idleUntil(() -> row(list, "first") != null, 5000));
        row(list, "first").performClick();
        assertTrue(Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Current") instanceof KaraokePlayRecordedFragment, 2000));
        KaraokePlayRecordedFragment play = (KaraokePlayRecordedFragment) activity.getSupportFragmentManager().findFragmentByTag("Current");
        // EMULATE makes the shadow player act like a device player on calls made in the wrong
        // state instead of ignoring them. The final play after back must therefore leave it really
        // playing.
        shadowOf(play.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        activity.findViewById(R.id.play_pauseTV).performClick();
        // Play, back, then play again, all on the same fragment's player.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.play_pauseTV).performClick();
        assertTrue(play.mediaPlayer.isPlaying());
    }
}
