/*
 * Shows the tracks of an album, a single track or a playlist in a list with a collapsing header.
 * It loads them from the server once the audio player service is bound, and hands the list to that
 * service for playback. Intent extras give the album, track and playlist ids plus a type string.
 * checkAndLoad maps that type to a network or playlist request, and updateUI fills the sticky
 * header from what the adapter builds. Playback, download and credit events arrive on the Otto bus
 * only while the activity is started; their handlers update the adapter and shared flags such as
 * isThisPlaylistPlaying and uiCreated.
 */
package com.mirelor.hamahang.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Download.entities.FinishedTrack;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.ParseUtil;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.AlbumTrackRecyclerAdapter;
import com.mirelor.hamahang.adapters.helpers.OnStartDragListener;
import com.mirelor.hamahang.adapters.helpers.SimpleItemTouchHelperCallback;
import com.mirelor.hamahang.audioplayer.AudioEventHelper;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.audioplayer.AudioStatusHelper;
import com.mirelor.hamahang.audioplayer.AudioStatusPack;
import com.mirelor.hamahang.audioplayer.PlayCreaditHelper;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.AlbumDetails;
import com.mirelor.hamahang.entities.DownloadCredit;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.PlaylistDetails;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.fragments.DialogFirstPlayFragment;
import com.mirelor.hamahang.fragments.DialogFragmentWindow;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.views.viewheplers.AudioViewHelper;
import com.mirelor.hamahang.views.viewtypes.DialogHandler;
import com.koushikdutta.async.future.FutureCallback;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Implements ServiceBindInterface so the binding code can get the connection object and the bound
 * AudioPlayerService from this activity, and can ask it to unbind.
 */
public class AlbumTrackActivity extends BaseActivity implements ServiceBindInterface {
    RecyclerView recyclerView;
    /**
     * Sticky details bar above the list, shown only after the list has scrolled past the adapter's
     * header height.
     */
    RelativeLayout detailsLayoutTop;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Intent extra keys read in onPostResume and onNewIntent, and written when this activity opens
     * another album.
     */
    private static final String EXTRA_ALBUMID = "com.mirelor.albumid";
    private static final String EXTRA_TRACKID = "com.mirelor.trackid";
    private static final String EXTRA_PLAYLISTID = "com.mirelor.playlistid";

    private Server server;
    private AudioPlayerService audioPlayerService;
    private AudioConnectionService audioConnectionService;
    /**
     * True once updateUI has run for the current intent. Both loaders return early while it is
     * set, and onNewIntent clears it so a new album can load.
     */
    private boolean uiCreated;
    /**
     * Whether the service is playing this page's list. It is set when playback starts here, or
     * when the service's playlist and album ids equal this page's, and it is passed to the adapter
     * in updateUI.
     */
    private boolean isThisPlaylistPlaying;
    private long albumId;
    private long trackId;
    long playlistId;
    private String description;
    /**
     * When true, playThisPlayList turns shuffle on in the service settings. The big play button
     * clears it and the shuffle button sets it.
     */
    private boolean shuffle = false;
    /**
     * Page type string from the intent, such as "1", "2", "3", "6", "12" or "10". It picks the
     * loader, the list sent to the player and the header layout; updateUI may change it to "2".
     */
    private String type = "";
    private static final String TAG = "AlbumTrackActivity";
    private AlbumDetails albumDetails;
    private PlaylistDetails playlistDetails;
    Dialog dialog;


