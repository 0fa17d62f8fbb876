/*
 * Shows one subject's questions from a test series inside the host activity. A background thread
 * downloads a question HTML page with Jsoup and swaps its stylesheet for local assets, MathJax and
 * page scripts. Back on the main thread it builds one numbered tab per question and a ViewPager
 * whose pages each load that same HTML into a WebView. Each page carries a WebAppInterface bound
 * to one question index, through which the page's JavaScript fetches question JSON, records
 * attempts, switches questions and finishes the test. Per-question Timers add seconds to a
 * question only while its tab is selected. A slide-in panel shows status counts and a colored
 * number grid.
 */
package in.edu.normebex.fragment.sp.selfstudy.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.profile.BaseFragment;
import in.edu.normebex.fragment.sp.ReportQuestionDialogFragment;
import in.edu.normebex.listener.PractiseFilterEventListener;
import in.edu.normebex.modal.Question;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.service.StudyPanel;
import in.edu.normebex.ts.TestseriesTestActivity;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.IOException;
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

/**
 * Error reports from the report dialog arrive through onErrorSelect. The filter callback from
 * PractiseFilterEventListener has an empty body.
 */
public class TestSeriesExamSubFragmentSelfstudy extends BaseFragment implements PractiseFilterEventListener {
    /**
     * Key into the activity's question map, and the title shown in the question panel.
     */
    public String subject;
    /**
     * List taken from the activity's map for this subject. An element's index is also its tab
     * index and its pager page, so tabs, grid cells and bridge indices all address questions by
     * the same number.
     */
    private List<Question> questionList;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout webViewLayout,frameLayout,gridLayout;

    private TextView frameSubject,frameQCount,frameBookmarked,frameAttempted,frameSkipped,frameNotVisited;
    private WebView webView;
    private WebView qListWebView;
    private FloatingActionButton qFab;

    private String htmlData;
    private String tsAssmt;
    private String userId;
    private String accessToken;

    /**
     * Keyed by tab position; holds the Timer counting seconds for a selected question until its
     * tab is unselected or the fragment is hidden or destroyed.
     */
    Map<Integer,Timer> timerList = new HashMap<>();

    public boolean fragmentVisible;

    /**
     * This fragment's own page index in the activity's pager; addTabs compares it with the pager's
     * current item to decide whether to start timing question 0 at once.
     */
    private int position;
    private Bundle bundle = new Bundle();
    private List<Bundle> list = new ArrayList<>();


    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be TestseriesTestActivity. If the map has no entry for the
        // subject, questionList stays null, and addTabs and the fab listener return early on that.
        Map<String,List<Question>> testSeriesTestmap = ((TestseriesTestActivity) getActivity()).getQuestionList();
        position = getArguments().getInt("position");

        subject = getArguments().getString("subject");
        questionList = testSeriesTestmap.get(subject);

        for (int i = 0; i < 30; i++) {
            list.add(null);
        }


