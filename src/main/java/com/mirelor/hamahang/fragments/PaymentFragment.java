/*
 * Drives a subscription payment screen: it loads payment gateways and their plans from the server,
 * lets the user pick one gateway and one plan (or type a voucher code), and then pays through the
 * in-app billing helper, an SMS intent, a bank web page or a direct server call. Selection lives
 * in the isSelected flags of the shared Gateway and Plan objects and in the selectedGateway,
 * selectedPlan and paymentParametersObject fields, which the click listeners set up in
 * fillRecyclers keep in step and which the payment button reads. The payment button does nothing
 * until fillRecyclers has run, because paymentParametersObject is created there. Billing results
 * flow through mPurchaseFinishedListener into updateCreditDate, which stores the new expiration
 * date locally; the host activity must forward its results to activityResult. onDestroy disposes
 * the billing helper and nulls it, and the billing listeners check for that null before going on.
 */
package com.mirelor.hamahang.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserProfile;
import com.mirelor.hamahang.activity.BankActivity;
import com.mirelor.hamahang.adapters.GateAdapter;
import com.mirelor.hamahang.adapters.PlanAdapter;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.entities.payment.BazarPaymentResult;
import com.mirelor.hamahang.entities.payment.Gateway;
import com.mirelor.hamahang.entities.payment.PaymentFailObject;
import com.mirelor.hamahang.entities.payment.PaymentList;
import com.mirelor.hamahang.entities.payment.PaymentParametersObject;
import com.mirelor.hamahang.entities.payment.Plan;
import com.mirelor.hamahang.utils.Constants;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.PaymentObject;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.mirelor.hamahang.utils.payment.IabHelper;
import com.mirelor.hamahang.utils.irancell.charkhone.IabResult;
import com.mirelor.hamahang.utils.irancell.charkhone.Inventory;
import com.mirelor.hamahang.utils.irancell.charkhone.Purchase;
import com.koushikdutta.async.future.FutureCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PaymentFragment extends Fragment {
    Button payment, yesBtn;
    LinearLayout voucherLayout , secondSection, confirmSection, payInfoSection;
    TextView   payInfo,payment_message;
    /**
     * The separator that the voucher field's watcher keeps at every fifth position and removes
     * everywhere else.
     */
    private static final char dash = '-';
    LinearLayout mainLayout;
    EditText edtChargeCode;
    ProgressBar voucherProgressBar, loadingProgressBar;
    RecyclerView planList, gatewayList;
    String loginToken;
    Server server;
    /**
     * The gateway the user last tapped. It is set only inside the gateway click listener, so it
     * stays null until a gateway is chosen; sendPayRequest and updateCreditDate expect it to be
     * set.
     */
    Gateway selectedGateway;
    /**
     * The plan the user last tapped within the current gateway. It is reset to null on every tap
     * of a non-voucher gateway, so a plan has to be picked again after any gateway tap.
     */
    Plan selectedPlan;
    /**
     * Request parameters sent to the server. They are created in fillRecyclers once the gateway
     * list arrives, and until then every branch of the payment button's handler is skipped.
     */
    PaymentParametersObject paymentParametersObject;
    int planId = 0;
    /**
     * Dates taken from a direct server credit in paymentRequestToServer and copied into the stored
     * user row.
     */
    String creditDate, persianCreditDate;
    Drawable drawableFromTheme;
    Boolean isFromActivationActivity;
    SharedPreference sharedPreference;

    private PlanAdapter planAdapter;
    private GateAdapter gateAdapter;
    static final String TAG = "PaymentFragment";
    IabHelper mHelper;
    /**
     * Request code handed to launchPurchaseFlow for billing purchases.
     */
    static final int RC_REQUEST = 10001;
    /**
     * Request code for the SMS composer started by sendSms. activityResult treats any result
     * carrying this code as a finished payment and shows the success dialog.
     */
    static final int Sms_Request = 10002;
    List<String> list;
    /**
     * Purchase details passed to updateCreditDate. The order id and time keep their defaults ("-1"
     * and 0) until a purchase object comes back, and they keep the previous purchase's values when
     * a later result carries none.
     */
    String purchase_planeId = "0";
    String purchase_orderId = "-1";
    long purchase_time = 0;
    Boolean isBack = false ;
    boolean mSubscribedToInfiniteGas = false;
    // SKUs for the subscriptions
    static final String SKU_One_Month_Subscribtion = "one_month_subscribtion";
    /**
     * Both SKUs are put into list during setup, but only the monthly one is looked up in the
     * inventory listener.
     */
    static final String SKU_One_Year_Subscribtion = "one_year_subscribtion";

    /**
     * Builds the screen. If the market app check fails, the activity is finished and the bare
     * inflated view is returned, so initViews never runs and the view fields stay null. Otherwise
     * it wires the views, starts billing setup and asks the server for gateways; these two
     * requests run independently, and the payment button stays disabled with a wait label until
     * the billing inventory query returns.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment, container, false);
        Functions.overrideFonts(getActivity(), v);
        server = Server.getInstance(getActivity());
        if(!MarketExist())
        {
            getActivity().finish();
            return  v;
        }
        // Below API 21 the window resizes when the keyboard opens and starts with the keyboard
        // hidden.
        if (Build.VERSION.SDK_INT < 21) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        sharedPreference = new SharedPreference();
        if (loginToken == null) {
            loginToken = server.getLoginToken();
        }
        initViews(v);
        DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
        User user = dbFunUserProfile.getUserData();
        // Reads the theme's login button drawable into drawableFromTheme; the typed array must be
        // recycled once the drawable has been read.
        TypedArray typed_array =getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.login_button_background_drawable });
        drawableFromTheme = typed_array.getDrawable(0);
        typed_array.recycle();

        String base64EncodedPublicKey = getMarketPublickey();
        // isFromMarket returns true on every call, so billing setup runs whenever the screen gets
        // this far.
        if(isFromMarket())
        {
            payment.setEnabled(false);
            payment.setText(getResources().getString(R.string.please_wait));
            mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
            mHelper.enableDebugLogging(false);

            Log.d(TAG, "Starting setup.");
            // Setup is asynchronous. On failure an error alert is shown and the inventory is never
            // queried, so the payment button keeps its disabled wait state.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    if (!result.isSuccess()) {

                        complain("Problem setting up in-app billing: " + result);
                        return;
                    }
                    // The fragment may have been destroyed while setup ran; onDestroy nulls
                    // mHelper, so the setup stops here.
                    if (mHelper == null)
                        return;
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    list = new ArrayList<String>();
                    list.add(SKU_One_Month_Subscribtion);
                    list.add(SKU_One_Year_Subscribtion );
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        }
        // Server request
        server.GetPlanGatewayList(new FutureCallback<PaymentList>() {
            @Override
            public void onCompleted(Exception e, PaymentList result) {
                // Errors and null results are ignored, which leaves the loading spinner visible. A
                // result is applied only while the fragment is attached, because fillRecyclers
                // touches views and the activity.
                if (e == null) {
                    if (result != null && result.getResult() != null) {
                        FragmentActivity activity = getActivity();
                        if (isAdded() && activity != null) {
                        fillRecyclers(result.getResult());
                        }

                    }
                }
            }
        });
        return v;
    }
    /**
     * Always returns true, since 64 is greater than 3, so every caller that tests it takes the
     * billing path.
     */
    private  boolean isFromMarket()
    {
        return  Integer.parseInt("64")> 3 ;
    }

    /**
     * Checks that one specific market app package is installed. When it is missing, a long toast
     * asks the user to install it and false is returned, which makes onCreateView finish the
     * activity.
     */
    private boolean MarketExist()
    {
        boolean t =  Functions.appInstalledOrNot("ir.mservices.market",getActivity());
        if(!t)
        {
            Toast.makeText(getActivity() , getResources().getString(R.string.myket_installation),Toast.LENGTH_LONG).show();
        }
        return t;
    }
    /**
     * Reports a billing purchase to the server and updates the locally stored expiration date. The
     * call carries the selected gateway id, the plan id, the order id and the success flag as a
     * string. A success status with a credit date saves that date; every other outcome writes a
     * PaymentFailObject holding the same values through UserProfile.
     */
    public void updateCreditDate(final String orderID , final String planID , final long purcahseTime , final boolean purchaseTimeIsSuccessful )
    {
        server.getBazarPaymentCredit(server.getLoginToken(), String.valueOf(selectedGateway.getGatewayId()),planID,orderID, String.valueOf(purchaseTimeIsSuccessful), new FutureCallback<OperationResult<BazarPaymentResult>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<BazarPaymentResult> result) {
                FragmentActivity activity = getActivity();
                // Results that arrive after the fragment has detached are dropped entirely,
                // including the local date update and the fail record.
                if (isAdded() && activity != null) {
                    DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
                    UserProfile profile = new UserProfile(getActivity());
                    User user = dbFunUserProfile.getUserData();
                    Log.i("LOG_PAYMENT","check_0:");
                    Log.i("LOG_PAYMENT","check_1:"+(result != null && result.getResult()!=null));
                    Log.i("LOG_PAYMENT","check_2:"+(result != null && result.getResult() != null && result.getResult().getCredit()!=null));
                    Log.i("LOG_PAYMENT","check_3:"+(result != null && result.getResult() != null && result.getResult().getCredit() != null
                            && result.getResult().getCredit().getCreditDate()!=null));
                    // Every link in this chain must be present and the status must be successful;
                    // a success status without a credit date falls into the failure branch.
                    if (result != null && result.getResult() != null && result.getStatus().isSuccess()
                            && result.getResult().getCredit() != null && result.getResult().getCredit().getCreditDate() != null) {
                        user.setExpirationDate(result.getResult().getCredit().getCreditDate());
                        dbFunUserProfile.setUserData(user);
                        Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        PaymentFailObject failObject = new PaymentFailObject();
                        failObject.setGateWay(String.valueOf(selectedGateway.getGatewayId()));
                        failObject.setPlanId(String.valueOf(planID));
                        failObject.setOrderId(String.valueOf(orderID));
                        failObject.setPurchaseDate(purcahseTime);
                        failObject.setSuccess(String.valueOf(purchaseTimeIsSuccessful));


                        String ExpirationDate = user.getExpirationDate();
                        // True when the server gave no usable answer, as opposed to answering with
                        // a failure status. Only this case can change the local date or show the
                        // failure toast.
                        boolean noServerResponse = result == null || result.getResult() == null || result.getStatus() == null;

                        // The stored expiration date is expected in this UTC pattern. A value that
                        // does not parse throws ParseException, which skips both the day extension
                        // and the toast.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            // A purchase that the billing service reported as successful but the
                            // server did not answer grants one provisional day: the stored date is
                            // parsed, one calendar day is added, and the result is formatted back.
                            // Calendar.DATE carries over into month and year, so the last day of a
                            // month becomes the first day of the next.
                            if (purchaseTimeIsSuccessful && noServerResponse) {
                                Date expDate = sdf.parse(ExpirationDate);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(expDate);
                                cal.add(Calendar.DATE, 1);
                                expDate = cal.getTime();
                                ExpirationDate = sdf.format(expDate);
                                user.setExpirationDate(ExpirationDate);
                            }
                            if (noServerResponse) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.failure_bazar), Toast.LENGTH_LONG).show();
                            }
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        // The fail record and the user row are written even when parsing failed;
                        // in that case the user row is saved unchanged.
                        profile.writePaymentFailObject(failObject);
                        dbFunUserProfile.setUserData(user);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event named after this class each time the fragment resumes.
        new Functions(getActivity()).logEventFirebase(this.getClass().getSimpleName());
    }

    /**
     * Fills the gateway list and attaches the listeners that keep single selection. The listeners
     * clear the flags on the other items before setting the tapped one, then refresh the adapters.
     * An empty list still hides the spinner and adds a problem toast.
     */
    @SuppressLint("HardwareIds")
    private void fillRecyclers(List<Gateway> gateways) {
        if (gateways != null) {
            loadingProgressBar.setVisibility(View.GONE);
            if (gateways.size() == 0) {
                Toast.makeText(getContext(), R.string.problem, Toast.LENGTH_SHORT).show();
            }
            // Payment Gateways
            gateAdapter.setGatewayItems(gateways);
            // Created once per load. The device id is the Settings.Secure ANDROID_ID and the
            // charity id is 0; the gateway, plan and voucher fields are filled in as the user
            // taps.
            paymentParametersObject = new PaymentParametersObject();
            paymentParametersObject.setDeviceId(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
            paymentParametersObject.setCharityId(0);

            gateAdapter.setOnItemClickListener(new GateAdapter.ClickListener() {
                @Override
                public void onItemClick(Gateway gateway, View view) {
                    // The voucher gateway does not use plans. Tapping it shows the code field,
                    // hides the plan and info sections and stores the code typed so far; the
                    // payment button reads the field again before sending.
                    if(gateway.getGatewayId() == Constants.VoucherGateWay)
                    {
                        paymentParametersObject.setGatewayId(Constants.VoucherGateWay);
                        paymentParametersObject.setVoucherCode(edtChargeCode.getText().toString());
                        voucherLayout.setVisibility(View.VISIBLE);
                        payment.setVisibility(View.VISIBLE);
                        secondSection.setVisibility(View.GONE);
                        payInfoSection.setVisibility(View.GONE);
                        gateAdapter.nonSelectedItem = false;
                        // Re-tapping the gateway that is already selected leaves the flags
                        // untouched and only refreshes the rows.
                        if (!gateway.getIsSelected()) {
                            // changed state of other gateways
                            for (Gateway gate : gateAdapter.getGatewayItems()) {
                                gate.setIsSelected(false);
                            }
                            gateway.setIsSelected(true);
                            selectedGateway = gateway ;
                        }
                        // Every row is refreshed, because the previously selected gateway can be
                        // anywhere in the list; the payload 0 is passed on to the adapter's bind
                        // call.
                        gateAdapter.notifyItemRangeChanged(0, gateAdapter.getItemCount(), 0);


                    }
                    else
                    {
                        paymentParametersObject.setVoucherCode("");
                        voucherLayout.setVisibility(View.GONE);
                        payment.setVisibility(View.VISIBLE);
                        secondSection.setVisibility(View.VISIBLE);
                        // The plan list switches to this gateway's plans before any flags are
                        // reset.
                        planAdapter.setPlanItems(gateway.getPlans());
                        payInfo.setText("");
                        gateAdapter.nonSelectedItem = false;
                        // Switching gateways also clears the plan flags of every gateway, so no
                        // stale plan is still highlighted when an earlier gateway is shown again.
                        if (!gateway.getIsSelected()) {
                            // changed state of other gateways
                            for (Gateway gate : gateAdapter.getGatewayItems()) {
                                gate.setIsSelected(false);
                                if(gate.getPlans()!=null) {
                                    for (Plan cu_plan : gate.getPlans()) {
                                        cu_plan.setIsSelected(false);
                                    }
                                }
                            }
                            // changed state of current gateway
                            gateway.setIsSelected(true);
                            selectedGateway =gateway;
                        }

                        gateAdapter.notifyItemRangeChanged(0, gateAdapter.getItemCount(), 0);
                        // The plan choice is dropped on every non-voucher tap, even a re-tap of
                        // the same gateway. The info section is hidden, and a plan must be picked
                        // again before paying.
                        selectedPlan = null;
                        planAdapter.nonSelectedItem = true;
                        payInfoSection.setVisibility(View.GONE);
                        // changed state of other plans
                        for(Plan cu_plan : gateway.getPlans())
                        {
                            cu_plan.setIsSelected(false);
                        }

                    }


                }
            });
            // Payment Plans
            planAdapter.setOnItemClickListener(new PlanAdapter.ClickListener() {
                @Override
                public void onItemClick(Plan plan ,View v) {



                    // Picking a plan reveals the confirm and info sections and copies the plan id
                    // and the current gateway id into the request parameters. selectedGateway is
                    // already set here, because the plan list only fills after a gateway tap.
                    confirmSection.setVisibility(View.VISIBLE);
                    payInfoSection.setVisibility(View.VISIBLE);
                    planAdapter.nonSelectedItem = false;
                    // Re-tapping the selected plan keeps the flags and only refreshes the text and
                    // the parameters.
                    if (!plan.getIsSelected()) {
                        // changed state of other plans
                        if (planAdapter.getPlanItems() != null) {
                            for (Plan p : planAdapter.getPlanItems()) {
                                p.setIsSelected(false);
                            }
                        }

                        // changed state of current plan
                        plan.setIsSelected(true);
                        selectedPlan = plan;


                    }
                    // The info text changes only when the plan has a message, so picking a plan
                    // without one keeps the previous plan's text; a gateway tap clears it.
                    if(selectedPlan.getMessage() != null)
                    {
                        payInfo.setText(selectedPlan.getMessage());

                    }
                    planAdapter.notifyDataSetChanged();
                    paymentParametersObject.setPlanId(selectedPlan.getPlanId());
                    paymentParametersObject.setGatewayId(selectedGateway.getGatewayId());
                }
            });
        }
    }

    // initialization
    public void initViews(final View v) {
        // Looks up the views, sets up the voucher field's formatting and keyboard handling,
        // creates both horizontal adapters and wires the payment button. onCreateView calls it
        // before the gateway request is made, and fillRecyclers relies on the adapters and
        // progress bars set up here.
        getActivity().setTitle(getString(R.string.app_word));
        edtChargeCode = v.findViewById(R.id.edt_chargeCode);

        voucherProgressBar = v.findViewById(R.id.progressBar);
        TypedValue iconTypedValue = new TypedValue();
        // The progress bar is tinted with the theme's MenuIcon color when that attribute resolves;
        // otherwise it keeps its default look.
        if (getActivity().getTheme().resolveAttribute(R.attr.MenuIcon, iconTypedValue, true))
            voucherProgressBar.getIndeterminateDrawable().setColorFilter(iconTypedValue.data, PorterDuff.Mode.SRC_ATOP);


        mainLayout = v.findViewById(R.id.mainLayout);
        voucherLayout = v.findViewById(R.id.voucherLayout);

        String hint = StringUtils.enNums2Fa(getResources().getString(R.string.voucher_code));
        edtChargeCode.setHint(hint);
        // Records in isBack whether the last key was delete. Returning false lets the field still
        // handle the key.
        edtChargeCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DEL){
                    isBack =  true ;
                }
                else
                {
                    isBack= false;
                }
                return false;
            }
        });

        // Tapping anywhere on the layout hides the keyboard if it is accepting text. Returning
        // false lets the touch continue to other handlers.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // is software keyboard showing
                if (imm.isAcceptingText()) {
                    hideKeyboard(v);
                }
                return false;
            }
        });

        edtChargeCode.setFocusable(true);
        edtChargeCode.setFocusableInTouchMode(true);
        edtChargeCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }

        });
        edtChargeCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remove dashes that are not at a group boundary or that end the text.
                for (int i = 0; i < s.length(); ) {
                    // Keeps the code in groups of four characters joined by dashes: typing 12345
                    // gives 1234-5, and a full 16-digit code is 19 characters long. A dash
                    // survives only at index 4, 9, 14 and so on, and never as the last character,
                    // so deleting the 5 from 1234-5 leaves 1234. The index advances only when
                    // nothing was deleted, so a run of consecutive dashes is checked character by
                    // character.
                    if (dash == s.charAt(i) && ((i + 1) % 5 != 0 || i + 1 == s.length())) {
                        s.delete(i, i + 1);
                    } else {
                        i++;
                    }
                }

                // Insert a dash before every digit found at a group boundary
                // (every fifth position).
                for (int i = 4; i < s.length(); i = i + 5) {
                    // Starts at index 4 and steps by 5, the positions a dash should occupy. A
                    // digit found there gets a dash inserted in front of it, which moves the digit
                    // one place right. Editing s inside afterTextChanged runs this watcher again;
                    // on that pass the dashes are already in place, so nothing more changes.
                    if ("0123456789".indexOf(s.charAt(i)) >= 0) {
                        s.insert(i, "-");
                    }
                }
            }
        });

        secondSection = v.findViewById(R.id.second_section);
        // The plan, confirm and info sections start hidden and are revealed by the gateway and
        // plan listeners.
        secondSection.setVisibility(View.GONE);

        confirmSection = v.findViewById(R.id.confirm_section);
        confirmSection.setVisibility(View.GONE);

        payInfoSection = v.findViewById(R.id.pay_info_linear);
        payInfoSection.setVisibility(View.GONE);
        payInfo = v.findViewById(R.id.pay_info);

        loadingProgressBar = v.findViewById(R.id.loading_progressBar);
        planList = v.findViewById(R.id.planRecyclerView);
        gatewayList = v.findViewById(R.id.gatewayRecyclerView);
        // Item animators are removed, so the range refreshes that follow each selection change
        // redraw rows without animation.
        planList.setItemAnimator(null);
        gatewayList.setItemAnimator(null);
        payment_message = v.findViewById(R.id.payment_message);

        gateAdapter = new GateAdapter(getContext());
        gatewayList.setAdapter(gateAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        gatewayList.setLayoutManager(mLayoutManager);

        planAdapter = new PlanAdapter(getContext());
        planList.setAdapter(planAdapter);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        planList.setLayoutManager(mLayoutManager1);



        // data from SQLiteDB
        DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
        User user = dbFunUserProfile.getUserData();
        if (getActivity().getTheme().resolveAttribute(R.attr.MenuIcon, iconTypedValue, true))
            loadingProgressBar.getIndeterminateDrawable().setColorFilter(iconTypedValue.data, PorterDuff.Mode.SRC_ATOP);

        payment = v.findViewById(R.id.btn_payment);

        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The first branch sends voucher payments. A code is rejected when it is empty
                    // or its length is not 9, 10 or 19: lengths 1 to 8 fail the first test, and
                    // lengths 11 to 18 or 20 and above fail the second. An accepted code has its
                    // dashes removed, so 1234-5678-9012-3456 is sent as 16 digits.
                    if(paymentParametersObject != null && paymentParametersObject.getGatewayId() == Constants.VoucherGateWay)
                    {
                        paymentParametersObject.setVoucherCode(edtChargeCode.getText().toString());
                        if (paymentParametersObject != null && paymentParametersObject.getVoucherCode().length() == 0) {
                            Toast.makeText(getActivity(), getString(R.string.enter_voucherCode), Toast.LENGTH_SHORT).show();
                        } else {
                            if (paymentParametersObject != null && paymentParametersObject.getVoucherCode().length() != 9 && paymentParametersObject.getVoucherCode().length() <10) {
                                Toast.makeText(getActivity(), getString(R.string.inValidVoucherCode), Toast.LENGTH_SHORT).show();
                            } else if (paymentParametersObject != null && paymentParametersObject.getVoucherCode().length() != 19 && paymentParametersObject.getVoucherCode().length() > 10) {
                                Toast.makeText(getActivity(), getString(R.string.inValidVoucherCode), Toast.LENGTH_SHORT).show();
                            } else {
                                voucherProgressBar.setVisibility(View.VISIBLE);
                                voucherProgressBar.requestFocus();
                                String voucherCode = paymentParametersObject.getVoucherCode().replace("-", "");
                                paymentParametersObject.setVoucherCode(voucherCode);
                                sendPayRequest();
                            }
                        }
                    }
                else if (isFromMarket() && (selectedGateway != null) && (selectedGateway.getGatewayId() != Constants.RightelGateWay) )
                    {
                        // Any gateway other than Constants.RightelGateWay goes through in-app
                        // billing, using the plan id both as the SKU and as the developer payload.
                        // The button stays disabled until mPurchaseFinishedListener enables it
                        // again.
                        payment.setEnabled(false);
                        if((selectedPlan!= null) && (selectedPlan.getPlanId() != null)) {
                            mHelper.launchPurchaseFlow(getActivity(), String.valueOf(selectedPlan.getPlanId()), RC_REQUEST, mPurchaseFinishedListener,String.valueOf(selectedPlan.getPlanId()));
                        }
                    }
                else if (paymentParametersObject != null && paymentParametersObject.getGatewayId() != Constants.VoucherGateWay) {
                        // Reached for the Constants.RightelGateWay gateway. A plan and a gateway
                        // must both be picked; then a confirmation dialog shows the gateway's name
                        // and description.
                        if (selectedPlan == null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.choose_plan), Toast.LENGTH_SHORT).show();
                        } else {

                            if (selectedGateway == null) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.choose_payment_way), Toast.LENGTH_SHORT).show();
                            } else {
                                // Dialog
                                final Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.payment_dialog);
                                TextView header = dialog.findViewById(R.id.header);
                                header.setText(selectedGateway.getGatewayName());
                                TextView headerText = dialog.findViewById(R.id.text);
                                headerText.setText(selectedGateway.getGatewayDescription());
                                Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "IRAN-Sans.ttf");
                                StringUtils.overrideFonts(dialog.findViewById(R.id.payment_dialog), tf);
                                dialog.show();
                                yesBtn = dialog.findViewById(R.id.yesBtn);
                                Button Nobtn = dialog.findViewById(R.id.NoBtn);
                                Nobtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                yesBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming blocks further taps on the payment button;
                                        // the callback in paymentRequestToServer makes it
                                        // clickable again.
                                        payment.setClickable(false);
                                        sendPayRequest();
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                  else if(paymentParametersObject != null && paymentParametersObject.getGatewayId() == Constants.VoucherGateWay)
                    {

                        paymentParametersObject.setVoucherCode(edtChargeCode.getText().toString());
                        if (paymentParametersObject != null && paymentParametersObject.getVoucherCode().length() == 0) {
                            Toast.makeText(getActivity(), getString(R.string.enter_voucherCode), Toast.LENGTH_SHORT).show();
                        } else {
                            if (paymentParametersObject != null && paymentParametersObject.getVoucherCode().length() != 9 && paymentParametersObject.getVoucherCode().length() <10) {
                                Toast.makeText(getActivity(), getString(R.string.inValidVoucherCode), Toast.LENGTH_SHORT).show();
                            } else if (paymentParametersObject != null && paymentParametersObject.getVoucherCode().length() != 19 && paymentParametersObject.getVoucherCode().length() > 10) {
                                Toast.makeText(getActivity(), getString(R.string.inValidVoucherCode), Toast.LENGTH_SHORT).show();
                            } else {
                                voucherProgressBar.setVisibility(View.VISIBLE);
                                voucherProgressBar.requestFocus();
                                String voucherCode = paymentParametersObject.getVoucherCode().replace("-", "");
                                paymentParametersObject.setVoucherCode(voucherCode);
                                sendPayRequest();
                            }
                        }
                    }
            }
        });
    }

    /**
     * Chooses the payment path by gateway. For Constants.RightelGateWay it opens the messaging
     * app, but only when both the line number and the activation key are present. Any other
     * gateway shows the progress bar and calls the server. selectedGateway must already be set.
     */
    private void sendPayRequest() {
        if (paymentParametersObject != null) {
            if (selectedGateway.getGatewayId() == Constants.RightelGateWay) { // message payment gateway
                if (selectedGateway.getLineNumber() != null && selectedGateway.getActivationKey() != null) {
                    sendSms(selectedGateway.getLineNumber(), selectedGateway.getActivationKey());
                }
            } else {
                voucherProgressBar.setVisibility(View.VISIBLE);
                voucherProgressBar.requestFocus();
                paymentRequestToServer();
            }
        }

    }

    private void sendSms(String lineNumber, String activationKey) {
        // Opens an SMS composer addressed to the gateway's line number, with the activation key as
        // the message body. The result comes back under Sms_Request, and activityResult then shows
        // the success dialog.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.setData(Uri.parse("sms:" + lineNumber));
        sendIntent.putExtra("sms_body", activationKey);
        sendIntent.putExtra("exit_on_sent", true);
        getActivity().setResult(Activity.RESULT_OK, sendIntent);
        sendIntent.putExtra("data", "test");
        getActivity().startActivityForResult(sendIntent, Sms_Request);
    }

    // request to server
    private void paymentRequestToServer() {
        // Sends the collected parameters to the server. A reply with a bank link opens
        // BankActivity with the plan name, gateway name, order id and link under request code 2. A
        // reply without a link must carry a credit, whose dates are saved before
        // SuccessPaymentFragment replaces this screen. A failure status shows the server's message
        // in a dialog.
        server.Payment(paymentParametersObject.getGatewayId(), paymentParametersObject.getPlanId(), paymentParametersObject.getCharityId(),
                paymentParametersObject.getVoucherCode(), paymentParametersObject.getDeviceId(), new FutureCallback<OperationResult<PaymentObject>>() {
                    @Override
                    public void onCompleted(Exception e, OperationResult<PaymentObject> result) {
                        // The button and the spinner are reset before the attached check, so they
                        // recover even when the rest of the reply is dropped.
                        payment.setClickable(true);
                        voucherProgressBar.setVisibility(View.GONE);
                        FragmentActivity activity = getActivity();
                        if (isAdded() && activity != null) {
                    if (e != null) {
                        Toast.makeText(getActivity(), getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
                    } else {
                        if (result.getResult() != null && result.getStatus().isSuccess()) {
                            Log.i("LOG_PAYMENT","check__Link:"+result.getResult().getLink());
                            if (result.getResult().getLink() != null && !result.getResult().getLink().isEmpty()) {
                                // Quote characters are removed from the link before it is passed
                                // on as the bank URL.
                                String bankUrl = result.getResult().getLink().replace("\"", "");
                                int orderId = result.getResult().getOrderID();

                                Intent intent = new Intent(getActivity(), BankActivity.class)
                                        .putExtra("tarefe", selectedPlan.getPlanName())
                                        .putExtra("paymentWay", selectedGateway.getGatewayName())
                                        .putExtra("OrderID", orderId)
                                        .putExtra("bankUrl", bankUrl);
                                startActivityForResult(intent,2);

                            } else {
                                Log.i("LOG_PAYMENT","check____0:");
                                Log.i("LOG_PAYMENT","check____1:"+(result.getResult()!=null));
                                Log.i("LOG_PAYMENT","check____2:"+(result.getResult().getCredit()!=null));
                                Log.i("LOG_PAYMENT","check____3:"+((result.getResult().getCredit().getCreditDate()!=null) ));
                                // Without a link, the reply must hold a credit with both dates;
                                // the credit date and the Persian credit date are both copied into
                                // the stored user row.
                                creditDate = result.getResult().getCredit().getCreditDate();
                                persianCreditDate = result.getResult().getCredit().getPersianCreditDate();

                                DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
                                User user = dbFunUserProfile.getUserData();
                                user.setExpirationDate(creditDate);
                                user.setPersianCreditDate(persianCreditDate);
                                dbFunUserProfile.setUserData(user);

                                SuccessPaymentFragment successPaymentFragment = new SuccessPaymentFragment();
                                // Replaces whatever is in R.id.fragment_container of the host
                                // activity with the success screen.
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.fragment_container, successPaymentFragment);
                                transaction.commit();
                            }
                        } else {
                            // payment failure dialog
                            final Dialog dialog = new Dialog(getActivity());
                            // Shows the server's status message; the dialog's only button
                            // dismisses it.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.message_dialog);
                            TextView headerText = dialog.findViewById(R.id.text);
                            headerText.setText(result.getStatus().getMessage());
                            Button yes = dialog.findViewById(R.id.yesBtn);
                            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "IRAN-Sans.ttf");
                            StringUtils.overrideFonts(dialog.findViewById(R.id.message_dialog), tf);
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }
        });

    }

    /**
     * Reads the purchase's developer payload and returns true whatever it holds. The inventory
     * listener calls it for an owned monthly subscription.
     */
    boolean  verifyDeveloperPayload(Purchase p){
        String payload = p.getDeveloperPayload();
        return true;
    }

    /**
     * Shows a success message that cannot be cancelled; its button dismisses the dialog and
     * finishes the host activity.
     */
    public void showDialog( ){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_dialog);
        dialog.setCancelable(false);
        TextView headerText = dialog.findViewById(R.id.text);
        headerText.setText(getString(R.string.payment_successfull));

        Button yes = dialog.findViewById(R.id.yesBtn);
        yes.setText(getString(R.string.confirm));
        StringUtils.overrideFonts(headerText);
        StringUtils.overrideFonts(yes);



        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * Entry point for activity results, called by the host activity rather than by the framework.
     * An SMS result, whatever its result code, shows the success dialog. Because isFromMarket
     * returns true, every other result is handed to the billing helper.
     */
    public void activityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == Sms_Request) {
            showDialog();
            return;
        }
        if(isFromMarket())
        {
            // Pass on the activity result to the helper for handling
            if(mHelper == null) return;
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                Toast.makeText(getActivity(),"عملیات با موفقیت انجام شد",Toast.LENGTH_SHORT).show();
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }

        }
        else
        {
            // Handles the bank screen's result: the message is always shown in a toast, and a
            // Status of "4" saves the returned dates and shows SuccessPaymentFragment. A result
            // without data only hides the spinner and makes the button clickable again.
            if (requestCode == 2) {
                if (data != null) {
                    String message = data.getStringExtra("Message");
                    String status = data.getStringExtra("Status");
                    String creditDate = data.getStringExtra("creditDate");
                    String persianCreditDate = data.getStringExtra("persianCreditDate");
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    if (status.equals("4")) {
                        DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
                        User user = dbFunUserProfile.getUserData();
                        user.setExpirationDate(creditDate);
                        user.setPersianCreditDate(persianCreditDate);
                        dbFunUserProfile.setUserData(user);

                        SuccessPaymentFragment successPaymentFragment = new SuccessPaymentFragment();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, successPaymentFragment);
                        transaction.commit();
                    }

                } else {
                    voucherProgressBar.setVisibility(View.GONE);
                    payment.setClickable(true);
                }
            }
        }
    }

    /**
     * Hides the soft keyboard using the given view's window token.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Callback for when a purchase is finished
     IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Every finished purchase, failed or not, is reported through updateCreditDate, with
            // the success flag set to the opposite of result.isFailure(); the payment button is
            // then enabled again. selectedPlan is read here, so it must still hold the plan the
            // flow was launched for.
            Log.d(TAG, "Purchase finished: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            purchase_planeId = String.valueOf(selectedPlan.getPlanId());
            boolean isSuccess = !result.isFailure();
            if ( purchase != null){
                purchase_orderId = purchase.getOrderId();
                purchase_time = purchase.getPurchaseTime();
            }
            updateCreditDate( purchase_orderId , purchase_planeId ,purchase_time , isSuccess );
          payment.setEnabled(true);
            Log.d(TAG, "Purchase successful.");
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
     IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Runs once after billing setup. It enables the payment button and gives it the
            // confirm label even when the query failed. On success it only looks up the monthly
            // SKU, and the value returned by verifyDeveloperPayload is not used.
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;
            payment.setEnabled(true);
            payment.setText(getResources().getString(R.string.confirm));
            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Check the developer payload of an owned monthly subscription.
            Purchase subscriptionPurchase = inventory.getPurchase(SKU_One_Month_Subscribtion);
            if (subscriptionPurchase != null) {
                verifyDeveloperPayload(subscriptionPurchase);
            }
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Logs the message as an error and shows it, with an Error prefix, in an alert.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * Builds a plain AlertDialog with the message and an OK button whose null listener just
     * dismisses it. The fragment must be attached, because getActivity() supplies the dialog's
     * context.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The helper is disposed and then nulled, so setup, inventory and purchase callbacks that
        // arrive late return early.
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    /**
     * Supplies the key string passed to IabHelper when onCreateView constructs it.
     */
    private String getMarketPublickey()
    {
        return "YOUR_MARKET_PUBLIC_KEY";
    }

}
