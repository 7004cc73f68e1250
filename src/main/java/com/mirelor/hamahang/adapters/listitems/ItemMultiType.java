/*
 * Declares the same three methods as MultiAdapterItem: bind, data and type id.
 */
package com.mirelor.hamahang.adapters.listitems;

import android.support.v7.widget.RecyclerView;

public interface ItemMultiType {
    void setup(RecyclerView.ViewHolder viewHolder);
    Object getItem();
    int getTypeId();
}
