/*
 * Drives the download stage before lip-sync recording. Once its view appears, it fetches a back
 * track, an optional singer track and a photo one after another through Downloader, mapping each
 * stage's progress onto one bar. setSingingEntity must run before the view is created, since every
 * stage reads singingEntity and projectId. Each stage starts the next only from its completion
 * callback, and a failure deletes that stage's file and offers to retry the whole chain or leave
 * the activity. When the photo arrives, the entity is saved as JSON with local file paths and the
 * fragment is replaced by LipsyncRecordFragment.
 */
package com.mirelor.hamahang.fragments.lipsync;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.mirelor.hamahang.Network.Download.Downloader;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.entities.singing.SingingEntity;
import com.mirelor.hamahang.utils.FileUtility;
import com.mirelor.hamahang.utils.Functions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jp.wasabeef.blurry.Blurry;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LipSyncLoadingFragment extends Fragment {
    private static final String TAG = "LipSyncLoadingFragment";

    /**
     * Root view kept across onCreateView calls, so a re-created view hierarchy reuses the already
     * bound layout instead of inflating and binding again.
     */
    View view;
    @BindView(R.id.without_camera)
    TextView without_camera;

    @BindView(R.id.with_camera)
    TextView with_camera;

    @BindView(R.id.start)
    Button start;

    @BindView(R.id.seekbar_frame)
    FrameLayout seekbar_frame;
    @BindView(R.id.top_cover)
    FrameLayout top_cover;
    @BindView(R.id.musicSeekbar)
    SeekBar musicSeekbar;
    @BindView(R.id.player_cover)
    ImageView player_cover;
    @BindView(R.id.lyricLayout)
    FrameLayout lyricLayout;
    @BindView(R.id.lyricScrollView)
    ScrollView lyricScrollView;
    @BindView(R.id.lyricTV)
    TextView lyricTV;
    @BindView(R.id.blur)
    ImageView blur;

    @BindView(R.id.cam_switch)
    android.support.v7.widget.SwitchCompat cam_switch;

    @BindView(R.id.loading_view)
    FrameLayout loading_view;

    @BindView(R.id.loading_progress)
    ContentLoadingProgressBar loading_progress;

    @BindView(R.id.loading_icon)
    TextView loading_icon;

    /**
     * Set on the first onViewCreated so the download chain starts at most once per fragment
     * instance.
     */
    private boolean mAlreadyLoaded;
    private SingingEntity singingEntity;

    /**
     * String form of the entity's karaoke id, used to name every local file for this project; only
     * setSingingEntity sets it.
     */
    private String projectId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips ButterKnife.bind and the font setup, which already ran
        // on it.
        if (null != view) {
            return view;
        }
        view = inflater.inflate(R.layout.singing_start_fragment, container, false);
        ButterKnife.bind(this, view);

        loading_icon.setText(getString(R.string.icon_lipsync));
        musicSeekbar.setPadding(0,0,0,0);
        musicSeekbar.setEnabled(true);
        Functions.overrideFonts(getActivity(), view);
        Functions.overrideFontIconTextView(with_camera);
        Functions.overrideFontIconTextView(without_camera);
        Functions.overrideFontIconTextView(loading_icon);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Downloads start only on a fresh creation. With a restored state or a second
        // onViewCreated the fragment backs out instead, so a half-finished chain is never resumed.
        if (null == bundle && !mAlreadyLoaded) {
            mAlreadyLoaded = true;
            // The blur composer is optional and is drawn only if setblur supplied it before this
            // point.
            if (blurImage != null) {
                blurImage.into(blur);
            }
            loading_view.setVisibility(View.VISIBLE);
            downloadRequiements();
        } else {
            getActivity().onBackPressed();
        }

    }

    /**
     * Entry to the chain, also called by the retry button; each call builds a new Downloader, and
     * the back track is always fetched first.
     */
    private void downloadRequiements() {
        Downloader downloader = new Downloader(getActivity().getApplicationContext());
        downloadBackTrack(downloader);
    }

    private void downloadBackTrack(final Downloader downloader) {
        // The download runs on an io thread and the callbacks run on the main thread, so they may
        // touch views directly.
        final File track = FileUtility.getLipSyncAudioFile(getActivity(), projectId);
        downloader.rxDownload(singingEntity.getBackTrackUrl(), track, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // The back track fills the first 40 of the bar: an emitted 100 becomes 40
                        // (100 / 2.5), which matches the offset the next stage adds.
                        loading_progress.setProgress((int) (integer / 2.5));

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        // The partial file is removed before the attachment check, so a failed
                        // download leaves no truncated track even when the fragment is gone.
                        track.delete();

                        final FragmentActivity fragmentActivity = getActivity();
                        if (!isAdded() || fragmentActivity == null) {
                            return;
                        }

                        showErrorDialgo();

                    }

                }, new Action0() {
                    @Override
                    public void call() {

                        // A null singer-track URL skips that stage and goes straight to the photo.
                        if (singingEntity.getSingleTrackUrl() != null) {
                            downloadSingerTrack(downloader);
                        } else {
                            downloadPhoto(downloader);
                        }
                    }
                });
    }

    private void downloadSingerTrack(final Downloader downloader) {
        // Completion callbacks can fire after the fragment is detached, so this stage bails out
        // when there is no activity.
        if (getActivity() == null) {
            return;
        }
        final File singerTrack = FileUtility.getLipSyncSingerAudioFile(getActivity().getApplicationContext(), projectId);
        downloader.rxDownload(singingEntity.getSingleTrackUrl(), singerTrack, false)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Covers 40 to 90: 0 gives 40, 100 gives 100 / 2 + 40 = 90, and integer
                        // division makes 35 give 57.
                        loading_progress.setProgress((integer / 2) + 40);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        singerTrack.delete();
                        if (isAdded()) {
                            showErrorDialgo();
                        }
                    }

                }, new Action0() {
                    @Override
                    public void call() {
                        downloadPhoto(downloader);

                        //ReadOnly
                        singerTrack.setReadOnly();
                    }
                });
    }

    private void downloadPhoto(final Downloader downloader) {
        // Same detachment guard as the singer stage, since this is reached from a completion
        // callback.
        if (getActivity() == null) {
            return;
        }

        final File photo = FileUtility.getLipSyncPhotoFile(getActivity().getApplicationContext(), projectId);
        downloader.rxDownload(singingEntity.getPhotoUrl(), photo, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Covers the last 90 to 100: 100 gives 100 / 10 + 90 = 100, and 5 gives
                        // 90.
                        loading_progress.setProgress((integer / 10) + 90);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        photo.delete();
                        if (isAdded()) {
                            showErrorDialgo();
                        }
                    }

                }, new Action0() {
                    @Override
                    public void call() {
                        onDownloadFinished();
                    }
                });
    }

    /**
     * Runs on the main thread from the photo stage's completion. The entity is saved before the
     * record fragment receives it, so both see the local paths.
     */
    private void onDownloadFinished() {
        if (getActivity() == null) {
            return;
        }
        writeSingingEntityObject(singingEntity);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            LipsyncRecordFragment lipsyncRecordFragment = new LipsyncRecordFragment();
            lipsyncRecordFragment.setSingingEntity(singingEntity);
            String tag = "Current";
            // Replacing rather than adding removes this fragment from the container, and the tag
            // "Current" lets other code find the active fragment.
            trans.replace(R.id.fragment_container, lipsyncRecordFragment, tag);
            trans.commit();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Optional composer drawn into the blur view once, when downloads start; null leaves the blur
     * view as laid out.
     */
    private Blurry.ImageComposer blurImage;

    public void setblur(Blurry.ImageComposer imageComposer) {
        this.blurImage = imageComposer;
    }

    public ImageView getBlur() {
        return blur;
    }

    public void setBlur(ImageView blur) {
        this.blur = blur;
    }

    /**
     * Reuses the save dialog layout as an error prompt by hiding its text field and title. Retry
     * restarts from the back track, so files already downloaded are fetched again; cancel finishes
     * the host activity.
     */
    public void showErrorDialgo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = View.inflate(getActivity(), R.layout.dialog_save, null);
        Functions.overrideFonts(getActivity(), view);
        TextView newRecordTv = view.findViewById(R.id.newRecordTv);
        TextView titleTv = view.findViewById(R.id.titleTV);
        EditText editText = view.findViewById(R.id.edittext);
        editText.setVisibility(View.GONE);

        newRecordTv.setText(getString(R.string.network_load_error));
        titleTv.setVisibility(View.GONE);
        TextView confirmTv = view.findViewById(R.id.confirmTV);
        TextView cancelTv = view.findViewById(R.id.cancleTV);

        confirmTv.setText(getString(R.string.retry));
        builder.setView(view);
        final AlertDialog alert = builder.show();
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                LipSyncLoadingFragment.this.downloadRequiements();

            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                getActivity().finish();

            }
        });
    }

    /**
     * Write singing entity in local storage
     *
     * @param singingEntity singing entity object
     */
    public void writeSingingEntityObject(SingingEntity singingEntity) {
        // The entity's three URL fields are overwritten with absolute paths of the local files, so
        // the caller's object changes too. All three paths are set whether or not each download
        // ran.
        singingEntity.setSingleTrackUrl(FileUtility.getLipSyncSingerAudioFile(getActivity(), projectId)
                .getAbsolutePath());
        singingEntity.setPhotoUrl(FileUtility.getLipSyncPhotoFile(getActivity(), projectId)
                .getAbsolutePath());
        singingEntity.setBackTrackUrl(FileUtility.getLipSyncAudioFile(getActivity(), projectId)
                .getAbsolutePath());
        String json = new Gson().toJson(singingEntity);
        OutputStreamWriter writer = null;
        try {
            // The JSON file is named from the karaoke id, the same value held in projectId. Open
            // and write failures are only printed, so the move to recording still goes ahead.
            writer = new OutputStreamWriter(new FileOutputStream(FileUtility.getLipSyncJsonFile(getActivity(), String.valueOf(singingEntity.getKaraokeId()))));
            writer.write(json);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must be called before the view is created; a null entity throws here because getKaraokeId is
     * read at once.
     */
    public void setSingingEntity(SingingEntity singingEntity) {
        this.singingEntity = singingEntity;
        projectId = singingEntity.getKaraokeId() + "";
    }
}
