/*
 * Runs the phone-verification screen that follows number entry, for both sign-up and login.
 * onCreate reads the phone number, screen type, an optional TrueProfile and an optional referral
 * link from the intent. It then starts the SMS retriever and a 100-second resend countdown, and
 * wires six one-digit OTP fields whose watchers move focus and, on the last digit, assemble the
 * code into the shared builder. The buttons read that builder and call signUp, or call referVerify
 * first when a referral code is entered; a TrueProfile replaces the OTP step with
 * createTrueCallerAccount. Each success stores the user id and token, then opens the address
 * screen for new accounts or the live class screen for returning users.
 */
package in.edu.normebex.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.truecaller.android.sdk.TrueProfile;

import in.co.plaksa.selfstudy.AppConstants;
import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AddressSelectActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.listener.SmsListener;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.ContextUtil;
import in.edu.normebex.util.MySmsBroadcastReceiver;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements SmsListener so that MySmsBroadcastReceiver, bound in onCreate, can hand the received
 * SMS text to messageReceived, which fills the OTP fields.
 */
public class OtpVerificationActivity extends AppCompatActivity implements SmsListener {
    /**
     * The Constant TAG.
     */
    public static final String TAG = "SignupActivity";

    /**
     * The phone.
     */
    private String phoneStr;

    /**
     * The screen type (SIGNUP or login).
     */
    private String type;
    /**
     * Non-null only when the caller passed a "profile" extra; its presence switches sign-up to
     * account creation without an OTP.
     */
    private TrueProfile profile;
    /**
     * The otp fields.
     */
    private EditText otp1, otp2, otp3, otp4, otp5, otp6;
    /**
     * Name input for sign-up, prefilled with the profile's first name when a TrueProfile is
     * present.
     */
    private EditText appLoginIpname;
    /**
     * The progress bars.
     */
    private ProgressBar verifyProgress, retryProgress, progress_retry, loginProgress;
    /**
     * The retry.
     */
    private Button retry;

    /**
     * The login and sign up buttons.
     */
    ImageView loginBtn, signUpBtn;


    /**
     * Rows toggled by setupType, setTrueCallerProfile and the gotRefer click: name entry, the link
     * that reveals the referral entry, the referral entry row, the OTP row and the referral code
     * row.
     */
    LinearLayout ll_name, gotRefer, llRefer, llOTP, llReferCode;

    /**
     * The image view.
     */
    ImageView imageView, edit_number;
    /**
     * Referral code text; its value is lowercased before it is sent by signUp,
     * createTrueCallerAccount and referVerify.
     */
    TextView referralCode;

    /**
     * Status icon beside the referral code, hidden while a referral check runs and shown with a
     * cross mark when the code is rejected.
     */
    private AppCompatImageView verifyRef;
    /**
     * Raw "shortLink" extra; null when the screen was not opened from a referral link.
     */
    String shortLink;
    /**
     * Pieces of shortLink split on "=", left null when there is no link; setupType reads element 1
     * as the referral code.
     */
    String[] refer = null;
    /**
     * The builder.
     */
    private StringBuilder builder;
    /**
     * Shows the number being verified, prefixed with the +91 country code.
     */
    TextView phoneIp;

    /**
     * The signup progress bar.
     */
    private ProgressBar signupProgressBar;

