/*
 * Handles the same subscription traffic as the first chat callback, but feeds ChatAdapterV2 and
 * tracks presence. Block control messages toggle the comment input for the matching user on the UI
 * thread. Other messages are appended to the adapter as JSON strings. Join and leave presence
 * events update the public userStatus field, so any reader sees only the last such event received.
 * The status, signal, metadata, membership, action and file callbacks do nothing, and the context
 * must be a ChatEngine for the block handling to work.
 */
package in.edu.normebex.activity.live;

import android.content.Context;
import android.util.Log;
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

public class PubSubPnCallbackV2 extends SubscribeCallback {
    private static final String TAG = PubSubPnCallbackV2.class.getName();
    private final ChatAdapterV2 pubSubListAdapter;
    private ArrayList<String> chatMessageList;
    private LinearLayout mCommentLayout;
    private String mUserId;
    private Context mContext;
    /**
     * Starts as OFFLINE and changes only on join or leave events; the presence handler checks no
     * user id, so any member's join or leave flips it.
     */
    public String userStatus="OFFLINE";

    public PubSubPnCallbackV2(Context mContext, final ChatAdapterV2 pubSubListAdapter, ArrayList<String> chatMessageList, LinearLayout mCommentLayout, String mUserId) {
        this.pubSubListAdapter = pubSubListAdapter;
        this.chatMessageList = chatMessageList;
        this.mCommentLayout = mCommentLayout;
        this.mUserId = mUserId;
        this.mContext = mContext;
    }

    @Override
    public void channel(PubNub pn, PNChannelMetadataResult objectEventResult) {

    }

    @Override
    public void membership(PubNub pn, PNMembershipResult objectEventResult) {

    }

    @Override
    public void messageAction(PubNub pn, PNMessageActionResult pnMessageActionResult) {

    }

    @Override
    public void file(PubNub pn, PNFileEventResult pnFileEventResult) {

    }

    @Override
    public void status(PubNub pubnub, PNStatus status) {

    }

    @Override
    public void message(PubNub pubnub, PNMessageResult message) {
        try {
            // Non-object payloads throw here and are swallowed by the catch, so they never reach
            // the adapter.
            final JsonObject jsonObject = message.getMessage().getAsJsonObject();
            if(jsonObject.get("blockId")!=null){
                // Block/unblock message: hide the comment box only for the blocked user
                final String userId  = jsonObject.get("blockId").getAsString();
                final boolean state= jsonObject.get("blockState").getAsBoolean();
                ((ChatEngine)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread through the ChatEngine cast above, since views may
                        // only be changed there. With mUserId u7, a message for u7 with blockState
                        // true hides the box, while blockState false or a different blockId makes
                        // it visible.
                        if(state && userId.equals(mUserId)){
                            mCommentLayout.setVisibility(View.GONE);
                        }else{
                            mCommentLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }else {
                // Messages without blockId are treated as chat content and appended as their
                // serialized JSON text.
                pubSubListAdapter.add(jsonObject.toString());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void presence(PubNub pubnub, PNPresenceEventResult presence) {

        Log.i("pres",presence.getEvent());

        // Events other than join and leave, such as timeout, leave userStatus unchanged.
        String event= presence.getEvent();
        if (event.equals("join")) {
            userStatus= "ONLINE";
        }
        if(event.equals("leave")){
            userStatus= "OFFLINE";
        }

        System.out.println(presence);
    }

    @Override
    public void signal(PubNub pubNub, PNSignalResult pnSignalResult) {

    }

    @Override
    public void uuid(PubNub pubNub, PNUUIDMetadataResult pnUUIDMetadataResult) {

    }
}
