/*
 * Holds the views of one suggested-track row in a RecyclerView, looked up once when the holder is
 * created. The holder itself is the click listener for both the row body and the options button.
 * It forwards either click, with the current adapter position, to a SeeAlsoClick callback set from
 * outside. A loading flag is stored here for the adapter to set and read; nothing in the holder
 * acts on it.
 */
package com.mirelor.hamahang.views.viewtypes;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.helpers.ItemTouchHelperViewHolder;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;

import pl.droidsonroids.gif.GifImageView;

public class PlayerSeeAlsoListViewType extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder,View.OnClickListener {

    TextView title;
    RelativeLayout playTrack;
    ImageView image;
    TextView name;
    RelativeLayout infoLayout;
    TextView durationTV;
    TextView likesTV;
    TextView playsTV;
    TextView durationIcon;
    TextView likeIcon;
    TextView playsIcon;
    TextView optionsBtn;
    GifImageView playingIV;
    /**
     * Boxed and null until setLoading is called, so unboxing the result of getLoading() before
     * that throws a NullPointerException.
     */
    Boolean loading;

    SeeAlsoClick seeAlsoClick;

    public void setSeeAlsoClick(SeeAlsoClick seeAlsoClick) {
        this.seeAlsoClick = seeAlsoClick;
    }

    public PlayerSeeAlsoListViewType(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        playTrack = itemView.findViewById(R.id.play_track_seealso_item);
        image = itemView.findViewById(R.id.image);
        name = itemView.findViewById(R.id.name);

        infoLayout = itemView.findViewById(R.id.info_layout);
        durationTV = itemView.findViewById(R.id.timeTV);
        likesTV = itemView.findViewById(R.id.likeTV);
        playsTV = itemView.findViewById(R.id.playsTV);
        durationIcon = itemView.findViewById(R.id.icon_time);
        likeIcon = itemView.findViewById(R.id.icon_like);
        playsIcon = itemView.findViewById(R.id.icon_plays);
        optionsBtn = itemView.findViewById(R.id.optionsIV);
        playingIV = itemView.findViewById(R.id.playingIV);

        // Both views share this holder's onClick, and the receiver tells them apart by the view
        // passed in.
        playTrack.setOnClickListener(this);
        optionsBtn.setOnClickListener(this);

        // Fonts for the whole row are set first; the icon views, including optionsBtn, are passed
        // to overrideFontIconTextView after that.
        Functions.overrideFonts(itemView.getContext(), itemView);
        StringUtils.overrideFontIconTextView(durationIcon);
        StringUtils.overrideFontIconTextView(likeIcon);
        StringUtils.overrideFontIconTextView(playsIcon);
        StringUtils.overrideFontIconTextView(optionsBtn);
    }

    public Boolean getLoading() {
        return loading;
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getImage() {
        return image;
    }

    public TextView getName() {
        return name;
    }

    public RelativeLayout getInfoLayout() {
        return infoLayout;
    }

    public TextView getDurationTV() {
        return durationTV;
    }

    public TextView getLikesTV() {
        return likesTV;
    }

    public TextView getPlaysTV() {
        return playsTV;
    }

    public RelativeLayout getPlayTrack() {
        return playTrack;
    }

    public TextView getOptionsBtn() {
        return optionsBtn;
    }

    public GifImageView getPlayingIV() {
        return playingIV;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }

    /**
     * The position is read at click time, so a recycled holder reports the row it currently shows.
     * It is RecyclerView.NO_POSITION (-1) if the row has none. Without a callback, the click is
     * dropped.
     */
    @Override
    public void onClick(View v) {
        if (seeAlsoClick != null)
            seeAlsoClick.onSeeAlsoClick(v, getAdapterPosition());
    }

    public interface SeeAlsoClick {
        void onSeeAlsoClick(View v, int position);

    }
}
