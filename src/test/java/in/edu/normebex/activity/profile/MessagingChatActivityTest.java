/*
 * Drives the study-mate chat screen from start to finish, using a Backend loaded with thread
 * routes and a second PubNub client that acts as user u3. The first test opens the chat from u3's
 * profile. It checks the history, the presence label, and that a message is saved to the backend
 * only while u3 is away. The second test opens a thread by id, uploads a picture picked through
 * the Gallery provider, and checks that the next published message carries the uploaded image's
 * URL. Both tests need signIn to have made u1 the signed-in user, and they call Run.settle() after
 * each step before asserting.
 */
package in.edu.normebex.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.common.collect.ImmutableMap;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.WallFragmentv2Test;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class MessagingChatActivityTest {

    /**
     * Thread m1 names u3 as senderUser and u1 as recipient. Its channelName is the PubNub channel
     * that both sides publish on, which is why OtherSide uses that same channel literally.
     */
    static final String THREAD = "{\"data\":{\"id\":\"m1\",\"channelName\":\"i8-chat-m1\",\"senderMsgs\":2,"
            + "\"senderUser\":{\"id\":\"u3\",\"firstName\":\"Kiran\"},\"recepientUser\":{\"id\":\"u1\",\"firstName\":\"Mina\"}}}";

    private Backend backend;

    /** Kiran's side of the chat: a PubNub client with the app's keys that keeps what it hears. */
    static class OtherSide extends SubscribeCallback {
        /**
         * PubNub's callback thread fills this list while the test thread reads it, so the list is
         * synchronized. It keeps only each message's content string, in arrival order.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());
        final PubNub pubnub;

        /**
         * The client registers itself as its own listener when it is built, but no message reaches
         * heard until join() has subscribed.
         */
        OtherSide() {
            PNConfiguration config = new PNConfiguration();
            config.setPublishKey("pub-c-PUBLISH-KEY-PLACEHOLDER");
            config.setSubscribeKey("sub-c-SUBSCRIBE-KEY-PLACEHOLDER");
            config.setUuid("u3");
            pubnub = new PubNub(config);
            pubnub.addListener(this);
        }

        void say(String text) {
            // The map carries the fields the chat screen uses: name, content, an admin flag and
            // imageUrl, which is empty because no picture goes with the text. The publish callback
            // ignores the outcome, so a failed publish only shows up later as a missing message.
            pubnub.publish().channel("i8-chat-m1").message(ImmutableMap.of("name", "Kiran", "content", text, "admin", "false", "imageUrl", ""))
                    .async(new PNCallback<PNPublishResult>() {
                        @Override
                        public void onResponse(PNPublishResult result, PNStatus status) {
                        }
                    });
        }

        void join() {
            // withPresence() makes this subscription visible to the chat screen as a presence
            // event, and that event turns its status label to online.
            pubnub.subscribe().channels(List.of("i8-chat-m1")).withPresence().execute();
        }

        /**
         * Assumes every message is a JSON object with a content field. The other callbacks are
         * empty because the tests only watch messages.
         */
        @Override public void message(PubNub p, PNMessageResult m) { heard.add(m.getMessage().getAsJsonObject().get("content").getAsString()); }
        @Override public void status(PubNub p, PNStatus s) { }
        @Override public void presence(PubNub p, PNPresenceEventResult r) { }
        @Override public void signal(PubNub p, PNSignalResult r) { }
        @Override public void uuid(PubNub p, PNUUIDMetadataResult r) { }
        @Override public void channel(PubNub p, PNChannelMetadataResult r) { }
        @Override public void membership(PubNub p, PNMembershipResult r) { }
        @Override public void messageAction(PubNub p, PNMessageActionResult r) { }
        @Override public void file(PubNub p, PNFileEventResult r) { }
    }

    @Before
    public void signIn() {
        // Signs in u1 with token tok1, then loads the routes both tests share, keyed as "METHOD
        // path". The second test calls load again to add its m2 routes.
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        backend = Backend.get().reset().load("{"
                + "\"GET /users/byids\": {\"data\":[{\"id\":\"u3\",\"firstName\":\"Kiran\",\"studyMates\":[\"u1\"],\"currAcademicStudent\":{\"userClass\":\"XI\"}}]},"
                + "\"GET /s/messages/getthread/byuserId\": " + THREAD + ","
                + "\"POST /s/messages/m1/changetoread\": {\"success\":true},"
                + "\"POST /s/messages/m1/savelast\": {\"success\":true}}");
    }

    @Test
    public void studyMateChatShowsHistoryAndPresenceAndCarriesMessagesBothWays() {
        OtherSide kiran = new OtherSide();
        // This message is published before the chat screen exists, so it can only appear on screen
        // through the channel's history.
        kiran.say("Are you there?");
        Run.settle();

        StudentProfileActivity profile = Robolectric.buildActivity(StudentProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentProfileActivity.class).putExtra("userId", "u3")).setup().get();
        Run.settle();
        profile.findViewById(R.id.sendmessage).performClick();
        // The intent that the profile's send-message button started is replayed to build the chat,
        // so the chat gets exactly the extras the profile passed.
        MessagingChatActivity chat = Robolectric.buildActivity(MessagingChatActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        Run.settle();

        // The thread is looked up by the two user ids, with the signed-in user as sender. It comes
        // back as m1, and the later calls use m1 in their paths.
        assertEquals("senderUserId=u1&receiverUserId=u3", backend.calls("GET /s/messages/getthread/byuserId").get(0).query);
        assertEquals(1, backend.calls("POST /s/messages/m1/changetoread").size());
        // Although u3 is the thread's senderUser, the title shows u3's name. The title follows
        // whichever party is not the signed-in user.
        assertEquals("Kiran", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        // u3 has not subscribed yet, so no presence is known and the label reads offline.
        assertEquals("offline", ((TextView) chat.findViewById(R.id.status)).getText().toString());
        assertTrue(Run.visibleTexts(chat.findViewById(R.id.chatlist)).contains("Are you there?"));

        // While Kiran is away the message is also saved as the thread's last one.
        EditText box = chat.findViewById(R.id.ll_comment).findViewById(R.id.message);
        box.setText("Yes, here");
        chat.findViewById(R.id.send).performClick();
        Run.settle();
        // The saved body pairs the sent text with the sender id u1, and the input box is then
        // cleared.
        assertEquals("{\"content\":\"Yes, here\",\"byUserId\":\"u1\"}", backend.calls("POST /s/messages/m1/savelast").get(0).body);
        assertEquals("", box.getText().toString());
        assertTrue(Run.visibleTexts(chat.findViewById(R.id.chatlist)).contains("Yes, here"));

        kiran.join();
        Run.settle();
        // After join() subscribes with presence and the test settles, the label reads online.
        assertEquals("online", ((TextView) chat.findViewById(R.id.status)).getText().toString());
        box.setText("See you in class");
        chat.findViewById(R.id.send).performClick();
        kiran.say("Sure");
        Run.settle();
        // Only the two messages sent after join arrive, in the order they were sent. "Yes, here"
        // went out before u3 subscribed, so it is not in the list.
        assertEquals(List.of("See you in class", "Sure"), kiran.heard);
        // There is still only one savelast call: with u3 online, the second message is not saved.
        assertEquals(1, backend.calls("POST /s/messages/m1/savelast").size());
        assertTrue(Run.visibleTexts(chat.findViewById(R.id.chatlist)).contains("Sure"));
    }

    /** The gallery: every picked image is the one file it was given. */
    public static class Gallery extends ContentProvider {
        /**
         * This field is static because Robolectric creates the provider itself. It must be set
         * before any query reaches the provider, otherwise the returned row holds null.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri, projection and selection are ignored: every query returns one row whose
            // DATA column is the file path. That is how a picked content uri resolves to the
            // test's file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * The test never needs type lookups or writes, so these return null or zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void threadOpenedByIdSendsAnUploadedPictureWithTheNextMessage() throws Exception {
        // Adds the m2 routes on top of those from signIn: the thread fetched by id, the image
        // upload that answers with an image URL, and savelast for m2.
        backend.load("{\"GET /s/messages/m2/getthread\": {\"data\":{\"id\":\"m2\",\"channelName\":\"i8-chat-m2\","
                + "\"senderUser\":{\"id\":\"u1\",\"firstName\":\"Mina\"},\"recepientUser\":{\"id\":\"u3\",\"firstName\":\"Kiran\"}}},"
                + "\"POST /m/addImage/upload\": {\"data\":\"https://img.example/chat.jpg\"}, \"POST /s/messages/m2/savelast\": {\"success\":true}}");
        // A real 30 by 30 PNG in the cache directory gives the upload an actual file to read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // As a message notification opens it.
        MessagingChatActivity chat = Robolectric.buildActivity(MessagingChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagingChatActivity.class).putExtra("messageId", "m2")).setup().get();
        Run.settle();
        // A thread opened by id is fetched from its own route. The test checks the request's host
        // as well as its path.
        assertEquals("app.example", backend.calls("GET /s/messages/m2/getthread").get(0).host);
        assertEquals("Kiran", ((TextView) chat.findViewById(R.id.title)).getText().toString());

        chat.findViewById(R.id.uploadImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick the way a gallery would. The uri resolves through Gallery to chat.png,
        // whose bytes go out in the imageFile form field.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        Run.settle();
        assertTrue(backend.calls("POST /m/addImage/upload").get(0).body.startsWith("imageFile="));

        OtherSide kiran = new OtherSide();
        List<String> images = Collections.synchronizedList(new ArrayList<>());
        // This extra listener on the same client records each message's imageUrl instead of its
        // content.
        kiran.pubnub.addListener(new OtherSide() {
            @Override public void message(PubNub p, PNMessageResult m) { images.add(m.getMessage().getAsJsonObject().get("imageUrl").getAsString()); }
        });
        kiran.pubnub.subscribe().channels(List.of("i8-chat-m2")).execute();
        ((EditText) chat.findViewById(R.id.ll_comment).findViewById(R.id.message)).setText("My notes");
        // Sending the text after the upload publishes it with the uploaded URL as imageUrl.
        // Exactly one message carrying that URL is expected.
        chat.findViewById(R.id.send).performClick();
        Run.settle();
        assertEquals(List.of("https://img.example/chat.jpg"), images);
    }
}
