/*
 * Shows the now-playing screen in two forms, a small mini player bar and a full player panel,
 * inside a sliding-up panel that the host passes in. Button taps and seek bar drags become
 * AudioViewHelper command events posted on the shared event bus. Playback state comes back as
 * AudioEventHelper, AudioProcessHelper, FinishedTrack and PanelTracker events, which the
 * @Subscribe methods use to redraw icons, texts, colours and progress. The bus and the settings
 * content observer are registered in onResume and released in onPause, so events only arrive while
 * the fragment is resumed. View fields are set in onCreateView and nulled in onDestroyView, which
 * is why every subscriber first returns when miniPlayer is null.
 */
package com.mirelor.hamahang.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.Network.Download.entities.FinishedTrack;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserProfile;
import com.mirelor.hamahang.activity.BaseActivity;
import com.mirelor.hamahang.activity.ServiceBindInterface;
import com.mirelor.hamahang.audioplayer.AudioEventHelper;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.utils.XToast;
import com.mirelor.hamahang.views.viewheplers.AudioProcessHelper;
import com.mirelor.hamahang.views.viewheplers.AudioViewHelper;
import com.mirelor.hamahang.views.viewheplers.PanelTracker;
import com.mirelor.hamahang.views.viewheplers.SettingsContentObserver;
import com.mirelor.hamahang.views.viewtypes.DialogHandler;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

/**
 * Serves as the click listener for every player button and as the change listener for both the
 * track-position and volume seek bars, telling them apart by view id.
 */
