/*
 * Lists the karaoke projects saved on the device and reloads them on each resume. Clicking an
 * item's option icon opens an edit/delete dialog, the share icon sends the merged video or audio,
 * and any other click opens KaraokePlayRecordedFragment. Renaming goes from the edit dialog to
 * showSaveDialog and then to onDialogSaveClick, which renames the project directory and reloads
 * the list. The title field carries the last clicked project's name between these steps.
 */
package com.mirelor.hamahang.fragments.karaoke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.adapters.MultiRecyclerAdapter;
import com.mirelor.hamahang.adapters.listitems.MultiAdapterItem;
import com.mirelor.hamahang.adapters.listitems.SingingOfflineItem;
import com.mirelor.hamahang.entities.singing.SingingEntity;
import com.mirelor.hamahang.utils.FileUtility;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.views.viewtypes.SingingDialogHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KaraokeOfflineListFragment extends Fragment implements SingingOfflineItem.ItemClickListener, SingingDialogHandler.SaveDialogClikHandler {
    private RecyclerView recyclerView;
    /**
     * Rebuilt from disk by fillTheList and handed to the adapter.
     */
    private List<MultiAdapterItem> listItems;
    private MultiRecyclerAdapter multiRecyclerAdapter;
    List list;
    /**
     * Created in onCreateView with this fragment registered as its save click handler.
     */
    SingingDialogHandler singingDialogHandler;


    /**
     * Project name of the last clicked item; it prefills the rename dialog and names the directory
     * that onDialogSaveClick renames.
     */
    String title;
    /**
     * The rename dialog; its buttons dismiss it through this field.
     */
    private AlertDialog alert;
    /**
     * The edit/delete dialog, dismissed after either option runs.
     */
    private AlertDialog editAlert;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_karaoke_offline_list, container, false);
        recyclerView = view.findViewById(R.id.lipsyncOfflineRV);
        multiRecyclerAdapter = new MultiRecyclerAdapter(getActivity());
        singingDialogHandler = new SingingDialogHandler();
        singingDialogHandler.setSaveDialogClikHandler(KaraokeOfflineListFragment.this);
        recyclerView.setAdapter(multiRecyclerAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        return view;
    }

    /**
     * Builds one item per project name. A project whose JSON cannot be read still appears, titled
     * by name, with null length, date, size and photo.
     */
    private void fillTheList() {
        String[] offlineKaraokeProjects = FileUtility.getOfflineKaraokeProjects(getActivity().getApplicationContext());
        listItems = new ArrayList<>();
        for (String project : offlineKaraokeProjects) {
            SingingEntity singingEntity = FileUtility.readSingingEntity(FileUtility.getKaraokeProjectJsonFile(getActivity().getApplicationContext(), project));
            SingingOfflineItem singingOfflineItem = new SingingOfflineItem();
            singingOfflineItem.setTitle(project);
            singingOfflineItem.setRecordLength(singingEntity != null ? singingEntity.getRecordLength() : null);
            singingOfflineItem.setRecordDate(singingEntity != null ? singingEntity.getRecordDate() : null);
            singingOfflineItem.setSize(singingEntity != null ? singingEntity.getRecordSize() : null);
            singingOfflineItem.setPhotoUrl(singingEntity != null ? singingEntity.getPhotoUrl() : null);
            singingOfflineItem.setOnItemClickListenerListener(this);
            listItems.add(singingOfflineItem);

        }
        multiRecyclerAdapter.setItems(listItems);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloading here shows projects added, renamed or deleted while another screen was in
        // front.
        fillTheList();
    }


    public void showEditdialog(final SingingOfflineItem item, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = View.inflate(activity, R.layout.dialog_edit_karaoke, null);

            TextView edit_icon = view.findViewById(R.id.edit_iconTV);
            TextView delete_icon = view.findViewById(R.id.delete_iconTV);

            Functions.overrideFonts(activity, view);

            Functions.overrideFontIconTextView(edit_icon);
            Functions.overrideFontIconTextView(delete_icon);

            RelativeLayout edit_layout = view.findViewById(R.id.edit_layout);
            RelativeLayout delete_layout = view.findViewById(R.id.delete_layout);

            edit_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the rename dialog from the fragment's activity, then closes this
                    // option dialog.
                    showSaveDialog(getActivity());
                    editAlert.dismiss();

                }
            });

            delete_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Files go first, then the item leaves the adapter, so the list matches the
                    // disk without a full reload.
                    deleteAllFiles(item);
                    multiRecyclerAdapter.delete(item);
                    editAlert.dismiss();

                }
            });
            builder.setView(view);
            editAlert = builder.show();
        }

    /**
     * Empties the project directory and the project's temporary video and audio directories. Of
     * those three, only the project directory itself is then removed.
     */
    private void deleteAllFiles(SingingOfflineItem item) {

        File karaokeProjectDir = FileUtility.getKaraokeProjectDir(getActivity(), item.getTitle());
        FileUtility.deleteDirectoryFiles(karaokeProjectDir);
        File tempKaraokeVideosDir = FileUtility.getTempKaraokeVideosDir(getActivity(), item.getTitle());
        FileUtility.deleteDirectoryFiles(tempKaraokeVideosDir);

        File tempKaraokeAudiosDir = FileUtility.getTempKaraokeAudiosDir(getActivity(), item.getTitle());
        FileUtility.deleteDirectoryFiles(tempKaraokeAudiosDir);

        if (karaokeProjectDir != null)
            karaokeProjectDir.delete();

    }




    public void showSaveDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = View.inflate(context, R.layout.dialog_save, null);

        Functions.overrideFonts(context, view);
        TextView newRecordTv = view.findViewById(R.id.newRecordTv);
        TextView titleTV = view.findViewById(R.id.titleTV);
        titleTV.setVisibility(View.GONE);
        newRecordTv.setText(getString(R.string.enter_new_name));

        final TextView confirmTV = view.findViewById(R.id.confirmTV);
        TextView cancleTV = view.findViewById(R.id.cancleTV);


        final EditText edittext = view.findViewById(R.id.edittext);
        // Starts with the current project name, taken from the last click.
        edittext.setText(title);


        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open when the name is empty or the rename fails, so the user
                // can edit the text and confirm again.
                if (KaraokeOfflineListFragment.this.onDialogSaveClick(edittext.getText().toString()))
                    alert.dismiss();
            }
        });

        cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();

            }
        });
        builder.setView(view);
        alert = builder.show();


    }


    @Override
    public void onItemClick(SingingOfflineItem item, View view) {
        title = item.getTitle();

        // The view id of the clicked child picks one of the three actions.
        if (view.getId() == R.id.option_iconTV) {
            showEditdialog(item, getActivity());
        } else if (view.getId() == R.id.share_iconTV) {

            Intent share = new Intent(Intent.ACTION_SEND);
            File videoFile = FileUtility.getKaraokeFinalMergedVideoFile(getActivity().getApplicationContext(), item.getTitle());
            // Prefers the merged video; if it is absent the merged audio is shared, and its
            // existence is not checked.
            if (videoFile.exists())
                share.setType("video/*");
            else {
                videoFile = FileUtility.getKaraokeFinalMergedAudioFile(getActivity().getApplicationContext(), item.getTitle());
                share.setType("audio/*");

            }
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
            startActivity(Intent.createChooser(share, "Share Video"));

        } else {
            // When the project JSON is unreadable, the player gets an empty entity that carries
            // only the list item's photo URL.
            SingingEntity singingEntity = FileUtility.readSingingEntity(FileUtility.getKaraokeJsonFile(getActivity().getApplicationContext(), title));
            if (singingEntity == null) {
                singingEntity = new SingingEntity();
                singingEntity.setPhotoUrl(item.getPhotoUrl());
            }
            if (getFragmentManager() != null) {
                KaraokePlayRecordedFragment fragment = new KaraokePlayRecordedFragment();
                fragment.setSingingEntity(singingEntity);
                // The seekbar margin comes from the value stored for the lipsync player.
                fragment.setSeekbarTopMargin(new SharedPreference().getTopMarginLipsyncPlayer(getActivity()));
                Bundle bundle = new Bundle();
                // These arguments tell the player it was opened from this list and which project
                // directory to use.
                bundle.putBoolean("fromOfflineList", true);
                bundle.putString("projectId", title);
                fragment.setArguments(bundle);
                // The check above is on getFragmentManager(), but the transaction runs on the
                // activity's support fragment manager.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment, "Current");
                fragmentTransaction.commit();
            }
        }

    }

    /**
     * Empty text returns false without touching the disk. On a successful rename it shows a toast,
     * reloads the list and returns true, which lets the dialog close.
     */
    @Override
    public boolean onDialogSaveClick(String text) {
        String newProjectId = text;
        boolean renamed = false;
        if (newProjectId.length() > 0) {
            if (FileUtility.renameDir(FileUtility.getKaraokeProjectDir(getActivity().getApplicationContext(), title), newProjectId)) {
                Toast.makeText(getActivity(), getString(R.string.renameCompleted), Toast.LENGTH_SHORT).show();
                fillTheList();
                renamed = true;
            }
        }
        return renamed;
    }

}
