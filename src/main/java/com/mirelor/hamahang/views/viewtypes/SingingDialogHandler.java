/*
 * Builds and shows two dialogs for a track: an options dialog with play, save, exit and repeat
 * entries, and a save dialog that asks for a title. Each choice is passed to a callback interface
 * set from outside. The shared alert field holds whichever dialog was shown last, so the listeners
 * can close it. Both methods read the handlers at click time, so the setters may be called before
 * or after a dialog is shown, and a missing handler only means the choice is not reported.
 */
package com.mirelor.hamahang.views.viewtypes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.utils.Functions;

public class SingingDialogHandler {

    DialogClickHandler dialogClickHandler;
    private SaveDialogClikHandler saveDialogClikHandler;
    /**
     * Assigned from builder.show() by both methods. Each listener dismisses through this field at
     * the moment it runs, not through a reference taken when the listener was created.
     */
    private AlertDialog alert;

    public void handleItemsOptions(final Track track, Activity activity) {


        new GoogleAnalytics();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_karaoke_lipsync, null);
        Functions.overrideFonts(activity, view);
        RelativeLayout playLayout = view.findViewById(R.id.play_layout);
        RelativeLayout saveLayout = view.findViewById(R.id.save_layout);
        RelativeLayout exitLayout = view.findViewById(R.id.exit_layout);
        RelativeLayout repeatLayout = view.findViewById(R.id.repeat_layout);

        TextView playIconTV = view.findViewById(R.id.play_iconTV);
        TextView saveIconTV = view.findViewById(R.id.save_iconTV);
        TextView exitIconTV = view.findViewById(R.id.exit_iconTV);
        TextView repeatIconTV = view.findViewById(R.id.repeat_iconTV);

        Functions.overrideFontIconTextView(playIconTV);
        Functions.overrideFontIconTextView(saveIconTV);
        Functions.overrideFontIconTextView(exitIconTV);
        Functions.overrideFontIconTextView(repeatIconTV);

        // The handler runs before the dialog is dismissed, so it may show another dialog or act on
        // the activity while this one is still open. With no handler, the click only closes the
        // dialog.
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickHandler != null)
                    dialogClickHandler.onPlayClick();

                alert.dismiss();
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickHandler != null)
                    dialogClickHandler.onSaveClick();

                alert.dismiss();
            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickHandler != null)
                    dialogClickHandler.onExitClick();

                alert.dismiss();
            }
        });
        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickHandler != null)
                    dialogClickHandler.onRepeatClick();

                alert.dismiss();
            }
        });

        // Cancelling the dialog is handled like a play click
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogClickHandler != null)
                    dialogClickHandler.onPlayClick();

                alert.dismiss();

            }
        });
        builder.setView(view);
        // show() both builds and displays the dialog, and its result is stored only here. The
        // listeners above can still use alert because none of them can fire until after this
        // assignment.
        alert = builder.show();
    }

    public void showSaveDialog(final Track track, Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_save, null);
        Functions.overrideFonts(activity, view);
        TextView confirmTV = view.findViewById(R.id.confirmTV);
        TextView cancelTV = view.findViewById(R.id.cancleTV);
        final EditText edittext = view.findViewById(R.id.edittext);
        // The typed text is passed as is, possibly empty. The dialog closes only if the handler
        // returns true, so a handler can reject a title and leave the dialog open; with no handler
        // set, confirm does nothing.
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveDialogClikHandler != null)
                    if (saveDialogClikHandler.onDialogSaveClick(edittext.getText().toString()))
                        alert.dismiss();

            }
        });
        // Cancel closes the dialog without telling the save handler.
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();

            }
        });

        builder.setView(view);
        alert = builder.show();

    }

    public void setDialogClickHandler(DialogClickHandler dialogClickHandler) {
        this.dialogClickHandler = dialogClickHandler;
    }

    public void setSaveDialogClikHandler(SaveDialogClikHandler saveDialogClikHandler) {
        this.saveDialogClikHandler = saveDialogClikHandler;
    }

    public interface DialogClickHandler {
        void onPlayClick();

        void onSaveClick();

        void onExitClick();

        void onRepeatClick();
    }

    public interface SaveDialogClikHandler {
        /**
         * Returns whether the given title was accepted; true closes the save dialog, false keeps
         * it open.
         */
        boolean onDialogSaveClick(String mix_title);
    }
}
