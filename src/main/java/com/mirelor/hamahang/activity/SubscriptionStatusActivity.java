/*
 * Displays the user's subscription status. onCreate loads the stored user record once, fills in
 * the play count, the offline track count and the expiration date, and computes the remaining days
 * from the remaining milliseconds. Every number passes through StringUtils.enNums2Fa before it is
 * shown. onResume reads the PUSH_NOTIFICATION extra, which onBackPressed later checks. The
 * activity is registered on the Otto bus between onPostResume and onPause, so
 * onNotificationRecieve only receives events while the screen is in the foreground. The activity
 * has no audio player, so the service hooks return null or do nothing.
 */
package com.mirelor.hamahang.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserProfile;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.util.concurrent.TimeUnit;

public class SubscriptionStatusActivity extends BaseActivity {

    /**
     * Loaded once in onCreate and may be null; when it is null, the counter and date views keep
     * the text from the layout.
     */
    User user;
    /**
     * Stays false unless the launching intent carries PUSH_NOTIFICATION set to true; false means
     * normal back navigation.
     */
    Boolean pushNotification = false;
    @BindView(R.id.main_layout)
    LinearLayout mainLayout;
    @BindView(R.id.endDateIV)
    Button endDateIcon;
    @BindView(R.id.endDateLayout)
    RelativeLayout endDateLayout;
    @BindView(R.id.endDateTxt)
    TextView endDateTxt;
    @BindView(R.id.remainDaysIV)
    Button remainDaysIcon;
    @BindView(R.id.remainDaysLayout)
    RelativeLayout remainDaysLayout;
    @BindView(R.id.remainDaysTxt)
    TextView remainDaysTxt;
    @BindView(R.id.playCountIV)
    Button playCountIcon;
    @BindView(R.id.playCountLayout)
    RelativeLayout playCountLayout;
    @BindView(R.id.playCountTxt)
    TextView playCountTxt;
    @BindView(R.id.offlineMusicsIV)
    Button offlineMusicsIcon;
    @BindView(R.id.offlineMusicsLayout)
    RelativeLayout offlineMusicsLayout;
    @BindView(R.id.offlineMusicsTxt)
    TextView offlineMusicsTxt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Functions.setAppTheme(this);
        setContentView(R.layout.activity_subscription_status);

        new GoogleAnalytics(this).updateAnalytics(getClass().getName());

        // Binding has to come after setContentView because it looks the views up in the inflated
        // layout; the @BindView fields are null before this call.
        ButterKnife.bind(this);

        DBFunUserProfile funUserProfile = new DBFunUserProfile();
        user = funUserProfile.getUserData();

        if (user != null) {
            // Zero and negative counts both display as "0", so a negative stored value never
            // reaches the screen.
            if (user.getTotalPlayCount() > 0) {
                playCountTxt.setText(StringUtils.enNums2Fa(String.valueOf(user.getTotalPlayCount())));
            } else {
                playCountTxt.setText(StringUtils.enNums2Fa("0"));
            }

            if (user.getTotalSynchedTracksCount() > 0) {
                offlineMusicsTxt.setText(StringUtils.enNums2Fa(String.valueOf(user.getTotalSynchedTracksCount())));
            } else {
                offlineMusicsTxt.setText(StringUtils.enNums2Fa("0"));
            }
        }

        // The date is shown only when UserProfile reports a Persian expiration date, but the text
        // itself comes from user.getPersianCreditDate, not from that check.
        if (user != null && UserProfile.getPersianExpirationDate(this) != null) {
            endDateTxt.setText(StringUtils.enNums2Fa(user.getPersianCreditDate()));
        }

        // toDays truncates, so 172,799,999 ms (just under two days) gives 1. This runs even when
        // user is null.
        long days = TimeUnit.MILLISECONDS.toDays(UserProfile.getRemaindingMilliseconds(getApplicationContext()));

        // The long is narrowed to int before formatting; 30 days becomes "30", and that string is
        // then digit-converted.
        remainDaysTxt.setText(StringUtils.enNums2Fa(String.valueOf((int) days)));

    }

    @Override
    public void onResume() {
        super.onResume();

        new Functions(this).logEventFirebase(getClass().getSimpleName());

        // The extra is read in onResume from the intent that started the activity; a missing key
        // leaves the default false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            pushNotification = bundle.getBoolean(Constants.PUSH_NOTIFICATION, false);
        }

        StringUtils.overrideFontIconButton(mainLayout);
    }

    /**
     * Otto delivers every posted Boolean to this method; only true refreshes the home badge and
     * the drawer items.
     */
    @Subscribe
    public void onNotificationRecieve(Boolean value) {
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
    protected void onPostResume() {
        super.onPostResume();

        // Registering here pairs with unregistering in onPause, so the bus holds the activity only
        // while it is resumed.
        BusProvider.getAnyBuss().register(this);
    }

    @Override
    public void onBackPressed() {

        // When opened from a push notification, back starts MainActivity and closes this screen
        // instead of returning to whatever was below it.
        if (pushNotification) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        BusProvider.getAnyBuss().unregister(this);
    }

    @Override
    public void unbindAudioService() {

    }

    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
