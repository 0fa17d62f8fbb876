/*
 * Shows a scrollable list of tests for one class type, with featured tests first, and opens a test
 * or its result when a row is tapped. onResume picks the list URL and background from the
 * "classtype" argument and reads the course from ContextUtil, then calls getTestIds. getTestIds
 * loads up to eight featured ids from a remote config and only then calls loadTsMissedList, whose
 * response reaches handleResponse, which builds a TestAdapter. Row buttons open ShowInfoDialog or
 * ShowSyllabusDialog; the start and result paths both end in getTestQuestions, which fills the
 * shared questionList through classifyTestSeriesQuestions before opening the next activity. Every
 * network call is a Volley request carrying auth headers from GenericService.
 */
package in.edu.normebex.fragment.ts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.TestSeries;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.ts.TestResultPendingActivity;
import in.edu.normebex.ts.TestSeriesResultNew;
import in.edu.normebex.ts.TestseriesTestActivity;
import in.edu.normebex.util.ContextUtil;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are bound in onCreateView and first used in onResume, so the lifecycle order (view
 * creation before resume) is what keeps them non-null when getTestIds starts.
 */
public class TsLaunchTabFragment extends Fragment{


    /**
     * Shared spinner: getTestIds and loadTsMissedList show it while loading, and every response or
     * error path hides it again.
     */
    private ProgressBar progressBar;
    /**
     * Read from shared preferences on each resume and passed to Question parsing in
     * classifyTestSeriesQuestions.
     */
    private String userId;
    private ImageView emptyImgView;
    private TextView emptyTxtView,btn_retry;
    private RecyclerView recyclerView;
    /**
     * Starts empty and is replaced in onResume from the fragment arguments; "LIVE" switches both
     * the list URL and the date and lock handling of each row.
     */
    private String classType="";
    private ImageView bgImg;
    /**
     * Built in onResume: any non-null class type other than "LIVE" gives
     * ".../alltests/{type}/OFFLINE", for example "XI" gives ".../alltests/XI/OFFLINE"; null or
     * "LIVE" gives the live tests URL.
     */
    private String testUrl;
    /**
     * Featured test ids filled by getTestIds from one block of the popular config; a key missing
     * or null in the config leaves the earlier value, so ids persist across reloads, and a field
     * still null simply never matches in handleResponse.
     */
    private String id1,id2,id3,id4,id5,id6,id7,id8;
    /**
     * Selects which config block getTestIds reads: "jee", "foundation" or "medical"; any other
     * value leaves the id fields untouched.
     */
    private String courseUrl;

    /**
     * Public no-argument constructor lets the framework re-create the fragment; all inputs come
     * through getArguments instead.
     */
    public TsLaunchTabFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Runs on every return to the screen, so the list is refetched each time rather than cached.
     * getArguments() must be non-null here, so the fragment has to be created with an arguments
     * bundle carrying "classtype".
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Null when no user id is stored; the value is only handed on to Question parsing.
        userId = prefs.getString(getString(R.string.user_id), null);
        classType=getArguments().getString("classtype");

        // The null check sends a missing class type down the live-tests branch rather than
        // building a URL containing "null".
        if(classType!=null && !classType.equals("LIVE")) {
            testUrl = "https://tests.example/m/alltests/" + classType + "/OFFLINE";
        }else
        {
            testUrl="https://tests.example/m/livetests";

        }


        // Background choice: "XI" and "XII" get their own images, and every other value, including
        // "LIVE" and null, gets the shared one.
        if(classType!=null && classType.equals("XI")) {
            bgImg.setImageResource(R.drawable.bg_xi);

        }else
        if(classType!=null && classType.equals("XII")) {
            bgImg.setImageResource(R.drawable.bg_xii);
        }else
        {
            bgImg.setImageResource(R.drawable.bg_all);
        }

        courseUrl = ContextUtil.getCourseUrl(getActivity());

