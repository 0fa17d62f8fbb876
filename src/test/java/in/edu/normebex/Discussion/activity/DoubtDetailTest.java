/*
 * Drives the doubt detail screen end to end under Robolectric. Each test loads routes into
 * Backend, opens the DOUBTS tab, clicks its first row and builds DiscussionAnswer from the intent
 * that click started. Assertions then read views and the calls Backend recorded, with Run.settle()
 * between an action and its check so that pending responses are applied. QUESTION and ANSWERS feed
 * every test; each test splices its extra routes into the same route JSON, and one test overrides
 * the question list.
 */
package in.edu.normebex.Discussion.activity;

import static in.edu.normebex.Discussion.activity.DoubtsTabTest.openDoubtsTab;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.row;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.profile.VideoActivity;
import in.edu.normebex.doubts.ActivitySearchResult;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabActivityV2;
import in.edu.normebex.modal.DAnswer;
import in.edu.normebex.Discussion.model.Discuss;
import standin.Backend;
import standin.Run;

/** Job 21: a doubt opened from the DOUBTS tab, with its answers, bot answers, videos and actions. */
@RunWith(RobolectricTestRunner.class)
public class DoubtDetailTest {

    /**
     * One UNANSWERED doubt q1 with one image, one TOPIC tag t1, three followers, 5 coins on offer
     * and two answers. The counts and the gems award checked below are derived from these numbers.
     */
    static final String QUESTION = "{\"id\":\"q1\",\"url\":\"ohms-law\",\"question\":\"State Ohm's law\",\"askedByUserFirstName\":\"Ravi\","
            + "\"images\":[\"https://media.example/q1.png\"],\"tags\":[{\"id\":\"t1\",\"name\":\"Current\",\"tagType\":\"TOPIC\"}],"
            + "\"follwoersCount\":3,\"coinsEarn\":5,\"answersCount\":2}";
    /**
     * a1 by Meera carries two images and one love. a2 is by user id u1, with one image and no
     * loves, and these tests expect the screen to treat it as the signed-in user's own answer.
     */
    static final String ANSWERS = "{\"data\":["
            + "{\"id\":\"a1\",\"answer\":\"V = IR\",\"answeredByUserId\":\"x\",\"answeredByUsername\":\"Meera\","
            + "\"images\":[\"https://media.example/p1.png\",\"https://media.example/p2.png\"],\"lovedByUserIds\":[\"x\"],\"loveCount\":1},"
            + "{\"id\":\"a2\",\"answer\":\"Use Ohm\",\"answeredByUserId\":\"u1\",\"answeredByUsername\":\"Asha K\","
            + "\"images\":[\"https://media.example/m1.png\"],\"loveCount\":0}]}";

    /** The doubt screen the DOUBTS tab opens for its first row. */
    static DiscussionAnswer openDoubt(String extraRoutes) {
        // Opens the screen as DoubtsTabTest.USER.
        return openDoubt(DoubtsTabTest.USER, extraRoutes);
    }

    static DiscussionAnswer openDoubt(String user, String extraRoutes) {
        // setup() runs the screen through create, start and resume, so the requests it sends on
        // opening are already queued when settle runs.
        DiscussionAnswer doubt = Robolectric.buildActivity(DiscussionAnswer.class, doubtIntent(user, extraRoutes)).setup().get();
        Run.settle();
        return doubt;
    }

