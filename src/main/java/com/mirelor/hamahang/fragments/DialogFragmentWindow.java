/*
 * Help dialog whose ViewPager pages through fragments held in a list. The list holds one
 * FirstHelpFragment, which is given a reference to this dialog. The child fragment manager hosts
 * the pages, so they belong to the dialog rather than to the activity. The dialog has no title bar
 * and can be cancelled.
 */
package com.mirelor.hamahang.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;

import java.util.ArrayList;
import java.util.List;

public class DialogFragmentWindow extends DialogFragment {
    ViewPager pager;
    List<Fragment> fragments;
    DialogFragmentWindow instance=this;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.help_pager, container);
        GoogleAnalytics googleAnalytics=new GoogleAnalytics(getContext());
        googleAnalytics.updateAnalytics(getClass().getName());
        pager=view.findViewById(R.id.pager);
        fragments=new ArrayList<>();
        fragments.add(FirstHelpFragment.newInstance(instance));
        // The list must be filled before the adapter is set, because getCount reads its size.
        NewPagerAapter pagerAdapter=new NewPagerAapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(true);
        return view;
    }



    public class NewPagerAapter extends FragmentPagerAdapter {

        public NewPagerAapter(FragmentManager fm) {
            super(fm);
        }



        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no page keeps its place, so every page is rebuilt
            // on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
