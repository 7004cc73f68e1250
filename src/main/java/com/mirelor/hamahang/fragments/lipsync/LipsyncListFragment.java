/*
 * Shows a two-column grid of lipsync tracks fetched from the server. It supports pull-to-refresh
 * and scroll-triggered page requests, and opens the singing screen when a track is tapped. On
 * creation the fragment wires its views and checks whether the FFmpeg library is present; if it is
 * not, a blocking dialog either downloads the library behind a progress dialog or closes the
 * activity. loadData requests page 1 and replaces the adapter's items with SingingItem wrappers,
 * and loadScrolledData asks for later pages counted by pageNumber. A tap posts a pause event on
 * the bus, then hands a template entity read from the app's assets to SingingContainerActivity as
 * JSON.
 */
package com.mirelor.hamahang.fragments.lipsync;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.SingingContainerActivity;
import com.mirelor.hamahang.adapters.MultiRecyclerAdapter;
import com.mirelor.hamahang.adapters.listitems.MultiAdapterItem;
import com.mirelor.hamahang.adapters.listitems.SingingItem;
import com.mirelor.hamahang.entities.HomeData;
import com.mirelor.hamahang.entities.HomeItem;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.singing.HomeSingingItem;
import com.mirelor.hamahang.entities.singing.SingingEntity;
import com.mirelor.hamahang.fragments.BaseFragment;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.utils.XToast;
import com.mirelor.hamahang.views.EndlessRecycler;
import com.mirelor.hamahang.views.viewheplers.AudioViewHelper;
import com.mirelor.libffmpeg.FFMPEGBuilder;
import com.mirelor.libffmpeg.FFmpeg;
import com.mirelor.libffmpeg.Handler.FFmpegLoadBinaryResponseHandler;
import com.koushikdutta.async.future.FutureCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener and as the click listener of every grid item it builds.
 */
public class LipsyncListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        SingingItem.ItemClickListener {

