package market.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * Stand-in for the market app's billing service (and the operator's), because no market app is on
 * this host. It answers UNPAID: billing is supported, the user owns nothing, and the purchase screen
 * ends cancelled. Only test code (same package, under src/test) sets {@link #paid}.
 */
public class BillingService extends Service {
    static boolean paid;
    static final ArrayList<String> owned = new ArrayList<>();

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
            Intent intent = new Intent(BillingService.this, PurchaseActivity.class)
                    .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingService.this, sku.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
            synchronized (owned) {
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
            }
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
