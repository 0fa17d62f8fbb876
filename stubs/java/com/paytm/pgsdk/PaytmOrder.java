// Stand-in for the Paytm payment SDK (billing): an order is the request parameters the app got
// from its server.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> requestParams;

    public PaytmOrder(Map<String, String> requestParams) {
        this.requestParams = requestParams == null
                ? new HashMap<String, String>() : new HashMap<>(requestParams);
    }
}
