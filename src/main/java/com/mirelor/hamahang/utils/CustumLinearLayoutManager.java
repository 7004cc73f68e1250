package com.mirelor.hamahang.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager the user cannot scroll: the lyric list follows the song only through
 * scrollToPositionWithOffset.
 */
public class CustumLinearLayoutManager extends LinearLayoutManager {

    public CustumLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