    /**
     * Order matters: the extras are read and the views looked up before any helper runs, because
     * setupType, startTimer and inputOtp all use them, and setTrueCallerProfile runs last so its
     * visibility changes override those from setupType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        // Bare national number, without a country code; it is displayed with "+91 " in front and
        // sent as-is in every request URL.
        phoneStr = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        profile = getIntent().getParcelableExtra("profile");
        shortLink = getIntent().getStringExtra("shortLink");
        if (shortLink != null) {
            // For example "invite=ABC12" splits into ["invite", "ABC12"], and setupType prefills
            // "ABC12" as the referral code.
            refer = shortLink.split("=");
        }
        signUpBtn = findViewById(R.id.signUpBtn);
        verifyRef = findViewById(R.id.verifyref);
        appLoginIpname = findViewById(R.id.iname);

        // layout id
        edit_number = findViewById(R.id.edit_number);
        gotRefer = findViewById(R.id.gotRefer);
        llRefer = findViewById(R.id.ll_refer);
        llReferCode = findViewById(R.id.ll_refercode);
        retry = findViewById(R.id.retry);
        llOTP = findViewById(R.id.ll_otp);
        phoneIp = findViewById(R.id.number);
        loginBtn = findViewById(R.id.loginBtn);
        referralCode = findViewById(R.id.referralCode);
        verifyProgress = findViewById(R.id.verify_progress);
        retryProgress = findViewById(R.id.retryProgress);
        progress_retry = findViewById(R.id.progress_retry);
        loginProgress = findViewById(R.id.loginProgress);

        signupProgressBar = findViewById(R.id.progressBar);
        ll_name = findViewById(R.id.ll_name);
        imageView = findViewById(R.id.imageView);

        otp1 = findViewById(R.id.otp1);
        otp2 = findViewById(R.id.otp2);
        otp3 = findViewById(R.id.otp3);
        otp4 = findViewById(R.id.otp4);
        otp5 = findViewById(R.id.otp5);
        otp6 = findViewById(R.id.otp6);

        phoneIp.setText("+91 " + phoneStr);
        // Closing this screen returns to the previous one, where the number can be changed.
        edit_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OtpVerificationActivity.this.finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // Asks Google Play services to watch for an incoming verification SMS; the received text
        // reaches this activity through MySmsBroadcastReceiver and messageReceived, not through
        // this task.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

        // Both listeners only log whether the retriever started; a failure leaves manual OTP entry
        // as the only path.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
                Log.e("SMSRetriever", "Success");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                Log.e("SMSRetriever", "Failure");
            }
        });


        // addEventListener
        MySmsBroadcastReceiver.bindListener(this, null, null);
        // Registers the button and referral listeners before setupType adjusts visibility, so the
        // listeners are in place on whichever controls end up shown.
        addEventListeners();
        setupType();
        startTimer();
        // An empty string only attaches the digit watchers; nothing is prefilled until an SMS
        // arrives.
        inputOtp("");

        //setTrueCallerProfile
        if (profile != null) {
            setTrueCallerProfile();

        }
    }

    /**
     * Switches to OTP-less sign-up: the OTP row is made INVISIBLE, so it keeps its layout space,
     * while the name and referral rows are shown and the login button is removed.
     */
    private void setTrueCallerProfile() {

        llOTP.setVisibility(View.INVISIBLE);
        ll_name.setVisibility(View.VISIBLE);
        gotRefer.setVisibility(View.VISIBLE);
        llRefer.setVisibility(View.VISIBLE);
        appLoginIpname.setText(profile.firstName);
        loginBtn.setVisibility(View.GONE);
    }

    /**
     * Any type other than "SIGNUP" is treated as login: the name and referral rows are hidden and
     * the login button is shown. A referral link then prefills the code and hides the row that
     * would let the user type one.
     */
    private void setupType() {

        if (!type.equals("SIGNUP")) {
            ll_name.setVisibility(View.GONE);
            gotRefer.setVisibility(View.GONE);
            llRefer.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
        }

        // The length check covers a link with no "=", which yields a single element and leaves the
        // referral fields untouched.
        if (shortLink != null && refer.length > 1) {
            llReferCode.setVisibility(View.VISIBLE);
            llRefer.setVisibility(View.GONE);
            referralCode.setText(refer[1]);
        }
    }

