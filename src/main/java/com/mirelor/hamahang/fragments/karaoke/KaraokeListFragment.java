/*
 * Shows karaoke entries from the server in a two-column grid, with pull-to-refresh and a scroll
 * listener that asks for further pages. When the view is first created it checks for the FFmpeg
 * library. If the library is missing, it shows a download prompt whose loader callbacks open,
 * update and close a progress dialog. Tapping an entry pauses playback over the event bus and
 * starts the singing activity. The activity receives the karaoke id and a SingingEntity read from
 * a bundled JSON asset.
 */
package com.mirelor.hamahang.fragments.karaoke;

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

public class KaraokeListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SingingItem.ItemClickListener {

    private RecyclerView recyclerView;
    private MultiRecyclerAdapter multiRecyclerAdapter;
    private List<MultiAdapterItem> listItems = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    String PACKAGE_NAME;
    EndlessRecycler endless;
    /**
     * Rebuilt from scratch on each successful loadData and then handed to the adapter.
     */
    List<MultiAdapterItem> list;
    /**
     * The page loadScrolledData asks for next. It starts at 2 and goes up by one after each
     * non-empty scroll result, so three such results leave it at 5.
     */
    int pageNumber = 2;
    @BindView(R.id.layout)
    RelativeLayout main_layout;
    ProgressBar progressBar;
    TextView errorTxt;
    Server server;
    /**
     * Created anew on each showProgress; dismissProgress expects it to be non-null.
     */
    Dialog progressDialog;
    /**
     * Set only by showProgress, so progress updates reach it only after the loader's onStart has
     * run.
     */
    ContentLoadingProgressBar loading_progress;
    LinearLayout progress_layout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_singing, container, false);
        recyclerView = view.findViewById(R.id.home_recycler);
        multiRecyclerAdapter = new MultiRecyclerAdapter(getActivity());
        PACKAGE_NAME = getActivity().getPackageName();
        server = Server.getInstance(getActivity());
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        progressBar = view.findViewById(R.id.progressBar);
        errorTxt = view.findViewById(R.id.errorTxt);
        Functions.overrideFonts(getActivity(),errorTxt);
        // SRC_ATOP tints only the spinner's drawn pixels gray and leaves its transparent areas
        // alone.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.text_l_gray), PorterDuff.Mode.SRC_ATOP);

        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(multiRecyclerAdapter);
        // The same manager is handed to EndlessRecycler below so it can track scroll position in
        // this grid.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);

        // Returns at once when the library already exists, so the list load below runs either way.
        DownloadAuthDialog();

        loadData();

        // The page argument from onLoadMore is ignored; the page to fetch comes from the
        // pageNumber field.
        endless = new EndlessRecycler(manager) {
            @Override
            public void onLoadMore(int page) {
                loadScrolledData();
            }
        };
        recyclerView.addOnScrollListener(endless);

        return view;
    }

     public void loadData() {
            // Both the spinner and the refresh indicator are cleared before the result is checked,
            // so they stop on failure too.
            server.getKaraokeLipsyncList(2, new FutureCallback<OperationResult<List<HomeSingingItem>>>() {
                @Override
                public void onCompleted(Exception e, OperationResult<List<HomeSingingItem>> result) {

                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                    // The && stops before getResult when isOk rejects the response. An empty list
                    // shows errorTxt just like a failure and leaves the adapter's current items in
                    // place.
                    if (OperationResult.isOk(result, e) && !result.getResult().isEmpty()) {
                        list = new ArrayList<>();

                        errorTxt.setVisibility(View.GONE);
                        for (int i = 0; i < result.getResult().size(); i++) {
                            HomeSingingItem item = result.getResult().get(i);
                            item.setBackTrackTitle(result.getResult().get(i).getBackTrackTitle());
                            item.setArtistName(result.getResult().get(i).getArtistName());
                            // Marks each entry as a plain karaoke item rather than a lipsync one.
                            item.setIsLipsyncItem(false);

                            SingingItem singingItem = new SingingItem();
                            singingItem.setItem(item);
                            // Each item routes its taps back to this fragment's onHomeItemClick.
                            singingItem.setItemClickListener(KaraokeListFragment.this);

                            list.add(singingItem);
                        }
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

    public void loadScrolledData() {

            // Sends the current pageNumber with the same second argument, 2, that loadData uses.
            server.GetScrollFragmentData(pageNumber, 2, new FutureCallback<OperationResult<List<HomeItem>>>() {
                @Override
                public void onCompleted(Exception e, OperationResult<List<HomeItem>> result) {
                    progressBar.setVisibility(View.GONE);
                    // pageNumber moves on only for a non-empty successful page. A failure or empty
                    // page leaves it unchanged, so the next scroll asks for the same page again.
                    if (OperationResult.isOk(result, e) && !result.getResult().isEmpty()) {
                        for (int i = 0; i < result.getResult().size(); i++) {
                            HomeItem item = result.getResult().get(i);
                        }
                        multiRecyclerAdapter.notifyDataSetChanged();
                        pageNumber++;
                    }
                }
            });

    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Both home-data hooks from BaseFragment are left empty; this fragment ignores home-data
     * updates.
     */
    @Override
    public void updateFromHomeData() {

    }

    @Override
    public void updateFromHomeData(OperationResult<HomeData> data) {

    }

    @Override
    public void onHomeItemClick(HomeSingingItem item) {
        AudioViewHelper event = new AudioViewHelper();
        event.setEvent(Constants.PAUSE_TRACK);
        BusProvider.getAnyBuss().post(event);
        SingingEntity singingEntity = getSingingEntity(getActivity());
                    String jsonObject = new Gson().toJson(singingEntity);
                    Intent intent = new Intent(getActivity(), SingingContainerActivity.class);
                    intent.putExtra("id", item.getKaraokeId());
                    intent.putExtra("Type", "karaoke");
                    intent.putExtra("object", jsonObject);
                    startActivity(intent);
    }

    /**
     * Reads singingentity.json from assets line by line and parses it into a SingingEntity.
     * readLine drops line breaks, which leaves JSON meaning unchanged. Read errors are only
     * printed, so Gson receives whatever text was read before the failure, possibly none.
     */
    public SingingEntity getSingingEntity(Context context){
        // load from json file
        StringBuffer json = new StringBuffer();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(context.getAssets().open("singingentity.json")));
            String readed = null;
            while ((readed = in.readLine() ) != null) json.append(readed);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the asset stream even when reading failed; a failure
            // while closing is only printed.
            if (in != null) try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String stringJnson = json.toString();
        return new Gson().fromJson(stringJnson,SingingEntity.class);
    }



    /**
     * Kept as a field so the button listeners and the loader's onSuccess can reach it.
     */
    Dialog dialog;

    /**
     * Shows a non-cancelable prompt only when FFmpeg reports the library missing. "Return" closes
     * the host activity. "Download" dismisses the prompt and starts loading the library with
     * progress reporting.
     */
    private void DownloadAuthDialog() {
        if(FFmpeg.getInstance(getActivity()).isLibrraryExist()){
            return;
        }

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_profile_dialog);
        // Without cancelable, back and outside touches cannot close the prompt; one of the two
        // buttons must be chosen.
        dialog.setCancelable(false);
        dialog.show();
        TextView text = dialog.findViewById(R.id.text);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "IRAN-Sans.ttf");
        StringUtils.overrideFonts(text, tf);
        text.setText(StringUtils.enNums2Fa(getString(R.string.needToDownload)));
        Button yesBtn = dialog.findViewById(R.id.yesBtn);
        yesBtn.setText(getResources().getString(R.string.toDownload));
        StringUtils.overrideFonts(yesBtn, tf);

        Button noBtn = dialog.findViewById(R.id.NoBtn);
        noBtn.setText(getResources().getString(R.string.returns));
        StringUtils.overrideFonts(noBtn, tf);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The loader drives the progress UI. onStart opens the progress dialog, onProgress
                // moves its bar, and onSuccess closes it and shows a toast. onFailure shows an
                // error and closes the activity.
                FFMPEGBuilder.with(getActivity()).loadLibrray(new FFmpegLoadBinaryResponseHandler() {
                    @Override
                    public void onFailure() {
                        // The callback can arrive after the fragment is detached, when getActivity
                        // would be null; isAdded prevents that call.
                        if(isAdded()) {
                            XToast.show(getActivity(), getString(R.string.error));
                            getActivity().finish();
                        }

                    }

                    @Override
                    public void onSuccess() {
                        // The prompt was already dismissed when Download was tapped, so this
                        // normally finds it hidden.
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // Assumes onStart already ran showProgress; without it progressDialog is
                        // null here.
                        dismissProgress();
                        if(isAdded()) {
                            Toast.makeText(getContext(), getString(R.string.download_finished), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onProgress(int i) {
                        Log.d("TAG", "onProgress: " + i);
                        // loading_progress comes from showProgress, so this relies on onStart
                        // firing before any progress report.
                        loading_progress.setProgress(i);
                    }

                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        });
    }

    public void showProgress() {
        this.progressDialog = new Dialog(getActivity());
        this.progressDialog.requestWindowFeature(1);
        this.progressDialog.setContentView(R.layout.progresslayout);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // The bar is found inside the dialog's content view, which exists only after
        // setContentView above.
        this.loading_progress = this.progressDialog.findViewById(R.id.loading_progress);
        this.progress_layout = this.progressDialog.findViewById(R.id.progress_layout);
    }

    public void dismissProgress() {
        // Only hides the dialog; the field keeps the old instance until the next showProgress
        // replaces it.
        progressDialog.dismiss();
    }

}
