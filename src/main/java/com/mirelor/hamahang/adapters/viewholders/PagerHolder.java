/*
 * Sizes a pager row to a fixed share of the screen width and exposes its BounceBackViewPager.
 * Callers fetch the pager with getViewPager, set it up, and then call bindAdapter to connect the
 * SlidingItem to it.
 */
package com.mirelor.hamahang.adapters.viewholders;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.ScreenUtils;

import ir.mirelor.BounceBackViewPager;
import ir.mirelor.SlidingItem;

public class PagerHolder extends RecyclerView.ViewHolder {
    private final SlidingItem slidingItem;
    private final BounceBackViewPager viewPager;
    private Object view;


    public PagerHolder(View view) {
        super(view);
        slidingItem = view.findViewById(R.id.sliding_item);
        // Multiplying before dividing keeps precision in integer math, since 11/23 on its own is
        // 0. For a 1080 px wide screen: 1080*11 = 11880, and 11880/23 = 516 px.
        slidingItem.getLayoutParams().height = ScreenUtils.getScreenWidthPx(view.getContext()) * 11/23;
        viewPager = view.findViewById(R.id.item_pager);
        // Same height formula as the sliding item, so the pager and its container match.
        viewPager.getLayoutParams().height = ScreenUtils.getScreenWidthPx(view.getContext()) * 11/23;

    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void bindAdapter() {
        // Links the SlidingItem to this holder's pager; the name suggests calling it after the
        // pager has its adapter.
        slidingItem.bind(viewPager);
    }

    public ViewGroup getView() {
        // The cast throws ClassCastException if the row's root view is not a ViewGroup.
        return (ViewGroup) itemView;
    }
}
