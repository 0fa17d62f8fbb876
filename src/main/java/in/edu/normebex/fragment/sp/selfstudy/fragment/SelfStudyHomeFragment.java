/*
 * Drives the self-study home screen: it loads the selected course, shows its subjects with a score
 * for each, a row of practice topics, a horizontal list of popular tests and one of popular
 * videos, and lets the student send exam details. onResume starts the chain: either loadDashboard
 * downloads the course JSON and caches it in AppController, or the cached course JSON is reused,
 * and loadPerformance then merges a per-subject summary into the Subject objects through
 * assignPerformance. getRandomVideos fetches a popular-content document whose test ids feed
 * getPopularTests, whose reply fills the tests list before loadVideos fills the videos list from
 * that first document. testSeriesList and videoList are created once and handed to their adapters,
 * so every loader changes them in place; choosing a test goes through getTestQuestions and
 * classifyTestSeriesQuestions, which group questions by subject before opening the test or its
 * result screen.
 */
package in.edu.normebex.fragment.sp.selfstudy.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.activity.sp.AuroScholarActivity;
import in.edu.normebex.adapter.AndroidImageAdapter;
import in.edu.normebex.fragment.profile.BaseFragment;
import in.edu.normebex.fragment.sp.selfstudy.Course;
import in.edu.normebex.fragment.sp.selfstudy.CoursePerformanceSummary;
import in.edu.normebex.fragment.sp.selfstudy.PerformanceSummary;
import in.edu.normebex.fragment.sp.selfstudy.activity.SelfStudyChapterActivity;
import in.edu.normebex.modal.Banner;
import in.edu.normebex.modal.ExamDetails;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.Subject;
import in.edu.normebex.modal.TestSeries;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.modal.User;
import in.edu.normebex.modal.VideosBean;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.ts.TestSeriesResultNew;
import in.edu.normebex.ts.TestseriesTestActivity;
import in.edu.normebex.util.ContextUtil;
import in.edu.normebex.util.CustomViewPager;
import in.edu.normebex.util.VolleyErrorHelper;
import in.examable.selfstudi.adapter.VideosAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class SelfStudyHomeFragment extends BaseFragment {

    /**
     * Same list object the TestAdapter holds; loadTests clears and refills it in place, so
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<TestSeries> testSeriesList;
    /**
     * Page count and auto-advance index for the banner slider; being static, they are shared by
     * every instance of this fragment.
     */
    private static int NUM_PAGES;
    private static int currentPage;
    private SubjectAdapter adapter;

    /**
     * Shared with VideosAdapter in the same way testSeriesList is shared with TestAdapter;
     * loadVideos clears and refills it in place.
     */
    private ArrayList<VideosBean> videoList;

    private VideosAdapter videosAdapter;
    private ProgressBar progressBar, quessProgress;

    PerformanceSummary summary;
    private CardView trialCard, examDetails;
    private TabLayout tabDots;
    private TextView emptyTxtView, btn_retry, btnSubscribe, fillDetails;
    private ImageView emptyImgView;
    private CardView cardViewVideos, cardViewTests, cardViewSubjects;
    private RecyclerView subjectRecyclerView;
    private TestAdapter testadapter;
    private LinearLayout ll_earn;
    private SwipeRefreshLayout v_swipe;
    private LinearLayout practiseLayout;
    private User user;

    /**
     * Questions of the last fetched test, keyed by subject title or syllabus key; rebuilt by
     * classifyTestSeriesQuestions on every fetch and handed on to the test or result screen.
     */
    private Map<String, List<Question>> questionList;

    /**
     * cps holds the raw course JSON, chaJson and topicJson the chapter and topic summaries from
     * the performance reply, and courseUrl the path segment that names the course document.
     */
    private String cps, chaJson, topicJson, courseUrl;
    private Course course;
    private List<Subject> subjects;

    private CustomViewPager mViewPager;
    private CoursePerformanceSummary coursePerformanceSummary;

    /**
     * Uses the flag-taking overload from API 24, where the single-argument one is deprecated, and
     * falls back to the single-argument one on older devices; FROM_HTML_MODE_LEGACY keeps the
     * older block spacing.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= 24) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    LiveClassBaseActivityV2 baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lists are created once here, so the adapters built in onViewCreated keep pointing at
        // the same objects across view recreation and every network reload.
        testSeriesList = new ArrayList<>();
        videoList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_study_home, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        trialCard = view.findViewById(R.id.trialCard);
        examDetails = view.findViewById(R.id.ll_examDetails);
        TextView textView = view.findViewById(R.id.trialExpiry);
        tabDots = view.findViewById(R.id.tabDots);
        emptyTxtView = view.findViewById(R.id.empty_msg);
        ll_earn = view.findViewById(R.id.ll_startEarning);
        btn_retry = view.findViewById(R.id.btn_retry);
        emptyImgView = view.findViewById(R.id.emptyImgView);
        v_swipe = view.findViewById(R.id.v_swipe);
        TextView btnUpgrade = view.findViewById(R.id.buttonUpgrade);
        subjectRecyclerView = view.findViewById(R.id.subjects_recycler);
        CardView ll_daily = view.findViewById(R.id.ll_daily_quess);
        btnSubscribe = view.findViewById(R.id.subscribe_btn);
        quessProgress = view.findViewById(R.id.quess_progress);
        fillDetails = view.findViewById(R.id.fill_details);
        coursePerformanceSummary = new CoursePerformanceSummary();
        // Set only when the host activity is a LiveClassBaseActivityV2; other hosts leave it null.
        baseActivity = getActivity() instanceof LiveClassBaseActivityV2 ? (LiveClassBaseActivityV2) getActivity() : null;
        practiseLayout = view.findViewById(R.id.practiselayout);
        // The user is decoded from the cached JSON each time the view is built; its signed-up exam
        // type later picks which test ids and videos are shown, and its id is attached to parsed
        // questions.
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        getArguments().getString("type");


        ll_earn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AuroScholarActivity.class);
                startActivity(intent);
            }
        });

        // Retry repeats both network chains: the course download, which goes on to request
        // performance, and the popular-content request, which goes on to request tests and videos.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDashboard(courseUrl);
                getRandomVideos();
            }
        });

        fillDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExamDetails();
            }
        });


        // Pull-to-refresh reloads only the performance summary, not the course; the success reply
        // stops the refresh spinner.
        v_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPerformance();
            }
        });

        return view;
    }

    /**
     * Shows a dialog for first name, last name, exam roll number and date of birth, and on submit
     * packs them into an ExamDetails object that updateExamDetails sends.
     */
    public void setExamDetails() {
        Dialog dialog = new Dialog(getActivity());
        // Holds the picked date between picker openings, so reopening the picker starts at the
        // last chosen date rather than today.
        Calendar myCalendar = Calendar.getInstance();
        dialog.setContentView(R.layout.custom_exam_details);
        EditText firstName = dialog.findViewById(R.id.firstName);
        EditText lastName = dialog.findViewById(R.id.lastName);
        EditText examRoll = dialog.findViewById(R.id.examRoll);
        EditText dob = dialog.findViewById(R.id.dateOfBirth);
        ProgressBar progressBar = dialog.findViewById(R.id.examProgress);
        TextView updateExamDetails = dialog.findViewById(R.id.updateExamDetails);
        // Writes the picked date as dd/MM/yyyy in the US locale, so the digits stay ASCII for the
        // parse on submit; Calendar months are 0-based while MM prints 1-based, so March, picked
        // as month 2, shows as 03.
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            dob.setText(sdf.format(myCalendar.getTime()));
        };
        dob.setOnClickListener(v -> {
            new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });
        dialog.show();
        updateExamDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ExamDetails data = new ExamDetails();
                    data.setFirstName(firstName.getText().toString());
                    data.setLastName(lastName.getText().toString());
                    // Splits the text back into day, month and year: "05/03/2001" gives day 5,
                    // month 3, year 2001. An empty or hand-typed date that does not split into
                    // three numbers throws, the catch below prints it, and nothing is sent.
                    String[] birthDate = dob.getText().toString().split("/");
                    data.setBirthDay(Integer.parseInt(birthDate[0]));
                    data.setBirthMonth(Integer.parseInt(birthDate[1]));
                    data.setBirthYear(Integer.parseInt(birthDate[2]));
                    data.setHallTicketId(examRoll.getText().toString());
                    // The object goes through Gson to a string and back into a JSONObject because
                    // JsonObjectRequest takes its body as a JSONObject.
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(data));
                    updateExamDetails(jsonObject, dialog, progressBar, updateExamDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Wires both horizontal lists to their adapters before any data arrives; afterwards the
     * loaders only fill the shared lists and call notifyDataSetChanged.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardViewVideos = view.findViewById(R.id.card_view_videos);
        cardViewTests = view.findViewById(R.id.card_view_tests);
        cardViewSubjects = view.findViewById(R.id.card_view_subjects);
        RecyclerView tmprecyclerview = view.findViewById(R.id.tests_recycler);
        RecyclerView recyclerView = view.findViewById(R.id.video_recycler);
        testadapter = new TestAdapter(getActivity(), testSeriesList, SelfStudyHomeFragment.this);
        tmprecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        tmprecyclerview.setItemAnimator(new DefaultItemAnimator());
        tmprecyclerview.setAdapter(testadapter);

        videosAdapter = new VideosAdapter(getActivity(), videoList, 1,new Topic());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(videosAdapter);
        // The banner pager is only looked up here; initImageSlider is what gives it an adapter and
        // starts it moving.
        mViewPager = view.findViewById(R.id.viewPageAndroid);

    }

    /**
     * Chooses between downloading the course and reusing the cached one by AppController's first
     * flag, which loadDashboard sets to true after a successful download.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs with whatever subjects are already loaded; on the very first resume subjects is
        // still null so this returns at once, and loadDashboard calls it again once subjects
        // exist.
        inflatePractiselayout();
        if (!AppController.getInstance().isFirst()) {
            courseUrl = ContextUtil.getCourseUrl(getActivity());
            loadDashboard(courseUrl);
        } else {
            try {
                // Skips the rebuild when the subjects card is already visible, so a plain resume
                // does not reset the list or fire the video and test requests again.
                if (cardViewSubjects.getVisibility() != VISIBLE) {
                    // Rebuilds subjects from the course JSON that loadDashboard cached, so the
                    // screen comes back without downloading the course again.
                    subjects = Subject.getSubjectListFromJson(new JSONObject(AppController.getInstance().getCourseJson()).getJSONArray("data"));
                    adapter = new SubjectAdapter(getActivity(), subjects);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    subjectRecyclerView.setLayoutManager(mLayoutManager);
                    subjectRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    subjectRecyclerView.setAdapter(adapter);
                    cardViewSubjects.setVisibility(VISIBLE);
                    // A summary cached in AppController is applied straight away; otherwise the
                    // performance request fetches one and applies it when its reply arrives.
                    if (AppController.getInstance().getHash() != null) {
                        assignPerformance(AppController.getInstance().getHash().getSubsummary(), subjects);
                    } else {
                        loadPerformance();
                    }
                    adapter.notifyDataSetChanged();
                    // Requested here because a cached summary means loadPerformance does not run,
                    // and its reply is what otherwise starts the video request.
                    getRandomVideos();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the banner pager from the bannersdata array and starts an endless auto-advance. If the
     * array is missing, an empty list is still installed and NUM_PAGES becomes 0.
     */
    private void initImageSlider(JSONObject response) {
        ArrayList<Banner> list = new ArrayList<>();
        try {

            JSONArray dataArray = response.getJSONArray("bannersdata");

            Type Liststring = new TypeToken<List<Banner>>() {
            }.getType();
            list = new Gson().fromJson(dataArray.toString(), Liststring);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidImageAdapter adapter = new AndroidImageAdapter(getActivity(), list);
        mViewPager.setAdapter(adapter);
        tabDots.setupWithViewPager(mViewPager);
        NUM_PAGES = list.size();
        // The Timer runs on its own thread, so each tick is posted through this Handler to the
        // thread that created it, where the pager may be touched.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps round: with 3 banners the ticks show pages 0, 1 and 2, then currentPage
                // reaches 3, is reset, and page 0 shows again.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };
        Timer swipeTimer = new Timer();
        // First tick after 3000 ms, then one every 3000 ms for as long as the timer lives.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the counter in step with the page shown, so a swipe by the user moves the
                // point the auto-advance continues from.
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Lists subjects with title, logo and score; tapping a row stores the subject in AppController
     * and opens the chapter screen with the subject as JSON.
     */
    class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.MyViewHolder> {

        private String chapJson;
        private String topicJson;
        private CoursePerformanceSummary summaryMap;
        private List<Subject> originalList;
        private Context mContext;
        /**
         * The list passed in, not a copy; filter clears and refills it, which also changes the
         * fragment's subjects field that is passed here.
         */
        private List<Subject> subjectList;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title, count;
            NetworkImageView logoUrl;
            ProgressBar progressBar;

            public MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                count = view.findViewById(R.id.percentage);
                logoUrl = view.findViewById(R.id.logourl);
                progressBar = view.findViewById(R.id.progress_bar);

            }
        }


        public SubjectAdapter(Context mContext, List<Subject> subjectList) {
            this.mContext = mContext;
            this.subjectList = subjectList;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.subject_list_item1, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final Subject subject = subjectList.get(position);
            holder.title.setText(subject.getTitle());
            // The score is shown with at most two decimals, 12.3456 becoming 12.35, while the
            // progress bar gets the truncated int 12.
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            holder.count.setText(df.format(subject.getScore()));
            holder.progressBar.setProgress((int) subject.getScore());
            holder.logoUrl.setImageUrl(subject.getLogoUrl(), AppController.getInstance().getImageLoader());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.getInstance().setSubject(subject);
                    Intent intent = new Intent(mContext, SelfStudyChapterActivity.class);
                    intent.putExtra("subject", new Gson().toJson(subject));
                    mContext.startActivity(intent);

                }
            });
        }

        /**
         * Keeps the chapter and topic summaries and the whole performance summary on the adapter;
         * loadPerformance calls this after each successful reply.
         */
        public void setChapterPerformances(String chJson, String topJson, CoursePerformanceSummary summaryHashMap) {
            topicJson = topJson;
            chapJson = chJson;
            summaryMap = summaryHashMap;
        }

        @Override
        public int getItemCount() {
            return subjectList.size();
        }


        /**
         * Case-insensitive substring filter on titles. The first call snapshots the full list into
         * originalList and every later call rebuilds from that snapshot, so "phy" keeps Physics
         * and an empty query brings every subject back.
         */
        public void filter(String charText) {
            if (originalList == null) {
                originalList = new ArrayList<>(subjectList);
            }
            subjectList.clear();
            if (charText.isEmpty()) {
                subjectList.addAll(originalList);
            } else {
                charText = charText.toLowerCase();
                for (Subject item : originalList) {
                    if (item.getTitle().toLowerCase().contains(charText)) {
                        subjectList.add(item);
                    }
                }

            }
            notifyDataSetChanged();
        }

    }

    /**
     * Downloads the course document, caches it raw and parsed in AppController, builds the subject
     * list from its data array, then asks for performance and rebuilds the practice row. Success
     * does not hide the progress bar itself; the performance reply does.
     */
    private void loadDashboard(String courseUrl) {
        progressBar.setVisibility(View.VISIBLE);
        emptyTxtView.setVisibility(View.GONE);
        emptyImgView.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);

        // The course document is named by courseUrl, read from ContextUtil in onResume and kept in
        // the field so retry can ask for the same one.
        final CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                "https://backend.example/sp/" + courseUrl + ".json",
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            cps = response.toString();
                            AppController.getInstance().setCourseJson(cps);
                            course = new Gson().fromJson(cps, Course.class);
                            AppController.getInstance().setCourse(course);
                            // Marks the course as loaded, so later resumes take the cached branch
                            // of onResume instead of downloading again.
                            AppController.getInstance().setFirst(true);
                            JSONArray array = response.getJSONArray("data");
                            subjects = Subject.getSubjectListFromJson(array);
                            adapter = new SubjectAdapter(getActivity(), subjects);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            subjectRecyclerView.setLayoutManager(mLayoutManager);
                            subjectRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            subjectRecyclerView.setAdapter(adapter);
                            cardViewSubjects.setVisibility(VISIBLE);
                            // Performance is requested only after the adapter is in place, because
                            // its reply writes scores into these subjects and refreshes this
                            // adapter.
                            loadPerformance();
                            inflatePractiselayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    showNoInternet();
                } else {
                    NetworkResponse resp = error.networkResponse;
                    if (resp != null && resp.statusCode == 400) {
                        String message = VolleyErrorHelper.errorMessageFromData(new String(resp.data));
                        if (message != null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Without an attached activity there is no Context to build the auth headers from,
                // so null is returned.
                if (getActivity() == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SelfStudyDashboardActivity");
    }

    /**
     * Empty state for a failed course download: hides every content card and the trial card and
     * shows the message, image and retry button that the retry listener acts on.
     */
    private void showNoInternet() {
        emptyTxtView.setText("Oh No!\nNo internet found. Check your connection or try again\n");
        emptyTxtView.setVisibility(View.VISIBLE);
        emptyImgView.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        cardViewSubjects.setVisibility(View.GONE);
        cardViewTests.setVisibility(View.GONE);
        cardViewVideos.setVisibility(View.GONE);
        trialCard.setVisibility(GONE);
    }

    /**
     * Fetches the student's performance summary and merges it into the loaded subjects. A reply
     * without data only stops the spinners; otherwise the summary is cached in AppController both
     * as raw JSON and parsed, applied to the subjects, and handed to the adapter.
     */
    private void loadPerformance() {
        progressBar.setVisibility(View.VISIBLE);
        final CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                "https://backend.example/m/sp/studentperformance/",
                null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            v_swipe.setRefreshing(false);
                            // data may be missing or JSON null; either way the merge is skipped
                            // and only the spinners are stopped.
                            if (response.has("data") && !response.isNull("data")) {
                                chaJson = response.getJSONObject("data").getJSONObject("chsummary").toString();
                                topicJson = response.getJSONObject("data").getJSONObject("topicsummary").toString();
                                AppController.getInstance().setPerformance(response.toString());
                                Map<String, CoursePerformanceSummary> hash = new HashMap<>();
                                coursePerformanceSummary = new Gson().fromJson(response.getJSONObject("data").toString(), CoursePerformanceSummary.class);
                                hash.put("data", coursePerformanceSummary);
                                AppController.getInstance().setHash(coursePerformanceSummary);
                                // Reads the summary back from AppController and applies it to
                                // subjects, which loadDashboard or onResume must already have set.
                                assignPerformance(AppController.getInstance().getHash().getSubsummary(), subjects);
                                adapter.setChapterPerformances(chaJson, topicJson, coursePerformanceSummary);
                                adapter.notifyDataSetChanged();
                            }
                            progressBar.setVisibility(View.GONE);
                            // The video chain starts only while the videos card is hidden, so
                            // repeated refreshes do not fetch videos again once they are shown.
                            if (cardViewVideos.getVisibility() != VISIBLE) {
                                getRandomVideos();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(getActivity(), error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (getActivity() == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SelfStudyDashboardActivity");
    }

    /**
     * Copies every top-level key of the object into a map with getString, so nested objects and
     * arrays end up stored as their JSON text.
     */
    public HashMap<String, Object> convertJsonToMap(JSONObject jsonObject) {
        HashMap<String, Object> map = new HashMap<>();

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                map.put(key, jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Writes skills, progress and a score into each subject whose id appears in subMap; subjects
     * missing from the map keep their old values. The same list is changed in place and returned.
     */
    public List<Subject> assignPerformance(Map<String, PerformanceSummary> subMap, List<Subject> subjectsList) {


        for (Subject sub : subjectsList) {
            if (subMap.containsKey(sub.getId())) {
                sub.setSkills(subMap.get(sub.getId()).getSkillsAcquired());
                sub.setPerformance(subMap.get(sub.getId()).getProgress());
                float correctAns = (subMap.get(sub.getId()).getNrightanswered() != 0) ? subMap.get(sub.getId()).getNrightanswered() : 0;
                float wrongAns = (subMap.get(sub.getId()).getNwronganswered() != 0) ? subMap.get(sub.getId()).getNwronganswered() : 0;
                // four points per right answer, averaged over all topics of the subject
                float performanceScore = correctAns * 4;
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(2);
                int topicCount = 0;
                for (int i = 0; i < sub.getChapters().size(); i++) {
                    topicCount = topicCount + sub.getChapters().get(i).getTopics().size();
                }
                // Example: 15 right answers give 60 points; chapters with 5, 4 and 6 topics give
                // 15 topics; the score is 60 / 15 = 4.0.
                sub.setScore((performanceScore / topicCount));
                // Only a negative right-answer count makes the points negative, and the score is
                // then clamped to 0.
                if (performanceScore < 0)
                    sub.setScore(0);

            }
        }

        return subjectsList;
    }

    /**
     * Fetches the popular-content document and passes it to getPopularTests, which uses its test
     * ids at once and its video arrays after the tests reply.
     */
    private void getRandomVideos() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                "https://s3-ap-southeast-1.amazonaws.com/videossp/popularv.json",
                null,

                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Hides the shared progress bar as soon as the popular document
                            // arrives.
                            progressBar.setVisibility(View.GONE);
                            getPopularTests(response);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(getActivity(), error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (getActivity() == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };

        // 20 second timeout per attempt, with the library's default retry count and backoff
        // multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SelfStudyDashboardActivity");
    }

    /**
     * Picks the block of four test ids for the student's exam type and requests those tests by id,
     * then fills tests and videos from the two replies.
     */
    private void getPopularTests(JSONObject response) {
        String tid = null;
        String id1 = null;
        String id2 = null;
        String id3 = null;
        String id4 = null;


        try {
            // MEDICAL reads mtestdata, IIT_JEE itestdata and FOUNDATION ftestdata; each block must
            // carry id1 to id4, and a missing one throws into the catch below, keeping the ids
            // read before it.
            switch (user.getCurrAcademicStudent().getSignedUpFor()) {
                case "MEDICAL":
                    if (!response.isNull("mtestdata")) {
                        JSONObject tItem = response.getJSONObject("mtestdata");
                        id1 = tItem.getString("id1");
                        id2 = tItem.getString("id2");
                        id3 = tItem.getString("id3");
                        id4 = tItem.getString("id4");
                    }
                    break;
                case "IIT_JEE":
                    if (!response.isNull("itestdata")) {
                        JSONObject tItem = response.getJSONObject("itestdata");
                        id1 = tItem.getString("id1");
                        id2 = tItem.getString("id2");
                        id3 = tItem.getString("id3");
                        id4 = tItem.getString("id4");
                    }
                    break;
                case "FOUNDATION":
                    if (!response.isNull("ftestdata")) {
                        JSONObject tItem = response.getJSONObject("ftestdata");
                        id1 = tItem.getString("id1");
                        id2 = tItem.getString("id2");
                        id3 = tItem.getString("id3");
                        id4 = tItem.getString("id4");
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One repeated ids parameter per test: ids A, B, C and D make the query
        // ids=A&ids=B&ids=C&ids=D.
        tid = id1 + "&ids=" + id2 + "&ids=" + id3 + "&ids=" + id4;

        final String ids = tid;
        String url = "https://backend.example/m/testsbyids?ids=" + ids;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                                                                 @Override
                                                                 public void onResponse(JSONObject testsResponse) {
                                                                     // Tests are filled first, then videos from the
                                                                     // earlier popular document still held in response,
                                                                     // so both cards update from the one tests reply.
                                                                     try {
                                                                         loadTests(testsResponse);
                                                                         loadVideos(response);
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
            public Map<String, String> getHeaders() {
                if (getActivity() == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SelfStudyDashboardActivity");

    }

    /**
     * Replaces the tests list with the data array of the tests reply and hides the tests card when
     * that array is empty. A reply without data throws before the list is cleared, so the card
     * stays visible with its previous tests.
     */
    private void loadTests(JSONObject response) {

        try {
            cardViewTests.setVisibility(VISIBLE);
            JSONArray array = response.getJSONArray("data");
            testSeriesList.clear();

            if (array != null && array.length() > 0) {

                for (int i = 0; i < array.length(); i++) {
                    cardViewTests.setVisibility(VISIBLE);
                    JSONObject obj = array.getJSONObject(i);
                    TestSeries test = TestSeries.fromJson(obj);
                    testSeriesList.add(test);
                }
                testadapter.notifyDataSetChanged();
            } else {
                cardViewTests.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the video list from the array for the student's exam type: mdata for MEDICAL, idata
     * for IIT_JEE, fdata for FOUNDATION. Each item needs title, url, standardDefUrl and thumbUrl;
     * a missing one throws and ends the loop with the items read so far. Any other exam type
     * leaves the card visible with an empty list.
     */
    public void loadVideos(JSONObject response) {
        cardViewVideos.setVisibility(VISIBLE);
        try {

            videoList.clear();
            JSONArray array;
            switch (user.getCurrAcademicStudent().getSignedUpFor()) {
                case "MEDICAL":
                    array = response.getJSONArray("mdata");
                    if (array != null && array.length() > 0) {
                        cardViewVideos.setVisibility(VISIBLE);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject Item = array.getJSONObject(i);
                            VideosBean videoItem = new VideosBean();
                            videoItem.setTitle(Item.getString("title"));
                            videoItem.setUrl(Item.getString("url"));
                            videoItem.setStandardDefUrl(Item.getString("standardDefUrl"));
                            videoItem.setThumbUrl(Item.getString("thumbUrl"));
                            videoList.add(videoItem);
                            videosAdapter.notifyDataSetChanged();
                        }
                    } else {
                        cardViewVideos.setVisibility(View.GONE);
                    }
                    break;
                case "IIT_JEE":
                    array = response.getJSONArray("idata");
                    if (array != null && array.length() > 0) {
                        cardViewVideos.setVisibility(VISIBLE);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject Item = array.getJSONObject(i);
                            VideosBean videoItem = new VideosBean();
                            videoItem.setTitle(Item.getString("title"));
                            videoItem.setUrl(Item.getString("url"));
                            videoItem.setStandardDefUrl(Item.getString("standardDefUrl"));
                            videoItem.setThumbUrl(Item.getString("thumbUrl"));
                            videoList.add(videoItem);
                            videosAdapter.notifyDataSetChanged();
                        }
                    } else {
                        cardViewVideos.setVisibility(View.GONE);
                    }
                    break;
                case "FOUNDATION":
                    array = response.getJSONArray("fdata");
                    if (array != null && array.length() > 0) {
                        cardViewVideos.setVisibility(VISIBLE);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject Item = array.getJSONObject(i);
                            VideosBean videoItem = new VideosBean();
                            videoItem.setTitle(Item.getString("title"));
                            videoItem.setUrl(Item.getString("url"));
                            videoItem.setStandardDefUrl(Item.getString("standardDefUrl"));
                            videoItem.setThumbUrl(Item.getString("thumbUrl"));
                            videoList.add(videoItem);
                            videosAdapter.notifyDataSetChanged();
                        }
                    } else {
                        cardViewVideos.setVisibility(View.GONE);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows the instruction dialog for a test, with the start button sliding in and the body
     * fading in. Start hides the button, shows the dialog's spinner and fetches the questions,
     * passing the dialog so it can be closed when the test opens.
     */
    public void ShowInfoDialog(final TestSeries ts) {
        final Dialog dialog_l = new Dialog(getActivity(), R.style.CustomDialogTheme);

        if (!dialog_l.isShowing()) {
            dialog_l.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_l.setContentView(R.layout.custom_instruction_dialog);
            final TextView startBtn = dialog_l.findViewById(R.id.startBtn);
            FrameLayout layout = dialog_l.findViewById(R.id.frame);
            final ProgressBar progressBar = dialog_l.findViewById(R.id.progressBar);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
            startBtn.setAnimation(animation);
            animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            layout.setAnimation(animation);
            ImageView closeImage = dialog_l.findViewById(R.id.imageView_close);

            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressBar.setVisibility(View.VISIBLE);
                    startBtn.setVisibility(View.GONE);
                    getTestQuestions(ts, progressBar, startBtn, dialog_l);
                }
            });

            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_l.dismiss();
                }
            });

            dialog_l.show();
        } else {
            dialog_l.dismiss();
        }
    }

    /**
     * Downloads the test's questions, groups them by subject through classifyTestSeriesQuestions,
     * and opens the result screen for an attempted test or the test screen otherwise. progressBar
     * and startBtn are whichever spinner and button the caller swapped, and they are swapped back
     * on reply or error.
     */
    private void getTestQuestions(final TestSeries ts, final ProgressBar progressBar,
                                  final TextView startBtn, final Dialog dialog) {
        progressBar.setVisibility(View.VISIBLE);

        String url = "https://backend.example/m/testseriesqtns/" + ts.getId() + "/exam";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url,
                null,

                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        startBtn.setVisibility(View.VISIBLE);
                        classifyTestSeriesQuestions(response, ts);
                        progressBar.setVisibility(View.GONE);
                        // An empty map means none of the expected subject keys held questions; the
                        // student stays here and sees a toast.
                        if (questionList != null && !questionList.isEmpty()) {
                            if (ts.getAttempted()) {
                                Intent intent = new Intent(getActivity(), TestSeriesResultNew.class);
                                // The map is a HashMap, so the cast lets it travel as a
                                // Serializable extra.
                                intent.putExtra("questionList", (Serializable) questionList);
                                intent.putExtra("ts", ts);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), TestseriesTestActivity.class);
                                intent.putExtra("questionList", (Serializable) questionList);
                                intent.putExtra("ts", ts);
                                startActivity(intent);
                                // Only this branch touches the dialog; the result button passes
                                // null for it, which works because that button is shown only for
                                // attempted tests, which take the other branch.
                                dialog.dismiss();
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            startBtn.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), "Not enough question pool in this test .. try another !!", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                startBtn.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(getActivity(), error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (getActivity() == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SelfStudyDashboardActivity");
    }

    /**
     * Rebuilds the practice row with one suggested topic per subject, and returns without touching
     * the row while no subjects are loaded.
     */
    private void inflatePractiselayout() {
        List<Topic> topics = new ArrayList<>();
        if (subjects == null || subjects.size() <= 0)
            return;
        for (Subject subject : subjects) {
            // A subject with no chapters is skipped, as is a chosen chapter whose topics are null
            // or empty.
            if (subject.getChapters().size() == 0)
                continue;
            // Example: a subject with 4 chapters draws an index from 0 to 3, so the suggested
            // topic can change on every call.
            int randomNum = new Random().nextInt(subject.getChapters().size());
            if (subject.getChapters().get(randomNum).getTopics() == null
                    || subject.getChapters().get(randomNum).getTopics().size() == 0)
                continue;
            topics.add(subject.getChapters().get(randomNum).getTopics().get(0));
        } // from each subject, add the first topic of a randomly chosen chapter
        Log.i("sizeeeeeeeeeeeee" + topics.size(), "sss");
        // Old rows are removed first because this runs on every resume and after each course load,
        // which would otherwise stack duplicate rows.
        practiseLayout.removeAllViews();
        for (final Topic topic : topics) {
            View view = getLayoutInflater().inflate(R.layout.item_practise_dash, null);

            view.findViewById(R.id.practise).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PractiseTabActivityV2.class);
                    intent.putExtra("topicId", topic.getId());
                    intent.putExtra("notification", true);
                    startActivity(intent);
                }
            });
            ((TextView) view.findViewById(R.id.firstlet)).setText("" + topic.getTitle().charAt(0));
            ((TextView) view.findViewById(R.id.title)).setText(topic.getTitle());
            Log.i("adding view", "addinvd view");
            practiseLayout.addView(view);
        }
    }

    /**
     * Splits the questions reply into lists keyed by subject, parsing each with the user's id and
     * English as the language. questionList is replaced first, so a reply with no matching keys
     * leaves it empty.
     */
    private void classifyTestSeriesQuestions(JSONObject response, TestSeries ts) {

        List<String> data = new ArrayList<>();
        try {
            questionList = new HashMap<>();
            // A test without a syllabus takes the subject titles from the cached course's data
            // array as its keys; with Physics and Chemistry as titles and only Physics in the
            // reply, one list results.
            if (ts.getSyllabus() == null) {
                String selectedCourseJson = AppController.getInstance().getCourseJson();
                if (selectedCourseJson != null) {
                    try {
                        JSONObject course = new JSONObject(selectedCourseJson);
                        JSONArray array = course.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            data.add(array.getJSONObject(i).getString("title"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Each title is stored with a null value since only the keys are read; setting
                // this syllabus on the test sends later fetches of the same test object through
                // the else branch.
                Map<String, List<String>> syllabus = new HashMap<>();
                for (String key : data) {
                    syllabus.put(key, null);
                    JSONArray arr;
                    List<Question> list;
                    // isNull is true for a missing key as well as for JSON null, so subjects
                    // without questions are skipped rather than throwing.
                    if (!response.isNull(key)) {
                        arr = response.getJSONArray(key);
                        list = Question.setQuestionFromJsonObject(arr, user.getId(), "English");
                        questionList.put(key, list);
                    }
                }

                ts.setSyllabus(syllabus);
            } else {
                for (String key : ts.getSyllabus().keySet()) {
                    JSONArray arr;
                    List<Question> list;
                    if (!response.isNull(key)) {
                        arr = response.getJSONArray(key);
                        list = Question.setQuestionFromJsonObject(arr, user.getId(), "English");
                        questionList.put(key, list);
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Binds test cards from testSeriesList: Start on an unattempted test opens the instruction
     * dialog, and Result on an attempted one fetches its questions straight away for the result
     * screen.
     */
    private class TestAdapter extends RecyclerView.Adapter<TestAdapter.MyViewHolder> {

        private List<TestSeries> albumList;
        private SelfStudyHomeFragment fragment;

        public TestAdapter(Context mContext, List<TestSeries> albumList, SelfStudyHomeFragment fragment) {
            this.albumList = albumList;
            this.fragment = fragment;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.test_list_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final TestSeries album = albumList.get(position);

            holder.title.setText(album.getTitle());
            // The two JEE levels get readable labels; any other class value is shown as it comes.
            switch (album.getStudentClass()) {
                case "JEE_MAIN":
                    holder.forClass.setText("For Class - JEE MAIN");
                    break;
                case "JEE_ADVANCED":
                    holder.forClass.setText("For Class - JEE ADVANCED");
                    break;
                default:
                    holder.forClass.setText("For Class - " + album.getStudentClass());
                    break;
            }
            holder.duration.setText("Duration - " + album.getDuration() + " min");
            // Start and Result are mutually exclusive: exactly one is visible on each card, chosen
            // by the attempted flag.
            holder.start.setVisibility(album.getAttempted() ? View.GONE : View.VISIBLE);
            holder.result.setVisibility(album.getAttempted() ? View.VISIBLE : View.GONE);
            holder.start.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragment.ShowInfoDialog(album);
                }
            });

            holder.result.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     holder.progress_result.setVisibility(View.VISIBLE);
                                                     holder.result.setVisibility(View.GONE);
                                                     // The row's own spinner and Result button stand in
                                                     // for the dialog's pair, and no dialog is passed.
                                                     getTestQuestions(album, holder.progress_result, holder.result, null);

                                                 }
                                             }

            );
        }

        @Override
        public int getItemCount() {
            return albumList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView title, forClass, duration, start, result;
            ProgressBar progress_result;

            public MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                forClass = view.findViewById(R.id.forclass);
                duration = view.findViewById(R.id.duration);
                start = view.findViewById(R.id.start);
                result = view.findViewById(R.id.result);
                progress_result = view.findViewById(R.id.progress_result);
            }
        }
    }


    /**
     * Posts the exam details with examType JEE_ADVANCED in the query. The submit control is hidden
     * behind a spinner while the request runs, and both are restored on reply or error.
     */
    public void updateExamDetails(JSONObject jsonObject, Dialog dialog, ProgressBar progressBar, TextView textView) {

        textView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String url = "https://portal.example/s/profile/updateexamdetails?examType=" + User.ExamType.JEE_ADVANCED.toString();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // On success the data object is stored as the new user JSON, the exam-details
                    // card is hidden, and user is decoded again so later exam-type checks see the
                    // change.
                    JSONObject userObj = response.getJSONObject("data");
                    AppController.getInstance().setUser(userObj.toString());
                    examDetails.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
                    textView.setVisibility(View.VISIBLE);
                    dialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                // Same error handling as the course download, except that a network failure only
                // shows a toast instead of the retry screen.
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse resp = error.networkResponse;
                    if (resp != null && resp.statusCode == 400) {
                        String message = VolleyErrorHelper.errorMessageFromData(new String(resp.data));
                        if (message != null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (getActivity() == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the same request tag as every other request this fragment sends.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SelfStudyDashboardActivity");
    }

}
