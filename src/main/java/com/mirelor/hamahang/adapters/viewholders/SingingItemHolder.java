/*
 * Finds the date, time, size, title, share, option and image views of a singing row and applies
 * the app fonts, then the icon font on the option and share glyphs. Taps on the option glyph are
 * reported as the adapter position to an OptionMenuClickListener, which SingingHomeItem wraps to
 * report its SearchItem. SingingOfflineItem.setup replaces this option listener with its own, so
 * for offline rows this callback no longer fires.
 */
package com.mirelor.hamahang.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.Functions;

public class SingingItemHolder extends RecyclerView.ViewHolder {
    OptionMenuClickListener optionMenuClickListener;
    public TextView dateTV;
    public TextView timeTV;
    public TextView sizeTV;
    public TextView titleTV;
    public TextView shareTV;
    public TextView option_iconTV;
    public ImageView imageView;

    public SingingItemHolder(final View itemView) {
        super(itemView);
        dateTV = itemView.findViewById(R.id.dateTV);
        timeTV = itemView.findViewById(R.id.timeTV);
        sizeTV = itemView.findViewById(R.id.sizeTV);
        titleTV = itemView.findViewById(R.id.titleTV);
        option_iconTV = itemView.findViewById(R.id.option_iconTV);
        shareTV = itemView.findViewById(R.id.share_iconTV);
        imageView = itemView.findViewById(R.id.imageView);

        Functions.overrideFonts(itemView.getContext(),itemView);
        // The icon font is applied after overrideFonts so that both glyph views keep it.
        Functions.overrideFontIconTextView(option_iconTV);
        Functions.overrideFontIconTextView(shareTV);

        option_iconTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionMenuClickListener == null){
                    return;
                }
                // The listener is read at tap time; the position may be RecyclerView.NO_POSITION
                // (-1) if the row is not bound.
                optionMenuClickListener.onOptionMunuClick(getAdapterPosition());
            }
        });
    }

    public void setOptionMenuClickListener(OptionMenuClickListener optionMenuClickListener) {
        this.optionMenuClickListener = optionMenuClickListener;
    }


    public interface OptionMenuClickListener{
        void onOptionMunuClick(int pos);
    }
}
