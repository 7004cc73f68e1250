package com.mirelor.hamahang;

import com.koushikdutta.async.future.FutureCallback;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.entities.AlbumDetails;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Track;

import android.app.Activity;
import android.app.Instrumentation;

import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.entities.payment.BazarPaymentResult;
import com.mirelor.hamahang.utils.irancell.charkhone.Purchase;
import com.mirelor.hamahang.utils.payment.IabHelper;

import org.robolectric.RuntimeEnvironment;

import market.billing.MarketHost;

import java.util.function.Consumer;

/** Test helpers for the playlist and download jobs: a request through the app's Server, a catalogue track. */
public final class SyncHost {

    private SyncHost() {
    }

    /** Runs one Server request and waits for its answer. */
    public static <T> T call(Consumer<FutureCallback<T>> request) throws Exception {
        final Object[] answer = new Object[1];
        request.accept((e, result) -> answer[0] = e != null ? e : result);
        Host.idleUntil(() -> answer[0] != null, 10000);
        if (answer[0] instanceof Exception) throw (Exception) answer[0];
        @SuppressWarnings("unchecked") T t = (T) answer[0];
        return t;
    }

    /** A catalogue track as the server sends it. */
    public static Track track(long albumId, long trackId) throws Exception {
        OperationResult<AlbumDetails> details = call(cb -> Server.getInstance(RuntimeEnvironment.getApplication()).GetTrackDetails(albumId, trackId, cb));
        for (Track t : details.getResult().getTracks()) if (t.getId() == trackId) return t;
        throw new AssertionError("no track " + trackId);
    }

    /**
     * The user pays a month in the market (its billing stand-in set to paid, here among the tests only), the app
     * reports the order to the server, which grants the credit; the credit date is stored as the payment screen does.
     */
    public static void pay(Activity activity) throws Exception {
        MarketHost.setPaid(true);
        try {
            MarketHost.install(activity.getApplication());
            IabHelper helper = new IabHelper(activity, "key");
            Object[] got = new Object[1];
            helper.startSetup(result -> got[0] = result);
            Host.idleUntil(() -> got[0] != null, 5000);
            Purchase[] bought = new Purchase[1];
            helper.launchPurchaseFlow(activity, "1", 10001, (result, purchase) -> bought[0] = purchase, "1");
            Instrumentation.ActivityResult screen = MarketHost.runPurchaseScreen(activity);
            helper.handleActivityResult(10001, screen.getResultCode(), screen.getResultData());
            Host.idleUntil(() -> bought[0] != null, 5000);
            helper.dispose();
            Server server = Server.getInstance(activity);
            OperationResult<BazarPaymentResult> credit = call(cb -> server.getBazarPaymentCredit(server.getLoginToken(), "9", "1", bought[0].getOrderId(), "true", cb));
            DBFunUserProfile profile = new DBFunUserProfile();
            User user = profile.getUserData();
            user.setExpirationDate(credit.getResult().getCredit().getCreditDate());
            profile.setUserData(user);
        } finally {
            MarketHost.setPaid(false);
            org.robolectric.Shadows.shadowOf(activity.getApplication()).clearNextStartedActivities();
        }
    }

    /**
     * A layout pass of the screen, as the device's next frame gives: a list whose adapter change came while an
     * earlier adapter update was pending waits for the next layout, which nothing else asks for under Robolectric.
     */
    public static void frame(Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** A paid user's downloads of catalogue tracks (album 10) through the app's download path, on the disk's free space. */
    public static void download(Activity activity, long... trackIds) throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 262144, 262144, 262144);
        pay(activity);
        com.mirelor.hamahang.activity.ServiceBindInterface services = (com.mirelor.hamahang.activity.ServiceBindInterface) activity;
        java.io.File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_MUSIC);
        for (long id : trackIds) {
            com.mirelor.hamahang.utils.Functions.downloadTrack(activity, services.getSyncService(), services.getAudioPlayerService(), track(10, id));
            if (!Host.idleUntil(() -> new java.io.File(dir, id + ".json").exists(), 15000)) throw new AssertionError("not downloaded: " + id);
        }
    }
}
