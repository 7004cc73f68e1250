/*
 * Sets up a header row with an offline button and a listen button, applying the app fonts and the
 * icon font to the two glyph views. Both buttons share one click listener, which reports the
 * tapped view and the adapter position, so the receiver tells the buttons apart by the view. The
 * listener is read at tap time, so it may be set after construction.
 */
package com.mirelor.hamahang.adapters.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;

public class HeaderHolder extends RecyclerView.ViewHolder {
    private static Typeface tf;
    private final LinearLayout offlineButton;
    private final LinearLayout listenButton;

    /**
     * Loads the icon typeface into the static field only on the first call.
     */
    public static void setupTypeFace(Context context) {
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");

        }
    }

    public HeaderHolder(View itemView) {
        super(itemView);
        setupTypeFace(itemView.getContext());
        offlineButton = itemView.findViewById(R.id.offline_button);
        listenButton = itemView.findViewById(R.id.listen_button);
        // The click field is non-null here because instance field initializers run after super()
        // and before the rest of the constructor body.
        offlineButton.setOnClickListener(click);
        listenButton.setOnClickListener(click);
        Functions.overrideFonts(itemView.getContext(),itemView);
        // Applied after overrideFonts so that both glyph views keep the icon font.
        StringUtils.overrideFontIconTextView(itemView.findViewById(R.id.listen_fonticon));
        StringUtils.overrideFontIconTextView(itemView.findViewById(R.id.offline_fonticon));
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (headerItemClickListener == null){
                return;
            }
            // Passing the view lets one listener serve both buttons; the position may be
            // RecyclerView.NO_POSITION (-1) if the row is not bound.
            headerItemClickListener.onHeaderItemClick(v,getAdapterPosition());
        }
    };

    HeaderItemClickListener headerItemClickListener;

    public HeaderItemClickListener getHeaderItemClickListener() {
        return headerItemClickListener;
    }

    public void setHeaderItemClickListener(HeaderItemClickListener headerItemClickListener) {
        this.headerItemClickListener = headerItemClickListener;
    }

    public interface HeaderItemClickListener {
        void onHeaderItemClick(View v,int pos);
    }
}
