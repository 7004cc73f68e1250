/*
 * Drives MainActivity against StubServer. home() logs in, prepares services and opens the
 * activity. The helpers read the pager's tab titles, find a card by the HomeItem in its tag, pass
 * a frame, and collect screen texts after a fixed 480 by 800 layout. The tests cover the tabs,
 * paging and refresh of the home lists, card routing by item type, the offline grid on a
 * disconnected network, and a cached home file shown first and then replaced. Several steps drain
 * started intents first, so the next one read belongs to the click under test.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.entities.HomeItem;
import com.mirelor.hamahang.fragments.HomeFragment;
import com.mirelor.hamahang.utils.FileUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Home tabs (paging, refresh, cards, force-update check), offline home, and the home cache. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    static MainActivity home() throws Exception {
        Host.login();
        Host.services();
        return (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Reads titles through the adapter rather than the tab views, and returns an empty list while
     * the pager has no adapter yet.
     */
    static List<String> tabs(Activity a) {
        ViewPager pager = a.findViewById(R.id.pager);
        List<String> out = new ArrayList<>();
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++)
            out.add(pager.getAdapter().getPageTitle(i).toString());
        return out;
    }

    static View card(View root, String title) {
        // A card is a view whose tag is a HomeItem with exactly this title. The search is depth
        // first and returns null when nothing matches.
        if (root.getTag() instanceof HomeItem && title.equals(((HomeItem) root.getTag()).getTitle())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = card(((ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        return null;
    }

    /** Lets the host draw a frame (layout passes run on frames). */
    static boolean frame() {
        // Advances the main looper by 20 ms so posted and delayed work, including the next frame's
        // layout, runs. Returning true lets it lead an && chain in idleUntil conditions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    /** The texts on screen after a layout pass at the host's screen size. */
    static String text(Activity a) {
        View root = a.getWindow().getDecorView();
        // Measuring and laying out at a fixed 480 by 800 gives RecyclerViews a size, so they bind
        // the rows whose texts are then collected.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return Host.texts(root).toString();
    }

    @Test
    public void homeShowsTabsPagesOpensCardsAndChecksForUpdates() throws Exception {
        // Publishes a server version before the home opens, so the update check finds it and shows
        // the update dialog checked further down.
        StubServer.publishVersion(113, false);
        MainActivity a = home();
        Host.idleUntil(() -> tabs(a).size() == 5, 10000);
        assertEquals("[Artists, Playlists, Albums, New, Home]", tabs(a).toString());
        // Index 4 is Home, the last of the five tabs, which the activity opens on.
        assertEquals(4, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        // the home list and the news feed page on: the server's second pages are appended
        assertTrue(Host.idleUntil(() -> frame() && text(a).contains("Calm"), 10000));
        ((RecyclerView) a.findViewById(R.id.home_recycler)).scrollBy(0, 1000);
        // The scroll moves the list far enough for the next news page to be requested, and the
        // awaited title comes from that page.
        assertTrue(Host.idleUntil(() -> frame() && text(a).contains("About the stand-in"), 10000));
        // pull to refresh: the news feed is rebuilt from the server's first page
        RecyclerView news = a.findViewById(R.id.home_recycler);
        // The news list sits directly inside the SwipeRefreshLayout, so its parent is the pull
        // control.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) news.getParent();
        pull.setRefreshing(true);
        // Setting refreshing from code does not notify the refresh listener, so each
        // HomeFragment's onRefresh is called by hand, as a pull would.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) ((HomeFragment) f).onRefresh();
        // Waits for both the item count of 3 and the spinner stopping, so the refresh has finished
        // before the cache file is read.
        assertTrue(Host.idleUntil(() -> news.getAdapter().getItemCount() == 3 && !pull.isRefreshing(), 10000));
        // The refreshed home is written to the home JSON cache file, checked here by a title it
        // must contain.
        assertTrue(new String(Files.readAllBytes(FileUtility.getHomeDataJsonFile(a).toPath()), "UTF-8").contains("Night Songs"));
        // The update dialog can appear any time after the version check, so it is awaited rather
        // than expected at once.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals(a.getString(R.string.update_request), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // a card opens its page
        while (Host.nextStarted(100) != null) ;
        card(a.getWindow().getDecorView(), "Moon").performClick();
        Intent next = Host.nextStarted(1000);
        assertEquals(AlbumTrackActivity.class.getName(), next.getComponent().getClassName());
        // The Moon card is a track item, so its id travels as com.mirelor.trackid with the value
        // 110.
        assertEquals(110L, next.getLongExtra("com.mirelor.trackid", 0));
    }

    @Test
    public void pullToRefreshAgainAfterTheHomeLoaded() throws Exception {
        MainActivity a = home();
        assertTrue(Host.idleUntil(() -> tabs(a).size() == 5, 10000));
        // MainActivity's own refresh handler is used here, and the test passes only once the
        // spinner is turned off again within 10000 ms.
        a.swipeRefreshLayout.setRefreshing(true);
        a.onRefresh();
        assertTrue(Host.idleUntil(() -> !a.swipeRefreshLayout.isRefreshing(), 10000));
    }

    @Test
    public void cardClickRoutesEachItemType() throws Exception {
        MainActivity a = home();
        while (Host.nextStarted(100) != null) ;
        // Each row holds an item type, the activity it must start, and the extra that must carry
        // id 7. Types 2 and 12 both route to a track page, and types 1 and 3 both route to an
        // album page.
        String[][] routes = {{"1", "AlbumTrackActivity", "com.mirelor.albumid"}, {"2", "AlbumTrackActivity", "com.mirelor.trackid"},
                {"12", "AlbumTrackActivity", "com.mirelor.trackid"}, {"3", "AlbumTrackActivity", "com.mirelor.albumid"},
                {"6", "AlbumTrackActivity", "com.mirelor.playlistid"}, {"10", "ArtistsActivity", "com.mirelor.artistid"}};
        for (String[] route : routes) {
            // Gson fills id, albumId and trackId all with 7, so whichever field a route reads, the
            // extra must equal 7.
            HomeItem item = new Gson().fromJson("{id:7,albumId:7,trackId:7,itemType:'" + route[0] + "'}", HomeItem.class);
            View v = new View(a);
            v.setTag(item);
            a.cardClick(v);
            // The intent is read straight from the shadow without idling, so cardClick must start
            // the activity before it returns.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(route[0], "com.mirelor.hamahang.activity." + route[1], next.getComponent().getClassName());
            assertEquals(route[0], route[0], next.getStringExtra("com.mirelor.type"));
            assertEquals(route[0], 7L, next.getLongExtra(route[2], 0));
        }
        // Type 7 is in no route, and clicking it must start nothing.
        HomeItem other = new HomeItem();
        other.setItemType("7");
        View v = new View(a);
        v.setTag(other);
        a.cardClick(v);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void offlineWithoutCacheShowsTheOfflineCards() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is made the active one, so the activity opens with its
        // offline layout visible.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity a = home();
        assertEquals(View.VISIBLE, a.findViewById(R.id.offlineLayout).getVisibility());
        GridView grid = a.findViewById(R.id.offlineListLV);
        // The grid has three cards. In order they open Wi-Fi settings, MyMusicsActivity and
        // AboutUsActivity.
        assertEquals(3, grid.getAdapter().getCount());
        while (Host.nextStarted(100) != null) ;
        String[] opens = {Settings.ACTION_WIFI_SETTINGS, MyMusicsActivity.class.getName(), AboutUsActivity.class.getName()};
        for (int i = 0; i < 3; i++) {  // covers from assets/offline
            assertEquals(184, ((BitmapDrawable) ((ImageView) grid.getChildAt(i).findViewById(R.id.img)).getDrawable()).getBitmap().getWidth());
            grid.getChildAt(i).findViewById(R.id.clickable).performClick();
            Intent next = Host.nextStarted(1000);
            // The first card opens settings by action with no component, so its action is compared
            // instead of a class name.
            assertEquals(opens[i], i == 0 ? next.getAction() : next.getComponent().getClassName());
        }
    }

    @Test
    public void cachedHomeShowsFirstThenTheServersReplacesIt() throws Exception {
        Host.login();
        Host.services();
        File cache = FileUtility.getHomeDataJsonFile(RuntimeEnvironment.getApplication());
        // Writes a cached home before the activity opens: empty artist, playlist and news sections
        // and two lists, one named Cached.
        try (FileWriter out = new FileWriter(cache)) {
            out.write("{\"status\":{\"isSuccess\":true,\"statusCode\":0},\"result\":{\"artists\":{\"name\":\"Artists\",\"items\":[]},"
                    + "\"playlists\":{\"name\":\"Playlists\",\"items\":[]},\"lists\":[{\"id\":1,\"name\":\"Cached\",\"items\":[]},"
                    + "{\"id\":2,\"name\":\"Albums\",\"items\":[]}],\"news\":{\"name\":\"Home\",\"items\":[]}}}");
        }
        MainActivity a;
        synchronized (StubServer.class) {  // the server answers only once the cached home is on screen
            // setup() takes the activity through create and resume while the lock is held, so only
            // the cache can supply tabs at this point.
            a = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("[Artists, Playlists, Albums, Cached, Home]", tabs(a).toString());
        }
        // Waits until both the adapter and the tab strip show the server's New tab, so the
        // replacement is on screen and not only in the adapter.
        assertTrue(Host.idleUntil(() -> tabs(a).contains("New") && Host.texts(a.findViewById(R.id.tabs)).toString().contains("New"), 10000));
        // The server's answer overwrites the cache file, so the Cached list name is gone from it.
        assertFalse(new String(Files.readAllBytes(cache.toPath()), "UTF-8").contains("Cached"));
    }
}
