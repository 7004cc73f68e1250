/*
 * Connects to a market's in-app billing service and reports each outcome as an IabResult through
 * listener callbacks. startSetup binds the service and sets mSetupDone only after
 * isBillingSupported answers OK; launchPurchaseFlow and queryInventoryAsync act only when that
 * flag is set. launchPurchaseFlow stores the request code and listener that handleActivityResult
 * later consumes, so the hosting activity must forward its activity results there. dispose unbinds
 * and marks the helper disposed, after which startSetup throws and pending inventory callbacks are
 * dropped.
 */
package com.mirelor.hamahang.utils.irancell.charkhone;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;

import java.util.List;

import market.billing.IInAppBillingService;

/**
 * In-app billing helper: binds the market's billing service (by its action and package), checks that
 * billing is supported, queries the owned purchases and runs the market's purchase flow.
 */
public class IabHelper {
    // Market packages by the market number given to startSetup (0: the market PaymentFragment checks for).
    static final String[] MARKETS = {"ir.mservices.market"};
    /**
     * This item type is sent with every service call, so only one-time in-app items are handled.
     */
    static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Codes 0 and up come from the market; the negative IABHELPER codes are produced by this class
     * itself.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1004;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1005;
    /**
     * Indexed directly by market response code, 0 to 8, in getResponseDesc.
     */
    private static final String[] IAB_DESC = {"OK", "User Canceled", "Unknown", "Billing Unavailable", "Item unavailable",
            "Invalid arguments provided to API", "Fatal Error", "Item Already Owned", "Item not owned"};
    /**
     * Indexed by -1001 minus the code, so -1001 maps to the first entry and -1005 to the last.
     */
    private static final String[] HELPER_DESC = {"Remote exception during initialization", "Bad response received",
            "Send intent failed", "User cancelled", "Unknown purchase response"};

    /**
     * Holds the application context, so the bound service is not tied to the activity that created
     * the helper.
     */
    Context mContext;
    boolean mDebugLog;
    boolean mSetupDone;
    boolean mDisposed;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener, int market) {
        // A helper that was set up successfully or disposed cannot be set up again.
        if (mSetupDone || mDisposed) throw new IllegalStateException("IAB helper is already set up or disposed.");
        if (market < 0 || market >= MARKETS.length) {
            // Failures found before binding call the listener at once on the caller's thread, and
            // no connection is created.
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Unknown market " + market));
            return;
        }
        String pkg = MARKETS[market];
        // The action is built from the market package and the intent is limited to that package,
        // so only that market's service can answer, for example
        // "ir.mservices.market.InAppBillingService.BIND".
        Intent serviceIntent = new Intent(pkg + ".InAppBillingService.BIND").setPackage(pkg);
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, and the listener is never
                // called.
                if (mDisposed) return;
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    // 3 is the billing API version passed to every service call here.
                    if (mService != null)
                        response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Any response other than OK, including a RemoteException, leaves setup undone and
                // gets the same error message.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Error checking for billing support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // Binding is asynchronous, so the setup listener is called later from onServiceConnected,
        // not from this method.
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void dispose() {
        // Unbinds only when a connection was created, which the early exits in startSetup never
        // do.
        if (mServiceConn != null && mContext != null) mContext.unbindService(mServiceConn);
        mSetupDone = false;
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (!mSetupDone) {
            // Reported through the listener with a null purchase rather than thrown.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Both are stored before the market screen starts, so handleActivityResult can match
            // the returned request code to this purchase.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Clears the listener just stored, so a stray later activity result cannot trigger it.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            // Only getBuyIntent throws RemoteException, and that happens before the listener is
            // stored, so nothing needs clearing.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes, or when no purchase is pending, so the caller can
        // handle the result itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so a second delivery of the same result is ignored.
        mPurchaseListener = null;
        // A missing RESPONSE_CODE extra counts as OK, while a null data intent counts as a bad
        // response.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        logDebug("Purchase result " + resultCode + ", response " + getResponseDesc(response));
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                listener.onIabPurchaseFinished(new IabResult(response, "Success"), new Purchase(purchaseData));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // The activity reported success but the data does not show one: an OK response without
            // purchase data becomes IABHELPER_BAD_RESPONSE (-1002), and any other response is
            // passed on.
            listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled activity is reported as user cancelled, whatever response code the
            // intent carried.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /** Queries the owned purchases on a worker thread and answers on the caller's thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // The Handler attaches to the calling thread's Looper, so the caller's thread must have
        // one, such as the main thread; the result is posted back there.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    // When setup is not done, the response stays BILLING_UNAVAILABLE and the
                    // inventory is empty.
                    if (mSetupDone) {
                        Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                        response = owned.getInt("RESPONSE_CODE");
                        List<String> list = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        // Purchases are parsed only for an OK response; a missing list gives an OK
                        // result with an empty inventory.
                        if (response == BILLING_RESPONSE_RESULT_OK && list != null)
                            for (String purchaseData : list) inv.addPurchase(new Purchase(purchaseData));
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    // One malformed purchase turns the whole result into a bad response, while the
                    // inventory keeps the purchases parsed before it.
                    response = IABHELPER_BAD_RESPONSE;
                }
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the helper was disposed while the query ran, the listener is not
                        // called.
                        if (!mDisposed) listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }).start();
    }

    public static String getResponseDesc(int code) {
        if (code >= 0 && code < IAB_DESC.length) return IAB_DESC[code];
        // Example: -1004 gives index 3, "User cancelled"; 7 gives "Item Already Owned"; 42 or
        // -1000 match neither table and fall through to text like "42:Unknown".
        int i = IABHELPER_REMOTE_EXCEPTION - code;
        if (i >= 0 && i < HELPER_DESC.length) return HELPER_DESC[i];
        return code + ":Unknown";
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }
}
