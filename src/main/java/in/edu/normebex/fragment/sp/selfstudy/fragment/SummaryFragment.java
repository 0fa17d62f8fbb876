/*
 * Shows a topic's summary: counts of videos watched, theory cards, board questions and
 * infographics from the tracker, an animated practise score bar, and a start/resume button.
 * onCreateView wires each card to a page of the activity's static viewPager and hands the swipe
 * gesture to the activity's own loadPerformance. onResume takes the tracker cached in
 * AppController and draws it with assignPerformanceToTopic when the cached hash has a subsummary.
 * The fragment's loadPerformance fetches and caches a tracker and then draws it the same way. The
 * practise button opens the practise screen for premium users or an upgrade dialog otherwise.
 */
package in.edu.normebex.fragment.sp.selfstudy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import in.edu.normebex.modal.Subject;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.ProgressBarAnimation;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryFragment extends Fragment {

    private ProgressBar progressBar, practisrProgressBar;

    private TextView theoryCount, videoCount, practiseCount, boardCount, flashCount,
            resumePractice;

    private LinearLayout layoutSummary;
    private String performance;
    private TopicTracker topicTracker;
    /**
     * right, wrong and score are filled by assignPerformanceToTopic; a null answer list leaves its
     * values as they were.
     */
    private int right = 0;
    private int wrong = 0;
    private int score = 0;
    private SelfStudyTopicActivity topicActivity;

    private Topic topic;
    /**
     * userId is taken from the stored user JSON when its id field is not null.
     */
    private String userId;
    private SwipeRefreshLayout swipe;
    /**
     * isPremiumUser stays false unless the user JSON parses and has the studyPanelPremiumUser key;
     * it decides what the practise button opens.
     */
    private boolean isPremiumUser;
    private Subject subject;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary, container, false);
        videoCount = (TextView) view.findViewById(R.id.videoCount);
        theoryCount = (TextView) view.findViewById(R.id.theoryCount);
        swipe = view.findViewById(R.id.swipe);
        layoutSummary = (LinearLayout) view.findViewById(R.id.layoutSummary);
        boardCount = (TextView) view.findViewById(R.id.boardCount);
        flashCount = (TextView) view.findViewById(R.id.flashCount);
        resumePractice = (TextView) view.findViewById(R.id.resumePractice);
        practiseCount = (TextView) view.findViewById(R.id.practise_progress_text);
        practisrProgressBar = (ProgressBar) view.findViewById(R.id.practiseProgress);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        CardView videoCard = (CardView) view.findViewById(R.id.videoCard);
        CardView flashCard = (CardView) view.findViewById(R.id.flashCard);
        CardView boardCard = (CardView) view.findViewById(R.id.boardCard);
        CardView theoryCard = (CardView) view.findViewById(R.id.theoryCard);
        topicActivity = (SelfStudyTopicActivity) getActivity();
        // Arguments must be supplied, since a null getArguments() throws here.
        getArguments().getString("performance");
        // subject is passed to the practise screen unchanged.
        subject = (Subject) getArguments().getSerializable("subject");

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh goes to the host activity's loadPerformance with "EXAM", not to this
                // fragment's own method.
                topicActivity.loadPerformance("EXAM");

            }
        });
        videoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page indices 2, 1, 4 and 1 must match the page order of the activity's
                // static viewPager.
                SelfStudyTopicActivity.viewPager.setCurrentItem(2);
            }
        });
        String user = AppController.getInstance().getUser_2();

        if (user != null) {
            try {
                JSONObject userObj = new JSONObject(user);
                // When this key is missing, getBoolean throws and the id read below is skipped as
                // well, leaving userId null.
                isPremiumUser = userObj.getBoolean("studyPanelPremiumUser");
                JSONObject userInfo = new JSONObject(user);
                if (!userInfo.isNull("id")) {
                    userId = userInfo.getString("id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        flashCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelfStudyTopicActivity.viewPager.setCurrentItem(1);
            }
        });
        boardCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelfStudyTopicActivity.viewPager.setCurrentItem(4);
            }
        });
        theoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelfStudyTopicActivity.viewPager.setCurrentItem(1);
            }
        });

        // The host must be SelfStudyTopicActivity; topic is sent to the practise screen and used
        // in the tracker URL.
        topic = ((SelfStudyTopicActivity) getActivity()).getTopic();


        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached tracker is drawn only when the cached hash and its subsummary both exist;
        // otherwise only the button text is set.
        if (AppController.getInstance().getHash() != null && AppController.getInstance().getHash().getSubsummary() != null) {
            try {
                topicTracker = AppController.getInstance().getTopicTracker();
                // A null cached tracker throws inside assignPerformanceToTopic, and the catch
                // leaves the counts as they were.
                assignPerformanceToTopic();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            resumePractice.setText("Start Practise");
        }
        // The listener is set again on every resume and calls handleStartPractise, which reads the
        // fields when clicked.
        resumePractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleStartPractise();
            }
        });
    }

    /**
     * Opens the practise screen with the current score, answered count, tracker and subject, or
     * shows the upgrade dialog when the user is not premium.
     */
    private void handleStartPractise() {
        if (isPremiumUser) {
            Intent in = new Intent(getActivity(), PractiseActivityNew.class);

            in.putExtra("topic", topic);
            in.putExtra("progress", score);
            // The answered count is right + wrong as last computed by assignPerformanceToTopic.
            in.putExtra("quesCounter", right + wrong);
            in.putExtra("topicTracker", topicTracker);
            in.putExtra("subject", subject);
            in.putExtra("practiseData", "");
            startActivity(in);
        } else {
            FragmentManager ft = getActivity().getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putString("text", "Sorry your free trial period has expired. Please upgrade to continue practise.");
            UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment();
            upgradeDialogFragment.setArguments(bundle);
            upgradeDialogFragment.show(ft, "upgrade");
        }
    }

    private void loadPerformance() {
        // The tracker is requested per topic id, with auth headers from GenericService while the
        // fragment is attached.
        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET,
                "https://tracker.example/m/sp/limitedtopictracker/" + topic.getId(),
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // The layout, spinner and refresh state are updated before parsing, so they
                    // change even when the body can't be parsed.
                    layoutSummary.setVisibility(View.VISIBLE);
                    swipe.setRefreshing(false);
                    if (response != null) {
                        JSONObject jsonObject = null;
                        try {
                            performance = response.toString();
                            Log.v("res", response.toString());
                            progressBar.setVisibility(View.GONE);

                            // A missing or null data field gives an empty tracker; either way the
                            // ids are set from the current topic before caching.
                            if (!response.isNull("data")) {
                                jsonObject = new JSONObject(performance);
                                topicTracker = new Gson().fromJson(jsonObject.getJSONObject("data").toString(),
                                        TopicTracker.class);
                                topicTracker.setTopicId(topic.getId());
                                topicTracker.setChapterId(topic.getChapterId());
                                topicTracker.setSubjectId(topic.getSubjectId());
                            } else {
                                topicTracker = new TopicTracker();
                                topicTracker.setTopicId(topic.getId());
                                topicTracker.setChapterId(topic.getChapterId());
                                topicTracker.setSubjectId(topic.getSubjectId());
                            }
                            // Caching makes this tracker the one PractiseTabFragment and later
                            // onResume calls read.
                            AppController.getInstance().setTopicTracker(topicTracker);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // This runs even when the response is null or parsing failed, drawing whatever
                    // tracker the field already held; a null tracker throws, and the outer catch
                    // prints it.
                    assignPerformanceToTopic();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                VolleyErrorHelper.handleVolleyError(getActivity(), volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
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
     * Fills the four content counts and the practise score from topicTracker, which must not be
     * null.
     */
    public void assignPerformanceToTopic() {

        if (topicTracker.getPractiseRightAnswered() != null) {
            // Four points per right answer: 12 right gives 48, and 30 right gives 120, which the
            // clamp below lowers to 100.
            score = topicTracker.getPractiseRightAnswered().size() * 4;
            right = topicTracker.getPractiseRightAnswered().size();
        }
        if (topicTracker.getPractiseWrongAnswered() != null) {
            wrong = topicTracker.getPractiseWrongAnswered().size();
        }
        if (score > 100)
            score = 100;

        // Each count is written only when its list exists; a null list leaves the earlier text in
        // place.
        if (topicTracker.getVideosWatched() != null) {
            videoCount.setText(topicTracker.getVideosWatched().size() + "");
        }
        if (topicTracker.getCardsList() != null) {
            theoryCount.setText(topicTracker.getCardsList().size() + "");
        }
        if (topicTracker.getBoardQuestionsRead() != null) {
            boardCount.setText(topicTracker.getBoardQuestionsRead().size() + "");
        }

        if (topicTracker.getInfographicsWatched() != null) {
            flashCount.setText(topicTracker.getInfographicsWatched().size() + "");
        }


        // The bar and practiseCount animate from 0 up to the score over 500 ms.
        ProgressBarAnimation animation = new ProgressBarAnimation(
                practisrProgressBar, 0, score, practiseCount);
        animation.setDuration(500);
        practisrProgressBar.startAnimation(animation);

        // Any right answer makes the score positive, which switches the button to resume.
        if (score > 0) {
            resumePractice.setText("Resume Practice");
        } else {
            resumePractice.setText("Start Practice");
        }


    }
}
