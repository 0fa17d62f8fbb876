/*
 * Drives the home screen shown after sign-in. It loads the signed-in user from the app controller
 * or, failing that, from the profile endpoint, then builds the drawer, feature tiles, suggestion
 * banner and a paged discussion feed. getUserData is the hub: every view lookup, click binding,
 * network call and alarm setup after onCreate starts there, so it must run only once the user
 * field holds a parsed profile. Feed posts are appended to dissList in the same order their rows
 * are added to articleLayout, and onResume relies on that shared index to refresh one row when a
 * discussion screen returns. Requests go through the app controller's Volley queue with auth
 * headers from GenericService, and three alarms are re-armed under fixed request codes on each
 * load.
 */
package in.edu.normebex.activity.launch;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionAnswerV2;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.R;
import in.edu.normebex.activity.YoutubeTestActivity;
import in.edu.normebex.activity.auth.PhoneVerificationActivity;
import in.edu.normebex.activity.live.DppListActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.activity.profile.ReferActivity;
import in.edu.normebex.activity.profile.StudentProfileActivity;
import in.edu.normebex.activity.sp.ActivityWebview;
import in.edu.normebex.activity.sp.ActivityWebviewV2;
import in.edu.normebex.activity.sp.AuroScholarActivity;
import in.edu.normebex.activity.sp.LiveClassActivity;
import in.edu.normebex.alarm.SetAlarmActivity;
import in.edu.normebex.fragment.sp.SocialMediaActivity;
import in.edu.normebex.modal.CalenderEvent;
import in.edu.normebex.modal.DQuestion;
import in.edu.normebex.modal.TopicCard;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.AlarmActivity;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.service.NotificationReceiver;
import in.edu.normebex.service.PopUpReceiver;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.ContextUtil;
import in.edu.normebex.util.CustomVideoView;
import in.edu.normebex.util.TopCropImage;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the drawer's item listener, registered in getUserData. Most view fields here are
 * assigned in getUserData rather than in onCreate, so they stay null until a user profile is
 * available.
 */
