// Stand-in for the PubNub client: the in-process broker that all PubNub instances share in place
// of the service. Channels live in the keyset named by the subscribe key. It keeps who is
// subscribed (and whether with presence) and every published message, for history.
package com.pubnub.api;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Broker {

    /** A kept message. */
    static final class Entry {
        final JsonElement message;
        final long timetoken;

        Entry(JsonElement message, long timetoken) {
            this.message = message;
            this.timetoken = timetoken;
        }
    }

    static final Object LOCK = new Object();

    /** keyset/channel -> subscribed clients, each with whether it wants presence events. */
    private static final Map<String, Map<PubNub, Boolean>> SUBSCRIBERS = new HashMap<>();
    private static final Map<String, List<Entry>> HISTORY = new HashMap<>();
    private static long lastTimetoken;

    private Broker() {
    }

    static String key(PNConfiguration configuration, String channel) {
        return configuration.subscribeKey() + "/" + channel;
    }

    /** Returns false when the client was already subscribed. Call under LOCK. */
    static boolean subscribe(String key, PubNub client, boolean withPresence) {
        Map<PubNub, Boolean> clients = SUBSCRIBERS.get(key);
        if (clients == null) {
            clients = new LinkedHashMap<>();
            SUBSCRIBERS.put(key, clients);
        }
        Boolean before = clients.get(client);
        clients.put(client, withPresence || Boolean.TRUE.equals(before));
        return before == null;
    }

    /** Returns false when the client was not subscribed. Call under LOCK. */
    static boolean unsubscribe(String key, PubNub client) {
        Map<PubNub, Boolean> clients = SUBSCRIBERS.get(key);
        if (clients == null || clients.remove(client) == null) {
            return false;
        }
        if (clients.isEmpty()) {
            SUBSCRIBERS.remove(key);
        }
        return true;
    }

    /** The subscribed clients, in subscription order. Call under LOCK. */
    static List<PubNub> subscribers(String key) {
        Map<PubNub, Boolean> clients = SUBSCRIBERS.get(key);
        return clients == null ? new ArrayList<PubNub>() : new ArrayList<>(clients.keySet());
    }

    /** The clients that asked for presence events. Call under LOCK. */
    static List<PubNub> presenceSubscribers(String key) {
        List<PubNub> result = new ArrayList<>();
        Map<PubNub, Boolean> clients = SUBSCRIBERS.get(key);
        if (clients != null) {
            for (Map.Entry<PubNub, Boolean> e : clients.entrySet()) {
                if (e.getValue()) {
                    result.add(e.getKey());
                }
            }
        }
        return result;
    }

    /** Keeps the message and returns its timetoken. Call under LOCK. */
    static long keep(String key, JsonElement message) {
        long timetoken = Math.max(System.currentTimeMillis() * 10000L, lastTimetoken + 1);
        lastTimetoken = timetoken;
        List<Entry> entries = HISTORY.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            HISTORY.put(key, entries);
        }
        entries.add(new Entry(message, timetoken));
        return timetoken;
    }

    /** The last count kept messages, oldest first. Call under LOCK. */
    static List<Entry> last(String key, int count) {
        List<Entry> entries = HISTORY.get(key);
        if (entries == null || count <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(entries.subList(Math.max(0, entries.size() - count), entries.size()));
    }
}
