/*
 * Runs a timed practice test in which each question is shown in its own WebView page inside a
 * ViewPager, with tabs mirroring the pages. onCreate reads the test, the questions and the elapsed
 * time from the Intent and strips options from the questions. It then fetches the question page
 * HTML on a background thread and rewrites it to use local assets and MathJax, and only after that
 * builds the tabs and pages. Every pager page loads the same HTML and reaches Java through a
 * WebAppInterface bound to its position. Through that bridge the script reads the user, the token,
 * the elapsed time and its question, and writes back the answered question. The shared
 * questionList is what is finally handed to ActivityQuizResult, either from the page or when the
 * countdown's time-over dialog finishes.
 */
package in.edu.normebex.activity.sp;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.TimeOverDialogFragmentQuiz;
import in.edu.normebex.modal.DailyPractiseTest;
import in.edu.normebex.modal.Question;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.service.StudyPanel;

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

public class ShowAllDppActivity extends AppCompatActivity {

    public static final String TAG = "ShowAllDppActivity";
    private TabLayout tabLayout;
    public List<Bundle> bundleList;
    /**
     * Shared by every page's WebAppInterface: attemptQuestion replaces entries in place, so at
     * testFinished the list carries the answers.
     */
    private List<Question> questionList;
    private ViewPager viewPager;
    /**
     * Holds the elapsed milliseconds from the Intent, then the remaining milliseconds used to
     * start the timer, then elapsed milliseconds again after each tick; the page reads it through
     * getTimeTaken.
     */
    private long timeTaken;
    private CountDownTimer countDownTimer;
    long seconds;
    TextView dppTitle;
    View view;
    DailyPractiseTest dpp;

    /**
     * Rewritten question page HTML, set once on the UI thread after the fetch; every pager page
     * loads it.
     */
    public String htmlData;
    /**
     * Last string the page passed to getQuestions(String).
     */
    public String questionListStr;
    private String userId;
    private String accessToken;


