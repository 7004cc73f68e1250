/*
 * Shows a two-column grid of lip-sync items fetched from the server and opens the dubbing screen
 * when one is tapped. onCreateView builds the views and the shared MultiRecyclerAdapter, then
 * calls loadData. loadData asks Server for the karaoke lip-sync list, wraps each entry in a
 * SingingItem whose click listener is this fragment, and replaces the adapter's items. A scroll
 * listener added after the first load calls loadScrolledData, which requests the next page and, on
 * a non-empty reply, notifies the adapter and advances pageNumber.
 */
package com.mirelor.hamahang.fragments.Dubbing;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.DubbingContainerActivity;
import com.mirelor.hamahang.adapters.MultiRecyclerAdapter;
import com.mirelor.hamahang.adapters.listitems.MultiAdapterItem;
import com.mirelor.hamahang.adapters.listitems.SingingItem;
import com.mirelor.hamahang.entities.HomeItem;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.singing.HomeSingingItem;
import com.mirelor.hamahang.views.EndlessRecycler;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class DubbingHomeListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener ,SingingItem.ItemClickListener{


    private MultiRecyclerAdapter multiRecyclerAdapter;
    private List<MultiAdapterItem> listItems = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    List<MultiAdapterItem> list;
    Server server;
    String PACKAGE_NAME;
    ProgressBar progressBar;
    /**
     * Next page to request on scroll. It starts at 2 and grows by one only after an ok, non-empty
     * scroll reply, so a failed or empty reply leaves it unchanged and the next call asks for the
     * same page.
     */
    int pageNumber=2;
    EndlessRecycler endless;


    public DubbingHomeListFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dubbing_home_list, container, false);

        recyclerView = rootView.findViewById(R.id.home_recycler);
        multiRecyclerAdapter =new MultiRecyclerAdapter(getActivity());
        PACKAGE_NAME = getActivity().getPackageName();
        server= Server.getInstance(getActivity());


        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        progressBar=rootView.findViewById(R.id.progressBar);
        // Tints the spinner's indeterminate drawable gray; SRC_ATOP keeps the drawable's own shape
        // and alpha.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.text_l_gray), PorterDuff.Mode.SRC_ATOP);

        recyclerView.setAdapter(multiRecyclerAdapter);
        // The cast in the scroll listener below depends on this staying a GridLayoutManager.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);


        // Runs after the adapter is set and after progressBar and swipeRefreshLayout are assigned,
        // since loadData and its reply use all three.
        loadData();

         endless = new EndlessRecycler((GridLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(int page) {
               // The page number passed in is ignored; the request uses the pageNumber field
               // instead.
               loadScrolledData();
            }
        };

        recyclerView.addOnScrollListener(endless);


        return rootView;
    }


    public void loadScrolledData() {

        server.GetScrollFragmentData( pageNumber, 2, new FutureCallback<OperationResult<List<HomeItem>>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<List<HomeItem>> result) {
                // The || stops at a failed isOk, so getResult() is only read when isOk returned
                // true.
                if (!OperationResult.isOk(result, e)  || result.getResult().isEmpty()) {
                    return;
                }
                for (int i = 0;i < result.getResult().size();i++){
                    HomeItem item = result.getResult().get(i);
                }

                multiRecyclerAdapter.notifyDataSetChanged();
                        pageNumber++;



            }
        });
    }

    public void loadData() {
        // The bar is shown only when the load is not driven by a swipe gesture, so the two
        // spinners are not shown together.
        if (!swipeRefreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        server.getKaraokeLipsyncList(2,new FutureCallback<OperationResult<List<HomeSingingItem>>>() {

            @Override
            public void onCompleted(Exception e, OperationResult<List<HomeSingingItem>> result) {

                // Both spinners are cleared before the result is checked, so an error or empty
                // reply does not leave them running.
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                if (!OperationResult.isOk(result, e) || result.getResult().isEmpty()) {
                    return;
                }

                // A new list on each load, so setItems replaces the grid's contents instead of
                // appending to them.
                list = new ArrayList<>();


                for (int i = 0; i < result.getResult().size(); i++) {

                    HomeSingingItem item = result.getResult().get(i);
                    item.setBackTrackTitle(result.getResult().get(i).getBackTrackTitle());
                    item.setArtistName(result.getResult().get(i).getArtistName());
                    // Flags every entry from this list as a lip-sync item before it is wrapped.
                    item.setIsLipsyncItem(true);

                    SingingItem singingItem = new SingingItem();
                    singingItem.setItem(item);
                    // Taps on the item come back to this fragment through onHomeItemClick.
                    singingItem.setItemClickListener(DubbingHomeListFragment.this);
                    list.add(singingItem);


                }
                multiRecyclerAdapter.setItems(list);

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });

    }

    @Override
    public void onHomeItemClick(HomeSingingItem item) {

        // The tapped item is not put into the intent; the activity starts with no extras.
        Intent intent = new Intent(getActivity(), DubbingContainerActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
    }
}
