/*
 * Runs one adaptive practice session for a topic: a WebView loaded from a bundled HTML asset
 * renders each question, while this activity fetches questions from the backend, times each
 * attempt and keeps the score. Once the page finishes loading, the share of correct answers picks
 * EASY, MEDIUM or HARD for updateQuestion. updateQuestion falls back to other difficulties when
 * one is empty and opens the pause screen when all are. The page calls back through the nested
 * WebAppInterface, whose attemptQuestion updates streaks, score and gems, shows feedback and posts
 * the answer, which is then recorded in the shared TopicTracker. The stopwatch fields are shared
 * by runnable, startTimer, pauseTimer and resetTime, all on one main-thread Handler.
 */
package in.edu.normebex.fragment.sp.selfstudy.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.sp.ActivityQuestionDoubts;
import in.edu.normebex.fragment.sp.ReportQuestionDialogFragment;
import in.edu.normebex.fragment.sp.selfstudy.fragment.VideoPlayActivity;
import in.edu.normebex.fragment.upgrade.UpgradeDialogFragment;
import in.edu.normebex.listener.PractiseFilterEventListener;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.ProgressBarAnimation;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the filter listener so onErrorSelect can turn a chosen report type into a report
 * request; onApplyFilter has an empty body.
 */
public class PractiseActivityNew extends AppCompatActivity implements PractiseFilterEventListener {

    private static final String TAG = PractiseActivityNew.class.getSimpleName();
    /**
     * questionCounter is true while a question is open and unsubmitted, so onResume restarts the
     * timer only then. prevPress and isPrevShowing track whether the previous question is on
     * screen, so Next can restore the counter and the current question. isFirstTime flips after
     * the first loaded question, so Prev is enabled only from the second one on.
     */
    boolean questionCounter, prevPress, isPrevShowing, isFirstTime, isPremiumUser;
    private CardView cardView;
    ProgressBar practiseProgress, progressBar;
    /**
     * Practice time carried over from the tracker plus each submitted question's UpdateTime; it is
     * handed to the pause screen and saved into the tracker after each recorded answer.
     */
    long totalPractiseTime;
    Handler handlerCounter;
    /**
     * Stopwatch state in SystemClock.uptimeMillis milliseconds: StartTime marks the last start,
     * MillisecondTime is the running stretch since then, TimeBuff holds stretches banked by
     * pauseTimer, and UpdateTime is their sum for the current question.
     */
    long MillisecondTime, StartTime = 0L, TimeBuff = 0L, UpdateTime = 0L;
    /**
     * correctAns and incorrectAns are seeded from the tracker's answer lists in calculateData and
     * drive the difficulty choice; each answer raises one streak counter and resets the other, and
     * the streaks pick the feedback line.
     */
    int Seconds, Minutes, MilliSeconds, correctAns = 0, incorrectAns = 0, correctStreak = 0, incorrectStreak = 0;
    Button submit, next, prevbtn;
    WebView webView;
    private TextView suggestion;
    TextView noquestions, progressScore, progressTimerText, questioncount, textView;
    TopicTracker topicTracker;
    LinearLayout tabLinear;
    /**
     * score rises by 4 per correct answer, and oldscore keeps the value before the last change as
     * the start of the progress animation. quesCounter is the number shown before each question,
     * and gemsEarned rises by 1 per correct answer and goes to the pause screen.
     */
    int score = 0, quesCounter, oldscore = 0, position = 0, gemsEarned = 0;
    String practiseData;
    private ImageView suggImage;
    ImageView bookmark, reportErr, doubt;
    private String htmlData, type, accessToken, userId;
    String userString;
    /**
     * Set once the backend returns no data for that difficulty; after that, Next asks for type
     * instead, which is the difficulty the fallback chain last moved to.
     */
    private boolean easyNull, medNull, hardNull;
    /**
     * currTime saves the running time when the previous question is opened, so Next can put it
     * back into UpdateTime on returning to the current question.
     */
    private long prevTime = 0L, currTime = 0L;
    private Topic topic;
    /**
     * currentQuestion is the last question loaded from the backend; prevQuestion is the last
     * question the page reported as submitted, and the Prev button shows it again.
     */
    private in.edu.normebex.modal.Question currentQuestion, prevQuestion;
    AppCompatImageView questionLoading;
    ImageView four;
    /**
     * Timer Counter for measuring the time taken by the user on each question
     */
    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Running stretch since the last start; adding TimeBuff gives the question's total.
            // For example, TimeBuff 20000 plus a stretch of 45500 gives UpdateTime 65500, which is
            // 65 seconds and renders as 1:05.
            MillisecondTime = SystemClock.uptimeMillis() - StartTime;

            UpdateTime = TimeBuff + MillisecondTime;

            Seconds = (int) (UpdateTime / 1000);

            Minutes = Seconds / 60;

            Seconds = Seconds % 60;

            // Shows minutes and two-digit seconds, so the first tick replaces the 00:00:00 text
            // set by resetTime with a form such as 0:00.
            progressTimerText.setText(Minutes + ":" + String.format("%02d", Seconds));

