/*
 * Plain ViewHolder around a given view, adding no fields or behaviour of its own.
 */
package com.mirelor.hamahang.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyHolder extends RecyclerView.ViewHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