    /** The intent that the DOUBTS tab's first row starts. */
    static Intent doubtIntent(String user, String extraRoutes) {
        // The routes are built as one JSON object and extraRoutes is appended after a comma. It
        // must therefore hold at least one "key": value member and no enclosing braces.
        Backend.get().reset().load("{\"GET /df/questionbytype/UNANSWERED/0\": {\"data\":[" + QUESTION + "]},"
                + "\"POST /df/answer/get/q1\": " + ANSWERS + "," + extraRoutes + "}");
        DiscussionFragment tab = openDoubtsTab(user);
        row(tab.getView(), 0).findViewById(R.id.cardDiscuss).performClick();
        // The intent the row click started is taken off the queue of started activities and
        // returned, so the caller builds the screen itself.
        return shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    /** A doubt whose image list is empty is searched for by its text. */
    @Test
    public void aDoubtWithAnEmptyImageListIsSearchedByItsText() {
        // The question-list route now appears twice in the loaded JSON. The test relies on this
        // later copy, with its images array emptied to [], being the one served.
        openDoubt("\"GET /df/questionbytype/UNANSWERED/0\": {\"data\":[" + QUESTION.replace("\"https://media.example/q1.png\"", "") + "]},"
                + "\"GET /m/searchqtn/v2\": {\"data\":[]}");
        // An imageless doubt is searched with type=TEXT and its question text, which begins with
        // "State".
        assertTrue(Backend.get().calls("GET /m/searchqtn/v2").get(0).query.startsWith("type=TEXT&text=State"));
    }

    /** The bot's answer arriving after the doubt was closed opens no dialog on the closed screen. */
    @Test
    public void aBotAnswerAfterTheDoubtClosedOpensNoDialog() {
        Intent open = doubtIntent(DoubtsTabTest.USER, "\"GET /m/searchqtn/v2\": {\"data\":[{\"id\":\"b1\",\"doctype\":\"QUESTION\"}]}");
        // Stopping the app's Volley queue holds the search request, so its response cannot reach
        // the screen before finish().
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.stop();
        Robolectric.buildActivity(DiscussionAnswer.class, open).setup().get().finish();
        // Restarting the queue lets the held search complete only once the screen is finishing.
        queue.start();
        Run.settle();
        // Exactly one search call shows the request still went out after the screen closed.
        assertEquals(1, Backend.get().calls("GET /m/searchqtn/v2").size());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // R.id.apply marks the bot-answer dialog; the main test below finds that dialog the
            // same way.
            assertNull(shown.findViewById(R.id.apply));
        }
    }

    @Test
    public void doubtShowsItsAnswersBotResultsAndVideosAndItsActionsSend() {
        DiscussionAnswer doubt = openDoubt(
                "\"GET /m/searchqtn/v2\": {\"data\":[{\"id\":\"b1\",\"doctype\":\"QUESTION\"}]},"
                + "\"GET /m/random/topicvideos\": {\"data\":[{\"title\":\"Ohm\",\"highDefUrl\":\"https://media.example/ohm.mp4\"}]},"
                + "\"POST /df/answer/love/a1\": {\"success\":true},"
                + "\"POST /df/question/bookmark/q1\": {\"success\":true},"
                + "\"POST /df/question/follow/q1\": {\"success\":true}");
        Backend backend = Backend.get();
        View screen = doubt.findViewById(R.id.linearLayout);

        assertEquals("State Ohm's law", text(screen, R.id.txtQuestion));
        assertEquals("#Current", text(screen, R.id.txtHashTag));
        assertEquals("03 Followers", text(screen, R.id.txtFollowersCount));
        assertEquals("Earn 5 coins", text(screen, R.id.gemscount));
        LinearLayout answers = doubt.findViewById(R.id.answers);
        assertEquals(2, answers.getChildCount());
        View first = answers.getChildAt(0);
        assertEquals("Meera", text(first, R.id.name));
        assertEquals("V = IR", text(first, R.id.txtAnswer));
        assertEquals(View.GONE, first.findViewById(R.id.awardgemslayout).getVisibility());
        ViewPager images = first.findViewById(R.id.imgAnswer);
        // Measuring and laying out the pager at 480x300 makes it create its page views, which it
        // lacks while nothing draws it.
        images.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        images.layout(0, 0, 480, 300);
        images.getChildAt(0).findViewById(R.id.imgDisplay).performClick();
        Dialog slider = ShadowDialog.getLatestDialog();
        // The slider holds a1's two images, p1 and p2.
        assertEquals(2, ((ViewPager) slider.findViewById(R.id.viewPageAndroid)).getAdapter().getCount());
        slider.findViewById(R.id.close).performClick();
        assertFalse(slider.isShowing());
        // replaceAll strips everything up to the last '&', leaving only the final parameter,
        // queryId=q1.
        assertEquals("queryId=q1", backend.calls("GET /m/searchqtn/v2").get(0).query.replaceAll(".*&", ""));
        // Topic videos are requested with the id of the doubt's TOPIC tag.
        assertEquals("topicId=t1", backend.calls("GET /m/random/topicvideos").get(0).query);

        Dialog bot = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Keeps the last shown dialog that contains R.id.apply. If the bot dialog never
            // appeared, bot stays null and the click below fails.
            bot = shown.findViewById(R.id.apply) != null ? shown : bot;
        }
        bot.findViewById(R.id.apply).performClick();
        Intent results = shadowOf(doubt).getNextStartedActivity();
        assertEquals(ActivitySearchResult.class.getName(), results.getComponent().getClassName());
        assertTrue(results.getStringExtra("questionList").contains("b1"));

