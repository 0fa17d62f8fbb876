// Stand-in for the PubNub client: how a request went.
package com.pubnub.api.models.consumer;

/**
 * Unlike PubNub's PNStatus, no getCategory exists here.
 */
public class PNStatus {

    private final boolean error;
    private final String description;

    /** Made by the stand-in client. */
    public PNStatus(boolean error, String description) {
        this.error = error;
        this.description = description;
    }

    public boolean isError() {
        return error;
    }

    @Override
    public String toString() {
        return "PNStatus(error=" + error + ", " + description + ")";
    }
}
