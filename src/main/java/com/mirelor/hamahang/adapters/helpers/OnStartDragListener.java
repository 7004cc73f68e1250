package com.mirelor.hamahang.adapters.helpers;

import android.support.v7.widget.RecyclerView;

/**
 * Lets a row ask its host to begin dragging it.
 */
public interface OnStartDragListener {
    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
