// Stand-in for the PubNub client: one client subscribed to a channel. No state is ever set, so
// getState() is null.
package com.pubnub.api.models.consumer.presence;

import com.google.gson.JsonElement;

public class PNHereNowOccupantData {

    private final String uuid;
    private final JsonElement state;

    /** Made by the stand-in client. */
    public PNHereNowOccupantData(String uuid, JsonElement state) {
        this.uuid = uuid;
        this.state = state;
    }

    public String getUuid() {
        return uuid;
    }

    public JsonElement getState() {
        return state;
    }
}
