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

/** J14: the latest (/home/news) and popular (/home/popular) lists, opened by the intent the drawer builds. */
@RunWith(RobolectricTestRunner.class)
public class PopularNewsJobTest {

    static PopularNewsActivity open(String title) throws Exception {
        return (PopularNewsActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), PopularNewsActivity.class)
                .putExtra("com.mirelor.popOrrecent", title));
    }

    @Test
    public void latestAndPopularListsShowTheirTabsAndOpenPlaylists() throws Exception {
        Host.login();
        Host.services();
        PopularNewsActivity latest = open(RuntimeEnvironment.getApplication().getString(R.string.tazeha));
        assertTrue(Host.idleUntil(() -> HomeJobTest.tabs(latest).size() == 5, 10000));
        assertEquals("New", HomeJobTest.tabs(latest).get(2));
        ((android.support.v4.view.ViewPager) latest.findViewById(R.id.pager)).setCurrentItem(0);
        assertTrue(Host.idleUntil(() -> HomeJobTest.frame() && HomeJobTest.text(latest).contains("Test Ensemble"), 10000));
        PopularNewsActivity popular = open("popular");
        assertTrue(Host.idleUntil(() -> HomeJobTest.tabs(popular).contains("Popular"), 10000));
        assertTrue(Host.idleUntil(() -> HomeJobTest.frame() && HomeJobTest.text(popular).contains("Calm"), 10000));
        while (Host.nextStarted(100) != null) ;
        HomeJobTest.card(popular.getWindow().getDecorView(), "Calm").performClick();
        Intent next = Host.nextStarted(1000);
        assertEquals(AlbumDownloadUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(500L, next.getLongExtra("com.mirelor.playlistid", 0));
    }
}