    // Starts the two-step load; the test list itself is requested only after the featured ids
    // arrive, so the ordering in handleResponse can use them.
    getTestIds();

    }


    /**
     * Requests the test list at testUrl and hands a successful reply to handleResponse. Called
     * only from the success path of getTestIds, after the id fields are set.
     */
    private void loadTsMissedList(){
        // Resets the list area to its loading state, undoing whatever showNoInternet or
        // showEmptyTests left visible from an earlier attempt.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyImgView.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);
        emptyTxtView.setVisibility(View.GONE);
        bgImg.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, testUrl, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject resp) {
                                handleResponse(resp);
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        error.printStackTrace();
                        // A fragment already detached has no context for toasts or helpers, so the
                        // handler stops after hiding the spinner.
                        if(getActivity() == null) return;
                        // Order of checks: a network failure shows the retry screen; a 400 whose
                        // body yields a message shows the empty state plus that message; a server
                        // problem shows the empty state plus a generic toast. An error matching
                        // none of these only hides the spinner.
                        if (VolleyErrorHelper.isNetworkProblem(error)){
                            showNoInternet();
                            return;
                        }
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == 400) {
                            // The raw bytes of the 400 reply are turned into a string so the
                            // helper can pull a message out of the server's body; when it returns
                            // null the code falls through to the server-problem check.
                            String responseString = new String(networkResponse.data);
                            String message = VolleyErrorHelper.errorMessageFromData(responseString);
                            if (message != null) {
                                showEmptyTests();
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        if (VolleyErrorHelper.isServerProblem(error)){
                            showEmptyTests();
                            Toast.makeText(getActivity(), "Error Connecting to server, please try again later"
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                // Returns no map when detached, because the auth helper needs an activity as
                // context.
                if(getActivity() == null) return null;
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };

        // 200 000 ms timeout with one retry; with a backoff multiplier of 1.0 Volley doubles the
        // timeout, so the retry may wait up to 400 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(200*1000, 1, 1.0f));
        // Queued through the app-wide request queue under the same tag string as the other two
        // requests here.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "SelfStudyDashboardActivity");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ts_list, container, false);
        emptyTxtView = (TextView) v.findViewById(R.id.empty_msg);
        btn_retry = (TextView) v.findViewById(R.id.btn_retry);
        emptyImgView = (ImageView) v.findViewById(R.id.emptyImgView);
        recyclerView = (RecyclerView)v.findViewById(R.id.list_view);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        bgImg = (ImageView) v.findViewById(R.id.bg_img);
        // Retry reruns the whole chain, the featured-id config first and then the test list, not
        // just the failed list request.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTestIds();
            }
        });
        AppController.getInstance().getUser_2();
        return v;
    }


    /**
     * Turns the list reply into rows. The "data" array is parsed by TestSeries.fromJson; a null or
     * empty result, or any exception while parsing or ordering, shows the empty state instead of a
     * list.
     */
    private void handleResponse(JSONObject response){
       String  res=response.toString();
        progressBar.setVisibility(View.GONE);
        try {
            // Re-parses the reply from its string form, so a malformed "data" field raises
            // JSONException here and ends in the catch below.
            JSONObject jobj = new JSONObject(res);
            getArguments().getString("state");
            List<TestSeries> testseriesList = TestSeries.fromJson(jobj.getJSONArray("data"));
            if(testseriesList == null || testseriesList.isEmpty()){
                showEmptyTests();
                return;
            }


            // Tests listed in the popular config are shown first
            ArrayList<TestSeries> couponName = new ArrayList<>();
            // Collects featured tests in the order the server lists them, not in id1..id8 order,
            // and each test is taken at most once even if it matches several id fields.
            for (int i = 0; i < testseriesList.size(); i++) {
                // String.equals with a null argument returns false, so id fields the config never
                // filled drop out of the match without special handling.
                if(testseriesList.get(i).getId().equals(id1)||testseriesList.get(i).getId().equals(id2)||testseriesList.get(i).getId().equals(id3)||testseriesList.get(i).getId().equals(id4)||testseriesList.get(i).getId().equals(id5)||testseriesList.get(i).getId().equals(id6)||testseriesList.get(i).getId().equals(id7)||testseriesList.get(i).getId().equals(id8))
                {
                    couponName.add(testseriesList.get(i));
                }
            }

            // Featured ordering, traced: list [A, B, C, D] with ids matching C and A gives
            // couponName [A, C]; removing those leaves [B, D], which are appended to give [A, C,
            // B, D].
            if(couponName.size()>0) {

                if(couponName.size()==1)
                {
                    // The one-item and many-item branches both remove every featured test from the
                    // remaining list, so none appears twice once the rest is appended.
                    testseriesList.remove(couponName.get(0));
                }else {
                    for (TestSeries featured : couponName) {
                        testseriesList.remove(featured);
                    }
                }

                // Appends the non-featured tests after the featured ones, keeping their server
                // order; couponName then holds the full list in display order.
                for(int i=0;i<testseriesList.size();i++)
                {
                    couponName.add(testseriesList.get(i));
                }


                // A new adapter and layout manager are set on each load, replacing whatever list
                // the previous load showed.
                TestAdapter testAdapter = new TestAdapter(getActivity(), couponName);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(testAdapter);

            }else {
                // No featured ids matched, so the server's list is shown unchanged.
                TestAdapter testAdapter = new TestAdapter(getActivity(), testseriesList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(testAdapter);
            }

         } catch (Exception e) {
            e.printStackTrace();
            showEmptyTests();
        }
    }

    /**
     * Empty state: shows the message and hides the list but leaves the background image showing
     * and the retry button in whatever state it had.
     */
    private void showEmptyTests(){
        emptyTxtView.setText("Oh Snap!\nLooks like there are no tests for you today! Check this space for updates.\n");
        emptyTxtView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Offline state: unlike showEmptyTests it also shows the empty image and the retry button and
     * hides the background image; loadTsMissedList reverses all of these.
     */
    private void showNoInternet(){

        emptyTxtView.setText("Oh No!\nNo internet found. Check your connection or try again\n");
        emptyTxtView.setVisibility(View.VISIBLE);
        emptyImgView.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        bgImg.setVisibility(View.GONE);
    }


    /**
     * Inner (non-static) adapter so rows can read classType and call the fragment's dialog and
     * question-loading methods.
     */
    public class TestAdapter extends RecyclerView.Adapter<TestAdapter.MyViewHolder> {

        private Context mContext;
        /**
         * List is kept by reference as passed in; getItemCount and binding read it directly.
         */
        private List<TestSeries> testList;
        private boolean open;

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView text1;
            TextView text2,text3,text4,liveText;
            TextView startBtn;
            /**
             * Background captured when the row is created, before any binding can replace it, so
             * onBindViewHolder can restore it when a recycled row shows a different test.
             */
            Drawable startBg;
            TextView resultBtn;
            TextView syllabus;
            ProgressBar progress_result;
            ImageView lock;

            /**
             * Looks up each row view once per holder so binding does not search the view tree
             * again.
             */
            MyViewHolder(View view) {
                super(view);

                title = (TextView) view.findViewById(R.id.label);
                text1 = (TextView) view.findViewById(R.id.text1);
                text2 = (TextView) view.findViewById(R.id.text2);
                text3 = (TextView) view.findViewById(R.id.text3);
                text4 = (TextView) view.findViewById(R.id.text4);
                liveText=(TextView)view.findViewById(R.id.liveText);
                startBtn = (TextView) view.findViewById(R.id.startBtn);
                startBg = startBtn.getBackground();
                resultBtn = (TextView) view.findViewById(R.id.result_btn);
                syllabus = (TextView) view.findViewById(R.id.syllabus);
                progress_result = (ProgressBar) view.findViewById(R.id.progress_result);
                lock = (ImageView) view.findViewById(R.id.lock);
            }
        }

        public TestAdapter(Context mContext, List<TestSeries> testList) {
            this.mContext = mContext;
            this.testList = testList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.testseries_list_view, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            final TestSeries ts = testList.get(position);
            holder.title.setText(ts.getTitle());
            holder.text2.setText("Duration :"+ts.getDuration()+" mins");
            // A total of "0" is shown as a maximum of 360; any other string is shown as given.
            if(ts.getTotalMarks().equals("0")) {
                holder.text1.setText("Max Marks:360");
            }else
            {
                holder.text1.setText("Max Marks:"+ts.getTotalMarks());
            }
            // Attempted tests show only the result button and others only the start button, so
            // each row offers exactly one of the two actions.
            holder.startBtn.setVisibility(ts.getAttempted()? View.GONE : View.VISIBLE);
            holder.resultBtn.setVisibility(ts.getAttempted()? View.VISIBLE : View.GONE);

            // Result path: the row's spinner replaces the button until getTestQuestions finishes;
            // no dialog is passed, so nothing is dismissed on success.
            holder.resultBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.progress_result.setVisibility(View.VISIBLE);
                    holder.resultBtn.setVisibility(View.GONE);
                    getTestQuestions(ts, holder.progress_result, holder.resultBtn,null);
                }
            });

            // Default start action opens the instructions dialog; for live tests that have not
            // opened, the block below replaces this listener.
            holder.startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowInfoDialog(ts);
                }
            });

            holder.syllabus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowSyllabusDialog(ts);

                }
            });

            // Date range, live badge and lock handling apply only to live tests; other class types
            // skip this block.
            if(classType.equals("LIVE")) {
                holder.text3.setVisibility(View.VISIBLE);
                holder.text4.setVisibility(View.VISIBLE);
                // Formats in US English with a 12-hour clock, for example "05 Mar 02:30 PM". A
                // null date leaves the field's text unchanged.
                SimpleDateFormat fmt = new SimpleDateFormat("dd MMM hh:mm aa", Locale.US);
                if(ts.getStartDate()!=null) {
                    holder.text3.setText("From : " + fmt.format(ts.getStartDate()));
                }
                if(ts.getEndDate()!=null) {
                    holder.text4.setText("To : " + fmt.format(ts.getEndDate()));
                }

                if(ts.isRunningNow())
                {
                    holder.liveText.setVisibility(View.VISIBLE);
                }else
                {
                    holder.liveText.setVisibility(View.GONE);
                }



                // Upcoming live test, one neither running nor closed: tapping start shows a toast
                // instead of the dialog, and the button is greyed.
                if(!ts.isRunningNow()&& !ts.isClosed())
                {
                    holder.startBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(mContext, "Test has not started yet.", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Converts 5 dp to pixels for this screen, for example 10 px at density 2.0;
                    // the cast truncates any fraction.
                    float dpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    holder.startBtn.setBackground(getResources().getDrawable(R.drawable.grey_round_fill));
                    holder.startBtn.setPadding((int)dpi,(int)dpi,(int)dpi,(int)dpi);


                } else {
                    // A recycled row of an upcoming test gets the layout's own background back.
                    holder.startBtn.setBackground(holder.startBg);
                }


                }

        }

        @Override
        public int getItemCount() {
            return testList.size();
        }
    }

    /**
     * First step of loading: fetches the featured-ids config, copies up to eight ids from the
     * block matching courseUrl, then calls loadTsMissedList. Any exception in the reply handler
     * stops before that call, leaving the spinner hidden and the list not loaded.
     */
    public void getTestIds()
    {
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, "https://storage.example/videossp/popularv.json", null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                progressBar.setVisibility(View.GONE);
                                try {


                                    // Each course has its own block, "itestdata", "foundation"
                                    // uses "ftestdata" and "medical" uses "mtestdata"; the three
                                    // cases copy keys id1 to id8 the same way, and a missing block
                                    // leaves every id unchanged.
                                    switch (courseUrl) {
                                        case "jee":{

                                                // Presence checks avoid JSONException on a missing
                                                // block or key, so a config with fewer than eight
                                                // ids still leads to the list load.
                                                if(!response.isNull("itestdata")) {
                                                    JSONObject jsonObject=response.getJSONObject("itestdata");

                                                    if(!jsonObject.isNull("id1")) {
                                                        id1 = jsonObject.getString("id1");
                                                    }
                                                    if(!jsonObject.isNull("id2")) {
                                                        id2 = jsonObject.getString("id2");
                                                    }
                                                    if(!jsonObject.isNull("id3")) {
                                                        id3 = jsonObject.getString("id3");
                                                    }
                                                    if(!jsonObject.isNull("id4")) {
                                                        id4 = jsonObject.getString("id4");
                                                    }
                                                    if(!jsonObject.isNull("id5")) {
                                                        id5 = jsonObject.getString("id5");
                                                    }
                                                    if(!jsonObject.isNull("id6")) {
                                                        id6 = jsonObject.getString("id6");
                                                    }
                                                    if(!jsonObject.isNull("id7")) {
                                                        id7 = jsonObject.getString("id7");
                                                    }
                                                    if(!jsonObject.isNull("id8")) {
                                                        id8 = jsonObject.getString("id8");
                                                    }
                                                }}
                                            break;
                                        case "foundation": {
                                            if(!response.isNull("ftestdata")) {
                                                JSONObject jsonObject = response.getJSONObject("ftestdata");
                                                if(!jsonObject.isNull("id1")) {
                                                    id1 = jsonObject.getString("id1");
                                                }
                                                if(!jsonObject.isNull("id2")) {
                                                    id2 = jsonObject.getString("id2");
                                                }
                                                if(!jsonObject.isNull("id3")) {
                                                    id3 = jsonObject.getString("id3");
                                                }
                                                if(!jsonObject.isNull("id4")) {
                                                    id4 = jsonObject.getString("id4");
                                                }
                                                if(!jsonObject.isNull("id5")) {
                                                    id5 = jsonObject.getString("id5");
                                                }
                                                if(!jsonObject.isNull("id6")) {
                                                    id6 = jsonObject.getString("id6");
                                                }
                                                if(!jsonObject.isNull("id7")) {
                                                    id7 = jsonObject.getString("id7");
                                                }
                                                if(!jsonObject.isNull("id8")) {
                                                    id8 = jsonObject.getString("id8");
                                                }


                                            }
                                            break;
                                        }
                                        case "medical": {
                                            if(!response.isNull("mtestdata")) {
                                                JSONObject jsonObject = response.getJSONObject("mtestdata");
                                                if(!jsonObject.isNull("id1")) {
                                                    id1 = jsonObject.getString("id1");
                                                }
                                                if(!jsonObject.isNull("id2")) {
                                                    id2 = jsonObject.getString("id2");
                                                }
                                                if(!jsonObject.isNull("id3")) {
                                                    id3 = jsonObject.getString("id3");
                                                }
                                                if(!jsonObject.isNull("id4")) {
                                                    id4 = jsonObject.getString("id4");
                                                }
                                                if(!jsonObject.isNull("id5")) {
                                                    id5 = jsonObject.getString("id5");
                                                }
                                                if(!jsonObject.isNull("id6")) {
                                                    id6 = jsonObject.getString("id6");
                                                }
                                                if(!jsonObject.isNull("id7")) {
                                                    id7 = jsonObject.getString("id7");
                                                }
                                                if(!jsonObject.isNull("id8")) {
                                                    id8 = jsonObject.getString("id8");
                                                }
                                            }
                                            break;
                                        }


                                    }
                                    // Runs only after the ids are stored, which is what lets
                                    // handleResponse place featured tests first.
                                    loadTsMissedList();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressBar.setVisibility(View.GONE);
                                }catch (Exception e)
                                {
                                    progressBar.setVisibility(View.GONE);
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        error.printStackTrace();
                        // Same error handling as the list request: detached fragments stop,
                        // network failures get the retry screen, and 400 and server errors get the
                        // empty state with a toast.
                        if(getActivity() == null) return;
                        if (VolleyErrorHelper.isNetworkProblem(error)){
                            showNoInternet();
                            return;
                        }
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == 400) {
                            String responseString = new String(networkResponse.data);
                            String message = VolleyErrorHelper.errorMessageFromData(responseString);
                            if (message != null) {
                                showEmptyTests();
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        if (VolleyErrorHelper.isServerProblem(error)){
                            showEmptyTests();
                            Toast.makeText(getActivity(), "Error Connecting to server, please try again later"
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                if(getActivity() == null) return null;
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };

        // 20 s first timeout and one retry; the 1.0 multiplier lets Volley grow the retry's
        // timeout to 40 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "SelfStudyDashboardActivity");
    }

    /**
     * Opens the instructions dialog for one test. Pressing start hides the button, shows the
     * dialog's own spinner and calls getTestQuestions with the dialog, which is dismissed only
     * when questions load, while a failure brings the button back.
     */
    private void ShowInfoDialog(TestSeries testSeries) {
        // Each call builds a new dialog, so the dialog created here is never showing yet and the
        // branch that builds and shows it is the one that runs.
        final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
        if(dialog.isShowing())
        {
            dialog.dismiss();
        }else
        {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_instruction_dialog);
            final TextView start = (TextView) dialog.findViewById(R.id.startBtn);
            final EditText test_code = (EditText) dialog.findViewById(R.id.test_code);
            LinearLayout ll = (LinearLayout)dialog.findViewById(R.id.ll_test);
            final FrameLayout mainLayout = (FrameLayout) dialog.findViewById(R.id.frame);
            final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
            // Slide-in on the start button and fade-in on the whole frame run when the dialog is
            // first drawn.
            Animation anim_sl = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
            start.setAnimation(anim_sl);
            Animation anim_fi = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            mainLayout.setAnimation(anim_fi);
            ImageView img_close = (ImageView) dialog.findViewById(R.id.imageView_close);
            // Final copies let the click listeners below reach the dialog and test.
            final Dialog finalDialog = dialog;
            final TestSeries ts = testSeries;
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both branches take the same steps, so the hide-result flag does not change
                    // what happens here.
                    if(ts.isHideResult()){
                        progressBar.setVisibility(View.VISIBLE);
                        start.setVisibility(View.GONE);
                        getTestQuestions(ts,progressBar,start, finalDialog);
                    }else {
                        progressBar.setVisibility(View.VISIBLE);
                        start.setVisibility(View.GONE);
                        getTestQuestions(ts,progressBar,start, finalDialog);
                    }

                }
            });
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalDialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the syllabus list in code: for each subject a coloured heading and a 1 dp divider,
     * then a numbered, check-marked line per topic. With no syllabus map, only the "complete" view
     * is shown.
     */
    private void ShowSyllabusDialog(TestSeries ts){
        final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_syllabus_dialog);
        TextView complete = (TextView) dialog.findViewById(R.id.complete);
        Map<String, List<String>> syllabusMap = ts.getSyllabus();
        if(syllabusMap != null){
            ScrollView scr = (ScrollView) dialog.findViewById(R.id.scrollView);
            // Clears the placeholder content of the layout's scroll view so it holds only the
            // single vertical layout built below.
            scr.removeAllViews();
            LinearLayout mainLayout = new LinearLayout(getActivity());
            mainLayout.removeAllViewsInLayout();
            mainLayout.setOrientation(LinearLayout.VERTICAL);

            // Subjects appear in the map's key order; for a HashMap such as the one
            // classifyTestSeriesQuestions stores, that order is unspecified.
            for(String key : syllabusMap.keySet()){
                TextView textView = new TextView(getActivity());
                textView.setTextSize(18);
                textView.setTextColor(getResources().getColor(R.color.primary));
                textView.setText(key);
                View v = new View(getActivity());
                // Divider height is 1 dp converted to pixels, while its top margin of 10 is in raw
                // pixels.
                float dpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        1, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.
                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)dpi);
                params.setMargins(0, 10, 0, 0);
                v.setLayoutParams(params);
                v.setBackgroundResource(R.color.linegrey);
                mainLayout.addView(textView);
                mainLayout.addView(v);

                LinearLayout itemLayout = new LinearLayout(getActivity());
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                List<String> value = syllabusMap.get(key);
                // A null topic list gives a heading with no topics; this is what happens for
                // syllabus maps built by classifyTestSeriesQuestions, which store null for every
                // subject.
                if(value == null) value = new ArrayList<>();
                int projIndx = 0;
                for(String courseDetail : value){
                    TextView tw = new TextView(getActivity());
                    // Numbering restarts at 1 for each subject, for example topics ["Motion",
                    // "Waves"] show as "1. Motion" and "2. Waves".
                    projIndx++;
                    tw.setText(projIndx+". "+courseDetail);
                    tw.setTextSize(16);
                    LinearLayout.LayoutParams params1  = new LinearLayout.
                            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(20,0,0,0);
                    tw.setLayoutParams(params1);
                    LinearLayout twLayout = new LinearLayout(getActivity());
                    twLayout.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView imView = new ImageView(getActivity());
                    // Icon width of 40 and the margins of 20 and 10 are raw pixels, so their size
                    // on screen changes with display density.
                    LinearLayout.LayoutParams params2 = new LinearLayout.
                            LayoutParams(40, ViewGroup.LayoutParams.MATCH_PARENT);
                    imView.setLayoutParams(params2);
                    imView.setImageResource(R.drawable.ic_check_green_24dp);
                    LinearLayout.LayoutParams params3  = new LinearLayout.
                            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(20,10,10,10);
                    twLayout.setLayoutParams(params3);
                    twLayout.setGravity(Gravity.CENTER);
                    twLayout.addView(imView);
                    twLayout.addView(tw);

                    itemLayout.addView(twLayout);
                }
               mainLayout.addView(itemLayout);
            }
            // The scroll view holds a single child, the vertical layout holding every subject.
            scr.addView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

        }else {
            complete.setVisibility(View.VISIBLE);
        }

        FrameLayout mainLayout = (FrameLayout) dialog.findViewById(R.id.frame);
        Animation anim_fi = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        mainLayout.setAnimation(anim_fi);
        TextView tv = (TextView) dialog.findViewById(R.id.question);
        // Duration is shown whether or not a syllabus exists.
        tv.setText("Duration: "+ts.getDuration()+" min");
        ImageView img_close = (ImageView) dialog.findViewById(R.id.imageView_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Loads a test's questions and opens the next screen. The caller's spinner and button are
     * swapped back if the load fails or yields no questions; on success the optional dialog is
     * dismissed and one activity starts.
     */
    public void getTestQuestions(final TestSeries ts, final ProgressBar progressBar,
                                 final TextView startBtn, final Dialog dialog){
        // Per-test URL built from the test id, for example id "42" gives
        // ".../testseriesqtns/42/exam".
        String url = "https://tests.example/m/testseriesqtns/" + ts.getId()+"/exam";
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(getActivity() == null) return;
                        // Fills the shared questionList field from this reply; the check below
                        // reads that field.
                        classifyTestSeriesQuestions(response, ts);
                        // No subject matched any question array, so the user stays on the current
                        // screen with the button restored.
                        if(questionList == null || questionList.isEmpty()){
                            progressBar.setVisibility(View.GONE);
                            startBtn.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), "Not enough question pool in this test .. try another !!"
                                    , Toast.LENGTH_SHORT).show();
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        // Routing: an attempted live test opens results only once assessed,
                        // otherwise the pending screen with no extras; an attempted non-live test
                        // opens results directly; an unattempted test opens the test screen. The
                        // attempted branches exclude the last, so exactly one activity starts.
                        if(ts.getAttempted() && classType.equals("LIVE")) {

                            if(ts.getisAssessed()) {
                                Intent intent = new Intent(getActivity(), TestSeriesResultNew.class);
                                // The cast holds because classifyTestSeriesQuestions always
                                // assigns a HashMap, which is Serializable, before this point.
                                intent.putExtra("questionList", (Serializable) questionList);
                                intent.putExtra("ts", ts);
                                TsLaunchTabFragment.this.startActivity(intent);
                            }
                            else
                            {
                                Intent intent = new Intent(getActivity(), TestResultPendingActivity.class);
                                TsLaunchTabFragment.this.startActivity(intent);
                            }

                        }else if(ts.getAttempted()) {
                            Intent intent = new Intent(getActivity(), TestSeriesResultNew.class);
                            intent.putExtra("questionList", (Serializable) questionList);
                            intent.putExtra("ts", ts);
                            TsLaunchTabFragment.this.startActivity(intent);
                        }
                        if(!ts.getAttempted()) {
                            Intent intent = new Intent(getActivity(), TestseriesTestActivity.class);
                            intent.putExtra("questionList", (Serializable) questionList);
                            intent.putExtra("ts", ts);
                            // Only live tests get the class type extra; other types send none.
                            if (classType.equals("LIVE"))
                                intent.putExtra("classType","LIVE");

                            TsLaunchTabFragment.this.startActivity(intent);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                startBtn.setVisibility(View.VISIBLE);
                // Hands the error to the shared helper after restoring the button so the user can
                // try again.
                VolleyErrorHelper.handleVolleyError(getActivity(), error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                if(getActivity() == null) return null;
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        // 20 s timeout with Volley's default retry count and backoff.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonReq, "SelfStudyDashboardActivity");

    }

    /**
     * Questions of the most recently loaded test, keyed by subject title; replaced by each
     * classifyTestSeriesQuestions call and read right after it in getTestQuestions.
     */
    private Map<String,List<Question>> questionList;

    /**
     * Groups the reply's question arrays by subject into questionList. Subjects come from the
     * test's syllabus keys or, when it has none, from the course titles; a subject with no array
     * in the reply is left out of the map.
     */
    private void classifyTestSeriesQuestions(JSONObject jsonObject, TestSeries ts){
        List<String> subjList = new ArrayList<>();
        try {
            // A fresh map on each call, so questions from a previous test never carry over.
            questionList = new HashMap<>();
            if(ts.getSyllabus() == null){
                // Course titles come from the app-wide course JSON's "data" array; a missing or
                // malformed course JSON leaves the subject list empty, and then no questions are
                // classified.
                String courseJson = AppController.getInstance().getCourseJson();
                if(courseJson != null){
                    JSONObject coursejobj;
                    try {
                        coursejobj = new JSONObject(courseJson);
                        JSONArray jArr = coursejobj.getJSONArray("data");
                        for(int i=0; i < jArr.length(); i++){
                            JSONObject jobj = jArr.getJSONObject(i);
                            String title = jobj.getString("title");
                            subjList.add(title);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Map<String, List<String>> syllabusMap = new HashMap<>();
                for(String subj : subjList){
                    // Stores each subject with a null topic list so the syllabus dialog can later
                    // show subject headings for this test.
                    syllabusMap.put(subj, null);
                    if(!jsonObject.isNull(subj)){
                        JSONArray jArr = jsonObject.getJSONArray(subj);
                        // Question arrays are parsed with the stored user id and the language
                        // "English".
                        List<Question> questionList1 = Question.setQuestionFromJsonObject(jArr, userId, "English");
                        questionList.put(subj, questionList1);
                    }
                }
                // Writes the built syllabus back onto the test, so later calls take the branch
                // below and ShowSyllabusDialog shows these subjects.
                ts.setSyllabus(syllabusMap);

            }else {
                Map<String, List<String>> syllabusMap = ts.getSyllabus();
                // Only subjects named in the syllabus are read; other arrays in the reply are
                // ignored.
                for(String subj : syllabusMap.keySet()){
                    if(!jsonObject.isNull(subj)){
                        JSONArray jArr = jsonObject.getJSONArray(subj);
                        List<Question> questionList1 = Question.setQuestionFromJsonObject(jArr, userId, "English");
                        questionList.put(subj, questionList1);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
