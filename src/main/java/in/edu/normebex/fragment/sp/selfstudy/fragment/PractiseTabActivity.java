/*
 * Fetches a chapter's practice tracking data for all of its topics, merges it into one
 * chapter-wide TopicTracker, and shows the resulting score, accuracy, time taken, attempt count
 * and speed per question. loadPerformance sends the request on create, on each swipe refresh and
 * on resume once a tracker exists. Its response handler builds the merged tracker, stores it in
 * AppController and passes it to updateProgress. That method sets the shared counters, animates
 * the score bar and calls calculateMertices, which reads those counters. The start button then
 * opens PractiseActivityNew, with the chapter standing in for a topic.
 */
package in.edu.normebex.fragment.sp.selfstudy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.selfstudy.activity.PractiseActivityNew;
import in.edu.normebex.fragment.sp.selfstudy.activity.TopicTracker;
import in.edu.normebex.modal.Chapter;
import in.edu.normebex.modal.Subject;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.ProgressBarAnimation;
import in.edu.normebex.util.VolleyErrorHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PractiseTabActivity extends AppCompatActivity {
    private ProgressBar circleProgress;
    private ImageView imageCircle;
    private TextView percentText, percentbartext;
    private ProgressBar practiseProgress;
    private ProgressBar loadingProgress;
    private Subject subject;
    private Chapter chapter;
    private boolean isPremiumUser;
    /**
     * Percentage shown on the progress bar, kept between 0 and 100 by updateProgress.
     */
    private int score = 0;
    private TextView startPractise;
    /**
     * Correct and incorrect answer counts that updateProgress sets from the merged tracker;
     * calculateMertices reads them together with attemptedCount.
     */
    private int correctAns = 0;
    private int incorrectAns = 0;
    private int quesCounter = 0;
    private int attemptedCount = 0;
    /**
     * Total practice time, treated as milliseconds by calculateMertices and the time formatter.
     */
    private int practiseTimeSpent = 0;
    private String performance;
    private TopicTracker topicTracker;
    private List<TopicTracker> topicTrackerList;
    private String practiseData;

    private SwipeRefreshLayout swipe;
    private TextView timetaken, attempt_count, qtn_speed;
    private TextView accuracyTextView;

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
        subject = (Subject) getIntent().getSerializableExtra("subject");
        chapter = (Chapter) getIntent().getSerializableExtra("chapter");
        performance = (String) getIntent().getStringExtra("performance");
        // Any tracker already stored in AppController; onResume reloads only when one is present.
        topicTracker = AppController.getInstance().getTopicTracker();

        accuracyTextView = (TextView) findViewById(R.id.accuracy);
        timetaken = (TextView) findViewById(R.id.timetaken);
        attempt_count = (TextView) findViewById(R.id.attempt_count);
        qtn_speed = (TextView) findViewById(R.id.qtn_speed);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);

        getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String user2 = AppController.getInstance().getUser_2();
        JSONObject user2Object = null;
        if (user2 != null)
            try {
                user2Object = new JSONObject(user2);
                // A JSONException, including one from a missing key, leaves isPremiumUser false.
                isPremiumUser = user2Object.getBoolean("studyPanelPremiumUser");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        // Each pull to refresh repeats the request; the response handler stops the spinner.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPerformance();
            }
        });
        loadPerformance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load comes from onCreate; later resumes refetch once a tracker has been
        // stored, so the figures are redrawn from the server each time the screen returns.
        if (topicTracker != null) {
            loadPerformance();
        }
    }

    /**
     * Builds the tracker URL from the chapter id and every topic id, sends an authenticated GET
     * through the shared Volley queue, and on success merges the per-topic trackers into
     * topicTracker before redrawing the figures.
     */
    private void loadPerformance() {
        /**
         * Makiing the request
         **/
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.example/m/sp/limitedtracker/");
        sb.append(chapter.getId());
        // Each topic id becomes a repeated topicIds query parameter; the first is prefixed with
        // "?" and the rest with "&". Example: topics 11 and 12 give "?topicIds=11&topicIds=12". A
        // chapter with no topics adds no query string.
        for (int i = 0; i < chapter.getTopics().size(); i++) {
            if (i == 0) {
                sb.append("?topicIds=");
                sb.append(((Topic) chapter.getTopics().get(i)).getId());
            } else {
                sb.append("&topicIds=");
                sb.append(((Topic) chapter.getTopics().get(i)).getId());
            }

        }
        String url = sb.toString();
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The refresh spinner is stopped before parsing, so a parse failure
                            // still clears it.
                            swipe.setRefreshing(false);
                            if (response != null) {
                                try {
                                    performance = response.toString();
                                    Log.v("res", response.toString());
                                    // A non-null "data" array is decoded with Gson into one
                                    // TopicTracker per topic.
                                    if (!response.isNull("data")) {
                                        JSONObject trackerObject = new JSONObject(performance);
                                        Type listType = new TypeToken<List<TopicTracker>>() {
                                        }.getType();
                                        topicTrackerList = new Gson().fromJson(trackerObject.getJSONArray("data").toString(), (Type) listType);
                                        List<String> practiseRightAnswered = new ArrayList<>();
                                        List<String> practiseWrongAnswered = new ArrayList<>();
                                        long practiseTimeSpentTotal = 0;
                                        // Right and wrong answer lists are concatenated and times
                                        // summed across topics. Example: topics with 3 and 2 right
                                        // answers and 60000 and 30000 ms give 5 right answers and
                                        // 90000 ms in total.
                                        for (int i = 0; i < topicTrackerList.size(); i++) {
                                            TopicTracker tracker = topicTrackerList.get(i);
                                            practiseTimeSpentTotal += tracker.getPractiseTimeSpent();
                                            if (tracker.getPractiseRightAnswered() != null) {
                                                practiseRightAnswered.addAll(tracker.getPractiseRightAnswered());
                                            }
                                            if (tracker.getPractiseWrongAnswered() != null) {
                                                practiseWrongAnswered.addAll(tracker.getPractiseWrongAnswered());
                                            }
                                        }
                                        topicTracker = new TopicTracker();
                                        topicTracker.setPractiseRightAnswered(practiseRightAnswered);
                                        topicTracker.setPractiseWrongAnswered(practiseWrongAnswered);
                                        topicTracker.setPractiseTimeSpent(practiseTimeSpentTotal);
                                        topicTracker.setChapterId(chapter.getId());
                                        topicTracker.setSubjectId(subject.getId());
                                        updateProgress(topicTracker);
                                    } else {
                                        // With no data, an empty tracker that carries only the
                                        // subject and chapter ids is shown, so the figures fall
                                        // back to the field values.
                                        topicTracker = new TopicTracker();
                                        topicTracker.setSubjectId(subject.getId());
                                        topicTracker.setChapterId(chapter.getId());
                                        updateProgress(topicTracker);
                                    }
                                    // The merged tracker is stored for later screens, and its
                                    // presence makes onResume reload.
                                    AppController.getInstance().setTopicTracker(topicTracker);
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
                // Errors are reported through VolleyErrorHelper; the figures shown earlier stay
                // unchanged.
                VolleyErrorHelper.handleVolleyError(PractiseTabActivity.this, error);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (PractiseTabActivity.this == null) {
                    return null;
                }
                // Every request carries the auth headers that GenericService builds for this
                // activity.
                return GenericService.getAuthHeaderParams(PractiseTabActivity.this);
            }

        };

        // The request is tagged "SelfStudyTopicActivity" in the shared queue.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest,
                "SelfStudyTopicActivity");
    }

    /**
     * Turns a tracker into the counters, score and metric texts, then wires the start button; any
     * exception is only logged, which can leave the screen partly updated.
     */
    private void updateProgress(TopicTracker tracker) {
        int practiseRightAnswered = 0, practiseWrongAnswered = 0;
        try {
            practiseRightAnswered = (tracker.getPractiseRightAnswered()) != null ? tracker.getPractiseRightAnswered().size() : 0;
            practiseWrongAnswered = tracker.getPractiseWrongAnswered() != null ? tracker.getPractiseWrongAnswered().size() : 0;
            practiseTimeSpent = (int) tracker.getPractiseTimeSpent();
            // A zero count does not overwrite the field, so a count of zero keeps any value that
            // an earlier call set.
            if (practiseRightAnswered != 0)
                correctAns = practiseRightAnswered;
            if (practiseWrongAnswered != 0)
                incorrectAns = practiseWrongAnswered;
            attemptedCount = correctAns + incorrectAns;
            // Score is 4 points per correct answer, clamped to 0 to 100. Example: 20 correct gives
            // 80; 30 correct gives 120, shown as 100.
            score = calculateScore(correctAns);
            if (score < 0) score = 0;
            if (score > 100) score = 100;
            quesCounter = correctAns + incorrectAns;
            percentbartext.setText(score + "%");
            // The score bar animates from 0 up to the score over 500 ms.
            ProgressBarAnimation practise = new ProgressBarAnimation(practiseProgress, 0f, (float) score, percentText);
            practise.setDuration(500);
            practiseProgress.startAnimation(practise);
            calculateMertices();
            startPractise.setText("Start Practise");
            startPractise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chapter is wrapped in a Topic whose id and chapter id are both the
                    // chapter id, and the current score, tracker and question count are passed
                    // with it.
                    Intent _practartActivity = new Intent(PractiseTabActivity.this, PractiseActivityNew.class);
                    // PractiseActivityNew practises a "topic"; here the whole chapter stands as one
                    Topic chapterTopic = new Topic();
                    chapterTopic.setId(chapter.getId());
                    chapterTopic.setTitle(chapter.getTitle());
                    chapterTopic.setChapterId(chapter.getId());
                    chapterTopic.setSubjectId(subject.getId());
                    _practartActivity.putExtra("topic", chapterTopic);
                    _practartActivity.putExtra("progress", score);
                    _practartActivity.putExtra("subject", subject);
                    _practartActivity.putExtra("topicTracker", topicTracker);
                    _practartActivity.putExtra("quesCounter", quesCounter);
                    _practartActivity.putExtra("practiseData", practiseData);
                    startActivity(_practartActivity);
                    startPractise.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the speed, time, attempt and accuracy texts from practiseTimeSpent, attemptedCount and
     * correctAns, so updateProgress must set those first.
     */
    private void calculateMertices() {
        try {
            float speedPerQuestion;
            long practiseTimeSpentInMinutes;
            if (practiseTimeSpent != 0) {
                // Example: 600000 ms gives 600 s and 10 min; with 20 attempts, 10 / 20 is 0 in
                // long division, which is below 1, so speed is 600 / 20 = 30 shown as "30 sec/Q".
                // With 5 attempts, 10 / 5 = 2 is shown as "2 min/Q".
                int practiseTimeSpentInSeconds = practiseTimeSpent / 1000;
                practiseTimeSpentInMinutes = practiseTimeSpentInSeconds / 60;
                if (practiseTimeSpentInMinutes / attemptedCount < 1.0F) {
                    // Qs Per Seconds
                    speedPerQuestion = Math.round(practiseTimeSpentInSeconds / attemptedCount);
                    qtn_speed.setText((int) speedPerQuestion + " sec/Q");

                } else {
                    // Qs Per Minute
                    speedPerQuestion = Math.round(practiseTimeSpentInMinutes / attemptedCount);
                    qtn_speed.setText((int) speedPerQuestion + " min/Q");
                }
            }

            timetaken.setText(getHumanTimeFormatFromMilliseconds(practiseTimeSpent));
            attempt_count.setText(attemptedCount + " Q");
            // The percentage uses integer division before it becomes a float: 7 correct of 9 gives
            // 700 / 9 = 77, shown as "77.0 %".
            if (attemptedCount != 0) {
                float accuracy = correctAns * 100 / attemptedCount;
                accuracyTextView.setText(accuracy + " %");
            } else {
                accuracyTextView.setText("0");
            }
        } catch (ArithmeticException divide) {
            divide.printStackTrace();
            qtn_speed.setText("0 Q/min");
            timetaken.setText("0 min");
            attempt_count.setText("0 Q");
            accuracyTextView.setText("0 %");
        }

    }

    /**
     * Formats a millisecond duration using its two largest units: under 1000 ms gives "0", 45000
     * gives "45 seconds", 90000 gives "1 m 30 s", 3725000 gives "1 h 2 m", and spans with a day
     * count and a non-zero hour fall to the days and hours form.
     */
    public String getHumanTimeFormatFromMilliseconds(long mills) {
        String diffTime = "0";
        // convert to seconds
        if (mills >= 1000) {
            int seconds = (int) (mills / 1000) % 60;
            int minutes = (int) ((mills / (1000 * 60)) % 60);
            int hours = (int) ((mills / (1000 * 60 * 60)) % 24);
            int days = (int) ((mills / (1000 * 60 * 60 * 24)));

            if (days == 0 && hours != 0) {
                diffTime = String.format("%d h %d m", hours, minutes);
            } else if (hours == 0 && minutes != 0) {
                diffTime = String.format("%d m %d s", minutes, seconds);
            } else if (days == 0 && hours == 0 && minutes == 0) {
                diffTime = String.format("%d seconds", seconds);
            } else {
                diffTime = String.format("%d d %d h ", days, hours);
            }
        }
        return diffTime;
    }

    /**
     * Gives 4 points per correct answer with no upper bound here; updateProgress clamps the result
     * to 100.
     */
    private int calculateScore(int correctAnswer) {

        int score = 4 * correctAnswer;
        return score;
    }

}
