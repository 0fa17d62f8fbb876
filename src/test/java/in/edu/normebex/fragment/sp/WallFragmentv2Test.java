/*
 * Tests the newer wall tab of the home screen and provides helpers that other tests reuse.
 * openWall finds the wall among the home's fragments, row and scrollTo reach a post's view in the
 * recycler, guide finds the topmost intro overlay, and USER is the cached user. Every test starts
 * from signIn, which caches the user and loads replies for winners, groups, a one-post first page,
 * likes and read reports. Tests then add their own replies with load; a later load of the same key
 * takes over, which the paging test relies on.
 */
package in.edu.normebex.fragment.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionAnswerV2;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.activity.profile.StudentProfileActivity;
import in.edu.normebex.service.AlarmActivity;
import in.edu.normebex.util.ContextUtil;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class WallFragmentv2Test {

    /**
     * Public so other tests can cache the same user; its first name feeds the wall's greeting.
     */
    public static final String USER = "{\"id\":\"u1\",\"firstName\":\"Mina\",\"currAcademicStudent\":{\"courseId\":\"jee\",\"userClass\":\"XI\",\"signedUpFor\":\"IIT_JEE\"}}";

    /**
     * Kept from signIn so each test reads calls and adds replies on the same instance.
     */
    private Backend backend;

    @Before
    public void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUserOnboarded(context);
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(USER);
        // The single post is by another user, u2, and has two lovers. So the like tap raises its
        // count to 3, and the name tap opens u2's profile.
        backend = Backend.get().reset().load("{"
                + "\"GET /referral/winners\": {\"data\":[{\"firstName\":\"Asha\",\"referralCount\":3}]},"
                + "\"GET /chatgroups\": {\"data\":[{\"id\":\"g1\",\"title\":\"Physics club\",\"userIds\":[\"a\",\"b\"]}]},"
                + "\"GET /discussion/userposts/0\": {\"data\":[{\"id\":\"p1\",\"type\":\"IMAGE\",\"title\":\"My day\",\"question\":\"Studied optics\","
                + "\"images\":[\"https://img.example/p1.png\"],\"askedByUserId\":\"u2\",\"askedByUserFirstName\":\"Ravi\",\"userGenerated\":true,"
                + "\"loveCount\":2,\"lovedByUserIds\":[\"x\",\"y\"]}]},"
                + "\"POST /df/question/love/p1\": {\"success\":true},"
                + "\"GET /df/question/readposts\": {\"success\":true}}");
    }

    /** The home screen opens on the WALL tab; returns that tab's fragment. */
    public static WallFragmentv2 openWall(LiveClassBaseActivityV2 home) {
        // Settling first lets the home add its tab fragments before they are searched.
        Run.settle();
        // Returns the first WallFragmentv2 among the home's fragments; if there is none, it throws
        // AssertionError.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WallFragmentv2) {
                return (WallFragmentv2) fragment;
            }
        }
        throw new AssertionError("no wall");
    }

    public static View row(WallFragmentv2 wall, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which then
        // throws NullPointerException here. Rows past the screen need scrollTo first.
        RecyclerView list = wall.getView().findViewById(R.id.articleview);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void wallGreetsShowsWinnersGroupsAndPostsAndActsOnAPost() {
        // The controller is kept so the test can pause the home later.
        ActivityController<LiveClassBaseActivityV2> controller = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup();
        LiveClassBaseActivityV2 home = controller.get();
        WallFragmentv2 wall = openWall(home);

        List<String> texts = Run.visibleTexts(wall.getView());
        // The list gathers texts from every block of the wall, and texts.toString() is the failure
        // message.
        assertTrue(texts.toString(), texts.containsAll(List.of("Hey Mina", "Asha", "Physics club", "22 People online",
                "Ravi", "My day", "Studied optics", "2 likes", "0 answered")));
        assertEquals("tok1", backend.calls("GET /discussion/userposts/0").get(0).header("accessToken"));

        View post = row(wall, 0);
        post.findViewById(R.id.likelayout).performClick();
        Run.settle();
        assertEquals(1, backend.calls("POST /df/question/love/p1").size());
        // The frequency check wants the new count to appear exactly once in the row.
        assertEquals(1, Collections.frequency(Run.visibleTexts(post), "3 likes"));

        post.findViewById(R.id.commentlayout).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DiscussionAnswerV2.class.getName(), detail.getComponent().getClassName());
        // The tapped post's id travels as the Discuss extra named question.
        assertEquals("p1", ((Discuss) detail.getSerializableExtra("question")).getId());

        post.findViewById(R.id.channelname).performClick();
        Intent author = shadowOf(home).getNextStartedActivity();
        assertEquals(StudentProfileActivity.class.getName(), author.getComponent().getClassName());
        // The author's id comes from the post's askedByUserId.
        assertEquals("u2", author.getStringExtra("userId"));

        // Leaving the wall reports the posts it showed.
        controller.pause();
        // Pausing sends the read report. The last readposts call is checked because earlier ones
        // may already be recorded.
        Run.settle();
        List<Backend.Call> read = backend.calls("GET /df/question/readposts");
        assertEquals("postIds=p1", read.get(read.size() - 1).query);
    }

    @Test
    public void seeMoreAppendsTheNextPageAndKeepsEveryPost() {
        StringBuilder page = new StringBuilder();
        // Builds a full first page of ten BLOG posts, q0 to q9, joined by commas.
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"q").append(i).append("\",\"type\":\"BLOG\",\"title\":\"Post ").append(i).append("\"}");
        }
        // This replaces the first page set by signIn and adds a second page holding one post, q10.
        backend.load("{\"GET /discussion/userposts/0\": {\"data\":[" + page + "]},"
                + "\"GET /discussion/userposts/1\": {\"data\":[{\"id\":\"q10\",\"type\":\"BLOG\",\"title\":\"Post 10\"}]}}");
        WallFragmentv2 wall = openWall(Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get());
        View seeMore = wall.getView().findViewById(R.id.see_more);
        assertEquals(View.VISIBLE, seeMore.getVisibility());

        seeMore.performClick();
        Run.settle();

        RecyclerView list = wall.getView().findViewById(R.id.articleview);
        // The ten posts of page 0 plus the one appended from page 1 give 11.
        assertEquals(11, list.getAdapter().getItemCount());
        // Scrolling lays out row 10 so that it has a view holder.
        list.scrollToPosition(10);
        Run.settle();
        assertEquals("Post 10", ((TextView) row(wall, 10).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void postActionsVoteBookmarkShareDownloadAndPlayTheVideo() throws Exception {
        // Three posts: a poll with two options and no votes, a YouTube video, and an IMAGE post
        // with no images.
        backend.load("{\"GET /discussion/userposts/0\": {\"data\":["
                + "{\"id\":\"p2\",\"type\":\"POLL\",\"title\":\"Best topic?\",\"images\":[\"https://img.example/p2.png\"],\"votes\":0,"
                + "\"options\":[{\"id\":\"o1\",\"content\":\"Optics\"},{\"id\":\"o2\",\"content\":\"Waves\"}]},"
                + "{\"id\":\"p3\",\"type\":\"VIDEO\",\"title\":\"Lens demo\",\"videoType\":\"YOUTUBE\",\"mediaUrl\":\"https://youtu.be/abcdefghijk\"},"
                + "{\"id\":\"p4\",\"type\":\"IMAGE\",\"title\":\"No picture\"}]}}");
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        WallFragmentv2 wall = openWall(home);

        View poll = row(wall, 0);
        LinearLayout options = poll.findViewById(R.id.polllayout);
        assertEquals("Waves", ((TextView) options.getChildAt(1).findViewById(R.id.text)).getText().toString());
        // Picks the second option, then submits the vote, bookmarks and downloads, all before one
        // settle.
        options.getChildAt(1).findViewById(R.id.radiobtn).performClick();
        poll.findViewById(R.id.btn).performClick();
        poll.findViewById(R.id.bookmark).performClick();
        poll.findViewById(R.id.download).performClick();
        Run.settle();
        assertEquals("optionId=o2", backend.calls("POST /df/poll/p2").get(0).query);
        // The vote count goes from 0 to 1.
        assertEquals("1 votes", ((TextView) poll.findViewById(R.id.votecount)).getText().toString());
        assertEquals(1, backend.calls("POST /df/question/bookmark/p2").size());
        assertEquals(1, backend.calls("POST /df/question/download/p2").size());

        View video = scrollTo(wall, 1);
        video.findViewById(R.id.thumbnail).performClick();
        Run.settle();
        // Tapping the thumbnail records one track call for the video post.
        assertEquals(1, backend.calls("POST /discussion/trackposts/p3").size());
        Fragment player = null;
        // Keeps the last VideoFragment found in the home's fragment manager.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WallFragmentv2.VideoFragment) player = f;
        }
        // String.valueOf(player) is the failure message. The player's text must carry the video id
        // taken from the youtu.be URL.
        assertTrue(String.valueOf(player), playerOf(player).contains("video=abcdefghijk"));
        // The player fragment's view sits inside the row's container whose id matches the
        // fragment's id.
        assertSame(video.findViewById(player.getId()), player.getView().getParent());

        scrollTo(wall, 2).findViewById(R.id.sharelayout).performClick();
        Run.settle();
        assertEquals(1, backend.calls("POST /df/question/share/p4").size());
        // The share goes through a chooser whose EXTRA_INTENT holds the send intent. Its text is
        // the post title, a full stop, and a download line with the store link.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals("No picture. Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Scrolls the list so the row at position is laid out, settles, then returns that row's view.
     */
    public static View scrollTo(WallFragmentv2 wall, int position) {
        ((RecyclerView) wall.getView().findViewById(R.id.articleview)).scrollToPosition(position);
        Run.settle();
        return row(wall, position);
    }

    /** What the YouTube stand-in holding the player says it plays. */
    static String playerOf(Fragment fragment) throws Exception {
        // getDeclaredField sees only fields declared on the fragment's own runtime class, not
        // inherited ones, so a missing field throws NoSuchFieldException.
        java.lang.reflect.Field player = fragment.getClass().getDeclaredField("mPlayer");
        player.setAccessible(true);
        // String.valueOf yields "null" when the field is unset.
        return String.valueOf(player.get(fragment));
    }

    @Test
    public void introGuideFollowsTheHomeTabsAndTheAlarmTileOpensTheAlarm() {
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        WallFragmentv2 wall = openWall(home);
        // The first five overlays follow the home tabs and are dismissed without being read.
        for (int tab = 0; tab < 5; tab++) {
            guide(home).performClick();
        }
        List<String> titles = new ArrayList<>();
        // Each wall step's title is the first visible text of its overlay; clicking the overlay
        // moves on to the next step.
        for (int step = 0; step < 3; step++) {
            GuideView guide = guide(home);
            titles.add(Run.visibleTexts(guide).get(0));
            guide.performClick();
        }
        assertEquals(List.of("You can post here", "Alarm for you", "ScholarShip"), titles);
        // After the last step, the tutorial flag is saved as true.
        assertTrue(home.getSharedPreferences(home.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getBoolean(home.getString(R.string.wall_tutorial), false));

        wall.getView().findViewById(R.id.trynow).performClick();
        assertEquals(AlarmActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    public static GuideView guide(android.app.Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Searches the decor's children from last to first, so the most recently added overlay
        // wins; if none is found, it throws AssertionError.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        throw new AssertionError("no guide shown");
    }

    @Test
    public void withoutACachedUserTheWallFetchesTheProfileFirst() {
        // Clearing the cached user makes the wall start without one.
        AppController.getInstance().setUser(null);
        // The profile reply wraps USER under user, alongside an empty appConfig.
        backend.load("{\"GET /m/androidversion/profile\": {\"appConfig\":{},\"user\":" + USER + "}}");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WallFragmentv2 wall = new WallFragmentv2();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wall).commitNow();
        Run.settle();

        // Exactly one profile fetch is made.
        assertEquals(1, backend.calls("GET /m/androidversion/profile").size());
        List<String> texts = Run.visibleTexts(wall.getView());
        // The greeting and the post still appear, built from the fetched user.
        assertTrue(texts.toString(), texts.containsAll(List.of("Hey Mina", "Ravi", "My day")));
    }
}
