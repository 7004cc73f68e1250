/*
 * Lets the user change either the account cell number or the email, with the mode picked by the
 * "editphoneNumber" argument. A send click reads the field, rejects empty input, input equal to
 * the locally stored profile value, and badly formatted input, then asks for confirmation in a
 * dialog. Confirming calls the server, and a successful result of true opens
 * RegisterActivationPayment with the submitted value. The layout views are bound in initviews, and
 * the server and preference helpers are created on each send click.
 */
package com.mirelor.hamahang.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.RegisterActivationPayment;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;

public class EditPhoneNumberOrEmailFragment extends Fragment {

    EditText phoneNumberOremailET;
    TextView phoneNumberOremailTV;
    /**
     * Initialized empty and passed unchanged to both server edit calls; nothing in this class
     * assigns it.
     */
    String verificationCode = "";
    RelativeLayout mainLayout;
    Button sendBtn;
    ProgressBar progressBar;
    Server server;
    SharedPreference sharedPreference;
    /**
     * Hold the last value read from the field; each confirm handler copies them into a local
     * before sending.
     */
    String email, cellNumber;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_edit_phonenumber, container, false);
        initviews(v);
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle. A missing key defaults to false, which selects email mode.
        Boolean isEditPhoneNumber = getArguments().getBoolean("editphoneNumber", false);

        if (isEditPhoneNumber) {
            phoneNumberOremailTV.setText(getString(R.string.changeCellnumber));
            phoneNumberOremailET.setHint(getString(R.string.cellNumber));
            getActivity().setTitle(getString(R.string.cellNumber));
        } else {
            phoneNumberOremailTV.setText(getString(R.string.changeEmail));
            phoneNumberOremailET.setHint(getString(R.string.email));
            getActivity().setTitle(getString(R.string.email));
        }

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus() can return null when no view has focus; the catch swallows the
                // resulting exception so the checks below still run.
                try {
                    ((InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(getActivity().getCurrentFocus().
                                    getWindowToken(), 0);
                } catch (Exception ex) {

                }

                // Read fresh from the local profile database on each click. A null user, or a null
                // stored value, skips the duplicate check but not the format check.
                final User user = new DBFunUserProfile().getUserData();
                // Created here rather than in onCreateView, so the dialog's confirm handler uses
                // the instance from the click that opened it.
                server = Server.getInstance(getActivity());
                sharedPreference = new SharedPreference();

                //check to edit phoneNumber

                if (isEditPhoneNumber) {
                    cellNumber = phoneNumberOremailET.getText().toString();

                    // Checks run in a fixed order: empty, then same as stored, then format.
                    // Example: typing the stored number shows the duplicate toast, and no dialog
                    // or server call follows.
                    if (cellNumber.length() == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.enterCellnumber), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //check to cellNumber Duplicate
                    if (user != null && user.getPhoneNumber() != null) {
                        if (cellNumber.equals(user.getPhoneNumber())) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.duplicate_phone), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    //check to Valid PhoneNumber

                    if (!StringUtils.isValidPhoneNumber(cellNumber)) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.notValid_phone), Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // Nothing is sent until the user presses the confirm button; cancel only
                    // dismisses.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.exit_profile_dialog);

                    dialog.show();

                    TextView titleTV = dialog.findViewById(R.id.text);
                    String boldText = " (" + cellNumber + ") ";
                    // Builds the message as confirmation text, the number in parentheses, then the
                    // second activation line. For input "123" the middle part is " (123) ", padded
                    // with one more space on each side.
                    titleTV.setText(getResources().getString(R.string.cellNumber_confirmation) + " " + boldText + " " + getString(R.string.activation_message2));

                    Button okBtn = dialog.findViewById(R.id.yesBtn);
                    okBtn.setText(getResources().getString(R.string.confirm));

                    Button cancelBtn = dialog.findViewById(R.id.NoBtn);
                    cancelBtn.setText(getResources().getString(R.string.cancel));
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            progressBar.setVisibility(View.VISIBLE);
                            // The field cellNumber can be overwritten by a later send click before
                            // this request returns.
                            final String sentCellNumber = cellNumber;
                            server.editCellNumber(sentCellNumber, verificationCode, new FutureCallback<OperationResult<Boolean>>() {
                                @Override
                                public void onCompleted(Exception e, OperationResult<Boolean> result) {
                                    // Hidden before the attached check, so the spinner stops even
                                    // when the result is then ignored.
                                    progressBar.setVisibility(View.GONE);

                                    FragmentActivity activity = getActivity();

                                    // The reply can arrive after the fragment is detached;
                                    // returning here avoids getString, Toast and startActivity
                                    // without a host activity.
                                    if (!isAdded() || activity == null)
                                        return;

                                    // A transport error ends here with a generic network message,
                                    // so the checks below only see a reply that completed without
                                    // an exception.
                                    if (e != null) {
                                        Toast.makeText(getActivity(), getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    if (OperationResult.isOk(result, e)) {

                                        // Compares the string form of the payload: a Boolean true
                                        // gives "true" and opens activation, while false shows the
                                        // server's status message instead.
                                        if (result.getResult().toString().equals("true")) {

                                            Intent intent = new Intent(getActivity(), RegisterActivationPayment.class);
                                            // These extras tell RegisterActivationPayment that the
                                            // flow started from a cell-number edit and that the
                                            // value is not an email.
                                            intent.putExtra("fromEditCellNumberFragment", true);
                                            // The number is the one captured when the request
                                            // was sent.
                                            intent.putExtra("cellNumber", sentCellNumber);
                                            intent.putExtra("isEmail", false);
                                            startActivity(intent);

                                        } else{
                                            Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();

                                        }

                                    } else {
                                        // A non-ok result shows the message carried in its status.
                                        Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });

                        }
                    });


                } else {

                    //for editEmail
                    email = phoneNumberOremailET.getText().toString();

                    // Same check order as the phone branch: empty, duplicate of the stored email,
                    // then format.
                    if (email.length() == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.enterEmail), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //check to email Duplicate

                    if (user != null && user.getEmail() != null) {
                        if (email.equals(user.getEmail())) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.duplicate_email), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    //check to Valid Email

                    if (!StringUtils.isValidEmail(email)) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.notValid_email), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same confirmation dialog layout and buttons as the phone branch, with the
                    // email text in the message.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.exit_profile_dialog);

                    dialog.show();

                    TextView titleTV = dialog.findViewById(R.id.text);
                    String boldText = " (" + email + ") ";
                    titleTV.setText(getResources().getString(R.string.email_confirmation) + " " + boldText + " " + getString(R.string.activation_message2));

                    Button okBtn = dialog.findViewById(R.id.yesBtn);
                    okBtn.setText(getResources().getString(R.string.confirm));

                    Button cancelBtn = dialog.findViewById(R.id.NoBtn);
                    cancelBtn.setText(getResources().getString(R.string.cancel));
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            progressBar.setVisibility(View.VISIBLE);
                            // Copied for the same reason as sentCellNumber: the email field may
                            // change before the reply arrives.
                            final String sentEmail = email;
                            // The callback type is the raw OperationResult, so getResult() is read
                            // without a declared payload type.
                            server.editEmail(sentEmail, verificationCode, new FutureCallback<OperationResult>() {
                                @Override
                                public void onCompleted(Exception e, OperationResult result) {
                                    progressBar.setVisibility(View.GONE);

                                    FragmentActivity activity = getActivity();

                                    // Same detach guard as the phone callback, placed after the
                                    // spinner is hidden.
                                    if (!isAdded() || activity == null)
                                        return;

                                    if (e != null) {
                                        Toast.makeText(getActivity(), getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    if (OperationResult.isOk(result, e)) {

                                        // Success needs both an ok result and a payload whose
                                        // string form is "true".
                                        if (result.getResult().toString().equals("true")) {

                                            Intent intent = new Intent(getActivity(), RegisterActivationPayment.class);
                                            // Marks the email flow; isEmail true lets the activity
                                            // read the "email" extra instead of "cellNumber".
                                            intent.putExtra("fromEditEmailFragment", true);
                                            intent.putExtra("email", sentEmail);
                                            intent.putExtra("isEmail", true);
                                            startActivity(intent);

                                        } else {
                                            Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();

                                        }
                                    } else {
                                        Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        return v;
    }

    /**
     * Binds the views once per onCreateView; the send click listener and the keyboard listeners
     * depend on these fields.
     */
    private void initviews(View v) {
        phoneNumberOremailET = v.findViewById(R.id.phoneNumberoremailET);
        phoneNumberOremailTV = v.findViewById(R.id.phoneNumberoremailTV);
        mainLayout = v.findViewById(R.id.mainLayout);
        sendBtn = v.findViewById(R.id.SendBtn);
        progressBar = v.findViewById(R.id.progressBar);

        TypedValue typedValue1 = new TypedValue();
        // Tints the spinner with the theme's MenuIcon color; if the attribute does not resolve,
        // the default drawable color stays.
        if (getActivity().getTheme().resolveAttribute(R.attr.MenuIcon, typedValue1, true)) {
            int color = typedValue1.data;
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        phoneNumberOremailET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // Hides the keyboard when the field loses focus, using the field's own window
                // token.
                if (!b) {
                    hideKeyboard(view);
                }

            }
        });
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Only hides the keyboard when the input method is accepting text, which skips the
                // call when no editor is active.
                if (imm.isAcceptingText()) {
                    hideKeyboard(view);
                }

                // Returning false leaves the touch unconsumed, so the layout's children still
                // receive it.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume so the fonts also cover views shown after the first layout.
        StringUtils.overrideFonts(mainLayout);
        Functions functions = new Functions(getActivity());
        // Logs the simple class name as the event, here "EditPhoneNumberOrEmailFragment".
        functions.logEventFirebase(this.getClass().getSimpleName());
    }

    /**
     * Needs an attached activity; the token of whatever view is passed in identifies the window
     * whose keyboard is hidden.
     */
    public void hideKeyboard(View view) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
