/*
 * Completes a phone-number signup. It shows the phone passed in the launching intent, starts the
 * Play services SMS retriever so a delivered code can land in the OTP field through
 * messageReceived, and pre-fills the email with the first Google account on the device. A
 * 90-second countdown on the retry button gates re-sending the code through makeAWebRequest, which
 * restarts the countdown on success. The sign-up button checks name, email and OTP. A non-empty
 * referral code goes through referVerify first, and that method calls signUp only when the server
 * answers SUCCESS. A successful signUp stores the user through ContextUtil and opens address
 * selection.
 */
package in.edu.normebex.activity.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AddressSelectActivity;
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
 * Implements SmsListener so that MySmsBroadcastReceiver, bound in onCreate, can push received text
 * into the OTP field.
 */
public class SignupActivty extends AppCompatActivity implements SmsListener {

    /**
     * Tag for each Volley request this activity queues on the shared AppController queue.
     */
    public static final String TAG = "SignupActivity";
    private EditText appLoginIpname;
    private EditText appLoginIpEmail;
    /**
     * Despite its name, this field holds the OTP: validation and signUp treat its text as the
     * code.
     */
    private EditText appLoginIpPassword;
    private Button retry;
    private Button signUpBtn;
    TextView phoneIp;
    /**
     * Read once from the "phone" intent extra in onCreate, then reused as-is in the retry and
     * signup URLs.
     */
    private String phoneStr;
    private ProgressBar progressBar;
    /**
     * Created at the start of signUp and dismissed in both its success and error callbacks, so
     * each request closes its own dialog.
     */
    private ProgressDialog progressDialog;
    TextView referralCode;
    LinearLayout llReferCode;
    private Button verifyRef;
    private ProgressBar verifyProgress;
    private ProgressBar retryProgress;
    ImageView imageView;

    /**
     * Returns the name of the first "com.google" account, or null when the device has none;
     * onCreate puts the result straight into the email field.
     */
    static String getEmail(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccount(accountManager);

        if (account == null) {
            return null;
        } else {
            return account.name;
        }
    }

    /**
     * Picks index 0 of the accounts array, so on a device with several Google accounts the first
     * one returned wins and an empty array yields null.
     */
    private static Account getAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // May be null if the launcher omitted the extra; it is shown in phoneIp and embedded in
        // later URLs.
        phoneStr = getIntent().getStringExtra("phone");
        signUpBtn = (Button) findViewById(R.id.signUpBtn);
        verifyRef = (Button) findViewById(R.id.verifyref);
        appLoginIpname = (EditText) findViewById(R.id.iname);
        appLoginIpEmail = (EditText) findViewById(R.id.iemail);
        llReferCode = (LinearLayout) findViewById(R.id.ll_refercode);
        appLoginIpPassword = (EditText) findViewById(R.id.ipassword);
        retry = (Button) findViewById(R.id.retry);
        phoneIp = (TextView) findViewById(R.id.number);
        referralCode = (TextView) findViewById(R.id.referralCode);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        verifyProgress = (ProgressBar) findViewById(R.id.verify_progress);
        retryProgress = (ProgressBar) findViewById(R.id.retryProgress);
        imageView = findViewById(R.id.imageView);
        phoneIp.setText(phoneStr);

        SmsRetrieverClient client = SmsRetriever.getClient(this);

