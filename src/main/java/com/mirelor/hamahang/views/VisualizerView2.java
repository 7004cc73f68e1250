/*
 * Custom view that draws one white line across its width whose shape follows the last value given
 * to updateVisualizer. A caller pushes a value, the view invalidates, and onDraw recomputes the
 * six points from that value and the current size.
 */
package com.mirelor.hamahang.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView2 extends View {

    private Rect mRect = new Rect();

    private Paint mForePaint = new Paint();
    private double sum;

    private void init() {
        mForePaint.setStrokeWidth(1f);
        mForePaint.setAntiAlias(true);
        mForePaint.setColor(Color.rgb(255, 255, 255));

    }


    private float[] mPoints;

    /**
     * Only stores the value and schedules a redraw; nothing is drawn until onDraw runs.
     */
    public void updateVisualizer(float dbValue) {
        sum = dbValue;
        invalidate();
    }

    public VisualizerView2(Context context) {
        super(context);
        init();
    }

    public VisualizerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisualizerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        mRect.set(0, 0, getWidth(), getHeight());


        // Five joined segments run from the right edge to the left at x steps of width/5 (integer
        // division). Each y is height/1.5 plus (256 - sum) divided by 400 at the ends, 300 next
        // and 200 in the middle, so the middle moves most. Example: height 300 and sum 56 give y
        // 200.5 at the ends, about 200.67 next and 201 in the middle; values above 256 lift the
        // line.
        canvas.drawLines(new float[]{
                mRect.width(), (mRect.height() / (float) 1.5) + (float) ((sum - 256) * -1) / 400,
                mRect.width() * 4 / 5, (mRect.height() / (float) 1.5) + (float) ((sum - 256) * -1) / 300,

                mRect.width() * 4 / 5, (mRect.height() / (float) 1.5) + (float) ((sum - 256) * -1) / 300,
                mRect.width() * 3 / 5, (mRect.height() / (float) 1.5) + (float) ((sum - 256) * -1) / 200,

                mRect.width() * 3 / 5, (mRect.height() / (float) 1.5) + (float) ((sum - 256) * -1) / 200,
                mRect.width() * 2 / 5, (mRect.height() / (float) 1.5) + (float) ((sum - 256) * -1) / 200,

                mRect.width() * 2 / 5, (mRect.height() / (float) 1.5) + (float) ((sum - 256) * -1) / 200,
                mRect.width() / 5, (mRect.height() / (float) 1.5) + (float) ((sum - 256) * -1) / 300,

                mRect.width() / 5,  (mRect.height() / (float) 1.5) + (float) ((sum - 256) * -1) / 300,
                0, (mRect.height() / (float) 1.5) + (float) ((sum - 256) * -1) / 400}, mForePaint);

    }
}
