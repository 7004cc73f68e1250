/*
 * Runs the settings screen: onCreate binds the views, loads the stored user profile, wires the
 * auto-play switch to SharedPreference and gives the rows click handlers that open other screens,
 * compose a support email or confirm sign-out. A server profile request started in onCreate writes
 * its result into the local profile database, while the credit date shown comes from the profile
 * read before that request. onResume refreshes the credit date, the update badge and the
 * push-notification flag. The activity is registered on the event bus from onPostResume to
 * onPause, so update events are handled only in that window.
 */
package com.mirelor.hamahang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.ProfileResult;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.Badger;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.squareup.otto.Subscribe;

public class SettingActivity extends BaseActivity {


    /**
     * Created in onCreate before the switch listener that uses it is attached, and set to null in
     * onDestroy.
     */
    SharedPreference sharedPreference;
    @BindView(R.id.exitLayout)
    RelativeLayout exitLayout;
    @BindView(R.id.editLayout)
    RelativeLayout editLayout;
    @BindView(R.id.subscribeStatusLayout)
    RelativeLayout subscribeStatusLayout;
    @BindView(R.id.continuation)
    RelativeLayout continuation;
    @BindView(R.id.offlineMusics)
    RelativeLayout offlineMusics;
    @BindView(R.id.contributionLayout)
    RelativeLayout ContributionLayout;
    @BindView(R.id.aboutUs)
    RelativeLayout aboutUs;
    @BindView(R.id.updateLayout)
    RelativeLayout updateLayout;
    @BindView(R.id.sendMessageLayout)
    RelativeLayout sendMessageLayout;
    @BindView(R.id.userIV)
    TextView userIV;
    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;
    @BindView(R.id.deadLine)
    TextView deadLine;
    String message;
    @BindView(R.id.ubadgef)
    FrameLayout ubadgef;
    @BindView(R.id.ubadge)
    TextView ubadge;

    @BindView(R.id.offlineMusicCountTxt)
    TextView offlineMusicCountTxt;
    /**
     * Profile snapshot read once in onCreate; onResume and showConfirmationDialog read this copy,
     * so later database writes by the profile request are not seen here until the activity is
     * created again.
     */
    User user;

    DBFunUserProfile dbFunUserProfile;
    String date;
    @BindView(R.id.switch_btn)
    Switch switch_btn;
    /**
     * Server instance taken in onCreate and taken again when the exit dialog opens; the sign-out
     * confirmation reads this field when it is clicked.
     */
    private Server server;
    /**
     * True when the launching intent carried Constants.PUSH_NOTIFICATION; set in onResume and read
     * by onBackPressed.
     */
    Boolean pushNotification = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the references to the Server instance and the preferences helper; the bound
        // views are left as they are.
        server = null;
        sharedPreference = null;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setAppTheme(getApplicationContext());
        setContentView(R.layout.activity_setting);
        // Must follow setContentView so each annotated view field can be found in the inflated
        // layout; every view used below depends on it.
        ButterKnife.bind(this);
        dbFunUserProfile = new DBFunUserProfile();
        user = dbFunUserProfile.getUserData();
        sharedPreference = new SharedPreference();
        // getRadioAutoPlayer returns a Boolean that may be null when nothing was saved; the null
        // check comes first so unboxing cannot throw, and null counts as off.
        if (sharedPreference.getRadioAutoPlayer(getApplicationContext()) != null &&
                sharedPreference.getRadioAutoPlayer(getApplicationContext())) {
            switch_btn.setChecked(true);
        } else switch_btn.setChecked(false);

