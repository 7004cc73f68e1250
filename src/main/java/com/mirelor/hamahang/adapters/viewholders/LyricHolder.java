/*
 * Holds the single lyric TextView of a row and applies the app fonts to that view alone, not to
 * the whole row.
 */
package com.mirelor.hamahang.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.Functions;

public class LyricHolder extends RecyclerView.ViewHolder {

    public TextView text;

    public LyricHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.lyric_text);
        Functions.overrideFonts(itemView.getContext(),text);
    }
}
