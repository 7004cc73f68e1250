/*
 * Shows and edits the user profile: name, gender, birth date and city, with rows that open the
 * phone, email and password screens. onCreateView first fills the form from the locally stored
 * User when all its key fields are present, and otherwise asks the server for the profile, shows
 * it and writes it back to local storage. The button, list-dialog and date-dialog listeners keep
 * gender, city and birth date changes in the isFemale, city and dateString fields. The edit button
 * sends these with the typed name to the server. On success the same values are saved locally and
 * the hosting activity is finished.
 */
package com.mirelor.hamahang.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.ProfileResult;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.PersianCalendar;
import com.mirelor.hamahang.utils.PersianDatePicker;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;

/**
 * View fields are bound in initview, which onCreateView calls before any listener is set. They
 * stay null until then.
 */
public class EditProfileFragment extends Fragment {

    Dialog cityDialog;
    PersianDatePicker datePicker;
    RelativeLayout cityLayout,Birthdatelayout,phoneNumberLayout,changePassLayout,emailLayout;
    EditText userET;
    TextView cellnumberTV,birthdateTV,cityTV,arrow_iconTV,arrow_email_iconTV,arrow_pass_iconTV,emailTV;
    TextView editTV;
    Button femaleBtn,maleBtn;
    LinearLayout mainLayout;
    ListView cityLV;
    ProgressBar progressBar;
    /**
     * Both are copied from the form when edit is pressed. cellNumber is read, but only userName of
     * the two is sent to the server.
     */
    String userName,cellNumber,birthDate;
    /**
     * Selected gender. It is null until it comes from storage, the server or a gender button, and
     * it is passed to EditProfile as it stands, so a null can reach that call when no source set
     * it.
     */
    Boolean isFemale;
    View view;
    /**
     * Birth date in "year/month/day" form, built by the picker's change listener. It stays empty
     * until a date is shown in or changed in this screen's picker.
     */
    String dateString = "";
    ArrayAdapter<String> cityAdapter;
    /**
     * City picked from the dialog list in this screen. It is empty until a pick, and an empty
     * value leaves the stored city unchanged after a successful save.
     */
    String city = "";
    private Server server;
    /**
     * Theme colors that mark the gender choice. The chosen button gets the title color on the
     * highlight background, and the other gets the highlight color on the menu background.
     */
    private int menuHLColor,menuTitleColor,menuBGColor;
    User user;
    Button arrow_icon;

