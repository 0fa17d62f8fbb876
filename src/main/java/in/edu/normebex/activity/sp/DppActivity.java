/*
 * Runs a daily practice test as swipeable question pages, each a WebView showing the same
 * server-fetched HTML template with a JavaScript bridge tied to that page's question index. The
 * question list, DPP and tracking come from the launching intent, and saved answers are merged
 * into the questions before anything is shown. A background thread fetches and rewrites the
 * template, and only when it arrives are the tabs and pages built, so htmlData is always set
 * before the adapter runs. Page scripts read and replace entries of the shared questionList
 * through the bridge. Finishing sends the whole list to the hidden WebView's finishDpp script
 * before the activity closes.
 */
package in.edu.normebex.activity.sp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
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
import in.edu.normebex.listener.PractiseFilterEventListener;
import in.edu.normebex.modal.DailyPractiseTest;
import in.edu.normebex.modal.HomeworkTracking;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.QuestionAssessment;
import in.edu.normebex.modal.QuestionOption;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.service.StudyPanel;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.IOException;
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

public class DppActivity extends AppCompatActivity implements PractiseFilterEventListener {

    public static final String TAG = "DppActivity";
    private CountDownTimer countDownTimer;
    private long timeTaken;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Shared by the pager pages, every bridge instance and finishTest; bridge calls replace
     * entries in place by index, so its size must stay equal to the tab count.
     */
    private List<Question> questionList;
    DailyPractiseTest dpp;
    HomeworkTracking homeworkTracking;
    /**
     * Hidden WebView inflated from its own layout and never added to the screen here; it holds the
     * template and runs finishDpp on submit.
     */
    public WebView webView;

