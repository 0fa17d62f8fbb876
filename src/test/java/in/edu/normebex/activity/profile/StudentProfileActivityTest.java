/*
 * Drives the student profile screen in three modes: another student reached from the wall, a
 * channel, and the signed-in user's own profile passed as a user JSON extra. Each test loads only
 * the Backend routes it needs and opens the screen through open(). It then clicks through the
 * screen and checks both the requests sent and the local user JSON that AppController keeps up to
 * date. The picture tests go through ImagePickerActivity with native graphics, so the cropped
 * bitmaps can be decoded and measured.
 */
package in.edu.normebex.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.fragment.sp.WallFragmentv2;
import in.edu.normebex.fragment.sp.WallFragmentv2Test;
import in.edu.normebex.util.ContextUtil;
import in.edu.normebex.util.ImagePickerActivity;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class StudentProfileActivityTest {

    private Backend backend;

    /**
     * Runs before each test: marks the user onboarded, signs in u1 with token tok1, and empties
     * the Backend of routes and recorded calls.
     */
    @Before
    public void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUserOnboarded(context);
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        backend = Backend.get().reset();
    }

    /**
     * Every screen is built, set up and settled the same way, so the assertions see what the
     * initial requests filled in.
     */
    private StudentProfileActivity open(Intent intent) {
        StudentProfileActivity profile = Robolectric.buildActivity(StudentProfileActivity.class, intent).setup().get();
        Run.settle();
        return profile;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void postAuthorFromTheWallShowsTheStudentAndTakesAStudyMateRequest() {
        // Loads routes for the wall feed, the author's profile, the post count, the author's posts
        // and the study-mate request. The wall post's askedByUserId, u2, is the id the profile
        // will look up.
        backend.load("{"
                + "\"GET /discussion/userposts/0\": {\"data\":[{\"id\":\"p1\",\"type\":\"BLOG\",\"title\":\"My day\",\"askedByUserId\":\"u2\",\"askedByUserFirstName\":\"Ravi\",\"userGenerated\":true}]},"
                + "\"GET /users/byids\": {\"data\":[{\"id\":\"u2\",\"firstName\":\"Ravi\",\"walletAmount\":120,\"studyMates\":[\"u7\",\"u8\"],\"followingIds\":[\"c1\"],"
                + "\"description\":\"Loves optics\",\"currAcademicStudent\":{\"userClass\":\"XII\"}}]},"
                + "\"GET /df/questions/myquestioncount\": {\"data\":{\"questionPost\":4}},"
                + "\"GET /df/question/posts/0\": {\"data\":[{\"id\":\"p1\",\"type\":\"BLOG\",\"title\":\"My day\",\"askedByUserFirstName\":\"Ravi\"}]},"
                + "\"GET /studymate/req\": {\"success\":true}}");
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        WallFragmentv2 wall = WallFragmentv2Test.openWall(home);
        // Tapping the author name on the first wall row starts the profile for that author.
        WallFragmentv2Test.row(wall, 0).findViewById(R.id.channelname).performClick();

        StudentProfileActivity profile = open(shadowOf(home).getNextStartedActivity());
        assertEquals("userIds=u2", backend.calls("GET /users/byids").get(0).query);
        assertEquals("Ravi", text(profile, R.id.v_studentName));
        assertEquals("Class XII", text(profile, R.id.v_studentClass));
        // These counts are derived: 4 is questionPost from the count route, 2 is the length of
        // studyMates [u7, u8], and 1 is the length of followingIds [c1]. The wallet amount 120
        // prints as 120.0 followed by " Gems".
        assertEquals("4", text(profile, R.id.txtPostCount));
        assertEquals("2", text(profile, R.id.txtStudyMateCount));
        assertEquals("1", text(profile, R.id.txtFollowersCount));
        assertEquals("120.0 Gems", text(profile, R.id.gemscount));
        assertEquals("Loves optics", text(profile, R.id.txtDescription));
        // The posts under the profile are fetched for userId=u2 from page 0.
        assertEquals("userId=u2", backend.calls("GET /df/question/posts/0").get(0).query);
        List<String> texts = Run.visibleTexts(profile.findViewById(R.id.v_articleRecycler));
        assertTrue(texts.toString(), texts.contains("My day"));
        // Bookmarks are hidden on someone else's profile; the own-profile test below finds them
        // visible.
        assertEquals(View.GONE, profile.findViewById(R.id.bookmarks).getVisibility());

        profile.findViewById(R.id.v_addStudyMate).performClick();
        Run.settle();
        // The study-mate request goes out with reqUserId=u2, and the screen switches to the
        // request-sent view.
        assertEquals("reqUserId=u2", backend.calls("GET /studymate/req").get(0).query);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.requestsent).getVisibility());
        // The signed-in user's stored JSON is updated locally to list u2 as a pending request,
        // with no new user fetch.
        assertTrue(AppController.getInstance().getUser_2().contains("\"studyMateReq\":[\"u2\"]"));
    }

    @Test
    public void acceptingARequestMakesMeTheStudentsMateAndRemoveUndoesIt() {
        // u3 lists u1 in studyMateReq, meaning u3 has asked the signed-in user, so the accept
        // button applies.
        backend.load("{\"GET /users/byids\": {\"data\":[{\"id\":\"u3\",\"firstName\":\"Kiran\",\"studyMateReq\":[\"u1\"],\"currAcademicStudent\":{\"userClass\":\"XI\"}}]},"
                + "\"GET /studymate/accept\": {\"success\":true}, \"GET /studymate/remove\": {\"success\":true}}");
        StudentProfileActivity profile = open(new Intent(RuntimeEnvironment.getApplication(), StudentProfileActivity.class).putExtra("userId", "u3"));

        profile.findViewById(R.id.acceptreq).performClick();
        Run.settle();
        assertEquals("acceptUserId=u3", backend.calls("GET /studymate/accept").get(0).query);
        // Once the request is accepted, u3 counts as a mate: the send-message button appears and
        // u3 is added to the local studyMates list.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.sendmessage).getVisibility());
        assertTrue(AppController.getInstance().getUser_2().contains("\"studyMates\":[\"u3\"]"));
        profile.findViewById(R.id.v_studyMateCount).performClick();
        // The mate list opened from u3's profile holds u1, so accepting also adds the signed-in
        // user to u3's list as the screen shows it.
        assertEquals(List.of("u1"), shadowOf(profile).getNextStartedActivity().getCharSequenceArrayListExtra("userIds"));

        profile.findViewById(R.id.removestudy).performClick();
        Run.settle();
        assertEquals("removeUserId=u3", backend.calls("GET /studymate/remove").get(0).query);
        // Removing reverses the accept: the add button comes back and the local studyMates list is
        // empty again.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.v_addStudyMate).getVisibility());
        assertTrue(AppController.getInstance().getUser_2().contains("\"studyMates\":[]"));
    }

    @Test
    public void channelPostOpensTheChannelWhichCanBeFollowed() {
        // A channelId extra puts the screen in channel mode, and the data comes from the channel
        // route.
        backend.load("{\"GET /df/channel/get\": {\"data\":[{\"id\":\"c1\",\"channelName\":\"Physics Daily\",\"followingCount\":10}]},"
                + "\"POST /df/channel/follow\": {\"success\":true}}");
        StudentProfileActivity profile = open(new Intent(RuntimeEnvironment.getApplication(), StudentProfileActivity.class).putExtra("channelId", "c1"));
        assertEquals("Physics Daily", text(profile, R.id.v_studentName));
        // The channel's followingCount fills the class line as "N followers", and the student
        // stats are hidden.
        assertEquals("10 followers", text(profile, R.id.v_studentClass));
        assertEquals(View.GONE, profile.findViewById(R.id.statslayout).getVisibility());

        profile.findViewById(R.id.v_follow).performClick();
        Run.settle();
        assertEquals("channelId=c1", backend.calls("POST /df/channel/follow").get(0).query);
        // Following raises the shown count locally from 10 to 11 and offers unfollow; no route for
        // a new fetch is loaded.
        assertEquals("11 followers", text(profile, R.id.v_studentClass));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.v_unfollow).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPictureForTheProfileIsCroppedSquareWithinItsBounds() throws Exception {
        // Passing the signed-in user's JSON as the user extra opens the own profile, which offers
        // the picture button.
        StudentProfileActivity profile = open(new Intent(RuntimeEnvironment.getApplication(), StudentProfileActivity.class)
                .putExtra("user", AppController.getInstance().getUser_2()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.img_plus).performClick();
        Run.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ImagePickerActivity camera = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        // ImagePickerActivity starts the camera with an EXTRA_OUTPUT uri. The test writes the
        // photo to that uri itself, then returns RESULT_OK with no data.
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        try (OutputStream out = camera.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);

        Bitmap picture = BitmapFactory.decodeFile(((Uri) shadowOf(camera).getResultIntent().getParcelableExtra("path")).getPath());
        // A 3000 by 2000 shot comes back as 1000 by 1000: it is made square and reduced to 1000
        // pixels a side.
        assertEquals(List.of(1000, 1000), List.of(picture.getWidth(), picture.getHeight()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownProfileEditsTheBioAndFacebookLinkAndUploadsAPicture() throws Exception {
        // Loads routes for the bio and Facebook-link updates, the image upload that answers with
        // the new image URL, and the profile-picture update that returns the updated user.
        backend.load("{\"GET /update/instafburl\": {\"success\":true}, \"POST /update/profilevariables\": {\"success\":true},"
                + "\"POST /m/addImage/upload\": {\"data\":\"https://img.example/me.jpg\"},"
                + "\"GET /update/profilepic\": {\"data\":{\"id\":\"u1\",\"firstName\":\"Mina\",\"profileIcon\":\"https://img.example/me.jpg\"}}}");
        // As the home screen's profile picture opens it.
        StudentProfileActivity profile = open(new Intent(RuntimeEnvironment.getApplication(), StudentProfileActivity.class)
                .putExtra("user", AppController.getInstance().getUser_2()));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.bookmarks).getVisibility());

        profile.findViewById(R.id.imgAddDesc).performClick();
        Dialog bio = ShadowDialog.getLatestDialog();
        // An empty bio is refused with a toast. The accepted bio is sent with its space
        // form-encoded as "+", together with type=description.
        bio.findViewById(R.id.descSubmit).performClick();
        assertEquals("Enter your bio to proceed", ShadowToast.getTextOfLatestToast());
        ((EditText) bio.findViewById(R.id.i_desc)).setText("Loves maths");
        bio.findViewById(R.id.descSubmit).performClick();
        Run.settle();
        assertEquals("query=Loves+maths&type=description", backend.calls("POST /update/profilevariables").get(0).query);
        assertEquals("Loves maths", text(profile, R.id.txtDescription));

        profile.findViewById(R.id.ll_facebookLink).performClick();
        Dialog facebook = ShadowDialog.getLatestDialog();
        ((EditText) facebook.findViewById(R.id.i_facebookLink)).setText("mina.k");
        facebook.findViewById(R.id.facebookSubmit).performClick();
        Run.settle();
        // The link goes out exactly as typed, in fbUrl, and is shown on the profile right away.
        assertEquals("fbUrl=mina.k", backend.calls("GET /update/instafburl").get(0).query);
        assertEquals("mina.k", text(profile, R.id.txtLinkFacebook));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.img_plus).performClick();
        Run.settle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = options.getListView();
        assertEquals("Choose from gallery", items.getAdapter().getItem(1));
        // Item 1 is the gallery choice; the picker activity then starts a pick intent of its own.
        items.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        ImagePickerActivity gallery = Robolectric.buildActivity(ImagePickerActivity.class, picker.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The profile asks for a square: the middle 20 by 20 comes back.
        Bitmap square = BitmapFactory.decodeFile(((Uri) shadowOf(gallery).getResultIntent().getParcelableExtra("path")).getPath());
        assertEquals(List.of(20, 20), List.of(square.getWidth(), square.getHeight()));
        // The picker's result is handed back to the profile's pending request. The profile then
        // uploads the file and sets the returned URL as its profileIcon.
        shadowOf(profile).receiveResult(picker.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        Run.settle();

        assertTrue(backend.calls("POST /m/addImage/upload").get(0).body.startsWith("imageFile="));
        assertEquals("profileIcon=https://img.example/me.jpg", backend.calls("GET /update/profilepic").get(0).query);
        // The last toast confirms that the new profile picture was saved.
        assertEquals("Successfully saved", ShadowToast.getTextOfLatestToast());
    }
}
