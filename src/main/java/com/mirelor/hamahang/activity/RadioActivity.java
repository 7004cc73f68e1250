/*
 * Shows a live radio playlist whose content comes from a server-side conductor schedule and whose
 * playback runs in the bound AudioPlayerService. Once the service connects, the activity adopts
 * the radio list the service is already playing, or else fetches the conductor list from Server
 * and loads the current conductor's tracks, start index and seek offset. Pressing the big play
 * button hands that state to the service. An alarm at the next conductor's start leads to a
 * SwitchConductorReceiver event on the bus, which runs switchConductor to fetch and play again.
 * Bus events and playback callbacks move currentTrackIndex and redraw through updateUI, but bus
 * events reach the activity only between onPostResume and onPause.
 */
package com.mirelor.hamahang.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.SwitchConductorReceiver;
import com.mirelor.hamahang.adapters.RadioRecyclerAdapter;
import com.mirelor.hamahang.adapters.helpers.OnStartDragListener;
import com.mirelor.hamahang.adapters.helpers.SimpleItemTouchHelperCallback;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.audioplayer.AudioStatusHelper;
import com.mirelor.hamahang.audioplayer.AudioStatusPack;
import com.mirelor.hamahang.audioplayer.IAudioStatusListener;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.RadioConductor;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.NetworkUtils;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RadioActivity extends BaseActivity {
    private static final String TAG = "RadioActivity";
    public LinearLayout infoLayout;
    ImageView imgBg;
    TextView name;
    TextView title;
    TextView time;

    boolean uiCreated = false;
    /**
     * Read from the launching intent's extras in onResume; when true, onBackPressed opens
     * MainActivity instead of popping back.
     */
    Boolean pushNotification = false;
    /**
     * Offset within the current track taken from the conductor's position time, handed to the
     * service as seekToInitial before playback starts.
     */
    int trackSeekTime;

    RadioConductor currentConductor;
    RadioConductor futureConductor;
    /**
     * Parsed as UTC from the current conductor and passed to the service as conductorEndDate.
     */
    Date currentToDate;
    Date currentFromDate;
    /**
     * Start of the next conductor, used as the wall-clock trigger time of the switch alarm.
     */
    Date startNextConductor;

    private RecyclerView playlistRecycler;
    private RadioRecyclerAdapter adapter;
    private ItemTouchHelper mItemTouchHelper;

    long currentTrackId;
    /**
     * Index into radioTracks; becomes -1 when indexOf finds no equal track, which updateUI treats
     * as nothing to draw.
     */
    int currentTrackIndex;

    RelativeLayout detailsLayoutTop;


    /**
     * Created lazily by getServiceConnection and cleared on disconnect, so a later bind gets a
     * fresh connection.
     */
    AudioConnectionService audioConnectionService;

    private Server server;


    /**
     * Starts empty and is replaced by either the conductor's track list or the service's
     * trackList; on play the same list object is given to the service.
     */
    List<Track> radioTracks;

    /**
     * Running vertical scroll offset of the playlist, summed from each onScrolled dy.
     */
    int listY = 0;


    private AudioPlayerService audioPlayerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme is applied before setContentView so the inflated views pick it up.
        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_radioplayer);
        server = Server.getInstance(this);

        radioTracks = new ArrayList<>();

        int widthscreen = getResources().getDisplayMetrics().widthPixels;

        detailsLayoutTop = findViewById(R.id.detailInformationLayout);
        // Pins the top detail header to the parent's top at full width and its own height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        detailsLayoutTop.setLayoutParams(params);

        imgBg = findViewById(R.id.imgBg);

        playlistRecycler = findViewById(R.id.playlist_recycler);


        // Drag requests from a row are forwarded to mItemTouchHelper, which is read when the drag
        // starts and so is already assigned below.
        adapter = new RadioRecyclerAdapter(this, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
                RadioActivity.this.mItemTouchHelper.startDrag(holder);

            }
        });


        // The callback drives drag and swipe on the adapter once the helper is attached to the
        // RecyclerView.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(playlistRecycler);

        // With no item animator, notifyDataSetChanged redraws rows without animating them.
        playlistRecycler.setItemAnimator(null);

        // The adapter keeps its header row, whose height getHeadHeight supplies to the scroll
        // logic below.
        adapter.setNoHeader(false);
        playlistRecycler.setAdapter(adapter);
        playlistRecycler.setLayoutManager(new LinearLayoutManager(this));

        adapter.setPlayerAdapterEvents(new RadioRecyclerAdapter.PlayerAdapterEvents() {
            @Override
            public void itemClick(View v, Track track, long id) {
                // Only the big play button starts radio playback; clicks on other views are
                // ignored.
                if (v.getId() == R.id.bigPlaybtn) {

                    new Functions(getApplicationContext()).logEventFirebase(RadioActivity.this.getClass().getSimpleName(), "Play", "");


                    // Without a Wi-Fi or mobile connection the click does nothing.
                    int conn = NetworkUtils.getConnectivityStatus(getApplicationContext());
                    if (conn == NetworkUtils.TYPE_WIFI || conn == NetworkUtils.TYPE_MOBILE) {
                        // The order matters: list, start track and seek offset are set and shuffle
                        // is turned off before the current playback is stopped and the remote file
                        // at currentTrackIndex is played.
                        audioPlayerService.trackList = radioTracks;
                        audioPlayerService.track = radioTracks.get(currentTrackIndex);
                        audioPlayerService.seekToInitial = trackSeekTime;
                        audioPlayerService.settings.shuffle = false;
                        audioPlayerService.stopPlayback();
                        audioPlayerService.playRemoteFile(currentTrackIndex);

                        // Flags radio playback on the adapter and redraws every row so they show
                        // the playing state.
                        adapter.isRadioPlaying = true;
                        adapter.notifyDataSetChanged();
                    }

                }
            }


            @Override
            public void onMove(int fromPosition, int toPosition) {
            }


        });


        playlistRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: scrolling down 300 px and then up 100 px leaves listY at 200.
                listY += dy;

                // The adapter is changed only outside a RecyclerView layout pass; during a layout
                // pass the pinned header is just hidden.
                if (!recyclerView.isComputingLayout()) {
                    // Once the list has scrolled past the header row (for example listY 450
                    // against a header height of 400), the row's detail is hidden and the pinned
                    // copy at the top is shown instead. Scrolling back above that height reverses
                    // this.
                    if (listY > adapter.getHeadHeight()) {
                        if (!recyclerView.isComputingLayout()) {
                            adapter.hideHeaderDetail(true);
                        }
                        if (detailsLayoutTop.getVisibility() != View.VISIBLE) {
                            detailsLayoutTop.setVisibility(View.VISIBLE);
                        }

                    } else {
                        detailsLayoutTop.setVisibility(View.GONE);
                        if (!recyclerView.isComputingLayout()) {
                            adapter.hideHeaderDetail(false);
                        }
                    }
                } else {
                    detailsLayoutTop.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Boolean events on the bus; true refreshes the home badge and the drawer items.
     */
    @Subscribe
    public void onNotificationRecieve(Boolean status) {
        if (status) {
            updateHomeBadge();
            filldraweritems();
        }
    }


    public void loadRadioFromNetwork() {
        // The loading/error layout is set before the request and reset with both flags false once
        // a usable result arrives.
        setErrorLoadingLayout(false, true, null);
        server.GetRadioConductor(new FutureCallback<OperationResult<List<RadioConductor>>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<List<RadioConductor>> result) {

                // A failed status with code 3 or 4 logs the user out through kickOut and restarts
                // at SplashActivity in a cleared new task; the return skips all further handling.
                if (result != null)
                    if (result.getStatus() != null)
                        if (!result.getStatus().isSuccess()) {
                            if (result.getStatus().getStatusCode() == 3 || result.getStatus().getStatusCode() == 4) {
                                Functions.kickOut(false, RadioActivity.this, RadioActivity.this);
                                Intent intent = new Intent(RadioActivity.this, SplashActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                return;
                            }
                        }


                // Only a successful, non-empty conductor list is used. Any other outcome,
                // including a null result after an exception or a failure with another code, opens
                // MainActivity.
                if (result != null && result.getStatus() != null && result.getStatus().isSuccess()
                        && result.getResult() != null && result.getResult().size() > 0) {
                    setErrorLoadingLayout(false, false, null);
                    // Conductor dates are turned into strings and parsed as UTC in this pattern;
                    // if a string does not match, the ParseException is printed and the date
                    // fields keep their old values.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Index 0 is the conductor on air now. Index 1 is the next one, whose start
                    // time setSwitchConductorAlarm uses to schedule the following switch.
                    currentConductor = result.getResult().get(0);
                    futureConductor = result.getResult().size() > 1 ? result.getResult().get(1) : null;

                    // Without a from date no tracks are loaded, but the switch alarm below is
                    // still scheduled.
                    if (currentConductor.getFromDate() != null) {
                        // The position index picks the track on air and the position time the
                        // offset into it, so playback joins the broadcast mid-stream.
                        currentTrackIndex = currentConductor.getPositionIndex();
                        currentTrackId = currentConductor.getTracks().get(currentConductor.getPositionIndex()).getId();
                        radioTracks = currentConductor.getTracks();
                        adapter.setupTrack(radioTracks.get(currentTrackIndex));
                        trackSeekTime = currentConductor.getPositionTime();
                        try {
                            currentToDate = sdf.parse(currentConductor.getToDate().toString());
                            currentFromDate = sdf.parse(currentConductor.getFromDate().toString());
                            // The service may not be bound yet; then the dates stay only in the
                            // activity fields.
                            if (audioPlayerService != null) {
                                audioPlayerService.conductorEndDate = currentToDate;
                                audioPlayerService.conductorFromDate = currentFromDate;
                            }
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }

                        // Marking every track as a radio track lets the playback callbacks and
                        // updateUI tell radio playback from other playback.
                        for (Track t : radioTracks) {
                            t.setIsRadioTrack(true);
                        }

                        updateUI();
                    }
                    setSwitchConductorAlarm(sdf);
                } else {
                    Intent intent = new Intent(RadioActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Re-fetches the conductor list when the next conductor starts and, unlike
     * loadRadioFromNetwork, restarts playback at once without waiting for the play button. Only
     * conductorEndDate is passed to the service here.
     */
    public void switchConductor() {
        server.GetRadioConductor(new FutureCallback<OperationResult<List<RadioConductor>>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<List<RadioConductor>> result) {
                if (result != null && result.getStatus() != null && result.getStatus().isSuccess()
                        && result.getResult() != null && result.getResult().size() > 0) {
                    setErrorLoadingLayout(false, false, null);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    currentConductor = result.getResult().get(0);
                    futureConductor = result.getResult().size() > 1 ? result.getResult().get(1) : null;

                    if (currentConductor.getFromDate() != null) {
                        currentTrackIndex = currentConductor.getPositionIndex();
                        currentTrackId = currentConductor.getTracks().get(currentConductor.getPositionIndex()).getId();
                        radioTracks = currentConductor.getTracks();
                        trackSeekTime = currentConductor.getPositionTime();
                        try {
                            currentToDate = sdf.parse(currentConductor.getToDate().toString());
                            currentFromDate = sdf.parse(currentConductor.getFromDate().toString());
                            audioPlayerService.conductorEndDate = currentToDate;
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }

                        for (Track t : radioTracks) {
                            t.setIsRadioTrack(true);
                        }

                        // Playback is restarted only over Wi-Fi or mobile data; the list and UI
                        // are updated either way.
                        int conn = NetworkUtils.getConnectivityStatus(getApplicationContext());
                        if (conn == NetworkUtils.TYPE_WIFI || conn == NetworkUtils.TYPE_MOBILE) {
                            audioPlayerService.trackList = radioTracks;
                            audioPlayerService.track = radioTracks.get(currentTrackIndex);
                            audioPlayerService.seekToInitial = trackSeekTime;
                            audioPlayerService.settings.shuffle = false;
                            audioPlayerService.stopPlayback();
                            audioPlayerService.playRemoteFile(currentTrackIndex);
                        }


                        updateUI();
                    }

                    // Scheduling the next alarm from each switch keeps the chain going conductor
                    // after conductor.
                    setSwitchConductorAlarm(sdf);
                } else if (OperationResult.isNotValid(result, e)) {
                    Functions.kickOut(false, RadioActivity.this, RadioActivity.this);
                    Intent intent = new Intent(RadioActivity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RadioActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Schedules the switch to the next conductor at its start time: the alarm lands in
     * SwitchConductorReceiver, which has this screen, while open, run switchConductor.
     */
    void setSwitchConductorAlarm(SimpleDateFormat sdf) {
        if (futureConductor != null && futureConductor.getFromDate() != null) {
            try {
                startNextConductor = sdf.parse(futureConductor.getFromDate().toString());
                AlarmManager alarmManager = (AlarmManager) RadioActivity.this.getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent(RadioActivity.this.getApplicationContext(), SwitchConductorReceiver.class);
                i.putExtra("msg", 1);
                // Request code 0 and the same flags give the same PendingIntent every time,
                // because extras are not part of Intent equality. Each new set() therefore
                // replaces the previous alarm, so only one conductor switch is ever pending.
                // From Android 12 a PendingIntent must say whether it is mutable.
                PendingIntent sender = PendingIntent.getBroadcast(RadioActivity.this.getApplicationContext(), 0, i, PendingIntent.FLAG_IMMUTABLE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, startNextConductor.getTime(), sender);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
    }

    /** The next conductor's start (SwitchConductorReceiver) reached this open screen. */
    @Subscribe
    public void onSwitchConductor(SwitchConductorReceiver receiver) {
        switchConductor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped so the destroyed activity no longer holds the service or the
        // server client.
        audioPlayerService = null;
        server = null;

    }

    /**
     * Playback callbacks: a starting radio track moves the current index and redraws, and a
     * finished track redraws.
     */
    IAudioStatusListener audioStatusListener = new IAudioStatusListener() {
        @Override
        public void onPrepare() {

        }

        @Override
        public void onStart(Track track) {
            if (track.isRadioTrack()) {

                // Track lookup uses indexOf, so the track must equal an element of radioTracks;
                // otherwise the index becomes -1.
                currentTrackIndex = radioTracks.indexOf(track);
                currentTrackId = track.getId();
                track.getTrackOrder();
            }

            updateUI();
            // Posting to the list's queue runs miniPlayerLoad after the current UI work on the
            // main thread.
            playlistRecycler.post(new Runnable() {
                @Override
                public void run() {
                    miniPlayerLoad(audioPlayerService);
                }
            });
        }

        @Override
        public void onFailure(Track track, String message) {

        }

        @Override
        public void onInfo(Track track, int what) {

        }

        @Override
        public void onPause(Track track) {

        }

        @Override
        public void onStop(Track track) {

        }

        @Override
        public void onTrackFinished(Track track) {
            updateUI();
        }
    };

    /**
     * Only packs with status 1 and a track, while the service is bound, update the current track
     * and mini player. Both this method and audioPrepare subscribe to AudioStatusPack, so each
     * pack reaches both.
     */
    @Subscribe
    public void audioStart(AudioStatusPack audioStatusPack) {
        if (audioStatusPack.getStatus() == 1 && audioStatusPack.getTrack() != null && audioPlayerService != null) {
            if (audioStatusPack.getTrack().isRadioTrack()) {
                currentTrackIndex = radioTracks.indexOf(audioStatusPack.getTrack());
                currentTrackId = audioStatusPack.getTrack().getId();
                audioStatusPack.getTrack().getTrackOrder();
            }

            updateUI();
            playlistRecycler.post(new Runnable() {
                @Override
                public void run() {
                    miniPlayerLoad(audioPlayerService);
                }
            });
        }
    }

    @Subscribe
    public void audioPrepare(AudioStatusPack audioStatusPack) {
        int s = audioStatusPack.getStatus();

    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return audioPlayerService;
    }

    @Override
    public ServiceConnection getServiceConnection() {
        // One connection instance is reused so that unbindService receives the same object that
        // was bound.
        if (audioConnectionService == null) {
            audioConnectionService = new AudioConnectionService();
        }
        return audioConnectionService;
    }

    @Override
    public void unbindAudioService() {
        // Unbinds only if a connection was created; after a disconnect the field is null and
        // nothing is unbound.
        if (audioConnectionService != null)
            unbindService(audioConnectionService);
    }


    /**
     * Fills the pinned detail header and the adapter's playlist for the current track. Nothing
     * happens while the list is empty or the index is -1.
     */
    void updateUI() {
        if (radioTracks.size() > 0 && currentTrackIndex >= 0) {
            Track track = radioTracks.get(currentTrackIndex);
            // The service's own track wins when it is a radio track, so the header follows actual
            // playback even if the index is stale.
            if (audioPlayerService != null)
                if (audioPlayerService.track != null)
                    if (audioPlayerService.track.isRadioTrack()) {
                        track = audioPlayerService.track;
                    }

            TextView titleTV = detailsLayoutTop.findViewById(R.id.titleListTV);
            TextView artistTV = detailsLayoutTop.findViewById(R.id.artistListTV);
            TextView detailsTV = detailsLayoutTop.findViewById(R.id.detailListTV);
            LinearLayout info = detailsLayoutTop.findViewById(R.id.info_layout);
            TextView likeTV = detailsLayoutTop.findViewById(R.id.icon_like);
            TextView playTV = detailsLayoutTop.findViewById(R.id.icon_plays);
            TextView timeTV = detailsLayoutTop.findViewById(R.id.icon_time);
            StringUtils.overrideFontIconTextView(likeTV);
            StringUtils.overrideFontIconTextView(timeTV);
            StringUtils.overrideFontIconTextView(playTV);
            titleTV.setText(track.getAlbumTitle());
            artistTV.setText(track.getArtistName());

            TextView totaltime = detailsLayoutTop.findViewById(R.id.timeTV);
            TextView likes = detailsLayoutTop.findViewById(R.id.likeTV);
            TextView plays = detailsLayoutTop.findViewById(R.id.playsTV);

            // The title is set again with its digits converted by enNums2Fa, replacing the plain
            // text set above.
            titleTV.setText(StringUtils.enNums2Fa(track.getAlbumTitle()));
            artistTV.setText(track.getArtistName());
            // Track length is held in seconds and formatted for display.
            totaltime.setText(StringUtils.formatTimeFromSeconds(track.getLength().intValue()));
            likes.setText(StringUtils.enNums2Fa(String.valueOf(track.getLikes())));
            plays.setText(StringUtils.enNums2Fa(String.valueOf(track.getPlays())));

            List<Track> nextTracks = radioTracks.subList(currentTrackIndex + 1, (currentTrackIndex + 4) <= radioTracks.size() ? currentTrackIndex + 4 : radioTracks.size());

            // The adapter gets the whole list plus the track to mark as current.
            adapter.setPlayList(radioTracks, track);

            uiCreated = true;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new Functions(this).logEventFirebase(getClass().getSimpleName());

        if (getIntent() != null)
            if (getIntent().getExtras() != null)
                pushNotification = getIntent().getExtras().getBoolean(Constants.PUSH_NOTIFICATION, false);

        if (radioTracks != null) {
            // isServiceBound is set by the connection; on returning to the screen with tracks
            // loaded, the status listener is reattached and the views redrawn.
            if (isServiceBound && !radioTracks.isEmpty()) {
                audioPlayerService.setStatusListener(AudioStatusHelper.getAudioStatusListener());
                updateUI();
            }
        }


    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registering after resume, paired with the unregister in onPause, keeps bus registration
        // balanced and limits bus events to the foreground.
        BusProvider.getAnyBuss().register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getAnyBuss().unregister(this);
    }

    SearchView searchView = null;

    @Override
    protected void onStop() {
        // Collapses an open search view so it is not expanded when the screen comes back.
        if (searchView != null)
            searchView.onActionViewCollapsed();
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        // When opened from a push notification there may be no screen behind this one, so back
        // opens MainActivity and finishes this activity.
        if (pushNotification) {
            Intent intent = new Intent(RadioActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view uses the action bar's themed context and is kept in the field so onStop
        // can collapse it.
        final SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        this.searchView = searchView;
        final Animation animIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.search_in);
        final Animation animOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.search_out);

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is iconified only after the slide-out animation ends, so the animation
                // stays visible.
                searchView.setIconified(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clearing first makes the search item the only item, which is why getItem(0) returns it.
        menu.clear();
        menu.add("Search").setIcon(android.R.drawable.ic_menu_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        final MenuItem searchMenuItem = menu.getItem(0);
        // Search queries are routed to the searchable configuration declared for this activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getResources().getText(R.string.search_hint));
        searchView.setIconifiedByDefault(true);

        searchView.setBackgroundResource(R.drawable.search_background);
        // search_src_text is the id of the AppCompat SearchView's text field, used here to set its
        // text colour.
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.text_black));

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus animates the field out and collapses the item; gaining focus
                // animates it in.
                if (!hasFocus) {
                    searchView.startAnimation(animOut);
                    searchMenuItem.collapseActionView();
                } else {
                    searchView.startAnimation(animIn);
                }
            }
        });


        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Receives the bound AudioPlayerService and decides whether to reuse its radio playback or
     * fetch the schedule from the server.
     */
    private class AudioConnectionService implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            // Bound to the player service; cast the IBinder to get its instance
            AudioPlayerService.LocalBinder mLocalBinder = (AudioPlayerService.LocalBinder) binder;
            audioPlayerService = mLocalBinder.getService();

            // The status listener is set before the UI reads the service so later playback events
            // reach it.
            audioPlayerService.setStatusListener(AudioStatusHelper.getAudioStatusListener());

            isServiceBound = true;

            if (audioPlayerService != null)
                if (audioPlayerService.track != null)
                    if (audioPlayerService.track.isRadioTrack()) {
                        // Tells the adapter that radio is already playing when the activity
                        // reconnects during radio playback.
                        adapter.isRadioPlaying = true;
                    }

            miniPlayerLoad(audioPlayerService);


            // If the service is already playing a radio track, its list and position are adopted
            // and no request is made; otherwise the conductor schedule is fetched.
            if (audioPlayerService.track != null) {
                if (audioPlayerService.track.isRadioTrack()) {
                    radioTracks = audioPlayerService.trackList;
                    currentTrackId = audioPlayerService.track.getId();
                    currentTrackIndex = radioTracks.indexOf(audioPlayerService.track);
                    updateUI();
                } else {
                    loadRadioFromNetwork();
                }
            } else {
                loadRadioFromNetwork();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the connection makes getServiceConnection build a new one for the next
            // bind.
            isServiceBound = false;
            audioPlayerService = null;
            audioConnectionService = null;
        }
    }


    public void playBtnClick(View v) {
    }
}
