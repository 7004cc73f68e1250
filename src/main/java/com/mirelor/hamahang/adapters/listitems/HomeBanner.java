/*
 * Fills a banner row from one HomeNewItem. setup casts the holder to BannerHolder, fills it
 * through updateDisplay and routes the holder's click to an optional listener, which receives the
 * item. updateDisplay toggles the details block, sets the title, subtitle, flag and type icons,
 * sizes the clickable area from the screen width, and loads the cover through Glide after layout.
 * The listener field is read at click time, so it can be set before or after setup.
 */
package com.mirelor.hamahang.adapters.listitems;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.viewholders.BannerHolder;
import com.mirelor.hamahang.entities.HomeNewItem;
import com.mirelor.hamahang.utils.ScreenUtils;
import com.mirelor.hamahang.utils.StringUtils;

public class HomeBanner implements MultiAdapterItem {

    HomeNewItem homeNewItem;
    /**
     * Optional and may stay null, in which case clicks do nothing.
     */
    BannerClickListener bannerClickListener;

    public HomeBanner(HomeNewItem homeNewItem) {
        this.homeNewItem = homeNewItem;
    }

    @Override
    public void setup(RecyclerView.ViewHolder viewHolder) {
        // The adapter must pair this item's type id 1 with a BannerHolder, or the cast throws
        // ClassCastException.
        final BannerHolder bannerHolder = (BannerHolder) viewHolder;
        updateDisplay(homeNewItem,bannerHolder);
        // The holder's position argument is ignored, so the click always reports this row's own
        // item.
        bannerHolder.setBannerClickListener(new BannerHolder.BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                if (bannerClickListener != null) {
                    bannerClickListener.onBannerClick(homeNewItem);
                }
            }
        });
    }

    @Override
    public Object getItem() {
        return homeNewItem;
    }

    public void updateDisplay(final HomeNewItem item, final BannerHolder bannerHolder) {

        bannerHolder.clickable.setTag(item);

        if (!item.getShowTitle()) {
            bannerHolder.details_layout.setVisibility(View.GONE);
        } else {
            bannerHolder.details_layout.setVisibility(View.VISIBLE);
        }

        bannerHolder.titleTV.setText(StringUtils.enNums2Fa(item.getTitle()));
        bannerHolder.subtitleTV.setText(StringUtils.enNums2Fa(item.getSubTitle()));

        // Flag values other than 1, 2 and 3 leave the icon as it already was on the holder.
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

        // getType must not be null here, because a switch on a String dereferences it; unknown
        // codes leave type_icon unchanged.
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
        // Height keeps an 11:23 ratio to the screen width using integer division, e.g. 1080 px
        // wide gives 1080 * 11 / 23 = 516 px.
        bannerHolder.clickable.getLayoutParams().height = ScreenUtils.getScreenWidthPx(context) * 11 / 23;
        if (item.getPhotoUrl() != null) {
            // Posting defers the load until the view has been laid out, so getMeasuredWidth
            // returns the real width for the sized image URL.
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
        } else {
            // Clearing cancels any load still bound to this ImageView, so a recycled holder shows
            // the placeholder rather than an older cover.
            Glide.clear(bannerHolder.coverIV);
            bannerHolder.coverIV.setImageResource(R.drawable.rectangleplaceholder);
        }
    }

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    @Override
    public int getTypeId() {
        return 1;
    }

    public interface BannerClickListener {
        void onBannerClick(HomeNewItem item);
    }

}
