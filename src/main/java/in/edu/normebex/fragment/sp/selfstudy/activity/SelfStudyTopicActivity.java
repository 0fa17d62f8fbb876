/*
 * Shows one self-study topic as five swipeable tabs, built only after the topic's tracker data has
 * been fetched. A start with a serialized "topic" extra goes straight to loadPerformance, while a
 * start with only "topicId" first fetches the topic in loadTopic, which then chains into
 * loadPerformance. loadPerformance keeps the raw response for the tab fragments, builds a
 * TopicTracker that it stores both here and in AppController, and only then calls loadTabs, which
 * assigns the static viewPager that back and up handling depend on. Failures show an empty-state
 * view whose retry button repeats the startup choice. onStop cancels requests tagged TAG, and
 * onResume restarts a topic load cut off that way.
 */
package in.edu.normebex.fragment.sp.selfstudy.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.selfstudy.CoursePerformanceSummary;
import in.edu.normebex.fragment.sp.selfstudy.fragment.BoardQuestionsTabFragment;
import in.edu.normebex.fragment.sp.selfstudy.fragment.InfographicsFragment;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabFragment;
import in.edu.normebex.fragment.sp.selfstudy.fragment.SummaryFragment;
import in.edu.normebex.fragment.sp.selfstudy.fragment.VideoPlayFragment;
import in.edu.normebex.modal.Subject;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.Map;

import org.json.JSONObject;

public class SelfStudyTopicActivity extends AppCompatActivity {
    public static final String TAG = "SelfStudyTopicActivity";
    ProgressBar progressBar;
    /**
     * Static, so every instance shares it. It stays null until loadTabs runs, and onBackPressed
     * uses that null to tell that nothing has loaded yet.
     */
    public static ViewPager viewPager;
    /**
     * Set only in onTabSelected. A swipe, or a setCurrentItem call from loadPerformance, also
     * reaches it, because TabLayoutOnPageChangeListener selects the matching tab.
     */
    public static int position;
    /**
     * Set true each time the tabs are built after a tracker response.
     */
    boolean first;
    /**
     * Set by onStop when a load by topic id was interrupted; onResume clears it and starts that
     * load again.
     */
    boolean topicLoadCancelled;
    TextView loadingMessage;
    /**
     * Checked by onBackPressed to decide whether back collapses the view on page 2 or leaves.
     */
    public boolean expanded;

    /**
     * Returns the "data" object of the last tracker response; it stays null when that response had
     * no data.
     */
    public JSONObject getSummaryJson() {
        return summaryJson;
    }

    public void setSummaryJson(JSONObject summaryJson) {
        this.summaryJson = summaryJson;
    }

    public JSONObject summaryJson;
    private Topic topic;
    Subject subject;
    TextView textView;
    /**
     * Raw text of the whole tracker response, not just its data object. Each tab fragment receives
     * it as the "performance" argument, read at the moment the adapter creates that page.
     */
    String performance;
    /**
     * Taken from the "data" intent extra in onCreate.
     */
    CoursePerformanceSummary hash;

    /**
     * loadPerformance replaces the tracker on each response, and onResume replaces it with the
     * copy held by AppController.
     */
    public TopicTracker getTopicTracker() {
        return topicTracker;
    }

    public void setTopicTracker(TopicTracker topicTracker) {
        this.topicTracker = topicTracker;
    }

    public TopicTracker topicTracker;
    public TabLayout tabLayout;
    ImageView emptyImgView ;
    private TextView emptyTxtView;
    private TextView btn_retry;

    /**
     * The load methods take their notify type as a parameter read from the intent extras, not from
     * this field.
     */
    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    String notifyType;

