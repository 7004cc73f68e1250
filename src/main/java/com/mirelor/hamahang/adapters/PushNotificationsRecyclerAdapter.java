/*
 * Shows push-notification records in a RecyclerView, filling each row with the title, message,
 * date and time of one ParseObject, plus an arrow icon unless the record's type is 17. Row clicks
 * go to one ClickListener held in a static field, so the listener set last through any instance
 * receives clicks from the rows of every instance. The icon typeface is also static and loaded
 * once. onCreateViewHolder must store the parent's context and load the typeface before it builds
 * a ViewHolder, because the holder's constructor reads both.
 */
package com.mirelor.hamahang.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.entities.ParseObject;
import com.mirelor.hamahang.utils.Functions;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationsRecyclerAdapter
        extends RecyclerView.Adapter<PushNotificationsRecyclerAdapter.ViewHolder> {

    List<ParseObject> parseObjects = new ArrayList<>();
    private static ClickListener clickListener;
    private static Typeface typeface;
    Context context;

  /**
   * Loads the icon font only while the shared field is null, so the first context passed supplies
   * it and later calls do nothing.
   */
  public static void setupTypeFace(Context context){
      if (typeface == null) {
          typeface = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
      }

  }


    /**
     * Inner, non-static holder: its constructor reads the adapter's context field, which
     * onCreateViewHolder assigns just before constructing it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, description, dateTV, timeTV, fontIconTV;
        LinearLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title = itemView.findViewById(R.id.pushNotifTitle_txt);
            description = itemView.findViewById(R.id.pushNotifDesc_txt);
            dateTV = itemView.findViewById(R.id.dateTV);
            timeTV = itemView.findViewById(R.id.timeTV);
            fontIconTV = itemView.findViewById(R.id.arrow_iconTV);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            Functions.overrideFonts(context, mainLayout);

            fontIconTV.setTypeface(typeface);

        }

        /**
         * Inserts into the adapter's list and notifies only that slot; position must lie between 0
         * and the current list size.
         */
        public void add(int position, ParseObject parseObject) {
            parseObjects.add(position, parseObject);
            notifyItemInserted(position);
        }

        /**
         * Looks the object up with indexOf, so the first equal entry is removed and its old index
         * is the one reported to the RecyclerView.
         */
        public void remove(ParseObject parseObject) {
            int position = parseObjects.indexOf(parseObject);
            parseObjects.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onClick(View v) {
            // Forwards the holder's current adapter position to the shared static listener, which
            // must have been set before any row is clicked.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public List<ParseObject> getParseObjects() {
        return parseObjects;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setParseObjects(List<ParseObject> parseObjects) {
        this.parseObjects = parseObjects;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pushnotification_list, parent, false);
        context = parent.getContext();

        setupTypeFace(v.getContext());

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ParseObject po = parseObjects.get(position);

        holder.title.setText(po.getParameters().getTitle());
        holder.description.setText(po.getParameters().getMessage());
        holder.dateTV.setText(po.getDate());

        // String.valueOf lets the comparison work whatever type getType returns; a type of 17
        // clears the arrow and any other value shows it.
        if (!String.valueOf(po.getParameters().getType()).equals("17")) {
            holder.fontIconTV.setText(context.getString(R.string.icon_arrow));
        } else {
            holder.fontIconTV.setText("");
        }
        holder.timeTV.setText(po.getTime());
    }

    @Override
    public int getItemCount() {
        return parseObjects.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        PushNotificationsRecyclerAdapter.clickListener = clickListener;
    }


}
