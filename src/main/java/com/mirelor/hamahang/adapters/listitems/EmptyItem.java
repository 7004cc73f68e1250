/*
 * Row that binds nothing to its holder, returns null as its data and reports view type 100.
 */
package com.mirelor.hamahang.adapters.listitems;

import android.support.v7.widget.RecyclerView;

public class EmptyItem implements MultiAdapterItem {

    @Override
    public void setup(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public Object getItem() {
        return null;
    }

    @Override
    public int getTypeId() {
        return 100;
    }
}
