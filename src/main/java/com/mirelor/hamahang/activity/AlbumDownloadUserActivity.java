/*
 * Shows either the device's synced offline tracks or one user playlist in a RecyclerView, and lets
 * the user play, shuffle, reorder and remove those tracks while keeping the bound
 * AudioPlayerService in step. The intent extras, read in onCreate and again in onNewIntent, choose
 * the list by its type string. The list itself is loaded once the audio service connects, and the
 * offline list also waits for syncService, with syncServiceConnected retrying it. Otto bus events,
 * registered in onPostResume and unregistered in onPause, refresh the playing state through
 * updateUI. Edit mode collects removals in deletedTrack and, when switched off, saves the new
 * order locally and sends the removals to the server.
 */
package com.mirelor.hamahang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.Network.Download.entities.FinishedTrack;
import com.mirelor.hamahang.Network.Download.entities.SyncServiceConnected;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.ParseUtil;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.DownloadUserPlaylistRecyclerAdapter;
import com.mirelor.hamahang.adapters.helpers.OnStartDragListener;
import com.mirelor.hamahang.adapters.helpers.SimpleItemTouchHelperCallback;
import com.mirelor.hamahang.audioplayer.AudioEventHelper;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.audioplayer.AudioStatusHelper;
import com.mirelor.hamahang.audioplayer.AudioStatusPack;
import com.mirelor.hamahang.audioplayer.PlayCreaditHelper;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.database.Function.DBfunUserPlaylist;
import com.mirelor.hamahang.entities.DownloadCredit;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.entities.PlaylistDetails;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.fragments.DialogFirstPlayFragment;
import com.mirelor.hamahang.fragments.DialogFragmentWindow;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.NetworkUtil;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.utils.XToast;
import com.mirelor.hamahang.views.viewheplers.AudioViewHelper;
import com.mirelor.hamahang.views.viewheplers.PlayListUpdater;
import com.mirelor.hamahang.views.viewtypes.DialogHandler;
import com.koushikdutta.async.future.FutureCallback;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ServiceBindInterface so the binding code can get this activity's ServiceConnection
 * and read back the bound AudioPlayerService.
 */
public class AlbumDownloadUserActivity extends BaseActivity implements ServiceBindInterface {
    private static final String TAG = "AlbumDownloadUserActivity";
    /**
     * Id of the user playlist on screen, 0 when the extra is absent; compared with
     * audioPlayerService.playListId to decide whether the player is on this list.
     */
    long playlistId;
    /**
     * Tracks removed during the current edit session; their ids go to the server when edit mode
     * ends, and the list is cleared only after the server answers true.
     */
    public List<Track> deletedTrack;
    RecyclerView recyclerView;
    TrackSync trackSync;
    AlertDialog alert;
    RelativeLayout detailsLayoutTop;
    TextView topShuffleClick;
    TextView topEditBtn;
    View dialogView;
    TextView optionTextDownload;
    TextView optionTextLike;
    TextView optionImageDownload;
    TextView optionImageLike;
    TextView optionImageShare;
    TextView optionImageAddToPlaylist;
    private LinearLayout infoLayout;
    /**
     * Set when loadOfflineList runs before syncService exists, so that syncServiceConnected knows
     * to run it once more.
     */
    private boolean loadOffline;
    /**
     * Decides whether the next playThisPlayList turns shuffle on; seeded from the player settings
     * on connect, set by shuffleBtn and cleared by a normal play tap.
     */
    private boolean shuffle = false;
    private long albumId;
    private int offlineId;
    private DownloadUserPlaylistRecyclerAdapter adapter;
    private TextView titleTV;
    private TextView artistListTV;
    private TextView detailListTV;
    private TextView iconLike;
    private TextView iconPlays;
    private TextView iconTime;
    private Server server;
    private ProgressDialog progressDialog;
    private AudioPlayerService audioPlayerService;
    private PlaylistDetails playlistDetails;
    private AudioConnectionService audioConnectionService;
    private ItemTouchHelper mItemTouchHelper;
    private String description;
    /**
     * Never null after onCreate or onNewIntent, so the string switches and equals calls below can
     * run on it directly.
     */
    private String type ="";
    private String title ="";
    private Typeface typeface;
    /**
     * True when the player's playlist and album ids match this screen; passed to
     * adapter.setupTrack and gates the playing flag in audioStart.
     */
    private boolean isThisPlaylistPlaying;
    /**
     * Starts from the intent, then is replaced by the first offline track or by the track the
     * player reports while this list plays.
     */
    private long trackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Builds the adapter and touch helper; the scroll listener installed there reads
        // detailsLayoutTop only when a scroll happens, after the lookup below has run.
        setupRecycler();
        Badger.resetMusicBadger(this);
        detailsLayoutTop = findViewById(R.id.detailInformationLayout);
        // The compact header starts hidden and only appears once the list is scrolled past the
        // adapter's own header height.
        detailsLayoutTop.setVisibility(View.GONE);


