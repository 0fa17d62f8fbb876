/*
 * Walks a signed-in student from the self-study dashboard to the video players under Robolectric,
 * with Backend answering each request from a JSON map keyed by "METHOD path" and recording the
 * calls it gets. The first test opens a topic's video: it checks the media the exo-player view was
 * handed, the reference list, a like, reading and posting comments, and the watch report sent when
 * the screen pauses. The second opens a popular video and checks the YouTube view's player state.
 * COURSE, PERFORMANCE, signIn, openDashboard, row, follow, following and text come from the
 * SelfStudyRun static import.
 */
package in.edu.normebex.fragment.sp.selfstudy.fragment;

import static in.edu.normebex.fragment.sp.selfstudy.SelfStudyRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

import in.edu.normebex.R;
import in.edu.normebex.activity.YoutubeTestActivity;
import in.edu.normebex.activity.launch.SelfStudyDashboardActivity;
import in.edu.normebex.fragment.sp.selfstudy.activity.SelfStudyChapterActivity;
import in.edu.normebex.fragment.sp.selfstudy.activity.SelfStudyTopicActivityV2;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {

    /**
     * The same video object is served both as topic t1's media and as its example-video list, so
     * the row the test clicks and the video the player treats as clicked are both v1; its empty
     * loved array is the state before the like below.
     */
    static final String CLICKED = "{\"id\":\"v1\",\"title\":\"Speed\",\"mediaType\":\"EXAMPLE\",\"views\":12,\"loved\":[],"
            + "\"highDefUrl\":\"https://media.example/v1/index.m3u8\"}";

    @Test
    public void topicVideoPlaysInTheExoPlayerWithQualityLikesAndComments() throws Exception {
        // The like, comment and tracking calls checked later are read back through backend.calls
        // under these same keys, so a key here and its lookup must match character for character.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /sp/jee.json\": " + COURSE + ", \"GET /m/sp/studentperformance/\": " + PERFORMANCE + ","
                + "\"GET /m/sp/getmedia/v2\": {\"t1\":[" + CLICKED + "]},"
                + "\"GET /m/sp/limitedtopictracker/t1\": {\"data\":{\"videosTrackList\":[{\"videoId\":\"v1\",\"percentCompleted\":30}]}},"
                + "\"GET /m/sp/getmedia/t1\": {\"data\":{\"exmvideolist\":[" + CLICKED + "],\"refvideolist\":[{\"id\":\"r1\",\"title\":\"Motion explained\","
                + "  \"mediaType\":\"REFERENCE\",\"views\":5,\"highDefUrl\":\"https://media.example/r1.mp4\"}]}},"
                + "\"POST /m/lovecontent/t1/REFERENCE/v1\": {\"success\":true},"
                + "\"GET /m/sp/media/comments/v1/v2\": {\"data\":{\"messages\":[{\"id\":\"m1\",\"name\":\"Ravi\",\"content\":\"Very clear\",\"timestamp\":0}]}},"
                + "\"POST /m/sp/media/comment/v1/v2\": {\"data\":{\"id\":\"m2\",\"userId\":\"u1\",\"name\":\"Asha\",\"content\":\"Thanks\","
                + "  \"timestamp\":0,\"imageUrl\":\"https://media.example/asha.png\",\"admin\":false}},"
                + "\"POST /s/sp/trackvideowatched/t1\": {\"success\":true}"
                + "}");
        signIn();
        SelfStudyDashboardActivity dashboard = openDashboard();
        row((RecyclerView) dashboard.findViewById(R.id.subjects_recycler), 0).performClick();
        SelfStudyChapterActivity chapters = follow(dashboard, SelfStudyChapterActivity.class);
        row((RecyclerView) chapters.findViewById(R.id.recycler_view), 0).findViewById(R.id.ll_chapter).performClick();
        SelfStudyTopicActivityV2 topics = follow(chapters, SelfStudyTopicActivityV2.class);
        // Each topic row holds its own inner list, so the first video is row 0 of the inner
        // recycler inside row 0 of the outer one.
        row((RecyclerView) row((RecyclerView) topics.findViewById(R.id.recycler_view), 0).findViewById(R.id.recycler_view), 0).performClick();

        // following hands back the controller rather than the activity so the test can later drive
        // the lifecycle with pause().
        ActivityController<VideoPlayActivity> screen = following(topics, VideoPlayActivity.class);
        VideoPlayActivity player = screen.get();
        View root = player.getWindow().getDecorView();
        assertEquals("Speed", text(root, R.id.title_text));
        // Reflection goes from the video view to its private player and then to that player's
        // mediaUri, proving that the highDefUrl of the clicked video was handed to the player.
        assertEquals("https://media.example/v1/index.m3u8", field(field(player.findViewById(R.id.video_view), "player"), "mediaUri").toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.changeQuality).getVisibility());
        // Only the reference list is checked by title; the example list's single entry is the
        // clicked video itself.
        assertEquals(Arrays.asList("Motion explained"), titles(player.findViewById(R.id.recycler_view_ref)));

        player.findViewById(R.id.ll_clickedvideo_LikeBtn).performClick();
        Run.settle();
        // Index 0 is the only like request; its query carries the new loved state.
        assertEquals("loved=true", backend.calls("POST /m/lovecontent/t1/REFERENCE/v1").get(0).query);
        assertEquals("1 likes", text(root, R.id.clickedvideo_like_count));

        player.findViewById(R.id.commentBtn).performClick();
        Run.settle();
        RecyclerView comments = player.findViewById(R.id.recyclerViewComments);
        assertEquals("Very clear", text(row(comments, 0), R.id.comment));
        // The first click, with the message box empty, must only set the field error and send
        // nothing, which is why the later get(0) is the "Thanks" comment.
        player.findViewById(R.id.add_comment_btn).performClick();
        assertEquals("Enter comment here", ((EditText) player.findViewById(R.id.message)).getError().toString());
        ((EditText) player.findViewById(R.id.message)).setText("Thanks");
        player.findViewById(R.id.add_comment_btn).performClick();
        Run.settle();
        JSONObject sent = new JSONObject(backend.calls("POST /m/sp/media/comment/v1/v2").get(0).body);
        assertEquals("Thanks", sent.getString("content"));
        assertEquals("Asha", sent.getString("name"));
        // The posted comment is shown as row 1, after the one message loaded from the comments
        // endpoint.
        assertEquals("Asha", text(row(comments, 1), R.id.username));

        // Pausing the screen sends the watched-video report; only the leading videoId and type
        // parameters are pinned, since the assert checks just the prefix of the query.
        screen.pause();
        Run.settle();
        assertTrue(backend.calls("POST /s/sp/trackvideowatched/t1").get(0).query.startsWith("videoId=v1&type=EXAMPLE&"));
    }

    @Test
    public void popularVideoPlaysInTheYouTubePlayer() throws Exception {
        // Only the dashboard and popular-video routes are loaded; this path never asks for topic
        // media.
        Backend.get().reset().load("{"
                + "\"GET /sp/jee.json\": " + COURSE + ", \"GET /m/sp/studentperformance/\": " + PERFORMANCE + ","
                + "\"GET /videossp/popularv.json\": {\"itestdata\":{\"id1\":\"ts1\",\"id2\":\"ts2\",\"id3\":\"ts3\",\"id4\":\"ts4\"},"
                + "  \"idata\":[{\"title\":\"Newton's laws\",\"url\":\"https://youtu.be/abc123\",\"standardDefUrl\":\"s\",\"thumbUrl\":\"https://media.example/t.png\"}]},"
                + "\"GET /m/testsbyids\": {\"data\":[]}"
                + "}");
        signIn();
        SelfStudyDashboardActivity dashboard = openDashboard();
        // Row 0 of the video list is the single idata entry.
        row((RecyclerView) dashboard.findViewById(R.id.video_recycler), 0).performClick();
        YoutubeTestActivity youtube = follow(dashboard, YoutubeTestActivity.class);
        // The player's string form carries the video id and play state, so one contains check
        // covers both; the id abc123 is the path of the short video URL.
        String state = String.valueOf(field(youtube.findViewById(R.id.youtube_view), "player"));
        // The full state string is passed as the failure message so a mismatch shows what the
        // player held.
        assertTrue(state, state.contains("video=abc123, playing=true"));
    }

    /** A field the stand-ins keep (the player a view holds, the media a player was given). */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so the
        // field must be declared on that exact class; a missing name throws NoSuchFieldException
        // and fails the test.
        Field field = owner.getClass().getDeclaredField(name);
        // Needed because the fields read here are not public.
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Builds the list from the adapter's item count, reading each row's label; row must be able to
     * produce a row view for every index, including ones off screen.
     */
    static java.util.List<String> titles(RecyclerView list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), R.id.label));
        }
        return titles;
    }
}
