/*
 * Plays back a finished karaoke recording for one project and lets the user replay, redo or save
 * it. onCreateView takes the project id either from the "projectId" argument (offline list) or
 * from an earlier setSingingEntity call, then setFiles picks the final or merged video and audio
 * files. An existing video switches playback to the VideoView; otherwise the cover image is shown
 * and the MediaPlayer plays the audio file. Each control then repeats that same video-exists test
 * to choose which player to drive, while updateProgressLooper re-posts itself each second during
 * playback to keep the seek bar in step. Saving writes the project JSON and renames the project
 * directory, and redo or exit-without-save delete the project's directories.
 */
package com.mirelor.hamahang.fragments.karaoke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.KaraokeActivity;
import com.mirelor.hamahang.entities.singing.SingingEntity;
import com.mirelor.hamahang.utils.FileUtility;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.PersianCalendar;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.views.viewtypes.SingingDialogHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Registered as both dialog callbacks of singingDialogHandler; of the four callback methods only
 * onDialogSaveClick does any work.
 */
public class KaraokePlayRecordedFragment extends Fragment implements SingingDialogHandler.DialogClickHandler, SingingDialogHandler.SaveDialogClikHandler {


    @BindView(R.id.seekbar_frame)
    FrameLayout seekbar_frame;
    @BindView(R.id.lipsync_seekbar)
    SeekBar lipsync_seekbar;
    @BindView(R.id.playRecorded_frame)
    RelativeLayout playRecorded_frame;
    @BindView(R.id.playRecorded_videoview)
    VideoView videoView;
    @BindView(R.id.playRecorded_coverImgV)
    ImageView coverImgV;


    MediaPlayer mediaPlayer;

    /**
     * Gates audio play/pause clicks; set only inside the MediaPlayer's prepared listener.
     */
    private boolean audioPrepared;
    TextView play_pauseTV;
    TextView repeatTV;
    TextView shareTV;

    /**
     * Bound to the main looper so seekRunner, which touches the seek bar, runs on the UI thread.
     */
    Handler seekPositionHandler;
    SingingDialogHandler singingDialogHandler;
    SingingEntity singingEntity;
    private int seekbarTopMargin;

    /**
     * Keys every FileUtility lookup; stays "PID" unless setSingingEntity or the offline-list
     * argument replaces it before onCreateView.
     */
    String projectID = "PID";
    boolean fromOfflineList = false;

    /**
     * Stay null until setFiles; a non-null video that exists puts every control into video mode.
     */
    private File video = null, audio = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playrecorder_lipsycn, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(false);

        mediaPlayer = new MediaPlayer();
        repeatTV = view.findViewById(R.id.repeatTV);
        play_pauseTV = view.findViewById(R.id.play_pauseTV);
        shareTV = view.findViewById(R.id.SaveTV);
        seekPositionHandler = new Handler(getActivity().getMainLooper());
        singingDialogHandler = new SingingDialogHandler();
        singingDialogHandler.setDialogClickHandler(this);
        singingDialogHandler.setSaveDialogClikHandler(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidthPx(getActivity()),
                ScreenUtils.getScreenWidthPx(getActivity()));
        if (getArguments() != null) {
            fromOfflineList = getArguments().getBoolean("fromOfflineList", false);
        }
        // Offline playback hides redo and save and the action bar, and backPressed returns to
        // KaraokeActivity instead of asking to discard.
        if (fromOfflineList) {
            projectID = getArguments().getString("projectId");
            repeatTV.setVisibility(View.GONE);
            shareTV.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }

        // Must run after projectID is settled above, because it resolves the file paths from it.
        setFiles();

        //choose between final video and final audio
        if (video != null && video.exists()) {
            playRecorded_frame.setVisibility(View.VISIBLE);
            videoView.setVideoPath(video.getAbsolutePath());
        } else {
            playRecorded_frame.setVisibility(View.GONE);
            if (singingEntity != null)
                Glide.with(getActivity())
                        .load(singingEntity.getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.ic_squareplaceholder)
                        .error(R.drawable.ic_squareplaceholder)
                        .into(coverImgV);
            // Only audio mode prepares the MediaPlayer; in video mode it is created but never
            // given a source.
            prepareAudioPlayer();
        }

