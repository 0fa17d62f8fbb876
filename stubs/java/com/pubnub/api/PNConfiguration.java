// Stand-in for the PubNub client: the settings the app gives a client. The subscribe key names
// the keyset whose channels the client shares with others in this process.
package com.pubnub.api;

import java.util.UUID;

public class PNConfiguration {

    private String publishKey;
    private String subscribeKey;
    private String uuid = "pn-" + UUID.randomUUID();
    private boolean secure;

    public void setPublishKey(String publishKey) {
        this.publishKey = publishKey;
    }

    public void setSubscribeKey(String subscribeKey) {
        this.subscribeKey = subscribeKey;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSecure(boolean secure) {
        // Stored but never read here; in PubNub it switches TLS for the connection.
        this.secure = secure;
    }

    String publishKey() {
        return publishKey;
    }

    String subscribeKey() {
        return subscribeKey == null ? "" : subscribeKey;
    }

    String uuid() {
        return uuid;
    }
}
