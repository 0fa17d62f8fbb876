/*
 * Signs a student in with a username and password and then sends them to the next screen. The
 * sign-in button posts the credentials through Volley. A successful reply is stored through
 * AppController and ContextUtil, and the Firebase messaging token saved for the user is compared
 * with the device's current token; when they differ, the new token is saved first. Both paths end
 * in loginUser, which subscribes to a course topic and calls Redirection. The progressDialog field
 * is shared across these callbacks, and the SMS retriever writes any message it receives into the
 * password field.
 */
package in.edu.normebex.activity.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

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

public class LoginActivity extends AppCompatActivity implements SmsListener {

    public static final String TAG = "LoginActivity";
    private Button signInBtn,signUpBtn;
    private EditText appLoginIpEmail;
    private EditText appLoginIpPassword;
    private ProgressDialog progressDialog;
    private TextView forgotPassword;
    /**
     * param holds a status text that the sign-in callbacks overwrite; forget holds the launching
     * intent's "forget" extra, which decides whether Redirection is passed "YES" or "NO".
     */
    String param="",forget;
    Context mContext;
    /**
     * Created on first use by getRequestQueue and then reused for both the sign-in request and the
     * token-save request.
     */
    private RequestQueue mRequestQueue;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, since getExtras() returns null when there are
        // none; "username" prefills the email field when present.
        String user = getIntent().getExtras().getString("username");
        forget = getIntent().getExtras().getString("forget");

