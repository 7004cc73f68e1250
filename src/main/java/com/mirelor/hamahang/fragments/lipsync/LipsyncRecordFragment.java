/*
 * Records a lip-sync take over a back track and then merges it into one video. When the view is
 * created, the camera preview is attached and a countdown observable runs. When the countdown
 * completes, a MediaRecorder is prepared and the back track is loaded, and both start together.
 * While recording, a 200 ms handler loop reads the player position to drive the seekbar and to
 * highlight and scroll the lyric lines. Pausing through onPause or backPressed ends the current
 * segment file, and the SingingDialogHandler callbacks then repeat, resume into a new segment,
 * save or exit. Saving releases the recorder and camera, merges the segments with the audio
 * through FFMPEG, and replaces this fragment with the playback fragment. setSingingEntity must be
 * called before onCreateView, because fillLyricItems reads singingEntity.
 */
package com.mirelor.hamahang.fragments.lipsync;

import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ContentLoadingProgressBar;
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
import android.widget.Button;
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
import com.mirelor.hamahang.views.viewtypes.SingingDialogHandler;
import com.mirelor.libffmpeg.FFMPEGBuilder;
import com.mirelor.libffmpeg.Handler.FFmpegExecuteResponseHandler;
import com.talvenia.voicerecordingvisualizer.RecordingSampler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements DialogClickHandler so the dialog opened on pause or back can call onRepeatClick,
 * onPlayClick, onSaveClick and onExitClick on this fragment.
 */
public class LipsyncRecordFragment extends Fragment implements SingingDialogHandler.DialogClickHandler {
    private final static String TAG = "LipsyncRecordFragment";
    @BindView(R.id.volumeBtn) TextView volumeBtn;
    @BindView(R.id.music_seekbar) SeekBar musicSeekbar;
    @BindView(R.id.speck_seek) SeekBar speck_seek;
    @BindView(R.id.white_circle) View white_circle;
    @BindView(R.id.loading_icon) TextView loading_icon;
    @BindView(R.id.sound_icon) TextView sound_icon;
    @BindView(R.id.mic_icon) TextView mic_icon;
    @BindView(R.id.divider) View divider;
    @BindView(R.id.waiting_message) TextView waiting_message;
    @BindView(R.id.record_layout) LinearLayout record_layout;
    @BindView(R.id.blur_message) TextView blur_message;
    @BindView(R.id.lyricLayout) FrameLayout lyricLayout;
    @BindView(R.id.loading_progress) ContentLoadingProgressBar loading_progress;
    @BindView(R.id.lyric_recycler) RecyclerView lyric_recycler;
    @BindView(R.id.record_blur) ImageView record_blur;
    @BindView(R.id.switchCamera_layout) RelativeLayout switchCamera_layout;
    @BindView(R.id.waiting_layout) LinearLayout waiting_layout;
    @BindView(R.id.success_layout) FrameLayout success_layout;
    @BindView(R.id.seekbar_frame) FrameLayout seekbar_frame;
    @BindView(R.id.topLayout) FrameLayout topLayout;
    @BindView(R.id.switch_cameraIconTV) TextView switch_cameraIconTV;
    @BindView(R.id.switch_backgroundImg) ImageView switch_backgroundImg;
    @BindView(R.id.sound_controller) FrameLayout sound_controller;

