/*
 * Opens BankActivity with a gateway URL and order 7, and checks that its WebView loads that URL.
 * It then makes the page reach the final bank URL by calling the WebViewClient's onPageStarted.
 * The activity must finish after showing the server's refusal toast, without result code 2 and
 * with no subscription time granted.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The bank page loads the gateway link; at the final URL the order's state is read (refused here). */
@RunWith(RobolectricTestRunner.class)
public class BankJobTest {

    @Test
    public void bankPageReadsThePaymentStateAtTheFinalUrl() throws Exception {
        Host.login();
        Host.services();
        BankActivity bank = (BankActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), BankActivity.class)
                .putExtra("bankUrl", "http://127.0.0.1:8089/bank/pay?order=7").putExtra("OrderID", 7));
        WebView page = bank.findViewById(R.id.bankGateway_WV);
        assertEquals("http://127.0.0.1:8089/bank/pay?order=7", shadowOf(page).getLastLoadedUrl());
        // Calling onPageStarted directly plays the part of the gateway redirecting. The URL starts
        // with the final-bank string resource and carries the same order.
        shadowOf(page).getWebViewClient().onPageStarted(page, bank.getString(R.string.url_finalbank) + "?order=7", null);
        // Finishing is awaited up to 10000 ms, since the state is read from the server before the
        // screen closes.
        assertTrue(Host.idleUntil(bank::isFinishing, 10000));
        assertEquals("No such payment", ShadowToast.getTextOfLatestToast());
        assertNotEquals(2, shadowOf(bank).getResultCode());
        // No remaining time shows that the refused payment granted nothing.
        assertEquals(0, UserProfile.getRemaindingMilliseconds(bank));
    }
}
