// Stand-in for the PubNub client: who is subscribed to one channel.
package com.pubnub.api.models.consumer.presence;

import java.util.List;

public class PNHereNowChannelData {

    private final String channelName;
    private final List<PNHereNowOccupantData> occupants;

    /** Made by the stand-in client. */
    public PNHereNowChannelData(String channelName, List<PNHereNowOccupantData> occupants) {
        this.channelName = channelName;
        this.occupants = occupants;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getOccupancy() {
        return occupants.size();
    }

    public List<PNHereNowOccupantData> getOccupants() {
        return occupants;
    }
}
