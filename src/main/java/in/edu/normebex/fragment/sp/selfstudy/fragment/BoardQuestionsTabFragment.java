/*
 * Shows a topic's question list as one page per question in a ViewPager, with a TabLayout strip of
 * numbered tabs kept in step with the pages. onActivityCreated reads the stored user id, access
 * token and fragment arguments, then setwebview fetches an HTML template on a worker thread,
 * rewrites its head and scripts, stores it in htmlData and only then calls
 * getBoardQuestions(true). Questions arrive one page at a time. The first page builds the tabs
 * through addTabs, and later pages append through addTabsDynamically. A trailing loading tab
 * starts the next fetch when it is selected. Every question page loads the same htmlData into a
 * WebView whose scripts reach the question, user data and tracking through WebAppInterface. The
 * loading flow shares the fields page, qtnLoading, mQuestionList and htmlData.
 */
package in.edu.normebex.fragment.sp.selfstudy.fragment;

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
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.selfstudy.activity.SelfStudyTopicActivity;
import in.edu.normebex.fragment.sp.selfstudy.activity.TopicTracker;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.QuestionOption;
import in.edu.normebex.modal.Subject;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.TouchyWebView;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Must be hosted by SelfStudyTopicActivity and created with an arguments bundle, because
 * onActivityCreated casts the activity and reads the arguments without null checks.
 */
public class BoardQuestionsTabFragment extends Fragment {

    private ProgressBar progressBar;
    private String accessToken;
    private String userId;
    private TabLayout tabLayout;
    /**
     * Set true when a page request starts and false when it answers; the loading tab checks it so
     * that only one fetch is started from that tab at a time.
     */
    private boolean qtnLoading;
    private TextView noBoardText;
    private LinearLayout llPage;
    private Subject subject;
    private ViewPager viewPager;
    /**
     * Holds every question loaded so far, in tab order. It is created only when page 0 returns
     * questions, and adapter positions at or beyond its size belong to the loading tab.
     */
    private List<Question> mQuestionList;
    private Topic topic;
    /**
     * Rewritten template HTML built by setwebview, loaded into every question page; it stays null
     * if the template fetch failed.
     */
    private String htmlData;
    /**
     * Snapshot read once in onActivityCreated and used only by addTabs to colour questions already
     * read; trackBoard reads a fresh tracker from AppController instead.
     */
    private TopicTracker topicTracker;
    private String performance;
    private SelfStudyTopicActivity topicActivity;

