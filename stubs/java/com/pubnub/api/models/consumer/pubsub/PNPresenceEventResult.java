// Stand-in for the PubNub client: a client joined ("join") or left ("leave") a channel.
package com.pubnub.api.models.consumer.pubsub;

public class PNPresenceEventResult {

    private final String event;
    private final String uuid;
    /**
     * Unlike PubNub, channel and occupancy have no getters here.
     */
    private final String channel;
    private final int occupancy;

    /** Made by the stand-in client. */
    public PNPresenceEventResult(String event, String uuid, String channel, int occupancy) {
        this.event = event;
        this.uuid = uuid;
        this.channel = channel;
        this.occupancy = occupancy;
    }

    public String getEvent() {
        return event;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "PNPresenceEventResult(" + event + " " + uuid + " on " + channel + ", occupancy " + occupancy + ")";
    }
}
