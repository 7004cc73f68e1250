package com.mirelor.hamahang.utils.payment;

import android.content.Context;

/**
 * The market's billing helper, with the market PaymentFragment checks for. Its result, inventory and
 * purchase types are those of {@link com.mirelor.hamahang.utils.irancell.charkhone.IabHelper}.
 */
public class IabHelper extends com.mirelor.hamahang.utils.irancell.charkhone.IabHelper {

    public IabHelper(Context ctx, String base64PublicKey) {
        super(ctx, base64PublicKey);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        startSetup(listener, 0);
    }
}
