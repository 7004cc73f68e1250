/*
 * Fills an artist card from an Artist set in advance, loading the same photo twice: once by Glide
 * into the image view, and once by Ion as a bitmap that is blurred and used as the background. The
 * cancel view routes through the activity's back handling, and onResume passes the class name to
 * Functions.logEventFirebase.
 */
package com.mirelor.hamahang.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.entities.Artist;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

/**
 * Artist card showing name, description, photo and a blurred copy of the photo behind it.
 * setArtist must be called before onCreateView; without an artist the fragment removes itself.
 */
public class ArtistInfoFragment extends Fragment {

    FrameLayout infoLayout;
    private RelativeLayout back;
    ImageView artistImage;
    TextView artistName, artistDescription;
    /**
     * Set only through setArtist and not kept in the arguments, so a fragment recreated by the
     * system finds it null and removes itself.
     */
    Artist artist;
    TextView cancel;

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.artist_info_fragment, container, false);
        GoogleAnalytics googleAnalytics = new GoogleAnalytics(getContext());
        googleAnalytics.updateAnalytics(getClass().getName());

        infoLayout = view.findViewById(R.id.info_container);
        artistImage = view.findViewById(R.id.artist_image);
        artistName = view.findViewById(R.id.artist_name);
        artistDescription = view.findViewById(R.id.artist_description);
        cancel = view.findViewById(R.id.cancel);
        back = view.findViewById(R.id.back);

        // The view is still returned so onCreateView completes normally; commit schedules the
        // removal rather than doing it at once.
        if (artist == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
            return view;
        }
        artistName.setText(artist.getArtistName());
        artistDescription.setText(artist.getDesciption());
        // The typeface is read from the assets each time the view is built and handed to
        // StringUtils.overrideFonts with infoLayout as the root.
        StringUtils.overrideFonts(infoLayout, Typeface.createFromAsset(getActivity().getAssets(), "IRAN-Sans.ttf"));
        // DiskCacheStrategy.RESULT keeps the transformed image in the disk cache rather than the
        // downloaded source.
        Glide
                .with(getActivity())
                .load(artist.getPhotoUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(artistImage);

        // Blurred copy of the artist photo as the background
        Ion.with(this)
                .load(artist.getPhotoUrl())
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {

                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        // A null bitmap, as after a failed load, leaves the background as it was;
                        // otherwise the bitmap goes through ScreenUtils.fastblur with 70 and the
                        // returned bitmap becomes back's background.
                        if (result != null)
                            back.setBackground(new BitmapDrawable(ScreenUtils.fastblur(result, 70)));
                    }


                });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the activity's back press, so the card leaves the same way
                // as with the system back key.
                ArtistInfoFragment.this.getActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Functions functions = new Functions(getActivity());
        functions.logEventFirebase(getClass().getSimpleName());
    }
}
