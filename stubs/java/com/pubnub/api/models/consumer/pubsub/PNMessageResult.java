// Stand-in for the PubNub client: a message published on a subscribed channel, as JSON.
package com.pubnub.api.models.consumer.pubsub;

import com.google.gson.JsonElement;

public class PNMessageResult {

    private final JsonElement message;
    /**
     * Unlike PubNub, no getChannel, getPublisher or getTimetoken here.
     */
    private final String channel;
    private final String publisher;
    private final long timetoken;

    /** Made by the stand-in client. */
    public PNMessageResult(JsonElement message, String channel, String publisher, long timetoken) {
        this.message = message;
        this.channel = channel;
        this.publisher = publisher;
        this.timetoken = timetoken;
    }

    public JsonElement getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PNMessageResult(" + channel + ", from " + publisher + " at " + timetoken + ": " + message + ")";
    }
}
