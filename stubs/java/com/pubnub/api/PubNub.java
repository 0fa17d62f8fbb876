// Stand-in for the PubNub client: there is no service here, so clients talk through an in-process
// broker shared by all instances. subscribe/unsubscribe (with presence join/leave events), publish
// (delivered to every client subscribed to the channel and kept for history), history and hereNow
// work on that broker. Listener and request callbacks are posted to the main Looper.
package com.pubnub.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.pubnub.api.models.consumer.presence.PNHereNowChannelData;
import com.pubnub.api.models.consumer.presence.PNHereNowOccupantData;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class PubNub {

    private static final int DEFAULT_HISTORY_COUNT = 100;

    private final PNConfiguration configuration;
    private final List<SubscribeCallback> listeners = new CopyOnWriteArrayList<>();
    /** The channels this client is subscribed to. Guarded by Broker.LOCK. */
    private final Set<String> channels = new LinkedHashSet<>();

    public PubNub(PNConfiguration configuration) {
        this.configuration = configuration;
    }

    public void addListener(SubscribeCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SubscribeCallback listener) {
        listeners.remove(listener);
    }

    public Subscribe subscribe() {
        return new Subscribe();
    }

    public Unsubscribe unsubscribe() {
        return new Unsubscribe();
    }

    public Publish publish() {
        return new Publish();
    }

    public History history() {
        return new History();
    }

    public HereNow hereNow() {
        return new HereNow();
    }

    /** Leaves every channel; the client hears nothing more. */
    public void stop() {
        List<String> all;
        synchronized (Broker.LOCK) {
            all = new ArrayList<>(channels);
        }
        leave(all);
    }

    // ---- the requests ----

    public final class Subscribe {
        private final List<String> names = new ArrayList<>();
        private boolean withPresence;

        public Subscribe channels(List<String> channels) {
            names.addAll(channels);
            return this;
        }

        public Subscribe withPresence() {
            withPresence = true;
            return this;
        }

        public void execute() {
            final List<String> joined = new ArrayList<>();
            synchronized (Broker.LOCK) {
                for (String channel : names) {
                    String key = Broker.key(configuration, channel);
                    if (Broker.subscribe(key, PubNub.this, withPresence)) {
                        channels.add(channel);
                        joined.add(channel);
                        // Here only a client that subscribes withPresence announces its join,
                        // while leaving always announces; with PubNub the service sends join
                        // events for any subscriber when presence is enabled on the keyset.
                        if (withPresence) {
                            announce(channel, "join");
                        }
                    }
                }
            }
            if (!joined.isEmpty()) {
                final PNStatus status = new PNStatus(false, "subscribed to " + joined);
                for (final SubscribeCallback listener : listeners) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.contains(listener)) {
                                listener.status(PubNub.this, status);
                            }
                        }
                    });
                }
            }
        }
    }

    public final class Unsubscribe {
        private final List<String> names = new ArrayList<>();

        public Unsubscribe channels(List<String> channels) {
            names.addAll(channels);
            return this;
        }

        public void execute() {
            leave(names);
        }
    }

    public final class Publish {
        private String channel;
        private Object message;

        public Publish channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Publish message(Object message) {
            this.message = message;
            return this;
        }

        public void async(final PNCallback<PNPublishResult> callback) {
            if (channel == null || message == null || configuration.publishKey() == null) {
                answer(callback, null, new PNStatus(true,
                        "publish needs a channel, a message and a publish key"));
                return;
            }
            JsonElement json = new Gson().toJsonTree(message);
            long timetoken;
            synchronized (Broker.LOCK) {
                String key = Broker.key(configuration, channel);
                timetoken = Broker.keep(key, json);
                for (final PubNub client : Broker.subscribers(key)) {
                    final PNMessageResult result = new PNMessageResult(json.deepCopy(), channel,
                            configuration.uuid(), timetoken);
                    for (final SubscribeCallback listener : client.listeners) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (client.listeners.contains(listener)) {
                                    listener.message(client, result);
                                }
                            }
                        });
                    }
                }
            }
            answer(callback, new PNPublishResult(timetoken), new PNStatus(false, "published on " + channel));
        }
    }

    public final class History {
        private String channel;
        private int count = DEFAULT_HISTORY_COUNT;

        public History channel(String channel) {
            this.channel = channel;
            return this;
        }

        public History count(int count) {
            // No upper bound is applied here, while PubNub returns at most 100 messages per
            // history call.
            this.count = count;
            return this;
        }

        public void async(PNCallback<PNHistoryResult> callback) {
            if (channel == null) {
                answer(callback, null, new PNStatus(true, "history needs a channel"));
                return;
            }
            List<PNHistoryItemResult> items = new ArrayList<>();
            synchronized (Broker.LOCK) {
                for (Broker.Entry entry : Broker.last(Broker.key(configuration, channel), count)) {
                    items.add(new PNHistoryItemResult(entry.message.deepCopy(), entry.timetoken));
                }
            }
            answer(callback, new PNHistoryResult(items), new PNStatus(false, "history of " + channel));
        }
    }

    public final class HereNow {
        private final List<String> names = new ArrayList<>();

        public HereNow channels(List<String> channels) {
            names.addAll(channels);
            return this;
        }

        public void async(PNCallback<PNHereNowResult> callback) {
            // With no channels given, the result here is an empty map, whereas PubNub then answers
            // for every channel of the keyset.
            Map<String, PNHereNowChannelData> result = new LinkedHashMap<>();
            synchronized (Broker.LOCK) {
                for (String channel : names) {
                    Set<String> uuids = new LinkedHashSet<>();
                    for (PubNub client : Broker.subscribers(Broker.key(configuration, channel))) {
                        uuids.add(client.configuration.uuid());
                    }
                    List<PNHereNowOccupantData> occupants = new ArrayList<>();
                    for (String uuid : uuids) {
                        occupants.add(new PNHereNowOccupantData(uuid, null));
                    }
                    result.put(channel, new PNHereNowChannelData(channel, occupants));
                }
            }
            answer(callback, new PNHereNowResult(result), new PNStatus(false, "here now in " + names));
        }
    }

    // ---- helpers ----

    private void leave(List<String> names) {
        synchronized (Broker.LOCK) {
            for (String channel : names) {
                if (Broker.unsubscribe(Broker.key(configuration, channel), this)) {
                    channels.remove(channel);
                    announce(channel, "leave");
                }
            }
        }
    }

    /** Sends a presence event about this client to the channel's presence subscribers. Under LOCK. */
    private void announce(String channel, String event) {
        String key = Broker.key(configuration, channel);
        final PNPresenceEventResult presence = new PNPresenceEventResult(event, configuration.uuid(),
                channel, Broker.subscribers(key).size());
        for (final PubNub client : Broker.presenceSubscribers(key)) {
            for (final SubscribeCallback listener : client.listeners) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (client.listeners.contains(listener)) {
                            listener.presence(client, presence);
                        }
                    }
                });
            }
        }
    }

    private static <T> void answer(final PNCallback<T> callback, final T result, final PNStatus status) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, status);
            }
        });
    }

    private static void post(Runnable runnable) {
        // Every callback runs on the Android main thread here; the PubNub Java SDK calls them from
        // its own worker threads, so a listener that touches views needs no thread hop here,
        // unlike with the library.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