    /**
     * Inflated without a parent, so it is not part of the layout set in onCreate; it is loaded
     * first with the page and a bridge bound to question 0.
     */
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_dpp);

        // Must run first, because questionList, dpp and the elapsed time read here are used just
        // below.
        getIntentData();
        viewPager = findViewById(R.id.dppViewPagerAll);
        tabLayout = findViewById(R.id.tabDots);
        dppTitle = findViewById(R.id.title);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // total test time is 45 minutes
        timeTaken = 2700000L - timeTaken;

        removeOptionsFromQuestionList();

        dppTitle.setText(dpp.getTitle());

         view = LayoutInflater.from(getApplicationContext()).inflate
                (R.layout.custom_view_all_dpp_layout, null);
         webView = view.findViewById(R.id.questionwebview);
        loadWebViewSettings(webView);


        // Starts the fetch in the background; its result is posted to the UI thread and cannot run
        // until onCreate returns, so userId and accessToken read below are set before the page can
        // ask for them.
        setwebview();

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preference_file_key), Context
                .MODE_PRIVATE);
        userId = sharedPreferences.getString(getString(R.string.user_id), null);
        accessToken = sharedPreferences.getString(getString(R.string.user_access_token), null);

        // Counts down the remaining time computed above from the Intent's elapsed time: for
        // example an elapsed 600000 ms leaves 2100000 ms, which is 35 minutes.
        startTimer();

    }

    /**
     * Clears the options of every question in place so they are not sent to the page; Gson leaves
     * null fields out of the JSON that sendQuestionList and getQuestion produce.
     */
    private void removeOptionsFromQuestionList() {
        for (Question question : questionList) {
            if (question.getOptions() != null)
                question.setOptions(null);
        }
    }

    private void getIntentData() {
        // Unchecked casts: the extras must be a DailyPractiseTest and a serializable list of
        // Question; a missing "time" extra counts as zero elapsed, giving the full duration.
        dpp = (DailyPractiseTest) getIntent().getSerializableExtra("dpp");
        questionList = (List<Question>) getIntent().getSerializableExtra("questionList");
        timeTaken = getIntent().getLongExtra("time", 0);
    }

    /**
     * Called from the fetch callback only once htmlData is set, since every pager page loads
     * htmlData.
     */
    public void getQuestions() {

        addTabs(questionList);
    }

    public void addingTabs() {
        addTabs(questionList);
    }

    // The time-over dialog's finish: hands the answers on to the result, as the page's testFinished does.
    public void submitQuiz() {
        new WebAppInterface(this, 0).testFinished();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    private void startTimer() {
        final TextView timer = (TextView) findViewById(R.id.timer);
        // Ticks once a second over the remaining milliseconds.
        countDownTimer = new CountDownTimer(timeTaken, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example millisUntilFinished 2099000 gives seconds 2099, shown as 34:59, and
                // stores 601000 ms as elapsed.
                seconds = millisUntilFinished / 1000;
                timeTaken = 2700000L - millisUntilFinished;

                timer.setText(String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60));
            }

            @Override
            public void onFinish() {

                // The dialog receives the current questionList, including answers stored by
                // attemptQuestion; it uses the framework FragmentManager, not the support one.
                FragmentManager fragmentManager = getFragmentManager();
                TimeOverDialogFragmentQuiz timeOverDialogFragmentQuiz = new TimeOverDialogFragmentQuiz();
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionList", (Serializable) questionList);
                timeOverDialogFragmentQuiz.setArguments(bundle);

                timeOverDialogFragmentQuiz.show(fragmentManager, "finish");
            }

        }.start();
    }

    //to call during initialisation
    public void addTabs(List<Question> questions) {
        int totalBundleCount;
        // Adds one tab per question when the layout starts with no tabs; the adapter's page count
        // follows the tab count, so tabs and pages stay equal.
        totalBundleCount = tabLayout.getTabCount() + (questions.size());

        for (int index = 0; index < totalBundleCount; index++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        bundleList = new ArrayList<>();

        // Created after the tabs, because getCount reads the tab count when the pager asks.
        CustomAdapter adapter1 = new CustomAdapter();
        viewPager.setAdapter(adapter1);
        // Keeps up to five pages on each side of the current one alive, so their WebViews are not
        // reloaded when swiping back.
        viewPager.setOffscreenPageLimit(5);
        // Tabs and pager are linked both ways: swipes move the tab indicator, and tab taps move
        // the pager below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds one page per tab, each with its own WebView and bridge.
     */
    public class CustomAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tabLayout.getTabCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View customView;

            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            customView =
                    inflater.inflate(R.layout.custom_view_all_dpp_layout, null);
            TextView textView = customView.findViewById(R.id.v_questionCount);
            // Shows a 1-based number, so position 0 reads "1".
            textView.setText("" + (position + 1));


            WebView webView = customView.findViewById(R.id.questionwebview);
            webView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);
            // Bound to this page's position, so getQuestion and attemptQuestion read and write
            // questionList at the same index.
            WebAppInterface webAppInterface = new WebAppInterface(ShowAllDppActivity.this, position);
            webView.addJavascriptInterface(webAppInterface, "Android");
            loadWebViewSettings(webView);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // After the load, marks the question visible only if the page script called
                    // setQuestionLoaded on this page's bridge.
                    questionList.get(position).setVisible(webAppInterface.isQuestionLoaded);
                }
            });

            container.addView(customView);
            return customView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so the key is also the view
            // that destroyItem removes.
            return view == object;
        }
    }

    private void setwebview() {

        // Network work runs off the UI thread, as Android forbids network calls on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String myhtmlData = null;
                try {
                    new StudyPanel();
                    String url = "https://server.example/m/getquestionjsp";
                    Connection connection = Jsoup.connect(url);

                    // Sends the app's auth headers with the request.
                    Map<String, String> headerParams = GenericService.getAuthHeaderParams(ShowAllDppActivity.this);
                    for (String key : headerParams.keySet()) {
                        connection.header(key, headerParams.get(key));
                    }
                    connection.timeout(20000);
                    Document doc = connection.get();
                    // Drops the server's stylesheet links and adds the local one; relative paths
                    // such as mspnew.css, customlibrary.js and test.js resolve against the asset
                    // base URL used in loadDataWithBaseURL.
                    doc.head().getElementsByTag("link").remove();
                    doc.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css").attr("href", "mspnew.css");
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "customlibrary.js");
                    // Configures MathJax before the library script appended next loads, since
                    // MathJax 2 reads window.MathJax at startup; dollar signs and \( \) mark
                    // inline math.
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
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "https://cdnjs.cloudflare.com/ajax/libs/mathjax/2" +
                            ".7.1/MathJax.js?config=TeX-MML-AM_CHTML-full");
                    // Appended last, so it runs after the other added scripts.
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "test.js");

                    myhtmlData = doc.outerHtml();
                } catch (IOException e) {
                    // Any IOException, including a timeout after 20 seconds, leaves myhtmlData
                    // null.
                    e.printStackTrace();
                }

                final String finalMyhtmlData = myhtmlData;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null means the fetch failed, and the activity closes instead of showing
                        // empty pages.
                        if (finalMyhtmlData == null) {
                            Toast.makeText(getApplicationContext(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        htmlData = finalMyhtmlData;
                        // The WebView from onCreate gets question 0's bridge and the page before
                        // getQuestions builds the tabs and pages.
                        WebAppInterface webAppInterface = new WebAppInterface(ShowAllDppActivity.this, 0);
                        webView.addJavascriptInterface(webAppInterface, "Android");
                        webView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);
                        getQuestions();
                    }
                });
            }
        }).start();

    }


    /**
     * Shared by the onCreate WebView and every pager page.
     */
    public void loadWebViewSettings(WebView webView) {
        // JavaScript is required for the bridge, MathJax and the page scripts.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setAppCacheEnabled(true);
        // Serves cached resources even when stale, and goes to the network only when nothing is
        // cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        // An alpha of 1 out of 255 makes the background almost fully transparent.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Lets scripts in the page, whose base is a file URL, reach other origins.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

    }

    @Override
    public void onBackPressed() {
        // Leaves without submitting; the timer is cancelled in onDestroy.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from showing the time-over dialog after the activity is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Exposed to page script as Android. Methods marked JavascriptInterface are called on a
     * WebView background thread, not the UI thread, which is why UI work inside them is posted
     * with runOnUiThread.
     */
    public class WebAppInterface {

        Context mContext;
        /**
         * Set by showDialog on the UI thread and read by hideProgressDialog from the bridge
         * thread; a hide that arrives before the posted show runs finds null and does nothing.
         */
        ProgressDialog progressDialog;
        Boolean completed = false;
        boolean isQuestionLoaded = false;
        int questionNum;

        WebAppInterface(Context context, int questionNum) {
            mContext = context;
            this.questionNum = questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        @JavascriptInterface
        public String webUri() {
            return "https://server.example";
        }

        @JavascriptInterface
        public void showDialog(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(mContext, null, message);
                }
            });
        }

        /**
         * Lacks the JavascriptInterface annotation, so page script cannot call it; it reports
         * whether settingCompleted ran on this bridge.
         */
        public boolean getBoolean() {
            return completed;
        }

        @JavascriptInterface
        public long getTimeTaken() {
            // Returns elapsed milliseconds once the timer has ticked.
            return timeTaken;
        }

        @JavascriptInterface
        public void hideProgressDialog() {
            if (progressDialog != null)
                progressDialog.dismiss();
        }

        @JavascriptInterface
        public String getUserAccessToken() {
            return accessToken;
        }


        @JavascriptInterface
        public void testFinished() {
            // Hands the test and the shared questionList with its stored answers to the result
            // screen, then closes this one so back does not return to the test.
            Intent intentQuizResult = new Intent(ShowAllDppActivity.this, ActivityQuizResult.class);
            intentQuizResult.putExtra("dpp", dpp);
            intentQuizResult.putExtra("questionList", (Serializable) questionList);
            startActivity(intentQuizResult);
            ShowAllDppActivity.this.finish();
        }

        @JavascriptInterface
        public boolean isResult() {
            return false;
        }

        @JavascriptInterface
        public String getUserId() {
            return userId;
        }

        @JavascriptInterface
        public String sendQuestionList() {
            Gson gson = new Gson();
            // Serializes every question, then round-trips the text through JSONArray; null is
            // returned if that parse fails.
            String questionListStr = gson.toJson(questionList);
            try {
                return new JSONArray(questionListStr).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }


        @JavascriptInterface
        public void attemptQuestion(String questionStr) {
            // Builds the answered question from the page's string and carries over a set bookmark
            // from the stored entry; a false flag is not copied.
            Question question = Question.submitQuestion(questionStr);

            if (questionList.get(questionNum).getIsBookmarked()) {
                question.setIsBookmarked(true);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabLayout.getTabAt(questionNum);
                }
            });

            // Replaces the stored entry, so a second attempt at the same question overwrites the
            // first.
            questionList.set(questionNum, question);

        }

        @JavascriptInterface
        public void settingCompleted() {

            // Only read through getBoolean.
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
        public String getQuestions(String questions) {
            // Stores the page's string on the activity and echoes it back unchanged.
            questionListStr = questions;
            return questions;
        }

        @JavascriptInterface
        public String getQuestion() {
            // Returns this bridge's question; the bridge made in onCreate and pager page 0 both
            // serve the first question.
            Question question = questionList.get(questionNum);
            Gson gson = new Gson();
            String questionStr = gson.toJson(question);
            try {
                return new JSONObject(questionStr).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

}
