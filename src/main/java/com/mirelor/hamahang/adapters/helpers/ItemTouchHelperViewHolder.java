/*
 * Declares two callbacks a holder receives, one when selected and one when cleared.
 */
package com.mirelor.hamahang.adapters.helpers;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
