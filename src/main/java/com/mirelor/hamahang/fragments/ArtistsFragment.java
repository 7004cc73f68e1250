/*
 * Shows artists in a grid whose rows are HomeItem copies of ArtistGridModel entries, and appends
 * further pages by page number as the user scrolls. updateFromHomeData builds a fresh adapter and
 * scroll listener each time it runs, and both the first display and onRefresh go through it. The
 * scroll listener calls loadScrolledData and reads the shared scrollPageFailed flag that it sets.
 * Both also depend on pageNumber, which each rebuild resets. If the adapter is replaced while a
 * page request is in flight, the page that comes back is dropped.
 */
package com.mirelor.hamahang.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.activity.PopularNewsActivity;
import com.mirelor.hamahang.adapters.BaseInflaterAdapter;
import com.mirelor.hamahang.adapters.inflaters.GridItemInflater;
import com.mirelor.hamahang.entities.ArtistGridModel;
import com.mirelor.hamahang.entities.HomeData;
import com.mirelor.hamahang.entities.HomeItem;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.utils.Functions;
import com.koushikdutta.async.future.FutureCallback;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Grid of artists. The first items come from the home data the host activity (MainActivity or PopularNewsActivity) holds,
 * more pages load as the user scrolls, and a swipe starts a refresh.
 */
