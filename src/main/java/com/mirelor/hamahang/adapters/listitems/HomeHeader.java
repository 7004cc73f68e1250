/*
 * Header row with offline and listen buttons. setup stores the HeaderHolder and registers one
 * click handler, which dispatches by view id to whichever of two optional listeners is set and
 * passes along the holder's position.
 */
package com.mirelor.hamahang.adapters.listitems;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.viewholders.HeaderHolder;

public class HomeHeader implements MultiAdapterItem {

    OfflineClickListener offlineClickListener;
    ListenClickListener listenClickListener;
    /**
     * Kept from the last setup call and handed out by getItem.
     */
    private HeaderHolder headerHolder;

    @Override
    public void setup(RecyclerView.ViewHolder viewHolder) {
        // The adapter must give type id 0 a HeaderHolder, or this cast fails.
        headerHolder = (HeaderHolder) viewHolder;

        headerHolder.setHeaderItemClickListener(new HeaderHolder.HeaderItemClickListener() {
            @Override
            public void onHeaderItemClick(View view, int position) {
                // Only the two button ids are handled; a click whose listener is unset returns
                // without effect.
                switch (view.getId()) {
                    case R.id.offline_button:
                        if (offlineClickListener == null) {
                            return;
                        }
                        offlineClickListener.onOfflineClick(position);
                        break;
                    case R.id.listen_button:
                        if (listenClickListener == null) {
                            return;
                        }
                        listenClickListener.onListenClick(position);
                        break;

                }
            }
        });
    }

    @Override
    public Object getItem() {
        // Returns the bound holder rather than data, so it is null until setup has run.
        return headerHolder;
    }

    public void setOfflineClickListener(OfflineClickListener offlineClickListener) {
        this.offlineClickListener = offlineClickListener;
    }

    public void setListenClickListener(ListenClickListener listenClickListener) {
        this.listenClickListener = listenClickListener;
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    public interface OfflineClickListener {
        void onOfflineClick(int position);
    }

    public interface ListenClickListener {
        void onListenClick(int position);
    }
}
