/*
 * Exercises the picture-and-crop flow for the daily-task post along two paths. The first starts at
 * the wall's task tile and feeds a generated PNG through the camera activity's pick result. It
 * then drives the cropper's next button, hands the cropper's result back to the camera activity,
 * and checks the upload and post requests and the screen opened on the posted question. The second
 * builds the cropper directly twice and counts its course requests.
 */
package in.edu.normebex.doubts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionAnswerV2;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.fragment.sp.WallFragmentv2;
import in.edu.normebex.fragment.sp.WallFragmentv2Test;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/**
 * Native graphics mode makes Bitmap creation and PNG compression produce real image data for the
 * picked file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TodayTaskCameraActivityTest {

    @Test
    public void todaysTaskTilePicksCropsUploadsAndPostsThePicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUserOnboarded(context);
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        // The upload answers with the image URL that the post must then carry, and the post
        // answers with question t1, which the discussion screen must receive.
        Backend backend = Backend.get().reset().load("{"
                + "\"POST /m/addImage/upload\": {\"data\":\"https://img.example/task.jpg\"},"
                + "\"POST /df/question/ask/v2\": {\"data\":{\"id\":\"t1\",\"type\":\"IMAGE\",\"question\":\"Solved 20 sums\",\"images\":[\"https://img.example/task.jpg\"]}}}");
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        WallFragmentv2 wall = WallFragmentv2Test.openWall(home);
        wall.getView().findViewById(R.id.what_studylayout).performClick();

        TodayTaskCameraActivity camera = Robolectric.buildActivity(TodayTaskCameraActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The camera activity asks for a picture as soon as it is set up, with no click in
        // between, so the pick request is already queued.
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 40 by 30 PNG written to the cache directory is returned as the picked file's Uri.
        File picture = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Receiving the pick makes the camera activity start the cropper for a result, and the
        // cropper is built from that same intent.
        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        MyImageCropperActivityV2 cropper = Robolectric.buildActivity(MyImageCropperActivityV2.class, crop.intent).setup().get();
        Run.settle();
        // The first press comes with empty task text, so the cropper stays open and shows a toast;
        // only the second press, after text is set, finishes it.
        cropper.findViewById(R.id.next_btn).performClick();
        Run.settle();
        assertTrue(!cropper.isFinishing());
        assertEquals("Please write something about your day.", ShadowToast.getTextOfLatestToast());
        ((EditText) cropper.findViewById(R.id.et_todaysTask)).setText("Solved 20 sums");
        cropper.findViewById(R.id.next_btn).performClick();
        Run.settle();
        assertTrue(cropper.isFinishing());
        // The two activities are built separately, so the cropper's result code and intent are
        // handed to the camera activity by hand, together with the request intent they answer.
        shadowOf(camera).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Run.settle();

        // The upload body begins with the imageFile field. The post's JSON carries the returned
        // URL in images, the typed text as question, the todays_task tag and type IMAGE.
        assertTrue(backend.calls("POST /m/addImage/upload").get(0).body.startsWith("imageFile="));
        JSONObject asked = new JSONObject(backend.calls("POST /df/question/ask/v2").get(0).body);
        assertEquals("todays_task", asked.getJSONArray("tags").getJSONObject(0).getString("name"));
        assertEquals("https://img.example/task.jpg", asked.getJSONArray("images").getString(0));
        assertEquals("Solved 20 sums", asked.getString("question"));
        assertEquals("IMAGE", asked.getString("type"));
        // After posting, the camera activity opens the discussion screen on the returned question
        // t1, flagged as fresh, and then finishes.
        Intent posted = shadowOf(camera).getNextStartedActivity();
        assertEquals(DiscussionAnswerV2.class.getName(), posted.getComponent().getClassName());
        assertEquals("t1", ((Discuss) posted.getSerializableExtra("question")).getId());
        assertTrue(posted.getBooleanExtra("freshQuestion", false));
        assertTrue(camera.isFinishing());
    }

    /** A course answer without its "data" is not cached, so the cropper opens again and refetches it. */
    @Test
    public void aCourseAnswerWithoutDataIsNotKeptForTheNextCrop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        // The course path uses jee, the course passed to setUpUser, and the response has success
        // but no data field.
        Backend backend = Backend.get().reset().load("{\"GET /sp/jee.json\": {\"success\":true}}");
        File picture = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same intent, carrying the picked file's Uri under "uri", builds both croppers, so
        // each one makes its own course request.
        Intent crop = new Intent(context, MyImageCropperActivityV2.class).putExtra("uri", Uri.fromFile(picture));
        Robolectric.buildActivity(MyImageCropperActivityV2.class, crop).setup();
        Run.settle();

        Robolectric.buildActivity(MyImageCropperActivityV2.class, crop).setup();
        Run.settle();
        assertEquals(2, backend.calls("GET /sp/jee.json").size());
    }
}