    public String questionListStr;
    public List<Bundle> bundleList;
    private String userId, accessToken;
    View view;
     /**
      * Rewritten template HTML, set once on the UI thread by setwebview and reused by every page
      * the adapter creates.
      */
     public String htmlData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpp);
        viewPager=(ViewPager)findViewById(R.id.dppViewPager);

        tabLayout=(TabLayout) findViewById(R.id.tabDots);

        LinearLayout llViewAll = findViewById(R.id.ll_viewAll);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Intent extras must be read before merging assessments, since addAssessmentToQuestion
        // walks questionList and homeworkTracking and expects both to be non-null.
        getIntentData();
        addAssessmentToQuestion();
        // Inflated without a parent only to obtain the WebView that carries the template and the
        // finish call.
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_dpp_layout,null);
        webView = view.findViewById(R.id.questionwebview);

        loadWebViewSettings(webView);
        // Starts the template fetch; the tabs and pages are built only in its UI-thread callback.
        setwebview();

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        userId = sharedPref.getString(getString(R.string.user_id), null);
        // These values are returned to page scripts later through getUserId and
        // getUserAccessToken.
        accessToken = sharedPref.getString(getString(R.string.user_access_token), null);

        llViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTest();
            }
        });
    }

    private void getIntentData() {
        dpp = (DailyPractiseTest) getIntent().getSerializableExtra("dpp");
        questionList = (List<Question>) getIntent().getSerializableExtra("questionList");
        homeworkTracking = (HomeworkTracking) getIntent().getSerializableExtra("tracking");
    }

    /**
     * Copies each saved assessment whose qid equals a question's id onto that question, then marks
     * its options. The assess methods change the same Question object and return it, so the result
     * lands in questionList even though only the loop variable is reassigned. MATRIX and
     * INTEGER_TYPE answers take the grid path; all other types take the per-option path.
     */
    private void addAssessmentToQuestion() {
        for (Question question : questionList) {
            if (homeworkTracking.getDppTracking() != null && homeworkTracking.getDppTracking().getQassessment() != null) {
                for (QuestionAssessment assessment : homeworkTracking.getDppTracking().getQassessment()) {
                    if (question.getId().equals(assessment.getQid())) {
                        question.setStudentAns(assessment.getAnswer());
                        question.setIsSubmitted(assessment.isAttempted());
                        question.setIsCorrect(assessment.isCorrect());
                        if (question.getType().equals("MATRIX") || question.getType().equals("INTEGER_TYPE")) {
                            question = assessMatrixOptions(question.getStudentAns(), question);
                        } else {
                            question = assessOptions(question.getStudentAns(), question);
                        }
                    }
                }
            }
        }
    }

    /**
     * Matching is by substring: an option counts as chosen when its id appears anywhere in
     * studentAns, and as right when it appears in the solution answer. Example: studentAns "a,c"
     * and answer "a,b" mark a selected and correct, c selected and wrong, and leave b untouched. A
     * null answer returns the question unchanged.
     */
    private Question assessOptions(String studentAns, Question question) {
        if (studentAns == null) {
            return question;
        }
        for (QuestionOption option : question.getOptions()) {
            if (studentAns.contains(option.getId()) && question.getSolution().getAnswer().contains(option.getId())) {
                option.setIsCorrect(true);
                option.setSel(true);
            }
            if (studentAns.contains(option.getId()) && !question.getSolution().getAnswer().contains(option.getId())) {
                option.setSel(true);
                option.setIsWrong(true);
            }
        }
        return question;
    }

    // Marks each matrix cell: 1 = correct only, 2 = selected and correct, 3 = selected but wrong
    private Question assessMatrixOptions(String studentAns, Question question) {
        // Builds a grid of options rows by options2 columns. A student cell first gets the
        // temporary value 5, which becomes 2 if the solution also has it, or 3 if it is still 5
        // after the solution pass. Example: studentAns "A-PQ", answer "A-P" give cell A,P = 2,
        // cell A,Q = 3 and cell A,R = 0. Any exception leaves seloptions unset.
        if (studentAns != null) {
            try {
                String answer = studentAns;
                String[] split = answer.split(",");
                String[] splitAns = question.getSolution().getAnswer().split(",");
                int[][] selOptions = new int[question.getOptions().size()][question.getOptions2().size()];
                for (int i = 0; i < question.getOptions().size(); i++) {
                    for (int j = 0; j < question.getOptions2().size(); j++) {
                        for (int k = 0; k < split.length; k++) {
                            // Each entry has the form row-columns; only the first entry for a row
                            // is used, and an entry without a dash leaves the row's cells at 0.
                            if (split[k].split("-")[0].trim().equals(question.getOptions().get(i).getId())) {
                                int len = split[k].split("-").length;
                                if (split[k].split("-").length == 2) {
                                    if (split[k].split("-")[1].trim().contains(question.getOptions2().get(j).getId())) {
                                        selOptions[i][j] = 5;
                                    } else {
                                        selOptions[i][j] = 0;
                                    }
                                }
                                break;
                            }
                        }
                        for (int k = 0; k < splitAns.length; k++) {
                            if (splitAns[k].split("-")[0].trim().equals(question.getOptions().get(i).getId())) {
                                // Column matching is by substring, so a solution entry "A-PR"
                                // marks both columns P and R.
                                if (splitAns[k].split("-")[1].trim().contains(question.getOptions2().get(j).getId())) {
                                    if (selOptions[i][j] == 5) {
                                        selOptions[i][j] = 2;
                                    } else {
                                        selOptions[i][j] = 1;
                                    }
                                }
                                break;
                            }
                        }
                        if (selOptions[i][j] == 5) {
                            selOptions[i][j] = 3;
                        }
                    }
                }
                question.setSeloptions(selOptions);
            } catch (Exception ex) {
            }
        }
        return question;
    }




    /**
     * Both entry points build one tab per question from the current questionList.
     */
    public void getQuestions() {
        addTabs(questionList);
    }

    public void addingTabs() {
        addTabs(questionList);
    }


    /**
     * Parses the JSON string that a page script passed through the bridge's getQuestions into a
     * fresh questionList. On any parse error it shows a toast and keeps the previous list.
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

    public void addTabs(List<Question> questionList) {
        int size = tabLayout.getTabCount();

        // The loop count adds the existing tab count to the question count. Example: a layout with
        // 0 tabs and 10 questions ends with 10 tabs, and getCount then reports 10 pages.
        int tabsToHave = size + questionList.size();
        for (int i = 0; i < tabsToHave; i++) {

            TabLayout.Tab tab = tabLayout.newTab();

            tabLayout.addTab(tab);
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        bundleList = new ArrayList<>();

        final CustomAdapter adapter = new CustomAdapter();

        viewPager.setAdapter(adapter);

        // Keeps up to five pages alive on each side of the current one, so their WebViews and
        // bridge state are not rebuilt and reloaded on every swipe.
        viewPager.setOffscreenPageLimit(5);

        // Swipes move the tab indicator, and tab taps move the pager; together they keep both on
        // the same index.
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
     * One page per tab, where position is both the tab index and the questionList index; position
     * must stay below questionList.size().
     */
    public class CustomAdapter extends PagerAdapter {
        LayoutInflater layoutInflater;

        @Override
        public int getCount() {
            return tabLayout.getTabCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_dpp_layout, null);
            TextView type = view.findViewById(R.id.type);

            type.setText((position + 1) + ". " + questionList.get(position).getTypeText());

            // Questions whose type text is "Blank" are shown with the label "Integer".
            if (questionList.get(position).getTypeText().equals("Blank"))
                type.setText((position + 1) + ". Integer");

            TextView skipBtn = view.findViewById(R.id.skipbtn);
            skipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition() + 1);
                    // The bounds check keeps select from being called past the last tab; on the
                    // last question Skip does nothing.
                    if (tabLayout.getSelectedTabPosition() + 1 >= tabLayout.getTabCount()) {

                    } else {
                        tab.select();

                    }
                }
            });


            final TextView submitbtn = (TextView) view.findViewById(R.id.submitbtn);
            final TextView nextbtn = view.findViewById(R.id.nextbtn);


            final WebView questionWebview = view.findViewById(R.id.questionwebview);
            // The asset base URL lets the template's relative stylesheet and script paths load
            // from the app's assets.
            questionWebview.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);

            // Each page has its own bridge bound to its position, so a page script's getQuestion
            // and attemptQuestion work on that page's question only.
            final WebAppInterface webAppInterface = new WebAppInterface(DppActivity.this, position);
            questionWebview.addJavascriptInterface(webAppInterface, "Android");
            loadWebViewSettings(questionWebview);
            questionWebview.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The flag is true only if the page script called setQuestionLoaded before
                    // loading finished.
                    questionList.get(position).setVisible(webAppInterface.isQuestionLoaded);
                }
            });


            nextbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition() + 1);
                    if (tabLayout.getSelectedTabPosition() + 1 >= tabLayout.getTabCount()) {
                    } else {
                        tab.select();
                    }
                }
            });

            submitbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page's submitQuestion script runs only for unsubmitted questions; either
                    // way Submit gives way to Next.
                    if (questionList.get(position).getIsSubmitted()) {
                    } else {
                        questionWebview.loadUrl("javascript:submitQuestion()");
                    }

                        submitbtn.setVisibility(View.GONE);
                        nextbtn.setVisibility(View.VISIBLE);
                }
            });


            // A question already submitted in saved tracking shows neither Submit nor Next.
            if(questionList.get(position).getIsSubmitted()){
                submitbtn.setVisibility(View.GONE);
                nextbtn.setVisibility(View.GONE);
            }

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }
    }

    ;


    @Override
    public void onApplyFilter(String subjectId, String chapterId, boolean markFilter, boolean hideFilter, boolean applyFilter) {

    }

    @Override
    public void onErrorSelect(String errorType, int pos) {
        // Each later check overwrites the message only when its type matches, so an unknown type
        // reports an empty message.
        String errorMsg = errorType.equals("QUESTION") ? "there has been some error in the question" : "";
        errorMsg = errorType.equals("ANSWER") ? "threre has been some error in the answer" : errorMsg;
        errorMsg = errorType.equals("OTHER") ? "some error" : errorMsg;
        reportError(questionList.get(pos), errorMsg);
    }

    public void reportError(Question question, String errorMsg) {
        // The subject, topic and question ids go into the path, and the message and the fixed type
        // QUIZ are URL-encoded into the query.
        String url = "https://learning.example/s/" + question.getSubjectId() + "/" + question.getTopicId() + "/" + question.getId() + "/reportIssueWithQuestion?content=" + Uri.encode(errorMsg) + "&errorType=" + Uri.encode("QUIZ");
        // Posts with no body; the user gets a thank-you toast on success, and errors go to
        // VolleyErrorHelper.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Toast.makeText(DppActivity.this, "Thanks for reporting !!", Toast.LENGTH_SHORT).show();
                        } catch (Exception excep) {
                            Toast.makeText(DppActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(DppActivity.this, error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                if (DppActivity.this == null)
                    return null;
                // Each attempt carries the auth headers built by GenericService.
                return GenericService.getAuthHeaderParams(DppActivity.this);
            }
        };

        // A 20-second timeout, one retry and a backoff multiplier of 1.0, so the retry waits the
        // same 20 seconds.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        // Queued under the activity's tag.
        AppController.getInstance().

                addToRequestQueue(jsonObjReq, "DppActivity");
    }

    private Drawable appCompat(int resId) {
        return AppCompatResources.getDrawable(DppActivity.this, resId);
    }

    private void setwebview() {
        // The Jsoup fetch is blocking network I/O, so it runs off the main thread, and all view
        // work is posted back with runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String myhtmlData = null;
                try {
                    new StudyPanel();

                    // Sends the same auth headers as the Volley requests and gives up after 20
                    // seconds.
                    Connection connection = Jsoup.connect("https://learning.example/m/getquestionjsp");
                    Map<String, String> headersMap = GenericService.getAuthHeaderParams(DppActivity.this);
                    for(String key: headersMap.keySet()){
                        connection.header(key,headersMap.get(key));
                    }
                    connection.timeout(20000);
                    Document document = connection.get();



                    Element head = document.head();
                    // Every stylesheet link in the head is dropped and replaced by one local
                    // mspnew.css, which is resolved against the asset base URL.
                    head.getElementsByTag("link").remove();
                    head.appendElement("link").attr("rel", "stylesheet")
                            .attr("type", "text/css")
                            .attr("href", "mspnew.css");

                    // Scripts are appended in order. The MathJax config object must exist before
                    // MathJax.js loads, since MathJax reads window.MathJax at startup. The config
                    // sets $...$ and \(...\) as inline math, enables automatic line breaks and
                    // raises the menu's z-index. practise.js comes last, after the library and
                    // MathJax.
                    document.body().appendElement("script").attr("type", "text/javascript").attr("src", "customlibrary.js");
                    document.body().appendElement("script").attr("type", "text/javascript").append("window.MathJax = {\n" +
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

                    document.body().appendElement("script").attr("type", "text/javascript").attr("src", "https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-MML-AM_CHTML-full");

                    document.body().appendElement("script").attr("type", "text/javascript").attr("src", "practise.js");

                    myhtmlData = document.outerHtml();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String finalMyhtmlData = myhtmlData;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalMyhtmlData == null) {
                            Toast.makeText(DppActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        // htmlData must be assigned before getQuestions builds the adapter,
                        // because every page loads htmlData when it is created.
                        htmlData = finalMyhtmlData;


                        // The hidden WebView's bridge is bound to question 0.
                        final WebAppInterface webAppInterface = new WebAppInterface(DppActivity.this, 0);
                        webView.addJavascriptInterface(webAppInterface, "Android");

                        webView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);
                       getQuestions();

                    }
                });
            }
        });
        thread.start();
    }

    public void loadWebViewSettings(WebView webView){
        // JavaScript is required for both the bridge and the template's scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setAppCacheEnabled(true);
        // Serves cached resources whenever they exist and uses the network only for misses.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        // An alpha of 1 out of 255 gives an almost fully transparent background behind the page.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Lets pages loaded from the file-based asset URL reach other origins from script.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
    }

    public class WebAppInterface {

        Context mContext;
        /**
         * Holds the last dialog shown so hideProgressDialog can dismiss it; a second showDialog
         * replaces the reference without dismissing the first.
         */
        ProgressDialog progressDialog;
        int questionNum;
        Boolean completed = false;
        /**
         * Set by the page through setQuestionLoaded and copied into the question's visible flag
         * when the page finishes loading.
         */
        boolean isQuestionLoaded=false;


        WebAppInterface(Context context, int questionNum) {
            mContext = context;
            this.questionNum = questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        /**
         * Show a progress dialog with the given message from the web page
         */
        @JavascriptInterface
        public void showDialog(final String toast) {

            DppActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(mContext, null, toast);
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

            DppActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });

        }

        @JavascriptInterface
        public boolean isResult() {
            return false;
        }

        @JavascriptInterface
        public String webUri() {
            return "https://learning.example";
        }

        @JavascriptInterface
        public String getUserAccessToken() {
            return accessToken;
        }

        @JavascriptInterface
        public void testFinished() {
            // Lets the page close the activity directly, without the save prompt.
            finish();
        }

        @JavascriptInterface
        public String getUserId() {
            return userId;
        }

        @JavascriptInterface
        public String getHomeworkId() {
            return homeworkTracking.getHomeworkId();
        }

        @JavascriptInterface
        public String sendQuestionList() {

            // Round-trips the Gson output through JSONArray and returns null if that parse fails.
            try {
                // Convert Java Object to JSON String
                Gson gson = new Gson();
                String jsonInString = gson.toJson(questionList);
                // Convert JSON String to JSON Array
                JSONArray arr = new JSONArray(jsonInString);
                return arr.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        @JavascriptInterface
        public void attemptQuestion(String jsonString) {
            // The submitted question arrives as JSON from the page and replaces the stored entry
            // at this bridge's index. A bookmark set on the stored entry is carried over first, so
            // it is not lost by the replacement.
            Question question = Question.submitQuestion(jsonString);

            if (questionList.get(questionNum).getIsBookmarked())
                question.setIsBookmarked(true);


            DppActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final TabLayout.Tab currentTab = tabLayout.getTabAt(questionNum);
                }
            });
            questionList.set(questionNum, question);

        }

        @JavascriptInterface
        public void settingCompleted() {
            // Read back on the Java side through getBoolean.
            completed = true;
        }

        @JavascriptInterface
        public boolean isQuestionLoaded() {
            return isQuestionLoaded;
        }

        @JavascriptInterface
        public void setQuestionLoaded() {
            this.isQuestionLoaded=true;
        }

        @JavascriptInterface
        public String getQuestions(String questionListJson) {
            // Stores the raw JSON for convertStringtoQuestionList and echoes it unchanged to the
            // caller.
            questionListStr = questionListJson;
            return questionListJson;
        }

        @JavascriptInterface
        public String getQuestion() {
            // Serializes only this page's question; returns null if the JSON round-trip fails.
            Question question = questionList.get(questionNum);
            JSONObject jsonObject = null;
            try {
                Gson gson = new Gson();
                String jsonInString = gson.toJson(question);
                // Convert JSON String to JSON Object
                jsonObject = new JSONObject(jsonInString);
                return jsonObject.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar home button both go through the save prompt instead of closing the
        // activity at once.
        finishTest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishTest();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showQuitDialog() {
        new AlertDialog.Builder(this,R.style.AlertDialogCustom)
                .setTitle("Warning !!")
                .setMessage("Do you really want to save your homework before leaving?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        countDownTimer.cancel();
                        finishTest();
                    }
                })
                .setNegativeButton("No", null).show();
    }

    /**
     * On Yes, serializes the whole questionList and injects it as a JSON literal into a
     * javascript: call of finishDpp on the hidden WebView. The progress dialog is dismissed and
     * the activity finished only when that WebView next reports a page load finished. No keeps the
     * user on the test.
     */
    private void finishTest() {
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setMessage("Do you want really to save your homework before leaving?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final ProgressDialog pd=new ProgressDialog(DppActivity.this);
                        pd.setMessage("Submitting...");
                        pd.show();
                        JSONArray jsonArray = null;
                        try {
                            // Convert Java Object to JSON String
                            Gson gson = new Gson();
                            String jsonInString = gson.toJson(questionList);
                            // Convert JSON String to JSON Array
                            JSONArray arr = new JSONArray(jsonInString);
                            jsonArray = arr;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String data = jsonArray.toString();
                        webView.loadUrl("javascript:finishDpp(" + data + ")");
                        webView.setWebViewClient(new WebViewClient(){
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                pd.dismiss();
                                Toast.makeText(DppActivity.this, "DPP Submitted", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                })
                .setNegativeButton("No", null).show();
    }

}
