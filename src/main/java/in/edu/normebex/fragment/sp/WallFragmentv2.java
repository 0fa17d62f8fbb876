/*
 * Builds the student's home wall: a header of shortcuts, a strip of referral winners, chat groups
 * and a paged feed of posts. Posts can be loved, bookmarked, shared, downloaded, voted on and
 * played. Setup starts in onCreateView, which either parses the cached user JSON at once or
 * fetches the profile first. getUserData then binds the views, schedules alarms, stores some user
 * fields in preferences and starts the network loads. Posts live in dissList, which getArticles,
 * the load-more listener, onResume and ArticleAdapter all share; a null entry there is a loading
 * row. Every request goes through the app's Volley queue with auth headers, and card actions
 * change the card's local state next to their POST.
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
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import in.edu.normebex.activity.profile.AddFriendsActivityV2;
import in.edu.normebex.activity.profile.LeaderBoardActivity;
import in.edu.normebex.activity.profile.ReferActivity;
import in.edu.normebex.activity.profile.StudentProfileActivity;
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
import in.edu.normebex.listener.OnLoadMoreListener;
import in.edu.normebex.modal.Banner;
import in.edu.normebex.modal.CalenderEvent;
import in.edu.normebex.modal.ChatGroup;
import in.edu.normebex.modal.DQuestion;
import in.edu.normebex.modal.QuestionOption;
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
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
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

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * The fragment is its own click listener and its own app-bar offset listener. The offset listener
 * is added in onResume and removed in onPause, so the app bar gates swipe-to-refresh only while
 * the fragment is resumed. Most view fields stay null until getUserData runs. That happens either
 * straight from onCreateView or after the profile request in setUpUser returns, so any code that
 * touches them must run after that point.
 */
