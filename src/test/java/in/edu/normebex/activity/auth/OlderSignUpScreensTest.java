/*
 * Drives three sign-up screens straight from their intents and checks what each sends and where it
 * leads. Each test first resets Backend and loads the canned replies for the endpoints the screen
 * will call, then builds the activity and settles pending work. Each test then asserts the
 * recorded call and the next started intent. Backend keeps every call it receives, so a test reads
 * back the exact query string the screen built.
 */
package in.edu.normebex.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AddressSelectActivity;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 4: the older sign-up screens, which nothing in the app opens, run from their intents. */
@RunWith(RobolectricTestRunner.class)
public class OlderSignUpScreensTest {

    @Test
    public void authenticationFetchesTheAppDataAndLeadsToPhoneSignIn() {
        // Only this one reply is loaded, so the test can tell that the screen makes exactly one
        // institute fetch and stores the logo URL from it.
        Backend backend = Backend.get().reset().load("{\"GET /getinstitute/SampleApp\": {\"launchLogoUrl\": \"https://media.example/s.png\"}}");

        // The phone extra goes in here and must come out unchanged on the intent the login button
        // starts.
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent().putExtra("phone", "9876543210")).setup().get();
        // The fetch completes only after this settle, so the two assertions that follow would see
        // no call and no app data without it.
        Run.settle();

        assertEquals(1, backend.calls("GET /getinstitute/SampleApp").size());
        assertEquals("https://media.example/s.png", AppController.getInstance().getAppData().getLaunchLogoUrl());
        // The click starts the next activity synchronously, so no settle is needed before reading
        // the next started intent.
        activity.findViewById(R.id.loginBtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("phone"));
    }

    @Test
    public void signupTakesTheGoogleEmailAndSignsUpWithTheOtp() {
        Backend backend = Backend.get().reset().load("{\"POST /verifyotpsignup\": {\"data\": \"tok5\", \"UserId\": \"u5\", \"courseUrl\": \"jee\"}}");
        // Adding a com.google account to the shadowed AccountManager before the screen is built is
        // what lets it prefill the email box. The account must exist before setup, because the
        // prefill is read when the screen is created.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("asha@mail.example", "com.google"));

        SignupActivty activity = Robolectric.buildActivity(SignupActivty.class,
                new Intent().putExtra("phone", "9876543210")).setup().get();
        assertEquals("asha@mail.example", ((EditText) activity.findViewById(R.id.iemail)).getText().toString());

        // The first click has a blank name, so it must stop at the field error and never reach the
        // backend.
        activity.findViewById(R.id.signUpBtn).performClick();
        assertEquals("Please input Username", ((EditText) activity.findViewById(R.id.iname)).getError().toString());

        ((EditText) activity.findViewById(R.id.iname)).setText("Asha");
        // messageReceived hands the screen its OTP, which stands in for a received SMS. The code
        // then appears as otp=4321 in the query below.
        activity.messageReceived("4321");
        activity.findViewById(R.id.signUpBtn).performClick();
        Run.settle();

        // The query is form-encoded, so the @ in the email becomes %40. An empty referral still
        // goes out as referalCode= with no value.
        assertEquals("phone=9876543210&appType=STUDENT&appName=Extraclass&otp=4321&email=asha%40mail.example&name=Asha&referalCode=",
                backend.calls("POST /verifyotpsignup").get(0).query);
        // The courseUrl value jee from the reply has to be written where ContextUtil reads it,
        // before the screen moves on.
        assertEquals("jee", ContextUtil.getCourseUrl(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("signup", next.getStringExtra("from"));
    }

    @Test
    public void olderOtpScreenSignsUpANewUser() {
        Backend backend = Backend.get().reset().load("{\"POST /verifyotpsignup/v2\": {\"data\": \"tok6\", \"UserId\": \"u6\"}}");

        OtpVerificationActivity activity = Robolectric.buildActivity(OtpVerificationActivity.class,
                new Intent().putExtra("phone", "9876543210").putExtra("type", "SIGNUP")).setup().get();
        // The screen shows the phone with a +91 prefix, which confirms the number was taken from
        // the intent.
        assertEquals("+91 9876543210", ((TextView) activity.findViewById(R.id.number)).getText().toString());

        activity.messageReceived("654321");
        ((EditText) activity.findViewById(R.id.iname)).setText("Ravi");
        activity.findViewById(R.id.signUpBtn).performClick();
        Run.settle();

        // Unlike the Google-email screen, this query carries no email and ends with
        // gAccountType=com.google.
        assertEquals("phone=9876543210&appType=STUDENT&appName=DemoApp&otp=654321&name=Ravi&referalCode=&gAccountType=com.google",
                backend.calls("POST /verifyotpsignup/v2").get(0).query);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("YES", next.getStringExtra("FIRST_TIME"));
    }
}