        titleTV = detailsLayoutTop.findViewById(R.id.titleListTV);

        artistListTV = detailsLayoutTop.findViewById(R.id.artistListTV);
        detailListTV = detailsLayoutTop.findViewById(R.id.detailListTV);
        infoLayout = detailsLayoutTop.findViewById(R.id.info_layout);
        iconLike = detailsLayoutTop.findViewById(R.id.icon_like);
        iconTime = detailsLayoutTop.findViewById(R.id.icon_plays);
        iconPlays = detailsLayoutTop.findViewById(R.id.icon_time);
        topShuffleClick = detailsLayoutTop.findViewById(R.id.shuffle_player_btn);
        topEditBtn = detailsLayoutTop.findViewById(R.id.edit_player_btn);
        topShuffleClick.setText(getResources().getString(R.string.icon_shuffle));
        topShuffleClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleBtn();
            }
        });
        topEditBtn.setVisibility(View.VISIBLE);
        topEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is set to the state editBtn is about to enter: done while editing, edit
                // otherwise.
                if (!adapter.editMode) {
                    topEditBtn.setText(getString(R.string.icon_done));
                } else {
                    topEditBtn.setText(getString(R.string.icon_edit));
                }
                editBtn();
            }
        });


        // Pins the compact header to the top of the RelativeLayout at full width and its own
        // content height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams ( RelativeLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        detailsLayoutTop.setLayoutParams(params);


        // Each id extra falls back to 0 when missing, but getExtras() itself must be non-null, so
        // the activity has to be started with extras.
        albumId = getIntent().getExtras().getLong("com.mirelor.albumid", 0);
        offlineId = getIntent().getIntExtra("com.mirelor.offline", 0);
        trackId = getIntent().getExtras().getLong("com.mirelor.trackid", 0);
        playlistId = getIntent().getExtras().getLong("com.mirelor.playlistid", 0);
        title = getIntent().getExtras().getString("title");
        type = getIntent().getStringExtra("com.mirelor.type");
        if (type == null)
            type="";
        description = getIntent().getStringExtra("com.mirelor.playlistDescription");
        server = Server.getInstance(this);
        // TrackSync is given the app's external music directory; it is later used to save the
        // track order when edit mode ends.
        trackSync=TrackSync.getInstance(this, getExternalFilesDir (Environment.DIRECTORY_MUSIC));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Fonts are applied here, after onCreate has looked up all five icon views.
        StringUtils.overrideFontIconTextView(iconLike);
        StringUtils.overrideFontIconTextView(iconPlays);
        StringUtils.overrideFontIconTextView(iconTime);
        StringUtils.overrideFontIconTextView(topShuffleClick);
        StringUtils.overrideFontIconTextView(topEditBtn);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below return this new intent rather than the one
        // that first started the activity.
        setIntent(intent);

        albumId = getIntent().getExtras().getLong("com.mirelor.albumid", 0);
        offlineId = getIntent().getIntExtra("com.mirelor.offline", 0);
        trackId = getIntent().getExtras().getLong("com.mirelor.trackid", 0);
        playlistId = getIntent().getExtras().getLong("com.mirelor.playlistid", 0);
        title = getIntent().getExtras().getString("title");
        type = getIntent().getStringExtra("com.mirelor.type");
        if (type == null)
            type="";
        description = getIntent().getStringExtra("com.mirelor.playlistDescription");
        // The adapter is cleared before reloading; the switch below reloads nothing for a type
        // other than 9 or 14.
        adapter.reset();

        // "14" lists the offline tracks, "9" a user playlist
        switch (type) {
            case "14":
                // pageType is set only when the service is already bound; otherwise
                // onServiceConnected sets it once the binding completes.
                if (audioPlayerService != null)
                    audioPlayerService.pageType = "14";
                loadOfflineList();
                break;
            case "9":
                if (audioPlayerService != null) {
                    audioPlayerService.pageType = "9";
                }
                loadFromPlaylist();
                break;
        }


    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registering here and unregistering in onPause means the @Subscribe methods get bus
        // events only while the activity is in the foreground; an AudioViewHelper event is posted
        // on the same bus right after.
        BusProvider.getAnyBuss().register(this);
        BusProvider.getAnyBuss().post(new AudioViewHelper());
    }

    @Subscribe
    public void onFinish(FinishedTrack track) {
        // A completed download refreshes the drawer items and shows a success toast, a failed one
        // only a toast; the home badge is updated in both cases.
        if (track.isCompleted()) {
            filldraweritems();
            Toast.makeText(this, track.getTrack().getTitle() + " " + getResources().getString(R.string.download_successful), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, track.getTrack().getTitle() + " " + getResources().getString(R.string.download_unsuccessful), Toast.LENGTH_SHORT).show();
        }
        updateHomeBadge();
    }


    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getAnyBuss().unregister(this);
    }

    private void setupRecycler() {
        recyclerView = findViewById(R.id.player_recycler);

        // The drag callback forwards to mItemTouchHelper, which is created a few lines below; it
        // is only invoked by a user drag, after setup has finished.
        adapter = new DownloadUserPlaylistRecyclerAdapter(this, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });

        recyclerView.setAdapter(adapter);
        // With no item animator, notifyDataSetChanged redraws the rows without animation.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);


        // SimpleItemTouchHelperCallback wraps the adapter so touch gestures on rows are passed to
        // it.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // y sums dy across callbacks, giving the total scroll since the listener was added;
            // for example, scrolls of 120 and 90 give 210, and once this passes getHeadHeight the
            // compact header shows and the adapter header hides.
            int y = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                y += dy;
                if (y > adapter.getHeadHeight()) {
                    // The adapter is not changed while RecyclerView is computing a layout, since
                    // RecyclerView does not allow adapter changes during a layout pass.
                    if (!recyclerView.isComputingLayout())
                        adapter.hideHeaderDetail(true);

                    if (detailsLayoutTop.getVisibility() != View.VISIBLE) {
                        detailsLayoutTop.setVisibility(View.VISIBLE);
                    }
                } else {
                    detailsLayoutTop.setVisibility(View.GONE);
                    if (!recyclerView.isComputingLayout())
                        adapter.hideHeaderDetail(false);
                }
            }
        });

        deletedTrack = new ArrayList<Track>();


        adapter.setPlayerAdapterEvents(new DownloadUserPlaylistRecyclerAdapter.PlayerAdapterEvents() {
            @Override
            public void itemClick(View view, Track track, long albumId) {
                switch (view.getId()) {
                    case R.id.removeFromPlayListIV:
                        new Functions(getApplicationContext()).logEventFirebase(getClass().getSimpleName(), "Sync", "deleteTrack");
                        // The track the player currently holds cannot be removed, so the tap is
                        // ignored; audioPlayerService must be bound at this point because it is
                        // read without a null check.
                        if (audioPlayerService.track != null && audioPlayerService.track.getId() == track.getId())
                            break;
                        // Removal takes effect locally at once: the row leaves the adapter, the
                        // player drops the track, and the track waits in deletedTrack for the
                        // server call in editBtn. On the offline page, the synced entry is deleted
                        // through syncService straight away.
                        adapter.remove(track);
                        deletedTrack.add(track);
                        audioPlayerService.removeTrack(track);
                        if (type.equals("14"))
                            syncService.deleteItem(track.getId());
                        break;

                    case R.id.play_track_item:
                    case R.id.bigPlaybtn:
                        new Functions(getApplicationContext()).logEventFirebase(AlbumDownloadUserActivity.this.getClass().getSimpleName(), "Play", "bigPlay");
                        // A direct play tap never shuffles; a null track starts nothing.
                        shuffle = false;
                        if (track != null) {
                            playThisPlayList(track);
                            adapter.isThisPlaylistPlaying = true;
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case R.id.shuffle_player_btn:
                        new Functions(getApplicationContext()).logEventFirebase(getClass().getSimpleName(), "ShufflePlay", "");
                        shuffleBtn();

                        break;

                    case R.id.edit_player_btn:
                        new Functions(getApplicationContext()).logEventFirebase(getClass().getSimpleName(), "Edit", "playlists&&offline");

                        // Same icon toggle as the compact header's edit button, so both buttons
                        // stay in step.
                        if (!adapter.editMode) {
                            topEditBtn.setText(getString(R.string.icon_done));
                        } else {
                            topEditBtn.setText(getString(R.string.icon_edit));
                        }
                        editBtn();
                        break;


                    case R.id.optionsIV:
                        new Functions(getApplicationContext()).logEventFirebase(getClass().getSimpleName(), "Menu", "");
                        DialogHandler dialog = new DialogHandler();
                        dialog.handleItemsOptions(track, AlbumDownloadUserActivity.this);
                        break;

                    case R.id.play_track_seealso_item:
                        // Opens the track's album page as type 1, passing 0 as the track id when
                        // track is null.
                        Intent intent = new Intent(AlbumDownloadUserActivity.this, AlbumTrackActivity.class);
                        intent.putExtra("com.mirelor.albumid", albumId);
                        intent.putExtra("com.mirelor.trackid", track != null ? track.getId() : 0L);
                        intent.putExtra("com.mirelor.type", "1");
                        startActivity(intent);
                        break;
                }
            }

            // Moves are not handled here; editBtn reads the final order from adapter.getPlayList
            // when edit mode ends.
            @Override
            public void onMove(int fromPosition, int toPosition) {

            }
        });
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return audioPlayerService;
    }

    /**
     * Always reloads the offline list, whatever type the page was opened with.
     */
    public void invalidateAdapter() {
        loadOfflineList();
    }

    @Override
    public ServiceConnection getServiceConnection() {
        // One connection object is reused until the service disconnects, which sets it back to
        // null so that the next call creates a new one.
        if (audioConnectionService == null) {
            audioConnectionService = new AudioConnectionService();
        }
        return audioConnectionService;
    }

    @Override
    public void unbindAudioService() {
        // Nothing is unbound if no connection was ever created.
        if (audioConnectionService != null) {
            unbindService(audioConnectionService);
        }
    }

    private class AudioConnectionService implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the LocalBinder of an AudioPlayerService running in the same
            // process.
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            audioPlayerService = binder.getService();
            audioPlayerService.setStatusListener(AudioStatusHelper.getAudioStatusListener());
            // The shuffle flag starts from the player's saved setting, so a later play keeps that
            // setting unless shuffleBtn or a play tap changes it.
            shuffle = audioPlayerService.settings.isShuffle();
            isServiceBound = true;
            if (audioPlayerService.track != null) {
                miniPlayerLoad(audioPlayerService);
            }
            // The initial load happens here rather than in onCreate, so the list is built once the
            // player state is available; types other than 9 and 14 load nothing.
            switch (type) {
                case "9":
                    loadFromPlaylist();
                    audioPlayerService.pageType = "9";
                    break;
                case "14":
                    audioPlayerService.pageType = "14";
                    loadOfflineList();
                    break;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing audioConnectionService makes getServiceConnection create a fresh connection
            // next time.
            isServiceBound = false;
            audioPlayerService = null;
            audioConnectionService = null;
        }
    }

    /**
     * Replaces the player's queue with the adapter's list and starts playback on a background
     * thread; returns at once when no service is bound. A null track means no chosen start track,
     * which is the shuffle path.
     */
    void playThisPlayList(@Nullable final Track track) {
        if (audioPlayerService == null) return;
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag=false;

                // Tapping the track already loaded in the player does nothing, so its playback is
                // not restarted.
                if(track!=null && audioPlayerService!=null && audioPlayerService.getTrack()!=null &&
                        track.getId()==audioPlayerService.getTrack().getId())
                    flag=true;

                if (!flag) {
                    audioPlayerService.playListId = playlistId;
                    audioPlayerService.albumId = albumId;
                    isThisPlaylistPlaying = true;
                    // A new list is assigned before stopPlayback and filled after it;
                    // adapter.getPlayList is read from this worker thread.
                    audioPlayerService.trackList = new ArrayList<>();
                    audioPlayerService.stopPlayback();
                    audioPlayerService.trackList.addAll(adapter.getPlayList());
                    if (shuffle) {
                        audioPlayerService.settings.setShuffle(true);
                    } else {
                        audioPlayerService.settings.setShuffle(false);
                    }
                    // For types 2 and 3 with no chosen track, the player's current track is played
                    // again; otherwise track is passed as is, even when null.
                    if(track==null &&( type.equals("2") || type.equals("3"))){
                        audioPlayerService.playRemoteFile(audioPlayerService.track);
                    }else{
                        audioPlayerService.playRemoteFile(track);
                    }
                }
            }
        });
        th.start();
    }


    @Subscribe
    public void audioStart(AudioStatusPack status) {
        // Status 1 marks a started track, and other statuses are ignored here; audioPrepare
        // receives the same event type and handles status 0.
        if (status.getStatus() == 1) {
            if (status.getTrack() == null || audioPlayerService == null)
                return;

            if (isThisPlaylistPlaying) {
                if (trackId != status.getTrack().getId())
                    trackId = status.getTrack().getId();

                // The playing flag is cleared first and set again only when the player reports
                // isPrepared.
                status.getTrack().setIsPlaying(false);
                if (audioPlayerService.isPrepared)
                    status.getTrack().setIsPlaying(true);
            }

            // Posted through recyclerView so that miniPlayerLoad runs on the view's UI thread.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    miniPlayerLoad(audioPlayerService);
                }
            });
        }
    }

    @Subscribe
    public void audioPrepare(AudioStatusPack status) {
        // Status 0 marks the player's current track as playing, provided a service and a track
        // exist.
        if (status.getStatus() == 0) {
            if (audioPlayerService == null || audioPlayerService.track == null)
                return;
            audioPlayerService.track.setIsPlaying(true);
        }
    }

    /**
     * Shows the playlist from the local database when it holds any tracks; otherwise fetches it
     * from the server, stores it locally and shows it. An empty server result or a failure opens
     * MainActivity, and an invalid result logs the user out and restarts at SplashActivity.
     */
    void loadFromPlaylist() {

        PlaylistDetails details = new PlaylistDetails();
        details.setTracks(new DBfunUserPlaylist().getUserPlaylistTracksById(playlistId));
        details.setListName(title);
        // A stored playlist with at least one track is used as is, and no network call is made.
        if (details.getTracks().size() > 0) {
            playlistDetails = details;
            adapter.playlisId = playlistId;
            adapter.setPlaylistDetails(playlistDetails);

            for (Track item : playlistDetails.getTracks()) {
                item.setIsPlaylistTrack(true);
                item.setIsUserPlaylistTrack(true);
            }
            updateUI();
            return;
        }
        // Shows the loading state while the server request runs; the callback hides it before any
        // branch.
        setErrorLoadingLayout(Boolean.FALSE, Boolean.TRUE, null);
        server.GetPlayListTracks(playlistId, new FutureCallback<OperationResult<PlaylistDetails>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<PlaylistDetails> result) {
                setErrorLoadingLayout(Boolean.FALSE, Boolean.FALSE, null);
                if (OperationResult.isOk(result, e)) {
                    if (result.getResult().getTracks() == null || result.getResult().getTracks().size() == 0) {
                        Intent intent = new Intent(AlbumDownloadUserActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        return;
                    }

                    // The fetched tracks are saved under this playlistId, so the next visit finds
                    // them in the database and skips the request.
                    Playlist ready = new Playlist();
                    ready.setId(playlistId);
                    ready.setTitle(result.getResult().getListName());
                    ready.setPhotoUrl(result.getResult().getPhotoUrl());
                    new DBfunUserPlaylist().AddTracksToPlayList(ready, result.getResult().getTracks());

                    adapter.playlisId = playlistId;
                    PlaylistDetails temp = result.getResult();
                    // Related items are dropped before the details go to the adapter.
                    temp.setRelateds(null);
                    temp.setListName(result.getResult().getListName());
                    temp.setPhotoUrl(result.getResult().getPhotoUrl());
                    adapter.setPlaylistDetails(temp);
                    for (Track item : result.getResult().getTracks()) {
                        item.setIsPlaylistTrack(true);
                        item.setIsUserPlaylistTrack(true);
                    }
                    updateUI();


                } else if (OperationResult.isNotValid(result, e)) {
                    Functions.kickOut(false, AlbumDownloadUserActivity.this, AlbumDownloadUserActivity.this);
                    Intent intent = new Intent(AlbumDownloadUserActivity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AlbumDownloadUserActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Subscribe
    public void syncServiceConnected(SyncServiceConnected connected) {
        // Runs a deferred offline load once, then clears the flag so that later connection events
        // do not reload.
        if (loadOffline) {
            loadOffline = false;
            loadOfflineList();
        }
    }

    /**
     * With no sync service yet, only the loadOffline flag is set. Otherwise the synced tracks
     * become a list named offlines, and the first track supplies trackId, albumId and the photo.
     * An empty sync list leaves the adapter's details as they were, but updateUI still runs.
     */
    private void loadOfflineList() {
        if (syncService == null) {
            loadOffline = true;
        } else {
            List<Track> tracks = syncService.getSyncedTrackList();
            if (tracks.size() > 0) {
                trackId = tracks.get(0).getId();
                albumId = tracks.get(0).getAlbumId();
                playlistDetails = new PlaylistDetails();
                playlistDetails.setListName(getString(R.string.offlines));
                playlistDetails.setTracks(tracks);
                playlistDetails.setPhotoUrl(tracks.get(0).getPhotoUrl());
                adapter.setPlaylistDetails(playlistDetails);
            }
            // Marks this page as playing only when the playlist and album ids both match; this
            // method never clears the flag.
            if(audioPlayerService!=null&& audioPlayerService.playListId == playlistId&&audioPlayerService.albumId==albumId )
                isThisPlaylistPlaying=true;
            updateUI();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPlayerService = null;
        server = null;
    }


    /**
     * Has the adapter rebuild its rows and return a track; when it returns null, the header texts
     * are left unchanged. The edit icon is synced to adapter.editMode before that check.
     */
    void updateUI() {
        Track seeAlso = adapter.setupTrack(isThisPlaylistPlaying, type);

        if (!adapter.editMode) {
            topEditBtn.setText(getString(R.string.icon_edit));
        } else {
            topEditBtn.setText(getString(R.string.icon_done));
        }

        if (seeAlso == null) return;

        switch (type) {
            case "9":
                if (playlistDetails != null) {
                    titleTV.setText(StringUtils.enNums2Fa(playlistDetails.getListName()));
                    artistListTV.setText(StringUtils.enNums2Fa(description));
                    infoLayout.setVisibility(View.GONE);
                    detailListTV.setVisibility(View.VISIBLE);
                    // The count is built with Western digits and converted by enNums2Fa; for
                    // example, 12 tracks give 12 followed by the music string, shown in Persian
                    // digits.
                    detailListTV.setText(StringUtils.enNums2Fa(playlistDetails.getTracks().size() + " " + getResources().getString(R.string.music)));

                }
                break;

            case "14":
                if (playlistDetails != null) {
                    DBFunUserProfile profiles = new DBFunUserProfile();
                    titleTV.setText(getResources().getString(R.string.offline_musics));
                    // The user name is filled in only when a profile row exists.
                    if (profiles.getUserData() != null)
                        artistListTV.setText(StringUtils.enNums2Fa(new DBFunUserProfile().getUserData().getUserName()));
                    infoLayout.setVisibility(View.GONE);
                    detailListTV.setVisibility(View.VISIBLE);
                    detailListTV.setText(StringUtils.enNums2Fa(playlistDetails.getTracks().size() + " " + getResources().getString(R.string.music)));
                }
                break;
        }
    }


    @Subscribe
    public void onNotificationRecieve(Boolean newMessage) {
        // Only a true value updates the badge and drawer; false is ignored.
        if (newMessage) {
            updateHomeBadge();
            filldraweritems();
        }
    }

    @Subscribe
    public void onAudioEvent(AudioEventHelper helper) {
        if (audioPlayerService == null) return;
        // Worked out again on every player event, so a switch to another list clears the flag.
        if(audioPlayerService.playListId == playlistId&&audioPlayerService.albumId==albumId)
            isThisPlaylistPlaying=true;
        else
            isThisPlaylistPlaying=false;
        // The adapter gets the helper only when it carries a track, but updateUI runs either way.
        if (helper.getTrack() != null) {
            adapter.setAudioEventHelper(helper);
        }
        updateUI();
    }

    @Subscribe
    public void showFirstHelpDialog(PlayCreaditHelper helper) {
        Bundle b = new Bundle();
        DialogFragment firstPlayDialog = new DialogFirstPlayFragment();

        // Checked in order: a credit of -1 shows DialogFragmentWindow, otherwise a first play of
        // -1 asks the server, otherwise a first sync of -1 shows the sync message; only the first
        // match runs.
        if (helper.getCreadit() == -1) {
            new DialogFragmentWindow().show(getSupportFragmentManager(), "");
        } else if (helper.getFirstPlay() == -1) {
            // On success, the profile's expiration and Persian credit dates are stored and the
            // first-play flag is cleared. Playback stops if the server says not credible, and the
            // dialog shows only when isShowMessage is true. Any failed request stops playback.
            server.checkFirstPlay(ParseUtil.firstPlay, new FutureCallback<OperationResult<DownloadCredit>>() {
                @Override
                public void onCompleted(Exception e, OperationResult<DownloadCredit> result) {
                    if (OperationResult.isOk(result, e)) {
                        DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
                        ParseUtil.setFirstPlay(false);
                        User user = dbFunUserProfile.getUserData();
                        user.setExpirationDate(result.getResult().getCreditDate());
                        user.setPersianCreditDate(result.getResult().getPersianCreditDate());
                        dbFunUserProfile.setUserData(user);
                        b.putString("msg", result.getResult().getMessage());
                        b.putInt("msgType", result.getResult().getMessageType());
                        firstPlayDialog.setArguments(b);
                        if (!result.getResult().getIsCredible() && audioPlayerService != null) {
                            audioPlayerService.stopPlayback();
                        }
                        if (result.getResult().isShowMessage()) {
                            firstPlayDialog.show(getSupportFragmentManager(), "");
                        }
                    } else {
                        if (audioPlayerService != null) {
                            audioPlayerService.stopPlayback();
                        }
                    }
                }
            });

        } else if (helper.getFirstSync() == -1) {
            // The sync case reuses the first-play dialog, with isSyncMessage telling it to show
            // the sync text.
            b.putString("msg", helper.getFirstSyncMessage());
            b.putBoolean("isSyncMessage", true);
            b.putInt("msgType", helper.getSyncMessageType());
            firstPlayDialog.setArguments(b);
            if (helper.isShowSyncMessage()) {
                firstPlayDialog.show(getSupportFragmentManager(), "");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment tagged art is removed with a slide-down animation instead of leaving the
        // activity.
        if (getSupportFragmentManager().findFragmentByTag("art") != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
            transaction.remove(getSupportFragmentManager().findFragmentByTag("art"));
            transaction.commit();
        } else
            super.onBackPressed();
    }

    /**
     * Sets shuffle and starts the list with no chosen track; does nothing when unbound or when the
     * list is empty, though the flag stays set.
     */
    public void shuffleBtn() {
        shuffle = true;
        if (audioPlayerService != null && adapter.getPlayList().size() != 0) {

            if (adapter.getPlayList().size() > 1) {
                playThisPlayList(null);
            } else
                playThisPlayList(null);
        }
    }

    public void editBtn() {
        // Edit mode needs a network connection in both directions, and without one the toggle does
        // not happen at all.
        if (NetworkUtil.getConnectivityType(getApplicationContext()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            XToast.show(getApplicationContext(), getString(R.string.network_load_error));
            return;
        }
        if (!adapter.editMode) {
            adapter.editMode = true;
        } else {
            adapter.editMode = false;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();
            // When every track was removed, a user playlist is deleted on the server and then
            // locally, and the activity finishes; for any other type the progress dialog is simply
            // dismissed. The order and removal steps below are skipped.
            if (adapter.getPlayListCount() == 0) {
                if (type.equals("9") && adapter.getPlayListCount() == 0) {
                    server.DeletePlayList(adapter.playlisId, new FutureCallback<OperationResult<Boolean>>() {
                        @Override
                        public void onCompleted(Exception e, OperationResult<Boolean> result) {
                            // The dialog closes whatever the result, but the local delete and
                            // finish happen only on success.
                            progressDialog.dismiss();
                            if (OperationResult.isOk(result, e)) {
                                Log.w("delete", "true");
                                Playlist ready = new Playlist();
                                ready.setId(adapter.playlisId);
                                new DBfunUserPlaylist().DeletePlayList(ready);
                                finish();
                            }
                        }
                    });
                } else {
                    progressDialog.dismiss();
                }
                return;
            }

            // persist the new order of the downloaded tracks
            Thread th = new Thread(new Runnable() {
                public void run() {

                    // count advances for every row, but only downloaded tracks are saved, so each
                    // order value keeps its position in the full list; for example, rows A, B not
                    // downloaded, and C give A 0 and C 2.
                    int count=0;
                    for (Track track:adapter.getPlayList())
                    {
                       if(track.isDownloaded())
                       {
                           track.setTrackOrder(count);
                           trackSync.updatetrack(track);
                       }
                        count=count+1;
                    }
                }

            });

            th.start();

            // Only the ids of removed tracks are sent, not the Track objects.
            List<Long> tracks = new ArrayList<>();
            for (Track track : deletedTrack)
                tracks.add(track.getId());

            // The new order is posted on the bus before the server call, so subscribers see it
            // even if that call fails.
            updatePlayList(adapter.getPlayList());
            Server ss = Server.getInstance(this);
            // Gson turns the ids into a JSON array string such as [5,9].
            String removedTracksJson = new GsonBuilder().create().toJsonTree(tracks).getAsJsonArray().toString();
            ss.deletPlaylistTracks(playlistId, removedTracksJson, new FutureCallback<OperationResult<Boolean>>() {
                @Override
                public void onCompleted(Exception e, OperationResult<Boolean> result) {

                    progressDialog.dismiss();

                    if (OperationResult.isOk(result, e)) {
                        // Local removal and clearing of deletedTrack happen only on a true result;
                        // otherwise the tracks stay queued and are sent again the next time edit
                        // mode ends.
                        if (result.getResult()) {
                            if (audioPlayerService != null) {
                                audioPlayerService.trackList = adapter.playList;
                                audioPlayerService.broadcastStatus();
                            }
                            new DBfunUserPlaylist().DeleteTracksFromPlayList(deletedTrack);
                            deletedTrack.clear();
                        }
                    }
                }
            });
        }
        // Reached only when edit mode is being entered, or when it is left with tracks still in
        // the list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a plain untitled dialog from the dialogfirstplay layout with custom fonts, and its
     * continue button dismisses it.
     */
    private void showFirstPlayDialog() {
        final Dialog rulesDialog = new Dialog(getApplicationContext());
        rulesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rulesDialog.setContentView(R.layout.dialogfirstplay);
        StringUtils.overrideFontIconTextView((TextView) rulesDialog.findViewById(R.id.offlineIcon));
        StringUtils.overrideFonts((Button) rulesDialog.findViewById(R.id.continueBtn));
        StringUtils.overrideFonts((TextView) rulesDialog.findViewById(R.id.offlineMusicsText));
        rulesDialog.show();
        Button okButton = rulesDialog.findViewById(R.id.continueBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rulesDialog.dismiss();
            }
        });
    }

    /**
     * Wraps the list in a PlayListUpdater and posts it for any subscriber of that event type.
     */
    private void updatePlayList(List<Track> playList) {
        PlayListUpdater event = new PlayListUpdater();
        event.setPlayList(playList);
        BusProvider.getAnyBuss().post(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen's class name as an analytics event each time the activity resumes.
        new Functions(this).logEventFirebase(getClass().getSimpleName());
    }
}
