/*
 * Runs a timed chapter test in which each question is rendered by a WebView page that talks back
 * to this activity through a JavaScript bridge. onCreate reads the test series and question list
 * from the intent and starts a background fetch of an HTML question template, which jsoup rewrites
 * to use local assets and MathJax. Only when that fetch returns does getQuestions build one
 * numbered tab and one ViewPager page per question. Each page loads the same HTML with a
 * WebAppInterface bound to its position. A one-hour CountDownTimer measures total elapsed time,
 * while per-question java.util.Timer objects in timerList add one second per second to whichever
 * question is visible. Finishing through saveTest or the page's testSeriesFinished call stops the
 * timers and passes ts, questionList and chapterId to ActivityChapterTestResult.
 */
package in.edu.normebex.fragment.sp.selfstudy.activity;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.sp.ActivityQuizResult;
import in.edu.normebex.fragment.sp.ReportQuestionDialogFragment;
import in.edu.normebex.fragment.sp.TimeOverDialogFragmentQuiz;
import in.edu.normebex.fragment.sp.selfstudy.fragment.ChapterTestDialogFragment;
import in.edu.normebex.listener.PractiseFilterEventListener;
import in.edu.normebex.listener.TestSeriesResultDialogListener;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.TestSeries;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.service.StudyPanel;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ChapterTestActivity extends AppCompatActivity implements PractiseFilterEventListener, TestSeriesResultDialogListener {
    public List<Bundle> bundleList;
    /**
     * Created only by startTimer at the end of addTabs, so it is null until the question template
     * has loaded; onDestroy and the quit dialog check for null for that reason.
     */
    private CountDownTimer countDownTimer;
    private TabLayout tabLayout;
    private TextView timer;
    /**
     * Inflated from qtn_type_single but never attached to the window; it holds the template page
     * used for the finishing script calls, with a bridge bound to question 0.
     */
    public WebView webView;
    private TestSeries ts;
    /**
     * Written on the UI thread once the template fetch finishes, and is null if the fetch failed;
     * every pager page loads this same string.
     */
    public String htmlData;
    public View view;
    private ViewPager viewPager;
    /**
     * Filled only by the page through WebAppInterface.getQuestions and parsed by
     * convertStringtoQuestionList.
     */
    public String questionListStr;
    /**
     * Milliseconds elapsed on the overall countdown, updated every tick and returned to the page
     * by WebAppInterface.getTimeTaken.
     */
    private long timeTaken;
    private String userId, testseriesId;
    private String accessToken;
    public static final String TAG = "ChapterTestActivity";
    /**
     * Per-question timers keyed by tab position: onTabSelected adds one, onTabUnselected cancels
     * and removes it, and onResume replaces the whole map.
     */
    Map<Integer, Timer> timerList = new HashMap<>();
    /**
     * Shared by the pager, the tabs and every bridge instance, which all index it by question
     * position; attemptQuestion replaces entries in place, and the list is what gets passed to the
     * result screens and dialogs.
     */
    private List<Question> questionList;
    String chapterId;

    /**
     * questionList is read from the intent before setwebview starts, because the UI callback
     * posted by that thread builds the tabs from it. userId and accessToken are read after the
     * thread starts, but they are still set before the bridge can return them. That callback runs
     * on the main thread, so it cannot run until onCreate returns.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_activity);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        TextView mTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
        mTitle.setText("Chapter Test");
        // FLAG_SECURE blocks screenshots and screen recording of the test while this window is
        // shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        viewPager = (ViewPager) findViewById(R.id.numberviewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        TextView finish = (TextView) findViewById(R.id.finishbtn);
        TextView skip = (TextView) findViewById(R.id.skipbtn);
        timer = (TextView) findViewById(R.id.timer);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        Intent intent = getIntent();
        // The "ts" extra must be present, because its id is read immediately and it is forwarded
        // to the result screens.
        ts = (TestSeries) intent.getSerializableExtra("ts");
        testseriesId = ts.getId();
        questionList = (List<Question>) intent.getSerializableExtra("questionList");
        chapterId=intent.getStringExtra("chapterId");
        webView = (WebView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.qtn_type_single, null).findViewById(R.id.questionwebview);
        loadWebViewSettings(webView);
        // Starts the network fetch; tabs, pages and the countdown only appear after it completes.
        setwebview();
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        userId = sharedPref.getString(getString(R.string.user_id), null);
        accessToken = sharedPref.getString(getString(R.string.user_access_token), null);
        // The finish dialog receives the live question list under the key "questionMap".
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                ChapterTestDialogFragment alertDialog = new ChapterTestDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionMap", (Serializable) questionList);
                alertDialog.setArguments(bundle);
                alertDialog.show(fm, "finish");
            }
        });
        // Selecting the next tab fires onTabSelected, which moves the pager and starts that
        // question's timer; onTabUnselected stops the previous one. On the last tab the click does
        // nothing.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentTab = tabLayout.getSelectedTabPosition();
                int nextTab = currentTab + 1;
                if (nextTab >= tabLayout.getTabCount())
                    return;
                tabLayout.getTabAt(nextTab).select();
            }
        });
    }

    /**
     * Serializes the answers with Gson and passes them through JSONArray to get a JSON literal,
     * which becomes the argument of the page function finishTest on the hidden WebView. The result
     * screen (ActivityQuizResult) is opened from that WebView's onPageFinished callback, which
     * also dismisses the progress dialog and stops the per-question timers. countDownTimer is used
     * without a null check, so this assumes startTimer has already run.
     */
    public void submitQuiz() {
        countDownTimer.cancel();
        Gson gson = new Gson();
        String result = gson.toJson(questionList);
        JSONArray questionArray = null;
        try {
            questionArray = new JSONArray(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String finalQuizResult = questionArray.toString();
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Submitting");
        pd.setIndeterminate(true);
        pd.show();
        webView.loadUrl("javascript:finishTest(" + finalQuizResult + ")");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String url) {
                pd.dismiss();
                cancelTimer();
                Intent intent = new Intent(ChapterTestActivity.this, ActivityQuizResult.class);
                intent.putExtra("ts", ts);
                intent.putExtra("questionList", (Serializable) questionList);
                startActivity(intent);
                ChapterTestActivity.this.finish();
            }
        });
    }

    /**
     * Builds the tab strip and pager from the list already in memory; called once, from the
     * UI-thread callback in setwebview.
     */
    public void getQuestions() {
        addTabs(questionList);
    }

    /**
     * Parses the JSON string the page handed over through the bridge into Question objects for
     * userId, passing an empty string as the third argument. On any parse error it shows a toast
     * and leaves questionList unchanged.
     */
    public void convertStringtoQuestionList() {
        try {
            questionList = Question.setQuestionFromJsonObject(new JSONArray(questionListStr), userId, "");
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels every per-question timer and starts a fresh one for the selected tab only, so after
     * returning to the screen only the visible question accumulates time. Before the tabs exist
     * the selected position is -1, so no timer is started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        for (Integer position : timerList.keySet()) {
            if (timerList.get(position) != null) {
                timerList.get(position).cancel();
                timerList.remove(position);
            }
        }
        timerList = new HashMap<>();
        if (tabLayout.getSelectedTabPosition() >= 0)
            setTimer(tabLayout.getSelectedTabPosition());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops both kinds of timer so no TimerTask or countdown tick outlives the activity.
     */
    @Override
    protected void onDestroy() {
        cancelTimer();
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * The total is 60 minutes, 3,600,000 ms, ticking every second. For example, when
     * millisUntilFinished is 3,545,000, second is 3545 and the label shows "59:05" (3545/60 = 59,
     * 3545%60 = 5), and timeTaken becomes 55,000 ms. When the countdown ends, a time-over dialog
     * is shown with the current question list.
     */
    private void startTimer() {
        int totalTime = 60;
        countDownTimer = new CountDownTimer(totalTime * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                timeTaken = (totalTime * 60 * 1000) - millisUntilFinished;
                timer.setText(String.format("%02d", second / 60) + ":" + String.format("%02d", second % 60));
            }

            @Override
            public void onFinish() {
                FragmentManager fm = getFragmentManager();
                TimeOverDialogFragmentQuiz alertDialog = new TimeOverDialogFragmentQuiz();
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionList", (Serializable) questionList);
                alertDialog.setArguments(bundle);
                alertDialog.show(fm, "finish");
            }
        }.start();

    }

    /**
     * Adds one tab per question, labelled from 1, starting grey and using the bookmark background
     * if the question is already bookmarked. It then attaches a new CustomAdapter, whose page
     * count is the tab count, and links pager swipes and tab taps in both directions. The
     * countdown is started last, so the clock only runs once the questions are shown.
     */
    public void addTabs(List<Question> questionList) {
        int numberOfTabs = tabLayout.getTabCount() + questionList.size();
        for (int y = 0; y < numberOfTabs; y++) {
            LinearLayout numbers = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_question_number, null);
            TextView textView = (TextView) numbers.findViewById(R.id.tab);
            textView.setText((y + 1) + " ");
            textView.setTextColor(getResources().getColor(R.color.qtn_grey));
            if (this.questionList.get(y).getIsBookmarked()) {
                numbers.setBackgroundResource(R.drawable.bookmark_circle_svg);
            }
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(numbers);
            tabLayout.addTab(tab);
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        bundleList = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.numberviewpager);
        viewPager.setAdapter(new CustomAdapter());
        // A limit of 1 keeps at most the current page and one neighbour on each side alive, so at
        // most three page WebViews exist at a time.
        viewPager.setOffscreenPageLimit(1);
        // Swiping the pager selects the matching tab, which in turn runs onTabSelected below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager and starts that question's timer; together with
                // onTabUnselected this normally leaves one question timing at a time.
                viewPager.setCurrentItem(tab.getPosition());
                final int location = tab.getPosition();
                setTimer(location);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (timerList.get(tab.getPosition()) != null) {
                    timerList.get(tab.getPosition()).cancel();
                    timerList.remove(tab.getPosition());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Restarts timing on reselect only when no timer is already recorded for this
                // position, so a question is not counted twice.
                if (!timerList.containsKey(tab.getPosition()))
                    setTimer(tab.getPosition());
            }
        });
        startTimer();
    }

    /**
     * Schedules a java.util.Timer that, after one second and then every second, posts an increment
     * of the question's timeTaken by 1 to the UI thread. Per-question time is therefore in
     * seconds, while the activity's own timeTaken is in milliseconds. The entry is fetched again
     * at each tick, so a question replaced by attemptQuestion keeps counting from the time value
     * it arrived with.
     */
    public void setTimer(final int location) {
        Timer tt = new Timer();
        timerList.put(location, tt);
        tt.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        questionList.get(location).setTimeTaken(questionList.get(location).getTimeTaken() + 1);
                    }
                });

            }
        }, 1000, 1000);
    }

    /**
     * Cancels every recorded timer but leaves the map entries in place; cancelling a
     * java.util.Timer again later has no effect.
     */
    public void cancelTimer() {
        for (Integer position : timerList.keySet()) {
            timerList.get(position).cancel();
        }
    }

    /**
     * Filtering has no meaning during a test, so both filter callbacks do nothing.
     */
    @Override
    public void onApplyFilter(String name, String subjectName, boolean isIncorrectCheck, boolean isunAttemptedCheck, boolean isMarkedCheck) {
    }

    @Override
    public void applyFilters(String query) {

    }

    /**
     * Maps the report dialog's label to a message text. Any other label sends an empty message.
     * position is a question index, the same value the page's report dialog receives as
     * "position".
     */
    @Override
    public void onErrorSelect(String label, int position) {
        String str_errorType = "";
        if (label.equals("QUESTION"))
            str_errorType = "there has been some error in the question";
        if (label.equals("ANSWER"))
            str_errorType = "threre has been some error in the answer";
        if (label.equals("OTHER"))
            str_errorType = "some error";
        reportError(questionList.get(position), str_errorType);
    }

    /**
     * Sends a body-less POST whose path carries the question's subject, topic and id, with the
     * message and the fixed error type "QUIZ" URL-encoded as query parameters. Auth headers come
     * from GenericService. The retry policy allows a 20 s timeout, one retry and a backoff
     * multiplier of 1. Success shows a thank-you toast, and failures are handed to
     * VolleyErrorHelper.
     */
    public void reportError(Question question, String errorbody) {
        String url = "http://quizserver.example" + "/s/" + question.getSubjectId() + "/" + question.getTopicId() + "/" + question.getId() + "/reportIssueWithQuestion?content=" + Uri.encode(errorbody) + "&errorType=" + Uri.encode("QUIZ");

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Toast.makeText(ChapterTestActivity.this, "Thanks for reporting !!", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(ChapterTestActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyErrorHelper.handleVolleyError(ChapterTestActivity.this, error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (ChapterTestActivity.this == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(ChapterTestActivity.this);
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.f));

        AppController.getInstance().addToRequestQueue(postRequest, TAG);
    }

    /**
     * Pager adapter whose page count follows the tab strip; each page object is the inflated view
     * itself, which is why isViewFromObject compares by identity.
     */
    public class CustomAdapter extends PagerAdapter {
        LayoutInflater layoutInflater;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return tabLayout.getTabCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.qtn_type_single, null);
            TextView type = (TextView) view.findViewById(R.id.type);
            // Labels the page with its number and type, except that type "Blank" is shown as
            // "Integer"; for example, position 2 of type Blank reads "3. Integer".
            type.setText((position + 1) + ". " + questionList.get(position).getTypeText());
            if (questionList.get(position).getTypeText().equals("Blank"))
                type.setText((position + 1) + ". " + "Integer");
            LinearLayout submitLayout = (LinearLayout) view.findViewById(R.id.submit_layout);

            submitLayout.setVisibility(View.GONE);

            WebView webview = (WebView) view.findViewById(R.id.questionwebview);
            // The asset base URL lets the relative mspnew.css, customlibrary.js and test.js
            // references added in setwebview resolve to files bundled in the app.
            webview.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);
            final WebAppInterface webAppInterface = new WebAppInterface(ChapterTestActivity.this, position);
            webview.addJavascriptInterface(webAppInterface, "Android");
            loadWebViewSettings(webview);
            webview.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Copies whether the page called setQuestionLoaded before its load finished
                    // into the question's visible flag.
                    questionList.get(position).setVisible(webAppInterface.isQuestionLoaded());
                }
            });
            ImageView bookmark = (ImageView) view.findViewById(R.id.bookmark);
            bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookMarkQuestion(position);
                }
            });
            ImageView errorIcon = (ImageView) view.findViewById(R.id.error);
            errorIcon.setVisibility(View.VISIBLE);
            errorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The report dialog gets the question index and type 2; it uses the support
                    // FragmentManager, while the finish and time-over dialogs use the framework
                    // one.
                    androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
                    ReportQuestionDialogFragment alertDialog = new ReportQuestionDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putInt("type", 2);
                    alertDialog.setArguments(bundle);
                    alertDialog.show(fm, "QuizReportDialogFragment");
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Called back through TestSeriesResultDialogListener. It stops the countdown, shows a progress
     * dialog held in the pd field, and passes the answers as a JSON literal to
     * finishChapterTestSeries on the hidden page. When that WebView reports a finished load, it
     * opens ActivityChapterTestResult with the same three extras that testSeriesFinished sends.
     */
    @Override
    public void saveTest() {
        countDownTimer.cancel();
        pd=new ProgressDialog(ChapterTestActivity.this);
        pd.setMessage("Submitting...");
        pd.show();
        Gson gson = new Gson();
        String result = gson.toJson(questionList);
        JSONArray questionArray = null;
        try {
            questionArray = new JSONArray(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String finalQuizResult = questionArray.toString();
        webView.loadUrl("javascript:finishChapterTestSeries(" + finalQuizResult + ")");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String url) {
                if (null!=pd)
                    pd.dismiss();
                Intent intent = new Intent(ChapterTestActivity.this, ActivityChapterTestResult.class);
                intent.putExtra("ts", ts);
                intent.putExtra("questionList", (Serializable) questionList);
                intent.putExtra("chapterId",chapterId);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Null until saveTest runs; testSeriesFinished also dismisses it, because either path may be
     * the one that leaves the screen.
     */
    ProgressDialog pd;
    /**
     * Toggles the bookmark, with a toast only when marking, then recolours the tab. A bookmarked
     * question is shown violet; otherwise a submitted one is blue and an unsubmitted one is
     * orange, unlike the grey that attemptQuestion uses for unsubmitted questions. It is called
     * from a click, so runOnUiThread runs the update immediately.
     */
    private void bookMarkQuestion(final int position) {
        if (questionList.get(position).getIsBookmarked())
            questionList.get(position).setIsBookmarked(false);
        else {
            Toast.makeText(getApplicationContext(), "You marked this question for reviewing later", Toast.LENGTH_SHORT).show();
            questionList.get(position).setIsBookmarked(true);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view1 = tabLayout.getTabAt(position).getCustomView();
                LinearLayout ll = (LinearLayout) view1.findViewById(R.id.number_layout);
                TextView textView = (TextView) view1.findViewById(R.id.tab);
                if (questionList.get(position).getIsBookmarked()) {
                    ll.setBackgroundResource(R.drawable.bookmark_circle_svg);
                    textView.setTextColor(getResources().getColor(R.color.qtn_violet));
                } else {
                    if (questionList.get(position).getIsSubmitted()) {
                        ll.setBackgroundResource(R.drawable.blue_circle_svg);
                        textView.setTextColor(getResources().getColor(R.color.qtn_blue));
                    } else {
                        ll.setBackgroundResource(R.drawable.orange_circle_svg);
                        textView.setTextColor(getResources().getColor(R.color.qtn_orange));
                    }
                }
            }
        });
    }

    /**
     * Fetches the template with a jsoup GET on a background thread, sending the auth headers and
     * using a 20 s timeout. It then strips every head link, adds the local stylesheet, and appends
     * scripts in order: the local library, the MathJax configuration, the MathJax loader, and
     * test.js. The configuration must come before the loader, because MathJax 2 reads
     * window.MathJax when it starts.
     */
    private void setwebview() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String myhtmlData = null;
                try {
                    StudyPanel studyPanel = new StudyPanel();
                    Connection connection = Jsoup.connect("http://quizserver.example" + "/m/getquestionjsp");
                    Map<String, String> map = GenericService.getAuthHeaderParams(ChapterTestActivity.this);
                    for (String key : map.keySet()) {
                        connection.header(key, map.get(key));
                    }

                    connection.timeout(20000);
                    Document doc = connection.get();

                    doc.head().getElementsByTag("link").remove();
                    doc.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css").attr("href", "mspnew.css");
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "customlibrary.js");

                    // Configures inline math between $...$ or \(...\) with escapes processed,
                    // turns off processing messages and fast preview, enables automatic line
                    // breaking for every output mode, and raises the math menu above other layers.
                    doc.body().appendElement("script").attr("type", "text/javascript").append("window.MathJax = {\n" +
                            "        showProcessingMessages: false,\n" +
                            "        messageStyle: \"none\",\n" +
                            "        tex2jax: {\n" +
                            "          inlineMath: [['$', '$'], [\"\\\\(\", \"\\\\)\"]],\n" +
                            "          processEscapes: true\n" +
                            "        },\n" +
                            "        \"fast-preview\": {disabled: true},\n" +
                            "        CommonHTML: { linebreaks: { automatic: true } },\n" +
                            "        \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                            "        SVG: { linebreaks: { automatic: true } },\n" +
                            "        TeX: { noErrors: { disabled: true } },\n" +
                            "        MathMenu: {\n" +
                            "          styles: {\n" +
                            "            \".MathJax_Menu\": {\"z-index\":2001}\n" +
                            "          }\n" +
                            "        },\n" +
                            "        AuthorInit: function () {\n" +
                            "          MathJax.Hub.Register.StartupHook(\"MathMenu Ready\",function () {MathJax.Menu.BGSTYLE[\"z-index\"] = 2000;});\n" +
                            "          MathJax.Hub.processSectionDelay = 0;\n" +
                            "        }\n" +
                            "      }");
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-MML-AM_CHTML-full");
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "test.js");

                    myhtmlData = doc.outerHtml();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String finalMyhtmlData = myhtmlData;
                // Execution continues after the error toast, so the hidden page is loaded and the
                // tabs and pages are built from questionList even when the template is missing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalMyhtmlData == null)
                            Toast.makeText(getApplicationContext(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        htmlData = finalMyhtmlData;
                        // The hidden page's bridge is bound to question 0; its activity-wide
                        // getters such as getTimeTaken and getUserId behave the same as on any
                        // page.
                        WebAppInterface webAppInterface = new WebAppInterface(ChapterTestActivity.this, 0);
                        webView.addJavascriptInterface(webAppInterface, "Android");
                        webView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);
                        getQuestions();
                    }
                });
            }
        });
        thread.start();
    }

    public class WebAppInterface {
        Context mContext;
        ProgressDialog progressDialog;
        Boolean completed = false;
        int questionNum;

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        boolean isQuestionLoaded = false;

        WebAppInterface(Context c, int questionNum) {
            mContext = c;
            this.questionNum = questionNum;
        }

        /**
         * Keeps only the latest dialog, so hideProgressDialog dismisses the most recently shown
         * one.
         */
        @JavascriptInterface
        public void showDialog(final String mess) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(mContext, null, mess);
                }
            });
        }

        /**
         * Not annotated, so it can be read from Java only; it reports whether the page has called
         * settingCompleted.
         */
        public boolean getBoolean() {
            return completed;
        }

        /**
         * Returns overall elapsed milliseconds from the countdown, not this question's per-second
         * counter.
         */
        @JavascriptInterface
        public long getTimeTaken() {
            return timeTaken;
        }

        @JavascriptInterface
        public String getTestId() {
            return testseriesId;
        }

        @JavascriptInterface
        public void hideProgressDialog() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            });
        }

        @JavascriptInterface
        public String getUserAccessToken() {
            return accessToken;
        }

        /**
         * Ends the test from the page side: it stops the per-question timers, dismisses saveTest's
         * dialog if one exists, and opens the chapter result screen. The argument is ignored, and
         * the countdown is stopped by onDestroy once finish takes effect.
         */
        @JavascriptInterface
        public void testSeriesFinished(String s) {
            cancelTimer();
            if (null!=pd)
                pd.dismiss();
            Intent intent = new Intent(ChapterTestActivity.this, ActivityChapterTestResult.class);
            intent.putExtra("ts", ts);
            intent.putExtra("questionList", (Serializable) questionList);
            intent.putExtra("chapterId",chapterId);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public String getUserId() {
            return userId;
        }

        /**
         * Returns the whole list as a JSON array string, or null if the Gson output cannot be
         * parsed.
         */
        @JavascriptInterface
        public String sendQuestionList() {
            try {
                Gson gson = new Gson();
                String result = gson.toJson(questionList);
                JSONArray questionArray = new JSONArray(result);
                return questionArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Builds a new Question from the page's JSON and keeps the bookmark flag from the entry it
         * replaces. It recolours the tab blue if submitted and grey if not, with bookmark violet
         * taking precedence. The colouring uses the local question, so it does not depend on when
         * the list entry below is replaced.
         */
        @JavascriptInterface
        public void attemptQuestion(String s) {
            Question question = Question.submitQuestion(s);
            if (questionList.get(questionNum).getIsBookmarked())
                question.setIsBookmarked(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view = tabLayout.getTabAt(questionNum).getCustomView();
                    LinearLayout ll = (LinearLayout) view.findViewById(R.id.number_layout);
                    TextView textView = (TextView) view.findViewById(R.id.tab);
                    if (question.getIsSubmitted()) {
                        ll.setBackgroundResource(R.drawable.blue_circle_svg);
                        textView.setTextColor(getResources().getColor(R.color.qtn_blue));
                    } else {
                        ll.setBackgroundResource(R.drawable.grey_circle_svg);
                        textView.setTextColor(getResources().getColor(R.color.qtn_grey));
                    }
                    if (question.getIsBookmarked()) {
                        ll.setBackgroundResource(R.drawable.bookmark_circle_svg);
                        textView.setTextColor(getResources().getColor(R.color.qtn_violet));
                    }
                }
            });
            questionList.set(questionNum, question);
        }

        @JavascriptInterface
        public void settingCompleted() {
            completed = true;
        }

        @JavascriptInterface
        public boolean isQuestionLoaded() {
            return isQuestionLoaded;
        }

        /**
         * Sets the flag that the page's onPageFinished handler copies into the question's visible
         * flag.
         */
        @JavascriptInterface
        public void setQuestionLoaded() {
            isQuestionLoaded = true;
        }

        /**
         * Stores the page-supplied list string for convertStringtoQuestionList and echoes it back;
         * this is unrelated to the activity's getQuestions.
         */
        @JavascriptInterface
        public String getQuestions(String questions) {
            questionListStr = questions;
            return questions;
        }

        /**
         * Serializes this instance's question with Gson and returns it as a JSON object string, or
         * null if that fails.
         */
        @JavascriptInterface
        public String getQuestion() {
            Question question = questionList.get(questionNum);
            try {
                Gson gson = new Gson();
                String result = gson.toJson(question);
                JSONObject questionObject = new JSONObject(result);
                return questionObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Always answers false to the page.
         */
        @JavascriptInterface
        public boolean isResult() {
            return false;
        }

        /**
         * Returns the same server base used by reportError and the template fetch.
         */
        @JavascriptInterface
        public String webUri() {
            return "http://quizserver.example";
        }
    }

    /**
     * Applied to the hidden WebView and to every page. It enables JavaScript and DOM storage and
     * prefers cached resources even when stale (LOAD_CACHE_ELSE_NETWORK). The background is black
     * with alpha 1 of 255, so it is almost fully transparent. Universal access from file URLs
     * stays off, even though pages use a file asset base.
     */
    public void loadWebViewSettings(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * Back asks for confirmation instead of leaving the test directly.
     */
    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through the same quit confirmation as Back.
            case android.R.id.home:
                showQuitDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * "Yes" stops the countdown, if it has started, and all per-question timers, then closes the
     * screen without submitting anything; "No" only dismisses the dialog.
     */
    private void showQuitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle("Warning !!")
                .setMessage("Are you sure you want to quit this Test ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        cancelTimer();
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
