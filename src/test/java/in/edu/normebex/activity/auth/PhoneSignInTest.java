/*
 * Walks phone sign-in from number entry through the OTP screen to the screen that follows.
 * requestOtp types a phone, checks that the app opens OtpVerificationActivtyV2, and builds that
 * screen from the started intent so it carries the phone and referral link. The data field of the
 * sendotpforverify/v2 reply, SIGNUP or LOGIN, picks the flow: a new user gives a name and the
 * referral code is applied, while an existing user is stored and routed by whether the returned
 * user has a class. Other tests cover the server's error message, the resend after the countdown,
 * empty input and a corrected digit.
 */
package in.edu.normebex.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AddressSelectActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 3: phone sign-in through the OTP screen, for a new user and for an existing one. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {

    /**
     * The link's code query value, ABC12, is what the OTP screen shows as the referral code. It is
     * sent in lower case, abc12, in both the referral path and the sign-up query.
     */
    private static final String LINK = "https://links.studyportal.example/refer?code=ABC12";

    /** Enters the phone on the sign-in screen, sends it and opens the OTP screen the app starts. */
    private OtpVerificationActivtyV2 requestOtp(String phone) {
        // The phone extra is empty so the number comes only from what the test types. The
        // shortLink extra must survive onto the OTP screen's intent.
        Intent intent = new Intent().putExtra("phone", "").putExtra("shortLink", LINK);
        PhoneVerificationActivity activity = Robolectric.buildActivity(PhoneVerificationActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.iphone)).setText(phone);
        activity.findViewById(R.id.sendbtn).performClick();
        Run.settle();
        // The OTP screen is built from this started intent rather than a fresh one, which is how
        // the phone number and link reach it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtpVerificationActivtyV2.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OtpVerificationActivtyV2.class, next).setup().get();
    }

    @Test
    public void aNewUserSignsUpWithTheSmsCodeNameAndReferral() throws Exception {
        Backend backend = Backend.get().reset().load("{\"POST /sendotpforverify/v2\": {\"data\": \"SIGNUP\"},"
                + "\"POST /addreferalcode/abc12\": {\"data\": \"SUCCESS\"},"
                + "\"POST /verifyotpsignup/v2\": {\"data\": \"tok9\", \"UserId\": \"u9\"}}");

        OtpVerificationActivtyV2 otp = requestOtp("9876543210");

        // This query has appName=Extraclass and testing=false, while the later verify calls from
        // the OTP screen carry appName=StudyApp.
        assertEquals("phone=9876543210&appType=STUDENT&appName=Extraclass&testing=false",
                backend.calls("POST /sendotpforverify/v2").get(0).query);
        assertEquals("+91 9876543210", ((TextView) otp.findViewById(R.id.number)).getText().toString());
        assertEquals("ABC12", ((TextView) otp.findViewById(R.id.referralCode)).getText().toString());

        // This intent mimics an SMS Retriever broadcast with a SUCCESS status and the message
        // text. The six-digit code must be pulled out of the text.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is 482913 FA+9qCX9VSu");
        Context app = RuntimeEnvironment.getApplication();
        // The receiver is looked up from the package's registered receivers for the SMS action. It
        // is then created by reflection and called directly, so the test does not depend on the
        // receiver's class name.
        String receiver = app.getPackageManager().queryBroadcastReceivers(sms, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, sms);
        // The code 482913 is spread one digit per box, so the first box holds 4 and the sixth
        // holds 3.
        assertEquals("4", ((EditText) otp.findViewById(R.id.otp1)).getText().toString());
        assertEquals("3", ((EditText) otp.findViewById(R.id.otp6)).getText().toString());

        ((EditText) otp.findViewById(R.id.iname)).setText("Asha Rao");
        otp.findViewById(R.id.loginBtn).performClick();
        Run.settle();

        // The referral is applied through its own call, whose path uses the lower-cased code,
        // alongside the sign-up.
        assertEquals(1, backend.calls("POST /addreferalcode/abc12").size());
        // The space in the name is form-encoded as a plus sign. The six-digit code from the SMS
        // arrives whole as otp=482913.
        assertEquals("phone=9876543210&appType=STUDENT&appName=StudyApp&otp=482913&name=Asha+Rao&referalCode=abc12&gAccountType=com.google",
                backend.calls("POST /verifyotpsignup/v2").get(0).query);
        // The UserId from the reply must be saved under the app's preference file and user_id key.
        assertEquals("u9", app.getSharedPreferences(app.getString(R.string.preference_file_key), 0)
                .getString(app.getString(R.string.user_id), null));
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(AddressSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("signup", next.getStringExtra("from"));
        assertEquals("YES", next.getStringExtra("FIRST_TIME"));
    }

    @Test
    public void anExistingUserSignsInWithTheTypedCodeAndGoesHome() throws Exception {
        // The LOGIN reply marks an existing user. The returned user has
        // currAcademicStudent.courseId c1, which decides both the stored course and the route
        // home.
        Backend backend = Backend.get().reset().load("{\"POST /sendotpforverify/v2\": {\"data\": \"LOGIN\"},"
                + "\"POST /m/savefrmtoken\": {\"success\": true},"
                + "\"POST /verifyotpsignup/v2\": {\"data\": \"tok1\", \"UserId\": \"u1\", \"user\": "
                + "{\"id\": \"u1\", \"firstName\": \"Ravi\", \"currAcademicStudent\": {\"courseId\": \"c1\"}}}}");

        OtpVerificationActivtyV2 otp = requestOtp("9000000002");
        // The boxes are typed one at a time with digits 1 through 6, so the screen must join them
        // in box order into 123456.
        int[] boxes = {R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4, R.id.otp5, R.id.otp6};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(String.valueOf(i + 1));
        }
        otp.findViewById(R.id.loginBtn).performClick();
        Run.settle();

        // An existing user's query stops after otp, with no name, referral or account-type fields.
        assertEquals("phone=9000000002&appType=STUDENT&appName=StudyApp&otp=123456",
                backend.calls("POST /verifyotpsignup/v2").get(0).query);
        // The course URL is taken from courseId c1 of the returned user.
        assertEquals("c1", ContextUtil.getCourseUrl(otp));
        assertEquals("u1", new JSONObject(AppController.getInstance().getUser_2()).optString("id"));
        assertEquals(1, backend.calls("POST /m/savefrmtoken").size());
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(LiveClassBaseActivityV2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anExistingUserWithoutAClassIsStoredAndGoesOnToClassChoice() throws Exception {
        Backend backend = Backend.get().reset().load("{\"POST /sendotpforverify/v2\": {\"data\": \"LOGIN\"},"
                + "\"POST /m/savefrmtoken\": {\"success\": true},"
                + "\"POST /verifyotpsignup/v2\": {\"data\": \"tok2\", \"UserId\": \"u2\", \"user\": {\"id\": \"u2\", \"firstName\": \"Meena\"}}}");

        OtpVerificationActivtyV2 otp = requestOtp("9000000003");
        // This user has no currAcademicStudent, so after being stored the route must go to the
        // class choice with from=notsignup.
        otp.messageReceived("654321");
        otp.findViewById(R.id.loginBtn).performClick();
        Run.settle();

        assertEquals("u2", otp.getSharedPreferences(otp.getString(R.string.preference_file_key), 0)
                .getString(otp.getString(R.string.user_id), null));
        assertEquals("u2", new JSONObject(AppController.getInstance().getUser_2()).optString("id"));
        assertEquals(1, backend.calls("POST /m/savefrmtoken").size());
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(AddressSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notsignup", next.getStringExtra("from"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndResendWorksAfterTheCountdown() {
        // The verify reply fails with status 400, and the message in its body is the text the
        // toast must show.
        Backend backend = Backend.get().reset().load("{\"POST /sendotpforverify/v2\": {\"data\": \"LOGIN\"},"
                + "\"POST /verifyotpsignup/v2\": {\"@status\": 400, \"@body\": {\"message\": \"Invalid OTP\"}}}");

        OtpVerificationActivtyV2 otp = requestOtp("9000000002");
        otp.messageReceived("111111");
        otp.findViewById(R.id.loginBtn).performClick();
        Run.settle();
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());

        // Idling the main looper 101 seconds moves past the resend countdown, after which the
        // button reads Retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        Button retry = otp.findViewById(R.id.retry);
        assertEquals("Retry", retry.getText().toString());
        retry.performClick();
        Run.settle();
        // The resend repeats the OTP request, so two sendotpforverify/v2 calls are recorded in
        // all.
        assertEquals(2, backend.calls("POST /sendotpforverify/v2").size());
        assertEquals("Password successfully sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPhoneShowsTheCodesMessageAndSendsNothing() {
        // No replies are loaded because the empty phone must be rejected before any request is
        // made.
        Backend backend = Backend.get().reset();
        PhoneVerificationActivity activity = Robolectric.buildActivity(PhoneVerificationActivity.class,
                new Intent().putExtra("phone", "")).setup().get();

        activity.findViewById(R.id.sendbtn).performClick();

        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.calls().size());
    }

    @Test
    public void aCorrectedDigitIsSentInsteadOfTheFirstCode() {
        Backend backend = Backend.get().reset().load("{\"POST /sendotpforverify/v2\": {\"data\": \"LOGIN\"}}");

        OtpVerificationActivtyV2 otp = requestOtp("9000000002");
        int[] boxes = {R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4, R.id.otp5, R.id.otp6};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(String.valueOf(i + 1));
        }
        ((EditText) otp.findViewById(R.id.otp3)).setText("9");
        // The third box is overwritten after all six are filled, so the code is read from the
        // boxes at click time. The digits 1,2,9,4,5,6 give 129456.
        otp.findViewById(R.id.loginBtn).performClick();
        Run.settle();

        assertEquals("phone=9000000002&appType=STUDENT&appName=StudyApp&otp=129456",
                backend.calls("POST /verifyotpsignup/v2").get(0).query);
    }
}
