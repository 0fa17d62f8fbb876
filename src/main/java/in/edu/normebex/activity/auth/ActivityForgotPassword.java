/*
 * Requests a password reset for a phone number. The input is pre-filled from the "username" extra.
 * The submit button is wired in onStart, shows the progress bar and posts the number. On success a
 * toast says a new password was sent, and LoginActivity opens with the number and a "forget"
 * marker. The request carries only an ApiClient header, and pending requests under this activity's
 * tag are cancelled in onStop.
 */
package in.edu.normebex.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityForgotPassword extends Activity {
    private static final String TAG = "ActivityForgotPassword";
    private EditText userNameInput;
    private Button submit;
    private String username;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        userNameInput = (EditText) findViewById(R.id.username);
        submit = (Button) findViewById(R.id.submit);
        progressBar = (ProgressBar) findViewById(R.id.theoryProgressBar);
        progressBar.setVisibility(View.GONE);

        String intentUsername = getIntent().getStringExtra("username");
        userNameInput.setText(intentUsername);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the listener is assigned again each time the activity becomes
        // visible, and the new one replaces the old.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                submitUsername();
            }
        });
    }

    private void submitUsername() {
        // Kept in a field so the success callback passes LoginActivity the same number that was
        // sent.
        username = userNameInput.getText().toString();
        // The number is URL-encoded into the query, so "+91 98" becomes "%2B91%2098". Everything
        // travels in the URL, which is why the params below are null.
        String url = "https://portal.example/forgotpassword?phone=" + Uri.encode(username) + "&appType=STUDENT&appName=SampleApp";

        CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(response.toString(), "ss");
                        Toast.makeText(ActivityForgotPassword.this, "New Password has been sent to your mobile", Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);


                        Intent intent = new Intent(ActivityForgotPassword.this, LoginActivity.class);
                        intent.putExtra("forget", "password");
                        intent.putExtra("username", username);
                        startActivity(intent);


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                VolleyErrorHelper.handleVolleyError(ActivityForgotPassword.this, error);
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();
                headers.put("ApiClient", "ANDROID");
                return headers;
            }
        };
        // Each attempt gets a 20-second timeout, with Volley's default retry count and backoff
        // multiplier.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(customRequest, "ActivityForgotPassword");

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels queued requests under this tag, so their callbacks do not run against a stopped
        // activity.
        AppController.getInstance().cancelPendingRequests("ActivityForgotPassword");

    }
}
