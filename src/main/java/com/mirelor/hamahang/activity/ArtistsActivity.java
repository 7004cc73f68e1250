/*
 * Shows an artist's page: a RecyclerView with a header, the artist's tracks and albums, plus a top
 * bar that appears once the header scrolls away. onCreate builds the list and reads the artist id,
 * but data is fetched only after the audio service connects and checkAndLoad sees the intent type
 * "10". The server callback fills the adapter, and updateUIArtist wires the top bar. Playback
 * copies the adapter's track list into the shared service's queue. Otto bus events, received only
 * between onPostResume and onPause, keep playing and liked flags, the mini player and credit
 * dialogs in step with the service.
 */
package com.mirelor.hamahang.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.Network.Download.entities.FinishedTrack;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.ParseUtil;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.ArtistRecyclerAdapter;
import com.mirelor.hamahang.adapters.helpers.OnStartDragListener;
import com.mirelor.hamahang.adapters.helpers.SimpleItemTouchHelperCallback;
import com.mirelor.hamahang.audioplayer.AudioEventHelper;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.audioplayer.AudioStatusHelper;
import com.mirelor.hamahang.audioplayer.AudioStatusPack;
import com.mirelor.hamahang.audioplayer.PlayCreaditHelper;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.Artist;
import com.mirelor.hamahang.entities.DownloadCredit;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.PlaylistDetails;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.fragments.ArtistInfoFragment;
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

public class ArtistsActivity extends BaseActivity implements ServiceBindInterface {

    /**
     * Never assigned here, so it stays 0; together with albumId and artistId it is copied into the
     * service when this page starts playback, and compared with it in onAudioEvent.
     */
    long playlistId;
    /**
     * Id of the last track the service reported as started while this page's list was playing.
     */
    private long trackId;
    private long artistId;
    private long albumId;
    private AudioPlayerService audioPlayerService;
    /**
     * Set true when this page starts playback; recomputed on every AudioEventHelper by matching
     * the service's three ids against this page's.
     */
    private boolean isThisPlaylistPlaying;
    /**
     * Guard that makes loadArtistData fetch only once; onNewIntent clears it so a new artist is
     * loaded.
     */
    private boolean uiUpdatesd;
    /**
     * Intent extra keys; the album key is used when opening AlbumTrackActivity from a see-also
     * item.
     */
    private final static String EXTRA_ALBUMID = "com.mirelor.albumid";
    private final static String EXTRA_TRACKID = "com.mirelor.trackid";
    private final static String EXTRA_ARTISTID = "com.mirelor.artistid";
    private final static String EXTRA_PLAYLISTID = "com.mirelor.playlistid";
    private final static String EXTRA_OFFLINE = "com.mirelor.offline";
    private static final String TAG = "ArtistsActivity";

    private Typeface typeface;

    RecyclerView recyclerView;
    private ArtistRecyclerAdapter adapter;
    Context context;
    RelativeLayout detailsLayoutTop;
    TextView titleTV, artistListTV, detailListTV;
    LinearLayout infoLayout;
    private ItemTouchHelper mItemTouchHelper;
    private AudioConnectionService audioConnectionService;
    private Server server;
    private Artist mArtist;
    private PlaylistDetails playlistDetail;
    TrackSync trackSync;
    /**
     * When true, pressing back also starts MainActivity.
     */
    Boolean pushNotification = false;

