// Stand-in for the PubNub client: one kept message of a channel's history.
package com.pubnub.api.models.consumer.history;

import com.google.gson.JsonElement;

public class PNHistoryItemResult {

    private final JsonElement entry;
    /**
     * No getTimetoken getter here, unlike PubNub's class.
     */
    private final long timetoken;

    /** Made by the stand-in client. */
    public PNHistoryItemResult(JsonElement entry, long timetoken) {
        this.entry = entry;
        this.timetoken = timetoken;
    }

    public JsonElement getEntry() {
        return entry;
    }

    @Override
    public String toString() {
        return "PNHistoryItemResult(" + timetoken + ": " + entry + ")";
    }
}
