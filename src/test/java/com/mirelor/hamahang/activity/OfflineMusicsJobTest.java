/*
 * Downloads two tracks and opens the offline storage screen to check its totals. The count must
 * read 2, and the used size is computed from the real files and formatted like the screen's own
 * text. Deleting everything must bring the count and size to zero, empty the music directory and
 * clear the music badge.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.SyncHost;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Offline storage shows how many tracks are stored and their size, and deletes them all. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMusicsJobTest {

    @Test
    public void showsCountAndSizeThenDeletesAll() throws Exception {
        Host.login();
        Host.services();
        Activity myMusics = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyMusicsActivity.class));
        SyncHost.download(myMusics, 100, 101);
        File dir = myMusics.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        long bytes = 0;
        // Sums the size of every file in the music directory, not only the mp3 files, because that
        // is the total the screen is expected to report.
        for (File f : dir.listFiles()) bytes += f.length();

        Activity storage = Host.open(new Intent(RuntimeEnvironment.getApplication(), OfflineMusicsActivity.class));
        TextView count = storage.findViewById(R.id.offlineMusicCountTxt), size = storage.findViewById(R.id.usedTeraficTxt);
        assertEquals(StringUtils.enNums2Fa("2"), count.getText().toString());
        // The size is bytes / 1048576 with two decimals, passed through enNums2Fa; for example,
        // 3,145,728 bytes gives "3.00 MB" before conversion.
        assertEquals(StringUtils.enNums2Fa(String.format("%.2f MB", bytes / 1048576.0f)), size.getText().toString());

        storage.findViewById(R.id.deleteAllMusicLayout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yesBtn).performClick();
        // Deletion finishes asynchronously, so the test waits for the count text to become zero
        // before checking the rest.
        assertTrue(Host.idleUntil(() -> StringUtils.enNums2Fa("0").equals(count.getText().toString()), 5000));
        assertEquals(StringUtils.enNums2Fa("0.00 MB"), size.getText().toString());
        // The whole directory must be empty, including any JSON files stored beside the audio.
        assertEquals(0, dir.list().length);
        assertEquals(0, Badger.getMusicBadgeCount(storage));
    }
}
