/*
 * Hosts a two-page karaoke screen. onCreateView inflates the layout and binds the pager and tab
 * strip. It then gives the pager an adapter on the child fragment manager and opens it on the
 * second page. Only after that does it attach the tabs to the pager and apply fonts to the whole
 * view. The adapter makes a KaraokeOfflineListFragment for position 0 and a KaraokeListFragment
 * for position 1.
 */
package com.mirelor.hamahang.fragments.karaoke;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.Functions;

public class KaraokeHomeFragment extends Fragment {
    @BindView(R.id.karaoke_pager)
    ViewPager karaoke_pager;
    @BindView(R.id.karaoke_tabs)
    PagerSlidingTabStrip karaoke_tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_karaoke_home, container, false);

        ButterKnife.bind(this, view);
        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle
        // rather than the activity's.
        karaoke_pager.setAdapter(new KaraokePager(getChildFragmentManager()));
        // Index 1 makes the online KaraokeListFragment the first page shown instead of the offline
        // list.
        karaoke_pager.setCurrentItem(1);

        // The tab strip reads its pages from the pager, so this must come after setAdapter.
        karaoke_tabs.setViewPager(karaoke_pager);
        Functions.overrideFonts(getActivity(), view);

        return view;
    }

    /**
     * A fixed two-page adapter. FragmentPagerAdapter creates each page once through getItem and
     * reuses it afterwards.
     */
    class KaraokePager extends FragmentPagerAdapter {
        public KaraokePager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new KaraokeOfflineListFragment();
                case 1:
                    return new KaraokeListFragment();
                // Positions other than 0 and 1 return null; getCount keeps the pager from asking
                // for them.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
