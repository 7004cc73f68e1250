/*
 * Builds or recycles one home grid cell showing a title, an artist line, a type glyph and a cover
 * image. The holder looks up its views and applies fonts once, when the cell is inflated.
 * updateDisplay then binds text, visibility and the image again for each item, choosing the glyph
 * and the artist line from the item's type code string.
 */
package com.mirelor.hamahang.adapters.inflaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.BaseInflaterAdapter;
import com.mirelor.hamahang.adapters.IAdapterViewInflater;
import com.mirelor.hamahang.entities.HomeItem;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;

public class GridItemInflater implements IAdapterViewInflater<HomeItem> {

    public GridItemInflater() {
    }

    public static void setupTypeFace(Context context) {

    }

    @Override
    public View inflate(BaseInflaterAdapter<HomeItem> adapter, int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_grid, parent, false);
            setupTypeFace(view.getContext());
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.updateDisplay(adapter.getTItem(position));

        return view;

    }

    private class ViewHolder {
        private View m_rootView;
        private TextView titleTV;
        private TextView artistTV;
        private ImageView img;
        private TextView type_icon;
        private RelativeLayout clickable;

        public ViewHolder(View rootView) {
            m_rootView = rootView;
            titleTV = m_rootView.findViewById(R.id.titleTV);
            artistTV = m_rootView.findViewById(R.id.artistTV);
            img = m_rootView.findViewById(R.id.img);
            clickable = m_rootView.findViewById(R.id.clickable);
            type_icon = m_rootView.findViewById(R.id.type_icon);
            // Fonts are applied only here, at creation, so binding a recycled cell again does not
            // redo them.
            Functions.overrideFonts(m_rootView.getContext(), artistTV);
            Functions.overrideFonts(m_rootView.getContext(), titleTV);
            StringUtils.overrideFontIconTextView(type_icon);
            rootView.setTag(this);
        }


        public void updateDisplay(HomeItem model) {
            // The clickable layout carries the bound item as its tag, which is replaced on every
            // bind.
            clickable.setTag(model);

            titleTV.setText(StringUtils.enNums2Fa(model.getTitle().trim()));
            artistTV.setText(StringUtils.enNums2Fa(model.getArtistName()));

                // Codes "1", "2" and "3" pick the album, single track and podcast glyphs. Any
                // other code leaves the glyph from an earlier bind in place, unless the code is
                // "10".
                if("1".equals(model.getItemType())) {
                    type_icon.setText(m_rootView.getResources().getString(R.string.icon_album));
                }else if("2".equals(model.getItemType())) {
                    type_icon.setText(m_rootView.getResources().getString(R.string.icon_singleTrack));
                }else if("3".equals(model.getItemType())) {
                    type_icon.setText(m_rootView.getResources().getString(R.string.icon_podcast));
                }
            // Code "10" clears the glyph and hides the artist line. Every other code shows the
            // artist line again, which a recycled cell needs after it held a "10" item.
            if("10".equals(model.getItemType())) {
                type_icon.setText("");
                artistTV.setVisibility(View.GONE);
            } else {
                artistTV.setVisibility(View.VISIBLE);
            }
            // For code "6" with a description, the description replaces the artist text set above,
            // so this step must come after that line.
            if(model.getDescription()!=null&&"6".equals(model.getItemType()))
                artistTV.setText(StringUtils.enNums2Fa(model.getDescription()));

            // Glide shows the square placeholder while loading and when loading fails, and caches
            // the final resized result on disk.
            Glide.with(m_rootView.getContext()).load(model.getPhotoUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.ic_squareplaceholder).error(R.drawable.ic_squareplaceholder).into(img);
        }

    }
}
