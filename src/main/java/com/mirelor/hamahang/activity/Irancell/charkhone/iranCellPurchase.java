/*
 * An activity that runs one in-app purchase through IabHelper as soon as it opens and reports the
 * outcome to the server. onCreate builds the helper and starts setup, and a successful setup
 * launches the purchase flow. The flow's reply arrives in onActivityResult, which hands it back to
 * the helper, and the helper then calls mPurchaseFinishedListener. A matching purchase is sent to
 * the server, and a good reply is returned to the caller. A failed purchase is reported with no
 * order id, and the activity finishes. onDestroy disposes of the helper and sets it to null, and
 * each callback checks for null first.
 */
package com.mirelor.hamahang.activity.Irancell.charkhone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.utils.PaymentResult;
import com.mirelor.hamahang.utils.irancell.charkhone.IabHelper;
import com.mirelor.hamahang.utils.irancell.charkhone.IabResult;
import com.mirelor.hamahang.utils.irancell.charkhone.Inventory;
import com.mirelor.hamahang.utils.irancell.charkhone.Purchase;
import com.koushikdutta.async.future.FutureCallback;

public class iranCellPurchase extends Activity {
    /**
     * Set to null in onDestroy, so any callback that arrives after teardown returns early instead
     * of using a disposed helper.
     */
    protected IabHelper mHelper;
    /**
     * Written only by mGotInventoryListener: true when the inventory holds a purchase of getSku()
     * and verifyDeveloperPayload accepts it.
     */
    private boolean mIsPremium;
    private Server server;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for faildPurchased; afterPurchased fetches the instance again.
        server = Server.getInstance(iranCellPurchase.this);
        mHelper = new IabHelper(this, getPublicKey());

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // Setup can finish after the activity has started closing, and returning here
                // keeps a purchase from being launched on it.
                if (isFinishing())
                    return;
                if (!result.isSuccess()) {
                    onMarketSetupFailed();
                    return;
                }

                // The helper is null if onDestroy ran before setup finished.
                if (mHelper == null)
                    return;
                onMarketSetupSuccesfull();
            }
        }, getMarket());

    }

    /**
     * The request code for the purchase flow, which lets handleActivityResult tell the helper's
     * result apart from others.
     */
    private static final int RESQUEST_PURCHASE = 120;

    public void launchPurchase() {
        // Any exception thrown while starting the flow is caught and ignored here.
        try {
            mHelper.launchPurchaseFlow(this, getSku(),
                    RESQUEST_PURCHASE, mPurchaseFinishedListener,
                    getPayload());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null)
            return;
        // When the helper does not claim the result, for example because the request code is not
        // 120, the default Activity handling runs.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            if (mHelper == null)
                return;
            if (result.isFailure()) {
                return;
            }

            Purchase premiumPurchase = inventory.getPurchase(getSku());
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null)
                return;
            if (result.isFailure()) {
                faildPurchased();
                return;
            }

            // A successful purchase of some other SKU is neither reported to the server nor
            // followed by finish().
            if (purchase.getSku().equals(getSku())) {
                afterPurchased(purchase);
            }
        }
    };

    // The developer payload is read but not checked; every purchase is accepted.
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    void afterPurchased(Purchase purchased) {
        // gatewayId and planId come from the launching intent and default to -1 when absent; the
        // order id and true mark this as a completed payment.
        Server.getInstance(iranCellPurchase.this)
                .CharkhonehPayment(getIntent().getIntExtra("gatewayId", -1)
                        , getIntent().getIntExtra("planId", -1)
                        , purchased.getOrderId(), true, new FutureCallback<OperationResult<PaymentResult>>() {
                    @Override
                    public void onCompleted(Exception e, final OperationResult<PaymentResult> result) {
                        // The caller gets a result only when there is no exception, the reply is
                        // not null and its status succeeds.
                        if (e == null)
                            if (result != null)
                                if (result.getStatus().isSuccess()) {
                                    String status = result.getResult().getStatus();
                                    String message = result.getResult().getMessage();
                                    String creditDate = result.getResult().getCredit().getCreditDate();
                                    String persianCreditDate = result.getResult().getCredit().getPersianCreditDate();
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("Message", message);
                                    returnIntent.putExtra("Status", status);
                                    returnIntent.putExtra("creditDate", creditDate);
                                    returnIntent.putExtra("persianCreditDate", persianCreditDate);
                                    // Returns result code 2 with the server's message, status and
                                    // both credit dates to the activity that started this one.
                                    setResult(2, returnIntent);
                                    finish();
                                }
                    }
                });

    }

    void onMarketSetupFailed() {
    }

    void onMarketSetupSuccesfull() {
        launchPurchase();
    }

    void faildPurchased() {
        // Reports the failure with "-1" as the order id and false; finish() runs right away
        // without waiting for the reply.
        server.CharkhonehPayment(getIntent().getIntExtra("gatewayId", -1)
                , getIntent().getIntExtra("planId", -1)
                , "-1", false, new FutureCallback<OperationResult<PaymentResult>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<PaymentResult> result) {
                //nothing
            }
        });
        finish();
    }

    /**
     * Passed to startSetup in onCreate.
     */
    public int getMarket() {
        return 0;
    }

    String getSku() {
        return "hamahang";
    }

    String getPayload() {
        return "payload";
    }

    String getPublicKey() {
        return "YOUR_BILLING_PUBLIC_KEY";
    }

}