public class PlayerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "PlayerFragment";

    private ImageView miniplayer_trackIV;
    private TextView mp_musicTitleTV;
    private TextView mp_musicArtistTV;
    private TextView mp_musicDurationTV;
    private TextView mp_musicCurrentTimeTV;
    private ImageView mp_loadingIV;
    private FrameLayout topCover;
    private ImageView playerCover;
    private FrameLayout lyricLayout;
    private ScrollView lyricScrollView;
    private SeekBar musicSeekbar;
    private SeekBar soundSeekbar;
    private TextView trackTitleTV;
    private TextView albumDetailTV;
    private LinearLayout infoLayout;
    private LinearLayout timelayout;
    private TextView iconLike;
    private TextView iconTime;
    private TextView iconPlays;
    private TextView timeTV;
    private TextView likeTV;
    private TextView playsTV;
    private Button setting_likeBtn;
    private Button setting_lyricIV;
    private ImageView lyricsBgIV;
    private TextView lyricTV;
    private Button setting_playBtn;
    private Button setting_backBtn;
    private Button setting_nextBtn;
    private Button setting_downloadbtn;
    private Button setting_shuffleIV;
    private Button setting_repeatIV;
    private Button setting_menuIV;
    private Button setting_listIV;
    private Button mp_playBtn;
    private RelativeLayout miniPlayer;
    private SeekBar topmusicSeekbar;

    private TextView no_sound;
    private TextView full_sound;

    /**
     * Holds the last AudioEventHelper received from the bus. It is null until the first event
     * arrives, so the like, lyrics, repeat and download handlers check it before reading the
     * track.
     */
    private AudioEventHelper currentAudio;

    /**
     * Set by the host through setSlider and cleared in onDestroyView. It may be null at any time,
     * so every use is guarded.
     */
    private SlidingUpPanelLayout slider;

    private AudioManager audioManager;

    /**
     * Watches system settings while the fragment is resumed and calls back on volume changes, so
     * the volume seek bar follows the hardware keys.
     */
    private SettingsContentObserver settingsContentObserver;
    /**
     * Rotation started on the download button when a download begins. onSyncFinish clears it when
     * the download ends, and onAudioEvent clears it when no download is running.
     */
    private Animation dolwmloadAnimation;

    /**
     * Frame animation of the loading indicator. It stays null until the background task has
     * installed the drawable, so onAudioEvent guards its start and stop calls.
     */
    private AnimationDrawable animationDrawable;
    private LinearLayout bottom_player;
    /**
     * Fetched in onResume and asked with isExists(trackId) whether a track is already stored. The
     * answer sets the download button icon and decides whether a tap may start a download.
     */
    TrackSync trackSync;

    /**
     * Theme colours read in setColorAttributes. By their use below, playerBtnHLColor marks active
     * states (liked, repeat on, lyrics shown, downloading or downloaded), playerBtnDisableColor
     * marks unavailable actions, and playerBtnDefaultColor marks the idle state.
     */
    int playerBtnHLColor;
    int playerBtnDefaultColor;
    int playerBtnDisableColor;
    int playerMainBtnDefaultColor;
    int playerTitleColor;
    int playerSubColor;
    int playerDetailsColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        // Reports this screen under the class name each time its view is created.
        new GoogleAnalytics(getContext()).updateAnalytics(this.getClass().getName());
        // Must run before the views below are tinted, because they read these colour fields.
        setColorAttributes();
        soundSeekbar = view.findViewById(R.id.soundSeekbar);
        // Loaded once and reused for every download start. Reusing the same Animation object lets
        // onAudioEvent check getAnimation and avoid restarting a spin that is already running.
        dolwmloadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_around_center_point);
        miniPlayer = view.findViewById(R.id.miniplayer);
        mp_playBtn = view.findViewById(R.id.mp_playBtn);
        miniplayer_trackIV = view.findViewById(R.id.miniplayer_trackIV);
        mp_musicTitleTV = view.findViewById(R.id.mp_musicTitleTV);
        mp_musicArtistTV = view.findViewById(R.id.mp_musicArtistTV);
        mp_playBtn.setOnClickListener(this);
        mp_loadingIV = view.findViewById(R.id.mp_loadingIV);
        // The loading drawable is built on a background thread. Both callbacks recheck isAdded
        // because the fragment may be detached before the task runs or before it delivers its
        // result.
        if(isAdded()){
            new AsyncTask<Void, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(Void... voids) {
                    if (isAdded())
                        return getResources().getDrawable(R.drawable.player_loading_anim);
                    return null;
                }

                @Override
                protected void onPostExecute(Drawable drawable) {
                    super.onPostExecute(drawable);
                    FragmentActivity activity = getActivity();
                    if(isAdded() && activity!=null){
                        if (drawable == null) return;
                        // The background is read back and cast because onAudioEvent starts and
                        // stops this animation-list drawable to show loading.
                        mp_loadingIV.setBackgroundDrawable(drawable);
                        animationDrawable = (AnimationDrawable) mp_loadingIV.getBackground();
                        // Posts the same event 0 request that onResume sends, now that the loading
                        // animation exists to be started.
                        AudioViewHelper audioViewHelper = new AudioViewHelper();
                        audioViewHelper.setEvent(0);
                        BusProvider.getAnyBuss().post(audioViewHelper);
                    }
                }
            }.execute();
        }

        topmusicSeekbar = view.findViewById(R.id.topmusicSeekbar);
        // The top bar is enabled but has no change listener. Only onProcess moves it, so it works
        // purely as a progress display in the mini player.
        topmusicSeekbar.setEnabled(true);
        topCover = view.findViewById(R.id.top_cover);
        playerCover = view.findViewById(R.id.player_cover);
        lyricLayout = view.findViewById(R.id.lyricLayout);
        lyricTV = view.findViewById(R.id.lyricTV);
        lyricScrollView = view.findViewById(R.id.lyricScrollView);
        lyricsBgIV = view.findViewById(R.id.lyricsBgIV);
        musicSeekbar = view.findViewById(R.id.musicSeekbar);
        mp_musicDurationTV = view.findViewById(R.id.mp_musicDurationTV);
        mp_musicCurrentTimeTV = view.findViewById(R.id.mp_musicCurrentTimeTV);
        trackTitleTV = view.findViewById(R.id.trackTitleTV);
        albumDetailTV = view.findViewById(R.id.albumDetailTV);
        infoLayout = view.findViewById(R.id.info_layout);
        timelayout = view.findViewById(R.id.time_layout);
        // The time row stays hidden, although onAudioEvent still fills timeTV for every track.
        timelayout.setVisibility(View.GONE);
        iconLike = view.findViewById(R.id.icon_like);
        iconTime = view.findViewById(R.id.icon_plays);
        iconPlays = view.findViewById(R.id.icon_time);
        timeTV = view.findViewById(R.id.timeTV);
        likeTV = view.findViewById(R.id.likeTV);
        playsTV = view.findViewById(R.id.playsTV);
        iconLike.setTextColor(playerDetailsColor);
        iconPlays.setTextColor(playerDetailsColor);
        iconTime.setTextColor(playerDetailsColor);
        timeTV.setTextColor(playerDetailsColor);
        playsTV.setTextColor(playerDetailsColor);
        likeTV.setTextColor(playerDetailsColor);
        no_sound = view.findViewById(R.id.no_sound);
        full_sound = view.findViewById(R.id.full_sound);
        setting_likeBtn = view.findViewById(R.id.setting_likeBtn);
        setting_lyricIV = view.findViewById(R.id.setting_lyricIV);
        setting_playBtn = view.findViewById(R.id.setting_playBtn);
        setting_backBtn = view.findViewById(R.id.setting_backBtn);
        setting_nextBtn = view.findViewById(R.id.setting_nextBtn);
        setting_shuffleIV = view.findViewById(R.id.setting_shuffleIV);
        // Shuffle starts in the idle colour. onAudioEvent highlights it once an event reports
        // shuffle as on.
        setting_shuffleIV.setTextColor(playerBtnDefaultColor);
        setting_downloadbtn = view.findViewById(R.id.setting_downloadbtn);
        setting_repeatIV = view.findViewById(R.id.setting_repeatIV);
        setting_menuIV = view.findViewById(R.id.setting_menuIV);
        setting_listIV = view.findViewById(R.id.setting_listIV);
        bottom_player = view.findViewById(R.id.bottom_player);

        miniPlayer.setOnClickListener(this);
        setting_likeBtn.setOnClickListener(this);
        setting_lyricIV.setOnClickListener(this);
        setting_playBtn.setOnClickListener(this);
        setting_backBtn.setOnClickListener(this);
        setting_nextBtn.setOnClickListener(this);
        setting_shuffleIV.setOnClickListener(this);
        setting_downloadbtn.setOnClickListener(this);
        setting_repeatIV.setOnClickListener(this);
        setting_menuIV.setOnClickListener(this);
        setting_listIV.setOnClickListener(this);

        // The theme's themeName attribute picks the progress drawable for both track seek bars. A
        // theme that matches neither string keeps the drawable set in the layout.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.themeName, typedValue, true);
        if (getString(R.string.app_name).equals(typedValue.string)) {
            musicSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
            topmusicSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
        } else if (getString(R.string.rightel).equals(typedValue.string)) {
            musicSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress2));
            topmusicSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress2));
        }


        // Only the full player's track bar gets this listener. Its touch start pauses playback and
        // its release seeks.
        musicSeekbar.setOnSeekBarChangeListener(this);


        // The volume bar runs from 0 to the music stream's maximum and starts at the current
        // level. For example, a maximum of 15 and a level of 7 put the thumb just under halfway.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        soundSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        soundSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        soundSeekbar.setOnSeekBarChangeListener(this);

        // The observer is created here, but it is registered and given its volume listener only in
        // onResume.
        settingsContentObserver = new SettingsContentObserver(getActivity(), new Handler());

        // Padding is removed so both track bars span the full width of their containers.
        musicSeekbar.setPadding(0, 0, 0, 0);
        topmusicSeekbar.setPadding(0, 0, 0, 0);
        // Above KitKat the lyrics pane is pushed down by the status bar height, so its text starts
        // below the status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            lyricLayout.setPadding(0, Functions.getStatusBarHeight(getActivity()), 0, 0);
        }

        return view;
    }

    /**
     * Resolves each player colour from the current theme's attributes through getContext, so it
     * needs the fragment to be attached.
     */
    private void setColorAttributes() {
        playerBtnHLColor = Functions.getColorAttribute(getContext(), R.attr.PlayerBtnHL);
        playerBtnDefaultColor = Functions.getColorAttribute(getContext(), R.attr.PlayerBtn);
        playerMainBtnDefaultColor = Functions.getColorAttribute(getContext(), R.attr.PlayerMainBtn);
        playerBtnDisableColor = Functions.getColorAttribute(getContext(), R.attr.PlayerBtnDis);
        playerTitleColor = Functions.getColorAttribute(getContext(), R.attr.PlayerTitle);
        playerSubColor = Functions.getColorAttribute(getContext(), R.attr.PlayerSub);
        playerDetailsColor = Functions.getColorAttribute(getContext(), R.attr.PlayerDetail);
    }

    /**
     * Drops every view reference so the fragment no longer holds the destroyed view hierarchy.
     * Subscribers that may still be called check miniPlayer for null and return.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        slider = null;
        mp_playBtn = null;
        miniplayer_trackIV = null;
        mp_musicTitleTV = null;
        mp_musicArtistTV = null;
        topmusicSeekbar = null;
        mp_loadingIV = null;
        topCover = null;
        playerCover = null;
        musicSeekbar = null;
        soundSeekbar = null;
        mp_musicDurationTV = null;
        mp_musicCurrentTimeTV = null;
        animationDrawable = null;

        trackTitleTV = null;
        albumDetailTV = null;
        infoLayout = null;
        timelayout = null;
        iconLike = null;
        iconPlays = null;
        iconTime = null;
        likeTV = null;
        playsTV = null;
        timeTV = null;

        setting_likeBtn = null;
        setting_lyricIV = null;
        lyricLayout = null;
        lyricsBgIV = null;
        lyricTV = null;
        setting_playBtn = null;
        setting_backBtn = null;
        setting_nextBtn = null;

        setting_shuffleIV = null;
        setting_downloadbtn = null;
        setting_repeatIV = null;
        setting_menuIV = null;
        setting_listIV = null;

        miniPlayer = null;
        no_sound = null;
        full_sound = null;
        audioManager = null;
        settingsContentObserver = null;
        bottom_player = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        new Functions(getActivity()).logEventFirebase(this.getClass().getSimpleName());
        // Runs the panel setup again now that getView is non-null, which covers the case where
        // setSlider was called before the view existed.
        setupSlider();
        // Fetched before the bus is registered, because onAudioEvent calls trackSync.isExists as
        // soon as events arrive.
        trackSync = TrackSync.getInstance(getContext());
        // Applies the app fonts to the whole view tree first, then the icon font to the icon
        // buttons and to the three detail icons.
        Functions.overrideFonts(getContext(),getView());
        StringUtils.overrideFontIconButton(getView());
        StringUtils.overrideFontIconTextView(iconLike);
        StringUtils.overrideFontIconTextView(iconTime);
        StringUtils.overrideFontIconTextView(iconPlays);
        // Registration comes before the event 0 post below, so this fragment is already subscribed
        // when its own request goes out.
        BusProvider.getAnyBuss().register(this);
        AudioViewHelper audioViewHelper = new AudioViewHelper();
        audioViewHelper.setEvent(0);
        BusProvider.getAnyBuss().post(audioViewHelper);
        // Observes all system settings, including descendant URIs, so volume changes made outside
        // the app reach the observer.
        getActivity().getApplicationContext().getContentResolver().
                registerContentObserver(Settings.System.CONTENT_URI, true, settingsContentObserver);
        settingsContentObserver.setAudioVolumeListener(new SettingsContentObserver.AudioVolumeListener() {

            @Override
            public void onVolumeChange() {
                // audioManager is nulled in onDestroyView, so the callback does nothing after the
                // view is gone.
                if (audioManager != null) {
                    soundSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
            }
        });
        // Asks the host activity to fill the mini player from its audio player service. The casts
        // require the host to be a BaseActivity.
        if(isAdded())
            ((BaseActivity)getActivity()).miniPlayerLoad(((BaseActivity)getActivity()).getAudioPlayerService());
    }

    /**
     * Mirrors onResume: bus delivery and settings observation both stop while the fragment is not
     * resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getAnyBuss().unregister(this);
        getActivity().getApplicationContext().getContentResolver().
                unregisterContentObserver(settingsContentObserver);
    }


    /**
     * Stores the host's panel and wires the drag view at once when the view already exists.
     * Otherwise onResume completes the setup.
     */
    public void setSlider(SlidingUpPanelLayout slider) {
        this.slider = slider;
        setupSlider();
    }

    /**
     * Shrinks the mini player as the panel opens, using height = 50sdp × (1 − slideOffset). If
     * 50sdp resolves to 100px, an offset of 0.25 gives 75px and a fully open panel (offset 1)
     * gives 0.
     */
    @Subscribe
    public void onPanelSlide(PanelTracker panelTracker) {
        if (miniPlayer == null) {
            return;
        }
        // The new params copy the current ones, so only the height changes.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(miniPlayer.getLayoutParams());
        l.height = (int) (getResources().getDimension(R.dimen._50sdp) * (1 - panelTracker.slideOffset));
        miniPlayer.setLayoutParams(l);
    }

    /**
     * Needs both the panel and the inflated view. If either is missing the call does nothing, and
     * a later setSlider or onResume repeats it.
     */
    private void setupSlider() {
        if (slider == null) {
            return;
        }
        if (getView() == null) {
            return;
        }

        // The player frame becomes the drag handle, so dragging anywhere on the player moves the
        // panel. The lyrics toggle in onClick switches this to the bottom controls.
        View view = getView().findViewById(R.id.player_frame);
        slider.setDragView(view);
        slider.setEnabled(true);
        // When the panel is already open, the mini player is collapsed to zero height. This
        // matches what onPanelSlide produces at offset 1.
        if (slider.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            RelativeLayout miniPlayer = getView().findViewById(R.id.miniplayer);
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(miniPlayer.getLayoutParams());
            l.height = ScreenUtils.dpToPx(getActivity(), 0);
            miniPlayer.setLayoutParams(l);
        }
    }

    /**
     * Each branch logs an analytics event first. It then either posts an AudioViewHelper command
     * for the audio side to act on, or changes local UI such as the lyrics pane, the panel or the
     * queue.
     */
    @Override
    public void onClick(View v) {
        Functions functions = new Functions(getActivity());
        switch (v.getId()) {
            case R.id.setting_likeBtn:
                functions.logEventFirebase(getClass().getSimpleName(),"Like","");
                // The tap is logged even when no audio has been seen yet, but the like itself
                // needs a current track.
                if (currentAudio == null) {
                    break;
                }
                // The bus event, with adjustLikeCount set, lets subscribers update the like state
                // and count. toggleTrackLike then sends the change through the activity's audio
                // player service, so the host must implement ServiceBindInterface.
                AudioViewHelper audioViewHelperLike = new AudioViewHelper();
                audioViewHelperLike.setEvent(Constants.LIKE_TOGGLE);
                audioViewHelperLike.setTrack(currentAudio.getTrack());
                audioViewHelperLike.adjustLikeCount = true;
                BusProvider.getAnyBuss().post(audioViewHelperLike);
                Functions.toggleTrackLike(getActivity(),
                        ((ServiceBindInterface) getActivity()).getAudioPlayerService(),
                        currentAudio.getTrack());
                break;
            case R.id.setting_lyricIV:
                functions.logEventFirebase(getClass().getSimpleName(),"Lyrics","");
                // Lyrics toggle only for a track whose lyric is non-null and non-empty. Otherwise
                // the tap is only logged.
                Track track = currentAudio != null ? currentAudio.getTrack() : null;
                if (track != null && track.getLyric() != null) {
                    if (!track.getLyric().equals("")) {
                        // While lyrics are shown, the bottom controls become the drag handle so
                        // scrolling the lyrics does not drag the panel. Hiding them hands dragging
                        // back to the player frame.
                        if (lyricLayout.getVisibility() == View.VISIBLE) {
                            if (getView() != null && isAdded() && slider != null) {
                                View v1 = getView().findViewById(R.id.player_frame);
                                slider.setDragView(v1);
                            }
                            lyricLayout.setVisibility(View.GONE);
                            setting_lyricIV.setTextColor(playerBtnDefaultColor);
                        } else {
                            if (getView() != null && isAdded() && slider != null) {
                                View v1 = getView().findViewById(R.id.bottom_player);
                                slider.setDragView(v1);
                            }
                            lyricLayout.setVisibility(View.VISIBLE);
                            setting_lyricIV.setTextColor(playerBtnHLColor);
                        }
                    }
                }
                break;
            // Both play buttons post the same PLAY_TOGGLE. The icon is not changed here but later,
            // when onAudioEvent reports the new status.
            case R.id.mp_playBtn:
                functions.logEventFirebase(getClass().getSimpleName(),"Play","");
                AudioViewHelper audioViewHelperPlayMp = new AudioViewHelper();
                audioViewHelperPlayMp.setEvent(Constants.PLAY_TOGGLE);
                BusProvider.getAnyBuss().post(audioViewHelperPlayMp);
                break;
            case R.id.setting_playBtn:
                functions.logEventFirebase(getClass().getSimpleName(),"Play","");
                AudioViewHelper audioViewHelperPlay = new AudioViewHelper();
                audioViewHelperPlay.setEvent(Constants.PLAY_TOGGLE);
                BusProvider.getAnyBuss().post(audioViewHelperPlay);
                break;
            // Previous, next and shuffle only post their command. Their visible state comes back
            // through onAudioEvent.
            case R.id.setting_backBtn:
                functions.logEventFirebase(getClass().getSimpleName(),"Previous","");
                AudioViewHelper audioViewHelperPrevious = new AudioViewHelper();
                audioViewHelperPrevious.setEvent(Constants.PLAY_PREVIUS);
                BusProvider.getAnyBuss().post(audioViewHelperPrevious);
                break;
            case R.id.setting_nextBtn:
                functions.logEventFirebase(getClass().getSimpleName(),"Next","");
                AudioViewHelper audioViewHelper = new AudioViewHelper();
                audioViewHelper.setEvent(Constants.PLAY_NEXT);
                BusProvider.getAnyBuss().post(audioViewHelper);
                break;
            case R.id.setting_shuffleIV:
                functions.logEventFirebase(getClass().getSimpleName(),"ShufflePlay","");
                AudioViewHelper audioViewHelperShuffle = new AudioViewHelper();
                audioViewHelperShuffle.setEvent(Constants.PLAY_SHUFFLE);
                BusProvider.getAnyBuss().post(audioViewHelperShuffle);
                break;
            // Radio tracks need an unexpired subscription. If there is no expiration date or zero
            // remaining time, DialogFragmentWindow opens instead. Otherwise a released radio track
            // that is not already stored starts downloading.
            case R.id.setting_downloadbtn:
                functions.logEventFirebase(getClass().getSimpleName(),"Sync","");
                if(currentAudio != null && currentAudio.getTrack() != null && currentAudio.getTrack().isRadioTrack()){
                    User userData = new DBFunUserProfile().getUserData();
                    if( userData.getExpirationDate() == null || UserProfile.getRemaindingMilliseconds(getActivity()) == 0){
                        DialogFragmentWindow dialogFragmentWindow = new DialogFragmentWindow();
                        dialogFragmentWindow.show(getChildFragmentManager(), "");

                    }else {
                        if( !trackSync.isExists(currentAudio.getTrack().getId())){
                            if(currentAudio.getTrack().isReleased()){
                                // The button is switched to the highlighted download icon and
                                // starts spinning. onSyncFinish later sets the final icon and
                                // clears the spin.
                                TextView tv = (TextView) v;
                                tv.setTextColor(playerBtnHLColor);
                                tv.setText(R.string.icon_download);
                                Functions.downloadTrack(getActivity(),
                                        ((ServiceBindInterface) getActivity()).getSyncService(),
                                        ((ServiceBindInterface) getActivity()).getAudioPlayerService(),
                                        currentAudio.getTrack());
                                v.startAnimation(dolwmloadAnimation);
                            }
                        }
                    }
                } else if (currentAudio != null && currentAudio.getTrack()!=null && !(trackSync.isExists(currentAudio.getTrack().getId()))){
                    TextView tv = (TextView) v;
                    tv.setTextColor(playerBtnHLColor);
                    tv.setText(R.string.icon_download);
                    Functions.downloadTrack(getActivity(),
                            ((ServiceBindInterface) getActivity()).getSyncService(),
                            ((ServiceBindInterface) getActivity()).getAudioPlayerService(),
                            currentAudio.getTrack());
                    v.startAnimation(dolwmloadAnimation);
                }
                break;
            // Every repeat mode 0, 1 and 2 posts the same REPEAT_TOGGLE, and any other value posts
            // nothing. The resulting mode comes back through onAudioEvent, which redraws the
            // repeat icon.
            case R.id.setting_repeatIV:
                functions.logEventFirebase(getClass().getSimpleName(),"Repeat","");
                if (currentAudio == null) {
                    break;
                }
                switch (currentAudio.getRepeatMode()) {
                    case 0:
                        AudioViewHelper audioViewHelperRepeatNome = new AudioViewHelper();
                        audioViewHelperRepeatNome.setEvent(Constants.REPEAT_TOGGLE);
                        BusProvider.getAnyBuss().post(audioViewHelperRepeatNome);
                        break;
                    case 1:
                        AudioViewHelper audioViewHelperRepeatAll = new AudioViewHelper();
                        audioViewHelperRepeatAll.setEvent(Constants.REPEAT_TOGGLE);
                        BusProvider.getAnyBuss().post(audioViewHelperRepeatAll);
                        break;
                    case 2:
                        AudioViewHelper audioViewHelperRepeat = new AudioViewHelper();
                        audioViewHelperRepeat.setEvent(Constants.REPEAT_TOGGLE);
                        BusProvider.getAnyBuss().post(audioViewHelperRepeat);
                        break;
                }
                break;
            // The options menu opens for tracks that are not radio, or for released radio tracks,
            // and only with an unexpired subscription; otherwise the subscription dialog is shown.
            // An exception thrown while reading the stored profile or building the menu is logged
            // and the tap is ignored.
            case R.id.setting_menuIV:
                try {
                    functions.logEventFirebase(getClass().getSimpleName(),"Menu","");
                    User userData = new DBFunUserProfile().getUserData();
                    if(currentAudio != null && currentAudio.getTrack() != null){
                        if( (!currentAudio.getTrack().isRadioTrack()) ||
                                (currentAudio.getTrack().isRadioTrack() && currentAudio.getTrack().isReleased())){
                            if( userData.getExpirationDate() == null || UserProfile.getRemaindingMilliseconds(getActivity()) == 0){
                                DialogFragmentWindow dialogFragmentWindow = new DialogFragmentWindow();
                                dialogFragmentWindow.show(getChildFragmentManager(), "");
                            }else {
                                DialogHandler dialog = new DialogHandler(slider);
                                dialog.handleItemsOptions(currentAudio.getTrack(), getActivity());
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG, " error parse userprofile json");
                }
                break;
            // Panel dragging is turned off while the queue is shown. The queue replaces the mini
            // player container, reusing an existing fragment tagged "playlist" if the manager has
            // one, and the back stack entry lets Back remove it again.
            case R.id.setting_listIV:
                functions.logEventFirebase(getClass().getSimpleName(),"Queue","");
                if (slider != null) {
                    slider.setEnabled(false);
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom, R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
                PlayListFragment f = (PlayListFragment) getFragmentManager().findFragmentByTag("playlist");
                if (f != null) {
                    transaction.replace(R.id.miniplayer, f, "playlist");
                } else {
                    transaction.replace(R.id.miniplayer, new PlayListFragment(), "playlist");
                }

                transaction.addToBackStack(null);
                transaction.commit();
                break;
            // Tapping the mini player bar opens the full panel.
            case R.id.miniplayer:
                if (slider != null) {
                    slider.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
                break;
        }
    }

    /**
     * Only the volume bar acts here. It sets the music stream to the bar value with flags 0, so no
     * system volume UI appears; the observer's own setProgress calls also pass through here and
     * write back the same level. Track bar changes are handled at touch start and stop instead.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.musicSeekbar:
                break;
            case R.id.soundSeekbar:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starting a drag on the track bar posts PAUSE_TRACK. Any runtime exception from posting
        // is swallowed, so the drag goes on regardless.
        switch (seekBar.getId()) {
            case R.id.musicSeekbar:
                try {
                    AudioViewHelper audioViewHelper = new AudioViewHelper();
                    audioViewHelper.setEvent(Constants.PAUSE_TRACK);
                    BusProvider.getAnyBuss().post(audioViewHelper);
                } catch (RuntimeException e) {

                }
                break;

        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the bar value, which is in seconds, is sent as SEEK_POSITION in
        // milliseconds. A thumb at 90 becomes 90000.
        switch (seekBar.getId()) {
            case R.id.musicSeekbar:
                try {
                    AudioViewHelper audioViewHelper = new AudioViewHelper();
                    audioViewHelper.setEvent(Constants.SEEK_POSITION);
                    audioViewHelper.setSeekPosition(seekBar.getProgress() * 1000);
                    BusProvider.getAnyBuss().post(audioViewHelper);
                } catch (RuntimeException e) {

                }
                break;
        }
    }

    /**
     * Handles the end of a download, but only a result for the current track changes the button.
     * Success shows the downloaded icon highlighted; failure restores the idle download icon and
     * shows an error toast. Both paths clear the track's downloading flag and the spin.
     */
    @Subscribe
    public void onSyncFinish(FinishedTrack finishedTrack) {
        if (miniPlayer == null) {
            return;
        }

        if (currentAudio != null && currentAudio.getTrack() != null) {
            if (finishedTrack.getTrack().getId() == currentAudio.getTrack().getId()) {
                if (finishedTrack.isCompleted()) {
                    currentAudio.getTrack().setDownloading(false);
                    setting_downloadbtn.setTextColor(playerBtnHLColor);
                    setting_downloadbtn.setText(setting_downloadbtn.getResources().getString(R.string.icon_downloaded));
                    setting_downloadbtn.clearAnimation();
                } else {
                    currentAudio.getTrack().setDownloading(false);
                    setting_downloadbtn.setTextColor(playerBtnDefaultColor);
                    setting_downloadbtn.setText(setting_downloadbtn.getResources().getString(R.string.icon_download));
                    setting_downloadbtn.clearAnimation();
                    XToast.show(getActivity(),
                            getResources().getString(R.string.error));
                }
            }
        }


    }

    /**
     * Progress values drive both track bars and the elapsed-time text. The same event decides
     * whether the full player's bar accepts seeking, so a value of 75 puts both thumbs at 75 of a
     * max equal to the track length.
     */
    @Subscribe
    public void onProcess(AudioProcessHelper audioProcessHelper) {
        if (miniPlayer == null) {
            return;
        }
        musicSeekbar.setProgress(audioProcessHelper.getCurrentPorecess());
        topmusicSeekbar.setProgress(audioProcessHelper.getCurrentPorecess());
        musicSeekbar.setEnabled(audioProcessHelper.isSeekEnabled());
        mp_musicCurrentTimeTV.setText(StringUtils.formatTimeFromSeconds(audioProcessHelper.getCurrentPorecess()));

    }

    /**
     * Main redraw. It stores the event as currentAudio, then updates the loading indicator, play
     * icons and repeat icon, and when a track is present it also refreshes every text, button
     * state and the cover art.
     */
    @Subscribe
    public void onAudioEvent(AudioEventHelper currentAudio) {
        if (miniPlayer == null) {
            return;
        }
        Track track;
        this.currentAudio = currentAudio;
        // The loading frames run until the audio reports it is prepared, then they stop and the
        // indicator is hidden.
        if (!currentAudio.isPrepared()) {
            mp_loadingIV.setVisibility(View.VISIBLE);
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        } else {
            mp_loadingIV.setVisibility(View.GONE);
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }

        // Status 0 shows a stop icon for radio and a pause icon for other tracks. Statuses 1 and 2
        // show the play icon and also hide the loader. Any other value leaves the icons unchanged.
        switch (currentAudio.getStatus()) {
            case 0:
                track = currentAudio.getTrack();
                if (track != null) {
                    if(track.isRadioTrack()){
                        mp_playBtn.setText(getResources().getString(R.string.icon_stop));
                        setting_playBtn.setText(getResources().getString(R.string.icon_stop));
                    }else{
                        mp_playBtn.setText(getResources().getString(R.string.icon_pause));
                        setting_playBtn.setText(getResources().getString(R.string.icon_pause));
                    }
                }
                break;
            case 1:
                mp_loadingIV.setVisibility(View.GONE);
                mp_playBtn.setText(getResources().getString(R.string.icon_play));
                setting_playBtn.setText(getResources().getString(R.string.icon_play));
                break;
            case 2:
                mp_loadingIV.setVisibility(View.GONE);
                mp_playBtn.setText(getResources().getString(R.string.icon_play));
                setting_playBtn.setText(getResources().getString(R.string.icon_play));
                break;
            default:
                break;
        }

        // Repeat mode 0 shows the plain repeat icon in the idle colour, 1 the repeat-one icon
        // highlighted, and 2 the plain icon highlighted. Other values leave the button as it was.
        switch (currentAudio.getRepeatMode()) {
            case 0:
                setting_repeatIV.setTextColor(playerBtnDefaultColor);
                setting_repeatIV.setText(getResources().getString(R.string.icon_repeate));
                break;
            case 1:
                setting_repeatIV.setText(getResources().getString(R.string.icon_repeat_one));
                setting_repeatIV.setTextColor(playerBtnHLColor);
                break;
            case 2:
                setting_repeatIV.setTextColor(playerBtnHLColor);
                setting_repeatIV.setText(getResources().getString(R.string.icon_repeate));
                break;
        }

        if (currentAudio.getTrack() != null) {
            track = currentAudio.getTrack();
            mp_musicTitleTV.setText(StringUtils.enNums2Fa(track.getTitle()));
            mp_musicArtistTV.setText(StringUtils.enNums2Fa(track.getArtistName()));
            mp_musicDurationTV.setText(StringUtils.formatTimeFromSeconds(track.getLength()));
            // Both bars take the track length as their max, so progress values map directly onto
            // them. For example, 30 of 120 fills a quarter of each bar.
            musicSeekbar.setMax(track.getLength());
            topmusicSeekbar.setMax(track.getLength());

            // Radio also hides next, previous, shuffle and repeat and greys the lyrics button.
            // Other tracks bring those four back and install a listener returning false, so
            // touches reach the seek bar again.
            if( track.isRadioTrack()){
                // Radio streams cannot be seeked, so the seek bar swallows touches
                musicSeekbar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                setting_lyricIV.setTextColor(playerBtnDisableColor);
                setting_nextBtn.setVisibility(View.GONE);
                setting_backBtn.setVisibility(View.GONE);
                setting_shuffleIV.setVisibility(View.GONE);
                setting_repeatIV.setVisibility(View.GONE);
            }else{
                musicSeekbar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                setting_nextBtn.setVisibility(View.VISIBLE);
                setting_backBtn.setVisibility(View.VISIBLE);
                setting_shuffleIV.setVisibility(View.VISIBLE);
                setting_repeatIV.setVisibility(View.VISIBLE);
            }

            // An empty lyric string greys the lyrics button and hides the pane. A null lyric falls
            // into the else branch, where the colour simply follows the pane's current visibility.
            if (this.currentAudio.getTrack().getLyric() != null && this.currentAudio.getTrack().getLyric().equals("")) {
                setting_lyricIV.setTextColor(playerBtnDisableColor);
                lyricLayout.setVisibility(View.GONE);
            }else {
                if (lyricLayout.getVisibility() == View.VISIBLE ){
                    setting_lyricIV.setTextColor(playerBtnHLColor);
                } else {
                    setting_lyricIV.setTextColor(playerBtnDefaultColor);
                }
            }

            trackTitleTV.setText(StringUtils.enNums2Fa(track.getTitle()));
            albumDetailTV.setText(StringUtils.enNums2Fa(track.getArtistName()));
            timeTV.setText(StringUtils.formatTimeFromSeconds(track.getLength()));
            likeTV.setText(StringUtils.enNums2Fa(String.valueOf(track.getLikes())));
            playsTV.setText(StringUtils.enNums2Fa(String.valueOf(track.getPlays())));

            // The like icon text is reset on every event, and only its colour tells liked from not
            // liked.
            setting_likeBtn.setText(setting_likeBtn.getContext().getString(R.string.icon_like));
            if (track.isLiked()) {
                setting_likeBtn.setTextColor(playerBtnHLColor);
            } else {
                setting_likeBtn.setTextColor(playerBtnDefaultColor);
            }
            setting_lyricIV.setText(setting_lyricIV.getContext().getString(R.string.icon_lyric));
            // Blank lyrics clear the pane text, so a previous track's lyrics never stay on screen.
            if (StringUtils.isBlank(track.getLyric())) {
                lyricTV.setText("");
            } else {
                lyricTV.setText(track.getLyric());
            }


            // A stored track shows the downloaded icon highlighted with no spin. In that case the
            // enable/disable block below is skipped, so the download and menu buttons keep
            // whatever enabled state they had before.
            if (trackSync.isExists(track.getId())) {
                setting_downloadbtn.setText(setting_downloadbtn.getResources().getString(R.string.icon_downloaded));
                setting_downloadbtn.setTextColor(playerBtnHLColor);
                setting_downloadbtn.clearAnimation();
            } else {
                if( !track.isDownloaded()){
                    setting_downloadbtn.setText(setting_downloadbtn.getResources().getString(R.string.icon_download));
                }else {
                    setting_downloadbtn.setText(setting_downloadbtn.getResources().getString(R.string.icon_downloaded_before));
                }

                // Download and menu are disabled for unreleased radio tracks, or when there is no
                // expiration date or zero remaining time. A null profile counts as having no
                // expiration date.
                User userData = new DBFunUserProfile().getUserData();
                Boolean disableDownload = (userData != null ? userData.getExpirationDate() : null) == null ||
                        UserProfile.getRemaindingMilliseconds(getActivity()) == 0;
                if ( (track.isRadioTrack() && !track.isReleased()) || disableDownload){
                    setting_downloadbtn.setTextColor(playerBtnDisableColor);
                    setting_downloadbtn.setEnabled(false);
                    setting_menuIV.setTextColor(playerBtnDisableColor);
                    setting_menuIV.setEnabled(false);
                    setting_lyricIV.setTextColor(playerBtnDisableColor);
                }else {
                    setting_downloadbtn.setTextColor(playerBtnDefaultColor);
                    setting_downloadbtn.setEnabled(true);
                    setting_menuIV.setTextColor(playerBtnDefaultColor);
                    setting_menuIV.setEnabled(true);
                }

                // A download in progress overrides the colour and icon chosen above, even when the
                // button was just disabled.
                if (track.isDownloading()) {
                    setting_downloadbtn.setTextColor(playerBtnHLColor);
                    setting_downloadbtn.setText(R.string.icon_download);
                    // The spinner is started only if the button has no animation set, so repeated
                    // events do not restart it; clearAnimation removes it again.
                    if (setting_downloadbtn.getAnimation() == null) {
                        setting_downloadbtn.startAnimation(dolwmloadAnimation);
                    }
                } else {
                    setting_downloadbtn.clearAnimation();
                }
            }


            if (currentAudio.isShuffle()) {
                setting_shuffleIV.setTextColor(playerBtnHLColor);
            } else {
                setting_shuffleIV.setTextColor(playerBtnDefaultColor);
            }
            // The volume bar is resynced on every audio event, in addition to the observer's
            // updates.
            soundSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            // The cover loads as a bitmap target sized to a square of the screen width, with a
            // half-size thumbnail loaded first and the transformed result kept in the disk cache.
            // The same bitmap is shown in the full player cover and in the mini player image.
            Glide.with(getContext()).load(track.getPhotoUrl()).asBitmap()
                    .thumbnail( 0.5f )
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into( new SimpleTarget<Bitmap>( ScreenUtils.getScreenWidthPx( getActivity() ), ScreenUtils.getScreenWidthPx( getActivity() ) ) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            // The callback may arrive after onDestroyView has nulled these views.
                            // Any exception from setting them is logged and the bitmap is dropped.
                            if (bitmap != null){
                                try {
                                    playerCover.setImageBitmap(bitmap);
                                    miniplayer_trackIV.setImageBitmap(bitmap);
                                }catch (Exception e){
                                    Log.d(TAG, e.getStackTrace().toString());
                                }
                            }
                        }
                    } );
        }
    }
}
