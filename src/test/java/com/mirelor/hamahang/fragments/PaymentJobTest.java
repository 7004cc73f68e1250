/*
 * Drives PaymentFragment inside RegisterActivationPayment with the stub market and the stub
 * server. open logs in, installs the market and waits for gateways and an enabled pay button;
 * click and pay refuse to tap a view that is not shown. As the tests use them, gateway 0 is the
 * market, 1 the voucher and 2 the SMS route. buyInMarket runs the market's purchase screen and
 * hands its answer back through onActivityResult. MarketHost's paid flag decides whether a
 * purchase is honoured, and StubServer.failing makes the report fail so a fail file is written and
 * later retried when a track plays.
 */
package com.mirelor.hamahang.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserProfile;
import com.mirelor.hamahang.activity.RegisterActivationPayment;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.entities.payment.PaymentFailObject;
import com.mirelor.hamahang.utils.FileUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import market.billing.MarketHost;
import stubserver.StubServer;

/** The buy/renew screen, its market purchase, voucher and SMS gateways; a failed report retried on the next play. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {
    /**
     * The screen and its fragment are set by open(); each test that uses them calls it first.
     */
    RegisterActivationPayment activity;
    PaymentFragment fragment;

    @After
    public void unpay() {
        // The paid flag is set through a static call, so it stays set for the whole run unless it
        // is reset after each test.
        MarketHost.setPaid(false);
    }

    /** Logs in, installs the market and opens the buy screen as Settings does; waits for the gateways. */
    void open() throws Exception {
        Host.login();
        MarketHost.install(RuntimeEnvironment.getApplication());
        activity = (RegisterActivationPayment) Host.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivationPayment.class)
                .putExtra("fromSettingActivity", true));
        fragment = (PaymentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The screen is used only once at least one gateway is listed and the pay button is
        // enabled.
        assertTrue(Host.idleUntil(() -> fragment.gatewayList.getAdapter().getItemCount() > 0 && fragment.payment.isEnabled(), 10000));
    }

    /** Taps a row of a list, as a user can only when the list is on screen. */
    static void click(RecyclerView list, int position) {
        // Failing on a hidden list keeps the test from tapping rows a user could not reach.
        assertTrue(list.isShown());
        list.scrollToPosition(position);
        // Measuring and laying the list out at a fixed 480 by 400 makes it create view holders;
        // without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the pay button, as a user can only when it is on screen. */
    void pay() {
        assertTrue(fragment.payment.isShown());
        fragment.payment.performClick();
    }

    /** Picks the market gateway and its first plan, pays and hands the market's answer back to the screen. */
    void buyInMarket() throws Exception {
        click(fragment.gatewayList, 0);
        click(fragment.planList, 0);
        pay();
        Instrumentation.ActivityResult answer = MarketHost.runPurchaseScreen(activity);
        // The market's answer is passed back with request code 10001, as the activity would
        // receive it on return.
        activity.onActivityResult(10001, answer.getResultCode(), answer.getResultData());
    }

    static String expiry() {
        return new DBFunUserProfile().getUserData().getExpirationDate();
    }

    static File failFile() {
        return FileUtility.getUserPaymentFailObjectJsonFile(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unpaidMarketPurchaseGrantsNothing() throws Exception {
        open();
        String before = expiry();
        buyInMarket();
        // An unpaid purchase still writes the fail file, but the expiry does not change and no
        // time remains.
        assertTrue(Host.idleUntil(() -> failFile().exists(), 10000));
        assertEquals(before, expiry());
        assertEquals(0, UserProfile.getRemaindingMilliseconds(activity));
    }

    @Test
    public void paidMarketPurchaseStoresTheNewExpiry() throws Exception {
        MarketHost.setPaid(true);
        open();
        buyInMarket();
        // 29 × 86,400,000 ms is 2,505,600,000 ms, so more than 29 days must remain after the
        // purchase.
        assertTrue(Host.idleUntil(() -> UserProfile.getRemaindingMilliseconds(activity) > 29 * 86400000L, 10000));
        assertFalse(failFile().exists());
    }

    @Test
    public void serverFailureAfterPaidPurchaseSavesTheFailObjectRetriedOnNextPlay() throws Exception {
        MarketHost.setPaid(true);
        open();
        User user = new DBFunUserProfile().getUserData();
        // A past expiry is stored first so that the local change after the failed report can be
        // measured.
        user.setExpirationDate("2020-01-01T15:30:00.000");
        new DBFunUserProfile().setUserData(user);
        StubServer.failing = true;
        buyInMarket();
        assertTrue(Host.idleUntil(() -> failFile().exists(), 10000));
        PaymentFailObject fail = new UserProfile(activity).getPaymentFailObject();
        // The saved fail object records the market's success as "true" and plan id "1".
        assertEquals("true", fail.getSuccess());
        assertEquals("1", fail.getPlanId());
        // Even though the server report failed, the stored expiry moves one day past the value set
        // above.
        assertEquals("2020-01-02T15:30:00.000", expiry());

        StubServer.failing = false;
        // A separate player service is built with the server working again; playing a track should
        // resend the saved report.
        AudioPlayerService player = Robolectric.buildService(AudioPlayerService.class).create().get();
        List<Track> album = new ArrayList<>();
        Server.getInstance(activity).GetTrackDetails(10, 100, (e, r) -> album.addAll(r.getResult().getTracks()));
        assertTrue(Host.idleUntil(() -> !album.isEmpty(), 10000));
        // The fetched tracks of album 10 are set as the list that playRemoteFile(0) plays from.
        player.trackList = album;
        player.playRemoteFile(0);
        // Success is seen as more than 29 days remaining once the retried report is accepted.
        assertTrue(Host.idleUntil(() -> UserProfile.getRemaindingMilliseconds(activity) > 29 * 86400000L, 10000));
    }

    @Test
    public void voucherCodeRulesThenServerRefusalShown() throws Exception {
        open();
        click(fragment.gatewayList, 1);
        assertTrue(fragment.edtChargeCode.isShown());
        // An empty code gets the enter_voucherCode message; four and ten digits both get
        // inValidVoucherCode. None of them shows the progress bar, so nothing is sent.
        for (String code : new String[]{"", "1234", "1234567890"}) {
            fragment.edtChargeCode.setText(code);
            pay();
            assertEquals(activity.getString(code.isEmpty() ? R.string.enter_voucherCode : R.string.inValidVoucherCode),
                    ShadowToast.getTextOfLatestToast());
            assertFalse(fragment.voucherProgressBar.isShown());
        }
        fragment.edtChargeCode.setText("12345678");
        // The field formats eight digits as two groups of four joined by a dash.
        assertEquals("1234-5678", fragment.edtChargeCode.getText().toString());
        pay();
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        // On this screen the server's refusal appears in a dialog rather than a toast, and no time
        // is granted.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Voucher not accepted"));
        assertEquals(0, UserProfile.getRemaindingMilliseconds(activity));
    }

    @Test
    public void smsGatewaySendsTheActivationKey() throws Exception {
        open();
        click(fragment.gatewayList, 2);
        click(fragment.planList, 0);
        pay();
        // The SMS route asks for confirmation before it starts the message screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        ShadowActivity.IntentForResult sms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("sms:5000", sms.intent.getDataString());
        assertEquals("SUB", sms.intent.getStringExtra("sms_body"));
        // The message screen is started for a result with request code 10002, to number 5000, with
        // body "SUB".
        assertEquals(10002, sms.requestCode);
    }

    @Test
    public void withoutTheMarketTheScreenCloses() throws Exception {
        Host.login();
        activity = (RegisterActivationPayment) Host.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivationPayment.class)
                .putExtra("fromSettingActivity", true));
        // With no market installed, the screen finishes at once with the myket_installation
        // message.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.myket_installation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyScreenShowsGatewaysAndPlans() throws Exception {
        open();
        assertTrue(fragment.gatewayList.isShown());
        // Before a gateway is picked, only the gateway list is shown; the plan list appears after
        // a gateway is picked, and the pay button after a plan is picked.
        assertFalse(fragment.planList.isShown() || fragment.payment.isShown());
        assertEquals(3, fragment.gatewayList.getAdapter().getItemCount());
        click(fragment.gatewayList, 0);
        assertTrue(fragment.planList.isShown());
        assertEquals(2, fragment.planList.getAdapter().getItemCount());
        click(fragment.planList, 0);
        assertTrue(fragment.payment.isShown());
    }
}
