/*
 * Shows a payment-help page whose message embeds the user's stored Persian credit date, with its
 * digits converted to Persian numerals. Its confirm button opens RegisterActivationPayment in
 * trial or settings mode and then dismisses the dialog window that hosts it. newInstance is the
 * factory that supplies that window reference; the click handler only reads it.
 */
package com.mirelor.hamahang.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.RegisterActivationPayment;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;

public class FirstHelpFragment extends Fragment {
    TextView textView;
    /**
     * Starts out empty so the message can still be built when no profile or date is stored.
     */
    String persianCreditDate = "";
    DialogFragmentWindow dialogFragmentWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_first_payment_help, container, false);
        textView = view.findViewById(R.id.messageTV);
        GoogleAnalytics googleAnalytics = new GoogleAnalytics(getContext());
        googleAnalytics.updateAnalytics(getClass().getName());
        DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
        // Both the profile and its date are checked, so a null never reaches enNums2Fa.
        if (dbFunUserProfile.getUserData() != null && dbFunUserProfile.getUserData().getPersianCreditDate() != null) {
            this.persianCreditDate = dbFunUserProfile.getUserData().getPersianCreditDate();
        }
        // Message layout: first text, a space, the date with Latin digits turned into Persian
        // ones, a space, then the second text.
        this.textView.setText(getString(R.string.nocredit_first_txt) + " " + StringUtils.enNums2Fa(this.persianCreditDate) + " " + getString(R.string.nocredit_second_txt));


        Button confirmBtn = view.findViewById(R.id.confirmBtn);
        Typeface iran_sans = Typeface.createFromAsset(getActivity().getAssets(),
                "IRAN-Sans.ttf");
        StringUtils.overrideFonts(view, iran_sans);
        StringUtils.overrideFonts(confirmBtn);

        // The cast requires the fragment to sit directly inside a ViewPager; any other container
        // type throws ClassCastException here.
        ViewPager viewPager = (ViewPager) container;

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
                // The profile is read again at click time. The trial route is taken only when a
                // profile exists without a login token; a missing profile or a present token both
                // take the settings route.
                if (dbFunUserProfile.getUserData() != null &&  dbFunUserProfile.getUserData().getLoginToken() == null) {
                    Intent intent = new Intent(getActivity(), RegisterActivationPayment.class);
                    intent.putExtra("fromEntranceActivity", true);
                    intent.putExtra("isTrialUser", true);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(getActivity(), RegisterActivationPayment.class);
                    intent.putExtra("fromSettingActivity", true);
                    startActivity(intent);
                }

                // Dismisses only when newInstance supplied a window and its instance field is set;
                // a fragment created any other way has no window to dismiss.
                if (dialogFragmentWindow != null  && dialogFragmentWindow.instance != null) {
                    dialogFragmentWindow.dismiss();
                }


            }
        });


        return view;

    }

    /**
     * Package-private factory; it stores the window so the confirm click can dismiss it.
     */
    static FirstHelpFragment newInstance(DialogFragmentWindow dialogFragmentWindow) {
        FirstHelpFragment firstHelpFragment = new FirstHelpFragment();
        firstHelpFragment.dialogFragmentWindow = dialogFragmentWindow;
        return firstHelpFragment;
    }
    @Override
    public void onResume() {
        super.onResume();
        new Functions(getActivity()).logEventFirebase(getClass().getSimpleName());
    }
}
