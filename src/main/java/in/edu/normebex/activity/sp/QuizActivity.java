/*
 * Runs a ten-minute timed quiz in which each question is drawn by a WebView page that talks back
 * to the activity through a JavaScript bridge. Startup fetches an HTML template on a worker thread
 * and repoints its styles and scripts at bundled assets. Then, on the UI thread, it stores the
 * template in htmlData and builds one numbered tab and one pager page per question, which also
 * starts the countdown. Each page has its own WebView and bridge bound to its index, so page
 * scripts read that question and write the attempted version back into the shared questionList.
 * Finishing early, or a script calling testFinished, opens the result screen; running out of time
 * shows a time-over dialog instead.
 */
package in.edu.normebex.activity.sp;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.ReportQuestionDialogFragment;
import in.edu.normebex.fragment.sp.TimeOverDialogFragmentQuiz;
import in.edu.normebex.listener.PractiseFilterEventListener;
import in.edu.normebex.modal.DailyPractiseTest;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.service.StudyPanel;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Quiz screen; it also receives report-error callbacks through PractiseFilterEventListener.
 */
public class QuizActivity extends AppCompatActivity implements PractiseFilterEventListener {

    public static final String TAG = "QuizActivity";
    /**
     * questionListStr is filled by the page script through the bridge's getQuestions. htmlData
     * holds the rewritten template that the hidden WebView and every pager page load.
     */
    public String questionListStr, htmlData;
    /**
     * Read from shared preferences in onCreate and handed to page scripts through getUserId and
     * getUserAccessToken; either is null when its preference is missing.
     */
    private String userId, accessToken;
    private CountDownTimer countDownTimer;
    public List<Bundle> bundleList;
    /**
     * Comes from the launching intent. Index i matches tab i and page i. attemptQuestion replaces
     * entries and bookMarkQuestion toggles their flag. The whole list is passed on to the result
     * screen and to the time-over dialog.
     */
    private List<Question> questionList;
    private ViewPager viewPager;
    private TextView timer;
    private TabLayout tabLayout;
    public View view;
    private Topic topic;
    DailyPractiseTest dpp;


    String moduleId;


