/*
 * Shows a karaoke song before singing starts. It fetches the song's details by id from the server,
 * fills in the lyrics, titles and cover art, and prepares the backing track in a MediaPlayer so
 * the user can preview it with a play toggle and seek bar. The start button hands off to
 * KaraokeLoadingFragment. loadData's callback runs setUi and then prepareAudio on a worker thread,
 * and a play tap made before preparation is stored in play and replayed from onPrepared. A
 * main-thread Handler keeps reposting seekRunner to keep the seek bar in step with playback, while
 * the recording and camera permission flags gate the start button.
 */
package com.mirelor.hamahang.fragments.karaoke;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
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
import com.koushikdutta.async.future.FutureCallback;

import jp.wasabeef.blurry.Blurry;

public class KaraokeStartFragment extends Fragment {

    private static final String TAG = "KaraokeStartFragment";
    /**
     * Argument key under which startClick stores the camera switch state for
     * KaraokeLoadingFragment.
     */
    public static final String cameraEnabled = "EnableCamera";
    /**
     * Song id read from the fragment arguments; it defaults to 0 when absent and is sent to the
     * server in loadData.
     */
    long id;
    /**
     * Starts as the JSON-decoded 'object' argument and is replaced by the server result in
     * loadData, so prepareAudio and startClick see the fetched version.
     */
    SingingEntity singingEntity;
    ProgressBar progressBar;

    @BindView(R.id.seekbar_frame)
    FrameLayout seekbar_frame;
    @BindView(R.id.top_cover)
    FrameLayout top_cover;

