/*
 * Binds a SearchItem into a SingingItemHolder row in a multi-type list. setup casts the holder,
 * fills its text views from the item, then turns the holder's position-based option click into a
 * callback that reports the bound SearchItem. setItem must run before setup, because updateDisplay
 * reads both item and the holder that setup stores.
 */
package com.mirelor.hamahang.adapters.listitems;

import android.support.v7.widget.RecyclerView;

import com.mirelor.hamahang.adapters.viewholders.SingingItemHolder;
import com.mirelor.hamahang.entities.search.SearchItem;

public class SingingHomeItem implements ItemMultiType {
    SearchItem item;
    OptionMenuClickListener optionMenuClickListener;
    SingingItemHolder singingItemHolder;
    @Override
    public void setup(RecyclerView.ViewHolder holder) {
        // The cast throws ClassCastException if the adapter pairs this item with any other holder
        // type.
        singingItemHolder = (SingingItemHolder) holder;
        updateDisplay();
        singingItemHolder.setOptionMenuClickListener(new SingingItemHolder.OptionMenuClickListener() {
            @Override
            public void onOptionMunuClick(int position) {
                if (optionMenuClickListener != null) {
                    optionMenuClickListener.onOptionMunuClick(item);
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

    /**
     * Only safe after setup, since singingItemHolder is null until then.
     */
    public void updateDisplay() {
        singingItemHolder.titleTV.setText(item.getTitle());
        singingItemHolder.timeTV.setText(item.getTitle());
        singingItemHolder.dateTV.setText(item.getTitle());
        singingItemHolder.sizeTV.setText(item.getTitle());
    }

    public void setOptionMenuClickListener(OptionMenuClickListener optionMenuClickListener) {
        this.optionMenuClickListener = optionMenuClickListener;
    }

    @Override
    public int getTypeId() {
        // Returns the same type id as SingingOfflineItem, and both cast their holder to
        // SingingItemHolder.
        return 4;
    }


    public interface OptionMenuClickListener{
        void onOptionMunuClick(SearchItem item);
    }
}
