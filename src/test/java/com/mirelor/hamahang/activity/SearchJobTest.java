/*
 * Runs SearchActivity through its search intent and taps results. search builds an ACTION_SEARCH
 * intent carrying the query extra and opens it. row walks the view tree depth first for a TextView
 * whose text equals the title, then climbs to the ancestor whose parent is a RecyclerView, which
 * is the tappable row. One test covers album, track and artist results, the artist's count line
 * and the not-found message.
 */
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
import com.mirelor.hamahang.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search intent sends /search with the query; an album or artist result opens its page, a track plays the found tracks. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    static SearchActivity search(String query) throws Exception {
        return (SearchActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    /**
     * Returns the first match in child order, or null when no TextView has exactly that text; a
     * match must sit inside a RecyclerView row for the upward climb to end.
     */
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
        // A one-letter query matches several kinds of result, and each expected title gets its own
        // 10 s wait.
        SearchActivity a = search("o");
        for (String title : new String[]{"Night Songs", "Morning", "Moon", "Bow"})
            assertTrue(title, Host.idleUntil(() -> HomeJobTest.text(a).contains(title), 10000));
        while (Host.nextStarted(100) != null) ;
        row(a.getWindow().getDecorView(), "Night Songs").performClick();
        Intent album = Host.nextStarted(1000);
        assertEquals(AlbumTrackActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(11L, album.getLongExtra("com.mirelor.albumid", 0));
        AudioPlayerService player = a.getAudioPlayerService();
        // Payment is set on this activity before the track tap. The wait then expects four tracks
        // queued with 110 current, so a track result queues the whole found list.
        SyncHost.pay(a);
        row(a.getWindow().getDecorView(), "Moon").performClick();
        assertTrue(Host.idleUntil(() -> player.trackList != null && player.trackList.size() == 4 && player.getTrack().getId() == 110, 5000));
        SearchActivity artist = search("singer");   // an artist result shows its catalogue counts: 3 tracks, 2 albums
        assertTrue(Host.idleUntil(() -> HomeJobTest.text(artist).contains("Sample Singer"), 10000));
        View singer = row(artist.getWindow().getDecorView(), "Sample Singer");
        // The expected line goes through the same StringUtils.enNums2Fa call as the screen text,
        // so only the counts 3 and 2 and the separators have to match.
        assertEquals(StringUtils.enNums2Fa("3 تک آهنگ | 2  آلبوم "), ((TextView) singer.findViewById(R.id.infoTV)).getText().toString());
        while (Host.nextStarted(100) != null) ;
        singer.performClick();
        Intent page = Host.nextStarted(1000);
        assertEquals(ArtistsActivity.class.getName(), page.getComponent().getClassName());
        // The artist page receives artist id 1 under the artist key.
        assertEquals(1L, page.getLongExtra("com.mirelor.artistid", 0));
        SearchActivity none = search("zzz");
        // A query with no results must show the search_not_found string.
        assertTrue(Host.idleUntil(() -> HomeJobTest.text(none).contains(none.getString(R.string.search_not_found)), 10000));
    }
}