    final Context context = getActivity();
    Boolean pushNotification = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_editprofile, container, false);

        new GoogleAnalytics(getContext()).updateAnalytics(getClass().getName());
        Functions.overrideFonts(getActivity(),view, Typeface.createFromAsset(getActivity().getAssets(), "IRAN-Sans.ttf"));

         initview(view);

        menuHLColor = Functions.getColorAttribute(getContext(), R.attr.MenuHL);
        menuTitleColor = Functions.getColorAttribute(getContext(),R.attr.MenuTitle);
        menuBGColor = Functions.getColorAttribute(getContext(), R.attr.MenuBG);

        getActivity().setTitle(getString(R.string.editprofile));

        server = Server.getInstance(getActivity());

        // Locally stored profile. Its fields decide below whether the server must be asked.
        user = new DBFunUserProfile().getUserData();

        new PersianCalendar();

        // The cached branch needs a name, a phone number or an email, a gender, a city and a birth
        // date. If any one is missing, the whole profile is loaded from the server instead. For
        // example, a stored user with no city goes to the server even when everything else is set.
        if (user.getUserName() != null && (user.getPhoneNumber()!=null || user.getEmail()!=null) && user.getIsFemail()!= null && user.getCity()!= null && user.getBirthDate() !=null) {
            userET.setText(StringUtils.enNums2Fa(user.getUserName()));
            isFemale = user.getIsFemail();
            // Unboxing cannot throw here because the condition above required a non-null gender.
            if(isFemale){
                femaleBtn.setTextColor(menuTitleColor);
                femaleBtn.setBackgroundColor(menuHLColor);
                maleBtn.setTextColor(menuHLColor);
                maleBtn.setBackgroundColor(menuBGColor);
            }else {
                maleBtn.setTextColor(menuTitleColor);
                maleBtn.setBackgroundColor(menuHLColor);
                femaleBtn.setTextColor(menuHLColor);
                femaleBtn.setBackgroundColor(menuBGColor);
            }
            if(user.getEmail()!=null){
                emailTV.setText(user.getEmail());
            }
            // A phone number fills the phone row. When an email exists, the email row was already
            // filled just above.
            if(user.getPhoneNumber()!=null){
                cellnumberTV.setText(StringUtils.enNums2Fa(user.getPhoneNumber()));
            }else if(user.getEmail()!=null){
                emailTV.setText(user.getEmail());
            }
            if(user.getBirthDate()!=null){
                birthdateTV.setText(StringUtils.enNums2Fa(user.getBirthDate()));
            }
            if(user.getCity()!=null){
                cityTV.setText(user.getCity());
            }

        }else {
            // The answer arrives asynchronously, so the fragment may no longer be attached when it
            // comes. The callback checks that first.
            server.GetProfileInformation(new FutureCallback<OperationResult<ProfileResult>>() {
                @Override
                public void onCompleted(Exception e, OperationResult<ProfileResult> result) {
                    try {
                        FragmentActivity activity = getActivity();
                        // Returning here keeps the code from touching views and calling getString
                        // on a fragment that is no longer added to its activity.
                        if (!EditProfileFragment.this.isAdded() || activity == null)
                        {

                            return;
                        }
                        if (e != null) {
                            Toast.makeText(getActivity(), getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
                        } else {
                            // The form is filled only when the call succeeded with a body. A
                            // successful status with no body does nothing, and a failed status
                            // shows the server's message as a toast.
                            if ((result.getResult() != null) && (result.getStatus().isSuccess())) {
                                if(result.getResult().getBirthDate()!=null) {
                                    birthdateTV.setText(StringUtils.enNums2Fa(result.getResult().getBirthDate()));
                                }

                                userET.setText(StringUtils.enNums2Fa(result.getResult().getFullName()));
                                cellnumberTV.setText(StringUtils.enNums2Fa(result.getResult().getCellNumber()));
                                isFemale = result.getResult().getIsFemale();
                                if(result.getResult().getCity()!=null) {
                                    cityTV.setText(result.getResult().getCity());
                                }

                                // Writes the fetched profile into local storage so that a later
                                // open can take the cached branch. This works only if every field
                                // that condition needs came back non-null.
                                DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
                                 User user = dbFunUserProfile.getUserData();
                                user.setUserName(result.getResult().getFullName());
                                user.setPhoneNumber(result.getResult().getCellNumber());
                                user.setIsFemail(result.getResult().getIsFemale());
                                user.setBirthDate(result.getResult().getBirthDate());
                                user.setCity(result.getResult().getCity());
                                user.setEmail(result.getResult().getEmail());
                                dbFunUserProfile.setUserData(user);

                                isFemale = result.getResult().getIsFemale();
                                // Boolean.TRUE.equals avoids unboxing a null gender. With null,
                                // neither button is highlighted. Only the chosen button is
                                // recolored here; the other keeps its layout colors.
                                if(Boolean.TRUE.equals(isFemale)){
                                    femaleBtn.setTextColor(menuTitleColor);
                                    femaleBtn.setBackgroundColor(menuHLColor);
                                }else if(isFemale != null){
                                    maleBtn.setTextColor(menuTitleColor);
                                    maleBtn.setBackgroundColor(menuHLColor);
                                }
                                if(result.getResult().getCellNumber()!=null) {
                                    cellnumberTV.setText(StringUtils.enNums2Fa(result.getResult().getCellNumber()));
                                }
                                if(result.getResult().getBirthDate()!=null) {
                                    birthdateTV.setText(StringUtils.enNums2Fa(result.getResult().getBirthDate()));
                                }
                                if(result.getResult().getCity()!=null) {
                                    cityTV.setText(result.getResult().getCity());
                                }
                                if(result.getResult().getEmail()!=null){
                                    emailTV.setText(result.getResult().getEmail());
                                }

                            } else if ((result.getStatus() != null) && (!result.getStatus().isSuccess())) {
                                String errorMessage = result.getStatus().getMessage();
                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception ex){
                    }
                }
            });
        }

        // The city dialog is built once per view creation and reused on every tap of the city row.
        // Its list shows the cities string array.
        cityDialog = new Dialog(getActivity());
        cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cityDialog.setContentView(R.layout.dialog_spinner);
        cityLV = cityDialog.findViewById(R.id.dialogListLV);
        String[] cities = getResources().getStringArray(R.array.cities);

        cityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, cities);

        cityLV.setAdapter(cityAdapter);

        // Each row's navigation replaces the fragment_container content and adds the change to the
        // back stack, so back returns to this screen.
        changePassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newFragment;
                newFragment = new ChangeProfilePassFragment();
                Bundle args = new Bundle();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                newFragment.setArguments(args);

                transaction.replace(R.id.fragment_container, newFragment, "current");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        phoneNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newFragment;
                newFragment = new EditPhoneNumberOrEmailFragment();
                Bundle args = new Bundle();
                // The phone row passes editphoneNumber as true. The email row opens the same
                // fragment class with an empty bundle, so the flag is absent there.
                args.putBoolean("editphoneNumber",true);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                newFragment.setArguments(args);

                transaction.replace(R.id.fragment_container, newFragment, "current");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newFragment;
                newFragment = new EditPhoneNumberOrEmailFragment();
                Bundle args = new Bundle();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                newFragment.setArguments(args);

                // No tag is given here, unlike the phone and password rows, which tag the new
                // fragment "current".
                transaction.replace(R.id.fragment_container, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        menuHLColor = Functions.getColorAttribute(getContext(), R.attr.MenuHL);
        menuTitleColor = Functions.getColorAttribute(getContext(),R.attr.MenuTitle);
        menuBGColor = Functions.getColorAttribute(getContext(), R.attr.MenuBG);
        // The two gender buttons act as a toggle. Each one sets isFemale and swaps the colors of
        // both buttons.
        maleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFemale = false;
                maleBtn.setTextColor(menuTitleColor);
                maleBtn.setBackgroundColor(menuHLColor);
                femaleBtn.setTextColor(menuHLColor);
                femaleBtn.setBackgroundColor(menuBGColor);
            }
        });

        femaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFemale = true;
                femaleBtn.setTextColor(menuTitleColor);
                femaleBtn.setBackgroundColor(menuHLColor);
                maleBtn.setTextColor(menuHLColor);
                maleBtn.setBackgroundColor(menuBGColor);
            }
        });

        Birthdatelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new date dialog is built on each tap. Because it is not cancelable, the back
                // key cannot close it, and it closes through the yes or no button.
                final Dialog dateDialog = new Dialog(getActivity());
                dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dateDialog.setContentView(R.layout.date_dialog);
                dateDialog.setCancelable(false);

                datePicker = dateDialog.findViewById(R.id.datPicker);
                Button yesBtn = dateDialog.findViewById(R.id.yesBtn);
                Button noBtn = dateDialog.findViewById(R.id.noBtn);

                StringUtils.overrideFonts(yesBtn);
                StringUtils.overrideFonts(noBtn);

                StringUtils.overrideFonts(datePicker);
                // Preselect the picker with the shown "year/month/day" birth date, unless the placeholder is shown
                if(birthdateTV.getText().toString().equals(getString(R.string.day_month_year)) || birthdateTV.getText().length() <= 0){

                }else {
                    // The shown text is split on slashes into year, month and day, which preset
                    // the picker. For example, "1370/5/12" gives 1370, 5 and 12.
                    String[] temp = birthdateTV.getText().toString().split("/");
                    PersianCalendar now1 = new PersianCalendar();
                    now1.setPersianDate(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
                    datePicker.setDisplayPersianDate(now1);
                    // Seeding dateString with the shown date lets the yes button keep that date
                    // when the picker is not moved.
                    dateString = birthdateTV.getText().toString();
                }

                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows whatever the change listener last built. If the picker was never
                        // moved, the shown date or the earlier value is kept, which is empty on a
                        // first pick.
                        birthdateTV.setText(dateString);
                        dateDialog.dismiss();
                    }
                });

                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No only closes the dialog. dateString keeps whatever the change listener
                        // built while the dialog was open, and the edit button sends that value.
                        dateDialog.dismiss();
                    }
                });

                datePicker.setOnDateChangedListener(new PersianDatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(int i, int i1, int i2) {
                        PersianCalendar displayPersianDate = datePicker.getDisplayPersianDate();
                        // Builds "year/month/day" from the year and month arguments, but takes the
                        // day from the picker's displayed date rather than the third argument.
                        // Each part goes through enNums2Fa. For example, year 1370, month 5 and
                        // shown day 12 give "1370/5/12" before that conversion.
                        dateString = StringUtils.enNums2Fa(Integer.toString(i)) + "/" + StringUtils.enNums2Fa(Integer.toString(i1)) + "/" + StringUtils.enNums2Fa(Integer.toString(displayPersianDate.getPersianDay()));
                    }
                });

                dateDialog.show();
            }
        });

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityDialog.show();
            }
        });

        // Takes the tapped adapter item as the city, shows it and closes the dialog. The value
        // reaches storage only after edit succeeds.
        cityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city = parent.getAdapter().getItem(position).toString();
                cityTV.setText(city);
                cityDialog.dismiss();
            }
        });

        // A touch on the background hides the soft keyboard when it is accepting text.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm.isAcceptingText()) {
                    hideKeyboard(view);
                }
                // Returning false leaves the touch unconsumed, so the event is still delivered to
                // other handlers.
                return false;
            }
        });

        editTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                // Swapping the edit button for the progress bar keeps it from being pressed again
                // while the request runs. Both the empty-name check and the callback show it
                // again.
                editTV.setVisibility(View.GONE);

                userName = userET.getText().toString();
                cellNumber = cellnumberTV.getText ().toString();

                // An empty name stops here with a toast, and nothing is sent. Only the name is
                // validated.
                if (userName.length() == 0) {
                    progressBar.setVisibility(View.GONE);
                    editTV.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getString(R.string.noUserName), Toast.LENGTH_SHORT).show();
                    return;
                }
                server = Server.getInstance(getActivity());
                // city and dateString are sent as they stand, which is empty when nothing was
                // picked in this screen. isFemale may be null, as noted on the field.
                server.EditProfile(userName, isFemale, city, dateString, new FutureCallback<OperationResult>() {
                    @Override
                    public void onCompleted(Exception e, OperationResult result) {
                        // Any exception thrown while handling the answer is caught at the end of
                        // this block and ignored.
                        try {
                            progressBar.setVisibility(View.GONE);
                            editTV.setVisibility(View.VISIBLE);

                            if (e != null) {
                                Toast.makeText(getActivity(), getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
                            } else {
                                if (OperationResult.isOk(result, e)) {
                                    DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
                                    user = dbFunUserProfile.getUserData();
                                    user.setUserName(userName);
                                    user.setIsFemail(isFemale);
                                    // An empty city or date leaves the stored value in place, so a
                                    // save that only renames keeps the cached city and birth date.
                                    // The city and birth date rows are then reset from the stored
                                    // user.
                                    if(city.length() != 0){
                                        user.setCity(city);
                                    }
                                    if(dateString.length() != 0){
                                        user.setBirthDate(dateString);
                                    }
                                    dbFunUserProfile.setUserData(user);
                                    cityTV.setText(user.getCity());
                                    birthdateTV.setText(user.getBirthDate());
                                    if(result.getStatus().getMessage()!=null) {
                                        Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    // Finishing ends the hosting activity itself, not only this
                                    // fragment, after a successful save.
                                    getActivity().finish();
                                    return;
                                } else {
                                    if(result.getStatus().getMessage()!=null) {
                                        Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }catch(Exception ex){
                        }
                    }
                });
            }
        });
        return view;
    }

    /**
     * Binds every view field the listeners in onCreateView use, so it must run before they are
     * set.
     */
    private void initview(View view) {
        cityLayout = view.findViewById(R.id.cityLayout);
        Birthdatelayout = view.findViewById(R.id.Birthdatelayout);
        phoneNumberLayout = view.findViewById(R.id.phoneNumberLayout);
        changePassLayout = view.findViewById(R.id.changePassLayout);
        emailLayout = view.findViewById(R.id.emailLayout);
        userET  = view.findViewById(R.id.userET);
        cellnumberTV = view.findViewById(R.id.cellNumberTV);
        birthdateTV = view.findViewById(R.id.birthdateTV);
        cityTV = view.findViewById(R.id.cityTV);
        maleBtn =  view.findViewById(R.id.maleBtn);
        femaleBtn = view.findViewById(R.id.femaleBtn);
        mainLayout = view.findViewById(R.id.mainLayout);
        arrow_iconTV = view.findViewById(R.id.arrow_iconTV);
        emailTV = view.findViewById(R.id.emailTV);
        arrow_email_iconTV = view.findViewById(R.id.arrow_email_iconTV);
        arrow_pass_iconTV = view.findViewById(R.id.arrow_changePass_iconTV);
        editTV = view.findViewById(R.id.editTV);
        progressBar = view.findViewById(R.id.progressBar);
        // Tints the progress bar's indeterminate drawable with the gray_text color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.gray_text), PorterDuff.Mode.SRC_ATOP);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile, menu);
    }

    /**
     * Icon and text fonts are reapplied on each resume, and the class name is logged as an
     * analytics event.
     */
    @Override
    public void onResume() {
        super.onResume();
        StringUtils.overrideFontIconButton(view);
        StringUtils.overrideFontIconTextView(arrow_email_iconTV);
        StringUtils.overrideFontIconTextView(arrow_iconTV);
        StringUtils.overrideFontIconTextView(arrow_pass_iconTV);

        StringUtils.overrideFonts(femaleBtn);
        StringUtils.overrideFonts(maleBtn);

        Functions functions = new Functions(getActivity());
        functions.logEventFirebase(getClass().getSimpleName());

    }

    /**
     * Hides the soft keyboard using the window token of the given view. The touch listener passes
     * the touched background view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
