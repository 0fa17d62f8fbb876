/*
 * Shows a daily practice test's question count and a start or resume button, then loads its
 * questions and hands off to DppActivity. onCreate must run getIntentData before init, because
 * init reads the dpp and tracking objects taken from the intent extras. A tap builds a GET request
 * with one questionIds parameter per id under the tracking's homework id. It parses the returned
 * data array, opens DppActivity with the dpp, the tracking and the questions, and closes this
 * screen.
 */
package in.edu.normebex.activity.sp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.DailyPractiseTest;
import in.edu.normebex.modal.HomeworkTracking;
import in.edu.normebex.modal.Question;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartDPPActivity extends AppCompatActivity {

    private static final String TAG = "StartDPPActivity";
    DailyPractiseTest dpp;
    HomeworkTracking homeworkTracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_d_p_p);

        getIntentData();
        init();
    }

    private void init() {
        TextView v_dppQueCount = findViewById(R.id.v_dppQueCount);
        TextView v_dppTiming = findViewById(R.id.v_dppTiming);
        TextView v_startDPP = findViewById(R.id.v_startDPP);

        // A null id list counts as zero questions.
        v_dppQueCount.setText("No of Questions : "+(dpp.getQuestionIds() != null ? dpp.getQuestionIds().size() : 0));
        // Existing dpp tracking on the homework means practice was begun before, so the button
        // reads as a resume.
        if (homeworkTracking != null && homeworkTracking.getDppTracking() != null) {
            v_startDPP.setText("Resume Practise");
        }
        v_startDPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no id list there is nothing to request, so only a toast is shown.
                if (dpp.getQuestionIds() != null) {
                    getQuestionList(dpp);
                } else {
                    Toast.makeText(StartDPPActivity.this, "No questions selected", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getIntentData() {
        // dpp must be present, since init reads it right away; tracking must be present before a
        // tap, since its homework id builds the URL.
        dpp = (DailyPractiseTest) getIntent().getSerializableExtra("dpp");
        homeworkTracking = (HomeworkTracking) getIntent().getSerializableExtra("tracking");
    }

    /**
     * Loads the questions of the given DPP and opens the practice screen.
     */
    public void getQuestionList(final DailyPractiseTest dpp) {
        // The dialog is dismissed on a parsed response and on a Volley error.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Loading...", "Please wait..");
        StringBuilder questionIdsStr = new StringBuilder();
        String url = "https://app.example/homework/" + homeworkTracking.getHomeworkId() + "/getdppquestions?";
        // Each id becomes its own repeated parameter, so ids 4 and 7 give
        // "questionIds=4&questionIds=7".
        for (int i = 0; i < dpp.getQuestionIds().size(); i++) {
            questionIdsStr.append("questionIds=").append(dpp.getQuestionIds().get(i));
            if (i != dpp.getQuestionIds().size() - 1) {
                questionIdsStr.append("&");
            }
        }
        JsonObjectRequest jsonObjectrequest = new JsonObjectRequest(
                Request.Method.GET,
                url + questionIdsStr.toString(),
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        android.util.Log.e("dpp res", response.toString());
                        try {
                            // An empty user id is passed to the parser here, unlike the test
                            // series screen.
                            List<Question> questionList = Question.setQuestionFromJsonObject(
                                    response.getJSONArray("data"),
                                    "",
                                    "English");
                            progressDialog.dismiss();

                            Intent intent = new Intent(StartDPPActivity.this, DppActivity.class);
                            intent.putExtra("dpp", dpp);
                            intent.putExtra("tracking", homeworkTracking);
                            intent.putExtra("questionList", (java.io.Serializable) questionList);
                            startActivity(intent);
                            // Finishing means that backing out of DppActivity does not return to
                            // this screen.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        VolleyErrorHelper.handleVolleyError(StartDPPActivity.this, error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(StartDPPActivity.this);
            }
        };

        // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectrequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectrequest, "StartDPPActivity");
    }
}