        // Attached after the initial setChecked, so restoring the saved state does not write it
        // back; each later toggle stores the new value.
        switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    sharedPreference.saveRadioAutoPlayer(getApplicationContext(), true);
                else sharedPreference.saveRadioAutoPlayer(getApplicationContext(), false);
            }
        });
        server = Server.getInstance(this);
        // Refreshes the profile from the server asynchronously; on an exception, a null result or
        // a status that is not a success, nothing is stored.
        server.GetProfileInformation(new FutureCallback<OperationResult<ProfileResult>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<ProfileResult> operationResult) {
                if (e != null)
                    return;

                if (operationResult != null && operationResult.getResult() != null) {
                    if (operationResult.getStatus() != null && operationResult.getStatus().isSuccess()) {
                        // Reads the stored user again rather than using the field, and makes a new
                        // User when none exists, so fields the response does not set keep their
                        // stored values.
                        DBFunUserProfile funUserProfile = new DBFunUserProfile();
                        User user = funUserProfile.getUserData();
                        if (user == null)
                            user = new User();

                        user.setPersianCreditDate(operationResult.getResult().getPersianCreditDate());
                        user.setExpirationDate(operationResult.getResult().getCreditDate());
                        user.setTotalPlayCount(operationResult.getResult().getTotalPlay());
                        user.setTotalSynchedTracksCount(operationResult.getResult().getTotalSync());
                        user.setPhoneNumber(operationResult.getResult().getCellNumber());
                        user.setEmail(operationResult.getResult().getEmail());
                        // Gender is only overwritten when the server sends a value, so a missing
                        // value keeps the stored one.
                        if (operationResult.getResult().getIsFemale() != null) {
                            user.setIsFemail(operationResult.getResult().getIsFemale());
                        }
                        user.setBirthDate(operationResult.getResult().getBirthDate());
                        user.setCity(operationResult.getResult().getCity());
                        user.setUserName(operationResult.getResult().getFullName());
                        // Only the database is updated; the field user and the deadLine text keep
                        // the values read before this request.
                        funUserProfile.setUserData(user);
                    }
                }
            }
        });

        // If getUserData returned null, the call on user throws and is caught here, so the screen
        // still opens with deadLine as the layout defines it.
        try {
            date = user.getPersianCreditDate();
            if (date != null)
                deadLine.setText(StringUtils.enNums2Fa(date));
        } catch (Exception e) {
            Log.e("settingActivity", "parse object error");
        }

        // A user with neither email nor phone number goes to RegisterActivationPayment flagged as
        // coming from the entrance and as a trial user; any other user goes there flagged as
        // coming from settings.
        continuation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = new DBFunUserProfile().getUserData();
                if (user.getEmail() == null && user.getPhoneNumber() == null) {
                    Intent i = new Intent(SettingActivity.this, RegisterActivationPayment.class);
                    i.putExtra("fromEntranceActivity", true);
                    i.putExtra("isTrialUser", true);
                    SettingActivity.this.startActivity(i);
                } else {
                    new GoogleAnalytics().sendEvent("setting charity Botton", "go to charity fragment");
                    Intent instaPayIntent = new Intent(SettingActivity.this, RegisterActivationPayment.class);
                    instaPayIntent.putExtra("fromSettingActivity", true);
                    startActivity(instaPayIntent);
                }
            }
        });
        // This row and the four after it each send one analytics event and open a single activity
        // without extras.
        subscribeStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GoogleAnalytics().sendEvent("setting SubscriptionStatus Botton", "go to SubscriptionStatusActivity");
                Intent intentSub = new Intent(SettingActivity.this, SubscriptionStatusActivity.class);
                SettingActivity.this.startActivity(intentSub);
            }
        });
        offlineMusics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GoogleAnalytics().sendEvent("setting OfflineMusics Botton", "go to OfflineMusicsActivity");
                Intent intentoffline = new Intent(SettingActivity.this, OfflineMusicsActivity.class);
                SettingActivity.this.startActivity(intentoffline);
            }
        });
        ContributionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GoogleAnalytics().sendEvent("setting Contribution Botton", "go to ContributionActivity");
                Intent intentContribution = new Intent(SettingActivity.this, ContributionActivity.class);
                SettingActivity.this.startActivity(intentContribution);
            }
        });
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GoogleAnalytics().sendEvent("setting AboutUs Botton", "go to AboutUsActivity");
                Intent intentAbout = new Intent(SettingActivity.this, AboutUsActivity.class);
                SettingActivity.this.startActivity(intentAbout);
            }
        });
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GoogleAnalytics().sendEvent("setting Update Botton", "go to UpdateActivity");
                Intent intentUpdate = new Intent(SettingActivity.this, UpdateActivity.class);
                SettingActivity.this.startActivity(intentUpdate);
            }
        });
        sendMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GoogleAnalytics().sendEvent("setting send message Button", "send message");
                // Reads the profile from the database at click time, so the email carries the
                // latest stored values.
                User user = new DBFunUserProfile().getUserData();

                Server server = Server.getInstance(getApplicationContext());
                String userName = "";
                String cellPhone = "";
                String email = "";

                // Null profile fields become empty strings; concatenating a null would put the
                // word null into the body.
                if (user.getUserName() != null)
                    userName = user.getUserName();

                if (user.getPhoneNumber() != null)
                    cellPhone = user.getPhoneNumber();

                if (user.getEmail() != null)
                    email = user.getEmail();

                // The body opens with blank lines for the user's own text, then a fixed header
                // line and one label and value line each for name, phone, email, device model, app
                // version and OS version.
                String body = "\n" + "\n" + "\n" + "\n" + "\n" + "\n" + "\n" + "مشخصات من --------------------------------" + "\n"
                        + getResources().getString(R.string.fname_lname) + " : " + userName + "\n"
                        + getResources().getString(R.string.phoneNumber) + " : " + cellPhone + "\n"
                        + getResources().getString(R.string.email) + " : " + email + "\n"
                        + getResources().getString(R.string.deviceModel) + " : " + server.GetDeviceString() + "\n"
                        + getResources().getString(R.string.buildVersion) + " : " + server.GetVersion() + "\n"
                        + getResources().getString(R.string.osVersion) + " : " + server.GetOsVersion() + "\n";
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "info@support.example", null));
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sendMessage));
                i.putExtra(Intent.EXTRA_TEXT, body);
                SettingActivity.this.startActivity(Intent.createChooser(i, "Send email..."));

            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GoogleAnalytics().sendEvent("setting app exit button", "show exit dialog");
                // Builds the sign-out confirmation from exit_profile_dialog; show() runs first,
                // then the message, button texts and font are set on the dialog's views.
                final Dialog dialog = new Dialog(SettingActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit_profile_dialog);
                dialog.show();
                TextView text = dialog.findViewById(R.id.text);
                // The IRAN-Sans asset font is loaded on each click and applied to the message and
                // both buttons.
                final Typeface typeface = Typeface.createFromAsset(getAssets(), "IRAN-Sans.ttf");
                StringUtils.overrideFonts(text, typeface);
                text.setText(getString(R.string.exit_confirm));
                Button yesBtn = dialog.findViewById(R.id.yesBtn);
                yesBtn.setText(getResources().getString(R.string.confirm));
                StringUtils.overrideFonts(yesBtn, typeface);
                Button noBtn = dialog.findViewById(R.id.NoBtn);
                noBtn.setText(getResources().getString(R.string.returns));
                StringUtils.overrideFonts(noBtn, typeface);
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                server = Server.getInstance(SettingActivity.this);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sign-out request is sent and its result ignored; kickOut and the
                        // restart run at once without waiting for the server.
                        server.ExitProfile(new FutureCallback<OperationResult>() {
                            @Override
                            public void onCompleted(Exception e, OperationResult exitProfileResponse) {
                            }
                        });
                        Functions.kickOut(true, SettingActivity.this, SettingActivity.this);
                        Intent intent = new Intent(SettingActivity.this, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // setFlags replaces the whole flag set, so only the flags from this call
                        // apply: SplashActivity starts in a new task and the existing activities
                        // of the task are cleared.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        SettingActivity.this.startActivity(intent);
                    }
                });

            }
        });
        // Unlike the continuation row, this handler checks for a null user; a null user or one
        // with an email or phone number opens NewEditProfileActivity, while a user with neither
        // goes to registration and returns early.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = new DBFunUserProfile().getUserData();
                Intent intent;
                if (user != null) {
                    if (user.getEmail() == null && user.getPhoneNumber() == null) {
                        intent = new Intent(SettingActivity.this, RegisterActivationPayment.class);
                        intent.putExtra("fromEntranceActivity", true);
                        intent.putExtra("fromEditProfileFragment", true);
                        SettingActivity.this.startActivity(intent);
                        return;
                    }
                }
                intent = new Intent(SettingActivity.this, NewEditProfileActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * No audio service is bound from this screen, so this hook and getAudioPlayerService return
     * null and unbindAudioService does nothing.
     */
    @Override
    public ServiceConnection getServiceConnection() {
        return null;
    }

    /**
     * Returns true without adding any menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void unbindAudioService() {

    }

    /**
     * Bus handler for Boolean events; only true refreshes the badge and the drawer items, and it
     * runs only while registered between onPostResume and onPause.
     */
    @Subscribe
    public void onNotificationRecieve(Boolean needToUpdate) {
        if (needToUpdate) {
            updateHomeBadge();
            filldraweritems();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs an event named by the activity's simple class name on every resume.
        new Functions(this).logEventFirebase(getClass().getSimpleName());

        // Read from the launching intent on every resume; the extra defaults to false when absent.
        if (getIntent() != null && getIntent().getExtras() != null)
            pushNotification = getIntent().getExtras().getBoolean(Constants.PUSH_NOTIFICATION, false);

        // Uses the onCreate snapshot; unlike onCreate, explicit null checks guard both the user
        // and the date.
        if (user != null)
            if (user.getPersianCreditDate() != null) {
                date = user.getPersianCreditDate();
                deadLine.setText(StringUtils.enNums2Fa(date));
            }

        StringUtils.overrideFontIconButton(mainLayout);
        // Badge example: a count of 3 shows both badge views with the text enNums2Fa("3"); a count
        // of 0 or less hides both and clears the text.
        int total = Badger.getUpdateBadge(this);
        if (total > 0) {
            ubadge.setVisibility(View.VISIBLE);
            ubadgef.setVisibility(View.VISIBLE);
            ubadge.setText(StringUtils.enNums2Fa(total + ""));
        } else {
            ubadge.setVisibility(View.GONE);
            ubadgef.setVisibility(View.GONE);
            ubadge.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from a push notification, Back starts MainActivity in its
        // place instead of popping.
        if (pushNotification) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Default back handling, followed by an explicit finish.
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onPostResume() {
        // Registration happens after resume completes and is undone in onPause, so each register
        // is paired with one unregister.
        super.onPostResume();
        BusProvider.getAnyBuss().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getAnyBuss().unregister(this);
    }

    /**
     * Confirmation dialog on the exit layout with login-prompt texts; yes routes the user as the
     * continuation row does, but from the field user and without the trial flag, then dismisses
     * the dialog.
     */
    public void showConfirmationDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_profile_dialog);
        dialog.show();
        TextView text = dialog.findViewById(R.id.text);
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "IRAN-Sans.ttf");
        StringUtils.overrideFonts(text, typeface);
        text.setText(getString(R.string.exit_for_login));
        Button yesBtn = dialog.findViewById(R.id.yesBtn);
        yesBtn.setText(getResources().getString(R.string.enter_imformation));
        StringUtils.overrideFonts(yesBtn, typeface);
        Button noBtn = dialog.findViewById(R.id.NoBtn);
        noBtn.setText(getResources().getString(R.string.abort));
        StringUtils.overrideFonts(noBtn, typeface);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getEmail() == null && user.getPhoneNumber() == null) {
                    Intent i = new Intent(SettingActivity.this, RegisterActivationPayment.class);
                    i.putExtra("fromEntranceActivity", true);
                    SettingActivity.this.startActivity(i);
                } else {
                    new GoogleAnalytics().sendEvent("setting charity Botton", "go to charity fragment");
                    Intent instaPayIntent = new Intent(SettingActivity.this, RegisterActivationPayment.class);
                    instaPayIntent.putExtra("fromSettingActivity", true);
                    startActivity(instaPayIntent);
                }
                dialog.dismiss();
            }
        });

    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        return null;
    }
}
