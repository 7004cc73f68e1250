/*
 * Opens DubbingActivity for a logged-in user, waits for the list to show one item, and taps it to
 * start DubbingContainerActivity. In the opened preview, the play toggle must start the VideoView
 * and switch its text to the pause icon. The start button must then put a DubbingLoadingFragment
 * under the tag Current.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.fragments.Dubbing.DubbingLoadingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dubbing list shows the server's items; a tap opens the preview, which plays and starts. */
@RunWith(RobolectricTestRunner.class)
public class DubbingJobTest {

    @Test
    public void listsItemsAndPreviews() throws Exception {
        Host.services();
        Host.login();
        DubbingActivity activity = (DubbingActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), DubbingActivity.class));
        RecyclerView list = activity.findViewById(R.id.home_recycler);
        // The wait ends only on exactly one row, so a list with any other row count times out and
        // fails.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 1, 10000));
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains("Morning"));
        list.getChildAt(0).findViewById(R.id.clickable).performClick();
        Intent next = Host.nextStarted(2000);
        assertEquals(DubbingContainerActivity.class.getName(), next.getComponent().getClassName());

        AppCompatActivity preview = (AppCompatActivity) Host.open(next);
        VideoView video = preview.findViewById(R.id.videoView);
        preview.findViewById(R.id.play_toggle).performClick();
        // isPlaying is checked right after the click, without idling, so the toggle must start the
        // video at once.
        assertTrue(video.isPlaying());
        assertEquals(preview.getString(R.string.icon_pause), ((android.widget.TextView) preview.findViewById(R.id.play_toggle)).getText().toString());
        preview.findViewById(R.id.start).performClick();
        // The fragment swap is awaited up to 2000 ms, since a fragment transaction can be
        // committed after the click returns.
        assertTrue(Host.idleUntil(() -> preview.getSupportFragmentManager().findFragmentByTag("Current") instanceof DubbingLoadingFragment, 2000));
    }
}
