/*
 * Shows the charity screen with two buttons, each of which replaces the activity's
 * fragment_container. One opens VoucherFragment with the login token, the user string and a
 * payment flag as arguments. The other opens PaymentFragment. Both transactions go on the back
 * stack, so Back returns to this screen. onCreateView also records an analytics view, applies
 * fonts and sets the title.
 */
package com.mirelor.hamahang.fragments;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.utils.Functions;

public class CharityFragment extends Fragment{

    private TextView voucherBtn;
    private String charityUri="";
    private String loginToken;
    private String mUserJsonString;
    Drawable drawableFromTheme;
    Button sendBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charity, container, false);
        new GoogleAnalytics(getContext()).updateAnalytics(getClass().getName());
        Functions.overrideFonts(getActivity(), view);
        getActivity().setTitle(getString(R.string.app_word));
        // The drawable comes from a theme attribute, so it follows whichever theme the activity
        // uses.
        int[] attrs = new int[]{
                R.attr.login_button_background_drawable
        };
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(attrs);
        drawableFromTheme = typedArray.getDrawable(0);
        // The array is recycled only after the drawable has been read from it.
        typedArray.recycle();

        voucherBtn = view.findViewById(R.id.voucher_btn);
        sendBtn = view.findViewById(R.id.btn_charge);
        Server server = Server.getInstance(getActivity());
        // The token is read once, when the view is created, and then passed to the voucher screen.
        loginToken = server.getLoginToken();

        voucherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoucherFragment voucherFragment = new VoucherFragment();
                Bundle args = new Bundle();
                args.putString("loginToken",loginToken);
                args.putString("user", mUserJsonString);
                args.putBoolean("isFromePaymentActivity",true);
                voucherFragment.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, voucherFragment);
                // Adding to the back stack lets Back undo the replacement and show this screen
                // again.
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
       updateUI(view);
        return view;
    }

    /**
     * Wires the charge button. The button is looked up again in the given view, so this works on
     * any view inflated from this layout.
     */
    void updateUI(View view){
        sendBtn = view.findViewById(R.id.btn_charge);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentTransaction ft = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                // A new PaymentFragment is created on each tap, with no arguments.
                ft.replace(R.id.fragment_container, new PaymentFragment());
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