    /**
     * Attaches the auto-advance watchers and, when msg is non-empty, writes its first six
     * characters into the six fields. Each setText fires that field's watcher, so a prefilled code
     * moves focus down the chain and, at otp6, hides the keyboard and assembles the OTP.
     */
    private void inputOtp(String msg) {

        // Root view whose window token is needed to hide the soft keyboard once the last digit is
        // entered.
        final View v = getWindow().getDecorView().getRootView();

        otp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // One character moves focus forward; the first field has no backward move because
                // there is no earlier field.
                if (editable.toString().length() == 1) {
                    otp2.requestFocus();
                }
            }
        });

        otp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // In the middle fields a digit moves focus to the next field and clearing the
                // field moves focus back, so the user can backspace across all six fields.
                if (editable.toString().length() == 1) {
                    otp3.requestFocus();
                }

                if (editable.toString().length() == 0) {
                    otp1.requestFocus();
                }
            }
        });

        otp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.toString().length() == 1) {
                    otp4.requestFocus();
                }

                if (editable.toString().length() == 0) {
                    otp2.requestFocus();
                }
            }
        });

        otp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.toString().length() == 1) {
                    otp5.requestFocus();
                }


                if (editable.toString().length() == 0) {
                    otp3.requestFocus();
                }
            }
        });

        otp5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.toString().length() == 1) {
                    otp6.requestFocus();
                }

                if (editable.toString().length() == 0) {
                    otp4.requestFocus();
                }

            }
        });


        otp6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The last digit completes the code: the keyboard is hidden and the builder is
                // filled, ready for the login or sign-up button.
                if (editable.toString().length() == 1) {

                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    assembleOtp();

                }

                if (editable.toString().length() == 0) {
                    otp5.requestFocus();

                }

            }
        });

        // Example: msg "123456" becomes " 123456", which splits into [" ", "1", "2", "3", "4",
        // "5", "6"]. A message shorter than six characters throws at the first missing index; the
        // catch keeps the digits already written.
        if (!msg.equals("")) {
            try {
                String otpArr[] = (" " + msg).split(""); // index 0 is a placeholder, so the digits sit at 1-6
                otp1.setText(otpArr[1]);
                otp2.setText(otpArr[2]);
                otp3.setText(otpArr[3]);
                otp4.setText(otpArr[4]);
                otp5.setText(otpArr[5]);
                otp6.setText(otpArr[6]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows a mm:ss countdown on the retry button for 100 seconds, ticking every second, then
     * turns the button into a resend control.
     */
    private void startTimer() {

        retry.setVisibility(View.VISIBLE);
        new CountDownTimer((long) (100 * 1000), 1000) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {
                long millis = millisUntilFinished;
                long seconds = millis / 1000;
                // Example: 65000 ms left gives 65 seconds, shown as "01:05", with the progress bar
                // at 100 - 65 = 35.
                String timer = (String.format("%02d", seconds / 60)) + ":" + (String.format("%02d", seconds % 60));
                retry.setText(timer);
                retryProgress.setProgress((int) (100 - seconds));
            }

            public void onFinish() {
                retry.setText("Retry");
                // Attached only when the countdown ends; the click shows the retry spinner and
                // calls makeAWebRequest, which restarts the timer when the resend succeeds.
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> urlParams = new HashMap<String, String>();
                        urlParams.put("phone", phoneStr);
                        String url = "https://api.example/sendotpforverify/v2?phone=" + phoneStr + "&appType=STUDENT&appName=DemoApp";
                        retry.setText("00:00");
                        progress_retry.setVisibility(View.VISIBLE);
                        makeAWebRequest(url);
                    }
                });
            }
        }.start();
    }

    /**
     * Adds the event listeners.
     */
    private void addEventListeners() {

        // Login sends an empty name and type "LOGIN"; an incomplete code leaves the builder empty,
        // so the error is shown on the last digit field instead.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                assembleOtp();
                if (builder != null && !builder.toString().equals("")) {
                    signUp("", builder.toString(), "LOGIN");
                } else {
                    otp6.setError("Please input OTP");
                }


            }
        });


        // Reveals the referral code entry and hides the link that opened it.
        gotRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotRefer.setVisibility(View.GONE);
                llReferCode.setVisibility(View.VISIBLE);
            }
        });

        referralCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Typing hides the old verification mark; clearing the field also removes any
                // compound drawable and installs a touch listener that returns false, so touches
                // go on to the normal text handling.
                if (s.length() > 0) {
                    verifyRef.setVisibility(View.GONE);
                } else {
                    referralCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    referralCode.setOnTouchListener((v, event) -> false);
                }
            }
        });

        // Sign-up checks in order: a name is required, then the OTP is checked. With no complete
        // OTP, only a TrueProfile lets sign-up go ahead, either through referVerify with an empty
        // OTP or by creating the account directly. With a complete OTP, a referral code is
        // verified before signUp; without one, signUp runs at once.
        signUpBtn.setOnClickListener(v -> {
            assembleOtp();
            String name = appLoginIpname.getText().toString();
            String referralStr = referralCode.getText().toString();

            if (name.equals("")) {
                appLoginIpname.setError("Please input Username");
                appLoginIpname.requestFocus();
            } else if (builder == null || builder.toString().equals("")) {

                if (profile != null) {

                    if (!referralStr.equals("")) {
                        referVerify(referralStr, name, "");
                    } else {
                        signupProgressBar.setVisibility(View.VISIBLE);
                        signUpBtn.setVisibility(View.GONE);
                        createTrueCallerAccount(profile);
                    }
                }
                otp6.setError("Please input OTP");
            } else {
                if (!referralStr.equals("")) {
                    referVerify(referralStr, name, builder.toString());
                } else {
                    signUp(name, builder.toString(), "SIGNUP");
                }
            }
        });
    }

    /**
     * Make a web request.
     *
     * @param url the url
     */
    private void makeAWebRequest(String url) {
        // POST with no body; on success the spinner is hidden, the user is told the code was sent,
        // and a new 100-second countdown starts.
        CustomRequest jsObjRequest = new CustomRequest(
                Request.Method.POST, url, null,
                response -> {
                    progress_retry.setVisibility(View.GONE);
                    Toast.makeText(OtpVerificationActivity.this, "Password successfully sent", Toast.LENGTH_LONG).show();
                    startTimer();
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        retryProgress.setVisibility(View.GONE);
                        progress_retry.setVisibility(View.GONE);

                        // Errors are checked in order: a network problem first, then a 400
                        // carrying a readable message, then a server problem. An error that
                        // matches none of these shows no message, though both spinners are already
                        // hidden.
                        if (VolleyErrorHelper.isNetworkProblem(error)) {
                            Toast.makeText(OtpVerificationActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == 400) {
                            // HTTP Status Code: 400 Bad Request
                            String errMsg = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                            if (errMsg != null) {
                                Toast.makeText(OtpVerificationActivity.this, errMsg, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        if (VolleyErrorHelper.isServerProblem(error)) {
                            Toast.makeText(OtpVerificationActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(OtpVerificationActivity.this);
            }

        };
        // 20000 ms timeout per attempt, Volley's default retry count, and a backoff multiplier of
        // 1.0, so every retry waits the same 20 seconds.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }


    /**
     * Verifies the OTP with the server and either signs up a new user or logs in an existing one.
     *
     * @param name     the name
     * @param otp the OTP
     * @param type     SIGNUP or LOGIN
     */
    private void signUp(String name, String otp, String type) {

        // The type parameter shadows the field here, so the URL choice and both callbacks follow
        // the caller's "SIGNUP" or "LOGIN", not the screen type.
        String url = null;
        String referralStr = referralCode.getText().toString();
        String finalReferral = "";
        if (!referralStr.equals("")) {
            finalReferral = referralCode.getText().toString().toLowerCase();
        }
        if (type.equals("SIGNUP")) {
            // Name and referral code are URL-encoded because they are user text; the phone and OTP
            // are appended as they are. Login uses the same endpoint with only the phone and OTP.
            url = "https://api.example/verifyotpsignup/v2?phone=" + phoneStr + "&appType=STUDENT&appName=DemoApp&otp=" + otp
                    + "&name=" + Uri.encode(name) + "&referalCode=" + Uri.encode(finalReferral) + "&gAccountType=" + AppConstants.type.toString();
            signupProgressBar.setVisibility(View.VISIBLE);
            signUpBtn.setVisibility(View.GONE);
        } else {
            url = "https://api.example/verifyotpsignup/v2?phone=" + phoneStr + "&appType=STUDENT&appName=DemoApp&otp=" + otp;
            loginProgress.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
        }
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // A response whose "data" is absent or null is ignored; otherwise
                            // "data" holds the auth token and "UserId" the user id.
                            if (response != null && !response.isNull("data")) {
                                if (type.equals("SIGNUP")) {
                                    String token = response.getString("data");
                                    String userId = response.getString("UserId");
                                    // The user is stored before the next screen opens, so that
                                    // screen starts with the session in place.
                                    ContextUtil.setUpUser(getApplicationContext(), userId, token, "");
                                    // New accounts go to address selection, with extras marking a
                                    // first-time user who came from sign-up and has no class yet.
                                    Intent schoolIntent = new Intent(OtpVerificationActivity.this, AddressSelectActivity.class);
                                    schoolIntent.putExtra("oldUser", false);
                                    schoolIntent.putExtra("from", "signup");
                                    schoolIntent.putExtra("noClass", true);
                                    schoolIntent.putExtra("FIRST_TIME", "YES");
                                    startActivity(schoolIntent);
                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                } else {
                                    // Login also keeps the raw "user" JSON in AppController before
                                    // setting up the session.
                                    String userStr = response.getString("user");
                                    AppController.getInstance().setUser(userStr);
                                    String token = response.getString("data");
                                    String userId = response.getString("UserId");
                                    ContextUtil.setUpUser(getApplicationContext(), userId, token, "");
                                    JSONObject user = new JSONObject(userStr);
                                    // Redirects at once only when the server's saved "frmToken"
                                    // equals this device's current Firebase token; otherwise the
                                    // token is saved first and saveUserFRMTokenId redirects once
                                    // the save succeeds.
                                    if (!user.isNull("frmToken") && user.getString("frmToken").equals(FirebaseInstanceId.getInstance().getToken())) {
                                        Redirection();
                                        finish();
                                    } else {
                                        saveUserFRMTokenId(FirebaseInstanceId.getInstance().getToken(), user);

                                    }
                                }
                            }


                        } catch (Exception e) {
                            // Any JSON or parsing failure lands here and the user is shown a
                            // generic server error.
                            signupProgressBar.setVisibility(View.GONE);
                            signUpBtn.setVisibility(View.VISIBLE);
                            Toast.makeText(OtpVerificationActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Restores the button that started the request, hides both progress bars, then
                // reports the error in the same order as makeAWebRequest.
                loginProgress.setVisibility(View.GONE);

                if (!type.equals("SIGNUP")) {
                    loginBtn.setVisibility(View.VISIBLE);
                } else {
                    signUpBtn.setVisibility(View.VISIBLE);
                }
                signupProgressBar.setVisibility(View.GONE);

                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(OtpVerificationActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }

                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 400) {
                    // HTTP Status Code: 400 Bad Request
                    String errMsg = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                    if (errMsg != null) {
                        Toast.makeText(OtpVerificationActivity.this, errMsg, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(OtpVerificationActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }

            }
        }) {

            /**
             * Passing auth header values
             */
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(OtpVerificationActivity.this);
            }
        };
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);

    }

    /**
     * Posts the device's Firebase token as a query parameter, with isSignUp=false, and opens the
     * live class screen only after the server accepts it. On failure the login button comes back
     * so the user can try again.
     */
    private void saveUserFRMTokenId(String token, JSONObject user) {

        String url = "https://api.example/m/savefrmtoken?tokenId=" + token + "&isSignUp=false";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The activity finishes only after Redirection has started the next
                        // screen.
                        Redirection();
                        finish();
                        Log.i("Token saved", "LoginActivity.this");


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loginProgress.setVisibility(View.GONE);
                loginBtn.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(OtpVerificationActivity.this, error);
            }
        }) {

            /**
             * Passing auth header values
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(OtpVerificationActivity.this);
            }
        };
        // Same 20-second timeout and default retries as the OTP resend request.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "LoginActivity");
    }

    /**
     * Opens the live class screen as a fresh task.
     */
    public void Redirection() {
        try {
            Intent i = new Intent(this, LiveClassBaseActivityV2.class);
            // NEW_TASK with CLEAR_TASK removes every earlier activity, so Back from the live class
            // screen cannot return to this screen or to the sign-up flow.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("FIRST_TIME", "NO");
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the builder on every call. It stays empty unless all six fields hold text: "1" to
     * "6" gives "123456", but any blank field gives "", which the buttons treat as no OTP.
     */
    private void assembleOtp() {
        builder = new StringBuilder();
        if (!otp1.getText().toString().equals("")
                && !otp2.getText().toString().equals("")
                && !otp3.getText().toString().equals("")
                && !otp4.getText().toString().equals("")
                && !otp5.getText().toString().equals("")
                && !otp6.getText().toString().equals("")) {
            builder.append(otp1.getText())
                    .append(otp2.getText())
                    .append(otp3.getText())
                    .append(otp4.getText())
                    .append(otp5.getText())
                    .append(otp6.getText());
        }
    }

    /**
     * Called with the SMS text; inputOtp takes its first six characters as the code.
     */
    @Override
    public void messageReceived(String messageText) {
        inputOtp(messageText);

    }

    /**
     * Creates the account from a TrueProfile without an OTP. The response is handled as in signUp,
     * but here the branch follows the screen's type field, since this method has no type
     * parameter.
     */
    private void createTrueCallerAccount(TrueProfile profile) {
        String phInput = profile.phoneNumber;
        String phone = null;
        // A number in "+" form loses its first three characters, which removes a two-character
        // country code: "+910123456789" becomes "0123456789". A number without "+" is sent
        // unchanged.
        if (phInput.startsWith("+")) {
            phone = phInput.substring(3);
        } else {
            phone = phInput;
        }
        String referralStr = referralCode.getText().toString();
        String finalReferral = "";
        if (!referralStr.equals("")) {
            finalReferral = referralCode.getText().toString().toLowerCase();
        }
        String url = "https://api.example/createaccount/truecaller?" +
                "phone=" + phone
                + "&appName=DemoApp"
                + "&appType=STUDENT"
                + "&referalCode=" + Uri.encode(finalReferral)
                + "&name=" + Uri.encode(appLoginIpname.getText().toString());

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (response != null && !response.isNull("data")) {
                                if (type.equals("SIGNUP")) {
                                    String token = response.getString("data");
                                    String userId = response.getString("UserId");
                                    ContextUtil.setUpUser(getApplicationContext(), userId, token, "");
                                    Intent schoolIntent = new Intent(OtpVerificationActivity.this, AddressSelectActivity.class);
                                    schoolIntent.putExtra("oldUser", false);
                                    schoolIntent.putExtra("from", "signup");
                                    schoolIntent.putExtra("noClass", true);
                                    schoolIntent.putExtra("FIRST_TIME", "YES");
                                    startActivity(schoolIntent);
                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                } else {
                                    String userStr = response.getString("user");
                                    AppController.getInstance().setUser(userStr);
                                    String token = response.getString("data");
                                    String userId = response.getString("UserId");
                                    ContextUtil.setUpUser(getApplicationContext(), userId, token, "");
                                    JSONObject user = new JSONObject(userStr);
                                    if (!user.isNull("frmToken") && user.getString("frmToken").equals(FirebaseInstanceId.getInstance().getToken())) {
                                        Redirection();
                                        finish();
                                    } else {
                                        saveUserFRMTokenId(FirebaseInstanceId.getInstance().getToken(), user);

                                    }
                                }
                            }


                        } catch (Exception e) {
                            signupProgressBar.setVisibility(View.GONE);
                            signUpBtn.setVisibility(View.VISIBLE);
                            Toast.makeText(OtpVerificationActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the sign-up button again and leaves the error message to
                // VolleyErrorHelper.handleVolleyError.
                signupProgressBar.setVisibility(View.GONE);
                signUpBtn.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(OtpVerificationActivity.this, error);
            }
        }) {

            /**
             * Passing auth header values
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(OtpVerificationActivity.this);
            }
        };
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);

    }

    /**
     * Verifies the referral code entered by the user; on success the account is created,
     * otherwise the referral field is marked as invalid.
     *
     * @param referralStr the referral str
     * @param name        the name
     * @param otp    the OTP
     */
    private void referVerify(String referralStr, String name, String otp) {


        // Shows the spinner in place of the status icon while the code is checked.
        verifyProgress.setVisibility(View.VISIBLE);
        verifyRef.setVisibility(View.GONE);
        // The lowercased code goes into the URL path without encoding.
        String url = "https://api.example/addreferalcode/" + referralStr.toLowerCase();
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        verifyProgress.setVisibility(View.GONE);
                        if (response != null) {

                            try {
                                if (!response.isNull("data")) {

                                    // Only the exact string "SUCCESS" accepts the code: with a
                                    // TrueProfile the account is created without an OTP, otherwise
                                    // signUp runs with the OTP passed in. Any other value marks
                                    // the code with a cross and moves focus back to the referral
                                    // field.
                                    if (response.getString("data").equals("SUCCESS")) {
                                        if (profile != null) {
                                            createTrueCallerAccount(profile);
                                        } else {
                                            signUp(name, otp, "SIGNUP");
                                        }
                                    } else {
                                        verifyRef.setImageDrawable(getResources().getDrawable(R.drawable.ic_cross_mark));
                                        verifyProgress.setVisibility(View.GONE);
                                        verifyRef.setVisibility(View.VISIBLE);
                                        referralCode.requestFocus();
                                    }
                                }

                            } catch (Exception e) {
                                Toast.makeText(OtpVerificationActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure marks the code with a cross before the message is chosen, in the
                // same order as the other error handlers.
                verifyProgress.setVisibility(View.GONE);
                verifyRef.setVisibility(View.VISIBLE);
                verifyRef.setImageDrawable(getResources().getDrawable(R.drawable.ic_cross_mark));
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(OtpVerificationActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 400) {
                    // HTTP Status Code: 400 Bad Request
                    String errMsg = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                    if (errMsg != null) {
                        // A 400 with a readable message also returns focus to the referral field
                        // so the code can be corrected.
                        verifyRef.setImageDrawable(getResources().getDrawable(R.drawable.ic_cross_mark));
                        verifyProgress.setVisibility(View.GONE);
                        verifyRef.setVisibility(View.VISIBLE);
                        referralCode.requestFocus();
                        Toast.makeText(OtpVerificationActivity.this, errMsg, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(OtpVerificationActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            /**
             * Passing auth header values
             */
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(OtpVerificationActivity.this);
            }

        };
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }
}
