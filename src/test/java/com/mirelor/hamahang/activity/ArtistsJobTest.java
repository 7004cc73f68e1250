/*
 * Opens ArtistsActivity for artist 1 (type 10) as a logged-in user and waits up to 10000 ms for
 * each of four titles to appear on screen. Pressing the information button must then show the
 * artist's description text within 5000 ms.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The artist page (/artist/details) shows its header, albums and tracks, and the info panel. */
@RunWith(RobolectricTestRunner.class)
public class ArtistsJobTest {

    @Test
    public void artistPageShowsAlbumsTracksAndInfo() throws Exception {
        Host.login();
        Host.services();
        ArtistsActivity a = (ArtistsActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ArtistsActivity.class)
                .putExtra("com.mirelor.type", "10").putExtra("com.mirelor.artistid", 1L));
        for (String title : new String[]{"Sample Singer", "First Album", "Night Songs", "Morning"})
            assertTrue(title, Host.idleUntil(() -> HomeJobTest.text(a).contains(title), 10000));
        a.findViewById(R.id.information_btn).performClick();
        assertTrue(Host.idleUntil(() -> HomeJobTest.text(a).contains("A singer made up for the stand-in server."), 5000));
    }
}
