// Stand-in for the PubNub client: the last kept messages of a channel, oldest first.
package com.pubnub.api.models.consumer.history;

import java.util.List;

public class PNHistoryResult {

    /**
     * PubNub's start and end timetoken getters are absent.
     */
    private final List<PNHistoryItemResult> messages;

    /** Made by the stand-in client. */
    public PNHistoryResult(List<PNHistoryItemResult> messages) {
        this.messages = messages;
    }

    public List<PNHistoryItemResult> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "PNHistoryResult" + messages;
    }
}