    private List<MultiAdapterItem> listItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private MultiRecyclerAdapter multiRecyclerAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    Server server;
    String PACKAGE_NAME;
    ProgressBar progressBar;
    /**
     * Rebuilt from scratch on each successful first-page load rather than appended to.
     */
    List<MultiAdapterItem> list;
    TextView errorTxt;
    /**
     * Assigned by showProgress when the library download starts; dismissProgress expects it to be
     * set.
     */
    Dialog processDialog;
    LinearLayout progress_layout;
    /**
     * Looked up inside processDialog, so it exists only after showProgress has run; download
     * percentages are written here.
     */
    ContentLoadingProgressBar loading_progress;
    EndlessRecycler endless;
    /**
     * Filled from R.id.layout by LipsyncListFragment_ViewBinding.
     */
    @BindView(R.id.layout)
    RelativeLayout main_layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_singing, container, false);
        recyclerView = root.findViewById(R.id.home_recycler);
        multiRecyclerAdapter = new MultiRecyclerAdapter(getActivity());
        PACKAGE_NAME = getActivity().getPackageName();
        server = Server.getInstance(getActivity());
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        progressBar = root.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner light gray; SRC_ATOP keeps the drawable's shape and
        // replaces its color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.text_l_gray), PorterDuff.Mode.SRC_ATOP);
        progressBar.setVisibility(View.VISIBLE);
        errorTxt = root.findViewById(R.id.errorTxt);
        Functions.overrideFonts(getActivity(), errorTxt);
        recyclerView.setAdapter(multiRecyclerAdapter);
        // The same manager is handed to EndlessRecycler below so the scroll listener can read the
        // grid's positions.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Shows a dialog only when the FFmpeg library is absent; the list request below is sent
        // either way.
        DownloadAuthDialog();
        loadData();
        // The current_page argument is ignored; loadScrolledData uses the fragment's own
        // pageNumber instead.
        endless = new EndlessRecycler(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                loadScrolledData();
            }
        };
        recyclerView.addOnScrollListener(endless);
        return root;
    }

    /**
     * Page 1 comes from loadData, so scroll loading starts at 2 and moves to 3, 4 and so on, each
     * step only after a non-empty successful reply.
     */
    int pageNumber = 2;

    /**
     * Fetches page 1 of lipsync items and replaces the grid contents. The spinner is shown only
     * when the swipe gesture is not already showing its own indicator.
     */
    public void loadData() {
        if (!swipeRefreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        server.getKaraokeLipsyncList(1,new FutureCallback<OperationResult<List<HomeSingingItem>>>() {
            @Override
            public void onCompleted(Exception e,final OperationResult<List<HomeSingingItem>> result) {
                    // Both loading indicators are cleared whether the call succeeded or failed.
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // When isOk rejects the response or the list is empty, the error text is shown
                    // and the grid keeps whatever items it had before.
                    if (OperationResult.isOk(result, e) && !result.getResult().isEmpty()) {
                        errorTxt.setVisibility(View.GONE);
                            list = new ArrayList<>();
                            SingingItem singingItem;
                        HomeSingingItem item;
                            for (int i = 0; i < result.getResult().size(); i++) {
                                item = result.getResult().get(i);
                                item.setBackTrackTitle(result.getResult().get(i).getBackTrackTitle());
                                item.setArtistName(result.getResult().get(i).getArtistName());
                                // Flags each item as a lipsync entry before it is wrapped for the
                                // adapter.
                                item.setIsLipsyncItem(true);
                                singingItem = new SingingItem();
                            singingItem.setItem(item);
                                // Taps on the grid cell come back to this fragment through
                                // onHomeItemClick.
                                singingItem.setItemClickListener(LipsyncListFragment.this);
                            list.add(singingItem);
                            }
                            // Replaces the adapter's whole list, so a refresh discards the old
                            // items instead of adding to them.
                            multiRecyclerAdapter.setItems(list);
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                    } else {
                        errorTxt.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    /**
     * Requests the page in pageNumber, passing 2 as the second argument. On a non-empty successful
     * reply it notifies the adapter and advances pageNumber; a failed or empty reply leaves
     * pageNumber unchanged, so the same page is requested on the next scroll.
     */
    public void loadScrolledData() {

        server.GetScrollFragmentData(pageNumber, 2, new FutureCallback<OperationResult<List<HomeItem>>>() {
            @Override
            public void onCompleted(Exception e,
                                    final OperationResult<List<HomeItem>> result) {
                if (OperationResult.isOk(result, e) && !result.getResult().isEmpty()) {
                    HomeItem item;
                    for (int i = 0; i < result.getResult().size(); i++) {
                        item = result.getResult().get(i);
                    }
                    multiRecyclerAdapter.notifyDataSetChanged();
                    pageNumber++;

                }

            }
        });
    }

    /**
     * Pull-to-refresh reloads page 1 only; pageNumber is not reset here.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Both home-data callbacks are left empty, so this fragment ignores them.
     */
    @Override
    public void updateFromHomeData(OperationResult<HomeData> result) {

    }

    @Override
    public void updateFromHomeData() {

    }

    /**
     * Posts a PAUSE_TRACK event on the bus before leaving. It then starts SingingContainerActivity
     * with the track's karaoke id, the type "lipSync", and the asset-based entity serialized by
     * Gson.
     */
    @Override
    public void onHomeItemClick(HomeSingingItem item) {

        AudioViewHelper audioViewHelper = new AudioViewHelper();
        audioViewHelper.setEvent(Constants.PAUSE_TRACK);
        BusProvider.getAnyBuss().post(audioViewHelper);

        SingingEntity entity = getSingingEntity(getActivity());
        Intent intent = new Intent(getActivity(), SingingContainerActivity.class);
            intent.putExtra("id", item.getKaraokeId());
        intent.putExtra("Type", "lipSync");
        intent.putExtra("object", new Gson().toJson(entity));
        startActivity(intent);
    }


    /**
     * Reads singingentity.json from the app's assets line by line and parses the joined text with
     * Gson. Line breaks are dropped during joining, which JSON tolerates. An I/O error is only
     * printed, and whatever text was read before it is still parsed.
     */
    public SingingEntity getSingingEntity(Context context) {

        String json = null;
        StringBuffer sb = new StringBuffer();

        BufferedReader bufferedReader = null;
        try {

            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("singingentity.json")));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

        } catch (
                IOException e
                )

        {
            e.printStackTrace();
        } finally

        {
            // Closing in finally releases the asset stream on both the success and the error path;
            // a failure to close is only printed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        json = sb.toString();
        return new Gson().fromJson(json, SingingEntity.class);
    }

    /**
     * Returns at once when the FFmpeg library already exists. Otherwise it shows a dialog whose
     * return button finishes the hosting activity and whose download button starts the library
     * load. During that load, onStart opens the progress dialog, onProgress moves its bar, and
     * onFailure shows an error and finishes the activity.
     */
    private void DownloadAuthDialog() {
        if (FFmpeg.getInstance(getActivity()).isLibrraryExist()) {

            return;
        }
        final Dialog dialog0 = new Dialog(getActivity());
        dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog0.setContentView(R.layout.exit_profile_dialog);
        // The dialog cannot be dismissed with back, so the user must choose one of the two
        // buttons.
        dialog0.setCancelable(false);
        dialog0.show();
        TextView tvMessageinEditMenu = dialog0.findViewById(R.id.text);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "IRAN-Sans.ttf");
        StringUtils.overrideFonts(tvMessageinEditMenu, tf);
        tvMessageinEditMenu.setText(getString(R.string.needToDownload));
        // btnNo is bound to the yesBtn view and acts as the download button.
        Button btnNo = dialog0.findViewById(R.id.yesBtn);
        btnNo.setText(getResources().getString(R.string.toDownload));
        StringUtils.overrideFonts(btnNo, tf);
        Button btnCancel = dialog0.findViewById(R.id.NoBtn);
        btnCancel.setText(getResources().getString(R.string.returns));
        StringUtils.overrideFonts(btnCancel, tf);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog0.dismiss();
                getActivity().finish();

            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog0.dismiss();
                FFMPEGBuilder.with(getActivity())
                        .loadLibrray(new FFmpegLoadBinaryResponseHandler() {
                            @Override
                            public void onSuccess() {

                                dismissProgress();
                                // isAdded guards getString and the toast, which need an attached
                                // fragment; dismissProgress runs regardless.
                                if (isAdded()) {
                                    Toast.makeText(getContext(),
                                            getString(R.string.download_finished), Toast.LENGTH_LONG)
                                            .show();
                                }
                            }

                            @Override
                            public void onStart() {
                                showProgress();
                            }

                            @Override
                            public void onFailure() {
                                // Failure only reports and closes the activity while the fragment
                                // is attached; otherwise nothing happens.
                                if (isAdded()) {
                                    XToast.show(getActivity(), getString(R.string.error));
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onProgress(int progress) {
                                Log.d("TAG", "onProgress: " + progress);
                                // Relies on onStart having already run showProgress, since
                                // loading_progress is found in that dialog.
                                loading_progress.setProgress(progress);

                            }
                        });
            }
        });
    }

    /**
     * Builds a new non-cancelable dialog on each call, overwrites processDialog, and caches the
     * dialog's bar and layout for onProgress.
     */
    public void showProgress() {

        processDialog = new Dialog(getActivity());

        processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        processDialog.setContentView(R.layout.progresslayout);
        processDialog.setCancelable(false);
        processDialog.show();
        loading_progress = (ContentLoadingProgressBar) processDialog
                .findViewById(R.id.loading_progress);
        progress_layout = (LinearLayout) processDialog
                .findViewById(R.id.progress_layout);
    }

    /**
     * Dismisses only the dialog most recently created by showProgress.
     */
    public void dismissProgress() {
        processDialog.dismiss();
    }

}
