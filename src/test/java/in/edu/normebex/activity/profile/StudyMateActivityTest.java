/*
 * Opens a student's profile from loaded backend data and follows its two links, the study-mate
 * count and the following row. Each link's queued intent is built into StudyMateActivity or
 * FollowersMateActivity. The single response for u2 feeds both screens. Its studyMates ids become
 * the mates lookup, and its followingIds become the channel request. Both child screens use the
 * same count view and recycler ids.
 */
package in.edu.normebex.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.WallFragmentv2Test;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** StudyMateActivity and FollowersMateActivity, as a student's profile opens them. */
@RunWith(RobolectricTestRunner.class)
public class StudyMateActivityTest {

    @Test
    public void profileListsTheStudentsMatesAndFollowedChannels() {
        Context context = RuntimeEnvironment.getApplication();
        // Both the stored session (u1, tok1) and the AppController user are in place before any
        // activity is built.
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        // Routes are keyed by method and path plus query. The mates key lists u7,u8 in the order
        // they appear in u2's studyMates, so the screen's lookup must join them with a comma in
        // that order to match.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /users/byids?userIds=u2\": {\"data\":[{\"id\":\"u2\",\"firstName\":\"Ravi\",\"studyMates\":[\"u7\",\"u8\"],\"followingIds\":[\"c1\"],\"currAcademicStudent\":{\"userClass\":\"XII\"}}]},"
                + "\"GET /users/byids?userIds=u7,u8\": {\"data\":[{\"id\":\"u7\",\"firstName\":\"Asha\",\"currAcademicStudent\":{\"userClass\":\"XI\"}},"
                + "{\"id\":\"u8\",\"firstName\":\"Dev\",\"currAcademicStudent\":{\"userClass\":\"XII\"}}]},"
                + "\"GET /df/channel/get\": {\"data\":[{\"id\":\"c1\",\"channelName\":\"Physics Daily\"}]}}");
        StudentProfileActivity profile = Robolectric.buildActivity(StudentProfileActivity.class,
                new Intent(context, StudentProfileActivity.class).putExtra("userId", "u2")).setup().get();
        // The settle call lets the profile's u2 request be answered before the count view is
        // clicked.
        Run.settle();

        profile.findViewById(R.id.v_studyMateCount).performClick();
        // A click only queues the intent, so getNextStartedActivity takes it and the next screen
        // is built from it by hand.
        StudyMateActivity mates = Robolectric.buildActivity(StudyMateActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        Run.settle();
        // The count comes from the two ids in studyMates, giving "2 Study mates".
        assertEquals("2 Study mates", ((TextView) mates.findViewById(R.id.studyMateCount)).getText().toString());
        List<String> texts = Run.visibleTexts(mates.findViewById(R.id.studeyMateRecycler));
        assertTrue(texts.toString(), texts.containsAll(List.of("Asha", "XI", "Dev", "XII")));
        ((RecyclerView) mates.findViewById(R.id.studeyMateRecycler)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.txtStudyMateName).performClick();
        // Adapter position 1 is the second row, Dev, so the profile intent it starts carries u8.
        assertEquals("u8", shadowOf(mates).getNextStartedActivity().getStringExtra("userId"));

        // The profile activity is still alive, so its following row can be clicked after the mates
        // screen was built from it.
        profile.findViewById(R.id.ll_following).performClick();
        FollowersMateActivity channels = Robolectric.buildActivity(FollowersMateActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        Run.settle();
        // The followingIds list ["c1"] is sent as channelIds=c1, and its single answer gives "1
        // Channels".
        assertEquals("channelIds=c1", backend.calls("GET /df/channel/get").get(0).query);
        assertEquals("1 Channels", ((TextView) channels.findViewById(R.id.studyMateCount)).getText().toString());
        assertTrue(Run.visibleTexts(channels.findViewById(R.id.studeyMateRecycler)).contains("Physics Daily"));
    }
}