    private MultiRecyclerAdapter lyricAdapter;
    private CustumLinearLayoutManager linearLayoutManager;
    private RecordingSampler recordingSampler;
    /**
     * Last player position in milliseconds, read by updateProgressLooper; onResume resets it to 0.
     */
    private int progress;
    private File mAudioFile = null;
    private MediaRecorder mediaRecorder;
    Button myButton;
    private String projectId;
    /**
     * Set true only in save, and finished() merges only when it is true.
     */
    private boolean recordFinished;
    private MyCameraSurfaceView myCameraSurfaceView;
    private SingingEntity singingEntity;
    private Camera myCamera;
    private List<MultiAdapterItem> lyricItems;
    LyricItem currentLine;
    Handler seekPositionHandler;
    View view;
    VisualizerView2 visualizer;
    /**
     * Gates updateProgressLooper. It is set true in onPrepared and onRepeatClick and false in
     * save; once it is false, the loop stops reposting itself.
     */
    boolean recording;
    MediaPlayer mediaPlayer;
    /**
     * True only while a take is actually recording. It is set after the countdown starts
     * recording, and cleared when the player fails to prepare or the merge succeeds. onPause,
     * backPressed and optionItem act only while it is true.
     */
    private boolean handleBack;
    List<LyricMark> lyricMarkList;
    /**
     * Target size passed to getOptimalPreviewSize, which picks the supported video size used for
     * setVideoSize.
     */
    private int desiredwidth = 640;
    private int desiredheight = 480;
    /**
     * Computed in the delayed layout runnable as topLayout's height minus 11dp, then handed to the
     * playback fragment and saved in preferences on merge success.
     */
    private int seekbarTopMargin;
    SingingDialogHandler singingDialogHandler;

    /**
     * Starts at 1 and is compared with CAMERA_FACING_FRONT when choosing the orientation hint.
     * getCameraInstance forces it to 0 when fewer than two cameras exist, and the switch button
     * replaces it with flipit's result.
     */
    int cameraId = 1;
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lipsync, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        singingDialogHandler=new SingingDialogHandler();
        singingDialogHandler.setDialogClickHandler(LipsyncRecordFragment.this);
        mediaPlayer = new MediaPlayer();
        volumeBtn.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        lyricAdapter = new MultiRecyclerAdapter(getActivity().getApplicationContext());

