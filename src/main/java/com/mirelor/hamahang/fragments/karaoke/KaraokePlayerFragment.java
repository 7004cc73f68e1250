/*
 * Shows the karaoke start screen: onCreateView inflates the layout and binds its views through
 * ButterKnife. onViewCreated then places the seek bar frame at a top margin that the caller must
 * supply beforehand through setSeekbarTopMargin, shows the lyric area and hides the big play
 * button. Tapping start blurs a capture of the current screen, hands it to a
 * KaraokeLoadingFragment and swaps that fragment into the container. The Unbinder kept from
 * binding is released in onDestroyView, so bound views are usable only between view creation and
 * view destruction.
 */
package com.mirelor.hamahang.fragments.karaoke;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.Functions;

import jp.wasabeef.blurry.Blurry;

public class KaraokePlayerFragment extends Fragment {

    private static final String TAG = "KaraokePlayerFragment";
    @BindView(R.id.seekbar_frame)
    FrameLayout seekbar_frame;
    @BindView(R.id.top_cover)
    FrameLayout top_cover;
    @BindView(R.id.musicSeekbar)
    SeekBar musicSeekbar;
    @BindView(R.id.player_cover)
    ImageView player_cover;
    @BindView(R.id.bigPlaybtn)
    ImageView bigPlaybtn;

    @BindView(R.id.lyricLayout)
    FrameLayout lyricLayout;
    @BindView(R.id.lyricsBgIV)
    ImageView lyricsBgIV;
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
    @BindView(R.id.loading_view)
    FrameLayout loading_view;
    @BindView(R.id.loading_icon)
    TextView loading_icon;
    @BindView(R.id.loading_progress)
    ContentLoadingProgressBar loading_progress;


    /**
     * Top margin in pixels, since setMargins takes pixels. It is read only in onViewCreated, so it
     * must be set before the view is created; if it is left unset it stays 0 and the seek bar
     * frame sits at the very top.
     */
    private int seekbarTopMargin;

    /**
     * Handle returned by ButterKnife.bind. It is null before binding and after onDestroyView,
     * which is what keeps a second unbind from happening.
     */
    private Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.singing_start_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootview);

        // Removing the default padding lets the seek bar track reach the edges of its frame.
        musicSeekbar.setPadding(0, 0, 0, 0);
        musicSeekbar.setEnabled(true);

        //set fonts
        Functions.overrideFonts(getActivity(), rootview);
        Functions.overrideFontIconTextView(with_camera);
        Functions.overrideFontIconTextView(without_camera);
        return rootview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds fresh params from the current ones and sets only a top margin, so any left, right
        // or bottom margin becomes 0. For example, a seekbarTopMargin of 120 places the frame 120
        // px below the top of its parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(seekbar_frame.getLayoutParams());
        layoutParams.setMargins(0, seekbarTopMargin, 0, 0);
        seekbar_frame.setLayoutParams(layoutParams);
        seekbar_frame.setVisibility(View.VISIBLE);

        lyricLayout.setVisibility(View.VISIBLE);
        bigPlaybtn.setVisibility(View.GONE);
    }

    @OnClick(R.id.start)
    public void startClick() {
        Log.d(TAG, "startClick: ");
        // The capture runs before the transaction, while getView() still shows this screen. Radius
        // 15 sets the blur strength and sampling 5 sets the downscale factor applied before
        // blurring.
        Blurry.ImageComposer imageComposer = Blurry.with(getActivity()).radius(15).sampling(5).capture(getView());
        KaraokeLoadingFragment karaokeLoadingFragment = new KaraokeLoadingFragment();
        karaokeLoadingFragment.setblur(imageComposer);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replaces whatever is in fragment_container under the tag "Current". The back stack entry
        // lets Back reverse the replace and bring this fragment back.
        transaction.replace(R.id.fragment_container, karaokeLoadingFragment, "Current");
        transaction.addToBackStack(null);
        transaction.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset guard against unbinding twice, which the binding rejects with
        // an IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setSeekbarTopMargin(int seekbarTopMargin) {
        this.seekbarTopMargin = seekbarTopMargin;
    }

}
