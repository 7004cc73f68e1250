/*
 * Shows the home feed in a RecyclerView: a header, then single banners and swipeable collection
 * pagers built from the news list in HomeData. onCreateView takes cached home data from a hosting
 * MainActivity or PopularNewsActivity and posts updateFromHomeData to run after the view is set
 * up. Pull-to-refresh fetches fresh data, resets paging and rebuilds the list, while endless
 * scrolling appends the page numbered pageNumber and then increments it. homeItems is the shared
 * list handed to MultiRecyclerAdapter: updateFromHomeData rebuilds it and loadScrolledData appends
 * to it. Banner and pager clicks come back through onBannerClick, which maps each item's type code
 * to the screen it opens.
 */
package com.mirelor.hamahang.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelor.hamahang.Network.Download.TrackSync;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.AlbumDownloadUserActivity;
import com.mirelor.hamahang.activity.AlbumTrackActivity;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.activity.NewsActivity;
import com.mirelor.hamahang.activity.PopularNewsActivity;
import com.mirelor.hamahang.activity.RadioActivity;
import com.mirelor.hamahang.activity.VideoActivity;
import com.mirelor.hamahang.adapters.MultiRecyclerAdapter;
import com.mirelor.hamahang.adapters.listitems.EmptyItem;
import com.mirelor.hamahang.adapters.listitems.HomeBanner;
import com.mirelor.hamahang.adapters.listitems.HomeHeader;
import com.mirelor.hamahang.adapters.listitems.HomePager;
import com.mirelor.hamahang.adapters.listitems.MultiAdapterItem;
import com.mirelor.hamahang.entities.HomeData;
import com.mirelor.hamahang.entities.HomeNewItem;
import com.mirelor.hamahang.entities.HomeNewList;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.utils.XToast;
import com.mirelor.hamahang.views.EndlessRecycler;
import com.koushikdutta.async.future.FutureCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;


public class HomeFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        HomeBanner.BannerClickListener, HomePager.BannerClickListener {

    String PACKAGE_NAME;

