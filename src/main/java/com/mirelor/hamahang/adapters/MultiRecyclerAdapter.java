/*
 * Drives a mixed list in which each MultiAdapterItem picks its own row layout and fills its own
 * holder. getItemViewType asks the item for its type id. onCreateViewHolder maps that id to a
 * layout and holder class, and onBindViewHolder hands the holder back to the same item's setup.
 * The list is replaced through setItems or trimmed through delete.
 */
package com.mirelor.hamahang.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.listitems.MultiAdapterItem;
import com.mirelor.hamahang.adapters.viewholders.BannerHolder;
import com.mirelor.hamahang.adapters.viewholders.EmptyHolder;
import com.mirelor.hamahang.adapters.viewholders.GridItemHolder;
import com.mirelor.hamahang.adapters.viewholders.HeaderHolder;
import com.mirelor.hamahang.adapters.viewholders.LyricHolder;
import com.mirelor.hamahang.adapters.viewholders.PagerHolder;
import com.mirelor.hamahang.adapters.viewholders.SearchedItemHolder;
import com.mirelor.hamahang.adapters.viewholders.SingingItemHolder;

import java.util.ArrayList;
import java.util.List;

public class MultiRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<MultiAdapterItem> homeItems = new ArrayList<>();

    public List<MultiAdapterItem> getHomeItems() {
        return homeItems;
    }

    /**
     * Stores the given list itself, not a copy, and redraws every row.
     */
    public void setItems(List<MultiAdapterItem> items) {
        homeItems = items;
        notifyDataSetChanged();
    }

    LayoutInflater layoutInflater;


    public MultiRecyclerAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Type ids 0 to 6 and 100 each map to one layout and holder. Any other id leaves holder
        // null, which RecyclerView does not accept, so every item's getTypeId has to return one of
        // these values.
        switch (viewType) {
            case 0:
                view = layoutInflater.inflate(R.layout.home_top_options, parent, false);
                holder = new HeaderHolder(view);
                break;
            case 1:
                view = layoutInflater.inflate(R.layout.list_item_listview, parent, false);
                holder = new BannerHolder(view);
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.item_home_slider, parent, false);
                holder = new PagerHolder(view);
                break;
            case 3:
                view = layoutInflater.inflate(R.layout.item_search_resultnew, parent, false);
                holder = new SearchedItemHolder(view);
                break;

            case 4:
                view = layoutInflater.inflate(R.layout.item_home_singing, parent, false);
                holder = new SingingItemHolder(view);
                break;
            case 5:
                view = layoutInflater.inflate(R.layout.list_item_grid, parent, false);
                holder = new GridItemHolder(view);
                break;

            case 6:
                view = layoutInflater.inflate(R.layout.lyric_item, parent, false);
                holder = new LyricHolder(view);
                break;
            case 100:
                view = layoutInflater.inflate(R.layout.item_empty, parent, false);
                holder = new EmptyHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception thrown while an item fills its holder is swallowed, leaving that row with
        // whatever the recycled holder last showed.
        try {
            MultiAdapterItem item = homeItems.get(position);
            item.setup(holder);

        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return homeItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The id returned here comes back as viewType in onCreateViewHolder, so an item and the
        // holder class its setup expects must agree on the same number.
        MultiAdapterItem item = homeItems.get(position);
        return item.getTypeId();
    }


    public void delete(MultiAdapterItem item) {
        // The item must be in the list; its index, found by equals, is removed and reported so
        // that only that row animates away.
        int position = homeItems.indexOf(item);
        homeItems.remove(position);
        notifyItemRemoved(position);
    }
}
