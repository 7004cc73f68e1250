/*
 * Intro page that shows one fixed drawable in the cover image and reports the screen to analytics
 * when its view is created.
 */
package com.mirelor.hamahang.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;

public class SecondAppIntroFragment extends Fragment {
    ImageView coverIV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_second_appintro, container, false);
        new GoogleAnalytics(getContext()).updateAnalytics(getClass().getName());
        coverIV = rootView.findViewById(R.id.coverIV);
        // Glide.with(activity) ties the image load to the activity's lifecycle, so the request is
        // dropped when that activity is destroyed.
        Glide.with(getActivity())
                .load(R.drawable.second_appintro)
                .into(coverIV);
        return rootView;
    }

}
