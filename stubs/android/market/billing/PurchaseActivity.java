package market.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the market app's purchase screen (see {@link BillingService}). Unpaid, it ends as the
 * user cancelling; once a test has set the market to paid, it records the purchase as owned.
 */
public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        if (!BillingService.paid) {
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        } else try {
            String data = new JSONObject().put("orderId", UUID.randomUUID().toString())
                    .put("packageName", in.getStringExtra("packageName")).put("productId", in.getStringExtra("sku"))
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", in.getStringExtra("developerPayload")).toString();
            synchronized (BillingService.owned) {
                BillingService.owned.add(data);
            }
            setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data));
        } catch (JSONException e) {
            setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
        }
        finish();
    }
}
