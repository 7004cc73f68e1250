/*
 * Runs one karaoke take: a countdown, then the project's backing track plays while the microphone
 * records and, when the "EnableCamera" argument is set, the camera records too, with the lyric
 * list scrolling in step with playback. When playback completes, or the dialog's save action
 * fires, the recorders and camera are released and the segment files go to an FFmpeg builder. The
 * builder merges them with the backing track and, on success, this fragment is replaced with
 * KaraokePlayRecordedFragment. Pausing, a back press or a headset plug broadcast during recording
 * stops the recorders and opens the singing dialog; its play action opens new segment files with
 * higher indices, so one take can span several segments. The flags isCounting, ismerging and
 * handleBack decide which of these interruptions are acted on. setSingingEntity must run before
 * the view is created, because setUi and fillLyricItems read the entity.
 */
package com.mirelor.hamahang.fragments.karaoke;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.MultiRecyclerAdapter;
import com.mirelor.hamahang.adapters.listitems.LyricItem;
import com.mirelor.hamahang.adapters.listitems.MultiAdapterItem;
import com.mirelor.hamahang.entities.singing.LyricLine;
import com.mirelor.hamahang.entities.singing.LyricMark;
import com.mirelor.hamahang.entities.singing.SingingEntity;
import com.mirelor.hamahang.utils.CustumLinearLayoutManager;
import com.mirelor.hamahang.utils.FileUtility;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.MyCameraSurfaceView;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.utils.XToast;
import com.mirelor.hamahang.views.VisualizerView2;
import com.mirelor.hamahang.views.viewheplers.SettingsContentObserver;
import com.mirelor.hamahang.views.viewtypes.SingingDialogHandler;
import com.mirelor.libffmpeg.FFMPEGBuilder;
import com.mirelor.libffmpeg.Handler.FFmpegExecuteResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Receives the singing dialog's repeat, save, play and exit callbacks, which are registered in
 * onCreateView and shown by onPause and backPressed.
 */
