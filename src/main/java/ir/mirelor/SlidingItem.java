/*
 * Draws one faint dot for each page of a pager in a row near the bottom edge, plus a solid white
 * dot whose position follows the pager's scrolling. bind attaches a page-change listener that
 * stores the page index and the scroll fraction and then asks for a redraw. onDraw reads the
 * adapter's page count on every draw and places the dots from those two fields. No dots appear
 * until bind has been called, and nothing is drawn when there is no pager, no adapter or fewer
 * than two pages.
 */
package ir.mirelor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots drawn along the bottom of a pager; the filled dot slides with the pages.
 */
public class SlidingItem extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager pager;
    private int position;
    private float offset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the pair on screen and offset (0 to 1) is how far the
            // view has moved toward the next page; onDraw adds the two to place the filled dot.
            SlidingItem.this.position = position;
            offset = positionOffset;
            invalidate();
        }
    };

    public SlidingItem(Context context) {
        this(context, null);
    }

    public SlidingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp radius converted to pixels, so a density of 2 gives 6 px.
        radius = 3 * context.getResources().getDisplayMetrics().density;
        // Alpha 120 out of 255 makes the inactive dots semi-transparent white.
        dotPaint.setColor(Color.argb(120, 255, 255, 255));
        currentPaint.setColor(Color.WHITE);
    }

    public void bind(BounceBackViewPager viewPager) {
        // Removing the listener from the earlier pager stops that pager from moving the dot after
        // a rebind.
        if (pager != null)
            pager.removeOnPageChangeListener(pageListener);
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        // Starting at the current page with no fraction places the dot correctly before the first
        // scroll event arrives.
        position = pager.getCurrentItem();
        offset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2)
            return;
        // Dot centres are four radii apart, which leaves a gap of two radii between neighbouring
        // dots.
        float gap = radius * 4;
        // This centres the row horizontally: with width 480, radius 6 and 3 pages, gap is 24, the
        // row spans 48, so left = (480 - 48) / 2 = 216.
        float left = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() - radius * 4;
        for (int i = 0; i < count; i++)
            canvas.drawCircle(left + gap * i, y, radius, dotPaint);
        // The filled dot is drawn last so it covers the faint ones; at position 1 with offset 0.5
        // it sits halfway between the second and third dots.
        canvas.drawCircle(left + gap * (position + offset), y, radius, currentPaint);
    }
}
