package market.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part for the market billing stand-in: the market installed with its billing service
 * bound, and its purchase screen run. Paying is possible here, among the tests, only.
 */
public class MarketHost {
    public static final String MARKET = "ir.mservices.market";

    public static void install(Application app) {
        ComponentName service = new ComponentName(MARKET, BillingService.class.getName());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter(MARKET + ".InAppBillingService.BIND"));
        BillingService billing = Robolectric.buildService(BillingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(service, billing.onBind(new Intent()));
    }

    public static void setPaid(boolean paid) {
        BillingService.paid = paid;
        synchronized (BillingService.owned) {
            BillingService.owned.clear();
        }
    }

    /** Runs the purchase screen the activity asked for and gives back what it answered. */
    public static Instrumentation.ActivityResult runPurchaseScreen(Activity activity) {
        shadowOf(activity).getLastIntentSenderRequest().send();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, intent).create().get();
        return new Instrumentation.ActivityResult(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
