// Stand-in for the Paytm payment SDK (billing). No payment can be made here, so every transaction
// answers UNPAID: the callback's onTransactionCancel gets a TXN_FAILURE response, on the main
// thread. Only a test may make it answer otherwise, by setting responseForTest.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {

    /**
     * For tests only: when not null, the next transactions report this bundle through
     * onTransactionResponse instead of being cancelled. Nothing in the stand-in sets it.
     */
    public static volatile Bundle responseForTest;

    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** Keeps the order; the second argument (a client certificate) is not used by the stand-in. */
    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    /** The two flags are kept as the app passes them; the stand-in has no use for them. */
    public void startPaymentTransaction(Context context, boolean firstFlag, boolean secondFlag,
            final PaytmPaymentTransactionCallback callback) {
        // Unlike the Paytm SDK, which opens its payment page, nothing is shown here and the
        // outcome is only posted back to the callback.
        final Bundle forTest = responseForTest;
        final Bundle unpaid = new Bundle();
        unpaid.putString("STATUS", "TXN_FAILURE");
        unpaid.putString("RESPMSG", "Payments are not available");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (forTest != null) {
                    callback.onTransactionResponse(new Bundle(forTest));
                } else {
                    callback.onTransactionCancel("Payments are not available", unpaid);
                }
            }
        });
    }
}
