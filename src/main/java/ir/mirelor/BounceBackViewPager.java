/*
 * Tracks horizontal finger movement itself. While the pager sits at its first or last page, it
 * shifts every page by a damped share of the drag, and on release the pages animate back. Normal
 * ViewPager paging still handles each event first.
 */
package ir.mirelor;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages follow a drag past the first or last page a little and spring
 * back when the finger is lifted.
 */
public class BounceBackViewPager extends ViewPager {

    /**
     * Pages move 0.4 of the finger's travel, so a 100px drag past the edge shifts them 40px.
     */
    private static final float DAMPING = 0.4f;
    private static final int BOUNCE_MS = 250;

    private float lastX;
    private float overscroll;

    public BounceBackViewPager(Context context) {
        this(context, null);
    }

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The built-in edge glow is turned off so only this shift shows.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The DOWN position is recorded here too, because once the pager intercepts a gesture,
        // onTouchEvent may not see its DOWN.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            lastX = ev.getX();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                float next = overscroll + dx * DAMPING;
                // Reversing past rest stops at 0 instead of crossing to the other edge: overscroll
                // 30 with dx -100 gives -10, which is reset to 0.
                if (overscroll != 0 && Math.signum(next) != Math.signum(overscroll))
                    next = 0;
                // A positive shift applies only when the pager cannot scroll back, a negative one
                // only when it cannot scroll forward, and 0 always applies; otherwise overscroll
                // keeps its value.
                if ((next > 0 && !canScrollHorizontally(-1)) || (next < 0 && !canScrollHorizontally(1)) || next == 0)
                    setOverscroll(next, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overscroll != 0)
                    setOverscroll(0, true);
                break;
        }
        return handled;
    }

    private void setOverscroll(float value, boolean animate) {
        overscroll = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (animate)
                child.animate().translationX(value).setDuration(BOUNCE_MS).start();
            else
                child.setTranslationX(value);
        }
    }
}
