/*
 * Hosts the lip-sync screen. It keeps the display awake, fills a two-page pager with a tab strip,
 * and opens on page 1. Menu clicks and back presses are routed to whichever fragment the fragment
 * manager holds under the tag "Current". A result of RESULT_OK from any activity launched from
 * here moves the pager to page 0. The audio-service hooks inherited from the base activity return
 * null or do nothing, so this screen never holds a player service.
 */
package com.mirelor.hamahang.activity;

import android.app.Activity;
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
import com.mirelor.hamahang.fragments.lipsync.LipSyncStartFragment;
import com.mirelor.hamahang.fragments.lipsync.LipsyncListFragment;
import com.mirelor.hamahang.fragments.lipsync.LipsyncOfflineFragment;
import com.mirelor.hamahang.fragments.lipsync.LipsyncPlayRecordedFragment;
import com.mirelor.hamahang.fragments.lipsync.LipsyncRecordFragment;
import com.mirelor.hamahang.utils.Functions;

public class LipsycnActivity extends BaseActivity {
    private static final String TAG = "KaraokeActivity";

    /**
     * Assigned by ButterKnife.bind in onCreate from the views karaoke_pager and karaoke_tabs, and
     * set back to null by the binding's unbind.
     */
    @BindView(R.id.karaoke_pager)
    ViewPager lipsync_pager;
    @BindView(R.id.karaoke_tabs)
    PagerSlidingTabStrip karaoke_tabs;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setAppTheme(getApplicationContext());
        // The keep-screen-on flag applies only while this window is visible, so the display does
        // not sleep during recording or playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_lipsycn);
        // Binding has to follow setContentView, because the required-view lookup searches the
        // window's decor view and throws if either id is not there yet.
        ButterKnife.bind(this);


        // The font is reloaded from assets on each onCreate and is applied only to the tab titles.
        Typeface iran_sans=Typeface.createFromAsset(getAssets(),"IRAN-Sans.ttf");
        karaoke_tabs.setTypeface(iran_sans, Typeface.NORMAL);


        KaraokePager pager = new KaraokePager(getSupportFragmentManager());
        lipsync_pager.setAdapter(pager);
        // The start page is chosen before the strip is attached, so the strip opens on page 1, the
        // LipsyncListFragment, and not on page 0.
        lipsync_pager.setCurrentItem(1);
        // The strip reads the page count and titles from the pager's adapter, so this call must
        // come after setAdapter.
        karaoke_tabs.setViewPager(lipsync_pager);
        // The listener only logs back-stack changes and does not affect navigation.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Log.d(TAG, "onBackStackChanged: ");
            }
        });

    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return null;
    }

    @Override
    public ServiceConnection getServiceConnection() {
        return null;
    }

    @Override
    public void unbindAudioService() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu show, although no items are inflated here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Forward menu clicks to the recording fragment when it is on top
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("Current");
            if (fragment instanceof LipsyncRecordFragment) {
                LipsyncRecordFragment recordFragment = (LipsyncRecordFragment) fragment;
                recordFragment.optionItem(item, getSupportFragmentManager());

            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // With no fragments, the press gets the default behaviour. Otherwise a recording or
        // playback fragment first gets its own backPressed call. A LipSyncStartFragment then pops
        // one back-stack entry, and every other case still falls through to the default back
        // behaviour.
        if (getSupportFragmentManager().getFragments().size() == 0) {
            super.onBackPressed();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("Current");
            if (fragment instanceof LipsyncRecordFragment) {
                LipsyncRecordFragment recordFragment = (LipsyncRecordFragment) fragment;
                recordFragment.backPressed(getSupportFragmentManager());
            } else if (fragment instanceof LipsyncPlayRecordedFragment) {
                LipsyncPlayRecordedFragment recordFragment = (LipsyncPlayRecordedFragment) fragment;
                recordFragment.backPressed(getSupportFragmentManager());
            }
            if (fragment instanceof LipSyncStartFragment) {
                getSupportFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored: any RESULT_OK switches the pager to page 0, the offline
        // fragment.
        if (resultCode == Activity.RESULT_OK) {
            lipsync_pager.setCurrentItem(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the simple class name as a Firebase event on every resume, not just the first.
        new Functions(this).logEventFirebase(this.getClass().getSimpleName());
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position it has no fragment for yet, so each
     * page is built once per fragment manager. Position 0 gives the offline list and position 1
     * gives the track list.
     */
    class KaraokePager extends FragmentPagerAdapter {

        public KaraokePager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new LipsyncOfflineFragment();
                case 1:
                    return new LipsyncListFragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.songs);
                case 1:
                    return getString(R.string.tracks);
            }
            // Because getCount returns 2, the pager only asks for positions 0 and 1, so this
            // fallback is not reached in normal paging.
            return super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