        // startSmsRetriever returns a Task; the success and failure listeners below only log, so
        // sign-up goes on whether or not the retriever started.
        Task<Void> task = client.startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
                Log.e("SMSRetriever", "Success");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start retriever
                Log.e("SMSRetriever", "Failure");
            }
        });

        // Registers this activity as the receiver's listener and also hands over progressBar and
        // retry, so the receiver can act on those views when a message arrives.
        MySmsBroadcastReceiver.bindListener(this, progressBar, retry);

        addEventListeners();
        // Starts the countdown at launch, so the retry button shows remaining time instead of
        // "Retry" for the first 90 seconds.
        startTimer();
        appLoginIpEmail.setText(getEmail(this));
    }

    /**
     * Resets the retry area (spinner hidden, button shown) and runs a fresh 90 s countdown; it is
     * called from onCreate and again after each successful resend.
     */
    private void startTimer() {
        retryProgress.setVisibility(View.GONE);
        retry.setVisibility(View.VISIBLE);

        // Runs for 90000 ms with a tick every 1000 ms; the button text is the time left as mm:ss.
        new CountDownTimer(90000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Example: 75000 ms left gives 75000/1000/60 = 1 minute and 75 % 60 = 15 seconds,
                // shown as "01:15".
                long minutes = millisUntilFinished / 1000 / 60;
                long seconds = (millisUntilFinished / 1000) % 60;
                String timeLeft = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                retry.setText(timeLeft);
            }

            public void onFinish() {
                retry.setText("Retry");
                // The click listener is set only in onFinish, so the button gets its resend action
                // after the first countdown completes.
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("phone", phoneStr);

                        String VERIFY_URL = "https://api.edu-platform.example/sendotpforverify?phone=" + phoneStr + "&appType=STUDENT&appName=Extraclass";
                        // Swaps the button for its spinner while the resend request is in flight;
                        // the error callback swaps them back.
                        retryProgress.setVisibility(View.VISIBLE);
                        retry.setVisibility(View.GONE);
                        makeAWebRequest(VERIFY_URL);
                    }
                });
            }
        }.start();
    }

    private void addEventListeners() {
        // Shows a clear icon on the right while the referral field has text and swaps the touch
        // handling to match.
        referralCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    referralCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cross_mark_grey, 0);
                    referralCode.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Tapping the clear icon on the right empties the field
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Index 2 of getCompoundDrawables is the right-hand drawable, so a
                                // release counts as a tap on the icon when x is at or beyond the
                                // right edge minus the icon width. Example: right 600 and icon
                                // width 48 means x ≥ 552 clears the field.
                                if (event.getRawX() >= (referralCode.getRight() - referralCode.getCompoundDrawables()[2].getBounds().width())) {
                                    referralCode.setText("");
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                } else {
                    // With no text, the icon is removed and the touch listener is replaced by one
                    // returning false, so touches fall through to normal handling and the clear
                    // check no longer runs on a missing drawable.
                    referralCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    referralCode.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                }
            }
        });

        signUpBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String name = appLoginIpname.getText().toString();
                String email = appLoginIpEmail.getText().toString();
                String password = appLoginIpPassword.getText().toString();
                String referalCode = referralCode.getText().toString();

                // Checks run in the order name, email, then OTP; only the first empty field gets
                // an error and focus. Only an exact empty string fails, so whitespace-only input
                // passes.
                if (!name.equals("")) {
                    if (!email.equals("")) {
                        if (!password.equals("")) {
                            // A non-empty referral code delays signup until referVerify confirms
                            // it; with no code, signUp runs directly.
                            if (!referalCode.equals("")) {
                                referVerify(referalCode, name, email, password);
                            } else {
                                signUp(name, email, password);
                            }
                        } else {
                            appLoginIpPassword.setError("Please input OTP");
                            appLoginIpPassword.requestFocus();
                        }
                    } else {
                        appLoginIpEmail.setError("Please input Email");
                        appLoginIpEmail.requestFocus();
                    }
                } else {
                    appLoginIpname.setError("Please input Username");
                    appLoginIpname.requestFocus();
                }
            }
        });

    }

    /**
     * Resends the OTP with a POST that has no body, since all values are in the URL, and sends
     * auth headers from GenericService. Success shows a toast and restarts the countdown.
     */
    private void makeAWebRequest(String URL) {
        CustomRequest requestJson = new CustomRequest(Request.Method.POST, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Toast.makeText(SignupActivty.this, "Password successfully sent", Toast.LENGTH_LONG).show();
                startTimer();
                // Shows progressBar after a successful resend, while the activity waits for the
                // new code to arrive.
                progressBar.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each error path first restores the retry button and hides both spinners, so the
                // user can try again whatever the error.
                progressBar.setVisibility(View.GONE);
                retryProgress.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(SignupActivty.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse errorResponse = error.networkResponse;
                    // A 400 whose body yields a message shows that message and returns early,
                    // which skips the generic server-problem toast below.
                    if ((errorResponse != null) && (errorResponse.statusCode == 400)) {
                        String errorMsg = VolleyErrorHelper.errorMessageFromData(new String(errorResponse.data));
                        if (errorMsg != null) {
                            Toast.makeText(SignupActivty.this, errorMsg, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(SignupActivty.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(SignupActivty.this);
            }

        };

        // 20000 ms initial timeout with one retry; with Volley's default policy and a multiplier
        // of 1.0, the second attempt waits 40000 ms. The signup and referral requests keep
        // Volley's default policy.
        requestJson.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(requestJson, TAG);
    }

    /**
     * Sends name, email, OTP, phone and referral code as URL query parameters. Otp, email, name
     * and the referral value pass through Uri.encode; the phone is inserted unencoded.
     */
    private void signUp(final String name, final String email, final String otp) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("email", email);
        params.put("otp", otp);
        params.put("phone", phoneStr);

        // Stays empty when the referral field is blank, so the URL then ends with "referalCode="
        // and no value; otherwise it holds the lowercased code.
        String referID = "";
        if (!referralCode.getText().toString().equals("")) {
            params.put("referalCode", ("").toLowerCase());
            referID = referralCode.getText().toString().toLowerCase();
        }
        String SIGNUP_URL = "https://api.edu-platform.example/verifyotpsignup?phone=" + phoneStr + "&appType=STUDENT&appName=Extraclass&otp=" + Uri.encode(otp) +
                "&email=" + Uri.encode(email) + "&name=" + Uri.encode(name) + "&referalCode=" + Uri.encode(referID);

        // Shown before the request is queued; both callbacks dismiss it before any other work.
        progressDialog = ProgressDialog.show(this, "Signing Up..", null);

        CustomRequest requestJson = new CustomRequest(Request.Method.POST, SIGNUP_URL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                if (response != null) {
                    try {
                        // Success needs a non-null "data" token. getString throws if "UserId" or
                        // "courseUrl" is missing, and the catch turns that into the generic server
                        // toast. A null "data" only closes the dialog.
                        if (!response.isNull("data")) {
                            String userToken = response.getString("data");
                            String userId = response.getString("UserId");
                            String userUrl = response.getString("courseUrl");
                            // Stores id, token and URL through ContextUtil before navigating, so
                            // the next screen starts with a set-up user.
                            ContextUtil.setUpUser(getApplicationContext(), userId, userToken, userUrl);
                            Intent i = new Intent(SignupActivty.this, AddressSelectActivity.class);
                            // These extras tell AddressSelectActivity that this is a new user
                            // coming from signup with no class chosen yet.
                            i.putExtra("oldUser", false);
                            i.putExtra("from", "signup");
                            i.putExtra("noClass", true);
                            startActivity(i);
                            // Finishing here removes signup from the back stack, so Back from
                            // address selection does not return to this form.
                            finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    } catch (Exception e) {
                        Toast.makeText(SignupActivty.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(SignupActivty.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse errorResponse = error.networkResponse;
                    if ((errorResponse != null) && (errorResponse.statusCode == 400)) {
                        String errorMsg = VolleyErrorHelper.errorMessageFromData(new String(errorResponse.data));
                        if (errorMsg != null) {
                            Toast.makeText(SignupActivty.this, errorMsg, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(SignupActivty.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(SignupActivty.this);
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(requestJson, TAG);
    }

    /**
     * Lowercases and URL-encodes the referral code into the request path. It hides the verify
     * button behind its spinner, and each callback hides the spinner again.
     */
    private void referVerify(final String referalCode, final String name, final String email, final String otp) {
        verifyProgress.setVisibility(View.VISIBLE);
        verifyRef.setVisibility(View.GONE);
        String VERIFY_REFERAL_URL = "https://api.edu-platform.example/addreferalcode/" + Uri.encode(referalCode.toLowerCase());

        final CustomRequest requestJson = new CustomRequest(Request.Method.POST, VERIFY_REFERAL_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                verifyProgress.setVisibility(View.GONE);
                if (response != null) {
                    try {
                        if (!response.isNull("data")) {
                            String data = response.getString("data");
                            // Only the exact string "SUCCESS" continues to signUp with the same
                            // name, email and OTP; any other value marks the code INVALID and
                            // moves focus back to the referral field.
                            if (data.equals("SUCCESS")) {
                                signUp(name, email, otp);
                            } else {
                                verifyRef.setText("INVALID");
                                verifyProgress.setVisibility(View.GONE);
                                verifyRef.setVisibility(View.VISIBLE);
                                referralCode.requestFocus();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(SignupActivty.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                verifyProgress.setVisibility(View.GONE);
                verifyRef.setVisibility(View.VISIBLE);
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(SignupActivty.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse errorResponse = error.networkResponse;
                    if ((errorResponse != null) && (errorResponse.statusCode == 400)) {
                        String errorMsg = VolleyErrorHelper.errorMessageFromData(new String(errorResponse.data));
                        if (errorMsg != null) {
                            // A 400 carrying a readable message is treated as a rejected code,
                            // with the same INVALID handling as a non-SUCCESS reply plus the
                            // server's message in a toast.
                            verifyRef.setText("INVALID");
                            verifyProgress.setVisibility(View.GONE);
                            verifyRef.setVisibility(View.VISIBLE);
                            referralCode.requestFocus();
                            Toast.makeText(SignupActivty.this, errorMsg, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(SignupActivty.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(SignupActivty.this);
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(requestJson, TAG);

    }

    @Override
    public void messageReceived(String messageText) {
        // Puts the text delivered by the SMS receiver into the OTP field, where the sign-up button
        // reads it as the code.
        appLoginIpPassword.setText(messageText);
    }
}