            // a short delay, not 0: a task that reposts itself at once never lets the looper idle
            handlerCounter.postDelayed(this, 10);
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practise_new);

        Log.v("PractiseActivityTime",String.valueOf(Calendar.getInstance().getTimeInMillis()));

        // The topic must be present in the intent: updateQuestion reads its id for every request,
        // and the pause screen receives it back.
        topic = (Topic) getIntent().getSerializableExtra("topic");
        // Created on the main thread, so runnable and its text updates run there too.
        handlerCounter = new Handler();
        cardView = (CardView) findViewById(R.id.suggestion_layout);
        suggestion = (TextView) findViewById(R.id.sugg_correct);
        noquestions = (TextView) findViewById(R.id.no_questions);
        progressScore = (TextView) findViewById(R.id.progressScore);
        progressTimerText = (TextView) findViewById(R.id.progressTimerText);
        suggImage = (ImageView) findViewById(R.id.image);


        ImageView pauseBtn = (ImageView) findViewById(R.id.pauseButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        practiseProgress = (ProgressBar) findViewById(R.id.practiseProgress);

        // Question loading
        questionLoading = findViewById(R.id.questionLoading);
        // The dot animation is shown only while updateQuestion's request is in flight; both the
        // response and error handlers hide it again and bring back the timer text.
        questionLoading.setBackgroundResource(R.drawable.dot_loading);
        ((AnimationDrawable)questionLoading.getBackground()).start();

        four = findViewById(R.id.four);
        // The frame animation set as this background is started in showCard on a correct answer
        // and hidden 1200 ms later.
        four.setBackgroundResource(R.drawable.four_gif);

        textView = (TextView) findViewById(R.id.type);
        questioncount = (TextView) findViewById(R.id.questioncount);
        webView = (WebView) findViewById(R.id.questionwebview);
        submit = (Button) findViewById(R.id.submit);
        next = (Button) findViewById(R.id.next);
        prevbtn = (Button) findViewById(R.id.prevbtn);
        // Prev starts disabled; it is enabled only after a second question loads, or after
        // returning from the previous question to an open one.
        prevbtn.setClickable(false);
        prevbtn.setEnabled(false);
        prevbtn.setBackgroundColor(getResources().getColor(R.color.color_grey1));
        bookmark = (ImageView) findViewById(R.id.bookmark);
        doubt = (ImageView) findViewById(R.id.doubt);
        reportErr = (ImageView) findViewById(R.id.error);
        tabLinear = findViewById(R.id.questionLayout);


        // The tracker is shared application state: submitQuestion's response handler appends to
        // its answer lists and stores it back, and the pause screen receives it as an extra.
        topicTracker = AppController.getInstance().getTopicTracker();

        if (topicTracker != null) {
            // A zero exam time leaves totalPractiseTime unchanged; calculateData may then replace
            // it with the tracker's practise time spent.
            if (topicTracker.getPractiseExamTime() != 0)
                totalPractiseTime = topicTracker.getPractiseExamTime();
        }
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time handed to the pause screen includes the running question's UpdateTime,
                // although totalPractiseTime itself only grows on submit. onActivityResult checks
                // the result code rather than request 9, so a result code of 9 from that screen
                // finishes this activity.
                long practiseTimeSpent = totalPractiseTime + UpdateTime;
                Intent intent = new Intent(PractiseActivityNew.this, PractisePauseActivity.class);
                intent.putExtra("timer", progressTimerText.getText().toString());
                intent.putExtra("practiseTimeSpent", practiseTimeSpent);
                intent.putExtra("UpdateTime", UpdateTime);
                intent.putExtra("score", score);
                intent.putExtra("topic", topic);
                intent.putExtra("correct", correctAns);
                intent.putExtra("incorrect", incorrectAns);
                intent.putExtra("topicTracker", topicTracker);
                intent.putExtra("gemsEarned", gemsEarned);
                startActivityForResult(intent, 9);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        // Any stored user string that parses as JSON marks the user premium, which unlocks
        // bookmarking and doubts; a null string or a parse failure leaves isPremiumUser false.
        userString = AppController.getInstance().getUser_2();
        if (userString != null) {
            try {
                JSONObject object = new JSONObject(userString);
                isPremiumUser = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // setwebview only posts the page load to the main thread, and that post cannot run until
        // onCreate returns. As a result, initilizeVariables and the preference reads below finish
        // before the page exists and can ask the bridge for userId or accessToken.
        setwebview();
        initilizeVariables();

        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        userId = sharedPref.getString(getString(R.string.user_id), null);
        accessToken = sharedPref.getString(getString(R.string.user_access_token), null);
    }

    private void initilizeVariables() {
        calculateData(topicTracker);
        // progress and quesCounter come from the intent, so a session can continue from an earlier
        // score. updateProgress animates from oldscore, still 0 here, to that score before
        // oldscore takes it.
        score = getIntent().getIntExtra("progress", 0);
        quesCounter = getIntent().getIntExtra("quesCounter", 1);
        updateProgress(score);
        oldscore = score;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Checks the result code, not the request code: the pause screen returns 9 to end the
        // session, or RESULT_OK with the time to resume from. Any other result leaves the state as
        // it is.
        if (resultCode == 9) {
            finish();
        } else if (resultCode == RESULT_OK) {
            // Restores only UpdateTime; the timer itself restarts through onResume when a question
            // is open.
            UpdateTime = data.getLongExtra("UpdateTime", UpdateTime);
        }
    }

    /**
     * Runs again for each displayed question and replaces every button listener. Submit checks the
     * submitted flag of the question passed here, while Next and Prev read the activity's fields.
     */
    private void inflateView(final in.edu.normebex.modal.Question question) {

        if (question.getTypeText() != null) {
            textView.setText(question.getTypeText());
        }

        Gson gson = new Gson();
        // The question is serialized with Gson and passed through JSONObject, then handed to the
        // page's sendQuestion function as a JavaScript object literal. A JSONException skips the
        // call, so the page keeps its previous content.
        String jsonObj = gson.toJson(question);
        JSONObject nothingObj = null;
        try {
            nothingObj = new JSONObject(jsonObj);
            webView.loadUrl("javascript:sendQuestion(" + nothingObj.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page's submitQuestion function is called only for a question not yet
                // submitted, for example not for a previous question shown again.
                if (!question.getIsSubmitted()) {
                    webView.loadUrl("javascript:submitQuestion()");

                }

                // Banks this question's time before pauseTimer, and prevTime keeps it. Clearing
                // questionCounter stops onResume from restarting the timer while the answer is
                // shown.
                totalPractiseTime = (int) (totalPractiseTime + UpdateTime);

                prevTime = UpdateTime;
                pauseTimer();
                questionCounter = false;

                submit.setVisibility(View.GONE);
                next.setVisibility(View.VISIBLE);
                prevbtn.setClickable(false);
                prevbtn.setEnabled(false);
                prevbtn.setBackgroundColor(getResources().getColor(R.color.color_grey1));


            }
        });

        prevbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the last submitted question: the counter goes back one, the running time
                // is saved in currTime, the timer pauses, and Next becomes the only way back.
                quesCounter = quesCounter - 1;
                prevPress = true;
                questionCounter = false;
                currTime = UpdateTime;
                questioncount.setText(quesCounter + ". ");
                pauseTimer();
                inflateView(prevQuestion);
                submit.setVisibility(View.GONE);
                next.setVisibility(View.VISIBLE);
                prevbtn.setClickable(false);
                prevbtn.setEnabled(false);
                prevbtn.setBackgroundColor(getResources().getColor(R.color.color_grey1));
                isPrevShowing = true;
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                cardView.setVisibility(View.GONE);
                // After Prev, the counter moves forward again before Next decides whether to fetch
                // a new question or restore the current one.
                if (prevPress) {
                    quesCounter = quesCounter + 1;
                    questioncount.setText(quesCounter + ". ");
                    prevPress = false;
                }
                // Normal path: both buttons are greyed out until updateQuestion's response
                // re-enables Next and, from the second question on, Prev.
                if (isPrevShowing == false) {
                    next.setEnabled(false);
                    next.setClickable(false);
                    next.setBackgroundColor(getResources().getColor(R.color.color_grey1));
                    prevbtn.setEnabled(false);
                    prevbtn.setClickable(false);
                    prevbtn.setBackgroundColor(getResources().getColor(R.color.color_grey1));
                    try {

                        // Integer division truncates the percentage: 2 correct of 3 gives 200 / 3
                        // = 66, which falls in the MEDIUM band. No answers at all give 0 and so
                        // EASY.
                        int total = correctAns + incorrectAns;
                        float percentage = 0;
                        if (total == 0) {
                            percentage = 0;
                        } else {
                            percentage = (((correctAns * 100) / total));
                        }

                        if (percentage >= 0 && percentage < 40) {
                            // A band whose difficulty has already come back empty is replaced by
                            // type, the difficulty the fallback chain moved to.
                            if (!easyNull)
                                updateQuestion("EASY", position);
                            else
                                updateQuestion(type, position);
                        } else if (percentage >= 40 && percentage < 75) {
                            if (!medNull)
                                updateQuestion("MEDIUM", position);
                            else
                                updateQuestion(type, position);
                        } else {
                            if (!hardNull)
                                updateQuestion("HARD", position);
                            else
                                updateQuestion(type, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The timer keeps counting on top of TimeBuff, which pauseTimer filled when
                    // Prev was pressed. The currTime assignment only holds until the next tick
                    // recomputes UpdateTime.
                    UpdateTime = currTime;
                    isPrevShowing = false;
                    questionCounter = true;
                    startTimer();
                    inflateView(currentQuestion);
                    submit.setVisibility(View.VISIBLE);
                    next.setVisibility(View.GONE);
                    prevbtn.setClickable(true);
                    prevbtn.setEnabled(true);
                    prevbtn.setBackgroundColor(getResources().getColor(R.color.primary));
                }

            }
        });

        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-premium users get an upgrade dialog with a reason text instead of the
                // bookmark toggle.
                if (isPremiumUser) {
                    bookMarkQuestion();
                } else {
                    FragmentManager ftManager = PractiseActivityNew.this.getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "You can bookmark this question by upgrading your account");
                    UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment();
                    upgradeDialogFragment.setArguments(bundle);
                    upgradeDialogFragment.show(ftManager, "upgrade");
                }
            }
        });

        // NOTE: Doubt button is hidden
        doubt.setVisibility(View.GONE);
        // When shown, premium users open the doubts screen for the current question with request
        // code 8; others get the upgrade dialog.
        doubt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isPremiumUser) {
                    Intent intent = new Intent(PractiseActivityNew.this, ActivityQuestionDoubts.class);
                    intent.putExtra("question", currentQuestion);
                    startActivityForResult(intent, 8);
                } else {
                    FragmentManager ftManager = PractiseActivityNew.this.getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "You can ask doubts on this question by upgrading your account");
                    UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment();
                    upgradeDialogFragment.setArguments(bundle);
                    upgradeDialogFragment.show(ftManager, "upgrade");
                }

            }
        });

        reportErr.setVisibility(View.VISIBLE);
        reportErr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes position and a type of 2 to the report dialog as its arguments.
                ReportQuestionDialogFragment reportQstnFragment = new ReportQuestionDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putInt("type", 2);
                reportQstnFragment.setArguments(bundle);
                reportQstnFragment.show(PractiseActivityNew.this.getSupportFragmentManager(), "PraciseReportDialogFragment");
            }
        });

    }

    @Override
    public void onErrorSelect(String title, int position) {
        String report = "";
        if (title.equals("QUESTION")) {
            report = "there has been some error in the question";
        }
        if (title.equals("ANSWER")) {
            report = "threre has been some error in the answer";
        }
        if (title.equals("OTHER")) {
            report = "some error";
        }
        reportError(currentQuestion, report);
    }

    private void bookMarkQuestion() {

        // Toggles the flag locally and updates the icon before the request, so bookmarkQuestion
        // sends the new state. A failed request leaves the local state toggled.
        if (currentQuestion.getIsBookmarked()) {
            currentQuestion.setIsBookmarked(false);
            bookmark.setImageResource(R.drawable.ic_bookmark_grey);
        } else {
            Toast.makeText(PractiseActivityNew.this, "You marked this question for reviewing later", Toast.LENGTH_SHORT).show();

            currentQuestion.setIsBookmarked(true);
            bookmark.setImageResource(R.drawable.ic_bookmark_black_24dp);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        bookmarkQuestion(currentQuestion);
    }

    public void loadWebViewSettings(WebView mDataView) {
        // Applied after loadWebAppInterface has started the page load. JavaScript must be on for
        // sendQuestion and the bridge, caching is bypassed, and DOM storage is on. The background
        // is black at alpha 1 of 255, so the layout shows through, and pages from file URLs may
        // reach any origin.
        mDataView.getSettings().setJavaScriptEnabled(true);
        mDataView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        mDataView.getSettings().setAppCacheEnabled(true);
        mDataView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mDataView.getSettings().setDomStorageEnabled(true);
        mDataView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        mDataView.getSettings().setDefaultTextEncodingName("UTF-8");
        mDataView.getSettings().setAllowUniversalAccessFromFileURLs(true);
    }

    private void setwebview() {
        // The worker thread only posts back to the main thread, so both the asset read and the
        // WebView calls run there. WebView must be used from that thread, and the post also defers
        // the load until onCreate has returned.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        htmlData = loadHtmlFromAsset();

                        loadWebAppInterface();
                    }
                });
            }
        });
        thread.start();
    }

    public String loadHtmlFromAsset() {

        try {

            InputStream is = getAssets().open("practisehtml.txt");
            // available() is taken as the full asset size, and a single read call fills the
            // buffer. On failure the method returns null, and loadDataWithBaseURL then receives
            // that as the page data.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    public void reportError(final in.edu.normebex.modal.Question question, String content) {

        // The path is built from the question's subject, topic and id. The content and the fixed
        // error type are URL-encoded query parameters, and the request body is empty.
        String url = "http://backend.example" + "/s/" + question.getSubjectId() + "/" + question.getTopicId() + "/"
                + question.getId() + "/reportIssueWithQuestion?content=" + Uri.encode(content)
                + "&errorType=" + Uri.encode("PRACTISE");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Toast.makeText(PractiseActivityNew.this, "Thanks for reporting !!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(PractiseActivityNew.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(PractiseActivityNew.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(PractiseActivityNew.this);
            }
        };

        // 20 s timeout with Volley's default retry count and backoff; reportError, submitQuestion,
        // bookmarkQuestion and updateQuestion all use this same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued under TAG through the application's shared request queue; the response arrives
        // later on the main thread.
        AppController.getInstance().addToRequestQueue(request, TAG);
    }


    public void submitQuestion(final JSONObject jsonObject, final in.edu.normebex.modal.Question object) {

        // Posts the answer JSON built in attemptQuestion to the answer endpoint for the question's
        // topic and id.
        Log.e("Ques Id", object.getId());
        String ROOT_URL = "http://backend.example";
        String url = ROOT_URL + "/m/answerquestion/" + object.getTopicId() + "/" + object.getId();


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try { // Update practise data
                    Log.i("Response", response.toString());
                    List<String> correct = new ArrayList<>();
                    List<String> incorrect = new ArrayList<>();
                    // The outcome comes from the posted JSON, not from the response. Correct
                    // answers append the qid to the tracker's right list and others to the wrong
                    // list, creating the list when it is null. Answering the same qid again
                    // appends it again.
                    if (jsonObject.getBoolean("correct")) {
                        if (topicTracker.getPractiseRightAnswered() != null) {
                            topicTracker.getPractiseRightAnswered().add(jsonObject.getString("qid"));
                        } else {
                            correct.add(jsonObject.getString("qid"));
                            topicTracker.setPractiseRightAnswered(correct);
                        }
                    } else {
                        if (topicTracker.getPractiseWrongAnswered() != null)
                            topicTracker.getPractiseWrongAnswered().add(jsonObject.getString("qid"));
                        else {
                            incorrect.add(jsonObject.getString("qid"));
                            topicTracker.setPractiseWrongAnswered(incorrect);
                        }
                    }

                    // Stores the time banked so far and writes the tracker back to the
                    // application, where the next onCreate reads it through getTopicTracker.
                    topicTracker.setPractiseTimeSpent(totalPractiseTime);

                    AppController.getInstance().setTopicTracker(topicTracker);

                } catch (Exception e) {
                    // Any exception while updating the tracker, such as a missing key in the
                    // posted JSON, shows the connection toast instead.
                    Toast.makeText(PractiseActivityNew.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(PractiseActivityNew.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(PractiseActivityNew.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(request, TAG);

    }

    public void bookmarkQuestion(final in.edu.normebex.modal.Question question) {
        // Sends the flag already toggled by bookMarkQuestion as bookmark=true or bookmark=false;
        // the response is only logged.
        Boolean isBookmarked = question.getIsBookmarked();

        String url = "http://backend.example" + "/s/bookmark/" + question.getId() + "" +
                "?bookmark=" + Uri.encode(isBookmarked + "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("Response", response.toString());
                } catch (Exception e) {
                    Toast.makeText(PractiseActivityNew.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(PractiseActivityNew.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(PractiseActivityNew.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(request, TAG);

    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen banks the running stretch, so time in the background is not counted.
        pauseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an open, unsubmitted question restarts the timer; after submit, or while the
        // previous question is shown, it stays paused.
        if (questionCounter)
            startTimer();
    }

    public void startTimer() {
        // A new start mark is needed because MillisecondTime is measured from it; earlier
        // stretches stay in TimeBuff.
        StartTime = SystemClock.uptimeMillis();
        handlerCounter.postDelayed(runnable, 0);

    }


    private void pauseTimer() {

        // Banks the current stretch and removes pending ticks. A second call in a row adds
        // nothing, because MillisecondTime has already been zeroed.
        TimeBuff += MillisecondTime;
        MillisecondTime = 0L;
        handlerCounter.removeCallbacks(runnable);

    }

    private void resetTime() {
        // Starts a new question's stopwatch from zero: every field, including TimeBuff, is cleared
        // before startTimer runs.
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        progressTimerText.setText("00:00:00");
        startTimer();
        questionCounter = true;
    }


    private void updateProgress(int score) {

        // Clamps only the bar value; the score field can grow past 100, so a score of 104 still
        // shows as 100.
        if (score > 100) {
            score = 100;
        }

        // Animates from oldscore to the clamped score over 700 ms, while setProgress sets the
        // final value at once.
        ProgressBarAnimation anim = new ProgressBarAnimation(practiseProgress, oldscore, score, progressScore);
        anim.setDuration(700);
        practiseProgress.startAnimation(anim);
        practiseProgress.setProgress(score);

    }


    private void calculateData(TopicTracker tracker) {
        // With no tracker, the answer counts and saved time keep their defaults.
        if (tracker == null)
            return;
        List<String> correct = tracker.getPractiseRightAnswered();
        List<String> incorrect = tracker.getPractiseWrongAnswered();
        int correctSize = 0;
        int incorrectSize = 0;

        if (correct != null)
            correctSize = tracker.getPractiseRightAnswered().size();
        if (incorrect != null)
            incorrectSize = tracker.getPractiseWrongAnswered().size();
        // Zero values leave the fields unchanged, so an empty tracker does not overwrite the time
        // taken from getPractiseExamTime or reset the counts.
        if (tracker.getPractiseTimeSpent() != 0)
            totalPractiseTime = tracker.getPractiseTimeSpent();
        if (correctSize != 0)
            correctAns = correctSize;
        if (incorrectSize != 0)
            incorrectAns = incorrectSize;
    }

    private void loadWebAppInterface() {
        // Using the asset directory as the base URL lets relative links in the page resolve to
        // bundled files. The bridge is exposed to page scripts as the Android object.
        webView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);
        final WebAppInterface webAppInterface = new WebAppInterface(this);
        webView.addJavascriptInterface(webAppInterface, "Android");
        loadWebViewSettings(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    int total = correctAns + incorrectAns;
                    float percentage = (correctAns * 100 / total);

                    if (percentage >= 0 && percentage < 40) {
                        updateQuestion("EASY", 0);
                    } else if (percentage >= 40 && percentage < 75) {
                        updateQuestion("MEDIUM", 0);
                    } else {
                        updateQuestion("HARD", 0);
                    }

                } catch (ArithmeticException e) {
                    // No answered questions yet
                    updateQuestion("EASY", 0);
                }
            }
        });
    }

    /**
     * Fetches one question of the given difficulty for the topic id, showing the loading dots in
     * place of the timer until the response or error arrives.
     */
    public void updateQuestion(final String difficulty, final int position) {

        Log.v("StartTime",String.valueOf(Calendar.getInstance().getTimeInMillis()));

        questionLoading.setVisibility(View.VISIBLE);
        progressTimerText.setVisibility(View.GONE);

        String ROOT_URL = "http://backend.example";
        Log.e("TOOPPPPICCCC", "/questionsBydifficulty/" + topic.getChapterId() + "/" + difficulty);
        String url = ROOT_URL + "/questionsBydifficulty/" + topic.getId() + "/" + difficulty;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("Set", "Ques" + response);
                Log.v("EndTime",String.valueOf(Calendar.getInstance().getTimeInMillis()));

                questionLoading.setVisibility(View.GONE);
                progressTimerText.setVisibility(View.VISIBLE);

                try {

                    // A present data object becomes the current question. Its bookmark icon is
                    // set, the page is updated, the stopwatch is reset and started, and Submit is
                    // shown. Next is re-enabled for later use, and the counter advances.
                    if (!response.isNull("data")) {
                        in.edu.normebex.modal.Question object = in.edu.normebex.modal.Question.setQuestion(response.getJSONObject("data"), userId);

                        if (object.getIsBookmarked()) {
                            bookmark.setImageResource(R.drawable.ic_bookmark_black_24dp);
                        } else {
                            bookmark.setImageResource(R.drawable.ic_bookmark_grey);
                        }

                        currentQuestion = object;

                        inflateView(object);
                        resetTime();
                        submit.setVisibility(View.VISIBLE);
                        next.setVisibility(View.GONE);

                        next.setEnabled(true);
                        next.setClickable(true);
                        next.setBackgroundColor(getResources().getColor(R.color.primary));

                        quesCounter = quesCounter + 1;
                        questioncount.setText(quesCounter + ". ");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        // Prev stays disabled for the first loaded question of the session, since
                        // no question has been submitted yet to go back to.
                        if (!isFirstTime) {
                            isFirstTime = true;
                        } else {
                            prevbtn.setEnabled(true);
                            prevbtn.setClickable(true);
                            prevbtn.setBackgroundColor(getResources().getColor(R.color.primary));
                        }

                    } else if (difficulty.equals("EASY") && !easyNull) {
                        updateQuestion("MEDIUM", 0);
                        type = "MEDIUM";
                        easyNull = true;
                    } else if (difficulty.equals("MEDIUM") && !medNull) {
                        updateQuestion("HARD", 0);
                        type = "HARD";
                        medNull = true;
                    } else if (difficulty.equals("HARD") && !hardNull) {
                        updateQuestion("EASY", 0);
                        type = "EASY";
                        hardNull = true;
                    } else {
                        // Every difficulty came back empty: the question area is replaced by the
                        // no-questions text, the running time is banked, and the pause screen
                        // opens with request 9, without the tracker extra.
                        tabLinear.setVisibility(View.GONE);
                        noquestions.setVisibility(View.VISIBLE);
                        totalPractiseTime = (int) (totalPractiseTime + UpdateTime);
                        pauseTimer();
                        Intent intent = new Intent(PractiseActivityNew.this, PractisePauseActivity.class);
                        intent.putExtra("timer", progressTimerText.getText().toString());
                        intent.putExtra("practiseTimeSpent", totalPractiseTime);
                        intent.putExtra("score", score);
                        intent.putExtra("correct", correctAns);
                        intent.putExtra("incorrect", incorrectAns);
                        intent.putExtra("topic", topic);
                        intent.putExtra("gemsEarned", gemsEarned);
                        startActivityForResult(intent, 9);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                } catch (Exception e) {
                    Toast.makeText(PractiseActivityNew.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                questionLoading.setVisibility(View.GONE);
                progressTimerText.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(PractiseActivityNew.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (PractiseActivityNew.this == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(PractiseActivityNew.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    @Override
    public void onApplyFilter(String subject, String chapterId, boolean isEasy, boolean isMedium, boolean isHard) {

    }

    @Override
    public void onBackPressed() {

        // Back does not leave directly: it opens the pause screen with request 1 and the same
        // totals, then pauses the timer. Whether the session ends depends on the result code that
        // screen returns.
        long practiseTimeSpent = totalPractiseTime + UpdateTime;
        Intent intent = new Intent(this, PractisePauseActivity.class);
        intent.putExtra("timer", progressTimerText.getText().toString());
        intent.putExtra("practiseTimeSpent", practiseTimeSpent);
        intent.putExtra("score", score);
        intent.putExtra("correct", correctAns);
        intent.putExtra("topic", topic);
        intent.putExtra("gemsEarned", gemsEarned);
        intent.putExtra("incorrect", incorrectAns);
        intent.putExtra("topicTracker", topicTracker);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        pauseTimer();
    }


    /**
     * Private class for holding audio path and title
     */
    private class Audio {

        /**
         * audioTitle is the feedback text shown on the card; audioPath names a sound clip.
         */
        private String audioTitle, audioPath;

        private Audio(String title, String path) {
            audioTitle = title;
            audioPath = path;
        }

    }


    // javaScript interface for setting the text
    public class WebAppInterface {
        /**
         * Context for the progress dialog; the activity itself is passed in.
         */
        Context mContext = null;
        /**
         * Set by the page through setQuestionLoaded and read back through isQuestionLoaded;
         * nothing on the Java side resets it.
         */
        boolean isQuestionLoaded = false;
        ProgressDialog progressDialog;


        WebAppInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void showDialog(final String text) {
            // Bridge methods run on a WebView background thread, not the main thread, so the
            // dialog is created through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(mContext, null, text);
                }
            });
        }

        @JavascriptInterface
        public void hideProgressDialog() {
            if (progressDialog != null)
                progressDialog.dismiss();
        }

        @JavascriptInterface
        public String getUserAccessToken() {
            // Gives page scripts the token and user id read from preferences in onCreate; each is
            // null if it was not stored.
            return accessToken;
        }

        @JavascriptInterface
        public String getUserId() {
            return userId;
        }

        @JavascriptInterface
        public void attemptQuestion(final String json) {

            // Parses the page's JSON into a question. The UI updates below are posted to the main
            // thread, while the answer request is built and queued on this bridge thread right
            // away.
            final in.edu.normebex.modal.Question question = in.edu.normebex.modal.Question.submitQuestion(json);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a submitted question counts; it also becomes prevQuestion for the Prev
                    // button.
                    if (question.getIsSubmitted()) {

                        prevQuestion = question;
                        if (question.getIsCorrect()) {
                            correctStreak++;
                            incorrectStreak = 0;
                            correctAns = correctAns + 1;
                            oldscore = score;
                            // Each correct answer adds 4 points and one gem, with oldscore keeping
                            // the value from before as the animation start.
                            score = score + 4;
                            gemsEarned = gemsEarned + 1;

                            //  Show ans response
                            Audio audio = submitQuestion(true);

                            // Rising past 100 in steps of 4 from below lands in the range 100 to
                            // 103 exactly once: 98 to 102 shows the goal dialog, and 106 later
                            // does not. This branch skips showCard, so that answer gets no
                            // feedback card, sound or progress update.
                            if (score >= 100 && score < 104) { // Render goal dialog
                                final Dialog dialog = new Dialog(PractiseActivityNew.this, R.style.CustomDialogTheme);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.custom_practise_goal_dialog);

                                Button submit = (Button) dialog.findViewById(R.id.submit);
                                TextView continueBtn = (TextView) dialog.findViewById(R.id.continueBtn);

                                submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Finishes the session; continueBtn only closes the
                                        // dialog.
                                        finish();
                                    }
                                });

                                continueBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                showCard(suggestion, audio, suggImage, cardView, 1, score);
                            }

                        } else {
                            // The streak is raised before submitQuestion(false), so the first
                            // wrong answer selects the streak-1 lines. A wrong answer shows no
                            // feedback card, only the revision dialog on every fifth miss in a
                            // row.
                            incorrectStreak++;
                            correctStreak = 0;
                            submitQuestion(false);
                            incorrectAns = incorrectAns + 1;
                        }
                    }
                }
            });

            // timeTaken is whatever UpdateTime holds when this bridge call runs.
            JSONObject object = new JSONObject();
            try {
                object.put("qid", question.getId());
                object.put("answer", question.getStudentAns());
                object.put("timeTaken", UpdateTime);
                object.put("correct", question.getIsCorrect());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            // Sent for every attempt, submitted or not; the response handler files the qid as
            // right or wrong in the tracker.
            submitQuestion(object, question);
        }

        @JavascriptInterface
        public boolean isQuestionLoaded() {
            return isQuestionLoaded;
        }

        @JavascriptInterface
        public void setQuestionLoaded() {
            isQuestionLoaded = true;
        }

        @JavascriptInterface
        public String getRecentQuestion() {

            Question question;

            // While the previous question is on screen, the page gets that one back; otherwise it
            // gets the current one. The result has the same Gson-and-JSONObject form sent through
            // sendQuestion, or is null if that conversion fails.
            if (isPrevShowing) {
                question = prevQuestion;
            } else {
                question = currentQuestion;
            }

            try {
                Gson gson = new Gson();

                String jsonObj = gson.toJson(question);

                //nothingObj will be passed to the webview
                JSONObject nothingObj = new JSONObject(jsonObj);
                return nothingObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Fixed answers telling the page it runs in practice mode and not as a result view.
         */
        @JavascriptInterface
        public boolean isPractiseTest() {
            return true;
        }

        @JavascriptInterface
        public boolean isResult() {
            return false;
        }

        @JavascriptInterface
        public String webUri() {
            // Gives the page the same backend root that the Java requests use.
            return "http://backend.example";
        }

    }

    /**
     * color 1 means correct: green text, the coin animation and the frame animation in four. Any
     * other value shows red text and a sad image, and shakes the question layout. op is the score
     * the bar animates to when the card hides.
     */
    private void showCard(TextView suggestion, Audio submit, ImageView suggImage, CardView suggCard, int color, int op) {
        final Animation shake, animation, anim;
        animation = AnimationUtils.loadAnimation(this, R.anim.expand_down);
        anim = AnimationUtils.loadAnimation(this, R.anim.expand_up);
        String audio_path = submit.audioPath;

        // The sound starts before the card is shown.
        audioPlayer(audio_path);

        suggestion.setText(submit.audioTitle);

        if (color == 1) {
            suggestion.setTextColor(getResources().getColor(R.color.green));
            Glide.with(this).asGif().load(R.drawable.coins).into(suggImage);
            ((AnimationDrawable) four.getBackground()).start();
            four.setVisibility(View.VISIBLE);
        } else {
            suggestion.setTextColor(getResources().getColor(R.color.red));
            suggImage.setImageResource(R.drawable.qtn_wrong_sad);
            shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            tabLinear.startAnimation(shake);
        }

        suggCard.setVisibility(View.VISIBLE);
        suggCard.setAnimation(animation);
        // The card is hidden and the progress bar updated 3000 ms later, so the score change
        // animates only after the feedback disappears; four is hidden earlier, at 1200 ms.
        suggCard.postDelayed(new Runnable() {
            @Override
            public void run() {
                suggCard.setAnimation(anim);
                suggCard.setVisibility(View.GONE);
                updateProgress(op);
            }
        }, 3000);
        four.postDelayed(new Runnable() {
            @Override
            public void run() {
                four.setVisibility(View.GONE);
            }
        }, 1200);
    }


    /**
     * Returns a random line for the difficulty; with three lines, nextInt(size - 1) yields index 0
     * or 1.
     */
    private String showQstnSuggestion(String type) {

        List<String> suggestion = new ArrayList<>();
        Random r;

        if (type.equals("EASY")) {
            suggestion.add("Let's start with an easy one");
            suggestion.add("Easy peesy son of crazy !!");
            suggestion.add("Easy .. easier.. easiest..");
        }
        if (type.equals("MEDIUM")) {
            suggestion.add("Let's start with a medium one");
            suggestion.add("Meom meom .. Medium !!");
            suggestion.add("Tackle this medium one this time !!");
        }
        if (type.equals("HARD")) {
            suggestion.add("Let's start with a hard one");
            suggestion.add("Hard harder.. Hardest !!");
            suggestion.add("Tackle this hard one this time !!");
        }

        r = new Random();
        int random = r.nextInt(suggestion.size() - 1);

        return suggestion.get(random);
    }

    /**
     * Builds the feedback pool for the current streak and picks one entry at random; the streak
     * counters must already include this answer.
     */
    private Audio submitQuestion(boolean result) {
        List<Audio> suggestion = new ArrayList<>();
        Random r;
        if (result) { // If question is correct

            if (correctStreak == 1) {
                suggestion.add(new Audio("Perfect !! right answer ", "perfect"));
                suggestion.add(new Audio("Zing .. Zing .. Amazing !!", "zing_zing_amazing"));
                suggestion.add(new Audio("You're bringing down the house !!", "you_bringing_down_the_house"));
                suggestion.add(new Audio("What a feeling! Keep believing !!", "wht_a_feeling"));
                suggestion.add(new Audio("Happy, happy, joy, joy !!", "happy_happy_joy_joy"));
            }

            if (correctStreak == 2) {
                suggestion.add(new Audio("2 in a row !! awesome !!", "two_in_a_row"));
                suggestion.add(new Audio("Zing .. Zing .. Amazing !!", "zing_zing_amazing"));
                suggestion.add(new Audio("Make way to this young genius", "make_way_to_this_young_genius"));
                suggestion.add(new Audio("Brainstreak started!!", "brain_streak_started"));
            }

            if (correctStreak == 3) {
                suggestion.add(new Audio("You are on roll buddy !!", "you_are_in_roll_buddy"));
                suggestion.add(new Audio("You're bringing down the house !!", "you_bringing_down_the_house"));
                suggestion.add(new Audio("Make way to this young genius", "make_way_to_this_young_genius"));
                suggestion.add(new Audio("Seeing is believing - look at you go!!", "seeing_is_believing_luk_at_u"));
            }

            if (correctStreak == 4) {
                suggestion.add(new Audio("hitting straight 4 !! sachin would be proud", "hitting_straight_four_sachin"));
                suggestion.add(new Audio("4 ... 4 ... that's a straight 4", "four_thats_straight"));
            }

            if (correctStreak == 5) {
                suggestion.add(new Audio("Awesome !! make it six genius !!", "awesome_make_it_six"));
                suggestion.add(new Audio("Ahh !! Someone is blushing !!", "ahh_sumone_is_blushing"));
            }

            // From six correct in a row on, the same eight-entry pool is used. One line is listed
            // twice, so it is drawn twice as often.
            if (correctStreak >= 6) {
                suggestion.add(new Audio("You are just awesome !! Einstein would be so jealous !!",
                        "you_are_jst_awsum_eienstein_would_be_jealous"));
                suggestion.add(new Audio("What do you eat buddy !! ", "what_you_eat_buddy"));
                suggestion.add(new Audio("You're bringing down the house !!", "you_bringing_down_the_house"));
                suggestion.add(new Audio("Make way to this young genius", "make_way_to_this_young_genius"));
                suggestion.add(new Audio("Seeing is believing - look at you go!!", "seeing_is_believing_luk_at_u"));
                suggestion.add(new Audio("You're bringing down the house !!", "you_bringing_down_the_house"));
                suggestion.add(new Audio("What a feeling! Keep believing !!", "wht_a_feeling"));
                suggestion.add(new Audio("Happy, happy, joy, joy !!", "happy_happy_joy_joy"));
            }
        }

        // Wrong-answer pools exist for streaks 1 to 4 and for streaks above 5. A streak of exactly
        // 5 adds nothing and relies on the fixed return below.
        if (!result) { // If question is incorrect
            if (incorrectStreak == 1) {
                suggestion.add(new Audio("Oops wrong one !! Don't worry !!", "opps_wrng_one_dont_wrry"));
                suggestion.add(new Audio("Mistakes proves that you are trying", "mistakes_prove_that_u_trying"));
                suggestion.add(new Audio("Try harder !! wrong one !!", "try_harder_wrong_one"));
                suggestion.add(new Audio("Think Positive!!", "think_positive"));
                suggestion.add(new Audio("It's okay, keep going!!", "its_ok_keep_going"));
            }

            if (incorrectStreak == 2) {
                suggestion.add(new Audio("All experts start as beginners !!", "all_expert_start"));
                suggestion.add(new Audio("Dust yourself off and try again!", "dust_yourself_off"));
                suggestion.add(new Audio("Nothing is impossible!", "nothing_is_impossible"));
                suggestion.add(new Audio("Keep trying to get to the TOP!", "keep_tryin_to_get_on_top"));
            }

            if (incorrectStreak == 3) {
                suggestion.add(new Audio("Take your time buddy !!", "take_your_tym"));
                suggestion.add(new Audio("Aww.. this is going in a wrong way.", "aww_its_going_wrngway"));
                suggestion.add(new Audio("Read questions slowly for details.", "read_que_slowly"));
            }

            if (incorrectStreak == 4) {
                suggestion.add(new Audio("Got knocked down? Get up again!!", "got_knowcked_out_getup"));
                suggestion.add(new Audio("Every mistake is an opportunity!", "every_mistake_opportunity"));
                suggestion.add(new Audio("Its not easy, keep trying!", "its_not_easy_keep_trying"));
            }

            if (incorrectStreak > 5) {
                suggestion.add(new Audio("Got knocked down? Get up again!!", "got_knowcked_out_getup"));
                suggestion.add(new Audio("Every mistake is an opportunity!", "every_mistake_opportunity"));
                suggestion.add(new Audio("Its not easy, keep trying!", "its_not_easy_keep_trying"));
                suggestion.add(new Audio("Try harder !! wrong one !!", "try_harder_wrong_one"));
                suggestion.add(new Audio("Think Positive!!", "think_positive"));
                suggestion.add(new Audio("It's okay, keep going!!", "its_ok_keep_going"));
            }

            // Every fifth wrong answer in a row (5, 10, 15 and so on) pauses the timer and offers
            // a revision dialog. The video card opens VideoPlayActivity for the topic and ends
            // this session, while skip restarts the timer.
            if (incorrectStreak >= 5 && incorrectStreak % 5 == 0) { // Show revision dialog
                pauseTimer();
                final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_practise_dialog);
                TextView skipBtn = (TextView) dialog.findViewById(R.id.skipBtn);
                LinearLayout theoryCard = (LinearLayout) dialog.findViewById(R.id.theoryCard);
                LinearLayout videoCard = (LinearLayout) dialog.findViewById(R.id.videoCard);

                videoCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PractiseActivityNew.this, VideoPlayActivity.class);
                        intent.putExtra("topic", topic);
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                    }
                });

                skipBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startTimer();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

        // Multiples of 5 return a fixed line instead of drawing from the pool, which for a streak
        // of exactly 5 is empty.
        if (incorrectStreak >= 5 && incorrectStreak % 5 == 0) {
            return new Audio("Wrong one", "");
        } else {

            r = new Random();
            // nextInt needs a positive bound, so the pool must be non-empty here. The callers
            // raise the streak first, so every case that reaches this line has filled it.
            int random = r.nextInt(suggestion.size());

            return suggestion.get(random);
        }
    }


    public void audioPlayer(String audio) {

        // A new player is created for each call and released when playback completes. It plays the
        // raw resource named sound1 and prepares synchronously on the calling thread.
        MediaPlayer mp = new MediaPlayer();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        try {
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + "sound1");
            Log.e("DAta", uri.toString());
            mp.setDataSource(this, uri);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            mp.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mp.start();
    }

}
