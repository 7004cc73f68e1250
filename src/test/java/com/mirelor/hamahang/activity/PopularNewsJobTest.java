/*
 * Drives the latest and popular list screens through Robolectric. open starts PopularNewsActivity
 * with the list-kind extra, and each test then waits for the tabs and moves the pager. opens taps
 * a card and reads the id carried by the next AlbumDownloadUserActivity intent that gets started.
 * Host must set up the session and services before any screen opens, and HomeJobTest supplies the
 * lookups for tabs, text and cards.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The latest (/home/news) and popular (/home/popular) lists, opened by the intent the drawer builds; their cards open their pages. */
@RunWith(RobolectricTestRunner.class)
public class PopularNewsJobTest {

    /**
     * The extra's value picks the list: the test passes the localized latest title for one list
     * and the literal "popular" for the other.
     */
    static PopularNewsActivity open(String title) throws Exception {
        return (PopularNewsActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), PopularNewsActivity.class)
                .putExtra("com.mirelor.popOrrecent", title));
    }

    /** Taps a card; returns the extra the page it opens (AlbumDownloadUserActivity) is given. */
    static long opens(PopularNewsActivity a, String title, String extra) throws Exception {
        while (Host.nextStarted(100) != null) ;
        // The loop above drains the started-intent queue with 100 ms waits, because any intent
        // already queued would otherwise be read as this tap's result.
        HomeJobTest.card(a.getWindow().getDecorView(), title).performClick();
        Intent next = Host.nextStarted(1000);
        assertEquals(title, AlbumDownloadUserActivity.class.getName(), next.getComponent().getClassName());
        // A missing extra reads as 0, so comparing against a real id fails rather than passing by
        // default.
        return next.getLongExtra(extra, 0);
    }

    @Test
    public void latestAndPopularListsShowTheirTabsAndOpenTheirCards() throws Exception {
        Host.login();
        Host.services();
        PopularNewsActivity latest = open(RuntimeEnvironment.getApplication().getString(R.string.tazeha));
        // Waits up to 10 s for five tabs, then checks that index 2 is New before the pager moves
        // there.
        assertTrue(Host.idleUntil(() -> HomeJobTest.tabs(latest).size() == 5, 10000));
        assertEquals("New", HomeJobTest.tabs(latest).get(2));
        ((android.support.v4.view.ViewPager) latest.findViewById(R.id.pager)).setCurrentItem(2);   // New, beside it Albums
        assertTrue(Host.idleUntil(() -> HomeJobTest.frame() && HomeJobTest.text(latest).contains("Moon") && HomeJobTest.text(latest).contains("Test Ensemble"), 10000));
        // One screen gives each card kind its own extra key: album 10 under the album id key,
        // track 110 under the track id key and artist 2 under the artist id key.
        assertEquals(10L, opens(latest, "First Album", "com.mirelor.albumid"));
        assertEquals(110L, opens(latest, "Moon", "com.mirelor.trackid"));
        assertEquals(2L, opens(latest, "Test Ensemble", "com.mirelor.artistid"));
        PopularNewsActivity popular = open("popular");
        // The popular list is recognized by its Popular tab rather than by a tab count.
        assertTrue(Host.idleUntil(() -> HomeJobTest.tabs(popular).contains("Popular"), 10000));
        ((android.support.v4.view.ViewPager) popular.findViewById(R.id.pager)).setCurrentItem(2);   // Playlists, beside it Popular
        assertTrue(Host.idleUntil(() -> HomeJobTest.frame() && HomeJobTest.text(popular).contains("Calm") && HomeJobTest.text(popular).contains("Moon"), 10000));
        assertEquals(500L, opens(popular, "Calm", "com.mirelor.playlistid"));
        assertEquals(110L, opens(popular, "Moon", "com.mirelor.trackid"));
    }
}
