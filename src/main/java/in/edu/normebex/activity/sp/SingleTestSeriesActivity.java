/*
 * Shows one test from a test series and sends the student into it or to its result. onCreate reads
 * the test id from the intent, and getTest fetches the test, fills the start and end labels and
 * starts a countdown to the start time; when the countdown ends it shows the start button. A tap
 * on start calls getTestQuestions, which does nothing until getTest has stored ts. It then fetches
 * the questions, grouped by key into questionList, and opens the test screen, the result screen or
 * the pending-result screen. The choice depends on whether the test was attempted and whether its
 * results are hidden.
 */
package in.edu.normebex.activity.sp;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.TestSeries;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.ts.TestResultPendingActivity;
import in.edu.normebex.ts.TestSeriesResultNew;
import in.edu.normebex.ts.TestseriesTestActivity;
import in.edu.normebex.util.VolleyErrorHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleTestSeriesActivity extends AppCompatActivity {
    TextView v_startBtn;
    ProgressBar v_progressBar;
    TextView v_startdate,v_enddate,v_timer;

    String tsId;
    TestSeries ts;
    /**
     * Nothing in this class reassigns this field, so the LIVE branches in getTestQuestions are the
     * ones taken.
     */
    String classType="LIVE";
    User user;
    /**
     * The pattern gives the day, the short month name, a literal bar, then the 12-hour time with
     * an AM/PM marker.
     */
    SimpleDateFormat format = new SimpleDateFormat("dd MMM | hh:mm a");
    /**
     * Maps each top-level key of the questions response to its parsed questions and is sent whole
     * to the next screen as a Serializable extra. It is not cleared between taps, so a later
     * response overwrites entries that have the same keys.
     */
    private Map<String, List<Question>> questionList = new HashMap<>();
    LinearLayout v_timerLayout;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_test);

        v_startBtn= findViewById(R.id.startBtn);
        v_progressBar= findViewById(R.id.progressBar);
        v_startdate= findViewById(R.id.starttime);
        v_enddate= findViewById(R.id.endtime);
        v_timer= findViewById(R.id.timer);
        v_timerLayout= findViewById(R.id.timerlayout);

        v_startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTestQuestions();

            }
        });

        // The launching intent must carry a tsId string; it is the only input used to load the
        // test.
        tsId=getIntent().getExtras().getString("tsId");
        // The user is rebuilt from the JSON cached by AppController; its id is handed to the
        // question parser.
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);


        // The request is asynchronous, so ts stays null until the response arrives, and taps on
        // start before then return at once.
        getTest();
    }

    public void getTestQuestions() {
        if (ts == null) {
            return;
        }
        // The ids are joined with commas and no trailing comma, so ids 4, 7 and 9 become "4,7,9".
        String questionIds = "";
        for (int i = 0; i < ts.getQuestionList().size(); i++) {
            questionIds += ts.getQuestionList().get(i);
            if (i != ts.getQuestionList().size() - 1) {
                questionIds += ",";
            }
        }
        // The start button is hidden while loading, so it cannot be tapped again until the request
        // ends.
        v_progressBar.setVisibility(android.view.View.VISIBLE);
        v_startBtn.setVisibility(View.GONE);

        String url = "https://api-test.example/m/"
                + "teachersqstnlist/"+ts.getId()+"?questionIds=" + questionIds;
        JsonObjectRequest jsonObjectrequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Any parse exception is swallowed. Keys parsed before the failure stay in
                        // the map, and the code goes on with them.
                        try {
                            Iterator<String> keys = response.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                List<Question> questionList1 = Question.setQuestionFromJsonObject(response.getJSONArray(key), user.getId(), "English");
                                questionList.put(key, questionList1);
                            }
                        } catch (Exception e) {
                            // json error
                        }
                        // An empty map means no usable questions, so the button comes back and
                        // nothing is opened.
                        if (questionList == null || questionList.isEmpty()) {
                            v_progressBar.setVisibility(View.GONE);
                            v_startBtn.setVisibility(View.VISIBLE);
                            Toast.makeText(SingleTestSeriesActivity.this, "Not enough question pool in this test .. try another !!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        v_progressBar.setVisibility(View.GONE);
                        if (ts.getAttempted()) {
                            if (classType.equals("LIVE")) {
                                Log.i("hide", ""+ts.isHideResult());
                                Log.i("ass", ""+ts.getisAssessed());
                                // Shows the result screen when results are not hidden, or when
                                // they are hidden but already assessed. Only a hidden and
                                // unassessed result goes to the pending screen.
                                if ( (ts.isHideResult() && ts.getisAssessed()) || !ts.isHideResult()){
                                    Intent intent = new Intent(SingleTestSeriesActivity.this, TestSeriesResultNew.class);
                                    intent.putExtra("questionList", (java.io.Serializable) questionList);
                                    intent.putExtra("ts", ts);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(SingleTestSeriesActivity.this, TestResultPendingActivity.class);
                                    startActivity(intent);

                                }
                                // The button is shown again so the student can come back to this
                                // screen and tap again.
                                v_startBtn.setVisibility(View.VISIBLE);
                            } else {
                                Intent intent = new Intent(SingleTestSeriesActivity.this, TestSeriesResultNew.class);
                                intent.putExtra("questionList", (java.io.Serializable) questionList);
                                intent.putExtra("ts", ts);
                                startActivity(intent);
                                v_startBtn.setVisibility(View.VISIBLE);
                            }
                        }
                        if (!ts.getAttempted()) {
                            // If the end date has already passed and the test is not assessed, a
                            // toast is shown and no screen opens.
                            if (ts.getEndDate() != null && ts.getEndDate().getTime() < new Date().getTime() && !ts.getisAssessed()){
                                Toast.makeText(SingleTestSeriesActivity.this, "You can attempt the test after some time !!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent(SingleTestSeriesActivity.this, TestseriesTestActivity.class);
                            intent.putExtra("questionList", (java.io.Serializable) questionList);
                            intent.putExtra("ts", ts);
                            // The LIVE marker is added only for live class types; the next screen
                            // gets the questions and the test in every case.
                            if (classType.equals("LIVE")) {
                                intent.putExtra("classType","LIVE" );
                            }
                            startActivity(intent);
                            v_startBtn.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        v_progressBar.setVisibility(View.GONE);
                        v_startBtn.setVisibility(View.VISIBLE);
                        VolleyErrorHelper.handleVolleyError(SingleTestSeriesActivity.this, error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(SingleTestSeriesActivity.this);
            }
        };

        // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectrequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Both requests in this class are queued under the same tag.
        AppController.getInstance().addToRequestQueue(jsonObjectrequest, "SelfStudyDashboardActivity");
    }
    private void getTest(){

        String url = "https://api-test.example/m/"+ "gettest/" + tsId;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Any exception while parsing or filling views is only logged. If data is
                        // missing or null, ts stays null and taps on start keep doing nothing.
                        try {
                            if (response.has("data")
                                    && !response.isNull("data")) {
                              ts= TestSeries.fromJson(response.getJSONObject("data"));
                                // With both dates, the labels are filled and the countdown runs to
                                // the start time. If either date is missing, the timer is hidden
                                // and the start button is shown at once.
                                if (ts.getStartDate()!=null && ts.getEndDate()!=null) {
                                    v_startdate.setText(format.format(ts.getStartDate()));
                                    v_enddate.setText(format.format(ts.getEndDate()));
                                    setRemainingTimer(ts.getStartDate().getTime(), new Date().getTime());
                                }else{
                                    v_timerLayout.setVisibility(View.GONE);
                                    v_startBtn.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            // json error
                            Log.i("log","log");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        v_progressBar.setVisibility(View.GONE);
                        v_startBtn.setVisibility(View.VISIBLE);
                        VolleyErrorHelper.handleVolleyError(SingleTestSeriesActivity.this, error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(SingleTestSeriesActivity.this);
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "SelfStudyDashboardActivity");

    }

    /**
     * Counts down from startTime minus currentTime in 1000 ms ticks, redrawing the remaining time
     * on each tick.
     */
    public void setRemainingTimer(long startTime, long currentTime) {
        countDownTimer = new CountDownTimer(/*Millisec*/startTime - currentTime, 1000) {
            @Override
            public void onTick(long millis) {
                // For example, 3,725,000 ms gives 5 seconds, 2 minutes, 1 hour and 0 days, so the
                // text is "1:02:05".
                int seconds = (int) (millis / 1000) % 60;
                int minutes = (int) ((millis / (1000 * 60)) % 60);
                int hours = (int) ((millis / (1000 * 60 * 60)) % 24);
                int days = (int) ((millis / (1000 * 60 * 60)) / 24);
                // One whole day or more shows only the day count. For example, 90,000,000 ms is 25
                // hours, or 1 day, so the text is "1 DAYS".
                if (days >= 1) {
                    v_timer.setText(String.format("%01d DAYS", days));
                } else {
                    v_timer.setText(String.format("%01d:%02d:%02d", hours, minutes, seconds));
                }
            }

            @Override
            public void onFinish() {
                Log.i("Timer Finished", "Timer finished");
                v_startBtn.setVisibility(View.VISIBLE);
                v_timer.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks and the finish callback from touching views of a destroyed
        // screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Rebuilds questionList grouped by course, keeping only courses whose key in
     * questionJsonObject holds a non-null array. With no syllabus on ts, course titles come from
     * the "data" array of the cached course JSON. Each title is recorded in a new syllabus with a
     * null value. Otherwise the keys of the existing syllabus are used.
     */
    private void classifyTestSeriesQuestions(JSONObject questionJsonObject, TestSeries ts) {
        List<String> courseList = new ArrayList<>();
        try {
            questionList = new HashMap<>();
            String courseStr;
            if (ts.getSyllabus() == null) {
                courseStr = AppController.getInstance().getCourseJson();
                if (courseStr != null) {
                    // If the cached course JSON fails to parse, courseList keeps only the titles
                    // read before the failure.
                    try {
                        JSONObject coursObj = new JSONObject(courseStr);
                        JSONArray array = coursObj.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            courseList.add(array.getJSONObject(i).getString("title"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Map<String, List<String>> courseSyllabus = new HashMap<>();
                for (String course : courseList) {
                    courseSyllabus.put(course, null);
                    if (!questionJsonObject.isNull(course)) {
                        List<Question> questionList1 = Question.setQuestionFromJsonObject(
                                questionJsonObject.getJSONArray(course),
                                user.getId(),
                                "English");
                        questionList.put(course, questionList1);
                    }
                }
                // Storing the built syllabus on ts makes later calls with the same ts take the
                // syllabus branch.
                ts.setSyllabus(courseSyllabus);
            } else {
                for (String course : ts.getSyllabus().keySet()) {
                    if (!questionJsonObject.isNull(course)) {
                        List<Question> questionList1 = Question.setQuestionFromJsonObject(
                                questionJsonObject.getJSONArray(course),
                                user.getId(),
                                "English"
                        );
                        questionList.put(course, questionList1);
                    }
                }
            }
        } catch (JSONException e) {
            // A failing course array stops the loop; courses already put stay in questionList.
            e.printStackTrace();
        }
    }

}
