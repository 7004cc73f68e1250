/*
 * Shows charity organizations in a grid, each with a logo, a checkbox and a dimming overlay.
 * nonSelectedItem and each item's isSelected flag decide which rows look checked or dimmed. A bind
 * with a non-empty payload refreshes only the overlay and checkbox without reloading the logo.
 * Item clicks are forwarded with their adapter position to a single ClickListener.
 */
package com.mirelor.hamahang.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.entities.CharityOrganization;

import java.util.ArrayList;
import java.util.List;

public class CharityGridviewAdapter extends RecyclerView.Adapter<CharityGridviewAdapter.ViewHolder> {
    private List<CharityOrganization> charityItems=new ArrayList<>();
    private Context context;
    /**
     * Listener for this adapter instance only.
     */
    private ClickListener clickListener;
    /**
     * While true, every row appears unchecked and undimmed. When false, selected items are checked
     * and all others are covered by the overlay.
     */
    public boolean nonSelectedItem=true;

    public CharityGridviewAdapter(Context context , List<CharityOrganization> items) {

        // Keeps the caller's list itself, so later changes made through the holder's add and
        // remove also change the caller's list.
        this.charityItems = items;
        this.context=context;
    }

    @Override
    public CharityGridviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charitygridview, parent, false);
        return new CharityGridviewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CharityGridviewAdapter.ViewHolder holder, int position,
                                 List<Object> payloads) {
        CharityOrganization item=charityItems.get(position);
        // With no payload, the base implementation hands off to the two-argument onBindViewHolder
        // for a full bind, logo included. Any payload only updates the selection state, so callers
        // that change selection can notify with a payload to avoid reloading images.
        if (payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        }else{
            if(nonSelectedItem){
                holder.disableLayer.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
            }else {
                if(item.getIsSelected()){
                    holder.disableLayer.setVisibility(View.GONE);
                    holder.checkBox.setChecked(true);
                }else{
                    holder.disableLayer.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final CharityGridviewAdapter.ViewHolder holder, int position) {
        CharityOrganization item=charityItems.get(position);
        // Reloads the logo on every full bind, showing the placeholder until the image arrives.
        Glide.with(context)
                .load(item.getLogo())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.paymentplaceholder)
                .into(holder.imageView);

        if (nonSelectedItem) {
            holder.disableLayer.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
        } else {
            if(item.getIsSelected()){
                holder.disableLayer.setVisibility(View.GONE);
                holder.checkBox.setChecked(true);
            }else {
                holder.disableLayer.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return charityItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        ImageView disableLayer;
        RelativeLayout rootView;
        CheckBox checkBox;
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView=itemView.findViewById(R.id.imageView);
            disableLayer=itemView.findViewById(R.id.disableLayer);
            rootView=itemView.findViewById(R.id.mainLayout);
            checkBox=itemView.findViewById(R.id.selectedCheckBox);
        }

        /**
         * Operates on the adapter's shared list and issues fine-grained notifications. The index
         * must be between 0 and the list size.
         */
        public void add(int position, CharityOrganization model) {
            charityItems.add(position, model);
            notifyItemInserted(position);
        }

        public void remove(CharityOrganization model) {
            // model must be in the list; otherwise indexOf returns -1 and remove throws.
            int position = charityItems.indexOf(model);
            charityItems.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onClick(View v) {
            // A listener must be set before the first click. getAdapterPosition can be NO_POSITION
            // (-1) while the item is being removed.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }


}