    /**
     * Read by playThisPlayList to set the service's shuffle setting; set by shuffleBtn, cleared by
     * the play buttons, and taken from the service settings on connect.
     */
    private boolean shuffle = false;
    /**
     * Value of the "com.mirelor.type" extra; only "10" makes checkAndLoad fetch the artist.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_artists);

        // The scroll listener installed here reads detailsLayoutTop, which is assigned below; that
        // is fine because it only runs on later scrolls.
        setupRecycler();

        context = getWindow().getDecorView().getRootView().getContext();
        type = getIntent().getStringExtra("com.mirelor.type");
        detailsLayoutTop = findViewById(R.id.detailInformationLayout);
        // Hidden until the list has scrolled past the adapter's header height.
        detailsLayoutTop.setVisibility(View.GONE);
        titleTV = detailsLayoutTop.findViewById(R.id.titleListTV);
        artistListTV = detailsLayoutTop.findViewById(R.id.artistListTV);
        detailListTV = detailsLayoutTop.findViewById(R.id.detailListTV);
        infoLayout = detailsLayoutTop.findViewById(R.id.info_layout);
        titleTV.setPadding(0, 20, 0, 0);

        // -1 when the intent carries no artist id.
        artistId = getIntent().getLongExtra(EXTRA_ARTISTID, -1);
        server = Server.getInstance(getApplicationContext());
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered here and unregistered in onPause, so bus events reach this activity only
        // while it is in the foreground.
        BusProvider.getAnyBuss().register(this);
        BusProvider.getAnyBuss().post(new AudioViewHelper());

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume and checkAndLoad read the new extras rather than
        // the ones from the first launch.
        setIntent(intent);
        if (getIntent() != null && getIntent().getExtras() != null)
            pushNotification = getIntent().getExtras().getBoolean(Constants.PUSH_NOTIFICATION, false);

        type = getIntent().getStringExtra("com.mirelor.type");
        artistId = getIntent().getLongExtra(EXTRA_ARTISTID, -1);
        // Clearing the guard lets loadArtistData fetch the new artist; if the service is not
        // connected yet, checkAndLoad does nothing and the connection callback loads later.
        uiUpdatesd = false;
        checkAndLoad();

    }

    @Subscribe
    public void onFinish(FinishedTrack track) {

        // Drawer items are refreshed only for a successful download, while the home badge is
        // updated in both cases.
        if (track.isCompleted()) {
            filldraweritems();
            Toast.makeText(ArtistsActivity.this, track.getTrack().getTitle() + " " + getResources().getString(R.string.download_successful), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ArtistsActivity.this, track.getTrack().getTitle() + " " + getResources().getString(R.string.download_unsuccessful), Toast.LENGTH_SHORT).show();


        }
        updateHomeBadge();
    }


    @Subscribe
    public void onNotificationRecieve(Boolean b) {
        // Only a true value triggers a badge and drawer refresh; false is ignored.
        if (b) {
            updateHomeBadge();
            filldraweritems();
        }

    }

    // when ArtistsActivity paused, unregister the ArtistsActivity from bus
    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getAnyBuss().unregister(this);

    }

    private void setupRecycler() {


        recyclerView = findViewById(R.id.player_recycler);
        // The drag listener forwards to mItemTouchHelper, which is assigned further down before
        // any drag can start.
        adapter = new ArtistRecyclerAdapter(this, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });

        adapter.setAudioPlayerService(audioPlayerService);

        recyclerView.setAdapter(adapter);
        // Removes item animations, so notifyDataSetChanged redraws without animation.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);


        // y is a running total of vertical scroll since the listener was added; e.g. with a header
        // height of 300, scrolling 120 then 200 gives 320 and shows the top bar, and scrolling
        // back 50 gives 270 and hides it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int y = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                y = y + dy;

                if (y > adapter.getHeadHeight()) {

                    // Skipped while the RecyclerView is computing layout, a phase in which adapter
                    // changes are not allowed.
                    if (!recyclerView.isComputingLayout())
                        adapter.hideHeaderDetail(true);
                    // The info button is set up only on the first crossing; later scroll steps
                    // past the header leave it as is.
                    if (detailsLayoutTop.getVisibility() != View.VISIBLE) {

                        detailsLayoutTop.setVisibility(View.VISIBLE);
                        TextView v = detailsLayoutTop.findViewById(R.id.information_btn);
                        v.setVisibility(View.VISIBLE);
                        // White when the artist has a description, otherwise the disabled colour.
                        if (adapter.getArtist().getDesciption() != null && adapter.getArtist().getDesciption().length() > 0)

                        {
                            v.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            v.setTextColor(getResources().getColor(R.color.disable_buttons));
                        }
                        v.setText(getResources().getString(R.string.icon_information));

                    }

                } else {
                    detailsLayoutTop.setVisibility(View.GONE);
                    if (!recyclerView.isComputingLayout())
                        adapter.hideHeaderDetail(false);
                }


            }
        });


        adapter.setPlayerAdapterEvents(new ArtistRecyclerAdapter.PlayerAdapterEvents() {
            @Override
            public void itemClick(View view, Track track, long artistId) {
                switch (view.getId()) {

                    case R.id.optionsIV:
                        new Functions(getApplicationContext()).logEventFirebase(getClass().getSimpleName(), "Menu", "option_item");

                        new DialogHandler().handleItemsOptions(track, ArtistsActivity.this, true, false);

                        break;

                    // Has no break, so it falls through and behaves exactly like the big play
                    // button.
                    case R.id.play_track_item:


                    case R.id.bigPlaybtn:
                        new Functions(getApplicationContext()).logEventFirebase(ArtistsActivity.this.getClass().getSimpleName(), "Play", "bigPlay");
                        shuffle = false;
                        // Playback starts only for a non-null track; shuffle was turned off just
                        // above.
                        if (track != null)
                            playThisPlayList(track);

                        break;

                    case R.id.shuffle_player_btn:
                        new Functions(getApplicationContext()).logEventFirebase(getClass().getSimpleName(), "ShufflePlay", "");
                        shuffleBtn();
                        break;

                    case R.id.information_btn:
                        infoBtn();
                        break;

                    case R.id.removeFromPlayListIV:
                        new Functions(getApplicationContext()).logEventFirebase(getClass().getSimpleName(), "Sync", "deleteTrack");
                        // Nothing is removed while the track is playing.
                        if (!track.isPlaying()) {
                            if (track.isDownloaded() && !track.isPlaylistTrack()) {

                                // Only when the delete succeeds is the track switched back to its
                                // online file and image addresses.
                                if (syncService.deleteItem(track.getId())) {
                                    track.setIsDownloaded(false);
                                    track.setDownloading(false);
                                    track.setFileName(track.getOnlineAddress());
                                    track.setPhotoUrl(track.getOnlineImageAddress());
                                }
                            } else {
                                // For a track that is not downloaded, or that is a playlist track,
                                // only the playlist flag is cleared.
                                if (track.isPlaylistTrack()) {
                                    track.setIsUserPlaylistTrack(false);
                                }

                            }
                        }
                        break;

                    case R.id.play_track_seealso_item:


                        new Functions(getApplicationContext()).logEventFirebase(ArtistsActivity.this.getClass().getSimpleName(), "Play", "");

                        // In artist view a tap plays the track; otherwise it opens
                        // AlbumTrackActivity.
                        if (adapter.isArtistView() && track != null) {
                            shuffle = false;
                            playThisPlayList(track);
                            break;
                        }

                        Intent intent = new Intent(context, AlbumTrackActivity.class);
                        // artistId here is the callback parameter, not the field, and is sent as
                        // the album id; the track id falls back to 0 when track is null.
                        intent.putExtra(EXTRA_ALBUMID, artistId);
                        intent.putExtra(EXTRA_TRACKID, track != null ? track.getId() : 0);
                        intent.putExtra("com.mirelor.type", "1");
                        startActivity(intent);

                        break;

                }

            }

            @Override
            public void onMove(int fromPosition, int toPosition) {

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        new Functions(this).logEventFirebase(getClass().getSimpleName());
        // Re-read on every resume so back navigation follows the current intent.
        if (getIntent() != null && getIntent().getExtras() != null)
            pushNotification = getIntent().getExtras().getBoolean(Constants.PUSH_NOTIFICATION, false);
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return audioPlayerService;
    }

    private void checkAndLoad() {
        // Needs both the type and a connected service; it is called from onNewIntent and from
        // onServiceConnected, so whichever runs second loads the data.
        if (type.equals("10") && audioPlayerService != null) {
            loadArtistData();
            audioPlayerService.pageType = "10";
            return;
        }
    }

    @Override
    public ServiceConnection getServiceConnection() {

        // Created once and reused until onServiceDisconnected clears it.
        if (audioConnectionService == null)
            audioConnectionService = new AudioConnectionService();
        return audioConnectionService;
    }

    @Override
    public void unbindAudioService() {
        if (audioConnectionService != null)
            unbindService(audioConnectionService);
    }

    /**
     * play album or playlist
     */
    void playThisPlayList(@Nullable Track selectedTrack) {

        // the selected track is already the current one
        if ((selectedTrack != null && audioPlayerService != null && audioPlayerService.track != null && selectedTrack.getId() == audioPlayerService.track.getId())) {
            return;
        }

        // These ids let onAudioEvent later recognise the playing queue as this page's.
        audioPlayerService.playListId = playlistId;
        audioPlayerService.albumId = albumId;
        audioPlayerService.artistId = artistId;


        isThisPlaylistPlaying = true;

        // A fresh list replaces the queue before playback stops, then receives the adapter's
        // tracks; addAll copies the references, so later changes to the adapter's list do not
        // change the queue's membership.
        audioPlayerService.trackList = new ArrayList<>();


        audioPlayerService.stopPlayback();


        audioPlayerService.trackList.addAll(adapter.getSeeAlsoList());
        if (shuffle)
            audioPlayerService.settings.setShuffle(true);
        else
            audioPlayerService.settings.setShuffle(false);

        // Called with null from shuffleBtn, in which case the early return above can never apply.
        audioPlayerService.playRemoteFile(selectedTrack);

    }

