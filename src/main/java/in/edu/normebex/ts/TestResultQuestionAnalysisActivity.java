/*
 * Shows a question-by-question review of a finished test. It takes the question list from the
 * intent and fetches one question-page HTML template from the server on a background thread. It
 * rewrites that template to use local asset styles and scripts plus MathJax, then builds one
 * numbered tab per question, coloured by outcome. A ViewPager linked both ways with the TabLayout
 * renders each question in its own WebView, all loaded with the same template. Each page talks
 * back through a per-page JavaScript bridge named "Android", which serves the question as JSON,
 * returns the stored user id and token, and records new attempts into questionList and the tab
 * colours. Tabs and pages are built only after the fetch succeeds; on failure a toast is shown and
 * nothing is built.
 */
package in.edu.normebex.ts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.edu.normebex.R;
import in.edu.normebex.activity.YoutubeTestActivity;
import in.edu.normebex.modal.Question;
import in.edu.normebex.service.GenericService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class TestResultQuestionAnalysisActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Indexed in parallel with the tabs and pager pages: tab i, page i and the bridge with
     * questionNum i all refer to element i, and attemptQuestion replaces entries in place.
     */
    private List<Question> questionList;
    private List<Question> correctQuestion;
    private List<Question> incorrectQuestion;
    private List<Question> unattemptedQuestion;
    String userId;
    int correct=0,incorrect=0,unAttempted=0;
    String accessToken;
    private int score = 0;
    String subject;
    String subScore;
    /**
     * Template page shared by every question page; written on the UI thread just before addTabs,
     * so it is non-null whenever instantiateItem reads it.
     */
    private String htmlData;
    String maxSubScore;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_ts_result_qtnanalysis);


    Toolbar toolbar = findViewById(R.id.app_toolbar);
    setSupportActionBar(toolbar);
    // setDisplayOptions replaces the whole display mask, leaving only the custom-view flag; the
    // home-as-up flag is added back two lines below.
    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
    TextView title=getSupportActionBar().getCustomView().findViewById(R.id.title);
    subject=getIntent().getStringExtra("subject");
    subScore=getIntent().getStringExtra("subScore");
    maxSubScore=getIntent().getStringExtra("subMaxScore");

    title.setText(subject+" Result");


        // Unchecked cast: the intent extra must hold a serializable List of Question, and its
        // order fixes the tab numbering.
        questionList = (List<Question>) getIntent().getSerializableExtra("questionList");

        tabLayout = findViewById(R.id.tabLayout);

        viewPager = findViewById(R.id.numberviewpager);

        correctQuestion = new ArrayList<>();
        incorrectQuestion = new ArrayList<>();
        unattemptedQuestion = new ArrayList<>();


        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View questionLayout = layoutInflater.inflate(R.layout.question_analysis, null);
        WebView webView =  questionLayout.findViewById(R.id.webView);
        loadWebViewSettings(webView);
        // Returns at once; tabs and pages appear later, when the background fetch posts back to
        // the UI thread.
        setwebview();

        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // These are read after setwebview has started, but the bridge that returns them is created
        // only from a runOnUiThread post made by a worker thread, which runs after onCreate has
        // returned.
        userId = sharedPref.getString(getString(R.string.user_id),null);
        accessToken = sharedPref.getString(getString(R.string.user_access_token),null);

    }

    private void calculateScore(){
        for(int i=0;i<questionList.size();i++){
            if(questionList.get(i).getIsSubmitted()&& questionList.get(i).getIsCorrect()) {
                score = score + 1;
                correct++;
                correctQuestion.add(questionList.get(i));
            }
            if(questionList.get(i).getIsSubmitted()&& !questionList.get(i).getIsCorrect()){
                incorrect++;
                incorrectQuestion.add(questionList.get(i));

            }
            if(!questionList.get(i).getIsSubmitted()){
                unAttempted++;
                unattemptedQuestion.add(questionList.get(i));


            }
        }
    }


    private void setwebview(){

        // Fetch the question page in the background, inject the local styles and scripts, then build the tabs
        new Thread(new Runnable() {
            @Override
            public void run() {
                String myhtmlData = null;

                try {
                    // Every page uses this single template; the page script learns which question
                    // to show through the bridge's getQuestion.
                    Connection connection = Jsoup.connect("https://learnportal.example/m/getquestionjsp");

                    if (TestResultQuestionAnalysisActivity.this != null) {

                        // Copies each authentication header from GenericService onto the request
                        // before it is sent.
                        Map<String, String> headers = GenericService.getAuthHeaderParams(TestResultQuestionAnalysisActivity.this);

                        for(String key : headers.keySet()){
                            connection.header(key, headers.get(key));
                        }
                    }

                    // 20000 ms, so 20 seconds; a timeout throws IOException, which leaves
                    // myhtmlData null and leads to the toast below.
                    connection.timeout(20000);
                    Document doc = connection.get();
                    doc.head().getElementsByTag("link").remove();
                    doc.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css").attr("href", "mspnew.css");
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "customlibrary.js");
                    // The configuration object must come before the MathJax script tag, because
                    // MathJax 2 reads window.MathJax when it loads; it enables $...$ and \(...\)
                    // as inline math delimiters and automatic line breaking.
                    doc.body().appendElement("script").attr("type", "text/javascript")
                            .append("window.MathJax = {\n" +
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

                    doc.body().appendElement("script").attr("type", "text/javascript")
                            .attr("src", "https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-MML-AM_CHTML-full");
                    // Appended last, so in document order it follows customlibrary.js, the MathJax
                    // configuration and the MathJax library.
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "practise.js");
                    myhtmlData = doc.outerHtml();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Copied into a final local so the UI-thread Runnable can capture it.
                final String finalMyhtmlData = myhtmlData;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        htmlData = finalMyhtmlData;
                        if (htmlData == null) {
                            Toast.makeText(TestResultQuestionAnalysisActivity.this, "Unable to load questions. Please check your connection.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Reached only when the page was fetched and rewritten; the tab count, and
                        // through it the pager count, come from this list.
                        addTabs(questionList);

                    }
                });
            }
        }).start();
    }

    public void loadWebViewSettings(WebView webView){
        // JavaScript is required for MathJax, the local scripts and the "Android" bridge.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // Uses a cached copy even when it has expired and goes to the network only when nothing is
        // cached; this also governs the MathJax file from the CDN.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        // This later call wins, so the view ends up with a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Alpha 1 out of 255 makes the background almost fully transparent.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    private void addTabs(List<Question> questionList){

        // Creates one numbered tab per question, starting at 1.
        for(int i=0;i<questionList.size();i++){
            View view = LayoutInflater.from(this).inflate(R.layout.single_question_number,null);
            TextView tv = view.findViewById(R.id.tab);

            tv.setText((i+1)+" ");


            // Submitted and correct gives green and submitted but wrong gives red; unsubmitted
            // questions keep the layout's default look.
            if (questionList.get(i).getIsSubmitted()&& questionList.get(i).getIsCorrect()){
                view.setBackgroundResource(R.drawable.green_circle_svg);
                tv.setTextColor(getResources().getColor(R.color.green));
            }
            if (questionList.get(i).getIsSubmitted()&& !questionList.get(i).getIsCorrect()){
                view.setBackgroundResource(R.drawable.red_circle_svg);
                tv.setTextColor(getResources().getColor(R.color.red));
            }

            // Checked last, so a bookmark overrides the outcome colour: for example, a submitted
            // wrong and bookmarked question shows violet.
            if (questionList.get(i).getIsBookmarked()){
                view.setBackgroundResource(R.drawable.bookmark_circle_svg);
                tv.setTextColor(getResources().getColor(R.color.qtn_violet));
            }
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.single_question_number,null);
        view.setBackgroundResource(android.R.color.transparent);

        viewPager=findViewById(R.id.numberviewpager);
        // The adapter's count is the tab count, so it has to be set only after every tab has been
        // added.
        viewPager.setAdapter(new CustomAdapter());

        // This listener moves the tab indicator when the pager is swiped, and the tab listener
        // below moves the pager when a tab is tapped, keeping both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) );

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
                // A new adapter, together with POSITION_NONE, rebuilds every page, so tapping the
                // current tab again reloads its question WebView from the template.
                viewPager.setAdapter(new CustomAdapter());
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * Creates a fresh question page for each position, with page count tied to the tabs.
     */
    public class CustomAdapter extends PagerAdapter{
        LayoutInflater layoutInflater;

        @Override
        public int getCount() {
            return tabLayout.getTabCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every existing page is stale, so pages are
            // destroyed and recreated whenever the data set changes.
            return POSITION_NONE;
        }

        @Override

        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and added to the container by hand before returning, which
            // is what isViewFromObject compares against.
            View view= LayoutInflater.from(TestResultQuestionAnalysisActivity.this).inflate(R.layout.qtn_type_single,null);
            TextView textView = view.findViewById(R.id.type);
            LinearLayout layout = view.findViewById(R.id.submit_layout);
            ImageView bookmark = view.findViewById(R.id.bookmark);

            // Hides the bookmark icon, the submit button and the filter controls, while the
            // surrounding submit layout stays visible.
            bookmark.setVisibility(View.INVISIBLE);
            layout.setVisibility(View.VISIBLE);
            Button button = view.findViewById(R.id.submit);
            button.setVisibility(View.GONE);
            LinearLayout filterLayout = view.findViewById(R.id.filter_layout);
            filterLayout.setVisibility(View.GONE);

            textView.setText(questionList.get(position).getTypeText());
            LinearLayout videoLayout = view.findViewById(R.id.video_solution_layout);
            // The video row and its click handler are set up only when a solution exists with a
            // non-empty video URL.
            if(questionList.get(position).getSolution() != null &&
                    questionList.get(position).getSolution().getVideoUrl() != null &&
                    !questionList.get(position).getSolution().getVideoUrl().isEmpty() ) {
                videoLayout.setVisibility(View.VISIBLE);
                videoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       Intent intent = new Intent(TestResultQuestionAnalysisActivity.this, YoutubeTestActivity.class);
                        // The URL is read when the row is clicked, so it comes from whatever
                        // Question sits at this position at that moment.
                        intent.putExtra("videoUrl",questionList.get(position).getSolution().getVideoUrl());
                        startActivity(intent);
                    }
                });
            }


            // A "Blank" type is shown as "Integer", overriding the label set above.
            if (questionList.get(position).getTypeText().equals("Blank")){
                textView.setText("Integer");

            }

            WebView webView = view.findViewById(R.id.questionwebview);
            // The asset base URL lets relative references such as mspnew.css, customlibrary.js and
            // practise.js load from the app's assets folder.
            webView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);
            // Each page gets its own bridge bound to its position, so calls from that page's
            // script read and update only that question.
            WebAppInterface webAppInterface = new WebAppInterface(TestResultQuestionAnalysisActivity.this,position);
            webView.addJavascriptInterface(webAppInterface, "Android");
            loadWebViewSettings(webView);

            webView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Copies the bridge flag into the question once the page finishes; it is true
                    // only if the page script had already called setQuestionLoaded by then.
                    questionList.get(position).setVisible(webAppInterface.isQuestionLoaded);
                }

            });

            container.addView(view);

            return view;
        }

        public void refreshView(){
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

    }

    public class WebAppInterface {
        Context mContext;
        ProgressDialog progressDialog;
        int questionNum;
        /**
         * Starts false and can only change to true, through setQuestionLoaded.
         */
        boolean isQuestionLoaded = false;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context context,int questionNum) {

            mContext = context;
            this.questionNum = questionNum;

        }


        /** Show a progress dialog from the web page */
        @JavascriptInterface
        public void showDialog(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is kept so that hideProgressDialog can dismiss it; a later
                    // showDialog overwrites the earlier reference.
                    progressDialog = ProgressDialog.show(mContext,null, message);
                }
            });
        }

        @JavascriptInterface
        public void hideProgressDialog(){
            if(progressDialog != null)
                progressDialog.dismiss();
        }

        @JavascriptInterface
        public String getUserAccessToken(){
            return accessToken;
        }

        @JavascriptInterface
        public String getUserId(){
            return userId;
        }

        @JavascriptInterface
        public void attemptQuestion(String answeredQuestion){

            // Builds a new Question from the string sent by the page.
            final Question question = Question.submitQuestion(answeredQuestion);
            // Carries an existing bookmark over to the new Question, since the bookmark flag is
            // kept on this entry in questionList.
            if(questionList.get(questionNum).getIsBookmarked()){
                question.setIsBookmarked(true);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The tab at questionNum is the one for this bridge's page.
                    View v = tabLayout.getTabAt(questionNum).getCustomView();
                    LinearLayout layout = v.findViewById(R.id.number_layout);
                    TextView textView = v.findViewById(R.id.tab);
                    if (question.getIsSubmitted()) {

                        AnimationUtils.loadAnimation(TestResultQuestionAnalysisActivity.this, android.R.anim.slide_in_left);
                        AnimationUtils.loadAnimation(TestResultQuestionAnalysisActivity.this, android.R.anim.slide_out_right);


                        // Correct gives green and otherwise red, the same scheme addTabs uses, but
                        // applied to the number_layout child rather than the tab root.
                        if (question.getIsCorrect()) {
                            layout.setBackgroundResource(R.drawable.green_circle_svg);
                            textView.setTextColor(getResources().getColor(R.color.green));

                        } else if (!question.getIsSubmitted()) {
                            layout.setBackgroundResource(R.drawable.grey_circle_svg);
                            textView.setTextColor(getResources().getColor(R.color.qtn_grey));

                        } else {
                            layout.setBackgroundResource(R.drawable.red_circle_svg);
                            textView.setTextColor(getResources().getColor(R.color.red));

                        }
                    }
                    // As in addTabs, a bookmark overrides the outcome colour.
                    if (question.getIsBookmarked()){
                        layout.setBackgroundResource(R.drawable.bookmark_circle_svg);
                        textView.setTextColor(getResources().getColor(R.color.qtn_violet));
                    }

                }
            });

            // Replaces the entry, so later getQuestion calls and any rebuilt page see the
            // attempted version.
            questionList.set(questionNum,question);
        }

        @JavascriptInterface
        public boolean isQuestionLoaded(){
            return isQuestionLoaded;
        }

        @JavascriptInterface
        public void setQuestionLoaded(){
            isQuestionLoaded = true;
        }

        /**
         * Serializes the current entry with Gson and reparses it with JSONObject before returning
         * the string; it returns null to the page if that parse throws JSONException.
         */
        @JavascriptInterface
        public String getQuestion(){


            String  json=null;
            Question question = questionList.get(questionNum);
            try {
                Gson gson =new Gson();
                json = gson.toJson(question);
                JSONObject obj = new JSONObject(json);
                return obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @JavascriptInterface
        public boolean isResult(){
            // Returns true for every page this activity creates.
            return true;
        }
        @JavascriptInterface
        public String webUri(){
            // Gives the page script the server address as a plain string.
            return "https://learnportal.example";
        }

    }
}
