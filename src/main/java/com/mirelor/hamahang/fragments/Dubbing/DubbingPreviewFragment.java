/*
 * Plays a preview video with a play/pause toggle and a seek bar that follows playback, and swaps
 * in a DubbingLoadingFragment when start is pressed. Once the video is prepared, the bar's maximum
 * becomes the duration and the onEverySecond runnable starts. The runnable copies the current
 * position to the bar and posts itself again each second while the video plays, so the loop stops
 * by itself on pause. Dragging the bar seeks the video, and the toggle runs the runnable at once
 * so the loop resumes after play.
 */
package com.mirelor.hamahang.fragments.Dubbing;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.Functions;

/**
 * A simple {@link Fragment} subclass.
 */
public class DubbingPreviewFragment extends Fragment {


    @BindView(R.id.seekbar_frame) FrameLayout seekbar_frame;
    @BindView(R.id.start) Button startBtn;
    @BindView(R.id.musicSeekbar) SeekBar lipsync_seekbar;
    FrameLayout top_cover;
    VideoView videoView;
    private int seekbarTopMargin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dubbing_preview, container, false);
        // Must come before the listeners below, because startBtn and lipsync_seekbar are annotated
        // fields that stay null until bound.
        ButterKnife.bind(this,rootView);
        TextView play_toogle =  rootView.findViewById(R.id.play_toggle);
        top_cover = rootView.findViewById(R.id.top_cover);
        Functions.overrideFontIconTextView(play_toogle);
        videoView = rootView.findViewById(R.id.videoView);
        videoView.setVideoPath("http://cdn.media.example/video/feed/2919/2/2.2919.mp4");
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Progress and position then share millisecond units; for example a 90-second
                // video gives a maximum of 90000, so a progress of 45000 seeks to the middle.
                lipsync_seekbar.setMax(videoView.getDuration());

                lipsync_seekbar.postDelayed(onEverySecond, 1000); // 1s

            }
        });
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DubbingLoadingFragment fragment=new DubbingLoadingFragment();
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Tagged "Current" and added to the back stack, so pressing back returns to this
                // preview.
                transaction.replace(R.id.fragment_container, fragment,"Current");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        play_toogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    play_toogle.setText(R.string.icon_play);
                } else {
                    videoView.start();
                    play_toogle.setText(R.string.icon_pause);
                }
                // Refreshes the bar right away and, when playback has just started, restarts the
                // one-second loop that ended on pause.
                onEverySecond.run();
            }
        });
        lipsync_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {

                // Only user drags seek; the runnable's own setProgress calls arrive with fromUser
                // false, so they do not feed back into seekTo.
                if (fromUser) {
                    videoView.seekTo(position);
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return rootView;
    }

    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (lipsync_seekbar != null) {
                lipsync_seekbar.setProgress(videoView.getCurrentPosition());
            }
            if (videoView.isPlaying()) {
                lipsync_seekbar.postDelayed(onEverySecond, 1000);
            }
        }
    };
    public void setSeekbarTopMargin(int sdpTopMargin){
        seekbarTopMargin= sdpTopMargin;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // seekbar_frame is already bound at this point, because onCreateView runs before
        // onViewCreated.
        seekbar_frame.setVisibility(View.VISIBLE);
    }
}