    @BindView(R.id.musicSeekbar)
    SeekBar musicSeekbar;
    @BindView(R.id.player_cover)
    ImageView player_cover;
    @BindView(R.id.play_toggle)
    TextView play_toggle;
    @BindView(R.id.lyricLayout)
    FrameLayout lyricLayout;
    @BindView(R.id.lyricScrollView)
    ScrollView lyricScrollView;
    @BindView(R.id.lyricTV)
    TextView lyricTV;
    @BindView(R.id.with_camera)
    TextView with_camera;
    @BindView(R.id.without_camera)
    TextView without_camera;
    @BindView(R.id.cam_switch)
    SwitchCompat cam_switch;
    @BindView(R.id.start)
    Button start;
    @BindView(R.id.music_title)
    TextView music_title;
    @BindView(R.id.singer_title)
    TextView singer_title;
    @BindView(R.id.headphone_text)
    TextView headphone_text;
    @BindView(R.id.loading_view)
    FrameLayout loading_view;
    @BindView(R.id.loading_icon)
    TextView loading_icon;
    @BindView(R.id.loading_progress)
    ContentLoadingProgressBar loading_progress;
    private String projectId = "PID";
    MediaPlayer mediaPlayer;
    /**
     * Set by getAudioPermision or onRequestPermissionsResult; startClick refuses to proceed while
     * it is false.
     */
    boolean AudioPermission = false;
    boolean cameraPermission = false;
    /**
     * Mirrors cam_switch; startClick also requires cameraPermission only when this is true.
     */
    boolean cameraOn = false;
    private Server server;
    /**
     * Set by a play tap made before the track is prepared, so onPrepared can start playback then.
     */
    private boolean play;
    /**
     * Becomes true once the MediaPlayer reports it is prepared; PlayBtnClick only starts or pauses
     * the player after that.
     */
    private boolean songPrepared;
    /**
     * Top margin given to seekbar_frame in onViewCreated.
     */
    private int seekbarTopMargin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.singing_start_fragment, container, false);
        ButterKnife.bind(this, v);

        progressBar = v.findViewById(R.id.progressbar);

        progressBar.getIndeterminateDrawable().setColorFilter(getResources()
                .getColor(R.color.text_l_gray), PorterDuff.Mode.SRC_ATOP);
        mediaPlayer = new MediaPlayer();
        songPrepared = false;

        cam_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cameraOn = true;
                } else {
                    cameraOn = false;
                }
            }
        });
        // Both requests run as soon as the view is built so the answers are usually in before
        // start is pressed; a refused permission is asked for again from startClick.
        getAudioPermision();
        getVideoPermission();

        TypedValue typedValue = new TypedValue();
        // Picks the seek bar drawable by the theme's themeName string; if it matches neither
        // app_name nor rightel, the layout's own drawable stays.
        getActivity().getTheme().resolveAttribute(R.attr.themeName, typedValue, true);
        if (getString(R.string.app_name).equals(typedValue.string)) {

            musicSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));

        } else if (getString(R.string.rightel).equals(typedValue.string)) {
            musicSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.rigthel_singing_progress));
        }


        // Created before loadData because prepareAudio's error path and the progress loop both
        // post to it; it is bound to the main looper so those posts run on the UI thread even when
        // made from the preparing thread.
        seekPositionHandler = new Handler(Looper.getMainLooper());
        id = getArguments().getLong("id", 0);
        String obj = getArguments().getString("object");
        // Decodes the passed entity so the fragment has data before the server reply arrives.
        singingEntity = new Gson().fromJson(obj, SingingEntity.class);

        loadData();

        musicSeekbar.setPadding(0, 0, 0, 0);
        musicSeekbar.setEnabled(true);


        // Progress and max are in milliseconds of track position, since max comes from getDuration
        // and progress from getCurrentPosition.
        musicSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;


            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // Only user drags seek; progress set by updateProgressLooper must not feed back
                // into seekTo.
                if (fromUser) {
                    progress = progresValue;
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Stops the periodic update during a drag so the thumb is not pulled back to the
                // playing position.
                seekPositionHandler.removeCallbacks(seekRunner);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the update loop once the drag ends.
                seekPositionHandler.post(seekRunner);

            }
        });
        Functions.overrideFonts(getActivity(), v);
        Functions.overrideFontIconTextView(play_toggle);
        Functions.overrideFontIconTextView(with_camera);
        Functions.overrideFontIconTextView(without_camera);


        return v;
    }

    private void setUi() {
        final FragmentActivity activity = getActivity();

        // The server callback can arrive after the fragment has left its activity; filling views
        // and starting Glide are skipped then.
        if (!isAdded() || activity == null) {
            return;
        }

        lyricTV.setText(singingEntity.getLyricText());
        music_title.setText(singingEntity.getBackTrackTitle());
        singer_title.setText(singingEntity.getArtistName());

        // The same placeholder is shown while the cover loads and when it fails.
        Glide.with(getActivity())
                .load(singingEntity.getPhotoUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.ic_squareplaceholder)
                .error(R.drawable.ic_squareplaceholder)
                .into(player_cover);
    }

    private void prepareAudio() {
        // Does nothing until an entity with a track URL exists. prepare() blocks until the source
        // is ready, which is why loadData calls this on a separate thread. On an exception a load
        // error is shown, and songPrepared stays false.
        if (singingEntity == null || singingEntity.getSingleTrackUrl() == null) return;
        try {
            // The listener records readiness, sizes the seek bar to the track length and replays a
            // play tap that came in while preparing.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    songPrepared = true;
                    musicSeekbar.setMax(mediaPlayer.getDuration());
                    if (play) {
                        PlayBtnClick();
                    }
                }
            });
            mediaPlayer.setDataSource(singingEntity.getSingleTrackUrl());
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // Posted to the main-thread handler because this method runs on the worker thread
            // started in loadData; the toast is dropped if the fragment is detached by then.
            seekPositionHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(), getString(R.string.network_load_error), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Throws IllegalArgumentException when the activity is destroyed; isDestroyed only exists from
     * API 17, so older versions pass unchecked.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void assertNotDestroyed(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed()) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Place the seek bar at the bottom edge of the cover once it has been measured
        seekbar_frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Delayed 300 ms so top_cover has a measured height; the margin is that height
                // minus dpToPx of 11, so a 600 px cover and a 22 px result give 578.
                int height = top_cover.getMeasuredHeight();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(seekbar_frame.getLayoutParams());
                seekbarTopMargin = height - ScreenUtils.dpToPx(getActivity(), 11);
                layoutParams.setMargins(0, seekbarTopMargin, 0, 0);
                seekbar_frame.setLayoutParams(layoutParams);
            }
        }, 300);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    Handler seekPositionHandler;

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here and resetting the icon and seek bar makes the UI show the paused state on
        // return; the next tap on play_toggle resumes from the same position.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        seekPositionHandler.removeCallbacks(seekRunner);
        seekbar_frame.setVisibility(View.GONE);
        play_toggle.setText(getString(R.string.icon_play));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            // Once this is null, updateProgressLooper stops rescheduling itself and the null
            // checks elsewhere skip the player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Shared by the seek bar listener, PlayBtnClick and onPause so that removeCallbacks can cancel
     * the exact runnable that was posted.
     */
    Runnable seekRunner = new Runnable() {
        @Override
        public void run() {
            updateProgressLooper();
        }
    };

    /**
     * Copies the current position into the seek bar and reposts itself every 35 ms, about 28
     * updates per second; removing first keeps at most one copy queued. The loop ends when the
     * runnable is removed or the player is null.
     */
    private void updateProgressLooper() {
        if (null != mediaPlayer) {

            int mCurrentPosition = mediaPlayer.getCurrentPosition();
            musicSeekbar.setProgress(mCurrentPosition);
            seekPositionHandler.removeCallbacks(seekRunner);
            seekPositionHandler.postDelayed(seekRunner, 35);
        }

    }

    /**
     * Also invoked from onPrepared when a play tap was made earlier.
     */
    @OnClick(R.id.play_toggle)
    public void PlayBtnClick() {

        if (!isAdded())
            return;


        AudioViewHelper helper = new AudioViewHelper();
        // Every tap posts PAUSE_TRACK on the bus first, before the prepared check.
        helper.setEvent(Constants.PAUSE_TRACK);
        BusProvider.getAnyBuss().post(helper);

        if (songPrepared == false) {
            // Remember the request and start once the track is prepared
            play = true;
            return;
        }
        // Any case other than a prepared player that is not playing falls to the else branch,
        // which pauses and stops the update loop.
        if (songPrepared == true && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            seekbar_frame.setVisibility(View.VISIBLE);
            play_toggle.setText(getString(R.string.icon_pause));

            mediaPlayer.start();

            // Max is set again from the duration on each start, matching the millisecond progress
            // values.
            musicSeekbar.setMax(mediaPlayer.getDuration());
            seekPositionHandler.post(seekRunner);
        } else {
            seekbar_frame.setVisibility(View.GONE);
            play_toggle.setText(getString(R.string.icon_play));
            mediaPlayer.pause();
            seekPositionHandler.removeCallbacks(seekRunner);
        }

    }


    /**
     * Shows the spinner, requests the details for id, and hides the spinner in the callback on
     * both success and failure.
     */
    public void loadData() {

        progressBar.setVisibility(View.VISIBLE);
        server = Server.getInstance(getActivity());
        server.getKaraokeLipsyncDetails(id, new FutureCallback<OperationResult<SingingEntity>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<SingingEntity> result) {
                progressBar.setVisibility(View.GONE);

                // Success needs both an ok result and a non-null entity; otherwise the entity
                // decoded from the arguments is kept and only an error toast is shown.
                if (OperationResult.isOk(result, e) && result.getResult() != null) {

                    singingEntity = result.getResult();
                    setUi();
                    // prepare() blocks until the stream is ready, so it runs off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            prepareAudio();
                        }
                    }).start();

                } else {

                    final FragmentActivity activity = getActivity();

                    if (!isAdded() || activity == null) {
                        return;
                    }

                    Toast.makeText(getContext(), getString(R.string.network_load_error), Toast.LENGTH_LONG).show();

                }

            }
        });
    }


    @OnClick(R.id.start)
    public void startClick() {
        if (!isAdded()) {
            return;
        }
        // Recording permission is checked first, and camera permission only when the switch is on;
        // each refusal shows a message, asks again and returns, so the user must press start once
        // more after granting.
        if (!AudioPermission) {
            XToast.showLong(getActivity(), getActivity().getString(R.string.permissionAudio));

            getAudioPermision();
            return;
        } else if (!cameraPermission && cameraOn) {
            XToast.showLong(getActivity(), getActivity().getString(R.string.permissionVideo));

            getVideoPermission();
            return;
        }
        AudioViewHelper helper = new AudioViewHelper();
        helper.setEvent(Constants.STOP_TRACK);
        // STOP_TRACK is posted on the bus before leaving this screen.
        BusProvider.getAnyBuss().post(helper);

        Log.d(TAG, "startClick: ");

        // Captures the current view blurred (radius 15, sampling 5) and hands the composer to the
        // next fragment.
        Blurry.ImageComposer imageComposer = Blurry.with(getActivity())
                .radius(15)
                .sampling(5)
                .capture(getView());


        KaraokeLoadingFragment karaoke_photo_fragment = new KaraokeLoadingFragment();
        karaoke_photo_fragment.setblur(imageComposer);

        Bundle args = new Bundle();
        args.putBoolean(cameraEnabled, cameraOn);
        karaoke_photo_fragment.setArguments(args);

        karaoke_photo_fragment.setSingingEntity(singingEntity);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces this fragment in fragment_container under the tag Current; the back stack entry
        // lets back return here.
        ft.replace(R.id.fragment_container, karaoke_photo_fragment, "Current");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Request code matched in onRequestPermissionsResult to tell the audio answer apart from the
     * camera one, which uses 300.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS_Audio = 200;

    private void getAudioPermision() {
        try {
            // On API 23 and above the permission is checked at runtime and requested if missing,
            // with the answer arriving in onRequestPermissionsResult; below 23 it is granted at
            // install, so the flag is set directly.
            if (Build.VERSION.SDK_INT >= 23) {
                if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                            REQUEST_CODE_ASK_PERMISSIONS_Audio);
                } else {
                    AudioPermission = true;
                }
            } else {
                AudioPermission = true;
            }

        } catch (Exception e) {
        }

    }

    private final int REQUEST_CODE_ASK_PERMISSIONS_Video = 300;

    /**
     * Same flow as getAudioPermision, for CAMERA with code 300 and the cameraPermission flag.
     */
    private void getVideoPermission() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_ASK_PERMISSIONS_Video);
                } else {
                    cameraPermission = true;
                }
            } else {
                cameraPermission = true;
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for a single permission, so only grantResults[0] is checked; an empty
        // array, as when the request is cancelled, or a denial leaves the flag false.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS_Audio:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AudioPermission = true;
                }

                break;
            case REQUEST_CODE_ASK_PERMISSIONS_Video:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPermission = true;
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
