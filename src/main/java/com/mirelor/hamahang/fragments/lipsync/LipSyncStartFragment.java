/*
 * Inflates the shared singing start layout, checks the camera permission at once, then fetches the
 * item's details by id. On success it fills the lyric, titles and cover and prepares the track
 * asynchronously on a single MediaPlayer. A play tap made before preparation ends is kept in the
 * play flag and carried out by the prepared listener. While the track plays, seekRunner moves the
 * seek bar every 35 ms on the main looper; a drag, a pause or onPause stops it. Start posts
 * STOP_TRACK on the bus, captures a blurred image of this view and replaces itself with the
 * loading fragment.
 */
package com.mirelor.hamahang.fragments.lipsync;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.singing.SingingEntity;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.XToast;
import com.mirelor.hamahang.views.viewheplers.AudioViewHelper;

import jp.wasabeef.blurry.Blurry;

/**
 * Screen shown before a lipsync take: loads the item's details by id, previews its track, and
 * once the camera permission is held moves on to LipSyncLoadingFragment. A lipsync take is
 * always filmed, so the camera choice of the shared layout is hidden.
 */
public class LipSyncStartFragment extends Fragment {

    /**
     * Lets onRequestPermissionsResult tell the camera answer apart from other requests.
     */
    private static final int REQUEST_CODE_CAMERA = 300;

    /**
     * Read from the "id" argument, or 0 when it is missing; only this id decides which details are
     * requested.
     */
    private long id;
    /**
     * First parsed from the "object" argument, then replaced by the server's details on success;
     * startClick hands on whichever one is current.
     */
    private SingingEntity singingEntity;
    private ProgressBar progressBar;
    private FrameLayout seekbar_frame;
    private FrameLayout top_cover;
    private SeekBar musicSeekbar;
    private ImageView player_cover;
    private TextView play_toggle;
    private TextView lyricTV;
    private TextView music_title;
    private TextView singer_title;
    private MediaPlayer mediaPlayer;
    /**
     * Set by getCameraPermission or by the permission answer; startClick will not move on while it
     * is false.
     */
    private boolean cameraPermission;
    /**
     * Records a play tap made before the track was prepared; the prepared listener acts on it and
     * playBtnClick clears it.
     */
    private boolean play;
    /**
     * Only the prepared listener sets this. playBtnClick and onPause check it before they call
     * start, pause or isPlaying.
     */
    private boolean songPrepared;
    /**
     * Bound to the main looper so that seekRunner can touch the seek bar directly.
     */
    private final Handler seekPositionHandler = new Handler(Looper.getMainLooper());

