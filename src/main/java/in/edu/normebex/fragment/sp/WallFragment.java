/*
 * Builds the signed-in student's home feed screen. It shows a greeting, quick-action tiles, a
 * referral-winner strip, chat-group tiles, a suggestion card and a list of posts that grows as the
 * user scrolls. onCreateView binds the UI at once from the user JSON cached in AppController, or
 * first fetches the profile with setUpUser; getUserData then wires the views, schedules local
 * alarms and starts the network loads. Posts arrive page by page through getArticles, are kept in
 * dissList and are appended to articleLayout in the same order, so onResume can rebind a post
 * changed on the answer screen, which comes back through AppController's clicked post. Like,
 * bookmark, vote and share taps update the row and the Discuss object at once, then send a Volley
 * POST carrying GenericService's auth headers whose reply is only logged.
 */
package in.edu.normebex.fragment.sp;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionAnswerV2;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.Discussion.model.TagEmb;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AppLaunchActivity;
import in.edu.normebex.activity.live.ChatGroupActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivity;
import in.edu.normebex.activity.profile.ReferActivity;
import in.edu.normebex.activity.sp.ActivityWebviewV2;
import in.edu.normebex.activity.sp.AuroScholarActivity;
import in.edu.normebex.activity.sp.LiveClassActivity;
import in.edu.normebex.activity.sp.SingleTestSeriesActivity;
import in.edu.normebex.adapter.AndroidImageAdapter;
import in.edu.normebex.alarm.Alarm;
import in.edu.normebex.alarm.SetAlarmActivity;
import in.edu.normebex.doubts.MainCameraActivity;
import in.edu.normebex.doubts.TodayTaskCameraActivity;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabActivityV2;
import in.edu.normebex.modal.Banner;
import in.edu.normebex.modal.CalenderEvent;
import in.edu.normebex.modal.ChatGroup;
import in.edu.normebex.modal.DQuestion;
import in.edu.normebex.modal.QuestionOption;
import in.edu.normebex.modal.TopicCard;
import in.edu.normebex.modal.User;
import in.edu.normebex.modal.Winner;
import in.edu.normebex.service.AlarmActivity;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.service.NotificationReceiver;
import in.edu.normebex.service.PopUpReceiver;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.CustomVideoView;
import in.edu.normebex.util.CustomViewPager;
import in.edu.normebex.util.StringUtil;
import in.edu.normebex.util.TopCropImage;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in instance fields that getUserData fills in, so nearly every handler and
 * request callback below needs getUserData to have run first; until then the view fields are null.
 */
