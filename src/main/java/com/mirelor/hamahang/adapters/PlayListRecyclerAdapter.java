/*
 * Builds a menu-style list with fixed first rows. Row 0 is the offline entry with a badge count
 * and row 1 is the playlists section header. Rows from 2 on show the user's playlists, or a single
 * placeholder row when there are none. The adapter owns its playlist list and refills it through
 * setPlaylist; removePlayList also writes the shortened list through DBfunUserPlaylist. Clicks and
 * long clicks are mapped from row positions back to playlists before they reach
 * OnSimpleItemClickListener.
 */
package com.mirelor.hamahang.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.database.Function.DBfunUserPlaylist;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayListRecyclerAdapter extends RecyclerView.Adapter<PlayListRecyclerAdapter.PlayListHolder> {

    Context context;
    LayoutInflater layoutInflater;
    List<Playlist> playlists;
    OnSimpleItemClickListener onSimpleItemClickListener;

    /**
     * Only compared against zero when row 0 is bound; setting it redraws all rows.
     */
    private int offlineSum;

    public void setOfflineSum(int offlineSum) {
        this.offlineSum = offlineSum;
        notifyDataSetChanged();
    }

    public PlayListRecyclerAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        playlists = new ArrayList<>();
    }

    public void setOnSimpleItemClickListener(OnSimpleItemClickListener onSimpleItemClickListener) {
        this.onSimpleItemClickListener = onSimpleItemClickListener;
    }

    @Override
    public PlayListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_item_simple, parent, false);
        return new PlayListHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayListHolder holder, int position) {
        // One TypedValue is reused for each theme lookup. A color is applied only when its
        // attribute resolves in the current theme; otherwise the recycled holder keeps whatever
        // color it had.
        TypedValue typedValue = new TypedValue();
        if (position == 0) {
            if (context.getTheme().resolveAttribute(R.attr.MenuTitle, typedValue, true)) {
                holder.itemText.setTextColor(typedValue.data);
            }
            if (context.getTheme().resolveAttribute(R.attr.MenuBG, typedValue, true)) {
                holder.itemBack.setBackgroundColor(typedValue.data);
            }
            holder.itemBack.setPadding(10, 10, 10, 10);
            holder.itemText.setText(context.getString(R.string.offlines));
            holder.badgeText.setVisibility(View.GONE);
            holder.badgef.setVisibility(View.GONE);
            if (offlineSum == 0) {
                if (context.getTheme().resolveAttribute(R.attr.MenuTitle, typedValue, true)) {
                    holder.itemText.setTextColor(typedValue.data);
                }
            }
            // The badge views are shown only for a positive count from Badger, with the number
            // passed through StringUtils.enNums2Fa; otherwise both stay hidden from the lines
            // above.
            int count = Badger.getMusicBadgeCount(context);
            if (count > 0) {
                holder.badgeText.setVisibility(View.VISIBLE);
                holder.badgef.setVisibility(View.VISIBLE);
                holder.badgeText.setText(StringUtils.enNums2Fa("" + count));
            }

        } else if (position == 1) {
            if (context.getTheme().resolveAttribute(R.attr.MenuSectionTitle, typedValue, true)) {
                holder.itemText.setTextColor(typedValue.data);
            }
            if (context.getTheme().resolveAttribute(R.attr.MenuSectionBG, typedValue, true)) {
                holder.itemBack.setBackgroundColor(typedValue.data);
            }
            holder.itemBack.setPadding(10, 0, 10, 0);
            holder.itemText.setText(context.getString(R.string.myplaylists));
            holder.badgeText.setVisibility(View.GONE);
            holder.badgef.setVisibility(View.GONE);
        } else if (position > 1) {
            if (context.getTheme().resolveAttribute(R.attr.MenuTitle, typedValue, true)) {
                holder.itemText.setTextColor(typedValue.data);
            }
            if (context.getTheme().resolveAttribute(R.attr.MenuBG, typedValue, true)) {
                holder.itemBack.setBackgroundColor(typedValue.data);
            }
            holder.itemBack.setPadding(10, 10, 10, 10);
            holder.badgeText.setVisibility(View.GONE);
            holder.badgef.setVisibility(View.GONE);
            // Playlist rows are offset by the two fixed rows, so position 2 shows
            // playlists.get(0). With an empty list, the single row at position 2 shows the
            // no-playlist text instead.
            if (playlists.size() > 0) {
                holder.itemText.setText(StringUtils.enNums2Fa(playlists.get(position - 2).getTitle()));
            } else {
                holder.itemText.setText(R.string.no_playlist);
            }


        }
    }

    @Override
    public int getItemCount() {
        // Example: four playlists give 6 rows (offline, header and four playlists); zero playlists
        // give 3 rows, the third being the no-playlist message.
        if (playlists.size() > 0) {
            return playlists.size() + 2;
        } else {
            return 3;
        }
    }

    class PlayListHolder extends RecyclerView.ViewHolder {
        TextView itemText, badgeText;
        FrameLayout badgef;
        LinearLayout itemBack;


        public PlayListHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.playlist_text_item);
            badgeText = itemView.findViewById(R.id.badge);
            badgef = itemView.findViewById(R.id.badgef);
            itemBack = itemView.findViewById(R.id.playlist_item);

            // The typeface is loaded from the assets file once per holder created, and only the
            // main text view gets it.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "IRAN-Sans.ttf");
            itemText.setTypeface(tf);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 reports a null playlist with id 0, and positions above 1 report
                    // the playlist at position minus 2. The header row and the empty-list
                    // placeholder row report nothing.
                    if (onSimpleItemClickListener != null) {
                        if (getAdapterPosition() > 1) {
                            if (playlists.size() > 0) {
                                onSimpleItemClickListener.onSimpleItemClick(playlists.get(getAdapterPosition() - 2), playlists.get(getAdapterPosition() - 2).getId(), getAdapterPosition());
                            }
                        } else if (getAdapterPosition() == 1) {
                            // section header row, not clickable
                        } else {
                            if (getAdapterPosition() == 0) {
                                onSimpleItemClickListener.onSimpleItemClick(null, 0, getAdapterPosition());
                            }
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press is consumed on every row from position 2 on, even the
                    // empty-list placeholder where no callback fires; rows 0 and 1 return false,
                    // so the press is left unhandled.
                    if (getAdapterPosition() > 1) {
                        if (playlists.size() > 0 && onSimpleItemClickListener != null) {
                            onSimpleItemClickListener.onSimpleItemLongClick(playlists.get(getAdapterPosition() - 2), getAdapterPosition());
                        }

                    } else {
                        return false;
                    }
                    return true;
                }
            });
        }
    }


    public void setPlaylist(List<Playlist> list) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not affect the rows.
        this.playlists.clear();
        this.playlists.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes by equals, then saves the remaining playlists through DBfunUserPlaylist before
     * redrawing.
     */
    public void removePlayList(Playlist playlist) {
        playlists.remove(playlist);
        new DBFunUserProfile();
        DBfunUserPlaylist dBfunUserPlaylist = new DBfunUserPlaylist();
        dBfunUserPlaylist.setUserPlaylist(playlists);
        notifyDataSetChanged();
    }


    /**
     * The position passed to both callbacks is the raw adapter position, which counts the two
     * fixed rows.
     */
    public interface OnSimpleItemClickListener {
        void onSimpleItemClick(Playlist playlist, long id, int position);

        void onSimpleItemLongClick(Playlist playlist, int adapterPosition);
    }
}
