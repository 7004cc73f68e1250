/*
 * Plays a video full screen: a centred VideoView on a black frame, built in code, with the
 * platform playback controls attached. Playback starts at once when an address is given, and
 * pauses whenever the activity goes to the background.
 */
package com.mirelor.hamahang.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video given in the "VideoUrl" extra full screen, with the platform's controls.
 */
public class VideoActivity extends AppCompatActivity {

    /**
     * This is a field so that onPause can reach the view.
     */
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        String url = getIntent().getStringExtra("VideoUrl");
        // Without the extra, the screen shows only black and the controls.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is not resumed automatically; the user restarts it from the controls.
        videoView.pause();
    }
}
