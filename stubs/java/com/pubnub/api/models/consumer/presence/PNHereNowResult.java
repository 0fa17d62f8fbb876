// Stand-in for the PubNub client: who is subscribed, per asked channel.
package com.pubnub.api.models.consumer.presence;

import java.util.Map;

public class PNHereNowResult {

    /**
     * No getTotalChannels or getTotalOccupancy, unlike PubNub.
     */
    private final Map<String, PNHereNowChannelData> channels;

    /** Made by the stand-in client. */
    public PNHereNowResult(Map<String, PNHereNowChannelData> channels) {
        this.channels = channels;
    }

    public Map<String, PNHereNowChannelData> getChannels() {
        return channels;
    }
}