    @Subscribe
    public void audioStart(AudioStatusPack statusPack) {
        // Both this method and audioPrepare receive every AudioStatusPack; this one handles only
        // status 1 and audioPrepare only status 0.
        if (statusPack.getStatus() == 1 && statusPack.getTrack() != null && audioPlayerService != null) {

            if (isThisPlaylistPlaying) {
                if (trackId != statusPack.getTrack().getId()) {

                    trackId = statusPack.getTrack().getId();
                }

                // The started track is marked playing only if the service reports it prepared, and
                // otherwise marked not playing.
                statusPack.getTrack().setIsPlaying(false);

                if (audioPlayerService.isPrepared) {
                    statusPack.getTrack().setIsPlaying(true);
                }
            }

            if (audioPlayerService.getTrack() != null) {
                miniPlayerLoad(audioPlayerService);
            }

        }
    }

    @Subscribe
    public void audioPrepare(AudioStatusPack statusPack) {
        if (statusPack.getStatus() == 0 && audioPlayerService != null && audioPlayerService.track != null) {
            audioPlayerService.track.setIsPlaying(true);
        }
    }


    void loadArtistData() {

        if (uiUpdatesd)
            return;

        // The error/loading layout is switched before the request and again as soon as the
        // callback runs, whatever the result.
        setErrorLoadingLayout(false, true, null);

        server.GetArtistDetail(artistId, new FutureCallback<OperationResult<Artist>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<Artist> artistOperationResult) {
                setErrorLoadingLayout(false, false, null);
                if (OperationResult.isOk(artistOperationResult, e)) {
                    mArtist = artistOperationResult.getResult();


                    adapter.setArtist(mArtist);

                    adapter.setArtistView(true);


                    // First track and track list are set only when the artist has at least one
                    // track.
                    if (artistOperationResult.getResult().getTracks() != null && artistOperationResult.getResult().getTracks().size() > 0) {
                        adapter.setFirstTrack(artistOperationResult.getResult().getTracks().get(0));
                        adapter.setSeeAlsoList(artistOperationResult.getResult().getTracks());
                    }
                    if (artistOperationResult.getResult().getAlbums() != null) {
                        adapter.setArtistAlbums(artistOperationResult.getResult().getAlbums());

                    }

                    updateUIArtist(mArtist);

                    return;
                } else if (OperationResult.isNotValid(artistOperationResult, e)) {
                    Functions.kickOut(false, ArtistsActivity.this, ArtistsActivity.this);

                    Intent i = new Intent(ArtistsActivity.this, SplashActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else {
                    // Any other failure opens MainActivity without finishing this one.
                    Intent i = new Intent(ArtistsActivity.this, MainActivity.class);
                    startActivity(i);

                }
            }
        });
    }

