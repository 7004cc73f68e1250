/*
 * Takes an email address or cell number from one text field, asks the server whether a person
 * already exists for it, and then opens the matching activation screen. onCreateView reads the
 * isTrailUser and fromEditProfileFragment arguments and wires the send button. The click handler
 * sorts the input into email or cell number and stores it in the email, cellNumber and isEmail
 * fields. The asynchronous isPersonExist callback then reads those fields and forwards them in a
 * Bundle to NewUserActivationFragment or OldUserActivationFragment. A progress bar and a disabled
 * send button mark the time a request is in flight.
 */
package com.mirelor.hamahang.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;

public class NewRegisterFragment extends Fragment {
   /**
    * Raw text of the input field as typed; it is used for the email check and the empty check.
    */
   private String editTextTxt;
   private boolean isTrailUser;

   private boolean fromEditProfileFragment;
    /**
     * Single input that accepts either an email or a cell number; the click handler decides which
     * one it holds.
     */
    EditText emailorcellNumberET;
   Button sendBtn;
   ProgressBar progressBar;
   /**
    * cellNumber is the value sent to the server, and englishCellnumber is the input after
    * StringUtils.arabicToDecimal, which is what the phone check looks at.
    */
   String cellNumber = "",englishCellnumber = "";
   /**
    * Stays null until a valid email or phone is seen; a valid input sets it before it is put into
    * a Bundle.
    */
   private Boolean isEmail;
   private String email ="";
   Server server;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newregister,container,false);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"IRAN-Sans.ttf");
        Functions.overrideFonts(getActivity(),view,typeface);
        initviews(view);
        // getArguments() must be non-null here, so whoever creates this fragment has to set
        // arguments that carry both flags.
        isTrailUser=getArguments().getBoolean("isTrailUser");
        fromEditProfileFragment=getArguments().getBoolean("fromEditProfileFragment");
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
                    // getCurrentFocus() can return null when no view has focus; the catch swallows
                    // that, so the click still goes on to validation.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){}
                editTextTxt = emailorcellNumberET.getText().toString();
                // Reads the field again rather than reusing editTextTxt, so both strings come from
                // the same text at click time.
                englishCellnumber = StringUtils.arabicToDecimal(emailorcellNumberET.getText().toString());
                // Email is tested first, so text that passes both checks is treated as an email.
                // The field not chosen is cleared, so only the current input is sent.
                if (StringUtils.isValidEmail(editTextTxt)){
                    isEmail=true;
                    email=editTextTxt;
                    cellNumber="";
                } else if (StringUtils.isValidPhoneNumber(englishCellnumber)){
                    isEmail = false;
                    cellNumber=englishCellnumber;
                    email="";
                }
                // An empty field matches neither the email nor the phone check above, so the
                // fields keep their earlier values, but this branch stops any request.
                if (editTextTxt.length()==0) {
                    Toast.makeText(getActivity(), getString(R.string.noEmailOrCellnumber), Toast.LENGTH_SHORT).show();
                }
                else if (!StringUtils.isValidEmail(editTextTxt) && !StringUtils.isValidPhoneNumber(englishCellnumber))
                    Toast.makeText(getActivity(), getString(R.string.noValidEmailorCellnumber), Toast.LENGTH_SHORT).show();
                else {
                    server = Server.getInstance(getActivity());
                    progressBar.setVisibility(View.VISIBLE);
                    // Disabling the button keeps repeated taps from sending duplicate lookups
                    // until the callback turns it back on.
                    sendBtn.setEnabled(false);
                    server.isPersonExist(cellNumber, email, new FutureCallback<OperationResult>() {
                        @Override
                        public void onCompleted(Exception e, OperationResult result) {
                            // The spinner and button are restored before the isAdded check, so
                            // they are reset even when the result is then ignored.
                            progressBar.setVisibility(View.GONE);
                            sendBtn.setEnabled(true);
                            final FragmentActivity activity = getActivity();
                            // The callback can arrive after the fragment has left its activity;
                            // getActivity() would then be null and getString would fail, so the
                            // result is dropped.
                            if (!isAdded() || activity == null) {
                                return;
                            }
                            if (e!=null)
                                Toast.makeText(getActivity(),getString(R.string.network_load_error),Toast.LENGTH_SHORT).show();
                            else {
                                // isOk takes both the result and the exception; when it is false,
                                // the server's status message is shown as a toast.
                                if (OperationResult.isOk(result,e)){
                                    // "-1.0" means no person exists for this email or cell number
                                    if (result.getResult().toString().equals("-1.0")) {
                                        Fragment newUserActivationFragment = new NewUserActivationFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("email",email);
                                        bundle.putString("cellnumber",cellNumber);
                                        bundle.putBoolean("isEmail",isEmail);
                                        bundle.putBoolean("isNewUser", true);
                                        bundle.putBoolean("isTrailUser",isTrailUser);
                                        bundle.putBoolean("fromEditProfileFragment",fromEditProfileFragment);
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        newUserActivationFragment.setArguments(bundle);
                                        // add rather than replace keeps this fragment in the
                                        // container underneath, and addToBackStack lets the back
                                        // key pop the activation screen and return here.
                                        transaction.add(R.id.fragment_container, newUserActivationFragment);
                                        transaction.addToBackStack(null);
                                        // Allowing state loss stops the commit from throwing if
                                        // the activity has already saved its state by the time the
                                        // server answers.
                                        transaction.commitAllowingStateLoss();
                                    }else {
                                        Fragment oldUserActivationFragment = new OldUserActivationFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("email",email);
                                        bundle.putString("cellnumber",cellNumber);
                                        bundle.putBoolean("isEmail",isEmail);
                                        // The result's string form is parsed as the id, so a
                                        // result printing as "42.0" is stored as PersonId 42.0.
                                        bundle.putDouble("PersonId",Double.parseDouble(result.getResult().toString()));
                                        bundle.putBoolean("isNewUser", false);
                                        bundle.putBoolean("isTrailUser",isTrailUser);
                                        bundle.putBoolean("fromEditProfileFragment",fromEditProfileFragment);
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        oldUserActivationFragment.setArguments(bundle);
                                        transaction.add(R.id.fragment_container, oldUserActivationFragment);
                                        transaction.addToBackStack(null);
                                        transaction.commitAllowingStateLoss();
                                    }
                                }else
                                    Toast.makeText(getActivity(),result.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            }
        });
        return view;
    }

    /**
     * Binds the views and tints the spinner with the theme's MenuIcon color, but only when the
     * theme resolves that attribute.
     */
    private void initviews(View view){
        emailorcellNumberET = view.findViewById(R.id.emailOrCellnumberET);
        sendBtn =view.findViewById(R.id.SendBtn);
        progressBar = view.findViewById(R.id.progressBar);
        TypedValue typedValue =new TypedValue() ;
        if (getActivity().getTheme().resolveAttribute(R.attr.MenuIcon, typedValue, true)) {

            progressBar.getIndeterminateDrawable().setColorFilter(typedValue.data,
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
        // Hides the soft keyboard as soon as the field loses focus.
        emailorcellNumberET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
    }


    /**
     * Needs a view that is attached to a window, because its window token tells the input method
     * which keyboard to close.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a Firebase event named after the fragment's simple class name each time the screen
        // resumes.
        Functions functions = new Functions(getActivity());
        functions.logEventFirebase(this.getClass().getSimpleName());
    }

}
