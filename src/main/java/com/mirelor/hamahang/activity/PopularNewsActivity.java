/*
 * Shows either the news section or the popular section as swipeable tabs, filled from one server
 * response. onCreate picks the request from the title passed in the intent, and the callback
 * checks the session status before handling the result. load then builds a fragment list and a
 * parallel list of tab names, which MyPagerAdapter reads by the same position. The tabs run
 * artists, the server's lists in reverse, playlists, then home, and the pager moves to the last
 * tab after each load. The audio service connection is created on demand and loads the mini player
 * once bound.
 */
package com.mirelor.hamahang.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.entities.HomeData;
import com.mirelor.hamahang.entities.HomeItem;
import com.mirelor.hamahang.entities.HomeList;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.fragments.ArtistsFragment;
import com.mirelor.hamahang.fragments.BaseFragment;
import com.mirelor.hamahang.fragments.HomeFragment;
import com.mirelor.hamahang.fragments.PopularListFragment;
import com.mirelor.hamahang.fragments.PopularPlayListFragment;
import com.mirelor.hamahang.utils.Config;
import com.mirelor.hamahang.utils.Functions;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

public class PopularNewsActivity
        extends BaseActivity {

    /**
     * Set true when the news request is chosen and false otherwise. Being static, it holds the
     * value from the most recently created instance.
     */
    public static boolean isNews;
    public MyPagerAdapter adapter;
    public OperationResult<HomeData> homeData;
    public ArrayList<HomeList> list;
    /**
     * Tab names and ids, index-aligned with fragments; MyPagerAdapter takes its count and titles
     * from here.
     */
    public ArrayList<HomeList> lists;
    GridView listView;
    TextView listTitleTV;
    TextView msgTV;
    String title;
    int tabIndex = 0;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private Server server;
    /**
     * Pages in the same order as lists; getItem returns entries from this list by position.
     */
    private ArrayList<BaseFragment> fragments;
    private AudioPlayerService audioPlayerService;
    private AudioConnectionService audioConnectionService;
    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popular_recent_activity);
        GoogleAnalytics googleAnalytics = new GoogleAnalytics(this);
        googleAnalytics.updateAnalytics(this.getClass().getName());
        server = Server.getInstance(this);
        this.typeface = Typeface.createFromAsset(getAssets(), "IRAN-Sans.ttf");
        // This extra sets both the toolbar text and which request is made below.
        title = getIntent().getStringExtra("com.mirelor.popOrrecent");
        listView = findViewById(R.id.appListLV);
        listTitleTV = findViewById(R.id.listTitleTV);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        pager.setOffscreenPageLimit(0);
        // Only an exact match with the news string loads news; any other title loads the popular
        // list.
        if (title.equals(getString(R.string.tazeha))) {
            loadNewsFromNetwork();
            this.isNews = true;
        } else {
            loadPopulateFromNetwork();
            this.isNews = false;
        }
    }

    void loadNewsFromNetwork() {
        setErrorLoadingLayout(false, true, null);
        // The callback clears the loading state first, then handles the session status and the
        // result separately.
        server.GetNewsList(new FutureCallback<OperationResult<HomeData>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<HomeData> result) {
                setErrorLoadingLayout(false, false, null);

                // Status codes 3 and 4 log the user out and restart at SplashActivity in a fresh
                // task. The code still goes on to the result check below.
                if (result != null && result.getStatus() != null)
                    if (result.getStatus().getStatusCode() == 3 || result.getStatus().getStatusCode() == 4) {
                        Functions.kickOut(false, PopularNewsActivity.this, PopularNewsActivity.this);
                        Intent intent = new Intent(PopularNewsActivity.this, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                // A result is used only if isOk accepts it and it holds at least one list, because
                // load reads list 0 for the home tab.
                if (OperationResult.isOk(result, e) && !result.getResult().getLists().isEmpty()) {
                    setErrorLoadingLayout(false, false, null);
                    load(result);
                    // Selects the last tab, which load always fills with the home page. For
                    // example, three server lists give six tabs, and index 5 is shown.
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                } else {
                    // On failure, the retry listener repeats this same request.
                    setErrorLoadingLayout(true, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadNewsFromNetwork();
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as loadNewsFromNetwork but for the popular list; its retry listener calls this
     * method.
     */
    void loadPopulateFromNetwork() {
        setErrorLoadingLayout(false, true, null);
        server.GetPopulateList(new FutureCallback<OperationResult<HomeData>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<HomeData> result) {
                setErrorLoadingLayout(false, false, null);
                if (result != null && result.getStatus() != null)
                    if (result.getStatus().getStatusCode() == 3 || result.getStatus().getStatusCode() == 4) {
                        Functions.kickOut(false, PopularNewsActivity.this, PopularNewsActivity.this);
                        Intent intent = new Intent(PopularNewsActivity.this, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                if (OperationResult.isOk(result, e) && !result.getResult().getLists().isEmpty()) {
                    setErrorLoadingLayout(false, false, null);
                    load(result);
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                } else {
                    setErrorLoadingLayout(true, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPopulateFromNetwork();
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebuilds fragments and lists from scratch on each call, so a retry replaces the previous
     * pages instead of adding to them. Needs at least one list in the result, because the home tab
     * takes list 0.
     */
    public void load(OperationResult<HomeData> result) {

        // Stores the fetch time as a string of milliseconds.
        Config.lastDataFetchTime(this, System.currentTimeMillis() + "");

        fragments = new ArrayList<>();
        lists = new ArrayList<>();
        list = new ArrayList<>();
        this.homeData = result;
        // Artists
        ArtistsFragment artistsFragment = new ArtistsFragment();
        artistsFragment.requiresUpdate = true;
        fragments.add(artistsFragment);
        HomeList homeList0 = new HomeList();
        // The artists tab takes the count of server lists as its id, e.g. 3 when three lists
        // arrive.
        homeList0.setId(homeData.getResult().getLists().size());
        homeList0.setName(getResources().getString(R.string.artists));
        lists.add(homeList0);

        // List
        for (int i = 0; i < homeData.getResult().getLists().size(); i++) {
            // Walks the server lists from last to first, so lists A, B, C become tabs C, B, A.
            HomeList current = homeData.getResult().getLists().get(homeData.getResult().getLists().size() - 1 - i);
            PopularListFragment fragment = new PopularListFragment();
            fragment.requiresUpdate = true;
            Bundle bundle = new Bundle();
            bundle.putString("trackTitle", current.getName());
            bundle.putInt("id", current.getId());
            fragment.setArguments(bundle);
            // At step i the list already holds i + 1 pages, so index i + 1 is its end and this
            // call appends.
            fragments.add(i + 1, fragment);
            HomeList homeList1 = new HomeList();
            homeList1.setId(current.getId());
            homeList1.setName(current.getName());
            lists.add(homeList1);
        }
        // PlayLists
        PopularPlayListFragment playlistFragment = new PopularPlayListFragment();
        playlistFragment.requiresUpdate = true;
        fragments.add(playlistFragment);
        HomeList homeList2 = new HomeList();
        // The playlists tab always uses id 0.
        homeList2.setId(0);
        homeList2.setName(getResources().getString(R.string.playlists));
        lists.add(homeList2);

        // The home tab reuses the first server list's id and name as fragment arguments, but its
        // tab title is the home string.
        HomeList current = homeData.getResult().getLists().get(0);

        // HomePage
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.requiresUpdate = true;
        Bundle bundle = new Bundle();
        bundle.putString("trackTitle", current.getName());
        bundle.putInt("id", current.getId());
        homeFragment.setArguments(bundle);
        fragments.add(homeFragment);
        HomeList homeList = new HomeList();
        homeList.setId(current.getId());
        homeList.setName(getResources().getString(R.string.home));
        lists.add(homeList);

        // The current index is read before the new adapter is attached and restored after it. The
        // network callbacks then move to the last tab anyway.
        int centerItem = pager.getCurrentItem();
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        tabs.setTypeface(typeface, Typeface.NORMAL);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        tabs.setVisibility(View.VISIBLE);

        pager.setCurrentItem(centerItem);
    }

    @Override
    public ServiceConnection getServiceConnection() {
        // Creates the connection lazily and returns the same object until onServiceDisconnected
        // clears it.
        return (audioConnectionService == null) ? audioConnectionService = new AudioConnectionService(): audioConnectionService;
    }

    @Override
    public void unbindAudioService() {
        // Unbinds only if a connection has been created.
        if (audioConnectionService != null) unbindService(this.audioConnectionService);
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return audioPlayerService;
    }

    /**
     * Opens AlbumDownloadUserActivity for the HomeItem stored as the clicked view's tag. Id 0
     * selects by item type: types 1 and 3 pass the album id, type 2 the track id, and the type is
     * passed along too. A non-zero id with no type opens a server playlist with its description,
     * and type 4 opens an artist by id. Any other combination starts nothing.
     */
    public void cardClick(View view) {
        Intent intent;
        HomeItem data = (HomeItem) view.getTag();
        intent = new Intent(PopularNewsActivity.this, AlbumDownloadUserActivity.class);
        if (data.getId() == 0) {
            if (data.getItemType().equals("1")) {
                intent.putExtra("com.mirelor.albumid", data.getAlbumId());
            } else if (data.getItemType().equals("2")) {
                intent.putExtra("com.mirelor.trackid", data.getTrackId());
            } else if (data.getItemType().equals("3")) {
                intent.putExtra("com.mirelor.albumid", data.getAlbumId());
            }
            intent.putExtra("com.mirelor.type", data.getItemType());
            PopularNewsActivity.this.startActivity(intent);
        } else if (data.getItemType() == null) {
            intent.putExtra("com.mirelor.playlistid", data.getId());
            intent.putExtra("com.mirelor.type", "serverplaylist");
            intent.putExtra("com.mirelor.playlistDescription", data.getDescription());
            PopularNewsActivity.this.startActivity(intent);
        } else if (data.getItemType().equals("4")) {
            intent.putExtra("com.mirelor.artistid", data.getId());
            intent.putExtra("com.mirelor.type", data.getItemType());
            PopularNewsActivity.this.startActivity(intent);
        }
    }

    @Override
    protected void onStop() {
        // Collapses the search field before stopping, so the screen comes back with it closed.
        if (searchView != null) {
            searchView.onActionViewCollapsed();
        }
        super.onStop();
    }

    /**
     * On connect, stores the service taken from the local binder, marks it bound and loads the
     * mini player. On disconnect, clears the service and the connection, so the next
     * getServiceConnection call builds a new one.
     */
    private class AudioConnectionService implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            audioPlayerService = binder.getService();
            isServiceBound = true;
            miniPlayerLoad(audioPlayerService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
            audioPlayerService = null;
            audioConnectionService = null;
        }
    }

    /**
     * Serves pages from fragments and titles from lists by the same index, so both lists must keep
     * the same length.
     */
    public class MyPagerAdapter
            extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return lists.get(position).getName();
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Fragment getItem(int position) {
            // update the fragment data
            fragments.get(position).updateFromHomeData();
            // Returns the same fragment instance for a position each time, after telling it to
            // refresh from the home data.
            return fragments.get(position);
        }

        /**
         * Opens the album screen with only the tag's album id and type, without the type-based
         * branching of the activity's cardClick.
         */
        public void cardClick(View view) {
            Intent intent;
            HomeItem data = (HomeItem) view.getTag();
            intent = new Intent(getApplicationContext(), AlbumDownloadUserActivity.class);
            intent.putExtra("com.mirelor.albumid", data.getAlbumId());
            intent.putExtra("com.mirelor.type", data.getItemType());
            startActivity(intent);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Skips a null observer instead of passing it to the superclass.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so the pager drops and rebuilds its pages whenever
            // the adapter signals a data change.
            return POSITION_NONE;
        }
    }
}
