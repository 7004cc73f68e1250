/*
 * Holds the single text view of a heading row in a RecyclerView and sets its typeface from the
 * IRAN-Sans.ttf asset when the holder is created; drag selection and release do nothing.
 */
package com.mirelor.hamahang.views.viewtypes;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.helpers.ItemTouchHelperViewHolder;

public class PlayerSeeAlsoViewType extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    View itemView;
    TextView seealsotext;

    public View getItemView() {
        return itemView;
    }

    public PlayerSeeAlsoViewType(View view) {
        super(view);
        itemView=view;
        seealsotext=view.findViewById(R.id.seealso);
        // The typeface is loaded anew for each holder the RecyclerView creates, not for each bind.
        seealsotext.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "IRAN-Sans.ttf"));
    }

    public TextView getSeealsotext() {
        return seealsotext;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }
}
