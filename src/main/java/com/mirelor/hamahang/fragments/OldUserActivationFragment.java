/*
 * Collects a password or a validation code from the user and sends it to the server in one of four
 * ways. The way is chosen from the fragment arguments and from state kept between clicks. A
 * successful password reset sets forgotPassWord, which makes the next send request a login token
 * with the contact details. The edit-email and edit-cell-number arguments send the code to confirm
 * that change. Otherwise the password is sent for a normal login token. Each successful login
 * rebuilds the stored user, replaces the playlists and navigates onward. The fragment binds to
 * SyncService between onStart and onStop, because a login as a different person needs syncService
 * to delete local data.
 */
package com.mirelor.hamahang.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Download.SyncService;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.activity.NewEditProfileActivity;
import com.mirelor.hamahang.activity.ServiceBindInterface;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.database.Function.DBfunUserPlaylist;
import com.mirelor.hamahang.entities.ActivationResult;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.ChangeKey;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.views.viewheplers.LinkifyTextView;
import com.koushikdutta.async.future.FutureCallback;

/**
 * Implements ServiceBindInterface only to expose the sync service; the audio-service members of
 * that interface return null or do nothing here.
 */
public class OldUserActivationFragment extends Fragment implements ServiceBindInterface {

    //providing variables
    private String deviceId;
    /**
     * Sent to the server as text and turned into an int with Integer.parseInt when stored on the
     * user, so it must stay a plain integer string.
     */
    private String deviceType = "2";
    private String deviceModel;
    private String osVersion;
    private String personId;
    /**
     * Filled from the isNewUser argument inside the login callbacks.
     */
    private Boolean isNewuser = false;
    Server server;
    SharedPreference sharedPreference;
    /**
     * A new instance is created in each onStart, and onStop unbinds that same instance, so the two
     * calls must stay paired.
     */
    protected SyncConnection syncConnection;
    /**
     * Null until onServiceConnected runs after bindService, and read by the login callbacks when
     * the person changes.
     */
    protected SyncService syncService;
    protected boolean isServiceBound = false;
    private ProgressBar progressBar;
    private TextView titleTV;
    /**
     * Becomes true only when a reset-password response has the result "true". It then routes the
     * next send through the login-token request that carries the contact details instead of the
     * plain password path, and that branch is checked before every other one.
     */
    private Boolean forgotPassWord = false;
    /**
     * Only one of email and cellNumber is normally filled, depending on the isEmail argument; the
     * other stays empty and is sent as such to resetPassword and generateLoginToken.
     */
    private String email = "";
    private String cellNumber = "";
    long oldUserPersonId = 0l;
    /**
     * Read from the isTrailUser argument. When true, a successful send opens PaymentFragment
     * instead of another activity.
     */
    private boolean isTrailUser;

