/*
 * Plays back a finished lip-sync recording in a VideoView, keeps a seek bar in step with playback,
 * and lets the user replay, record again, or save the project under a name. The project ID comes
 * from setSingingEntity (the karaoke ID as text) or, when opened from the offline list, from the
 * "projectId" argument. onCreateView uses it to pick the final video, falling back to the merged
 * video. Play/pause drives a once-per-second Handler loop that moves the seek bar. Saving goes
 * through SingingDialogHandler, which calls back onDialogSaveClick to write the entity JSON,
 * rename the project folder and move the video before finishing the activity.
 */
package com.mirelor.hamahang.fragments.lipsync;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.LipsycnActivity;
import com.mirelor.hamahang.entities.singing.SingingEntity;
import com.mirelor.hamahang.utils.FileUtility;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.PersianCalendar;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.views.viewtypes.SingingDialogHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Implements the save-dialog callback so SingingDialogHandler can hand the entered name back to
 * onDialogSaveClick.
 */
public class LipsyncPlayRecordedFragment extends Fragment implements SingingDialogHandler.SaveDialogClikHandler {
    @BindView(R.id.lipsync_seekbar)
    SeekBar lipsync_seekbar;

    @BindView(R.id.playRecorded_videoview)
    VideoView videoView;

    /**
     * These three are looked up by hand in initView, while the binding class still attaches click
     * handlers to the same ids.
     */
    TextView play_pauseTV, saveTV, repeatTV;

    @BindView(R.id.seekbar_frame)
    FrameLayout seekbar_frame;

