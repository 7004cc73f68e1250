/*
 * Finds the title, artist, type-icon and image views of a grid cell, applies the app fonts and the
 * icon font, and turns taps on the clickable layout into adapter-position callbacks. SingingItem
 * installs the HomeItemClickListener and writes its data straight into the public view fields. The
 * static typefaces are created only when setupTypeFace is called, and the constructor does not
 * call it.
 */
package com.mirelor.hamahang.adapters.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.views.RoundedImageView;

public class GridItemHolder extends RecyclerView.ViewHolder {


    RelativeLayout clickable;
    public TextView titleTV;
    public TextView subtitleTV;
    public TextView typeIconTV;
    public RoundedImageView imageView;

    private static Typeface tf;
    private static Typeface typeface;

    /**
     * Creates each typeface only while its static field is null, so all instances share one copy
     * per asset.
     */
    public static void setupTypeFace(Context context) {
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");

        }
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "IRAN-Sans.ttf");
        }
    }


    HomeItemClickListener homeItemClickListener;

    public GridItemHolder(View itemView) {
        super(itemView);
        titleTV = itemView.findViewById(R.id.titleTV);
        subtitleTV = itemView.findViewById(R.id.artistTV);
        clickable = itemView.findViewById(R.id.clickable);
        clickable.setOnClickListener(null);
        typeIconTV = itemView.findViewById(R.id.type_icon);
        imageView = itemView.findViewById(R.id.img);
        Functions.overrideFonts(itemView.getContext(),itemView);
        // The icon font is applied after overrideFonts so that typeIconTV keeps the glyph font.
        StringUtils.overrideFontIconTextView(typeIconTV);

        // This listener replaces the null set just above, and it reads homeItemClickListener at
        // tap time.
        clickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeItemClickListener == null){
                    return;
                }
                // The position can be RecyclerView.NO_POSITION (-1) when the cell is tapped while
                // not bound, and it is passed on unchanged.
                homeItemClickListener.onHomeItemClick(getAdapterPosition());
            }
        });

    }

    public void setHomeItemClickListener(HomeItemClickListener homeItemClickListener) {
        this.homeItemClickListener = homeItemClickListener;
    }

    public interface HomeItemClickListener {
        void onHomeItemClick(int pos);
    }
}
