/*
 * Shows a pause screen over a practice session. It reads the score, gems earned, timer text and
 * resume time from the launching intent, and takes the right and wrong answer lists and the time
 * spent from the shared topic tracker held by AppController. onCreate fills the views, then
 * calculateMertices derives questions attempted, speed and accuracy from those counts. Every
 * resume path (the play button, the resume text and back) returns RESULT_OK with the incoming
 * UpdateTime passed back unchanged. Quitting first credits the gems through saveGems and then
 * returns result code 9, so the caller can tell the two outcomes apart.
 */
package in.edu.normebex.fragment.sp.selfstudy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class PractisePauseActivity extends AppCompatActivity {

    ImageView playButton;
    TopicTracker topicTracker;
    TextView accuracyTextView, quitPractise, timetaken, attempt_count, qtn_speed, progressTimerText, correctCount, incorrectCount, unattemptedCount, percentText, resumePractice;
    int correctAns = 0, incorrectAns = 0, attemptedCount = 0, score = 0, gems = 0;
    /**
     * practiseTimeSpent is in milliseconds and comes from the tracker; UpdateTime is only carried
     * from the launching intent back to the caller.
     */
    long practiseTimeSpent = 0, UpdateTime;
    ProgressBar practiseProgress;
    TextView v_gemCount;
    Topic topic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practise_pause);

        playButton = (ImageView) findViewById(R.id.playButton);
        resumePractice = (TextView) findViewById(R.id.resumePractice);
        progressTimerText = (TextView) findViewById(R.id.progressTimerText);
        quitPractise = (TextView) findViewById(R.id.quitPractise);
        practiseProgress = (ProgressBar) findViewById(R.id.practiseProgress);
        //Update Time
        UpdateTime = getIntent().getLongExtra("UpdateTime", 0);
        topicTracker = AppController.getInstance().getTopicTracker();
        topic = (Topic) getIntent().getSerializableExtra("topic");
        accuracyTextView = (TextView) findViewById(R.id.accuracy);
        timetaken = (TextView) findViewById(R.id.timetaken);
        v_gemCount = findViewById(R.id.gemcount);
        attempt_count = (TextView) findViewById(R.id.attempt_count);
        qtn_speed = (TextView) findViewById(R.id.qtn_speed);
        correctCount = (TextView) findViewById(R.id.correctCount);
        incorrectCount = (TextView) findViewById(R.id.incorrectCount);
        unattemptedCount = (TextView) findViewById(R.id.unattemptedCount);
        percentText = findViewById(R.id.percentText);
        score = getIntent().getIntExtra("score", 0);
        // Clamped to 0..100 because the value drives both the progress bar and the percent label;
        // for example 130 shows as 100 and -5 as 0.
        if (score < 0) {
            score = 0;
        }
        if (score > 100) {
            score = 100;
        }
        gems=getIntent().getExtras().getInt("gemsEarned");
        v_gemCount.setText(""+gems);
        practiseProgress.setProgress(score);
        percentText.setText(score+"");
        quitPractise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gems are credited before finishing, but saveGems only queues the network
                // request, so it can still be running after this screen closes.
                saveGems();
                // Code 9 with no data marks a quit, distinct from the RESULT_OK that every resume
                // path returns.
                setResult(9);
                finish();
            }
        });
        progressTimerText.setText(getIntent().getStringExtra("timer"));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                //Send Back New Update time to update the original time
                intent.putExtra("UpdateTime", UpdateTime);
                setResult(Activity.RESULT_OK, intent);
                PractisePauseActivity.this.finish();
                PractisePauseActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
        resumePractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                //Send Back New Update time to update the original time
                intent.putExtra("UpdateTime", UpdateTime);
                setResult(Activity.RESULT_OK, intent);
                PractisePauseActivity.this.finish();
                PractisePauseActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
        // Counts stay 0 when the tracker or either list is null, which sends calculateMertices
        // into its zero-attempt handler.
        if (topicTracker != null && topicTracker.getPractiseRightAnswered() != null) {
            correctAns = topicTracker.getPractiseRightAnswered().size();
        }

        if (topicTracker != null && topicTracker.getPractiseWrongAnswered() != null) {
            incorrectAns = topicTracker.getPractiseWrongAnswered().size();
        }
        practiseTimeSpent = topicTracker == null ? 0 : topicTracker.getPractiseTimeSpent();
        attemptedCount = correctAns + incorrectAns;
        calculateMertices();
    }

    /**
     * Speed is shown in seconds per question when less than a minute is spent per question,
     * otherwise in minutes. For example, 150000 ms over 5 questions gives 150 s and 2 min; 2 / 5 =
     * 0, so the label reads "30 sec/Q". All of this is long integer division, so fractions are
     * already dropped before Math.round.
     */
    private void calculateMertices() {
        try {
            long second = (practiseTimeSpent / 1000);
            long minute = second / 60;
            // Division by zero attempts falls through to the ArithmeticException handler below
            if (minute / attemptedCount < 1) {
                float qps = Math.round(second / attemptedCount);
                qtn_speed.setText((int) qps + " sec/Q");
            } else {
                float qps = Math.round(minute / attemptedCount);
                qtn_speed.setText((int) qps + " min/Q");
            }
            timetaken.setText(getHumanTimeFormatFromMilliseconds(practiseTimeSpent));
            attempt_count.setText(attemptedCount + " Q");
            if (attemptedCount != 0) {
                // The integer division happens before the float conversion: 2 correct out of 3
                // gives 200 / 3 = 66, shown as "66.0 %".
                float accuracy = (correctAns * 100) / attemptedCount;
                accuracyTextView.setText(accuracy + " %");
            } else {
                accuracyTextView.setText("0");
            }
            correctCount.setText(correctAns + "");
            incorrectCount.setText(incorrectAns + "");
        } catch (ArithmeticException e) {
            e.printStackTrace();
            // Reached when attemptedCount is 0; the correct and incorrect labels are left as laid
            // out.
            qtn_speed.setText("0 Q/min");
            timetaken.setText("0 min");
            attempt_count.setText("0 Q");
            accuracyTextView.setText("0 %");
        }

    }


    /**
     * Formats a duration using two units. Seconds, minutes and hours are each taken modulo the
     * next unit up, and anything under 1000 ms returns "0". Examples: 45000 gives "45 seconds",
     * 125000 gives "2 m 5 s", 3700000 gives "1 h 1 m", and 90000000 gives "1 d 1 h " with a
     * trailing space.
     */
    public String getHumanTimeFormatFromMilliseconds(long milliseconds) {

        String text = "0";
        if (milliseconds >= 1000) {
            int seconds = (int) (milliseconds / 1000) % 60;
            int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
            int hours = (int) ((milliseconds / (1000 * 60 * 60)) % 24);
            int days = (int) (milliseconds / ((1000 * 60 * 60 * 24)));
            if (days == 0 && hours != 0) {
                return String.format("%d h %d m", hours, minutes);
            } else if (hours == 0 && minutes != 0) {
                return String.format("%d m %d s", minutes, seconds);
            } else if (days == 0 && hours == 0 && minutes == 0) {
                return String.format("%d seconds", seconds);
            } else {
                return String.format("%d d %d h ", days, hours);
            }
        } else {
            return text;
        }

    }
    /**
     * Adds the gems to the locally stored user's wallet straight away, then posts the same amount
     * together with the topic id and title. The local wallet is updated whether or not the request
     * succeeds. Any exception while building the request is swallowed, and a successful response
     * is only logged.
     */
    private void saveGems() {
        String userString = AppController.getInstance().getUser_2();
        Gson gson = new Gson();
        User user = gson.fromJson(userString, User.class);
        user.setWalletAmount(user.getWalletAmount() + gems);
        AppController.getInstance().setUser(gson.toJson(user));
        try {
            // The title is URL-encoded as UTF-8 because it goes into the query string; coins and
            // topicId are appended as they are.
            String api = "https://learning-app.example/practise/addgems?coins=" + gems + "&topicId=" + topic.getId() + "&title=" + URLEncoder.encode(topic.getTitle(),"UTF-8");
            JsonObjectRequest postRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, api, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.i("Response", response.toString());
                            } catch (Exception e) {
                                Toast.makeText(PractisePauseActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyErrorHelper.handleVolleyError(PractisePauseActivity.this, error);
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return GenericService.getAuthHeaderParams(PractisePauseActivity.this);
                }
            };
            // Allows 20000 ms per attempt, with Volley's default retry count and backoff
            // multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
// Add the request to the RequestQueue.
            AppController.getInstance().addToRequestQueue(postRequest, "PractisePauseActivity");
        } catch (Exception e) {
        }
    }

    /**
     * Back behaves like resume, not like quit: no gems are saved and RESULT_OK is returned.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("UpdateTime", UpdateTime);
        setResult(Activity.RESULT_OK, intent);
        PractisePauseActivity.this.finish();
        PractisePauseActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
