/*
 * Shows one lyric line and highlights the mark being sung. setCurrentProgress stores the playback
 * position and picks the mark whose time range contains it, returning true only when the chosen
 * mark changes. setup then draws that mark's text range with a gradient span at 1.08 times the
 * size, so a true result means a rebind will show a different mark.
 */
package com.mirelor.hamahang.adapters.listitems;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.UpdateAppearance;
import android.util.Log;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.viewholders.LyricHolder;
import com.mirelor.hamahang.entities.singing.LyricLine;
import com.mirelor.hamahang.entities.singing.LyricMark;

/**
 * Item line for {@link LyricLine}
 */
public class LyricItem implements MultiAdapterItem {

    private static final String TAG = "LyricItem";
    LyricLine lyricLine;
    /**
     * -1 means no position yet; setup highlights only once both this and currentSpanIndex are
     * non-negative.
     */
    private long progress = -1;
    private int currentSpanIndex = -1;

    @Override
    public void setup(RecyclerView.ViewHolder viewHolder) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof LyricHolder) {

            LyricHolder holder = (LyricHolder) viewHolder;

            if (progress >= 0 && currentSpanIndex >= 0) {

                // currentSpanIndex keeps its last value when no mark matches, so the previous mark
                // stays highlighted.
                LyricMark lyricMark = lyricLine.getLyricMarks().get(currentSpanIndex);

                SpannableString spannableString = new SpannableString(lyricLine.getLine());

                Log.w(TAG, "LyricItem");

                // Both spans cover the same start and end positions of the mark, which must lie
                // within the line's length.
                spannableString.setSpan(new RainbowSpan(holder.itemView.getContext().getApplicationContext()), lyricMark.getStartPos(), lyricMark.getEndPos(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.08f), lyricMark.getStartPos(), lyricMark.getEndPos(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.text.setText(spannableString);

            } else {
                holder.text.setText(lyricLine.getLine());
            }
        }
    }

    @Override
    public Object getItem() {
        return lyricLine;
    }

    /**
     * Stores the progress and returns true if the highlighted mark changed.
     *
     * @param progress
     * @return boolean
     */
    public boolean setCurrentProgress(long progress) {

        this.progress = progress;
        int i = 0;
        // Progress is stored before this check, so a line without marks still records it but never
        // gets a highlight.
        if (lyricLine == null || lyricLine.getLyricMarks() == null) {

            return false;
        }

        for (LyricMark mark : lyricLine.getLyricMarks()) {
            // Bounds are strict: with a mark from 1000 to 2000, progress 1000 or 2000 matches
            // nothing and 1500 matches; the first matching mark wins.
            if (progress > mark.getFrom() && progress < mark.getTo()) {

                if (currentSpanIndex == i) {
                    return false;
                }

                currentSpanIndex = i;
                return true;
            }
            i++;
        }

        return false;
    }

    public void setLyricLine(LyricLine lyricLine) {
        this.lyricLine = lyricLine;
    }

    public LyricLine getLyricLine() {
        return lyricLine;
    }

    @Override
    public int getTypeId() {
        return 6;
    }

    private static class RainbowSpan extends CharacterStyle implements UpdateAppearance {

        private final int[] colors;

        public RainbowSpan(Context context) {
            colors = context.getResources().getIntArray(R.array.rainbow);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setStyle(Paint.Style.FILL);
            // The gradient spans the text size times the number of colors and mirrors beyond that,
            // e.g. 40 px text with 5 colors repeats every 200 px; the 90 degree rotation turns it
            // from vertical to horizontal.
            Shader shader = new LinearGradient(0, 0, 0, textPaint.getTextSize() * colors.length, colors, null, Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();

            matrix.setRotate(90);
            shader.setLocalMatrix(matrix);
            textPaint.setShader(shader);
        }

    }
}
