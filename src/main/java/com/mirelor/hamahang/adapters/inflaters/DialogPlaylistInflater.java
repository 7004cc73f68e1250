/*
 * Builds or recycles one row of a playlist list and shows the playlist's title in it. A new row is
 * inflated only when no view is passed in. Its holder stores itself as the view's tag, so a
 * recycled view hands back the same holder and only the title and fonts are bound again.
 */
package com.mirelor.hamahang.adapters.inflaters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.BaseInflaterAdapter;
import com.mirelor.hamahang.adapters.IAdapterViewInflater;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.utils.Functions;

public class DialogPlaylistInflater implements IAdapterViewInflater<Playlist> {

    /**
     * Set to the adapter from the latest inflate call; it is null before the first call.
     */
    public BaseInflaterAdapter<Playlist> adapter;

    @Override
    public View inflate(BaseInflaterAdapter<Playlist> adapter, int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dialog_playlist, parent, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.updateDisplay(adapter.getTItem(position));
        this.adapter = adapter;
        return view;

    }

    private class ViewHolder {
        private View m_rootView;
        private TextView titleTV;

        public ViewHolder(View rootView) {
            m_rootView = rootView;

            titleTV = m_rootView.findViewById(R.id.titleTV);
            rootView.setTag(this);
        }


        public void updateDisplay(Playlist model) {
            titleTV.setText(model.getTitle());

            // Fonts are applied again to the whole row on every bind, not only when the row is
            // created.
            Functions.overrideFonts(m_rootView.getContext(), m_rootView);

        }

    }
}
