package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.SyncHost;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J28: the search intent sends /search with the query; an album result opens its page, a track plays the found tracks. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    static SearchActivity search(String query) throws Exception {
        return (SearchActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    static View row(View root, String title) {
        if (root instanceof TextView && title.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
            return v;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void searchListsResultsThatOpenTheirScreens() throws Exception {
        Host.login();
        Host.services();
        SearchActivity a = search("o");
        for (String title : new String[]{"Night Songs", "Morning", "Moon", "Bow"})
            assertTrue(title, Host.idleUntil(() -> HomeJobTest.text(a).contains(title), 10000));
        while (Host.nextStarted(100) != null) ;
        row(a.getWindow().getDecorView(), "Night Songs").performClick();
        Intent album = Host.nextStarted(1000);
        assertEquals(AlbumTrackActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(11L, album.getLongExtra("com.mirelor.albumid", 0));
        AudioPlayerService player = a.getAudioPlayerService();
        SyncHost.pay(a);
        row(a.getWindow().getDecorView(), "Moon").performClick();
        assertTrue(Host.idleUntil(() -> player.trackList != null && player.trackList.size() == 4 && player.getTrack().getId() == 110, 5000));
        SearchActivity none = search("zzz");
        assertTrue(Host.idleUntil(() -> HomeJobTest.text(none).contains(none.getString(R.string.search_not_found)), 10000));
    }
}
