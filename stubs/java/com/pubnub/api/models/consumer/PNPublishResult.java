// Stand-in for the PubNub client: the answer to a publish, its message's timetoken.
package com.pubnub.api.models.consumer;

public class PNPublishResult {

    /**
     * No getTimetoken getter here, unlike PubNub.
     */
    private final long timetoken;

    /** Made by the stand-in client. */
    public PNPublishResult(long timetoken) {
        this.timetoken = timetoken;
    }

    @Override
    public String toString() {
        return "PNPublishResult(timetoken=" + timetoken + ")";
    }
}
