/*
 * Builds or recycles one row of an offline home list. Each row has a cover read from the app's
 * assets and a click that opens a screen chosen by the row's position. A static icon typeface is
 * loaded on first inflate and must exist before a holder is created, because the holder's
 * constructor applies it. Each bind sizes the clickable area to the screen width at a 23:11 ratio
 * and replaces its click listener with one bound to the new position.
 */
package com.mirelor.hamahang.adapters.inflaters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.AboutUsActivity;
import com.mirelor.hamahang.activity.MyMusicsActivity;
import com.mirelor.hamahang.adapters.BaseInflaterAdapter;
import com.mirelor.hamahang.adapters.IAdapterViewInflater;
import com.mirelor.hamahang.entities.HomeNewItem;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;

public class OfflineItemInflater implements IAdapterViewInflater<HomeNewItem> {

    /**
     * Shared by all instances and loaded lazily by setupTypeFace; once set, it is never reset
     * here.
     */
    private static Typeface tf;

    public OfflineItemInflater() {
    }

    public static void setupTypeFace(Context context) {
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
        }
    }

    @Override
    public View inflate(BaseInflaterAdapter<HomeNewItem> adapter, int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_listview, parent, false);
            setupTypeFace(view.getContext());
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.updateDisplay(adapter.getTItem(position), position, parent.getContext());

        return view;

    }

    private class ViewHolder {
        private View m_rootView;
        private TextView titleTV;
        private TextView subtitleTV;
        private ImageView coverIV;
        private ImageView flg_icon;
        private TextView type_icon;
        private RelativeLayout detailLayout;
        private RelativeLayout clickable;

        public ViewHolder(View rootView) {
            m_rootView = rootView;
            titleTV = m_rootView.findViewById(R.id.titleTV);
            subtitleTV = m_rootView.findViewById(R.id.subtitleTV);
            coverIV = m_rootView.findViewById(R.id.img);
            flg_icon = m_rootView.findViewById(R.id.star_icon);
            clickable = m_rootView.findViewById(R.id.clickable);
            type_icon = m_rootView.findViewById(R.id.type_icon);
            detailLayout = m_rootView.findViewById(R.id.details_layout);
            // The details layout is hidden when the holder is created and is not shown again in
            // this class.
            detailLayout.setVisibility(View.GONE);

            Functions.overrideFonts(m_rootView.getContext(), m_rootView);
             // This runs after overrideFonts, so the icon font is the last typeface applied to
             // type_icon.
             type_icon.setTypeface(tf);
            rootView.setTag(this);
        }


        public void updateDisplay(HomeNewItem model, final int position, Context context) {
            clickable.setTag(model);

            Drawable d = null;
            try {
                // get input stream
                InputStream ims;
                // The asset path is "offline" joined directly to the photo URL with no separator;
                // for example, "/cover1.png" gives "offline/cover1.png".
                ims  = context.getAssets().open("offline" + model.getPhotoUrl());
                try {
                    d = Drawable.createFromStream(ims, null);
                } finally {
                    ims.close();
                }
                coverIV.setImageDrawable(d);
            } catch (IOException e) { // handle exception
                e.printStackTrace();
                coverIV.setImageResource(R.drawable.placeholder);
            }


            clickable.getLayoutParams().width = ScreenUtils.getScreenWidthPx(m_rootView.getContext());
            // Height is the width times 11, divided by 23 in integer math; for example, a width of
            // 1080 px gives 11880 / 23 = 516 px.
            clickable.getLayoutParams().height = ScreenUtils.getScreenWidthPx(m_rootView.getContext())*11/23;


            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the adapter position given to inflate: 0 opens Wi-Fi settings, 1
                    // opens MyMusicsActivity, 2 opens AboutUsActivity, and any other row does
                    // nothing.
                    switch (position) {
                        case 0:
                            m_rootView.getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            break;
                        case 1:
                            m_rootView.getContext().startActivity(new Intent(m_rootView.getContext(), MyMusicsActivity.class));
                            break;
                        case 2:
                            m_rootView.getContext().startActivity(new Intent(m_rootView.getContext(), AboutUsActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            });
        }

    }
}
