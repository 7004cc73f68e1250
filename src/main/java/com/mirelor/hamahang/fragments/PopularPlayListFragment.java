/*
 * Shows the playlists section of the home data as a grid, turning each Playlist into a HomeItem
 * with its title, id, description and photo URL. onCreateView takes the home data held by the
 * hosting PopularNewsActivity into hd, and a posted runnable shows the spinner and renders it.
 * Pull-to-refresh fetches fresh home data from the server and renders it through the same
 * updateFromHomeData(result) method.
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
import com.mirelor.hamahang.activity.PopularNewsActivity;
import com.mirelor.hamahang.adapters.BaseInflaterAdapter;
import com.mirelor.hamahang.adapters.inflaters.GridItemInflater;
import com.mirelor.hamahang.entities.HomeData;
import com.mirelor.hamahang.entities.HomeItem;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.utils.Functions;
import com.koushikdutta.async.future.FutureCallback;

/**
 * A simple fragment
 * to show the popular playlists.
 */
public class PopularPlayListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    int listId;
    PopularNewsActivity popularNewsActivity;
    String title;
    GridView listView;
    TextView listTitleTV;
    BaseInflaterAdapter<HomeItem> adapter;
    TextView loadingTV;
    Server server;
    String PACKAGE_NAME;
    private SwipeRefreshLayout swipeRefreshLayout;
    OperationResult<HomeData> hd = null;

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
        PopularNewsActivity activity = (PopularNewsActivity) getActivity();
        // hd holds the activity's own result object. When the activity has no data yet, hd stays
        // null and the posted load only stops the spinner.
        if (activity != null || activity.homeData != null) {
            hd = activity.homeData;
        }
        // Deferred until the view is attached, so setRefreshing and getView() act on this
        // fragment's layout.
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
        // A detached fragment or missing data ends the load with the spinner stopped and the grid
        // untouched.
        popularNewsActivity = (PopularNewsActivity) getActivity();
        if (popularNewsActivity == null || hd == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        View view = getView();
        // A new adapter on each call replaces the grid contents. For example, a refresh returning
        // four playlists leaves exactly four tiles, in the server's order.
        adapter = new BaseInflaterAdapter<>(new GridItemInflater());
        for (int j = 0; j < hd.getResult().getPlaylists().getItems().size(); j++) {
            Playlist play = hd.getResult().getPlaylists().getItems().get(j);
            HomeItem item = new HomeItem();
            item.setTitle(play.getTitle());
            item.setId(play.getId());
            item.setDescription(play.getDescription());
            item.setPhotoUrl(play.getPhotoUrl());
            adapter.addItem(item, false);
        }
        listView.setAdapter(adapter);
        listTitleTV = view.findViewById(R.id.listTitleTV);
        // Both an initial load and a refresh end with the spinner off here, on the success path.
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onRefresh() {
        // The server call completes asynchronously; getActivity() may be null by then, which
        // updateFromHomeData checks for.
        server.GetHomeData(PACKAGE_NAME, new FutureCallback<OperationResult<HomeData>>() {
            @Override
            public void onCompleted(Exception e, final OperationResult<HomeData> result) {
                // Success is judged on getPlaylists() being non-empty, which is what the grid is
                // built from.
                if (!OperationResult.isOk(result, e) || result.getResult().getPlaylists().getItems().isEmpty()) {
                    Log.w("failed", "F");
                    swipeRefreshLayout.setRefreshing(false);
                    // Failed calls may give a null result, so it is checked before its status is
                    // read; status code 3 triggers kickOut.
                    if (result != null)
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
