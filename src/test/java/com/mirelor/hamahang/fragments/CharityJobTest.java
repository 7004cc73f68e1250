/*
 * Puts a CharityFragment into RegisterActivationPayment's fragment container and follows its two
 * buttons. The voucher button should swap in VoucherFragment, whose charge with an eight-digit
 * code the server refuses, leaving no remaining time. The charge button should swap in
 * PaymentFragment. showing() reads whichever fragment fills the container at that moment, so each
 * check polls it until the swap has happened.
 */
package com.mirelor.hamahang.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserProfile;
import com.mirelor.hamahang.activity.RegisterActivationPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import market.billing.MarketHost;

/** The charity screen leads to the voucher form (refused by the server) and to the buy screen. */
@RunWith(RobolectricTestRunner.class)
public class CharityJobTest {
    /**
     * Set by openCharity, which each test calls first.
     */
    RegisterActivationPayment host;

    Fragment showing() {
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    void openCharity() throws Exception {
        Host.login();
        // The market is installed before the screen opens; without it, as PaymentJobTest's last
        // test shows, the screen finishes at once.
        MarketHost.install(RuntimeEnvironment.getApplication());
        host = (RegisterActivationPayment) Host.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivationPayment.class));
        // commitNow adds the fragment at once, so its view can be searched straight after this
        // call.
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new CharityFragment()).commitNow();
    }

    @Test
    public void voucherFromCharityIsRefused() throws Exception {
        openCharity();
        showing().getView().findViewById(R.id.voucher_btn).performClick();
        assertTrue(Host.idleUntil(() -> showing() instanceof VoucherFragment, 5000));
        ((EditText) showing().getView().findViewById(R.id.edt_chargeCode)).setText("12345678");
        showing().getView().findViewById(R.id.btn_charge).performClick();
        assertTrue(Host.idleUntil(() -> "Voucher not accepted".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refusal grants no time: the remaining milliseconds stay 0.
        assertEquals(0, UserProfile.getRemaindingMilliseconds(host));
    }

    @Test
    public void chargeFromCharityOpensTheBuyScreen() throws Exception {
        openCharity();
        showing().getView().findViewById(R.id.btn_charge).performClick();
        assertTrue(Host.idleUntil(() -> showing() instanceof PaymentFragment, 5000));
    }
}
