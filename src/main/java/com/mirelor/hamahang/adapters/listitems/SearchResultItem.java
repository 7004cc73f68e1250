/*
 * Binds one search result row. setItem supplies the SearchItem, and setup stores the
 * SearchedItemHolder, fills it through updateDisplay and installs row and options click handlers
 * that pass the item or its track to optional listeners. updateDisplay sets the title, subtitle
 * and cover, then chooses the icon and info text by type code: "12" shows length, likes and plays,
 * "1" and "2" a track count, and "10" track and album counts. updateDisplay relies on the holder
 * from setup, so it must not run before setup.
 */
package com.mirelor.hamahang.adapters.listitems;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.viewholders.SearchedItemHolder;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.search.SearchItem;
import com.mirelor.hamahang.utils.StringUtils;

public class SearchResultItem implements MultiAdapterItem {

    SearchItem item;
    ItemClickListener itemClickListener;
    ItemOptionClickListener itemOptionClickListener;
    private SearchedItemHolder searchedItemHolder;

    @Override
    public void setup(RecyclerView.ViewHolder viewHolder) {
        // Stored before the null check; when the item or holder is null, the row is left as it was
        // previously bound.
        this.searchedItemHolder = (SearchedItemHolder) viewHolder;
        if (item == null || viewHolder == null) {
            return;
        }

        updateDisplay();

        // Listeners are replaced on each setup and read their target at click time, so the setters
        // may be called before or after binding.
        searchedItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onSearchItemClick(item);
                }
            }
        });
        // The options icon appears only for a type "12" result with track details; every other row
        // shows the arrow. getType must be non-null here.
        if (item.getTrackDetails() != null && item.getType().equals("12")) {
            searchedItemHolder.optionsIV.setVisibility(View.VISIBLE);
            searchedItemHolder.arrow.setVisibility(View.GONE);
        } else {
            searchedItemHolder.arrow.setVisibility(View.VISIBLE);
            searchedItemHolder.optionsIV.setVisibility(View.GONE);
        }
        // Set even when hidden; a GONE view receives no clicks, so this only fires when
        // getTrackDetails is non-null.
        searchedItemHolder.optionsIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOptionClickListener != null) {
                    itemOptionClickListener.onSearchItemOptionClick(item.getTrackDetails());
                }
            }
        });

    }

    @Override
    public Object getItem() {
        return item;
    }


    public void setItem(SearchItem item) {
        this.item = item;
    }


    public void updateDisplay() {
        searchedItemHolder.titleTV.setText(StringUtils.enNums2Fa(item.getTitle()));
        // The blank or type "10" branch clears the text but leaves visibility as the recycled
        // holder had it; type "10" later sets it INVISIBLE.
        if (StringUtils.isNotBlank(item.getSubTitle()) && !"10".equals(item.getType())) {
            searchedItemHolder.subTitleTV.setVisibility(View.VISIBLE);
            searchedItemHolder.subTitleTV.setText(StringUtils.enNums2Fa(item.getSubTitle()));
        } else {
            searchedItemHolder.subTitleTV.setText("");
        }
        Glide.with(searchedItemHolder.imageView.getContext())
                .load(item.getPhotoUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.ic_squareplaceholder)
                .into(searchedItemHolder.imageView);
        // Type codes other than "12", "1", "2" and "10" leave the icon and info views as they
        // were; getDetails must be non-null for the listed types.
        switch (item.getType()) {
            case "12": {
                searchedItemHolder.typeIcon.setText(searchedItemHolder.itemView.getContext().getResources().getString(R.string.icon_singleTrack));
                searchedItemHolder.infoLayout.setVisibility(View.VISIBLE);
                searchedItemHolder.infoTV.setVisibility(View.GONE);
                searchedItemHolder.timeTV.setText(StringUtils.formatTimeFromSeconds(item.getDetails().getLength()));
                searchedItemHolder.likeTV.setText(StringUtils.enNums2Fa(item.getDetails().getLikeCount() + ""));
                searchedItemHolder.playsTV.setText(StringUtils.enNums2Fa(item.getDetails().getPlayCount() + ""));
            }
            break;

            case "1":
            case "2": {
                searchedItemHolder.typeIcon.setText(searchedItemHolder.itemView.getContext().getResources().getString(R.string.icon_album));
                searchedItemHolder.infoLayout.setVisibility(View.GONE);
                searchedItemHolder.infoTV.setVisibility(View.VISIBLE);
                Integer trackCount = item.getDetails().getTrackCount();
                // A count of zero or below displays as 1, e.g. 0 becomes "1" followed by the
                // label; a null count fails on unboxing.
                if (trackCount <= 0) {
                    trackCount = 1;
                }

                searchedItemHolder.infoTV.setText(StringUtils.enNums2Fa(trackCount + " آهنگ"));
            }
            break;
            case "10": {
                searchedItemHolder.typeIcon.setText(searchedItemHolder.itemView.getContext().getResources().getString(R.string.icon_news));
                searchedItemHolder.infoLayout.setVisibility(View.GONE);
                searchedItemHolder.infoTV.setVisibility(View.VISIBLE);
                searchedItemHolder.subTitleTV.setVisibility(View.INVISIBLE);
                // Picks the label from the two counts: 3 tracks and 0 albums show only tracks, 0
                // and 2 show only albums, 3 and 2 show both joined by " | ", and 0 and 0 give an
                // empty string.
                if (item.getDetails().getAlbumCount() > 0 || item.getDetails().getTrackCount() > 0) {
                    if (item.getDetails().getAlbumCount() <= 0) {

                        searchedItemHolder.infoTV.setText(StringUtils.enNums2Fa(item.getDetails().getTrackCount() + " تک آهنگ"));

                    } else if (item.getDetails().getTrackCount() <= 0) {
                        searchedItemHolder.infoTV.setText(StringUtils.enNums2Fa(item.getDetails().getAlbumCount() + " آلبوم"));
                    } else {
                        searchedItemHolder.infoTV.setText(StringUtils.enNums2Fa(item.getDetails().getTrackCount() + " تک آهنگ" + " | " + item.getDetails().getAlbumCount() + "  آلبوم "));
                    }
                } else {
                    searchedItemHolder.infoTV.setText("");
                }

            }
            break;
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemOptionClickListener(ItemOptionClickListener itemOptionClickListener) {
        this.itemOptionClickListener = itemOptionClickListener;
    }

    @Override
    public int getTypeId() {
        return 3;
    }

    public interface ItemClickListener {
        void onSearchItemClick(SearchItem item);
    }

    public interface ItemOptionClickListener {
        void onSearchItemOptionClick(Track track);
    }

}
