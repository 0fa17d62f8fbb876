// Stand-in for the PubNub client: an event type the app's listeners accept; the in-process
// broker never sends one.
package com.pubnub.api.models.consumer.objects_api.membership;

public class PNMembershipResult {
    private PNMembershipResult() {
    }
}
