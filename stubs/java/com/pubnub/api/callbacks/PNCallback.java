// Stand-in for the PubNub client: the answer to one request.
package com.pubnub.api.callbacks;

import com.pubnub.api.models.consumer.PNStatus;

public abstract class PNCallback<T> {
    public abstract void onResponse(T result, PNStatus status);
}
