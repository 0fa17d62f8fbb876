/*
 * Final screen of sign-up. onCreate reads the course id and a first-time flag from the intent. The
 * continue button goes straight to SliderActivity and passes FIRST_TIME as the string "YES" or
 * "NO". saveCourse posts the course id and stores the returned user. If that user's saved
 * messaging token equals the device's current Firebase token, it opens SliderActivity. Otherwise
 * saveUserFRMTokenId registers the current token first and opens SliderActivity on success. Both
 * requests go on the shared AppController queue under this activity's tag.
 */
package in.edu.normebex.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.SliderActivity;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAllSet extends Activity {
    private Button continueBtn;
    ProgressBar progress;
    String courseId;
    /**
     * Read as a boolean extra but passed on to SliderActivity as the string "YES" or "NO".
     */
    boolean firstTime;

    public static final String TAG = "ActivityAllSet";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allset);
        getIntentData();
        continueBtn = (Button) findViewById(R.id.continueBtn);
        progress = (ProgressBar) findViewById(R.id.progress);


        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityAllSet.this, SliderActivity.class);
                // Only NEW_TASK is set here. The request paths below also add CLEAR_TASK to drop
                // the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (firstTime) {
                    intent.putExtra("FIRST_TIME", "YES");
                } else {
                    intent.putExtra("FIRST_TIME", "NO");
                }
                startActivity(intent);
                finish();
            }
        });

    }

    private void getIntentData() {
        courseId = getIntent().getStringExtra("courseId");
        // Defaults to true when the intent has no FIRST_TIME extra.
        firstTime = getIntent().getBooleanExtra("FIRST_TIME", true);


    }

    private void saveCourse() {
        // The spinner replaces the button while the request runs. The JSON error branch and the
        // final error branch bring the button back.
        progress.setVisibility(View.VISIBLE);
        continueBtn.setVisibility(View.GONE);
        String url1 = "https://portal.example/m/savecourse";
        // Read again from the intent into a local that hides the field of the same name.
        String courseId = getIntent().getStringExtra("courseId");
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url1, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The "user" value is a JSON string. It is stored whole in
                            // AppController, then parsed here only to compare the saved token.
                            String userData = response.getString("user");
                            AppController.getInstance().setUser(userData);
                            JSONObject userObj = new JSONObject(userData);
                            String frmToken = "";
                            // A missing or null frmToken, or one that differs from this device's
                            // current Firebase token, goes to the server through
                            // saveUserFRMTokenId before any navigation.
                            if (!userObj.isNull("frmToken")) {
                                frmToken = userObj.getString("frmToken");
                                if (frmToken.equals(FirebaseInstanceId.getInstance().getToken())) {
                                    Intent intent = new Intent(ActivityAllSet.this, SliderActivity.class);
                                    // CLEAR_TASK together with NEW_TASK empties the back stack, so
                                    // Back cannot return to the sign-up screens.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    if (firstTime) {
                                        intent.putExtra("FIRST_TIME", "YES");
                                    } else {
                                        intent.putExtra("FIRST_TIME", "NO");
                                    }
                                    startActivity(intent);
                                    finish();

                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                } else {
                                    saveUserFRMTokenId(FirebaseInstanceId.getInstance().getToken(), response);
                                }
                            } else {
                                saveUserFRMTokenId(FirebaseInstanceId.getInstance().getToken(), response);
                            }

                        } catch (JSONException e) {
                            progress.setVisibility(View.GONE);
                            continueBtn.setVisibility(View.VISIBLE);
                            Toast.makeText(ActivityAllSet.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("LoginActivity", error.toString());
                // Errors are handled in order. A network problem shows a connection toast. A 400
                // response whose body gives a message shows that message. Anything else shows a
                // server toast if it is a server problem, or otherwise restores the button.
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(ActivityAllSet.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 400) {
                        String json = new String(response.data);
                        String message = VolleyErrorHelper.errorMessageFromData(json);
                        if (message != null) {
                            Toast.makeText(ActivityAllSet.this, message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(ActivityAllSet.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                } else {
                    progress.setVisibility(View.GONE);
                    continueBtn.setVisibility(View.VISIBLE);
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // The course save is sent with the signed-in user's auth headers.
                return GenericService.getAuthHeaderParams(ActivityAllSet.this);
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest, "ActivityAllSet");
    }

    private void saveUserFRMTokenId(String frmToken, JSONObject courseJsonObject) {

        // The token and the sign-up flag travel as query parameters, and the request has no body.
        String url = "https://portal.example/m/savefrmtoken?tokenId=" + frmToken + "&isSignUp=true";
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                response -> {
                    Intent intent = new Intent(ActivityAllSet.this, SliderActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (firstTime) {
                        intent.putExtra("FIRST_TIME", "YES");
                    } else {
                        intent.putExtra("FIRST_TIME", "NO");
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    Log.i("Token saved", "AppLaunchActivity");

                },

                error -> {
                    VolleyErrorHelper.handleVolleyError(ActivityAllSet.this, error);
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                Activity activity = ActivityAllSet.this;
                if (activity == null)
                    return null;
                return GenericService.getAuthHeaderParams(activity);
            }
        };

        // Each attempt gets a 20-second timeout, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //..Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(postRequest, "ActivityAllSet");
    }
}
