/*
 * Runs IabHelper's setup, purchase and inventory query against MarketHost's billing, and checks
 * that each outcome follows the paid flag. buy does the whole round in order: setup, the purchase
 * flow, handing back the purchase screen's result, then an inventory query. It returns the bought
 * Purchase. Each async callback writes into the shared got array, and await pumps the main looper
 * until that array is filled. The @After resets the flag so that a paid run does not carry into
 * the next test.
 */
package com.mirelor.hamahang.utils.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;

import com.mirelor.hamahang.utils.irancell.charkhone.IabResult;
import com.mirelor.hamahang.utils.irancell.charkhone.Inventory;
import com.mirelor.hamahang.utils.irancell.charkhone.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import market.billing.MarketHost;

/** The market's billing answers unpaid: setup works, nothing is owned, a purchase ends cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IabHelperTest {
    /**
     * Slot 0 holds a callback's result and slot 1 its payload; await treats a non-null slot 0 as
     * done.
     */
    private final Object[] got = new Object[2];

    @After
    public void unpay() {
        MarketHost.setPaid(false);
    }

    private Object[] await() throws InterruptedException {
        // Up to 200 rounds of idling plus a 10 ms sleep, about two seconds; on timeout the slots
        // stay null and the caller's cast and isSuccess call fail.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The copy is taken before the slots are cleared, so the next await starts empty.
        Object[] r = got.clone();
        got[0] = got[1] = null;
        return r;
    }

    private Purchase buy(boolean paid) throws Exception {
        MarketHost.setPaid(paid);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarketHost.install(activity.getApplication());
        IabHelper helper = new IabHelper(activity, "key");
        helper.startSetup(result -> got[0] = result);
        assertTrue(((IabResult) await()[0]).isSuccess());

        helper.launchPurchaseFlow(activity, "7", 10001, (result, purchase) -> { got[0] = result; got[1] = purchase; }, "7");
        Instrumentation.ActivityResult screen = MarketHost.runPurchaseScreen(activity);
        // The same request code 10001 given to launchPurchaseFlow is passed back, and the assert
        // requires the helper to claim the result as its own.
        assertTrue(helper.handleActivityResult(10001, screen.getResultCode(), screen.getResultData()));
        Object[] bought = await();
        assertEquals(paid, ((IabResult) bought[0]).isSuccess());

        helper.queryInventoryAsync((result, inv) -> { got[0] = result; got[1] = inv; });
        Object[] owned = await();
        assertTrue(((IabResult) owned[0]).isSuccess());
        // SKU "7" is owned after the purchase only when the market was paid.
        assertEquals(paid, ((Inventory) owned[1]).getPurchase("7") != null);
        helper.dispose();
        return (Purchase) bought[1];
    }

    @Test
    public void unpaidMarketGrantsNothing() throws Exception {
        // An unpaid run hands back no Purchase.
        assertNull(buy(false));
    }

    @Test
    public void paidMarketReportsTheOrder() throws Exception {
        assertNotNull(buy(true).getOrderId());
    }
}
