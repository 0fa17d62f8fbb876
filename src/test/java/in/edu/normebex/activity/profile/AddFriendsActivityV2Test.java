/*
 * Goes from the home through the wall's discover entry into AddFriendsActivityV2, checking
 * suggestions, a search that finds one user, a study-mate request to that user, and a search that
 * finds nobody. The search runs from text changes alone, and each query has its own reply because
 * the Backend keys include the query string. A sent request both shows the row's sent mark and is
 * kept in the stored user's studyMateReq list.
 */
package in.edu.normebex.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.fragment.sp.WallFragmentv2;
import in.edu.normebex.fragment.sp.WallFragmentv2Test;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class AddFriendsActivityV2Test {

    @Test
    public void discoverFriendsSuggestsSearchesAndSendsARequest() {
        Context context = RuntimeEnvironment.getApplication();
        // The user is marked onboarded and signed in before the home is built.
        ContextUtil.setUserOnboarded(context);
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        // The search keys carry the full query, so typing "kir" and "zz" each reach their own
        // reply.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /users/suggested\": {\"data\":[{\"id\":\"u4\",\"firstName\":\"Neha\",\"currAcademicStudent\":{\"userClass\":\"XI\"}}]},"
                + "\"GET /m/profile/searchusers?query=kir\": {\"data\":[{\"id\":\"u5\",\"firstName\":\"Kiran\",\"currAcademicStudent\":{\"userClass\":\"XII\"}}]},"
                + "\"GET /m/profile/searchusers?query=zz\": {\"data\":[]},"
                + "\"GET /studymate/req\": {\"success\":true}}");
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        WallFragmentv2 wall = WallFragmentv2Test.openWall(home);
        wall.getView().findViewById(R.id.discoverlayout).performClick();

        // The friends screen is built from the intent the discover click started on the home.
        AddFriendsActivityV2 friends = Robolectric.buildActivity(AddFriendsActivityV2.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Run.settle();
        assertTrue(Run.visibleTexts(friends.findViewById(R.id.sugglayout)).containsAll(List.of("Neha", "XI")));

        ((EditText) friends.findViewById(R.id.searchtext)).setText("kir");
        Run.settle();
        // One result gives the count line "Found 1 users in StudyNest".
        assertEquals("Found 1 users in StudyNest", ((TextView) friends.findViewById(R.id.searchresult)).getText().toString());
        View found = ((LinearLayout) friends.findViewById(R.id.searchextralayout)).getChildAt(0);
        assertEquals("Kiran", ((TextView) found.findViewById(R.id.name)).getText().toString());
        // The request sends reqUserId=u5, shows reqsent on that row and adds "u5" to the stored
        // user's studyMateReq list.
        found.findViewById(R.id.studymatereq).performClick();
        Run.settle();
        assertEquals("reqUserId=u5", backend.calls("GET /studymate/req").get(0).query);
        assertEquals(View.VISIBLE, found.findViewById(R.id.reqsent).getVisibility());
        assertTrue(AppController.getInstance().getUser_2().contains("\"studyMateReq\":[\"u5\"]"));

        // A search that finds nobody shows the screen's own message in place of the earlier results.
        ((EditText) friends.findViewById(R.id.searchtext)).setText("zz");
        Run.settle();
        assertEquals(View.VISIBLE, friends.findViewById(R.id.extraerror).getVisibility());
        // No children left means the earlier Kiran row was removed.
        assertEquals(0, ((LinearLayout) friends.findViewById(R.id.searchextralayout)).getChildCount());
    }
}
