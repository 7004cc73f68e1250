/*
 * Shows a list of image URLs as square tiles whose side is the screen width divided by a column
 * count. setTracks supplies both the URLs and the count. It must run before the adapter is
 * attached, because getItemCount and holder sizing read those fields.
 */
package com.mirelor.hamahang.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.ScreenUtils;

import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageHolder> {


    Context context;
    private List<String> photoUrls;
    private int photoGrid;
    private int screenWidthPx;


    public ImageGridAdapter(Context context) {
        this.context = context;
        screenWidthPx = ScreenUtils.getScreenWidthPx(context);

    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_grid_cover, parent, false);
        return new ImageGridAdapter.ImageHolder(v);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Glide caches the resized result on disk and shows the square placeholder both while
        // loading and when the load fails.
        Glide.with(context)
                .load(photoUrls.get(position))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.ic_squareplaceholder)
                .error(R.drawable.ic_squareplaceholder)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return photoUrls.size();
    }


    /**
     * Does not notify the adapter, so changing the data after the first layout needs a separate
     * notify call.
     */
    public void setTracks(List<String> photoUrls, int photoGrid) {
        this.photoUrls = photoUrls;
        this.photoGrid = photoGrid;
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.img_cover_player);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageView.getLayoutParams());
            // Example: a 1080 px wide screen with photoGrid 3 gives 360 by 360 px tiles; photoGrid
            // must be non-zero here.
            params.width = ScreenUtils.getScreenWidthPx(context) / photoGrid;
            params.height = ScreenUtils.getScreenWidthPx(context) / photoGrid;
            imageView.setLayoutParams(params);
        }


    }

}
