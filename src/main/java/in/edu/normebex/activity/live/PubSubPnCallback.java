/*
 * Handles live chat traffic from a PubNub subscription. Each incoming message is either a block
 * control carrying blockId and blockState, which toggles the comment input for the current user,
 * or a chat item whose JSON text is appended to the chat adapter. The comment layout, user id and
 * context are supplied once through the constructor and shared by every callback. The context must
 * be a ChatEngine, because visibility changes are posted through its runOnUiThread. Presence joins
 * are only printed, and the remaining subscription callbacks do nothing.
 */
package in.edu.normebex.activity.live;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;

import java.util.ArrayList;

public class PubSubPnCallback extends SubscribeCallback {
    private static final String TAG = PubSubPnCallback.class.getName();
    private final ChatAdapter pubSubListAdapter;
    private ArrayList<String> chatMessageList;
    private LinearLayout mCommentLayout;
    private String mUserId;
    private Context mContext;

    public PubSubPnCallback(Context mContext, final ChatAdapter pubSubListAdapter, ArrayList<String> chatMessageList, LinearLayout mCommentLayout, String mUserId) {
        this.pubSubListAdapter = pubSubListAdapter;
        this.chatMessageList = chatMessageList;
        this.mCommentLayout = mCommentLayout;
        this.mUserId = mUserId;
        this.mContext = mContext;
    }

    @Override
    public void status(PubNub pubnub, PNStatus status) {

    }

    @Override
    public void message(PubNub pubnub, PNMessageResult message) {
        try {
            // A payload that is not a JSON object makes getAsJsonObject throw; the catch below
            // swallows it, so such messages never reach the adapter.
            final JsonObject jsonObject = message.getMessage().getAsJsonObject();
            if(jsonObject.get("blockId")!=null){
                // Block/unblock message: hide the comment box only for the blocked user
                final String userId  = jsonObject.get("blockId").getAsString();
                // A blockId without blockState makes get return null and this line throw, so the
                // whole message is dropped by the catch.
                final boolean state= jsonObject.get("blockState").getAsBoolean();
                ((ChatEngine)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with mUserId u7, a message with blockId u7 and blockState
                        // true hides the box, while blockState false or any other blockId shows it
                        // again.
                        if(state && userId.equals(mUserId)){
                            mCommentLayout.setVisibility(View.GONE);
                        }else{
                            mCommentLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }else {
                // Anything without blockId is treated as chat content and handed over as its
                // serialized JSON string.
                pubSubListAdapter.add(jsonObject.toString());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void presence(PubNub pubnub, PNPresenceEventResult presence) {
        // Only join events are printed; leave, timeout and other presence events are ignored.
        if (presence.getEvent().equals("join")) {

                    System.out.println(presence);


        }
    }

    @Override
    public void signal(PubNub pubNub, PNSignalResult pnSignalResult) {

    }

    @Override
    public void uuid(PubNub pubNub, PNUUIDMetadataResult pnUUIDMetadataResult) {

    }

    @Override
    public void channel(PubNub pubNub, PNChannelMetadataResult pnChannelMetadataResult) {

    }

    @Override
    public void membership(PubNub pubNub, PNMembershipResult pnMembershipResult) {

    }

    @Override
    public void messageAction(PubNub pubNub, PNMessageActionResult pnMessageActionResult) {

    }

    @Override
    public void file(PubNub pubNub, PNFileEventResult pnFileEventResult) {

    }
}