    /**
     * WebView taken from a parentless inflated layout and not attached to the window here. It
     * loads the template with a bridge for index 0 and is the one that receives the finishTest
     * call.
     */
    public WebView webView;
    /**
     * Milliseconds elapsed since the countdown started, refreshed on each tick and read by page
     * scripts through getTimeTaken.
     */
    private long timeTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_activity);
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        TextView title = getSupportActionBar().getCustomView().findViewById(R.id.title);
        title.setText("Quiz");

        // FLAG_SECURE keeps the quiz out of screenshots and screen recordings and blanks it in the
        // recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        viewPager = findViewById(R.id.numberviewpager);
        tabLayout = findViewById(R.id.tabLayout);

        TextView finish = findViewById(R.id.finishbtn);
        TextView skip = findViewById(R.id.skipbtn);


        timer = findViewById(R.id.timer);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Extras are read with unchecked casts, so questionList must arrive as a serializable List
        // of Question; tabs, pages and the bridge all index into it.
        topic = (Topic) getIntent().getSerializableExtra("topic");
        moduleId = getIntent().getStringExtra("moduleId");
        dpp = (DailyPractiseTest) getIntent().getSerializableExtra("dpp");
        questionList = (List<Question>) getIntent().getSerializableExtra("questionList");
        // Inflated without a parent only to obtain a WebView instance for the finish call; the
        // pager pages inflate their own copies of this layout.
        View container = LayoutInflater.from(getApplicationContext()).inflate(R.layout.qtn_type_single, null);

        webView = container.findViewById(R.id.questionwebview);

        loadWebViewSettings(webView);

        // Starts the background fetch. Tabs, pages and the timer are created only after it
        // succeeds, so the screen shows no questions until then.
        setwebview();
        // These reads finish before the fetch's UI callback can run, because that callback is
        // posted to this same UI thread while onCreate is still executing.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        userId = preferences.getString(getString(R.string.user_id), null);
        accessToken = preferences.getString(getString(R.string.user_access_token), null);


        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Confirmation before finishing early; "No" only closes the dialog, and the
                // countdown keeps running.
                new AlertDialog.Builder(QuizActivity.this, R.style.AlertDialogCustom)
                        .setMessage("Do you want really to finish the test before time?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The timer is stopped first so the time-over dialog cannot appear
                                // while submission is in progress.
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                final ProgressDialog pd = new ProgressDialog(QuizActivity.this);
                                pd.setMessage("Submitting...");
                                pd.show();

                                // The list is serialized with Gson and re-parsed into a JSONArray,
                                // so the string spliced into the javascript: URL is a JSON array
                                // literal passed as the argument of the page's finishTest
                                // function.
                                Gson gson = new Gson();
                                String json = gson.toJson(questionList);
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = new JSONArray(json);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String finalQuestionStr = jsonArray.toString();

                                webView.loadUrl("javascript:finishTest(" + finalQuestionStr + ")");

                                // The result screen opens from this client's onPageFinished, which
                                // also dismisses the progress dialog. The activity then finishes,
                                // so Back does not return to the quiz.
                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        pd.dismiss();
                                        Intent intent = new Intent(QuizActivity.this, ActivityQuizResult.class);
                                        intent.putExtra("topic", topic);
                                        intent.putExtra("moduleId", moduleId);
                                        intent.putExtra("questionList", (Serializable) questionList);
                                        intent.putExtra("dpp", dpp);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();

            }
        });


        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves to the next tab and does nothing on the last one. For example, with 10
                // tabs and tab 9 selected, position is 10, 10 >= 10, and it returns.
                int position = tabLayout.getSelectedTabPosition() + 1;
                if (position >= tabLayout.getTabCount()) {
                    return;
                }
                tabLayout.getTabAt(position).select();
            }
        });

    }


    /**
     * Same submission path as the finish button, without confirmation. It calls cancel on
     * countDownTimer directly, so startTimer must already have run.
     */
    public void submitQuiz() {
        countDownTimer.cancel();
        Gson gson = new Gson();
        String json = gson.toJson(questionList);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String finalQuestionStr = jsonArray.toString();

        final ProgressDialog progressDialog = new ProgressDialog(QuizActivity.this);
        progressDialog.setMessage("Submitting");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        webView.loadUrl("javascript:finishTest(" + finalQuestionStr + ")");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                Intent intent = new Intent(QuizActivity.this, ActivityQuizResult.class);
                intent.putExtra("topic", topic);
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("dpp", dpp);
                intent.putExtra("questionList",(Serializable) questionList);
                startActivity(intent);
                finish();

            }
        });


    }


    /**
     * Called once the template is ready. Like addingTabs, it builds tabs from the question list
     * that came with the intent.
     */
    public void getQuestions() {
        addTabs(questionList);
    }

    public void addingTabs() {
        addTabs(questionList);
    }

    /**
     * Parses the JSON stored by the bridge's getQuestions into questionList, using the current
     * userId and the language label English. Any exception shows a connection toast and leaves
     * questionList unchanged.
     */
    public void convertStringtoQuestionList() {
        try {
            JSONArray jsonArray = new JSONArray(questionListStr);
            questionList = Question.setQuestionFromJsonObject(jsonArray, userId, "English");

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Ten-minute countdown ticking once per second. For example, with 125000 ms left, seconds is
     * 125, the label reads 02:05 and timeTaken becomes 475000.
     */
    private void startTimer() {
        countDownTimer = new CountDownTimer(600000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                timeTaken = 600000 - millisUntilFinished;
                timer.setText(String.format("%02d", seconds / 60)
                        + ":" + String.format("%02d", seconds % 60));
            }

            @Override
            public void onFinish() {
                // When time runs out, nothing is submitted here; a time-over dialog is shown with
                // the current questionList in its arguments.
                FragmentManager cc = getFragmentManager();
                TimeOverDialogFragmentQuiz fragment = new TimeOverDialogFragmentQuiz();

                Bundle bundle = new Bundle();
                bundle.putSerializable("questionList", (Serializable) questionList);
                fragment.setArguments(bundle);
                fragment.show(cc, "finish");
            }
        };
        countDownTimer.start();

    }

    /**
     * Builds one tab per question, numbered from 1 and grey by default, drawn with the bookmark
     * circle when the question is already bookmarked. It then wires the pager to the tabs and
     * starts the timer. The adapter's count is the tab count, so the adapter must be set after the
     * tabs exist.
     */
    public void addTabs(List<Question> questionList) {

        // The bound is taken once, before tabs are added below
        int tabTotal = tabLayout.getTabCount() + questionList.size();
        for (int i = 0; i < tabTotal; i++) {
            LinearLayout relativeLayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_question_number, null);
            TextView textView = (TextView) relativeLayout.findViewById(R.id.tab);
            textView.setText((i + 1) + " ");
            textView.setTextColor(getResources().getColor(R.color.qtn_grey));

            // Bookmark state is read from the field rather than the parameter; both callers pass
            // the field.
            if (this.questionList.get(i).getIsBookmarked()) {
                relativeLayout.setBackground(appCompat(R.drawable.bookmark_circle_svg));
            }
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(relativeLayout);
            tabLayout.addTab(tab);
        }

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        bundleList = new ArrayList<>();

        viewPager = findViewById(R.id.numberviewpager);
        CustomAdapter customAdapter = new CustomAdapter();
        viewPager.setAdapter(customAdapter);
        // Keeps up to five pages on each side of the current one alive, so their WebViews are not
        // reloaded on every swipe.
        viewPager.setOffscreenPageLimit(5);

        // Swipes select the matching tab, and the tab listener below moves the pager, keeping the
        // two in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab p) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab p) {
            }
        });
        // The countdown starts only once tabs and pages are ready, so time is not counted while
        // the template loads.
        startTimer();
    }


    @Override
    public void onApplyFilter(String v1, String v2, boolean v3, boolean v4, boolean v5) {


    }


    /**
     * Maps the report dialog's error type to a message. Types other than QUESTION, ANSWER or OTHER
     * leave the message empty. position must be a valid index into questionList.
     */
    @Override
    public void onErrorSelect(String errorType, int position) {

        String error = "";

        if (errorType.equals("QUESTION")) {
            error = "there has been some error in the question";
        }
        if (errorType.equals("ANSWER")) {
            error = "threre has been some error in the answer";
        }
        if (errorType.equals("OTHER")) {
            error = "some error";
        }

        reportError(questionList.get(position), error);

    }


    /**
     * Sends a question report as a POST with no body. The subject, topic and question ids form the
     * path; the URI-encoded message and the fixed error type QUIZ go in the query string. For
     * example, "some error" becomes some%20error.
     */
    public void reportError(Question question, String errorContent) {

        String finalErrorContent = Uri.encode(errorContent);
        String errorUri = "https://app-server.example/s/" + question.getSubjectId() + "/" + question.getTopicId() + "/" + question.getId() + "/reportIssueWithQuestion?" + "content" + "=" + finalErrorContent + "&" + "errorType" + "=" + Uri.encode("QUIZ");

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, errorUri, null

                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Toast.makeText(QuizActivity.this, "Thanks for reporting !!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                    Toast.makeText(QuizActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyErrorHelper.handleVolleyError(QuizActivity.this, error);

            }
        }

        ) {

            // Auth headers come from GenericService and are attached to each attempt of the
            // request.
            @Override
            public Map<String, String> getHeaders() {
                if (QuizActivity.this == null) {

                    return null;
                }

                return GenericService.getAuthHeaderParams(QuizActivity.this);
            }
        };

        // 20-second timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(

                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }


    /**
     * Toggles the bookmark flag in questionList and shows a toast only when marking. The tab is
     * then recoloured by priority: violet when bookmarked, otherwise blue when submitted,
     * otherwise orange.
     */
    private void bookMarkQuestion(final int position) {

        if (questionList.get(position).getIsBookmarked()) {
            questionList.get(position).setIsBookmarked(false);
        } else {
            Toast.makeText(getApplicationContext(), "You marked this question for reviewing later", Toast.LENGTH_SHORT).show();

            questionList.get(position).setIsBookmarked(true);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                View v = tabLayout.getTabAt(position).getCustomView();
                LinearLayout linearLayout = v.findViewById(R.id.number_layout);
                TextView textView = v.findViewById(R.id.tab);

                if (questionList.get(position).getIsBookmarked()) {

                    linearLayout.setBackground(appCompat(R.drawable.bookmark_circle_svg));
                    textView.setTextColor(getResources().getColor(R.color.qtn_violet));
                } else if (questionList.get(position).getIsSubmitted()) {
                    linearLayout.setBackgroundResource(R.drawable.blue_circle_svg);
                    textView.setTextColor(getResources().getColor(R.color.qtn_blue));
                } else {

                    linearLayout.setBackgroundResource(R.drawable.orange_circle_svg);
                    textView.setTextColor(getResources().getColor(R.color.qtn_orange));
                }

            }
        });
    }


    /**
     * Resolves drawables through AppCompatResources, which also handles vector drawables on older
     * platform versions.
     */
    private Drawable appCompat(int drawable) {
        return AppCompatResources.getDrawable(QuizActivity.this, drawable);
    }


    /**
     * Jsoup's blocking get runs on a plain worker thread; only the finished HTML string crosses
     * back to the UI thread.
     */
    private void setwebview() {
        // Fetches the question page template and swaps in local styles and scripts
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                Document doc = null;
                String html = null;
                try {
                    StudyPanel studyPanel = new StudyPanel();

                    Connection connection = Jsoup.connect("https://app-server.example/m/getquestionjsp");
                    // The same auth headers used for the Volley requests are copied onto the
                    // template request.
                    Map<String, String> map = GenericService.getAuthHeaderParams(QuizActivity.this);

                    for (String key : map.keySet()) {
                        connection.header(key, map.get(key));
                    }

                    connection.timeout(20000);

                    // On an IOException, including a 20-second timeout, html stays null and the UI
                    // step below closes the screen.
                    doc = connection.get();


                    // Server stylesheets are dropped and replaced by mspnew.css. Because of the
                    // asset base URL used when loading, this file and the relative script names
                    // resolve to files in the app's assets folder.
                    doc.head().getElementsByTag("link").remove();
                    Element elementLink = doc.head().appendElement("link");
                    elementLink.attr("rel", "stylesheet");
                    elementLink.attr("type", "text/css");
                    elementLink.attr("href", "mspnew.css");

                    Element elementScript = doc.body().appendElement("script");
                    elementScript.attr("type", "text/javascript");
                    elementScript.attr("src", "customlibrary.js");


                    String url = "https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-MML-AM_CHTML-full";
                    Element script = doc.body().appendElement("script");
                    // This inline configuration is appended before the MathJax script, because
                    // MathJax reads window.MathJax as its settings when it loads. It enables $...$
                    // and \( \) inline math and automatic line breaking.
                    String config = "window.MathJax = {\n" +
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
                            "      }";

                    script.attr("type", "text/javascript").append(config);

                    Element scriptMathJax = doc.body().appendElement("script");
                    scriptMathJax.attr("type", "text/javascript");
                    scriptMathJax.attr("src", url);

                    // test.js is appended last, so it runs after the library script and MathJax
                    // have been placed in the page.
                    Element testJsScript = doc.body().appendElement("script");
                    testJsScript.attr("type", "text/javascript");
                    testJsScript.attr("src", "test.js");

                    html = doc.outerHtml();


                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String finalHtml = html;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // A failed fetch closes the quiz with a connection toast, so no tabs,
                        // pages or timer are ever created.
                        if (finalHtml == null) {
                            Toast.makeText(getApplicationContext(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        htmlData = finalHtml;

                        // The hidden WebView's bridge is bound to index 0.
                        WebAppInterface webAppInterface = new WebAppInterface(QuizActivity.this, 0);
                        webView.addJavascriptInterface(webAppInterface, "Android");
                        // htmlData must be set before getQuestions, because each pager page loads
                        // that same string.
                        webView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);
                        getQuestions();


                    }
                });
            }


        });

        t.start();

    }

    /**
     * Applied to the hidden WebView and to each page's WebView. JavaScript is required for the
     * bridge and the injected finishTest call. LOAD_CACHE_ELSE_NETWORK uses cached resources even
     * when they are stale. The background alpha of 1 out of 255 is nearly transparent.
     */
    public void loadWebViewSettings(WebView localWebView) {
        localWebView.getSettings().setJavaScriptEnabled(true);
        localWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        localWebView.getSettings().setAppCacheEnabled(true);
        localWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        localWebView.getSettings().setDomStorageEnabled(true);
        localWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        localWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        localWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }


    /**
     * Builds pager pages on demand. Each page has its own WebView loading htmlData and a bridge
     * bound to its position, so page scripts fetch and submit only that question.
     */
    public class CustomAdapter extends PagerAdapter {
        LayoutInflater layoutInflater;

        @Override
        public int getCount() {
            // The count follows the tab count, so pages and tabs stay in step as long as every tab
            // has a question.
            return tabLayout.getTabCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.qtn_type_single, null);

            TextView textView = (TextView) view.findViewById(R.id.type);
            // The heading is the 1-based number plus the question type, with type Blank shown as
            // Integer. For example, position 2 with type Blank reads "3. Integer".
            textView.setText((position + 1) + ". " + questionList.get(position).getTypeText());

            if (questionList.get(position).getTypeText().equals("Blank"))
                textView.setText((position + 1) + ". Integer");

            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.submit_layout);
            // The submit row is hidden on every page.
            linearLayout.setVisibility(View.GONE);


            WebView webView = (WebView) view.findViewById(R.id.questionwebview);
            webView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);

            QuizActivity c = QuizActivity.this;
            final WebAppInterface webAppInterface = new WebAppInterface(QuizActivity.this, position);
            webView.addJavascriptInterface(webAppInterface, "Android");
            loadWebViewSettings(webView);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView currentWebView, String url) {
                    super.onPageFinished(currentWebView, url);
                    // Copies the bridge's loaded flag into the question when the page finishes.
                    // The flag is true only if the page script has called setQuestionLoaded by
                    // then.
                    questionList.get(position).setVisible(webAppInterface.isQuestionLoaded);
                }
            });

            ImageView bookMark = (ImageView) view.findViewById(R.id.bookmark);

            bookMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookMarkQuestion(position);
                }
            });

            final ImageView errorReport = view.findViewById(R.id.error);
            // The report icon is hidden, so its listener below cannot fire while the icon stays
            // gone.
            errorReport.setVisibility(View.GONE);

            errorReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    androidx.fragment.app.FragmentManager cc = getSupportFragmentManager();
                    ReportQuestionDialogFragment fragment = new ReportQuestionDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    // The report dialog receives the page position and type 2.
                    bundle.putInt("type", 2);
                    fragment.setArguments(bundle);
                    fragment.show(cc, "QuizReportDialogFragment");
                }
            });

            container.addView(view);
            return view;


        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view drops that page's WebView; returning to the page inflates and
            // loads it again.
            container.removeView((View) object);
        }

    }

    public class WebAppInterface {
        Context mContext;
        /**
         * Index into questionList and the tabs that this bridge reads and writes.
         */
        int questionNum;
        ProgressDialog progressDialog;
        /**
         * Set by settingCompleted and read by getBoolean, which lacks the annotation, so scripts
         * cannot call it.
         */
        Boolean completed = false;
        /**
         * Set by setQuestionLoaded and read by the adapter's onPageFinished.
         */
        boolean isQuestionLoaded = false;

        WebAppInterface(Context c, int questionNum) {
            mContext = c;
            this.questionNum = questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        /**
         * Stores the dialog so hideProgressDialog can dismiss it; a second call replaces the
         * stored reference.
         */
        @JavascriptInterface
        public void showDialog(final String dialogMessage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(mContext, null, dialogMessage);
                }
            });
        }

        public boolean getBoolean() {
            return completed;
        }

        @JavascriptInterface
        public long getTimeTaken() {
            return timeTaken;
        }

        @JavascriptInterface
        public void hideProgressDialog() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @JavascriptInterface
        public String getUserAccessToken() {
            return accessToken;
        }

        /**
         * Lets the page end the quiz itself, with the same extras as the finish button.
         */
        @JavascriptInterface
        public void testFinished() {

            Intent intent = new Intent(QuizActivity.this, ActivityQuizResult.class);
            intent.putExtra("topic", topic);
            intent.putExtra("moduleId", moduleId);
            intent.putExtra("dpp", dpp);
            intent.putExtra("questionList",(Serializable) questionList);
            startActivity(intent);
            QuizActivity.this.finish();
        }


        @JavascriptInterface
        public String getUserId() {
            return userId;
        }

        /**
         * Returns the whole list as a JSON array string, or null if re-parsing fails.
         */
        @JavascriptInterface
        public String sendQuestionList() {

            Gson gson = new Gson();
            String json = gson.toJson(questionList);
            try {
                return new JSONArray(json).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * The page sends the attempted question as JSON. The bookmark flag is carried over from
         * the stored entry, so answering does not clear it. The tab turns blue when submitted and
         * violet when bookmarked, violet winning; otherwise it keeps its colour. The list entry is
         * replaced at once on this thread, while the recolouring is queued for the UI thread.
         */
        @JavascriptInterface
        public void attemptQuestion(final String questionJson) {

            final Question question = Question.submitQuestion(questionJson);
            if (questionList.get(questionNum).getIsBookmarked()) {
                question.setIsBookmarked(true);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View v = tabLayout.getTabAt(questionNum).getCustomView();
                    LinearLayout linearLayout = v.findViewById(R.id.number_layout);
                    TextView textView = v.findViewById(R.id.tab);

                    if (question.getIsSubmitted()) {

                        linearLayout.setBackgroundResource(R.drawable.blue_circle_svg);
                        textView.setTextColor(getResources().getColor(R.color.qtn_blue));
                    }

                    if (question.getIsBookmarked()) {
                        linearLayout.setBackground(appCompat(R.drawable.bookmark_circle_svg));
                        textView.setTextColor(getResources().getColor(R.color.qtn_violet));
                    }
                }
            });

            questionList.set(questionNum, question);

        }

        @JavascriptInterface
        public boolean isResult() {

            // Always reports false to the page.
            return false;
        }

        @JavascriptInterface
        public void settingCompleted() {

            completed = true;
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
        public String webUri() {
            // Server base address handed to page scripts.
            return "https://app-server.example";
        }

        /**
         * Stores the string for convertStringtoQuestionList and returns it unchanged.
         */
        @JavascriptInterface
        public String getQuestions(String questionListStr) {

            QuizActivity.this.questionListStr = questionListStr;

            return questionListStr;
        }

        /**
         * Serializes only this bridge's question, returning null on a JSONException.
         */
        @JavascriptInterface
        public String getQuestion() {

            Question question1 = questionList.get(questionNum);

            Gson gson = new Gson();
            try {
                String json1 = gson.toJson(question1);
                return new JSONObject(json1).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

    }


    /**
     * Back and the toolbar's up button both ask for confirmation instead of leaving directly.
     */
    @Override
    public void onBackPressed() {

        showQuitDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                showQuitDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showQuitDialog() {


        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle("Warning !!")
                .setMessage("Are you sure you want to exit this Quiz ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling before finishing keeps the time-over dialog from appearing
                        // after the quiz is closed.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
