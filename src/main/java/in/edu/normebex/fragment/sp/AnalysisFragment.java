/*
 * Shows one tab per course subject after a leading "ALL" tab, over a ViewPager of
 * AnalysisSubFragment pages that each receive a subject, a position and the performance JSON. The
 * course list JSON and the performance text are kept in AppController; onResume reads them and
 * rebuilds the tabs, or shows an empty state with a retry button when no course JSON is stored.
 * Retry follows AppController's first flag: while it is unset, the course list is fetched and
 * stored, the flag is set and performance is fetched next; once it is set, only performance is
 * fetched. A performance response rebuilds the tabs, and getItemId ties each page's identity to
 * that text so the pages are created again.
 */
package in.edu.normebex.fragment.sp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.profile.BaseFragment;
import in.edu.normebex.fragment.sp.selfstudy.CoursePerformanceSummary;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.ContextUtil;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisFragment extends BaseFragment {

    /**
     * Also used as the request-queue tag for the performance request.
     */
    public static final String TAG = "AnalysisFragment";
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private TextView  btn_retry;

    private TextView emptyTxtView, progressText;
    ImageView emptyImgView;
    CoursePerformanceSummary coursePerformanceSummary;
    /**
     * Raw course list response from loadDashboard, copied into AppController.
     */
    String cps;

    /**
     * Whole performance response text; passed to each page as "summary" and hashed into the page
     * ids.
     */
    private String performance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume. A null value still builds tabs; the pages then get a null
        // summary and an id equal to their position.
        performance = AppController.getInstance().getPerformance();
        addTabs();

    }

    /**
     * Clears the tabs, then adds "ALL" at index 0 and one tab per "title" in the course JSON's
     * "data" array. For example, data [{title:"Physics"},{title:"Chemistry"}] gives tabs ALL,
     * Physics, Chemistry and an adapter with 3 pages, 0 to 2. On a JSONException the tabs added so
     * far stay and an adapter is still set for that count. With no stored JSON only the empty
     * state is shown and the pager adapter is not replaced.
     */
    private void addTabs() {

        tabLayout.removeAllTabs();
        String json = null;
        json = AppController.getInstance().getCourseJson();
        if (json != null) {

            try {

                JSONObject obj = new JSONObject(json);

                // "ALL" is added only after the text parses as an object, so unparseable JSON
                // leaves no tabs and an adapter with zero pages.
                tabLayout.addTab(tabLayout.newTab().setText("ALL"));
                JSONArray m_jArry = obj.getJSONArray("data");


                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    // getString throws when an entry has no "title", which ends the loop at that
                    // entry.
                    String subject = jo_inside.getString("title");
                    tabLayout.addTab(tabLayout.newTab().setText(subject));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            setAdapter();

        } else {
            // The progress views are hidden too, since a load may have left them showing; retry is
            // the only way forward from here.
            emptyTxtView.setText("We are unable to load analysis. Please try again.");
            emptyTxtView.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            btn_retry.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The adapter's page count is taken from the current tab count, so this must run after the
     * tabs are added. Swiping a page selects its tab through TabLayoutOnPageChangeListener, and
     * tapping a tab moves the pager to that position.
     */
    private void setAdapter() {

        // The child fragment manager keeps the pages inside this fragment's lifecycle.
        final PagerAdapter adapter = new PagerAdapter (getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The views are bound here, and onResume, which runs after this, uses them through
        // addTabs.
        View rootView = inflater.inflate(R.layout.fragment_analysis, container, false);

        tabLayout = rootView.findViewById(R.id.tabLayout);
        progressBar = rootView.findViewById(R.id.progressBar);
        viewPager = rootView.findViewById(R.id.subviewpager);
        progressText =  rootView.findViewById(R.id.progressText);
        emptyTxtView =  rootView.findViewById(R.id.empty_msg);
        btn_retry =  rootView.findViewById(R.id.btn_retry);
        emptyImgView = rootView.findViewById(R.id.emptyImgView);
        // Replaced by the parsed summary when loadPerformance succeeds.
        coursePerformanceSummary = new CoursePerformanceSummary();
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the first flag is unset the course list is fetched, and loadDashboard then
                // chains into loadPerformance; once it is set only performance is fetched again.
                if(!AppController.getInstance().isFirst()){
                    // ContextUtil supplies the course path segment that loadDashboard places
                    // inside its url.
                    loadDashboard(ContextUtil.getCourseUrl(getActivity()));
                }else{
                    loadPerformance();
                }
            }
        });
        return rootView;
    }

    /**
     * Shows the progress views and hides the empty state and retry, then GETs the performance
     * data. On success it stores the text and the summary and rebuilds the tabs.
     */
    private void loadPerformance() {
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        emptyTxtView.setVisibility(View.GONE);
        emptyImgView.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, "https://staging.example/m/sp/studentperformance/", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Parsing json object response
                        // response will be a json object
                        try {
                            // The whole response is kept as text, while the summary object is
                            // parsed only from its "data" member.
                            performance = response.toString();
                            Log.i("response", performance);
                            HashMap map = new HashMap();
                            Gson gson = new Gson();
                            coursePerformanceSummary = gson.fromJson(response.getJSONObject("data").toString(), CoursePerformanceSummary.class);



                            map.put("data", coursePerformanceSummary);
                            // Stored in AppController as the shared parsed summary.
                            AppController.getInstance().setHash(coursePerformanceSummary);

                            // Rebuilding the tabs sets a new adapter; because performance changed,
                            // getItemId yields new ids and the pages are created with the new
                            // summary.
                            addTabs();
                            progressBar.setVisibility(View.GONE);
                            progressText.setVisibility(View.GONE);

                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            progressText.setVisibility(View.GONE);
                            btn_retry.setVisibility(View.VISIBLE);
                            // getActivity() is null once the fragment is detached, so the toast is
                            // skipped then.
                            if(getActivity() !=null) {
                                Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Progress is hidden and retry shown before the branches, so every error path ends
                // with retry visible.
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    showNoInternet();
                } else {
                    NetworkResponse network = error.networkResponse;
                    if (network != null) {
                        if (network.statusCode == 400) {
                            String reason = new String(network.data);
                            String msg = VolleyErrorHelper.errorMessageFromData(reason);
                            if (msg != null && getActivity() != null) { // display the error sent from server
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    if(VolleyErrorHelper.isServerProblem(error) && getActivity() != null) {
                        Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers need the activity; when the fragment is detached, no headers are
                // built.
                if (getActivity()==null)
                return null;
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);


    }

    private void showNoInternet() {
        // Does not hide the progress bar; both callers hide it before calling this.
        emptyTxtView.setText("Oh No!\nNo internet found. Check your connection or try again\n");
        emptyTxtView.setVisibility(View.VISIBLE);
        emptyImgView.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
    }

    private void loadDashboard(String url) {
        progressBar.setVisibility(View.VISIBLE);
        emptyTxtView.setVisibility(View.GONE);
        emptyImgView.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);
        final CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, "https://staging.example/sp/" + url + ".json", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            cps = response.toString();
                            AppController.getInstance().setCourseJson(cps);
                            // Once the flag is set, a later retry skips the course fetch and only
                            // fetches performance.
                            AppController.getInstance().setFirst(true);
                            loadPerformance();


                        } catch (Exception e) {
                            e.printStackTrace();


                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
                error.printStackTrace();
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    showNoInternet();
                } else {
                    NetworkResponse network = error.networkResponse;
                    if (network != null) {
                        if (network.statusCode == 400) {
                            String reason = new String(network.data);
                            String msg = VolleyErrorHelper.errorMessageFromData(reason);
                            if (msg != null && getActivity() != null) { // display the error sent from server
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error) && getActivity() != null) {
                        Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (getActivity()==null)
                    return null;
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SelfStudyDashboardActivity");
    }


    /**
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position. Each
     * page keeps the arguments it had when it was first created, until the summary changes.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        /**
         * Fixed when the adapter is built, so a change in the tabs needs a new adapter, which
         * addTabs makes through setAdapter.
         */
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Each new page gets its tab's text, its position (0 is "ALL") and the performance
            // text held at the moment it is created.
            Fragment fragment = new AnalysisSubFragment();
            Bundle bundle = new Bundle();

            // getTabAt returns null for a position with no tab, so the page count must match the
            // tabs present when the adapter was built.
            bundle.putString("subject",tabLayout.getTabAt(position).getText().toString());
            bundle.putInt("position", position);
            bundle.putString("summary", performance);

            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        /**
         * Example: a performance hash of 5 at position 2 gives (5 << 32) | 2 = 21474836482; with
         * null performance the id is just 2.
         */
        @Override
        public long getItemId(int position) {
            // Pages are keyed by the summary as well, so a new summary creates new pages.
            return ((long) (performance == null ? 0 : performance.hashCode()) << 32) | position;
        }
    }
}
