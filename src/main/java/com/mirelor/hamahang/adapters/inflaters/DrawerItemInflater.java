/*
 * Builds or recycles one navigation drawer row, showing a padded title, an icon glyph and, for
 * three kinds of item, a numeric badge. The theme's title, highlight and icon colors are read into
 * instance fields when a row is first inflated, and every holder reads those shared fields while
 * binding. Binding picks the badge source by testing, in a fixed order, whether the title contains
 * a given string resource, and it hides the badge on all other rows.
 */
package com.mirelor.hamahang.adapters.inflaters;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.BaseInflaterAdapter;
import com.mirelor.hamahang.adapters.IAdapterViewInflater;
import com.mirelor.hamahang.entities.DrawerItem;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;

public class DrawerItemInflater implements IAdapterViewInflater<DrawerItem> {
    /**
     * Theme colors shared by all holders; they stay 0 until setColorAttributeValues runs for a
     * newly inflated view.
     */
    private int MenuTitle, MenuHL,MenuIcon;

    @Override
    public View inflate(BaseInflaterAdapter<DrawerItem> adapter, int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_list_item, parent, false);
            setColorAttributeValues(view);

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
        private TextView iconTV;
        private TextView badge;
        private FrameLayout badgef;
        /**
         * Icon text size in pixels as first inflated; it is restored on every bind so that a row
         * reused after the setting branch does not keep a size of 32.
         */
        private float iconDefaultSize;

        public ViewHolder(View rootView) {
            m_rootView = rootView;

            titleTV = m_rootView.findViewById(R.id.titleTV);
            iconTV = m_rootView.findViewById(R.id.drawer_icon);
            badge = m_rootView.findViewById(R.id.menubadge);
            badgef = m_rootView.findViewById(R.id.badgemenuf);
            iconDefaultSize = iconTV.getTextSize();

            rootView.setTag(this);
        }


        public void updateDisplay(DrawerItem model) {
            String s = "   " + model.getTitle();
            titleTV.setText(s);
            titleTV.setTextColor(MenuTitle);
            // The icon takes the highlight color only for the selected item; other items use the
            // icon color.
            if (model.getSelected())
                iconTV.setTextColor(MenuHL);
            else
                iconTV.setTextColor(MenuIcon);
            iconTV.setText(model.getIcon());
            Typeface tf = Typeface.createFromAsset(m_rootView.getContext().getAssets(), "fonticon.ttf");
            iconTV.setTypeface(tf);
            titleTV.setTypeface(Typeface.createFromAsset(m_rootView.getContext().getAssets(), "IRAN-Sans.ttf"));
            // Resets the icon size in raw pixels from iconDefaultSize before any branch can
            // enlarge it.
            iconTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconDefaultSize);

            // Only the first matching substring counts, so a title containing both the mysongs and
            // setting strings is handled as mysongs. A count above zero shows the badge and its
            // frame, with the count passed through enNums2Fa. A count of zero or less hides both,
            // which also clears a badge left on a recycled row.
            if(model.getTitle().contains(titleTV.getContext().getString(R.string.mysongs))) {
                if (Badger.getMusicBadgeCount(titleTV.getContext()) > 0) {
                    badge.setVisibility(View.VISIBLE);
                    badgef.setVisibility(View.VISIBLE);
                    badge.setText(StringUtils.enNums2Fa(Badger.getMusicBadgeCount(titleTV.getContext()) + ""));
                } else {
                    badge.setVisibility(View.GONE);
                    badgef.setVisibility(View.GONE);
                }
            }else if(model.getTitle().contains(titleTV.getContext().getString(R.string.setting))) {
                // The one-argument setTextSize uses scaled pixels, so this sets 32sp; the next
                // bind restores the default size at the reset above.
                iconTV.setTextSize(32);
                if (Badger.getUpdateBadge(titleTV.getContext()) > 0) {
                    badge.setVisibility(View.VISIBLE);
                    badgef.setVisibility(View.VISIBLE);
                    badge.setText(StringUtils.enNums2Fa(Badger.getUpdateBadge(titleTV.getContext()) + ""));
                } else {
                    badge.setVisibility(View.GONE);
                    badgef.setVisibility(View.GONE);
                }
            }else if(model.getTitle().contains(titleTV.getContext().getString(R.string.pushNotification))){
                if (Badger.getPushNotificationBadgeCount(titleTV.getContext()) > 0) {
                    badge.setVisibility(View.VISIBLE);
                    badgef.setVisibility(View.VISIBLE);
                    badge.setText(StringUtils.enNums2Fa(Badger.getPushNotificationBadgeCount(titleTV.getContext()) + ""));
                } else {
                    badge.setVisibility(View.GONE);
                    badgef.setVisibility(View.GONE);
                }
            }else{
                badge.setVisibility(View.GONE);
                badgef.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reads the three theme color attributes from the inflated view's context through
     * Functions.getColorAttribute.
     */
    private void setColorAttributeValues(View view){
        MenuTitle = Functions.getColorAttribute(view.getContext(), R.attr.MenuTitle);
        MenuHL = Functions.getColorAttribute(view.getContext(), R.attr.MenuHL);
        MenuIcon = Functions.getColorAttribute(view.getContext(), R.attr.MenuIcon);
    }
}
