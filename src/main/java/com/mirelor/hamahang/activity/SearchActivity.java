/*
 * Runs a paged server search and shows the results in an endless list, then acts on taps: rows of
 * type "12" start playback through the bound audio service, and other rows open album, playlist,
 * news or artist screens. A search starts either from a system search intent (handleIntent) or
 * from type and query extras, and both paths end in doMySearch, which loads page 1 into a fresh
 * list. Scrolling then calls onLoadMore for the following pages, which append to that same
 * listItems. searchRequest and pageNumber are shared by all of these, so onCreate builds the
 * request before starting either path. Player events arrive over the Otto bus between onPostResume
 * and onPause, and the inner ServiceConnection sets and clears the audio service reference.
 */
package com.mirelor.hamahang.activity;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.Parse.ParseUtil;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.MultiRecyclerAdapter;
import com.mirelor.hamahang.adapters.listitems.MultiAdapterItem;
import com.mirelor.hamahang.adapters.listitems.SearchResultItem;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.audioplayer.AudioStatusHelper;
import com.mirelor.hamahang.audioplayer.AudioStatusPack;
import com.mirelor.hamahang.audioplayer.PlayCreaditHelper;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.DownloadCredit;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.entities.search.SearchItem;
import com.mirelor.hamahang.entities.search.SearchRequest;
import com.mirelor.hamahang.fragments.DialogFirstPlayFragment;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.views.EndlessRecycler;
import com.mirelor.hamahang.views.viewtypes.DialogHandler;
import com.koushikdutta.async.future.FutureCallback;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchResultItem.ItemClickListener, SearchResultItem.ItemOptionClickListener {


    private static String searchQuery;
    private SearchRequest searchRequest;
    /**
     * Per instance, unlike searchQuery. doMySearch resets it to 1 and each scroll-triggered load increments
     * it before requesting, so page N+1 follows page N.
     */
    private int pageNumber = 1;
    private EndlessRecycler endlessRecycler;
    private static final String TAG = "SearchActivity";
    private MultiRecyclerAdapter multiRecyclerAdapter;
    Boolean isSearching = false;
    boolean noMorPages = false;
    /**
     * Items requested per page, for both the system search path and the extras path.
     */
    private static final int PageSizeMixed = 50;
    private AudioConnectionService audioConnectionService;
    private Server server;
    TextView errorTxt;
    ProgressBar progressBar;
    /**
     * Backs the adapter and is also what onSearchItemClick scans to build the play queue, so row
     * positions here match positions on screen.
     */
    private List<MultiAdapterItem> listItems;
    RecyclerView recyclerView;
    /**
     * Rebuilt on each track tap and copied into the service's track list by playThisPlayList.
     */
    private List<Track> playList = new ArrayList<>();
    private AudioPlayerService audioPlayerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_search);
        final GoogleAnalytics ua = new GoogleAnalytics(SearchActivity.this);
        ua.updateAnalytics(getClass().getName());

        Intent intent = getIntent();

        recyclerView = findViewById(R.id.searchRecyclerView);
        multiRecyclerAdapter = new MultiRecyclerAdapter(this);
        recyclerView.setAdapter(multiRecyclerAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        // Built before doMySearch can run, because doMySearch calls endlessRecycler.reset() first
        // thing.
        endlessRecycler = new EndlessRecycler(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // On failure the page number is stepped back and the scroll listener reset, so the
                // next scroll asks for the same page again instead of skipping it.
                pageNumber++;
                searchRequest.setPageNumber(pageNumber);
                server.Search(searchRequest, new FutureCallback<OperationResult<List<SearchItem>>>() {
                    @Override
                    public void onCompleted(Exception e, OperationResult<List<SearchItem>> result) {
                        if (OperationResult.isOk(result, e)) {
                            List<SearchItem> items = result.getResult();
                            // setItems appends to the list doMySearch created, so later pages
                            // follow the first one in the same adapter.
                            setItems(items);
                            errorTxt.setVisibility(View.GONE);
                        } else {
                            pageNumber--;
                            endlessRecycler.reset();
                            errorTxt.setVisibility(View.VISIBLE);
                            errorTxt.setText(getString(R.string.network_load_error));
                        }
                    }
                });
            }
        };
        recyclerView.addOnScrollListener(endlessRecycler);

        errorTxt = findViewById(R.id.errorTxt);
        progressBar = findViewById(R.id.progressBar);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        // Tints the loading spinner only when the current theme defines MenuIcon, so the spinner
        // keeps its default colour otherwise.
        if (theme.resolveAttribute(R.attr.MenuIcon, typedValue, true)) {
            progressBar.getIndeterminateDrawable().setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
        }

        server = Server.getInstance(this);

        searchRequest = new SearchRequest();
        searchRequest.setLoginToken(server.getLoginToken());
        searchRequest.setPageNumber(pageNumber);
        searchRequest.setSortColumn(0);
        searchRequest.setSortDesc(true);

        // A system search intent always searches type 0 and reads its query in handleIntent;
        // otherwise type and query come from the "com.mirelor.type" and "com.mirelor.query"
        // extras, with type defaulting to 0.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchRequest.setType(0);
            searchRequest.setItemPerPage(PageSizeMixed);
            handleIntent(intent);
            return;
        }

        searchRequest.setType(intent.getIntExtra("com.mirelor.type", 0));
        searchRequest.setQuery(intent.getStringExtra("com.mirelor.query"));
        searchRequest.setItemPerPage(PageSizeMixed);

        noMorPages = false;

        // Display the query as a title to the activity
        setTitle(searchRequest.getQuery());

        isSearching = true;

        // Do the search
        doMySearch();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent() calls return this intent rather than the one that
        // first created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Functions(this).logEventFirebase(getClass().getSimpleName());
    }

    /**
     * Acts only on ACTION_SEARCH; any other intent leaves the current results unchanged.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchQuery = intent.getStringExtra(SearchManager.QUERY);
            searchRequest.setType(0);
            searchRequest.setQuery(intent.getStringExtra(SearchManager.QUERY));

            noMorPages = false;

            // Display the query as a title to the activity
            setTitle(searchRequest.getQuery());

            isSearching = true;

            // Do the search
            doMySearch();
        }
    }

    /**
     * Starts a new search from page 1: it resets the endless scroll listener, shows the spinner
     * and hides any old error before sending the request.
     */
    private void doMySearch() {

        endlessRecycler.reset();
        progressBar.setVisibility(View.VISIBLE);
        errorTxt.setVisibility(View.GONE);

        pageNumber = 1;
        searchRequest.setAppVersion(112);
        searchRequest.setPageNumber(pageNumber);
        server.Search(searchRequest, new FutureCallback<OperationResult<List<SearchItem>>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<List<SearchItem>> result) {
                if (OperationResult.isOk(result, e)) {
                    List<SearchItem> items = result.getResult();

                    // The list is replaced only on success, so a failed search leaves the earlier
                    // rows in memory while the recycler is hidden.
                    listItems = new ArrayList<MultiAdapterItem>();
                    recyclerView.setVisibility(View.VISIBLE);
                    setItems(items);
                    // An empty first page counts as "not found" rather than an error, e.g. zero
                    // items gives the search_not_found text with the list still visible.
                    if (listItems.size() == 0) {
                        progressBar.setVisibility(View.GONE);
                        errorTxt.setVisibility(View.VISIBLE);
                        errorTxt.setText(getString(R.string.search_not_found));
                    } else {
                        progressBar.setVisibility(View.GONE);
                        errorTxt.setVisibility(View.GONE);
                        setErrorLoadingLayout(false, false, null);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    errorTxt.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    errorTxt.setText(getString(R.string.network_load_error));
                }
            }
        });
    }

    /**
     * Wraps each SearchItem in a SearchResultItem that reports taps and option taps back to this
     * activity, appends it to listItems and hands the whole list to the adapter again; listItems
     * must already exist.
     */
    private void setItems(List<SearchItem> items) {
        for (SearchItem item : items) {
            SearchResultItem it = new SearchResultItem();
            it.setItem(item);
            it.setItemClickListener(this);
            it.setItemOptionClickListener(this);
            listItems.add(it);
        }

        multiRecyclerAdapter.setItems(listItems);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPlayerService = null;
        server = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Set the title of the activity to be the search string
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(searchRequest.getQuery());

        return super.onCreateOptionsMenu(menu);
    }

    @Nullable
    @Override
    protected void onStop() {
        // Collapses the search action view so it does not stay expanded when the user comes back.
        if(searchView != null) {
            searchView.onActionViewCollapsed();
        }
        super.onStop();
    }

    @Override
    public void onSearchItemClick(SearchItem item) {

        // A type "12" row is treated as a track: the queue is built from every type "12" row with
        // track details, and the tapped track is played.
        if (item.getType().equals("12")) {
            playList.clear();
            for (MultiAdapterItem listItem : listItems) {
                Object object = listItem.getItem();
                if (object instanceof SearchItem) {
                    SearchItem searchItem = (SearchItem) object;
                    Track track = searchItem.getTrackDetails();

                    if (searchItem.getType().equals("12") && track != null) {
                        // The order is the row's position among all rows, not among tracks only;
                        // with rows [album, track A, track B], A gets 1 and B gets 2.
                        track.setTrackOrder(listItems.indexOf(listItem));
                        playList.add(track);
                    }
                }
            }
            playThisPlayList(item.getTrackDetails());
        } else {
            bannerClick(item);
        }

    }

    /**
     * Does nothing when the given track has the same id as the service's current track, or when no
     * service is bound. Otherwise it replaces the service queue with playList, stops what is
     * playing and plays the given track, or the first queued one when track is null, so a null
     * track needs a non-empty playList.
     */
    void playThisPlayList(@Nullable Track track) {

        new Functions(getApplicationContext()).logEventFirebase(getClass().getSimpleName(), "Play", "");
        Boolean isCurrentPlaying = track != null && audioPlayerService != null && audioPlayerService.track != null && track.getId() ==
                audioPlayerService.track.getId();

        if (!isCurrentPlaying) {
            if (audioPlayerService == null) {
                return;
            }
            audioPlayerService.trackList = new ArrayList<>();
            audioPlayerService.stopPlayback();
            if (playList != null) {
                audioPlayerService.trackList.addAll(playList);
            }

            //get first track on list
            if (track == null) {
                audioPlayerService.track = audioPlayerService.trackList.get(0);
            } else {
                audioPlayerService.track = track;

            }
            //play track
            audioPlayerService.settings.setShuffle(false);
            if (track == null) {
                audioPlayerService.playRemoteFile(audioPlayerService.track);
            } else {
                audioPlayerService.playRemoteFile(track);
            }

        }

    }

    /**
     * Both intents are built up front, but at most one activity starts, chosen by the type string;
     * types not listed below do nothing.
     */
    private void bannerClick(SearchItem item) {
        Intent albumIntent = new Intent(this, AlbumTrackActivity.class);
        albumIntent.putExtra("com.mirelor.type", item.getType());

        Intent artistIntent = new Intent(this, ArtistsActivity.class);
        artistIntent.putExtra("com.mirelor.type", item.getType());

        switch (item.getType()) {
            case "1":
                albumIntent.putExtra("com.mirelor.albumid", item.getId());
                startActivity(albumIntent);
                break;

            case "2":
                albumIntent.putExtra("com.mirelor.albumid", item.getId());
                // Type "2" passes the same id as both album id and track id.
                albumIntent.putExtra("com.mirelor.trackid", item.getId());
                startActivity(albumIntent);
                break;

            case "3":
                albumIntent.putExtra("com.mirelor.albumid", item.getId());
                startActivity(albumIntent);
                break;

            case "6":
                albumIntent.putExtra("com.mirelor.playlistid", item.getId());
                albumIntent.putExtra("com.mirelor.playlistDescription", item.getSubTitle());
                startActivity(albumIntent);
                break;

            case "12":
                albumIntent.putExtra("com.mirelor.albumid", item.getId());
                startActivity(albumIntent);
                break;

            case "7":
                Intent newsIntent = new Intent(this, NewsActivity.class);
                newsIntent.putExtra("NewsId", item.getId());
                startActivity(newsIntent);
                break;

            case "10":

                // An artist row with id 0 opens nothing.
                if (item.getId() == 0) {
                    break;
                }
                artistIntent.putExtra("com.mirelor.artistid", item.getId());
                startActivity(artistIntent);

                break;
        }
    }

    @Override
    public void onSearchItemOptionClick(Track track) {
        new DialogHandler().handleItemsOptions(track, this);
    }

    @Subscribe
    public void showFirstHelpDialog(final PlayCreaditHelper helper) {
        final Bundle args = new Bundle();
        final DialogFragment dialogFragmentWindow = new DialogFirstPlayFragment();
        if (helper.getFirstPlay() == -1) {
            server.checkFirstPlay(ParseUtil.firstPlay, new FutureCallback<OperationResult<DownloadCredit>>() {
                @Override
                public void onCompleted(Exception e, OperationResult<DownloadCredit> result) {
                    if (OperationResult.isOk(result, e)) {
                        ParseUtil.setFirstPlay(false);
                        DBFunUserProfile DBFUserProfile = new DBFunUserProfile();
                        User USER = DBFUserProfile.getUserData();
                        USER.setExpirationDate(result.getResult().getCreditDate());
                        USER.setPersianCreditDate(result.getResult().getPersianCreditDate());
                        DBFUserProfile.setUserData(USER);
                        args.putString("msg", result.getResult().getMessage());
                        args.putInt("msgType", result.getResult().getMessageType());
                        dialogFragmentWindow.setArguments(args);
                        if (!result.getResult().getIsCredible()) {
                            if (audioPlayerService != null) {
                                audioPlayerService.stopPlayback();
                            }
                        }
                        if (result.getResult().isShowMessage()) {
                            dialogFragmentWindow.show(getSupportFragmentManager(), "");
                        }
                    } else {
                        if (audioPlayerService != null) {
                            audioPlayerService.stopPlayback();
                        }
                    }
                }
            });
        } else if (helper.getFirstSync() == -1) {
            args.putString("msg", helper.getFirstSyncMessage());
            args.putBoolean("isSyncMessage", true);
            args.putInt("msgType", helper.getSyncMessageType());
            dialogFragmentWindow.setArguments(args);
            if (helper.isShowSyncMessage()) {
                dialogFragmentWindow.show(getSupportFragmentManager(), "");
            }
        }
    }

    @Subscribe
    public void audioStart(AudioStatusPack pack) {
        if (pack.getStatus() == 1) {
            if (pack.getTrack() != null && audioPlayerService != null) {
                // The track is marked playing only once the service is prepared; otherwise it is
                // reset to not playing.
                pack.getTrack().setIsPlaying(false);
                if (audioPlayerService.isPrepared) {
                    pack.getTrack().setIsPlaying(true);
                }
                // Posting to the recycler's queue runs the mini player refresh on the UI thread
                // after the current layout work.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        miniPlayerLoad(audioPlayerService);
                    }
                });


            }
        }
    }

    @Subscribe
    public void audioPrepare(AudioStatusPack pack) {
        if (pack.getStatus() == 0) {
            if (audioPlayerService != null && audioPlayerService.track != null) {
                audioPlayerService.track.setIsPlaying(true);
            }
        }
    }

    @Override
    public ServiceConnection getServiceConnection() {
        if (audioConnectionService == null) {
            audioConnectionService = new AudioConnectionService();
        }
        return audioConnectionService;
    }

    @Override
    public void unbindAudioService() {
        // Unbinds only when a connection object exists.
        if (audioConnectionService != null)
            unbindService(audioConnectionService);
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return audioPlayerService;
    }


    /**
     * Holds the only code that sets audioPlayerService to a live service; other methods check it
     * for null before use.
     */
    private class AudioConnectionService implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to AudioPlayerService, cast the IBinder and get the service instance
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            // The cast needs a LocalBinder, which is the case only when the service runs in this
            // process.
            audioPlayerService = binder.getService();
            // The status listener from AudioStatusHelper is installed before the mini player
            // loads.
            audioPlayerService.setStatusListener(AudioStatusHelper.getAudioStatusListener());
            isServiceBound = true;
            miniPlayerLoad(audioPlayerService);

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            isServiceBound = false;
            audioPlayerService = null;
            audioConnectionService = null;
        }
    }

    @Subscribe
    public void onNotificationRecieve(Boolean isReceive) {
        // The bus delivers plain Booleans here; only true refreshes the home badge and the drawer.
        if (isReceive) {
            updateHomeBadge();
            filldraweritems();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registration here and unregistration in onPause keep the Otto subscribers active only
        // while the activity is in the foreground, and the two calls stay paired.
        BusProvider.getAnyBuss().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getAnyBuss().unregister(this);
    }
}