public class ArtistsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    TextView listTitleTV,loadingTV;
    GridView listView;
    Server server;
    String loginToken;
    BaseInflaterAdapter<HomeItem> adapter;
    View view;
    /**
     * Next page to ask the server for. It is set to 2 on every rebuild and grows by one after each
     * non-empty page is appended, so the first scroll load asks for page 2 and the next for page
     * 3.
     */
    int pageNumber ;
    /**
     * A page shorter than this, for example 7 items when 10 are expected, sets isFinish.
     */
    int perPage;
    Boolean isFinish;
    /**
     * Set by loadScrolledData when a page errors or comes back empty. The scroll listener reads
     * and clears it.
     */
    boolean scrollPageFailed;
    /**
     * Last artist list used to build the grid. onRefresh replaces it and then rebuilds from it by
     * passing a null result.
     */
    List<ArtistGridModel> artists;
    OperationResult<HomeData> hd=null;
    ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_all_list, container,false);
        GoogleAnalytics googleAnalytics=new GoogleAnalytics(getContext());
        googleAnalytics.updateAnalytics(getClass().getName());
        listTitleTV=view.findViewById(R.id.listTitleTV);
        progressBar=view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.text_l_gray),
                PorterDuff.Mode.SRC_ATOP);
        listView=view.findViewById(R.id.appListLV);
        listTitleTV.setText("");
        loadingTV=view.findViewById(R.id.loadingTV);
        server = Server.getInstance(getActivity());
        loginToken = server.getLoginToken();
        server = Server.getInstance(getActivity());
        perPage = 10;
        pageNumber = 2;
        isFinish = false;
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(this);

        // hd stays null unless the host is a MainActivity that holds home data, or a
        // PopularNewsActivity. With a null hd and no artists, the posted update shows nothing.
        MainActivity ma=getActivity() instanceof MainActivity?(MainActivity)getActivity():null;
        if(ma!=null&&ma.homeData!=null)
            hd=ma.homeData;
        else if(getActivity() instanceof PopularNewsActivity)
            hd=((PopularNewsActivity)getActivity()).homeData;

        // Posting defers the build until onCreateView has returned, so getView() inside
        // updateFromHomeData yields this view.
        view.post(new Runnable() {
            @Override
            public void run() {
                updateFromHomeData(hd);
            }
        });

        return view;
    }

    @Override
    public void updateFromHomeData() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Functions functions=new Functions(getActivity());
        functions.logEventFirebase(getClass().getSimpleName());
    }

    @Override
    public void updateFromHomeData(OperationResult<HomeData> result) {

        android.app.Activity activity=getActivity();
        // This method also runs from onRefresh's network callback, which can arrive after the
        // fragment has left its activity.
        if(activity==null)
            return;

        // A null result with a non-null artists list is the refresh path. If both are null, the
        // grid is left as it was.
        if(result!=null || artists!=null) {

            View view = getView();
            pageNumber = 2;
            adapter = new BaseInflaterAdapter<>(new GridItemInflater());
            if (result != null)
                artists = result.getResult().getArtists().getItems();

            adapter = new BaseInflaterAdapter<>(new GridItemInflater());
            for (int i = 0; i < artists.size(); i++) {
                ArtistGridModel model = artists.get(i);
                HomeItem item = new HomeItem();
                item.setTitle(model.getTitle());
                item.setId(model.getId());
                item.setPhotoUrl(model.getPhotoUrl());
                item.setItemType(model.getItemType());
                // Artist cells carry no description text.
                item.setDescription("");
                adapter.addItem(item, false);
            }

            listView.setAdapter(adapter);
            // The adapter is notified once, after all rows have been added.
            adapter.notifyDataSetChanged();
            // Each rebuild installs a new listener, so its counters start over with loading true
            // and previousTotal 0.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int previousTotal = 0;
                private boolean loading = true;
                private int current_page = 1;
                // The number of rows left below the visible window at which the next page is
                // requested.
                private int visibleThreshold = 5;

                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (loading) {
                        // A page is done once the adapter holds more items than at the last
                        // request, or once it failed or came back empty. Until then no further
                        // request is made.
                        if (totalItemCount > previousTotal || scrollPageFailed) {
                            loading = false;
                            scrollPageFailed = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Example: with 10 items, 6 visible and the first visible at 0, 10 - 6 = 4 is
                    // at most 0 + 5, so a short first page starts a load as soon as the listener
                    // settles. Loading then stays true until the count passes 10 or the request
                    // fails.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        // End has been reached
                        current_page++;
                        loadScrolledData();
                        loading = true;
                    }
                }
            });
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    public void loadScrolledData() {
        progressBar.setVisibility(View.VISIBLE);
        // Capturing the adapter lets the callback tell whether a refresh swapped it meanwhile. If
        // so, the page is discarded and the new listener's state is left alone.
        final BaseInflaterAdapter<HomeItem> target = adapter;
        server.GetScrollFragmentArtistData(pageNumber, new FutureCallback<OperationResult<List<HomeItem>>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<List<HomeItem>> result) {
                progressBar.setVisibility(View.GONE);
                if (target == adapter && OperationResult.isOk(result, e)) {
                    if (!result.getResult().isEmpty()) {
                        // A page with fewer than perPage items is the only place isFinish becomes
                        // true.
                        if (result.getResult().size() < perPage) {
                            isFinish = true;
                        }
                        for (int i = 0; i < result.getResult().size(); i++) {
                            HomeItem item = result.getResult().get(i);
                            adapter.addItem(item, false);
                        }
                        adapter.notifyDataSetChanged();
                        // pageNumber advances only on a non-empty page, so an errored or empty
                        // page is asked for again on the next trigger.
                        pageNumber ++;
                        return;
                    }
                }
                if (target == adapter)
                    scrollPageFailed = true;
            }
        });
    }
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support Fragment's private child-manager field by reflection. If the
            // field is missing or cannot be set, onDetach throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onRefresh() {
        // Fetches the whole artist list with the stored login token, separately from the home
        // data.
        server.GetArtistList(loginToken,  new FutureCallback<OperationResult<List<ArtistGridModel> >>() {
            @Override
            public void onCompleted(Exception e, OperationResult<List<ArtistGridModel> > result) {
                // The refresh spinner is stopped on every outcome, success or not.
                swipeRefreshLayout.setRefreshing(false);
                if (OperationResult.isOk(result, e)) {
                    artists = result.getResult();
                    // Passing null makes the rebuild use the list just stored in artists. It also
                    // resets pageNumber and installs a new scroll listener.
                    updateFromHomeData(null);
                } else {
                    // A status code of 3 or 4 on the response signs the user out.
                    if (OperationResult.isNotValid(result, e)) {
                        Functions.kickOut(false,getActivity(), getActivity());
                    }
                }
            }
        });
    }
}