public class KaraokeRecordFragment extends Fragment implements SingingDialogHandler.DialogClickHandler {
    @BindView(R.id.lyric_recycler)
    RecyclerView lyric_recycler;
    @BindView(R.id.videoview)
    FrameLayout videoView;
    @BindView(R.id.sound_controller)
    FrameLayout sound_controller;
    @BindView(R.id.music_seekbar)
    SeekBar music_seekbar;
    @BindView(R.id.speck_seek)
    SeekBar speck_seek;
    @BindView(R.id.loading_progress)
    ContentLoadingProgressBar loading_progress;
    @BindView(R.id.record_blur)
    ImageView record_blur;
    @BindView(R.id.loading_icon)
    TextView loading_icon;
    @BindView(R.id.blur_message)
    TextView blur_message;
    @BindView(R.id.waiting_message)
    TextView waiting_message;
    @BindView(R.id.seekbar_frame)
    FrameLayout seekbar_frame;
    @BindView(R.id.record_layout)
    LinearLayout record_layout;
    @BindView(R.id.waiting_layout)
    LinearLayout waiting_layout;
    @BindView(R.id.success_layout)
    FrameLayout success_layout;
    @BindView(R.id.visualizer)
    VisualizerView2 visualizerView;
    @BindView(R.id.mic_icon)
    TextView mic_icon;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.lyricLayout)
    FrameLayout lyricLayout;
    @BindView(R.id.topLayout)
    FrameLayout topLayout;
    @BindView(R.id.volumeBtn)
    TextView volumeBtn;
    @BindView(R.id.sound_icon)
    TextView sound_icon;
    @BindView(R.id.coverImgV)
    ImageView coverImgV;
    @BindView(R.id.switchCamera_layout)
    RelativeLayout switchCamera_layout;
    @BindView(R.id.switch_backgroundImg)
    ImageView switch_backgroundImg;
    @BindView(R.id.switch_cameraIconTV)
    TextView switch_cameraIconTV;
    private static final String TAG = "KaraokeRecordFragment";
    @BindView(R.id.white_circle)
    View white_circle;
    /**
     * Set in onViewCreated to the top layout's measured height minus 11 dp. After a successful
     * merge it is passed to the playback fragment and stored in shared preferences.
     */
    private int seekbarTopMargin;
    // timer
    Handler handler;
    /**
     * Set to true when playback starts; updateProgressLooper and its 35 ms re-posting run only
     * while it is true. The main-looper handler above runs those ticks and the post-save UI
     * update.
     */
    boolean recording;
    /**
     * Holds the real lyric rows followed by ten blank padding rows; currentLine always refers to
     * an element of this list.
     */
    private List<MultiAdapterItem> lyricItems;
    private MultiRecyclerAdapter lyricAdapter;
    /**
     * The row currently highlighted; updateProgressLooper advances it at most one row per tick.
     */
    LyricItem currentLine;
    private CustumLinearLayoutManager linearLayoutManager;
    // dialog
    SingingDialogHandler singingDialogHandler;
    private SingingEntity singingEntity;
    /**
     * Set just before finished() in save, which is the only place that starts the merge.
     */
    private boolean singingIsFinished;
    /**
     * Countdown stream; each emitted string is shown in blur_message, and its completion starts
     * recording.
     */
    private Observable<String> startCounter;
    /**
     * Microphone recorder writing to the temp audio file numbered audioIndex; it is replaced for
     * every new segment.
     */
    MediaRecorder audioRecorder;

    /**
     * Ten marks with every field zero, shared by all padding rows, so each padding row's last mark
     * ends at 0.
     */
    List<LyricMark> lyricMarkList;
    MediaPlayer mediaPlayer;
    private HeadsetStateReceiver headsetStateReceiver;
    /**
     * Target size passed with desiredheight to ScreenUtils.getOptimalPreviewSize when choosing the
     * recorded video size.
     */
    private int desiredwidth = 640;
    private int desiredheight = 480;
    /**
     * Karaoke id turned into a string; every file and directory path from FileUtility is keyed by
     * it.
     */
    private String projectId;
    private SettingsContentObserver settingsContentObserver;
    private AudioManager audioManager;
    private FileOutputStream mFileOutputStream;

    /**
     * True from the FFmpeg start callback until success; while set, onPause and backPressed return
     * without doing anything.
     */
    boolean ismerging = false;

    /**
     * Video segment paths indexed by videoIndex, with 1000 slots. The merge lists the temp videos
     * directory instead of reading this array.
     */
    String[] tempVideoFiles = new String[1000];
    int videoIndex = 0;
    String[] tempAudioFiles = new String[1000];
    /**
     * Starts as the front camera, is switched to the back camera when fewer than two cameras
     * exist, and is updated by the switch button.
     */
    int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    int audioIndex = 0;
    /**
     * False during the countdown and again once merging is requested. While false, back and pause
     * only pause playback and neither stop the recorders nor open the dialog.
     */
    boolean handleBack = true;
    /**
     * True until the countdown completes; while true, onPause and backPressed return at once.
     */
    boolean isCounting = true;


    /**
     * Builds the player, the headset receiver, the dialog handler and the lyric list. Since setUi
     * and fillLyricItems read singingEntity, it must be set before this runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lipsync, container, false);
        ButterKnife.bind(this, view);
        handler = new Handler(Looper.getMainLooper());
        setHasOptionsMenu(true);
        setUi();
        mediaPlayer = new MediaPlayer();
        headsetStateReceiver = new HeadsetStateReceiver();
        // Every headset plug broadcast goes to backPressed; the receiver is unregistered in
        // onDestroyView.
        getActivity().registerReceiver(headsetStateReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        singingDialogHandler = new SingingDialogHandler();
        singingDialogHandler.setDialogClickHandler(this);
        lyricAdapter = new MultiRecyclerAdapter(getActivity().getApplicationContext());
        lyric_recycler.setAdapter(lyricAdapter);
        linearLayoutManager = new CustumLinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        lyric_recycler.setLayoutManager(linearLayoutManager);
        // Adds a 50 px gap under the last lyric row so it can scroll clear of the bottom edge.
        lyric_recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                    outRect.bottom = 50;
                }
            }
        });
        // Assigns the adapter and a new layout manager again, replacing the ones set just above,
        // and adds a second decoration; both decorations set the same 50 px value, so the gap
        // stays 50.
        fillLyricItems();

        settingsContentObserver  =  new SettingsContentObserver(getActivity(), new Handler());
        // Observes all system settings URIs, descendants included; the volume listener below has
        // an empty body.
        getActivity().getApplicationContext().getContentResolver().registerContentObserver( Settings.System.CONTENT_URI , true, settingsContentObserver );
        settingsContentObserver.setAudioVolumeListener(new SettingsContentObserver.AudioVolumeListener() {
            @Override
            public void onVolumeChange() {
            }
        });
        switch_cameraIconTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flipit receives the current id and returns the camera now in use, so the next
                // prepareMediaRecorder picks the matching orientation and profile.
                cameraId = myCameraSurfaceView.flipit(cameraId);
            }
        });

        // Chooses the seekbar's progress drawable by comparing the theme's themeName attribute
        // with two string resources; any other theme keeps the default drawable.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.themeName, typedValue, true);
        if (getString(R.string.app_name).equals(typedValue.string)) {
            music_seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
        } else if (getString(R.string.rightel).equals(typedValue.string)) {
            music_seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress2));
        }
        // Removes the padding so the progress track spans the seekbar's full width.
        music_seekbar.setPadding(0, 0, 0, 0);

        Functions.overrideFonts(getContext(), view);
        Functions.overrideFontIconTextView(volumeBtn);
        Functions.overrideFontIconTextView(mic_icon);
        Functions.overrideFontIconTextView(sound_icon);
        Functions.overrideFontIconTextView(switch_cameraIconTV);
        Functions.overrideFontIconTextView(loading_icon);
        return view;
    }
    private Camera myCamera;

    private MyCameraSurfaceView myCameraSurfaceView;

    /**
     * Opens a camera and attaches its preview to the videoview frame only when a camera opened and
     * EnableCamera is true. If that fails, myCameraSurfaceView stays null, and
     * prepareMediaRecorder then returns false, so the take records audio only.
     */
    public void makeCameraReady(View current) {
        // check Camera
        myCamera = getCameraInstance();
        if (myCamera != null && getArguments().getBoolean("EnableCamera")) {
            try {
                /** Create the preview view and add it to the video frame. */
                myCameraSurfaceView = new MyCameraSurfaceView(getActivity(), myCamera);


                FrameLayout myCameraPreview = current.findViewById(R.id.videoview);
                // Copies the frame's width and height for the preview and centres it inside the
                // frame.
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(myCameraPreview.getLayoutParams());
                layoutParams.gravity = Gravity.CENTER;
                myCameraSurfaceView.setLayoutParams(layoutParams);
                myCameraPreview.addView(myCameraSurfaceView);
            } catch (Exception e) {
                Log.e(TAG, "camera is not ready");
            }
        }
    }

    /**
     * Wraps each lyric line of the entity in a row and appends ten blank padding rows. It also
     * sets currentLine back to the first row, which resets the highlighting whenever it is called
     * again, for example on repeat.
     */
    private void fillLyricItems() {
        lyricItems = new ArrayList<>();
        int i = 0;
        for (LyricLine lyricLine : singingEntity.getLyricObject()) {
            LyricItem lyricItem = new LyricItem();
            lyricItem.setLyricLine(lyricLine);
            // Needs the first line to have at least one mark. A first mark starting at 0 is moved
            // to 200, so a mark spanning 0–1500 becomes 200–1500.
            if (i == 0 && lyricItem.getLyricLine().getLyricMarks().get(0).getFrom() == 0) {
                lyricItem.getLyricLine().getLyricMarks().get(0).setFrom(200);
            }
            lyricItems.add(lyricItem);
            i++;
        }

        // the audio index field doubles as the loop counter here
        lyricMarkList = new ArrayList<>();
        // Ten zeroed marks: on a padding row, any nonzero position is past its last mark's end of
        // 0, so the highlight walks one padding row per tick until it reaches the final row.
        audioIndex = 0;
        while (audioIndex < 10) {
            LyricMark lymark = new LyricMark();
            lymark.setFrom(0);
            lymark.setTo(0);
            lymark.setStartPos(0);
            lymark.setEndPos(0);
            lyricMarkList.add(lymark);
            audioIndex++;
        }
        // add 10 empty items
        audioIndex = 0;
        while (audioIndex < 10) {
            LyricItem lyricItem = new LyricItem();
            LyricLine lyricLine = new LyricLine();
            lyricLine.setLine("      ");
            // With 5 real lyric lines, the padding rows get line indices 4 through 13.
            lyricLine.setLineIndex(audioIndex + singingEntity.getLyricObject().size() - 1);
            lyricLine.setLyricMarks(lyricMarkList);
            lyricItem.setLyricLine(lyricLine);
            lyricItems.add(lyricItem);
            audioIndex++;
        }

        // Always starts tracking from the first row, whatever was highlighted before.
        currentLine = (LyricItem) lyricItems.get(0);
        lyricAdapter.setItems(lyricItems);

        // Re-attaches the adapter and a new layout manager, so the updateProgressLooper scroll
        // calls go to this latest manager.
        lyric_recycler.setAdapter(lyricAdapter);

        linearLayoutManager = new CustumLinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        lyric_recycler.setLayoutManager(linearLayoutManager);
        // Each call adds one more identical decoration; they all set the same 50 px bottom offset.
        lyric_recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                    outRect.bottom = 50;
                }
            }
        });
    }

    /**
     * Without a camera, hides the preview and switch controls and loads the cover photo with
     * Glide, using the square placeholder both while loading and on error.
     */
    private void setUi() {
        if (!getArguments().getBoolean("EnableCamera")) {
            switchCamera_layout.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            Glide.with(getActivity())
                    .load(singingEntity.getPhotoUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.ic_squareplaceholder)
                    .error(R.drawable.ic_squareplaceholder).into(coverImgV);
        }
        // Hides the switch control whenever the device has fewer than two cameras, whether or not
        // the camera is enabled.
        if (Camera.getNumberOfCameras() < 2) {
            switchCamera_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Disables the dialog path while the countdown runs; the countdown's completion turns it
        // back on.
        handleBack = false;
        makeCameraReady(view);
        // Waits 300 ms so topLayout has been measured, then places the seekbar frame directly
        // under it. If 11 dp converts to 22 px, a 200 px top layout gives a seekbarTopMargin of
        // 178.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                int topHeight = topLayout.getMeasuredHeight();

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(seekbar_frame.getLayoutParams());
                seekbarTopMargin = topHeight - ScreenUtils.dpToPx(getActivity(), 11);
                layoutParams.setMargins(0, topHeight, 0, 0);
                seekbar_frame.setLayoutParams(layoutParams);
                seekbar_frame.setVisibility(View.VISIBLE);

                // A failure to blur the bottom layout is ignored, and record_blur keeps its
                // previous content.
                try {
                    // blurred backdrop of the bottom layout
                    Blurry.with(getActivity())
                            .radius(15)
                            .sampling(5)
                            .capture(getView().findViewById(R.id.bottomLayout))
                            .into(record_blur);
                }catch (Exception e){}
                success_layout.setVisibility(View.VISIBLE);
                // Clears files left in the project directory by an earlier attempt before anything
                // is recorded.
                FileUtility.deleteDirectoryFiles(FileUtility.getKaraokeProjectDir(getActivity(), projectId).getAbsoluteFile());
            }
        }, 300);


        // Counter strings are produced on a new thread and shown on the main thread; errors are
        // ignored, and completion starts the take.
        startCounter = Functions.getCounterObservable();
        startCounter
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        blur_message.setText(s);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Completion can arrive after the fragment has been removed, so nothing is
                        // touched unless it is still added.
                        if (isAdded()) {
                            // Clears old segments first, so the merge later lists only this take's
                            // files. The video recorder is prepared only with the camera enabled;
                            // if it fails, mediaRecorder stays null and the take is audio only.
                            deletTempFiles();
                            if (getArguments().getBoolean("EnableCamera"))
                                prepareMediaRecorder();

                            success_layout.setVisibility(View.GONE);
                            lyricLayout.setVisibility(View.VISIBLE);
                            switchCamera_layout.setVisibility(View.GONE);
                            // Starts the backing track; from here on handleBack is true and
                            // isCounting false, so a pause or back press stops the recorders and
                            // opens the dialog.
                            prepareAudioPlayer();
                            handleBack = true;
                            isCounting = false;
                        }
                    }
                });

    }

    /**
     * Releases the player and clears the field, so the later null checks skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Loads the backing track synchronously and only logs an IOException. The prepared callback
     * starts video recording, playback, the progress tick and then microphone recording, and the
     * completion callback ends the take.
     */
    private void prepareAudioPlayer() {
        try {
            mediaPlayer.setDataSource(FileUtility.getKaraokeAudioFile(getActivity(), projectId).getAbsolutePath());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer1) {
                // The seekbar maximum is the track duration in milliseconds, so its progress can
                // be set to the playback position directly.
                music_seekbar.setMax(mediaPlayer.getDuration());
                if (mediaRecorder != null)
                    mediaRecorder.start();
                mediaPlayer.start();
                recording = true;
                updateProgressLooper();
                try {
                    // At this point the player is already playing, so startRecord only prepares
                    // and starts the microphone recorder.
                    startRecord();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

        if (mediaPlayer != null) {
            // On completion, stops playback and both recorders, ignoring errors from stop. It
            // releases the audio recorder, runs save to start the merge, and then clears the
            // listener so completion is handled once.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer1) {
                    Log.e(TAG, "setOnCompletionListener");
                    if (isAdded()) {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                        try {
                            if (mediaRecorder != null)
                                mediaRecorder.stop();
                            if (audioRecorder != null)
                                audioRecorder.stop();
                        } catch (Exception e) {
                            // ignore error
                        }
                        if (audioRecorder != null) {
                            audioRecorder.release();
                            audioRecorder = null;
                        }

                        save();
                        mediaPlayer.setOnCompletionListener(null);
                    }
                }
            });
        }
    }

    /**
     * Releases the recorders and camera, posts the waiting screen to the main thread, and then
     * starts the merge through finished, which runs at once because the flag is set just before
     * it.
     */
    private void save() {
        // The video recorder is released when one exists; the camera is released whenever one is
        // held.
        if (mediaRecorder != null) {
            releaseMediaRecorder();
        }
        releaseCamera();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    blur_message.setVisibility(View.GONE);
                    // Removes the white circle's background while the waiting layout and progress
                    // bar are shown.
                    white_circle.setBackgroundDrawable(null);
                    success_layout.setVisibility(View.VISIBLE);
                    loading_progress.setVisibility(View.VISIBLE);
                    waiting_layout.setVisibility(View.VISIBLE);

                    // blurred backdrop of the whole view
                    Blurry.with(getActivity())
                            .radius(15)
                            .sampling(5)
                            .capture(getView())
                            .into(record_blur);
                }
            }
        });
        singingIsFinished = true;
        finished();
    }

    /**
     * Creates the final recording file and leaves it empty, because the stream is closed straight
     * after opening. It then starts a new microphone segment. When playback is paused, as after a
     * repeat seek to 0, it restarts playback, the video recorder and the progress tick as well.
     */
    private void startRecord() throws IOException {
        File audioTempFile = FileUtility.getKaraokeRecordingAudio(getContext(), projectId);
        audioTempFile.createNewFile();
        mFileOutputStream = new FileOutputStream(audioTempFile);
        mFileOutputStream.close();
        prepareAudioRecorder();
        audioRecorder.start();
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            recording = true;
            if (mediaRecorder != null)
                mediaRecorder.start();
            updateProgressLooper();
        }
    }

    /**
     * Releases any previous microphone recorder and builds a new one for segment audioIndex. It
     * records from MIC when a wired headset is plugged in and from CAMCORDER otherwise, as stereo
     * AAC in MPEG-4 at 44100 Hz with a bitrate of 3000000. Source, then output format, then
     * encoder is the order MediaRecorder requires; a failed prepare is only logged.
     */
    private void prepareAudioRecorder() {

        if (audioRecorder != null)
            audioRecorder.release();
        audioRecorder = new MediaRecorder();
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);


        if (audioManager.isWiredHeadsetOn()) {
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } else {
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        }
        audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        audioRecorder.setAudioEncodingBitRate(3000000);
        audioRecorder.setAudioChannels(2);
        audioRecorder.setAudioSamplingRate(44100);
        audioRecorder.setOutputFile(FileUtility.getTempMp3KaraokeRecordingAudio(getContext(), projectId, audioIndex).getAbsolutePath());
        // Stores the same segment path under its index in tempAudioFiles.
        tempAudioFiles[audioIndex] = FileUtility.getTempMp3KaraokeRecordingAudio(getActivity(), projectId, audioIndex).getAbsolutePath();
        audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            audioRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tick for the seekbar and lyrics; it stops once the fragment is detached, or when
     * updateProgressLooper sees recording false.
     */
    Runnable seekRunner = new Runnable() {
        @Override
        public void run() {
            if (isAdded())
                updateProgressLooper();
        }
    };

    /**
     * Each tick sets the seekbar to the playback position and re-posts itself 35 ms later. If the
     * last mark of the current row ends at 4000, a position of 3500 updates that row, while 4035
     * clears it with -1 and moves the highlight to the next row. When setCurrentProgress returns
     * true, the list scrolls to the row after the current one, a third of the list height down,
     * and the adapter is refreshed.
     */
    private void updateProgressLooper() {
        if (recording) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            music_seekbar.setProgress(currentPosition);

            // Removing before re-posting keeps a single pending tick, even though playback start,
            // startRecord and the runnable all call this method.
            handler.removeCallbacks(seekRunner);
            handler.postDelayed(seekRunner, 35);

            int currentIndex = lyricItems.indexOf(currentLine);
            List<LyricMark> lyricMarks = ((LyricLine) currentLine.getItem()).getLyricMarks();
            LyricMark lastMark = lyricMarks.get(lyricMarks.size() - 1);

            // Position 0, before playback moves, changes nothing.
            if (currentPosition != 0 && currentPosition <= lastMark.getTo()) {
                if (currentLine.setCurrentProgress(currentPosition)) {
                    // The first row does not scroll, so the list stays at the top while the first
                    // line is sung.
                    if (currentIndex != 0) {
                        linearLayoutManager.scrollToPositionWithOffset(currentIndex + 1, lyric_recycler.getHeight() / 3);
                    }
                    lyricAdapter.notifyDataSetChanged();
                }
            } else if (currentPosition > lastMark.getTo() && currentIndex < lyricItems.size() - 1) {
                currentLine.setCurrentProgress(-1);
                currentLine = (LyricItem) lyricItems.get(currentIndex + 1);

                if (currentIndex != 0) {
                    linearLayoutManager.scrollToPositionWithOffset(currentIndex + 1, lyric_recycler.getHeight() / 3);
                }

                if (currentLine.setCurrentProgress(currentPosition)) {
                    lyricAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Blocks the dialog path with handleBack and sets the progress bar's maximum to 100 before the
     * merge reports integer progress values.
     */
    private void finished() {
        if (singingIsFinished) {
            handleBack = false;
            loading_progress.setMax(100);
            MergeVideosAndAudio();
        }

    }

    /**
     * Falls back to the back camera when fewer than two cameras exist. If Camera.open throws, the
     * exception is logged and null is returned.
     */
    private Camera getCameraInstance() {
        getActivity().getPackageManager();
        if (Camera.getNumberOfCameras() < 2) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        Camera c = null;
        try {
            c = Camera.open(cameraId); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            Log.e("camera init", e.toString());
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Needs the preview view, otherwise it returns false. It builds a video recorder on the
     * preview's camera, with a fixed 90 degree orientation for the back camera and the computed
     * preview orientation for the front one. The output path is segment videoIndex, and the index
     * is then increased so the next call writes a new file.
     */
    private boolean prepareMediaRecorder() {
        if (myCameraSurfaceView == null)
            return false;
        // Takes the camera from MyCameraSurfaceView's static field, so recording uses whichever
        // camera the preview last switched to.
        myCamera = MyCameraSurfaceView.mCamera;
        mediaRecorder = new MediaRecorder();
        // The Camera API requires unlocking the camera before a MediaRecorder can use it;
        // releaseMediaRecorder locks it again.
        myCamera.unlock();
        mediaRecorder.setCamera(myCamera);
        int rotation = ScreenUtils.getPreviewOrientation(getActivity(), cameraId);
        Camera.Size optimalSize = ScreenUtils.getOptimalPreviewSize(MyCameraSurfaceView.mSupportedVideoSizes, desiredwidth, desiredheight);
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mediaRecorder.setOrientationHint(rotation);
        } else {
            mediaRecorder.setOrientationHint(90);
        }

        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        CamcorderProfile camProfile = CamcorderProfile.get(cameraId, 1004);

        mediaRecorder.setProfile(camProfile);
        // The chosen preview size replaces the size given by the profile.
        mediaRecorder.setVideoSize(optimalSize.width, optimalSize.height);

        String videoFilePath = FileUtility.getTempkaraokeRecordedVideo(getActivity(), projectId, videoIndex).getAbsolutePath();
        mediaRecorder.setOutputFile(videoFilePath);
        tempVideoFiles[videoIndex] = videoFilePath;

        videoIndex++;
        mediaRecorder.setPreviewDisplay(myCameraSurfaceView.getHolder().getSurface());

        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            // A prepare failure releases the recorder, so the callers leave video out or abort.
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            releaseMediaRecorder();
            return false;
        } catch (Exception e) {
            Log.d(TAG, "prepareMediaRecorder: ");
        }
        return true;
    }

    /**
     * Nothing happens during the countdown or the merge. Otherwise playback pauses, and with
     * handleBack set the video recorder is stopped and released, the microphone recorder is
     * stopped and kept, and the dialog opens. Errors from stop are ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        if (isCounting || ismerging) return;
        if (mediaPlayer != null)
            mediaPlayer.pause();

        if (handleBack) {
            try {
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                }
                if (audioRecorder != null) {
                    audioRecorder.stop();
                }
            } catch (Exception e) {
            }
            singingDialogHandler.handleItemsOptions(null, getActivity());
        }

    }

    /**
     * Relocks the camera after releasing the recorder, so the app takes back the camera it
     * unlocked for recording.
     */
    private void releaseMediaRecorder() {
        Log.d(TAG, "releaseMediaRecorder: ");
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            myCamera.lock();
        }
    }

    /**
     * Releases the camera only when one is held and clears the field, so repeated calls do
     * nothing.
     */
    private void releaseCamera() {
        Log.d(TAG, "releaseCamera: ");
        if (myCamera != null) {
            myCamera.release();
            myCamera = null;
        }
    }


    /**
     * Any headset plug broadcast is treated like a back press: during recording it stops the
     * recorders and opens the dialog, and during the countdown or merge it is ignored.
     */
    public class HeadsetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            backPressed(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Video recorder; it stays null when the camera is disabled or the preview was not created.
     */
    private MediaRecorder mediaRecorder;

    /**
     * Toggles the sound controls. Hiding shrinks and fades them while sliding 300 px right, and
     * sets GONE when the animation ends. Showing places them at x 420 with zero scale, makes them
     * visible when the animation starts, and grows them back to full size at their layout
     * position.
     */
    @OnClick(R.id.volumeBtn)
    public void volumeBtnClick() {

        if (sound_controller.getVisibility() == View.VISIBLE) {
            sound_controller.animate().scaleY(0).scaleX(0).alpha(0).translationX(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    sound_controller.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            sound_controller.setX(420);
            sound_controller.setScaleX(0);
            sound_controller.setScaleY(0);
            sound_controller.animate().scaleX(1).scaleY(1).alpha(1).translationX(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    sound_controller.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Adds the profile menu; every item goes to optionItem.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile, menu);
    }

    /**
     * Same steps as onPause, for the host's back handling and the headset receiver; the fragment
     * manager argument is not used.
     */
    public void backPressed(FragmentManager supportFragmentManager) {
        if (isCounting || ismerging) return;
        mediaPlayer.pause();
        if (handleBack) {
            try {
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                }
                if (audioRecorder != null) {
                    audioRecorder.stop();
                }
            } catch (Exception e) {
            }
            singingDialogHandler.handleItemsOptions(null, getActivity());
        }
    }

    /**
     * Any menu item acts as a back press, but only while handleBack is set; the item itself is not
     * read.
     */
    public void optionItem(MenuItem item, FragmentManager supportFragmentManager) {
        if (handleBack) {
            backPressed(supportFragmentManager);
        }
    }

    /**
     * Restarts the take from zero. It seeks the track to 0, resets both segment indices, deletes
     * all segments and, with the camera enabled, prepares a new video recorder and stops if that
     * fails. startRecord then restarts the paused player and recorders, and fillLyricItems resets
     * the highlight to the first row.
     */
    @Override
    public void onRepeatClick() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            music_seekbar.setProgress(0);
        }

        // After the reset, the next microphone segment is number 0; prepareMediaRecorder writes
        // video segment 0 and leaves videoIndex at 1.
        audioIndex = 0;
        videoIndex = 0;
        deletTempFiles();
        if (getArguments().getBoolean("EnableCamera")) {
            if (!prepareMediaRecorder()) {
                return;
            }
            try {
                startRecord();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                startRecord();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        fillLyricItems();

    }

    /**
     * Stops playback and merges the segments recorded so far through save.
     */
    @Override
    public void onSaveClick() {
        if (mediaPlayer != null)
            mediaPlayer.stop();
        save();
    }

    /**
     * Resumes after an interruption and starts a new segment pair. After one pause, the audio
     * segments are 0 and 1, and the video segments are 0 and 1, numbered by prepareMediaRecorder.
     */
    @Override
    public void onPlayClick() {

        // Playback resumes before the recorders are prepared; if the video recorder fails, it is
        // paused again and a toast is shown.
        mediaPlayer.start();

        audioIndex++;
        this.prepareAudioRecorder();

        if (getArguments().getBoolean("EnableCamera")) {
            if (!prepareMediaRecorder()) {
                mediaPlayer.pause();
                Toast.makeText(getActivity(), "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (mediaRecorder != null)
            mediaRecorder.start();
        if (audioRecorder != null)
            audioRecorder.start();
    }

    /**
     * Deletes every segment, releases all media objects and closes the activity without merging.
     */
    @Override
    public void onExitClick() {
        deletTempFiles();
        stopProcesses();
        getActivity().finish();
    }

    /**
     * Clears the project, temp audio and temp video directories, then deletes the project
     * directory itself.
     */
    private void deletTempFiles() {
        File empty = FileUtility.getKaraokeProjectDir(getActivity(), projectId);
        if (empty != null) empty = empty.getAbsoluteFile();
        FileUtility.deleteDirectoryFiles(empty);
        FileUtility.deleteDirectoryFiles(FileUtility.getTempKaraokeAudiosDir(getActivity(), projectId));
        FileUtility.deleteDirectoryFiles(FileUtility.getTempKaraokeVideosDir(getActivity(), projectId));

        if (empty != null) {
            empty.delete();
        }
    }

    /**
     * Releases the video recorder and camera, the microphone recorder and the player, and stops
     * the progress tick.
     */
    private void stopProcesses() {
        if (mediaRecorder != null) {
            releaseMediaRecorder();
            mediaRecorder = null;
        }
        releaseCamera();
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(seekRunner);
    }


    /**
     * Must be called before the view is created; projectId becomes the karaoke id concatenated to
     * an empty string, for example 42 becomes "42".
     */
    public void setSingingEntity(SingingEntity singingEntity) {
        this.singingEntity = singingEntity;
        this.projectId = singingEntity.getKaraokeId() + "";
    }

    /**
     * Collects every file in the temp video and audio directories, sorts each list by modification
     * time so segments join in recording order, and hands them with the backing track to
     * FFMPEGBuilder. The output is named "/output" in the project directory.
     */
    private void MergeVideosAndAudio() {
        Log.e("setup finished", "finished");

        //save path
        File folder = FileUtility.getKaraokeProjectDir(getActivity(), projectId);

        File tempAudiosDir = FileUtility.getTempKaraokeAudiosDir(getActivity(), projectId);
        File tempVideosDir = FileUtility.getTempKaraokeVideosDir(getActivity(), projectId);
        FileUtility.getKaraokeProjectDir(getActivity(), projectId);

        ArrayList<File> mergedFiles = new ArrayList<>();

        if (folder != null && tempVideosDir != null) {
            for (File file : tempVideosDir.listFiles()) {
                mergedFiles.add(file);
            }
        }


        ArrayList<File> audiosMerged = new ArrayList<>();
        if (folder != null && tempAudiosDir != null) {
            for (File file : tempAudiosDir.listFiles()) {
                audiosMerged.add(file);
            }
        }
        // Returns the sign of the time difference instead of casting the long difference to int,
        // which could overflow.
        Comparator<File> byTime = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = a.lastModified() - b.lastModified();
                return d < 0 ? -1 : (d > 0 ? 1 : 0);
            }
        };
        Collections.sort(mergedFiles, byTime);
        Collections.sort(audiosMerged, byTime);

        File kaokeAudioFile = FileUtility.getKaraokeAudioFile(getActivity(), projectId);
        FFMPEGBuilder
                .with(getActivity())
                .setRecordedVideoFiles(mergedFiles)
                .setRecordedAudioFiles(audiosMerged)
                .setBackGroundAudioFiles(kaokeAudioFile)
                .setSaveUri(folder)
                .setSavedFileName("/output")
                .build(new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        // Replaces this fragment with the playback fragment, passing the seekbar
                        // margin and entity. commitAllowingStateLoss lets the commit go ahead even
                        // if the callback arrives after the activity saved its state.
                        ismerging = false;
                        FragmentManager manager = getFragmentManager();
                        if (manager != null) {
                            KaraokePlayRecordedFragment fragment = new KaraokePlayRecordedFragment();
                            fragment.setSeekbarTopMargin(seekbarTopMargin);
                            new SharedPreference().saveTopMarginLipsyncPlayer(getActivity(), seekbarTopMargin);
                            fragment.setSingingEntity(singingEntity);
                            FragmentTransaction transaction = manager.beginTransaction();
                            transaction.replace(R.id.fragment_container, fragment, "Current");
                            transaction.commitAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onProgress(String progress, String message) {
                        Log.v("-----progress", progress);
                        // Progress arrives as a string and is parsed as an integer; a non-numeric
                        // value throws NumberFormatException. Non-empty messages go through
                        // StringUtils.enNums2Fa, with the loading text added on a new line.
                        loading_progress.setProgress(Integer.parseInt(progress));
                        if (null != message && message.length() > 0) {
                            waiting_message.setText(StringUtils.enNums2Fa(message) + " \n" + getString(R.string.loading_singing_music));
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure, deletes all segments, releases the media objects, shows the
                        // retry toast and returns to the previous back stack entry.
                        Log.v("-----fail", message);
                        deletTempFiles();
                        killProcesses();

                        XToast.showLong(getContext(), getString(R.string.retry_text));
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void onStart() {
                        Log.v("-----starting?", "started");
                        // From here onPause and backPressed ignore interruptions until success
                        // clears the flag.
                        ismerging = true;

                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Undoes the receiver and observer registrations made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (headsetStateReceiver != null)
            getActivity().unregisterReceiver(headsetStateReceiver);
        if (settingsContentObserver != null)
            getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(settingsContentObserver);

    }

    /**
     * Unlike stopProcesses, it releases the camera only when a video recorder exists, and it also
     * clears the player and the progress tick.
     */
    private void killProcesses() {

        if (mediaRecorder != null) {
            releaseMediaRecorder();
            releaseCamera();
            mediaRecorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
        handler.removeCallbacks(seekRunner);
    }
}