        LinearLayout videos = doubt.findViewById(R.id.sugg_layout);
        // The row title is the route's "Ohm" with "-1" added for the first row.
        assertEquals("Ohm-1", text(videos.getChildAt(0), R.id.video_title));
        videos.getChildAt(0).performClick();
        Intent video = shadowOf(doubt).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://media.example/ohm.mp4", video.getStringExtra("videoUrl"));
        doubt.findViewById(R.id.start_practise).performClick();
        Intent practise = shadowOf(doubt).getNextStartedActivity();
        assertEquals(PractiseTabActivityV2.class.getName(), practise.getComponent().getClassName());
        assertEquals("t1", practise.getStringExtra("topicId"));

        first.findViewById(R.id.txtClap).performClick();
        doubt.findViewById(R.id.imgBookmark).performClick();
        doubt.findViewById(R.id.follow).performClick();
        // One settle applies the love, bookmark and follow responses before the counts are
        // checked.
        Run.settle();
        // a1's loveCount of 1 plus this clap gives 2.
        assertEquals("2", text(first, R.id.txtClapCount));
        assertEquals("u1", backend.calls("POST /df/answer/love/a1").get(0).header("userId"));
        assertEquals(1, backend.calls("POST /df/question/bookmark/q1").size());
        assertEquals(1, backend.calls("POST /df/question/follow/q1").size());
        // After following, 3 + 1 = 4 is shown without the two-digit padding used on load ("03
        // Followers").
        assertEquals("4 Followers", text(screen, R.id.txtFollowersCount));

        doubt.findViewById(R.id.share).performClick();
        Intent share = shadowOf(doubt).getNextStartedActivity();
        // The share text ends with the doubt's url field, ohms-law.
        assertEquals("Hey try to answer this quetion. \nhttp://share-site.example/df/question/ohms-law",
                share.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("Hey Asha You've written an answer", text(screen, R.id.NameUser));
        doubt.findViewById(R.id.preAnswered).performClick();
        Intent mine = shadowOf(doubt).getNextStartedActivity();
        assertEquals(MyAnswerActivity.class.getName(), mine.getComponent().getClassName());
        // preAnswered opens the user's own answer a2, passed as a serialized DAnswer.
        assertEquals("a2", ((DAnswer) mine.getSerializableExtra("answer")).getId());
    }

    @Test
    public void answerPopupUploadsAGalleryImageAndPostsTheAnswer() throws Exception {
        DiscussionAnswer doubt = openDoubt("\"POST /m/addImage/upload\": {\"data\":\"https://media.example/up1.png\"},"
                + "\"POST /df/answer/do\": {\"success\":true}");
        Backend backend = Backend.get();
        doubt.findViewById(R.id.typeAnswer).performClick();
        // The answer editor is a PopupWindow, so it is found through the application's shadow
        // rather than among the activity's views.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        pickImage(doubt, popup, DoubtFlowImages.png(RuntimeEnvironment.getApplication()));
        Run.settle();
        // The image is uploaded as form data with an imageFile field.
        assertTrue(backend.calls("POST /m/addImage/upload").get(0).body.startsWith("imageFile="));

        ((EditText) popup.findViewById(R.id.TypeAnswer)).setText("R is constant");
        popup.findViewById(R.id.txtPost).performClick();
        Run.settle();
        // The posted JSON escapes the slashes in the uploaded URL as \/.
        assertEquals("{\"questionId\":\"q1\",\"answer\":\"R is constant\",\"images\":[\"https:\\/\\/media.example\\/up1.png\"]}",
                backend.calls("POST /df/answer/do").get(0).body);
        // Posting reloads the answers, so q1's answer route is called a second time.
        assertEquals(2, backend.calls("POST /df/answer/get/q1").size());
        // The two existing answers plus the new one show as 3.
        assertEquals("3 Answers", text(doubt.findViewById(R.id.linearLayout), R.id.txtAnswerCount));
    }