    /**
     * Read from an intent extra; when true, Back opens MainActivity instead of returning to the
     * previous screen.
     */
    Boolean pushNotification = false;
    private AlbumTrackRecyclerAdapter adapter;
    /**
     * Running sum of vertical scroll offsets in pixels, compared with the adapter's header height,
     * and reset to 0 with each new intent.
     */
    int listY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_album);
        setupRecycler();
        server = Server.getInstance(this);

        detailsLayoutTop = findViewById(R.id.detailInformationLayout);

        // Gives the details bar full width, the height of its content and one relative-layout
        // rule, replacing the params it had from the layout file.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(10);
        detailsLayoutTop.setLayoutParams(params);


    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Extras are read here, after resume, and again in onNewIntent. checkAndLoad and
        // playThisPlayList rely on the type and ids set here, and a missing id defaults to 0.
        if (getIntent() != null && getIntent().getExtras() != null)
            pushNotification = getIntent().getExtras().getBoolean(Constants.PUSH_NOTIFICATION, false);
        albumId = getIntent().getExtras().getLong(EXTRA_ALBUMID, 0);
        trackId = getIntent().getExtras().getLong(EXTRA_TRACKID, 0);
        playlistId = getIntent().getExtras().getLong(EXTRA_PLAYLISTID, 0);
        type = getIntent().getStringExtra("com.mirelor.type");
        description = getIntent().getStringExtra("com.mirelor.playlistDescription");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The subscription lasts only from start to stop, so the @Subscribe handlers below get no
        // events while the activity is stopped.
        BusProvider.getAnyBuss().register(this);
        BusProvider.getAnyBuss().post(new AudioViewHelper());
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.getAnyBuss().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including those in onPostResume, see the new
        // extras instead of the ones that first launched the activity.
        setIntent(intent);
        if (getIntent() != null && getIntent().getExtras() != null)
            pushNotification = getIntent().getExtras().getBoolean(Constants.PUSH_NOTIFICATION, false);
        albumId = getIntent().getExtras().getLong(EXTRA_ALBUMID, 0);
        trackId = getIntent().getExtras().getLong(EXTRA_TRACKID, 0);
        playlistId = getIntent().getExtras().getLong(EXTRA_PLAYLISTID, 0);
        type = getIntent().getStringExtra("com.mirelor.type");
        description = getIntent().getStringExtra("com.mirelor.playlistDescription");
        // Clears the adapter, the scroll sum and uiCreated so the new ids load into an empty list.
        // If the service is not bound yet, loading waits for onServiceConnected.
        adapter.reset();
        uiCreated = false;
        listY = 0;
        if (audioPlayerService != null) {
            checkAndLoad();
        }
    }

    @Subscribe
    public void onFinish(FinishedTrack finishedTrack) {
        // Handles finished downloads. On success it refreshes the drawer items; in both cases it
        // shows a toast with the track title, then updates the home badge.
        if (finishedTrack.isCompleted()) {

            filldraweritems();
            Toast.makeText(this, finishedTrack.getTrack().getTitle() + " " + getResources().getString(R.string.download_successful), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, finishedTrack.getTrack().getTitle() + " " + getResources().getString(R.string.download_unsuccessful), Toast.LENGTH_SHORT).show();
        }
        updateHomeBadge();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setupRecycler() {
        recyclerView = findViewById(R.id.player_recycler);
        // The drag callback hands the touched row to mItemTouchHelper, which is created a few
        // lines later; the callback only runs on a user drag after setup has finished.
        adapter = new AlbumTrackRecyclerAdapter(this, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });
        recyclerView.setAdapter(adapter);
        // With no item animator, the notifyDataSetChanged calls made by play, remove and like
        // events redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // The adapter is wrapped in the touch callback and the helper is attached to the list,
        // which is how onStartDrag can begin a drag on a row.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with a header height of 600, scrolling down a total of 650 shows the
                // bar; scrolling back up 100 brings the sum to 550 and hides it again.
                listY += dy;

                if (listY > adapter.getHeadHeight()) {
                    // The adapter is told to hide its header detail only when RecyclerView is not
                    // in a layout pass; the bar itself is shown either way.
                    if (!recyclerView.isComputingLayout())
                        adapter.hideHeaderDetail(true);
                    if (detailsLayoutTop.getVisibility() != View.VISIBLE) {
                        detailsLayoutTop.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The adapter call below is held back until the layout pass ends.
                    detailsLayoutTop.setVisibility(View.GONE);
                    if (!recyclerView.isComputingLayout())
                        adapter.hideHeaderDetail(false);
                }
            }
        });

        // Click dispatch for rows and header buttons, keyed on the clicked view's id. The albumId
        // parameter is the clicked item's album and hides the field of the same name.
        adapter.setPlayerAdapterEvents(new AlbumTrackRecyclerAdapter.PlayerAdapterEvents() {
            @Override
            public void itemClick(View v, Track track, long albumId, int option) {
                switch (v.getId()) {
                    case R.id.play_track_item:
                    case R.id.bigPlaybtn:
                        Functions f = new Functions(AlbumTrackActivity.this.getApplicationContext());
                        f.logEventFirebase(AlbumTrackActivity.this.getClass().getSimpleName(), "Play", "bigPlayButton");
                        // Clearing shuffle first makes a plain play button turn shuffle off in the
                        // service settings.
                        shuffle = false;
                        if (track != null) {
                            playThisPlayList(track);
                        }
                        break;
                    case R.id.option_header_btn:
                        Functions fs = new Functions(AlbumTrackActivity.this.getApplicationContext());
                        fs.logEventFirebase(getClass().getSimpleName(), "ShufflePlay", "Menu_Header");
                        new DialogHandler()
                                .handleItemsOptions(track, AlbumTrackActivity.this, false, true)
                        ;
                        break;
                    case R.id.optionsIV:
                        Functions fff = new Functions(AlbumTrackActivity.this.getApplicationContext());
                        fff.logEventFirebase(getClass().getSimpleName(), "Menu", "option_item");
                        // The option value picks the DialogHandler form. 100 uses the two-argument
                        // form; 200 passes true as the third argument only on playlist pages (type
                        // "6"); any other value passes false for both flags.
                        if (option == 100) {
                            new DialogHandler()
                                    .handleItemsOptions(track, AlbumTrackActivity.this);
                        } else if (option == 200) {
                            if (type.equals("6")) {
                                new DialogHandler()
                                        .handleItemsOptions(track, AlbumTrackActivity.this, true, true);

                            } else {
                                new DialogHandler()
                                        .handleItemsOptions(track, AlbumTrackActivity.this, false, true);
                            }
                        } else {
                            new DialogHandler()
                                    .handleItemsOptions(track, AlbumTrackActivity.this, false, false);
                        }
                        break;
                    case R.id.shuffle_player_btn:
                        Functions ff = new Functions(AlbumTrackActivity.this.getApplicationContext());
                        ff.logEventFirebase(getClass().getSimpleName(), "ShufflePlay", "");
                        shuffleBtn();
                        break;
                    case R.id.play_track_seealso_item:
                        // Opens another instance of this activity for the clicked see-also album
                        // as type "1", so checkAndLoad uses the network loader. A null track sends
                        // track id 0.
                        Intent intent = new Intent(AlbumTrackActivity.this, AlbumTrackActivity.class);
                        intent.putExtra(EXTRA_ALBUMID, albumId);
                        intent.putExtra(EXTRA_TRACKID, track != null ? track.getId() : 0L);
                        intent.putExtra("com.mirelor.type", "1");
                        startActivity(intent);
                        break;
                    case R.id.removeFromPlayListIV:
                        Functions funcs = new Functions(AlbumTrackActivity.this.getApplicationContext());
                        funcs.logEventFirebase(getClass().getSimpleName(), "Sync", "delet_track");
                        // Removal is skipped for the playing track, but the list is refreshed in
                        // every case. A downloaded track that is not a playlist track is deleted
                        // through syncService, and only if that succeeds do its file name and
                        // photo revert to the online addresses. A playlist track just loses its
                        // user-playlist flag.
                        if (!track.isPlaying()) {
                            if (track.isDownloaded() && !track.isPlaylistTrack()) {
                                if (syncService.deleteItem(track.getId())) {
                                    track.setIsDownloaded(false);
                                    track.setDownloading(false);
                                    track.setFileName(track.getOnlineAddress());
                                    track.setPhotoUrl(track.getOnlineImageAddress());
                                }
                            } else if (track.isPlaylistTrack()) {
                                track.setIsUserPlaylistTrack(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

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
     * Maps the type string to the service's pageType and a loader. "1", "2", "3" and "12" load
     * details from the network, "6" loads a playlist, and any other value, such as "10", loads
     * nothing. Call it only with audioPlayerService bound, because each handled branch writes to
     * it.
     */
    private void checkAndLoad() {
        int pageType = 0;
        switch (type) {
            case "1":
                pageType = 1;
                break;
            case "2":
                pageType = 2;
                break;
            case "12":
                pageType = 3;
                break;
            case "3":
                pageType = 4;
                break;
            case "6":
                pageType = 5;
                break;
            default:
                pageType = 0;
                break;
        }
        switch (pageType) {
            case 1:
                audioPlayerService.pageType = "1";
                loadFromNetwork();
                break;
            case 2:
                audioPlayerService.pageType = "2";
                loadFromNetwork();
                break;
            case 3:
                audioPlayerService.pageType = "12";
                loadFromNetwork();
                break;
            case 4:
                audioPlayerService.pageType = "3";
                loadFromNetwork();
                break;
            case 5:
                audioPlayerService.pageType = "6";
                loadFromPlaylist();
                break;
            default:
                break;
        }
    }

    @Override
    public ServiceConnection getServiceConnection() {
        // Created lazily and reused, so bind and unbind get the same object. onServiceDisconnected
        // clears it, and the next request creates a new one.
        if (audioConnectionService == null) {
            audioConnectionService = new AudioConnectionService();
        }
        return audioConnectionService;
    }

    @Override
    public void unbindAudioService() {
        // Unbinds only when a connection object exists; after onServiceDisconnected it is null and
        // nothing is unbound.
        if (audioConnectionService != null) {
            unbindService(audioConnectionService);
        }
    }

    /**
     * Runs on a new thread, so the service fields below are written off the main thread. If the
     * given track is the one the service already holds, nothing changes and playback carries on.
     */
    void playThisPlayList(@Nullable final Track track) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Boolean isTheSameTrack = false;
                if (track != null && audioPlayerService != null && audioPlayerService.track != null) {
                    if (track.getId() == audioPlayerService.track.getId()) {
                        isTheSameTrack = true;
                    }
                }
                if (isTheSameTrack) {
                } else {
                    // Tagging the service with this page's ids is what lets onAudioEvent and
                    // loadFromNetwork later see that this page's list is the one playing.
                    audioPlayerService.playListId = playlistId;
                    audioPlayerService.albumId = albumId;
                    isThisPlaylistPlaying = true;
                    // The queue is rebuilt from the adapter: see-also tracks for type "10",
                    // otherwise the main list, with see-also tracks appended for types "2" and
                    // "3". For example, a type "2" page with 1 track and 4 see-also tracks queues
                    // 5 tracks.
                    audioPlayerService.trackList = new ArrayList<>();
                    audioPlayerService.stopPlayback();
                    if (type.equals("10")) {
                        audioPlayerService.trackList.addAll(adapter.getSeeAlsoList());
                    } else {
                        audioPlayerService.trackList.addAll(adapter.getPlayList());
                    }
                    if (type.equals("2") || type.equals("3")) {
                        audioPlayerService.trackList.addAll(adapter.getSeeAlsoList());
                    }
                    // With no chosen track, as from the shuffle button, types "2" and "3" start at
                    // the first queued track; for other types the given track is passed on as is.
                    if (track == null && (type.equals("2") || type.equals("3")))
                        audioPlayerService.track = audioPlayerService.trackList.get(0);
                    // The shuffle flag is copied into the service settings before playback starts,
                    // so the new queue plays in that mode.
                    if (shuffle) {
                        audioPlayerService.settings.setShuffle(true);
                    } else {
                        audioPlayerService.settings.setShuffle(false);
                    }
                    if (track == null && (type.equals("2") || type.equals("3")))
                        audioPlayerService.playRemoteFile(audioPlayerService.track);
                    else
                        audioPlayerService.playRemoteFile(track);
                }
            }
        }).start();
    }

    /**
     * Two handlers take AudioStatusPack, and Otto delivers each pack to both. They split on
     * status: 1 is handled here and 0 in audioPrepare.
     */
    @Subscribe
    public void audioStart(AudioStatusPack pack) {
        if (pack.getStatus() == 1 && pack.getTrack() != null && audioPlayerService != null) {
            // Only when this page's list is playing is trackId moved to the reported track. Its
            // playing flag is then cleared, and set again only if the service reports it is
            // prepared.
            if (isThisPlaylistPlaying) {
                if (trackId != pack.getTrack().getId())
                    trackId = pack.getTrack().getId();
                pack.getTrack().setIsPlaying(false);
                if (audioPlayerService.isPrepared) {
                    pack.getTrack().setIsPlaying(true);
                }
            }
            // The mini player update is posted through the list view, so it runs on the main
            // thread after the current event.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    miniPlayerLoad(audioPlayerService);
                }
            });
        }
    }

    @Subscribe
    public void audioPrepare(AudioStatusPack pack) {
        // Marks the service's current track as playing when a status 0 pack arrives and a track is
        // loaded.
        if (pack.getStatus() == 0 && audioPlayerService != null && audioPlayerService.track != null) {
            audioPlayerService.track.setIsPlaying(true);
        }
    }

    void loadFromNetwork() {
        // The guard stops a second load, for example when the service connects again after the
        // page is built; onNewIntent clears it.
        if (uiCreated) {
            return;
        }
        // The same call with the second argument false runs first in the callback, whatever the
        // outcome.
        setErrorLoadingLayout(false, true, null);
        server.GetTrackDetails(albumId, trackId, new FutureCallback<OperationResult<AlbumDetails>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<AlbumDetails> result) {
                setErrorLoadingLayout(false, false, null);
                if (OperationResult.isOk(result, e)) {
                    // A missing or empty track list leaves the page blank with uiCreated still
                    // false, so a later checkAndLoad tries again.
                    if (result.getResult().getTracks() == null || result.getResult().getTracks().size() == 0) {
                        return;
                    }
                    // The server's answer replaces both ids: trackId becomes the start track and
                    // albumId the album's id, so a request made with only a track id ends up tied
                    // to that track's album.
                    trackId = result.getResult().getStartTrackId();
                    albumId = result.getResult().getAlbum().getAlbumId();
                    adapter.setAlbumDetails(result.getResult());
                    albumDetails = result.getResult();
                    // Example: a service holding playListId 0 and albumId 42 matches a page with
                    // playlistId 0 whose loaded album is 42, so the header is built in playing
                    // mode.
                    if (audioPlayerService!=null && audioPlayerService.playListId == playlistId && audioPlayerService.albumId == albumId){
                        isThisPlaylistPlaying = true;
                    }
                    updateUI();

                } else {
                    // An invalid result logs the user out and restarts at SplashActivity in a new,
                    // cleared task; any other failure opens MainActivity.
                    if (OperationResult.isNotValid(result, e)) {
                        Functions.kickOut(false, AlbumTrackActivity.this, AlbumTrackActivity.this);
                        Intent theIntent = new Intent(AlbumTrackActivity.this, SplashActivity.class);
                        theIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        theIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                .FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(theIntent);
                    } else {
                        Intent intent = new Intent(AlbumTrackActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        Functions functions = new Functions(this);
        // Logs the screen name on every resume, not only on the first.
        functions.logEventFirebase(getClass().getSimpleName());
    }

    /**
     * Playlist counterpart of loadFromNetwork, keyed only on playlistId, with the same uiCreated
     * guard and the same rule for empty lists.
     */
    void loadFromPlaylist() {
        if (uiCreated) {
            return;
        }
        setErrorLoadingLayout(false, true, null);
        server.GetPlayListTracks(playlistId, new FutureCallback<OperationResult<PlaylistDetails>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<PlaylistDetails> result) {
                setErrorLoadingLayout(false, false, null);
                if (OperationResult.isOk(result, e)) {
                    if (result.getResult().getTracks() == null || result.getResult().getTracks().size() == 0) {
                        return;
                    }
                    adapter.setPlaylistDetails(result.getResult());
                    playlistDetails = result.getResult();
                    // Each loaded track is marked as a playlist track. The remove button checks
                    // this flag to choose between deleting a download and clearing the
                    // user-playlist flag.
                    for (Track track : playlistDetails.getTracks()) {
                        track.setIsPlaylistTrack(true);
                    }
                    updateUI();
                } else {
                    if (OperationResult.isNotValid(result, e)) {
                        Functions.kickOut(false, AlbumTrackActivity.this, AlbumTrackActivity.this);
                        Intent theIntent = new Intent(AlbumTrackActivity.this, SplashActivity.class);
                        theIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        theIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                .FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(theIntent);
                    } else {
                        // On a failure that is not an invalid result the page closes, whereas the
                        // network loader opens MainActivity instead.
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPlayerService = null;
        server = null;
    }

    private class AudioConnectionService implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's LocalBinder to get the service object directly.
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            audioPlayerService = binder.getService();
            audioPlayerService.setStatusListener(AudioStatusHelper.getAudioStatusListener());
            // Takes the shuffle setting from the service so this page starts in step with the
            // player.
            shuffle = audioPlayerService.settings.isShuffle();
            isServiceBound = true;
            if (audioPlayerService.getTrack() != null)
                miniPlayerLoad(audioPlayerService);
            // Loading waits for the connection because checkAndLoad writes pageType on the
            // service.
            if (audioPlayerService != null)
                checkAndLoad();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the connection object too makes getServiceConnection build a new one for
            // the next bind.
            isServiceBound = false;
            audioPlayerService = null;
            audioConnectionService = null;
        }
    }

    void updateUI() {
        // A list with exactly one track is treated as type "2", so it gets the single-track header
        // with time, likes and plays. The change stays for later playback and events.
        if (adapter.getPlayListCount() == 1) {
            type = "2";
        }
        // The adapter sets up its rows and returns the track used for the header. The option
        // button's listener captures that track, so each updateUI call installs a new listener
        // with the current one.
        final Track headerTrack = adapter.setupTrack(isThisPlaylistPlaying, type, description);
        final TextView titleTV = detailsLayoutTop.findViewById(R.id.titleListTV);
        TextView artistTV = detailsLayoutTop.findViewById(R.id.artistListTV);
        TextView detailTV = detailsLayoutTop.findViewById(R.id.detailListTV);
        LinearLayout infoLayout = detailsLayoutTop.findViewById(R.id.info_layout);
        TextView likeIcon = detailsLayoutTop.findViewById(R.id.icon_like);
        TextView playsIcon = detailsLayoutTop.findViewById(R.id.icon_plays);
        TextView iconTime = detailsLayoutTop.findViewById(R.id.icon_time);
        StringUtils.overrideFontIconTextView(likeIcon);
        StringUtils.overrideFontIconTextView(iconTime);
        StringUtils.overrideFontIconTextView(playsIcon);

        TextView timeTV = detailsLayoutTop.findViewById(R.id.timeTV);
        TextView likesTV = detailsLayoutTop.findViewById(R.id.likeTV);
        TextView playsTV = detailsLayoutTop.findViewById(R.id.playsTV);

        TextView shuffleBtn = detailsLayoutTop.findViewById(R.id.shuffle_player_btn);
        shuffleBtn.setText(getResources().getString(R.string.icon_shuffle));
        StringUtils.overrideFontIconTextView(shuffleBtn);
        shuffleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleBtn();
            }
        });

        TextView optionBtn = detailsLayoutTop.findViewById(R.id.option_header_btn);
        optionBtn.setText(getResources().getString(R.string.icon_optionBtn));
        StringUtils.overrideFontIconTextView(optionBtn);
        optionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogHandler()
                        .handleItemsOptions(headerTrack, AlbumTrackActivity.this, false, false);
            }
        });

        // Types "2" and "3" show the header track's own details and the option button. "1" shows
        // the album title, artist and track count, and "6" shows the playlist name, the intent's
        // description and track count. For "1" and "6" the header is left unchanged until the
        // matching details have loaded.
        if (headerTrack != null) {

            switch (type) {
                case "3":
                    titleTV.setText(StringUtils.enNums2Fa(headerTrack.getTitle()));
                    artistTV.setText(StringUtils.enNums2Fa(headerTrack.getArtistName()));
                    detailTV.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    // The track length is taken as a whole number of seconds before it is
                    // formatted.
                    timeTV.setText(StringUtils.formatTimeFromSeconds(headerTrack.getLength().intValue()));
                    likesTV.setText(StringUtils.enNums2Fa(headerTrack.getLikes() + ""));
                    playsTV.setText(StringUtils.enNums2Fa(headerTrack.getPlays() + ""));
                    optionBtn.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    titleTV.setText(StringUtils.enNums2Fa(headerTrack.getTitle()));
                    artistTV.setText(StringUtils.enNums2Fa(headerTrack.getArtistName()));
                    detailTV.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    timeTV.setText(StringUtils.formatTimeFromSeconds(headerTrack.getLength().intValue()));
                    likesTV.setText(StringUtils.enNums2Fa(headerTrack.getLikes() + ""));
                    playsTV.setText(StringUtils.enNums2Fa(headerTrack.getPlays() + ""));
                    optionBtn.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    if (albumDetails != null) {
                        titleTV.setText(StringUtils.enNums2Fa(albumDetails.getAlbum().getAlbumTitle()));
                        detailTV.setVisibility(View.VISIBLE);
                        infoLayout.setVisibility(View.GONE);
                        artistTV.setText(StringUtils.enNums2Fa(albumDetails.getAlbum().getArtistName()));
                        detailTV.setText(StringUtils.enNums2Fa(albumDetails.getTracks().size() + " " + getResources().getString(R.string.music)));
                        optionBtn.setVisibility(View.GONE);
                    }
                    break;
                case "6":
                    if (playlistDetails != null) {
                        titleTV.setText(StringUtils.enNums2Fa(playlistDetails.getListName()));
                        artistTV.setText(StringUtils.enNums2Fa(description));
                        detailTV.setVisibility(View.VISIBLE);
                        infoLayout.setVisibility(View.GONE);
                        detailTV.setText(StringUtils.enNums2Fa(playlistDetails.getTracks().size() + " " + getResources().getString(R.string.music)));
                        optionBtn.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
        // Set even when headerTrack is null, so neither loader runs again until the next intent
        // clears it.
        uiCreated = true;
    }

    @Subscribe
    public void onAudioEvent(AudioEventHelper event) {
        // Events that arrive before the service is bound are ignored.
        if(audioPlayerService == null) return;
        // Recomputes from the service's ids whether this page's list is playing, since the service
        // may have moved to another list since the page loaded.
        if (audioPlayerService.playListId == playlistId && audioPlayerService.albumId == albumId) {
            isThisPlaylistPlaying = true;
        } else {
            isThisPlaylistPlaying = false;
        }
        // The event reaches the adapter only when it carries a track; updateUI runs either way.
        if (event.getTrack() != null) {
            adapter.setAudioEventHelper(event);
        }
        updateUI();
        if (event.getTrack() != null) {
            // Copies the like state from the event's track to each row with the same id, so a like
            // made in the player shows in this list. The list is refreshed once for each match.
            for (Track track : adapter.getPlayList()) {
                if (track.getId() == event.getTrack().getId()) {
                    track.setIsLiked(event.getTrack().isLiked());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles play-credit checks in a fixed order: a credit of -1 opens DialogFragmentWindow,
     * otherwise a first play of -1 asks the server, otherwise a first sync of -1 shows the sync
     * message. Only the first matching case runs.
     */
    @Subscribe
    public void showFirstHelpDialog(final PlayCreaditHelper playCreaditHelper) {
        Server server = Server.getInstance(getApplicationContext());
        final Bundle args = new Bundle();
        final DialogFragment newFragment = new DialogFirstPlayFragment();
        if (playCreaditHelper.getCreadit() == -1) {
            new DialogFragmentWindow().show(getSupportFragmentManager(), "");
        } else if (playCreaditHelper.getFirstPlay() == -1) {
            // On success the first-play flag is cleared, the credit dates are saved to the local
            // profile and the dialog is shown if the server asks for it. Playback stops when the
            // result is not credible, and also on any failed request.
            server.checkFirstPlay(ParseUtil.firstPlay, new FutureCallback<OperationResult<DownloadCredit>>() {
                @Override
                public void onCompleted(Exception e, OperationResult<DownloadCredit> result) {
                    if (OperationResult.isOk(result, e)) {
                        //it's not the first play anymore
                        ParseUtil.setFirstPlay(false);
                        //set user exp date
                        DBFunUserProfile db = new DBFunUserProfile();
                        User user = db.getUserData();
                        // A new User is made when no profile is stored, so the dates can still be
                        // saved.
                        if (user == null) user = new User();
                        user.setExpirationDate(result.getResult().getCreditDate());
                        user.setPersianCreditDate(result.getResult().getPersianCreditDate());
                        db.setUserData(user);

                        args.putString("msg", result.getResult().getMessage());
                        args.putInt("msgType", result.getResult().getMessageType());
                        newFragment.setArguments(args);
                        if (!result.getResult().getIsCredible()) {
                            if (audioPlayerService != null) {
                                audioPlayerService.stopPlayback();
                            }
                        }
                        if (result.getResult().isShowMessage())
                            newFragment.show(getSupportFragmentManager(), "");
                    } else {
                        if (audioPlayerService != null) {
                            audioPlayerService.stopPlayback();
                        }
                    }
                }
            });
        } else if (playCreaditHelper.getFirstSync() == -1) {
            args.putString("msg", playCreaditHelper.getFirstSyncMessage());
            args.putBoolean("isSyncMessage", true);
            args.putInt("msgType", playCreaditHelper.getSyncMessageType());
            newFragment.setArguments(args);
            if (playCreaditHelper.isShowSyncMessage())
                newFragment.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onBackPressed() {
        // When the page was opened from a push notification, Back opens MainActivity and closes
        // this page instead of using the default back behaviour.
        if (pushNotification) {
            startActivity(new Intent(this, MainActivity.class));
            finish();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets shuffle and plays the list from no chosen track. It does nothing when the service is
     * unbound or the list is empty; for lists of one or more tracks it calls
     * playThisPlayList(null).
     */
    public void shuffleBtn(){
        shuffle = true;
        if (audioPlayerService != null) {
            if (adapter.getPlayList().size() != 0) {
                if (adapter.getPlayList().size() > 1) {
                    playThisPlayList(null);
                } else {
                    playThisPlayList(null);
                }
            }
        }
    }

}
