/*
 * Tests the MESSAGE tab of LiveClassBaseActivityV2 and MessageListActivity with its user search.
 * seed stores the user in both AppController and the session before any screen is built. THREADS
 * supplies the one thread both screens list. The search helper opens the new-message dialog, types
 * a name and shows the dropdown, and dropdown reads the private popup by reflection so an item can
 * be clicked. Choosing a user looks up the thread by both ids and starts MessagingChatActivity.
 */
package in.edu.normebex.activity.sp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.activity.profile.MessagingChatActivity;
import in.edu.normebex.modal.Message;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 12: the MESSAGE tab of the home and MessageListActivity with its user search. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The schoolId s1 here is what the user search sends as its schoolId query.
     */
    static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\","
            + "\"currAcademicStudent\":{\"userClass\":\"XI\",\"courseId\":\"c1\",\"signedUpFor\":\"IIT_JEE\",\"schoolId\":\"s1\"}}";
    /**
     * The signed-in user u1 is the sender, so the row shows the recipient, Ravi.
     */
    static final String THREADS = "\"POST /s/messages/u1/getthreads\": {\"data\": [{\"id\": \"m1\","
            + "\"senderUser\": {\"id\": \"u1\", \"firstName\": \"Asha\"}, \"recepientUser\": {\"id\": \"u2\", \"firstName\": \"Ravi\"}}]}";

    static void seed() {
        AppController.getInstance().setUser(USER);
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "c1");
    }

    @Test
    public void theMessageTabListsTheThreadsAndOpensAChat() {
        seed();
        Backend backend = Backend.get().reset().load("{" + THREADS + "}");
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        Run.settle();

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(4).select();
        Run.settle();

        MessageListFragmentV2 tab = (MessageListFragmentV2) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.liveviewpager + ":4");
        RecyclerView threads = tab.getView().findViewById(R.id.recyclerView);
        assertEquals("[Ravi]", Run.visibleTexts(threads).toString());
        // The accessToken header is the tok1 stored by seed.
        assertEquals("tok1", backend.calls("POST /s/messages/u1/getthreads").get(0).header("accessToken"));
        threads.getChildAt(0).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(MessagingChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("m1", ((Message) chat.getSerializableExtra("message")).getId());
    }

    /**
     * The first settle lets the search request triggered by the typed text return before
     * showDropDown. The second lets the popup lay out its rows.
     */
    static AutoCompleteTextView search(MessageListActivity list, String text) {
        list.findViewById(R.id.newMessage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoCompleteTextView name = dialog.findViewById(R.id.editText);
        name.setText(text);
        Run.settle();
        name.showDropDown();
        Run.settle();
        return name;
    }

    static ListPopupWindow dropdown(AutoCompleteTextView name) throws Exception {
        // mPopup is AutoCompleteTextView's private ListPopupWindow. Reading it gives access to the
        // list view and performItemClick.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        return (ListPopupWindow) popup.get(name);
    }

    @Test
    public void messageListSearchesUsersAndOpensAChatWithTheChosenOne() throws Exception {
        seed();
        Backend backend = Backend.get().reset().load("{" + THREADS + ","
                + "\"GET /s/profile/searchusers\": {\"data\": [{\"id\": \"u9\", \"firstName\": \"Meena\", \"roles\": [\"STUDENT\"]}]},"
                + "\"GET /s/messages/getthread/byuserId\": {\"data\": {\"id\": \"m9\"}}}");
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        Run.settle();
        assertEquals("[Ravi]", Run.visibleTexts(list.findViewById(R.id.recyclerView)).toString());

        AutoCompleteTextView name = search(list, "Me");
        // The query is the user's schoolId followed by the typed text.
        assertEquals("schoolId=s1&query=Me", backend.calls("GET /s/profile/searchusers").get(0).query);
        // Each dropdown row shows the user's first name and role.
        assertEquals("[Meena, STUDENT]", Run.visibleTexts(dropdown(name).getListView().getChildAt(0)).toString());
        dropdown(name).performItemClick(0);
        Run.settle();

        // Choosing Meena looks up the thread with the signed-in user as sender and u9 as receiver.
        assertEquals("senderUserId=u1&receiverUserId=u9", backend.calls("GET /s/messages/getthread/byuserId").get(0).query);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(MessagingChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the found thread id and the chosen user's id as extras.
        assertEquals("m9", chat.getStringExtra("messageId"));
        assertEquals("u9", chat.getStringExtra("userId"));
    }

    @Test
    public void aPersonWithoutAThreadOpensAChatThatFindsTheThreadByTheirId() throws Exception {
        seed();
        Backend backend = Backend.get().reset().load("{" + THREADS + ","
                + "\"GET /s/profile/searchusers\": {\"data\": [{\"id\": \"u9\", \"firstName\": \"Meena\"}]},"
                + "\"GET /s/messages/getthread/byuserId\": {\"data\": null}}");
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        Run.settle();
        dropdown(search(list, "Me")).performItemClick(0);
        Run.settle();

        // The thread the server has for the two by the time the chat asks.
        backend.load("{\"GET /s/messages/getthread/byuserId\": {\"data\": {\"id\": \"m9\", \"channelName\": \"chat-m9\","
                + "\"senderUser\": {\"id\": \"u1\", \"firstName\": \"Asha\"}, \"recepientUser\": {\"id\": \"u9\", \"firstName\": \"Meena\"}}},"
                + "\"POST /s/messages/m9/savelast\": {\"success\": true}}");
        MessagingChatActivity chat = Robolectric.buildActivity(MessagingChatActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Run.settle();
        // Index 1 is the chat's own lookup, repeating the list's query now that the route has a
        // thread.
        assertEquals("senderUserId=u1&receiverUserId=u9", backend.calls("GET /s/messages/getthread/byuserId").get(1).query);
        // The title shows the other party, Meena, from recepientUser.
        assertEquals("Meena", ((TextView) chat.findViewById(R.id.title)).getText().toString());

        ((EditText) chat.findViewById(R.id.message)).setText("Hello Meena");
        chat.findViewById(R.id.send).performClick();
        Run.settle();
        // The sent message goes to the found thread m9 with the signed-in user as byUserId.
        assertEquals("{\"content\":\"Hello Meena\",\"byUserId\":\"u1\"}", backend.calls("POST /s/messages/m9/savelast").get(0).body);
    }

    @Test
    public void anEmptySearchOffersNoUserAndOpensNothing() throws Exception {
        seed();
        Backend.get().reset().load("{" + THREADS + ", \"GET /s/profile/searchusers\": {\"data\": []}}");
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        Run.settle();

        AutoCompleteTextView name = search(list, "Zz");
        // An empty result becomes a placeholder user named "No User" at position 0. Clicking it
        // only toasts and starts no chat.
        assertEquals("No User", ((in.edu.normebex.modal.User) name.getAdapter().getItem(0)).getFirstName());
        dropdown(name).performItemClick(0);

        assertEquals("No user found", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }
}
