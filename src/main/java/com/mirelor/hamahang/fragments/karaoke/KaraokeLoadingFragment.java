/*
 * Shows a loading screen while it downloads a karaoke project's files one after another: the back
 * track, then the singer track if the entity has one, then the photo. When all are done, it writes
 * the entity as JSON with its URLs replaced by local paths and swaps itself for
 * KaraokeRecordFragment. All steps share one progress bar, each filling its own band of it.
 * setSingingEntity must be called before the view is created, because every step reads
 * singingEntity and projectId. A failed step deletes its file and offers a retry that starts again
 * from the back track.
 */
package com.mirelor.hamahang.fragments.karaoke;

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

public class KaraokeLoadingFragment extends Fragment {
    private static final String TAG = "KaraokeStartFragment";
    /**
     * Makes the download chain start once per instance. A second onViewCreated, or a view rebuilt
     * from saved state, triggers a back press instead.
     */
    private boolean mAlreadyLoaded;
    @BindView(R.id.top_cover)
    FrameLayout top_cover;
    @BindView(R.id.musicSeekbar)
    SeekBar musicSeekbar;
    @BindView(R.id.seekbar_frame)
    FrameLayout seekbar_frame;


    @BindView(R.id.player_cover)
    ImageView player_cover;

    @BindView(R.id.lyricLayout)
    FrameLayout lyricLayout;
    @BindView(R.id.lyricScrollView)
    ScrollView lyricScrollView;
    @BindView(R.id.lyricTV)
    TextView lyricTV;

    @BindView(R.id.with_camera)
    TextView with_camera;
    @BindView(R.id.without_camera)
    TextView without_camera;
    @BindView(R.id.cam_switch)
    SwitchCompat cam_switch;

    @BindView(R.id.start)
    Button start;

    @BindView(R.id.loading_view)
    FrameLayout loading_view;

    @BindView(R.id.blur)
    ImageView blur;

    @BindView(R.id.loading_icon)
    TextView loading_icon;


    @BindView(R.id.loading_progress)
    ContentLoadingProgressBar loading_progress;

    /**
     * Read from the "EnableCamera" argument in onCreateView and passed on unchanged to
     * KaraokeRecordFragment.
     */
    boolean cameraOn;
    private int seekbarTopMargin;
    /**
     * Decimal text of the karaoke id, set in setSingingEntity; it names every downloaded file, so
     * karaoke id 42 gives "42".
     */
    private String projectId;

    /**
     * Stores a composer that onViewCreated applies to the blur view; it only has an effect if set
     * before the view is created.
     */
    public void setblur(Blurry.ImageComposer blurImage) {
        this.blurImage = blurImage;
    }

    private Blurry.ImageComposer blurImage;

    public ImageView getBlur() {
        return blur;
    }

    public void setBlur(ImageView blur) {
        this.blur = blur;
    }

