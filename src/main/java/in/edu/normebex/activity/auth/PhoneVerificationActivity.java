/*
 * Collects and verifies a phone number for sign-in or sign-up, either through a Truecaller profile
 * or by requesting an OTP. On create, the Truecaller SDK is set up and asked for a profile. A
 * shared profile leads to a server lookup: a known user's session is stored and they go straight
 * to the live-class screen, saving the messaging token first if it changed; an unknown number goes
 * to OTP verification as a signup. Manual entry goes through the send button, which requests an
 * OTP and passes the server's returned type to the OTP screen. Activity results are forwarded to
 * the SDK, and a hint-picker result fills the phone field.
 */
package in.edu.normebex.activity.auth;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;
import com.truecaller.android.sdk.TruecallerSdkScope;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.ContextUtil;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google API callbacks are needed because requestHint builds an auto-managed client with this
 * activity as its listener.
 */
public class PhoneVerificationActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = "PhoneVerificationActivity";
    private EditText phoneInput;
    private ImageView sendButton;
    private ProgressBar progressBar;
    /**
     * The "shortLink" extra from the launching intent, passed on unchanged to every OTP screen
     * started here.
     */
    private String shortLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_verification);

        phoneInput =  findViewById(R.id.iphone);
        sendButton =  findViewById(R.id.sendbtn);
        progressBar = findViewById(R.id.progressBar);

        // Pre-fills only a non-null, non-empty phone, so the empty string sent by LoginActivity
        // leaves the field as it is.
        String phone = getIntent().getStringExtra("phone");
        if(phone != null) {
            if(!phone.equals("")) {
                phoneInput.setText(phone);
            }
        }
        shortLink = getIntent().getStringExtra("shortLink");

       // The SDK must be initialised before isUsable and getUserProfile are called on its
       // instance.
       setupTrueCaller();

       if(TruecallerSDK.getInstance().isUsable()) {
            TruecallerSDK.getInstance().getUserProfile(this);
        }
    }


    /**
     * Builds the callback and initialises TruecallerSDK with it. Only a shared profile leads
     * anywhere (to checkTrueCallerUser); a failure is logged, and a required verification just
     * shows a toast.
     */
    public void setupTrueCaller() {
        ITrueCallback sdkCallback = new ITrueCallback() {
            @Override
            public void onSuccessProfileShared(final TrueProfile trueProfile) {
               // The profile's phone number is looked up on the server; the whole profile is kept
               // so it can be passed to the OTP screen.
               checkTrueCallerUser(trueProfile.phoneNumber, trueProfile);
            }

            @Override
            public void onFailureProfileShared(final TrueError trueError) {
                Log.v("res",trueError.toString());
            }

            @Override
            public void onVerificationRequired() {
                Toast.makeText(PhoneVerificationActivity.this, "Verify", Toast.LENGTH_SHORT).show();
                Log.v("res","verification");
            }

        };
        // The scope options are passed to the SDK as given.
        TruecallerSDK.init(new TruecallerSdkScope.Builder(this, sdkCallback)
                .consentMode(4)
                .consentTitleOption(3)
                .footerType(1)
                .sdkOptions(16)
                .build());


    }

    /**
     * The background video is set up again on every resume, so it starts over each time the screen
     * comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setUpVideo();
    }

    /**
     * Plays the raw "background" resource from this app's package. Looping is switched on only
     * once the player is prepared, because the MediaPlayer exists only inside onPrepared.
     */
    private void setUpVideo(){
        VideoView videoView = (VideoView)findViewById(R.id.videoView);
        MediaController mediaController   = new MediaController(this);
        String path = "android.resource://" + getPackageName() + "/" + R.raw.background;
        Uri uri = Uri.parse(path);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //set this change after video loaded
                mediaPlayer.setLooping(true);
            }
        });
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();
    }

    /**
     * Opens the system phone-number hint picker, whose result comes back in onActivityResult under
     * RC_HINT. A failure to launch the picker is only printed.
     */
    private void requestHint() {
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT,
                    null, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Must stay equal to the literal 2 in onActivityResult's switch, which does not refer to this
     * field.
     */
    private int RC_HINT = 2;
    /**
     * Handles the hint-picker result, then forwards every result, whatever its request code, to
     * the Truecaller SDK so it can finish its own flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);

                    // strip the country code from the picked phone number
                    if(credential.getId().startsWith("+")) {
                        String phone = "";
                        // Assumes a "+", a country code and ten digits. A 13-character id drops
                        // its first 3 characters, so "+" plus 2 code digits plus 10 digits becomes
                        // the last 10 digits. A 14-character id drops 4, which handles a 3-digit
                        // code. Any other "+"-prefixed length leaves the field unchanged.
                        if(credential.getId().length() == 13) {
                            phone = credential.getId().substring(3);
                            phoneInput.setText(phone);
                        }else if (credential.getId().length() == 14) {
                            phone = credential.getId().substring(4);
                            phoneInput.setText(phone);
                        }
                    }else {
                        // An id without "+" is used as it is.
                        phoneInput.setText(credential.getId());
                    }

                }
                break;

        }
        TruecallerSDK.getInstance().onActivityResultObtained(this, resultCode, data);
    }


    @Override
    protected void onStart() {
        super.onStart();
        sendButton.setOnClickListener((v) -> {
            sendRequest();
        });
    }


    /**
     * Shows a non-cancellable dialog until the lookup answers, then routes by whether the server
     * returned a user: a known user signs in, and an unknown number goes to OTP verification as a
     * signup.
     */
    public void checkTrueCallerUser(String phone, TrueProfile profile) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Signing in...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Drops the first three characters of a "+"-prefixed number, e.g. "+911234567890" becomes
        // "1234567890". A longer country code would leave one of its digits in front.
        if(phone.startsWith("+")) {
            phone =  phone.substring(3);
        }
        String url = "https://api.tutorapp.example/verify/truecaller?phone="+phone+"&appName=Extraclass&appType=STUDENT";
        // phone is reassigned above, so this copy is what the anonymous listener below can
        // capture.
        String finalPhone = phone;

        CustomRequest eventRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.v("response", response.toString());
                progressDialog.dismiss();
                try {
                    // A non-null "user" means the number is registered. Its JSON is stored in
                    // AppController and also parsed into User, whose frmToken decides whether the
                    // token must be saved.
                    if(!response.isNull("user")) {
                        AppController.getInstance().setUser(response.getJSONObject("user").toString());
                        User user = new Gson().fromJson(response.getJSONObject("user").toString(), User.class);
                        String accessToken = response.getString("accessToken");
                        String userId =  response.getJSONObject("user").getString("id");
                        // The course value is read from currAcademicStudent.courseId. If any of
                        // these keys is missing, the catch only prints the exception, and the
                        // dialog, already dismissed, leaves the user on this screen.
                        String courseUrl = response.getJSONObject("user").getJSONObject("currAcademicStudent").getString("courseId");
                        ContextUtil.setUpUser(PhoneVerificationActivity.this.getApplicationContext(), userId, accessToken, courseUrl);
                        // Matching tokens go straight to the live-class screen with a cleared back
                        // stack. Otherwise, saveUserFRMTokenId navigates the same way once the
                        // save succeeds.
                        if(user.getFrmToken() != null && user.getFrmToken().equals(FirebaseInstanceId.getInstance().getToken())) {
                            Intent intent = new Intent(PhoneVerificationActivity.this,LiveClassBaseActivityV2.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("FIRST_TIME","NO");
                            startActivity(intent);
                        }else {
                            saveUserFRMTokenId(FirebaseInstanceId.getInstance().getToken());
                        }
                    }else {
                        // Unregistered numbers are sent to OTP verification with type "SIGNUP",
                        // the trimmed phone, shortLink and the Truecaller profile.
                        Intent intent = new Intent(PhoneVerificationActivity.this, OtpVerificationActivtyV2.class);
                        intent.putExtra("phone", finalPhone);
                        intent.putExtra("type", "SIGNUP");
                        intent.putExtra("shortLink", shortLink);
                        intent.putExtra("profile", profile);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in,
                                R.anim.fade_out);
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(PhoneVerificationActivity.this, "Error connecting server. Please try again.", Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(PhoneVerificationActivity.this);
            }
        };

        // Uses AppController's shared queue and this screen's tag, unlike LoginActivity, which
        // keeps its own queue.
        AppController.getInstance().addToRequestQueue(eventRequest, TAG);

    }

    /**
     * Saves the device's messaging token for the new session, allowing 20000 ms per attempt. Only
     * success navigates to the live-class screen; an error is reported by VolleyErrorHelper and
     * the user stays here.
     */
    private void saveUserFRMTokenId(String tokenId) {
        String url = "https://api.tutorapp.example/m/savefrmtoken?tokenId="+tokenId+"&isSignUp=false";

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Intent intent = new Intent(PhoneVerificationActivity.this, LiveClassBaseActivityV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("FIRST_TIME","NO");
                startActivity(intent);
                Log.i("Token saved", "PhoneVerificationActivity.this");
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(PhoneVerificationActivity.this, error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(PhoneVerificationActivity.this);
            }
        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }


    /**
     * Rejects only an empty field before building the OTP request; the number is URI-encoded into
     * the query string.
     */
    private void sendRequest() {
        Map<String, String> params = new HashMap<String, String>();

        if(phoneInput.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter a valid phone number",Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("phone", phoneInput.getText().toString());
        makeAWebRequest("https://api.tutorapp.example/sendotpforverify/v2?phone=" + Uri.encode(phoneInput.getText().toString()) + "&appType=STUDENT&appName=Extraclass&testing=false", params);

    }


    /**
     * Hides the send button and shows the spinner while the request runs. Both the success and
     * error paths restore them, so a second tap cannot be sent until this request finishes.
     */
    private void makeAWebRequest(String url, Map<String, String> params) {
        progressBar.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                if(response != null) {
                    try {
                        // The server's "data" string becomes the OTP screen's "type" extra. A
                        // response without it, or with it null, restores the button and does
                        // nothing else.
                        if(!response.isNull("data")) {
                            String type = response.getString("data");
                            Intent intent = new Intent(PhoneVerificationActivity.this, OtpVerificationActivtyV2.class);
                            intent.putExtra("phone", phoneInput.getText().toString());
                            intent.putExtra("type", type);
                            intent.putExtra("shortLink", shortLink);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in,
                                    R.anim.fade_out);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                // Errors are checked in the same order as in LoginActivity: network, then a
                // parsable 400 message, then server problem. Anything else shows no message.
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(PhoneVerificationActivity.this, "Please check your internet connection",  Toast.LENGTH_SHORT).show();
                    return;
                }
                if(error.networkResponse != null && error.networkResponse.statusCode == 400 ) {
                    String potentialError = VolleyErrorHelper.errorMessageFromData(new String(error.networkResponse.data));
                    if(potentialError != null) {
                        Toast.makeText(PhoneVerificationActivity.this, potentialError,  Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if(VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(PhoneVerificationActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(PhoneVerificationActivity.this);
            }
        };

        // Each attempt gets 20000 ms, with Volley's default retry count and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }
    /**
     * The client built in requestHint is auto-managed and is used only to get the picker intent,
     * so these callbacks have no work to do.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