        // A successful task only means the retriever started listening; message text arrives later
        // through a broadcast, not in this callback.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("SMSRetriever", "Success");
                // successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("SMSRetriever", "Failure");
                // failed to start retriever, inspect Exception for more details
            }
        });

        // Registers this activity as the SmsListener, so a received message reaches
        // messageReceived below.
        MySmsBroadcastReceiver.bindListener(this, null,null);

        // The layout must be set before the findViewById calls, or they would return null.
        setContentView(R.layout.activity_login);

        signInBtn =  findViewById(R.id.signinBtn);
        appLoginIpEmail = findViewById(R.id.app_login_iemail);
        appLoginIpPassword = findViewById(R.id.app_login_ipassword);
        signUpBtn = findViewById(R.id.signUpBtn);
        forgotPassword = findViewById(R.id.forgotpassword);
        imageView = findViewById(R.id.imageView);

        if (user != null) {
            appLoginIpEmail.setText(user);
        }

        addEventListeners();
    }

    private void addEventListeners() {
        signInBtn.setOnClickListener((v) -> {
            String username =  appLoginIpEmail.getText().toString();
            String password = appLoginIpPassword.getText().toString();

            // Only fully empty fields are rejected here; a value such as "  " passes and is sent
            // to the server as typed.
            if(username.equals("") || password.equals("")) {
                Toast.makeText(LoginActivity.this,"Email/Password entered is invalid",Toast.LENGTH_LONG).show();
            }else{

                signIn(appLoginIpEmail.getText().toString(), appLoginIpPassword.getText().toString());

                // The dialog is stored in a field so the asynchronous callbacks can dismiss it
                // when the reply arrives.
                progressDialog = ProgressDialog.show(this, "Please wait...", "Signing in..");
            }
        });

        signUpBtn.setOnClickListener((v)->{
            Intent intent = new Intent(this, PhoneVerificationActivity.class);
            intent.putExtra("phone","");
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
        });

        forgotPassword.setOnClickListener((v)->{
            Intent intent = new Intent(LoginActivity.this, ActivityForgotPassword.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
        });
    }

    /**
     * Queues the POST and returns at once, so the returned string is whatever param held at call
     * time; the listeners below set param later, when the reply arrives.
     */
    public String signIn(String username, String password)   {

        String url = "https://api.tutorapp.example/studentsignin?appName=Extraclass&appType=STUDENT";
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    param = "Login was successful";

                    // The reply must contain "user", "data", "UserId" and "CourseUrl"; any missing
                    // key throws and lands in the catch, which shows the connection toast.
                    String user = response.getString("user");
                    AppController.getInstance().setUser(user);
                    String token = response.getString("data");
                    String userId = response.getString("UserId");
                    String courseUrl = response.getString("CourseUrl");

                    ContextUtil.setUpUser(getApplicationContext(), userId, token, courseUrl);

                    // The "user" field is itself JSON text, so it is parsed a second time to read
                    // the token and profile fields.
                    JSONObject userObj = new JSONObject(user);

                    // When the saved token is JSON null or differs from the device token, for
                    // example after a reinstall, the new token is saved first and loginUser runs
                    // only from that request's success callback.
                    if (!userObj.isNull("frmToken")
                            && userObj.getString("frmToken").equals(FirebaseInstanceId.getInstance().getToken())) {
                        loginUser(userObj);
                    } else {
                        saveUserFRMTokenId(FirebaseInstanceId.getInstance().getToken(), userObj);
                    }
                }catch (Exception ex){
                    Toast.makeText(LoginActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Checks run in order: a network problem, then a 400 reply with a readable
                // message, then a server problem; an error matching none of these only dismisses
                // the dialog.
                param = "Login was Failed";
                error.printStackTrace();
                progressDialog.dismiss();
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    android.widget.Toast.makeText(LoginActivity.this, "Please check your internet connection",  android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                if(error.networkResponse != null && error.networkResponse.statusCode == 400 ) {
                    // The 400 body is turned into a String with the platform default charset
                    // before the helper looks for a message in it.
                    String potentialError = VolleyErrorHelper.errorMessageFromData(new String(error.networkResponse.data));
                    if(potentialError != null) {
                        android.widget.Toast.makeText(LoginActivity.this, potentialError,  android.widget.Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if(VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(LoginActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both requests send the same authentication headers built by GenericService for
                // this activity.
                Map<String, String> headers = GenericService.getAuthHeaderParams(LoginActivity.this);
                return headers;
            }
        };

        addToRequestQueue(jsObjRequest, TAG);

        return param;
    }


    /**
     * TextUtils.isEmpty is true for both null and "", so either one falls back to TAG.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Lazily creates one queue bound to this activity, so the two sign-in requests share a single
     * queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    /**
     * This overload always tags with TAG, ignoring any tag the request already has.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    private void subscribeToPushService() {

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
       // Reads the course value from the app's private preferences file.
       String CourseUrl = sharedPref.getString(getString(R.string.user_course_url), null);

        // Only the exact, case-sensitive values "jee", "medical" and "foundation" map to topics;
        // any other value subscribes to nothing.
        if (CourseUrl.equals("jee")) {
            FirebaseMessaging.getInstance().subscribeToTopic("IIT_JEE");
        }
        if (CourseUrl.equals("medical")) {
            FirebaseMessaging.getInstance().subscribeToTopic("MEDICAL");
        }
        if (CourseUrl.equals("foundation")) {
            FirebaseMessaging.getInstance().subscribeToTopic("FOUNDATION");
        }
    }

    private void saveUserFRMTokenId(String tokenId, final JSONObject userObj) {
        String url = "https://api.tutorapp.example/m/savefrmtoken?tokenId="+tokenId+"&isSignUp=false";

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Navigation happens only after the server accepts the token, so a failed save
                // leaves the user on this screen with an error.
                loginUser(userObj);
                Log.i("Token saved", "LoginActivity.this");

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                VolleyErrorHelper.handleVolleyError(LoginActivity.this, error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(LoginActivity.this);
            }
        };

        // Allows 20000 ms per attempt, with Volley's default retry count and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(jsObjRequest, TAG);
    }

    private void loginUser (JSONObject userObj) {
        // Dismisses the dialog shown by the sign-in click, on both the direct path and the
        // token-save path.
        progressDialog.dismiss();

                // Only a "forget" value of exactly "password" passes "YES"; null or any other
                // value passes "NO". Both branches finish this activity, so Back does not return
                // to the login form.
                if(forget != null && forget.equals("password")){
                    subscribeToPushService();
                    Redirection("YES",userObj);
                    finish();
                }
                else {
                    subscribeToPushService();
                    Redirection("NO",userObj);
                    finish();
                }

    }

    public void Redirection(String firsttime,JSONObject userObj){
        try {

            // A missing or JSON-null "address" sends the user to address selection; "firstName"
            // and "signedUpFor" must then exist, or the exception is only printed and no screen
            // starts.
            if(userObj.isNull("address")){

                Intent intent = new Intent(this,AddressSelectActivity.class);
                intent.putExtra("username",userObj.getString("firstName"));
                intent.putExtra("signedUpFor",userObj.getString("signedUpFor"));
                intent.putExtra("FIRST_TIME",firsttime);
                intent.putExtra("from","notsignup");
                startActivity(intent);
            }else {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_login");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "User Logged in");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "User Logged in");
                // The LOGIN analytics event is logged only on this branch, not when the user is
                // sent to address selection.
                AppController.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

                Intent intent = new Intent(this, LiveClassBaseActivityV2.class);
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so the
                // live-class screen becomes the root of the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("FIRST_TIME",firsttime);
                startActivity(intent);

            }

        }catch (Exception e) {

            e.printStackTrace();

        }
    }

    public String Login(String username, String password) {
        if (username.equals("9000000001")  && password.equals("1234")) {

            return "Login was successful";

        }else
            return "Invalid Login";

    }

    @Override
    public void messageReceived(String message) {
        // The whole message text is placed in the password field, replacing whatever the user
        // typed there.
        appLoginIpPassword.setText(message);
    }
}
