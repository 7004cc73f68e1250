/*
 * Shows payment plans as rows of logos, each with a checkbox and a dimming overlay. setPlanItems
 * supplies the list, and onBindViewHolder loads each logo and shows its selection. A row tap
 * reaches one static ClickListener with the tapped Plan. The public nonSelectedItem flag switches
 * between showing no selection and showing each plan's isSelected, so callers change it and then
 * notify the adapter.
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
import com.mirelor.hamahang.entities.payment.Plan;
import com.mirelor.hamahang.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<com.mirelor.hamahang.adapters.PlanAdapter.ViewHolder> {

    /**
     * True draws every row unchecked and undimmed; false checks the selected plan and dims the
     * others.
     */
    public boolean nonSelectedItem = true;
    private List<Plan> planItems = new ArrayList<>();
    private Context context;

    public PlanAdapter(Context context) {
        this.context = context;
    }

    public List<Plan> getPlanItems() {
        return planItems;
    }

    /**
     * Keeps the caller's list itself, so holder add and remove calls change it too, then redraws
     * all rows.
     */
    public void setPlanItems(List<Plan> planItems) {
        this.planItems = planItems;
        notifyDataSetChanged();
    }

    @Override
    public com.mirelor.hamahang.adapters.PlanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_planpaymentview, parent, false);
        com.mirelor.hamahang.adapters.PlanAdapter.ViewHolder vh = new com.mirelor.hamahang.adapters.PlanAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(com.mirelor.hamahang.adapters.PlanAdapter.ViewHolder holder, int position) {
        StringUtils.overrideFonts(holder.mainLayout);
        Plan plan = planItems.get(position);

        Glide.with(context)
                .load(plan.getLogo())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.paymentplaceholder)
                .into(holder.planLogo);

        if (nonSelectedItem) {
            holder.disableLayer.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
        } else {
            // Example: with plans A, B and C, B selected and nonSelectedItem false, B shows
            // checked and clear while A and C show unchecked under the overlay.
            if (plan.getIsSelected()) {
                holder.disableLayer.setVisibility(View.GONE);
                holder.checkBox.setChecked(true);
            } else {
                holder.disableLayer.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(false);
            }
        }

    }

    @Override
    public int getItemCount() {
        return planItems.size();
    }

    /**
     * Static, so every PlanAdapter shares one listener and the last one set on any instance
     * receives all clicks.
     */
    private static ClickListener clickListener;

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(Plan planItem, View v);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView planLogo, disableLayer;
        CheckBox checkBox;
        RelativeLayout mainLayout;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            mainLayout = v.findViewById(R.id.mainLayoutItem);
            disableLayer = v.findViewById(R.id.disableLayer);
            planLogo = v.findViewById(R.id.imageView);
            checkBox = v.findViewById(R.id.selectedCheckBox);

            checkBox.setPadding(0,0,0,0);
            // Copying from the generic params keeps only the width and height. The negative
            // margins pull the checkbox up and left, and ALIGN_PARENT_LEFT with -1
            // (RelativeLayout.TRUE) pins it to the parent's left edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(checkBox.getLayoutParams());
            params.setMargins(-6, -10, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            checkBox.setLayoutParams(params);
        }

        public void add(int position, Plan planItem) {
            planItems.add(position, planItem);
            notifyItemInserted(position);
        }

        /**
         * The plan must be present; the index found by equals is used for both the removal and the
         * item-removed notification.
         */
        public void remove(Plan planItem) {
            int position = planItems.indexOf(planItem);
            planItems.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onClick(View v) {
            // Reads the holder's current adapter position, so the callback receives the plan now
            // shown in this row.
            if (clickListener != null)
                clickListener.onItemClick(planItems.get(getAdapterPosition()), v);
        }
    }
}