        // Resolves the theme's themeName attribute to a string and matches it against app_name or
        // rightel to pick the seek bar drawable; any other value keeps the layout's default.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.themeName, typedValue, true);
        if (getString(R.string.app_name).equals(typedValue.string)) {
            lipsync_seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
        } else if (getString(R.string.rightel).equals(typedValue.string)) {
            lipsync_seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress2));
        }

        //setup seekbar action
        lipsync_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the programmatic setProgress calls in updateProgressLooper
                // also land here, and seeking on those would move the player to where it already
                // is on every tick.
                if (fromUser) {
                    if (video != null && video.exists()) {
                        videoView.seekTo(progress);
                    } else
                        mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        lipsync_seekbar.setProgress(0);
        lipsync_seekbar.setPadding(0, 0, 0, 0);
        Functions.overrideFontIconTextView(repeatTV);
        Functions.overrideFontIconTextView(play_pauseTV);
        Functions.overrideFontIconTextView(shareTV);
        return view;
    }

    /**
     * For each medium the final file wins over the merged one; if neither exists the field stays
     * null. For example, with only the merged video and the final audio present, video is the
     * merged file and audio the final one.
     */
    private void setFiles() {
        if (FileUtility.getKaraokeFinalVideoFile(getActivity(), projectID).exists()) {
            video = FileUtility.getKaraokeFinalVideoFile(getActivity(), projectID);
        } else if (FileUtility.getKaraokeFinalMergedVideoFile(getActivity(), projectID).exists()) {
            video = FileUtility.getKaraokeFinalMergedVideoFile(getActivity(), projectID);
        }
        if (FileUtility.getKaraokeFinalAudioFile(getActivity(), projectID).exists()) {
            audio = FileUtility.getKaraokeFinalAudioFile(getActivity(), projectID);
        } else if (FileUtility.getKaraokeFinalMergedAudioFile(getActivity(), projectID).exists()) {
            audio = FileUtility.getKaraokeFinalMergedAudioFile(getActivity(), projectID);
        }
    }

    /**
     * prepare() runs synchronously; an IOException is only logged, so audioPrepared stays false
     * and play clicks in audio mode do nothing.
     */
    private void prepareAudioPlayer() {
        //prepare mediaplayer
        try {
            mediaPlayer.setDataSource(audio.getAbsolutePath());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (KaraokePlayRecordedFragment.this.mediaPlayer != null) {
                    // Duration is in milliseconds, matching the positions used for seeking and
                    // progress.
                    lipsync_seekbar.setMax(KaraokePlayRecordedFragment.this.mediaPlayer.getDuration());
                }

                audioPrepared = true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(seekbar_frame.getLayoutParams());
        // Top margin comes from the saved preference; the -10 bottom margin pulls the seek bar
        // frame slightly past its parent's edge.
        params.setMargins(0, new SharedPreference().getTopMarginLipsyncPlayer(getActivity()), 0, -10);
        seekbar_frame.setLayoutParams(params);
        seekbar_frame.setLayoutParams(params);
        seekbar_frame.setVisibility(View.VISIBLE);
        final Activity activity = getActivity();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // getString needs an attached fragment, so the icon reset is skipped once the
                // fragment is detached.
                if (isAdded() && activity != null)
                    play_pauseTV.setText(getString(R.string.icon_play));
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_karaoke, menu);
    }

    /**
     * Toggles whichever player the video test selects, swapping the icon between play and pause;
     * in audio mode nothing happens until audioPrepared is true.
     */
    @OnClick(R.id.play_pauseTV)
    public void onPlayClick() {
        if (video != null && video.exists()) {
            if (!videoView.isPlaying()) {
                videoView.start();
                play_pauseTV.setText(R.string.icon_pause);
            } else {
                videoView.pause();
                play_pauseTV.setText(R.string.icon_play);
            }

        } else {
            if (audioPrepared) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_pauseTV.setText(R.string.icon_play);
                } else {
                    mediaPlayer.start();
                    play_pauseTV.setText(R.string.icon_pause);
                }
            }
        }
        // Called after every toggle: starting playback begins the once-a-second polling, pausing
        // lets it stop after this final refresh.
        updateProgressLooper();
    }

    @OnClick(R.id.repeatTV)
    public void onRepeatBtnClick() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            // The new record fragment gets the same entity and an "EnableCamera" flag that is true
            // only when a video recording existed.
            KaraokeRecordFragment fragment = new KaraokeRecordFragment();
            fragment.setSingingEntity(singingEntity);

            Bundle arg = new Bundle();
            if (video != null && video.exists()) {
                arg.putBoolean("EnableCamera", true);
            } else {
                arg.putBoolean("EnableCamera", false);
            }

            // Clears the current project's temporary and project directories before the record
            // fragment replaces this one.
            deleteFiles();

            FragmentTransaction tr = manager.beginTransaction();
            fragment.setArguments(arg);
            tr.replace(R.id.fragment_container, fragment, "Current");
            tr.commit();
        }
    }

    @OnClick(R.id.SaveTV)
    public void onSaveBtnClick() {

        // Pauses whichever player is running so playback does not continue behind the save dialog,
        // whose result comes back through onDialogSaveClick.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            play_pauseTV.setText(getString(R.string.icon_play));
        } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            play_pauseTV.setText(getString(R.string.icon_play));
        }
        singingDialogHandler.showSaveDialog(null, getActivity());
    }

    /**
     * Audio is paused, so it can resume from the same position.
     * Offline playback returns to KaraokeActivity. Otherwise the user is asked whether to exit
     * without saving.
     */
    public void backPressed(FragmentManager fragmentManager) {

        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            play_pauseTV.setText(getString(R.string.icon_play));
        } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            play_pauseTV.setText(getString(R.string.icon_play));
        }
        if (fromOfflineList) {
            startActivity(new Intent(getActivity(), KaraokeActivity.class));

        } else {
            showSaveDialog();
        }

    }

    /**
     * The menu item is ignored; every selection goes to the dialog handler's option handling.
     */
    public void optionItem(MenuItem item, FragmentManager fragmentManager) {
        singingDialogHandler.handleItemsOptions(null, getActivity());
    }

    public void setSeekbarTopMargin(int seekbarTopMargin) {
        this.seekbarTopMargin = seekbarTopMargin;
    }

    Runnable seekRunner = new Runnable() {
        @Override
        public void run() {
            updateProgressLooper();
        }
    };

    /**
     * Syncs the seek bar's max and progress with the active player, e.g. position 12500 of 60000
     * ms shows as 12500 on a 60000 scale. Pending callbacks are removed before re-posting so only
     * one seekRunner is ever queued, and it is re-posted only while the player is playing.
     */
    private void updateProgressLooper() {
        if (video != null && video.exists() && videoView != null) {
            lipsync_seekbar.setMax(videoView.getDuration());
            lipsync_seekbar.setProgress(videoView.getCurrentPosition());
            seekPositionHandler.removeCallbacks(seekRunner);

            if (videoView.isPlaying())
                seekPositionHandler.postDelayed(seekRunner, 1000);
        } else {
            if (mediaPlayer != null) {
                lipsync_seekbar.setMax(mediaPlayer.getDuration());
                lipsync_seekbar.setProgress(mediaPlayer.getCurrentPosition());
                seekPositionHandler.removeCallbacks(seekRunner);

                if (mediaPlayer.isPlaying())
                    seekPositionHandler.postDelayed(seekRunner, 1000);
            }
        }
    }

    /**
     * Reuses the save dialog layout as a yes/no prompt by hiding the name field and the new-record
     * text; "yes" discards the project and finishes the activity, "no" just closes the dialog.
     */
    public void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_save, null);
        Functions.overrideFonts(getActivity(), view);

        TextView newRecordTv = view.findViewById(R.id.newRecordTv);
        TextView titleTV = view.findViewById(R.id.titleTV);
        EditText edittext = view.findViewById(R.id.edittext);

        //custumize dialog
        edittext.setVisibility(View.GONE);
        newRecordTv.setVisibility(View.INVISIBLE);
        titleTV.setText(getString(R.string.exit_without_save));
        final TextView confirmTV = view.findViewById(R.id.confirmTV);

        final TextView cancelTV = view.findViewById(R.id.cancleTV);
        confirmTV.setText(getString(R.string.yes));
        cancelTV.setText(getString(R.string.no));
        builder.setView(view);
        final AlertDialog alert = builder.show();

        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Files are deleted before the activity finishes, since getActivity() can no
                // longer be relied on once the fragment is torn down.
                deleteFiles();
                getActivity().finish();
                alert.dismiss();
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    /**
     * Removes the files in the temporary audio and video directories and in the project directory
     * of the current projectID.
     */
    private void deleteFiles() {
        FileUtility.deleteDirectoryFiles(FileUtility.getTempKaraokeAudiosDir(getActivity(), projectID));
        FileUtility.deleteDirectoryFiles(FileUtility.getTempKaraokeVideosDir(getActivity(), projectID));
        FileUtility.deleteDirectoryFiles(FileUtility.getKaraokeProjectDir(getActivity(), projectID));
    }

    /**
     * Left empty; this fragment uses its own buttons and dialog for save, redo and exit.
     */
    @Override
    public void onSaveClick() {

    }

    @Override
    public void onRepeatClick() {

    }

    @Override
    public void onExitClick() {

    }

    /**
     * An empty name is rejected with false. Otherwise the project JSON is written, then the
     * project directory is renamed to newName; only when the rename succeeds is the final video
     * (or, failing that, the final audio) moved from the renamed directory into newName's final
     * project directory, and the activity finishes with RESULT_OK.
     */
    @Override
    public boolean onDialogSaveClick(String newName) {
        if (newName.length() > 0) {
            writeSingingEntityObject(singingEntity);
            if (FileUtility.renameDir(FileUtility.getKaraokeProjectDir(getActivity().getApplicationContext(), projectID), newName)) {
                File finalVideoFile = FileUtility.getKaraokeFinalVideoFile(getActivity(), newName);
                File finalAudioFile = FileUtility.getKaraokeFinalAudioFile(getActivity(), newName);
                if (finalVideoFile.exists()) {
                    FileUtility.moveFile(FileUtility.getKaraokeProjectDir(getActivity(), newName).getAbsolutePath() + "/",
                            finalVideoFile.getName(),
                            FileUtility.getKaraokeFinalProjectDir(getActivity(), newName).getAbsolutePath() + "/");
                } else if (finalAudioFile.exists()) {
                    FileUtility.moveFile(FileUtility.getKaraokeProjectDir(getActivity(), newName).getAbsolutePath() + "/",
                            finalAudioFile.getName(),
                            FileUtility.getKaraokeFinalProjectDir(getActivity(), newName).getAbsolutePath() + "/");
                }

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return true;
            }
        }
        return false;
    }

    public void setSingingEntity(SingingEntity singingEntity) {
        // A null entity is ignored and leaves projectID unchanged; otherwise the id becomes the
        // karaoke id as text, e.g. 42 gives "42".
        if (singingEntity != null) {
            this.singingEntity = singingEntity;
            projectID = "" + singingEntity.getKaraokeId();
        }
    }

    /**
     * Fills in record date, size and length, all converted to Persian digits, and serializes the
     * entity with Gson into the project JSON file named by its karaoke id. Length is whole seconds
     * from the active player, e.g. 185400 ms gives 185. Write failures are only logged.
     */
    public void writeSingingEntityObject(SingingEntity singingEntity) {

        //save project json
        singingEntity.setRecordDate(StringUtils.enNums2Fa(new PersianCalendar().getPersianShortDate()));
        if (video != null && video.exists()) {
            singingEntity.setRecordSize(StringUtils.enNums2Fa(FileUtility.formatSize(video.length())));
            singingEntity.setRecordLength(StringUtils.enNums2Fa(StringUtils.formatTimeFromSeconds(videoView.getDuration() / 1000)));
        } else {
            singingEntity.setRecordSize(StringUtils.enNums2Fa(FileUtility.formatSize(audio.length())));
            singingEntity.setRecordLength(StringUtils.enNums2Fa(StringUtils.formatTimeFromSeconds(mediaPlayer.getDuration() / 1000)));
        }

        String json = new Gson().toJson(singingEntity);
        OutputStreamWriter out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(FileUtility.getKaraokeProjectJsonFile(getActivity(), String.valueOf(singingEntity.getKaraokeId()))));
            out.write(json);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the player and nulls it, which updateProgressLooper checks, and
        // removes any queued seekRunner so no refresh reaches a released player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            seekPositionHandler.removeCallbacks(seekRunner);
        }
    }
}