    /**
     * Cached home data from the host activity; it stays null for any other host, and the first
     * posted update then does nothing.
     */
    OperationResult<HomeData> hd = null;
    List<MultiAdapterItem> homeItems = new ArrayList<MultiAdapterItem>();
    int listId;
    private SwipeRefreshLayout swipeRefreshLayout;
    EndlessRecycler endless;
    private MultiRecyclerAdapter homeRecyclerAdapter;
    RecyclerView homeRecycler;
    View view;
    ProgressBar progressBar;
    Server server;
    /**
     * Number of the next page to request by scrolling; it starts at 2 and is set back to 2 after
     * each successful refresh.
     */
    int pageNumber;
    Dialog dialog;
    TextView loadingTV;
    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home, container, false);
        PACKAGE_NAME = getActivity().getPackageName();
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.text_l_gray), PorterDuff.Mode.SRC_ATOP);
        loadingTV = view.findViewById(R.id.loadingTV);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        server = Server.getInstance(getActivity());
        pageNumber = 2;
        activity = getActivity();
        if (activity instanceof MainActivity){
            MainActivity ma = (MainActivity) getActivity();
            if(ma != null || ma.homeData != null){
                hd = ma.homeData;
            }
        } else if(activity instanceof PopularNewsActivity){
            PopularNewsActivity ma = (PopularNewsActivity) getActivity();
            if(ma != null || ma.homeData != null){
                hd = ma.homeData;
            }
        }



        homeRecycler = view.findViewById(R.id.home_recycler);
        homeRecyclerAdapter = new MultiRecyclerAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        homeRecycler.setLayoutManager(manager);
        homeRecycler.setAdapter(homeRecyclerAdapter);
        // The page counter that EndlessRecycler passes in is ignored; the request uses this
        // fragment's own pageNumber instead.
        endless = new EndlessRecycler(manager) {
            @Override
            public void onLoadMore(int current_page) {
                loadScrolledData();
            }

        };
        homeRecycler.addOnScrollListener(endless);

        // Deferred with post so the first build runs after onCreateView has returned the view.
        view.post(new Runnable() {
            @Override
            public void run() {
                updateFromHomeData(hd);
            }
        });


        return view;

    }



    /**
     * Always called right after the list is cleared, so the header is always the first item.
     */
    private void setupHeader() {
        HomeHeader header = new HomeHeader();
        header.setOfflineClickListener(new HomeHeader.OfflineClickListener() {
            @Override
            public void onOfflineClick(int position) {
                clickOffline();
            }
        });
        header.setListenClickListener(new HomeHeader.ListenClickListener() {
            @Override
            public void onListenClick(int position) {
                clickListen();
            }
        });

        homeItems.add(header);
    }

    private void clickListen(){
        GoogleAnalytics googleAnalytics = new GoogleAnalytics();
        googleAnalytics.sendEvent("MainActivity radio Button","go to RadioActivity");
        Intent intent =  new Intent(getActivity(), RadioActivity.class);
        startActivity(intent);
    }

    private void clickOffline(){
        GoogleAnalytics googleAnalytics = new GoogleAnalytics();
        googleAnalytics.sendEvent("MainActivity offline musics Button","go to Offline Musics Page");
        // With no synced tracks, a help dialog is shown instead of the offline list; its single
        // button only closes it.
        if (TrackSync.getInstance(getContext()).loadTrackList().size() == 0){
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialogofflinehelp);
            View offlineIcon = dialog.findViewById(R.id.offlineIcon);
            StringUtils.overrideFontIconTextView(offlineIcon);
            StringUtils.overrideFonts(dialog.findViewById(R.id.offlineText));
            StringUtils.overrideFonts(dialog.findViewById(R.id.yesBtn));
            StringUtils.overrideFonts(dialog.findViewById(R.id.offlineMusicsText));
            dialog.show();
            Button agreeBtn = dialog.findViewById(R.id.yesBtn);
            agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        else{
            Intent intent = new Intent(getContext() , AlbumDownloadUserActivity.class);
            // These extras open AlbumDownloadUserActivity in offline mode with type 14.
            intent.putExtra("com.mirelor.offline",1);
            intent.putExtra("com.mirelor.type","14");
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new Functions(getActivity()).logEventFirebase(getClass().getSimpleName());
    }

    @Override
    public void updateFromHomeData(OperationResult<HomeData> hd) {
        // Requires an arguments bundle on the fragment; without one, getArguments returns null and
        // this line throws.
        listId = getArguments().getInt("id");
        activity= getActivity();

        // Does nothing when the fragment is detached or no data was given.
        if (activity == null || hd == null) return;

        View content = getView();

        HomeNewList homeNewList = null;
        // getResult is dereferenced without a check, so hd must carry a non-null result.
        if (hd.getResult().getNews() != null){
            homeNewList = hd.getResult().getNews();
        }

        // Returns before the list is cleared, so the adapter keeps its previous items, and the
        // refresh indicator is turned off here.
        if (homeNewList == null) {
            XToast.debug("HOME LIST NOT FOUND ");
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Clearing before adding the header makes each call a full rebuild instead of an append.
        homeItems.clear();
        setupHeader();
        for (int i = 0; i < homeNewList.getItems().size(); i++) {
            HomeNewItem homeNewItem = homeNewList.getItems().get(i);
            // A type "20" item with collection news becomes a pager followed by a spacer; a type
            // "20" item without collection news falls through to a single banner.
            if (homeNewItem.getType().equals("20") && homeNewItem.getCollectionNews() != null) {
                addCollectionBanners(homeNewItem);

            } else {
                addBanners(homeNewItem);
            }


        }
        homeRecyclerAdapter.setItems(homeItems);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void updateFromHomeData() {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void addBanners(HomeNewItem homeNewItem) {
        HomeBanner banner = new HomeBanner(homeNewItem);
        banner.setBannerClickListener(this);
        homeItems.add(banner);
    }

    /**
     * Copies the collection into a new list for the pager, then adds an EmptyItem after every
     * pager.
     */
    private void addCollectionBanners(HomeNewItem homeNewItem) {
        HomePager homePager = new HomePager();
        List<HomeNewItem> homeNewItems = new ArrayList<>();
        for (HomeNewItem item : homeNewItem.getCollectionNews()) {
            homeNewItems.add(item);
        }
        homePager.setHomeNewItems(homeNewItems);
        homePager.setBannerClickListener(this);
        homeItems.add(homePager);

        EmptyItem emptyItem = new EmptyItem();
        homeItems.add(emptyItem);

    }


    public void loadScrolledData() {
        progressBar.setVisibility(View.VISIBLE);
        // A page that arrives after a refresh has reset pageNumber is dropped.
        final int page = pageNumber;
        server.GetScrollFragmentHomeData(pageNumber, new FutureCallback<OperationResult<HomeNewList>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<HomeNewList> result) {
                progressBar.setVisibility(View.GONE);
                // A failed or stale response adds nothing and leaves pageNumber as it is, so the
                // next scroll asks for the same page again.
                if (page == pageNumber && OperationResult.isOk(result, e)) {

                    if (result.getResult() == null) {
                        return;
                    }
                    for (int i = 0; i < result.getResult().getItems().size(); i++) {
                        HomeNewItem homeNewItem = result.getResult().getItems().get(i);

                        if (homeNewItem.getType().equals("20") && homeNewItem.getCollectionNews() != null) {
                            addCollectionBanners(homeNewItem);

                        } else {
                            addBanners(homeNewItem);
                        }

                    }
                    homeRecyclerAdapter.notifyDataSetChanged();
                    // Advances only after a page has been appended; for example, a successful page
                    // 2 makes the next request page 3.
                    pageNumber = pageNumber + 1;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        String packageName = PACKAGE_NAME;
        server.GetHomeData(packageName, new FutureCallback<OperationResult<HomeData>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<HomeData> homeResult) {
                // On an error, a null result or empty lists, the spinner stops, the scroll
                // listener resets and the current items stay on screen. A status code of 3 also
                // calls kickOut. Success is judged by getLists, while updateFromHomeData reads
                // getNews.
                if (!OperationResult.isOk(homeResult, e) || homeResult.getResult() == null || homeResult.getResult().getLists().isEmpty()) {
                    swipeRefreshLayout.setRefreshing(false);
                    endless.reset();
                    if (homeResult != null && homeResult.getStatus() != null && homeResult.getStatus().getStatusCode() == 3) {
                        Functions.kickOut(false,getActivity(), getActivity());
                    }
                    return;
                }

                // Resetting before the rebuild makes the next scroll request page 2 again, and any
                // scroll response still in flight fails the page check and is dropped.
                pageNumber = 2;
                endless.reset();
                updateFromHomeData(homeResult);

            }

        });

    }


    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager field to
            // null after detach. This depends on that internal field name: if it is absent or
            // cannot be set, the exception is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this,null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBannerClick(HomeNewItem homeItem) {
        this.bannerClick(homeItem);

    }

    // Opens the screen that matches the banner type
    private void bannerClick(HomeNewItem homeNewItem) {
        // Types 7 and 8 replace the intent with NewsActivity or VideoActivity, so the type extra
        // is not sent to them. Any type not listed starts nothing.
        Context context = getContext();
        Intent intent;
        intent = new Intent(context, AlbumTrackActivity.class);

        intent.putExtra("com.mirelor.type", homeNewItem.getType());

        // Types 1 and 3 send only an album id, types 2 and 12 send an album id and a track id, and
        // type 6 sends a playlist id with its subtitle as the description.
        switch (homeNewItem.getType()) {
            case "1":
                intent.putExtra("com.mirelor.albumid", homeNewItem.getAlbumId());
                context.startActivity(intent);
                break;
            case "2":
                intent.putExtra("com.mirelor.albumid", homeNewItem.getAlbumId());
                intent.putExtra("com.mirelor.trackid", homeNewItem.getTrackId());
                context.startActivity(intent);
                break;
            case "3":
                intent.putExtra("com.mirelor.albumid", homeNewItem.getAlbumId());
                context.startActivity(intent);
                break;
            case "6":
                intent.putExtra("com.mirelor.playlistid", homeNewItem.getPlayListId());
                intent.putExtra("com.mirelor.playlistDescription",homeNewItem.getSubTitle());
                context.startActivity(intent);
                break;
            case "7":
                intent = new Intent(context, NewsActivity.class);
                intent.putExtra("NewsId", homeNewItem.getId());
                context.startActivity(intent);
                break;
            case "8":
                intent = new Intent(context, VideoActivity.class);
                intent.putExtra("VideoUrl", homeNewItem.getVideoUrl());
                context.startActivity(intent);
                break;
            case "12":
                intent.putExtra("com.mirelor.albumid", homeNewItem.getAlbumId());
                intent.putExtra("com.mirelor.trackid", homeNewItem.getTrackId());
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
