/*
 * Confirmation screen shown after a payment. It logs the screen to analytics, shows the
 * subscription's expiry date read from the local user profile, and sends the user back to
 * MainActivity. getPersianExpirationDate is called before DBFunUserProfile is read, and the
 * message is set only when a Persian credit date is stored.
 */
package com.mirelor.hamahang.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserProfile;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;

public class SuccessPaymentFragment extends Fragment {


    Button next;
    TextView subscribe_message;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_success_payment, container, false);

        new GoogleAnalytics(getContext()).updateAnalytics(getClass().getName());


        next = view.findViewById(R.id.btn_payment);
        subscribe_message = view.findViewById(R.id.subscribe_message);

        UserProfile.getPersianExpirationDate(getActivity());
        DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
        String expirationpForSinging = dbFunUserProfile.getUserData().getPersianCreditDate();
        if (expirationpForSinging != null) {
            // Digits in the date are shown as Persian numerals, placed between the creditDate and
            // ast strings.
            subscribe_message.setText(getString(R.string.creditDate) + " " + StringUtils.enNums2Fa(expirationpForSinging) + " " + getString(R.string.ast));
        }


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(getActivity(), MainActivity.class);
                // With NEW_TASK and CLEAR_TOP, activities above an existing MainActivity are
                // cleared, and finish() ends this host, so back does not return to the payment
                // screens.
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main);
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs on every resume, while the analytics call in onCreateView runs once for each view
        // creation.
        new Functions(getActivity()).logEventFirebase(this.getClass().getSimpleName());
    }

}
