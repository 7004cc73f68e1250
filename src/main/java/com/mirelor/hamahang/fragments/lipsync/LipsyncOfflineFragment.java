/*
 * Lists the lipsync projects saved on the device and lets the user open, share, rename or delete
 * them. The list is rebuilt from the project folders every time the fragment resumes, skipping any
 * folder whose JSON entity cannot be read. The option icon opens an edit/delete dialog, and its
 * edit choice leads to a rename dialog. The share icon sends the project's merged video, and any
 * other tap swaps in LipsyncPlayRecordedFragment for that project. The title field carries the
 * tapped project's name from onItemClick to the rename step.
 */
package com.mirelor.hamahang.fragments.lipsync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public class LipsyncOfflineFragment extends Fragment implements SingingOfflineItem.ItemClickListener, SingingDialogHandler.SaveDialogClikHandler {

    private RecyclerView recyclerView;
    private MultiRecyclerAdapter multiRecyclerAdapter;
    private List<MultiAdapterItem> listItems;
    SingingDialogHandler singingDialogHandler;
    /**
     * alert is the rename dialog and editAlert the edit/delete menu; both are kept so that their
     * own click handlers can dismiss them.
     */
    private AlertDialog alert, editAlert;
    String title;
    String projectID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_offline_lipsynch, container, false);
        recyclerView = root.findViewById(R.id.lipsyncOfflineRV);
        multiRecyclerAdapter = new MultiRecyclerAdapter(getActivity());
        singingDialogHandler = new SingingDialogHandler();
        singingDialogHandler.setSaveDialogClikHandler(this);
        recyclerView.setAdapter(multiRecyclerAdapter);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager1);
        // Rows are filled in onResume rather than here, so the list also reflects changes made
        // while another screen was showing.
        return root;
    }

    /**
     * Gets project names from FileUtility and reads each project's JSON file. A row is added only
     * when the entity parses to non-null, and the new list replaces the adapter's items.
     */
    private void fillTheList() {

        String[] Lipsyncprojects = FileUtility.getLipSyncOfflineProjects(getActivity().getApplicationContext());
        listItems = new ArrayList<>();
        String project;
        for (String item : Lipsyncprojects) {
            project = item;
            SingingEntity singingEntity = FileUtility.readSingingEntity(FileUtility.getLipSyncProjectJsonFile(getActivity().getApplicationContext(), project));
            if (singingEntity != null) {
                SingingOfflineItem singingOfflineItem = new SingingOfflineItem();
                // The folder name becomes the row title and later serves as the key for sharing,
                // renaming, deleting and opening the project.
                singingOfflineItem.setTitle(project);
                singingOfflineItem.setRecordLength(singingEntity != null ? singingEntity.getRecordLength() : null);
                singingOfflineItem.setRecordDate((singingEntity != null ? singingEntity.getRecordDate() : null));
                singingOfflineItem.setSize((singingEntity != null ? singingEntity.getRecordSize() : null));
                singingOfflineItem.setPhotoUrl((singingEntity != null ? singingEntity.getPhotoUrl() : null));
                singingOfflineItem.setOnItemClickListenerListener(this);
                listItems.add(singingOfflineItem);
            }
        }
        multiRecyclerAdapter.setItems(listItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        fillTheList();
    }


    @Override
    public void onItemClick(SingingOfflineItem item, View view) {
        // Stored before branching so that a later rename from the edit dialog knows which project
        // directory to rename.
        title = item.getTitle();
        if (view.getId() == R.id.option_iconTV) {
            showEditdialog(item, getActivity());
        } else if (view.getId() == R.id.share_iconTV) {
            File videoFile = FileUtility.getLipSyncFinalMergedVideo(getActivity().getApplicationContext(), item.getTitle());
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            // Shares the merged video as a file URI; the chooser lets the user pick the receiving
            // app.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
            startActivity(Intent.createChooser(shareIntent,"Share Video"));
        } else {
            // The entity is read again from the project's JSON file and handed to the player.
            SingingEntity singingEntity = FileUtility.readSingingEntity(FileUtility.getLipSyncProjectJsonFile(getActivity().getApplicationContext(), title));
            FragmentManager manager = getFragmentManager();
            // getFragmentManager returns null when the fragment is detached; in that case the tap
            // does nothing.
            if (manager != null) {
                LipsyncPlayRecordedFragment fragment = new LipsyncPlayRecordedFragment();
                fragment.setSingingEntity(singingEntity);
                // The player's seek bar margin comes from the saved lipsync player setting.
                fragment.setSeekbarTopMargin(new SharedPreference().getTopMarginLipsyncPlayer(getActivity()));
                Bundle bundle = new Bundle();
                // The arguments tell the player it was opened from this list and which project
                // folder to use.
                bundle.putBoolean("fromOfflineList",true);
                bundle.putString("projectId",title);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = manager.beginTransaction();
                // Replaces the contents of fragment_container under the tag "Current" without
                // adding to the back stack.
                transaction.replace(R.id.fragment_container, fragment, "Current");
                transaction.commit();
            }
        }
    }

    /**
     * Shows a two-option dialog for the given row. Edit opens the rename dialog and closes this
     * one. Delete removes the project's files and directory, then drops the row from the adapter
     * without rescanning the disk.
     */
    public void showEditdialog(final SingingOfflineItem item, Activity activity) {
        AlertDialog.Builder startAlertdialog = new AlertDialog.Builder(activity);
        View inflater = View.inflate(activity, R.layout.dialog_edit_karaoke, null);
        TextView editIcon = inflater.findViewById(R.id.edit_iconTV);
        TextView deleteIcon = inflater.findViewById(R.id.delete_iconTV);
        Functions.overrideFonts(activity, inflater);
        Functions.overrideFontIconTextView(editIcon);
        Functions.overrideFontIconTextView(deleteIcon);
        RelativeLayout edit_layout = inflater.findViewById(R.id.edit_layout);
        RelativeLayout delete_layout = inflater.findViewById(R.id.delete_layout);

        edit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog(getActivity());
                editAlert.dismiss();
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = FileUtility.getLipSyncProjectDir(getActivity(), item.getTitle());
                // The files are cleared first because File.delete only removes an empty directory.
                FileUtility.deleteDirectoryFiles(file!=null ? file.getAbsoluteFile() : null);
                if (file!=null){
                    file.delete();
                }
                multiRecyclerAdapter.delete(item);
                editAlert.dismiss();
            }
        });
        startAlertdialog.setView(inflater);
        editAlert = startAlertdialog.show();
    }

    /**
     * Renames the tapped project's directory to the new name. It returns true only when the name
     * is non-empty and renameDir succeeds; in that case a toast confirms and the list is rebuilt.
     * An empty name or a failed rename returns false, which keeps the rename dialog open.
     */
    @Override
    public boolean onDialogSaveClick(String projNameNEW) {

        if (projNameNEW.length() > 0) {
            if(FileUtility.renameDir(FileUtility.getLipSyncProjectDir(getActivity().getApplicationContext(), title),projNameNEW)){
                Toast.makeText(getActivity(),getString(R.string.renameCompleted),Toast.LENGTH_SHORT).show();
                fillTheList();
                return true;
            }
        }
        return false;
    }

    /**
     * Prefills the field with the current project title. Confirm closes the dialog only when
     * onDialogSaveClick returns true, while cancel always closes it.
     */
    public void showSaveDialog(Context context) {
        AlertDialog.Builder startAlertdialog = new AlertDialog.Builder(context);
        View inflater = View.inflate(context, R.layout.dialog_save, null);
        Functions.overrideFonts(context, inflater);
        TextView newRecordTv = inflater.findViewById(R.id.newRecordTv);
        newRecordTv.setText(getString(R.string.enter_new_name));
        TextView titleTV = inflater.findViewById(R.id.titleTV);
        // The title row is hidden because this dialog layout is reused here only for entering a
        // new name.
        titleTV.setVisibility(View.GONE);
        final TextView confirmView = inflater.findViewById(R.id.confirmTV);
        final TextView cancelView = inflater.findViewById(R.id.cancleTV);
        final EditText edittext = inflater.findViewById(R.id.edittext);
        edittext.setText(title);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogSaveClick(edittext.getText().toString())) {
                    alert.dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        startAlertdialog.setView(inflater);
        alert = startAlertdialog.show();
    }
}
