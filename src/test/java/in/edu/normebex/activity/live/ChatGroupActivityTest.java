/*
 * Follows a wall chat-group tile into the group chat. The wall lists the backend's chat groups,
 * and clicking the first one posts a join for its id and starts ChatGroupActivity. The chat then
 * shows the group title, a message another member published earlier on the group's PubNub channel,
 * and the student's own sent message, and it clears the input.
 */
package in.edu.normebex.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.common.collect.ImmutableMap;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.WallFragmentv2;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class ChatGroupActivityTest {

    @Test
    public void wallChatGroupJoinsAndOpensTheGroupChat() {
        Context context = RuntimeEnvironment.getApplication();
        // The home reads the stored session and user, so they are put in place before it is built.
        ContextUtil.setUserOnboarded(context);
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser("{\"id\":\"u1\",\"firstName\":\"Mina\",\"currAcademicStudent\":{\"courseId\":\"jee\",\"userClass\":\"XI\"}}");
        // The group id i8-physics is also the PubNub channel the chat uses, and the join is
        // answered with success.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /chatgroups\": {\"data\":[{\"id\":\"i8-physics\",\"title\":\"Physics club\",\"userIds\":[\"a\"]}]},"
                + "\"POST /chatgroups/add\": {\"success\":true}}");
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        Run.settle();
        // The wall is found by scanning the home's fragments; if none matches, wall stays null and
        // the click below throws.
        WallFragmentv2 wall = null;
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WallFragmentv2) wall = (WallFragmentv2) f;
        }

        ((LinearLayout) wall.getView().findViewById(R.id.chatblock)).getChildAt(0).performClick();
        Run.settle();
        // The join sends the clicked group's id as the groupId query.
        assertEquals("groupId=i8-physics", backend.calls("POST /chatgroups/add").get(0).query);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatGroupActivity.class.getName(), open.getComponent().getClassName());

        // Another member is already in the group and has written before.
        PNConfiguration config = new PNConfiguration();
        config.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        config.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        config.setUuid("a");
        PubNub other = new PubNub(config);
        // Published before ChatGroupActivity is built, so seeing this text later shows the chat
        // loads messages already on the channel. admin is sent as the string false and imageUrl as
        // empty.
        other.publish().channel("i8-physics").message(ImmutableMap.of("name", "Asha", "content", "Hello all", "admin", "false", "imageUrl", "")).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
            }
        });
        Run.settle();

        ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class, open).setup().get();
        Run.settle();
        ((EditText) chat.findViewById(R.id.ll_comment).findViewById(R.id.message)).setText("Hi Asha");
        chat.findViewById(R.id.send).performClick();
        Run.settle();

        // All visible texts are joined into one string, which also serves as the failure message.
        String shown = Run.visibleTexts(chat.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Physics club") && shown.contains("Hello all") && shown.contains("Hi Asha"));
        assertEquals("", ((EditText) chat.findViewById(R.id.ll_comment).findViewById(R.id.message)).getText().toString());
    }
}
