/*
 * ViewHolder for the header row of a track list, holding a cover-art grid, title and stats text, a
 * big play button and four icon buttons. The constructor binds and styles the views, switches the
 * icon buttons to the icon font, and forwards each button's click to a HeaderClick listener with
 * this holder's adapter position. An analytics event is sent on every click. setTrackList fills
 * the embedded RecyclerView with a grid built from the tracks' distinct album covers, or from a
 * single photo URL.
 */
package com.mirelor.hamahang.views.viewtypes;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.ImageGridAdapter;
import com.mirelor.hamahang.adapters.helpers.ItemTouchHelperViewHolder;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerHeaderViewType extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    /**
     * Holds the last list passed to setTrackList(Context, List); the single-URL overload leaves it
     * unchanged.
     */
    private List<Track> trackList;
    ImageView bigPlay ;
    RelativeLayout detailsLayout ;
    public TextView titleTV,artistTV,detailTV;
    public TextView  playsTV,timeTV,likeTV,iconLike,iconTime,iconPlays;
    public LinearLayout infoLayout ;
    public TextView shufflePlayer,information,editPlayer,optionsBtn ;
    RecyclerView imageRecycler;
    /**
     * Set through setHeaderClick. Until then, button clicks only send analytics events.
     */
    HeaderClick headerClick;

    /**
     * Receives the clicked view, which is what tells the five buttons apart, plus the adapter
     * position.
     */
    public interface HeaderClick {
        void onHeaderClick(View view, int position);
    }
    public void setHeaderClick(HeaderClick headerClick) {
        this.headerClick = headerClick;
    }

    public PlayerHeaderViewType(View v) {
        super(v);
        bigPlay = v.findViewById(R.id.bigPlaybtn);
        detailsLayout = v.findViewById(R.id.detailInformationLayout);
        // Replaces the layout params from XML: full width, wrapped height, pinned to the bottom of
        // the RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        detailsLayout.setLayoutParams(params);

        titleTV = v.findViewById(R.id.titleListTV);
        artistTV = v.findViewById(R.id.artistListTV);
        detailTV = v.findViewById(R.id.detailListTV);
        infoLayout=v.findViewById(R.id.info_layout);
        iconLike=v.findViewById(R.id.icon_like);
        iconTime=v.findViewById(R.id.icon_plays);
        iconPlays=v.findViewById(R.id.icon_time);
        timeTV=v.findViewById(R.id.timeTV);
        likeTV=v.findViewById(R.id.likeTV);
        playsTV=v.findViewById(R.id.playsTV);

        iconLike.setTextColor(v.getContext().getResources().getColor(R.color.gray_text));
        iconPlays.setTextColor(v.getContext().getResources().getColor(R.color.gray_text));
        iconTime.setTextColor(v.getContext().getResources().getColor(R.color.gray_text));
        timeTV.setTextColor(v.getContext().getResources().getColor(R.color.gray_text));
        playsTV.setTextColor(v.getContext().getResources().getColor(R.color.gray_text));
        likeTV.setTextColor(v.getContext().getResources().getColor(R.color.gray_text));

        shufflePlayer = v.findViewById(R.id.shuffle_player_btn);
        information = v.findViewById(R.id.information_btn);
        editPlayer = v.findViewById(R.id.edit_player_btn);
        optionsBtn = v.findViewById(R.id.option_header_btn);
        imageRecycler = v.findViewById(R.id.image_grid_recycler);
        shufflePlayer.setText(v.getContext().getResources().getString(R.string.icon_shuffle));
        editPlayer.setText(v.getContext().getResources().getString(R.string.icon_edit));
        optionsBtn.setText(v.getContext().getResources().getString(R.string.icon_optionBtn));
        information.setText(v.getContext().getResources().getString(R.string.icon_information));
        bigPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The big play button skips the callback when the position is negative, as
                    // with RecyclerView.NO_POSITION while the holder is not bound. It also
                    // swallows any exception the listener throws, and the analytics event is sent
                    // either way.
                    if (headerClick != null && PlayerHeaderViewType.this.getAdapterPosition() >= 0) {
                        headerClick.onHeaderClick(view, PlayerHeaderViewType.this.getAdapterPosition());
                    }
                } catch (Exception ignored) {}
                new GoogleAnalytics().sendEvent("Big Play button", "Start Play");
            }
        });
        shufflePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the big play button, this button and the three after it forward the
                // position without a negative check.
                if (headerClick != null){
                    headerClick.onHeaderClick(view, PlayerHeaderViewType.this.getAdapterPosition());
                }
                new GoogleAnalytics().sendEvent("header shuffle button", "shuffle play");
            }
        });
        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headerClick != null){
                    headerClick.onHeaderClick(view, PlayerHeaderViewType.this.getAdapterPosition());
                }
                new GoogleAnalytics().sendEvent("header info button", "show information");
            }
        });
        editPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headerClick != null){
                    headerClick.onHeaderClick(view, PlayerHeaderViewType.this.getAdapterPosition());
                }
                new GoogleAnalytics().sendEvent("header edit button", "edit playlist");
            }
        });
        optionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headerClick != null){
                    headerClick.onHeaderClick(view, PlayerHeaderViewType.this.getAdapterPosition());
                }
                new GoogleAnalytics().sendEvent("header option button", "show options for tracks");
            }
        });
        // The icon typeface is applied after overrideFonts walks the whole view, so these seven
        // text views end with the icon font.
        Functions.overrideFonts(v.getContext(),v);
        StringUtils.overrideFontIconTextView(shufflePlayer);
        StringUtils.overrideFontIconTextView(information);
        StringUtils.overrideFontIconTextView(optionsBtn);
        StringUtils.overrideFontIconTextView(editPlayer);
        StringUtils.overrideFontIconTextView(iconLike);
        StringUtils.overrideFontIconTextView(iconTime);
        StringUtils.overrideFontIconTextView(iconPlays);

    }

    /**
     * Builds the cover grid from the tracks' album covers, then sets both the adapter and a grid
     * layout with the matching column count.
     */
    public void setTrackList(Context context, List<Track> trackList) {
        this.trackList = trackList;
        ImageGridAdapter adapter = new ImageGridAdapter(context);
        int count = 1;
        Map<String, String> tempUrlMap = new HashMap<>();
        // Keyed by album id, so each album contributes one cover: the photo URL of its last track
        // in the list. HashMap value order is unspecified, so the cover order may differ from the
        // track order.
        for (Track track : trackList) {
            tempUrlMap.put(""+track.getAlbumId(), track.getPhotoUrl());
        }
        List<String> tempUrlList = new ArrayList<>();
        tempUrlList.addAll(tempUrlMap.values());

        // The column count comes from the number of distinct albums: none or one gives 1, two to
        // four give 2, and five or more give 4.
        if (tempUrlList.size() <= 4 && tempUrlList.size() > 1) {
            count = 2;
        } else if (tempUrlList.size() > 4) {
            count = 4;
        }

        // Repeat the covers until the grid has at least 16 images
        while (!tempUrlList.isEmpty() && tempUrlList.size() < 16) {
            List<String> tList = new ArrayList<>();
            tList.addAll(tempUrlList);
            tempUrlList.addAll(tList);
        }
        // By this point the list has been doubled until it holds at least 16 entries (3 covers
        // become 6, 12, then 24; 5 become 10, then 20) and is now cut to its first 16. An empty
        // list skips the loop and stays empty.
        List<String> mTracksImage = tempUrlList.size() > 16 ? tempUrlList.subList(0, 16) : tempUrlList;
        adapter.setTracks(mTracksImage, count);
        imageRecycler.setLayoutManager(new GridLayoutManager(context, count));
        imageRecycler.setAdapter(adapter);
    }


    /**
     * Shows one photo in a one-column grid, with no repetition, and leaves trackList untouched.
     */
    public void setTrackList(Context context, String PhotoUrl) {

        List<String> tList = new ArrayList<>();
        tList.add(PhotoUrl);
        ImageGridAdapter adapter = new ImageGridAdapter(context);
        adapter.setTracks(tList, 1);
        imageRecycler.setLayoutManager(new GridLayoutManager(context,1));
        imageRecycler.setAdapter(adapter);

    }

    /**
     * Both ItemTouchHelper callbacks are empty, so drag or swipe selection gives no visual
     * feedback.
     */
    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemClear() {
    }

    public ImageView getBigPlay() {
        return bigPlay;
    }

    public RelativeLayout getDetailsLayout() { return detailsLayout; }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getArtistTV() {
        return artistTV;
    }

    public TextView getDetailTV() {
        return detailTV;
    }

    public TextView getPlaysTV() {
        return playsTV;
    }

    public TextView getTimeTV() {
        return timeTV;
    }

    public TextView getLikeTV() {
        return likeTV;
    }

    public LinearLayout getInfoLayout() {
        return infoLayout;
    }

    public TextView getShufflePlayer() {
        return shufflePlayer;
    }

    public TextView getEditPlayer() {
        return editPlayer;
    }

    public TextView getInformation() {
        return information;
    }

    public View getItemView(){
        return itemView;
    }

    public RecyclerView getImageRecycler() {
        return imageRecycler;
    }

    public TextView getOptionsBtn() {
        return optionsBtn;
    }

    /**
     * Only replaces the reference that getOptionsBtn returns. The click listener and icon set in
     * the constructor stay on the view found there.
     */
    public void setOptionsBtn(TextView optionsBtn) {
        this.optionsBtn = optionsBtn;
    }
}
