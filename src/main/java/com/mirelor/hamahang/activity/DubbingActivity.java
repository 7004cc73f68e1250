/*
 * Hosts a two-page tabbed pager for the dubbing section. onCreate binds the ViewPager and tab
 * strip, sets a font from the app assets on the tabs, attaches a DubbingPager adapter, selects
 * page 1, and then links the strip to the pager. The adapter builds a DubbingHomeListFragment for
 * both positions and titles them with the songs and tracks strings. The BaseActivity audio hooks
 * return null or do nothing, and every resume logs a screen event.
 */
package com.mirelor.hamahang.activity;

import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.fragments.Dubbing.DubbingHomeListFragment;
import com.mirelor.hamahang.utils.Functions;

public class DubbingActivity extends BaseActivity {

    private static final String TAG = "KaraokeActivity";

    @BindView(R.id.karaoke_pager)
    ViewPager pager;
    @BindView(R.id.karaoke_tabs)
    PagerSlidingTabStrip tabStrip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing);

        ButterKnife.bind(this);

        // The font is loaded from assets on each onCreate; if the asset file is missing,
        // createFromAsset throws a RuntimeException.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "IRAN-Sans.ttf");
        tabStrip.setTypeface(typeFace, Typeface.NORMAL);
        pager.setAdapter(new DubbingPager(getSupportFragmentManager()));
        // Opens on the second page, index 1, which is titled with the tracks string.
        pager.setCurrentItem(1);
        tabStrip.setViewPager(pager);


    }

    @Override
    protected void onResume() {
        super.onResume();

        Functions functions = new Functions(this);
        functions.logEventFirebase(getClass().getSimpleName());

    }

    @Override
    public void unbindAudioService() {

    }

    @Override
    public ServiceConnection getServiceConnection() {
        return null;
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return null;
    }

    class DubbingPager extends FragmentPagerAdapter {


        public DubbingPager(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new DubbingHomeListFragment();
                case 1:
                    return new DubbingHomeListFragment();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.songs);
                case 1:
                    return getString(R.string.tracks);
                default:
                    // Positions past the two tabs fall back to the base adapter's title.
                    return super.getPageTitle(position);
            }
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getItem and getPageTitle; raising it without a
            // new case would make getItem return null for the extra page.
            return 2;
        }

    }
}
