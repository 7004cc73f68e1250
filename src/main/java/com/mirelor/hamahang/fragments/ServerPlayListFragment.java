/*
 * Shows the playlists section of the home data as a grid inside MainActivity, turning each
 * Playlist into a HomeItem with its title, description, id, item type and photo URL. onCreateView
 * takes the activity's homeData into hd, and a posted runnable shows the spinner and renders it
 * after the view is attached. Pull-to-refresh fetches fresh home data from the server and renders
 * it through updateFromHomeData(result).
 */
package com.mirelor.hamahang.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.adapters.BaseInflaterAdapter;
import com.mirelor.hamahang.adapters.inflaters.GridItemInflater;
import com.mirelor.hamahang.entities.HomeData;
import com.mirelor.hamahang.entities.HomeItem;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.utils.Functions;
import com.koushikdutta.async.future.FutureCallback;

public class ServerPlayListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    int listId;
    String title;
    GridView listView;
    TextView listTitleTV;
    BaseInflaterAdapter<HomeItem> adapter;
    TextView loadingTV;
    Server server;
    OperationResult<HomeData> hd = null;

    private SwipeRefreshLayout swipeRefreshLayout;
    String PACKAGE_NAME;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_all_list, container, false);
        new GoogleAnalytics(getContext()).updateAnalytics(getClass().getName());
        PACKAGE_NAME = getActivity().getPackageName();
        listTitleTV = rootView.findViewById(R.id.listTitleTV);
        listView = rootView.findViewById(R.id.appListLV);
        listTitleTV.setText(title);
        loadingTV = rootView.findViewById(R.id.loadingTV);
        server = Server.getInstance(getActivity());
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        MainActivity activity = (MainActivity) getActivity();
        // hd holds the activity's own result object; when the activity has no data yet, hd stays
        // null and the posted load only stops the spinner.
        if (activity != null || activity.homeData != null) {
            hd = activity.homeData;
        }
        rootView.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                updateFromHomeData(hd);
            }

        });
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rendering here goes only through the overload that takes a result.
     */
    @Override
    public void updateFromHomeData() {
    }

    @Override
    public void updateFromHomeData(OperationResult<HomeData> hd) {
        MainActivity activityOwner = (MainActivity) getActivity();
        // A detached fragment returns without touching the spinner, unlike missing data, which
        // turns the spinner off.
        if (activityOwner == null) return;
        if (hd == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        View view = getView();
        adapter = new BaseInflaterAdapter<>(new GridItemInflater());
        // Each playlist becomes one tile, in server order; three playlists give three tiles.
        for (int j = 0; j < hd.getResult().getPlaylists().getItems().size(); j++) {
            Playlist playlist = hd.getResult().getPlaylists().getItems().get(j);
            HomeItem item = new HomeItem();
            item.setTitle(playlist.getTitle());
            item.setDescription(playlist.getDescription());
            item.setId(playlist.getId());
            // Unlike the popular playlist grid, each item here also carries the playlist's item
            // type.
            item.setItemType(playlist.getItemType());
            item.setPhotoUrl(playlist.getPhotoUrl());
            adapter.addItem(item, false);
        }
        listView.setAdapter(adapter);
        listTitleTV = view.findViewById(R.id.listTitleTV);
        // The spinner is stopped only once the new adapter is in place, on both the first load and
        // a refresh.
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        server.GetHomeData(PACKAGE_NAME, new FutureCallback<OperationResult<HomeData>>() {
            @Override
            public void onCompleted(Exception e, final OperationResult<HomeData> result) {
                if (!OperationResult.isOk(result, e) || result.getResult().getPlaylists().getItems().isEmpty()) {
                    // Failures are only logged, under the tag "failed"; the grid keeps its
                    // previous contents.
                    Log.w("failed", "F");
                    swipeRefreshLayout.setRefreshing(false);
                    // The status code is checked only for results that pass isOk, that is,
                    // successful responses whose playlist section is empty.
                    if (OperationResult.isOk(result, e))
                        if (result.getStatus().getStatusCode() == 3) {
                            Functions.kickOut(false, getActivity(), getActivity());
                        }
                    return;
                }

                // A fresh result is rendered directly and is not written back to the activity's
                // homeData or to hd.
                updateFromHomeData(result);
            }
        });


    }
}