    private final Runnable seekRunner = new Runnable() {
        @Override
        public void run() {
            // Once onDestroy has nulled the player, the runner stops rescheduling itself and the
            // chain ends.
            if (mediaPlayer != null) {
                musicSeekbar.setProgress(mediaPlayer.getCurrentPosition());
                // Removing any pending copy first keeps only one copy queued, so extra posts (a
                // play tap, the end of a drag) do not speed up the updates.
                seekPositionHandler.removeCallbacks(seekRunner);
                seekPositionHandler.postDelayed(seekRunner, 35);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared with the other singing screens, which is why the camera views are
        // hidden just below.
        View v = inflater.inflate(R.layout.singing_start_fragment, container, false);
        progressBar = v.findViewById(R.id.progressbar);
        seekbar_frame = v.findViewById(R.id.seekbar_frame);
        top_cover = v.findViewById(R.id.top_cover);
        musicSeekbar = v.findViewById(R.id.musicSeekbar);
        player_cover = v.findViewById(R.id.player_cover);
        play_toggle = v.findViewById(R.id.play_toggle);
        lyricTV = v.findViewById(R.id.lyricTV);
        music_title = v.findViewById(R.id.music_title);
        singer_title = v.findViewById(R.id.singer_title);
        v.findViewById(R.id.cam_switch).setVisibility(View.GONE);
        v.findViewById(R.id.with_camera).setVisibility(View.GONE);
        v.findViewById(R.id.without_camera).setVisibility(View.GONE);

        // Tints the loading spinner to the light gray text colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources()
                .getColor(R.color.text_l_gray), PorterDuff.Mode.SRC_ATOP);
        TypedValue typedValue = new TypedValue();
        // The theme's themeName string picks the seek bar drawable: one for the app's own theme
        // name, another for the second name, and the layout default for any other.
        getActivity().getTheme().resolveAttribute(R.attr.themeName, typedValue, true);
        if (getString(R.string.app_name).equals(typedValue.string)) {
            musicSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
        } else if (getString(R.string.rightel).equals(typedValue.string)) {
            musicSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.rigthel_singing_progress));
        }
        // Removes the SeekBar's default padding so its track spans the whole frame.
        musicSeekbar.setPadding(0, 0, 0, 0);
        musicSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the runner's own setProgress calls also land here
                // with fromUser false and must not seek back.
                if (fromUser)
                    mediaPlayer.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses the updates during a drag so the runner does not pull the thumb away from
                // the finger.
                seekPositionHandler.removeCallbacks(seekRunner);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekPositionHandler.post(seekRunner);
            }
        });
        play_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playBtnClick();
            }
        });
        v.findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startClick();
            }
        });

        // onCreateView runs again when the user comes back from the back stack, so a player left
        // from an earlier view is released before a fresh, unprepared one replaces it.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        songPrepared = false;
        // Asked up front so the answer may arrive before Start is tapped.
        getCameraPermission();

        id = getArguments().getLong("id", 0);
        singingEntity = new Gson().fromJson(getArguments().getString("object"), SingingEntity.class);
        // Must come after the views are bound, because the callback writes to them.
        loadData();

        Functions.overrideFonts(getActivity(), v);
        Functions.overrideFontIconTextView(play_toggle);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The seek bar sits on the bottom edge of the cover once that is measured.
        seekbar_frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the fragment has left, when getActivity would
                // return null.
                if (!isAdded())
                    return;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(seekbar_frame.getLayoutParams());
                // The top margin puts the bar 11 dp above the cover's bottom edge: a 400 px cover
                // at density 2 gives 400 − 22 = 378 px.
                layoutParams.setMargins(0, top_cover.getMeasuredHeight() - ScreenUtils.dpToPx(getActivity(), 11), 0, 0);
                seekbar_frame.setLayoutParams(layoutParams);
            }
        }, 300);
    }

    @Override
    public void onPause() {
        super.onPause();
        // isPlaying is only asked once the player is prepared.
        if (songPrepared && mediaPlayer.isPlaying())
            mediaPlayer.pause();
        seekPositionHandler.removeCallbacks(seekRunner);
        // Resets the controls to the paused look, to match the paused player.
        seekbar_frame.setVisibility(View.GONE);
        play_toggle.setText(getString(R.string.icon_play));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the runner and the player are stopped, and the null field makes seekRunner and
        // prepareAudio stop early afterwards.
        seekPositionHandler.removeCallbacks(seekRunner);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        Server.getInstance(getActivity()).getKaraokeLipsyncDetails(id, new FutureCallback<OperationResult<SingingEntity>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<SingingEntity> result) {
                // The answer can come back after the user has left this screen.
                if (!isAdded() || getActivity() == null)
                    return;
                progressBar.setVisibility(View.GONE);
                // On any failure the views keep their layout defaults and only a toast is shown;
                // singingEntity keeps the argument's copy.
                if (OperationResult.isOk(result, e) && result.getResult() != null) {
                    singingEntity = result.getResult();
                    // The views are filled first, so the cover and titles show while the audio is
                    // still preparing.
                    setUi();
                    prepareAudio();
                } else {
                    Toast.makeText(getContext(), getString(R.string.network_load_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setUi() {
        lyricTV.setText(singingEntity.getLyricText());
        music_title.setText(singingEntity.getBackTrackTitle());
        singer_title.setText(singingEntity.getArtistName());
        // Loads the cover into the player image, with the same placeholder while loading and on
        // error; RESULT keeps the final sized image in the disk cache.
        Glide.with(getActivity())
                .load(singingEntity.getPhotoUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.ic_squareplaceholder)
                .error(R.drawable.ic_squareplaceholder)
                .into(player_cover);
    }

    private void prepareAudio() {
        // With no track address or a released player there is nothing to prepare; play taps then
        // only set the play flag.
        if (singingEntity.getSingleTrackUrl() == null || mediaPlayer == null)
            return;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                songPrepared = true;
                // The bar's maximum is the duration in milliseconds, the same unit as
                // getCurrentPosition and seekTo.
                musicSeekbar.setMax(player.getDuration());
                // Carries out a play tap that came in while the track was still loading.
                if (play)
                    playBtnClick();
            }
        });
        try {
            mediaPlayer.setDataSource(singingEntity.getSingleTrackUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.network_load_error), Toast.LENGTH_LONG).show();
        }
    }

    private void playBtnClick() {
        if (!isAdded())
            return;
        AudioViewHelper helper = new AudioViewHelper();
        // Tells other players to pause on every tap, even a tap that only sets the play flag.
        helper.setEvent(Constants.PAUSE_TRACK);
        BusProvider.getAnyBuss().post(helper);

        if (!songPrepared) {
            play = true;
            return;
        }
        play = false;
        // The same button toggles: it starts the track and the seek updates, or pauses both and
        // hides the bar.
        if (!mediaPlayer.isPlaying()) {
            seekbar_frame.setVisibility(View.VISIBLE);
            play_toggle.setText(getString(R.string.icon_pause));
            mediaPlayer.start();
            seekPositionHandler.post(seekRunner);
        } else {
            seekbar_frame.setVisibility(View.GONE);
            play_toggle.setText(getString(R.string.icon_play));
            mediaPlayer.pause();
            seekPositionHandler.removeCallbacks(seekRunner);
        }
    }

    private void startClick() {
        if (!isAdded())
            return;
        // Asks again and stays on this screen; the user has to tap Start once more after granting.
        if (!cameraPermission) {
            XToast.showLong(getActivity(), getString(R.string.permissionVideo));
            getCameraPermission();
            return;
        }
        AudioViewHelper helper = new AudioViewHelper();
        // Sends STOP_TRACK here, where a play tap sends only PAUSE_TRACK.
        helper.setEvent(Constants.STOP_TRACK);
        BusProvider.getAnyBuss().post(helper);

        // Captures this view blurred (radius 15, sampled down by 5) for the loading fragment to
        // use.
        Blurry.ImageComposer imageComposer = Blurry.with(getActivity())
                .radius(15)
                .sampling(5)
                .capture(getView());

        LipSyncLoadingFragment loadingFragment = new LipSyncLoadingFragment();
        loadingFragment.setblur(imageComposer);
        loadingFragment.setSingingEntity(singingEntity);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Added to the back stack so Back returns here, which runs onCreateView again and rebuilds
        // the player.
        ft.replace(R.id.fragment_container, loadingFragment, "Current");
        ft.addToBackStack(null);
        ft.commit();
    }

    private void getCameraPermission() {
        // Below API 23 permissions are granted at install time, so no runtime request is needed.
        if (Build.VERSION.SDK_INT < 23
                || getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraPermission = true;
        } else {
            // The answer arrives later in onRequestPermissionsResult; cameraPermission stays false
            // until then.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_CAMERA) {
            // An empty result array means the request was cancelled, which counts as not granted.
            cameraPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
