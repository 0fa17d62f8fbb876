/*
 * Checks the chapter and topic screens for a user without premium or trial. This covers the
 * chapter list's rows and topics, and the topic screen's summary, flash chart, practise and board
 * question tabs. It also covers the videos tab with its free example, locked example, reference
 * video and watch tracking, the V2 topic list with its video strips, and a topic opened by id from
 * notification extras. openChapters adds the shared routes to each test's own, signs in and
 * reaches the chapter list, and openTopic and openTab move into a topic and its tabs. Assertions
 * read visible texts, dialog messages, Robolectric's record of started activities and video paths,
 * and the recorded requests.
 */
package in.edu.normebex.fragment.sp.selfstudy.activity;

import static in.edu.normebex.fragment.sp.selfstudy.SelfStudyRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import in.edu.normebex.R;
import in.edu.normebex.activity.launch.SelfStudyDashboardActivity;
import in.edu.normebex.fragment.sp.selfstudy.fragment.BoardQuestionsTabFragment;
import in.edu.normebex.fragment.sp.selfstudy.fragment.InfographicsFragment;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabFragment;
import in.edu.normebex.fragment.sp.selfstudy.fragment.SummaryFragment;
import in.edu.normebex.fragment.sp.selfstudy.fragment.VideoPlayActivity;
import in.edu.normebex.fragment.sp.selfstudy.fragment.VideoPlayFragment;
import in.edu.normebex.modal.VideosBean;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class SelfStudyChapterTest {

    /**
     * Topic t1's tracker holds 2 right and 1 wrong answer, 1 video, 1 flash chart and 2 board
     * questions, the counts the summary tab is expected to show.
     */
    static final String TRACKER = "{\"data\":{\"practiseRightAnswered\":[\"q1\",\"q2\"],\"practiseWrongAnswered\":[\"q3\"],"
            + "\"videosWatched\":[\"v1\"],\"infographicsWatched\":[\"f1\"],\"boardQuestionsRead\":[\"b1\",\"b2\"]}}";
    /**
     * Two example videos, of which only v1 is expected to play, and one reference video that is
     * played through the YouTube fragment.
     */
    static final String VIDEOS = "{\"data\":{\"exmvideolist\":["
            + "{\"id\":\"v1\",\"title\":\"Speed\",\"url\":\"101\",\"standardDefUrl\":\"https://media.example/v1.mp4\",\"thumbUrl\":\"https://media.example/v1.png\",\"seqId\":1,\"views\":100,\"loved\":[]},"
            + "{\"id\":\"v2\",\"title\":\"Velocity\",\"url\":\"102\",\"standardDefUrl\":\"https://media.example/v2.mp4\",\"thumbUrl\":\"https://media.example/v2.png\",\"seqId\":2,\"views\":100,\"loved\":[]}],"
            + "\"refvideolist\":[{\"id\":\"r1\",\"title\":\"Motion explained\",\"url\":\"https://www.youtube.com/watch?v=Ref_Motion1\",\"thumbUrl\":\"https://media.example/r1.png\",\"seqId\":2,\"views\":5,\"mediaType\":\"REFERENCE\"}]}}";

    @Test
    public void chaptersListTheTopicsAndTheTopicTabsShowTheirContent() throws Exception {
        // Routes for flash charts, the samples file, board questions, and the like and track posts
        // for t1, all added to the shared routes that openChapters loads.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /m/sp/getmedia/t1?mediaType=FLASH\": {\"data\":[{\"id\":\"f1\",\"url\":\"https://media.example/f1.png\",\"title\":\"Motion at a glance\",\"seqId\":1,\"views\":10,\"loved\":[]}]},"
                + "\"POST /m/lovecontent/t1/FLASHCHARTS/f1\": {\"success\":true},"
                + "\"GET /videossp/popularv.json\": {\"psamples\":[{\"url\":\"https://media.example/sample1.png\"}]},"
                + "\"GET /m/sp/t1/ppqtnslist/0\": {\"data\":[{\"id\":\"bq1\",\"subjectId\":\"s1\",\"chapterId\":\"c1\",\"topicId\":\"t1\",\"type\":\"SINGLE_CHOICE\",\"content\":\"A ball is thrown up\"}]},"
                + "\"POST /s/sp/t1/trackboardquestion/bq1\": {\"success\":true}"
                + "}");
        SelfStudyChapterActivity chapters = openChapters(backend);
        View chapter = row((RecyclerView) chapters.findViewById(R.id.recycler_view), 0);
        // Row texts in view order: the chapter's number, title, progress and test label, then each
        // topic's number, title and figure.
        assertEquals(Arrays.asList("1", "Kinematics", "20%", "Chapter Test", "1", "Motion", "40", "2", "Projectiles", "0"),
                Run.visibleTexts(chapter));
        // With this performance data the test button shows a coverage dialog instead of starting a
        // test.
        chapter.findViewById(R.id.chapter_test).performClick();
        assertEquals("20% Covered", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.percentText));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();

        SelfStudyTopicActivity topic = openTopic(chapters, chapter);
        // Summary tab texts: the counts match TRACKER, and no theory cards were read.
        assertEquals(Arrays.asList("Practice", "8%", "Resume Practice", "1", "Videos watched", "1", "Flash charts seen",
                "2", "Board questions read", "0", "Theory cards read"), Run.visibleTexts(page(topic, SummaryFragment.class).getView()));

        openTab(topic, 1);
        View flash = page(topic, InfographicsFragment.class).getView();
        ViewGroup card = (ViewGroup) ((ViewGroup) flash.findViewById(R.id.layoutid)).getChildAt(0);
        assertEquals("Motion at a glance", text(card, R.id.title));
        // The like posts loved=true, and tapping the image gives the upgrade dialog because the
        // user has no premium.
        card.findViewById(R.id.LikeBtn).performClick();
        card.findViewById(R.id.imagelayout).performClick();
        settle();
        assertEquals("loved=true", backend.calls("POST /m/lovecontent/t1/FLASHCHARTS/f1").get(0).query);
        assertEquals("Upgrade your account to get access to flashcharts", dialogText());
        // The sample button loads the first sample url listed in popularv.json.
        flash.findViewById(R.id.sampleButton).performClick();
        settle();
        assertEquals(1, backend.calls("GET /sample1.png").size());

        // Tab 3 is practise, and without premium or trial, starting it shows the expired-trial
        // dialog.
        openTab(topic, 3);
        page(topic, PractiseTabFragment.class).getView().findViewById(R.id.startPractise).performClick();
        settle();
        assertEquals("Sorry your free trial period has expired. Please upgrade to continue practise.", dialogText());

        // Tab 4 is board questions, and the bridge's showClicked tracks bq1 as read.
        openTab(topic, 4);
        View board = page(topic, BoardQuestionsTabFragment.class).getView();
        WebView question = board.findViewById(R.id.questionwebview);
        ((BoardQuestionsTabFragment.WebAppInterface) shadowOf(question).getJavascriptInterface("Android")).showClicked("bq1");
        settle();
        assertEquals(1, backend.calls("POST /s/sp/t1/trackboardquestion/bq1").size());
        TextView number = board.findViewById(R.id.tab);
        assertEquals("1 ", number.getText().toString());
        // The question number turns analysis blue once the question has been read.
        assertEquals(ContextCompat.getColor(topic, R.color.analysis_blue), number.getCurrentTextColor());
    }

    @Test
    public void topicVideosPlayTheFreeExampleLockTheRestAndTrackWatching() throws Exception {
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /m/sp/getmedia/t1?mediaType=VIDEO\": " + VIDEOS + ","
                + "\"POST /m/lovecontent/t1/EXAMPLE/v1\": {\"success\":true},"
                + "\"POST /s/sp/trackvideowatched/t1\": {\"success\":true}"
                + "}");
        SelfStudyChapterActivity chapters = openChapters(backend);
        ((ViewGroup) row((RecyclerView) chapters.findViewById(R.id.recycler_view), 0).findViewById(R.id.subchapter)).getChildAt(0).performClick();
        // The controller is kept so the screen can be paused at the end, which reports the last
        // video watched.
        ActivityController<SelfStudyTopicActivity> topicScreen = following(chapters, SelfStudyTopicActivity.class);
        SelfStudyTopicActivity topic = topicScreen.get();
        openTab(topic, 2);
        VideoPlayFragment videos = page(topic, VideoPlayFragment.class);
        RecyclerView examples = videos.getView().findViewById(R.id.recycler_view);
        assertEquals("Speed", text(row(examples, 0), R.id.label));

        // The thumbnail plays the first example's standard-definition url in the VideoView.
        videos.getView().findViewById(R.id.thumbnail).performClick();
        settle();
        assertEquals("https://media.example/v1.mp4", shadowOf((VideoView) videos.getView().findViewById(R.id.videoView)).getVideoPath());

        // Playing the reference row loads its video into the YouTube fragment. The player's state
        // string is both checked and used as the failure message.
        row((RecyclerView) videos.getView().findViewById(R.id.recycler_view_ref), 0).findViewById(R.id.llTitleView).performClick();
        settle();
        Fragment youtube = videos.getChildFragmentManager().findFragmentById(R.id.youTubePlayerView);
        assertTrue(player(youtube), player(youtube).contains("video=Ref_Motion1"));

        row(examples, 0).findViewById(R.id.llTitleView).performClick();
        row(examples, 0).findViewById(R.id.LikeBtn).performClick();
        settle();
        assertEquals("loved=true", backend.calls("POST /m/lovecontent/t1/EXAMPLE/v1").get(0).query);
        // Switching from the reference video to an example reports the reference video first.
        // startsWith leaves room for further parameters.
        assertTrue(backend.calls("POST /s/sp/trackvideowatched/t1").get(0).query.startsWith("videoId=r1&type=REFERENCE"));

        // The second example shows a lock, and tapping it gives the upgrade dialog.
        assertEquals(View.VISIBLE, row(examples, 1).findViewById(R.id.lock).getVisibility());
        row(examples, 1).findViewById(R.id.llTitleView).performClick();
        assertEquals("This feature is not available for your current plan. Upgrade to access this feature", dialogText());
        // The dialog is dismissed so that a later dialogText does not read it.
        ShadowDialog.getLatestDialog().dismiss();

        // Pausing reports the example that was playing, as the second track call.
        topicScreen.pause();
        settle();
        assertTrue(backend.calls("POST /s/sp/trackvideowatched/t1").get(1).query.startsWith("videoId=v1&type=EXAMPLE"));
    }

    @Test
    public void chapterRowListsItsTopicsWithVideoStripsThatOpenThePlayer() {
        // One media request covers all the chapter's topics, with each topic id as a parameter;
        // only t1 gets a video.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /m/sp/getmedia/v2?topicIds=t1&topicIds=t2\": {\"t1\":[{\"id\":\"v1\",\"title\":\"Speed\",\"mediaType\":\"EXAMPLE\",\"views\":12}]}"
                + "}");
        SelfStudyChapterActivity chapters = openChapters(backend);
        row((RecyclerView) chapters.findViewById(R.id.recycler_view), 0).findViewById(R.id.ll_chapter).performClick();
        SelfStudyTopicActivityV2 topics = follow(chapters, SelfStudyTopicActivityV2.class);
        assertEquals("Kinematics", text(topics.getWindow().getDecorView(), R.id.chapter_title));
        RecyclerView list = topics.findViewById(R.id.recycler_view);
        // The first topic row shows its title, its progress, the practise label, its video's title
        // and views, and a View more link.
        assertEquals(Arrays.asList("Motion", "40%", "Practise", "Speed", "12.0 Views", "View more"), Run.visibleTexts(row(list, 0)));
        assertEquals("Projectiles", text(row(list, 1), R.id.title));

        row((RecyclerView) row(list, 0).findViewById(R.id.recycler_view), 0).performClick();
        // The tap starts VideoPlayActivity with the video and its topic as serializable extras,
        // read here from Robolectric's record of started activities.
        Intent player = shadowOf(topics).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v1", ((VideosBean) player.getSerializableExtra("clickedVideo")).getId());
        assertEquals("t1", ((in.edu.normebex.modal.Topic) player.getSerializableExtra("topic")).getId());
    }

    @Test
    public void topicOpenedByIdLoadsItAndOpensTheNotifiedVideosTab() {
        // Only the topic and its tracker are routed, since the screen loads the topic itself from
        // its id.
        Backend backend = Backend.get().reset().load("{\"GET /sp/topic/t1.json\": {\"id\":\"t1\",\"title\":\"Motion\",\"subjectUrl\":\"physics\","
                + "\"chapterUrl\":\"kin\",\"url\":\"motion\"}, \"GET /m/sp/limitedtopictracker/t1\": " + TRACKER + "}");
        signIn();
        // nothing in the app sends topicId and notifyType: the intent a notification would carry
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), SelfStudyTopicActivity.class)
                .putExtra("topicId", "t1").putExtra("notifyType", "VIDEOS");
        SelfStudyTopicActivity topic = Robolectric.buildActivity(SelfStudyTopicActivity.class, notified).setup().get();
        settle();
        assertEquals("Motion", text(topic.getSupportActionBar().getCustomView(), R.id.title));
        // viewPager is static on SelfStudyTopicActivity, and VIDEOS opens item 2, which is the
        // videos tab.
        assertEquals(2, SelfStudyTopicActivity.viewPager.getCurrentItem());
        // Among the calls for t1's media, one must ask for mediaType=VIDEO.
        assertTrue(backend.calls("GET /m/sp/getmedia/t1").stream().anyMatch(call -> "mediaType=VIDEO".equals(call.query)));
    }

    /** Home, then the subject's chapters. */
    static SelfStudyChapterActivity openChapters(Backend backend) {
        backend.load("{\"GET /sp/jee.json\": " + COURSE + ", \"GET /m/sp/studentperformance/\": " + PERFORMANCE + ","
                + "\"GET /m/sp/limitedtopictracker/t1\": " + TRACKER + "}");
        signIn();
        SelfStudyDashboardActivity dashboard = openDashboard();
        row((RecyclerView) dashboard.findViewById(R.id.subjects_recycler), 0).performClick();
        return follow(dashboard, SelfStudyChapterActivity.class);
    }

    /**
     * Taps the first topic listed under the chapter row and follows it to the topic screen.
     */
    static SelfStudyTopicActivity openTopic(SelfStudyChapterActivity chapters, View chapterRow) {
        ((ViewGroup) chapterRow.findViewById(R.id.subchapter)).getChildAt(0).performClick();
        return follow(chapters, SelfStudyTopicActivity.class);
    }

    /** Taps a tab of the topic screen and lets the pager scroll there. */
    static void openTab(SelfStudyTopicActivity topic, int position) {
        topic.tabLayout.getTabAt(position).select();
        // the pager's smooth scroll needs drawn frames; end it at once
        SelfStudyTopicActivity.viewPager.setCurrentItem(position, false);
        settle();
    }

    /**
     * The message of the latest dialog, read from its R.id.text view.
     */
    static String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text);
    }

    /** The state the YouTube stand-in keeps for a player fragment. */
    static String player(Fragment fragment) throws Exception {
        Field player = YouTubePlayerSupportFragment.class.getDeclaredField("player");
        player.setAccessible(true);
        return String.valueOf(player.get(fragment));
    }

    /**
     * An empty chapterTestTracking list for c1 must still leave the chapter row showing its test
     * label.
     */
    @Test
    public void chapterWithAnEmptyTestHistoryStillListsIt() {
        // The replace adds the empty list to c1's chapter summary only.
        Backend.get().reset().load("{\"GET /sp/jee.json\": " + COURSE + ", \"GET /m/sp/studentperformance/\": "
                + PERFORMANCE.replace("\"c1\":{\"nrightanswered\":10}", "\"c1\":{\"nrightanswered\":10,\"chapterTestTracking\":[]}") + "}");
        signIn();
        SelfStudyDashboardActivity dashboard = openDashboard();
        row((RecyclerView) dashboard.findViewById(R.id.subjects_recycler), 0).performClick();
        SelfStudyChapterActivity chapters = follow(dashboard, SelfStudyChapterActivity.class);
        View chapter = row((RecyclerView) chapters.findViewById(R.id.recycler_view), 0);
        assertEquals("Chapter Test", text(chapter, R.id.testText));
    }
}
