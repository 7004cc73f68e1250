/*
 * Hosts the karaoke section with the screen kept on: a two-tab pager shows
 * KaraokeOfflineListFragment on page 0 and KaraokeListFragment on page 1, and opens on page 1.
 * Back presses and options items are routed to the fragment tagged "Current" when it is a record,
 * playback or start fragment; the start case pops the back stack. A RESULT_OK from any activity
 * started for a result switches the pager to page 0. The BaseActivity audio hooks return null or
 * do nothing.
 */
package com.mirelor.hamahang.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.fragments.karaoke.KaraokeListFragment;
import com.mirelor.hamahang.fragments.karaoke.KaraokeOfflineListFragment;
import com.mirelor.hamahang.fragments.karaoke.KaraokePlayRecordedFragment;
import com.mirelor.hamahang.fragments.karaoke.KaraokeRecordFragment;
import com.mirelor.hamahang.fragments.karaoke.KaraokeStartFragment;
import com.mirelor.hamahang.utils.Functions;

public class KaraokeActivity extends BaseActivity {
    private static final String TAG = "KaraokeActivity";

    @BindView(R.id.karaoke_pager)
    ViewPager karaoke_pager;
    @BindView(R.id.karaoke_tabs)
    PagerSlidingTabStrip karaoke_tabs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_singing);
        // FLAG_KEEP_SCREEN_ON keeps the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        ButterKnife.bind(this);

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "IRAN-Sans.ttf");
        karaoke_tabs.setTypeface(typeFace, Typeface.NORMAL);
        karaoke_pager.setAdapter(new KaraokePager(getSupportFragmentManager()));
        karaoke_pager.setCurrentItem(1);
        karaoke_tabs.setViewPager(karaoke_pager);

        // The listener only writes a debug log; nothing else reacts to back-stack changes.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {

                    public void onBackStackChanged() {
                        Log.d(TAG, "onBackStackChanged: ");
                    }
                });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public void onBackPressed() {
        // k counts every fragment the support manager holds, including the pager's own pages, so
        // it is zero only before any page fragment is attached.
        int k = getSupportFragmentManager().getFragments().size();
        if (k == 0) {
            super.onBackPressed();
        }
        // Fragments that handle back themselves are found by the "Current" tag; record and
        // playback fragments receive the FragmentManager and act on it.
        Fragment current=getSupportFragmentManager().findFragmentByTag("Current");
        if(current instanceof KaraokeRecordFragment){
            ((KaraokeRecordFragment)current).backPressed(getSupportFragmentManager());
        }
        if(current instanceof KaraokePlayRecordedFragment){
            ((KaraokePlayRecordedFragment)current).backPressed(getSupportFragmentManager());
        }
        // A start fragment gets one back-stack pop; every other case, including the record and
        // playback ones above, then falls through to the default back behaviour.
        if (current instanceof KaraokeStartFragment) {
            getSupportFragmentManager().popBackStack();

        } else {// BACK NOT HANDLED

            super.onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // With an empty back stack any menu item acts as back; otherwise only a record fragment
        // receives the item, and the method reports the item handled either way.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        }
        else {
            Fragment current=getSupportFragmentManager().findFragmentByTag("Current");
            if(current instanceof KaraokeRecordFragment){
                ((KaraokeRecordFragment)current).optionItem(item,getSupportFragmentManager());
            }
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK result moves the pager to page 0, the
        // offline list.
        if (resultCode == RESULT_OK) {
            karaoke_pager.setCurrentItem(0);
        }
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

    class KaraokePager extends FragmentPagerAdapter {


        public KaraokePager(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is the offline list and page 1 the list fragment; positions past getCount's 2
            // return null.
            switch (position) {
                case 0:
                    return new KaraokeOfflineListFragment();
                case 1:
                    return new KaraokeListFragment();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same indices as getItem: 0 uses the songs string and 1 the tracks
            // string.
            switch (position) {
                case 0:
                    return getString(R.string.songs);
                case 1:
                    return getString(R.string.tracks);
                default:
                    return super.getPageTitle(position);
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; a larger count with no matching
            // case would make getItem return null.
            return 2;
        }

    }
}
