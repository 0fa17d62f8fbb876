/*
 * Shows the result screen after a quiz or daily practice test, built from the question list,
 * topic, module id and test passed in the intent. When a practice test is given, it first fetches
 * that test's questions from the server, keeping any list that was passed in. calculateScore then
 * sorts each question into correct, incorrect or unattempted, fills the assessment list and shows
 * the score. setwebview downloads an HTML template on a background thread, adds local scripts and
 * styles, stores the result in htmlData and calls addTabs. addTabs builds one coloured tab and one
 * WebView page per question, each with a JavaScript bridge bound to its question index; htmlData
 * must be set before addTabs because every page loads it when created.
 */
package in.edu.normebex.activity.sp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.DailyPractiseTest;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.QuestionAssessment;
import in.edu.normebex.modal.QuestionOption;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.TouchyWebView;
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

public class ActivityQuizResult extends AppCompatActivity {
    public static final String TAG = "ActivityQuizResult";
    private TextView totalScore,maxMarks;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * One assessment per question, in questionList order, appended only by calculateScore.
     */
    List<QuestionAssessment> assessmentList;
    private String accessToken;
    TouchyWebView webView;
    /**
     * Prepared page template shared by every pager page; it stays null when the download in
     * setwebview fails.
     */
    public String htmlData;
    String moduleId;
    private String userId;
    TextView suggestion;
    /**
     * These three tallies are filled by calculateScore. Each question lands in exactly one of
     * them, so they add up to the size of questionList.
     */
    int correct =0;
    int incorrect =0;
    int unattempted=0;
    /**
     * Questions split into the same three groups as the tallies, each keeping questionList order.
     */
    List<Question>correctQuestion=new ArrayList<>();
    List<Question>incorrectQuestion=new ArrayList<>();
    List<Question>unattemptedQuestion=new ArrayList<>();
    ProgressDialog progressDialog;
    User user;
    Topic topic;
    TextView examstatus;

    DailyPractiseTest dpp;
    private List<Question> questionList;
    /**
     * Number of correct answers, at one mark each, shown as the total score.
     */
    private int score = 0;
    ImageView result_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // FLAG_SECURE keeps the result window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        initCollapsingToolbar();
        tabLayout=findViewById(R.id.tabLayout);
        viewPager=findViewById(R.id.view_pager);
        totalScore=findViewById(R.id.marks);
        maxMarks=findViewById(R.id.max_marks);
        examstatus=findViewById(R.id.examstatus);
        suggestion=findViewById(R.id.suggestion);
        result_bg=findViewById(R.id.result_bg);

        assessmentList=new ArrayList<>();

        // May be null when the caller did not pass a list; only the practice-test path fills it
        // afterwards, while calculateScore on the other path needs it non-null.
        questionList= (List<Question>) getIntent().getSerializableExtra("questionList");
        topic= (Topic) getIntent().getSerializableExtra("topic");
        moduleId=getIntent().getStringExtra("moduleId");
        dpp = (DailyPractiseTest) getIntent().getSerializableExtra("dpp");

        // Inflated with no parent, so this WebView is never attached to the screen; it only
        // receives the common settings.
        View view =LayoutInflater.from(getApplicationContext()).inflate(R.layout.question_analysis,null);
        webView=view.findViewById(R.id.webView);
        loadWebViewSettings(webView);

        // These stored credentials reach the page scripts through WebAppInterface.getUserId and
        // getUserAccessToken.
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        userId = sharedPref.getString(getString(R.string.user_id),null);
        accessToken = sharedPref.getString(getString(R.string.user_access_token),null);

        // Cached user JSON; dppTracking reads the institute id from it.
        user = new Gson().fromJson(AppController.getInstance().getUser_2(),User.class);