        // Read once here and handed to page JavaScript through getUserAccessToken and getUserId.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_file_key),Context.MODE_PRIVATE);
        userId = sharedPreferences.getString(getString(R.string.user_id),null);
        accessToken = sharedPreferences.getString(getString(R.string.user_access_token),null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_series_exam_sub_selfstudy, container, false);

    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        fragmentVisible = isVisible;
        if (isVisible) {
            if(tabLayout != null) {
                if (tabLayout.getTabCount() != 0) {
                    tabLayout.getTabAt(0).select();
                }
            }
        } else {

            for (Integer ti : timerList.keySet()) {
                if (timerList.get(ti) != null) {
                    timerList.get(ti).cancel();
                    timerList.remove(ti);
                }
            }
            // Starts from an empty map so later setTimer and containsKey checks see no stale
            // entries.
            timerList = new HashMap<>();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the timers first, because each tick posts through getActivity() and would
        // otherwise keep firing after the fragment is gone.
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because getView() is only available after onCreateView has
        // returned the inflated layout.
        qFab = getView().findViewById(R.id.openqlist);
        qListWebView = getView().findViewById(R.id.qlistwebview);
        gridLayout = getView().findViewById(R.id.grid_layout);
        frameLayout = getView().findViewById(R.id.frame_layout);
        LinearLayout screenLeft = getView().findViewById(R.id.screen_left);
        TextView gridView = getView().findViewById(R.id.gridViewbtn);
        TextView listView = getView().findViewById(R.id.listViewbtn);

        webViewLayout = getView().findViewById(R.id.webview_layout);

        frameSubject = getView().findViewById(R.id.frame_subject);
        frameQCount = getView().findViewById(R.id.frame_qcount);
        frameBookmarked = getView().findViewById(R.id.bookmark_count);
        frameAttempted = getView().findViewById(R.id.attempted_count);
        frameSkipped = getView().findViewById(R.id.skipped_count);
        frameNotVisited = getView().findViewById(R.id.unvisited_count);

        // Toggles the panel, then refreshes the counts, loads the question-list page and rebuilds
        // the grid each time, because bookmarks, answers and skips change between openings.
        qFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //listener for fab to open questionlist

                if (questionList == null) {
                    return;
                }
                Animation myAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
                Animation myAnim2 = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);

                // The slide-in animation is attached before the visibility change so that change
                // plays it.
                frameLayout.setAnimation(myAnim);

                if(frameLayout.getVisibility() == View.VISIBLE){
                    frameLayout.setVisibility(View.GONE);
                }else{
                    frameLayout.setVisibility(View.VISIBLE);
                }

                calculateQuestionStats();
                frameSubject.setText(subject);
                frameQCount.setText(questionList.size()+" "+"Questions");

                loadWebViewSettings(qListWebView);
                // The list page gets a bridge bound to index 0; its changeQuestion callback
                // selects the chosen tab and closes the panel.
                qListWebView.loadUrl("http://api.example/m/getqlist");
                qListWebView.addJavascriptInterface(new WebAppInterface(getContext(),0), "Android");
                qFab.setVisibility(View.GONE);

