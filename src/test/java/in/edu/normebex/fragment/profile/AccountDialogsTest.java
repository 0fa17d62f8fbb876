/*
 * Exercises the account screen reached from the user's own profile. Its change-password and verify
 * dialogs are each opened by a link and found by fragment tag. They send their fields to the
 * server, close or stay open depending on the outcome, and show toasts. A shared sign-in step
 * caches a user whose email and phone are both unverified, which is why the verify-email link
 * starts visible. Separate tests cover an empty field, which must send nothing, and a server
 * refusal, whose message must be shown while the dialog stays usable.
 */
package in.edu.normebex.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.profile.StudentProfileActivity;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 34: the account dialogs (change password, verify email or phone) from the own profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    /**
     * Both verified flags are false, so both verify links are shown. The first test swaps the
     * email flag to true to build the verify reply.
     */
    static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"email\":\"asha@mail.example\","
            + "\"phone\":\"9000000001\",\"isEmailVerified\":false,\"isMobileVerified\":false,"
            + "\"currAcademicStudent\":{\"courseId\":\"c1\",\"userClass\":\"XI\"}}";

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // The token t1 set here must appear in the accessToken header of the password change.
        ContextUtil.setUpUser(app, "u1", "t1", "c1");
        AppController.getInstance().setUser(USER);
    }

    @Test
    public void ownProfileChangesThePasswordAndVerifiesTheEmail() {
        // The verify reply is the cached user with only isEmailVerified flipped, so after
        // verifying, the account screen has a user whose email is verified.
        Backend backend = Backend.get().reset().load("{\"GET /changepswd\": {\"success\": true},"
                + "\"POST /s/profile/verifyEmailForMobiles\": " + USER.replace("\"isEmailVerified\":false", "\"isEmailVerified\":true") + "}");
        // The profile gets the cached user through the user extra.
        StudentProfileActivity own = Robolectric.buildActivity(StudentProfileActivity.class,
                new Intent(app, StudentProfileActivity.class).putExtra("user", AppController.getInstance().getUser_2())).setup().get();
        Run.settle();
        own.findViewById(R.id.accountSetting).performClick();
        // The account screen is built from the intent the profile's settings link started.
        ProfileActivity account = Robolectric.buildActivity(ProfileActivity.class, shadowOf(own).getNextStartedActivity()).setup().get();
        assertEquals("Asha Rao", text(account.findViewById(R.id.name)));
        assertEquals("asha@mail.example", text(account.findViewById(R.id.email)));
        assertEquals(View.VISIBLE, account.findViewById(R.id.verify_email).getVisibility());

        Dialog password = open(account, R.id.change_password, "changePassword");
        ((EditText) password.findViewById(R.id.currentpassword)).setText("old pass");
        ((EditText) password.findViewById(R.id.newpassword)).setText("new1");
        ((EditText) password.findViewById(R.id.confirmnewpassword)).setText("new1");
        password.findViewById(R.id.submit).performClick();
        Run.settle();
        Backend.Call change = backend.calls("GET /changepswd").get(0);
        // The query is form-encoded, so the space in the current password becomes a plus sign. The
        // fields go in current, new, confirm order.
        assertEquals("cpassword=old+pass&npassword=new1&cnpassword=new1", change.query);
        assertEquals("t1", change.header("accessToken"));
        assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());
        // A successful change closes the dialog.
        assertFalse(password.isShowing());

        Dialog verify = open(account, R.id.verify_email, "verify");
        ((EditText) verify.findViewById(R.id.token)).setText("123456");
        verify.findViewById(R.id.submit).performClick();
        Run.settle();
        // The body is form-encoded, with a trailing ampersand after its only field.
        assertEquals("otp=123456&", backend.calls("POST /s/profile/verifyEmailForMobiles").get(0).body);
        assertEquals("Successfully verified", ShadowToast.getTextOfLatestToast());
        // Once the email is verified, its link is hidden.
        assertEquals(View.GONE, account.findViewById(R.id.verify_email).getVisibility());
    }

    @Test
    public void anEmptyFieldSendsNothingAndLeavesTheDialogsUsable() {
        // No replies are loaded; the test only checks that no call at all is recorded.
        Backend backend = Backend.get().reset();
        // Here the account screen is built directly from a plain intent, with no profile before
        // it.
        ProfileActivity account = Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup().get();

        Dialog password = open(account, R.id.change_password, "changePassword");
        ((EditText) password.findViewById(R.id.currentpassword)).setText("old pass");
        // Only the current password is filled, leaving new and confirm empty.
        password.findViewById(R.id.submit).performClick();
        Dialog verify = open(account, R.id.verify_phone, "verify");
        // The verify dialog is submitted with its token empty.
        verify.findViewById(R.id.submit).performClick();
        Run.settle();

        assertTrue(backend.calls().isEmpty());
        // Submit stays visible and the progress bar hidden, so neither dialog entered its sending
        // state.
        assertEquals(View.VISIBLE, password.findViewById(R.id.submit).getVisibility());
        assertEquals(View.GONE, password.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void aRefusedPasswordShowsTheServersMessage() {
        // The changepswd reply is loaded with a 400 status and a message body, and the toast must
        // repeat that message.
        Backend.get().reset().load("{\"GET /changepswd\": {\"@status\": 400, \"@body\": {\"message\": \"Current password is wrong\"}}}");
        ProfileActivity account = Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup().get();

        Dialog password = open(account, R.id.change_password, "changePassword");
        ((EditText) password.findViewById(R.id.currentpassword)).setText("bad");
        ((EditText) password.findViewById(R.id.newpassword)).setText("new1");
        ((EditText) password.findViewById(R.id.confirmnewpassword)).setText("new1");
        password.findViewById(R.id.submit).performClick();
        Run.settle();

        assertEquals("Current password is wrong", ShadowToast.getTextOfLatestToast());
        // After the refusal, the dialog stays open with submit visible, so the user can retry.
        assertTrue(password.isShowing());
        assertEquals(View.VISIBLE, password.findViewById(R.id.submit).getVisibility());
    }

    /**
     * Clicks the link and idles the main looper so the dialog fragment's show transaction runs. It
     * then returns the Dialog of the fragment with the given tag; if no fragment has that tag,
     * getDialog is called on null and throws NullPointerException.
     */
    static Dialog open(ProfileActivity account, int link, String tag) {
        account.findViewById(link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) account.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