        // This dialog is dismissed by calculateScore on success, or by the error listener in
        // getDPPQuestions.
        progressDialog= ProgressDialog.show(this, "Generating result", "Please wait");
        progressDialog.show();
        // A practice test needs its questions fetched first, and that callback then runs the same
        // scoring and page setup as the else branch.
        if(dpp!=null){
            getDPPQuestions();
        }
        else {
            calculateScore();
            setwebview();
        }
    }

    /**
     * Adds one tab per question, then attaches the pager. Colour checks run in order, so a later
     * match overrides an earlier one: a question that was submitted wrong and bookmarked ends up
     * violet. A question never submitted keeps the layout's default look.
     */
    private void addTabs(final List<Question> questionList) {
        int i;
        for(i = 0; i < questionList.size();i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout tabOne = (LinearLayout) inflater.inflate(R.layout.single_question_number, null);
            TextView tab = (TextView) tabOne.findViewById(R.id.tab);
            // Labels are 1-based with a trailing space, so index 0 shows "1 ".
            tab.setText((i + 1) + " ");
            if (questionList.get(i).getIsSubmitted() && questionList.get(i).getIsCorrect()){
                tabOne.setBackgroundResource(R.drawable.green_circle_svg);
                tab.setTextColor(getResources().getColor(R.color.green));}

            if(questionList.get(i).getIsSubmitted() && !questionList.get(i).getIsCorrect()) {
                tabOne.setBackgroundResource(R.drawable.red_circle_svg);
                tab.setTextColor(getResources().getColor(R.color.red));
            }
            if(questionList.get(i).getIsBookmarked()){
                tabOne.setBackgroundResource(R.drawable.bookmark_circle_svg);
                tab.setTextColor(getResources().getColor(R.color.qtn_violet));}
            TabLayout.Tab tab_tab = tabLayout.newTab();
            tab_tab.setCustomView(tabOne);
            tabLayout.addTab(tab_tab);

        }
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout unattempted=(LinearLayout)inflater.inflate(R.layout.single_question_number, null);
        unattempted.setBackgroundResource(android.R.color.transparent);
        // The adapter's page count is read from the tab count, so it is attached only after every
        // tab exists.
        CustomAdapter questionAdapter = new CustomAdapter();
        viewPager.setAdapter(questionAdapter);
        // This listener and the tab listener below keep pager and tabs in step in both directions.
        viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Set onTabSelectedListener to swap between pages when a Tab is tapped
        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // Reselecting a tab installs a fresh adapter, so every page, including the
                        // current one, is rebuilt and its WebView reloads.
                        CustomAdapter questionAdapter = new CustomAdapter();
                        viewPager.setAdapter(questionAdapter);
                        viewPager.setCurrentItem(tab.getPosition());

                    }
                });

    }

    /**
     * Pager adapter that turns each tab position into a read-only question page.
     */
    public class CustomAdapter extends PagerAdapter {
        LayoutInflater layoutInflater;
        @Override
        public int getCount() {
            return tabLayout.getTabCount();
        }
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(ActivityQuizResult.this);
            View layout = inflater.inflate(R.layout.qtn_type_single_quiz, null);

            TextView type =(TextView) layout.findViewById(R.id.type);
            LinearLayout linearLayout=(LinearLayout)layout.findViewById(R.id.submit_layout);
            ImageView bookmark =(ImageView)layout.findViewById(R.id.bookmark);
            bookmark.setVisibility(View.INVISIBLE);
            linearLayout.setVisibility(View.GONE);
            type.setText(questionList.get(position).getTypeText());
            if (questionList.get(position).getTypeText().equals("Blank")){
                type.setText("Integer");
            }
            final TouchyWebView webView =(TouchyWebView)layout.findViewById(R.id.questionwebview);
            webView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8" , null);
            final WebAppInterface webAppInterface=new WebAppInterface(ActivityQuizResult.this,position);
            // The page script reaches the bridge through the global name "Android".
            webView.addJavascriptInterface(webAppInterface,"Android");
            loadWebViewSettings(webView);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Once loading ends, the question records whether the page script had called
                    // setQuestionLoaded on this bridge.
                    questionList.get(position).setVisible(webAppInterface.isQuestionLoaded());
                }
            });
            container.addView(layout);
            return layout;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale, so the pager recreates all pages whenever
            // the adapter reports a data change.
            return POSITION_NONE;
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public void refreshView() {
        }
    }

    /**
     * JavaScript bridge for one pager page; questionNum is the index into questionList that every
     * call reads or replaces. The WebView calls these methods off the main thread, so any view
     * work is posted with runOnUiThread.
     */
    public class WebAppInterface {
        Context mContext;
        int questionNum;
        boolean isQuestionLoaded = false;
        ProgressDialog progressDialog;

        WebAppInterface(Context c, int qnn) {
            mContext = c;
            questionNum = qnn;
        }

        /**
         * Opens a dialog with the page's message; hideProgressDialog closes only this bridge's own
         * dialog.
         */
        @JavascriptInterface
        public void showDialog(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(mContext, null, message);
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
            return accessToken;
        }

        @JavascriptInterface
        public String getUserId() {
            return userId;
        }

        /**
         * Parses the question JSON sent by the page and keeps the stored bookmark flag. It
         * recolours this question's tab on the UI thread, then replaces the list entry. Score
         * views are not recomputed here, because calculateScore ran before the tabs were built.
         */
        @JavascriptInterface
        public void attemptQuestion(String qtnJson) {
            final Question question = Question.submitQuestion(qtnJson);
            if(questionList.get(questionNum).getIsBookmarked())
                question.setIsBookmarked(true);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view= tabLayout.getTabAt(questionNum).getCustomView();
                    LinearLayout linearLayout =(LinearLayout)view.findViewById(R.id.number_layout);
                    TextView tab = (TextView) view.findViewById(R.id.tab);
                    // A submitted question turns green if correct and red otherwise. The bookmark
                    // check after it overrides either colour.
                    if (question.getIsSubmitted()) {
                        Animation animFadeIn = AnimationUtils.loadAnimation(ActivityQuizResult.this, android.R.anim.slide_in_left);
                        Animation animFadeOut = AnimationUtils.loadAnimation(ActivityQuizResult.this, android.R.anim.slide_out_right);
                        if (question.getIsCorrect()) {
                            linearLayout.setBackgroundResource(R.drawable.green_circle_svg);
                            tab.setTextColor(getResources().getColor(R.color.green));
                        }else if(!question.getIsSubmitted()){
                            linearLayout.setBackgroundResource(R.drawable.grey_circle_svg);
                            tab.setTextColor(getResources().getColor(R.color.qtn_grey));
                        }
                        else  {
                            linearLayout.setBackgroundResource(R.drawable.red_circle_svg);
                            tab.setTextColor(getResources().getColor(R.color.red));
                        }
                    }

                    if(question.getIsBookmarked()){
                        linearLayout.setBackgroundResource(R.drawable.bookmark_circle_svg);
                        tab.setTextColor(getResources().getColor(R.color.qtn_violet));
                    }

                }
            });
            // The replacement happens on the bridge thread and can run before the posted
            // recolouring; the runnable uses its own captured copy of the question.
            questionList.set(questionNum, question);
        }

        @JavascriptInterface
        public boolean isQuestionLoaded() {
            return isQuestionLoaded;
        }

        @JavascriptInterface
        public void setQuestionLoaded() {
            this.isQuestionLoaded = true;
        }

        /**
         * Serializes the stored question with Gson and passes it back through JSONObject. Returns
         * null if that parse fails.
         */
        @JavascriptInterface
        public String getQuestion() {
            Question question = questionList.get(questionNum);
            String qtnStr = new Gson().toJson(question);
            try {
                return new JSONObject(qtnStr).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @JavascriptInterface
        public String webUri() {
            return "https://portal.example";
        }

        @JavascriptInterface
        public boolean isResult() {
            return true;
        }

    }
    // Downloads the question page template and swaps in local assets and MathJax before building the tabs
    private void setwebview(){
        // Jsoup's blocking network call needs its own thread, because Android rejects network I/O
        // on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String myhtmlData = null;

                try {
                    Connection connection = Jsoup.connect("https://portal.example/m/getquestionjsp");
                    if (ActivityQuizResult.this != null) {
                        // Sends the same auth headers that the Volley requests use.
                        Map<String, String> headerParams = GenericService.getAuthHeaderParams(ActivityQuizResult.this);
                        for (String key : headerParams.keySet())
                            connection.header(key, headerParams.get(key));
                    }
                    Log.i("ss","in to this");
                    // The template download is given up after 20 seconds, which leaves myhtmlData
                    // null.
                    connection.timeout(20 * 1000);

                    Document doc = connection.get();
                    // Removes the server's stylesheet links so only the bundled stylesheet added
                    // next applies.
                    doc.head().getElementsByTag("link").remove();

                    // The relative href resolves against the assets base URL set in
                    // instantiateItem.
                    doc.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css").attr("href", "mspnew.css");

                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "customlibrary.js");


                    // The MathJax settings object must exist before the MathJax script loads, so
                    // it is appended first. It enables $...$ and \(...\) inline math, turns off
                    // previews and processing messages, and turns on automatic line breaks.
                    doc.body().appendElement("script").attr("type", "text/javascript").append("window.MathJax = {\n" +
                            "        showProcessingMessages: false,\n" +
                            "        messageStyle: \"none\",\n" +
                            "        tex2jax: {\n" +
                            "          preview: \"none\",\n" +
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
                    // MathJax comes from a public CDN, so formulas render only when the device can
                    // reach it.
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-MML-AM_CHTML-full");

                    // The page script is appended last, after the helper library and MathJax are
                    // in the document.
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "practise.js");

                    myhtmlData = doc.outerHtml();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final String finalMyhtmlData = myhtmlData;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the user gets a toast, but tabs are still built, with
                        // htmlData left null.
                        if (finalMyhtmlData == null)
                            Toast.makeText(ActivityQuizResult.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        htmlData = finalMyhtmlData;
                        addTabs(questionList);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Settings applied to every question WebView: JavaScript and DOM storage on, a hardware layer,
     * cache-first loading, and UTF-8 text. File-based pages are also allowed to read other
     * origins, since pages load from the assets base URL.
     */
    public void loadWebViewSettings(TouchyWebView webView){
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        // An alpha of 1 out of 255 makes the background almost fully transparent.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
    }

    /**
     * Dismisses the loading dialog and sorts each question with three tests that exclude one
     * another. For 5 questions, 3 submitted and 2 of those correct: score 2, correct 2, incorrect
     * 1, unattempted 2, and max marks shows "5".
     */
    private void calculateScore() {
        progressDialog.dismiss();
        for(int i = 0; i < questionList.size(); i++){
            QuestionAssessment assessment=new QuestionAssessment();
            if(questionList.get(i).getIsSubmitted() && questionList.get(i).getIsCorrect()) {
                score++;
                correct++;
                correctQuestion.add(questionList.get(i));
                assessment.setQid(questionList.get(i).getId());
                assessment.setIsCorrect(true);
                assessment.setIsAttempted(true);
                // Gets the running score at this point, so the second correct question is stored
                // with 2.
                assessment.setMarksScored(score);
                assessment.setAnswer(questionList.get(i).getStudentAns());
                assessment.setTimeTaken(questionList.get(i).getTimeTaken());
                assessment.setBookmarked(questionList.get(i).getIsBookmarked());
                assessment.setSkipped(false);

                }
            if(questionList.get(i).getIsSubmitted() && !questionList.get(i).getIsCorrect()){
                incorrect++;
                incorrectQuestion.add(questionList.get(i));
                assessment.setQid(questionList.get(i).getId());
                assessment.setIsCorrect(false);
                assessment.setIsAttempted(false);
                assessment.setAnswer(questionList.get(i).getStudentAns());
                assessment.setTimeTaken(questionList.get(i).getTimeTaken());
                assessment.setBookmarked(questionList.get(i).getIsBookmarked());
                assessment.setSkipped(false);
            }
            // An unattempted question records no answer or time, only its id, bookmark flag and
            // skipped set to true.
            if(!questionList.get(i).getIsSubmitted()){
                unattempted++;
                unattemptedQuestion.add(questionList.get(i));
                assessment.setQid(questionList.get(i).getId());
                assessment.setIsAttempted(false);
                assessment.setBookmarked(questionList.get(i).getIsBookmarked());
                assessment.setSkipped(true);
            }

            assessmentList.add(assessment);
        }

        // Max marks equals the question count, because each correct answer adds exactly one to
        // score.
        totalScore.setText(score+ "");
        maxMarks.setText(String.valueOf(questionList.size()));
    }


    /**
     * Keeps the collapsing toolbar title blank both when collapsed and when expanded. The scroll
     * range is read once, on the first offset callback. The bar counts as fully collapsed when
     * range plus offset is zero, for example range 300 and offset -300.
     */
    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar =
                findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);


        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(" ");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }


    /**
     * Requests the practice test's questions under its own dialog. On success it dismisses that
     * dialog, fills questionList only if none was passed in, scores and starts the page build.
     */
    private void getDPPQuestions() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Loading...", "Please wait..");
        StringBuilder sb = new StringBuilder();
        // For ids [a, b, c] this builds "questionIds=a&questionIds=b&questionIds=c", with no
        // trailing "&".
        for (int i=0; i<dpp.getQuestionIds().size(); i++){
            sb.append("questionIds=").append(dpp.getQuestionIds().get(i));
            if(i != dpp.getQuestionIds().size() - 1){
                sb.append("&");
            }
        }
        String url ="http://api.portal.example/repository/dpp/"+dpp.getId()+"/getqtns";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressDialog.dismiss();
                    // The student's answered list, when handed on, is what gets scored.
                    if (questionList == null) questionList= Question.setQuestionFromJsonObject(response.getJSONArray("data"),"","English");
                    calculateScore();
                    setwebview();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both the local dialog and the activity's "Generating result" dialog are closed,
                // so a failed request does not leave the screen blocked.
                progressDialog.dismiss();
                ActivityQuizResult.this.progressDialog.dismiss();
                VolleyErrorHelper.handleVolleyError(ActivityQuizResult.this,error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(ActivityQuizResult.this);
            }
        };
        // Wait 20 seconds per try, using Volley's default retry count and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }
    /**
     * Posts for homework tracking and reads data.dppTracking.qassessment. Each entry is matched to
     * the list question with the same qid, and its options are marked through assessOptions. The
     * answer and the bookmarked, correct, skipped and attempted flags are copied onto that
     * question, and then scoring and the page build run. Entries with no matching qid are ignored.
     */
    private void getHomeworkList(String homeworkId) {

        String url ="https://portal.example/homework/"+homeworkId+"/gettracking";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("homewrkid", response.toString());
                try {


                    JSONArray array =response.getJSONObject("data").getJSONObject("dppTracking").getJSONArray("qassessment");

                    for(int i =0;i<array.length();i++){
                        JSONObject object = array.getJSONObject(i);
                        Question qtn = new Question();
                        for(int j=0; j<questionList.size(); j++){
                            if(questionList.get(j).getId().equals(object.getString("qid"))){
                                // assessOptions returns the same object it was given, so the
                                // setters below change the question stored in questionList.
                                qtn=assessOptions(object.getString("answer"),questionList.get(j));
                                qtn.setStudentAns(object.getString("answer"));
                                qtn.setIsBookmarked(object.getBoolean("bookmarked"));
                                qtn.setIsCorrect(object.getBoolean("correct"));
                                qtn.setSkipped(object.getBoolean("skipped"));
                                qtn.setIsSubmitted(object.getBoolean("attempted"));
                            }
                        }
                    }
                    calculateScore();
                    setwebview();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(ActivityQuizResult.this,error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(ActivityQuizResult.this);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    /**
     * Marks options with substring checks on their ids: an option in both the student's answer and
     * the solution is marked correct, and one only in the answer is marked wrong. Options the
     * student did not choose stay unchanged. For answer "A,C" and solution "A", A is marked
     * correct and C wrong. The question is changed in place and returned.
     */
    private Question assessOptions(String answer, Question question) {
        for (QuestionOption option:question.getOptions()){
            if (answer.contains(option.getId()) && question.getSolution().getAnswer().contains(option.getId())) {
                option.setIsCorrect(true);
            }
            if(answer.contains(option.getId())&&!question.getSolution().getAnswer().contains(option.getId())){
                option.setIsWrong(true);
            }
        }
        return question;
    }


    /**
     * Posts a tracking call whose query carries the institute, chapter (topic id), subject,
     * practice test and module ids; user, topic and dpp must all be non-null. A successful
     * response is only logged, and errors go to the shared Volley error handler.
     */
    private void dppTracking() {
        Log.i("loading", "course");
        String url = "https://portal.example/s/lecturemodule/tracking?instituteId=" + user.getInstituteId() + "&chapterId=" + topic.getId() + "&subjectId=" + topic.getSubjectId()+"&dppId="+dpp.getId()+"&moduleId="+moduleId;
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("Response", response.toString());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(ActivityQuizResult.this,error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(ActivityQuizResult.this);
            }
        };

        AppController.getInstance().addToRequestQueue(customRequest, TAG);
    }

}