public class WallFragmentv2 extends Fragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Replaced on each successful winners response and set on recyclerView at that point; it is
     * null until the first response arrives.
     */
    WinnerAdapter winnerAdapter;
    AppBarLayout htab_appbar;
    private TabLayout tabDots;
    /**
     * Used both as the log tag and as the request-queue tag for most requests in this fragment.
     */
    private static final String TAG = "LiveClassBaseActivityV2";
    private CustomViewPager mViewPager;
    private LinearLayout chatLayout;
    private LinearLayout todayStudyLayout;
    private ScrollView scrollView;
    /**
     * Backing list of ArticleAdapter, handed to it by reference, so each add, remove or set here
     * must be followed by the matching notify call on the adapter. A null entry marks the loading
     * row that the load-more listener appends; getArticles strips it before new cards are added.
     */
    private final List<Discuss> dissList = new ArrayList<>();
    /**
     * Gets each group parsed by inflateChatGroups, in response order.
     */
    private final List<ChatGroup> chatGroups = new ArrayList<>();
    private TextView seemore;
    private ProgressBar seemore_progress;
    private LinearLayout doubtLayout;
    private LinearLayout hobbiesLayout;
    TextView v_shareBtn;
    private TextView v_commText;
    TextView v_discoverlayout;
    private LinearLayout v_communityLayout;
    LinearLayout flashLayout, contactLayout;
    LinearLayout memeLayout;
    private LinearLayout articleLayout;
    LinearLayout scholarshipLayout;
    /**
     * Parsed from the cached user JSON in getUserData. Card binders and click handlers read its id
     * for loves, bookmarks and poll votes, so none of them may run before that parse.
     */
    User user;
    LinearLayout v_trynow;
    List<Winner> winners;
    /**
     * Sent as the FIRST_TIME extra by the live-class suggestion; nothing in this class assigns it
     * another value.
     */
    String firstTime = "NO";
    boolean doubleBackToExitPressedOnce = false;
    RecyclerView recyclerView;
    /**
     * Shared by DownloadAndShareImage: onPreExecute creates and shows a new dialog in this field
     * and onPostExecute dismisses whatever the field holds. If two shares overlap, the later
     * dialog takes over the reference.
     */
    private ProgressDialog mProgressDialog;
    private RecyclerView v_article_view;
    SwipeRefreshLayout swipe;
    /**
     * Next feed page to request. getArticles puts it into the URL and each successful response
     * increments it. A refresh or setUpNetworkCals resets it to 0 and clears dissList at the same
     * time, so page 0 is never appended after old posts.
     */
    private int articlePage = 0;
    ArticleAdapter articleAdapter;
    /**
     * Follows the last value passed to setMenuVisibility.
     */
    private boolean isVisible = false;
    /**
     * Ids of cards that have reached the screen. ArticleAdapter.onViewAttachedToWindow fills it
     * without duplicates, and changeStatusOfArticles empties it when the fragment pauses.
     */
    private List<String> viewedArticles = new ArrayList<>();
    ShowcaseView sv;
    /**
     * Assigned in setAlarmLayout. getUserData writes user fields through it and onActivityResult
     * reads it, so both need setAlarmLayout to have run first.
     */
    SharedPreferences sharedPref;
    Toolbar toolbar;
    FloatingActionButton scrollTop;
    TextView suggTitle, suggBtn;
    /**
     * Bundle key under which VideoFragment saves the player position.
     */
    private static final String KEY_VIDEO_TIME = "KEY_VIDEO_TIME";
    TextView txtNoArticle;
    LinearLayout htab_collapse_toolbar;
    /**
     * Static, so every instance of this fragment shares the banner position and count.
     * initImageSlider sets NUM_PAGES; the auto-advance timer and the page listener move
     * currentPage.
     */
    private static int currentPage, NUM_PAGES;
    /**
     * Root view returned from onCreateView; showIntro looks up its guide targets in it.
     */
    View view;

    /**
     * Inflates the wall and picks one of two setup paths. Every later step depends on the user
     * JSON that one of them provides.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragmet_wall, null);

        // A non-null cached user string lets setup run at once. Otherwise setUpUser fetches the
        // profile, stores it in AppController and only then calls getUserData, so the views stay
        // unbound until that response arrives.
        String externalUrl = AppController.getInstance().getUser_2();

        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        txtNoArticle = (TextView) view.findViewById(R.id.txtNoArticle);
        htab_collapse_toolbar = (LinearLayout) view.findViewById(R.id.htab_collapse_toolbar);
        htab_appbar = (AppBarLayout) view.findViewById(R.id.htab_appbar);
        // Temporary adapter so the refresh listener below always has an object to notify.
        // getUserData replaces this field with a new adapter bound to the recycler view. The
        // listener reads the field when it fires, so it works on whichever adapter is current.
        articleAdapter = new ArticleAdapter(getActivity(), dissList);

        if (externalUrl != null) {
            getUserData(view);
        } else {
            setUpUser(view);
        }

        // A pull-to-refresh restarts the feed from page 0. The notify call must follow the clear
        // so that the adapter does not bind positions that no longer exist. getArticles then
        // fetches the first page again and turns off the refreshing spinner when the response
        // arrives.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                articlePage = 0;
                dissList.clear();
                articleAdapter.notifyDataSetChanged();
                getArticles();
            }
        });
        return view;
    }


    /**
     * Pull-to-refresh is allowed only while the app bar is fully expanded, that is at offset 0.
     * Any collapse, such as an offset of -120, turns it off, so dragging the header down does not
     * start a refresh.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        swipe.setEnabled(verticalOffset == 0);
    }

    /**
     * Sets the callback ArticleAdapter runs when scrolling nears the end. It appends a null
     * loading row, announces that insertion at the last index and asks for the next page. The page
     * response removes the row again before adding cards. onResume calls this again, which simply
     * replaces the listener on the current adapter.
     */
    private void addOnLoadMoreListener() {
        articleAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.i("scroll stated", "s");
                dissList.add(null);
                articleAdapter.notifyItemInserted(dissList.size() - 1);
                getArticles();
            }
        });
    }

    /**
     * Wraps the text in an HTML font element whose color attribute is the given value, ready for
     * Html.fromHtml. For example, text Hi with color #ff0000 comes out as Hi inside a font element
     * colored #ff0000.
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Wires the header shortcuts. It must run after getUserData has found these layouts and parsed
     * user, because it reads user's challenge and sets listeners on those fields.
     */
    private void initiliseUserLayout(View rootView) {
        todayStudyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared daily-update flag to true before opening the task camera. The
                // doubt shortcut below sets it to false, so the flag in AppController shows which
                // kind of entry was used last.
                AppController.getInstance().setDailyUpdate(true);
                Intent intent = new Intent(getActivity(), TodayTaskCameraActivity.class);
                intent.putExtra("type", "IMAGE");

                // Sends a single preset tag with a fixed id and the name todays_task as the
                // serializable tags extra. The hobbies shortcut below uses the same shape with the
                // challenge's own tag.
                List<TagEmb> tags = new ArrayList<>();
                TagEmb e1 = new TagEmb();
                e1.setId("55af231dd4c63e333b81504d");
                e1.setName("todays_task");
                tags.add(e1);

                Discuss discuss = new Discuss();
                discuss.setTags(tags);
                discuss.setImages(new ArrayList<>());
                intent.putExtra("tags", (Serializable) tags);
                startActivity(intent);
            }
        });
        // The hobbies card is made visible only when the user has a challenge, and then shows its
        // description. The click handler below reads the challenge's tag id and title, so it
        // relies on that same challenge being non-null.
        if (user.getChallenge() != null) {
            hobbiesLayout.setVisibility(View.VISIBLE);
            TextView hobbies = (TextView) rootView.findViewById(R.id.hobbtext);
            hobbies.setText(user.getChallenge().getDescription());
        }
        hobbiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.getInstance().setDailyUpdate(true);
                Intent intent = new Intent(getActivity(), TodayTaskCameraActivity.class);
                intent.putExtra("type", "IMAGE");

                List<TagEmb> tags = new ArrayList<>();
                TagEmb e1 = new TagEmb();
                e1.setId(user.getChallenge().getTagId());
                e1.setName(user.getChallenge().getTagTitle());
                tags.add(e1);

                Discuss discuss = new Discuss();
                discuss.setTags(tags);
                discuss.setImages(new ArrayList<>());
                intent.putExtra("tags", (Serializable) tags);
                startActivity(intent);
            }
        });

        // Opens the doubt camera with the daily-update flag cleared.
        doubtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.getInstance().setDailyUpdate(false);
                Intent intent = new Intent(getActivity(), MainCameraActivity.class);
                startActivity(intent);
            }
        });
        // The community block opens the leaderboard and the discover text opens the add-friends
        // screen. Neither passes any extras.
        v_communityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LeaderBoardActivity.class);
                startActivity(intent);
            }
        });
        v_discoverlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddFriendsActivityV2.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Fetches banner JSON from a fixed storage URL and hands it to initImageSlider. Any exception
     * while building the slider is caught and printed, so a bad payload does not crash the
     * fragment.
     */
    private void getBanners() {
        String url = "https://s3-ap-southeast-1.amazonaws.com/videossp/popularv.json";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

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
            @Override
            public Map<String, String> getHeaders() {
                // Returns null once the fragment is detached, because the auth header helper needs
                // an activity context. The other requests in this class repeat the same guard.
                if (getActivity() == null) {
                    return null;
                } else {
                    return GenericService.getAuthHeaderParams(getActivity());
                }
            }
        };


        // 20-second timeout with Volley's default retry count and backoff multiplier. Several
        // other requests here use the same policy; the like, bookmark, share and chat requests
        // keep Volley's defaults.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SelfStudyDashboardActivity");

    }

    /**
     * Fetches the profile when no user is cached. A response whose appConfig is not null has its
     * user string stored in AppController, and setup continues in getUserData. A null appConfig, a
     * parse failure or a request error each send the app to the launch screen as a new task
     * instead.
     */
    private void setUpUser(View view) {

        String url = "https://learnhub.example/m/androidversion/profile";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.isNull("appConfig")) {
                                // getString throws when user is missing. That falls into the catch
                                // below, which also opens the launch screen and adds an error
                                // toast.
                                String value = response.getString("user");
                                Log.i("ss", value);
                                AppController.getInstance().setUser(value);
                                getUserData(view);
                            } else {
                                Intent intent = new Intent(getActivity(), AppLaunchActivity.class);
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
                // On a request error the launch screen opens first; the shared helper then reports
                // the error using the still-attached activity.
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
                } else {
                    return GenericService.getAuthHeaderParams(getActivity());
                }
            }
        };


        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Central setup. It parses the cached user, binds the header and feed views, installs the
     * listeners, then schedules alarms and starts the network loads. The order matters:
     * setAlarmLayout assigns sharedPref before the editor writes below, and setUpNetworkCals runs
     * last so that every view its callbacks touch is already bound.
     */
    private void getUserData(View rootView) {
        String userString = AppController.getInstance().getUser_2();
        // Needs the cached user string to be present. onCreateView calls this only when the string
        // is non-null, and setUpUser calls it only after storing one.
        user = new Gson().fromJson(userString, User.class);
        tabDots = (TabLayout) rootView.findViewById(R.id.tabDots);
        mViewPager = (CustomViewPager) rootView.findViewById(R.id.viewPageAndroid);
        TextView v_studentName = (TextView) rootView.findViewById(R.id.txtStudentName);
        v_studentName.setText("Hey " + user.getFirstName());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.winnersRecyclerView);
        htab_appbar = (AppBarLayout) rootView.findViewById(R.id.htab_appbar);
        scrollTop = (FloatingActionButton) rootView.findViewById(R.id.scrollTop);
        winners = new ArrayList<>();
        hobbiesLayout = (LinearLayout) rootView.findViewById(R.id.hobbieslayout);
        todayStudyLayout = (LinearLayout) rootView.findViewById(R.id.what_studylayout);
        doubtLayout = (LinearLayout) rootView.findViewById(R.id.doubtslayout);
        scholarshipLayout = (LinearLayout) rootView.findViewById(R.id.scholarlayout);
        v_discoverlayout = (TextView) rootView.findViewById(R.id.discoverlayout);
        v_communityLayout = (LinearLayout) rootView.findViewById(R.id.ll_first);

        suggTitle = (TextView) rootView.findViewById(R.id.suggtitle);
        suggBtn = (TextView) rootView.findViewById(R.id.suggbtn);
        seemore = (TextView) rootView.findViewById(R.id.see_more);
        seemore_progress = (ProgressBar) rootView.findViewById(R.id.loadmoreprogress);
        v_article_view = (RecyclerView) rootView.findViewById(R.id.articleview);
        articleLayout = (LinearLayout) rootView.findViewById(R.id.articlelayout);
        // Replaces the adapter created in onCreateView. This one is attached to the recycler view,
        // and the refresh, load-more and resume logic use it from here on.
        articleAdapter = new ArticleAdapter(getActivity(), dissList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        v_article_view.setLayoutManager(mLayoutManager);
        v_article_view.setItemAnimator(new DefaultItemAnimator());
        v_article_view.setAdapter(articleAdapter);
        // Drives pull-to-refresh and the scroll-to-top button from the feed position: both depend
        // on item 0 being first with its top at 0. For example, first visible item 0 with its top
        // at -40 turns refresh off and shows the button. It is set with setOnScrollListener, while
        // ArticleAdapter.setOnScrollListener adds its load-more listener with addOnScrollListener,
        // so both run on every scroll.
        v_article_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // getChildAt(0) is null while the list has no children; the refresh and button
                // states are then left as they were.
                if (v_article_view.getChildAt(0) != null) {
                    boolean enable = mLayoutManager.findFirstVisibleItemPosition() == 0 &&
                            v_article_view.getChildAt(0).getTop() == 0;
                    swipe.setEnabled(enable);
                    if (mLayoutManager.findFirstVisibleItemPosition() == 0 &&
                            v_article_view.getChildAt(0).getTop() == 0) {
                        scrollTop.hide();
                    } else {
                        scrollTop.show();
                    }
                }
            }
        });

        // Scroll-to-top also expands the app bar. Once the offset reaches 0, onOffsetChanged turns
        // refresh back on.
        scrollTop.setOnClickListener(v -> {
            htab_appbar.setExpanded(true);
            v_article_view.scrollToPosition(0);
        });

        // The load-more callback must be on this new adapter before any articles arrive.
        // initiliseUserLayout needs user and the header layouts found above.
        addOnLoadMoreListener();
        initiliseUserLayout(rootView);
        v_shareBtn = (TextView) rootView.findViewById(R.id.share_button);
        v_shareBtn.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ReferActivity.class);
            startActivity(intent);
        });
        v_commText = (TextView) rootView.findViewById(R.id.commtext);
        v_commText.setText(Html.fromHtml("Welcome to India's 1st social Learning Platform . Earn gems and be the SUPERHERO you want to be !!"));
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll);
        seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getArticles();
            }
        });

        contactLayout = (LinearLayout) rootView.findViewById(R.id.contactlayout);
        scholarshipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scholarship screen is refused only for class XIII. Every other class string
                // opens it. The check needs the user's current academic record to be present.
                if (!user.getCurrAcademicStudent().getUserClass().equals("XIII")) {

                    Intent intent = new Intent(getActivity(), AuroScholarActivity.class);

                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Scholarship program is not available for your class.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        NetworkImageView userImage = (NetworkImageView) rootView.findViewById(R.id.profilepic);
        userImage.setImageUrl(user.getProfileIcon(), AppController.getInstance().getImageLoader());
        // Opens a prefilled chat link in one specific messaging app package, and only when that
        // package can handle it. If resolveActivity finds nothing, the click does nothing. A
        // URL-encoding failure is caught and printed.
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageManager packageManager = getActivity().getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);

                try {
                    String url = "https://api.whatsapp.com/send?phone=910000000000&text=" + URLEncoder.encode("Hii..", "UTF-8");
                    i.setPackage("com.whatsapp");
                    i.setData(Uri.parse(url));
                    if (i.resolveActivity(packageManager) != null) {
                        startActivity(i);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        chatLayout = (LinearLayout) rootView.findViewById(R.id.chatblock);
        // setAlarmLayout must run before the editor below, because it assigns sharedPref.
        setAlarmLayout(rootView);
        // Schedules the notification alarm and the question-of-the-day alarm each time setup runs.
        // Both first cancel their earlier PendingIntent, so running setup again replaces the
        // alarms rather than adding more.
        createNotificationSchedule(getActivity());
        setQtnOfDayAlarm();
        // Caches the phone, course id and class under their preference keys. The values are
        // written with apply, so the write finishes asynchronously.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(getString(R.string.user_phone), String.valueOf(user.getPhone()));
        editor.putString(getString(R.string.user_course_url), user.getCurrAcademicStudent().getCourseId());
        editor.putString(getString(R.string.user_class), String.valueOf(user.getCurrAcademicStudent().getUserClass()));
        editor.apply();
        // updateAlarms sends any alarms flagged for a server update. setUpNetworkCals then starts
        // the winners, feed and chat-group loads.
        updateAlarms();
        setUpNetworkCals();

    }

    /**
     * Starts the three-step guide at the today-study shortcut. It needs getUserData to have bound
     * that layout; showIntro skips everything once the tutorial flag is stored.
     */
    public void showIntros() {
        showIntro("You can post here", "post your daily schedule , memes, puzzles", 1, todayStudyLayout.getId());

    }

    /**
     * Resets the feed to page 0 before asking for it, so running setup a second time does not
     * append a duplicate first page after the old posts.
     */
    private void setUpNetworkCals() {
        getWinnerList();
        articlePage = 0;
        dissList.clear();
        getArticles();
        getChatGroups();
    }


    /**
     * Removes the offset listener added in onResume and sends the viewed post ids to the server.
     */
    @Override
    public void onPause() {
        super.onPause();
        htab_appbar.removeOnOffsetChangedListener(this);
        changeStatusOfArticles();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("onsresime", "wallll");
        htab_appbar.addOnOffsetChangedListener(this);
        // A post opened from the comment button is stored in AppController before the answers
        // screen starts. On return, its updated copy replaces the card with the same id in
        // dissList. The slot is then cleared, so a later resume does not apply it again. The null
        // check skips loading rows.
        Discuss clickedPost = AppController.getInstance().getClickedPost();
        Log.i("disnnn", new Gson().toJson(clickedPost));
        Log.i("disnnn", dissList.size() + "x");
        if (clickedPost != null) {
            for (int i = 0; i < dissList.size(); i++) {
                if (dissList.get(i) != null && dissList.get(i).getId().equals(clickedPost.getId())) {
                    dissList.set(i, clickedPost);
                    articleAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        AppController.getInstance().setClickedPost(null);
        // Sets the load-more callback again on the current adapter.
        addOnLoadMoreListener();
    }

    /**
     * Builds the banner pager from the bannersdata array and starts auto-advance. A missing array
     * leaves bannerList empty, which gives NUM_PAGES 0; each tick then resets to page 0.
     */
    private void initImageSlider(JSONObject response) {


        ArrayList<Banner> bannerList = new ArrayList<>();
        try {
            JSONArray cmp = response.getJSONArray("bannersdata");
            Type listType = new TypeToken<List<Banner>>() {
            }.getType();
            bannerList = new Gson().fromJson(cmp.toString(), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AndroidImageAdapter adapter = new AndroidImageAdapter(getActivity(), bannerList);

        mViewPager.setAdapter(adapter);


        tabDots.setupWithViewPager(mViewPager);
        // The page count is written to the static field that the Update runnable reads on every
        // tick.
        NUM_PAGES = bannerList.size();
        final Handler handler = new Handler();
        // Update wraps to the first page once currentPage reaches the count, then shows that page
        // and advances. With 3 banners, items 0, 1 and 2 are shown, currentPage becomes 3, and the
        // next tick resets it to 0.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };

        // The Timer fires on its own thread every 3000 ms after a first 3000 ms delay, so it only
        // posts Update to the Handler. That Handler was created on the main thread inside the
        // Volley callback, so the pager change runs there. Each call of this method starts another
        // Timer.
        Timer swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps currentPage in step with manual swipes, so auto-advance carries on from the
            // page the user chose.
            @Override
            public void onPageSelected(int position) {
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Loads the referral winners from the data array and shows them in a horizontal strip. A parse
     * failure is printed and leaves the previous adapter in place; a request error shows a toast.
     */
    private void getWinnerList() {
        String url = "https://learnhub.example/referral/winners";


        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {


                        Log.v("Response", response.toString());
                        try {
                            JSONArray cmp = response.getJSONArray("data");
                            Type listType = new TypeToken<List<Winner>>() {
                            }.getType();
                            // Gson turns the array into a list via the TypeToken type. A new
                            // layout manager and adapter are set on each response.
                            winners = new Gson().fromJson(cmp.toString(), listType);
                            LinearLayoutManager layoutManager
                                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            winnerAdapter = new WinnerAdapter(winners);
                            recyclerView.setAdapter(winnerAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Error connecting server. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);


    }


    /**
     * Checks for the next live class. A non-null data object whose status is STARTED turns the
     * suggestion row into a watch-live link for that event. No data, or any other status, falls
     * back to a random prompt from setSuggestion.
     */
    private void getLiveClass() {
        String url = "https://learnhub.example/nextliveclass";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("data", response.toString());
                            if (!response.isNull("data")) {

                                JSONObject data = response.getJSONObject("data");
                                final CalenderEvent calenderEvent = new Gson().fromJson(data.toString(), CalenderEvent.class);
                                // The title uses the event host's first name and the event title.
                                // The click passes the whole event as data and its id as eventId.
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
                }, new Response.ErrorListener() {

            // The error path resets the see-more progress views and shows one toast. That toast is
            // a network-problem message, a message taken from a 400 body, or a generic server
            // message.
            @Override
            public void onErrorResponse(VolleyError e) {
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                if (VolleyErrorHelper.isNetworkProblem(e)) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {

                    NetworkResponse networkResponse = e.networkResponse;
                    // For a 400 response the body is decoded with the platform default charset and
                    // a readable message is taken from it. When one is found it is shown as a long
                    // toast and the handler returns before the generic server check.
                    if (networkResponse != null && networkResponse.statusCode == 400) {
                        String error = new String(networkResponse.data);
                        String msg = VolleyErrorHelper.errorMessageFromData(error);

                        if (msg != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            return;
                        }

                    }
                    if (VolleyErrorHelper.isServerProblem(e)) {
                        Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            // Same detached guard on headers as the other requests.
            @Override
            public Map<String, String> getHeaders() {
                if (getActivity() == null) {
                    return null;
                } else {
                    return GenericService.getAuthHeaderParams(getActivity());
                }
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Binds each winner's first name and profile icon into an item_winner row. The list is held by
     * reference, so it must not change without a notify.
     */
    class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.MyHolder> {
        List<Winner> winnerList;

        public WinnerAdapter(List<Winner> winnerList) {
            this.winnerList = winnerList;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's root layout attributes from the XML are
            // dropped and the layout manager's defaults apply.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_winner, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            final Winner winner = winnerList.get(position);
            holder.winnerName.setText(winner.getFirstName());
            holder.winnerImage.setImageUrl(winner.getProfileIcon(), AppController.getInstance().getImageLoader());
        }

        @Override
        public int getItemCount() {
            return winnerList.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            CircularNetworkImageView winnerImage;
            TextView winnerName, winnerPrize;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                winnerImage = (CircularNetworkImageView) itemView.findViewById(R.id.imgWinner);
                winnerName = (TextView) itemView.findViewById(R.id.winnerName);
            }
        }


    }

    /**
     * Media controller that adds two overlay buttons at the top-end corner. One switches the
     * activity window to fullscreen landscape and stretches the video height; the other undoes
     * both. It calls getActivity() on the enclosing fragment, so it is only usable while that
     * fragment is attached.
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
            // Both buttons are created hidden. Each click swaps their visibility, so after a
            // toggle exactly one of them shows.
            ImageView fullscreen = new ImageView(context);
            final ImageView shrink = new ImageView(context);
            shrink.setVisibility(GONE);
            fullscreen.setVisibility(GONE);
            fullscreen.setImageResource(R.drawable.ic_media_fullscreen_stretch);
            shrink.setImageResource(R.drawable.ic_media_fullscreen_shrink);

            fullscreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fullscreen sets the window's fullscreen flag, locks landscape, sets the
                    // video height to MATCH_PARENT and applies the fullscreen system UI flag to
                    // the decor view.
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );
                    getActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    videoView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                    fullscreen.setVisibility(GONE);
                    shrink.setVisibility(VISIBLE);
                    int newUi = View.SYSTEM_UI_FLAG_FULLSCREEN;
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(newUi);


                }
            });

            shrink.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shrink reverses fullscreen. It restores WRAP_CONTENT height, adds
                    // force-not-fullscreen, clears the fullscreen flag, releases the orientation
                    // lock and makes the system UI visible again.
                    videoView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    fullscreen.setVisibility(VISIBLE);
                    shrink.setVisibility(GONE);
                    getActivity().getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                    );
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );
                    getActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    int newUi = View.SYSTEM_UI_FLAG_VISIBLE;
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(newUi);

                }
            });

            LayoutParams params = new LayoutParams
                    (LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.TOP;
            // 20 dp is turned into pixels for the padding, for example 40 px at a density of 2.0.
            // Both buttons share one params object anchored at END and TOP.
            int dimensionInDp = 20;
            int dimensionInPx =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            dimensionInDp,
                            getResources().getDisplayMetrics());
            fullscreen.setPadding(dimensionInPx, dimensionInPx, dimensionInPx, dimensionInPx);
            shrink.setPadding(dimensionInPx, dimensionInPx, dimensionInPx, dimensionInPx);
            addView(fullscreen, params);
            addView(shrink, params);
        }
    }

    /**
     * Goes through the stored alarm list and sends any alarm flagged for a network call to the
     * server. It then writes the whole list back with the flags cleared.
     */
    private void updateAlarms() {
        try {
            SharedPreferences sharedPref = getActivity().getSharedPreferences(
                    getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            String alarmString = sharedPref.getString(getString(R.string.alarm_str), null);

            // A missing or unparsable alarm string throws here, and the empty catch leaves the
            // stored alarms unchanged.
            JSONArray jsonArray = new JSONArray(alarmString);
            List<Alarm> alarmList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject alarmObj = jsonArray.getJSONObject(i);
                Alarm alarm = new Gson().fromJson(alarmObj.toString(), Alarm.class);
                // A flagged alarm is POSTed as its raw stored JSON, then marked done locally. The
                // flag is cleared when the request is queued, not when the server answers.
                if (alarm.isNetworkCall()) {
                    setAlarmTiming(alarmObj);
                    alarm.setNetworkCall(false);
                }

                alarmList.add(alarm);
            }
            // The whole list is written back, serialized again by Gson, so the cleared flags
            // persist and later setups skip those alarms.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.alarm_str), new Gson().toJson(alarmList));
            editor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * POSTs one alarm object as the request body; success is only logged. Its error handler also
     * resets the see-more views, as the feed error handler does.
     */
    private void setAlarmTiming(JSONObject object) {
        String url = "https://learnhub.example/m/updatealarmdates";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("datarr", response.toString());

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                if (VolleyErrorHelper.isNetworkProblem(e)) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {

                    NetworkResponse networkResponse = e.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 400) {
                        String error = new String(networkResponse.data);
                        String msg = VolleyErrorHelper.errorMessageFromData(error);

                        if (msg != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            return;
                        }

                    }
                    if (VolleyErrorHelper.isServerProblem(e)) {
                        Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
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
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Assigns the shared preference field and wires the try-now button. The alarm_tested value is
     * read once here, so the last branch below uses the value from setup time; onActivityResult
     * reads it fresh.
     */
    private void setAlarmLayout(View rootView) {
        sharedPref = getActivity().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        boolean test = sharedPref.getBoolean(getString(R.string.alarm_tested), false);

        v_trynow = (LinearLayout) rootView.findViewById(R.id.trynow);

        v_trynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // manufac_check records that the one-time permission dialog was accepted. Until it
                // is set, a device whose manufacturer matches either of the two strings below gets
                // a dialog instead of the alarm screens.
                final boolean OneTimeDialog = sharedPref.getBoolean(
                        getString(R.string.manufac_check), false);
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer.equals("Xiaomi") && !OneTimeDialog) {
                    //bring up the dialog
                    final Dialog dialog_l = new Dialog(getActivity(), R.style.CustomDialogTheme);
                    dialog_l.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_l.setContentView(R.layout.custom_permission_dialog);
                    Button btn = (Button) dialog_l.findViewById(R.id.bt_show);

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Accepting dismisses the dialog and stores the one-time flag before
                            // trying to open the device's permission editor, so the dialog does
                            // not come back even if that screen cannot be opened.
                            dialog_l.dismiss();
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean(
                                    getString(R.string.manufac_check),
                                    true);
                            editor.apply();

                            // Reads a system property through reflection, because that class is
                            // not part of the public SDK. The permission editor opens only when
                            // the returned value contains 11. Any reflection or launch failure is
                            // swallowed, leaving the dialog closed and the flag set.
                            try {
                                Class<?> c = Class.forName("android.os.SystemProperties");
                                Method method = c.getMethod("get", new Class[]{String.class});
                                String miuiVersionCodeStr = (String) method.invoke(c, "ro.miui.ui.version.name");
                                if (miuiVersionCodeStr != null && miuiVersionCodeStr.contains("11")) {
                                    Intent intent_3 = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                    intent_3.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                                    intent_3.putExtra("extra_pkgname", getActivity().getPackageName());
                                    startActivityForResult(intent_3, 102);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    dialog_l.show();
                } else if (manufacturer.equals("OnePlus") && !OneTimeDialog && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    // The second manufacturer branch needs API 23, where battery-optimization
                    // settings exist. Requests 101 and 102 both come back through
                    // onActivityResult, which then opens an alarm screen.
                    final Dialog dialog_2 = new Dialog(getActivity(), R.style.CustomDialogTheme);
                    dialog_2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_2.setContentView(R.layout.custom_permission_dialog);

                    Button btn = dialog_2.findViewById(R.id.bt_show);
                    TextView title = dialog_2.findViewById(R.id.tv_title);
                    TextView textShow = dialog_2.findViewById(R.id.tv_subtitle);
                    title.setText("Oneplus Permission Request!!");
                    textShow.setText("Hi You need to disable battery optimization. Click below to continue.");

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean(
                                    getString(R.string.manufac_check),
                                    true);
                            editor.apply();

                            Intent intent = new Intent();
                            String packageName = getActivity().getPackageName();
                            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                            // If the app is already exempt, the general optimization settings list
                            // opens. Otherwise the direct exemption request for this package is
                            // shown.
                            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            } else {
                                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + packageName));
                            }
                            startActivityForResult(intent, 101);

                        }
                    });

                    dialog_2.show();
                } else if (test) {
                    // With no pending dialog, a tested alarm opens the alarm setter in testing
                    // mode and an untested one opens the alarm activity.
                    Intent intent = new Intent(getActivity(), SetAlarmActivity.class);
                    intent.putExtra("testing", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AlarmActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Adds one card view per post to articleLayout through inflateSingleArticle, appending each
     * new card after the existing ones.
     */
    private void inflateArticles(List<Discuss> list) {

        if (articleLayout.getChildCount() == 0) {
            articleLayout.removeAllViews();
        }
        for (final Discuss card : list) {
            inflateSingleArticle(card, false, -1);

        }
    }

    /**
     * Binds one post into a card inside articleLayout, outside the RecyclerView. With inflated
     * false, a new card is inflated and appended at the end. With true, the existing child at
     * index is bound again in place and not added a second time. Branches on the card type set the
     * image, action button and poll; the like, comment, share and bookmark handlers are wired for
     * every type.
     */
    private void inflateSingleArticle(final Discuss card, boolean inflated, int index) {
        final View mainlayout = (!inflated) ? getLayoutInflater().inflate(R.layout.item_acticle, articleLayout, false) : articleLayout.getChildAt(index);
        TextView title = (TextView) mainlayout.findViewById(R.id.title);
        TextView desc = (TextView) mainlayout.findViewById(R.id.description);

        final NetworkImageView image = (NetworkImageView) mainlayout.findViewById(R.id.thumbnail);
        AppCompatImageView ic_play = (AppCompatImageView) mainlayout.findViewById(R.id.ic_play);
        TextView date = (TextView) mainlayout.findViewById(R.id.time);
        final ImageView bookmark = (ImageView) mainlayout.findViewById(R.id.bookmark);
        final ImageView unbookmark = (ImageView) mainlayout.findViewById(R.id.unbookmark);
        LinearLayout sharelayout = (LinearLayout) mainlayout.findViewById(R.id.sharelayout);
        LinearLayout download_layout = (LinearLayout) mainlayout.findViewById(R.id.download_layout);
        NetworkImageView downloadImage = (NetworkImageView) mainlayout.findViewById(R.id.thumbnail_download);
        AppCompatImageView downloadBtn = (AppCompatImageView) mainlayout.findViewById(R.id.download);
        final CustomVideoView videoView = (CustomVideoView) mainlayout.findViewById(R.id.videoView);
        CircularNetworkImageView circularNetworkImageView = (CircularNetworkImageView) mainlayout.findViewById(R.id.profilepic);
        circularNetworkImageView.setImageUrl(card.getAskedByUserProfileIcon(), AppController.getInstance().getImageLoader());
        TextView channelName = (TextView) mainlayout.findViewById(R.id.channelname);
        ProgressBar bar = (ProgressBar) mainlayout.findViewById(R.id.bar);
        channelName.setText(card.getAskedByUserFirstName());

        TextView tags1 = (TextView) mainlayout.findViewById(R.id.tag1);
        TextView tags2 = (TextView) mainlayout.findViewById(R.id.tag2);

        // At most two tags are shown, each prefixed with #; further tags are ignored.
        if (card.getTags() != null) {
            if (card.getTags().size() >= 1) {
                tags1.setText("#" + card.getTags().get(0).getName());
                tags1.setVisibility(View.VISIBLE);
            }
            if (card.getTags().size() >= 2) {
                tags2.setText("#" + card.getTags().get(1).getName());
                tags2.setVisibility(View.VISIBLE);
            }
        }

        final TextView likeCount = (TextView) mainlayout.findViewById(R.id.lovecount);
        final TextView likeCountV2 = (TextView) mainlayout.findViewById(R.id.lovecountv2);
        final TextView commentCount = (TextView) mainlayout.findViewById(R.id.commentcount);
        final TextView votesCount = (TextView) mainlayout.findViewById(R.id.votecount);
        // The vote count is set for every card, though only the poll branch makes its view
        // visible.
        votesCount.setText(card.getVotes() + " votes");
        final TextView btn_view = (TextView) mainlayout.findViewById(R.id.btn);

        // Type checks compare the enum's string form. Each type block sets its own image, image
        // click target and action button text.
        if (card.getType().toString().equals("PRACTISE")) {
            btn_view.setVisibility(View.VISIBLE);
            btn_view.setText("START PRACTISE");
            if (card.getImages() != null && card.getImages().size() > 0) {
                image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                image.setVisibility(View.VISIBLE);
                // An image tap records the post, then opens the first image full-size in the web
                // view screen with type image.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackPost(card.getId());
                        Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                        intent.putExtra("type", "image");
                        intent.putExtra("url", card.getImages().get(0));
                        startActivity(intent);
                    }
                });
            } else {
                image.setVisibility(View.GONE);
            }
            // PRACTISE opens practice for the card's topic and marks that it came from the wall.
            btn_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PractiseTabActivityV2.class);
                    intent.putExtra("wall", true);
                    intent.putExtra("topicId", card.getTopicId());
                    startActivity(intent);
                }
            });

        }
        if (card.getType().toString().equals("TESTSERIES")) {
            if (card.getImages() != null && card.getImages().size() > 0) {
                image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                image.setVisibility(View.VISIBLE);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackPost(card.getId());
                        Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                        intent.putExtra("type", "image");
                        intent.putExtra("url", card.getImages().get(0));
                        startActivity(intent);
                    }
                });
            } else {
                image.setVisibility(View.GONE);
            }
            btn_view.setVisibility(View.VISIBLE);
            btn_view.setText("VIEW TEST");
            // TESTSERIES opens the single test series screen by id, flagged as coming from a
            // notification.
            btn_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SingleTestSeriesActivity.class);
                    intent.putExtra("notification", true);
                    intent.putExtra("tsId", card.getTestseriesId());
                    startActivity(intent);
                }
            });


        }

        if (card.getType().toString().equals("LIVECLASS")) {
            if (card.getImages() != null && card.getImages().size() > 0) {
                image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                image.setVisibility(View.VISIBLE);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackPost(card.getId());
                        Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                        intent.putExtra("type", "image");
                        intent.putExtra("url", card.getImages().get(0));
                        startActivity(intent);
                    }
                });
            } else {
                image.setVisibility(View.GONE);
            }
            btn_view.setVisibility(View.VISIBLE);
            btn_view.setText("WATCH NOW");
            // LIVECLASS opens the live class screen by event id.
            btn_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LiveClassActivity.class);
                    intent.putExtra("eventId", card.getEventId());
                    startActivity(intent);
                }
            });
        }


        // The bookmark pair toggles: the bookmarked icon shows when the user's id is in the card's
        // bookmark list. A null list counts as not bookmarked.
        if (card.getBookmarkByUserIds() != null) {

            if (card.getBookmarkByUserIds().contains(user.getId())) {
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

        // Bookmarking swaps the icons, sends the request, then adds the user id and raises the
        // count locally, starting from 0 when the count is null. A later bind then shows the
        // change without fetching again.
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmark.setVisibility(View.GONE);
                unbookmark.setVisibility(View.VISIBLE);
                bookmark(card.getId());
                if (card.getBookmarkByUserIds() == null) {
                    card.setBookmarkByUserIds(new ArrayList<String>());
                }
                card.getBookmarkByUserIds().add(user.getId());
                if (card.getBookmarkCount() == null) {
                    card.setBookmarkCount(0L);
                }
                card.setBookmarkCount(card.getBookmarkCount() + 1L);

            }
        });
        // Unbookmarking removes the user id from the list and lowers a non-null count by one,
        // after sending the request.
        unbookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unbookmark.setVisibility(View.GONE);
                bookmark.setVisibility(View.VISIBLE);
                unBookmark(card.getId());
                card.getBookmarkByUserIds().remove(user.getId());
                if (card.getBookmarkCount() != null)
                    card.setBookmarkCount(card.getBookmarkCount() - 1L);
            }
        });


        // Download records the download on the server and fetches the first image. The button is
        // made visible only in the IMAGE and POLL branches, and only when an image exists.
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download(card.getId());
                new DownloadImage(bar, downloadBtn).execute(card.getImages().get(0));

            }
        });

        if (card.getType().toString().equals("POLL")) {
            if (card.getImages() != null && card.getImages().size() > 0) {
                image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                image.setVisibility(View.VISIBLE);
                downloadImage.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                downloadBtn.setVisibility(View.VISIBLE);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackPost(card.getId());
                        Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                        intent.putExtra("type", "image");
                        intent.putExtra("url", card.getImages().get(0));
                        startActivity(intent);
                    }
                });
            } else {
                image.setVisibility(View.GONE);
            }
            // The poll block is rebuilt from scratch: the children are cleared first, so binding
            // again does not stack option rows.
            LinearLayout pollLayout = (LinearLayout) mainlayout.findViewById(R.id.polllayout);
            final LinearLayout voteLayout = (LinearLayout) mainlayout.findViewById(R.id.votelayout);
            pollLayout.removeAllViews();
            if (card.getOptions() != null) {
                voteLayout.setVisibility(View.VISIBLE);
                votesCount.setVisibility(View.VISIBLE);
                btn_view.setVisibility(View.VISIBLE);
                // voted marks the first option that contains the user's id. That option's radio
                // button is checked and the vote button is hidden after the loop. Bars are drawn
                // only when the card's total is not zero, because each share is divided by that
                // total.
                boolean voted = false;
                for (final QuestionOption option : card.getOptions()) {
                    final View mainlayouts = getActivity().getLayoutInflater().inflate(R.layout.item_poll, pollLayout, false);
                    TextView text = (TextView) mainlayouts.findViewById(R.id.text);
                    text.setText(option.getContent());
                    LinearLayout greyportion = (LinearLayout) mainlayouts.findViewById(R.id.greyportion);
                    LinearLayout whiteportion = (LinearLayout) mainlayouts.findViewById(R.id.whiteportion);
                    RadioButton radioButton = (RadioButton) mainlayouts.findViewById(R.id.radiobtn);
                    // A radio click clears sel on every option and sets it on this one, so at most
                    // one option is marked when the vote button is pressed.
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (QuestionOption option : card.getOptions()) {
                                option.setSel(false);
                            }
                            option.setSel(true);
                        }
                    });

                    if (option.getVotes() != null) {
                        if (card.getVotes() != 0) {
                            if (!voted && option.getVotes().contains(user.getId())) {
                                voted = true;
                                radioButton.setChecked(true);
                            }
                            // The option's share of all votes sets the weights of two bars. For
                            // example, 3 votes out of 12 gives 0.25 to the white part and 0.75 to
                            // the grey part.
                            float value = Float.valueOf(option.getVotes().size()) / card.getVotes();
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT, value);
                            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f - value);
                            greyportion.setLayoutParams(param2);
                            whiteportion.setLayoutParams(param);
                        }
                    }
                    pollLayout.addView(mainlayouts);
                }
                if (voted) {
                    btn_view.setVisibility(View.GONE);
                }
            }
            pollLayout.setVisibility(View.VISIBLE);
            // Voting hides the button and records the selected option both on the server and
            // locally, adding the user id and raising the total. It then redraws every bar against
            // the new total. For example, an option going up to 4 of 13 votes gets a white weight
            // of about 0.31.
            btn_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_view.setVisibility(View.GONE);
                    for (int i = 0; i < card.getOptions().size(); i++) {
                        if (card.getOptions().get(i).getSel()) {
                            selectPoll(card.getId(), card.getOptions().get(i).getId());
                            if (card.getOptions().get(i).getVotes() == null) {
                                card.getOptions().get(i).setVotes(new ArrayList<String>());
                            }
                            card.getOptions().get(i).getVotes().add(user.getId());
                            card.setVotes(card.getVotes() + 1);
                            votesCount.setText(card.getVotes() + " votes");

                        }
                        // Poll rows are matched to options by index. This relies on pollLayout
                        // holding exactly one child per option, in option order, as the loop above
                        // builds it.
                        View v1 = pollLayout.getChildAt(i);
                        LinearLayout greyportion = (LinearLayout) v1.findViewById(R.id.greyportion);
                        LinearLayout whiteportion = (LinearLayout) v1.findViewById(R.id.whiteportion);

                        if (card.getOptions().get(i).getVotes() != null) {
                            float value = Float.valueOf(card.getOptions().get(i).getVotes().size()) / card.getVotes();
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT, value);
                            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f - value);
                            greyportion.setLayoutParams(param2);
                            whiteportion.setLayoutParams(param);
                        }
                    }

                }
            });

        }

        // VIDEO cards show the play badge over their thumbnail.
        if (card.getType().toString().equals("VIDEO")) {
            ic_play.setVisibility(View.VISIBLE);
        }
        // Null counters are set to 0 on the card itself before display, so later arithmetic on
        // them can unbox safely.
        if (card.getLoveCount() == null) {

            card.setLoveCount(0L);
        }
        if (card.getAnswersCount() == null) {
            card.setAnswersCount(0L);

        }


        likeCount.setText(card.getLoveCount() + " loves");
        likeCountV2.setText(card.getLoveCount() + " loves");
        commentCount.setText(card.getAnswersCount() + " answered");
        LinearLayout likelayout = (LinearLayout) mainlayout.findViewById(R.id.likelayout);
        LinearLayout unlikeLayout = (LinearLayout) mainlayout.findViewById(R.id.unlikelayout);
        // The relative time label comes from commentTimeDifference.
        date.setText(commentTimeDifference(card.getCreatedOn()));
        // Sharing records both a view and a share. IMAGE cards with an image list download the
        // first image and open a chooser with it and a message; without images they share text
        // only. VIDEO cards share their thumbnail when one is set. Other types only send the share
        // request.
        sharelayout.setOnClickListener(v -> {
            trackPost(card.getId());
            share(card.getId());
            if (card.getType().toString().equals("IMAGE")) {

                if (card.getImages() != null) {
                    new DownloadAndShareImage("Check amazing Flash Chart of " + card.getTitle() + "!!. Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student").execute(card.getImages().get(0));
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/*");
                    intent.putExtra(Intent.EXTRA_TEXT, card.getTitle() + ". Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Share " + getString(R.string.app_name)));

                }

            } else if (card.getType().toString().equals("VIDEO")) {
                if (card.getThumbUrl() != null) {
                    new DownloadAndShareImage("Check amazing Video of " + card.getTitle() + "!!. Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student").execute(card.getThumbUrl());
                }
            }

        });


        // The comment area stores the card in AppController before opening the answers screen, so
        // onResume can swap in the updated copy afterwards.
        LinearLayout commentLayout = (LinearLayout) mainlayout.findViewById(R.id.commentlayout);
        commentLayout.setOnClickListener(v -> {
            trackPost(card.getId());
            Intent intent = new Intent(getActivity(), DiscussionAnswerV2.class);
            intent.putExtra("question", card);
            AppController.getInstance().setClickedPost(card);
            startActivity(intent);
        });
        // Loving adds the user id and sets the count to the size of the id list. The shown count
        // therefore follows the local list rather than the server number: a card loaded with count
        // 7 and a null id list shows 1 after one love.
        likelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackPost(card.getId());
                if (card.getLovedByUserIds() == null) {
                    card.setLovedByUserIds(new ArrayList<String>());
                }
                card.getLovedByUserIds().add(user.getId());
                card.setLoveCount((long) card.getLovedByUserIds().size());
                likeCountV2.setText(card.getLoveCount() + " loves");
                like(card.getId());
            }
        });
        // Unloving removes the user id and again sets the count from the list size, updating both
        // count labels.
        unlikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (card.getLovedByUserIds() == null) {
                    card.setLovedByUserIds(new ArrayList<String>());
                }
                card.getLovedByUserIds().remove(user.getId());
                card.setLoveCount((long) card.getLovedByUserIds().size());
                likeCount.setText(card.getLoveCount() + " loves");
                likeCountV2.setText(card.getLoveCount() + " loves");
                unLike(card.getId());
            }
        });


        // BLOG cards show their thumbnail, and a tap opens the post's redirect URL in the web view
        // with type blog.
        if (card.getType().toString().equals("BLOG")) {
            image.setImageUrl(card.getThumbUrl(), AppController.getInstance().getImageLoader());
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackPost(card.getId());
                    Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                    intent.putExtra("type", "blog");
                    intent.putExtra("url", card.getRedirectUrl());
                    startActivity(intent);
                }
            });
        }
        // IMAGE cards show the first image, load it into the download thumbnail and show the
        // download button. Without images the image view is hidden.
        if (card.getType().toString().equals("IMAGE")) {
            if (card.getImages() != null && card.getImages().size() > 0) {
                image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                image.setVisibility(View.VISIBLE);
                downloadImage.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                downloadBtn.setVisibility(View.VISIBLE);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackPost(card.getId());
                        Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                        intent.putExtra("type", "image");
                        intent.putExtra("url", card.getImages().get(0));
                        startActivity(intent);
                    }
                });
            } else {
                image.setVisibility(View.GONE);
            }
        }

        // A VIDEO tap records the post and hides the thumbnail; the platform type then picks the
        // player. A YouTube link is cut down to its video id and played in a VideoFragment placed
        // in the container with the layout's id. Other media play in the card's own video view
        // with the custom controller.
        if (card.getType().toString().equals("VIDEO")) {
            image.setImageUrl(card.getThumbUrl(), AppController.getInstance().getImageLoader());
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(v -> {
                trackPost(card.getId());
                if (card.getVideoType().equals(DQuestion.PlatformType.YOUTUBE)) {
                    image.setVisibility(View.GONE);
                    // An empty or null id leaves the container empty, and the thumbnail stays
                    // hidden.
                    String url = StringUtil.getYouTubeVideoIdFromUrl(card.getMediaUrl());
                    if (url != null && !url.equals("")) {
                        VideoFragment videoFragment = VideoFragment.newInstance(url, getActivity());
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.youTubePlayerViews, videoFragment).commit();
                    }
                } else {
                    image.setVisibility(View.GONE);
                    try {
                        // The controller is anchored to this card's video view before being
                        // attached. Errors while setting the path are printed, and the view may
                        // stay hidden.
                        CustomMediaController mediaController =
                                new CustomMediaController(getActivity(), videoView);
                        mediaController.setAnchorView(videoView);
                        videoView.setMediaController(mediaController);

                        videoView.setVideoPath(card.getMediaUrl());
                        videoView.requestFocus();
                        videoView.setVisibility(View.VISIBLE);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Playback starts once the media is prepared. The info listener reports the
                    // rendering-start event as handled and leaves all other events unhandled.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        // Play the video once it is prepared
                        public void onPrepared(MediaPlayer mp) {
                            videoView.start();
                            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {


                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                        }
                    });

                }
            });
        }

        // Shows the newest reply with its relative time, avatar, name and text. Without one, the
        // reply block is hidden.
        if (card.getRecentReply() != null) {
            TextView name = (TextView) mainlayout.findViewById(R.id.name);

            TextView comment = (TextView) mainlayout.findViewById(R.id.comment);
            TextView dates = (TextView) mainlayout.findViewById(R.id.timereply);
            dates.setText(commentTimeDifference(card.getRecentReply().getCreatedOn()));
            CircularNetworkImageView pic = (CircularNetworkImageView) mainlayout.findViewById(R.id.userpic);
            pic.setImageUrl(card.getRecentReply().getAnsweredByUserProfileIcon(), AppController.getInstance().getImageLoader());
            name.setText(card.getRecentReply().getAnsweredByUsername());
            comment.setText(card.getRecentReply().getAnswer());

        } else
            mainlayout.findViewById(R.id.recent_reply).setVisibility(View.GONE);
        title.setText(card.getTitle());
        desc.setText(card.getQuestion());
        Matcher matcher = Patterns.WEB_URL.matcher(card.getQuestion());
        if (matcher.find()) {
            Linkify.addLinks(desc, matcher.pattern(), "http://");
        }
        desc.setLinkTextColor(getResources().getColor(R.color.quantum_googblue400));
        // Only new cards are appended; a card bound again is already in the layout.
        if (!inflated)
            articleLayout.addView(mainlayout);

    }


    /**
     * POSTs the chosen option of a poll question with both ids in the URL. Success is ignored, and
     * errors use the same handling as the feed, including resetting the see-more views.
     */
    private void selectPoll(String qstnId, String optionId) {
        String url = "https://learnhub.example/df/poll/" + qstnId + "?optionId=" + optionId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                if (VolleyErrorHelper.isNetworkProblem(e)) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {

                    NetworkResponse networkResponse = e.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 400) {
                        String error = new String(networkResponse.data);
                        String msg = VolleyErrorHelper.errorMessageFromData(error);

                        if (msg != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            return;
                        }

                    }
                    if (VolleyErrorHelper.isServerProblem(e)) {
                        Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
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
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Requests page articlePage of the user's posts. It shows the progress view in place of
     * see-more until a response or an error arrives.
     */
    private void getArticles() {
        seemore.setVisibility(View.GONE);
        seemore_progress.setVisibility(View.VISIBLE);
        // The page number is read when the URL is built. A second call before the response asks
        // for the same page again, because the counter only moves in the response.
        String url = "https://learnhub.example/discussion/userposts/" + articlePage;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The refresh spinner is turned off on every successful response, whether
                        // or not a refresh started the request.
                        swipe.setRefreshing(false);
                        seemore_progress.setVisibility(View.GONE);
                        seemore.setVisibility(View.VISIBLE);
                        // The first page adds the adapter's load-more scroll listener; later pages
                        // rely on the one already added.
                        if (articlePage == 0) {
                            articleAdapter.setOnScrollListener();
                        }
                        // From the second page on, a last null entry is the loading row added by
                        // onLoadMore (see-more adds none). It is removed before new cards are
                        // appended, so it never ends up between two pages.
                        if (articlePage > 0 && !dissList.isEmpty() && dissList.get(dissList.size() - 1) == null) {
                            dissList.remove(dissList.size() - 1);
                            articleAdapter.notifyItemRemoved(dissList.size());
                        }
                        // The page counter advances on every successful response, including an
                        // empty one, before the body is parsed.
                        articlePage++;
                        try {
                            Log.i("loged", "called" + articlePage);
                            JSONArray jsonArray = response.getJSONArray("data");
                            // An empty data array with no posts loaded shows the no-article text instead.
                            if (jsonArray.length() == 0) {
                                txtNoArticle.setVisibility(dissList.isEmpty() ? View.VISIBLE : View.GONE);
                                v_article_view.setVisibility(dissList.isEmpty() ? View.GONE : View.VISIBLE);
                            } else {
                                txtNoArticle.setVisibility(View.GONE);
                                v_article_view.setVisibility(View.VISIBLE);
                                List<Discuss> cards = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each parsed card goes both to the page list, which is used
                                    // for the count and the notify range, and to the shared feed
                                    // list.
                                    Discuss card = new Gson().fromJson(jsonArray.get(i).toString(), Discuss.class);
                                    cards.add(card);
                                    dissList.add(card);
                                }

                                // A page with fewer than 10 posts hides see-more; 10 or more keeps
                                // it visible for the next request.
                                if (cards.size() < 10) {

                                    seemore.setVisibility(View.GONE);
                                }
                                // setLoaded allows load-more again. The inserted range starts
                                // after the posts already there: with 10 loaded and 10 new,
                                // positions 10 to 19 are announced. An empty page skips setLoaded,
                                // so scroll-triggered loading stays off after the feed runs out,
                                // while see-more can still request.
                                articleAdapter.setLoaded();
                                articleAdapter.notifyItemRangeInserted(dissList.size() - cards.size(), cards.size());
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            // Errors hide the progress view and bring back see-more so the user can retry. The
            // toast logic matches the other requests.
            @Override
            public void onErrorResponse(VolleyError e) {
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                if (VolleyErrorHelper.isNetworkProblem(e)) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {

                    NetworkResponse networkResponse = e.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 400) {
                        String error = new String(networkResponse.data);
                        String msg = VolleyErrorHelper.errorMessageFromData(error);

                        if (msg != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            return;
                        }

                    }
                    if (VolleyErrorHelper.isServerProblem(e)) {
                        Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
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
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Reports the ids collected in viewedArticles as the comma-joined postIds value. The list is
     * replaced before the request is queued, so ids already sent are not sent again on the next
     * pause.
     */
    private void changeStatusOfArticles() {
        Log.i("statussssssssss", "chagingh");
        Iterator<String> iterator = viewedArticles.iterator();
        String url = "https://learnhub.example/df/question/readposts?postIds=";
        // Ids a, b and c produce postIds=a,b,c; a comma is added only when another id follows.
        // With no viewed ids the value is empty and the request is still sent.
        while (iterator.hasNext()) {
            url = url + iterator.next() + (iterator.hasNext() ? "," : "");
        }
        viewedArticles = new ArrayList<>();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("statussssssssss", "chagingh success");
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                if (VolleyErrorHelper.isNetworkProblem(e)) {
                    Log.i("statussssssssss", "chagingh error");
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {

                    NetworkResponse networkResponse = e.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 400) {
                        String error = new String(networkResponse.data);
                        String msg = VolleyErrorHelper.errorMessageFromData(error);

                        if (msg != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            return;
                        }

                    }
                    if (VolleyErrorHelper.isServerProblem(e)) {
                        Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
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
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * RecyclerView adapter over the shared dissList: real posts bind as cards and null entries
     * bind as a spinner row. It owns the load-more trigger state. isLoading blocks repeat triggers
     * until getArticles calls setLoaded. The trigger fires once the list holds more than 8 items
     * and the last visible position comes within 8 of the end.
     */
    class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Discuss> topicCards;
        private final Context mContext;
        private RecyclerView.OnScrollListener onScrollListener;
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private OnLoadMoreListener onLoadMoreListener;
        /**
         * True from the moment a load-more is triggered until setLoaded runs after a non-empty
         * page.
         */
        private boolean isLoading;
        private final int visibleThreshold = 8;
        /**
         * Updated on each scroll from the layout manager; used only for the threshold test.
         */
        private int lastVisibleItem = 0, totalItemCount = 0;

        /**
         * Null entries are the loading rows added by the load-more listener.
         */
        @Override
        public int getItemViewType(int position) {
            if (topicCards.get(position) != null) {
                return VIEW_TYPE_ITEM;
            } else {
                return VIEW_TYPE_LOADING;
            }
        }

        public final OnLoadMoreListener getOnLoadMoreListener() {
            return onLoadMoreListener;
        }

        private void setOnLoadMoreListener(
                OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        /**
         * Keeps the caller's list itself rather than a copy, so changes to dissList are what this
         * adapter shows.
         */
        public ArticleAdapter(Context mContext, List<Discuss> albumList) {
            this.topicCards = albumList;
            this.mContext = mContext;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_acticle, parent, false);
                    return new MyViewHolder(itemView);
                case VIEW_TYPE_LOADING:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                    return new LoadingHolder(itemView);
                // Unknown view types fall back to a card.
                default:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_acticle, parent, false);
                    return new MyViewHolder(itemView);
            }

        }


        /**
         * Adds the load-more listener to the article recycler view. For example, 20 items with
         * last visible position 12 gives 20 <= 12 + 8, so onLoadMore runs and isLoading is set.
         * Scrolling further does nothing until setLoaded. With 8 or fewer items it never fires.
         */
        public final void setOnScrollListener() {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) v_article_view.getLayoutManager();
            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    Log.i("scroll stated", "s");
                    if (linearLayoutManager != null) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        Log.i("last", "" + lastVisibleItem);
                        Log.i("last", "" + isLoading);
                        if (topicCards.size() > 8 && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                Log.i("calling last", "" + lastVisibleItem);
                                Log.i("calling last", "" + isLoading);
                                onLoadMoreListener.onLoadMore();
                            }
                            // isLoading is set even when no listener is attached.
                            isLoading = true;
                        }
                    }
                }
            };
            v_article_view.addOnScrollListener(onScrollListener);
        }

        /**
         * Called from getArticles after a page with posts has been added.
         */
        private void setLoaded() {
            isLoading = false;
        }

        /**
         * Holders are recycled, so every optional view is hidden first and shown again only by the
         * branches that apply to this card. Otherwise a poll, video or reply from an earlier card
         * could stay visible.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
            final Discuss card = topicCards.get(position);
            // Loading rows only need their spinner set to indeterminate; the card in that slot is
            // null and is not read.
            if (holder1 instanceof LoadingHolder) {
                LoadingHolder loadingHolder = (LoadingHolder) holder1;
                loadingHolder.progressBar.setIndeterminate(true);
            } else {
                final MyViewHolder holder = (MyViewHolder) holder1;
                holder.itemView.getContext();
                holder.title.setVisibility(View.GONE);
                holder.desc.setVisibility(View.GONE);
                holder.tags1.setVisibility(View.GONE);
                holder.tags2.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.ic_play.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.GONE);
                holder.recent.setVisibility(View.GONE);
                holder.pollLayout.setVisibility(View.GONE);
                holder.bar.setVisibility(View.GONE);
                holder.bookmark.setVisibility(View.GONE);
                holder.unbookmark.setVisibility(View.GONE);
                holder.btn_view.setVisibility(View.GONE);
                holder.voteLayout.setVisibility(View.GONE);
                holder.downloadBtn.setVisibility(View.GONE);

                holder.votesCount.setVisibility(View.GONE);
                holder.unlikeLayout.setVisibility(View.GONE);
                holder.likelayout.setVisibility(View.GONE);
                holder.youTubePlayerViews.setVisibility(View.GONE);
                // The avatar and channel name are set for every card before the type branches.
                holder.circularNetworkImageView.setImageUrl(card.getAskedByUserProfileIcon(), AppController.getInstance().getImageLoader());
                holder.channelName.setText(card.getAskedByUserFirstName());
                if (card.getTags() != null) {
                    if (card.getTags().size() >= 1) {
                        holder.tags1.setText("#" + card.getTags().get(0).getName());
                        holder.tags1.setVisibility(View.VISIBLE);
                    }
                    if (card.getTags().size() >= 2) {
                        holder.tags2.setText("#" + card.getTags().get(1).getName());
                        holder.tags2.setVisibility(View.VISIBLE);
                    }
                }
                // The gem count appears only for a nonzero coins value.
                holder.gemsLayout.setVisibility(View.GONE);
                if (card.getCoinsEarn() != 0) {
                    holder.gemsLayout.setVisibility(View.VISIBLE);
                    holder.v_gemscount.setText(card.getCoinsEarn() + "");
                }

                // PRACTISE opens practice for the card's topic. This binder sends a notification
                // extra, where the non-recycled binder sends wall.
                if (card.getType().toString().equals("PRACTISE")) {
                    holder.btn_view.setVisibility(View.VISIBLE);
                    holder.btn_view.setText("START PRACTISE");
                    if (card.getImages() != null && card.getImages().size() > 0) {
                        holder.image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        holder.image.setVisibility(View.VISIBLE);
                        holder.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trackPost(card.getId());
                                Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                                intent.putExtra("type", "image");
                                intent.putExtra("url", card.getImages().get(0));
                                startActivity(intent);
                            }
                        });
                    } else {
                        holder.image.setVisibility(View.GONE);
                    }
                    holder.btn_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PractiseTabActivityV2.class);
                            intent.putExtra("notification", true);
                            intent.putExtra("topicId", card.getTopicId());
                            startActivity(intent);
                        }
                    });

                }
                // TESTSERIES shows the first image if any and a view-test button that opens the
                // test series by id.
                if (card.getType().toString().equals("TESTSERIES")) {
                    if (card.getImages() != null && card.getImages().size() > 0) {
                        holder.image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        holder.image.setVisibility(View.VISIBLE);
                        holder.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trackPost(card.getId());
                                Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                                intent.putExtra("type", "image");
                                intent.putExtra("url", card.getImages().get(0));
                                startActivity(intent);
                            }
                        });
                    } else {
                        holder.image.setVisibility(View.GONE);
                    }
                    holder.btn_view.setVisibility(View.VISIBLE);
                    holder.btn_view.setText("VIEW TEST");
                    holder.btn_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), SingleTestSeriesActivity.class);
                            intent.putExtra("notification", true);
                            intent.putExtra("tsId", card.getTestseriesId());
                            startActivity(intent);
                        }
                    });


                }

                // LIVECLASS shows the first image if any and a watch-now button that opens the
                // live class by event id.
                if (card.getType().toString().equals("LIVECLASS")) {
                    if (card.getImages() != null && card.getImages().size() > 0) {
                        holder.image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        holder.image.setVisibility(View.VISIBLE);
                        holder.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trackPost(card.getId());
                                Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                                intent.putExtra("type", "image");
                                intent.putExtra("url", card.getImages().get(0));
                                startActivity(intent);
                            }
                        });
                    } else {
                        holder.image.setVisibility(View.GONE);
                    }
                    holder.btn_view.setVisibility(View.VISIBLE);
                    holder.btn_view.setText("WATCH NOW");
                    holder.btn_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), LiveClassActivity.class);
                            intent.putExtra("eventId", card.getEventId());
                            startActivity(intent);
                        }
                    });
                }


                // The bookmark icon state comes from whether the user's id is in the bookmark
                // list; a null list counts as not bookmarked.
                if (card.getBookmarkByUserIds() != null) {

                    if (card.getBookmarkByUserIds().contains(user.getId())) {
                        holder.bookmark.setVisibility(View.GONE);
                        holder.unbookmark.setVisibility(View.VISIBLE);
                    } else {
                        holder.bookmark.setVisibility(View.VISIBLE);
                        holder.unbookmark.setVisibility(View.GONE);
                    }
                } else {
                    holder.bookmark.setVisibility(View.VISIBLE);
                    holder.unbookmark.setVisibility(View.GONE);
                }
                // The channel name opens the author's profile, passing the id as a user id for
                // user-generated posts and as a channel id otherwise. The avatar below always
                // passes it as a user id.
                holder.channelName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), StudentProfileActivity.class);
                        if (card.isUserGenerated()) {
                            intent.putExtra("userId", card.getAskedByUserId());
                        } else {
                            intent.putExtra("channelId", card.getAskedByUserId());
                        }
                        startActivity(intent);
                    }
                });
                holder.circularNetworkImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), StudentProfileActivity.class);
                        intent.putExtra("userId", card.getAskedByUserId());
                        startActivity(intent);
                    }
                });
                // Bookmark and unbookmark swap icons at once, send their request and change the
                // card's list and count, so a later bind shows the new state.
                holder.bookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.bookmark.setVisibility(View.GONE);
                        holder.unbookmark.setVisibility(View.VISIBLE);
                        bookmark(card.getId());
                        if (card.getBookmarkByUserIds() == null) {
                            card.setBookmarkByUserIds(new ArrayList<String>());
                        }
                        card.getBookmarkByUserIds().add(user.getId());
                        if (card.getBookmarkCount() == null) {
                            card.setBookmarkCount(0L);
                        }
                        card.setBookmarkCount(card.getBookmarkCount() + 1L);

                    }
                });
                holder.unbookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.unbookmark.setVisibility(View.GONE);
                        holder.bookmark.setVisibility(View.VISIBLE);
                        unBookmark(card.getId());
                        card.getBookmarkByUserIds().remove(user.getId());
                        if (card.getBookmarkCount() != null)
                            card.setBookmarkCount(card.getBookmarkCount() - 1L);
                    }
                });

                // Download records the download, then fetches the first image while this holder's
                // progress bar replaces the button.
                holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        download(card.getId());
                        new DownloadImage(holder.bar, holder.downloadBtn).execute(card.getImages().get(0));

                    }
                });

                // Poll rows are rebuilt on every bind, because pollLayout still holds the children
                // of whatever card this holder showed before.
                if (card.getType().toString().equals("POLL")) {

                    holder.votesCount.setText(card.getVotes() + " votes");
                    holder.pollLayout.setVisibility(View.VISIBLE);
                    holder.votesCount.setVisibility(View.VISIBLE);

                    if (card.getImages() != null && card.getImages().size() > 0) {
                        holder.image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        holder.image.setVisibility(View.VISIBLE);
                        holder.downloadImage.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        holder.downloadBtn.setVisibility(View.VISIBLE);
                        holder.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trackPost(card.getId());
                                Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                                intent.putExtra("type", "image");
                                intent.putExtra("url", card.getImages().get(0));
                                startActivity(intent);
                            }
                        });
                    } else {
                        holder.image.setVisibility(View.GONE);
                    }

                    holder.pollLayout.removeAllViews();
                    if (card.getOptions() != null) {
                        holder.voteLayout.setVisibility(View.VISIBLE);
                        holder.votesCount.setVisibility(View.VISIBLE);
                        holder.btn_view.setVisibility(View.VISIBLE);
                        // The first option that contains the user's id is checked and hides the
                        // vote button. Bar weights are the option's share of the total, set only
                        // when the total is not zero.
                        boolean voted = false;
                        for (final QuestionOption option : card.getOptions()) {
                            final View mainlayouts = getActivity().getLayoutInflater().inflate(R.layout.item_poll, holder.pollLayout, false);
                            TextView text = (TextView) mainlayouts.findViewById(R.id.text);
                            text.setText(option.getContent());
                            LinearLayout greyportion = (LinearLayout) mainlayouts.findViewById(R.id.greyportion);
                            LinearLayout whiteportion = (LinearLayout) mainlayouts.findViewById(R.id.whiteportion);
                            RadioButton radioButton = (RadioButton) mainlayouts.findViewById(R.id.radiobtn);
                            // A radio click marks only this option as selected on the card,
                            // clearing the others.
                            radioButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (QuestionOption option : card.getOptions()) {
                                        option.setSel(false);
                                    }
                                    option.setSel(true);
                                }
                            });

                            if (option.getVotes() != null) {
                                if (card.getVotes() != 0) {
                                    if (!voted && option.getVotes().contains(user.getId())) {
                                        voted = true;
                                        radioButton.setChecked(true);
                                    }
                                    float value = Float.valueOf(option.getVotes().size()) / card.getVotes();
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, value);
                                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f - value);
                                    greyportion.setLayoutParams(param2);
                                    whiteportion.setLayoutParams(param);
                                }
                            }
                            holder.pollLayout.addView(mainlayouts);

                        }
                        if (voted) {
                            holder.btn_view.setVisibility(View.GONE);

                        }
                    }
                    // Voting sends the selected option, adds the user id to it, raises the total
                    // and redraws each row's bars against the new total, matching rows to options
                    // by index.
                    holder.btn_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.btn_view.setVisibility(View.GONE);
                            for (int i = 0; i < card.getOptions().size(); i++) {
                                if (card.getOptions().get(i).getSel()) {
                                    selectPoll(card.getId(), card.getOptions().get(i).getId());
                                    if (card.getOptions().get(i).getVotes() == null) {
                                        card.getOptions().get(i).setVotes(new ArrayList<String>());
                                    }
                                    card.getOptions().get(i).getVotes().add(user.getId());
                                    card.setVotes(card.getVotes() + 1);
                                    holder.votesCount.setText(card.getVotes() + " votes");
                                }
                                View v1 = holder.pollLayout.getChildAt(i);
                                LinearLayout greyportion = (LinearLayout) v1.findViewById(R.id.greyportion);
                                LinearLayout whiteportion = (LinearLayout) v1.findViewById(R.id.whiteportion);

                                if (card.getOptions().get(i).getVotes() != null) {
                                    float value = Float.valueOf(card.getOptions().get(i).getVotes().size()) / card.getVotes();
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, value);
                                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f - value);
                                    greyportion.setLayoutParams(param2);
                                    whiteportion.setLayoutParams(param);
                                }
                            }

                        }
                    });

                }
                // VIDEO cards show the play badge.
                if (card.getType().toString().equals("VIDEO")) {
                    holder.ic_play.setVisibility(View.VISIBLE);
                }
                // Null counters become 0 on the card before display.
                if (card.getLoveCount() == null) {
                    card.setLoveCount(0L);
                }
                if (card.getAnswersCount() == null) {
                    card.setAnswersCount(0L);
                }
                // This binder labels the counts as likes, where the non-recycled binder says
                // loves.
                holder.likeCount.setText(card.getLoveCount() + " likes");
                holder.likeCountv2.setText(card.getLoveCount() + " likes");
                holder.commentCount.setText(card.getAnswersCount() + " answered");
                holder.date.setText(commentTimeDifference(card.getCreatedOn()));
                // Sharing works as in the non-recycled card. Here an IMAGE card also needs a
                // non-empty image list before it downloads, and the message starts with the title.
                holder.shareFlash.setOnClickListener(v -> {
                    trackPost(card.getId());
                    share(card.getId());
                    if (card.getType().toString().equals("IMAGE")) {

                        if (card.getImages() != null && !card.getImages().isEmpty()) {
                            new DownloadAndShareImage(card.getTitle() + "!!. Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student").execute(card.getImages().get(0));
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/*");
                            intent.putExtra(Intent.EXTRA_TEXT, card.getTitle() + ". Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, "Share " + getString(R.string.app_name)));

                        }

                    } else if (card.getType().toString().equals("VIDEO")) {
                        if (card.getThumbUrl() != null) {
                            new DownloadAndShareImage(card.getTitle() + "!!. Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student").execute(card.getThumbUrl());
                        }
                    }

                });


                // The card is stored in AppController before the answers screen opens, so onResume
                // can put the returned copy back in its place.
                holder.commentLayout.setOnClickListener(v -> {
                    trackPost(card.getId());
                    Intent intent = new Intent(getActivity(), DiscussionAnswerV2.class);
                    intent.putExtra("question", card);
                    AppController.getInstance().setClickedPost(card);
                    startActivity(intent);
                });

                // Love state comes from whether the user's id is in the loved list. The toggles
                // below flip visibility at once, set the count from the list size and then send
                // the request.
                if (card.getLovedByUserIds() != null && card.getLovedByUserIds().contains(user.getId())) {
                    holder.likelayout.setVisibility(View.GONE);
                    holder.unlikeLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.likelayout.setVisibility(View.VISIBLE);
                    holder.unlikeLayout.setVisibility(View.GONE);
                }
                holder.likelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackPost(card.getId());
                        if (card.getLovedByUserIds() == null) {
                            card.setLovedByUserIds(new ArrayList<String>());
                        }
                        card.getLovedByUserIds().add(user.getId());
                        card.setLoveCount((long) card.getLovedByUserIds().size());
                        holder.likeCount.setText(card.getLoveCount() + " likes");
                        holder.likeCountv2.setText(card.getLoveCount() + " likes");
                        holder.likelayout.setVisibility(View.GONE);
                        holder.unlikeLayout.setVisibility(View.VISIBLE);
                        like(card.getId());
                    }
                });
                holder.unlikeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (card.getLovedByUserIds() == null) {
                            card.setLovedByUserIds(new ArrayList<String>());
                        }
                        card.getLovedByUserIds().remove(user.getId());
                        card.setLoveCount((long) card.getLovedByUserIds().size());
                        holder.likeCount.setText(card.getLoveCount() + " likes");
                        holder.likeCountv2.setText(card.getLoveCount() + " likes");
                        holder.unlikeLayout.setVisibility(View.GONE);
                        holder.likelayout.setVisibility(View.VISIBLE);
                        unLike(card.getId());
                    }
                });


                // BLOG cards open their redirect URL in the web view.
                if (card.getType().toString().equals("BLOG")) {
                    holder.image.setImageUrl(card.getThumbUrl(), AppController.getInstance().getImageLoader());
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackPost(card.getId());
                            Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                            intent.putExtra("type", "blog");
                            intent.putExtra("url", card.getRedirectUrl());
                            startActivity(intent);
                        }
                    });
                }
                // IMAGE cards show the first image and the download button; with no images the
                // image stays hidden.
                if (card.getType().toString().equals("IMAGE")) {
                    if (card.getImages() != null && card.getImages().size() > 0) {
                        holder.image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        holder.image.setVisibility(View.VISIBLE);
                        holder.downloadImage.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        holder.downloadBtn.setVisibility(View.VISIBLE);
                        holder.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trackPost(card.getId());
                                Intent intent = new Intent(getActivity(), ActivityWebviewV2.class);
                                intent.putExtra("type", "image");
                                intent.putExtra("url", card.getImages().get(0));
                                startActivity(intent);
                            }
                        });
                    } else {
                        holder.image.setVisibility(View.GONE);
                    }
                }

                // A VIDEO tap records the post and chooses the player from the platform type:
                // YouTube links play in a VideoFragment in this holder's container, and other
                // media play in the holder's video view.
                if (card.getType().toString().equals("VIDEO")) {
                    holder.image.setImageUrl(card.getThumbUrl(), AppController.getInstance().getImageLoader());
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setOnClickListener(v -> {
                        trackPost(card.getId());
                        if (card.getVideoType().equals(DQuestion.PlatformType.YOUTUBE)) {
                            holder.image.setVisibility(View.GONE);
                            String url = StringUtil.getYouTubeVideoIdFromUrl(card.getMediaUrl());
                            holder.youTubePlayerViews.setVisibility(View.VISIBLE);
                            holder.youTubePlayerViews.removeAllViews();
                            // Every card inflates the same container id, and a fragment
                            // transaction places its fragment in the first view the activity finds
                            // with that id. Giving the container a generated id the first time
                            // makes each card's player land in its own container. Later binds keep
                            // the generated id, since it no longer matches the layout id.
                            if (holder.youTubePlayerViews.getId() == R.id.youTubePlayerViews)
                                holder.youTubePlayerViews.setId(View.generateViewId());
                            // An empty or null video id leaves the container visible but empty.
                            if (url != null && !url.equals("")) {
                                VideoFragment videoFragment = VideoFragment.newInstance(url, getActivity());
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(holder.youTubePlayerViews.getId(), videoFragment).commit();
                            }
                        } else {
                            // Non-YouTube videos get the custom controller anchored to this
                            // holder's view before the path is set; errors are printed.
                            holder.image.setVisibility(View.GONE);
                            try {
                                CustomMediaController mediaController =
                                        new CustomMediaController(getActivity(), holder.videoView);
                                mediaController.setAnchorView(holder.videoView);
                                holder.videoView.setMediaController(mediaController);

                                holder.videoView.setVideoPath(card.getMediaUrl());
                                holder.videoView.requestFocus();
                                holder.videoView.setVisibility(View.VISIBLE);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                // Play the video once it is prepared
                                public void onPrepared(MediaPlayer mp) {
                                    holder.videoView.start();
                                    holder.videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {


                                        @Override
                                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                                return true;
                                            }
                                            return false;
                                        }
                                    });
                                }
                            });

                        }
                    });
                }


                // The reply block shows the newest reply, and tapping the replier's name opens
                // their profile by user id.
                if (card.getRecentReply() != null) {
                    holder.recent.setVisibility(View.VISIBLE);

                    holder.replyDate.setText(commentTimeDifference(card.getRecentReply().getCreatedOn()));

                    holder.pic.setImageUrl(card.getRecentReply().getAnsweredByUserProfileIcon(), AppController.getInstance().getImageLoader());
                    holder.name.setText(card.getRecentReply().getAnsweredByUsername());
                    holder.comment.setText(card.getRecentReply().getAnswer());
                    holder.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), StudentProfileActivity.class);
                            intent.putExtra("userId", card.getRecentReply().getAnsweredByUserId());
                            startActivity(intent);
                        }
                    });
                } else {

                    holder.recent.setVisibility(View.GONE);
                }


                // The title and question are shown only when they are non-null, since the reset
                // above hid them. Links in the question are added only when it holds a web URL.
                if (card.getTitle() != null) {
                    holder.title.setText(card.getTitle());
                    holder.title.setVisibility(View.VISIBLE);
                }
                if (card.getQuestion() != null) {
                    holder.desc.setText(card.getQuestion());
                    holder.desc.setVisibility(View.VISIBLE);
                    Matcher matcher = Patterns.WEB_URL.matcher(card.getQuestion());
                    if (matcher.find()) {
                        Linkify.addLinks(holder.desc, matcher.pattern(), "http://");
                    }
                    holder.desc.setLinkTextColor(getResources().getColor(R.color.quantum_googblue400));
                }

            }
        }


        @Override
        public int getItemCount() {
            return topicCards.size();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // getAdapterPosition is -1 while the holder has no position, and the check below
            // excludes that case, as well as loading rows.
            Log.i("positionnnnnnn", "" + holder.getAdapterPosition());
            // A card shown on screen counts as viewed and is reported by changeStatusOfArticles.
            if (holder instanceof MyViewHolder && holder.getAdapterPosition() >= 0 && !viewedArticles.contains(topicCards.get(holder.getAdapterPosition()).getId()))
                viewedArticles.add(topicCards.get(holder.getAdapterPosition()).getId());
        }

        /**
         * Detaching only logs; viewed ids are kept until changeStatusOfArticles sends them.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            Log.i("deytachhhhhhhh", "" + holder.getAdapterPosition());

        }

        /**
         * Holder for the null loading row; it only exposes the spinner.
         */
        public class LoadingHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;

            public LoadingHolder(View view) {
                super(view);

                progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

            }
        }

        /**
         * Looks up each card view once per holder, so onBindViewHolder does not search the view
         * tree on every bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TopCropImage thumbnail;
            public TextView title, desc;
            NetworkImageView image;
            AppCompatImageView ic_play;
            public TextView date;
            ImageView bookmark, unbookmark;
            LinearLayout sharelayout, shareFlash, downloadLayout;
            NetworkImageView downloadImage;
            AppCompatImageView downloadBtn;

            CustomVideoView videoView;
            CircularNetworkImageView circularNetworkImageView;
            public TextView channelName;
            ProgressBar bar;
            public TextView tags1, tags2, likeCount, commentCount, votesCount;
            TextView likeCountv2;

            LinearLayout commentLayout;
            public TextView name, comment, replyDate;

            LinearLayout recent;
            public TextView btn_view;
            LinearLayout pollLayout;
            LinearLayout voteLayout;
            CircularNetworkImageView pic;
            LinearLayout likelayout;
            LinearLayout unlikeLayout;
            FrameLayout youTubePlayerViews;
            LinearLayout gemsLayout;
            TextView v_gemscount;


            public MyViewHolder(View view) {
                super(view);

                title = (TextView) view.findViewById(R.id.title);
                desc = (TextView) view.findViewById(R.id.description);
                image = (NetworkImageView) view.findViewById(R.id.thumbnail);
                ic_play = (AppCompatImageView) view.findViewById(R.id.ic_play);
                date = (TextView) view.findViewById(R.id.time);

                bookmark = (ImageView) view.findViewById(R.id.bookmark);
                unbookmark = (ImageView) view.findViewById(R.id.unbookmark);
                shareFlash = (LinearLayout) view.findViewById(R.id.sharelayout);
                downloadLayout = (LinearLayout) view.findViewById(R.id.download_layout);
                downloadImage = (NetworkImageView) view.findViewById(R.id.thumbnail_download);
                downloadBtn = (AppCompatImageView) view.findViewById(R.id.download);
                videoView = (CustomVideoView) view.findViewById(R.id.videoView);
                circularNetworkImageView = (CircularNetworkImageView) view.findViewById(R.id.profilepic);
                channelName = (TextView) view.findViewById(R.id.channelname);
                bar = (ProgressBar) view.findViewById(R.id.bar);

                tags1 = (TextView) view.findViewById(R.id.tag1);
                tags2 = (TextView) view.findViewById(R.id.tag2);
                likeCount = (TextView) view.findViewById(R.id.lovecount);
                likeCountv2 = (TextView) view.findViewById(R.id.lovecountv2);
                commentCount = (TextView) view.findViewById(R.id.commentcount);
                votesCount = (TextView) view.findViewById(R.id.votecount);

                commentLayout = (LinearLayout) view.findViewById(R.id.commentlayout);
                name = (TextView) view.findViewById(R.id.name);
                comment = (TextView) view.findViewById(R.id.comment);
                replyDate = (TextView) view.findViewById(R.id.timereply);

                recent = (LinearLayout) view.findViewById(R.id.recent_reply);
                btn_view = (TextView) view.findViewById(R.id.btn);
                pollLayout = (LinearLayout) view.findViewById(R.id.polllayout);
                voteLayout = (LinearLayout) view.findViewById(R.id.votelayout);
                pic = (CircularNetworkImageView) view.findViewById(R.id.userpic);
                likelayout = (LinearLayout) view.findViewById(R.id.likelayout);
                unlikeLayout = (LinearLayout) view.findViewById(R.id.unlikelayout);
                youTubePlayerViews = (FrameLayout) view.findViewById(R.id.youTubePlayerViews);
                gemsLayout = (LinearLayout) view.findViewById(R.id.gemslayout);
                v_gemscount = (TextView) view.findViewById(R.id.gemscount);
            }
        }
    }

    /**
     * Turns a millisecond timestamp into a relative label measured from now on the device clock.
     */
    private String commentTimeDifference(long d2) {

        String text = "";

        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy.MM.dd HH:mm:ss");

            // Formatting and then parsing at second precision drops the timestamp's milliseconds;
            // both steps use the device time zone, so the zone cancels out.
            Date date2 = dateFormat.parse(dateFormat.format(d2));

            Date d1 = new Date();


            // All four units are whole-number floors of the same difference.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(d1.getTime() - date2.getTime());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(d1.getTime() - date2.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(d1.getTime() - date2.getTime());
            long days = TimeUnit.MILLISECONDS.toDays(d1.getTime() - date2.getTime());

            // The first unit under its limit wins. 45 s gives 45 seconds ago, 90 s gives 1 minutes
            // ago, 3 h 10 min gives 3 hours ago and 50 h gives 2 days ago. A timestamp in the
            // future, or exactly now, gives Just Now.
            if (seconds < 60) {
                if (seconds <= 0) {
                    text = "Just Now";
                } else {
                    text = seconds + " seconds ago";
                }
            } else if (minutes < 60) {
                text = minutes + " minutes ago";
            } else if (hours < 24) {
                text = hours + " hours ago";
            } else {
                text = days + " days ago";
            }


        } catch (Exception e) {

            // Any failure is printed and returns the empty string that text started with.
            e.printStackTrace();

        }

        return text;
    }

    /**
     * Clears the cached user, course and session values in AppController. Today's earned coins are
     * set to -1 rather than 0.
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
     * Every result, whatever its request or result code, opens an alarm screen afterwards.
     * Requests 101 and 102 come from the permission dialogs in setAlarmLayout, and alarm_tested is
     * read fresh here, unlike the value captured at setup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean test = sharedPref.getBoolean(getString(R.string.alarm_tested), false);
        if (test) {
            Intent intent = new Intent(getActivity(), SetAlarmActivity.class);
            intent.putExtra("testing", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), AlarmActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Fills the suggestion row with one of six prompts, but only for users signed up for either of
     * two exam values; other users keep what the row already shows. It parses the cached user
     * again into a local variable rather than using the field.
     */
    private void setSuggestion() {
        String userString = AppController.getInstance().getUser_2();
        User user = new Gson().fromJson(userString, User.class);
        if (user.getCurrAcademicStudent().getSignedUpFor().equals("IIT_JEE") || user.getCurrAcademicStudent().getSignedUpFor().equals("MEDICAL")) {
            String[] sugg = {"DOUBTS", "LIVECLASS", "REVISION", "MEME", "POCKET", "SELFSTUDY"};
            Random rand = new Random();
            // nextInt(6) gives 0 to 5, and each value matches exactly one block below, so exactly
            // one prompt is set per call.
            int int_random = rand.nextInt(6);

            if (int_random == 0) {
                suggTitle.setText("Ask your doubts in you weak conepts now \ud83e\udd37\ud83c\udffd\u200d\u2640\ufe0f!");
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
            // The live-class prompt passes firstTime along with the LIVE type; the other
            // LiveClassBaseActivity prompts pass only a type.
            if (int_random == 1) {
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
            // The flash-chart and meme prompts open the same social media screen with different
            // type extras.
            if (int_random == 2) {
                suggTitle.setText("Revise your concepts quickly now with our flash charts \ud83d\udcda\ud83d\udcda");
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
            if (int_random == 3) {
                suggTitle.setText("Haha !! Are you a meme lover  \ud83d\ude0d , check these funny memes");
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
            // This prompt opens the scholarship screen with no extras.
            if (int_random == 4) {
                suggTitle.setText("How about a quick 50 rupees in 5 min \ud83d\udcb0\ud83d\udcb0");
                suggBtn.setText("Earn Money");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AuroScholarActivity.class);
                        startActivity(intent);
                    }
                });

            }
            if (int_random == 5) {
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
     * Schedules a one-off pop-up broadcast 2 minutes ahead (120000 ms) with request code 11.
     * Cancelling the matching PendingIntent first means a repeat call moves the alarm instead of
     * adding a second one. API 23 and up use the idle-allowed exact call, 19 to 22 use exact, and
     * older versions use plain set.
     */
    private void setPopAlarm() {
        Intent intent = new Intent(getActivity(), PopUpReceiver.class);
        intent.putExtra("popUpType", "POCKETMONEY");
        // Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getBroadcast(getActivity(), 11, intent,
                0);
        AlarmManager alarm = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);
        if (Build.VERSION.SDK_INT >= 23) {
            // Wakes up the device in Doze Mode
            alarm.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * 2), pIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * 2), pIntent);
        } else {
            alarm.set(
                    AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * 2), pIntent);
        }
    }

    /**
     * Same pattern for NotificationReceiver with request code 11111, 2 hours ahead: 1000 * 60 * 60
     * * 2 = 7200000 ms, which fits in an int.
     */
    private void createNotificationSchedule(Context context) {
        Intent notifyIntent = new Intent(context, NotificationReceiver.class);
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, 11111,
                notifyIntent,
                0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);
        if (Build.VERSION.SDK_INT >= 23) {
            // Wakes up the device in Doze Mode
            alarm.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + (1000 * 60 * 60 * 2), pIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * 60 * 2), pIntent);
        } else {
            alarm.set(
                    AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * 60 * 2), pIntent);
        }
    }

    /**
     * Schedules the question pop-up for the next 10:00 local time. Before 10, at 08:15, 60 * (10 -
     * 8 - 1) + (60 - 15) = 105 minutes. From 10 on, at 14:30, 60 * (24 - 14 - 1) + 600 + 30 = 1170
     * minutes, which lands at 10:00 the next day.
     */
    private void setQtnOfDayAlarm() {
        Date c2 = new Date();
        int h2 = c2.getHours();
        int m2 = c2.getMinutes();

        int timeLeft = 0;
        if (h2 < 10) {
            timeLeft = 60 * (10 - h2 - 1);
            timeLeft += (60 - m2);
        } else {
            // The largest result, 1440 minutes at exactly 10:00, becomes 86400000 ms below and
            // stays within int range.
            timeLeft = 60 * (24 - h2 - 1);
            timeLeft += (10 * 60 + (60 - m2));
        }
        Log.i("leftQ", timeLeft + "");

        Intent intent = new Intent(getActivity(), PopUpReceiver.class);
        intent.putExtra("popUpType", "QUESTION");
        // Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getBroadcast(getActivity(), 12, intent,
                0);
        AlarmManager alarm = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);
        // Uses plain set, which the platform may deliver inexactly from API 19 on, unlike the two
        // alarms above. Request code 12 keeps it separate from the pocket-money pop-up, which has
        // code 11.
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeLeft * 60 * 1000, pIntent);
    }

    /**
     * POSTs a love for the post with no body. The response is only logged and errors go to the
     * shared helper. An ApiClient header is added to the auth headers, as in the other card
     * actions below.
     */
    private void like(String postId) {

        try {
            String url = "https://learnhub.example/df/question/love/" + postId;

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {


                            Log.v("Response", response.toString());


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    if (getActivity() == null) {
                        return null;
                    } else {

                        Map<String, String> params = GenericService.getAuthHeaderParams(getActivity());
                        // The header is added to the map returned by the auth helper, so each
                        // request sends the auth fields plus the client type.
                        params.put("ApiClient", "ANDROID");
                        return params;
                    }
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the removal of the user's love for the post; only the URL differs from like.
     */
    private void unLike(String postId) {

        try {
            String url = "https://learnhub.example/df/question/removeLove/" + postId;

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {


                            Log.v("Response", response.toString());


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }) {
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

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs a bookmark for the post; the card's local list and count are changed by the caller.
     */
    private void bookmark(String postId) {

        try {
            String url = "https://learnhub.example/df/question/bookmark/" + postId;

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {


                            Log.v("Response", response.toString());


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }) {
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

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs a download record for the post; the image itself is fetched by DownloadImage.
     */
    private void download(String postId) {

        try {
            String url = "https://learnhub.example/df/question/download/" + postId;

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {


                            Log.v("Response", response.toString());


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("download", error.toString());
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }) {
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

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * POSTs a share record for the post before the share sheet opens.
     */
    private void share(String postId) {

        try {
            String url = "https://learnhub.example/df/question/share/" + postId;

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {


                            Log.v("Response", response.toString());


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("share", error.toString());
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }) {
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

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the removal of a bookmark; the caller has already updated the icons.
     */
    private void unBookmark(String postId) {

        try {
            String url = "https://learnhub.example/df/question/unbookmark/" + postId;

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {


                            Log.v("Response", response.toString());


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }) {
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

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs a view record for the post. Image taps, video taps, shares, comment opens and loves
     * call it before their own action.
     */
    private void trackPost(String postId) {

        try {
            String url = "https://learnhub.example/discussion/trackposts/" + postId;

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }) {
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

            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the chat block with one row per group, in data order. The online figure is 20 plus
     * the member id count: 5 members shows 25 People online. A JSON error stops the loop and keeps
     * the rows already added.
     */
    private void inflateChatGroups(JSONObject response) {
        chatLayout.removeAllViews();
        try {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject dataObject = data.getJSONObject(i);
                final ChatGroup chatGroup = new Gson().fromJson(dataObject.toString(), ChatGroup.class);
                View mainLayout = getActivity().getLayoutInflater().inflate(R.layout.item_chatblock, chatLayout, false);
                TextView title = (TextView) mainLayout.findViewById(R.id.title);
                title.setText(chatGroup.getTitle());
                int people = 20;
                if (chatGroup.getUserIds() != null) {
                    people += chatGroup.getUserIds().size();
                }
                ((TextView) mainLayout.findViewById(R.id.count)).setText(people + " People online");
                // A click joins the group on the server when needed and opens the group chat
                // without waiting for the join response.
                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChatGroupActivity.class);
                        intent.putExtra("chatGroup", chatGroup);
                        addUserToChatGroup(chatGroup);
                        startActivity(intent);
                    }
                });
                chatLayout.addView(mainLayout);
                chatGroups.add(chatGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the request when the user's id is already in the group's member list.
     */
    public void addUserToChatGroup(final ChatGroup chatGroup) {
        if (chatGroup.getUserIds() != null && chatGroup.getUserIds().contains(user.getId()))
            return;
        try {
            String url = "https://learnhub.example/chatgroups/add?groupId=" + chatGroup.getId();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
                            (response) -> Log.v("Response", response.toString()), (error) -> {
                        Log.e("Bookmark", error.toString());
                        VolleyErrorHelper.handleVolleyError(getActivity(), error);
                    }) {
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

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the chat groups and hands the response to inflateChatGroups on the main thread.
     */
    public void getChatGroups() {

        try {
            String url = "https://learnhub.example/chatgroups";

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    (response) -> {
                        Log.v("Response", response.toString());
                        inflateChatGroups(response);
                    }, (error) -> {
                Log.e("Bookmark", error.toString());
                VolleyErrorHelper.handleVolleyError(getActivity(), error);
            }) {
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


            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inserts the bitmap into the shared images media store and returns the parsed content URI
     * string, or null when the insert fails.
     */
    private Uri getUriFromByteArray(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Fetches one user by id and opens their profile with the first entry's raw JSON as the user
     * extra. An empty data array throws inside the try, so nothing opens.
     */
    private void getStudentInformation(String userId) {
        String url = "https://learnhub.example/users/byids?userIds=" + userId;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            User user = new Gson().fromJson(jsonArray.get(0).toString(), User.class);
                            Intent intent = new Intent(getActivity(), StudentProfileActivity.class);
                            intent.putExtra("user", jsonArray.get(0).toString());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Error connecting server, Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Records whether the fragment's menu is visible, which happens when a pager shows or hides
     * it.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            isVisible = true;
            // we check that the fragment is becoming visible

            Log.d("Viewpager", "fragment is visible ");
        } else {
            isVisible = false;
            Log.d("Viewpager", "fragment is not visible ");


        }
    }

    /**
     * Shows one step of the wall guide, targeting the view with the given id. Dismissing step 1
     * starts step 2 on the try-now button, and dismissing step 2 starts step 3 on the scholarship
     * block. Only dismissing step 3 stores the tutorial flag, so leaving the guide earlier means
     * showIntros starts it from step 1 again next time.
     */
    private void showIntro(String title, String contentdesc, int step, int id) {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        if (!sharedPref.getBoolean(getString(R.string.wall_tutorial), false)) {
            GuideView.Builder builder = new GuideView.Builder(getActivity())
                    .setTitle(title)
                    .setContentText(contentdesc)
                    .setContentTextSize(12)//optional
                    .setTitleTextSize(14)//optional
                    .setDismissType(DismissType.anywhere) //optional
                    .setGuideListener(new GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                            if (step == 1) {
                                showIntro("Alarm for you", "Alarm which asks you a question", 2, v_trynow.getId());
                            } else if (step == 2) {
                                showIntro("ScholarShip", "You can earn scholrships here", 3, scholarshipLayout.getId());
                            } else if (step == 3) {
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putBoolean(
                                        getString(R.string.wall_tutorial),
                                        true);
                                editor.apply();
                            }
                        }
                    });
            // The id comes from a view already inside this fragment's root, so the lookup finds
            // that same target.
            builder.setTargetView(view.findViewById(id));
            GuideView guideView = builder.build();

            guideView.show();
        }
    }

    /**
     * Downloads one image off the main thread while the card's download button is replaced by its
     * progress bar. It then saves the bitmap to the gallery and shows a success toast. A failed
     * download returns null and shows the retry toast.
     */
    private class DownloadImage extends AsyncTask<String, Bitmap, Bitmap> {
        ProgressBar bar;
        AppCompatImageView download;
        String filePath = "";
        String share;

        DownloadImage(ProgressBar bar, AppCompatImageView download) {
            this.bar = bar;
            this.download = download;
        }

        /**
         * Any failure while opening or decoding the stream is printed and yields null.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            String image_url = params[0];
            Bitmap result = null;
            try {
                URL url = new URL(image_url);
                final Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());


                return bmp;


            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Runs on the main thread before the download, so the button cannot be pressed again while
         * its bar spins.
         */
        @Override
        protected void onPreExecute() {
            download.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            download.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
            if (result != null) {
                LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.download_image, null);
                ImageView image = (ImageView) layout.findViewById(R.id.image);
                image.setImageBitmap(result);
                // Measures the layout with unspecified specs and lays it out at its natural size
                // so its drawing cache can be built.
                layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
                layout.setDrawingCacheEnabled(true);
                layout.buildDrawingCache();
                layout.getDrawingCache();

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra(Intent.EXTRA_TEXT, "shab");

                // Saves the image to the gallery
                intent.putExtra(Intent.EXTRA_STREAM, getUriFromByteArray(result));

                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Toast.makeText(getActivity(), "Image download successfully", Toast.LENGTH_SHORT).show();

                layout.setDrawingCacheEnabled(false);
            } else {
                Toast.makeText(getActivity(), "Error : Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads an image off the main thread under a progress dialog, saves it to the media store
     * and opens a share chooser with the image and the given message.
     */
    private class DownloadAndShareImage extends AsyncTask<String, Bitmap, Bitmap> {
        String share;

        DownloadAndShareImage(String share) {
            this.share = share;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("Sharing Image");
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.show();

        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String image_url = params[0];
            Bitmap result = null;
            try {
                URL url = new URL(image_url);
                final Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());


                return bmp;


            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The bitmap is inserted into the media store under fixed title and description
            // strings. A null bitmap or a failed insert dismisses the dialog and shows the retry
            // toast before returning.
            String path = result == null ? null : MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), result, "Best Yaar", "Maje Maar");
            if (path == null) {
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), "Error : Try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // The share intent sends the message as text and the saved image as a stream, with
            // read permission granted to the receiving app.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, share);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share " + getString(R.string.app_name)));
            mProgressDialog.dismiss();
        }
    }

    /**
     * Static, so the fragment manager can recreate it without an outer fragment instance. It plays
     * one YouTube video by id, tracks whether the player is fullscreen and saves the playback
     * position across state saves.
     */
    public static class VideoFragment extends YouTubePlayerSupportFragment {
        /**
         * Set only after initialization succeeds; the seek helpers and onSaveInstanceState read
         * it.
         */
        private YouTubePlayer mPlayer;
        /**
         * Position a restored player seeks to.
         */
        int millis;
        private boolean isFullscreen;
        /**
         * Parsed from the cached user JSON when the fragment object is created.
         */
        User user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);

        /**
         * Returns a new instance of {@link VideoFragment},
         * initialized to play the video identified by the given videoId.
         */
        private static VideoFragment newInstance(String videoId, final Context mContext) {

            // init starts the player right away with the id and context given here.
            VideoFragment fragment = new VideoFragment();
            fragment.init(videoId, mContext);
            return fragment;
        }

        /**
         * Seeks the video back 10s, or to the start when it is near the start.
         */
        private void seekBack() {
            // At 7000 ms it seeks to 0; at 25000 ms it seeks to 15000.
            if (mPlayer.getCurrentTimeMillis() < 10000) {
                mPlayer.seekToMillis(0);
            } else {
                mPlayer.seekToMillis(mPlayer.getCurrentTimeMillis() - 10000);
            }
        }

        /**
         * Seeks the video forward 10s, or back to the start when it is near the end.
         */
        private void seekForward() {
            // For a 60000 ms video, 55000 ms is past 50000 and wraps to 0, while 30000 ms moves to
            // 40000.
            if (mPlayer.getCurrentTimeMillis() > mPlayer.getDurationMillis() - 10000) {
                mPlayer.seekToMillis(0);
            } else {
                mPlayer.seekToMillis(mPlayer.getCurrentTimeMillis() + 10000);
            }
        }


        /**
         * Starts player initialization with the key from resources. A failure only shows a toast.
         */
        private void init(final String url, final Context mContext) {
            initialize(mContext.getString(R.string.youtubeKey),
                    new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                            YouTubeInitializationResult result) {

                            Toast.makeText(mContext, "Unable to load video",
                                    Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                            YouTubePlayer player, boolean wasRestored) {
                            try {
                                mPlayer = player;

                                // The player handles orientation and system UI itself in
                                // fullscreen, and the listener records the current state in
                                // isFullscreen.
                                player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);

                                player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);

                                player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                                    @Override
                                    public void onFullscreen(boolean b) {
                                        isFullscreen = b;
                                    }
                                });

                                // A new player loads the video; a restored one seeks to millis
                                // instead.
                                if (!wasRestored) {
                                    player.loadVideo(url);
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
         * A failure in the superclass save is printed, and the position is still written.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            try {
                super.onSaveInstanceState(outState);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // The position is saved only when a player exists, that is, after initialization has
            // succeeded.
            if (mPlayer != null) {
                outState.putInt(KEY_VIDEO_TIME, mPlayer.getCurrentTimeMillis());
            }
        }
    }


}
