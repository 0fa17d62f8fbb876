/*
 * Follows a doubt asked by picture from the DOUBTS tab through MainCameraActivity,
 * MyImageCropperActivity and DiscussionAnswer, building each activity from the intent the previous
 * one started and handing results back with receiveResult. pickAPicture registers a PNG from
 * DoubtFlowImages as the content behind the picked URI and returns that URI as the gallery's
 * result. The main test tags the crop with the course's only subject, then checks the upload, the
 * ask body, the gems award and the image search. The other test checks that the cropper refuses to
 * go on without a tag, and the result it returns on back. NATIVE graphics give the cropper real
 * bitmap decoding.
 */
package in.edu.normebex.doubts;

import static in.edu.normebex.Discussion.activity.DoubtsTabTest.openDoubtsTab;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.row;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionAnswer;
import in.edu.normebex.Discussion.activity.DiscussionFragment;
import in.edu.normebex.Discussion.activity.DoubtFlowImages;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.R;
import standin.Backend;
import standin.Run;

/** Job 22: asking a doubt by picture from the DOUBTS tab: pick, crop and tag, upload, post, then the doubt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskByCameraTest {

    /**
     * One subject, s1 Physics, with no chapters, so the tag list has a single row.
     */
    static final String COURSE = "\"GET /sp/c1.json\": {\"data\":[{\"id\":\"s1\",\"title\":\"Physics\",\"chapters\":[]}]}";

    /** The DOUBTS tab's ask button opens MainCameraActivity, which asks the gallery for a picture. */
    static MainCameraActivity pickAPicture(Uri picked) throws Exception {
        DiscussionFragment tab = openDoubtsTab();
        tab.getView().findViewById(R.id.newQuestion).performClick();
        MainCameraActivity camera = Robolectric.buildActivity(MainCameraActivity.class,
                shadowOf(tab.getActivity()).getNextStartedActivity()).setup().get();
        final String path = DoubtFlowImages.png(RuntimeEnvironment.getApplication());
        // The supplier opens a new stream on each read, so the picture can be opened more than
        // once; a missing file surfaces as IllegalStateException.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(path);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // nextPick supplies the request the camera screen sent to the gallery, which receiveResult
        // answers with RESULT_OK and the picked URI.
        shadowOf(camera).receiveResult(DoubtFlowImages.nextPick(camera), Activity.RESULT_OK, new Intent().setData(picked));
        return camera;
    }

    @Test
    public void aPickedPictureIsCroppedTaggedUploadedAndPostedAsADoubt() throws Exception {
        Backend backend = Backend.get().reset().load("{" + COURSE + ","
                + "\"POST /m/addImage/upload\": {\"data\":\"https://media.example/d1.png\"},"
                + "\"POST /df/question/ask/v2\": {\"data\":{\"id\":\"d1\",\"images\":[\"https://media.example/d1.png\"],\"answersCount\":0}},"
                + "\"GET /m/searchqtn/v2\": {\"data\":[]},"
                + "\"POST /df/question/addgems\": {\"success\":true}}");
        Uri picked = Uri.parse("content://gallery.example/images/8");
        MainCameraActivity camera = pickAPicture(picked);

        // The cropper is started for a result, with the picked URI in the uri extra.
        Intent toCrop = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(picked, toCrop.getParcelableExtra("uri"));
        MyImageCropperActivity cropper = Robolectric.buildActivity(MyImageCropperActivity.class, toCrop).setup().get();
        Run.settle();
        cropper.findViewById(R.id.txtTags).performClick();
        // The tag list opens in a popup window, read here as the latest one shown.
        View tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View physics = row((RecyclerView) tags.findViewById(R.id.tagLayout), 0);
        assertEquals("Physics", text(physics, R.id.tags));
        // Clicking the row's layout selects the Physics tag before the popup is closed.
        physics.findViewById(R.id.layout).performClick();
        tags.findViewById(R.id.closeTags).performClick();
        cropper.findViewById(R.id.next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        // Handing the cropper's result back to the camera screen starts the upload and the post.
        shadowOf(camera).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        Run.settle();
        assertTrue(backend.calls("POST /m/addImage/upload").get(0).body.startsWith("imageFile="));
        // The doubt carries the Physics subject tag and the URL the upload returned, with slashes
        // escaped as \/ the way Android's JSON writer emits them.
        assertEquals("{\"tags\":[{\"id\":\"s1\",\"name\":\"Physics\",\"tagType\":\"SUBJECT\"}],"
                        + "\"images\":[\"https:\\/\\/media.example\\/d1.png\"],\"type\":\"DOUBT\"}",
                backend.calls("POST /df/question/ask/v2").get(0).body);
        Intent toDoubt = shadowOf(camera).getNextStartedActivity();
        assertEquals(DiscussionAnswer.class.getName(), toDoubt.getComponent().getClassName());
        assertEquals("d1", ((Discuss) toDoubt.getSerializableExtra("question")).getId());

        DiscussionAnswer doubt = Robolectric.buildActivity(DiscussionAnswer.class, toDoubt).setup().get();
        Run.settle();
        // Opening the new doubt shows the coins layout.
        assertEquals(View.VISIBLE, doubt.findViewById(R.id.coinslayout).getVisibility());
        // The award is 20 coins for doubt d1.
        assertEquals("coins=20&questionId=d1", backend.calls("POST /df/question/addgems").get(0).query);
        // After the award, the stored user's wallet reads 30.0.
        assertTrue(AppController.getInstance().getUser_2().contains("\"walletAmount\":30.0"));
        // Similar doubts are searched by the uploaded image's URL.
        assertTrue(backend.calls("GET /m/searchqtn/v2").get(0).query.startsWith("type=IMAGE&imageUrl=https://media.example/d1.png"));
    }

    @Test
    public void theCropperAsksForATagAndOnBackReturnsItsError() throws Exception {
        Backend.get().reset().load("{" + COURSE + "}");
        MainCameraActivity camera = pickAPicture(Uri.parse("content://gallery.example/images/9"));
        Intent toCrop = shadowOf(camera).getNextStartedActivityForResult().intent;
        MyImageCropperActivity cropper = Robolectric.buildActivity(MyImageCropperActivity.class, toCrop).setup().get();
        Run.settle();

        // Next with no tag chosen shows a toast instead of finishing.
        cropper.findViewById(R.id.next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select Subject/Chapter tag.", ShadowToast.getTextOfLatestToast());

        cropper.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        // Back returns RESULT_CANCELED with a message in the error extra.
        assertEquals("Search failed please try again!", shadowOf(cropper).getResultIntent().getStringExtra("error"));
    }
}
