/*
 * Help page, shown inside a DialogFragmentWindow, that styles its views with the IRAN-Sans font
 * from assets and offers a payment button. The button opens RegisterActivationPayment with
 * "fromSettingActivity" set to true and then dismisses the hosting dialog. The dialog reference is
 * set only through newInstance.
 */
package com.mirelor.hamahang.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.RegisterActivationPayment;
import com.mirelor.hamahang.utils.StringUtils;

public class SecondHelpFragment extends Fragment {
    DialogFragmentWindow dialogFragmentWindow;

    public SecondHelpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_second_payment_help, container, false);

        Button paymentBTN = view.findViewById(R.id.paymentBtn);
        // Typeface.createFromAsset throws if the font file is not in the assets folder, so the
        // file name must match the asset exactly.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "IRAN-Sans.ttf");
        StringUtils.overrideFonts(view, typeface);
        StringUtils.overrideFontIconButton(view);
        StringUtils.overrideFonts(paymentBTN, typeface);

        paymentBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean fromSettingActivity = true;
                Intent intent = new Intent(getActivity(), RegisterActivationPayment.class);
                intent.putExtra("fromSettingActivity", fromSettingActivity);
                startActivity(intent);
                // The dialog is dismissed only when both the reference and its instance are set;
                // otherwise the click just starts the activity.
                if (dialogFragmentWindow != null && dialogFragmentWindow.instance != null)
                    dialogFragmentWindow.dismiss();
            }
        });


        return view;
    }

    /**
     * The dialog is kept in a plain field, not in the arguments bundle, so only fragments built by
     * this factory have it.
     */
    public static final SecondHelpFragment newInstance(DialogFragmentWindow instance) {
        SecondHelpFragment f = new SecondHelpFragment();
        f.dialogFragmentWindow = instance;
        return f;
    }


}