    /**
     * Holds the text typed into the passET view. Depending on the arguments, that text is read as
     * a password or as a validation code.
     */
    EditText emailOrCellNumberET;
    Button sendBtn;
    private LinkifyTextView forgotPasswordTV;
    Boolean isEmail;
    /**
     * The typed text after StringUtils.faNums2En, taken on each send click and used by every
     * server call that follows.
     */
    String password;
    Boolean fromEditEmailFragment;
    /**
     * Read from the arguments. After a successful login that is not a trial, it sends the user to
     * NewEditProfileActivity instead of MainActivity.
     */
    private boolean fromEditProfileFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_olduser_activation, container, false);
        // Records this screen by its class name through the analytics helper each time the view is
        // created.
        GoogleAnalytics googleAnalytics = new GoogleAnalytics(getContext());
        googleAnalytics.updateAnalytics(getClass().getName());

        // getArguments() is dereferenced without a check here and in many later lines, so the
        // fragment must always be created with an arguments bundle. A missing boolean key reads as
        // false.
        isTrailUser = getArguments().getBoolean("isTrailUser");
        fromEditProfileFragment = getArguments().getBoolean("fromEditProfileFragment");

        // Runs before the listeners below are attached, because they use the views and fields that
        // initviews assigns.
        initviews(view);

        server = Server.getInstance(getActivity());
        // The secure ANDROID_ID is used as the device id in both login-token requests and is
        // stored on the new user.
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceModel = server.GetDeviceString();
        // The SDK level is sent as text, for example "26".
        osVersion = String.valueOf(Build.VERSION.SDK_INT);

        // Applies the bundled font file to the whole inflated view tree.
        Functions.overrideFonts(getActivity(), view, Typeface.createFromAsset(getActivity().getAssets(), "IRAN-Sans.ttf"));
        sharedPreference = new SharedPreference();

        // Loaded once when the view is created. The edit-email and edit-cell-number callbacks
        // change this snapshot and write it back, so later database changes are not seen by those
        // paths.
        final DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
        final User user1 = dbFunUserProfile.getUserData();

        // Chooses the contact by the isEmail flag. An email user gets email and keeps an empty
        // cellNumber, and the reverse holds for a phone user.
        if (getArguments().getBoolean("isEmail", false)){
            email = getArguments().getString("email");
        }else if(!getArguments().getBoolean("isEmail", false)){
            // Reads the lowercase key "cellnumber". The edit-cell-number request further down
            // reads a separate key, "cellNumber".
            cellNumber = getArguments().getString("cellnumber");
        }

        // The id may arrive as a floating point number, which is turned into its whole value, or as
        // text ending in ".0", which is stripped. For example, 1234.0 becomes "1234". The later
        // Long.parseLong calls need the plain form.
        if (getArguments() != null && getArguments().get("PersonId") != null){
            personId = getArguments().get("PersonId") instanceof Number
                    ? String.valueOf(((Number) getArguments().get("PersonId")).longValue())
                    : getArguments().get("PersonId").toString().replace(".0", "").replace(".00","");
        }

        if (getArguments().getBoolean("isEmail", false)){
            email = getArguments().getString("email");
        }
        if(!getArguments().getBoolean("isEmail", false)){
            cellNumber = getArguments().getString("cellnumber");
        }

        // Passes a fixed pattern text and the forgot_password string to the link view. Its two
        // callbacks, one for a link click and one for a text click, open the same reset-password
        // confirmation dialog.
        forgotPasswordTV.setPattern("فراموشی کلمه عبور");
        forgotPasswordTV.setLinkedText(getString(R.string.forgot_password));
        forgotPasswordTV.addLinkClickListener(new LinkifyTextView.LinkClickListener() {
            @Override
            public void setOnLinkClickListener(String hashTag) {
                // Uses the exit_profile_dialog layout as a generic yes/no dialog. The dialog is
                // shown before its views are looked up and filled.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit_profile_dialog);
                dialog.show();

                final TextView messageTV = dialog.findViewById(R.id.text);
                // Re-read from the arguments when the dialog opens, so the label matches the
                // contact chosen in onCreateView.
                isEmail = getArguments().getBoolean("isEmail");

                String emailOrCellNumber = "";
                if (isEmail)
                    emailOrCellNumber = getString(R.string.email)+ " ("+ email + ") ";
                else
                    emailOrCellNumber = getString(R.string.cellNumber) + " (" + cellNumber + ") ";

                messageTV.setText(getResources().getString(R.string.forgot_password_dialog_text1) + " " + emailOrCellNumber + " " + getString(R.string.forgot_password_dialog_text2));

                Button yesBtn = dialog.findViewById(R.id.yesBtn);
                yesBtn.setText(getResources().getString(R.string.confirm));
                final Button noBtn = dialog.findViewById(R.id.NoBtn);
                noBtn.setText(getResources().getString(R.string.cancel));
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        // Sends personId, an empty second argument and both contact fields. Only
                        // one of the contact fields is normally non-empty.
                        server.resetPassword(personId, "", cellNumber, email, new FutureCallback<OperationResult>() {
                            @Override
                            public void onCompleted(Exception e, OperationResult result) {
                                progressBar.setVisibility(View.GONE);
                                Activity context = getActivity();

                                // The response can arrive after the fragment has left its
                                // activity. Without this guard, getString and the dialog would
                                // have no context to work with.
                                if(isAdded() && context != null){
                                    if (OperationResult.isOk(result, e)) {
                                        // Enables the forgot-password send path only for the exact
                                        // string "true". The server message is shown in either
                                        // case.
                                        if (result.getResult().toString().equals("true")) {
                                            forgotPassWord = true;
                                        }
                                        if (result.getStatus() != null && result.getStatus().getMessage() != null) {
                                            showConfirmationDialog(result.getStatus().getMessage());
                                        }
                                    } else {
                                        // On failure a message is shown only when the response
                                        // carries one. A plain network error passes silently.
                                        if (result != null && result.getStatus() != null && result.getStatus().getMessage() != null)
                                            showConfirmationDialog(result.getStatus().getMessage());
                                    }
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void setOnTextClickListener() {
                // Same flow as the link callback above, triggered by a click on the text instead
                // of the link.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit_profile_dialog);
                dialog.show();

                final TextView messageTV = dialog.findViewById(R.id.text);
                isEmail = getArguments().getBoolean("isEmail");

                String emailOrCellNumber = "";
                if (isEmail)
                    emailOrCellNumber = getString(R.string.email)+ " ("+ email + ") ";
                else
                    emailOrCellNumber = getString(R.string.cellNumber) + " (" + cellNumber + ") ";

                messageTV.setText(getResources().getString(R.string.forgot_password_dialog_text1) + " " + emailOrCellNumber + " " + getString(R.string.forgot_password_dialog_text2));

                Button yesBtn = dialog.findViewById(R.id.yesBtn);
                yesBtn.setText(getResources().getString(R.string.confirm));
                final Button noBtn = dialog.findViewById(R.id.NoBtn);
                noBtn.setText(getResources().getString(R.string.cancel));
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        // Same reset request and response handling as in the link callback.
                        server.resetPassword(personId, "", cellNumber, email, new FutureCallback<OperationResult>() {
                            @Override
                            public void onCompleted(Exception e, OperationResult result) {
                                progressBar.setVisibility(View.GONE);
                                Activity context = getActivity();

                                if(isAdded() && context != null){
                                    if (OperationResult.isOk(result, e)) {
                                        if (result.getResult().toString().equals("true")) {
                                            forgotPassWord = true;
                                        }
                                        if (result.getStatus() != null && result.getStatus().getMessage() != null) {
                                            showConfirmationDialog(result.getStatus().getMessage());
                                        }
                                    } else {
                                        if (result != null && result.getStatus() != null && result.getStatus().getMessage() != null)
                                            showConfirmationDialog(result.getStatus().getMessage());
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before validating. Exceptions are swallowed, which covers
                // cases such as no view holding focus, where getCurrentFocus() returns null.
                try{
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            getContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){}
                password = StringUtils.faNums2En(emailOrCellNumberET.getText().toString());

                // Length rules: empty text shows noPassentered, and one to three characters show
                // invalidPassword. Only four or more characters reach the server, so "123" is
                // rejected and "1234" is sent.
                if (password.length() == 0){
                    Toast.makeText(getActivity(), getString(R.string.noPassentered), Toast.LENGTH_SHORT).show();
                }else if (password.length() <= 3) {
                    Toast.makeText(getActivity(), getString(R.string.invalidPassword), Toast.LENGTH_SHORT).show();
                } else {
                    final Bundle extras = getArguments();
                    progressBar.setVisibility(View.VISIBLE);
                    // Order of branches: a completed password reset wins first, then the
                    // edit-email flag, then the edit-cell-number flag, and otherwise a normal
                    // password login.
                    if (forgotPassWord) {
                        // Compared with the normal login, the typed text moves from the first
                        // argument to the slot after personId, and the contact fields are sent
                        // with it.
                        server.generateLoginToken("", deviceId, deviceModel, deviceType, osVersion, personId, password, cellNumber
                                , email, new FutureCallback<OperationResult<ActivationResult>>() {
                                    @Override
                                    public void onCompleted(Exception e, OperationResult<ActivationResult> result) {
                                        progressBar.setVisibility(View.GONE);
                                        Activity context = getActivity();

                                        if(isAdded() && context != null) {
                                            // A transport error shows the network message.
                                            // Otherwise isOk decides between storing the login and
                                            // showing the server's message.
                                            if (e != null) {
                                                Toast.makeText(getActivity(), getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (OperationResult.isOk(result, e)) {
                                                    isEmail = getArguments().getBoolean("isEmail", false);
                                                    isNewuser = getArguments().getBoolean("isNewUser", false);

                                                    // Reloads the stored user fresh from the database.
                                                    // This local variable shadows the outer
                                                    // dbFunUserProfile inside the callback.
                                                    final DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
                                                    final User user = dbFunUserProfile.getUserData();
                                                    if (user != null) {
                                                        final String oldLoginToken = user.getLoginToken();
                                                        final String newLoginToken = result.getResult().getLoginToken();
                                                        // Hands the old and new login tokens to ChangeKey on
                                                        // a separate thread. The thread is not awaited, so
                                                        // the database writes below run while it is still
                                                        // working.
                                                        Thread thread = new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ChangeKey changeKey = new ChangeKey();
                                                                changeKey.changeKey(oldLoginToken, newLoginToken, getActivity());
                                                            }
                                                        });
                                                        thread.start();
                                                    }
                                                    User newUser;
                                                    // Logging in as a different person clears that
                                                    // person's local data: playlists, profile, and
                                                    // everything the sync service deletes. This needs
                                                    // syncService to be connected already. With no
                                                    // stored user, the clean-up is skipped.
                                                    if (user != null && user.getPersonalId() != Long.parseLong(personId)) {
                                                        final DBfunUserPlaylist dBfunUserPlaylist = new DBfunUserPlaylist();
                                                        dBfunUserPlaylist.setUserPlaylist(null);
                                                        //delete all songs
                                                        DBFunUserProfile dbFunUserProfile2 = new DBFunUserProfile();
                                                        dbFunUserProfile2.deleteUserProfile();
                                                        syncService.getResources();
                                                        syncService.deleteAll();
                                                    }

                                                    // The new user is built from the arguments and the
                                                    // activation result. personId must be plain digits
                                                    // for Long.parseLong, and deviceType "2" becomes the
                                                    // int 2.
                                                    newUser = new User();
                                                    newUser.setUserName(getArguments().getString("userName"));
                                                    newUser.setIsFemail(getArguments().getBoolean("isFemale"));
                                                    if (isEmail) {
                                                        newUser.setEmail(getArguments().getString("email"));
                                                    } else if (!isEmail) {
                                                        newUser.setPhoneNumber(getArguments().getString("cellnumber"));
                                                    }
                                                    newUser.setLoginToken(result.getResult().getLoginToken());
                                                    newUser.setPersianCreditDate(result.getResult().getCredit().getPersianCreditDate());
                                                    newUser.setExpirationDate(result.getResult().getCredit().getCreditDate());
                                                    newUser.setDeviceId(deviceId);
                                                    newUser.setPersonalId(Long.parseLong(personId));
                                                    newUser.setDeviceType(Integer.parseInt(deviceType));
                                                    newUser.setDeviceModel(deviceModel);
                                                    // The new token is written both to shared
                                                    // preferences and, through setUserData, to the
                                                    // profile database.
                                                    sharedPreference.saveLoginToken(getActivity(), result.getResult().getLoginToken());
                                                    dbFunUserProfile.setUserData(newUser);

                                                    // insert songs to song list
                                                    final DBfunUserPlaylist dBfunUserPlaylist = new DBfunUserPlaylist();

                                                    // Server playlists replace the stored ones only when
                                                    // the list is non-empty. A null or empty list leaves
                                                    // the store as it is.
                                                    if (result.getResult().getPlayLists() != null && result.getResult().getPlayLists().size() > 0) {
                                                        dBfunUserPlaylist.setUserPlaylist(result.getResult().getPlayLists());
                                                    }

                                                    // A trial user gets PaymentFragment added to the
                                                    // activity's fragment_container. A user from edit
                                                    // profile gets NewEditProfileActivity without
                                                    // finishing this activity. Everyone else goes to
                                                    // MainActivity and this activity is finished.
                                                    if (isTrailUser) {
                                                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                        fragmentTransaction.add(R.id.fragment_container, new PaymentFragment());
                                                        fragmentTransaction.commit();
                                                    } else if(fromEditProfileFragment) {
                                                        startActivity(new Intent(getActivity(), NewEditProfileActivity.class));
                                                    }else {
                                                        startActivity(new Intent(getActivity(), MainActivity.class));
                                                        getActivity().finish();
                                                    }

                                                } else {
                                                    // Reached when there is no exception but isOk fails,
                                                    // and the code expects a response with a status
                                                    // object here.
                                                    Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
                                });
                    } else if (extras != null && getArguments().getBoolean("fromEditEmailFragment", false)) {
                        // Confirms the email change by sending the email argument and the typed
                        // code.
                        server.editEmail(getArguments().getString("email"), password, new FutureCallback<OperationResult>() {
                            @Override
                            public void onCompleted(Exception e, OperationResult result) {
                                progressBar.setVisibility(View.GONE);
                                Activity context = getActivity();

                                if(isAdded() && context != null) {
                                    if (e != null) {
                                        Toast.makeText(getActivity(), getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (OperationResult.isOk(result, e)) {
                                            // Stores the new email on the snapshot loaded in
                                            // onCreateView and writes the whole snapshot back.
                                            user1.setEmail(getArguments().getString("email"));
                                            dbFunUserProfile.setUserData(user1);
                                            if (isTrailUser) {
                                                // Uses this fragment's child manager, so
                                                // fragment_container is looked up inside this
                                                // fragment's own view. The login paths use the
                                                // activity's manager instead.
                                                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                                                fragmentTransaction.add(R.id.fragment_container, new PaymentFragment());
                                                fragmentTransaction.commit();
                                            } else {
                                                startActivity(new Intent(getActivity(), MainActivity.class));
                                                getActivity().finish();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });
                    } else if (extras != null && getArguments().getBoolean("fromEditCellNumberFragment", false)) {
                        // Confirms the cell-number change with the "cellNumber" argument and the
                        // typed code.
                        server.editCellNumber(getArguments().getString("cellNumber"), password, new FutureCallback<OperationResult<Boolean>>() {
                            @Override
                            public void onCompleted(Exception e, OperationResult result) {
                                progressBar.setVisibility(View.GONE);
                                Activity context = getActivity();

                                if(isAdded() && context != null) {
                                    if (e != null) {
                                        Toast.makeText(getActivity(), getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (OperationResult.isOk(result, e)) {

                                            // Same write-back of the onCreateView snapshot as the
                                            // email path, this time with the phone number.
                                            user1.setPhoneNumber(getArguments().getString("cellNumber"));

                                            dbFunUserProfile.setUserData(user1);

                                            if (isTrailUser) {
                                                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                                                fragmentTransaction.add(R.id.fragment_container, new PaymentFragment());
                                                fragmentTransaction.commit();
                                            } else {
                                                startActivity(new Intent(getActivity(), MainActivity.class));
                                                getActivity().finish();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });

                    } else {
                        // Normal login: the typed password goes in the first argument, and the
                        // three slots after personId are empty strings.
                        server.generateLoginToken(password, deviceId, deviceModel, deviceType, osVersion, personId, "", ""
                                    , "", new FutureCallback<OperationResult<ActivationResult>>() {
                                        @Override
                                        public void onCompleted(Exception e, OperationResult<ActivationResult> result) {
                                            progressBar.setVisibility(View.GONE);
                                            Activity context = getActivity();

                                            if(isAdded() && context != null) {
                                                if (OperationResult.isOk(result, e)) {
                                                    // Without a default this still reads false when the
                                                    // key is missing, because Bundle.getBoolean returns
                                                    // false for an absent key.
                                                    isEmail = getArguments().getBoolean("isEmail");
                                                    isNewuser = getArguments().getBoolean("isNewUser", false);

                                                    final DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
                                                    final User user = dbFunUserProfile.getUserData();
                                                    if (user != null) {
                                                        final String oldLoginToken = user.getLoginToken();
                                                        final String newLoginToken = result.getResult().getLoginToken();
                                                        Thread thread = new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ChangeKey changeKey = new ChangeKey();
                                                                changeKey.changeKey(oldLoginToken, newLoginToken, getActivity());
                                                            }
                                                        });
                                                        thread.start();
                                                    }
                                                    User newUser;
                                                    // Compares the ids as text, so a stored 1234 matches
                                                    // a personId of "1234". A mismatch triggers the same
                                                    // clean-up as the forgot-password path.
                                                    if (user != null && !String.valueOf(user.getPersonalId()).equals(String.valueOf(personId))) {
                                                        final DBfunUserPlaylist dBfunUserPlaylist = new DBfunUserPlaylist();
                                                        dBfunUserPlaylist.setUserPlaylist(null);
                                                        //delete all songs
                                                        DBFunUserProfile dbFunUserProfile2 = new DBFunUserProfile();
                                                        dbFunUserProfile2.deleteUserProfile();
                                                        syncService.getResources();
                                                        syncService.deleteAll();
                                                    }
                                                    newUser = new User();
                                                    newUser.setUserName(getArguments().getString("userName"));
                                                    newUser.setIsFemail(getArguments().getBoolean("isFemale"));
                                                    if (isEmail) {
                                                        newUser.setEmail(getArguments().getString("email"));
                                                    } else if (!isEmail) {
                                                        newUser.setPhoneNumber(getArguments().getString("cellnumber"));
                                                    }
                                                    newUser.setLoginToken(result.getResult().getLoginToken());
                                                    newUser.setPersianCreditDate(result.getResult().getCredit().getPersianCreditDate());
                                                    newUser.setExpirationDate(result.getResult().getCredit().getCreditDate());
                                                    newUser.setDeviceId(deviceId);
                                                    newUser.setPersonalId(Long.parseLong(personId));
                                                    newUser.setDeviceType(Integer.parseInt(deviceType));
                                                    newUser.setDeviceModel(deviceModel);
                                                    sharedPreference.saveLoginToken(getActivity(), result.getResult().getLoginToken());
                                                    // Only this path also stores the person id that the
                                                    // server returned.
                                                    sharedPreference.savePersonId(getActivity(), result.getResult().getPersonId());
                                                    dbFunUserProfile.setUserData(newUser);
                                                    final DBfunUserPlaylist dBfunUserPlaylist = new DBfunUserPlaylist();

                                                    if (result.getResult().getPlayLists() != null && result.getResult().getPlayLists().size() > 0) {
                                                        dBfunUserPlaylist.setUserPlaylist(result.getResult().getPlayLists());
                                                    }

                                                    // Same navigation as the forgot-password path,
                                                    // except that the edit-profile case also finishes
                                                    // the current activity.
                                                    if (isTrailUser) {
                                                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                        fragmentTransaction.add(R.id.fragment_container, new PaymentFragment());
                                                        fragmentTransaction.commit();
                                                    } else if(fromEditProfileFragment){
                                                        startActivity(new Intent(getActivity(), NewEditProfileActivity.class));
                                                        getActivity().finish();
                                                    } else {
                                                        startActivity(new Intent(getActivity(), MainActivity.class));
                                                        getActivity().finish();
                                                    }
                                                } else if (result != null && result.getStatus() != null) {
                                                    Toast.makeText(getActivity().getApplicationContext(), result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                    }
                }
            }
        });
        return view;
    }

    /**
     * Does nothing, because this fragment holds no audio service.
     */
    @Override
    public void unbindAudioService() {

    }

    @Override
    public ServiceConnection getServiceConnection() {
        // No audio service connection exists for this fragment.
        return null;
    }

    @Override
    public AudioPlayerService getAudioPlayerService() {
        // Returns null because this fragment does not bind the audio player.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initviews(View view) {

        // Sets a default title. The edit-code modes below override it with the cellNumber or email
        // title.
        getActivity().setTitle(R.string.hamAhang_entrace);
        emailOrCellNumberET = view.findViewById(R.id.passET);
        titleTV = view.findViewById(R.id.titleTV);
        sendBtn = view.findViewById(R.id.SendBtn);
        progressBar = view.findViewById(R.id.progressBar);
        TypedValue typedValue = new TypedValue();
        // Tints the progress spinner with the theme's MenuIcon attribute. If the theme does not
        // define it, the default tint stays.
        if (getActivity().getTheme().resolveAttribute(R.attr.MenuIcon, typedValue, true)) {
            progressBar.getIndeterminateDrawable().setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
        }
        forgotPasswordTV = view.findViewById(R.id.forgetPasswordTV);

        // Three screen modes. A new user or an edit-code user hides the forgot-password link, and
        // a returning user sees it. isNewUser is tested first, so it wins when several flags are
        // set.
        if (getArguments().getBoolean("isNewUser", false) || getArguments().getBoolean("fromEditCellNumberFragment", false) ||
                getArguments().getBoolean("fromEditEmailFragment", false)) {
            forgotPasswordTV.setVisibility(View.GONE);

            if (getArguments().getBoolean("isNewUser", false)) {
                titleTV.setText(getString(R.string.enterPassword));
                emailOrCellNumberET.setHint(R.string.password);
                sendBtn.setText(getString(R.string.entrance));
            } else if (getArguments().getBoolean("fromEditCellNumberFragment", false) || getArguments().getBoolean("fromEditEmailFragment", false)) {
                if (getArguments().getBoolean("fromEditCellNumberFragment", false)) {
                    titleTV.setText(getString(R.string.enter_cellNumber_validationCode));
                    getActivity().setTitle(R.string.cellNumber);
                } else if (getArguments().getBoolean("fromEditEmailFragment", false)) {
                    titleTV.setText(getString(R.string.enter_email_validationCode));
                    getActivity().setTitle(R.string.email);
                }
                // In edit-code mode the field asks for a validation code, and the button and title
                // say so.
                emailOrCellNumberET.setHint(R.string.validationCode);
                sendBtn.setText(getString(R.string.submit));
                // The phone input class brings up a numeric keypad for the code.
                emailOrCellNumberET.setInputType(InputType.TYPE_CLASS_PHONE);
            }
        } else {
            forgotPasswordTV.setVisibility(View.VISIBLE);
        }

        // Hides the keyboard whenever the field loses focus.
        emailOrCellNumberET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
    }

    public void hideKeyboard(View view) {
        // Uses the given view's window token, so the view must be attached to a window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public SyncService getSyncService() {
        // Returns null until SyncConnection has received the binder.
        return syncService;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the service before binding, so it keeps running after onStop unbinds.
        // BIND_AUTO_CREATE creates it on demand if it is not running.
        syncConnection = new SyncConnection();
        Intent i = new Intent(getActivity(), SyncService.class);
        getActivity().startService(i);
        getActivity().bindService(i, syncConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unbinds the connection created in the matching onStart. Calling this without that bind
        // would throw.
        getActivity().unbindService(syncConnection);
    }

    /**
     * Receives the binder from bindService and stores the service into the fragment's syncService
     * field.
     */
    class SyncConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName comp, IBinder binder) {
            // The cast assumes the binder comes from the in-process SyncService, which hands out a
            // SyncServiceBinder.
            SyncService.SyncServiceBinder myBinder = (SyncService.SyncServiceBinder) binder;
            syncService = myBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    }

    /**
     * Shows a server message in the shared dialog layout with only a confirm button, which closes
     * it. The cancel button is hidden.
     */
    public void showConfirmationDialog(String message) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_profile_dialog);
        dialog.show();

        final TextView messageTV = dialog.findViewById(R.id.text);

        messageTV.setText(message);

        Button yesBtn = dialog.findViewById(R.id.yesBtn);
        yesBtn.setText(getResources().getString(R.string.confirm));
        Button noBtn = dialog.findViewById(R.id.NoBtn);
        noBtn.setVisibility(View.GONE);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });
    }
}
