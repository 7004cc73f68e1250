/*
 * Registers a new user: it collects a full name and a gender, confirms them in a dialog, and
 * requests a registration code from the server. The arguments email, cellnumber, isEmail,
 * isTrailUser and fromEditProfileFragment come from the screen that opened this one. onCreateView
 * reads those arguments, together with the device model and ANDROID_ID, into fields, and initviews
 * wires the gender buttons so that they set isFemale. The send button checks the name and gender,
 * shows the confirmation dialog, and only the dialog's yes button calls GetRegistrationCode. On
 * success the screen is replaced by OldUserActivationFragment, which receives the returned person
 * id, the name and the gender.
 */
package com.mirelor.hamahang.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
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
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.Parse.ParseUtil;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserProfile;
import com.mirelor.hamahang.activity.WebviewActivity;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.RegisterationResult;
import com.mirelor.hamahang.utils.Functions;
import com.koushikdutta.async.future.FutureCallback;

public class NewUserActivationFragment extends Fragment {
    private static final String MyPREFERENCES = "MyPrefs";
    private static final String userName = "UserName";
    Button sendBtn ,maleBtn ,femaleBtn;
    SharedPreferences sharedpreferences;
    EditText  fullNameET;
    private String cellNumber, email, deviceId, deviceModel;
    String fullName = null,message = null;
    /**
     * isFemale is null until one of the gender buttons is tapped, and the send handler refuses to
     * go on while it is null; fullNameValidation is not read in this class.
     */
    Boolean isFemale = null,fullNameValidation;
    /**
     * Fixed device type passed to GetRegistrationCode with every request.
     */
    final int deviceType = 2;
    Server server;
    TextView register_title;
    private TextView activationRule;
    ProgressBar spinner;
    /**
     * Set from the server's registration result, then passed on as PersonId.
     */
    Double personId ;
    RelativeLayout main;
    Toolbar toolbar;
    private boolean isTrailUser;
    private boolean fromEditProfileFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_newuser_activation, container ,false);
        initviews(view);
        isTrailUser=getArguments().getBoolean("isTrailUser");
        fromEditProfileFragment=getArguments().getBoolean("fromEditProfileFragment");
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"IRAN-Sans.ttf");
        Functions.overrideFonts(getActivity(),view,typeface);
        server = Server.getInstance(getActivity());
        // Device model and ANDROID_ID are read once here and reused by every registration request
        // this view makes.
        deviceModel = server.GetDeviceString();
        deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        email = getArguments().getString("email");
        cellNumber = getArguments().getString("cellnumber");
        // The title names whichever contact was entered, chosen by the isEmail argument.
        if (getArguments().getBoolean("isEmail"))
            register_title.setText(getString(R.string.email) + " " + email + " "+getString(R.string.new_user_txt));
        else
            register_title.setText(getString(R.string.cellNumber) +" "+ cellNumber + " "+getString(R.string.new_user_txt));
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){}
                fullName = fullNameET.getText().toString();
                // The name is checked before the gender, so when both are missing only the
                // missing-name toast appears; the return keeps the dialog from opening.
                if (fullName.length() == 0 || isFemale==null) {
                    if (fullName.length() == 0)
                        Toast.makeText(getActivity(), getResources().getString(R.string.noUserName), Toast.LENGTH_SHORT).show();
                    else if (isFemale==null)
                        Toast.makeText(getActivity(), getResources().getString(R.string.nogender), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The contact values are read again from the arguments on each click, so they
                // always match what the previous screen passed in.
                email = getArguments().getString("email");
                cellNumber = getArguments().getString("cellnumber");
                final Dialog dialog = new Dialog((getActivity()));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The gender label defaults to the female string and is swapped for the male
                // string when isFemale is false; isFemale is known to be non-null here.
                String genderResult = getResources().getString(R.string.female_dialog);
                if (!isFemale)
                    genderResult = getResources().getString(R.string.male_dialog);
                // Both confirmation texts are built, but only one is shown below, depending on
                // isEmail; the name is read straight from the field, so it matches fullName.
                String cellNumberStr = (genderResult) + " '" + fullNameET.getText() + "' " + getResources().getString(R.string.activation_message1) + " (" + cellNumber + ") " + getResources().getString(R.string.activation_message2);
                String emailStr = genderResult + " '" + fullNameET.getText() + "' " + getResources().getString(R.string.email_activation_message) + " (" + email + ") " + getResources().getString(R.string.activation_message2);
                // Reuses the exit_profile_dialog layout; its yes and no buttons are relabeled
                // below as confirm and cancel.
                dialog.setContentView(R.layout.exit_profile_dialog);
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"IRAN-Sans.ttf");
                Functions.overrideFonts(getActivity(),dialog.findViewById(R.id.main_exit_dialog),typeface);
                dialog.show();
                TextView textView = dialog.findViewById(R.id.text);
                if (getArguments().getBoolean("isEmail")) {
                    textView.setText(emailStr);
                    register_title.setText(getString(R.string.email) + " " + email + " "+getString(R.string.new_user_txt));
                } else {

                    textView.setText(cellNumberStr);
                    register_title.setText(getString(R.string.cellNumber) +" "+ cellNumber + " "+getString(R.string.new_user_txt));
                }
                Button yesBtn = dialog.findViewById(R.id.yesBtn);
                yesBtn.setText(getResources().getString(R.string.confirm));
                Button noBtn = dialog.findViewById(R.id.NoBtn);
                noBtn.setText(getResources().getString(R.string.cancel));
                // Cancel only closes the dialog, so the user can edit the name or gender and tap
                // send again.
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                UserProfile userProfile = new UserProfile(getActivity());
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The send button is disabled while the request runs, so a second tap
                        // cannot start another registration before this one answers.
                        sendBtn.setEnabled(false);
                        dialog.dismiss();
                        spinner.setVisibility(View.VISIBLE);
                        spinner.requestFocus();
                        // The request carries the contact, the name, the gender, the device
                        // identity, deviceType and ParseUtil.DeviceToken as they are at the moment
                        // of the tap.
                        server.GetRegistrationCode(cellNumber, email, fullName, isFemale, deviceId, deviceModel, deviceType, ParseUtil.DeviceToken, new FutureCallback<OperationResult<RegisterationResult>>() {
                            @Override
                            public void onCompleted(Exception e, OperationResult<RegisterationResult> result) {
                                // The UI is reset before the attach check, and the result is
                                // ignored once the fragment is detached, because getString and
                                // getArguments need an attached fragment.
                                sendBtn.setEnabled(true);
                                spinner.setVisibility(View.GONE);
                                if (getActivity() == null || !isAdded())
                                    return;
                                if (e != null) {
                                    Toast.makeText(getActivity(), getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    if (OperationResult.isOk(result,e)){
                                        // The person id is cast to double so it can be stored in
                                        // personId and passed on with putDouble.
                                        personId = (double)result.getResult().getPersonId();
                                        Fragment oldUserActivationFragment = new OldUserActivationFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("email",email);
                                        bundle.putString("cellnumber",cellNumber);
                                        bundle.putBoolean("isEmail",getArguments().getBoolean("isEmail"));
                                        bundle.putString("userName",fullName);
                                        bundle.putBoolean("isFemale",isFemale);
                                        bundle.putDouble("PersonId", personId);
                                        // message is null unless an earlier failed attempt on this
                                        // screen set it; after such a failure it still holds that
                                        // failure's text.
                                        bundle.putString("message",message);
                                        bundle.putBoolean("isNewUser", true);
                                        bundle.putBoolean("isTrailUser",isTrailUser);
                                        bundle.putBoolean("fromEditProfileFragment",fromEditProfileFragment);
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        oldUserActivationFragment.setArguments(bundle);
                                        // replace removes the fragments now in fragment_container,
                                        // and because this transaction calls no addToBackStack,
                                        // the step itself is not recorded for back navigation.
                                        transaction.replace(R.id.fragment_container, oldUserActivationFragment);
                                        transaction.commitAllowingStateLoss();
                                    }else {
                                        // Falls back to an empty toast text when the result, its
                                        // status or the status message is null.
                                        message="";
                                        if (result !=null && result.getStatus()!=null && result.getStatus().getMessage()!=null)
                                            message=result.getStatus().getMessage();
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }

                });
            }
        });
        // Analytics records the full class name, while onResume logs only the simple name to
        // Firebase.
        GoogleAnalytics googleAnalytics = new GoogleAnalytics(getContext());
        googleAnalytics.updateAnalytics(getClass().getName());
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        Functions functions = new Functions(getActivity());
        functions.logEventFirebase(this.getClass().getSimpleName());

    }

    private void initviews(View view){
        // One TypedValue is shared by all the listeners below; each resolveAttribute call
        // overwrites its data before that data is read.
        final TypedValue typedValue =new TypedValue();
        getActivity().setTitle(R.string.welcome);
        fullNameET = view.findViewById(R.id.fullNameET);
        sendBtn = view.findViewById(R.id.SendBtn);
        main = view.findViewById(R.id.mainLayout);
        spinner = view.findViewById(R.id.progressBar);
        register_title = view.findViewById(R.id.register_title);

        // The spinner is tinted with MenuIcon only when the theme defines that attribute;
        // otherwise it keeps its default look.
        if (getActivity().getTheme().resolveAttribute(R.attr.MenuIcon, typedValue, true)) {

            spinner.getIndeterminateDrawable().setColorFilter(typedValue.data,
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
        maleBtn = view.findViewById(R.id.button2);
        femaleBtn = view.findViewById(R.id.button);
        activationRule =view.findViewById(R.id.activation_rul_text);
        // Opens the activation rules page in WebviewActivity, passing the URL from string
        // resources as the "url" extra.
        activationRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activationRuleIntent =new Intent(getActivity(),WebviewActivity.class);
                activationRuleIntent.putExtra("url",getResources().getString(R.string.url_activation_rul));
                startActivity(activationRuleIntent);
            }
        });
        // Selecting male gives that button MenuTitle text on a MenuHL background and sets the
        // female button to MenuHL text on MenuBG; each color applies only if the theme resolves
        // it.
        maleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFemale =false;
                if (getContext().getTheme().resolveAttribute(R.attr.MenuTitle, typedValue, true))
                    maleBtn.setTextColor(typedValue.data);
                if (getContext().getTheme().resolveAttribute(R.attr.MenuHL, typedValue, true))
                    maleBtn.setBackgroundColor(typedValue.data);
                if (getContext().getTheme().resolveAttribute(R.attr.MenuHL, typedValue, true))
                    femaleBtn.setTextColor(typedValue.data);
                if (getContext().getTheme().resolveAttribute(R.attr.MenuBG, typedValue, true))
                    femaleBtn.setBackgroundColor(typedValue.data);
            }
        });
        // This is the mirror of the male handler: the two buttons swap their color roles, so the
        // current choice always shows up as highlighted.
        femaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFemale =true;
                if (getContext().getTheme().resolveAttribute(R.attr.MenuTitle, typedValue, true))
                    femaleBtn.setTextColor(typedValue.data);
                if (getContext().getTheme().resolveAttribute(R.attr.MenuHL, typedValue, true))
                    femaleBtn.setBackgroundColor(typedValue.data);
                if (getContext().getTheme().resolveAttribute(R.attr.MenuHL, typedValue, true))
                    maleBtn.setTextColor(typedValue.data);
                if (getContext().getTheme().resolveAttribute(R.attr.MenuBG, typedValue, true))
                    maleBtn.setBackgroundColor(typedValue.data);
            }
        });
        // A touch on the background hides the keyboard when it is accepting text; returning false
        // leaves the event unconsumed, so other touch handling still runs.
        main.setOnTouchListener(new RelativeLayout.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getActivity().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isAcceptingText())
                    hideKeyboard(v);
                return false;
            }
        });
        // The name field hides the keyboard when it loses focus, in the same way as the background
        // touch.
        fullNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });




    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The override writes nothing to outState and does not call super, so no saved state is added
     * for this fragment here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