public class SliderActivityV2 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    private static final String TAG = "SliderActivityV2";
    ImageView v_notify;
    /**
     * Badge over the bell icon. The unread-count response hides it when the count is zero and
     * writes the number into it otherwise.
     */
    TextView v_notify_count;
    DrawerLayout drawerLayout;
    ArticleAdapter articleAdapter;
    LinearLayout v_trynow;
    private TextView seemore;
    private ProgressBar seemore_progress;

    SharedPreferences sharedPref;
    User user;
    private ProgressDialog mProgressDialog;
    Toolbar toolbar;

    CardView selfStudyLayout;
    CardView pocketMoneyLayout;
    CardView doubtsLayout;
    TextView suggBtn;
    TextView suggTitle;
    /**
     * Starts as "NO" but is overwritten in getUserData with the launching intent's FIRST_TIME
     * extra, which is null when that extra is absent. It is forwarded unchanged to the live-class
     * screens.
     */
    String firstTime = "NO";
    CardView liveClassesLayout;
    private LinearLayout articleLayout;
    private TextView course;
    CardView flashLayout;

    CardView memeLayout;
    CardView contactLayout;


    /**
     * Sets up the toolbar, reads the cached user, re-sends any stored alarm string and then either
     * builds the UI at once or fetches the profile first. No other view binding happens here,
     * which is why getUserData does all of it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_slider_v2);

        toolbar = findViewById(R.id.home_app_toolbar);
        setSupportActionBar(toolbar);

        Gson gson = new Gson();
        // The cached user is a JSON string that Gson maps onto User. A null string yields a null
        // user, which sends control to setUpUser below.
        String user_s = AppController.getInstance().getUser_2();
        user = gson.fromJson(user_s, User.class);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);

        sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The alarm string is re-sent to the server on every creation, but only when one has been
        // saved. seemore is not bound yet at this point, and setAlarmTiming's error handler
        // accounts for that.
        String alarmSettings = sharedPref.getString(getResources().getString(R.string.alarm_str), null);

        if (alarmSettings != null) {
            setAlarmTiming(alarmSettings);
        }


        // A cached user without a first name is treated the same as no user, so the profile is
        // fetched again rather than the screen being built from partial data.
        if (user != null && user.getFirstName() != null) {
            getUserData();
        } else {
            setUpUser();
        }
    }

    /**
     * Fetches the profile and, when the response carries a non-null appConfig, caches the raw user
     * JSON in the app controller, parses it into the user field and continues with getUserData.
     * Every other outcome goes to AppLaunchActivity: a missing or null appConfig, a parsing error
     * or a network error.
     */
    private void setUpUser() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                "https://app.example/m/androidversion/profile", null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // isNull is true both for a missing key and for an explicit JSON null,
                            // so either one counts as "no config". getString on a missing "user"
                            // key throws and falls into the catch below.
                            if (!response.isNull("appConfig")) {
                                String jsonUser = response.getString("user");
                                Log.i("ss", jsonUser);
                                AppController.getInstance().setUser(jsonUser);
                                user = new Gson().fromJson(jsonUser, User.class);
                                getUserData();
                            } else {
                                // FLAG_ACTIVITY_NEW_TASK starts the launch screen in a new task.
                                // This activity is not finished here, so it stays on its own back
                                // stack.
                                Intent i = new Intent(SliderActivityV2.this, AppLaunchActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }

                        } catch (Exception e) {
                            // A malformed body takes the same route as a missing config, and also
                            // shows a toast.
                            Intent i = new Intent(SliderActivityV2.this, AppLaunchActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            Toast.makeText(SliderActivityV2.this,
                                    "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors also fall back to the launch screen, and the shared
                // helper reports the error to the user.
                Intent i = new Intent(SliderActivityV2.this, AppLaunchActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                VolleyErrorHelper.handleVolleyError(SliderActivityV2.this, error);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                if (SliderActivityV2.this == null)
                    return null;

                return GenericService.getAuthHeaderParams(SliderActivityV2.this);
            }

        };

        // A 20,000 ms socket timeout, one retry and a backoff multiplier of 1.0, so the retry gets
        // the same 20 s window. The same policy is used by every GET in this class.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        // Queued under a different tag from the other requests in this class, so cancelling by the
        // "SliderActivityV2" tag would not touch this one.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "AppLaunchActivity");


    }

    /**
     * Binds every view, wires each click handler and starts the network loads and alarm setup. It
     * requires a non-null user with a current academic record, because the class check, the push
     * topics and the preference writes all dereference it.
     */
    private void getUserData() {
        NavigationView navigationView = findViewById(R.id.nav_slider_view);
        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);
        // A null tint list makes the menu icons draw with their own colours instead of the
        // navigation view's default tint.
        navigationView.setItemIconTintList(null);
        ImageView close_drawer = header.findViewById(R.id.close_drawer);
        TextView username = header.findViewById(R.id.username);

        course = header.findViewById(R.id.course);

        NetworkImageView profile = header.findViewById(R.id.imageView);
        username.setText(user.getFirstName());

        suggTitle = findViewById(R.id.suggtitle);
        suggBtn = findViewById(R.id.suggbtn);

        // The profile picture loads asynchronously through the app-wide Volley ImageLoader, so the
        // view keeps its placeholder until the download completes.
        profile.setImageUrl(user.getProfileIcon(), AppController.getInstance().getImageLoader());

        close_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
            }
        });

        AppCompatImageView imgDrawer = findViewById(R.id.v_imgDrawer);
        // The toolbar icon toggles the drawer: it opens the drawer when closed and closes it when
        // open, always on the start edge.
        imgDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                if (!drawer.isDrawerOpen(Gravity.START)) {
                    drawer.openDrawer(Gravity.START);//OPEN Nav Drawer!
                } else {
                    drawer.closeDrawer(Gravity.START);
                }
            }
        });


        seemore = findViewById(R.id.see_more);
        seemore_progress = findViewById(R.id.loadmoreprogress);

        v_article_view = findViewById(R.id.articleview);
        articleLayout = findViewById(R.id.articlelayout);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        v_article_view.setLayoutManager(mLayoutManager);
        v_article_view.setItemAnimator(new DefaultItemAnimator());

        v_article_view.setAdapter(articleAdapter);

        // Read before the tiles are wired, so the live-class tile and the drawer item forward
        // whatever value the launching intent carried.
        firstTime = getIntent().getStringExtra("FIRST_TIME");

        // The first page (articlePage 0) loads straight away. The see-more button then asks for
        // each following page.
        getArticles();
        seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page number is advanced before the request is built, because getArticles
                // reads articlePage to form the URL. The first click therefore requests page 1.
                articlePage++;
                getArticles();
            }
        });
        v_notify = findViewById(R.id.notification);
        v_notify_count = findViewById(R.id.notification_count);

        v_notify.setOnClickListener(v -> {
            Intent i = new Intent(SliderActivityV2.this, NotificationActivity.class);
            startActivity(i);
        });


        selfStudyLayout = findViewById(R.id.selfstudylayout);
        pocketMoneyLayout = findViewById(R.id.pocketMoneylayout1);
        doubtsLayout = findViewById(R.id.doubts_layout);
        liveClassesLayout = findViewById(R.id.liveClassesLayout);
        flashLayout = findViewById(R.id.flashlayout);
        memeLayout = findViewById(R.id.memelayout);
        contactLayout = findViewById(R.id.contactlayout);

        // The live-classes tile is shown only for the four class values listed, compared with
        // exact, case-sensitive string matching. Any other value, including an empty one, hides
        // the tile.
        if (user.getCurrAcademicStudent().getUserClass().equals("X") || user.getCurrAcademicStudent().getUserClass().equals("XI") || user.getCurrAcademicStudent().getUserClass().equals("XII") || user.getCurrAcademicStudent().getUserClass().equals("XIII")) {
            liveClassesLayout.setVisibility(View.VISIBLE);
        } else {
            liveClassesLayout.setVisibility(View.GONE);
        }

        memeLayout.setOnClickListener(v -> {
            Intent i = new Intent(SliderActivityV2.this, DppListActivity.class);
            startActivity(i);
        });
        // Opens a chat link aimed at a fixed phone number with a pre-filled greeting. The same
        // logic is repeated for the drawer's contact item.
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageManager pm = getPackageManager();
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);

                String text = "Hii..";
                String phone = "910000000000";

                try {
                    // URLEncoder applies form encoding with UTF-8, so a space in the text would
                    // become "+" inside the query string.
                    String url = "https://api.whatsapp.com/send?phone=" + phone + "&text=" + URLEncoder.encode(text, "UTF-8");
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.setData(Uri.parse(url));
                    // resolveActivity returns null when no activity in the pinned package can
                    // handle the link. The tap then does nothing, with no message.
                    if (sendIntent.resolveActivity(pm) != null) {
                        startActivity(sendIntent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        flashLayout.setOnClickListener(v -> {
            Intent i = new Intent(SliderActivityV2.this, SocialMediaActivity.class);
            i.putExtra("type", "DOUBTS");
            startActivity(i);
        });

        selfStudyLayout.setOnClickListener(v -> {
            Intent i = new Intent(SliderActivityV2.this, LiveClassBaseActivity.class);
            i.putExtra("type", "SELFSTUDY");
            startActivity(i);
        });

        pocketMoneyLayout.setOnClickListener(v -> {
            Intent i = new Intent(SliderActivityV2.this, AuroScholarActivity.class);
            startActivity(i);
        });

        doubtsLayout.setOnClickListener(v -> {
            Intent i = new Intent(SliderActivityV2.this, LiveClassBaseActivity.class);
            i.putExtra("type", "DOUBTS");
            startActivity(i);
        });
        // Unlike the other tiles, the live-class tile also forwards the FIRST_TIME value captured
        // earlier.
        liveClassesLayout.setOnClickListener(v -> {
            Intent i = new Intent(SliderActivityV2.this, LiveClassBaseActivity.class);
            i.putExtra("type", "LIVE");
            i.putExtra("FIRST_TIME", firstTime);
            startActivity(i);
        });

        // These all depend on views and the user bound above: the notification badge, the
        // suggestion banner and the push topic all read fields assigned earlier in this method.
        setAlarmLayout();
        getLiveClass();
        getUserUnreadNotifications();
        subscribeToPushService();
        createNotificationSchedule(getApplicationContext());
        setPopAlarm();
        setQtnOfDayAlarm();

        // Stores the phone, course id and class in the shared preferences file so other screens
        // can read them. apply() writes asynchronously, and String.valueOf turns a null value into
        // the text "null".
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(getString(R.string.user_phone), String.valueOf(user.getPhone()));
        editor.putString(getString(R.string.user_course_url), user.getCurrAcademicStudent().getCourseId());
        editor.putString(getString(R.string.user_class), String.valueOf(user.getCurrAcademicStudent().getUserClass()));

        editor.apply();

        // Must stay last. Its DOUBTS case calls doubtsLayout.callOnClick(), which only starts a
        // screen once the tile's listener has been set above.
        getIntentData();
    }

    /**
     * Refreshes the single feed row for the post that was opened from a comment tap. It replaces
     * the cached Discuss in dissList and updates that row's like state, love count and comment
     * count in place. Then it clears the clicked post so the refresh happens only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The clicked post is stored in the app controller when a comment row is tapped, just
        // before DiscussionAnswerV2 starts. On first launch nothing has been stored, so the
        // refresh loop is skipped.
        Discuss discuss = AppController.getInstance().getClickedPost();
        Log.i("dis", new Gson().toJson(discuss));
        if (discuss != null) {
            // Finds the post by id, and the break stops at the first match. Because dissList and
            // articleLayout grow together in getArticles and inflateArticles, index i in the list
            // is also child i of the layout.
            for (int i = 0; i < dissList.size(); i++) {
                if (dissList.get(i).getId().equals(discuss.getId())) {
                    dissList.set(i, discuss);
                    Log.i("cahned", "cahnged");
                    // Looks up the row's like, unliked and count views by id inside that child, so
                    // the row layout must keep these ids for the refresh to work.
                    View rootView = articleLayout.getChildAt(i);
                    LinearLayout like_l = rootView.findViewById(R.id.likelayout);
                    LinearLayout liked_l = rootView.findViewById(R.id.unlikelayout);
                    TextView love_count = rootView.findViewById(R.id.lovecount);
                    love_count.setText(discuss.getLoveCount() + " Loved");
                    // The "liked" layout is shown when the current user's id is in the loved-by
                    // list. A null list counts as not liked.
                    if (discuss.getLovedByUserIds() != null && discuss.getLovedByUserIds().contains(user.getId())) {
                        like_l.setVisibility(View.GONE);
                        liked_l.setVisibility(View.VISIBLE);
                    } else {
                        like_l.setVisibility(View.VISIBLE);
                        liked_l.setVisibility(View.GONE);
                    }

                    // A null answer count is saved back as 0 on the cached post, so the label
                    // shows "0 comments" rather than "null comments".
                    if (discuss.getAnswersCount() == null) {
                        discuss.setAnswersCount(0L);
                    }
                    TextView total_comments = rootView.findViewById(R.id.commentcount);
                    total_comments.setText(discuss.getAnswersCount() + " comments");


                    break;
                }
            }
        }
        AppController.getInstance().setClickedPost(null);
    }

    /**
     * Lets a launching intent jump straight to the doubts screen by passing TYPE=DOUBTS. Any other
     * TYPE value is ignored.
     */
    private void getIntentData() {
        if (getIntent().hasExtra("TYPE")) {
            String type = getIntent().getExtras().getString("TYPE");
            if (type.equals("DOUBTS")) {
                doubtsLayout.callOnClick();
            }
        }
    }

    /**
     * Requests an in-app review flow from the Play review library and launches it only if the
     * request succeeds. Both the completion and the failure are only logged, and nothing here
     * tells the caller whether a review was shown.
     */
    private void setupReview() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.i("succ", "ss");
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.play.core.tasks.Task<Void> task) {
                        Log.i("co", "cc");
                    }
                });
            } else {
                Log.i("problem", "ss");
            }
        });
    }

    /**
     * Fetches the next live class for the suggestion banner. A started event turns the banner into
     * a "watch live" link, and anything else falls back to a random suggestion.
     */
    private void getLiveClass() {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                "https://app.example/nextliveclass", null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Log.i("data", response.toString());
                            // A missing or null "data" field means there is no upcoming class, so
                            // the banner gets a random suggestion instead.
                            if (!response.isNull("data")) {
                                JSONObject jsonObject = response.getJSONObject("data");
                                Gson gson = new Gson();
                                final CalenderEvent event = gson.fromJson(jsonObject.toString(), CalenderEvent.class);

                                // Only the status "STARTED" gets the live banner, and the
                                // presenter's first name and the event title are built into the
                                // text. Any other status, such as a scheduled class, also falls
                                // through to setSuggestion.
                                if (event.getStatus().equals("STARTED")) {
                                    suggTitle.setText(event.getUserEmb().getFirstName() + " is LIVE " + "(" + event.getTitle() + " )");
                                    suggBtn.setText("WATCH LIVE");
                                    suggBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent i = new Intent(SliderActivityV2.this, LiveClassActivity.class);
                                            // The whole event object goes into the intent, which
                                            // requires CalenderEvent to be Parcelable or
                                            // Serializable. Its id is also passed separately.
                                            i.putExtra("data", event);
                                            i.putExtra("eventId", event.getId());
                                            startActivity(i);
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

            @Override
            public void onErrorResponse(VolleyError error) {
                // Restores the see-more button in case a feed load left it hidden. The handler
                // below is the same as the one in the other GET requests in this class.
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                // A network failure shows a connection toast. Otherwise a 400 response whose body
                // yields a message shows that message and returns early, so the generic server
                // toast below is skipped. Other errors show that toast only when the helper
                // classifies them as a server problem.
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(SliderActivityV2.this,
                            "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 400) {
                        String res = new String(response.data);
                        String errMessage = VolleyErrorHelper.errorMessageFromData(res);
                        if (errMessage != null) {
                            Toast.makeText(SliderActivityV2.this, errMessage, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(SliderActivityV2.this,
                                "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(SliderActivityV2.this);
            }

        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SliderActivityV2");


    }

    /**
     * Sends the stored alarm string to the server. The response is only logged.
     */
    private void setAlarmTiming(String s) {

        // Uri.encode percent-escapes the stored alarm string so it can be sent as a single query
        // parameter.
        String url = "https://app.example/m/updatealarmdates?alarmStr=" + Uri.encode(s);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("datarr", response.toString());

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // This request can be sent from onCreate before getUserData has bound seemore and
                // its progress bar, so the null check keeps an early failure from touching unbound
                // views.
                if (seemore_progress != null) {
                    seemore_progress.setVisibility(View.GONE);
                    seemore.setVisibility(View.VISIBLE);
                }
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(SliderActivityV2.this,
                            "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 400) {
                        String res = new String(response.data);
                        String errMessage = VolleyErrorHelper.errorMessageFromData(res);
                        if (errMessage != null) {
                            Toast.makeText(SliderActivityV2.this, errMessage, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(SliderActivityV2.this,
                                "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(SliderActivityV2.this);
            }

        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SliderActivityV2");


    }

    /**
     * Wires the "try now" entry to the alarm setup. On two device manufacturers, and only until
     * the user first taps continue, it first shows a permission dialog. Otherwise it opens the
     * test alarm screen when the alarm has already been tested, or the first-time alarm screen
     * when it has not.
     */
    private void setAlarmLayout() {
        // Read once, when the listener is attached. onActivityResult reads the flag again on its
        // own when a permission screen returns.
        boolean isTested = sharedPref.getBoolean(getString(R.string.alarm_tested), false);
        v_trynow = findViewById(R.id.trynow);

        v_trynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean manu_check = sharedPref.getBoolean(getString(R.string.manufac_check), false);
                String deviceManufacturer = Build.MANUFACTURER;

                // Build.MANUFACTURER is matched exactly and with case sensitivity. manufac_check
                // becomes true once continue is tapped in either dialog, so each dialog can appear
                // at most until that first tap.
                if (deviceManufacturer.equals("Xiaomi") && !manu_check) {
                    final Dialog dialog = new Dialog(SliderActivityV2.this, R.style.CustomDialogTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_permission_dialog);
                    Button continue_btn = dialog.findViewById(R.id.bt_show);

                    continue_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean(getString(R.string.manufac_check), true);
                            editor.apply();
                            try {
                                Intent intent;
                                String miuiVersion = "";
                                // android.os.SystemProperties is hidden from the public SDK, so
                                // its static get(String) is reached through reflection. A static
                                // method is invoked with a receiver that is ignored.
                                Class<?> c = Class.forName("android.os.SystemProperties");
                                Method methodGet = c.getMethod("get", String.class);
                                miuiVersion = (String) methodGet.invoke(c, "ro.miui.ui.version.name");
                                // The vendor permission editor opens only when the version
                                // property contains "11". With any other value, or a null one, the
                                // dialog closes and no screen opens.
                                if (miuiVersion != null && miuiVersion.contains("11")) {
                                    intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                    ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                                    intent.setComponent(componentName);
                                    intent.putExtra("extra_pkgname", getPackageName());

                                    // Request code 102 makes onActivityResult route on to the
                                    // alarm screens when the user comes back from the permission
                                    // editor.
                                    startActivityForResult(intent, 102);
                                }

                            } catch (Exception e) {
                            }
                        }
                    });
                    dialog.show();


                } else if (deviceManufacturer.equals("OnePlus") && !manu_check && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This branch needs API 23 or later, because isIgnoringBatteryOptimizations
                    // and the battery optimisation settings actions first appeared at that level.
                    final Dialog dialog = new Dialog(SliderActivityV2.this, R.style.CustomDialogTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_permission_dialog);

                    Button continue_btn = dialog.findViewById(R.id.bt_show);
                    TextView title = dialog.findViewById(R.id.tv_title);
                    TextView sub_title = dialog.findViewById(R.id.tv_subtitle);
                    title.setText("Oneplus Permission Request!!");
                    sub_title.setText("Hi You need to disable battery optimization. Click below to continue.");

                    continue_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean(getString(R.string.manufac_check), true);
                            editor.apply();
                            Intent intent = new Intent();
                            String packageName = getPackageName();
                            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                            // When the app is already exempt, the general battery optimisation
                            // list opens. Otherwise the system asks directly for an exemption for
                            // this package, which requires a package: URI. Either way, request
                            // code 101 leads to the alarm screens on return.
                            if (pm.isIgnoringBatteryOptimizations(packageName))
                                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            else {
                                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + packageName));
                            }
                            startActivityForResult(intent, 101);
                        }
                    });
                    dialog.show();


                } else if (isTested) {
                    // "testing" tells SetAlarmActivity to open in its test mode. Untested users
                    // get AlarmActivity instead, with no extras.
                    Intent i = new Intent(SliderActivityV2.this, SetAlarmActivity.class);
                    i.putExtra("testing", true);
                    startActivity(i);
                } else {
                    Intent i = new Intent(SliderActivityV2.this, AlarmActivity.class);
                    startActivity(i);
                }
            }
        });

    }

    /**
     * Zero-based page number of the discussion feed, appended to the URL. It only ever increases,
     * once for each see-more tap.
     */
    private int articlePage = 0;
    private RecyclerView v_article_view;

    /**
     * True for two seconds after the first back press. A second press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Every post fetched so far, in the order it was added to articleLayout. onResume depends on
     * this one-to-one order.
     */
    private List<Discuss> dissList = new ArrayList<>();

    /**
     * Builds one feed row per post and appends it to articleLayout, attaching like/unlike,
     * comment, share and thumbnail handlers that close over that post. Each handler first records
     * a view through trackPost, except unlike, which does not.
     */
    private void inflateArticles(List<Discuss> questions) {

        if (articleLayout.getChildCount() == 0)
            articleLayout.removeAllViews();


        for (Discuss question : questions) {

            // Inflated with the parent for layout params but attachToRoot false, so the row is
            // only added by the addView at the end of the loop, after all its handlers are set.
            View view = getLayoutInflater().inflate(R.layout.item_acticle, articleLayout, false);

            TextView title = view.findViewById(R.id.title);
            TextView description = view.findViewById(R.id.description);
            NetworkImageView thumbnail = view.findViewById(R.id.thumbnail);
            CustomVideoView videoView = view.findViewById(R.id.videoView);
            AppCompatImageView play_btn = view.findViewById(R.id.ic_play);
            TextView time = view.findViewById(R.id.time);
            LinearLayout share_linear_layout = view.findViewById(R.id.sharelayout);
            CircularNetworkImageView channel_profile = view.findViewById(R.id.profilepic);
            channel_profile.setImageUrl(question.getAskedByUserProfileIcon(), AppController.getInstance().getImageLoader());
            TextView channel = view.findViewById(R.id.channelname);
            channel.setText(question.getAskedByUserFirstName());
            TextView like_count = view.findViewById(R.id.lovecount);
            TextView comment = view.findViewById(R.id.commentcount);


            // Posts are told apart by comparing the string form of getType() with "VIDEO", "IMAGE"
            // and "BLOG". Any other type gets no thumbnail handler and, for sharing, nothing but
            // the tracking call.
            if (question.getType().toString().equals("VIDEO")) {
                play_btn.setVisibility(View.VISIBLE);
            }

            // Null counts are saved back as 0 on the post itself, so the later like handlers and
            // onResume can do arithmetic and build labels without null checks.
            if (question.getLoveCount() == null) {
                question.setLoveCount(0L);
            }
            if (question.getAnswersCount() == null) {
                question.setAnswersCount(0L);
            }
            like_count.setText(question.getLoveCount() + " likes");
            comment.setText(question.getAnswersCount() + " answered");

            LinearLayout like_count_layout = view.findViewById(R.id.likelayout);
            LinearLayout unlike_count_layout = view.findViewById(R.id.unlikelayout);
            // getCreatedOn() is unboxed to a long timestamp in milliseconds and turned into a
            // relative label such as "5 minutes ago".
            time.setText(commentTimeDifference(question.getCreatedOn()));
            // Image posts share their first image, or plain text when there are no images. Video
            // posts share their thumbnail only if one exists. Blog posts and other types only
            // record the tap.
            share_linear_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackPost(question.getId());
                    if (question.getType().toString().equals("IMAGE")) {
                        if (question.getImages() != null && !question.getImages().isEmpty())
                            new DownloadImage("Check this amazing Flash Chart of " + question.getTitle() + "!!. Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student").execute(question.getImages().get(0));
                        else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setPackage("com.whatsapp");
                            intent.setType("text/*");
                            intent.putExtra(Intent.EXTRA_TEXT, question.getTitle() + ". Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // A plain-text share through a chooser, with the package pinned on the
                            // intent and the app's store link appended to the title.
                            startActivity(Intent.createChooser(intent, "Share 2131951661"));
                        }
                    } else if (question.getType().toString().equals("VIDEO")) {
                        if (question.getThumbUrl() != null)
                            new DownloadImage("Check this amazing Video of " + question.getTitle() + "!!. Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student").execute(question.getThumbUrl());

                    }
                }
            });
            LinearLayout comment_layout = view.findViewById(R.id.commentlayout);
            // Stores the post in the app controller before opening the discussion screen. That
            // stored object is what onResume reads on return to refresh this row.
            comment_layout.setOnClickListener(view1 -> {
                trackPost(question.getId());
                Intent i = new Intent(SliderActivityV2.this, DiscussionAnswerV2.class);
                i.putExtra("question", question);
                AppController.getInstance().setClickedPost(question);
                startActivity(i);
            });

            // The initial like state is chosen the same way as in onResume: the user's id in the
            // loved-by list shows the "liked" layout.
            if (question.getLovedByUserIds() != null && question.getLovedByUserIds().contains(user.getId())) {
                like_count_layout.setVisibility(View.GONE);
                unlike_count_layout.setVisibility(View.VISIBLE);
            } else {
                like_count_layout.setVisibility(View.VISIBLE);
                unlike_count_layout.setVisibility(View.GONE);
            }

            View.OnClickListener onClickLike;
            onClickLike = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackPost(question.getId());
                    if (question.getLovedByUserIds() == null) {
                        question.setLovedByUserIds(new ArrayList<String>());
                    }
                    // The count is recomputed from the local id list rather than incremented. With
                    // an empty list, liking makes the count 1. Hiding the like layout just below
                    // is what keeps a second tap from adding the id twice.
                    question.getLovedByUserIds().add(user.getId());
                    question.setLoveCount((long) question.getLovedByUserIds().size());
                    like_count.setText(question.getLoveCount() + " likes");

                    like_count_layout.setVisibility(View.GONE);
                    unlike_count_layout.setVisibility(View.VISIBLE);
                    like(question.getId());

                }
            };

            like_count_layout.setOnClickListener(onClickLike);

            unlike_count_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (question.getLovedByUserIds() == null) {
                        question.setLovedByUserIds(new ArrayList<String>());
                    }
                    // Removes one occurrence of the user's id and recomputes the count from the
                    // list size, then tells the server with unLike. A null list is first replaced
                    // with an empty one, so the count becomes 0.
                    question.getLovedByUserIds().remove(user.getId());
                    question.setLoveCount((long) question.getLovedByUserIds().size());
                    like_count.setText(question.getLoveCount() + " likes");
                    unlike_count_layout.setVisibility(View.GONE);
                    like_count_layout.setVisibility(View.VISIBLE);
                    unLike(question.getId());

                }
            });


            // Blog thumbnails open the web view with the post's redirect path appended to a fixed
            // base URL. The thumbnail's visibility is left as the layout defines it.
            if (question.getType().toString().equals("BLOG")) {
                thumbnail.setImageUrl(question.getThumbUrl(), AppController.getInstance().getImageLoader());
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackPost(question.getId());
                        Intent i = new Intent(SliderActivityV2.this, ActivityWebviewV2.class);
                        i.putExtra("type", "blog");
                        i.putExtra("url", "https://app.example/e/" + question.getRedirectUrl());
                        startActivity(i);
                    }
                });

            }
            // Image posts show and open their first image in the web view. With no images, the
            // thumbnail is hidden and gets no handler.
            if (question.getType().toString().equals("IMAGE")) {

                if (question.getImages() != null && question.getImages().size() > 0) {
                    thumbnail.setImageUrl(question.getImages().get(0), AppController.getInstance().getImageLoader());
                    thumbnail.setVisibility(View.VISIBLE);
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackPost(question.getId());
                            Intent i = new Intent(SliderActivityV2.this, ActivityWebviewV2.class);
                            i.putExtra("type", "image");
                            i.putExtra("url", question.getImages().get(0));
                            startActivity(i);
                        }
                    });

                } else {
                    thumbnail.setVisibility(View.GONE);
                }


            }
            // For a YouTube-type video, a tap opens the dedicated player activity. Any other
            // platform plays inline: the thumbnail is swapped for the VideoView with a media
            // controller, and playback starts once the media is prepared.
            if (question.getType().toString().equals("VIDEO")) {
                thumbnail.setImageUrl(question.getThumbUrl(), AppController.getInstance().getImageLoader());
                thumbnail.setVisibility(View.VISIBLE);
                thumbnail.setOnClickListener(view1 -> {

                    trackPost(question.getId());

                    if (question.getVideoType().equals(DQuestion.PlatformType.YOUTUBE)) {
                        Intent i = new Intent(SliderActivityV2.this, YoutubeTestActivity.class);
                        i.putExtra("title", question.getTitle());
                        i.putExtra("videoUrl", question.getMediaUrl());
                        startActivity(i);
                    } else {

                        thumbnail.setVisibility(View.GONE);
                        try {
                            // Inside this lambda "this" is the enclosing activity, because lambdas
                            // do not rebind it. The controller is therefore built with the
                            // activity as its context.
                            CustomMediaController mc = new CustomMediaController(this, videoView);

                            mc.setAnchorView(videoView);
                            videoView.setMediaController(mc);
                            videoView.setVideoPath(question.getMediaUrl());
                            videoView.requestFocus();

                            videoView.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // setVideoPath prepares the media asynchronously, so playback waits for
                        // onPrepared rather than starting right after the path is set.
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {


                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                videoView.start();
                            }
                        });
                    }
                });

            }


            // Shows the latest reply's author and text, or hides the whole reply block when there
            // is none.
            if (question.getRecentReply() != null) {
                TextView name = view.findViewById(R.id.name);
                TextView reply = view.findViewById(R.id.comment);
                name.setText(question.getRecentReply().getAnsweredByUsername());
                reply.setText(question.getRecentReply().getAnswer());
            } else {
                LinearLayout recent_reply = view.findViewById(R.id.recent_reply);
                recent_reply.setVisibility(View.GONE);
            }
            title.setText(question.getTitle());
            description.setText(question.getQuestion());
            Matcher matcher = Patterns.WEB_URL.matcher(question.getQuestion());
            if (matcher.find()) {
                Linkify.addLinks(description, matcher.pattern(), "http://");
            }
            description.setLinkTextColor(getResources().getColor(R.color.quantum_googblue400));


            articleLayout.addView(view);
        }

    }

    /**
     * MediaController that adds fullscreen and shrink buttons to the controller bar. The buttons
     * change the activity window's flags and orientation and the height of the video view.
     */
    public class CustomMediaController extends MediaController {

        Context context;
        CustomVideoView videoView;

        public CustomMediaController(Context context, CustomVideoView videoView) {
            super(context);
            this.context = context;
            this.videoView = videoView;
        }

        /**
         * The buttons are added each time setAnchorView is called, after the superclass has built
         * its own controls.
         */
        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);

            ImageView fullscreen = new ImageView(context);
            final ImageView shrink = new ImageView(context);

            // Both buttons start hidden. Each one's click handler hides it and shows the other, so
            // exactly one is visible after the first toggle.
            shrink.setVisibility(View.GONE);
            fullscreen.setVisibility(View.GONE);
            fullscreen.setImageResource(R.drawable.ic_media_fullscreen_stretch);
            shrink.setImageResource(R.drawable.ic_media_fullscreen_shrink);

            fullscreen.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Going fullscreen sets the window fullscreen flag, locks landscape, stretches
                    // the video view's height to match its parent and hides the status bar through
                    // the system UI flag.
                    SliderActivityV2.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    videoView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                    fullscreen.setVisibility(View.GONE);
                    shrink.setVisibility(View.VISIBLE);
                    SliderActivityV2.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            });

            shrink.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shrinking reverses each step: the height returns to wrap_content,
                    // FORCE_NOT_FULLSCREEN is added while FULLSCREEN is cleared, the orientation
                    // returns to unspecified, and the system UI flags are reset to visible.
                    videoView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    fullscreen.setVisibility(View.VISIBLE);
                    shrink.setVisibility(View.GONE);

                    SliderActivityV2.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    SliderActivityV2.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    SliderActivityV2.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.TOP;
            // Converts 20 dp to pixels for the current screen density. At a density of 3.0 this
            // gives 60 px of padding on every side of each button.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            fullscreen.setPadding(px, px, px, px);
            shrink.setPadding(px, px, px, px);

            addView(fullscreen, params);
            addView(shrink, params);
        }

    }

    /**
     * Loads one page of the discussion feed. While the request runs, the see-more button is
     * swapped for a progress bar. Each fetched post is added to dissList and then inflated, in
     * that order.
     */
    private void getArticles() {
        seemore.setVisibility(View.GONE);
        seemore_progress.setVisibility(View.VISIBLE);
        // The page number is the last path segment, so page 0 is the first request, made from
        // getUserData.
        String url = "https://app.example/discussion/userposts/" + articlePage;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        seemore_progress.setVisibility(View.GONE);
                        seemore.setVisibility(View.VISIBLE);
                        try {
                            Log.i("data", response.toString());
                            JSONArray jsonArray = response.getJSONArray("data");

                            List<Discuss> questions = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Gson gson = new Gson();
                                // Each array element is converted back to a JSON string and mapped
                                // with Gson. Every post goes into both the page list and dissList,
                                // so the two stay aligned with the rows built next.
                                Discuss question = gson.fromJson(jsonArray.get(i).toString(), Discuss.class);
                                questions.add(question);
                                dissList.add(question);
                            }
                            // A page with fewer than 10 posts is taken as the last one and hides
                            // see-more. If the last page holds exactly 10 posts, the button stays,
                            // and the next tap returns 0 posts and hides it.
                            if (questions.size() < 10) {
                                seemore.setVisibility(View.GONE);
                            }

                            inflateArticles(questions);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, see-more is shown again so the user can tap it to try another
                // request. The remaining handling matches the other GETs.
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(SliderActivityV2.this,
                            "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 400) {
                        String res = new String(response.data);
                        String errMessage = VolleyErrorHelper.errorMessageFromData(res);
                        if (errMessage != null) {
                            Toast.makeText(SliderActivityV2.this, errMessage, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(SliderActivityV2.this,
                                "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(SliderActivityV2.this);
            }

        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SliderActivityV2");


    }





    /*
    Drawer Layout Code
    */

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Dispatches drawer items to their screens. Whatever the item, the drawer closes
        // afterwards, and true is returned so the item is shown as selected.
        switch (id) {
            case R.id.nav_profile:
                startActivity(new Intent(SliderActivityV2.this, StudentProfileActivity.class));
                break;
            case R.id.nav_extraclass:
                // The drawer's live-class item is offered only when signedUpFor is IIT_JEE or
                // MEDICAL. Other users get a "coming soon" toast.
                if (user.getCurrAcademicStudent().getSignedUpFor().equals("IIT_JEE") || user.getCurrAcademicStudent().getSignedUpFor().equals("MEDICAL")) {
                    Intent i = new Intent(SliderActivityV2.this, LiveClassBaseActivity.class);
                    i.putExtra("FIRST_TIME", firstTime);
                    i.putExtra("type", "LIVE");
                    // Request code 1 lets this result reach onActivityResult, which ignores any
                    // code other than 101 or 102.
                    startActivityForResult(i, 1);
                } else {
                    Toast.makeText(this, "Live classes coming soon", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.nav_selfstudy:
                // A switch body is a single scope, so the "i" declared in this case can be
                // assigned and used by the later cases, even though this case itself does not run
                // for them.
                Intent i = new Intent(SliderActivityV2.this, LiveClassBaseActivityV2.class);
                i.putExtra("type", "SELFSTUDY");
                startActivity(i);
                break;
            case R.id.nav_classxii:

                i = new Intent(SliderActivityV2.this, ActivityWebview.class);
                i.putExtra("url", "https://app.example/classxii-result");
                startActivity(i);
                break;
            case R.id.nav_classx:
                i = new Intent(SliderActivityV2.this, ActivityWebview.class);
                i.putExtra("url", "https://app.example/class-x-result");
                startActivity(i);
                break;
            case R.id.nav_doubt:
                i = new Intent(SliderActivityV2.this, LiveClassBaseActivityV2.class);
                i.putExtra("type", "DOUBTS");
                startActivity(i);
                break;
            case R.id.nav_nta:

                i = new Intent(SliderActivityV2.this, ActivityWebview.class);
                i.putExtra("url", "https://www.youtube.com/c/SampleChannel/playlists?view=50&sort=dd&shelf_id=9&view_as=subscriber");
                startActivity(i);
                break;

            // Logout asks for confirmation in a custom dialog. Only "yes" calls logOut, and "no"
            // just dismisses the dialog.
            case R.id.nav_logout:
                // Custom Alert Dialog
                final Dialog dialog = new Dialog(SliderActivityV2.this, R.style.CustomDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_logout_dialog);

                Button yes = dialog.findViewById(R.id.logout_yes);
                Button no = dialog.findViewById(R.id.logout_no);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        logOut();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
            case R.id.nav_contact:
                PackageManager pm = getPackageManager();
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);

                String text = "Hii..";
                String phone = "910000000000";

                try {
                    String url = "https://api.whatsapp.com/send?phone=" + phone + "&text=" + URLEncoder.encode(text, "UTF-8");
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.setData(Uri.parse(url));
                    // Same pinned-package chat link as the contact tile. Nothing happens if no
                    // handler resolves.
                    if (sendIntent.resolveActivity(pm) != null) {
                        startActivity(sendIntent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.nav_refer:
                startActivity(new Intent(SliderActivityV2.this, ReferActivity.class));
                break;
        }


        // Looked up again on each selection rather than kept from getUserData. The status bar
        // background is also set to white here.
        drawerLayout = findViewById(R.id.drawer_layout);

        drawerLayout.closeDrawer(Gravity.START);
        drawerLayout.setStatusBarBackgroundColor(Color.WHITE);

        return true;

    }

    /**
     * Unsubscribes from the push topic for the user's signedUpFor value, clears the stored user
     * and the app controller's session data, finishes this screen and opens phone verification.
     * The progress dialog is shown and dismissed within this one main-thread call.
     */
    private void logOut() {
        sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String courseId = sharedPref.getString(getString(R.string.user_course_url), null);


        // Only IIT_JEE, MEDICAL and FOUNDATION are unsubscribed here. Topics such as TESTING or
        // the CLASS_ ones that subscribeToPushService can add are left as they are.
        if (user.getCurrAcademicStudent() != null && user.getCurrAcademicStudent().getSignedUpFor() != null) {
            if (user.getCurrAcademicStudent().getSignedUpFor().equals("IIT_JEE")) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("IIT_JEE");
            }
            if (user.getCurrAcademicStudent().getSignedUpFor().equals("MEDICAL")) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("MEDICAL");
            }
            if (user.getCurrAcademicStudent().getSignedUpFor().equals("FOUNDATION")) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("FOUNDATION");
            }
        }

        ProgressDialog dialog = ProgressDialog.show(SliderActivityV2.this, "Logging out", null);

        // Clearing the persisted user comes before the in-memory reset, and both finish before the
        // next screen starts, so that screen finds no user.
        ContextUtil.clearUser(SliderActivityV2.this);

        resetAppControllerData();

        dialog.dismiss();
        // finish() only marks this activity to close, so starting the next activity right after it
        // still works from this context.
        finish();
        Intent i = new Intent(SliderActivityV2.this, PhoneVerificationActivity.class);
        i.putExtra("username", "");
        startActivity(i);
    }


    /**
     * Turns a millisecond timestamp into a relative label. Under 60 seconds it shows seconds,
     * under 60 minutes minutes, under 24 hours hours, and otherwise days, always with plural
     * wording.
     */
    private String commentTimeDifference(long startTime) {
        String toshow = "";
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            // Formatting and parsing with a pattern that stops at seconds drops the milliseconds,
            // so the age is measured from the start of the post's second.
            Date commentTime = fmt.parse(fmt.format(startTime));
            Date current = new Date();
            // All four units come from the same millisecond difference with truncation. For 90 s:
            // seconds is 90 and minutes is 1, so the result is "1 minutes ago". For 3 h 10 m it is
            // "3 hours ago".
            long seconds = TimeUnit.MILLISECONDS.toSeconds(current.getTime() - commentTime.getTime());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(current.getTime() - commentTime.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(current.getTime() - commentTime.getTime());
            long days = TimeUnit.MILLISECONDS.toDays(current.getTime() - commentTime.getTime());

            // A zero or negative difference, including a timestamp in the future, gives "Just
            // Now".
            if (seconds < 60) {
                if (seconds <= 0) {
                    toshow = "Just Now";
                } else {
                    toshow = seconds + " seconds ago";
                }

            } else if (minutes < 60) {

                toshow = minutes + " minutes ago";
            } else if (hours < 24) {
                toshow = hours + " hours ago";
            } else {
                // If the format or parse throws, the catch leaves toshow as an empty string and
                // that is returned.
                toshow = days + " days ago";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return toshow;
    }

    /**
     * Resets the session fields kept on the app controller singleton, so a user who signs in next
     * starts clean. Today's earned coins is set to -1, while the time values are set to 0.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only 101 and 102, the permission screens, lead on to one of the two alarm screens. The
        // live-class drawer item's result (request code 1) opens nothing.
        if (requestCode != 101 && requestCode != 102) return;
        // Read fresh here, so the alarm screen chosen reflects the latest tested flag rather than
        // the value captured in setAlarmLayout.
        boolean isTested = sharedPref.getBoolean(getString(R.string.alarm_tested), false);

        if (isTested) {
            Intent i = new Intent(SliderActivityV2.this, SetAlarmActivity.class);
            i.putExtra("testing", true);
            startActivity(i);
        } else {
            Intent i = new Intent(SliderActivityV2.this, AlarmActivity.class);
            startActivity(i);
        }
    }

    /**
     * Fills the suggestion banner with one of six random prompts, each with its own button
     * handler. It does this only for IIT_JEE or MEDICAL users. For anyone else the banner is left
     * as the layout defines it.
     */
    private void setSuggestion() {
        String json = AppController.getInstance().getUser_2();
        Gson gson = new Gson();
        // Parses its own copy of the user from the cached JSON into a local variable, which hides
        // the field of the same name.
        User user = gson.fromJson(json, User.class);
        if (user.getCurrAcademicStudent().getSignedUpFor().equals("IIT_JEE") || user.getCurrAcademicStudent().getSignedUpFor().equals("MEDICAL")) {

            String[] strings = {"DOUBTS", "LIVECLASS", "REVISION", "MEME", "POCKET", "SELFSTUDY"};
            Random rand = new Random();
            // nextInt(6) returns 0 to 5, and each value matches exactly one of the if blocks
            // below. The strings array above is not read by them.
            int random = rand.nextInt(6);
            if (random == 0) {
                suggTitle.setText("Ask your doubts in you weak conepts now \uD83E\uDD37\uD83C\uDFFD\u200D\u2640\uFE0F!");
                suggBtn.setText("ASK NOW");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(SliderActivityV2.this, LiveClassBaseActivity.class);
                        i.putExtra("type", "DOUBTS");
                        startActivity(i);
                    }
                });
            }
            if (random == 1) {
                suggTitle.setText("Learn Concepts with live classes !!");
                suggBtn.setText("WATCH LIVE");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(SliderActivityV2.this, LiveClassBaseActivity.class);
                        i.putExtra("type", "LIVE");
                        i.putExtra("FIRST_TIME", firstTime);
                        startActivity(i);
                    }
                });
            }
            if (random == 2) {
                suggTitle.setText("Revise your concepts quickly now with our flash charts \uD83D\uDCDA\uD83D\uDCDA");
                suggBtn.setText("REVISE");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(SliderActivityV2.this, SocialMediaActivity.class);
                        i.putExtra("type", "FLASH");
                        startActivity(i);
                    }
                });
            }
            if (random == 3) {
                suggTitle.setText("Haha !! Are you a meme lover  \uD83D\uDE0D , check these funny memes");
                suggBtn.setText("CHECK OUT");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(SliderActivityV2.this, SocialMediaActivity.class);
                        i.putExtra("type", "MEME");
                        startActivity(i);
                    }
                });
            }
            if (random == 4) {
                suggTitle.setText("How about a quick 50 rupees in 5 min \uD83D\uDCB0\uD83D\uDCB0");
                suggBtn.setText("Earn Money");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(SliderActivityV2.this, AuroScholarActivity.class);
                        startActivity(i);
                    }
                });
            }
            if (random == 5) {
                suggTitle.setText("Practise makes man perfect !! Practise you weak concepts now !! ");
                suggBtn.setText("PRACTISE");
                suggBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(SliderActivityV2.this, LiveClassBaseActivity.class);
                        i.putExtra("type", "SELFSTUDY");
                        startActivity(i);
                    }
                });

            }
        }
    }


    /**
     * Fetches the unread notification count for the bell badge.
     */
    private void getUserUnreadNotifications() {

        String url = "https://app.example/m/notifications/unreadcount";


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("data", response.toString());
                            // getInt throws if "data" is missing or not a number, and the catch
                            // then leaves the badge as it was. A zero count hides the badge, and
                            // any other count is written into it without changing its visibility.
                            int count = response.getInt("data");
                            if (count == 0)
                                v_notify_count.setVisibility(View.GONE);
                            v_notify_count.setText("" + count);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(SliderActivityV2.this,
                            "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 400) {
                        String res = new String(response.data);
                        String errMessage = VolleyErrorHelper.errorMessageFromData(res);
                        if (errMessage != null) {
                            Toast.makeText(SliderActivityV2.this, errMessage, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(SliderActivityV2.this,
                                "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(SliderActivityV2.this);
            }

        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SliderActivityV2");


    }

    /**
     * Schedules a "POCKETMONEY" pop-up broadcast for two hours from now, replacing any earlier
     * one.
     */
    private void setPopAlarm() {

        Intent popUpIntent = new Intent(SliderActivityV2.this, PopUpReceiver.class);
        // Extras are not part of PendingIntent matching, so the different request codes (11 here,
        // 12 in setQtnOfDayAlarm) are what keep this pop-up and the question pop-up from replacing
        // each other.
        popUpIntent.putExtra("popUpType", "POCKETMONEY");


        PendingIntent alarmPopUpIntent = PendingIntent.getBroadcast(getApplicationContext(), 11,
                popUpIntent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // cancel removes a pending alarm for the same request code and matching intent. Each call
        // here therefore resets the two-hour countdown instead of adding a second alarm.
        alarmManager.cancel(alarmPopUpIntent);
        // On API 23+ setExactAndAllowWhileIdle can fire during Doze. API 19–22 use setExact,
        // because plain set may be deferred there. Older versions use set, which is exact before
        // API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 1000 * 60 * 120 = 7,200,000 ms, two hours after the current wall-clock time.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 120, alarmPopUpIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 120, alarmPopUpIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 120, alarmPopUpIntent);
        }
    }

    /**
     * Subscribes to push topics once per installation state. The subscribed_to_push flag is
     * written only after a course topic subscription succeeds.
     */
    private void subscribeToPushService() {

        SharedPreferences preferences = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // Reads from the same preferences file as sharedPref. The editor is created up front and
        // shared by all the success callbacks below.
        boolean isSubscribed = preferences.getBoolean(getString(R.string.subscribed_to_push), false);
        SharedPreferences.Editor editor = preferences.edit();

        Log.e("isSubscribed", "" + isSubscribed);

        if (!isSubscribed) {
            // TESTING is subscribed each time the flag is still false, whatever the course, and
            // its result is not awaited.
            FirebaseMessaging.getInstance().subscribeToTopic("TESTING");

            // A null course, or a course that matches none of the values below, never sets the
            // flag, so the subscription runs again on the next load.
            String course = user.getCurrAcademicStudent().getSignedUpFor();

            if (course != null) {
                if (course.equals("IIT_JEE")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("IIT_JEE")
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                                    // The flag is saved only from this success callback, so a
                                    // failed subscription is tried again next time. Here and in
                                    // most other branches, two identical "Success" toasts bracket
                                    // the write.
                                    editor.putBoolean(getString(R.string.subscribed_to_push), true);
                                    editor.apply();
                                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                                }
                            });

                }

                if (course.equals("MEDICAL")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("MEDICAL")
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                                    editor.putBoolean(getString(R.string.subscribed_to_push), true);
                                    editor.apply();
                                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                                }
                            });
                }
                if (course.equals("CLASS_X")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("CLASS_X").addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                            editor.putBoolean(getString(R.string.subscribed_to_push), true);
                            editor.apply();
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                if (course.equals("CLASS_IX")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("CLASS_IX").addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                            editor.putBoolean(getString(R.string.subscribed_to_push), true);
                            editor.apply();
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                if (course.equals("CLASS_VIII")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("CLASS_VIII").addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                            editor.putBoolean(getString(R.string.subscribed_to_push), true);
                            editor.apply();
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                if (course.equals("CLASS_VII")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("CLASS_VII")
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                                    // This branch uses a completion listener and checks
                                    // isSuccessful itself, showing no toast. The outcome for the
                                    // flag is the same as in the success-listener branches.
                                    if (task.isSuccessful()) {
                                        editor.putBoolean(getString(R.string.subscribed_to_push), true);
                                        editor.apply();
                                    }
                                }
                            });
                }

                if (course.equals("CLASS_VI")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("CLASS_VI").addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                            editor.putBoolean(getString(R.string.subscribed_to_push), true);
                            editor.apply();
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                if (course.equals("CLASS_V")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("CLASS_V").addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                            editor.putBoolean(getString(R.string.subscribed_to_push), true);
                            editor.apply();
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // Logged after the subscriptions are started, not after they finish, because each
                // call runs asynchronously.
                Log.e("isSubscribed", "added");


            }
        }
    }

    /**
     * Arms the NotificationReceiver broadcast for two hours from now under request code 11111. It
     * cancels any earlier alarm first and uses the same API-level choice as setPopAlarm.
     */
    private void createNotificationSchedule(Context context) {

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 11111,
                new Intent(context, NotificationReceiver.class), 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 120, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 120, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 120, pendingIntent);
        }
    }


    /**
     * Schedules the "QUESTION" pop-up for the next 10:00 local time. It counts the minutes to that
     * time and sets a wall-clock alarm under request code 12.
     */
    private void setQtnOfDayAlarm() {

        Date date = new Date();

        // Date.getHours and getMinutes return local time in the default time zone, so the target
        // 10:00 is local too.
        int hours = date.getHours();

        int minutes = date.getMinutes();
        int left = 0;

        // Before 10:00, the alarm fires the same day. At 08:30: hrs becomes 9, (10 - 9) * 60 = 60,
        // plus (60 - 30) % 60 = 30, for 90 minutes. At 08:00 it is 120 minutes.
        if (hours < 10) {

            int hrs = hours;
            if (minutes != 0) {
                // A non-zero minute counts the started hour as gone and the line below adds back
                // (60 - minutes), so the total stays in whole minutes. Keep the two adjustments
                // together.
                hrs = hrs + 1;
            }
            int hrsLeft = (10 - hrs) * 60;
            // "% 60" maps a zero minute to 0 instead of 60, so whole hours add nothing extra.
            int mins = (60 - minutes) % 60;
            left = hrsLeft + mins;
        } else {
            // From 10:00 on, the alarm fires the next day. At 14:20: hrs = 10, reduced to 9, hrs2
            // = 19, giving 1140 + 40 = 1180 minutes, which lands on 10:00. At exactly 10:00, hrs2
            // = 24 gives 1440 minutes.
            int hrs = 24 - hours;
            int hrs2 = 0;
            if (minutes != 0) {
                hrs = hrs - 1;
            }
            // Adds the 10 hours from midnight to 10:00 to the full hours remaining in the current
            // day.
            hrs2 = 10 + hrs;
            int hrsLeft = hrs2 * 60;
            int mins = (60 - minutes) % 60;
            left = hrsLeft + mins;

        }


        Log.i("leftQ", "" + left);

        Intent popUpIntent = new Intent(SliderActivityV2.this, PopUpReceiver.class);
        popUpIntent.putExtra("popUpType", "QUESTION");


        PendingIntent alarmPopUpIntent = PendingIntent.getBroadcast(getApplicationContext(), 12,
                popUpIntent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(alarmPopUpIntent);
        // "left" is in minutes, so it is scaled by 60,000 to milliseconds. RTC_WAKEUP is a
        // wall-clock time that wakes the device. Plain set() can be deferred by the system from
        // API 19 on.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * left, alarmPopUpIntent);
    }

    /**
     * RecyclerView adapter that binds a TopicCard's page title and thumbnail into the article row
     * layout. It expects a non-null card list, since getItemCount reads its size.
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
                title = view.findViewById(R.id.title);
                thumbnail = view.findViewById(R.id.thumbnail);
                sharelayout = view.findViewById(R.id.sharelayout);

            }
        }

        public ArticleAdapter(Context context, List<TopicCard> cards) {
            topicCards = cards;
            mContext = context;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_acticle, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Shows the card's title and loads its thumbnail through the shared ImageLoader. The share
         * layout is looked up in the holder but not bound here.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            TopicCard article = topicCards.get(position);
            holder.title.setText(article.getPageTitle());

            holder.thumbnail.setImageUrl(article.getThumbUrl(), AppController.getInstance().getImageLoader());
        }

        @Override
        public int getItemCount() {

            return topicCards.size();
        }
    }


    /**
     * Downloads one image off the main thread, saves it to the shared image store and opens a
     * share chooser with the saved image and the given text. It uses the activity's
     * mProgressDialog field while it works.
     */
    private class DownloadImage extends AsyncTask<String, Bitmap, Bitmap> {
        String share;

        DownloadImage(String share) {
            this.share = share;
        }


        @Override
        protected void onPreExecute() {

            // Create a progressdialog
            mProgressDialog = new ProgressDialog(SliderActivityV2.this);
            // Set progressdialog title
            mProgressDialog.setTitle("Sharing Image");
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            // A null bitmap skips the insert. insertImage itself returns null when saving fails.
            // Either way the dialog is dismissed and no share starts.
            String path = result == null ? null : MediaStore.Images.Media.insertImage(getContentResolver(),
                    result, "Best Yaar", "Maje Maar");
            if (path == null) {
                mProgressDialog.dismiss();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, share);
            // The stream extra carries the content URI returned by the media store, and the
            // read-grant flag lets the receiving app open it.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share 2131951661"));
            mProgressDialog.dismiss();
        }

        @Override
        protected Bitmap doInBackground(String... URL) {

            // Only the first URL is used, and any others passed to execute are ignored.
            String imageURL = URL[0];

            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = new URL(imageURL).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null when opening the stream or decoding fails, including when the data is
            // not a decodable image. onPostExecute handles that case.
            return bitmap;
        }
    }

    /**
     * Records a "love" for a post on the server. The response is only logged, and the local count
     * and layout have already been updated, so a failure is reported but not rolled back.
     */
    private void like(String categoryId) {
        try {
            String url = "https://app.example/df/question/love/" + categoryId;

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Bookmark", error.toString());
                            VolleyErrorHelper.handleVolleyError(SliderActivityV2.this, error);

                        }
                    }) {

                // Adds an ApiClient header to the auth headers. This assumes getAuthHeaderParams
                // returns a mutable map.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(SliderActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }

            };
            // No retry policy is set, so Volley's default timeout and retry apply, unlike the GET
            // requests above.
            AppController.getInstance().addToRequestQueue(jsonObjReq, "SliderActivityV2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the user's love from a post on the server. It uses the same header and error
     * handling as like, and the local state is likewise not rolled back on failure.
     */
    private void unLike(String buildId) {
        try {
            String url = "https://app.example/df/question/removeLove/" + buildId;

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Bookmark", error.toString());
                            VolleyErrorHelper.handleVolleyError(SliderActivityV2.this, error);
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(SliderActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }

            };
            AppController.getInstance().addToRequestQueue(jsonObjReq, "SliderActivityV2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first back press only shows a toast and sets the flag. A second press within 2000 ms
     * passes to the default handling, which closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Handler() with no arguments binds to the current thread's looper, here the main thread,
        // so the reset runs on the UI thread two seconds later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Reports that the user interacted with a post, before the related screen or share action
     * starts. Failures go to the shared error helper and do not stop that action.
     */
    private void trackPost(String id) {
        try {
            String url = "https://app.example/discussion/trackposts/" + id;

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Bookmark", error.toString());
                            VolleyErrorHelper.handleVolleyError(SliderActivityV2.this, error);
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(SliderActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }

            };
            AppController.getInstance().addToRequestQueue(jsonObjReq, "SliderActivityV2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