    /**
     * Set once a later page comes back empty.
     */
    private boolean isLast = false;
    /**
     * Zero-based page index sent in the list URL. It advances after every response except an empty
     * page, which returns before the increment, so a retry asks for the same page again.
     */
    private int page = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boardquestions, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        topicActivity = (SelfStudyTopicActivity) getActivity();
        topic = topicActivity.getTopic();
        // Marks the host window secure, so the system blocks screenshots and screen recording of
        // it; this code never clears the flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        // The declared type is WebView, so the loadWebViewSettings(WebView) overload is the one
        // applied to this view, not the TouchyWebView one.
        WebView webView = (WebView) getView().findViewById(R.id.textView);
        llPage = (LinearLayout) getView().findViewById(R.id.ll_viewpage);
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Either value is null when absent from preferences; userId feeds question parsing and
        // both are handed to page scripts.
        userId = sharedPref.getString(getString(R.string.user_id), null);
        accessToken = sharedPref.getString(getString(R.string.user_access_token), null);
        noBoardText = (TextView) getView().findViewById(R.id.nobookmark);
        tabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);
        viewPager = (ViewPager) getView().findViewById(R.id.view_pager);

        subject = (Subject) getArguments().getSerializable("subject");
        performance = getArguments().getString("performance");
        topicTracker = AppController.getInstance().getTopicTracker();

        loadWebViewSettings(webView);
        // The question fetch needs htmlData, so it is started from the end of setwebview rather
        // than here.
        setwebview();
    }

    /**
     * Settings for the fragment's own WebView: JavaScript on, software rendering, no cache, DOM
     * storage and UTF-8 text.
     */
    public void loadWebViewSettings(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    /**
     * The first flag only matters for page 0: true builds the tab strip and its listeners with
     * addTabs, while false rebuilds the tabs through addTabsDynamically.
     */
    public void getBoardQuestions(Boolean first) {
        // Only the first page shows the full-screen spinner; later pages show progress inside the
        // loading tab.
        if (page == 0)
            this.progressBar.setVisibility(View.VISIBLE);
        qtnLoading = true;

        String URL = "http://app-backend.example/m/sp/" + topic.getId() + "/ppqtnslist/" + page;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            qtnLoading = false;
                            noBoardText.setVisibility(View.GONE);
                            llPage.setVisibility(View.VISIBLE);
                            // Parses the "data" array of the response into questions; a missing
                            // array throws and lands in the catch below.
                            List<Question> list = Question.setQuestionFromJsonObject(response.getJSONArray("data"), userId, "");
                            // An empty first page swaps the pager for the "no questions" text. An
                            // empty later page sets isLast and removes the loading tab, so no
                            // further fetch can be triggered.
                            if (list.size() == 0) {
                                // An empty page leaves the page counter unchanged
                                if (page == 0) {
                                    noBoardText.setVisibility(View.VISIBLE);
                                    llPage.setVisibility(View.GONE);
                                    return;
                                } else {
                                    isLast = true;
                                    removeLoadingTab();
                                    return;
                                }
                            } else {
                                // The list is recreated only for page 0, so a rebuild starting
                                // from page 0 does not duplicate earlier entries.
                                if (page == 0) {
                                    mQuestionList = new ArrayList<Question>();
                                }
                                mQuestionList.addAll(list);
                                // Dispatch: a later page appends tabs. Page 0 with first true
                                // builds everything with addTabs, and page 0 with first false
                                // clears the strip and rebuilds it.
                                if (page > 0) {
                                    addTabsDynamically(list, false);
                                }
                                if (page == 0 && first) {
                                    addTabs(list);
                                }
                                if (page == 0 && !first) {
                                    addTabsDynamically(list, true);
                                }
                            }

                        } catch (Exception e) {
                            // Parsing or UI errors are only printed, and page is still incremented
                            // after them.
                            e.printStackTrace();
                        }
                        page++;
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        qtnLoading = false;
                        // After the first page the failed fetch came from the loading tab, so its
                        // spinner is swapped back to the loading icon and selecting it again
                        // retries the same page.
                        if (page > 0) {
                            View loadingView = tabLayout.getTabAt(tabLayout.getTabCount() - 1).getCustomView();
                            ((ProgressBar) loadingView.findViewById(R.id.progressBar)).setVisibility(View.GONE);
                            ((ImageView) loadingView.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
                        }
                        VolleyErrorHelper.handleVolleyError(getActivity(), error);
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // When the fragment is detached no auth headers can be built from an activity, so
                // null is returned instead.
                if (getActivity() == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        // 20-second timeout with Volley's default retry count and backoff, the same policy as
        // trackBoard.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest, "SelfStudyTopicActivity");
    }

    /**
     * Builds one tab per question, labelled 1-based, plus an unconditional trailing loading tab.
     * It then installs the adapter and wires pager and tabs together; these listeners are attached
     * only here.
     */
    private void addTabs(final List<Question> list) {
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.single_question_number, null);
            TextView textView = (TextView) view.findViewById(R.id.tab);
            textView.setText((i + 1) + " ");
            // Questions whose ids the tracker lists as read get the blue circle; the bookmark
            // check comes after it, so a bookmarked question shows violet.
            if (topicTracker.getBoardQuestionsRead() != null) {
                if (topicTracker.getBoardQuestionsRead().contains(list.get(i).getId())) {
                    view.setBackgroundResource(R.drawable.blue_circle_svg);
                    textView.setTextColor(getResources().getColor(R.color.analysis_blue));
                }
            }
            if (list.get(i).getIsBookmarked()) {
                view.setBackgroundResource(R.drawable.bookmark_circle_svg);
                textView.setTextColor(getResources().getColor(R.color.qtn_violet));
            }
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
        // Loading tab: transparent background, loading icon shown, number hidden.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.single_question_number, null);
        view.setBackgroundResource(android.R.color.transparent);
        ((ImageView) view.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tab)).setVisibility(View.GONE);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(view);
        tabLayout.addTab(tab);
        // The adapter's count is the tab count, so the loading tab also has a page; it is blank
        // because its position is past mQuestionList.
        viewPager.setAdapter(new CustomAdapter());
        // Swiping selects the matching tab, and selecting a tab moves the pager. Swiping onto the
        // blank last page therefore also selects the loading tab and triggers a fetch.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ImageView imageView;
                // A question tab is one whose loading image is missing or GONE; only a loading tab
                // has it VISIBLE.
                if ((imageView = ((ImageView) tab.getCustomView().findViewById(R.id.loading))) == null
                        || imageView.getVisibility() == View.GONE) {
                    viewPager.setCurrentItem(tab.getPosition());
                } else {
                    // The loading tab was selected: fetch the next page
                    if (!qtnLoading) {
                        // The flag is set before the request so a second selection during the
                        // fetch does nothing, and the icon is swapped for a spinner until the
                        // response arrives.
                        qtnLoading = true;
                        ((ProgressBar) tab.getCustomView().findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        getBoardQuestions(false);
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab installs a new adapter, which recreates the pages and their
                // WebViews, and returns to that tab's page.
                viewPager.setAdapter(new CustomAdapter());
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * Appends a loading tab styled like the one addTabs creates; callers install a new adapter
     * afterwards, which picks up the new tab count.
     */
    private void addLoadingTab() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.single_question_number, null);
        view.setBackgroundResource(android.R.color.transparent);
        ((ImageView) view.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tab)).setVisibility(View.GONE);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(view);
        viewPager.getAdapter().notifyDataSetChanged();
        tabLayout.addTab(tab);
    }

    private void removeLoadingTab() {
        // Assumes the last tab is the loading tab.
        tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Worked example in append mode: 10 questions plus the loading tab make 11 tabs. A second page
     * of 10 gives index 11 and total 21, so the loading tab is reused as "11" and tabs "12" to
     * "20" are added. A new loading tab follows, and the pager moves to position 10, the first new
     * question. With removeAll every tab is cleared first, so index 1 and total size+1 label the
     * new tabs 1 to size, and the pager moves to position 0.
     */
    private void addTabsDynamically(List<Question> list, Boolean removeAll) {
        boolean first = true;
        if (removeAll) {
            viewPager.setCurrentItem(0);
            tabLayout.removeAllTabs();
        }
        int total = tabLayout.getTabCount() + list.size();
        int index = tabLayout.getTabCount();
        int lastCount = tabLayout.getTabCount();
        int count = 0;
        if (removeAll) {
            total++;
            index = 1;
            lastCount = 1;
        }
        for (int i = index; i < total; i++) {
            // Only in append mode is the existing trailing loading tab turned into the first new
            // question tab. It is already at the position whose 1-based number equals i.
            if (first && !removeAll) {
                // Reuse the trailing loading tab for the first new question
                TabLayout.Tab lastTab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
                View view = lastTab.getCustomView();
                view.setBackgroundResource(R.drawable.grey_circle_svg);
                TextView textView = (TextView) view.findViewById(R.id.tab);
                textView.setText(i + " ");
                textView.setVisibility(View.VISIBLE);
                ((ImageView) view.findViewById(R.id.loading)).setVisibility(View.GONE);
                ((ProgressBar) view.findViewById(R.id.progressBar)).setVisibility(View.GONE);
                // Submitted and correct shows green, submitted and wrong shows red, and a bookmark
                // applied last overrides both; unlike addTabs, the read state is not shown here.
                if (list.get(count).getIsSubmitted() && list.get(count).getIsCorrect()) {
                    view.setBackgroundResource(R.drawable.green_circle_svg);
                    textView.setTextColor(getResources().getColor(R.color.green));
                }
                if (list.get(count).getIsSubmitted() && !list.get(count).getIsCorrect()) {
                    view.setBackgroundResource(R.drawable.red_circle_svg);
                    textView.setTextColor(getResources().getColor(R.color.red));
                }
                if (list.get(count).getIsBookmarked()) {
                    view.setBackgroundResource(R.drawable.bookmark_circle_svg);
                    textView.setTextColor(getResources().getColor(R.color.qtn_violet));
                }
                first = false;
            } else {
                LinearLayout tab = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.single_question_number, null);
                TextView textView = (TextView) tab.findViewById(R.id.tab);
                textView.setText((i) + " ");
                tabLayout.addTab(tabLayout.newTab().setCustomView(tab));
                if (list.get(count).getIsSubmitted() && list.get(count).getIsCorrect()) {
                    tab.setBackgroundResource(R.drawable.green_circle_svg);
                    textView.setTextColor(getResources().getColor(R.color.green));
                }
                if (list.get(count).getIsSubmitted() && !list.get(count).getIsCorrect()) {
                    tab.setBackgroundResource(R.drawable.red_circle_svg);
                    textView.setTextColor(getResources().getColor(R.color.red));
                }
                if (list.get(count).getIsBookmarked()) {
                    tab.setBackgroundResource(R.drawable.bookmark_circle_svg);
                    textView.setTextColor(getResources().getColor(R.color.qtn_violet));
                }

            }
            count++;
        }
        // A loading tab is added only when the page held at least 10 questions; a shorter page
        // leaves no tab that can request more.
        if (list.size() >= 10)
            addLoadingTab();
        // A fresh adapter is needed because the tab count, which the adapter reports, has changed.
        viewPager.setAdapter(new CustomAdapter());
        viewPager.setCurrentItem(lastCount - 1);
    }

    public void loadWebViewSettings(TouchyWebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
    }

    public class CustomAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Pages and tabs stay one-to-one, which keeps the tab and pager listeners pointing at
            // the same positions.
            return tabLayout.getTabCount();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // A position past the question list is the loading tab's page, shown as an empty
            // question layout with no WebView content.
            if (position >= mQuestionList.size()) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.qtn_type_single_quiz, null);
                collection.addView(view);
                return view;
            }
            View questionLayout = LayoutInflater.from(getContext()).inflate(R.layout.qtn_type_single_quiz, null);
            TextView typeText = (TextView) questionLayout.findViewById(R.id.type);
            typeText.setText(mQuestionList.get(position).getTypeText());
            // The type label "Blank" is shown as "Integer".
            if (mQuestionList.get(position).getTypeText().equals("Blank")) {
                typeText.setText("Integer");
            }

            // Submit controls, bookmark icon and details are hidden; the bookmark uses INVISIBLE,
            // so it still takes its space.
            LinearLayout submitLayout = (LinearLayout) questionLayout.findViewById(R.id.submit_layout);
            submitLayout.setVisibility(View.GONE);
            ImageView bookmark = (ImageView) questionLayout.findViewById(R.id.bookmark);
            bookmark.setVisibility(View.INVISIBLE);
            LinearLayout qtnDetails = (LinearLayout) questionLayout.findViewById(R.id.qtn_details);
            qtnDetails.setVisibility(View.GONE);
            TouchyWebView webView = (TouchyWebView) questionLayout.findViewById(R.id.questionwebview);
            // Every page gets the same template. The asset base URL lets mspnew.css,
            // customlibrary.js and test.js resolve to app assets, and the page learns which
            // question it shows only through its WebAppInterface.
            webView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);
            webView.addJavascriptInterface(new WebAppInterface(getContext(), position), "Android");
            loadWebViewSettings(webView);
            // With a WebViewClient set, links are loaded inside this WebView; the override only
            // calls through.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

            });
            collection.addView(questionLayout);
            return questionLayout;
        }

        /**
         * Adds one row per option, showing its id and content, and loads the option image through
         * the shared image loader only when it has a URL.
         */
        private void inflateSingleOptions(Question question, LinearLayout optionsContainer) {
            for (int j = 0; j < question.getOptions().size(); j++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.single_option_layout, null);
                QuestionOption questionOption = question.getOptions().get(j);
                TextView optionName = (TextView) view.findViewById(R.id.optionid);
                optionName.setText(questionOption.getId());
                TextView optionContent = (TextView) view.findViewById(R.id.optioncontent);
                optionContent.setText(questionOption.getContent());
                if (questionOption.getImageUrl() != null) {
                    NetworkImageView optionImage = (NetworkImageView) view.findViewById(R.id.optionimage);
                    optionImage.setImageUrl(questionOption.getImageUrl(), AppController.getInstance().getImageLoader());
                }
                optionsContainer.addView(view);
            }
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes any data change destroy and recreate every page rather
            // than reuse it.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself, so the key matches by identity.
            return view == object;
        }

        public void refreshView() {
        }
    }

    /**
     * Exposed to page scripts as "Android", one instance per page bound to that page's list
     * position. Its methods run off the UI thread, so view changes are posted with runOnUiThread.
     */
    public class WebAppInterface {

        Context mContext;
        ProgressDialog progressDialog;
        int questionNum;
        boolean isQuestionLoaded = false;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c, int questionNum) {
            this.mContext = c;
            this.questionNum = questionNum;
        }

        /**
         * Keeps only the latest dialog, so hideProgressDialog dismisses whichever dialog
         * showDialog created last.
         */
        @JavascriptInterface
        public void showDialog(final String toast) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog = ProgressDialog.show(mContext, null, toast);
                }
            });
        }

        @JavascriptInterface
        public void showClicked(String toast) {
            trackBoard(toast);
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

        @JavascriptInterface
        public String getUserId() {
            return userId;
        }

        @JavascriptInterface
        public void attemptQuestion(String json) {
            Question question = Question.submitQuestion(json);
            if (mQuestionList.get(questionNum).getIsBookmarked()) {
                question.setIsBookmarked(true);
            }
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    View view = tabLayout.getTabAt(questionNum).getCustomView();
                    // This local LinearLayout shadows the tabLayout field and refers to the tab's
                    // number_layout.
                    LinearLayout tabLayout = (LinearLayout) view.findViewById(R.id.number_layout);
                    TextView textView = (TextView) view.findViewById(R.id.tab);
                    if (question.getIsBookmarked()) {
                        tabLayout.setBackgroundResource(R.drawable.bookmark_circle_svg);
                        textView.setTextColor(getResources().getColor(R.color.qtn_violet));
                    }
                }
            });
            mQuestionList.set(questionNum, question);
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
        public String getQuestion() {
            Question question = mQuestionList.get(questionNum);
            try {
                String json = new Gson().toJson(question);
                return new JSONObject(json).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @JavascriptInterface
        public boolean isResult() {
            // Always true for pages in this fragment.
            return true;
        }

        @JavascriptInterface
        public String webUri() {
            return "http://app-backend.example";
        }

    }

    /**
     * Fetches the template on a worker thread, because Jsoup's get() does blocking network I/O.
     * The result is handed to the UI thread, which stores htmlData and starts the first question
     * fetch.
     */
    private void setwebview() {
        new Thread(new Runnable() {
            public void run() {
                String myhtmlData = null;
                try {
                    Connection conn = Jsoup.connect("http://app-backend.example/m/boardpage");
                    // Auth headers are added only while attached; a detached fragment fetches
                    // without them.
                    if (getActivity() != null) {
                        Map<String, String> map = GenericService.getAuthHeaderParams(getActivity());
                        for (String key : map.keySet()) {
                            conn.header(key, map.get(key));
                        }
                    }
                    conn.timeout(20000);
                    Document document = conn.get();
                    // Every link element is removed from the head and replaced with the local
                    // stylesheet.
                    document.head().getElementsByTag("link").remove();
                    document.head().appendElement("link")
                            .attr("rel", "stylesheet")
                            .attr("type", "text/css")
                            .attr("href", "mspnew.css");
                    document.body().appendElement("script")
                            .attr("type", "text/javascript")
                            .attr("src", "customlibrary.js");
                    // The MathJax configuration object is defined before the MathJax loader is
                    // appended, so MathJax reads it at startup. It turns on $...$ and \( \) inline
                    // math and automatic line breaking, and hides messages and previews.
                    document.body().appendElement("script")
                            .attr("type", "text/javascript")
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
                    document.body().appendElement("script")
                            .attr("type", "text/javascript")
                            .attr("src", "https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-MML-AM_CHTML-full");
                    document.body().appendElement("script").attr("type", "text/javascript").attr("src", "test.js");
                    myhtmlData = document.outerHtml();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the fragment has been detached by now nothing is posted and no question fetch
                // starts.
                if (getActivity() != null) {
                    final String finalMyhtmlData = myhtmlData;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null template reports a network error, yet the fetch still runs
                            // and pages then load with null HTML.
                            if (finalMyhtmlData == null) {
                                VolleyErrorHelper.handleVolleyError(getActivity(), new NetworkError());
                            }
                            htmlData = finalMyhtmlData;
                            getBoardQuestions(true);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Posts the question id for the topic. On success the id is added once to the tracker's read
     * list, and the tracker is stored on the activity and on AppController. The selected tab is
     * then coloured blue, which assumes the selected tab is the question the page reported.
     */
    private void trackBoard(final String qId) {
        String URL = "http://app-backend.example/s/sp/" + topic.getId() + "/trackboardquestion/" + qId;
        CustomRequest jsObjRequest = new CustomRequest
                (Request.Method.POST, URL, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("ASADADASD", response.toString());
                        try {
                            // Builds a new list holding the existing ids plus qId rather than
                            // adding to the tracker's list in place.
                            ArrayList list = new ArrayList();
                            TopicTracker tracker = AppController.getInstance().getTopicTracker();
                            if (tracker.getBoardQuestionsRead() != null) {
                                if (!tracker.getBoardQuestionsRead().contains(qId)) {
                                    for (int i=0;i<tracker.getBoardQuestionsRead().size();i++) {
                                        list.add(i,tracker.getBoardQuestionsRead().get(i));
                                    }
                                    list.add(qId);
                                    tracker.setBoardQuestionsRead(list);
                                    topicActivity.setTopicTracker(tracker);
                                }
                            } else {
                                list.add(qId);
                                tracker.setBoardQuestionsRead(list);
                                topicActivity.setTopicTracker(tracker);
                            }
                            AppController.getInstance().setTopicTracker(tracker);
                            // Also true when qId was already listed, so the selected tab turns
                            // blue on every successful call, replacing a bookmark or result
                            // colour.
                            if (tracker.getBoardQuestionsRead().contains(qId)) {
                                View view = tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView();
                                view.setBackgroundResource(R.drawable.blue_circle_svg);
                                TextView textView = (TextView) view.findViewById(R.id.tab);
                                textView.setTextColor(getResources().getColor(R.color.analysis_blue));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyErrorHelper.handleVolleyError(getActivity(), error);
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
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest, "SelfStudyTopicActivity");
    }

}
