/*
 * Verifies a phone number with a six-digit OTP, then either creates an account or logs the user
 * in; a second path creates the account from a Truecaller profile instead of an OTP. onCreate
 * reads the phone, the flow type ("SIGNUP" or anything else for login), an optional profile and an
 * optional referral link from the launching intent, then wires the OTP boxes, a resend countdown
 * and the SMS listener. The login button gathers the OTP into builder and routes to referVerify,
 * signUp or createTrueCallerAccount, and each posts a Volley request. On success the session is
 * stored and the next screen opened; login responses pass through saveUserFRMTokenId and
 * Redirection. While a request is in flight, loginProgress replaces loginBtn, and most failure
 * paths swap them back.
 */
package in.edu.normebex.activity.auth;

import android.content.Context;
import android.content.Intent;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.truecaller.android.sdk.TrueProfile;

import in.co.plaksa.selfstudy.AppConstants;
import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AddressSelectActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.listener.SmsListener;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.ContextUtil;
import in.edu.normebex.util.MySmsBroadcastReceiver;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also acts as the SmsListener given to MySmsBroadcastReceiver, so a received message reaches
 * messageReceived and is typed into the six OTP boxes.
 */
public class OtpVerificationActivtyV2 extends AppCompatActivity implements SmsListener {

    /**
     * Tag for the resend, verify, referral and profile requests added to the AppController queue;
     * saveUserFRMTokenId uses its own tag.
     */
    public static final String TAG = "SignupActivity";
    /**
     * The six one-character OTP boxes. Their watchers move focus forward on a digit and backward
     * when a box is cleared, and filling otp6 triggers assembly.
     */
    private EditText otp1;
    private EditText otp2;
    private EditText otp3;
    private EditText otp4;
    private EditText otp5;
    private EditText otp6;
    /**
     * Referral link from the intent, or null; when present it is split on "=" into refer.
     */
    String shortLink;
    LinearLayout llRefer,llReferCode;
    TextView phoneIp, referralCode;
    ImageView loginBtn;
    ImageView imageView;
    LinearLayout ll_name,llOTP;
    private EditText appLoginIpname;
    private Button retry;
    ImageView edit_number;
    private ProgressBar retryProgress, loginProgress, progress_retry;
    /**
     * Holds the joined six digits after assembleOtp and stays empty when any box is blank; the
     * login button reads that emptiness as no OTP entered.
     */
    private StringBuilder builder;
    /**
     * Intent extra: "SIGNUP" selects the sign-up rows and server call, any other value the login
     * path. setupType and the login button call equals on it, so the launching intent must supply
     * it.
     */
    private String type;
    /**
     * Phone number exactly as passed in the intent; it is shown after a "+91 " prefix and sent
     * unchanged as the phone query parameter.
     */
    private String phoneStr;
    /**
     * Non-null only when the intent carries a Truecaller profile; it switches the screen to the
     * name form and lets sign-up go through createTrueCallerAccount without an OTP.
     */
    private TrueProfile profile;
    /**
     * Pieces of shortLink split on "="; for example "x?code=AB12" gives ["x?code", "AB12"], and
     * refer[1] prefills the referral code.
     */
    String[] refer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification_v2);
        // All intent extras are read before setupType and the listeners run, because those read
        // type, profile and refer.
        phoneStr = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        profile = getIntent().getParcelableExtra("profile");

        shortLink = getIntent().getStringExtra("shortLink");
        if (shortLink != null) {
            refer = shortLink.split("=");
        }
        appLoginIpname=findViewById(R.id.iname);
        edit_number=findViewById(R.id.edit_number);
        llRefer=findViewById(R.id.ll_refer);
        llReferCode=findViewById(R.id.ll_refercode);
        retry=findViewById(R.id.retry);
        llOTP=findViewById(R.id.ll_otp);
        phoneIp=findViewById(R.id.number);
        loginBtn=findViewById(R.id.loginBtn);
        referralCode=findViewById(R.id.referralCode);
        retryProgress=findViewById(R.id.retryProgress);
        progress_retry=findViewById(R.id.progress_retry);
        loginProgress=findViewById(R.id.loginProgress);
        ll_name=findViewById(R.id.ll_name);
        imageView=findViewById(R.id.imageView);
        otp1=findViewById(R.id.otp1);
        otp2=findViewById(R.id.otp2);
        otp3=findViewById(R.id.otp3);
        otp4=findViewById(R.id.otp4);
        otp5=findViewById(R.id.otp5);
        otp6=findViewById(R.id.otp6);

        // The country prefix is display-only; phoneStr itself goes to the server without it.
        phoneIp.setText("+91" + " " + phoneStr);
        edit_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing returns to the previous screen so a different number can be entered.
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });


        // Starts Play services' SMS Retriever so a matching verification SMS can be delivered
        // without SMS permission. Success and failure below are only logged, so typing the OTP by
        // hand still works when the start fails.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

        // Listen for success/failure of the start Task.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // Successfully started retriever, expect broadcast intent
                Log.e("SMSRetriever", "Success");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever
                Log.e("SMSRetriever", "Failure");
            }
        });

        // Registers this activity as the receiver's listener so messageReceived gets the message
        // text.
        MySmsBroadcastReceiver.bindListener(
                OtpVerificationActivtyV2.this,
                null,
                null
        );

        // Listeners are attached and the countdown started before the profile or flow type adjusts
        // which rows are visible. inputOtp("") only attaches the box watchers, because the empty
        // string skips the prefill.
        addEventListeners();
        startTimer();
        inputOtp("");

        if (profile != null){
            setTrueCallerProfile();
        }
        // Runs after setTrueCallerProfile so that a non-sign-up type hides the name and referral
        // rows that call just showed.
        setupType();
    }

    private void setTrueCallerProfile() {
        // INVISIBLE rather than GONE keeps the OTP row's space, so the layout does not shift when
        // the name row appears.
        llOTP.setVisibility(View.INVISIBLE);
        ll_name.setVisibility(View.VISIBLE);
        llRefer.setVisibility(View.VISIBLE);
        appLoginIpname.setText(profile.firstName);
    }

    private void setupType() {

        // Any type other than "SIGNUP" is a login, so only the OTP row and the login button
        // remain.
        if (!type.equals("SIGNUP")){
            ll_name.setVisibility(View.GONE);
            llRefer.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);

        }

        // A referral link with a value after "=" shows the code row prefilled and hides the
        // tap-to-enter row. A link without "=" gives a one-element refer and is ignored.
        if (shortLink != null && refer.length > 1){
            llReferCode.setVisibility(View.VISIBLE);
            llRefer.setVisibility(View.GONE);
            referralCode.setText(refer[1]);

        }
    }

    /**
     * Each box watcher moves focus to the next box when its box holds one character, and to the
     * previous box when it is emptied; the last box instead hides the keyboard and assembles the
     * code. A non-empty otp is spread over the six boxes, which fires these same watchers.
     */
    private void inputOtp(String otp) {

        // Captured once so the last box's watcher has a window token for hiding the keyboard.
        View view = getWindow().getDecorView().getRootView();
        otp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // otp1 has no backward step because there is no earlier box.
                if (s.toString().length() == 1) {
                    otp2.requestFocus();
                }
            }
        });

        otp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    otp3.requestFocus();


                }
                if (s.toString().length() == 0) {
                    otp1.requestFocus();

                }
            }
        });

        otp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    otp4.requestFocus();
                }

                if (s.toString().length() == 0) {
                    otp2.requestFocus();

                }
            }
        });

        otp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    otp5.requestFocus();
                }

                if (s.toString().length() == 0) {
                    otp3.requestFocus();

                }
            }
        });

        otp5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    otp6.requestFocus();
                }

                if (s.toString().length() == 0) {
                    otp4.requestFocus();
                }
            }
        });

        otp6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A sixth digit completes the code: the keyboard closes and builder is filled, but
                // nothing is sent until the login button is pressed.
                if (s.toString().length() == 1) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    assembleOtp();

                }

                if (s.toString().length() == 0) {
                    otp5.requestFocus();



                }
            }
        });

        // An empty string means no prefill, which is how onCreate calls this method.
        if (!otp.equals("")){
            try{
                // For "123456", " 123456".split("") yields [" ","1",...,"6"], so mString[1] is "1"
                // and mString[6] is "6". Text shorter than six characters throws
                // ArrayIndexOutOfBoundsException, which is caught below after the boxes already
                // reached have been filled.
                String[] mString = (" " + otp).split(""); // index 0 is a placeholder, so the digits sit at 1-6
                otp1.setText(mString[1]);
                otp2.setText(mString[2]);
                otp3.setText(mString[3]);
                otp4.setText(mString[4]);
                otp5.setText(mString[5]);
                otp6.setText(mString[6]);
            }catch (Exception e){
               e.printStackTrace();
            }

        }


    }

    /**
     * Shows a 100-second countdown on the retry button and only then turns the button into a
     * resend action; makeAWebRequest calls this method again after a resend succeeds.
     */
    private void startTimer() {
        retry.setVisibility(View.VISIBLE);
        CountDownTimer countDownTimer = new CountDownTimer(100000, 1000) {

            public void onTick(long millisUntilFinished) {
                // For example, 95000 ms left gives 95 seconds, shown as "01:35", and a progress of
                // 100 - 95 = 5, so the bar fills as time runs out.
                long remainingSeconds = millisUntilFinished / 1000;
                retry.setText(String.format("%02d", remainingSeconds / 60) + ":" + String.format("%02d", remainingSeconds % 60));
                retryProgress.setProgress((int) (100 - remainingSeconds));

            }

            public void onFinish() {
                // The resend click handler is attached only when the countdown ends, so during the
                // first countdown the button does nothing.
                retry.setText("Retry");
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> param = new HashMap<>();
                        param.put("phone", phoneStr);
                        // Resend goes to the send-OTP endpoint with the phone, app type and app
                        // name as query parameters.
                        String url = "https://app.example/sendotpforverify/v2?phone=" + phoneStr + "&appType=" + "STUDENT" + "&appName=" + "StudyApp";
                        // Shows "00:00" and the small spinner until the request answers.
                        retry.setText("00:00");
                        progress_retry.setVisibility(View.VISIBLE);
                        makeAWebRequest(url);

                    }
                });
            }

        };
        countDownTimer.start();
    }

    /**
     * Rebuilds builder from scratch on each call; for example, boxes 1,2,3,4,5,6 give "123456". If
     * any box is empty, builder stays empty, which callers read as no OTP entered.
     */
    private void assembleOtp() {
        builder = new StringBuilder();
        if (!otp1.getText().toString().equals("") && !otp2.getText().toString().equals("") && !otp3.getText().toString().equals("") && !otp4.getText().toString().equals("") && !otp5.getText().toString().equals("") && !otp6.getText().toString().equals("")) {
            builder.append(otp1.getText()).append(otp2.getText()).append(otp3.getText()).append(otp4.getText()).append(otp5.getText()).append(otp6.getText());
        }
    }

    private void addEventListeners() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reassembled on every press, because the boxes may have been edited after the
                // last automatic assembly.
                assembleOtp();
                if (type.equals("SIGNUP")){
                    String spName = null;
                    try {
                        // The name is URL-encoded here because signUp and referVerify put it into
                        // a query string as it is.
                        spName = URLEncoder.encode(appLoginIpname.getText().toString(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String referralId = referralCode.getText().toString();
                    // An encoded empty name stays empty, so this checks that the name field was
                    // filled.
                    if (!spName.equals("")) {
                        // With a full OTP, a referral code is validated first and signUp runs only
                        // after the server accepts it; without a code, signUp runs at once.
                        if ((builder != null) && (!builder.toString().equals(""))) {
                            if (!referralId.equals("")) {
                                referVerify(referralId, spName, builder.toString());
                            } else {
                                signUp(spName, builder.toString(), "SIGNUP");
                            }
                        }else {
                            // Without a full OTP, a Truecaller profile still allows sign-up,
                            // either through referVerify with an empty OTP or straight to
                            // createTrueCallerAccount.
                            if (profile != null){
                                if (!referralId.equals("")) {
                                    referVerify(referralId, spName, "");
                                } else {
                                    loginProgress.setVisibility(View.VISIBLE);
                                    loginBtn.setVisibility(View.GONE);
                                    createTrueCallerAccount(profile);
                                }
                            }
                            otp6.setError("Please input OTP");
                        }
                    } else {
                        appLoginIpname.setError("Please input Username");
                        appLoginIpname.requestFocus();
                    }
                }else {
                    // Login sends an empty name and the assembled OTP.
                    if ((builder != null) && (!builder.toString().equals(""))) {
                        signUp("", builder.toString(), "LOGIN");
                    } else {
                        otp6.setError("Please input OTP");
                    }
                }
            }
        });


        llRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Swaps the tap-to-enter row for the referral code input.
                llRefer.setVisibility(View.GONE);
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
                                                public void afterTextChanged(Editable editable) {
                                                    // Clearing the code removes its compound drawables
                                                    // and replaces its touch listener with one that
                                                    // consumes no touch.
                                                    if (editable.length() <= 0) {
                                                        referralCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                                        referralCode.setOnTouchListener((view, motionEvent) -> false);
                                                    }
                                                }
                                            }
        );

    }

    /**
     * Resends the OTP. Success restarts the countdown. Failure hides both spinners and shows one
     * toast, chosen in this order: a network problem, then a 400 whose body yields a message, then
     * a server problem; other errors stay silent.
     */
    private void makeAWebRequest(String url) {

        CustomRequest logingReq = new CustomRequest(Request.Method.POST, url, null, response -> {
            progress_retry.setVisibility(View.GONE);
            Toast.makeText(this, "Password successfully sent",
                    Toast.LENGTH_LONG).show();
            startTimer();

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                retryProgress.setVisibility(View.GONE);
                progress_retry.setVisibility(View.GONE);

                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(OtpVerificationActivtyV2.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 400) {
                        String message = VolleyErrorHelper.errorMessageFromData(new String(response.data));
                        if (message != null) {
                            Toast.makeText(OtpVerificationActivtyV2.this, message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(OtpVerificationActivtyV2.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return GenericService.getAuthHeaderParams(OtpVerificationActivtyV2.this);
            }
        };
        // Volley's DefaultRetryPolicy with a 20-second timeout, one retry and a backoff multiplier
        // of 1.0, so the retry also gets 20 seconds.
        logingReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        AppController.getInstance().addToRequestQueue(logingReq,

                TAG);

    }

    /**
     * Verifies the OTP and either creates the account or logs in, depending on the type parameter.
     * That parameter shadows the field, so the response branch follows the value passed in, which
     * referVerify always sets to "SIGNUP".
     */
    private void signUp(String spName, String otp, String type) {
        String url;
        String referId = referralCode.getText().toString();
        // A non-empty referral code is lowercased, the same form referVerify sends; for example
        // "AB12" becomes "ab12".
        if (referId.equals("")) {
            referId = "";
        } else {
            referId = referralCode.getText().toString().toLowerCase();
        }
        if (type.equals("SIGNUP")) {
            // Sign-up adds the name, the referral code and the account type from
            // AppConstants.type; login sends only the phone, the app fields and the OTP.
            url = "https://app.example/verifyotpsignup/v2?phone=" + phoneStr + "&appType=" + "STUDENT" + "&appName=" + "StudyApp" + "&otp=" + otp + "&name=" + spName + "&referalCode=" + referId + "&gAccountType=" + AppConstants.type.toString();
            loginProgress.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);

        } else {
            url = "https://app.example/verifyotpsignup/v2?phone=" + phoneStr + "&appType=" + "STUDENT" + "&appName=" + "StudyApp" + "&otp=" + otp;
            loginProgress.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);

        }

        CustomRequest logingReq = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {

                    // Only a response carrying a non-null data field is acted on; data holds the
                    // session token and UserId holds the user id.
                    if (obj != null && !obj.isNull("data")) {
                        if (type.equals("SIGNUP")) {
                            String token = obj.getString("data");
                            String userId = obj.getString("UserId");
                            // A new account has no course yet, hence the empty course id and the
                            // noClass extra for AddressSelectActivity.
                            ContextUtil.setUpUser(getApplicationContext(), userId, token, "");
                            Intent i = new Intent(OtpVerificationActivtyV2.this, AddressSelectActivity.class);
                            i.putExtra("oldUser", false);
                            i.putExtra("from", "signup");
                            i.putExtra("noClass", true);
                            i.putExtra("FIRST_TIME", "YES");
                            OtpVerificationActivtyV2.this.startActivity(i);
                            OtpVerificationActivtyV2.this.finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else {
                            // The user field is a JSON string. It is stored raw in AppController
                            // and parsed with Gson to find the current course id, or "" when there
                            // is no current academic record.
                            String user = obj.getString("user");
                            AppController.getInstance().setUser(user);
                            String token = obj.getString("data");
                            String userId = obj.getString("UserId");
                            User user1 = new Gson().fromJson(user.toString(), User.class);
                            ContextUtil.setUpUser(getApplicationContext(), userId, token, user1.getCurrAcademicStudent() == null ? "" : user1.getCurrAcademicStudent().getCourseId());
                            JSONObject userToken = new JSONObject(user);
                            // If the user's stored frmToken already matches this device's Firebase
                            // instance token, the user goes straight on. Otherwise the token is
                            // saved first, and saveUserFRMTokenId redirects once the save
                            // succeeds.
                            if (!userToken.isNull("frmToken") && userToken.getString("frmToken").equals(FirebaseInstanceId.getInstance().getToken())) {
                                Redirection();
                                OtpVerificationActivtyV2.this.finish();
                            } else {
                                saveUserFRMTokenId(FirebaseInstanceId.getInstance().getToken(), userToken);
                            }
                        }
                    }
                } catch (Exception e) {

                    // Any JSON error, such as a missing UserId key, restores the login button and
                    // shows a generic toast.
                    loginProgress.setVisibility(View.GONE);
                    loginBtn.setVisibility(View.VISIBLE);
                    Toast.makeText(OtpVerificationActivtyV2.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Restores the button so the user can try again, then shows the same ordered error
                // toasts as makeAWebRequest.
                loginProgress.setVisibility(View.GONE);
                if (!type.equals("SIGNUP")) {
                    loginBtn.setVisibility(View.VISIBLE);
                } else {
                    loginBtn.setVisibility(View.VISIBLE);
                }
                loginProgress.setVisibility(View.GONE);
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(OtpVerificationActivtyV2.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 400) {
                        String message = VolleyErrorHelper.errorMessageFromData(new String(response.data));
                        if (message != null) {
                            Toast.makeText(OtpVerificationActivtyV2.this, message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(OtpVerificationActivtyV2.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return GenericService.getAuthHeaderParams(OtpVerificationActivtyV2.this);
            }
        };

        AppController.getInstance().addToRequestQueue(logingReq,

                TAG);
    }

    /**
     * Posts this device's Firebase token with isSignUp=false, and redirects and closes this screen
     * only after the post succeeds. A failure leaves the user here with the button restored.
     */
    private void saveUserFRMTokenId(String tokenId, JSONObject userObj) {
        String url = "https://app.example/m/savefrmtoken?tokenId=" + tokenId + "&isSignUp=" + false;
        JsonObjectRequest frmTokenReq = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Redirection();
                OtpVerificationActivtyV2.this.finish();
                Log.i("Token saved", "LoginActivity.this");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loginProgress.setVisibility(View.GONE);
                loginBtn.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(OtpVerificationActivtyV2.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(OtpVerificationActivtyV2.this);
            }
        };
        frmTokenReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(frmTokenReq, "LoginActivity");
    }

    /**
     * Logs a Firebase Analytics LOGIN event, then opens class choice when the stored user has no
     * current class, or the live-class home otherwise. The callers in this class finish this
     * activity right after it returns.
     */
    public void Redirection() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_login");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "User Logged in");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "User Logged in");
            AppController.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

            // A user who has not chosen a class yet goes on to class choice, as AppLaunchActivity does.
            if (new JSONObject(AppController.getInstance().getUser_2()).isNull("currAcademicStudent")) {
                Intent i = new Intent(this, AddressSelectActivity.class);
                i.putExtra("from", "notsignup");
                startActivity(i);
                return;
            }
            Intent intent = new Intent(this, LiveClassBaseActivityV2.class);
            // NEW_TASK combined with CLEAR_TASK drops the earlier screens from the back stack, so
            // Back from the home screen does not return to OTP entry.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("FIRST_TIME", "NO");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the account from a Truecaller profile without an OTP, sending the profile's phone,
     * the typed name and the referral code. Its response handling matches signUp, except that
     * login always passes an empty course id and the branch follows the type field.
     */
    private void createTrueCallerAccount(TrueProfile profile) {
        String mobileNo = profile.phoneNumber;
        // For example, "+91" followed by ten digits keeps just the ten digits; a number without
        // "+" is sent unchanged.
        if (mobileNo.startsWith("+")) {
            // drop the leading "+" and the two-digit country code
            mobileNo = mobileNo.substring(3);
        }
        String referId = referralCode.getText().toString();
        String name = appLoginIpname.getText().toString();
        try {
            name = URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The referral code is lowercased as in signUp, and the name was URL-encoded just above.
        String url = "https://app.example/createaccount/truecaller?phone=" + mobileNo + "&appName=StudyApp&appType=STUDENT&referalCode=" + (referId.equals("") ? "" : referId.toLowerCase()) + "&name=" + name;
        CustomRequest logingReq = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {

                    if (obj != null && !obj.isNull("data")) {
                        if (type.equals("SIGNUP")) {
                            String token = obj.getString("data");
                            String userId = obj.getString("UserId");
                            ContextUtil.setUpUser(getApplicationContext(), userId, token, "");
                            Intent i = new Intent(OtpVerificationActivtyV2.this, AddressSelectActivity.class);
                            i.putExtra("oldUser", false);
                            i.putExtra("from", "signup");
                            i.putExtra("noClass", true);
                            i.putExtra("FIRST_TIME", "YES");
                            OtpVerificationActivtyV2.this.startActivity(i);
                            OtpVerificationActivtyV2.this.finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else {
                            String user = obj.getString("user");
                            AppController.getInstance().setUser(user);
                            String token = obj.getString("data");
                            String userId = obj.getString("UserId");
                            ContextUtil.setUpUser(getApplicationContext(), userId, token, "");
                            JSONObject userToken = new JSONObject(user);
                            if (!userToken.isNull("frmToken") && userToken.getString("frmToken").equals(FirebaseInstanceId.getInstance().getToken())) {
                                Redirection();
                                OtpVerificationActivtyV2.this.finish();
                            } else {
                                saveUserFRMTokenId(FirebaseInstanceId.getInstance().getToken(), userToken);
                            }
                        }
                    }
                } catch (Exception e) {

                    loginProgress.setVisibility(View.GONE);
                    loginBtn.setVisibility(View.VISIBLE);
                    Toast.makeText(OtpVerificationActivtyV2.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures go through VolleyErrorHelper.handleVolleyError instead of the inline
                // toasts used in signUp.
                loginProgress.setVisibility(View.GONE);
                loginBtn.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(OtpVerificationActivtyV2.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return GenericService.getAuthHeaderParams(OtpVerificationActivtyV2.this);
            }
        };

        AppController.getInstance().addToRequestQueue(logingReq,

                TAG);
    }

    /**
     * Checks a referral code with the server before sign-up continues. Only a data value of
     * "SUCCESS" goes on: to createTrueCallerAccount when a profile exists, otherwise to signUp
     * with the given name and OTP. Any other data value brings the button back and focuses the
     * code field.
     */
    private void referVerify(String ref, String spName, String otp) {
        loginProgress.setVisibility(View.VISIBLE);
        loginBtn.setVisibility(View.GONE);
        // The code is lowercased into the path, so "AB12" is checked as "ab12".
        String url = "https://app.example/addreferalcode/" + ref.toLowerCase();
        CustomRequest logingReq = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                // The spinner is hidden on every response; signUp shows it again when it proceeds.
                loginProgress.setVisibility(View.GONE);
                if (obj != null) {
                    try {
                        if (!obj.isNull("data")) {
                            String data = obj.getString("data");
                            if (data.equals("SUCCESS")) {
                                if (profile != null){
                                    createTrueCallerAccount(profile);
                                }else {
                                    signUp(spName, otp, "SIGNUP");
                                }
                            } else {
                                loginProgress.setVisibility(View.GONE);
                                loginBtn.setVisibility(View.VISIBLE);
                                referralCode.requestFocus();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(OtpVerificationActivtyV2.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loginProgress.setVisibility(View.GONE);
                loginBtn.setVisibility(View.VISIBLE);
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(OtpVerificationActivtyV2.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    // A 400 with a readable message is treated as a rejected code: the message is
                    // shown and focus moves to the code field.
                    if (response != null && response.statusCode == 400) {
                        String message = VolleyErrorHelper.errorMessageFromData(new String(response.data));
                        if (message != null) {
                            loginProgress.setVisibility(View.GONE);
                            loginBtn.setVisibility(View.VISIBLE);
                            referralCode.requestFocus();
                            Toast.makeText(OtpVerificationActivtyV2.this, message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(OtpVerificationActivtyV2.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(OtpVerificationActivtyV2.this);
            }
        };
        AppController.getInstance().addToRequestQueue(logingReq, TAG);
    }

    /**
     * Called from the SMS receiver. The text goes to inputOtp, which spreads its first six
     * characters over the boxes; filling otp6 then assembles the code.
     */
    @Override
    public void messageReceived(String messageText) {
        inputOtp(messageText);
    }
}