                inflateGridView();
            }
        });

        // A tap on the area to the left of the panel closes it with a slide-out and brings back
        // the fab.
        screenLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation myAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
                Animation myAnim2 = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);

                frameLayout.setAnimation(myAnim2);
                frameLayout.setVisibility(View.GONE);
                qFab.setVisibility(View.VISIBLE);
            }
        });

        // List mode shows the web question list and hides the grid.
        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webViewLayout.setVisibility(View.VISIBLE);
                gridLayout.setVisibility(View.GONE);
            }
        });

        // Grid mode is the reverse: it hides the web list and shows the number grid built by
        // inflateGridView.
        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webViewLayout.setVisibility(View.GONE);
                gridLayout.setVisibility(View.VISIBLE);
            }
        });

        // This WebView is inflated without a parent and is never attached here. It holds the
        // fetched page for setwebview and is the view submitTest runs finishTestSeries in.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.qtn_type_single, null);
        webView = (WebView) v.findViewById(R.id.questionwebview);
        loadWebViewSettings(webView);


        // Tabs and pages are created only after this fetch finishes, inside setwebview's
        // main-thread step.
        setwebview();

    }

    /**
     * Builds one tab per question, labelled with its 1-based number, and wires tabs and pager so
     * each drives the other.
     */
    private void addTabs() {
        // Assigned before the null check so setUserVisibleHint can still test the tab count when
        // there are no questions.
        tabLayout = getView().findViewById(R.id.tabLayout);
        if (questionList == null) {
            return;
        }
        for (int i = 0; i < questionList.size(); i++) {
            LinearLayout v = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.single_question_number, null);
            TextView tv = (TextView) v.findViewById(R.id.tab);
            tv.setText((i + 1) + " ");

            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(v);
            tabLayout.addTab(tab);
        }


        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = getView().findViewById(R.id.numberviewpager);

        final CustomAdapter adapter = new CustomAdapter();
        viewPager.setAdapter(adapter);

        // Keeps one neighbour page alive on each side; every page loads the full HTML, so a larger
        // limit means more WebViews loading at once.
        viewPager.setOffscreenPageLimit(1);
        // Only when the host pager already shows this subject is question 0 timed right away;
        // otherwise setUserVisibleHint starts it later.
        if (((TestseriesTestActivity) getActivity()).viewPager.getCurrentItem() == position) {
            //activate first tablayout tab
            if(tabLayout != null) {
                // TabLayout selects the first tab added before any listener exists, so the timer
                // for question 0 has to be started explicitly.
                tabLayout.getTabAt(0).select();
                setTimer(0);
            }
        }
        // Page swipes select tabs through this listener, and tab selection moves the pager through
        // the listener below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Starts timing the newly selected question before moving the pager to its page.
                final int pos = tab.getPosition();

                setTimer(pos);

                viewPager.setCurrentItem(tab.getPosition());

            }


            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                // Leaving a question first marks it skipped if it is unanswered and unbookmarked,
                // then stops and drops its timer.
                setStatusOfQuestion(tab.getPosition());

                if (timerList.get(tab.getPosition()) != null) {
                    timerList.get(tab.getPosition()).cancel();
                    timerList.remove(tab.getPosition());
                }

            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                // A timer is only started when none runs for this index, so one question is never
                // counted by two timers at once. Installing a fresh adapter then recreates the
                // pages, reloading the HTML in each.
                if (!timerList.containsKey(tab.getPosition())) {
                    setTimer(tab.getPosition());
                }

                viewPager.setAdapter(new CustomAdapter());
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

    }

    /**
     * Registers the new timer under its index, then adds one second to the question's timeTaken
     * every 1000 ms after a first delay of 1000 ms. For example, 3.5 s on a tab fires at 1, 2 and
     * 3 s, adding 3.
     */
    public void setTimer(final int location) {
        Timer timer = new Timer();
        timerList.put(location, timer);

        timer.scheduleAtFixedRate(new TimerTask() {
                                      @Override
                                      public void run() {
                                          getActivity().runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  // The increment runs on the main thread, the same
                                                  // thread that runs the tab callbacks reading and
                                                  // repainting these questions.
                                                  questionList.get(location).setTimeTaken(questionList.get(location).getTimeTaken() + 1);
                                              }
                                          });
                                      }
                                  }
                , 1000, 1000);
    }

    private void setStatusOfQuestion(int position) {
        /*
        a question left neither submitted nor bookmarked is marked as skipped
         */

        if (!questionList.get(position).getIsSubmitted() && !questionList.get(position).getIsBookmarked()) {
            // Paints the tab orange to match the skipped state. Bookmarked or submitted questions
            // keep their current color and flags.
            View innerLayout = tabLayout.getTabAt(position).getCustomView();
            TextView pos = (TextView) innerLayout.findViewById(R.id.tab);

            questionList.get(position).setSkipped(true);
            questionList.get(position).setUnvisited(false);

            innerLayout.setBackgroundResource(R.drawable.orange_circle_svg);
            pos.setTextColor(getResources().getColor(R.color.qtn_orange));
        }
    }

    /**
     * Returns the live list, so callers see timing and attempt updates as they happen.
     */
    public List<Question> getQuestionsFrag() {
        return questionList;
    }


    @Override
    public void onErrorSelect(String errorMessage, int position) {
        // Maps the dialog's category code to a message. Any other code, or no match, leaves the
        // message empty and it is still reported.
        String error = "";
        error = errorMessage.equals("QUESTION") ? "there has been some error in the question" : error;
        error = errorMessage.equals("ANSWER") ? "threre has been some error in the answer" : error;
        error = errorMessage.equals("OTHER") ? "some error" : error;

        reportError(questionList.get(position), error);
    }


    public void reportError(Question question, String errorType) {
        // The subject, topic and question ids form the path; the message and the fixed type TEST
        // are URI-encoded query parameters. The POST carries no body.
        String url = "http://api.example/s/" + question.getSubjectId() + "/" + question.getTopicId() + "/" + question.getId() + "/reportIssueWithQuestion?content=" + Uri.encode(errorType) + "&errorType=" + Uri.encode("TEST");

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Toast.makeText(getActivity(), "Thanks for reporting !!", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(getActivity(), error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // While detached there is no activity to read credentials from, so no extra
                // headers are sent.
                if (getActivity() == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
// Adding request to volley request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses a 20-second timeout with Volley's default retries and backoff; the tag lets queued
        // requests be cancelled as a group.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "TestSeriesTestActivity");


    }

    private void loadUrlKitKat(String code, WebView webView) {

        webView.evaluateJavascript("javascript:document.getElementById('math').innerHTML='<font color=\"#97FD97\">`" + code + "`</font>';", null);
    }

    /**
     * Toggles the bookmark and repaints the tab. Only marking shows a toast; unmarking is silent.
     */
    private void bookMarkQuestion(int currentPosition) {
        final int position = currentPosition;

        Boolean mark;
        if (questionList.get(position).getIsBookmarked()) {
            mark = false; // when question is already bookmarked
            questionList.get(position).setIsBookmarked(mark);
        } else {
            Toast.makeText(getContext(), "You marked this question for reviewing later", Toast.LENGTH_SHORT).show();
            mark = true; // when the question is not bookmarked
            questionList.get(position).setIsBookmarked(mark);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View innerLayout = tabLayout.getTabAt(position).getCustomView();
                TextView pos = (TextView) innerLayout.findViewById(R.id.tab);

                LinearLayout numberlayout = (LinearLayout) innerLayout.findViewById(R.id.number_layout);
                // Precedence is bookmarked (violet), then submitted (blue), otherwise orange. So
                // unbookmarking an unanswered question shows it as skipped in color, though its
                // skipped flag is not set here.
                if (questionList.get(position).getIsBookmarked()) {
                    numberlayout.setBackground(appCompat(R.drawable.bookmark_circle_svg));
                    pos.setTextColor(getResources().getColor(R.color.qtn_violet));
                } else if (questionList.get(position).getIsSubmitted()) {
                    numberlayout.setBackgroundResource(R.drawable.blue_circle_svg);
                    pos.setTextColor(getResources().getColor(R.color.qtn_blue));
                } else {
                    numberlayout.setBackgroundResource(R.drawable.orange_circle_svg);
                    pos.setTextColor(getResources().getColor(R.color.qtn_orange));
                }
            }
        });
        // Bookmarking counts as a visit, so the question no longer counts as unvisited.
        questionList.get(position).setUnvisited(false);
    }

    private Drawable appCompat(int drawableId) {
        Drawable drawable = AppCompatResources.getDrawable(getActivity(), drawableId);
        return drawable;
    }


    /**
     * Page scripts need JavaScript and DOM storage. Cache-first mode reuses stored resources
     * before the network. The background alpha of 1 out of 255 is nearly transparent, and
     * universal file access lets pages loaded under the asset base URL pull their local scripts
     * and styles.
     */
    public void loadWebViewSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowUniversalAccessFromFileURLs(true);
    }

    /**
     * Jsoup's get() blocks on the network, so the download runs on a new thread and only the view
     * work is posted back to the main thread.
     */
    private void setwebview() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String htmlString = null;
                try {

                    new StudyPanel();
                    // Applies the same auth headers as Volley requests and allows up to 60 seconds
                    // before giving up.
                    Connection con = Jsoup.connect("http://api.example/m/getquestionjsp");
                    Map<String, String> authHeaderParams = GenericService.getAuthHeaderParams(getActivity());
                    for (String key : authHeaderParams.keySet()) {
                        con.header(key, authHeaderParams.get(key));
                    }
                    con.timeout(60 * 1000);

                    Document doc = con.get();
                    // Drops the server's stylesheet links and adds a local one, which resolves
                    // against the asset base URL later passed to loadDataWithBaseURL.
                    doc.head().getElementsByTag("link").remove();
                    doc.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css").attr("href", "mspnew.css");
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "customlibrary.js");
                    // MathJax reads window.MathJax only at startup, so this configuration must be
                    // placed before the MathJax script tag below. It sets $...$ and \(...\) as
                    // inline delimiters and turns on automatic line breaks.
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
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-MML-AM_CHTML-full");


                    // Appended last so it runs after the helper library and the MathJax setup have
                    // been added to the page.
                    doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "test.js");
                    htmlString = doc.outerHtml();
                } catch (IOException e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                final String finalHtmlString = htmlString;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // htmlData must be set before addTabs, because the adapter's pages read it
                        // when they are instantiated.
                        htmlData = finalHtmlString;
                        addTabs();
                        // The asset base URL makes relative names such as the stylesheet and
                        // script files resolve to files packaged with the app.
                        webView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);

                        WebAppInterface webAppInterface = new WebAppInterface(getContext(), 0);
                        webView.addJavascriptInterface(webAppInterface, "Android");
                    }
                });

            }
        });

        thread.start();

    }


    private void loadWebViewList() {
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.qtn_type_single, null);
            WebView webView = (WebView) v.findViewById(R.id.questionwebview);
            webView.restoreState(bundle);
            webView.addJavascriptInterface(new WebAppInterface(getContext(), i), "Android");

            loadWebViewSettings(webView);
            viewList.add(v);
        }
    }

    /**
     * Moves to the next tab; on the last tab nothing happens. The change fires onTabUnselected for
     * the current tab, which marks it skipped if unanswered and unbookmarked.
     */
    public void skipQuestion() {
        int nextPosition = tabLayout.getSelectedTabPosition() + 1;
        if (nextPosition >= tabLayout.getTabCount()) {
            return;
        }
        tabLayout.getTabAt(nextPosition).select();
    }

    /**
     * Puts each question into exactly one bucket by priority: bookmarked, then submitted, then
     * skipped, else not visited. Null flags count as false. A question both bookmarked and
     * submitted therefore counts only as bookmarked.
     */
    private void calculateQuestionStats()
    {
        if( this.questionList == null ){
            return;
        }
        int bookmark = 0;
        int submitted = 0;
        int skipped = 0;
        int notVisited = 0;

        for( Question q : this.questionList ){
            if( q.getIsBookmarked() != null && q.getIsBookmarked() ){
                bookmark ++;
            }else if( q.getIsSubmitted() != null && q.getIsSubmitted() ){
                submitted ++;
            }else if( q.getSkipped() != null && q.getSkipped() ){
                skipped ++;
            }else{
                notVisited ++;
            }
        }

        frameBookmarked.setText(bookmark+"");
        frameAttempted.setText(submitted+"");
        frameSkipped.setText(skipped+"");
        frameNotVisited.setText(notVisited+"");
    }

    private void inflateGridView()
    {

        List<LinearLayout> horizonalLayouts = new ArrayList<>();

        int rows = 0;

        // Ceiling division into rows of five; for example 23 questions give 23/5 = 4 with
        // remainder 3, so 5 rows, the last holding three cells.
        rows = this.questionList.size()%5 == 0 ? this.questionList.size()/5 :  this.questionList.size()/5 + 1;

        for( int i = 0;i < rows; i ++ ){
            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,0,30);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            horizonalLayouts.add(linearLayout);
        }

        for (int i = 0;i < this.questionList.size();++i ) {

            LinearLayout numberLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.grid_layout_single, null);
            TextView tab = numberLayout.findViewById(R.id.tab);
            tab.setText((i + 1) + " ");
            tab.setTypeface(null, Typeface.BOLD);

            LinearLayout parentLayoutSpace = new LinearLayout(getContext());

            // Weight 1 makes the cells in a row share its width equally, so a short last row
            // spreads its cells wider.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            parentLayoutSpace.setLayoutParams(params);

            parentLayoutSpace.addView(numberLayout);


            // Uses the same color precedence as calculateQuestionStats, so grid colors match the
            // counts shown above them.
            if( this.questionList.get(i).getIsBookmarked() != null && this.questionList.get(i).getIsBookmarked() ){
                numberLayout.setBackground(appCompat(R.drawable.bookmark_circle_svg));
                tab.setTextColor(getResources().getColor(R.color.qtn_violet));
            }else if( this.questionList.get(i).getIsSubmitted() != null && this.questionList.get(i).getIsSubmitted() ){
                numberLayout.setBackgroundResource(R.drawable.blue_circle_svg);
                tab.setTextColor(getResources().getColor(R.color.qtn_blue));
            }else if( this.questionList.get(i).getSkipped() != null && this.questionList.get(i).getSkipped() ){
                numberLayout.setBackgroundResource(R.drawable.orange_circle_svg);
                tab.setTextColor(getResources().getColor(R.color.qtn_orange));
            }else{
                numberLayout.setBackgroundResource(R.drawable.grey_circle_svg);
                tab.setTextColor(getResources().getColor(R.color.qtn_grey));
            }

            // Final copy of the loop index for the click listener, which selects that tab and
            // closes the panel.
            final int j = i;

            //setting on click listener
            numberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(j).select();
                    frameLayout.setVisibility(View.GONE);
                    qFab.setVisibility(View.VISIBLE);
                }
            });

            // Cell i goes into row i/5; for example question index 12 lands in row 2.
            int index = i / 5;
            horizonalLayouts.get(index).addView(parentLayoutSpace);
        }

        addHorizonalLayoutsToMainLayout(horizonalLayouts);
    }

    private void addHorizonalLayoutsToMainLayout(List<LinearLayout> horizonalLayouts)
    {
        LinearLayout mainLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setLayoutParams(layoutParams);

        // Clears the previous grid first, because it is rebuilt each time the panel opens.
        gridLayout.removeAllViews();

        for( int i = 0 ;i < horizonalLayouts.size();++i ){
            mainLayout.addView(horizonalLayouts.get(i));
        }

        gridLayout.addView(mainLayout);
    }

    public void submitTest(){
        // Stops the per-question timers and the activity's countdown before sending results, so
        // times no longer change.
        cancelTimer();
        TestseriesTestActivity activity = (TestseriesTestActivity) getActivity();
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
        // The activity's final list goes through Gson, then JSONArray, and is inlined as the
        // argument of finishTestSeries in the detached page; the page reports back through
        // testSeriesFinished.
        String questions = new Gson().toJson(activity.getFinalQuestionsList());
        JSONArray questionsJsonArray = null;
        try {
            questionsJsonArray = new JSONArray(questions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String questionsJson = questionsJsonArray.toString();

        webView.loadUrl("javascript:finishTestSeries("+questionsJson+")");
    }

    public void closeFrameLayout(){
        frameLayout.setVisibility(View.GONE);
        qFab.setVisibility(View.VISIBLE);
    }

    public boolean isFrameVisible(){
        return this.frameLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Cancels every timer but leaves the entries in the map.
     */
    public void cancelTimer(){
        for( int key : timerList.keySet() ){
            timerList.get(key).cancel();
        }
    }

    //Adapter for adding webview
    public class CustomAdapter extends PagerAdapter {
        int number;
        LayoutInflater layoutInflater;
        Parcelable parcelable;

        @Override
        public int getCount() {
            // The count follows the tabs, so the adapter must be attached only after addTabs has
            // added them.
            return tabLayout.getTabCount();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            number = position;

            final View view = LayoutInflater.from(getContext()).inflate(R.layout.qtn_type_single, null);

            TextView type = (TextView) view.findViewById(R.id.type);
            type.setText(questionList.get(position).getTypeText());

            // The type label Blank is shown as Integer.
            if (questionList.get(position).getTypeText().equals("Blank")) {
                type.setText("Integer");
            }

            WebView myWebView = (WebView) view.findViewById(R.id.questionwebview);

            myWebView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);

            final WebAppInterface webAppInterface = new WebAppInterface(getContext(), position);
            myWebView.addJavascriptInterface(webAppInterface, "Android");

            loadWebViewSettings(myWebView);
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    questionList.get(position).setVisible(webAppInterface.isQuestionLoaded);
                }
            });

            LinearLayout submitLayout = view.findViewById(R.id.submit_layout);
            // The native submit bar is hidden; answers come back from the page through
            // attemptQuestion.
            submitLayout.setVisibility(View.GONE);
            ImageView bookmark = view.findViewById(R.id.bookmark);

            bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bookMarkQuestion(position);
                }
            });

            final ImageView error = view.findViewById(R.id.error);
            error.setVisibility(View.VISIBLE);
            error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives the question index and type 1 and targets this fragment,
                    // whose onErrorSelect sends the report.
                    ReportQuestionDialogFragment testReportDialogFragment = new ReportQuestionDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putInt("type", 1);
                    testReportDialogFragment.setArguments(bundle);
                    testReportDialogFragment.setTargetFragment(TestSeriesExamSubFragmentSelfstudy.this, 1);
                    testReportDialogFragment.show(getActivity().getSupportFragmentManager(), "TestReportDialogFragment");

                }
            });

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every page count as changed, so a data-set change destroys and
            // recreates all pages.
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }
    }

    public class WebAppInterface {

        Context mContext;
        Boolean completed = false;
        ProgressDialog progressDialog;
        int questionNum;
        boolean isQuestionLoaded = false;

        WebAppInterface(Context c, int questionNumber) {
            mContext = c;
            this.questionNum = questionNumber;
        }

        public void setQuestionNum(int pos) {
            this.questionNum = pos;
        }

        @JavascriptInterface
        public void showDialog(final String message) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is kept in a field so that hideProgressDialog can dismiss it when
                    // the page asks.
                    progressDialog = ProgressDialog.show(mContext, null,
                            message);
                }
            });
        }

        public boolean getBoolean() {
            return completed;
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

        @JavascriptInterface
        public String sendQuestionList() {
            try {
                Gson gson = new Gson();
                String questions = gson.toJson(questionList);

                JSONArray questionsJsonArray = new JSONArray(questions);
                return questionsJsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @JavascriptInterface
        public void testSeriesFinished(String assmt) {
            tsAssmt = assmt;
            ((TestseriesTestActivity) getActivity()).finishTest(assmt);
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
        public void attemptQuestion(String qtn) {
            final Question question = Question.submitQuestion(qtn);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View linearLayout = tabLayout.getTabAt(questionNum).getCustomView();
                    LinearLayout numberLayout = (LinearLayout) linearLayout.findViewById(R.id.number_layout);
                    TextView tab = (TextView) linearLayout.findViewById(R.id.tab);

                    if (question.getIsSubmitted()) {
                        numberLayout.setBackgroundResource(R.drawable.blue_circle_svg);
                        tab.setTextColor(getResources().getColor(R.color.qtn_blue));
                    } else {
                        numberLayout.setBackgroundResource(R.drawable.orange_circle_svg);
                        tab.setTextColor(getResources().getColor(R.color.qtn_orange));
                    }
                }
            });
            // Marked visited before it enters the list, so the counts never show an attempted
            // question as not visited.
            question.setUnvisited(false);
            questionList.set(questionNum, question);
        }

        @JavascriptInterface
        public void settingCompleted() {
            this.completed = true;
        }

        @JavascriptInterface
        public void changeQuestion(final int index) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabLayout.getTabAt(index).select();
                    frameLayout.setVisibility(View.GONE);
                    qFab.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public String getQuestion() {
            Question question = questionList.get(questionNum);
            String json = null;
            try {
                Gson gson = new Gson();
                json = gson.toJson(question);

                JSONObject questionJsonObject = new JSONObject(json);
                return questionJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @JavascriptInterface
        public String getQuestions(String inputText) {
            return inputText;
        }

        @JavascriptInterface
        public String webUri() {
            return "http://api.example";
        }
    }

    @Override
    public void onApplyFilter(String subject, String practiseType, boolean willNext, boolean willSkip, boolean willShowAnsAfterEachQuestion) {

    }
}
