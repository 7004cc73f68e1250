/*
 * Chooses one screen to host from the boolean extras of the launching intent: a registration
 * fragment, an activation fragment for a changed email or cell number, or a payment fragment.
 * onCreate sets the theme, RTL direction and toolbar, then adds the first fragment whose flag is
 * set. The payment fragment is kept in a field so that onActivityResult can forward results to it.
 * onResume reads the push-notification flag that onBackPressed later uses to pick where back goes.
 */
package com.mirelor.hamahang.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.fragments.NewRegisterFragment;
import com.mirelor.hamahang.fragments.OldUserActivationFragment;
import com.mirelor.hamahang.fragments.PaymentFragment;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.ScreenUtils;

/**
 * <h1 class="header-large">RegisterActivationPayment Class</h1>
 * Hosts the registration, activation or payment fragment depending on the intent extras.
 */
public class RegisterActivationPayment extends AppCompatActivity {
    /**
     * Created in every onCreate; after recreation it is replaced by the restored fragment only
     * when the container holds a PaymentFragment, and onActivityResult always forwards to it.
     */
    PaymentFragment paymentFragment;
    private Toolbar toolbar;

    /**
     * Set in onResume from the intent extras and read by onBackPressed; false until the first
     * resume.
     */
    Boolean pushNotification = false;

    public int charitySelectionId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.setAppTheme(this);
        setContentView(R.layout.activity_register_activation_payment);
        forceRTLIfSupported();

        toolbar = findViewById(R.id.toolbar);
        // On API 20 and up the toolbar is padded by the status bar height, and the badge gets a 5
        // dp margin with the status bar height added on top; for example, if dpToPx gives 10 and
        // the status bar is 48 px, the badge margins are 10, 58, 10, 10.
        if (android.os.Build.VERSION.SDK_INT > 19) {
            toolbar.setPadding(0, Functions.getStatusBarHeight(this), 0, 0);

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(findViewById(R.id.badgemainf).getLayoutParams());
            int margin = ScreenUtils.dpToPx(this, 5);
            p.setMargins(margin, margin + Functions.getStatusBarHeight(this), margin, margin);

            findViewById(R.id.badgemainf).setLayoutParams(p);
        }
        // The badge is hidden in every case, after any margin change above.
        FrameLayout badgemainf = findViewById(R.id.badgemainf);
        badgemainf.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        Functions.overrideFonts(this, toolbar);

        // Each flag defaults to false when the extra is absent.
        boolean fromSettingActivity = getIntent().getBooleanExtra("fromSettingActivity", false);
        boolean fromEntranceActivity = getIntent().getBooleanExtra("fromEntranceActivity", false);
        boolean fromEditEmailFragment = getIntent().getBooleanExtra("fromEditEmailFragment", false);
        boolean fromEditCellNumberFragment = getIntent().getBooleanExtra("fromEditCellNumberFragment", false);
        boolean isTrialUser = getIntent().getBooleanExtra("isTrialUser", false);
        boolean fromEditProfileFragment = getIntent().getBooleanExtra("fromEditProfileFragment", false);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        paymentFragment = new PaymentFragment();
        NewRegisterFragment registerFragment = new NewRegisterFragment();
        OldUserActivationFragment oldUserActivationFragment = new OldUserActivationFragment();
        Bundle args = new Bundle();

        // Only the first true flag counts, in the order entrance, email edit, cell number edit,
        // settings; if none is set, nothing is added and the container stays empty.
        if (fromEntranceActivity) {
            // The fragment reads the trial flag under the key "isTrailUser", so that key must stay
            // as written.
            args.putBoolean("isTrailUser", isTrialUser);
            args.putBoolean("fromEditProfileFragment", fromEditProfileFragment);
            registerFragment.setArguments(args);
            transaction.add(R.id.fragment_container, registerFragment);
        } else if (fromEditEmailFragment) {
            // The email and cell number branches build the same arguments except for the flag and
            // value keys, and both hand them to the activation fragment.
            args.putBoolean("isEmail", getIntent().getBooleanExtra("isEmail", false));
            args.putBoolean("fromEditEmailFragment", true);
            args.putString("email", getIntent().getStringExtra("email"));
            args.putBoolean("isTrailUser", isTrialUser);
            args.putBoolean("fromEditProfileFragment", fromEditProfileFragment);
            oldUserActivationFragment.setArguments(args);
            transaction.add(R.id.fragment_container, oldUserActivationFragment);
        } else if (fromEditCellNumberFragment) {
            args.putBoolean("isEmail", getIntent().getBooleanExtra("isEmail", false));
            args.putBoolean("fromEditCellNumberFragment", true);
            args.putString("cellNumber", getIntent().getStringExtra("cellNumber"));
            args.putBoolean("isTrailUser", isTrialUser);
            args.putBoolean("fromEditProfileFragment", fromEditProfileFragment);
            oldUserActivationFragment.setArguments(args);
            transaction.add(R.id.fragment_container, oldUserActivationFragment);
        } else if (fromSettingActivity) {
            transaction.add(R.id.fragment_container, paymentFragment);


        }

        // A recreated screen already holds its restored fragment, so none is added again.
        if (savedInstanceState == null)
            transaction.commit();
        else if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PaymentFragment)
            paymentFragment = (PaymentFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen name as an analytics event on each resume.
        new Functions(this).logEventFirebase(this.getClass().getSimpleName());
        // Read on every resume, so the value comes from whichever intent the activity currently
        // holds.
        if (getIntent() != null && (getIntent().getExtras() != null))
            pushNotification = getIntent().getExtras().getBoolean(Constants.PUSH_NOTIFICATION, false);

    }

    /**
     * This function for android api upper than 4.2 Called and forces RTL mode.
     */
    @TargetApi(17)
    private void forceRTLIfSupported() {
        // setLayoutDirection exists only from API 17, so older devices keep their default
        // direction.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from a push notification, back starts MainActivity in this screen's place.
        if (pushNotification) {
            // Replaces this screen with MainActivity rather than returning to whatever screen lies
            // below it.
            Intent intent = new Intent(RegisterActivationPayment.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else
            super.onBackPressed();
    }

    /**
     * <h1 class="header-large">onActivityResult</h1>
     * Passes the received result on to paymentFragment's activityResult.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the returned intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Results reach the payment fragment whatever fragment is showing, before the base class
        // passes them to the fragment manager.
        paymentFragment.activityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