    View divider;
    SingingEntity singingEntity;
    /**
     * Names the project folder passed to every FileUtility path lookup, so it must be set before
     * onCreateView runs.
     */
    String projectID;
    private SingingDialogHandler singingDialogHandler;
    private int seekbarTopMargin;
    Handler seekPositionHandler;
    /**
     * Posted on seekPositionHandler; each run calls updateProgressLooper, which may post this same
     * runnable again.
     */
    Runnable seekRunner = new Runnable() {
        @Override
        public void run() {
            updateProgressLooper();
        }
    };
    /**
     * When true, the fragment only plays an existing recording: repeat and save are hidden and
     * back returns to LipsycnActivity.
     */
    boolean fromOfflineList = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_playrecorder_lipsycn, container, false);
        ButterKnife.bind(this, root);
        initView(root);
        setHasOptionsMenu(false);
        if (getArguments() != null) {
            fromOfflineList = getArguments().getBoolean("fromOfflineList");
        }
        // fromOfflineList can only be true when arguments exist, so getArguments() is non-null in
        // this branch.
        if (fromOfflineList) {
            projectID = getArguments().getString("projectId");
            repeatTV.setVisibility(View.GONE);
            saveTV.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }

        // Bound to the main looper so the runnable can update the seek bar and query the VideoView
        // on the UI thread.
        seekPositionHandler = new Handler(getActivity().getMainLooper());


        String finalRecodVideoPath = "";

        // Prefers the final video; if it does not exist yet, the merged video for the same project
        // is played instead.
        if (FileUtility.getLipSyncFinalVideo(getActivity(), projectID).exists()) {
            finalRecodVideoPath = FileUtility.getLipSyncFinalVideo(getActivity(), projectID).getAbsolutePath();
        } else {
            finalRecodVideoPath = FileUtility.getLipSyncFinalMergedVideo(getActivity(), projectID).getAbsolutePath();
        }
        videoView.setVideoPath(finalRecodVideoPath);
        lipsync_seekbar.setProgress(0);
        int width = ScreenUtils.getScreenWidthPx(getActivity());
        int height = ScreenUtils.getScreenWidthPx(getActivity());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, height);

        TypedValue value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.themeName, value, true);
        // The theme's themeName attribute selects the progress drawable; if it matches neither app
        // name, the default drawable stays.
        if (getString(R.string.app_name).equals(value.string)) {
            lipsync_seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
        } else if (getString(R.string.rightel).equals(value.string)) {
            lipsync_seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress2));
        }
        lipsync_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the video; progress set by updateProgressLooper also fires
                // this callback and would otherwise seek to the current position. Progress is in
                // milliseconds because the seek bar's max is the duration.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        singingDialogHandler = new SingingDialogHandler();
        singingDialogHandler.setSaveDialogClikHandler(this);
        lipsync_seekbar.setPadding(0, 0, 0, 0);

        Functions.overrideFontIconTextView(repeatTV);
        Functions.overrideFontIconTextView(play_pauseTV);
        Functions.overrideFontIconTextView(saveTV);

        return root;
    }

    private void initView(View root) {
        repeatTV = root.findViewById(R.id.repeatTV);
        play_pauseTV = root.findViewById(R.id.play_pauseTV);
        saveTV = root.findViewById(R.id.SaveTV);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanaceState) {
        super.onViewCreated(view, savedInstanaceState);
        // Applies the margin given through setSeekbarTopMargin, which stays 0 unless that setter
        // ran before this point.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(seekbar_frame.getLayoutParams());
        params.setMargins(0, seekbarTopMargin, 0, -10);
        seekbar_frame.setLayoutParams(params);
        seekbar_frame.setVisibility(View.VISIBLE);
        // Resets the button icon at the end; the progress loop stops by itself because isPlaying()
        // is then false.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_pauseTV.setText(getString(R.string.icon_play));
            }
        });

    }

    /**
     * Only takes effect if called before onViewCreated, where the margin is applied.
     */
    public void setSeekbarTopMargin(int seekbarTopMargin) {
        this.seekbarTopMargin = seekbarTopMargin;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_karaoke, menu);
    }


    // Syncs the seekbar with playback and reschedules itself every second while the video plays
    private void updateProgressLooper() {
        if (videoView.isPlaying()) {
            lipsync_seekbar.setMax(videoView.getDuration());
            lipsync_seekbar.setProgress((videoView.getCurrentPosition()));
            // Clearing any pending run before posting keeps at most one loop alive, so repeated
            // play clicks do not stack updates.
            seekPositionHandler.removeCallbacks(seekRunner);
            seekPositionHandler.postDelayed(seekRunner, 1000);
        }
    }

    @OnClick(R.id.repeatTV)
    public void onRepeatBtnClick() {
        // Deletes the current project's files, then swaps in a fresh record screen for the same
        // SingingEntity, flagged as coming from this screen.
        FileUtility.deleteDirectoryFiles(FileUtility.getLipSyncProjectDir(getActivity(), projectID));
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            LipsyncRecordFragment lipsyncRecordFragment = new LipsyncRecordFragment();
            lipsyncRecordFragment.setSingingEntity(singingEntity);
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromPlayRecordedFragment", true);
            lipsyncRecordFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, lipsyncRecordFragment, "Current");
            fragmentTransaction.commit();
        }
    }

    @OnClick(R.id.play_pauseTV)
    public void onPlayPauseClick() {
        // Calling updateProgressLooper after start() begins the seek-bar loop; after pause() it
        // does nothing, so the loop ends.
        if (!videoView.isPlaying()) {
            videoView.start();
            play_pauseTV.setText(R.string.icon_pause);
        } else {
            videoView.pause();
            play_pauseTV.setText(R.string.icon_play);
        }
        updateProgressLooper();
    }

    @OnClick(R.id.SaveTV)
    public void onSaveBtnClick() {
        // Pauses first so the video does not keep playing behind the save dialog.
        if (videoView.isPlaying()) {
            videoView.pause();
            play_pauseTV.setText(getString(R.string.icon_play));
        }
        singingDialogHandler.showSaveDialog(null, getActivity());
    }

    /**
     * The fragmentManager parameter is not used. From the offline list it opens LipsycnActivity;
     * otherwise it asks whether to leave without saving.
     */
    public void backPressed(FragmentManager fragmentManager) {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            play_pauseTV.setText(getString(R.string.icon_play));
        }
        if (fromOfflineList) {

            Intent intent = new Intent(getActivity(), LipsycnActivity.class);
            startActivity(intent);
        } else {
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                play_pauseTV.setText(getString(R.string.icon_play));
            }
            showSaveDialog();
        }
    }


    /**
     * Reuses the save dialog layout as a yes/no prompt by hiding the name field and the new-record
     * text. It reads singingEntity, so it needs setSingingEntity to have run, which holds on the
     * non-offline path that calls it.
     */
    public void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View convertView = View.inflate(getActivity(), R.layout.dialog_save, null);
        Functions.overrideFonts(getActivity(), convertView);
        TextView newRecordTv = convertView.findViewById(R.id.newRecordTv);
        TextView titleTV = convertView.findViewById(R.id.titleTV);
        EditText etName = convertView.findViewById(R.id.edittext);
        etName.setText(singingEntity.getBackTrackTitle());

        etName.setVisibility(View.GONE);
        newRecordTv.setVisibility(View.INVISIBLE);
        titleTV.setText(getString(R.string.exit_without_save));
        TextView confirmTV = convertView.findViewById(R.id.confirmTV);
        TextView cancleTV = convertView.findViewById(R.id.cancleTV);
        confirmTV.setText(getString(R.string.yes));
        cancleTV.setText(getString(R.string.no));
        builder.setView(convertView);
        final AlertDialog alert = builder.show();
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Yes" deletes the files inside the project folder, then the folder itself, and
                // closes the activity; the null checks cover a missing project folder.
                File projectDir = FileUtility.getLipSyncProjectDir(getActivity(), projectID);
                FileUtility.deleteDirectoryFiles(projectDir != null ? projectDir.getAbsoluteFile() : null);
                if (projectDir != null)
                    projectDir.delete();
                getActivity().finish();
                alert.dismiss();
            }
        });

        cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }

        });
    }

    @Override
    public boolean onDialogSaveClick(String fileName) {
        if (fileName.length() > 0) {
            writeSingingEntityObject(singingEntity);
            if (FileUtility.renameDir(FileUtility.getLipSyncProjectDir(getActivity().getApplicationContext(), projectID), fileName)) {
                File videoFileIn = FileUtility.getLipSyncFinalVideo(getActivity(), fileName);
                FileUtility.moveFile(FileUtility.getLipSyncProjectDir(getActivity(), fileName).getAbsolutePath() + "/", videoFileIn.getName(), FileUtility.getLipSyncFinalProjectDir(getActivity(), fileName).getAbsolutePath() + "/");
                // RESULT_OK tells the calling activity that a recording was saved.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return true;
            }
        }
        return false;
    }

    public void setSingingEntity(SingingEntity singingEntity) {
        this.singingEntity = singingEntity;
        // Also sets the project ID to the karaoke ID in text form, e.g. 42 becomes "42".
        projectID = "" + singingEntity.getKaraokeId();
    }

    /**
     * Stamps the record date, and when the view exists the final video's size and length, all with
     * Persian digits, then serialises the entity with Gson to the project's JSON file. Length uses
     * whole seconds: a 95999 ms duration becomes 95.
     */
    public void writeSingingEntityObject(SingingEntity singingEntity) {
        singingEntity.setRecordDate(StringUtils.enNums2Fa(new PersianCalendar().getPersianShortDate()));
        if (videoView != null) {
            singingEntity.setRecordSize(StringUtils.enNums2Fa(FileUtility.formatSize(FileUtility.getLipSyncFinalVideo(getActivity(), projectID).getAbsoluteFile().length())));
            singingEntity.setRecordLength(StringUtils.enNums2Fa(StringUtils.formatTimeFromSeconds(videoView.getDuration() / 1000)));
        }
        Gson gson = new Gson();
        String json = gson.toJson(singingEntity);
        OutputStreamWriter outputStreamWriter = null;
        try {
            File file = FileUtility.getLipSyncProjectJsonFile(getActivity(), String.valueOf(singingEntity.getKaraokeId()));
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file));
            outputStreamWriter.write(json);
            outputStreamWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