        // With fewer than two cameras there is nothing to switch to, so the switch control is
        // hidden.
        if (Camera.getNumberOfCameras() < 2) {
            switchCamera_layout.setVisibility(View.GONE);
        }
        switch_cameraIconTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id returned by flipit is kept so prepareMediaRecorder later reads the
                // orientation and profile for the same camera.
                cameraId = myCameraSurfaceView.flipit(cameraId);
            }
        });

        // Needs lyricAdapter created above and singingEntity already set, since it dereferences
        // both.
        fillLyricItems();

        visualizer=view.findViewById(R.id.visualizer);
        recordingSampler= new RecordingSampler();
        TypedValue typedValue= new TypedValue();
        // The theme's themeName string chooses the seekbar drawable. If it matches neither string,
        // the layout's default drawable stays.
        getActivity().getTheme().resolveAttribute(R.attr.themeName, typedValue, true);
        if(getString(R.string.app_name).equals(typedValue.string)) {
            musicSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
        }else if(getString(R.string.rightel).equals(typedValue.string)) {
            musicSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress2));
        }
        musicSeekbar.setPadding(0,0,0,0);
        Functions.overrideFonts(getContext(), view);
        Functions.overrideFontIconTextView(volumeBtn);
        Functions.overrideFontIconTextView(mic_icon);
        Functions.overrideFontIconTextView(sound_icon);
        Functions.overrideFontIconTextView(switch_cameraIconTV);
        Functions.overrideFontIconTextView(loading_icon);
        // Created on the main thread; it runs seekRunner and the UI update posted by save.
        seekPositionHandler = new Handler();
        return view;
    }

    /**
     * tempVideoFiles records the path of each prepared segment at index j, and j counts prepared
     * recorders, with room for 1000. i is the segment number used in the file name, but
     * fillLyricItems also uses i as its loop counter, so after that method runs i is 10. The first
     * segment is therefore numbered 10, and onPlayClick increments from there.
     */
    String tempVideoFiles[] = new String[1000];
    int i = 1;
    int j = 0;
    /**
     * Builds one LyricItem per lyric line, then ten blank padding items. Assumes the first line
     * has at least one mark: if that mark starts at 0, it is moved to 200 ms.
     */
    private void fillLyricItems() {
        lyricItems = new ArrayList<>();
        int k = 0;
        for (LyricLine line : singingEntity.getLyricObject()) {
            LyricItem lyricItem = new LyricItem();
            lyricItem.setLyricLine(line);
            if (k == 0) {
                if (lyricItem.getLyricLine().getLyricMarks().get(0).getFrom() == 0) {
                    lyricItem.getLyricLine().getLyricMarks().get(0).setFrom(200);
                }
            }
            lyricItems.add(lyricItem);
            k++;
        }
        // empty trailing lines so the last real line can scroll up
        lyricMarkList = new ArrayList<>();
        // All ten padding lines share this one list of zero-length marks. Because their end time
        // is 0, any nonzero position is past them, so the loop walks through them quickly.
        for (i = 0; i < 10; i++) {
            LyricMark lyricMark = new LyricMark();
            lyricMark.setFrom(0);
            lyricMark.setTo(0);
            lyricMark.setStartPos(0);
            lyricMark.setEndPos(0);
            lyricMarkList.add(lyricMark);
        }
        for (i = 0; i < 10; i++) {
            LyricItem lyricItem = new LyricItem();
            LyricLine line = new LyricLine();
            line.setLine("      ");
            // Padding indices continue from the last real line's index. For example, with 5 real
            // lines the padding gets 4 through 13, so the first padding index repeats the last
            // real one.
            line.setLineIndex(i + singingEntity.getLyricObject().size() - 1);
            line.setLyricMarks(lyricMarkList);
            lyricItem.setLyricLine(line);
            lyricItems.add(lyricItem);
        }
        // The progress loop starts highlighting from the first item and advances currentLine by
        // list position.
        currentLine = (LyricItem) lyricItems.get(0);
        lyricAdapter.setItems(lyricItems);
        lyric_recycler.setAdapter(lyricAdapter);
        linearLayoutManager = new CustumLinearLayoutManager(getActivity().getApplicationContext(),CustumLinearLayoutManager.VERTICAL, false);
        lyric_recycler.setLayoutManager(linearLayoutManager);
        // Adds 50 px below the last item so the final rows are not flush with the bottom edge.
        lyric_recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == state.getItemCount() - 1) {
                    outRect.bottom = 50;
                }
            }
        });
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handleBack = false;

        // The camera is opened and its preview attached before the countdown, so the recorder has
        // a surface when it is prepared.
        makeCameraReady();
        // Delayed 300 ms so topLayout has been measured. The seekbar frame is then placed directly
        // under it, and the bottom layout is captured as a blurred backdrop behind success_layout.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                int playerControllerHeight = topLayout.getMeasuredHeight();
                FrameLayout.LayoutParams relativeParams = new FrameLayout.LayoutParams(seekbar_frame.getLayoutParams());
                seekbarTopMargin= playerControllerHeight- ScreenUtils.dpToPx(getActivity(),11);
                relativeParams.setMargins(0, playerControllerHeight, 0, 0);
                seekbar_frame.setLayoutParams(relativeParams);
                seekbar_frame.setVisibility(View.VISIBLE);
                Blurry.with(getActivity())
                        .radius(15)
                        .sampling(5)
                        .capture(getView().findViewById(R.id.bottomLayout))
                        .into(record_blur);
                success_layout.setVisibility(View.VISIBLE);
            }
        }, 300);
        // The countdown is emitted on a new thread and observed on the main thread. Each emitted
        // string is shown in blur_message, and errors are ignored. On completion, if still
        // attached, old files are deleted first so the merge later sees only this take's segments.
        // If the recorder cannot be prepared, the user is sent back.
        Functions.getCounterObservable().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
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
                if (isAdded()) {
                    deleteTempFiles();
                    if (!prepareMediaRecorder()) {
                        XToast.show(getActivity(), getString(R.string.retry_text));
                        getFragmentManager().popBackStack();
                        return;
                    }
                    switchCamera_layout.setVisibility(View.GONE);
                    success_layout.setVisibility(View.GONE);
                    lyricLayout.setVisibility(View.VISIBLE);
                    startRecording();
                    handleBack = true;
                    // Clearing iscounting lets onPause and backPressed stop the recorder from now
                    // on.
                    iscounting = false;
                }
            }
        });
    }

    /**
     * Opens the camera and adds a preview surface whose height equals the screen width, centred in
     * the videoview frame. If no camera can be opened, only a toast is shown and
     * myCameraSurfaceView stays null.
     */
    public void makeCameraReady() {
        myCamera = getCameraInstance();
        if (myCamera == null) {
            Toast.makeText(getActivity(), "Fail to get Camera",
                    Toast.LENGTH_LONG).show();
        } else {
            myCameraSurfaceView = new MyCameraSurfaceView(getActivity(), myCamera);
            FrameLayout rl = view.findViewById(R.id.videoview);
            FrameLayout.LayoutParams paramsCamera = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getScreenWidthPx(getActivity()));
            paramsCamera.gravity = Gravity.CENTER;
            myCameraSurfaceView.setLayoutParams(paramsCamera);
            rl.addView(myCameraSurfaceView);
        }

    }

    /**
     * The back track is loaded 1000 ms later, and only if a preview exists. Playback and recording
     * then begin from onPrepared.
     */
    private void startRecording() {
        musicSeekbar.setProgress(0);

        mAudioFile = FileUtility.getLipSyncAudioFile(getActivity(), projectId);
        if (myCameraSurfaceView != null) {
            myCameraSurfaceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepareAudioPlayer();
                }
            }, 1000);
        }
    }

    /**
     * Only restarts the player; the recorder is not touched here.
     */
    public void resumeRecord() {
        mediaPlayer.start();
    }

    /**
     * prepare() blocks; on an IOException the take is abandoned and the user is sent back. The recorder and player are both
     * started in onPrepared so the video and the back track begin together. Setting recording to
     * true there starts the lyric loop.
     */
    private void prepareAudioPlayer() {
        try {
            // The back track URL is used directly as the data source; the same player object is
            // reused for the whole fragment.
            mediaPlayer.setDataSource(singingEntity.getBackTrackUrl());
            mediaPlayer.prepare();

        } catch (IOException e) {
            e.printStackTrace();
            // Cleared so onPause and backPressed do not try to stop a recorder while the fragment
            // is being popped.
            handleBack = false;
            if (isAdded()) {
                XToast.show(getActivity(), getString(R.string.retry_text));
                deleteTempFiles();
            }
            deletProcesses();
            if (isAdded()) {
                getFragmentManager().popBackStack();
            }
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seekbar maximum is the track duration in milliseconds, so getCurrentPosition
                // can be fed to it directly.
                musicSeekbar.setMax(mediaPlayer.getDuration());
                if (mediaRecorder!=null)
                 mediaRecorder.start();
                mediaPlayer.start();
                recording = true;
                updateProgressLooper();
            }
        });
        // When the back track ends, player and recorder are stopped, and save then releases them
        // and merges. The listener is removed afterwards so a later completion does not call save
        // again.
        if (mediaPlayer != null) mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!isAdded()) {
                    return;
                }
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                }

                save();

                mediaPlayer.setOnCompletionListener(null);
            }
        });
    }

    public void pauseRecord() {
        if(mediaPlayer!=null)
        mediaPlayer.pause();
    }

    /**
     * The merge runs only after save has marked the recording as finished.
     */
    private void finished() {
        if (recordFinished) {
            MergeVideosAndAudio();
        }
    }

    /**
     * Reposts itself through seekRunner every 200 ms while recording. If the position is inside
     * the current line, setCurrentProgress updates the highlight; when it reports a change, the
     * list scrolls the next item to one third of the height and redraws. Once the position passes
     * the line's last mark end, for example 4300 ms against an end of 4200, the highlight is
     * cleared with -1 and the next item becomes current. The line index bound keeps it at the last
     * item.
     */
    private void updateProgressLooper() {
        if (recording) {
            progress = mediaPlayer.getCurrentPosition();
            musicSeekbar.setProgress(progress);
            seekPositionHandler.postDelayed(seekRunner, 200);
            List<LyricMark> lyricMarks = ((LyricLine) currentLine.getItem()).getLyricMarks();
            LyricMark lastLyricMark = lyricMarks.get(lyricMarks.size() - 1);
            int currentLineIndex = lyricItems.indexOf(currentLine);
            if (progress != 0 && progress <= lastLyricMark.getTo()) {
                if (currentLine.setCurrentProgress(progress)) {
                    if (currentLineIndex != 0) {
                        linearLayoutManager.scrollToPositionWithOffset(currentLineIndex + 1, lyric_recycler.getHeight() / 3);
                    }
                    lyricAdapter.notifyDataSetChanged();
                }
            } else if (progress > lastLyricMark.getTo() && currentLineIndex < lyricItems.size() - 1) {
                currentLine.setCurrentProgress(-1);
                currentLine = (LyricItem) lyricItems.get(currentLineIndex + 1);
                if (currentLineIndex != 0) {
                    linearLayoutManager.scrollToPositionWithOffset(currentLineIndex + 1, lyric_recycler.getHeight() / 3);
                }
                if (currentLine.setCurrentProgress(progress)) {
                    lyricAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the already open camera if there is one. Otherwise it opens cameraId, using 0 on
     * single-camera devices. Any exception from Camera.open leaves null.
     */
    private Camera getCameraInstance() {
        if (myCamera != null) {
            return myCamera;
        }
        Camera camera = null;
        getActivity().getPackageManager();
        if (Camera.getNumberOfCameras() < 2) {
            cameraId = 0;
        }

        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
        }
        return camera; // returns null if camera is unavailable
    }

    /**
     * Uses the static camera held by MyCameraSurfaceView, which after flipping is the one actually
     * previewing. The camera must be unlocked before setCamera hands it to the recorder. The video
     * source is set before setProfile, as MediaRecorder requires. The profile's 480p time-lapse
     * settings are then overridden with the supported size closest to 640x480. The output file is
     * named from segment number i.
     */
    private boolean prepareMediaRecorder() {
        if (myCameraSurfaceView == null) {
            return false;
        }
        myCamera = MyCameraSurfaceView.mCamera;
        mediaRecorder = new MediaRecorder();
        myCamera.unlock();
        mediaRecorder.setCamera(myCamera);
        int orientation = ScreenUtils.getPreviewOrientation(getActivity(), cameraId);
        Camera.Size previewsize= ScreenUtils.getOptimalPreviewSize(MyCameraSurfaceView.mSupportedVideoSizes, desiredwidth, desiredheight);
        // The front camera gets the orientation computed for the screen; any other camera gets a
        // fixed 90 degrees.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mediaRecorder.setOrientationHint(orientation);
        } else {
            mediaRecorder.setOrientationHint(90);
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        CamcorderProfile prof=CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_TIME_LAPSE_480P);
        mediaRecorder.setProfile(prof);
        mediaRecorder.setVideoSize(previewsize.width, previewsize.height);
        mediaRecorder.setOutputFile(FileUtility.getTempLipSyncRecordedVideo(getActivity(), projectId, i).getAbsolutePath());
        tempVideoFiles[j] = FileUtility.getTempLipSyncRecordedVideo(getActivity(), projectId, i).getAbsolutePath();
        j++;
        mediaRecorder.setPreviewDisplay(myCameraSurfaceView.getHolder().getSurface());

        // On a prepare failure the recorder is released and the camera relocked, so callers can
        // return without a dangling recorder.
        try {
            mediaRecorder.prepare();

        } catch (IllegalStateException e) {
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * iscounting stays true until the countdown completes. ismerging is true from the FFMPEG
     * onStart until onSuccess or onFailure. While either is true, onPause and backPressed return
     * immediately.
     */
    boolean iscounting = true;
    boolean ismerging=false;
    @Override
    public void onPause() {
        super.onPause();
        if(iscounting||ismerging)
       {
           return;
       }
        // Stopping and releasing the recorder closes the current segment file. The player is
        // paused and the options dialog offers repeat, resume, save or exit. stop() throws when
        // nothing was recorded, and that is swallowed.
        if (handleBack) {
            try {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
           } catch (Exception ignored) {
               //ignore
           }
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            if (isAdded()) {
                singingDialogHandler.handleItemsOptions(null, getActivity());
            }
        }

    }

    /**
     * After the recorder is released, the camera is locked again so this app regains control of
     * it.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            if (myCamera != null) {
                myCamera.lock();
            }
        }
    }

    /**
     * Locks and releases the camera so other apps can open it; myCamera is nulled, so
     * getCameraInstance would open a new one.
     */
    private void releaseCamera() {
        if (myCamera != null) {
            myCamera.lock();

            myCamera.release();// release the camera for other applications

            myCamera = null;

        }
    }

    /**
     * Posted by updateProgressLooper itself; onDestroy and deletProcesses remove pending runs.
     */
    Runnable seekRunner = new Runnable() {
        @Override
        public void run() {
            updateProgressLooper();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Only the stored position is reset; the player's own position is unchanged.
        progress = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending loop run is removed first, so it cannot touch the player after the player is
        // released below.
        seekPositionHandler.removeCallbacks(seekRunner);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @OnClick(R.id.volumeBtn)
    public void volumeBtnClick() {

        // Shows or hides the sound controller on each click.
        if (sound_controller.getVisibility() == View.VISIBLE) {
            sound_controller.setVisibility(View.GONE);
        } else {
            sound_controller.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_karaoke, menu);
    }

    /**
     * Same as onPause: pauses the player, stops and releases the recorder, and opens the options
     * dialog, unless counting or merging.
     */
    public void backPressed(FragmentManager fragmentManager) {
        if(iscounting||ismerging)
        {
            return;
        }

        if (handleBack) {
            try {
                mediaPlayer.pause();
                mediaRecorder.stop();
                mediaRecorder.release();
           } catch (Exception ignored) {
               //ignore
           }
            if (isAdded()) {
                singingDialogHandler.handleItemsOptions(null, getActivity());
            }
        }
    }

    /**
     * Opens the options dialog through a new SingingDialogHandler, only while a take is recording.
     */
    public void optionItem(MenuItem item, FragmentManager fragmentManager) {
        if (handleBack) {
            new SingingDialogHandler().handleItemsOptions(null, getActivity());
        }
    }

    @Override
    public void onRepeatClick() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            musicSeekbar.setProgress(0);
        }
        deleteTempFiles();

        if (!prepareMediaRecorder()) {
            Toast.makeText(getActivity(), "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();

        } else {
            if (mediaRecorder != null) {
                mediaRecorder.start();
            }
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            recording = true;
            fillLyricItems();
            updateProgressLooper();
        }
    }

    @Override
    public void onExitClick() {
        // Deletes all files, releases recorder, camera and player, then closes the whole activity.
        deleteTempFiles();
        deletProcesses();
        getActivity().finish();
    }

    /**
     * Releases recorder, camera and player and stops the progress loop; used on exit and on
     * failures.
     */
    private void deletProcesses() {
        if (mediaRecorder != null) {
            releaseMediaRecorder();
            mediaRecorder = null;
        }
        releaseCamera();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        seekPositionHandler.removeCallbacks(seekRunner);
    }

    /**
     * Empties both the temp segment directory and the output directory of this project.
     */
    private void deleteTempFiles() {
        FileUtility.deleteDirectoryFiles(FileUtility.getTempLipSyncProjectDir(getActivity(), projectId));
        FileUtility.deleteDirectoryFiles(FileUtility.getLipSyncProjectDir(getActivity(), projectId));
    }

    @Override
    public void onSaveClick() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        save();
    }

    /**
     * Releases the recorder so the last segment is finalized and the camera is free before the
     * merge. The UI change is posted to the main thread through the handler because completion
     * callbacks may arrive on other threads. Setting recording false ends the lyric loop.
     */
    private void save() {
        if (mediaRecorder != null) {
            releaseMediaRecorder();
        }
        releaseCamera();
        seekPositionHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    white_circle.setBackgroundDrawable(null);
                    blur_message.setText(getString(R.string.song_is_preparing));
                    blur_message.setVisibility(View.GONE);
                    success_layout.setVisibility(View.VISIBLE);
                    loading_progress.setVisibility(View.VISIBLE);
                    waiting_layout.setVisibility(View.VISIBLE);
                    loading_progress.setProgress(10);
                    Blurry.with(getActivity())
                            .radius(15)
                            .sampling(5)
                            .capture(getView())
                            .into(record_blur);
                }
            }
        });
        recording = false;
        recordFinished = true;
        finished();

    }

    @Override
    public void onPlayClick() {
        i++;
        if (!prepareMediaRecorder()) {
            Toast.makeText(getActivity(), "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
        } else {
            if (mediaRecorder != null) {
                mediaRecorder.start();
            }
            mediaPlayer.start();

        }
    }

    /**
     * projectId is the karaoke id as a string and names every file and directory used by this
     * fragment.
     */
    public void setSingingEntity(SingingEntity singingEntity) {
        this.singingEntity = singingEntity;
        this.projectId = "" + singingEntity.getKaraokeId();
    }

    /**
     * Lists every file in the temp directory and sorts them by modification time, oldest first,
     * which is recording order. The comparator takes the sign of the long difference instead of
     * casting it to int, which could overflow. The sorted segments and the audio file are passed
     * to the FFMPEG builder, which writes an output file into the project directory.
     */
    private void MergeVideosAndAudio() {
        Log.e("setup finished", "finished");

        File outputVideoFile = FileUtility.getLipSyncProjectDir(getActivity(), projectId);
        File inputVideoFile = FileUtility.getTempLipSyncProjectDir(getActivity(), projectId);
        ArrayList<File> recordedFiles= new ArrayList<>();
        if (inputVideoFile != null) {
            File[] fileList = inputVideoFile.listFiles();
            if (fileList != null) {
                for (File tempInputFile : fileList ) {
                    recordedFiles.add(tempInputFile);
                }
                Collections.sort(recordedFiles, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        long d = a.lastModified() - b.lastModified();
                        return d < 0 ? -1 : (d > 0 ? 1 : 0);
                    }
                });
            }
        }
        File tempAudioFile = FileUtility.getLipSyncAudioFile(getActivity(), projectId);

            FFMPEGBuilder.with(getActivity())
                    .setRecordedVideoFiles(recordedFiles)
                    .setBackGroundAudioFiles(tempAudioFile)
                    .setSaveUri(outputVideoFile)
                    .setSavedFileName("/output")
                    .build(new FFmpegExecuteResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    ismerging=false;
                    handleBack=false;
                    FragmentManager fragmentManager = getFragmentManager();
                    loading_progress.setProgress(100);
                    if (fragmentManager != null) {
                        LipsyncPlayRecordedFragment lipsyncPlayRecordedFragment = new LipsyncPlayRecordedFragment();
                        lipsyncPlayRecordedFragment.setSeekbarTopMargin(seekbarTopMargin);
                        new SharedPreference().saveTopMarginLipsyncPlayer(getActivity(),seekbarTopMargin);
                        lipsyncPlayRecordedFragment.setSingingEntity(singingEntity);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, lipsyncPlayRecordedFragment, "Current");
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }

                @Override
                public void onProgress(String progress,String message) {

                    Log.v("-----progress",progress);
                    // FFMPEG reports progress as a numeric string, parsed straight into the
                    // progress bar. The message's digits are converted to Persian digits for
                    // display.
                    loading_progress.setProgress(Integer.parseInt(progress));
                    waiting_message.setText(StringUtils.enNums2Fa(message) + " \n" + getString(R.string.loading_singing_music));

                }

                @Override
                public void onFailure(String message) {
                    Log.v("-----fail",message);
                    ismerging=false;
                    deleteTempFiles();
                    deletProcesses();
                    XToast.showLong(getContext(), getString(R.string.retry_text));
                    getFragmentManager().popBackStack();
                }

                @Override
                public void onStart() {
                    ismerging=true;
                    Log.v("-----starting?","started");
                }

                @Override
                public void onFinish() {

                }
            });
    }
}
