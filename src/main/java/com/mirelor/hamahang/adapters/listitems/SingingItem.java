/*
 * Binds a HomeSingingItem into a GridItemHolder grid cell. The title and artist texts pass through
 * StringUtils.enNums2Fa, and a font-icon glyph is picked by whether the item is lipsync or
 * karaoke. The cover image is loaded by Glide on a posted runnable. setItem must come before
 * setup; setup renders the cell, then installs a holder listener that reports the bound
 * HomeSingingItem, and the click does nothing while no listener is set.
 */
package com.mirelor.hamahang.adapters.listitems;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.viewholders.GridItemHolder;
import com.mirelor.hamahang.entities.singing.HomeSingingItem;
import com.mirelor.hamahang.utils.StringUtils;

public class SingingItem implements MultiAdapterItem {
    HomeSingingItem item;
    GridItemHolder gridItemHolder;
    ItemClickListener itemClickListener;


    @Override
    public void setup(RecyclerView.ViewHolder holder) {
        // The holder is kept so that updateDisplay and the posted runnables can reach its views.
        gridItemHolder = (GridItemHolder) holder;
        updateDisplay();
        gridItemHolder.setHomeItemClickListener(new GridItemHolder.HomeItemClickListener() {
            @Override
            public void onHomeItemClick(int position) {
                if (itemClickListener == null) {
                    return;
                }
                // itemClickListener is read at click time, so setItemClickListener works whether
                // it is called before or after setup.
                itemClickListener.onHomeItemClick(item);
            }
        });
    }

    private void updateDisplay() {
        gridItemHolder.titleTV.setText(StringUtils.enNums2Fa(item.getBackTrackTitle()));
        gridItemHolder.subtitleTV.setText(StringUtils.enNums2Fa(item.getArtistName()));
        // Lipsync items get the icon_lipsync glyph; every other item gets icon_karaoke. Both
        // strings come from resources and show through the icon font that GridItemHolder sets on
        // typeIconTV.
        if (item.getIsLipsyncItem()) {
            gridItemHolder.typeIconTV.setText(gridItemHolder.itemView.getContext().getResources().getString(R.string.icon_lipsync));
        } else {
            gridItemHolder.typeIconTV.setText(gridItemHolder.imageView.getContext().getResources().getString(R.string.icon_karaoke));
        }
        // With a null URL no load is started, and the image view is reset to the placeholder.
        if (item.getPhotoUrl() != null){
            // Posting defers the Glide call to the view's message queue so it runs after the
            // current bind. The runnable reads item and gridItemHolder when it runs, not when it
            // is posted, so a later setItem or setup before then changes what gets loaded.
            gridItemHolder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // DiskCacheStrategy.RESULT keeps the transformed image on disk. The square
                    // placeholder shows while the load runs and again if it fails.
                    Glide.with(gridItemHolder.itemView.getContext()).load(item.getPhotoUrl())
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.ic_squareplaceholder)
                            .error(R.drawable.ic_squareplaceholder).into(gridItemHolder.imageView);
                }
            });
        } else {
            gridItemHolder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing cancels any pending Glide request on this recycled view, so an
                    // earlier item's load cannot replace the placeholder set next.
                    Glide.clear(gridItemHolder.imageView);
                    gridItemHolder.imageView.setImageResource(R.drawable.ic_squareplaceholder);
                }
            });
        }
    }

    public void setItem(HomeSingingItem item) {
        this.item = item;
    }

    @Override
    public Object getItem() {
        return item;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getTypeId() {
        // Type id 5, unlike the 4 returned by SingingHomeItem and SingingOfflineItem.
        return 5;
    }


    public interface ItemClickListener{
        void onHomeItemClick(HomeSingingItem singingItem);
    }
}
