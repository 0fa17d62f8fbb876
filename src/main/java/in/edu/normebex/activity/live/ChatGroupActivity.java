/*
 * Shows a PubNub group chat for one channel, taken from either a ChatGroup's id or a Message's
 * channel name in the launching intent. onCreate builds the list, adapter and client, then asks
 * once for up to 100 past messages. onResume and onPause attach and detach the live listener and
 * subscription, so new messages arrive only while the screen is in front. Fetched and received
 * entries land in the one chatMessageList that both the history callback and PubSubPnCallback fill
 * for ChatAdapter. Sending publishes a string map and clears the input only once PubNub reports
 * success.
 */
package in.edu.normebex.activity.live;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryResult;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.ChatGroup;
import in.edu.normebex.modal.Message;
import in.edu.normebex.modal.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Group chat opened from the wall's chat-group list (extra "chatGroup", whose id is the PubNub
 * channel) or from a GROUP message thread (extra "message", with its channel name). Messages go
 * over PubNub in the same shape as the live-class chat and are shown by ChatAdapter.
 */
public class ChatGroupActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "ChatGroupActivity";
    PubNub pubnub;
    String CHANNEL_NAME;
    List<String> channels;
    /**
     * Holds each message as the text of its JSON entry. The same list instance goes to both the
     * adapter and PubSubPnCallback, so it must be changed in place and never replaced.
     */
    ArrayList<String> chatMessageList = new ArrayList<>();
    ChatAdapter chatAdapter;
    PubSubPnCallback mPubSubPnCallback;
    RecyclerView chatList;
    EditText chatMessage;
    ImageView send;
    User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group);

        // The stored user JSON must parse to a User with an id and a first name. Both are used
        // below, as the PubNub uuid and as the sender name.
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);

        String title = "";
        // One of the two extras is expected. With neither, CHANNEL_NAME stays null and the title
        // stays empty.
        if (getIntent().hasExtra("chatGroup")) {
            ChatGroup chatGroup = (ChatGroup) getIntent().getSerializableExtra("chatGroup");
            CHANNEL_NAME = chatGroup.getId();
            title = chatGroup.getTitle();
        } else if (getIntent().hasExtra("message")) {
            Message message = (Message) getIntent().getSerializableExtra("message");
            CHANNEL_NAME = message.getChannelName();
            title = message.getTitle();
        }
        // A one-element list, reused by both subscribe and unsubscribe so that they name the same
        // channel.
        channels = Arrays.asList(CHANNEL_NAME);

        ((TextView) findViewById(R.id.title)).setText(title);
        LinearLayout llComment = (LinearLayout) findViewById(R.id.ll_comment);
        chatList = (RecyclerView) findViewById(R.id.chatlist);
        chatMessage = (EditText) findViewById(R.id.message);
        send = (ImageView) findViewById(R.id.send);

        chatAdapter = new ChatAdapter(chatMessageList, user.getFirstName(), this);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.setAdapter(chatAdapter);
        // Gets the same list and adapter that the history fetch fills, plus the user id.
        mPubSubPnCallback = new PubSubPnCallback(this, chatAdapter, chatMessageList, llComment, user.getId());

        PNConfiguration config = new PNConfiguration();
        config.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        config.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        // The user id becomes this client's uuid on the channel.
        config.setUuid(user.getId());
        config.setSecure(true);
        pubnub = new PubNub(config);

        send.setOnClickListener(this);
        fetchMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached before subscribing. onPause undoes these two steps in the
        // reverse order.
        pubnub.addListener(mPubSubPnCallback);
        pubnub.subscribe().channels(channels).withPresence().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pubnub.unsubscribe().channels(channels).execute();
        pubnub.removeListener(mPubSubPnCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client itself; by this point onPause has already unsubscribed.
        pubnub.stop();
    }

    private void fetchMessages() {
        // Fetched once, from onCreate, so history is not reloaded each time the screen resumes.
        pubnub.history().channel(CHANNEL_NAME).count(100).async(new PNCallback<PNHistoryResult>() {
            @Override
            public void onResponse(PNHistoryResult result, PNStatus status) {
                // The list and the RecyclerView are touched only on the UI thread, where adapter
                // changes must happen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // History entries are appended after anything the live listener may
                            // already have added, in the order the result lists them.
                            for (int i = 0; i < result.getMessages().size(); i++) {
                                chatMessageList.add(result.getMessages().get(i).getEntry().toString());
                            }
                            chatAdapter.notifyDataSetChanged();
                            // Scrolls only when there is at least one item, so an empty history
                            // never asks for position -1.
                            if (chatAdapter.getItemCount() > 0) {
                                chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
                            }
                        } catch (Exception e) {
                            // Any exception while reading the result is only printed. The screen
                            // then shows whatever the list already held.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Blank or whitespace-only input sends nothing. Non-blank text is sent as typed, without
        // trimming.
        if (chatMessage.getText().toString().trim().equals("")) {
            return;
        }
        // All values are strings. The timestamp is epoch milliseconds as text, admin is always
        // "false" and imageUrl is empty.
        ImmutableMap<String, String> message = ImmutableMap.of("name", user.getFirstName(), "content", chatMessage.getText().toString(), "timestamp", "" + new Date().getTime(), "admin", "false", "imageUrl", "");
        pubnub.publish().channel(CHANNEL_NAME).message(message).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
                // On error the typed text stays in the box and the status is only logged.
                if (!status.isError()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatMessage.setText("");
                        }
                    });
                } else {
                    Log.v(TAG, "publishErr(" + status + ")");
                }
            }
        });
    }
}