    /**
     * update UI with received data
     */
    void updateUIArtist(Artist artist) {
        PlaylistDetails p = new PlaylistDetails();
        p.setPhotoUrl(artist.getPhotoUrl());

        artistListTV.setVisibility(View.GONE);
        detailListTV.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        titleTV.setPadding(0, 20, 0, 0);
        titleTV.setText(StringUtils.enNums2Fa(artist.getArtistName()));


        TextView shuffleTextView = detailsLayoutTop.findViewById(R.id.shuffle_player_btn);
        shuffleTextView.setText(getResources().getString(R.string.icon_shuffle));
        // The icon font is loaded from assets on every call and applied to both top-bar buttons.
        Typeface icons = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
        shuffleTextView.setTypeface(icons);

        shuffleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shuffleBtn();

            }
        });

        TextView v = detailsLayoutTop.findViewById(R.id.information_btn);
        v.setVisibility(View.VISIBLE);
        // With no description the info icon is greyed; a click still calls infoBtn, which then
        // does nothing.
        if (artist.getDesciption() == null || artist.getDesciption().length() <= 0) {
            v.setTextColor(getResources().getColor(R.color.disable_buttons));
        }

        v.setText(getResources().getString(R.string.icon_information));
        v.setTypeface(icons);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                infoBtn();

            }
        });

        // Set last, so the guard in loadArtistData blocks refetches only after the top bar has
        // been built.
        uiUpdatesd = true;

    }


    @Subscribe
    public void onAudioEvent(AudioEventHelper eventPack) {

        if (audioPlayerService == null)
            return;

        // E.g. a service playing ids playlist 0, album 0, artist 42 matches this page for artist
        // 42 only if this page's playlistId and albumId are also 0.
        if (audioPlayerService.playListId == playlistId && audioPlayerService.albumId == albumId && audioPlayerService.artistId == artistId)
            isThisPlaylistPlaying = true;
        else
            isThisPlaylistPlaying = false;


        if (eventPack.getTrack() != null)
            adapter.setAudioEventHelper(eventPack);
        // Copies the liked flag onto every see-also track with the same id and refreshes the list
        // once per match.
        if (eventPack.getTrack() != null) {
            for (Track t : adapter.getSeeAlsoList()) {
                if (t.getId() == eventPack.getTrack().getId()) {
                    t.setIsLiked(eventPack.getTrack().isLiked());
                    adapter.notifyDataSetChanged();
                }

            }
        }

    }

    @Subscribe
    public void showFirstHelpDialog(PlayCreaditHelper c) {
        final Bundle b = new Bundle();
        final DialogFragment dialogFragment;
        dialogFragment = new DialogFirstPlayFragment();


        if (c.getCreadit() == -1) {
            new DialogFragmentWindow().show(getSupportFragmentManager(), "");

        } else if (c.getFirstPlay() == -1) {
            // On success the first-play flag is cleared, the new credit dates are saved to the
            // stored user, and the message dialog is shown if the server asks for it; playback
            // stops if the result is not credible or the request fails.
            server.checkFirstPlay(true, new FutureCallback<OperationResult<DownloadCredit>>() {
                @Override
                public void onCompleted(Exception e, final OperationResult<DownloadCredit> creditOperationResult) {
                    if (OperationResult.isOk(creditOperationResult, e)) {

                        ParseUtil.setFirstPlay(false);
                        DBFunUserProfile profile = new DBFunUserProfile();
                        User userObj = profile.getUserData();
                        userObj.setExpirationDate(creditOperationResult.getResult().getCreditDate());
                        userObj.setPersianCreditDate(creditOperationResult.getResult().getPersianCreditDate());
                        profile.setUserData(userObj);

                        b.putString("msg", creditOperationResult.getResult().getMessage());
                        b.putInt("msgType", creditOperationResult.getResult().getMessageType());
                        dialogFragment.setArguments(b);

                        if (!creditOperationResult.getResult().getIsCredible()) {
                            if (audioPlayerService != null)
                                audioPlayerService.stopPlayback();
                        }
                        if (creditOperationResult.getResult().isShowMessage())
                            dialogFragment.show(getSupportFragmentManager(), "");
                    } else {
                        if (audioPlayerService != null)
                            audioPlayerService.stopPlayback();
                    }
                }
            });


        } else if (c.getFirstSync() == -1) {
            b.putString("msg", c.getFirstSyncMessage());
            b.putBoolean("isSyncMessage", true);
            b.putInt("msgType", c.getSyncMessageType());

            dialogFragment.setArguments(b);
            if (c.isShowSyncMessage())
                dialogFragment.show(getSupportFragmentManager(), "");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPlayerService = null;
        server = null;
    }


    @Override
    public void onBackPressed() {

        // This does not return: after starting MainActivity the code below still removes the info
        // fragment or runs the normal back action.
        if (pushNotification) {
            Intent i = new Intent(ArtistsActivity.this, MainActivity.class);
            startActivity(i);
        }

        // The info fragment added by infoBtn under the tag "art" is closed first with the same
        // slide animation; otherwise the normal back action runs.
        if (getSupportFragmentManager().findFragmentByTag("art") != null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
            t.remove(getSupportFragmentManager().findFragmentByTag("art"));
            t.commit();

        } else {
            super.onBackPressed();

        }

    }

    public void shuffleBtn() {
        // Set before the checks, so it stays true even when there is nothing to play.
        shuffle = true;
        if (audioPlayerService == null || adapter.getArtist().getTracks() == null || adapter.getArtist().getTracks().size() == 0)
            return;

        if (adapter.getArtist().getTracks().size() > 1) {
            playThisPlayList(null);
        } else {
            playThisPlayList(null);
        }



    }

    /**
     * Needs mArtist loaded. Each call with a description replaces the fragment tagged "art".
     */
    public void infoBtn() {
        if (mArtist.getDesciption() != null && mArtist.getDesciption().length() > 0) {

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);

            ArtistInfoFragment f = new ArtistInfoFragment();
            f.setArtist(mArtist);

            t.replace(R.id.info_container, f, "art");
            t.commit();

        }

    }

    private class AudioConnectionService implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Caches the service, attaches the shared status listener and takes the shuffle flag
            // from the service's settings before loading the mini player and the page data.
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) iBinder;
            audioPlayerService = binder.getService();
            audioPlayerService.setStatusListener(AudioStatusHelper.getAudioStatusListener());

            shuffle = audioPlayerService.settings.isShuffle();
            isServiceBound = true;

            miniPlayerLoad(audioPlayerService);


            if (audioPlayerService.track != null) {

                miniPlayerLoad(audioPlayerService);
            }


            if (audioPlayerService != null) {
                checkAndLoad();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            // Clears both references, so the next getServiceConnection call builds a new
            // connection object.
            isServiceBound = false;
            audioPlayerService = null;
            audioConnectionService = null;
        }
    }
}
