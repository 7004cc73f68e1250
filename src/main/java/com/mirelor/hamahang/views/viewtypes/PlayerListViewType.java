/*
 * Holds the views of one playlist row in a RecyclerView, looked up once in the constructor so an
 * adapter can fill them through the getters without searching the layout again. Clicks on the row
 * body, the options button and the remove button all go to one PlayListClick callback, which tells
 * them apart by the clicked view and receives the row's adapter position. The callback is read at
 * click time, so setPlayListClick may be called before or after the holder is bound. Until it is
 * set, clicks are ignored. Fonts are applied to the whole row first and then to the icon views.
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

public class PlayerListViewType extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {


    /**
     * The root row view passed to the constructor, kept only so getItem can return it.
     */
    private View item;

    TextView artistTV;
    TextView titleTV;
    ImageView imageView;
    RelativeLayout infoLayout;
    TextView durationTV;
    TextView likesTV;
    TextView playsTV;
    TextView durationIcon;
    TextView likeIcon;
    TextView playsIcon;
    TextView musicDurationTV2;
    TextView optionsBtn;
    TextView reOrder;
    TextView removeFromPlaylistBtn;
    View line;
    RelativeLayout selectableItemBackground;
    RelativeLayout playTrackItem;
    GifImageView playingIV;
    /**
     * Receives every click this row reports; while it is null, clicks do nothing.
     */
    PlayListClick playListClick;

    public PlayerListViewType(View itemView) {
        super(itemView);
        this.item = itemView;

        playTrackItem = itemView.findViewById(R.id.play_track_item);
        artistTV = itemView.findViewById(R.id.artistTV);
        titleTV = itemView.findViewById(R.id.titleTV);
        imageView = itemView.findViewById(R.id.img);

        infoLayout = itemView.findViewById(R.id.info_layout);
        durationTV = itemView.findViewById(R.id.timeTV);
        likesTV = itemView.findViewById(R.id.likeTV);
        playsTV = itemView.findViewById(R.id.playsTV);
        durationIcon = itemView.findViewById(R.id.icon_time);
        likeIcon = itemView.findViewById(R.id.icon_like);
        playsIcon = itemView.findViewById(R.id.icon_plays);
        StringUtils.overrideFontIconTextView(durationIcon);
        StringUtils.overrideFontIconTextView(likeIcon);
        StringUtils.overrideFontIconTextView(playsIcon);

        musicDurationTV2 = itemView.findViewById(R.id.musicDurationTV2);
        optionsBtn = itemView.findViewById(R.id.optionsIV);
        line = itemView.findViewById(R.id.line);
        selectableItemBackground = itemView.findViewById(R.id.selectableItemBackground);
        playingIV = itemView.findViewById(R.id.playingIV);
        reOrder = itemView.findViewById(R.id.reOrderbtn);
        removeFromPlaylistBtn = itemView.findViewById(R.id.removeFromPlayListIV);

        // getAdapterPosition is evaluated at click time rather than captured at construction,
        // because a recycled holder is bound to different positions over its life. It returns
        // RecyclerView.NO_POSITION (-1) while the row has no current position, and the callback
        // receives that value unchanged.
        playTrackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playListClick != null)
                    playListClick.onPlayListItemClick(v, getAdapterPosition());

            }
        });
         // Uses the same callback as the row body, so the receiver must compare v with
         // getOptionsBtn() or check the view id to know which control was pressed.
         optionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playListClick != null)
                    playListClick.onPlayListItemClick(v, getAdapterPosition());

            }
        });

        removeFromPlaylistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playListClick != null)
                    playListClick.onPlayListItemClick(v, getAdapterPosition());

            }
        });
        // overrideFonts runs over the whole row first. The icon views, including the options,
        // reorder and remove buttons, are passed to StringUtils.overrideFontIconTextView
        // afterwards, so that call is the last one applied to them.
        Functions.overrideFonts(itemView.getContext(), itemView);
        StringUtils.overrideFontIconTextView(playsIcon);
        StringUtils.overrideFontIconTextView(likeIcon);
        StringUtils.overrideFontIconTextView(durationIcon);
        StringUtils.overrideFontIconTextView(getOptionsBtn());
        StringUtils.overrideFontIconTextView(getReOrder());
        StringUtils.overrideFontIconTextView(getRemoveFromPlaylistBtn());
    }

    public TextView getArtistTV() {
        return artistTV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public ImageView getImageView() {
        return imageView;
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

    public TextView getMusicDurationTV2() {
        return musicDurationTV2;
    }

    public TextView getOptionsBtn() {
        return optionsBtn;
    }

    public GifImageView getPlayingIV() {
        return playingIV;
    }

    public TextView getReOrder() {
        return reOrder;
    }

    public TextView getRemoveFromPlaylistBtn() {
        return removeFromPlaylistBtn;
    }

    public View getItem() {
        return item;
    }

    public View getLine() {
        return line;
    }

    public RelativeLayout getSelectableItemBackground() {
        return selectableItemBackground;
    }

    /**
     * Starting a drag from the item touch helper changes nothing on this row; onItemClear below is
     * likewise empty.
     */
    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }


    public void setPlayListClick(PlayListClick playListClick) {
        this.playListClick = playListClick;
    }

    /**
     * Implemented by the owner of the list; v is one of playTrackItem, optionsBtn or
     * removeFromPlaylistBtn, and position is the adapter position read at click time.
     */
    public interface PlayListClick {
        void onPlayListItemClick(View v, int position);

    }
}
