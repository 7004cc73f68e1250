/*
 * Hosts an EditProfileFragment inside a themed, right-to-left screen that uses the app toolbar as
 * its action bar. onCreate applies the theme before inflating the layout, adjusts the toolbar for
 * the status bar on newer devices and adds the fragment. onResume reads a push-notification flag
 * from the launching intent. onBackPressed uses that flag to choose between opening MainActivity
 * and the normal back behaviour. The activity is registered on the shared bus only between
 * onPostResume and onPause.
 */
package com.mirelor.hamahang.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.fragments.EditProfileFragment;
import com.mirelor.hamahang.utils.BusProvider;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.ScreenUtils;

public class NewEditProfileActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Set in onResume from the intent extras. It stays false when the intent has no extras or no
     * such key.
     */
    Boolean pushNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views pick it up.
        Functions.setAppTheme(this);
        setContentView(R.layout.activity_new_edit_profile);
        new GoogleAnalytics(this).updateAnalytics(this.getClass().getName());
        forceRTLIfSupported();
        toolbar = findViewById(R.id.toolbar);

        // Runs only above API 19. The toolbar gets top padding equal to the status bar height, and
        // the badge gets 5dp margins with the same height added to its top. For example, a 24px
        // status bar and 5dp = 15px give a top margin of 39px.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, Functions.getStatusBarHeight(this), 0, 0);


            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(findViewById(R.id.badgemainf).getLayoutParams());
            int margin = ScreenUtils.dpToPx(this, 5);

            params.setMargins(margin, Functions.getStatusBarHeight(this) + margin, margin, margin);
            findViewById(R.id.badgemainf).setLayoutParams(params);

        }

        // The badge is hidden on every API level, after any margin change above.
        findViewById(R.id.badgemainf).setVisibility(View.GONE);


        setSupportActionBar(toolbar);

        Functions.overrideFonts(this, toolbar);

        Fragment fragment;
        // The bundle is left empty, so the fragment receives no arguments.
        Bundle args = new Bundle();
        fragment = new EditProfileFragment();


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment.setArguments(args);
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no menu items.
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Pairs with the unregister in onPause, so the activity is on the bus only while resumed.
        BusProvider.getAnyBuss().register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getAnyBuss().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Functions(this).logEventFirebase(this.getClass().getSimpleName());
        if (getIntent() != null && getIntent().getExtras() != null) {
            pushNotification = getIntent().getExtras().getBoolean(Constants.PUSH_NOTIFICATION, false);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        // Setting the layout direction needs API 17. On older devices the call is skipped and the
        // default direction stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }



    @Override
    public void onBackPressed() {
        // When opened from a push notification, this goes to MainActivity and finishes instead of
        // returning to whatever launched the screen.
        if (pushNotification) {
            Intent intent = new Intent(NewEditProfileActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();

        }
    }
}
