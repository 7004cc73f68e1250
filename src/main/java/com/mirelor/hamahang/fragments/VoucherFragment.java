/*
 * Lets a user redeem a voucher code. The code is grouped with dashes as it is typed and its length
 * is checked. It is then sent to Server.Payment, and on success the new credit dates go into the
 * local user profile and the fragment is replaced by SuccessPaymentFragment. The user JSON and
 * login token come from the fragment arguments, which are read without a null check, so the
 * fragment must be created with arguments. Touching the main layout or leaving the field hides the
 * keyboard. Network errors and failed statuses end in a toast.
 */
package com.mirelor.hamahang.fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.PaymentObject;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;

public class VoucherFragment extends Fragment {
    EditText edtChargeCode;
    Button btnCharge;

    String voucherCode;
    ProgressBar spinner;

    SharedPreference sharedPreference;
    User mUser;
    String mUserJsonString;
    String loginToken;
    int charityId;
    Boolean isFromActivationActivity;
    Server server;
    String deviceId;
    /**
     * Set by the key listener to whether the last key pressed was delete.
     */
    Boolean isBack=false;
    LinearLayout mainLayout;

    /**
     * Gateway id sent with each voucher payment request.
     */
    final int gatewayId=Constants.VoucherGateWay;
    private static final char dash = '-';


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_voucher, container, false);


        new GoogleAnalytics(getContext()).updateAnalytics(getClass().getName());

        ButterKnife.bind(getActivity());

        Functions.overrideFonts(getActivity(),rootView);


        server = Server.getInstance(getActivity());


        Bundle bundle = getArguments();
        // Gson turns a null string into a null user, and the success path then skips saving it.
        mUserJsonString = bundle.getString("user");
        loginToken = bundle.getString("loginToken");

        mUser = new Gson().fromJson(mUserJsonString, User.class);
        // The device's ANDROID_ID is sent along with the payment request.
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);


        // Must run before the hint and listeners below, which use the fields it assigns.
        initView(rootView);

        String hint=getResources().getString(R.string.voucher_code);
        // The hint's digits are shown as Persian numerals.
        hint= StringUtils.enNums2Fa(hint);
        edtChargeCode.setHint(hint);
        edtChargeCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i==KeyEvent.KEYCODE_DEL){
                    isBack=true;
                }else {
                    isBack=false;
                }
                // Returning false lets the EditText handle the key as usual.
                return false;
            }
        });
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only while some view is taking text input; returning
                // false leaves the touch for other handlers.
                if (imm.isAcceptingText()) {
                    hideKeyboard(view);
                }

                return false;
            }
        });
        edtChargeCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b){
                    hideKeyboard(view);
                }
            }
        });

        edtChargeCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Drop misplaced dashes, staying on the same index after a deletion
                for (int i = 0; i < s.length(); i++) {
                    // A dash may stay only at indices 4, 9, 14 and so on, and never as the last
                    // character; for example deleting back to "1234-" drops the trailing dash. The
                    // i-- re-checks the index, because the next character shifts into it.
                    if (dash == s.charAt(i)) if ((i + 1) % 5 != 0 || (i + 1) == s.length()) {
                        s.delete(i, i + 1);
                        i--;
                    }
                }

                // Insert a dash before every fifth character that is a digit
                for (int i = 5 - 1; i < s.length(); i = i + 5) {
                    // Looks at indices 4, 9, 14 and so on and puts a dash before any digit there;
                    // typing "12345" gives "1234-5". Each edit calls this watcher again, and that
                    // pass finds the text already grouped, so nothing more changes.
                    if ("0123456789".indexOf((s.charAt(i))) >= 0) s.insert(i, dash + "");
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        btnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voucherCode = edtChargeCode.getText().toString();

                // With the grouping above, 8 digits give "1234-5678" (9 characters) and 16 give 19
                // characters. Only lengths 9, 10 and 19 get past these checks to the request.
                if (voucherCode.length() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.enter_voucherCode), Toast.LENGTH_SHORT).show();
                }else if (voucherCode.length() != 9 && voucherCode.length() < 10){
                    Toast.makeText(getActivity(), getString(R.string.inValidVoucherCode), Toast.LENGTH_SHORT).show();
                }else if (voucherCode.length() != 19 && voucherCode.length() > 10) {
                    Toast.makeText(getActivity(), getString(R.string.inValidVoucherCode), Toast.LENGTH_SHORT).show();
                }else {

                    spinner.setVisibility(View.VISIBLE);
                    spinner.requestFocus();

                    // Dashes are removed so only the digits are sent; "1234-5678" becomes
                    // "12345678".
                    voucherCode = voucherCode.replace("-", "");

                    server.Payment(gatewayId, 1, charityId, voucherCode, deviceId, new FutureCallback<OperationResult<PaymentObject>>() {
                        @Override
                        public void onCompleted(Exception e, OperationResult<PaymentObject> result) {


                            // The spinner is hidden before any check, so every outcome clears it.
                            spinner.setVisibility(View.GONE);


                            FragmentActivity activity = getActivity();
                            // The reply can arrive after the fragment is detached, when
                            // getActivity is null and getString would throw, so all handling is
                            // skipped then.
                            if (isAdded() && activity != null) {


                                if (e != null) {
                                    Toast.makeText(getActivity(), getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
                                    return;
                                }


                                // Stops on a null result or a failed status, and shows the
                                // server's message only when a status object exists.
                                if (result == null || !result.getStatus().isSuccess()) {
                                    if (result != null && result.getStatus() != null && !result.getStatus().isSuccess()) {
                                        Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                    return;
                                }


                                DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();

                                // The user from the arguments is saved with its token first, so
                                // the profile read next reflects it; without one, the profile
                                // already stored is updated.
                                if (mUser != null) {
                                    sharedPreference.saveLoginToken(getActivity(), mUser.getLoginToken());
                                    dbFunUserProfile.setUserData(mUser);
                                }

                                User user = dbFunUserProfile.getUserData();
                                // The new credit dates go into the stored profile, which
                                // SuccessPaymentFragment reads to show the expiry.
                                user.setExpirationDate(result.getResult().getCredit().getCreditDate());
                                user.setPersianCreditDate(result.getResult().getCredit().getPersianCreditDate());
                                dbFunUserProfile.setUserData(user);
                                Fragment mFragment = new SuccessPaymentFragment();
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // Not added to the back stack, so back does not return to the
                                // voucher form.
                                fragmentTransaction.replace(R.id.fragment_container, mFragment);
                                fragmentTransaction.commit();

                            }


                        }
                    });
                }

            }

        });

        return rootView;
    }



    private void initView(View rootView){
        edtChargeCode=rootView.findViewById(R.id.edt_chargeCode);
        btnCharge=rootView.findViewById(R.id.btn_charge);

        spinner = rootView.findViewById(R.id.progressBar);
        TypedValue typedValue = new TypedValue();
        // The spinner is tinted with the theme's MenuIcon color only when the theme defines that
        // attribute.
        if (getActivity().getTheme().resolveAttribute(R.attr.MenuIcon, typedValue, true)){
            spinner.getIndeterminateDrawable().setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
        }


        mainLayout=rootView.findViewById(R.id.mainLayout);
    }


    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds the given view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        new Functions(getActivity()).logEventFirebase(this.getClass().getSimpleName());
    }
}
