/*
 * Parses a market purchase record from JSON into order id, product id, purchase time and developer
 * payload; Inventory keys purchases by that product id.
 */
package com.mirelor.hamahang.utils.irancell.charkhone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the market reports it (its INAPP_PURCHASE_DATA JSON).
 */
public class Purchase {
    String mOrderId;
    String mSku;
    long mPurchaseTime;
    String mDeveloperPayload;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // The opt getters give "" for a missing string field and 0 for a missing time, so only
        // text that is not a JSON object throws JSONException.
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mDeveloperPayload = o.optString("developerPayload");
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
}
