/*
 * Drives the purchase screen under Robolectric, and buy() does the shared work. It logs in,
 * installs the market host and opens the screen with gateway 9 and plan 1. It then waits until the
 * screen has sent its intent-sender request, feeds the market's answer back through
 * onActivityResult with request code 120, and waits for the screen to finish. The two tests differ
 * only in the paid flag, which the @After hook resets so the next test starts unpaid.
 */
package com.mirelor.hamahang.activity.Irancell.charkhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;

import com.mirelor.hamahang.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import market.billing.MarketHost;

/** The operator purchase screen runs the market's purchase and reports it to /Payment/ForeignPayment. */
@RunWith(RobolectricTestRunner.class)
public class IranCellPurchaseJobTest {

    @After
    public void unpay() {
        MarketHost.setPaid(false);
    }

    static iranCellPurchase buy() throws Exception {
        Host.login();
        MarketHost.install(RuntimeEnvironment.getApplication());
        iranCellPurchase screen = (iranCellPurchase) Host.open(new Intent(RuntimeEnvironment.getApplication(), iranCellPurchase.class)
                .putExtra("gatewayId", 9).putExtra("planId", 1));
        // The market answer can only be replayed once the screen has launched its purchase
        // request, so this gate must pass before runPurchaseScreen.
        assertTrue(Host.idleUntil(() -> shadowOf(screen).getLastIntentSenderRequest() != null, 10000));
        Instrumentation.ActivityResult answer = MarketHost.runPurchaseScreen(screen);
        screen.onActivityResult(120, answer.getResultCode(), answer.getResultData());
        assertTrue(Host.idleUntil(screen::isFinishing, 10000));
        return screen;
    }

    @Test
    public void unpaidPurchaseEndsWithoutCredit() throws Exception {
        // With the paid flag off, the screen finishes with result code 0.
        assertEquals(0, shadowOf(buy()).getResultCode());
    }

    @Test
    public void paidPurchaseReturnsTheNewCreditDate() throws Exception {
        MarketHost.setPaid(true);
        iranCellPurchase screen = buy();
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals("4", shadowOf(screen).getResultIntent().getStringExtra("Status"));
        // Both dates use the fixed-width yyyy-MM-dd'T'HH:mm layout, so text order matches time
        // order and a greater string means a later credit date.
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("creditDate").compareTo(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm").format(new java.util.Date())) > 0);
    }
}
