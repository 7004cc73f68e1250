/*
 * Offers an in-app update. onCreate shows the version label with a build string appended and shows
 * the update button only when the update badge is positive and a download URL is stored. Otherwise
 * it shows the up-to-date text. Clicking the button opens a confirmation dialog. Cancel sets the
 * badge to 1. Confirm downloads the APK with Ion while a progress dialog is shown, checks that the
 * file at a fixed path has this app's package name and signatures, then opens the package
 * installer and resets the badge to 0. Back navigation follows the same PUSH_NOTIFICATION rule as
 * the other activities.
 */
package com.mirelor.hamahang.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.Arrays;

/**
 * Acts as its own click listener, and only the update button is ever registered to it.
 */
public class UpdateActivity extends BaseActivity
        implements View.OnClickListener {

    @BindView(R.id.version)
    TextView version;

    @BindView(R.id.check_new_version)
    TextView updateBtn;

    @BindView(R.id.updated_text)
    TextView updatedText;

    Boolean pushNotification = false;

    /**
     * Read only when the badge is positive; otherwise it stays null and the update button is never
     * given a listener.
     */
    private String downloadUrl;

    private Server server;

    SharedPreference sharedPreference;

    private Typeface typeface;
    //Check whether new app version is available and if true shows update text and button

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);


        version = findViewById(R.id.version);
        updateBtn = findViewById(R.id.check_new_version);


        // A badge count above zero marks an available update; zero or less shows the up-to-date
        // text.
        if (Badger.getUpdateBadge(this) > 0) {
            sharedPreference = new SharedPreference();
            downloadUrl = sharedPreference.getAppUrl(UpdateActivity.this);
            // With a null URL, the button keeps its layout visibility and gets no listener, and
            // updatedText is left unchanged.
            if (downloadUrl != null) {
                updateBtn.setVisibility(View.VISIBLE);
                updateBtn.setOnClickListener(this);
            }
        } else {
            updateBtn.setVisibility(View.GONE);
            updatedText.setVisibility(View.VISIBLE);
        }


        String buildVersion = "2.8.5:21";
        buildVersion = buildVersion.substring(0, buildVersion.length());
        // The build string is appended after the label's existing text, so a label "L" becomes "L
        // 2.8.5:21" before its digits are converted.
        String updateTextString = version.getText().toString() + " " + buildVersion;
        version.setText(StringUtils.enNums2Fa(updateTextString));
    }

    @Override
    protected void onResume() {
        super.onResume();

        new Functions(this).logEventFirebase(getClass().getSimpleName());

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            pushNotification = bundle.getBoolean(Constants.PUSH_NOTIFICATION, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_new_version) {
            // A new dialog is built on every click, reusing the exit_profile_dialog layout with
            // update-specific texts.
            Dialog entranceAlert = new Dialog(this);
            entranceAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            entranceAlert.setContentView(R.layout.exit_profile_dialog);
            entranceAlert.show();

            // The text and buttons are looked up inside the dialog's own content view, not in the
            // activity layout.
            TextView text = entranceAlert.findViewById(R.id.text);
            text.setText(getResources().getString(R.string.update_request));

            Button yesBtn = entranceAlert.findViewById(R.id.yesBtn);
            yesBtn.setText(getResources().getString(R.string.confirm));

            Button noBtn = entranceAlert.findViewById(R.id.NoBtn);
            noBtn.setText(getResources().getString(R.string.cancel));

            Functions.overrideFonts(this, text);
            Functions.overrideFonts(this, yesBtn);
            Functions.overrideFonts(this, noBtn);

            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entranceAlert.dismiss();
                    // Setting the badge to 1 keeps it positive, so the update button reappears the
                    // next time the activity is created.
                    Badger.setUpdateBadge(UpdateActivity.this, 1);
                }
            });

            server = Server.getInstance(UpdateActivity.this.getApplicationContext());
            // Created before the user confirms, and shared with the download callback, which
            // dismisses it on every outcome.
            final ProgressDialog pd = new ProgressDialog(UpdateActivity.this.getApplicationContext());
            pd.setTitle(getResources().getString(R.string.downloading));
            // Not cancelable, so it stays up until the callback dismisses it.
            pd.setCancelable(false);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entranceAlert.dismiss();
                    // The download runs asynchronously; Ion updates the progress dialog and writes
                    // to the path held in the local_address_apk string resource.
                    Ion.with(UpdateActivity.this.getApplicationContext())
                            .load(downloadUrl)
                            .progressDialog(pd)
                            .write(new File(getResources().getString(R.string.local_address_apk)))
                            .setCallback(new FutureCallback<File>() {
                                @Override
                                public void onCompleted(Exception e, File file) {
                                    // Verification and installation both use this fixed path, not
                                    // the file object returned by the download.
                                    File file2 = new File("/sdcard/wemoozik.apk" );
                                    // On a download error, a null file or a failed signature
                                    // check, only the progress dialog is dismissed; no message is
                                    // shown and the badge keeps its value.
                                    if (e != null || file == null || !isSignedLikeThisApp(file2)) {
                                        pd.dismiss();
                                        return;
                                    }

                                    Toast.makeText(UpdateActivity.this.getApplicationContext()
                                            , getResources().getString(R.string.finish_download), Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    Uri apkUri = Uri.fromFile(file2);
                                    // Launches the system installer for this file through an
                                    // ACTION_VIEW intent with the package-archive MIME type.
                                    i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                    startActivity(i);

                                    // Resetting the badge to 0 hides the update button the next
                                    // time onCreate runs.
                                    Badger.setUpdateBadge(UpdateActivity.this, 0);

                                    pd.dismiss();

                                }
                            });

                }
            });
        }
    }

    /**
     * Accepts the archive only if its package name equals this app's and its signature array is
     * non-empty and equals the installed one; Arrays.equals requires the same count and order. An
     * unreadable archive or a NameNotFoundException gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {

        // Opened from a push notification, back starts MainActivity; otherwise normal back
        // handling applies.
        if (pushNotification) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onNotificationRecieve(Boolean value) {
        // Only a true event refreshes the home badge and the drawer items.
        if (value) {
            updateHomeBadge();
            filldraweritems();
        }
    }


    @Override
    public AudioPlayerService getAudioPlayerService() {
        return null;
    }

    @Override
    public ServiceConnection getServiceConnection() {
        return null;
    }

    @Override
    public void unbindAudioService() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }


}
