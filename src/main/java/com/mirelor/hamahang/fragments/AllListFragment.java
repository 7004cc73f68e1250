/*
 * Shows one home-screen list as a grid, chosen by the "id" argument from the HomeData that
 * MainActivity already holds, then loads more pages as the user scrolls near the end and rebuilds
 * everything on pull-to-refresh. onCreateView posts updateFromHomeData so it runs once the view is
 * attached; that method builds a fresh adapter, resets pageNumber to 2 and installs a new scroll
 * listener. loadScrolledData appends each page to the adapter, and the shared scrollPageFailed
 * flag lets the listener retry after a failed or empty page. onRefresh fetches HomeData again and
 * sends it through the same updateFromHomeData.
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
import com.mirelor.hamahang.adapters.BaseInflaterAdapter;
import com.mirelor.hamahang.adapters.inflaters.GridItemInflater;
import com.mirelor.hamahang.entities.HomeData;
import com.mirelor.hamahang.entities.HomeItem;
import com.mirelor.hamahang.entities.HomeList;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.XToast;
import com.koushikdutta.async.future.FutureCallback;

import java.lang.reflect.Field;
import java.util.List;

public class AllListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Taken from the host activity in onCreateView and sent with every GetHomeData request made by
     * onRefresh.
     */
    String PACKAGE_NAME;
    GridView listView;
    BaseInflaterAdapter<HomeItem> adapter;
    TextView loadingTV;
    ProgressBar progressBar;
    Server server;
    /**
     * Read from the "id" argument on every updateFromHomeData and reused by loadScrolledData for
     * each page request.
     */
    int listId;
    private SwipeRefreshLayout swipeRefreshLayout;
    View view;

    /**
     * Next page to request; it restarts at 2 on every rebuild and rises by one only after a
     * non-empty page, so a failed page is asked for again with the same number.
     */
    int pageNumber;
    /**
     * Set by loadScrolledData after a failed or empty page and cleared by the scroll listener,
     * which then allows another request even though the item count did not grow.
     */
    boolean scrollPageFailed;

    TextView listTitleTV;
    /**
     * Home data borrowed from MainActivity at creation; if the activity has none it stays null and
     * the first update draws nothing.
     */
    OperationResult<HomeData> hd = null;
    /**
     * Shown in listTitleTV; nothing in this class assigns it, so it has to be set before
     * onCreateView or the title view gets null.
     */
    String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_list, container, false);
        GoogleAnalytics googleAnalytics = new GoogleAnalytics(getContext());
        googleAnalytics.updateAnalytics(getClass().getName());
        PACKAGE_NAME = getActivity().getPackageName();

        listTitleTV = view.findViewById(R.id.listTitleTV);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.text_l_gray), PorterDuff.Mode.SRC_ATOP);
        listView = view.findViewById(R.id.appListLV);
        listTitleTV.setText(title);
        loadingTV = view.findViewById(R.id.loadingTV);
        swipeRefreshLayout=view.findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(this);


        server = Server.getInstance(getActivity());
        pageNumber = 2;
        MainActivity activity = (MainActivity)getActivity();
        if (activity != null){
            if (activity.homeData!=null){
                hd = activity.homeData;
            }
        }

        // Posted to the view's queue so the update runs after onCreateView has returned;
        // updateFromHomeData calls getView(), which is null until then.
        view.post(new Runnable() {
            @Override
            public void run() {
                updateFromHomeData(hd);
            }
        });


        return view;
    }

    @Override
    public void updateFromHomeData() {
        // nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        Functions functions = new Functions(getActivity());
        functions.logEventFirebase(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void updateFromHomeData(OperationResult<HomeData> homeData) {
        // getArguments() must be set; a bundle without the "id" key gives 0, which then has to
        // match a list id.
        listId = this.getArguments().getInt("id");
        MainActivity activity = (MainActivity)getActivity();
        if (activity != null){
            // Null data leaves the grid and the refresh spinner untouched.
            if (homeData!=null) {
                View thisView = getView();
                // A new adapter on every call drops earlier pages, and loadScrolledData compares
                // against this field to discard replies meant for the old one.
                adapter = new BaseInflaterAdapter<>(new GridItemInflater());
                pageNumber = 2;
                HomeList hl = null;
                // Linear search with no break, so if two lists share the id the last one wins.
                for (int i = 0 ; i<homeData.getResult().getLists().size();i++){
                    if (homeData.getResult().getLists().get(i).getId() == listId){
                        hl = homeData.getResult().getLists().get(i);
                    }
                }
                // Unknown id: the spinner stops and the grid keeps its old adapter, while the
                // field already points at the new empty one, so pending page results for the old
                // grid are dropped.
                if (hl==null){
                    XToast.debug("HOME LIST NOT FOUND ");
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // All items go in first and the adapter is notified once after the loop.
                for(int i=0; i < hl.getItems().size(); i++) {
                    HomeItem item = hl.getItems().get(i);
                    adapter.addItem(item,false);
                }
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                listTitleTV = thisView.findViewById(R.id.listTitleTV);
                // A new listener with fresh counters replaces the old one on every update, so
                // paging state restarts after each refresh.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // Item count seen when the last request was allowed; a count above it means a
                    // page has arrived.
                    private int previousTotal = 0;
                    private boolean loading = true;
                    private int current_page = 1;
                    private int visibleThreshold = 5;

                    public void onScrollStateChanged(AbsListView arg0, int arg1) {

                    }

                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,

                                         int totalItemCount) {

                        // loading clears only once the item count grows past the last seen total,
                        // or a page failed or came back empty. So nothing is requested before the
                        // first items arrive, and only one request is outstanding at a time.
                        if (loading) {

                            if (totalItemCount > previousTotal || scrollPageFailed) {

                                loading = false;
                                scrollPageFailed = false;

                                previousTotal = totalItemCount;
                            }

                        }

                        // Fires when the first visible item is within visibleThreshold of the last
                        // visible window; e.g. 20 items, 8 visible, first visible 7 gives 12 <=
                        // 12, so the next page is requested.
                        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                            // I load the next page of gridview items.

                            current_page++;
                            loadScrolledData();

                            // If a page fails or comes back empty, the next scroll asks for it
                            // again.
                            loading = true;

                        }

                    }
                });
                // Stops the pull-to-refresh spinner, including after a refresh started by
                // onRefresh.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    public void loadScrolledData() {
        // Shown for each request and hidden in the callback whatever the outcome.
        progressBar.setVisibility(View.VISIBLE);
        // Results are appended in server order to the adapter that was current when the request
        // was made; results that arrive after that adapter was replaced are dropped.
        final BaseInflaterAdapter<HomeItem> target = adapter;
        server.GetScrollFragmentData(pageNumber,listId,new FutureCallback<OperationResult<List<HomeItem>>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<List<HomeItem>> result) {
                progressBar.setVisibility(View.GONE);
                if (target == adapter && OperationResult.isOk(result, e)) {
                    if (!result.getResult().isEmpty()) {
                        for (int i = 0; i < result.getResult().size(); i++) {
                            HomeItem item = result.getResult().get(i);
                            adapter.addItem(item, false);
                        }
                        adapter.notifyDataSetChanged();
                        // pageNumber only advances on a non-empty page, so the listener's retry
                        // asks for the same page again.
                        pageNumber++;
                        return;
                    }
                }
                // Read by the scroll listener on its next onScroll to clear its loading state and
                // allow a retry.
                if (target == adapter)
                    scrollPageFailed = true;
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support library's private mChildFragmentManager field by reflection after
            // detach; if the field is not found or not writable, the exception is rethrown as a
            // RuntimeException.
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
        server.GetHomeData(PACKAGE_NAME, new FutureCallback<OperationResult<HomeData>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<HomeData> result) {
                // A failed reply, or one with no lists, only stops the spinner and the current
                // grid stays as it is.
                if (OperationResult.isOk(result, e) && !result.getResult().getLists().isEmpty()) {
                    updateFromHomeData(result);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
