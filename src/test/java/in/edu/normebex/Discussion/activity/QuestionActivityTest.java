/*
 * Builds QuestionActivity on its own and walks the ask flow: the tag picker popup, an image chosen
 * from the gallery through DoubtFlowImages and uploaded, then the post itself. The steps run in a
 * fixed order. Post is refused first with no tag and then with a tag but empty text, and only when
 * a tag, title and question are all set does the ask request go out. The created question then
 * opens in DiscussionAnswer.
 */
package in.edu.normebex.Discussion.activity;

import static in.edu.normebex.Discussion.activity.DoubtsTabTest.row;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.R;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 22: QuestionActivity (nothing in the app opens it) asks a question with a tag and an image. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    @Test
    public void aTaggedQuestionWithAnImageIsPostedAndOpened() throws Exception {
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /df/question/gettagslist\": {\"data\":[{\"id\":\"s1\",\"name\":\"Physics\"}]},"
                + "\"POST /m/addImage/upload\": {\"data\":\"https://media.example/i1.png\"},"
                + "\"POST /df/question/ask\": {\"data\":{\"id\":\"n1\",\"question\":\"What is work?\",\"answersCount\":0}}}");
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "jee");
        AppController.getInstance().setUser(DoubtsTabTest.USER);
        QuestionActivity ask = Robolectric.buildActivity(QuestionActivity.class).setup().get();

        ask.findViewById(R.id.txtPost).performClick();
        assertEquals("Please select atleast one tag to post the question", ShadowToast.getTextOfLatestToast());

        // Tapping the tags field loads gettagslist, and Run.settle() lets that reply fill the
        // popup, which is taken as the application's latest popup window.
        ask.findViewById(R.id.txtTags).performClick();
        Run.settle();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View physics = row((RecyclerView) picker.findViewById(R.id.tagLayout), 0);
        assertEquals("Physics", text(physics, R.id.tags));
        physics.findViewById(R.id.tags).performClick();
        picker.findViewById(R.id.layoutDismiss).performClick();

        // an empty question sends nothing and keeps Post
        ask.findViewById(R.id.txtPost).performClick();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.txtPost).getVisibility());

        // The permissions are granted beforehand so that the camera icon goes straight to its
        // choice dialog, whose positive button leads to the gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ask.findViewById(R.id.imgCamera).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent pick = DoubtFlowImages.nextPick(ask);
        Uri picked = Uri.parse("content://gallery.example/images/3");
        // The content resolver is set to answer the picked URI with the one-row cursor. The
        // activity therefore resolves the URI to the real PNG file and uploads it as the form
        // field imageFile.
        shadowOf(ask.getContentResolver()).setCursor(picked, DoubtFlowImages.galleryRow(DoubtFlowImages.png(ask)));
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Run.settle();
        assertTrue(backend.calls("POST /m/addImage/upload").get(0).body.startsWith("imageFile="));

        ((EditText) ask.findViewById(R.id.TypeTitle)).setText("Work");
        ((EditText) ask.findViewById(R.id.TypeQuestion)).setText("What is work?");
        ask.findViewById(R.id.txtPost).performClick();
        Run.settle();
        // The body carries the URL from the upload reply (JSON-escaped as \/) and the chosen tag
        // with both its id and its name.
        assertEquals("{\"title\":\"Work\",\"question\":\"What is work?\",\"images\":[\"https:\\/\\/media.example\\/i1.png\"],"
                + "\"tags\":[{\"id\":\"s1\",\"name\":\"Physics\"}]}", backend.calls("POST /df/question/ask").get(0).body);
        // The id n1 comes from the ask reply, not from anything typed, so the test proves the
        // reply is what gets opened.
        Intent open = shadowOf(ask).getNextStartedActivity();
        assertEquals(DiscussionAnswer.class.getName(), open.getComponent().getClassName());
        assertEquals("n1", ((Discuss) open.getSerializableExtra("question")).getId());
    }
}
