/*
 * Shows a topic's practise progress as a score bar, time spent, questions attempted, speed and
 * accuracy, and opens either the practise screen or an upgrade dialog. The tracker is taken from
 * AppController when the view is built, and updateProgress draws it on each resume. A
 * swipe-to-refresh runs loadPerformance, which fetches the tracker by topic id, stores it back in
 * AppController and calls updateProgress. updateProgress first puts the counts and score into
 * fields, then calculateMertices formats the metrics from those same fields, so that order must
 * hold.
 */
package in.edu.normebex.fragment.sp.selfstudy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.selfstudy.activity.PractiseActivityNew;
import in.edu.normebex.fragment.sp.selfstudy.activity.SelfStudyTopicActivity;
import in.edu.normebex.fragment.sp.selfstudy.activity.TopicTracker;
import in.edu.normebex.fragment.upgrade.UpgradeDialogFragment;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.ProgressBarAnimation;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PractiseTabFragment extends Fragment {

    private ProgressBar loadingProgress, circleProgress, practiseProgress;
    private TextView startPractise, percentText, percentbartext, timetaken, attempt_count, qtn_speed, accuracyTextView;

    private ImageView imageCircle;
    private String performance;
    private TopicTracker topicTracker;
    private SelfStudyTopicActivity topicActivity;
    private Topic topic;
    /**
     * Percent score at four points per correct answer, kept in 0..100 by updateProgress and sent
     * to the practise screen as the progress extra.
     */
    private int score = 0;
    private int correctAns = 0;
    private int incorrectAns = 0;
    /**
     * Both quesCounter and attemptedCount hold correctAns + incorrectAns after updateProgress;
     * attemptedCount is the divisor in calculateMertices.
     */
    private int quesCounter = 0;
    private String practiseData;
    private SwipeRefreshLayout swipe;
    private int attemptedCount = 0;
    /**
     * Total practise time in milliseconds, truncated to int from the tracker; calculateMertices
     * divides it by 1000 to get seconds.
     */
    private int practiseTimeSpent = 0;
    /**
     * Set once in onCreateView from the stored user JSON; it stays false when that JSON is null or
     * can't be read, which routes the start button to the upgrade dialog.
     */
    private boolean isPremiumUser;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_practise_tab_new, container, false);
        startPractise = view.findViewById(R.id.startPractise);
        percentText = view.findViewById(R.id.percentText);
        percentbartext = view.findViewById(R.id.percentbartext);
        loadingProgress = view.findViewById(R.id.loadingProgress);
        circleProgress = view.findViewById(R.id.circleProgress);
        practiseProgress = view.findViewById(R.id.practiseProgress);
        imageCircle = view.findViewById(R.id.imageCircle);
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle.
        performance = getArguments().getString("performance");
        // The cast requires the host to be SelfStudyTopicActivity; any other activity throws
        // ClassCastException.
        topicActivity = (SelfStudyTopicActivity) getActivity();

        // May be null until a tracker has been cached, in which case onResume draws nothing and no
        // start listener is attached.
        topicTracker = AppController.getInstance().getTopicTracker();
        accuracyTextView = (TextView) view.findViewById(R.id.accuracy);
        timetaken = (TextView) view.findViewById(R.id.timetaken);
        attempt_count = (TextView) view.findViewById(R.id.attempt_count);
        qtn_speed = (TextView) view.findViewById(R.id.qtn_speed);
        swipe = view.findViewById(R.id.swipe);

        topic = (((SelfStudyTopicActivity) getActivity()).getTopic());

        getActivity().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String user2 = AppController.getInstance().getUser_2();
        if (user2 != null) {

            try {
                JSONObject user2Object = new JSONObject(user2);
                // getBoolean throws when the key is missing; the catch then leaves isPremiumUser
                // at false.
                isPremiumUser = user2Object.getBoolean("studyPanelPremiumUser");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refetches and caches the tracker. The numbers on screen are then
                // recomputed from it.
                loadPerformance();

            }
        });
        return view;

    }

    @Override
    public void onResume() {
        // Runs after onCreateView and again each time the tab returns, so a tracker cached by
        // another screen is redrawn here.
        super.onResume();
        if (topicTracker != null)
            updateProgress(topicTracker);
    }

    private void loadPerformance() {
        // The tracker is requested per topic, so topic must already be set by onCreateView.
        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET,
                "https://tracker.example/m/sp/limitedtopictracker/" + topic.getId(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The refresh spinner is stopped before any parsing, so a parse
                            // failure can't leave it spinning.
                            swipe.setRefreshing(false);
                            if (response != null) {
                                JSONObject jsonObject = null;
                                try {
                                    performance = response.toString();
                                    Log.v("res", response.toString());

                                    // A missing or null data field gives an empty TopicTracker
                                    // instead of a parsed one. In both branches the topic, chapter
                                    // and subject ids are then set from the current topic.
                                    if (!response.isNull("data")) {
                                        jsonObject = new JSONObject(performance);
                                        topicTracker = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), TopicTracker.class);
                                        topicTracker.setTopicId(topic.getId());
                                        topicTracker.setChapterId(topic.getChapterId());
                                        topicTracker.setSubjectId(topic.getSubjectId());
                                    } else {
                                        topicTracker = new TopicTracker();
                                        topicTracker.setTopicId(topic.getId());
                                        topicTracker.setChapterId(topic.getChapterId());
                                        topicTracker.setSubjectId(topic.getSubjectId());
                                    }
                                    // Caching here lets SummaryFragment.onResume pick up the same
                                    // tracker.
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
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the spinner is stopped and the error is passed to VolleyErrorHelper
                // for display.
                swipe.setRefreshing(false);
                volleyError.printStackTrace();
                VolleyErrorHelper.handleVolleyError(getActivity(), volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Once the fragment is detached there is no context for auth headers, so none are
                // returned.
                if (getActivity() == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonRequest, "SelfStudyTopicActivity");

    }

    /**
     * Turns the tracker's right and wrong answer lists into counts, score and button text,
     * animates the score bar, fills the metrics, and then attaches the start button's listener.
     */
    private void updateProgress(TopicTracker tracker) {
        try {
            int right = 0;
            int wrong = 0;
            if (tracker.getPractiseRightAnswered() != null) {
                right = tracker.getPractiseRightAnswered().size();
            }
            if (tracker.getPractiseWrongAnswered() != null) {
                wrong = tracker.getPractiseWrongAnswered().size();
            }

            // The cast drops any fraction of a millisecond.
            practiseTimeSpent = ((int) tracker.getPractiseTimeSpent());
            // A zero count leaves the field at its earlier value, which is 0 only if no earlier
            // call set it.
            if (right != 0)
                correctAns = right;
            if (wrong != 0)
                incorrectAns = wrong;
            attemptedCount = (correctAns + incorrectAns);
            // For example, 12 correct gives 48; 30 correct gives 120, which the clamp below lowers
            // to 100.
            score = calculateScore(correctAns);
            // A score of zero or below means nothing has been answered right yet, so the button
            // offers a fresh start.
            if (score <= 0) {
                startPractise.setText("Start Practise");
                score = 0;
            } else {
                startPractise.setText("Resume Practise");
            }
            if (score > 100)
                score = 100;
            quesCounter = correctAns + incorrectAns;
            percentbartext.setText(score + "%");

            ProgressBarAnimation animation = new ProgressBarAnimation(
                    practiseProgress, 0, score, percentText);
            animation.setDuration(500);
            practiseProgress.startAnimation(animation);
            calculateMertices();
            // The listener reads the fields when clicked, so it sends whatever the latest
            // updateProgress left in them.
            startPractise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isPremiumUser) {
                        Intent in = new Intent(getActivity(), PractiseActivityNew.class);

                        in.putExtra("topic", topic);
                        in.putExtra("progress", score);
                        in.putExtra("topicTracker", topicTracker);
                        in.putExtra("quesCounter", quesCounter);
                        in.putExtra("practiseData", practiseData);
                        startActivity(in);

                        // After the practise screen is launched, the start button is shown and the
                        // loading spinner is hidden.
                        startPractise.setVisibility(View.VISIBLE);
                        loadingProgress.setVisibility(View.GONE);
                    }
                    else {
                        // Non-premium users get the upgrade dialog instead, with the fixed text
                        // passed through the "text" argument.
                        FragmentManager ft = getActivity().getSupportFragmentManager();
                        Bundle bundle = new Bundle();
                        bundle.putString("text", "Sorry your free trial period has expired. Please upgrade to continue practise.");
                        UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment();
                        upgradeDialogFragment.setArguments(bundle);
                        upgradeDialogFragment.show(ft, "upgrade");
                    }
                }
            });

        } catch (Exception e) {
            // Any exception, such as one from a null tracker, is printed and the remaining drawing
            // steps are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Formats speed, time taken, attempt count and accuracy from the fields set by updateProgress.
     */
    private void calculateMertices() {
        try {
            if (practiseTimeSpent != 0) {
                // For example, 150000 ms gives 150 s and min = 2. With 5 attempts, 2/5 is 0 in
                // integer division, so speed shows 150/5 = 30 sec/Q. With 1 attempt it shows 2
                // min/Q.
                int timeTaken = practiseTimeSpent / 1000;

                long min = timeTaken / 60;
                // A non-zero time with zero attempts throws ArithmeticException here. That is the
                // only division by zero the catch below can see, because the accuracy division is
                // guarded.
                if ((min / attemptedCount) < 1) {
                    float avg = Math.round(timeTaken / attemptedCount);
                    qtn_speed.setText(((int) avg) + " sec/Q");
                } else {
                    float avg = Math.round(min / attemptedCount);
                    qtn_speed.setText(((int) avg) + " min/Q");
                }
            }
            timetaken.setText(getHumanTimeFormatFromMilliseconds(practiseTimeSpent));
            attempt_count.setText(attemptedCount + " Q");
            if (attemptedCount != 0) {
                // Integer division happens before the float conversion: 3 right out of 4 gives
                // 300/4 = 75, shown as "75.0 %".
                float accuracy = (correctAns * 100) / attemptedCount;
                accuracyTextView.setText(accuracy+" %");
            } else {
                accuracyTextView.setText("0");
            }
        } catch (ArithmeticException e) {
            e.printStackTrace();
            // Fallback texts shown when the speed division hit zero attempts.
            qtn_speed.setText("0 Q/min");
            timetaken.setText("0 min");
            attempt_count.setText("0 Q");
            accuracyTextView.setText("0 %");
        }
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds and picks the two largest parts
     * that apply. For example, 3725000 ms gives hrs 1, min 2, sec 5, shown as "1 h 2 m", and 45000
     * ms gives "45 seconds". Anything under one second returns "0".
     */
    public String getHumanTimeFormatFromMilliseconds(long milliseconds) {
        if (milliseconds >= 1000) {
            int sec = (int) (milliseconds / 1000) % 60;
            int min = (int) ((milliseconds / (1000 * 60)) % 60);
            int hrs = (int) ((milliseconds / (1000 * 60 * 60)) % 24);
            int day = (int) ((milliseconds / (1000 * 60 * 60)) / 24);

            if (day == 0 && hrs != 0)
                return String.format("%d h %d m", hrs, min);
            else if (day == 0 && (hrs == 0) && min != 0)
                return String.format("%d m %d s", min, sec);
            else if (day == 0 && hrs == 0 && min == 0)
                return String.format("%d seconds", sec);
            else
                return String.format("%d d %d h ", day, hrs);
        } else
            return "0";
    }

    /**
     * Four points per correct answer, so 25 correct reaches 100; the caller clamps higher values.
     */
    private int calculateScore(int correct) {
        int multiplyFactor = 4;
        return correct * multiplyFactor;
    }

}