    private SingingEntity singingEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.singing_start_fragment, container, false);
        ButterKnife.bind(this, view);

        loading_icon.setText(getString(R.string.icon_karaoke));

        musicSeekbar.setPadding(0, 0, 0, 0);
        musicSeekbar.setEnabled(true);
        // getArguments() must not be null here; a bundle without the key yields false.
        cameraOn = getArguments().getBoolean("EnableCamera");
        Functions.overrideFonts(getActivity(), view);
        Functions.overrideFontIconTextView(with_camera);
        Functions.overrideFontIconTextView(without_camera);
        Functions.overrideFontIconTextView(loading_icon);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh start has no saved state and no earlier load; any other case leaves the screen,
        // since the downloads would not resume.
        if (savedInstanceState == null && !mAlreadyLoaded) {
            mAlreadyLoaded = true;

            // Without a composer the blur view keeps whatever the layout gives it.
            if (blurImage != null) {
                blurImage.into(blur);
            }
            loading_view.setVisibility(View.VISIBLE);
            downloadRequiements();
        } else
            getActivity().onBackPressed();


    }

    /**
     * Builds a new Downloader for each call, so a retry from the error dialog downloads the back
     * track again.
     */
    private void downloadRequiements() {

        Downloader downloader = new Downloader(getActivity().getApplicationContext());
        downloadBackTrack(downloader);

    }

    // Overall progress: back track 0-40, singer track 40-90, photo 90-100
    private void downloadBackTrack(final Downloader downloader) {
        final File track = FileUtility.getKaraokeAudioFile(getActivity(), projectId);
        downloader.rxDownload(singingEntity.getBackTrackUrl(), track, false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer progress) {
                // Maps the step's progress into the 0-40 band: 100 becomes 40 and 50 becomes 20.
                loading_progress.setProgress((int) (progress / 2.5));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Removes what was written for the back track; no later step starts, and the
                // dialog appears only while the fragment is attached.
                track.delete();
                FragmentActivity activity = getActivity();
                if (KaraokeLoadingFragment.this.isAdded() && activity != null)
                    showErrorDialgo();
            }
        }, new Action0() {
            @Override
            public void call() {
                // Entities without a singer track URL skip straight to the photo, so the bar jumps
                // from 40 to the 90-100 band.
                if (singingEntity.getSingleTrackUrl() != null)
                    downloadSingerTrack(downloader);
                else
                    downloadPhoto(downloader);
            }
        });
    }

    private void downloadSingerTrack(final Downloader downloader) {
        // The previous step completes asynchronously, so the fragment may be detached by now; the
        // chain then stops silently.
        if (getActivity() == null)
            return;
        final File singerTrack = FileUtility.getKaraokeSingerAudioFile(getActivity().getApplicationContext(), projectId);
        downloader.rxDownload(singingEntity.getSingleTrackUrl(), singerTrack, false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer progress) {
                // Integer division puts the step into 40-90: 100 gives 90 and 35 gives 57.
                loading_progress.setProgress(40 + progress / 2);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The partial file is removed and the error dialog is shown while attached. The
                // chain ends without reaching downloadPhoto or onDownloadFinished.
                singerTrack.delete();
                FragmentActivity activity = getActivity();
                if (KaraokeLoadingFragment.this.isAdded() && activity != null)
                    showErrorDialgo();
            }
        }, new Action0() {
            @Override
            public void call() {
                downloadPhoto(downloader);
            }
        });
    }

    private void downloadPhoto(Downloader downloader) {
        // Same detachment guard as the singer track step.
        if (getActivity() == null)
            return;
        final File photo = FileUtility.getKaraokePhotoFile(getActivity().getApplicationContext(), projectId);
        downloader.rxDownload(singingEntity.getPhotoUrl(), photo, false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer progress) {
                // Fills the last band: 100 gives 100 and 55 gives 95.
                loading_progress.setProgress(90 + progress / 10);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A photo failure also stops the chain before the JSON is written.
                photo.delete();
                FragmentActivity activity = getActivity();
                if (KaraokeLoadingFragment.this.isAdded() && activity != null)
                    showErrorDialgo();
            }
        }, new Action0() {
            @Override
            public void call() {
                onDownloadFinished();
            }
        });
    }

    /**
     * Last step of the chain. It persists the entity and then hands that same, now local-path,
     * object to the recording screen.
     */
    private void onDownloadFinished() {
        if (getActivity() == null)
            return;
        writeSingingEntityObject(singingEntity);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            KaraokeRecordFragment fragment = new KaraokeRecordFragment();
            fragment.setSingingEntity(singingEntity);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean("EnableCamera", cameraOn);
            fragment.setArguments(bundle);
            // Replaces whatever occupies fragment_container under the tag "Current", so this
            // loading fragment is removed.
            fragmentTransaction.replace(R.id.fragment_container, fragment, "Current");
            fragmentTransaction.commit();
        }
    }

    /**
     * Reuses the save dialog layout with its text field hidden. Retry dismisses the dialog and
     * reruns the whole chain; cancel finishes the host activity.
     */
    public void showErrorDialgo() {
        FragmentActivity activity = getActivity();

        if (isAdded() && activity != null) {

            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            final AlertDialog alert;
            View view = View.inflate(getActivity(), R.layout.dialog_save, null);

            Functions.overrideFonts(getActivity(), view);

            TextView newRecordTv = view.findViewById(R.id.newRecordTv);
            TextView title = view.findViewById(R.id.titleTV);
            EditText edittext = view.findViewById(R.id.edittext);
            edittext.setVisibility(View.GONE);
            newRecordTv.setText(getString(R.string.network_load_error));
            title.setText(getString(R.string.exit_without_save));
            final TextView confirmTV = view.findViewById(R.id.confirmTV);
            TextView cancleTV = view.findViewById(R.id.cancleTV);
            confirmTV.setText(getString(R.string.retry));
            alertDialog.setView(view);
            alert = alertDialog.show();


            confirmTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                    downloadRequiements();
                }
            });

            cancleTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();

                    // Runs only on a click in a dialog shown while the fragment was attached.
                    getActivity().finish();
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must be called before the view is created; a null entity throws here, at getKaraokeId.
     */
    public void setSingingEntity(SingingEntity singingEntity) {
        this.singingEntity = singingEntity;
        this.projectId = "" + singingEntity.getKaraokeId() ;
    }

    /**
     * Overwrites the three URL fields with the local file paths for projectId. It sets the singer
     * path whether or not that file was downloaded. It then serialises the entity with Gson into
     * the project's JSON file; I/O errors are printed and not rethrown.
     */
    public void writeSingingEntityObject(SingingEntity singingEntity) {

        singingEntity.setSingleTrackUrl(FileUtility.getKaraokeSingerAudioFile(getActivity(), projectId).getAbsolutePath());


        singingEntity.setPhotoUrl(FileUtility.getKaraokePhotoFile(getActivity(), projectId).getAbsolutePath());

        singingEntity.setBackTrackUrl(FileUtility.getKaraokeAudioFile(getActivity(), projectId).getAbsolutePath());


        String singingEntityJson = new Gson().toJson(singingEntity);
        OutputStreamWriter writer = null;
        try {
            // The file name uses the karaoke id's decimal text, the same value as projectId.
            writer = new OutputStreamWriter(new FileOutputStream(FileUtility.getKaraokeJsonFile(getActivity(), String.valueOf(singingEntity.getKaraokeId()))));
            writer.write(singingEntityJson);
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

}
