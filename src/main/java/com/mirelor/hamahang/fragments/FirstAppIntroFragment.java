/*
 * Shows the first app-intro page: it inflates the layout, reports the screen to analytics, and has
 * Glide load the intro drawable into the cover image.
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

public class FirstAppIntroFragment extends Fragment {
    ImageView coverIV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_first_appintro, container, false);

        GoogleAnalytics googleAnalytics = new GoogleAnalytics(getContext());
        googleAnalytics.updateAnalytics(getClass().getName());


        coverIV = view.findViewById(R.id.coverIV);
        // Glide performs the load asynchronously, tied to the activity's lifecycle, so the image
        // may appear after the view is returned.
        Glide.with(getActivity()).load(R.drawable.first_appintro).into(coverIV);
        return view;
    }
}
