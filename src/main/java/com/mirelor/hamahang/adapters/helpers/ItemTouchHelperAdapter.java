/*
 * Declares callbacks for moving an item between two positions and for dismissing one.
 */
package com.mirelor.hamahang.adapters.helpers;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