    /**
     * Sets up the toolbar with a custom title view, reads the extras and starts the first load.
     * Without a "topic" extra, getExtras() is dereferenced, so the intent must carry extras with
     * "topicId".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfstudy_topic);
        final Toolbar toolbar = findViewById(R.id.app_toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        setSupportActionBar(toolbar);

        // The title TextView lives inside the custom view set here, so textView can only be looked
        // up after setCustomView.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        subject = (Subject) getIntent().getSerializableExtra("subject");
        hash = (CoursePerformanceSummary) getIntent().getSerializableExtra("data");
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.loadingMessage = (TextView) findViewById(R.id.loadingMessage);
        this.textView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title);

        emptyTxtView = (TextView) findViewById(R.id.empty_msg);
        btn_retry = (TextView) findViewById(R.id.btn_retry);
        emptyImgView =  findViewById(R.id.emptyImgView);

        // Retry repeats the startup choice taken from the intent rather than resuming a half-done
        // chain. Without a "topic" extra, a retry therefore fetches the topic again even when only
        // the tracker request failed.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getIntent().hasExtra("topic")) {
                    topic = (Topic) getIntent().getSerializableExtra("topic");
                    textView.setText(topic.getTitle());
                    String notifyType = getIntent().getExtras().getString("notifyType");
                    loadPerformance(notifyType);
                }
                else {
                    String topicId = getIntent().getExtras().getString("topicId");
                    String notifyType = getIntent().getExtras().getString("notifyType");
                    loadTopic(topicId,notifyType);
                }
            }
        });

        if(getIntent().hasExtra("topic")) {
            topic = (Topic) getIntent().getSerializableExtra("topic");
            textView.setText(topic.getTitle());
            String notifyType = getIntent().getExtras().getString("notifyType");
            loadPerformance(notifyType);
        }
        else {
            String topicId = getIntent().getExtras().getString("topicId");
            String notifyType = getIntent().getExtras().getString("notifyType");
            loadTopic(topicId,notifyType);
        }
    }


    /**
     * Runs on every return to the foreground, re-reading the shared tracker and the intent's
     * topic. Without a "topic" extra the topic loaded by id is kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        topicTracker = AppController.getInstance().getTopicTracker();
        if (getIntent().hasExtra("topic")) topic = (Topic) getIntent().getSerializableExtra("topic");
        // The flag is cleared before the restart, so each interrupted load is restarted once.
        if (topicLoadCancelled) {
            topicLoadCancelled = false;
            loadTopic(getIntent().getExtras().getString("topicId"), getIntent().getExtras().getString("notifyType"));
        }

    }

    /**
     * Builds the tabs and the pager once tracker data exists. The page count is taken from the tab
     * count, so the adapter's getItem cases 0 to 4 line up with these titles in order, and a new
     * tab needs a matching case there. Tabs and pager are linked both ways: a swipe selects the
     * tab through TabLayoutOnPageChangeListener, and selecting a tab moves the pager.
     */
    private void loadTabs() {
        // Clears the tabs of an earlier call, so a second successful load does not append another
        // five.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("SUMMARY"));
        tabLayout.addTab(tabLayout.newTab().setText("FLASH CHARTS"));
        tabLayout.addTab(tabLayout.newTab().setText("VIDEOS"));
        tabLayout.addTab(tabLayout.newTab().setText("PRACTISE"));
        tabLayout.addTab(tabLayout.newTab().setText("BOARD QUESTIONS"));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Assigned here rather than in onCreate, so viewPager stays null until the first
        // successful tracker response.
        viewPager =  (ViewPager)findViewById(R.id.topic_activity_view_pager);
        final PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount() );
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                position = tab.getPosition();

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Thin gap between the tab views
        for (int j = 0; j < tabLayout.getTabCount(); j++) {
            // A TabLayout's first child is its tab strip, and the strip's children are the tab
            // views. Each tab view gets a 1 px right and bottom margin.
            View tabViewChild = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(j);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tabViewChild.getLayoutParams();
            p.setMargins(0, 0, 1, 1);
            tabViewChild.requestLayout();
        }
    }

    @Override
    public void onBackPressed() {
        if (viewPager != null) {
            // Back first collapses the expanded view on page 2 when expanded is set; only
            // otherwise does it finish. With no pager yet, before the first successful load, the
            // default back handling runs.
            if (viewPager.getCurrentItem() == 2 && expanded == true) {
                ((VideoPlayFragment) ((FragmentStatePagerAdapter)viewPager.getAdapter()).instantiateItem(viewPager, 2) ).shrinkClick();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public Topic getTopic() {
        return topic;
    }

    /**
     * Creates each tab's fragment on demand. FragmentStatePagerAdapter can drop off-screen pages
     * and ask for them again, and every such call reads the current performance and subject.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }
        @Override
        public Fragment getItem(int position) {
            // Every page gets the raw tracker response as "performance", and every page except 1
            // also gets the subject from the intent. For example, page 2 receives both and opens
            // on the video fragment.
            switch (position) {
                case 0:
                    SummaryFragment tab1 = new SummaryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("performance", performance);
                    bundle.putSerializable("subject", subject);
                    tab1.setArguments(bundle);
                    return tab1;
                case 1:
                    InfographicsFragment infographicsFragment = new InfographicsFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("performance", performance);
                    infographicsFragment.setArguments(bundle1);
                    return infographicsFragment;
                case 2:
                    VideoPlayFragment    videoPlayFragment = new VideoPlayFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putSerializable("subject", SelfStudyTopicActivity.this.subject);
                    bundle3.putString("performance", performance);
                    videoPlayFragment.setArguments(bundle3);
                    return videoPlayFragment;
                case 3:
                    PractiseTabFragment practiseTabFragment = new PractiseTabFragment();
                    Bundle bundle4 = new Bundle();
                    bundle4.putSerializable("subject", SelfStudyTopicActivity.this.subject);
                    bundle4.putString("performance", performance);
                    practiseTabFragment.setArguments(bundle4);
                    return practiseTabFragment;
                case 4:
                    BoardQuestionsTabFragment  boardQuestionsTabFragment = new BoardQuestionsTabFragment();
                    Bundle bundle5 = new Bundle();
                    bundle5.putString("performance", performance);
                    bundle5.putSerializable("subject", subject);
                    boardQuestionsTabFragment.setArguments(bundle5);
                    return boardQuestionsTabFragment;

                // Positions outside 0 to 4 return null; getCount, built from the five tabs, keeps
                // the pager within that range.
                default:
                    return null;
            }
        }
        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

    /**
     * Fetches a topic by id, builds a Topic from its id, subjectUrl, chapterUrl, title and url
     * fields, sets the title and then calls loadPerformance. If any of those fields is missing,
     * getString throws; the catch prints the exception, and the chain goes no further.
     */
    public void loadTopic(String topicId, final String notifyType) {
        // Hides any earlier failure view, so a retry starts from the loading state.
        progressBar.setVisibility(View.VISIBLE);
        this.loadingMessage.setVisibility(View.VISIBLE);
        emptyTxtView.setVisibility(View.GONE);
        emptyImgView.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);
        String url = "https://backend.example/sp/topic/" + topicId + ".json";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    Topic topic = new Topic();
                    topic.setId(response.getString("id"));
                    topic.setSubjectUrl(response.getString("subjectUrl"));
                    topic.setChapterUrl(response.getString("chapterUrl"));
                    topic.setTitle(response.getString("title"));
                    topic.setUrl(response.getString("url"));
                    // Assigned to the field before loadPerformance runs, because loadPerformance
                    // reads topic.getId() to build its URL.
                    SelfStudyTopicActivity.this.topic = topic;
                    textView.setText(SelfStudyTopicActivity.this.topic.getTitle());
                    loadPerformance(notifyType);
                    Log.i("gottopic", SelfStudyTopicActivity.this.topic.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // With no connection, the retry view is shown. A 400 response whose body yields a
                // message shows that message and returns. Any other server-side problem gets a
                // generic short toast.
                progressBar.setVisibility(View.GONE);
                if(VolleyErrorHelper.isNetworkProblem(error)){
                    showNoInternet();
                }
                else{
                    NetworkResponse networkResponse = error.networkResponse;
                    if(networkResponse!=null && networkResponse.statusCode == 400){
                        String msg = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                        if(msg!=null){
                            Toast.makeText(SelfStudyTopicActivity.this, msg, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if(VolleyErrorHelper.isServerProblem(error)){
                        Toast.makeText(SelfStudyTopicActivity.this, "Error Connecting to server, please try again later",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the auth headers that GenericService builds for this activity.
                return GenericService.getAuthHeaderParams(SelfStudyTopicActivity.this);
            }
        };


        // Allows 20 000 ms per attempt, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController app = AppController.getInstance();
        // Tagged with TAG, so onStop cancels this request and can record the interruption for
        // onResume.
        app.addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Switches to the empty state with the retry button; the callers hide the progress bar
     * themselves.
     */
    private void showNoInternet() {
        emptyTxtView.setText("Oh No!\nNo internet found. Check your connection or try again\n");
        emptyTxtView.setVisibility(View.VISIBLE);
        emptyImgView.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.VISIBLE);
        loadingMessage.setVisibility(View.GONE);
    }

    /**
     * Fetches the tracker for the current topic, and is the only caller of loadTabs here. It needs
     * topic to be set, since the topic id goes into the URL. On a non-null response it hides the
     * loading views. It takes the tracker from "data", or makes an empty one, and stamps it with
     * the Topic's ids. It then publishes the tracker to AppController, builds the tabs and applies
     * notifyType.
     */
    public void loadPerformance(final String notifyType) {
        progressBar.setVisibility(View.VISIBLE);
        this.loadingMessage.setVisibility(View.VISIBLE);
        emptyTxtView.setVisibility(View.GONE);
        emptyImgView.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);

        String url = "https://backend.example/m/sp/limitedtopictracker/" + topic.getId();

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response !=null) {
                        // Stored before loadTabs, so every fragment the adapter creates sees this
                        // response.
                        performance = response.toString();
                        Log.v("res", response.toString());
                        progressBar.setVisibility(View.GONE);
                        loadingMessage.setVisibility(View.GONE);

                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // either case leads to the empty tracker below.
                        if(!response.isNull("data")) {

                            JSONObject jsonObject = new JSONObject(performance);
                            // Gson fills the tracker from the data object. The three ids are then
                            // set from the Topic whatever the data carried, so they always match
                            // the topic on screen.
                            topicTracker = new Gson().fromJson(jsonObject.getJSONObject("data").toString(),
                                    TopicTracker.class);
                            topicTracker.setTopicId(topic.getId());
                            topicTracker.setChapterId(topic.getChapterId());
                            topicTracker.setSubjectId(topic.getSubjectId());

                            setSummaryJson(response.getJSONObject("data"));

                        }

                        else
                        {
                            topicTracker = new TopicTracker();
                            topicTracker.setTopicId(topic.getId());
                            topicTracker.setChapterId(topic.getChapterId());
                            topicTracker.setSubjectId(topic.getSubjectId());  //to prevent null exception in case data is null

                        }

                        // Published to AppController before the tabs are built. onResume later
                        // reads it back from there.
                        AppController.getInstance().setTopicTracker(topicTracker);
                        loadTabs();
                        first=true;


                        // Only "THEORY" (page 1) and "VIDEOS" (page 2) move the pager; any other
                        // value or null leaves the first page showing. This must follow loadTabs,
                        // which assigns viewPager.
                        if (notifyType != null) {
                            switch (notifyType) {
                                case "THEORY":
                                    viewPager.setCurrentItem(1);
                                    break;
                                case "VIDEOS":
                                    viewPager.setCurrentItem(2);
                                    break;
                            }
                        }


                    }
                    else {
                        // A null response only gets an empty tracker: no tabs are built and the
                        // loading views are left as they were.
                        topicTracker = new TopicTracker();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Errors here go to the shared helper; the loading views are hidden and the retry
            // button is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                loadingMessage.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(SelfStudyTopicActivity.this, error);
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return (SelfStudyTopicActivity.this == null) ? null : GenericService.getAuthHeaderParams(SelfStudyTopicActivity.this);
            }
        };


        // Tagged "SelfStudyChapterActivity" rather than TAG, so onStop's
        // cancelPendingRequests(TAG) does not cancel this request.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SelfStudyChapterActivity");

    }

    /**
     * Works like loadPerformance, with three differences. It calls the tracker path without the
     * "/m" segment and logs that URL. Only "VIDEOS" moves the pager, to page 0. Its errors are
     * handled as in loadTopic, and it is tagged TAG with the 20-second retry policy, so onStop
     * does cancel it.
     */
    public void loadPerformancessss(final String notifyType) {
        progressBar.setVisibility(View.VISIBLE);
        this.loadingMessage.setVisibility(View.VISIBLE);
        emptyTxtView.setVisibility(View.GONE);
        emptyImgView.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);

        Log.e("url","https://backend.example/sp/limitedtopictracker/" + topic.getId());

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                "https://backend.example/sp/limitedtopictracker/" + topic.getId(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response !=null) {
                        performance = response.toString();
                        Log.v("res", response.toString());
                        progressBar.setVisibility(View.GONE);
                        loadingMessage.setVisibility(View.GONE);

                        if(!response.isNull("data")) {

                            JSONObject jsonObject = new JSONObject(performance);
                            topicTracker = new Gson().fromJson(jsonObject.getJSONObject("data").toString(),
                                    TopicTracker.class);
                            topicTracker.setTopicId(topic.getId());
                            topicTracker.setChapterId(topic.getChapterId());
                            topicTracker.setSubjectId(topic.getSubjectId());

                            setSummaryJson(response.getJSONObject("data"));

                        }

                        else
                        {
                            topicTracker = new TopicTracker();
                            topicTracker.setTopicId(topic.getId());
                            topicTracker.setChapterId(topic.getChapterId());
                            topicTracker.setSubjectId(topic.getSubjectId());  //to prevent null exception in case data is null

                        }

                        AppController.getInstance().setTopicTracker(topicTracker);
                        loadTabs();
                        first=true;


                        if (notifyType != null) {
                            switch (notifyType) {

                                case "VIDEOS":
                                    viewPager.setCurrentItem(0);
                                    break;
                            }
                        }


                    }
                    else {
                        topicTracker = new TopicTracker();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                // Uses the same error branches as loadTopic: the no-internet view, then a 400
                // message, then a generic server toast.
                if(VolleyErrorHelper.isNetworkProblem(error)){
                    showNoInternet();
                }
                else{
                    NetworkResponse networkResponse = error.networkResponse;
                    if(networkResponse!=null && networkResponse.statusCode == 400){
                        String msg = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                        if(msg!=null){
                            Toast.makeText(SelfStudyTopicActivity.this, msg, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if(VolleyErrorHelper.isServerProblem(error)){
                        Toast.makeText(SelfStudyTopicActivity.this, "Error Connecting to server, please try again later",Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return (SelfStudyTopicActivity.this == null) ? null : GenericService.getAuthHeaderParams(SelfStudyTopicActivity.this);
            }
        };

        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * The flag is set only while no topic is known, none came in the intent and the spinner is
     * showing, which is the state during loadTopic. Once loadTopic succeeds, topic is set, so
     * stopping during the tracker fetch records nothing. After a failure the spinner is hidden, so
     * the retry view is left in place instead.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (topic == null && !getIntent().hasExtra("topic") && progressBar.getVisibility() == View.VISIBLE) {
            topicLoadCancelled = true;
        }
        // Cancels only requests tagged TAG, which covers loadTopic and loadPerformancessss but not
        // loadPerformance's request.
        AppController.getInstance().cancelPendingRequests(TAG);
    }
}
