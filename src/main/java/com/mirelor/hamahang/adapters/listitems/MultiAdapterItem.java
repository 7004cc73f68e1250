/*
 * Row contract: bind a holder, return backing data, report view type id.
 */
package com.mirelor.hamahang.adapters.listitems;

import android.support.v7.widget.RecyclerView;

public interface MultiAdapterItem {
    void setup(RecyclerView.ViewHolder viewHolder);
    Object getItem();
    int getTypeId();
}
