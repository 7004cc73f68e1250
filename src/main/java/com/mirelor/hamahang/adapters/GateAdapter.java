/*
 * Shows payment gateways as a grid of logos, each with a checkbox and a dimming overlay.
 * setGatewayItems supplies the list and onBindViewHolder draws each row. A tap on a row goes
 * through the ViewHolder to one static ClickListener, which receives the tapped Gateway. The
 * public nonSelectedItem flag decides whether each item's isSelected value is shown at all, so a
 * caller changes the flag or a selection and then notifies the adapter.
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
import com.mirelor.hamahang.entities.payment.Gateway;
import com.mirelor.hamahang.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GateAdapter extends RecyclerView.Adapter<com.mirelor.hamahang.adapters.GateAdapter.ViewHolder> {

    /**
     * While true, every row is drawn unchecked and without the overlay, whatever each gateway's
     * isSelected says; while false, the selected gateway is checked and the rest are dimmed.
     */
    public boolean nonSelectedItem = true;
    private List<Gateway> gatewayItems = new ArrayList<>();
    private Context context;

    public GateAdapter(Context context) {
        this.context = context;

    }

    public List<Gateway> getGatewayItems() {
        return gatewayItems;
    }

    /**
     * Keeps the given list itself rather than a copy, so later add and remove calls on holders
     * change the caller's list too.
     */
    public void setGatewayItems(List<Gateway> gatewayItems) {
        this.gatewayItems = gatewayItems;
        notifyDataSetChanged();
    }

    @Override
    public com.mirelor.hamahang.adapters.GateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charitygridview, parent, false);
        com.mirelor.hamahang.adapters.GateAdapter.ViewHolder vh = new com.mirelor.hamahang.adapters.GateAdapter.ViewHolder(v);
        return vh;
    }
    @Override
    public void onBindViewHolder(com.mirelor.hamahang.adapters.GateAdapter.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, which the base class routes to the two-argument
        // overload below, logo load included. A non-empty payload only refreshes fonts and the
        // selection look, so the logo is not requested again.
        if (payloads.size() == 0) {
            super.onBindViewHolder(holder,position,payloads);
        }
        else {
            StringUtils.overrideFonts(holder.mainLayout);
            Gateway gateway = gatewayItems.get(position);

            // Example: with three gateways, the second one selected and nonSelectedItem false,
            // rows one and three are unchecked with the overlay visible, and row two is checked
            // with no overlay.
            if (nonSelectedItem) {
                holder.checkBox.setChecked(false);
                holder.disableLayer.setVisibility(View.GONE);
            } else {
                if (gateway.getIsSelected()) {
                    holder.checkBox.setChecked(true);
                    holder.disableLayer.setVisibility(View.GONE);
                } else {
                    holder.checkBox.setChecked(false);
                    holder.disableLayer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(com.mirelor.hamahang.adapters.GateAdapter.ViewHolder holder, int position) {
        StringUtils.overrideFonts(holder.mainLayout);
        Gateway gateway = gatewayItems.get(position);
        Glide.with(holder.gateWayImage.getContext())
                .load(gateway.getGatewayLogo())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.paymentplaceholder)
                .error(R.drawable.paymentplaceholder)
                .into(holder.gateWayImage);

        if (nonSelectedItem) {
            holder.checkBox.setChecked(false);
            holder.disableLayer.setVisibility(View.GONE);
        } else {
            if (gateway.getIsSelected()) {
                holder.checkBox.setChecked(true);
                holder.disableLayer.setVisibility(View.GONE);
            } else {
                holder.checkBox.setChecked(false);
                holder.disableLayer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return gatewayItems.size();
    }

    /**
     * Static, so every GateAdapter instance shares this listener and the latest
     * setOnItemClickListener call on any of them wins.
     */
    private static ClickListener clickListener;

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(Gateway gatewayItem, View v);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView gateWayImage, disableLayer;
        CheckBox checkBox;
        RelativeLayout mainLayout;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            gateWayImage = v.findViewById(R.id.imageView);
            mainLayout = v.findViewById(R.id.mainLayoutItem);
            checkBox = v.findViewById(R.id.selectedCheckBox);
            disableLayer = v.findViewById(R.id.disableLayer);

            checkBox.setPadding(0,0,0,0);
            // Building from the generic params keeps only the width and height from the layout.
            // The negative margins pull the checkbox up and left, and ALIGN_PARENT_LEFT with -1
            // (RelativeLayout.TRUE) pins it to the left edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(checkBox.getLayoutParams());
            params.setMargins(-6, -10, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            checkBox.setLayoutParams(params);
        }

        public void add(int position, Gateway gatewayItem) {
            gatewayItems.add(position, gatewayItem);
            notifyItemInserted(position);
        }

        /**
         * The gateway must be in the list; its index is found by equals and reused for
         * notifyItemRemoved, so only that row animates out.
         */
        public void remove(Gateway gatewayItem) {
            int position = gatewayItems.indexOf(gatewayItem);
            gatewayItems.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onClick(View v) {
            // Uses the holder's current adapter position, so the callback gets the gateway now
            // shown in this row even after inserts or removals.
            if (clickListener != null)
                clickListener.onItemClick(gatewayItems.get(getAdapterPosition()), v);
        }
    }
}
