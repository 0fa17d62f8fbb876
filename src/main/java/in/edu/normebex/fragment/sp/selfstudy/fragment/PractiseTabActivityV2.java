/*
 * Shows a student's practice progress for one topic and launches the practice screen from it. The
 * topic either arrives in the launching intent, or, when the intent carries a "wall" or
 * "notification" extra, is fetched by id in loadDashboard. loadPerformance then fetches the
 * topic's tracker, caches it in AppController and passes it to updateProgress. updateProgress
 * turns the right and wrong answer lists into a score, a button label and the figures shown by
 * calculateMertices. topic must be set before loadPerformance runs, because its id forms the
 * request URL and is copied into the tracker.
 */
package in.edu.normebex.fragment.sp.selfstudy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.activity.profile.LeaderBoardActivity;
import in.edu.normebex.fragment.sp.selfstudy.activity.PractiseActivityNew;
import in.edu.normebex.fragment.sp.selfstudy.activity.TopicTracker;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.ProgressBarAnimation;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PractiseTabActivityV2 extends AppCompatActivity {

    private ProgressBar loadingProgress;
    private ImageView imageCircle;
    private TextView startPractise;
    private TextView accuracyTextView;
    private TextView timetaken;
    private TextView attempt_count;
    private TextView qtn_speed;
    private TextView percentText, percentbartext;
    private ProgressBar circleProgress;
    private ProgressBar practiseProgress;
    private SwipeRefreshLayout swipe;
    private String practiseData;
    private int score = 0;
    /**
     * correctAns and incorrectAns are overwritten only by nonzero counts, so a later tracker with
     * an empty list keeps the earlier value.
     */
    private int correctAns = 0;
    private int incorrectAns = 0;
    private int quesCounter = 0;
    private boolean isPremiumUser;
    /**
     * Set from intent extras; onResume skips its own loadPerformance when either is true, and
     * onBackPressed checks notification.
     */
    private boolean notification=false,wall=false;
    private Topic topic;
    private String performance;
    private TopicTracker topicTracker;
    /**
     * practiseTimeSpent holds milliseconds, as copied from the tracker and divided by 1000 in
     * calculateMertices.
     */
    private int attemptedCount=0,practiseTimeSpent=0;
    private User user;

    public static final String TAG = "PractiseTabV2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_practise_tab_new);

        startPractise = (TextView) findViewById(R.id.startPractise);
        percentText = (TextView) findViewById(R.id.percentText);
        percentbartext = (TextView) findViewById(R.id.percentbartext);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        circleProgress = (ProgressBar) findViewById(R.id.circleProgress);
        practiseProgress = (ProgressBar) findViewById(R.id.practiseProgress);
        imageCircle = (ImageView) findViewById(R.id.imageCircle);
        accuracyTextView = (TextView) findViewById(R.id.accuracy);
        timetaken = (TextView) findViewById(R.id.timetaken);
        attempt_count = (TextView) findViewById(R.id.attempt_count);
        qtn_speed = (TextView) findViewById(R.id.qtn_speed);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);

        // The stored user JSON is parsed twice: once into User, and once as a raw JSONObject to
        // read the premium flag; if the key is missing, getBoolean throws and isPremiumUser stays
        // false.
        String user_2 = AppController.getInstance().getUser_2();
        if (user_2 != null) {
            try {
                user = new Gson().fromJson(user_2, User.class);
                JSONObject jsonObject = new JSONObject(user_2);
                isPremiumUser = jsonObject.getBoolean("studyPanelPremiumUser");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The tracker URL needs the topic id, so while the topic is still being fetched
                // the spinner is just stopped.
                if (topic == null) {
                    swipe.setRefreshing(false);
                    return;
                }
                loadPerformance();
            }
        });

        // Wall and notification launches carry only a topicId, so the full Topic is fetched first;
        // otherwise the Topic and any cached tracker come ready-made.
        if(getIntent().hasExtra("wall")){
            wall=getIntent().getExtras().getBoolean("wall");
            loadDashboard(getIntent().getExtras().getString("topicId"));

        }else if(getIntent().hasExtra("notification")){
            notification=getIntent().getExtras().getBoolean("notification");
            loadDashboard(getIntent().getExtras().getString("topicId"));
        }else{
            topic = (Topic) getIntent().getSerializableExtra("topic");
            performance = getIntent().getStringExtra("performance");
            topicTracker = AppController.getInstance().getTopicTracker();
        }

        AppCompatImageView levelimage=(AppCompatImageView) findViewById(R.id.levelimage);
        TextView leveltext=(TextView) findViewById(R.id.leveltext);

        TextView learnmore=(TextView) findViewById(R.id.learnmore);
        learnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent leaderboard=new Intent(PractiseTabActivityV2.this, LeaderBoardActivity.class);
                startActivity(leaderboard);
            }
        });

    }

    private void loadDashboard(String topicId){
        // On success the topic is parsed and loadPerformance is chained, so the tracker request
        // always follows a loaded topic.
        CustomRequest customRequest=new CustomRequest(Request.Method.GET,"https://studypanel.example/sp/topic/"+topicId+".json",null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    topic=new Gson().fromJson(response.toString(),Topic.class);
                    loadPerformance();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network failures stay silent; a 400 whose body yields a message shows that
                // message and stops, and other server failures get a generic toast.
                if (!VolleyErrorHelper.isNetworkProblem(error)) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 400) {
                        String errorMsg = new String(networkResponse.data);
                        errorMsg = VolleyErrorHelper.errorMessageFromData(errorMsg);
                        if (errorMsg != null) {
                            Toast.makeText(PractiseTabActivityV2.this, errorMsg, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(PractiseTabActivityV2.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(PractiseTabActivityV2.this);
            }
        };
        AppController.getInstance().addToRequestQueue(customRequest,TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cached tracker is reused only when its topic id matches the current topic; otherwise
        // the tracker is fetched again unless this launch came from a wall or notification, whose
        // fetch starts in loadDashboard.
        if (topicTracker != null && (topicTracker == null || topic.getId().equals(topicTracker.getTopicId()))) {
            updateProgress(topicTracker);
        } else if(!notification&&!wall) {
            loadPerformance();
        }
    }

    private void loadPerformance() {
        CustomRequest performanceRequest = new CustomRequest(Request.Method.GET,
                "https://studypanel.example/m/sp/limitedtopictracker/" + topic.getId(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    swipe.setRefreshing(false);
                    if (response != null) {
                        try {
                            performance = response.toString();
                            Log.v("res", response.toString());
                            // A missing or null "data" field means no progress yet, so an empty
                            // tracker is built and still given the topic, chapter and subject ids.
                            if (!response.isNull("data")) {
                                JSONObject jsonObject = new JSONObject(performance);
                                topicTracker = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), TopicTracker.class);
                                // The ids are copied from topic because onResume matches the
                                // cached tracker to the topic by id.
                                topicTracker.setTopicId(topic.getId());
                                topicTracker.setChapterId(topic.getChapterId());
                                topicTracker.setSubjectId(topic.getSubjectId());
                            } else {
                                topicTracker=new TopicTracker();
                                topicTracker.setTopicId(topic.getId());
                                topicTracker.setChapterId(topic.getChapterId());
                                topicTracker.setSubjectId(topic.getSubjectId());
                            }
                            // Caching the tracker lets a later onResume or a new instance show
                            // progress without another request.
                            AppController.getInstance().setTopicTracker(topicTracker);
                            updateProgress(topicTracker);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(PractiseTabActivityV2.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (PractiseTabActivityV2.this == null) return null;
                return GenericService.getAuthHeaderParams(PractiseTabActivityV2.this);
            }
        };
        AppController.getInstance().addToRequestQueue(performanceRequest, "SelfStudyTopicActivity");
    }

    private void updateProgress(TopicTracker topicTracker) {
        try {
            // Correct Answers
            int rightAnsCount = 0;
            if (topicTracker.getPractiseRightAnswered() != null) {
                rightAnsCount = topicTracker.getPractiseRightAnswered().size();
            }
            int wrongAnsCount = 0;
            if (topicTracker.getPractiseWrongAnswered() != null) {
                wrongAnsCount = topicTracker.getPractiseWrongAnswered().size();
            }
            practiseTimeSpent=(int) topicTracker.getPractiseTimeSpent();
            // A zero count leaves the earlier value in place instead of resetting it to 0.
            if (rightAnsCount != 0) {
                correctAns = rightAnsCount;
            }
            if (wrongAnsCount != 0) {
                incorrectAns = wrongAnsCount;
            }
            attemptedCount=correctAns+incorrectAns;
            // The label is chosen before the cap: 0 correct gives score 0 and "Start Practise"; 30
            // correct gives 120, "Resume Practise", then a shown score of 100.
            score = calculateScore(correctAns);
            if (score <= 0) {
                score=0;
                startPractise.setText("Start Practise");
            } else {
                startPractise.setText("Resume Practise");
            }
            if (score > 100)
                score = 100;
            quesCounter=correctAns+incorrectAns;
            percentbartext.setText(score+"%");
            // The bar animates from 0 to the score over 500 ms, with percentText passed in
            // alongside it.
            ProgressBarAnimation anim = new ProgressBarAnimation(practiseProgress, 0, score, percentText);
            anim.setDuration(500);
            practiseProgress.startAnimation(anim);
            calculateMertices();

            // The listener is set again on each update, so a click always sends the latest score,
            // tracker and question count.
            startPractise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The practice screen gets topic, score, tracker, question count and
                    // practiseData as extras, and this activity then finishes.
                    Intent intent = new Intent(PractiseTabActivityV2.this, PractiseActivityNew.class);
                    intent.putExtra("topic", topic);
                    intent.putExtra("progress", score);
                    intent.putExtra("topicTracker", PractiseTabActivityV2.this.topicTracker);
                    intent.putExtra("quesCounter", quesCounter);
                    intent.putExtra("practiseData", practiseData);
                    startActivity(intent);
                    finish();
                    startPractise.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each correct answer counts 4 points, so 25 correct answers reach the 100 cap.
     */
    private int calculateScore(int correctAns2) {
        return correctAns2*4;
    }

    /**
     * Fills the speed, time, attempt and accuracy views from practiseTimeSpent, attemptedCount and
     * correctAns, which updateProgress sets just before calling this.
     */
    private void calculateMertices() {

        try {
            // calculate avg time consumed per ques
            if (practiseTimeSpent != 0) {
                // calcTemp is whole seconds and minQ whole minutes; e.g. 150000 ms over 5 attempts
                // gives 150 s and 2 min, 2/5 is 0 in integer division, so it shows 150/5 = "30
                // sec/Q".
                int calcTemp = practiseTimeSpent /1000;
                long minQ = calcTemp / 60;
                if (minQ / attemptedCount < 1) {
                    int question_per_sec = Math.round(calcTemp / attemptedCount);
                    qtn_speed.setText(question_per_sec+" sec/Q");
                } else {
                    // E.g. 600000 ms over 3 attempts gives 10 min, 10/3 = 3, shown as "3 min/Q".
                    int question_per_min = Math.round(minQ / attemptedCount);
                    qtn_speed.setText(question_per_min+" min/Q");
                }
            }

            timetaken.setText(getHumanTimeFormatFromMilliseconds(practiseTimeSpent));

            // attempted questions
            attempt_count.setText(attemptedCount + " Q");

            // Accuracy
            if (attemptedCount != 0) {
                // The division is done in ints before the float conversion, so 7 of 9 gives 77 and
                // shows "77.0 %".
                float accuracy = (correctAns * 100) / (attemptedCount);
                accuracyTextView.setText(accuracy + " %");
            } else {
                accuracyTextView.setText("0");
            }

        } catch (ArithmeticException e) {
            // Reached when time is recorded but attemptedCount is 0, which makes the speed
            // division throw; every metric view then gets a zero text.
            e.printStackTrace();
            qtn_speed.setText("0 Q/min");
            timetaken.setText("0 min");
            attempt_count.setText("0 Q");
            accuracyTextView.setText("0 %");
        }
    }

    /**
     * Anything under one second returns "0"; otherwise only the two largest useful units are kept,
     * e.g. 3725000 ms gives "1 h 2 m", 125000 ms gives "2 m 5 s", 45000 ms gives "45 seconds" and
     * 90000000 ms gives "1 d 1 h ".
     */
    public String getHumanTimeFormatFromMilliseconds(long durationInMillis) {
        long SE = 1000;
        long MI = SE * 60;
        long HO = MI * 60;
        long DA = HO * 24;
        String timeFormat="0";
        if (durationInMillis >= SE){
            long second = (durationInMillis / SE) % 60;
            long minute = (durationInMillis / (MI)) % 60;
            long hour = (durationInMillis / (HO)) % 24;
            long day = (durationInMillis / (DA));

            if (day == 0 && hour != 0){
                timeFormat = String.format("%d h %d m", hour, minute);
            }
            else if (hour == 0 && minute != 0){
                timeFormat = String.format("%d m %d s", minute, second);
            }
            else if (day == 0 && hour == 0 && minute == 0 ){
                timeFormat = String.format("%d seconds", second);
            }
            else {
                timeFormat = String.format("%d d %d h ", day, hour);
            }
            return timeFormat;
        }

        return timeFormat;
    }

    @Override
    public void onBackPressed() {
        // A notification launch has no screen of this app behind it, so back opens
        // LiveClassBaseActivityV2 and closes this one.
        if(notification){
            startActivity(new Intent(this, LiveClassBaseActivityV2.class));
            finish();
        }else{
            super.onBackPressed();
        }
    }
}
