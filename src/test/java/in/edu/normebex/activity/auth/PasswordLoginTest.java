/*
 * Walks the password path in three steps. ActivityForgotPassword sends a reset for a phone number
 * and starts LoginActivity. That screen is built from the started intent, handed the new password
 * as SMS text, and signed in. Each test loads Backend routes first, then checks the requests sent
 * and the screen the login opens, which differs by whether the returned user has an address.
 */
package in.edu.normebex.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AddressSelectActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import standin.Backend;
import standin.Run;

import java.util.Arrays;
import java.util.HashSet;

/** Job 5: the password reset leads back to login, and login signs in with username and password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    private static String signIn(String user) {
        // Both sign-in tests load these three routes. The user JSON is inserted unquoted as an
        // object under "user", next to token tok1, user id u1 and course jee.
        return "{\"POST /forgotpassword\": {\"success\": true},"
                + "\"POST /m/savefrmtoken\": {\"success\": true},"
                + "\"POST /studentsignin\": {\"data\": \"tok1\", \"UserId\": \"u1\", \"CourseUrl\": \"jee\", \"user\": " + user + "}}";
    }

    /** Sends the reset from the forgot-password screen and opens the login screen it starts. */
    private LoginActivity resetAndOpenLogin(Backend backend) {
        ActivityForgotPassword forgot = Robolectric.buildActivity(ActivityForgotPassword.class).setup().get();
        ((EditText) forgot.findViewById(R.id.username)).setText("9000000002");
        forgot.findViewById(R.id.submit).performClick();
        Run.settle();

        Backend.Call reset = backend.calls("POST /forgotpassword").get(0);
        // The reset is sent as query parameters: the typed phone, the STUDENT app type and the app
        // name.
        assertEquals("phone=9000000002&appType=STUDENT&appName=SampleApp", reset.query);
        assertEquals("ANDROID", reset.header("ApiClient"));
        assertEquals("New Password has been sent to your mobile", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(forgot).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // LoginActivity is built from the started intent, so the prefilled username checked later
        // must arrive through its extras.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Signs in with the password the SMS brought and returns the screen the login opens. */
    private Intent signInWithSmsPassword(LoginActivity login) {
        // messageReceived gives the screen pw77 as the text an SMS would bring.
        login.messageReceived("pw77");
        login.findViewById(R.id.signinBtn).performClick();
        // Signing in can take more than one round of responses, and the token save is checked
        // afterwards. So settle repeats, up to five times, until a started activity appears.
        for (int i = 0; i < 5 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            Run.settle();
        }
        // Returns null if nothing started within five rounds, and the caller's assertions then
        // fail.
        return shadowOf((Activity) login).getNextStartedActivity();
    }

    @Test
    public void resetThenLoginWithTheNewPasswordOpensTheHome() {
        Backend backend = Backend.get().reset().load(signIn("{\"id\": \"u1\", \"firstName\": \"Ravi\", \"address\": {\"city\": \"Pune\"}}"));

        LoginActivity login = resetAndOpenLogin(backend);
        assertEquals("9000000002", ((EditText) login.findViewById(R.id.app_login_iemail)).getText().toString());

        Intent next = signInWithSmsPassword(login);

        Backend.Call call = backend.calls("POST /studentsignin").get(0);
        assertEquals("appName=Extraclass&appType=STUDENT", call.query);
        // Compared as sets, so the two form fields may be sent in either order.
        assertEquals(new HashSet<>(Arrays.asList("username=9000000002", "password=pw77")),
                new HashSet<>(Arrays.asList(call.body.split("&"))));
        assertEquals(1, backend.calls("POST /m/savefrmtoken").size());
        assertEquals(LiveClassBaseActivityV2.class.getName(), next.getComponent().getClassName());
        // The home opened straight after login gets FIRST_TIME=YES.
        assertEquals("YES", next.getStringExtra("FIRST_TIME"));
    }

    @Test
    public void aUserWithoutAnAddressIsSentToTheClassChoice() {
        Backend backend = Backend.get().reset().load(signIn("{\"id\": \"u1\", \"firstName\": \"Ravi\", \"signedUpFor\": \"MEDICAL\"}"));

        Intent next = signInWithSmsPassword(resetAndOpenLogin(backend));

        // A user with no address goes to AddressSelectActivity instead of the home, with their
        // first name and from=notsignup.
        assertEquals(AddressSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ravi", next.getStringExtra("username"));
        assertEquals("notsignup", next.getStringExtra("from"));
    }

    @Test
    public void emptyFieldsAndARejectedPasswordShowTheCodesMessages() {
        // The only route rejects sign-in with a 400 and a message the screen is expected to show.
        Backend backend = Backend.get().reset().load("{\"POST /studentsignin\": {\"@status\": 400, \"@body\": {\"message\": \"Wrong password\"}}}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("username", "9000000002")).setup().get();

        login.findViewById(R.id.signinBtn).performClick();
        assertEquals("Email/Password entered is invalid", ShadowToast.getTextOfLatestToast());
        // The empty password is rejected on the device, and no request is made.
        assertEquals(0, backend.calls().size());

        ((EditText) login.findViewById(R.id.app_login_ipassword)).setText("bad");
        login.findViewById(R.id.signinBtn).performClick();
        // Settles up to three times until the request is recorded, then once more so the error
        // response is applied and its toast shown.
        for (int i = 0; i < 3 && backend.calls().isEmpty(); i++) {
            Run.settle();
        }
        Run.settle();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
    }
}
