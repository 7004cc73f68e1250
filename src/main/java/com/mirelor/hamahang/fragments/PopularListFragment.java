/*
 * Shows one list from the home data as a grid, picking the list whose id matches the "id" fragment
 * argument. After the view is created, a posted runnable turns on the refresh spinner and calls
 * updateFromHomeData(), which reads the data already held by the hosting PopularNewsActivity.
 * Pull-to-refresh asks the server for fresh home data and, on success, passes it to the overload
 * that takes a result.
 */
package com.mirelor.hamahang.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.mirelor.hamahang.entities.HomeList;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.XToast;
import com.koushikdutta.async.future.FutureCallback;

public class PopularListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    int listId;
    String title;
    GridView listView;
    TextView listTitleTV;
    BaseInflaterAdapter<HomeItem> adapter;
    TextView loadingTV;
    int pageNumber;
    OperationResult<HomeData> hd = null;

    Server server;
    String PACKAGE_NAME;
    public SwipeRefreshLayout swipeRefreshLayout;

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
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        server = Server.getInstance(getActivity());
        pageNumber = 2;
        // Posting to the root view defers the load until the view is attached, so the spinner can
        // be shown and getView() returns this view.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                updateFromHomeData();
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

    @Override
    public void updateFromHomeData() {
        // getArguments() must be non-null and hold "id"; a missing key yields 0, which is then
        // matched against list ids like any other value.
        listId = getArguments().getInt("id");
        // The host must be a PopularNewsActivity or the cast throws; a detached fragment returns
        // here with the spinner still running.
        PopularNewsActivity activity = (PopularNewsActivity) getActivity();
        if (activity == null) return;
        if (activity.homeData == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        OperationResult<HomeData> homeData = activity.homeData;
        View view = getView();
        adapter = new BaseInflaterAdapter<>(new GridItemInflater());
        HomeList lists = null;
        // Scans every list without breaking, so if two lists share the id, the later one is shown.
        for (int i = 0; i < homeData.getResult().getLists().size(); i++) {
            if (homeData.getResult().getLists().get(i).getId() == listId)
                lists = homeData.getResult().getLists().get(i);
        }
        // When no list matches, the method stops the spinner and returns before the grid is touched.
        if (lists == null) {
            XToast.debug("HOME LIST NOT FOUND ");
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        for (int j = 0; j < lists.getItems().size(); j++) {
            HomeItem item = lists.getItems().get(j);
            adapter.addItem(item, false);
        }
        // A fresh adapter is built on every call, so the grid is replaced rather than appended to.
        listView.setAdapter(adapter);
        listTitleTV = view.findViewById(R.id.listTitleTV);

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void updateFromHomeData(OperationResult<HomeData> hd) {

    }

    @Override
    public void onRefresh() {
        // The callback may run after the fragment has left its activity, so getActivity() inside
        // it can be null.
        server.GetHomeData(PACKAGE_NAME, new FutureCallback<OperationResult<HomeData>>() {
            @Override
            public void onCompleted(Exception e, final OperationResult<HomeData> result) {
                // A response counts as failed when isOk rejects it or it has no lists at all;
                // either way the spinner stops and nothing is redrawn.
                if (!OperationResult.isOk(result, e) || result.getResult().getLists().isEmpty()) {
                    swipeRefreshLayout.setRefreshing(false);
                    // The null check guards the status read, since a failed call can give a null
                    // result; status code 3 alone leads to kickOut.
                    if (result != null)
                        if (result.getStatus().getStatusCode() == 3) {
                            Functions.kickOut(false, getActivity(), getActivity());
                        }
                    return;
                }

                updateFromHomeData(result);
            }
        });

    }
}
