/*
 * Holds one offline singing recording and binds it into a SingingItemHolder. Id, Title, SubTitle
 * and PhotoUrl map to JSON keys through Gson annotations; recordDate, recordLength and size have
 * none and are set only through their setters. setup stores the holder, renders the fields and
 * attaches listeners on the row, share and option views. Each listener reports this object and the
 * clicked view to one ItemClickListener. getItem returns the object itself, so the list item is
 * also its own data.
 */
package com.mirelor.hamahang.adapters.listitems;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.viewholders.SingingItemHolder;

public class SingingOfflineItem implements MultiAdapterItem {
    /**
     * Assigned in setup; updateDisplay dereferences it, so calling updateDisplay first throws
     * NullPointerException.
     */
    SingingItemHolder singingItemHolder;
    @Expose
    @SerializedName("Id")
    private long Id;

    @Expose
    @SerializedName("Title")
    private String Title;
    @Expose
    @SerializedName("SubTitle")
    private String SubTitle;
    @Expose
    @SerializedName("PhotoUrl")
    private String PhotoUrl;
    /**
     * No Gson annotations, so these three values come only from the setters.
     */
    private String recordDate;
    private String recordLength;
    private String size;
    ItemClickListener onItemClickListenerListener;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(String recordLength) {
        this.recordLength = recordLength;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void updateDisplay() {
        // The four text views get the stored strings unchanged, with no digit conversion like
        // SingingItem's.
        singingItemHolder.titleTV.setText(getTitle());
        singingItemHolder.timeTV.setText(getRecordLength());
        singingItemHolder.dateTV.setText(getRecordDate());
        singingItemHolder.sizeTV.setText(getSize());


        // Glide runs directly here, not through a posted runnable, and with no null check on the
        // URL. The placeholder shows while loading and on failure.
        Glide.with(singingItemHolder.itemView.getContext()).load(getPhotoUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.ic_squareplaceholder)
                .error(R.drawable.ic_squareplaceholder).into(singingItemHolder.imageView);

    }

    OptionMenuClickListener optionMenuClickListener;

    @Override
    public void setup(RecyclerView.ViewHolder holder) {
        singingItemHolder = (SingingItemHolder) holder;
        // Rendering comes before listener wiring, so the views hold this item's values before any
        // click can arrive.
        updateDisplay();
        // item, share and option clicks all go to the same listener; the clicked view tells them apart
        singingItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so setOnItemClickListenerListener may
                // be called before or after setup.
                if (onItemClickListenerListener!=null) {
                    onItemClickListenerListener.onItemClick(SingingOfflineItem.this,v);
                }
            }
        });
        singingItemHolder.shareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenerListener!=null) {
                    onItemClickListenerListener.onItemClick(SingingOfflineItem.this,v);
                }
            }
        });
        // A View holds one OnClickListener, so this replaces the one SingingItemHolder's
        // constructor set on option_iconTV; for this row, option taps reach ItemClickListener and
        // not the holder's OptionMenuClickListener.
        singingItemHolder.option_iconTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenerListener!=null) {
                    onItemClickListenerListener.onItemClick(SingingOfflineItem.this,v);
                }
            }
        });


    }

    public void setOptionMenuClickListener(OptionMenuClickListener optionMenuClickListener) {
        this.optionMenuClickListener = optionMenuClickListener;
    }

    public void setOnItemClickListenerListener(ItemClickListener onItemClickListenerListener) {
        this.onItemClickListenerListener = onItemClickListenerListener;
    }

    @Override
    public Object getItem() {
        // Returns this object, since the recording's data lives in its own fields.
        return this;
    }

    @Override
    public int getTypeId() {
        // Same type id as SingingHomeItem; both bind into SingingItemHolder.
        return 4;
    }

    public interface OptionMenuClickListener{
        void onOptionMunuClick(SingingOfflineItem item);
    }

    public interface ItemClickListener{
        /**
         * view is the row, shareTV or option_iconTV, whichever was tapped, so the receiver can
         * tell them apart, for example by its id.
         */
        void onItemClick(SingingOfflineItem item, View view);
    }
}