public class WallFragment extends Fragment implements View.OnClickListener {
    /**
     * Queue tag for nearly every request in this fragment; getBanners queues under its own string
     * instead.
     */
    private static final String TAG = "LiveClassBaseActivityV2";
    private TabLayout tabDots;
    private CustomViewPager mViewPager;
    /**
     * Static, so the banner position is shared by every instance of this fragment and outlives a
     * view rebuild. The auto-advance runnable and the page-change listener in initImageSlider both
     * read and write it.
     */
    private static int currentPage = 0;
    /**
     * Parsed in getUserData from AppController's cached JSON; row binding compares its id with the
     * like, bookmark and vote id lists of each post.
     */
    User user;
    /**
     * Banner count set by initImageSlider; the auto-advance wraps to page 0 when currentPage
     * reaches it. Static, like currentPage.
     */
    private static int NUM_PAGES = 0;
    private TextView txtStudentName;
    RecyclerView recyclerView;
    WinnerAdapter winnerAdapter;
    List<Winner> winners;
    /**
     * Assigned in setAlarmLayout, not in onCreateView. getUserData writes through it after calling
     * setAlarmLayout, and onActivityResult reads it, so both rely on that call having happened.
     */
    SharedPreferences sharedPref;
    /**
     * Passed unchanged as the FIRST_TIME extra by the live-class suggestion; nothing here changes
     * it.
     */
    String firstTime = "NO";
    LinearLayout flashLayout, memeLayout;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Bundle key under which VideoFragment saves the player position in onSaveInstanceState.
     */
    private static final String KEY_VIDEO_TIME = "KEY_VIDEO_TIME";
    private LinearLayout hobbiesLayout, todayStudyLayout, doubtLayout, scholarshipLayout;
    TextView suggTitle;
    TextView suggBtn;
    private TextView v_commText;
    LinearLayout v_trynow;
    LinearLayout contactLayout;
    private LinearLayout chatLayout;
    private ScrollView scrollView;
    private LinearLayout articleLayout;
    private TextView seemore;
    private ProgressBar seemore_progress;
    private RecyclerView v_article_view;
    ArticleAdapter articleAdapter;
    /**
     * Posts loaded so far, in arrival order. Rows are appended to articleLayout in the same order,
     * which is what lets onResume use a list index as a child index.
     */
    private List<Discuss> dissList = new ArrayList<>();
    /**
     * Zero-based page number sent by getArticles. A refresh resets it to 0, and each see-more
     * click raises it by one before the request.
     */
    private int articlePage = 0;
    /**
     * Every group inflated by inflateChatGroups is appended here.
     */
    private List<ChatGroup> chatGroups = new ArrayList<>();
    Toolbar toolbar;
    SwipeRefreshLayout swipe;
    ShowcaseView sv;
    TextView v_shareBtn;
    /**
     * Shared by DownloadAndShareImage: onPreExecute creates a dialog into this field, and
     * onPostExecute dismisses whichever dialog the field holds at that time.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmet_wall, null);
        // A cached user string means the profile is already known, so the screen is bound straight
        // away; otherwise setUpUser fetches the profile and binds the screen when the reply
        // arrives.
        if (AppController.getInstance().getUser_2() != null) {
            getUserData(view);
        } else {
            setUpUser(view);
        }

        // The refresh listener is attached before any user data exists. getArticles uses seemore
        // and seemore_progress, which getUserData finds, so a refresh only works once that has
        // run.
        swipe = view.findViewById(R.id.v_swipe);
        articleLayout = view.findViewById(R.id.articlelayout);
        // A pull refreshes posts only, from the first page.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               articlePage = 0;
               dissList.clear();
               // The list and the rows are cleared together so that index i of dissList still
               // matches child i of articleLayout for onResume.
               articleLayout.removeAllViews();
               getArticles();
            }
        });
        return view;
    }

    /**
     * Wraps text in an HTML font tag for Html.fromHtml. For example ("Hi", "#00ccff") gives <font
     * color=#00ccff>Hi</font>, which becomes a coloured span.
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Wires the three capture tiles. Each one sets AppController's daily-update flag before
     * calling startActivity, so the flag is already in place when the camera activity starts: true
     * for the two task tiles and false for the doubt tile.
     */
    private void initiliseUserLayout(View view) {

        // Opens the task camera in image mode with a one-element tag list holding a fixed tag id
        // and name. The list travels as a Serializable extra, so its TagEmb elements must be
        // serializable as well.
        todayStudyLayout.setOnClickListener(view1 -> {
            AppController.getInstance().setDailyUpdate(true);
            Intent intent = new Intent(getActivity(), TodayTaskCameraActivity.class);
            intent.putExtra("type", "IMAGE");
            List<TagEmb> tags = new ArrayList<>();
            TagEmb tagEmb = new TagEmb();
            tagEmb.setId("55af231dd4c63e333b81504d");
            tagEmb.setName("todays_task");
            tags.add(tagEmb);
            Discuss discuss = new Discuss();
            discuss.setTags(tags);
            discuss.setImages(new ArrayList<>());
            intent.putExtra("tags", (Serializable) tags);
            startActivity(intent);
        });

        // Opens the same camera activity with no extras at all.
        hobbiesLayout.setOnClickListener(v -> {
            AppController.getInstance().setDailyUpdate(true);
            Intent intent = new Intent(getActivity(), TodayTaskCameraActivity.class);
            startActivity(intent);
        });

        // Opens the general camera activity with the daily-update flag cleared.
        doubtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().setDailyUpdate(false);
                Intent intent = new Intent(getActivity(), MainCameraActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the banner JSON and passes it to initImageSlider. If building the slider throws, the
     * exception is printed and the slider stays as it was; request errors go to VolleyErrorHelper.
     */
    private void getBanners() {
        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.GET, "https://media.learnapp.example/videossp/popularv.json", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            initImageSlider(response);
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
            // getActivity returns null once the fragment is detached, and the auth lookup needs a
            // context, so no header map is built in that case.
            @Override
            public Map<String, String> getHeaders() {
                if (getActivity() == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        // Each attempt may take up to 20,000 ms before timing out; the retry count and backoff
        // multiplier keep Volley's defaults.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonRequest, "SelfStudyDashboardActivity");
    }

    /**
     * Fetches the profile when no user is cached. A reply with a non-null appConfig supplies the
     * user JSON, which is cached and then bound. Any other reply, a parsing exception or a network
     * error sends the user to AppLaunchActivity instead.
     */
    private void setUpUser(View view) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.GET, "https://learnapp.example/m/androidversion/profile", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.isNull("appConfig")) {
                                String user = response.getString("user");
                                Log.i("ss", user);
                                // Must come before getUserData, which reads the user from
                                // AppController, not from this response.
                                AppController.getInstance().setUser(user);
                                getUserData(view);
                            } else {
                                Intent intent = new Intent(getActivity(), AppLaunchActivity.class);
                                // Started as a new task; this fragment's screen is not finished
                                // here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            Intent intent = new Intent(getActivity(), AppLaunchActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Intent intent = new Intent(getActivity(), AppLaunchActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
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
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonRequest, TAG);
    }


    /**
     * Binds the whole screen from the cached user. It finds the views, attaches listeners,
     * schedules the alarms, saves profile fields to preferences and starts the feed, winner and
     * chat loads. It runs once per view, called either from onCreateView or from setUpUser's
     * reply.
     */
    private void getUserData(View rootView) {
        // Gson maps the cached JSON onto User. getFirstName, getPhone and getCurrAcademicStudent
        // below all read from this object, so a missing academic record throws before the network
        // loads start.
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        tabDots = (TabLayout) rootView.findViewById(R.id.tabDots);
        mViewPager = (CustomViewPager) rootView.findViewById(R.id.viewPageAndroid);
        txtStudentName = (TextView) rootView.findViewById(R.id.txtStudentName);
        txtStudentName.setText("Hey " + user.getFirstName());
        recyclerView = rootView.findViewById(R.id.winnersRecyclerView);
        winners = new ArrayList<>();
        hobbiesLayout = rootView.findViewById(R.id.hobbieslayout);
        todayStudyLayout = rootView.findViewById(R.id.what_studylayout);
        doubtLayout = rootView.findViewById(R.id.doubtslayout);
        scholarshipLayout = rootView.findViewById(R.id.scholarlayout);
        suggTitle = rootView.findViewById(R.id.suggtitle);
        suggBtn = rootView.findViewById(R.id.suggbtn);
        seemore = rootView.findViewById(R.id.see_more);
        seemore_progress = rootView.findViewById(R.id.loadmoreprogress);
        v_article_view = rootView.findViewById(R.id.articleview);
        articleLayout = rootView.findViewById(R.id.articlelayout);
        // Layout manager for v_article_view; the posts themselves are added as plain child views
        // of articleLayout, not through this RecyclerView.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        v_article_view.setLayoutManager(mLayoutManager);
        v_article_view.setItemAnimator(new DefaultItemAnimator());
        v_article_view.setAdapter(articleAdapter);
        initiliseUserLayout(rootView);
        v_shareBtn = rootView.findViewById(R.id.share_button);
        v_shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReferActivity.class);
                startActivity(intent);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Converts 12 dp to pixels. At density 2.0 this gives 24.0, which intValue truncates to
        // 24.
        float paddingDp = 12 * getResources().getDisplayMetrics().density;
        int pad = Float.valueOf(paddingDp).intValue();
        lp.setMargins(pad, pad, pad, pad);

        v_commText = rootView.findViewById(R.id.commtext);
        // fromHtml turns the font tag from getColoredSpanned into a coloured span inside the
        // message.
        v_commText.setText(Html.fromHtml("Join India's 1st social Learning Platform to meet more than " + getColoredSpanned("2 Lakh Students", "#00ccff")));

        scrollView = rootView.findViewById(R.id.scroll);
        // Returning false leaves the touch unconsumed, so the ScrollView still scrolls normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // grab the last child placed in the ScrollView, we need it to determinate the bottom position.
                View view = (View) scrollView.getChildAt(scrollView.getChildCount() - 1);

                // calculate the scroll diff
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                Log.i("dete", diff + "");
                // Loads the next page once the bottom of the content is within 5000 px of the
                // visible bottom edge. For example, content bottom 12000, view height 1800 and
                // scrollY 6000 give diff 4200, which triggers a load. getArticles hides seemore
                // until its reply arrives, so the many scroll events during one load do not queue
                // more requests.
                if (diff<5000){
                    Log.i("bottom", "bottom");
                    if (seemore.getVisibility() == View.VISIBLE) {
                        seemore.callOnClick();
                    }

                }
            }
        });

        seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page number goes up before the request, so the first see-more after the
                // initial load asks for page 1.
                articlePage += 1;
                getArticles();
            }
        });

        contactLayout = rootView.findViewById(R.id.contactlayout);
        scholarshipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AuroScholarActivity.class);
                startActivity(intent);
            }
        });
        // The profile icon is loaded through AppController's shared Volley image loader.
        NetworkImageView profilepic = rootView.findViewById(R.id.profilepic);
        profilepic.setImageUrl(user.getProfileIcon(), AppController.getInstance().getImageLoader());
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a chat deep link with a URL-encoded greeting, limits it to one messaging
                // app's package, and starts it only if resolveActivity finds a handler. Nothing
                // happens when that app is not installed. URLEncoder.encode declares a checked
                // exception, which the catch absorbs.
                PackageManager pmanager = getActivity().getPackageManager();
                Intent waIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    String msg = "Hii..";
                    String text = "https://api.whatsapp.com/send?phone=" + "910000000000" + "&text=" + URLEncoder.encode(msg, "UTF-8");
                    waIntent.setPackage("com.whatsapp");
                    waIntent.setData(Uri.parse(text));
                    if (waIntent.resolveActivity(pmanager) != null) {
                        startActivity(waIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        chatLayout = rootView.findViewById(R.id.chatblock);

        // Must run before the preferences editor below, because setAlarmLayout is what assigns
        // sharedPref.
        setAlarmLayout(rootView);

        // Sends the unread-count request. Its error handler touches seemore, which is assigned
        // above.
        getUserUnreadNotifications();

        // Each of the three schedule methods cancels its own earlier PendingIntent before setting
        // a new one. Binding the screen again therefore moves these alarms forward instead of
        // adding more.
        createNotificationSchedule(getActivity());
        setPopAlarm();
        setQtnOfDayAlarm();

        // Caches phone, course id and class under keys taken from string resources; apply writes
        // them to disk asynchronously.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(getString(R.string.user_phone), String.valueOf(user.getPhone()));
        editor.putString(getString(R.string.user_course_url), user.getCurrAcademicStudent().getCourseId());
        editor.putString(getString(R.string.user_class), String.valueOf(user.getCurrAcademicStudent().getUserClass()));
        editor.apply();
        // Runs after the profile is cached, and pushes any locally flagged alarm changes to the
        // server.
        updateAlarms();

        // The network loads start last, after every view they fill has been found.
        setUpNetworkCals();
    }

    /**
     * Resets paging so the post load starts at page 0 with an empty list. The winner, post and
     * chat requests are queued together and can complete in any order.
     */
    private void setUpNetworkCals() {
        getWinnerList();
        articlePage = 0;
        dissList.clear();
        getArticles();
        getChatGroups();

    }

    /**
     * Rebinds a post that came back changed from the answer screen, then returns any row playing
     * inline video to its thumbnail. The clicked post is cleared at the end so the same post is
     * not rebound on a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("onsresime", "wallll");

        Discuss discuss = AppController.getInstance().getClickedPost();
        Log.i("disnnn", new Gson().toJson(discuss));
        Log.i("disnnn", dissList.size() + "x");
        if (discuss != null) {
            // Matches by id and rebinds the row in place at the same index, which relies on
            // dissList and articleLayout's children staying in step; only the first match is
            // replaced.
            for (int i = 0; i < dissList.size(); i++) {
                if (dissList.get(i).getId().equals(discuss.getId())) {
                    dissList.set(i, discuss);
                    inflateSingleArticle(discuss, true, i);
                    break;
                }
            }
        }
        // Each row is expected to have the videoView and thumbnail ids of the row layout. Hiding
        // the player and showing the thumbnail returns the row to its unplayed look.
        for (int i = 0; i < articleLayout.getChildCount(); i++) {
            View view = articleLayout.getChildAt(i);
            VideoView videoView = (VideoView) view.findViewById(R.id.videoView);
            View thumbnail = view.findViewById(R.id.thumbnail);
            if (videoView.getVisibility() == View.VISIBLE) {
                videoView.setVisibility(View.GONE);
                thumbnail.setVisibility(View.VISIBLE);
            }
        }

        AppController.getInstance().setClickedPost(null);
    }

    /**
     * Parses bannersdata into Banner objects with Gson, shows them in the pager with tab dots and
     * starts the auto-advance. If the array is missing, the JSONException leaves urls as an empty
     * list, so the pager is set up with no pages.
     */
    private void initImageSlider(JSONObject response) {
        ArrayList<Banner> urls = new ArrayList<>();
        try {
            JSONArray bannerArray = response.getJSONArray("bannersdata");
            Type listType = new TypeToken<List<Banner>>() {}.getType();
            urls = new Gson().fromJson(bannerArray.toString(), listType);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        AndroidImageAdapter adapter = new AndroidImageAdapter(getActivity(), urls);
        mViewPager.setAdapter(adapter);
        tabDots.setupWithViewPager(mViewPager);

        NUM_PAGES = urls.size();
        // The Handler is tied to the looper of the calling thread. Volley delivers replies on the
        // main thread, so the Timer, which ticks on its own background thread, posts Update back
        // there, where view changes must happen.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps to the first banner after the last one. With 3 banners the counter shows
                // 0, 1 and 2, then reads 3 and is reset to 0. The post-increment shows the current
                // value and then moves the counter on.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };
        Timer swipeTimer = new Timer();
        // The first tick comes after 3000 ms, then one every 3000 ms.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Keeps the counter on the shown page, including pages the user swipes to, so the
                // auto-advance carries on from there.
                currentPage = i;
            }
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Fetches referral winners through CustomRequest. Each successful reply replaces the winners
     * list and installs a fresh horizontal layout manager and a fresh adapter; a parse error
     * leaves the strip as it was.
     */
    private void getWinnerList() {
        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET, "https://learnapp.example/referral/winners", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject request) {
                Log.v("Response", request.toString());
                try {
                    JSONArray array = request.getJSONArray("data");
                    Type listType = new TypeToken<List<Winner>>() {}.getType();
                    winners = new Gson().fromJson(array.toString(), listType);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    winnerAdapter = new WinnerAdapter(winners);
                    recyclerView.setAdapter(winnerAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load shows only this toast and leaves the strip empty.
                Toast.makeText(getActivity(), "Error connecting server. Please try again.", Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        AppController.getInstance().addToRequestQueue(jsonRequest, TAG);
    }

    /**
     * Asks for the next live class. A STARTED event turns the suggestion card into a watch-live
     * link carrying the event and its id. A null data field or any other status falls back to
     * setSuggestion, and a JSON error leaves the card untouched.
     */
    private void getLiveClass() {
        final JsonObjectRequest jsObjRequest = new
                JsonObjectRequest(Request.Method.GET, "https://learnapp.example/nextliveclass", null
                , new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("data",response.toString());
                    if (!response.isNull("data")) {
                        JSONObject data = response.getJSONObject("data");
                        CalenderEvent calenderEvent = new Gson().fromJson(data.toString(), CalenderEvent.class);
                        if (calenderEvent.getStatus().equals("STARTED")) {
                            suggTitle.setText(calenderEvent.getUserEmb().getFirstName() + " is LIVE (" + calenderEvent.getTitle() + " )");
                            suggBtn.setText("WATCH LIVE");
                            suggBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), LiveClassActivity.class);
                                    intent.putExtra("data", calenderEvent);
                                    intent.putExtra("eventId", calenderEvent.getId());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            setSuggestion();
                        }
                    } else {
                        setSuggestion();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Like the other error handlers here, this one also restores the see-more control.
                // The checks then run in order: a connectivity toast, then a server message for a
                // 400, then a generic server toast.
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                //Failure Callback
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The 400 body is decoded with the platform default charset and given to
                // VolleyErrorHelper. When that yields a message, it is shown and the generic
                // toasts are skipped.
                if (error.networkResponse != null && error.networkResponse.statusCode == 400) {

                    String errorInJson = new String(error.networkResponse.data);
                    String errorMsg = VolleyErrorHelper.errorMessageFromData(errorInJson);
                    if (errorMsg != null) {
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Reached only when no earlier branch returned. An error that is neither a network
                // nor a server problem shows nothing.
                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (getActivity() == null) {
                    return null;
                } else {
                    return GenericService.getAuthHeaderParams(getActivity());
                }
            }
        };

        // Adding request to volley request queue
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }

    /**
     * Sends pending alarm changes to the server. Each stored alarm whose networkCall flag is set
     * is posted by setAlarmTiming and then marked done, and the whole list is written back. The
     * flag is cleared as soon as the request is queued, whatever the result. A missing or
     * unparsable stored string, or any other exception, ends the method before the write and
     * leaves the preferences unchanged.
     */
    private void updateAlarms() {
        try {
            SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            String alarms = sharedPref.getString(getString(R.string.alarm_str), null);

            JSONArray jsonArray = new JSONArray(alarms);
            List<Alarm> alarmList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Alarm alarm = new Gson().fromJson(object.toString(), Alarm.class);
                if (alarm.isNetworkCall()) {
                    // Posts the JSON exactly as stored, with the flag still set, because only the
                    // Alarm copy is changed afterwards.
                    setAlarmTiming(object);
                    alarm.setNetworkCall(false);
                }
                alarmList.add(alarm);
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            // Written back by serialising the Alarm objects with Gson, not by reusing the original
            // JSON text.
            editor.putString(getString(R.string.alarm_str), new Gson().toJson(alarmList));
            editor.apply();

        } catch (Exception e) {

        }
    }

    /**
     * POSTs one alarm's JSON as the request body; the reply is only logged.
     */
    private void setAlarmTiming(JSONObject object) {
        final JsonObjectRequest jsObjRequest = new
                JsonObjectRequest(Request.Method.POST, "https://learnapp.example/m/updatealarmdates", object
                , new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("datarr", response.toString());

                } catch (Exception e) {

                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                //Failure Callback
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (error.networkResponse != null && error.networkResponse.statusCode == 400) {

                    String errorInJson = new String(error.networkResponse.data);
                    String errorMsg = VolleyErrorHelper.errorMessageFromData(errorInJson);
                    if (errorMsg != null) {
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (getActivity() == null) {
                    return null;
                } else {
                    return GenericService.getAuthHeaderParams(getActivity());
                }
            }

        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }

    /**
     * Assigns sharedPref and wires the try-now tile. alarmtested is read once here, so a tap uses
     * the value from setup time, whereas onActivityResult reads it again.
     */
    private void setAlarmLayout(View cardView) {
        sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        boolean alarmtested = sharedPref.getBoolean(getString(R.string.alarm_tested), false);
        v_trynow = cardView.findViewById(R.id.trynow);
        v_trynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //check manufacturer
                boolean isChecked = sharedPref.getBoolean(getString(R.string.manufac_check), false);
                // manufac_check records that one of the device dialogs has already been accepted;
                // once it is set, taps go straight to the alarm screens.
                String manufacturer = android.os.Build.MANUFACTURER;
                // MANUFACTURER is compared case-sensitively, so only an exact match shows this
                // first dialog.
                if (manufacturer.equals("Xiaomi") && !isChecked) {
                    final Dialog dialog_l = new Dialog(getActivity(), R.style.CustomDialogTheme);
                    dialog_l.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_l.setContentView(R.layout.custom_permission_dialog);
                    Button button = (Button) dialog_l.findViewById(R.id.bt_show);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_l.dismiss();
                            // The check flag is saved before the settings screen is tried, so the
                            // dialog is not offered again even when no screen opens.
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean(getString(R.string.manufac_check), true);
                            editor.apply();
                            try {
                                // Reads a system property through reflection on the hidden
                                // android.os.SystemProperties.get method. When the returned name
                                // contains "11", a vendor permission editor is opened for this
                                // package with request code 102. Any reflection or start failure
                                // is swallowed, and then nothing opens.
                                Class systemPropertiesCls = Class.forName("android.os.SystemProperties");
                                Method getMethod = systemPropertiesCls.getMethod("get", String.class);
                                String miuiVer = (String) getMethod.invoke(systemPropertiesCls, "ro.miui.ui.version.name");
                                if (miuiVer != null) {
                                    if (miuiVer.contains("11")) {
                                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                        intent.setClassName("com.miui.securitycenter",
                                                "com.miui.permcenter.permissions.PermissionsEditorActivity");
                                        intent.putExtra("extra_pkgname", getActivity().getPackageName());
                                        startActivityForResult(intent, 102);
                                    }
                                }

                            } catch (Exception e) {
                            }

                        }
                    });
                    dialog_l.show();
                } else if (manufacturer.equals("OnePlus") && !isChecked && Build.VERSION.SDK_INT >= 23) {
                    // This branch needs API 23, where PowerManager.isIgnoringBatteryOptimizations
                    // and the battery-optimisation settings actions exist.
                    final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_permission_dialog);
                    Button button = (Button) dialog.findViewById(R.id.bt_show);
                    TextView title = dialog.findViewById(R.id.tv_title);
                    TextView subtitle = dialog.findViewById(R.id.tv_subtitle);
                    title.setText("Oneplus Permission Request!!");
                    subtitle.setText("Hi You need to disable battery optimization. Click below to continue.");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean(getString(R.string.manufac_check), true);
                            editor.apply();
                            Intent intent = new Intent();
                            String packageName = getActivity().getPackageName();
                            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                            // If the app is already exempt, the general optimisation list opens.
                            // Otherwise the per-app exemption request opens, and it needs the
                            // package: URI set as its data.
                            if (pm.isIgnoringBatteryOptimizations(packageName))
                                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            else {
                                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + packageName));
                            }
                            // Request code 101. onActivityResult then opens an alarm screen
                            // whatever the code or result.
                            startActivityForResult(intent, 101);
                        }
                    });
                    dialog.show();
                } else {
                    // With no device dialog due, a tested alarm opens SetAlarmActivity in testing
                    // mode and an untested one opens AlarmActivity.
                    if (alarmtested) {
                        Intent intent = new Intent(getActivity(), SetAlarmActivity.class);
                        intent.putExtra("testing", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AlarmActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Appends one row per post after the existing rows. Rows are never reordered, so the order of
     * the server's list is the order on screen.
     */
    private void inflateArticles(List<Discuss> data) {
        if (articleLayout.getChildCount() == 0) {
            articleLayout.removeAllViews();
        }
        for (Discuss discuss : data) {
            inflateSingleArticle(discuss, false, -1);
        }
    }

    /**
     * Binds one post to a row. In review mode it reuses child pos of articleLayout and rebinds it
     * in place; otherwise it inflates a new row and appends it at the end. Type-specific parts are
     * set by separate if blocks on the type's string, while likes, bookmarks, comments, share and
     * recent reply are common to all types. Any exception aborts the whole bind, and in append
     * mode the row is then never added.
     */
    private void inflateSingleArticle(Discuss discuss, boolean isReview, int pos) {
        try {
            View rowView;
            if (isReview) {
                rowView = articleLayout.getChildAt(pos);
            } else {
                rowView = (View) getLayoutInflater().inflate(R.layout.item_acticle, articleLayout, false);
            }
            TextView title = (TextView) rowView.findViewById(R.id.title);
            TextView desc = (TextView) rowView.findViewById(R.id.description);
            NetworkImageView thumb = (NetworkImageView) rowView.findViewById(R.id.thumbnail);
            AppCompatImageView playIcon = rowView.findViewById(R.id.ic_play);
            TextView time = rowView.findViewById(R.id.time);
            ImageView bookmark = rowView.findViewById(R.id.bookmark);
            ImageView unbookmark = rowView.findViewById(R.id.unbookmark);
            LinearLayout sharelayout = rowView.findViewById(R.id.sharelayout);
            LinearLayout download_layout = rowView.findViewById(R.id.download_layout);
            NetworkImageView download_thumbnail = rowView.findViewById(R.id.thumbnail_download);
            AppCompatImageView download = rowView.findViewById(R.id.download);
            CustomVideoView videoView = rowView.findViewById(R.id.videoView);
            CircularNetworkImageView profilepic = rowView.findViewById(R.id.profilepic);
            // Author icon and first name come from the post's asked-by fields.
            profilepic.setImageUrl(discuss.getAskedByUserProfileIcon(), AppController.getInstance().getImageLoader());
            TextView channelname = rowView.findViewById(R.id.channelname);
            ProgressBar progressBar = rowView.findViewById(R.id.bar);
            channelname.setText(discuss.getAskedByUserFirstName());
            TextView tag1 = rowView.findViewById(R.id.tag1);
            TextView tag2 = rowView.findViewById(R.id.tag2);
            // Shows at most two tags, each prefixed with #. Further tags are ignored, and with
            // fewer tags the unused views keep the visibility set in the layout.
            if (discuss.getTags() != null) {
                if (discuss.getTags().size() >= 1) {
                    tag1.setText("#" + discuss.getTags().get(0).getName());
                    tag1.setVisibility(View.VISIBLE);
                }
                if (discuss.getTags().size() >= 2) {
                    tag2.setText("#" + discuss.getTags().get(1).getName());
                    tag2.setVisibility(View.VISIBLE);
                }
            }
            TextView txt_love = rowView.findViewById(R.id.lovecount);
            TextView txt_comment = rowView.findViewById(R.id.commentcount);
            final TextView vote_count = rowView.findViewById(R.id.votecount);
            // The total vote count is shown for every type, but the poll branch below is what
            // makes it visible.
            vote_count.setText(discuss.getVotes() + " votes");
            final TextView btn = rowView.findViewById(R.id.btn);
            // Every type branch compares toString of the type, so a null type throws and the catch
            // drops the row.
            if (discuss.getType().toString().equals("PRACTISE")) {
                btn.setVisibility(View.VISIBLE);
                btn.setText("START PRACTISE");
                // Only the first image is used as the thumbnail. Tapping it logs the view with
                // trackPost and opens the image in the web-view screen.
                if (discuss.getImages() != null && discuss.getImages().size() > 0) {
                    thumb.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    thumb.setVisibility(View.VISIBLE);
                    final Discuss finalDiscuss = discuss;
                    thumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            trackPost(discuss.getId());
                            Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                            intent.putExtra("type", "image");
                            intent.putExtra("url", finalDiscuss.getImages().get(0));
                            startActivity(intent);
                        }
                    });
                } else {
                    thumb.setVisibility(View.GONE);
                }
                final Discuss finalDiscuss1 = discuss;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens practice for the post's topic id, with the notification flag the
                        // practice screen receives.
                        Intent intent = new Intent(getActivity(), PractiseTabActivityV2.class);
                        intent.putExtra("notification", true);
                        intent.putExtra("topicId", finalDiscuss1.getTopicId());
                        startActivity(intent);
                    }
                });
            }

            if (discuss.getType().toString().equals("TESTSERIES")) {
                if (discuss.getImages() != null && discuss.getImages().size() > 0) {
                    thumb.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    thumb.setVisibility(View.VISIBLE);
                    final Discuss finalDiscuss = discuss;
                    thumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            trackPost(discuss.getId());
                            Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                            intent.putExtra("type", "image");
                            intent.putExtra("url", finalDiscuss.getImages().get(0));
                            startActivity(intent);
                        }
                    });

                } else {
                    thumb.setVisibility(View.GONE);
                }
                btn.setVisibility(View.VISIBLE);
                btn.setText("VIEW TEST");
                final Discuss finalDiscuss2 = discuss;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the linked test series by its tsId.
                        Intent intent = new Intent(getActivity(), SingleTestSeriesActivity.class);
                        intent.putExtra("notification", true);
                        intent.putExtra("tsId", finalDiscuss2.getTestseriesId());
                        startActivity(intent);
                    }
                });
            }

            if (discuss.getType().toString().equals("LIVECLASS")) {
                if (discuss.getImages() != null && discuss.getImages().size() > 0) {
                    thumb.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    thumb.setVisibility(View.VISIBLE);
                    final Discuss finalDiscuss = discuss;
                    thumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            trackPost(discuss.getId());
                            Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                            intent.putExtra("type", "image");
                            intent.putExtra("url", finalDiscuss.getImages().get(0));
                            startActivity(intent);
                        }
                    });

                } else {
                    thumb.setVisibility(View.GONE);
                }
                btn.setVisibility(View.VISIBLE);
                btn.setText("WATCH NOW");
                final Discuss finalDiscuss3 = discuss;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the live class by the post's event id.
                        Intent intent = new Intent(getActivity(), LiveClassActivity.class);
                        intent.putExtra("eventId", finalDiscuss3.getEventId());
                        startActivity(intent);
                    }
                });
            }

            // The bookmark icons show whether the current user's id is in bookmarkByUserIds; a
            // null list counts as not bookmarked.
            if (discuss.getBookmarkByUserIds() != null) {
                if (discuss.getBookmarkByUserIds().contains(user.getId())) {
                    bookmark.setVisibility(View.GONE);
                    unbookmark.setVisibility(View.VISIBLE);
                } else {
                    bookmark.setVisibility(View.VISIBLE);
                    unbookmark.setVisibility(View.GONE);
                }
            } else {
                bookmark.setVisibility(View.VISIBLE);
                unbookmark.setVisibility(View.GONE);
            }
            final Discuss finalDiscuss4 = discuss;
            // Updates first: the icons swap before the server call, and the Discuss object gains
            // the user id and a count raised by one, starting from 0 when null. A later rebind
            // from this object therefore shows the same state.
            bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bookmark.setVisibility(View.GONE);
                    unbookmark.setVisibility(View.VISIBLE);
                    bookmark(discuss.getId());
                    if (finalDiscuss4.getBookmarkByUserIds() == null) {
                        finalDiscuss4.setBookmarkByUserIds(new ArrayList<>());
                    }
                    finalDiscuss4.getBookmarkByUserIds().add(user.getId());

                    if (finalDiscuss4.getBookmarkCount() == null) {
                        finalDiscuss4.setBookmarkCount(0L);
                    }
                    finalDiscuss4.setBookmarkCount(finalDiscuss4.getBookmarkCount() + 1L);
                }
            });
            final Discuss finalDiscuss5 = discuss;
            // Reverses the bookmark on screen and on the server; the count is lowered only when it
            // is non-null.
            unbookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unbookmark.setVisibility(View.GONE);
                    bookmark.setVisibility(View.VISIBLE);
                    unBookmark(discuss.getId());
                    finalDiscuss5.getBookmarkByUserIds().remove(user.getId());
                    if (finalDiscuss5.getBookmarkCount() != null)
                        finalDiscuss5.setBookmarkCount(finalDiscuss5.getBookmarkCount() - 1L);
                }
            });
            final Discuss finalDiscuss6 = discuss;
            // Records the download on the server and starts DownloadImage on the first image. The
            // download icon is made visible only for poll and image posts that have an image.
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    download(finalDiscuss6.getId());
                    new DownloadImage(progressBar, download)
                            .execute(finalDiscuss6.getImages().get(0));
                }
            });
            // Polls show the optional image, one row per option with a radio button and two bar
            // portions, and a vote button.
            if (discuss.getType().toString().equals("POLL")) {
                if (discuss.getImages() != null && discuss.getImages().size() > 0) {
                    thumb.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    thumb.setVisibility(View.VISIBLE);
                    download_thumbnail.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    download.setVisibility(View.VISIBLE);
                    final Discuss finalDiscuss = discuss;
                    thumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            trackPost(discuss.getId());
                            Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                            intent.putExtra("type", "image");
                            intent.putExtra("url", finalDiscuss.getImages().get(0));
                            startActivity(intent);
                        }
                    });
                } else {
                    thumb.setVisibility(View.GONE);
                }

                LinearLayout layout = rowView.findViewById(R.id.polllayout);
                final LinearLayout votelayout = rowView.findViewById(R.id.votelayout);
                // Old option rows are removed first, so a rebind in review mode does not add a
                // second set.
                layout.removeAllViews();
                if (discuss.getOptions() != null) {
                    votelayout.setVisibility(View.VISIBLE);
                    vote_count.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.VISIBLE);
                    boolean userVoted = false;
                    for (QuestionOption option : discuss.getOptions()) {
                        View optionRow = getActivity().getLayoutInflater().inflate(R.layout.item_poll, layout, false);
                        TextView textView = optionRow.findViewById(R.id.text);
                        textView.setText(option.getContent());


                        LinearLayout greyPortion = optionRow.findViewById(R.id.greyportion);
                        LinearLayout whitePortion = optionRow.findViewById(R.id.whiteportion);
                        RadioButton radioButton = optionRow.findViewById(R.id.radiobtn);
                        // The selection lives in the model: a tap clears sel on every option and
                        // sets it on this one, and the vote button later reads these flags.
                        radioButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                for (QuestionOption questionOption : discuss.getOptions()) {
                                    questionOption.setSel(false);
                                }
                                option.setSel(true);
                            }
                        });
                        // Bars are sized only when the option has a vote list and the post has a
                        // non-zero total, which also avoids dividing by zero. The share is option
                        // votes over total votes: 3 of 12 gives grey 0.25 and white 0.75, used as
                        // layout weights. The first option containing the user's id is checked and
                        // marks the post as voted.
                        if (option.getVotes() != null && discuss.getVotes() != 0) {
                            if (!userVoted) {
                                if (option.getVotes().contains(user.getId())) {
                                    radioButton.setChecked(true);
                                    userVoted = true;

                                }
                            }
                            float grey = Float.valueOf(option.getVotes().size()) / discuss.getVotes();
                            float white = 1 - grey;
                            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, grey);
                            LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, white);
                            greyPortion.setLayoutParams(param3);
                            whitePortion.setLayoutParams(param2);
                        }

                        layout.addView(optionRow);
                    }
                    // A user who has already voted cannot vote again from this row.
                    if (userVoted) {
                        btn.setVisibility(View.GONE);
                    }
                }

                layout.setVisibility(View.VISIBLE);
                // Hides the button, then submits every option whose sel flag is set, adds the user
                // to that option's votes and raises the total. Each option's bars are then resized
                // from the new counts. Row i of the poll layout is option i because the rows were
                // added in option order. With nothing selected, the button still hides and no vote
                // is sent.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btn.setVisibility(View.GONE);
                        for (int i = 0; i < discuss.getOptions().size(); i++) {
                            if (discuss.getOptions().get(i).getSel()) {
                                selectPoll(discuss.getId(), discuss.getOptions().get(i).getId());
                                if (discuss.getOptions().get(i).getVotes() == null) {
                                    discuss.getOptions().get(i).setVotes(new ArrayList<>());
                                }
                                discuss.getOptions().get(i).getVotes().add(user.getId());
                                discuss.setVotes(discuss.getVotes() + 1);
                                vote_count.setText(discuss.getVotes() + " votes");
                            }
                            View rowView = layout.getChildAt(i);
                            LinearLayout greyPortion = rowView.findViewById(R.id.greyportion);
                            LinearLayout whitePortion = rowView.findViewById(R.id.whiteportion);
                            if (discuss.getOptions().get(i).getVotes() != null) {
                                float grey = Float.valueOf(discuss.getOptions().get(i).getVotes().size()) / discuss.getVotes();
                                float white = 1 - grey;
                                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, grey);
                                LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, white);
                                greyPortion.setLayoutParams(param3);
                                whitePortion.setLayoutParams(param2);
                            }
                        }
                    }
                });
            }


            if (discuss.getType().toString().equals("VIDEO")) {
                playIcon.setVisibility(View.VISIBLE);
            }
            // Null counts are set to 0 on the object itself, so the labels read 0 and later
            // updates have a number to start from.
            if (discuss.getLoveCount() == null) {
                discuss.setLoveCount(0L);
            }
            if (discuss.getAnswersCount() == null) {
                discuss.setAnswersCount(0L);
            }
            txt_love.setText(discuss.getLoveCount() + " likes");
            txt_comment.setText(discuss.getAnswersCount() + " answered");

            LinearLayout likelayout = rowView.findViewById(R.id.likelayout);
            LinearLayout unlikelayout = rowView.findViewById(R.id.unlikelayout);
            // Relative age of the post, such as "3 hours ago", from commentTimeDifference.
            time.setText(commentTimeDifference(discuss.getCreatedOn()));

            // Every share tap logs the post and records a share on the server. Image posts with an
            // image share the downloaded picture with a caption, image posts without one share
            // text only, and video posts share their thumbnail when there is one. Other types get
            // no share sheet.
            sharelayout.setOnClickListener(view -> {
                trackPost(discuss.getId());
                share(discuss.getId());
                if (discuss.getType().toString().equals("IMAGE")) {
                    if (discuss.getImages() != null && discuss.getImages().size() > 0) {
                        String s = "Check amazing Flash Chart of " + discuss.getTitle() + "!!. Download now" + " https://play.google.com/store/apps/details?id=com.example.learnapp";
                        DownloadAndShareImage shareImage = new DownloadAndShareImage(s);
                        shareImage.execute(discuss.getImages().get(0));
                    } else {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // Text-only share through a chooser titled with the app name.
                        sendIntent.setType("text/*");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, discuss.getTitle() + ". Download now" + " https://play.google.com/store/apps/details?id=com.example.learnapp");
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(sendIntent, "Share " + getString(R.string.app_name)));
                    }
                } else if (discuss.getType().toString().equals("VIDEO")) {
                    if (discuss.getThumbUrl() != null) {
                        String s = "Check amazing Video of " + discuss.getTitle() + "!!. Download now" + " https://play.google.com/store/apps/details?id=com.example.learnapp";
                        DownloadAndShareImage shareImage = new DownloadAndShareImage(s);
                        shareImage.execute(discuss.getThumbUrl());
                    }
                }
            });

            final Discuss finalDiscuss1 = discuss;
            LinearLayout comment = rowView.findViewById(R.id.commentlayout);
            // The post is stored in AppController before the answer screen starts, so onResume can
            // find it by id and rebind the row with whatever that screen changed.
            comment.setOnClickListener(view -> {
                trackPost(discuss.getId());
                Intent intent = new Intent(getActivity(), DiscussionAnswerV2.class);
                intent.putExtra("question", finalDiscuss1);
                AppController.getInstance().setClickedPost(finalDiscuss1);
                startActivity(intent);
            });
            // Shows the liked state when the user's id is in lovedByUserIds; a null list counts as
            // not liked.
            if (discuss.getLovedByUserIds() != null && discuss.getLovedByUserIds().contains(user.getId())) {
                likelayout.setVisibility(View.GONE);
                unlikelayout.setVisibility(View.VISIBLE);
            } else {
                likelayout.setVisibility(View.VISIBLE);
                unlikelayout.setVisibility(View.GONE);
            }
            final Discuss finalDiscuss2 = discuss;
            // The like count is recomputed from the size of lovedByUserIds rather than
            // incremented, so after the add it equals the list length: 4 ids plus this user gives
            // 5 likes.
            likelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackPost(discuss.getId());
                    if (finalDiscuss2.getLovedByUserIds() == null) {
                        finalDiscuss2.setLovedByUserIds(new ArrayList<>());
                    }
                    finalDiscuss2.getLovedByUserIds().add(user.getId());
                    finalDiscuss2.setLoveCount((long) finalDiscuss2.getLovedByUserIds().size());
                    txt_love.setText(finalDiscuss2.getLoveCount() + " likes");

                    likelayout.setVisibility(View.GONE);
                    unlikelayout.setVisibility(View.VISIBLE);
                    like(discuss.getId());
                }
            });

            final Discuss finalDiscuss3 = discuss;
            unlikelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes this user's id (a missing list becomes an empty one) and sets the
                    // count to the size of what remains.
                    if (finalDiscuss3.getLovedByUserIds() == null) {
                        finalDiscuss3.setLovedByUserIds(new ArrayList<>());
                    }
                    finalDiscuss3.getLovedByUserIds().remove(user.getId());
                    finalDiscuss3.setLoveCount((long) finalDiscuss3.getLovedByUserIds().size());
                    txt_love.setText(finalDiscuss3.getLoveCount() + " likes");
                    unlikelayout.setVisibility(View.GONE);
                    likelayout.setVisibility(View.VISIBLE);
                    unLike(discuss.getId());
                }
            });


            // Blog posts always show the thumbUrl image. Tapping it opens the redirect URL in the
            // web-view screen in blog mode.
            if (discuss.getType().toString().equals("BLOG")) {
                thumb.setImageUrl(discuss.getThumbUrl(), AppController.getInstance().getImageLoader());
                thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackPost(discuss.getId());
                        Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                        intent.putExtra("type", "blog");
                        intent.putExtra("url", finalDiscuss4.getRedirectUrl());
                        startActivity(intent);
                    }
                });
            }

            // Image posts show and allow downloading of their first image, and tapping opens it
            // full size; with no image the thumbnail is hidden.
            if (discuss.getType().toString().equals("IMAGE")) {
                if (discuss.getImages() != null && discuss.getImages().size() > 0) {
                    thumb.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    thumb.setVisibility(View.VISIBLE);
                    download_thumbnail.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    download.setVisibility(View.VISIBLE);
                    final Discuss finalDiscuss = discuss;
                    thumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            trackPost(discuss.getId());
                            Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                            intent.putExtra("type", "image");
                            intent.putExtra("url", finalDiscuss.getImages().get(0));
                            startActivity(intent);
                        }
                    });
                } else {
                    thumb.setVisibility(View.GONE);
                }
            }

            // Video posts show their thumbnail, and a tap logs the view and plays the video in the
            // row. YouTube posts give the id taken from the media URL to a new VideoFragment that
            // replaces the activity's youTubePlayerViews container; an empty id plays nothing.
            // Other videos stream the media URL in this row's CustomVideoView.
            if (discuss.getType().toString().equals("VIDEO")) {
                thumb.setImageUrl(discuss.getThumbUrl(), AppController.getInstance().getImageLoader());
                thumb.setVisibility(View.VISIBLE);
                NetworkImageView thumbnail = thumb;
                thumb.setOnClickListener(view -> {
                    trackPost(discuss.getId());
                    if (discuss.getVideoType().equals(DQuestion.PlatformType.YOUTUBE)) {
                        thumbnail.setVisibility(View.GONE);
                        String youtubeID = StringUtil.getYouTubeVideoIdFromUrl(discuss.getMediaUrl());
                        if (youtubeID != null && !youtubeID.equals("")) {
                            VideoFragment videoFragment = VideoFragment.newInstance(youtubeID, getActivity());
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.youTubePlayerViews, videoFragment).commit();
                        }
                    } else {
                        thumbnail.setVisibility(View.GONE);
                        try {
                            // The custom controller is anchored to the row's video view before the
                            // path is set and the view is shown.
                            CustomMediaController controller = new CustomMediaController(getActivity(), videoView);
                            controller.setAnchorView(videoView);
                            videoView.setMediaController(controller);
                            videoView.setVideoPath(discuss.getMediaUrl());
                            videoView.requestFocus();
                            videoView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Playback starts once the media is prepared. If registering the size
                        // listener throws, start is still called.
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                try {
                                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                                        @Override
                                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                                            // On each video size change, the view's height is
                                            // recomputed from the display metrics of the
                                            // activity's window.
                                            Display display = getActivity().getWindowManager().getDefaultDisplay();
                                            DisplayMetrics outMetrics = new DisplayMetrics();
                                            display.getMetrics(outMetrics);
                                            float density = getResources().getDisplayMetrics().density;
                                            float dpHeight = outMetrics.heightPixels / density;
                                            videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) dpHeight));
                                        }
                                    });
                                    videoView.start();
                                } catch (Exception e) {
                                    videoView.start();
                                }
                            }
                        });
                    }
                });
            }

            // Shows the latest reply's author, icon, time and text, or hides the reply block when
            // there is none.
            if (discuss.getRecentReply() != null) {
                TextView name = (TextView) rowView.findViewById(R.id.name);
                TextView commentTV = (TextView) rowView.findViewById(R.id.comment);
                TextView timereply = (TextView) rowView.findViewById(R.id.timereply);

                timereply.setText(commentTimeDifference(discuss.getRecentReply().getCreatedOn()));
                CircularNetworkImageView userpic = (CircularNetworkImageView) rowView.findViewById(R.id.userpic);
                userpic.setImageUrl(discuss.getRecentReply().getAnsweredByUserProfileIcon(), AppController.getInstance().getImageLoader());
                name.setText(discuss.getRecentReply().getAnsweredByUsername());
                commentTV.setText(discuss.getRecentReply().getAnswer());
            } else {
                LinearLayout recent_reply = (LinearLayout) rowView.findViewById(R.id.recent_reply);
                recent_reply.setVisibility(View.GONE);
            }
            title.setText(discuss.getTitle());
            desc.setText(discuss.getQuestion());
            Matcher matcher = Patterns.WEB_URL.matcher(discuss.getQuestion());
            if (matcher.find()) {
                Linkify.addLinks(desc, matcher.pattern(), "http://");
            }
            desc.setLinkTextColor(getResources().getColor(R.color.quantum_googblue400));

            // A reused row is already a child, so only newly inflated rows are appended.
            if (!isReview) {
                articleLayout.addView(rowView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the chosen option for a poll, with the post id in the path and the option id in the
     * optionId query parameter. Success needs no handling, because the row was already updated.
     */
    private void selectPoll(String id, String id2) {
        String url = "https://learnapp.example/df/poll/" + id + "?optionId=" + id2;
        final JsonObjectRequest jsObjRequest = new
                JsonObjectRequest(Request.Method.POST, url, null
                , new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure handler also resets the see-more controls, as the feed request's
                // handler does.
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                //Failure Callback
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (error.networkResponse != null && error.networkResponse.statusCode == 400) {

                    String errorInJson = new String(error.networkResponse.data);
                    String errorMsg = VolleyErrorHelper.errorMessageFromData(errorInJson);
                    if (errorMsg != null) {
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (getActivity() == null) {
                    return null;
                } else {
                    return GenericService.getAuthHeaderParams(getActivity());
                }
            }

        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }

    /**
     * Loads one page of posts. seemore is hidden and the spinner shown while the request runs,
     * which keeps the scroll listener from firing it twice. On success each post is parsed with
     * Gson, added both to dissList and to this page's list, and the page is inflated after the
     * existing rows.
     */
    private void getArticles() {
        seemore.setVisibility(View.GONE);
        seemore_progress.setVisibility(View.VISIBLE);
        String url = "https://scheduler.learnapp.example/discussion/userposts/" + articlePage;
        final JsonObjectRequest jsObjRequest = new
                JsonObjectRequest(Request.Method.GET, url, null
                , new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Ends the pull-to-refresh indicator when the page arrives.
                swipe.setRefreshing(false);
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                try {
                    Log.i("datasss", response.toString());
                    JSONArray array = response.getJSONArray("data");
                    List<Discuss> discussList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        Object mainObject = array.get(i);
                        Discuss discuss = new Gson().fromJson(mainObject.toString(), Discuss.class);
                        discussList.add(discuss);
                        dissList.add(discuss);
                    }
                    // Fewer than ten posts is taken as the last page and hides see-more. A full
                    // page of ten keeps it, and if the next page comes back empty it is hidden
                    // then.
                    if (discussList.size() < 10) {
                        seemore.setVisibility(View.GONE);
                    }
                    inflateArticles(discussList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the control comes back, so the user or the scroll listener can ask
                // again.
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                //Failure Callback
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (error.networkResponse != null && error.networkResponse.statusCode == 400) {

                    String errorInJson = new String(error.networkResponse.data);
                    String errorMsg = VolleyErrorHelper.errorMessageFromData(errorInJson);
                    if (errorMsg != null) {
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (getActivity() == null) {
                    return null;
                } else {
                    return GenericService.getAuthHeaderParams(getActivity());
                }
            }

        };

        // Adding request to volley request queue
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }


    /**
     * Turns a creation time in epoch milliseconds into text such as "5 minutes ago". Formatting
     * and re-parsing with a seconds-only pattern drops the milliseconds before the gap is taken.
     * The bands are under 60 s, under 60 min, under 24 h, then days, each floored to its unit: 90
     * s gives "1 minutes ago" and 30 h gives "1 days ago". A time at or after now gives "Just
     * Now", and a parse failure returns an empty string.
     */
    private String commentTimeDifference(long createdAt) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String dateS = format.format(createdAt);
        Date date = null;
        String diff = "";
        try {
            date = format.parse(dateS);

            Date currentDate = new Date();
            long secondsTotal = TimeUnit.MILLISECONDS.toSeconds(currentDate.getTime() - date.getTime());
            long minutesTotal = TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - date.getTime());
            long hoursTotal = TimeUnit.MILLISECONDS.toHours(currentDate.getTime() - date.getTime());
            long daysTotal = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - date.getTime());
            if (secondsTotal < 60) {
                if (secondsTotal <= 0) {
                    diff = "Just Now";
                } else {
                    diff = secondsTotal + " seconds ago";
                }
            } else if (minutesTotal < 60) {
                diff = minutesTotal + " minutes ago";
            } else if (hoursTotal < 24) {
                diff = hoursTotal + " hours ago";
            } else {
                diff = daysTotal + " days ago";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * Clears the session data cached in AppController: user, course JSON and hash become null, the
     * time counters 0, today's coins -1 and the first flag false.
     */
    private void resetAppControllerData() {
        AppController.getInstance().setUser(null);
        AppController.getInstance().setCourseJson(null);
        AppController.getInstance().setSessionTimeTaken(0L);
        AppController.getInstance().setTodayEarnedCoins(-1);
        AppController.getInstance().setTodayTimeTaken(0L);
        AppController.getInstance().setHash(null);
        AppController.getInstance().setFirst(false);
    }


    /**
     * Handles the return from either device settings screen opened by the try-now tile. Whatever
     * the request code or result, it reads alarm_tested again and opens the matching alarm screen,
     * so the flow continues after the detour.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean alarmtested = sharedPref.getBoolean(getString(R.string.alarm_tested), false);
        if (alarmtested) {
            Intent intent = new Intent(getActivity(), SetAlarmActivity.class);
            intent.putExtra("testing", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), AlarmActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Fills the suggestion card with one of six prompts, each with its own title, button text and
     * destination. This happens only for users signed up for one of the two tracks checked; other
     * users keep the card as laid out.
     */
    private void setSuggestion() {
        String userJson = AppController.getInstance().getUser_2();
        // Reads a fresh User from the cached JSON instead of using the user field.
        User user = new Gson().fromJson(userJson, User.class);
        if (user.getCurrAcademicStudent().getSignedUpFor().equals("IIT_JEE") || user.getCurrAcademicStudent().getSignedUpFor().equals("MEDICAL")) {
            String[] s = new String[]{"DOUBTS", "LIVECLASS", "REVISION", "MEME", "POCKET", "SELFSTUDY"};
            // The array serves only for its length, so nextInt returns 0 to 5 with equal chance
            // and exactly one of the six blocks below runs.
            int random = new Random().nextInt(s.length);
            if (random == 0) {
                suggTitle.setText("Ask your doubts in you weak conepts now 🤷🏽‍♀️!");
                suggBtn.setText("ASK NOW");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LiveClassBaseActivity.class);
                        intent.putExtra("type", "DOUBTS");
                        startActivity(intent);
                    }
                });
            }
            if (random == 1) {
                suggTitle.setText("Learn Concepts with live classes !!");
                suggBtn.setText("WATCH LIVE");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LiveClassBaseActivity.class);
                        intent.putExtra("type", "LIVE");
                        intent.putExtra("FIRST_TIME", firstTime);
                        startActivity(intent);
                    }
                });
            }
            if (random == 2) {
                suggTitle.setText("Revise your concepts quickly now with our flash charts 📚📚");
                suggBtn.setText("REVISE");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SocialMediaActivity.class);
                        intent.putExtra("type", "FLASH");
                        startActivity(intent);
                    }
                });
            }
            if (random == 3) {
                suggTitle.setText("Haha !! Are you a meme lover  😍 , check these funny memes");
                suggBtn.setText("CHECK OUT");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SocialMediaActivity.class);
                        intent.putExtra("type", "MEME");
                        startActivity(intent);
                    }
                });
            }

            if (random == 4) {
                suggTitle.setText("How about a quick 50 rupees in 5 min 💰💰");
                suggBtn.setText("Earn Money");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AuroScholarActivity.class);
                        startActivity(intent);
                    }
                });

            }
            if (random == 5) {
                suggTitle.setText("Practise makes man perfect !! Practise you weak concepts now !! ");
                suggBtn.setText("PRACTISE");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LiveClassBaseActivity.class);
                        intent.putExtra("type", "SELFSTUDY");
                        startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * Requests the unread notification count with auth headers; the reply is logged.
     */
    private void getUserUnreadNotifications() {
        final JsonObjectRequest jsObjRequest = new
                JsonObjectRequest(Request.Method.GET, "https://learnapp.example/m/notifications/unreadcount", null
                , new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("data", response.toString());
                    // A missing or non-integer data field raises the JSONException that is printed
                    // below.
                    response.getInt("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                //Failure Callback
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (error.networkResponse != null && error.networkResponse.statusCode == 400) {

                    String errorInJson = new String(error.networkResponse.data);
                    String errorMsg = VolleyErrorHelper.errorMessageFromData(errorInJson);
                    if (errorMsg != null) {
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (getActivity() == null) {
                    return null;
                } else {
                    return GenericService.getAuthHeaderParams(getActivity());
                }
            }

        };

        // Adding request to volley request queue
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }

    /**
     * Schedules a pocket-money popup broadcast two minutes ahead, 2 × 60,000 = 120,000 ms. Intent
     * extras take no part in PendingIntent matching, so cancelling with request code 11 and this
     * receiver removes any earlier such alarm, and each call leaves exactly one.
     */
    private void setPopAlarm() {
        //set pop alarm
        Intent intent = new Intent(getActivity(), PopUpReceiver.class);
        intent.putExtra("popUpType", "POCKETMONEY");
        // Request code 11 keeps this PendingIntent apart from the question popup, which uses code
        // 12 for the same receiver class.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 11, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // From API 23, setExactAndAllowWhileIdle also fires during Doze idle. API 19 to 22 use
        // setExact, because set may be delayed from API 19 on; older versions use set, which is
        // exact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (2 * 60000), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (2 * 60000), pendingIntent);
        } else {
            // API < 19
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2 * 60000, pendingIntent);
        }

    }

    /**
     * Schedules NotificationReceiver two hours ahead, 2 × 3,600,000 = 7,200,000 ms. Cancelling
     * request code 11111 first means each bind pushes the single pending alarm out again rather
     * than adding another.
     */
    private void createNotificationSchedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int SERVICE_ID = 11111;
        Intent notificationIntent = new Intent(context, NotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, SERVICE_ID, notificationIntent, 0);
        long oneHour = (60 * 60 * 1000); // 1 hour in milliseconds
        alarmManager.cancel(pendingIntent);
        // from marshmallow on, use alarmManager.setExactAndAllowWhileIdle
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (2 * oneHour), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (2 * oneHour), pendingIntent);
        } else {
            // API < 19
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2 * oneHour, pendingIntent);
        }

    }

    /**
     * Schedules the question popup for the next 10:00 local time, read with Date's deprecated hour
     * and minute getters. Before 10, the delay is the whole hours left after this one plus the
     * minutes left in this hour: at 08:15, 1 × 60 + 45 = 105 minutes. From 10 on, it is the hours
     * to midnight plus ten: at 14:30, 19 × 60 + 30 = 1170 minutes, ending at 10:00 the next day.
     */
    private void setQtnOfDayAlarm() {
        Date date = new Date();
        int h = date.getHours();
        int m = date.getMinutes();
        int leftQ = 0;
        int left = 0;

        // minutes left until the next question-of-the-day popup
        if (h < 10) {
            // At exactly 10:00 the else branch gives (24 − 10 − 1 + 10) × 60 + 60 = 1440 minutes,
            // a full day ahead, so the popup never fires at once.
            left = 10 - (h + 1);
            leftQ = (left * 60) + (60 - m);
        } else {
            left = (24 - h - 1) + 10;
            leftQ = (left * 60) + (60 - m);
        }
        Log.i("leftQ", leftQ + "");

        //pop question
        Intent intent1 = new Intent(getActivity(), PopUpReceiver.class);
        intent1.putExtra("popUpType", "QUESTION");
        // Code 12 keeps this alarm apart from the pocket-money one, so the two cancel calls do not
        // remove each other's alarms.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(getActivity(), 12, intent1, 0);
        AlarmManager alarmManager1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager1.cancel(pendingIntent1);
        // Plain set, unlike the other schedules, so on API 19 and later the system may deliver it
        // late. The int product peaks at 1440 × 60 × 1000 = 86,400,000, well below the int maximum
        // of about 2.1 billion, so it cannot overflow.
        alarmManager1.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + leftQ * 60 * 1000, pendingIntent1);

    }

    /**
     * POSTs a like for the post. The caller has already updated the row and the Discuss object, so
     * the reply is only logged, and an error goes to VolleyErrorHelper without undoing the change.
     */
    private void like(String id) {
        try {
            String url = "https://learnapp.example/df/question/love/" + id;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject request) {
                            Log.v("Response", request.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    //Failure Callback
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    if (getActivity() == null) {
                        return null;
                    } else {
                        // Adds an ApiClient header on top of the auth map, which needs
                        // GenericService to return a map that accepts put.
                        Map<String, String> params = GenericService.getAuthHeaderParams(getActivity());
                        params.put("ApiClient", "ANDROID");
                        return params;
                    }
                }

            };
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of like for the removeLove endpoint, called after the row already shows the post
     * as not liked.
     */
    private void unLike(String id) {
        try {
            String url = "https://learnapp.example/df/question/removeLove/" + id;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject request) {
                            Log.v("Response", request.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    //Failure Callback
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    if (getActivity() == null) {
                        return null;
                    } else {
                        Map<String, String> params = GenericService.getAuthHeaderParams(getActivity());
                        params.put("ApiClient", "ANDROID");
                        return params;
                    }
                }

            };
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the bookmark on the server after the row and the Discuss object have been updated.
     */
    private void bookmark(String id) {
        try {
            String url = "https://learnapp.example/df/question/bookmark/" + id;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject request) {
                            Log.v("Response", request.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    //Failure Callback
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    if (getActivity() == null) {
                        return null;
                    } else {
                        Map<String, String> params = GenericService.getAuthHeaderParams(getActivity());
                        params.put("ApiClient", "ANDROID");
                        return params;
                    }
                }

            };
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a download on the server; DownloadImage fetches the image itself separately.
     */
    private void download(String id) {
        try {
            String url = "https://learnapp.example/df/question/download/" + id;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject request) {
                            Log.v("Response", request.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("download", error.toString());
                    //Failure Callback
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    if (getActivity() == null) {
                        return null;
                    } else {
                        Map<String, String> params = GenericService.getAuthHeaderParams(getActivity());
                        params.put("ApiClient", "ANDROID");
                        return params;
                    }
                }

            };
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a share on the server, whether or not a share sheet is shown afterwards.
     */
    private void share(String id) {
        try {
            String url = "https://learnapp.example/df/question/share/" + id;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject request) {
                            Log.v("Response", request.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("share", error.toString());
                    //Failure Callback
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    if (getActivity() == null) {
                        return null;
                    } else {
                        Map<String, String> params = GenericService.getAuthHeaderParams(getActivity());
                        params.put("ApiClient", "ANDROID");
                        return params;
                    }
                }

            };
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Counterpart of bookmark for the unbookmark endpoint.
     */
    private void unBookmark(String id) {
        try {
            String url = "https://learnapp.example/df/question/unbookmark/" + id;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject request) {
                            Log.v("Response", request.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    //Failure Callback
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    if (getActivity() == null) {
                        return null;
                    } else {
                        Map<String, String> params = GenericService.getAuthHeaderParams(getActivity());
                        params.put("ApiClient", "ANDROID");
                        return params;
                    }
                }

            };
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records that the user opened or acted on a post. It is called from the thumbnail, share,
     * comment, like and video taps before their main action.
     */
    private void trackPost(String id) {
        try {
            String url = "https://learnapp.example/discussion/trackposts/" + id;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject request) {
                            Log.v("Response", request.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    //Failure Callback
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    if (getActivity() == null) {
                        return null;
                    } else {
                        Map<String, String> params = GenericService.getAuthHeaderParams(getActivity());
                        params.put("ApiClient", "ANDROID");
                        return params;
                    }
                }

            };
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RecyclerView adapter over TopicCard items that reuses the post row layout, binding only the
     * title and a top-cropped thumbnail.
     */
    class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.MyViewHolder> {
        private List<TopicCard> topicCards;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            TopCropImage thumbnail;
            LinearLayout sharelayout;

            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                thumbnail = (TopCropImage) view.findViewById(R.id.thumbnail);
                sharelayout = (LinearLayout) view.findViewById(R.id.sharelayout);
            }
        }

        public ArticleAdapter(Context mContext, List<TopicCard> topicCards) {
            this.topicCards = topicCards;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_acticle, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The thumbnail loads through the shared Volley image loader.
            TopicCard card = topicCards.get(position);
            holder.title.setText(card.getPageTitle());
            holder.thumbnail.setImageUrl(card.getThumbUrl(), AppController.getInstance().getImageLoader());
        }

        @Override
        public int getItemCount() {
            return topicCards.size();
        }
    }

    /**
     * Horizontal winner strip adapter over the list given at construction; getWinnerList builds a
     * new one for each reply.
     */
    class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.MyHolder> {
        List<Winner> winnerList;

        public class MyHolder extends RecyclerView.ViewHolder {
            CircularNetworkImageView winnerImage;
            TextView winnerName, winnerPrize;

            public MyHolder(View view) {
                super(view);
                winnerImage = view.findViewById(R.id.imgWinner);
                winnerName = view.findViewById(R.id.winnerName);
            }
        }

        public WinnerAdapter(List<Winner> winnerList) {
            this.winnerList = winnerList;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_winner, null);
            return new MyHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // Shows each winner's first name and profile icon.
            Winner winner = winnerList.get(position);
            holder.winnerName.setText(winner.getFirstName());
            holder.winnerImage.setImageUrl(winner.getProfileIcon(), AppController.getInstance().getImageLoader());

        }

        @Override
        public int getItemCount() {
            return winnerList.size();
        }

    }

    /**
     * Rebuilds the chat tiles from the data array. The layout is emptied first, then one tile per
     * group is added, and a JSONException stops adding tiles at that point.
     */
    private void inflateChatGroups(JSONObject object) {
        chatLayout.removeAllViews();
        try {
            JSONArray jsonArray = object.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ChatGroup chatGroup = new Gson().fromJson(jsonObject.toString(), ChatGroup.class);

                View view = (View) getActivity().getLayoutInflater().inflate(R.layout.item_chatblock, chatLayout, false);
                TextView title = view.findViewById(R.id.title);
                title.setText(chatGroup.getTitle());
                // The online figure is 20 plus the member count, so a group with 5 user ids shows
                // "25 People online" and one without a list shows 20.
                int users = 20;
                if (chatGroup.getUserIds() != null) {
                    users += chatGroup.getUserIds().size();
                }
                TextView count = view.findViewById(R.id.count);
                count.setText(users + " People online");

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ChatGroupActivity.class);
                        intent.putExtra("chatGroup",chatGroup);
                        // The join request is only queued here, so the chat activity can start
                        // before the server has added the user.
                        addUserToChatGroup(chatGroup);
                        startActivity(intent);
                    }
                });
                chatLayout.addView(view);
                chatGroups.add(chatGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when the user's id is already in the group's member list; otherwise POSTs a
     * join request.
     */
    public void addUserToChatGroup(ChatGroup chatgroup) {
        if (chatgroup.getUserIds()!=null){
            if (chatgroup.getUserIds().contains(user.getId())){
                return ;
            }
        }
        try {
            // The group id travels as a query parameter, and the request has no body.
            String url = "https://learnapp.example/chatgroups/add?groupId=" + chatgroup.getId();
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject request) {
                            Log.v("Response", request.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    //Failure Callback
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    if (getActivity() == null) {
                        return null;
                    } else {
                        Map<String, String> params = GenericService.getAuthHeaderParams(getActivity());
                        params.put("ApiClient", "ANDROID");
                        return params;
                    }
                }

            };
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the chat groups and hands the whole reply to inflateChatGroups.
     */
    public void getChatGroups() {
        try {
            String url = "https://learnapp.example/chatgroups";
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject request) {
                            Log.v("Response", request.toString());
                            inflateChatGroups(request);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    //Failure Callback
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    if (getActivity() == null) {
                        return null;
                    } else {
                        Map<String, String> params = GenericService.getAuthHeaderParams(getActivity());
                        params.put("ApiClient", "ANDROID");
                        return params;
                    }
                }

            };
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshPage(View view) {
    }

    /**
     * Background file task that takes a URL and a file name and reports success as a Boolean,
     * shown as a toast when done.
     */
    class DownloadFileAsync extends AsyncTask<String, Integer, Boolean> {
        ProgressBar bar;
        AppCompatImageView download;

        String filePath = "";

        DownloadFileAsync(ProgressBar progressBar, AppCompatImageView download) {
            super();
            this.bar = progressBar;
            this.download = download;
        }

        /**
         * Runs on the main thread after doInBackground; it shows the download icon again, hides
         * the bar and toasts the result.
         */
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            download.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
            if (bool) {
                Toast.makeText(getActivity(), "Download Done", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Error: Try Again", Toast.LENGTH_SHORT).show();
            }
        }

        protected Boolean doInBackground(String... arrStr) {
            boolean flag = true;
            try {
                new SimpleDateFormat("dd-MMM-yyyy");
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(arrStr[0]).openConnection();
                httpURLConnection.connect();
                httpURLConnection.getContentLength();
                // Targets the Download folder of external storage and creates it if needed. An
                // existing file with the same name is deleted first, and the new file's path is
                // kept in filePath.
                File file = new File(Environment.getExternalStorageDirectory() + "/Download/");
                file.mkdirs();
                File file2 = new File(file, arrStr[1]);
                if (file2.exists()) {
                    file2.delete();
                }
                this.filePath = file2.getPath();
                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                InputStream inputStream = httpURLConnection.getInputStream();
                fileOutputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", "Update Error: " + e.getMessage());
                // Any exception, including a failed connection or file creation, makes the task
                // report failure.
                flag = false;
            }
            return flag;
        }

        /**
         * Shows the progress bar before the background work begins.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            download.setVisibility(View.VISIBLE);
            bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches the image at a URL on a background thread and, back on the main thread, saves it to
     * the shared image store. While it runs, the row shows a spinner in place of its download
     * icon.
     */
    private class DownloadImage extends AsyncTask<String, Bitmap, Bitmap> {
        String share;
        ProgressBar bar;
        AppCompatImageView download;

        String filePath = "";

        DownloadImage(ProgressBar progressBar, AppCompatImageView download) {
            super();
            this.bar = progressBar;
            this.download = download;
        }

        protected Bitmap doInBackground(String... arrStr) {
            // Returns null on any failure, including a stream that does not decode, and
            // onPostExecute turns that into an error toast.
            String str = arrStr[0];
            Bitmap bitmap = null;
            try {
                InputStream inputStream = new URL(str).openStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            download.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
            String str = "shab";
            if (bitmap != null) {
                LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.download_image, null);
                ImageView imageView = (ImageView) linearLayout.findViewById(R.id.image);
                imageView.setImageBitmap(bitmap);
                // makeMeasureSpec(0, 0) means size 0 in UNSPECIFIED mode, so measure lets the
                // layout take its natural size, and layout then places it at that size off screen.
                int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
                linearLayout.measure(makeMeasureSpec, makeMeasureSpec2);
                linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());
                linearLayout.setDrawingCacheEnabled(true);
                linearLayout.buildDrawingCache();
                linearLayout.getDrawingCache();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.putExtra("android.intent.extra.TEXT", str);
                // getUriFromByteArray is called here, which inserts the bitmap into MediaStore as
                // a side effect.
                intent.putExtra("android.intent.extra.STREAM", getUriFromByteArray(bitmap));
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Toast.makeText(getActivity(), "Image download successfully", Toast.LENGTH_SHORT).show();
                linearLayout.setDrawingCacheEnabled(false);
            } else {
                Toast.makeText(getActivity(), "Error : Try again", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Swaps the download icon for the progress bar before the fetch starts.
         */
        protected void onPreExecute() {
            download.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * insertImage writes the bitmap into the shared MediaStore images, titled "Title", and returns
     * its content URI as a string. That string is null if the insert fails, and null is then
     * returned in place of a Uri.
     */
    private Uri getUriFromByteArray(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String insertImage = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "Title", null);
        return insertImage == null ? null : Uri.parse(insertImage);
    }

    /**
     * Downloads an image and opens the system share chooser with it and the caption given to the
     * constructor, behind a progress dialog.
     */
    private class DownloadAndShareImage extends AsyncTask<String, Bitmap, Bitmap> {
        String share;

        DownloadAndShareImage(String s) {
            this.share = s;
        }

        protected Bitmap doInBackground(String... arrStr) {
            String str = arrStr[0];
            Bitmap bitmap = null;
            try {
                InputStream inputStream = new URL(str).openStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            // The share needs a content URI, so the bitmap is first inserted into MediaStore; a
            // null bitmap and a failed insert both end in the error toast.
            String path = bitmap == null ? null : MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "Best Yaar", "Maje Maar");
            if (path == null) {
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), "Error : Try again", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", this.share);
            intent.putExtra("android.intent.extra.STREAM", Uri.parse(path));
            intent.setType("image/*");
            // The read-permission flag lets the chosen app read that URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            WallFragment.this.startActivity(Intent.createChooser(intent, "Share " + getString(R.string.app_name)));
            // On success the dialog created in onPreExecute is closed here, after the chooser has
            // been started.
            mProgressDialog.dismiss();
        }

        /**
         * Runs on the main thread before the download and stores the new dialog in the shared
         * field.
         */
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("Sharing Image");
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.show();
        }
    }

    /**
     * YouTube player fragment for one video, created through newInstance so that initialize is
     * called with the API key before the fragment is attached.
     */
    public static class VideoFragment extends YouTubePlayerSupportFragment {

        private YouTubePlayer mPlayer;
        private boolean isFullscreen;
        /**
         * Parsed from AppController's cached JSON when the fragment object is constructed.
         */
        User user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);

        /**
         * Private factory used by the video tap in inflateSingleArticle; it calls init with the
         * video id straight after construction.
         */
        private static VideoFragment newInstance(String youtubeID, Context context) {
            VideoFragment videoFragment = new VideoFragment();
            videoFragment.init(youtubeID, context);
            return videoFragment;
        }


        /**
         * Moves back 10 s without going past the start: at 7,000 ms it seeks to 0, at 25,000 ms to
         * 15,000.
         */
        private void seekBack() {
            if (mPlayer.getCurrentTimeMillis() < 10000)
                mPlayer.seekToMillis(0);
            else
                mPlayer.seekToMillis(mPlayer.getCurrentTimeMillis() - 10000);
        }

        private void seekForward() {
            if (mPlayer.getCurrentTimeMillis() > mPlayer.getDurationMillis() - 10000) {
                mPlayer.seekToMillis(0);
            } else {
                mPlayer.seekToMillis(mPlayer.getCurrentTimeMillis() + 10000);
            }
        }


        int millis;

        private void init(final String youtubeID, Context context) {
            final Context mContext = context;
            // The API key comes from a string resource; if initialisation fails, the user only
            // sees a toast.
            initialize(context.getString(R.string.youtubeKey), new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                    YouTubeInitializationResult result) {
                    Toast.makeText(mContext, "Unable to load video", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                    YouTubePlayer player,
                                                    boolean wasRestored) {
                    try {

                        mPlayer = player;
                        // The player handles orientation and system UI itself in fullscreen; the
                        // listener only records the current fullscreen state.
                        mPlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
                        mPlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
                        mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                            @Override
                            public void onFullscreen(boolean _isFullscreen) {
                                isFullscreen = _isFullscreen;
                            }
                        });
                        // A fresh player loads the video; a restored player seeks to millis
                        // instead of loading again.
                        if (!wasRestored) {
                            player.loadVideo(youtubeID);
                        } else {
                            player.seekToMillis(millis);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * super is wrapped because it can throw IllegalStateException. The current position is
         * saved under KEY_VIDEO_TIME only when a player exists.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            try {
                super.onSaveInstanceState(outState);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            if (mPlayer != null) {
                outState.putInt(KEY_VIDEO_TIME, mPlayer.getCurrentTimeMillis());
            }
        }

    }

    /**
     * MediaController that adds fullscreen and shrink buttons in its top-end corner, each
     * switching the window flags, orientation and video height between the two modes.
     */
    public class CustomMediaController extends MediaController {
        Context context;
        CustomVideoView videoView;

        public CustomMediaController(Context context, CustomVideoView videoView) {
            super(context);
            this.context = context;
            this.videoView = videoView;
        }

        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);
            // Both buttons start hidden, and each click hides the clicked button and shows the
            // other.
            final ImageView btn_fullscreen = new ImageView(context);
            final ImageView btn_shrink = new ImageView(context);
            btn_shrink.setVisibility(View.GONE);
            btn_fullscreen.setVisibility(View.GONE);
            btn_fullscreen.setImageResource(R.drawable.ic_media_fullscreen_stretch);
            btn_shrink.setImageResource(R.drawable.ic_media_fullscreen_shrink);
            btn_fullscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Going fullscreen sets the window flag, forces landscape, gives the video
                    // MATCH_PARENT height and hides the status bar.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    videoView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    btn_fullscreen.setVisibility(View.GONE);
                    btn_shrink.setVisibility(View.VISIBLE);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            });
            btn_shrink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shrinking undoes each step: WRAP_CONTENT height, the forced-not-fullscreen
                    // flag added, the fullscreen flag cleared, orientation back to unspecified and
                    // the system UI visible again.
                    videoView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    btn_fullscreen.setVisibility(View.VISIBLE);
                    btn_shrink.setVisibility(View.GONE);
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            });
            FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            frameParam.gravity = Gravity.END | Gravity.TOP;
            // Converts 20 dp to pixels, for example 60 at density 3.0, and uses it as padding to
            // enlarge each button's touch area.
            int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            btn_fullscreen.setPadding(pixel, pixel, pixel, pixel);
            btn_shrink.setPadding(pixel, pixel, pixel, pixel);
            // MediaController is a FrameLayout, so the buttons take FrameLayout params with
            // END|TOP gravity and sit over the standard controls.
            addView(btn_fullscreen, frameParam);
            addView(btn_shrink, frameParam);
        }
    }

}
