/*
 * Row hosting a horizontal banner pager. setup takes the ViewPager from the PagerHolder, attaches
 * a fresh inner PagerAdapter, then calls bindAdapter. The adapter sizes itself from homeNewItems
 * and, for each page, inflates a slider layout, wraps it in a BannerHolder, fills it with
 * updateDisplay and forwards clicks as that page's HomeNewItem. setHomeNewItems must be called
 * before setup or getItemSize, because both the page count and getItemSize read the list directly.
 */
package com.mirelor.hamahang.adapters.listitems;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.viewholders.BannerHolder;
import com.mirelor.hamahang.adapters.viewholders.PagerHolder;
import com.mirelor.hamahang.entities.HomeNewItem;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePager implements MultiAdapterItem {

    private static final String TAG = "HomePager";
    /**
     * Shared with the inner adapter; stays null until setHomeNewItems is called.
     */
    private List<HomeNewItem> homeNewItems;
    private PagerHolder pagerHolder;
    private BannerClickListener bannerClickListener;

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set in setup; the inner adapter takes its inflation context from it, so pages can only be
     * built after setup.
     */
    private ViewPager viewPager;

    @Override
    public void setup(RecyclerView.ViewHolder viewHolder) {
        pagerHolder = (PagerHolder) viewHolder;
        viewPager = pagerHolder.getViewPager();
        // A new adapter per setup drops pages built for an earlier binding; bindAdapter runs only
        // once the adapter is attached.
        viewPager.setAdapter(new PagerAdapter());
        pagerHolder.bindAdapter();
    }

    @Override
    public Object getItem() {
        return homeNewItems;
    }

    public int getItemSize() {
        return homeNewItems.size();
    }

    public void setHomeNewItems(List<HomeNewItem> homeNewItems) {
        this.homeNewItems = homeNewItems;
    }

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    @Override
    public int getTypeId() {
        return 2;
    }

    /**
     * Same filling as HomeBanner.updateDisplay, but with no branch for a null photo URL, so the
     * freshly inflated cover keeps its layout default.
     */
    public void updateDisplay(final HomeNewItem item, final BannerHolder bannerHolder) {

        bannerHolder.clickable.setTag(item);

        if (!item.getShowTitle()) {
            bannerHolder.details_layout.setVisibility(View.GONE);
        } else {
            bannerHolder.details_layout.setVisibility(View.VISIBLE);
        }

        bannerHolder.titleTV.setText(StringUtils.enNums2Fa(item.getTitle()));
        bannerHolder.subtitleTV.setText(StringUtils.enNums2Fa(item.getSubTitle()));

        switch (item.getFlag()) {
            case 1:
                bannerHolder.flg_icon.setImageResource(R.drawable.ic_flag1);
                break;
            case 2:
                bannerHolder.flg_icon.setImageResource(R.drawable.ic_flag2);
                break;
            case 3:
                bannerHolder.flg_icon.setImageResource(R.drawable.ic_flag3);
                break;
        }

        String type = item.getType();

        switch (type) {
            case "1": {
                //album
                bannerHolder.type_icon.setText(R.string.icon_album);
            }
            break;
            case "6": {
                //playlist
                bannerHolder.type_icon.setText(R.string.icon_playlist);
            }
            break;
            case "2": {
                //track
                bannerHolder.type_icon.setText(R.string.icon_singleTrack);
            }
            break;
            case "3": {
                //podcast
                bannerHolder.type_icon.setText(R.string.icon_podcast);
            }
            break;
            case "7": {
                //news
                bannerHolder.type_icon.setText(R.string.icon_news);
            }
            break;
            case "8": {
                bannerHolder.type_icon.setText(R.string.icon_video);
            }
            break;
        }

        final Context context = bannerHolder.itemView.getContext();
        bannerHolder.clickable.getLayoutParams().width = ScreenUtils.getScreenWidthPx(context);
        // Height is screen width * 11 / 23 with integer division, e.g. 720 px wide gives 344 px.
        bannerHolder.clickable.getLayoutParams().height = ScreenUtils.getScreenWidthPx(context) * 11 / 23;
        if (item.getPhotoUrl() != null) {
            // Posted so the measured width is known when the sized image URL is built.
            bannerHolder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    String imgUrl = ScreenUtils.makeImgUrlForSize(context, item.getPhotoUrl(), bannerHolder.itemView.getMeasuredWidth(), ScreenUtils.getScreenWidthPx(bannerHolder.itemView.getContext()) * 11 / 23);
                    Glide.with(bannerHolder.coverIV.getContext())
                            .load(imgUrl)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.rectangleplaceholder)
                            .error(R.drawable.rectangleplaceholder)
                            .into(bannerHolder.coverIV);
                }
            });
        }
    }

    public interface BannerClickListener {
        void onBannerClick(HomeNewItem item);
    }

    class PagerAdapter extends android.support.v4.view.PagerAdapter {
        /**
         * Overwritten by each instantiateItem call, so it holds only the holder of the most
         * recently built page.
         */
        private BannerHolder bannerHolder;

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is keyed by its own root view, which is what instantiateItem returns.
            return view == o;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewPager.getContext()).inflate(R.layout.list_item_listview_slider, container, false);
            // An empty list returns the inflated view without filling it or adding it to the
            // container.
            if (homeNewItems.size() <= 0) {
                Log.d(TAG, "instantiateItem: terekid");
                return itemView;
            } else {
                bannerHolder = new BannerHolder(itemView);
                // The listener ignores clickedPosition and uses the captured page position, e.g. a
                // tap on page 2 reports homeNewItems.get(2).
                bannerHolder.setBannerClickListener(new BannerHolder.BannerClickListener() {
                    @Override
                    public void onBannerClick(int clickedPosition) {
                        if (bannerClickListener != null) {
                            bannerClickListener.onBannerClick(homeNewItems.get(position));
                        }
                    }
                });
                updateDisplay(homeNewItems.get(position), bannerHolder);
                // The view is added before it is returned, so isViewFromObject can match it and
                // destroyItem can remove it.
                container.addView(itemView);
                return itemView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Reads the list live, so replacing the list changes the count the pager sees the next
            // time it asks.
            return homeNewItems.size();
        }
    }

}
