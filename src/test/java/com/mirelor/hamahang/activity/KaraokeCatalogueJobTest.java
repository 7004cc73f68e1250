/*
 * Walks the karaoke catalogue in one test, in the order the screen needs. Services and login come
 * before the screen opens. The first dialog asks to download the library, and confirming it must
 * end with the "download finished" toast and the library present. Only then is the list checked:
 * it must hold one item, "Morning", and tapping it must start SingingContainerActivity with type
 * "karaoke" and id 800.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.libffmpeg.FFmpeg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The karaoke catalogue asks for the ffmpeg library once, lists the server's karaoke items, and a tap opens the take screen. */
@RunWith(RobolectricTestRunner.class)
public class KaraokeCatalogueJobTest {

    @Test
    public void loadsTheLibraryListsKaraokeAndOpensTheTakeScreen() throws Exception {
        Host.services();
        Host.login();
        KaraokeActivity activity = (KaraokeActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), KaraokeActivity.class));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt's message is expected as the first text found in the dialog's view tree.
        assertEquals(activity.getString(R.string.needToDownload), Host.texts(prompt.getWindow().getDecorView()).get(0));
        prompt.findViewById(R.id.yesBtn).performClick();
        assertTrue(Host.idleUntil(() -> activity.getString(R.string.download_finished).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(FFmpeg.getInstance(activity).isLibrraryExist());

        RecyclerView list = activity.findViewById(R.id.home_recycler);
        // Waiting for exactly one child also asserts that the list shows no more than the single
        // karaoke item.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 1, 10000));
        // The rendered texts are the failure message, so a mismatch shows what the list actually
        // held.
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains("Morning"));
        list.getChildAt(0).findViewById(R.id.clickable).performClick();
        Intent next = Host.nextStarted(2000);
        assertEquals(SingingContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("karaoke", next.getStringExtra("Type"));
        // The id is read as a long with default 0, so a missing extra fails as 0 instead of
        // throwing.
        assertEquals(800, next.getLongExtra("id", 0));
    }
}
