/*
 * Looks up the views of a search-result row, gives the icons, arrow, options glyph and counters
 * one literal text colour, and sets up fonts. The app fonts go on the whole row first, then the
 * icon font goes on the six glyph views. The type icon is made non-clickable. The holder attaches
 * no listeners; binding code writes into the public fields.
 */
package com.mirelor.hamahang.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;

public class SearchedItemHolder extends RecyclerView.ViewHolder {

    public TextView titleTV;
    public TextView subTitleTV;
    public TextView infoTV;
    public ImageView imageView;
    public TextView typeIcon;
    public TextView optionsIV;
    public TextView arrow;
    public RelativeLayout infoLayout;
    public TextView iconLike;
    public TextView iconTime;
    public TextView iconPlays;
    public TextView timeTV;
    public TextView likeTV;
    public TextView playsTV;

    public SearchedItemHolder(View itemView) {
        super(itemView);

        titleTV = itemView.findViewById(R.id.titleTV);
        subTitleTV = itemView.findViewById(R.id.subtTitleTV);
        infoTV = itemView.findViewById(R.id.infoTV);
        imageView = itemView.findViewById(R.id.img);
        typeIcon = itemView.findViewById(R.id.type_icon);
        optionsIV = itemView.findViewById(R.id.optionsIV);
        arrow = itemView.findViewById(R.id.arrow);
        infoLayout = itemView.findViewById(R.id.info_layout);
        iconLike = itemView.findViewById(R.id.icon_like);
        iconTime = itemView.findViewById(R.id.icon_time);
        iconPlays = itemView.findViewById(R.id.icon_plays);
        timeTV = itemView.findViewById(R.id.timeTV);
        likeTV = itemView.findViewById(R.id.likeTV);
        playsTV = itemView.findViewById(R.id.playsTV);

        // The eight views share one literal colour value, so changing it means editing each line.
        iconLike.setTextColor(0xff888888);
        iconPlays.setTextColor(0xff888888);
        arrow.setTextColor(0xff888888);
        optionsIV.setTextColor(0xff888888);
        iconTime.setTextColor(0xff888888);
        timeTV.setTextColor(0xff888888);
        playsTV.setTextColor(0xff888888);
        likeTV.setTextColor(0xff888888);

        // overrideFonts runs first so that the icon-font calls after it decide the font of the six
        // glyph views.
        Functions.overrideFonts(itemView.getContext(),itemView);
        StringUtils.overrideFontIconTextView(typeIcon);
        StringUtils.overrideFontIconTextView(optionsIV);
        StringUtils.overrideFontIconTextView(arrow);
        StringUtils.overrideFontIconTextView(iconLike);
        StringUtils.overrideFontIconTextView(iconTime);
        StringUtils.overrideFontIconTextView(iconPlays);

        // A non-clickable view does not consume the tap, so touches on the type icon reach its
        // parent.
        typeIcon.setClickable(false);

    }

}
