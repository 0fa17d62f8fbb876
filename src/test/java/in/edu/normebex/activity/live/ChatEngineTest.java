/*
 * Drives the live class room end to end. A second PubNub client posts on the class channel before
 * the student opens the room from the live tab's Go Live path. The test then checks the embedded
 * player, the join and event requests, a camera photo upload, a sent message that carries the
 * uploaded image, a block message that hides the comment bar, and time tracking on pause. The
 * second test starts the room from a restored intent with no stored user and checks that it
 * fetches the profile first and still joins its chat. The Backend singleton is reset and loaded
 * before any screen opens, because the screens make their requests while being set up.
 */
package in.edu.normebex.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.sp.LiveClassActivity;
import standin.Backend;
import standin.Run;

/** Job 16: the class room a live class's "Go Live" opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatEngineTest {

    /**
     * Each field of this event feeds a check below. Its liveClassEmb supplies the channel the room
     * joins and the live URL whose video id the player must show. tuitionId t1 is why GET
     * /events/t1 is answered, and id e5 forms both GET /adduser/e5 and the tracking eventId. The
     * restore test swaps STARTED for COMPLETED to build a finished event.
     */
    static final String EVENT = "{\"id\":\"e5\",\"tuitionId\":\"t1\",\"title\":\"Optics live\",\"status\":\"STARTED\",\"platformType\":\"YOUTUBE\","
            + "\"startTime\":1700000000000,\"endTime\":1700003600000,\"userClass\":\"XI\",\"subjectEmbs\":[{\"title\":\"Physics\"}],"
            + "\"userEmb\":{\"firstName\":\"Ravi\"},\"liveClassEmb\":{\"pubNubChannel\":\"i6-class\",\"liveUrl\":\"https://www.youtube.com/watch?v=abcDEF12345\"}}";

    /** Another member of the class channel, as a second app would be. */
    static final class Listener extends SubscribeCallback {
        /**
         * Each received message's JSON object is kept in arrival order, so the last entry is the
         * most recent post on the channel.
         */
        final List<JsonObject> got = new ArrayList<>();
        /**
         * SubscribeCallback requires every callback to be overridden; only message records
         * anything here.
         */
        public void status(PubNub p, PNStatus s) { }
        public void message(PubNub p, PNMessageResult m) { got.add(m.getMessage().getAsJsonObject()); }
        public void presence(PubNub p, PNPresenceEventResult e) { }
        public void signal(PubNub p, PNSignalResult s) { }
        public void uuid(PubNub p, PNUUIDMetadataResult u) { }
        public void channel(PubNub p, PNChannelMetadataResult c) { }
        public void membership(PubNub p, PNMembershipResult m) { }
        public void messageAction(PubNub p, PNMessageActionResult a) { }
        public void file(PubNub p, PNFileEventResult f) { }
    }

    /**
     * Publish results are ignored; delivery is checked instead through the room's chat list or a
     * Listener.
     */
    static final PNCallback<PNPublishResult> NO_ANSWER = new PNCallback<PNPublishResult>() {
        @Override
        public void onResponse(PNPublishResult result, PNStatus status) { }
    };

    /**
     * Builds a separate client with uuid u2, so its posts come from a member other than the room's
     * user. The listener is added before subscribing, so messages that arrive as soon as the
     * subscription starts still reach it. The client subscribes to i6-class, the channel named in
     * EVENT.
     */
    static PubNub classmate(Listener listener) {
        PNConfiguration config = new PNConfiguration();
        config.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        config.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        config.setUuid("u2");
        PubNub other = new PubNub(config);
        other.addListener(listener);
        other.subscribe().channels(List.of("i6-class")).execute();
        return other;
    }

    @Test
    public void goLiveOpensTheVideoAndTheClassChat() throws Exception {
        // Every route the room uses gets an answer: the list and events routes both return EVENT,
        // the upload returns the image URL the sent message must carry, and tracking returns the
        // user formatted with the same 2021 that openLiveTab uses.
        Backend backend = Backend.get().reset().load(LiveDashboardTest.DATA).load("{"
                + "\"GET /liveclasses\": {\"data\": [" + EVENT + "]}, \"GET /adduser/e5\": {\"success\": true},"
                + "\"GET /events/t1\": {\"data\": [" + EVENT + "]}, \"POST /m/addImage/upload\": {\"data\": \"https://media.example/up.jpg\"},"
                + "\"POST /liveclass/tracking\": {\"data\": " + String.format(LiveDashboardTest.USER, 2021) + "}}");
        Listener heard = new Listener();
        PubNub other = classmate(heard);
        // This post is made before the room exists, so its showing up in the chat list below
        // depends on the room loading messages already on the channel.
        other.publish().channel("i6-class").message(Map.of("name", "Ravi", "content", "Welcome")).async(NO_ANSWER);
        // The path under test is event card, then LiveClassActivity, then its enroll button; the
        // ChatEngine intent that button starts is read back and built by hand.
        LiveClassDashboardFragmentV2 live = LiveDashboardTest.openLiveTab(2021);
        live.requireView().findViewById(R.id.v_eventcard).performClick();
        LiveClassActivity detail = ScheduleTest.follow(live.requireActivity(), LiveClassActivity.class);
        detail.findViewById(R.id.v_enrollNow).performClick();
        ActivityController<ChatEngine> opened = Robolectric.buildActivity(ChatEngine.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        ChatEngine room = opened.get();
        // Lets the pending requests and callbacks started during setup finish before the room's
        // state is checked.
        Run.settle();

        Object player = room.getSupportFragmentManager().findFragmentById(R.id.youTubePlayerView);
        // mPlayer is private, so it is read by reflection; its string form must contain the video
        // id from EVENT's liveUrl. Renaming the field breaks this test.
        java.lang.reflect.Field f = ChatEngine.VideoFragment.class.getDeclaredField("mPlayer");
        f.setAccessible(true);
        assertTrue(String.valueOf(f.get(player)).contains("video=abcDEF12345"));
        // Opening the room makes exactly one join request and one events request.
        assertEquals(1, backend.calls("GET /adduser/e5").size());
        assertEquals(1, backend.calls("GET /events/t1").size());
        assertTrue(Run.visibleTexts(room.findViewById(R.id.chatlist)).contains("Welcome"));

        // Clears every activity already started for a result, so the next one read is the camera
        // intent.
        while (shadowOf(room).getNextStartedActivityForResult() != null) { }
        // Permissions are granted first, so the upload click goes straight to the image source
        // dialog and does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        room.findViewById(R.id.uploadImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button is the one that starts the camera; idling records the activity its
        // handler starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera app runs, so the test writes a 40 by 30 JPEG at the path the room chose. The
        // room must read the photo from getImagePath, because the result below carries no data
        // intent.
        new java.io.File(room.getImagePath()).getParentFile().mkdirs();   // a device has DCIM
        try (FileOutputStream out = new FileOutputStream(room.getImagePath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(room).receiveResult(camera, Activity.RESULT_OK, null);
        Run.settle();
        // The photo is sent as the imageFile form field of the upload body.
        assertTrue(backend.calls("POST /m/addImage/upload").get(0).body.startsWith("imageFile="));

        // chatMessage is the room's input field, reached directly.
        room.chatMessage.setText("Is f = R/2?");
        room.findViewById(R.id.send).performClick();
        Run.settle();
        // The extra 500 ms lets any delayed main-thread work after sending run before the
        // listener's messages are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The room's latest post carries the typed text, the signed-in user's first name, and the
        // URL the upload answered, which shows the uploaded image is attached to the next message
        // sent.
        JsonObject sent = heard.got.get(heard.got.size() - 1);
        assertEquals("Is f = R/2?", sent.get("content").getAsString());
        assertEquals("Asha", sent.get("name").getAsString());
        assertEquals("https://media.example/up.jpg", sent.get("imageUrl").getAsString());
        assertTrue(Run.visibleTexts(room.findViewById(R.id.chatlist)).contains("Is f = R/2?"));
        assertEquals("", room.chatMessage.getText().toString());

        // A message whose blockId equals the user id u1 and whose blockState is true hides
        // ll_comment, the bar used to write.
        other.publish().channel("i6-class").message(Map.of("blockId", "u1", "blockState", true)).async(NO_ANSWER);
        Run.settle();
        assertEquals(View.GONE, room.findViewById(R.id.ll_comment).getVisibility());

        // Pausing the room posts tracking with eventId e5 first and timeSpent after it in the
        // query.
        opened.pause();
        Run.settle();
        assertTrue(backend.calls("POST /liveclass/tracking").get(0).query.startsWith("eventId=e5&timeSpent="));
        other.stop();
    }

    @Test
    public void restoredWithNoStoredUserItFetchesTheProfileThenJoinsTheChat() {
        // The profile's user is an escaped JSON string inside the answer, and the events route
        // answers an empty list.
        Backend backend = Backend.get().reset().load("{\"GET /m/androidversion/profile\": {\"appConfig\": {}, \"user\": \""
                + String.format(LiveDashboardTest.USER, 2021).replace("\"", "\\\"") + "\"}, \"GET /events/t1\": {\"data\": []}}");
        // Only the session is stored and no AppController user is set, so the room has to fetch
        // the profile before joining.
        in.edu.normebex.util.ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok", "c1");
        // The channelId extra i6-restore differs from the event's own channel i6-class, so the
        // message below shows the room follows the extra.
        Intent restored = new Intent(RuntimeEnvironment.getApplication(), ChatEngine.class)
                .putExtra("channelId", "i6-restore").putExtra("event", new com.google.gson.Gson().fromJson(
                        EVENT.replace("STARTED", "COMPLETED"), in.edu.normebex.modal.CalenderEvent.class));
        ChatEngine room = Robolectric.buildActivity(ChatEngine.class, restored).setup().get();
        Run.settle();

        // Exactly one profile fetch and one events request are made while the room restores.
        assertEquals(1, backend.calls("GET /m/androidversion/profile").size());
        assertEquals(1, backend.calls("GET /events/t1").size());
        // This post comes after the room is set up, on the channelId extra's channel.
        classmate(new Listener()).publish().channel("i6-restore").message(Map.of("name", "Ravi", "content", "Hello all")).async(NO_ANSWER);
        Run.settle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(Run.visibleTexts(room.findViewById(R.id.chatlist)).contains("Hello all"));
    }
}
