/*
 * Finds the views of a banner row, gives them the app fonts and turns taps on the whole row into
 * adapter-position callbacks. Two font assets are loaded once into static fields shared by every
 * instance; overrideFonts styles the row first and the icon font then goes onto type_icon. The
 * click listener is attached in the constructor and reads bannerClickListener at tap time, so
 * setBannerClickListener can run at any point.
 */
package com.mirelor.hamahang.adapters.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.views.RoundedImageView;

public class BannerHolder extends RecyclerView.ViewHolder {



    public final TextView titleTV;
    public final TextView subtitleTV;
    public final RoundedImageView coverIV;
    public final ImageView flg_icon;
    public final RelativeLayout clickable;
    public final TextView type_icon;
    public final RelativeLayout details_layout;

    private static Typeface tf;

    BannerClickListener bannerClickListener;
    private static Typeface typeface;

    /**
     * Each typeface is created only while its static field is null, so the asset is read once per
     * process, and later calls with any context reuse the cached object.
     */
    public static void setupTypeFace(Context context) {
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");

        }
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "IRAN-Sans.ttf");
        }
    }

    public BannerHolder(View itemView) {
        super(itemView);
        setupTypeFace(itemView.getContext());

        titleTV = itemView.findViewById(R.id.titleTV);
        subtitleTV = itemView.findViewById(R.id.subtitleTV);
        coverIV = itemView.findViewById(R.id.img);
        flg_icon = itemView.findViewById(R.id.star_icon);
        clickable = itemView.findViewById(R.id.clickable);
        type_icon = itemView.findViewById(R.id.type_icon);
        details_layout = itemView.findViewById(R.id.details_layout);
        // overrideFonts runs before setTypeface so that type_icon ends up with the icon font, not
        // whatever overrideFonts gave it.
        Functions.overrideFonts(itemView.getContext(),itemView);
        type_icon.setTypeface(tf);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bannerClickListener == null){
                    return;
                }
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is tapped
                // while being removed or before layout, and the listener receives that value as
                // is.
                bannerClickListener.onBannerClick(getAdapterPosition());
            }
        });
    }

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public interface BannerClickListener{
        void onBannerClick(int pos);
    }
}