    /** Picks the gallery image at a path in the answer popup; its upload is left running. */
    static void pickImage(DiscussionAnswer doubt, View popup, String path) throws Exception {
        // Both permissions are granted up front, so the camera click goes straight to the picture
        // dialog with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        popup.findViewById(R.id.imgCamera).performClick();
        // The dialog's positive button is the gallery choice, which starts the pick intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent pick = DoubtFlowImages.nextPick(doubt);
        Uri picked = Uri.parse("content://gallery.example/images/7");
        // A query on the picked Uri returns a gallery row naming path, which is how the screen
        // finds the file.
        shadowOf(doubt.getContentResolver()).setCursor(picked, DoubtFlowImages.galleryRow(path));
        shadowOf(doubt).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Denying the camera but granting storage keeps the picture dialog shut; the camera alone opens it. */
    @Test
    public void thePictureDialogFollowsTheCameraPermission() {
        DiscussionAnswer doubt = openDoubt("\"POST /df/answer/do\": {\"success\":true}");
        doubt.findViewById(R.id.typeAnswer).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imgCamera).performClick();
        // These are the permissions the screen requested; the grant arrays below line up with them
        // by index.
        String[] asked = shadowOf(doubt).getLastRequestedPermission().requestedPermissions;

        doubt.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Swapping the two results opens the dialog, so only the first entry's grant decides it.
        doubt.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Upload Pictures Option", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** A picked image shows its thumbnail while it uploads, and loses it when the upload fails. */
    @Test
    public void aPickedImageShowsWhileItUploadsAndGoesWhenTheUploadFails() throws Exception {
        // The @status and @body keys make the upload route fail with a 500 and an error message.
        DiscussionAnswer doubt = openDoubt("\"POST /m/addImage/upload\": {\"@status\":500,\"@body\":{\"message\":\"down\"}}");
        doubt.findViewById(R.id.typeAnswer).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pickImage(doubt, popup, DoubtFlowImages.png(doubt));
        RecyclerView thumbnails = popup.findViewById(R.id.imageRecyclerView);
        // The thumbnail is added as soon as the image is picked, before any response.
        assertEquals(1, thumbnails.getAdapter().getItemCount());
        Run.settle();
        assertEquals(1, Backend.get().calls("POST /m/addImage/upload").size());
        assertEquals(0, thumbnails.getAdapter().getItemCount());
    }

    /** A gallery image that cannot be read is not sent as a second copy of the image picked before it. */
    @Test
    public void anUnreadableImageIsNotReplacedByThePreviousOne() throws Exception {
        DiscussionAnswer doubt = openDoubt("\"POST /m/addImage/upload\": {\"data\":\"https://media.example/up1.png\"}");
        doubt.findViewById(R.id.typeAnswer).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pickImage(doubt, popup, DoubtFlowImages.png(doubt));
        Run.settle();
        // With invalid data disallowed, decoding the missing file yields no bitmap, so the second
        // pick cannot be read.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pickImage(doubt, popup, doubt.getCacheDir() + "/gone.png");
        Run.settle();
        // Only the first, readable image was uploaded, and the unreadable one added no thumbnail.
        assertEquals(1, Backend.get().calls("POST /m/addImage/upload").size());
        assertEquals(1, ((RecyclerView) popup.findViewById(R.id.imageRecyclerView)).getAdapter().getItemCount());
    }

    /** Images of a discarded answer, or of a posted one, are not sent again with the next answer. */
    @Test
    public void theNextAnswerCarriesNoEarlierImages() throws Exception {
        DiscussionAnswer doubt = openDoubt("\"POST /m/addImage/upload\": {\"data\":\"https://media.example/up1.png\"},"
                + "\"POST /df/answer/do\": {\"success\":true}");
        doubt.findViewById(R.id.typeAnswer).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pickImage(doubt, popup, DoubtFlowImages.png(doubt));
        Run.settle();
        // The cross asks to discard the draft, and the positive button confirms it.
        popup.findViewById(R.id.cross).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Run.settle();

        doubt.findViewById(R.id.typeAnswer).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Both uploads return up1, so a second URL in the posted images would show that the
        // discarded upload had been kept.
        pickImage(doubt, popup, DoubtFlowImages.png(doubt));
        Run.settle();
        ((EditText) popup.findViewById(R.id.TypeAnswer)).setText("R is constant");
        popup.findViewById(R.id.txtPost).performClick();
        Run.settle();

        doubt.findViewById(R.id.typeAnswer).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.TypeAnswer)).setText("And V = IR");
        popup.findViewById(R.id.txtPost).performClick();
        Run.settle();
        assertEquals("{\"questionId\":\"q1\",\"answer\":\"R is constant\",\"images\":[\"https:\\/\\/media.example\\/up1.png\"]}",
                Backend.get().calls("POST /df/answer/do").get(0).body);
        // The third draft had no image and its body has no images key at all, so nothing carried
        // over from the posted answer.
        assertEquals("{\"questionId\":\"q1\",\"answer\":\"And V = IR\"}", Backend.get().calls("POST /df/answer/do").get(1).body);
    }

    @Test
    public void anAdminAwardsTheDoubtsCoinsToAnAnswer() {
        // Replacing STUDENT with ADMIN in the user JSON gives the admin role that shows the award
        // control.
        DiscussionAnswer doubt = openDoubt(DoubtsTabTest.USER.replace("STUDENT", "ADMIN"),
                "\"POST /df/answer/addgems\": {\"success\":true}");
        View first = ((LinearLayout) doubt.findViewById(R.id.answers)).getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.awardgemslayout).getVisibility());
        first.findViewById(R.id.awardgems).performClick();
        Run.settle();
        // gems=5 is the doubt's coinsEarn, and the award goes to the first answer, a1.
        assertEquals("questionId=q1&gems=5&answerId=a1", Backend.get().calls("POST /df/answer/addgems").get(0).query);
        assertEquals(View.VISIBLE, first.findViewById(R.id.gemsawarded).getVisibility());
    }

    @Test
    public void myAnswerClapsShowsItsImagesAndDeletes() {
        DiscussionAnswer doubt = openDoubt("\"POST /df/answer/love/a2\": {\"success\":true},"
                + "\"DELETE /df/answer/q1/a2\": {\"success\":true}");
        doubt.findViewById(R.id.preAnswered).performClick();
        MyAnswerActivity mine = Robolectric.buildActivity(MyAnswerActivity.class, shadowOf(doubt).getNextStartedActivity()).setup().get();
        View screen = mine.findViewById(android.R.id.content);
        assertEquals("Use Ohm", text(screen, R.id.txtAnswer));
        assertEquals("State Ohm's law", text(screen, R.id.txtQuestion));

        mine.findViewById(R.id.txtClap).performClick();
        Run.settle();
        // a2's loveCount of 0 plus this clap gives 1.
        assertEquals("1", text(screen, R.id.txtClapCount));
        assertEquals(1, Backend.get().calls("POST /df/answer/love/a2").size());

        ViewPager images = mine.findViewById(R.id.imgAnswer);
        images.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        images.layout(0, 0, 480, 300);
        images.getChildAt(0).findViewById(R.id.imgDisplay).performClick();
        Dialog slider = ShadowDialog.getLatestDialog();
        // a2 has a single image, m1.
        assertEquals(1, ((ViewPager) slider.findViewById(R.id.viewPageAndroid)).getAdapter().getCount());
        slider.findViewById(R.id.close).performClick();

        mine.findViewById(R.id.imgMore).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The delete item's click listener is called directly, with the item looked up from the
        // popup's menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete));
        Run.settle();
        Intent back = shadowOf(mine).getNextStartedActivity();
        assertEquals(DiscussionAnswer.class.getName(), back.getComponent().getClassName());
        // Deleting returns to the doubt with its answer count lowered from 2 to 1.
        assertEquals(Long.valueOf(1), ((Discuss) back.getSerializableExtra("question")).getAnswersCount());
    }
}
