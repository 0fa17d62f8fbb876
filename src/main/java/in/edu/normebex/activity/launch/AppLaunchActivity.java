/*
 * Decides which screen the app opens on, from a deep link, a notification, or plain launch.
 * onCreate only records where to go: it reads the link's path segments and any notification extras
 * into fields. onStart then runs a chain of steps. checkUserOnBoard leads to getAppInfo, then
 * loadUser, then setUpUser, and finally redirectUser. Each step starts the next from a delay or a
 * Volley response, and redirectUser uses the stored fields to pick the target screen. Every
 * request except click tracking carries TAG, so onStop can cancel the pending ones together. An
 * intro video may also be downloaded in the background without holding up the chain.
 */
package in.edu.normebex.activity.launch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionAnswer;
import in.edu.normebex.Discussion.activity.DiscussionAnswerV2;
import in.edu.normebex.R;
import in.edu.normebex.activity.auth.PhoneVerificationActivity;
import in.edu.normebex.activity.live.ChatGroupActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.activity.profile.MessagingChatActivity;
import in.edu.normebex.activity.profile.ReferActivity;
import in.edu.normebex.activity.profile.StudentProfileActivity;
import in.edu.normebex.activity.profile.UpdateActivity;
import in.edu.normebex.activity.sp.ActivityWebview;
import in.edu.normebex.activity.sp.AuroScholarActivity;
import in.edu.normebex.activity.sp.LiveClassActivity;
import in.edu.normebex.activity.sp.MembershipActivity;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabActivityV2;
import in.edu.normebex.fragment.sp.selfstudy.fragment.VideoPlayActivity;
import in.edu.normebex.modal.AppData;
import in.edu.normebex.modal.Message;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.ContextUtil;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields filled in onCreate are read only later, inside network callbacks, so they must be set
 * before onStart starts the chain.
 */
public class AppLaunchActivity extends AppCompatActivity {

    /**
     * Volley tag shared by the app-info, profile, thread and token requests, so the single
     * cancelPendingRequests call in onStop drops all of them; trackNotification uses a different
     * tag and is not cancelled here.
     */
    public static final String TAG = "AppLaunchActivity";

    private TextView networkFailTextView;
    private Button retryConnectionBtn;
    private ProgressBar progressBar;
    private ImageView splashImg;
    Uri uri = null;

    /**
     * redirectUser only checks whether anotherActivity is null. Null means a plain launch; any
     * value means notification routing, with notifyType picking the switch case and the other
     * fields supplying extras for the target screen.
     */
    private String shortLink, anotherActivity = null, notifyType, topicId = null, blogUrl = null, title = null, notifyId = null, objectId = null;
    private String doubtType;
    /**
     * Passed in the clear-notification broadcast; stays null when the launching intent has no
     * "key" extra.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beta_splash);
        retryConnectionBtn = (Button) findViewById(R.id.retryConnectionBtn);
        networkFailTextView = (TextView) findViewById(R.id.networkFailTextView);
        splashImg= (ImageView) findViewById(R.id.splashImg);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Marks the app as open on the shared AppController before any request is made.
        AppController.getInstance().setAppOpen(true);

        // Retry restarts the whole chain from getAppInfo, not just the step that failed, so app
        // data is fetched again before the user is reloaded.
        retryConnectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAppInfo();
            }
        });


        // Subscribes every install to the "ALL" messaging topic; this runs on every onCreate.
        FirebaseMessaging.getInstance().subscribeToTopic("ALL");

        // The first path segment of a deep link picks the target. For example, a path /posts/abc
        // gives notifyType POSTS and topicId "abc". A bare /posts leaves topicId null, which
        // redirectUser later sends to the dashboard. An unknown first segment leaves
        // anotherActivity null, so the launch is treated as plain.
        if(getIntent().getData()!=null) {
            // The full link string is kept so onboarding and phone verification can receive it and
            // the link survives a sign-in detour.
            shortLink = getIntent().getData().toString();

            Uri uri = getIntent().getData();
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.size() > 0) {
                String notifyType = pathSegments.get(0);

                // A "dpp" link becomes a BLOG target, and the whole URI is the page the web view
                // later opens.
                if(notifyType.equals("dpp")){
                    anotherActivity="true";
                    this.notifyType = "BLOG";
                    blogUrl=uri.toString();
                }else if(notifyType.equals("posts")){
                    anotherActivity="true";
                    this.notifyType = "POSTS";
                    topicId = pathSegments.size() > 1 ? pathSegments.get(1) : null;
                }else if(notifyType.equals("chats")){
                    anotherActivity="true";
                    this.notifyType = "MESSAGE";
                    topicId = pathSegments.size() > 1 ? pathSegments.get(1) : null;
                }else if(notifyType.equals("auro")){
                    anotherActivity="true";
                    this.notifyType = "POCKET_MONEY";
                } else if(notifyType.equals("refer")){
                    anotherActivity="true";
                    this.notifyType = "REFER";
                }else if(notifyType.equals("doubts")){
                    anotherActivity="true";
                    this.notifyType = "DOUBTS";
                    topicId = pathSegments.size() > 1 ? pathSegments.get(1) : null;
                }
            }
        }

        // Notification extras are read after the deep link, so they override anotherActivity and
        // notifyType. topicId, blogUrl and the other fields change only when their own extra is
        // present.
        if (getIntent().hasExtra("AnotherActivity")) {
            anotherActivity = getIntent().getExtras().getString("AnotherActivity");
            notifyType = getIntent().getExtras().getString("notifyType");
            if(getIntent().hasExtra("doubtType")){
                doubtType = getIntent().getExtras().getString("doubtType");
            }
            if(getIntent().hasExtra("topicId")){
                topicId = getIntent().getExtras().getString("topicId");
            }
            if(getIntent().hasExtra("blogUrl")){
                blogUrl = getIntent().getExtras().getString("blogUrl");
            }
            if(getIntent().hasExtra("key")){
                key = getIntent().getExtras().getString("key");
            }
            if(getIntent().hasExtra("title")){
                title = getIntent().getStringExtra("title");
            }
            if(getIntent().hasExtra("notifyId")){
                notifyId = getIntent().getStringExtra("notifyId");
            }

            if(getIntent().hasExtra("objectId")){
                objectId = getIntent().getStringExtra("objectId");
            }

        }

        // Logs only whether a messaging token exists, never the token itself.
        Log.i("AppLaunchActivity", "FCM Token available: "+ (FirebaseInstanceId.getInstance().getToken() != null));
    }

    /**
     * The check runs in onStart rather than onCreate, so it runs again each time this screen
     * becomes visible. The onboarding branch does not finish this activity, so returning from
     * onboarding comes back here and takes the getAppInfo branch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkUserOnBoard();
    }

    /**
     * On first run, the onboarded flag is set inside the 2.5 s delayed runnable, just before
     * onboarding starts. The next onStart therefore sees the flag and fetches app info instead of
     * showing onboarding again.
     */
    private void checkUserOnBoard() {
        if (!ContextUtil.isUserOnboarded(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContextUtil.setUserOnboarded(AppLaunchActivity.this);
                    Intent intent = new Intent(AppLaunchActivity.this, OnboardingActivity.class);
                    if(shortLink!=null)
                     intent.putExtra("shortLink",shortLink);
                    startActivity(intent);
                }
            }, 2500);

        } else {
            getAppInfo();
        }
    }

    /**
     * Fetches app-wide configuration. On success it stores the parsed AppData on AppController,
     * starts the splash zoom, may start the video download, and calls loadUser 1.5 s later. Both a
     * parse failure and an HTTP error leave the retry button visible.
     */
    private void getAppInfo() {

        progressBar.setVisibility(View.VISIBLE);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                "https://portal.example/getinstitute/Extraclass", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any exception in this block, such as a Gson parse error, lands in
                            // the catch below, which shows retry instead of continuing.
                            AppData appData = new Gson().fromJson(response.toString(), AppData.class);
                            AppController.getInstance().setAppData(appData);

                            Animation myAnim2 = AnimationUtils.loadAnimation(AppLaunchActivity.this, R.anim.zoom_in);
                            splashImg.setAnimation(myAnim2);

                            // Download is attempted only when <external files
                            // dir>/<app_name>/<app_name>.mp4 is absent. A failed download deletes
                            // its partial file, so the next launch tries again.
                            if (!isFilePresent(getString(R.string.app_name)+".mp4")){

                                // A null or empty intro URL means there is nothing to download.
                                if (appData.getVideoIntroUrl()!=null && !appData.getVideoIntroUrl().equals("")){
                                    //Download Video
                                    new DownloadVideoAsync().execute(appData.getVideoIntroUrl(), getString(R.string.app_name)+".mp4");
                                }

                            }else{
                                Log.e("AppLaunch V", "EXIST");
                            }


                            // loadUser does not wait for the download; the AsyncTask keeps running
                            // while the chain moves on.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadUser();
                                }
                            }, 1500);

                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            retryConnectionBtn.setVisibility(View.VISIBLE);
                            Toast.makeText(AppLaunchActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                retryConnectionBtn.setVisibility(View.VISIBLE);
                // The helper turns the Volley error into a user-facing message; the button lets
                // the user start again from getAppInfo.
                VolleyErrorHelper.handleVolleyError(AppLaunchActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return GenericService.getAuthHeaderParams(AppLaunchActivity.this);
            }
        };
        // With DefaultRetryPolicy(20000, 1, 1f), the first attempt waits 20 s. The single retry
        // adds timeout × multiplier, so it waits 40 s, up to about 60 s in all before the error
        // listener runs.
        int socketTimeout = 20000;//20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsonObjReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Builds the same directory and file layout that doInBackground writes to, so both must change
     * together. For example, with app name X the path is <external files dir>/X/X.mp4.
     */
    public boolean isFilePresent(String fileName) {
        String  path = getExternalFilesDir(null).getPath() + "/" + getString(R.string.app_name)+ "/" + fileName;
        File file = new File(path);
        boolean fileCreated = file.exists();

        return fileCreated;
    }

    /**
     * With no network, showRetry also reveals the network-failure text. With network, a stored
     * non-empty access token in the private preferences file means a signed-in user. Otherwise the
     * user goes to phone verification, and this screen finishes so Back does not return to it.
     */
    private void loadUser() {

        if (ContextUtil.isConnectedToNetwork(this)) {
            SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            String accessToken = sharedPrefs.getString(getString(R.string.user_access_token), null);

            if (accessToken != null && !accessToken.isEmpty()) {
                setUpUser();
            } else {
                Intent i = new Intent(this, PhoneVerificationActivity.class);
                i.putExtra("phone", "");
                if(shortLink!=null) {
                    i.putExtra("shortLink", shortLink);
                }
                startActivity(i);
                finish();
            }

        } else {
            showRetry();
        }
    }

    /**
     * Loads the signed-in user's profile. If the response has appConfig, the server version must
     * match the number below before continuing; without appConfig, the check is skipped. Either
     * continuing path stores the user JSON, routes with redirectUser, and then re-registers the
     * messaging token if needed.
     */
    private void setUpUser() {

        progressBar.setVisibility(View.VISIBLE);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                "https://portal.example/m/androidversion/profile", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.isNull("appConfig")) {
                                // The value is read from appConfig.STUDENT.ANDROID.version. A
                                // missing key or a non-numeric string throws, and the catch below
                                // shows retry.
                                int serverCode = Integer.parseInt(response.getJSONObject("appConfig").getJSONObject("STUDENT").getJSONObject("ANDROID").getString("version"));

                                Log.i("appversion", ""+serverCode);
                                // Only proceed when the server's app version matches this build
                                if(36==(serverCode)) {
                                    String userJson = response.getString("user");
                                    Log.i("ss", userJson);
                                    // The raw user JSON is stored on AppController before routing,
                                    // so the next screens can read it.
                                    AppController.getInstance().setUser(userJson);
                                    redirectUser(userJson);

                                    JSONObject jsonObject = new JSONObject(userJson);

                                    // The token is sent only when the profile has no frmToken or
                                    // it differs from this device's current token. A matching
                                    // token skips the extra request.
                                    if (jsonObject.isNull("frmToken") ||
                                            !jsonObject.getString("frmToken")
                                                    .equals(FirebaseInstanceId.getInstance().getToken())) {
                                        saveUserFRMTokenId(FirebaseInstanceId.getInstance().getToken());
                                    }

                                } else {
                                    // On a version mismatch, the user JSON is not stored and the
                                    // update screen is opened instead.
                                    showUpdate(response);
                                }

                            } else {
                                // This branch covers a response without appConfig and follows the
                                // same steps as the matching-version case.
                                String userJson = response.getString("user");
                                Log.i("ss", userJson);
                                AppController.getInstance().setUser(userJson);
                                redirectUser(userJson);

                                JSONObject jsonObject = new JSONObject(userJson);

                                if (jsonObject.isNull("frmToken") ||
                                        !jsonObject.getString("frmToken")
                                                .equals(FirebaseInstanceId.getInstance().getToken())) {
                                    saveUserFRMTokenId(FirebaseInstanceId.getInstance().getToken());
                                }
                            }
                        } catch (Exception e) {
                            progressBar.setVisibility(View.VISIBLE);
                            retryConnectionBtn.setVisibility(View.VISIBLE);
                            Toast.makeText(AppLaunchActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                retryConnectionBtn.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(AppLaunchActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                if (AppLaunchActivity.this == null)
                    return null;

                return GenericService.getAuthHeaderParams(AppLaunchActivity.this);
            }
        };
        int socketTimeout = 20000;//20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsonObjReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);

    }

    /**
     * Reached only for a MESSAGE notification with a topicId. It fetches the thread, deserialises
     * its "data" object into a Message, and opens the group or direct chat. This screen finishes
     * only after that succeeds, which is why redirectUser does not finish for MESSAGE.
     */
    private void getMessagesByThreadId() {

        progressBar.setVisibility(View.VISIBLE);

        // topicId is the thread id and is placed into the URL path as-is.
        String getMessageUrl ="https://portal.example/s/messages/"+topicId+"/getthread";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                getMessageUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String res = response.toString();
                        try {
                            JSONObject dataObject = response.getJSONObject("data");

                            Message message = new Gson().fromJson(dataObject.toString(),Message.class);

                            // Only GROUP threads open ChatGroupActivity; every other group type
                            // opens the one-to-one chat screen. Both receive the Message as an
                            // intent extra.
                            if(message.getGroupType().equals(Message.GroupType.GROUP)){
                                Intent intent = new Intent(AppLaunchActivity.this, ChatGroupActivity.class);
                                intent.putExtra("message",message);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(AppLaunchActivity.this, MessagingChatActivity.class);
                                intent.putExtra("message",message);
                                startActivity(intent);
                            }
                            finish();

                        } catch (Exception e) {
                            progressBar.setVisibility(View.VISIBLE);
                            retryConnectionBtn.setVisibility(View.VISIBLE);
                            Toast.makeText(AppLaunchActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                retryConnectionBtn.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(AppLaunchActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                if (AppLaunchActivity.this == null)
                    return null;

                return GenericService.getAuthHeaderParams(AppLaunchActivity.this);
            }
        };
        int socketTimeout = 20000;//20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsonObjReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);

    }

    /**
     * A user without currAcademicStudent is sent to address selection first. That branch needs
     * "firstName" and "signedUpFor"; if either is missing, getString throws and the catch below
     * only prints it, leaving the splash on screen. Otherwise the user goes to the main screen, or
     * is routed by notifyType when a notification or link started the app.
     */
    private void redirectUser(String userJson) {
        try {
            JSONObject userobj = new JSONObject(userJson);
            if (userobj.isNull("currAcademicStudent")) {
                Intent i = new Intent(this, AddressSelectActivity.class);
                i.putExtra("username", userobj.getString("firstName"));
                i.putExtra("signedUpFor", userobj.getString("signedUpFor"));
                i.putExtra("from", "notsignup");

                startActivity(i);
                finish();
            } else {

                if(anotherActivity == null) {

                    // Plain launch: opens the main screen with FIRST_TIME "NO" and
                    // showNotification true.
                    Intent launchIntent = new Intent(this, LiveClassBaseActivityV2.class);
                    launchIntent.putExtra("FIRST_TIME", "NO");
                    launchIntent.putExtra("showNotification", true);
                    anotherActivity=null;
                    startActivity(launchIntent);
                    finish();

                } else {

                    /*Clearing Real Notification LOGIC*/
                    Intent wakeupIntent = new Intent("in.co.selfstudy.selfstudylauncher.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
                    // Asks a listener for this broadcast action to clear the notification
                    // identified by key. key is null when no such extra came in.
                    wakeupIntent.putExtra("command","clear");
                    wakeupIntent.putExtra("key",key);
                    this.sendBroadcast(wakeupIntent);

                    // Logs a select_content analytics event that uses notifyType as both item id
                    // and item name.
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, notifyType);
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, notifyType);
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "notification clicked");
                    AppController.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                    // One shared intent that each case gives its own target class; cases that need
                    // other intents build their own.
                    Intent intent = new Intent();
                    switch (notifyType) {
                        case "MESSAGE":
                            // Without a thread id, the user falls back to the dashboard. With one,
                            // the activity stays open until the thread request answers.
                            if (topicId == null) {
                                redirectToDashBoard();
                            } else {
                                getMessagesByThreadId();
                            }
                            break;
                        case "DOUBTS":

                            // DOUBTS opens DiscussionAnswer and POSTS opens DiscussionAnswerV2,
                            // both with the same notification extras. A missing topicId sends the
                            // user to the dashboard.
                            if (topicId == null) {
                                redirectToDashBoard();
                            } else {
                                intent.setClass(AppLaunchActivity.this, DiscussionAnswer.class);
                                intent.putExtra("isNotification", true);
                                intent.putExtra("questionId", topicId);
                                intent.putExtra("type", "NOTIF");
                                anotherActivity = null;
                                startActivity(intent);
                            }
                            break;
                        case "POSTS":

                            if (topicId == null) {
                                redirectToDashBoard();
                            } else {
                                intent.setClass(AppLaunchActivity.this, DiscussionAnswerV2.class);
                                intent.putExtra("isNotification", true);
                                intent.putExtra("questionId", topicId);
                                intent.putExtra("type", "NOTIF");
                                anotherActivity = null;
                                startActivity(intent);
                            }

                            break;
                        // These types have no screen of their own; the dashboard receives
                        // notifyType as "TYPE".
                        case "HOMEWORK":
                        case "TESTSERIES":
                        case "FEEDBACK":
                        case "PROFILE":
                        case "NEWS":
                            redirectToDashBoard();
                            break;

                        case "STUDY_REQUEST":
                            // For STUDY_REQUEST, topicId holds the id of the profile to open.
                            Intent requestIntent = new Intent(AppLaunchActivity.this, StudentProfileActivity.class);
                            requestIntent.putExtra("userId",topicId);
                            startActivity(requestIntent);
                            break;
                        case "LIVE_CLASS":

                            intent.setClass(this, LiveClassActivity.class);
                            // Clearing the task makes LiveClassActivity the only activity in the
                            // task when it opens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("eventId", topicId);
                            intent.putExtra("isNotify", true);
                            intent.putExtra("notifyId", notifyId);
                            startActivity(intent);
                            break;

                        case "BLOG":
                            intent.setClass(this, ActivityWebview.class);
                            intent.putExtra("url", blogUrl);
                            intent.putExtra("type", "blog");
                            intent.putExtra("isNotify", true);
                            intent.putExtra("notifyId", notifyId);
                            startActivity(intent);
                            break;

                        case "POCKET_MONEY":
                            intent.setClass(this, AuroScholarActivity.class);
                            intent.putExtra("notification",true);
                            startActivity(intent);
                            break;

                        case "PRACTISE":
                            intent.setClass(this, PractiseTabActivityV2.class);
                            // PRACTISE passes topicId on unchanged along with the notification
                            // flag.
                            intent.putExtra("topicId",topicId);
                            intent.putExtra("notification",true);
                            startActivity(intent);
                            break;

                        case "VIDEOS":
                            intent.setClass(this, VideoPlayActivity.class);
                            intent.putExtra("notification",true);
                            intent.putExtra("notificationTopicId", topicId);
                            // VIDEOS passes objectId as the media id and topicId as the topic.
                            intent.putExtra("notificationMediaId", objectId);
                            startActivity(intent);
                            break;
                        case "UPDATE":
                            // Opens the app's store listing through the market: scheme. The flags
                            // differ because FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            if (Build.VERSION.SDK_INT >= 21) {
                                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            } else {
                                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            }

                            try {
                                startActivity(myAppLinkToMarket);
                                finish();
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+ getPackageName())));
                                finish();
                            }
                            break;
                        case "REFER":
                            Intent referIntent = new Intent(this, ReferActivity.class);
                            referIntent.putExtra("isNotify", true);
                            referIntent.putExtra("notifyId", notifyId);
                            startActivity(referIntent);
                            break;
                        case "UPGRADE":
                            Intent membershipIntent = new Intent(this,MembershipActivity.class);
                            membershipIntent.putExtra("isNotify", true);
                            membershipIntent.putExtra("notifyId", notifyId);
                            startActivity(membershipIntent);
                            break;
                        default:
                            redirectToDashBoard();
                            break;
                    }

                    // Every notification route records the click, including those that have
                    // already finished. getString throws if the user JSON has no "id", and that
                    // throw skips the finish below.
                    trackNotification(userobj.getString("id"));
                    // MESSAGE is left open because getMessagesByThreadId finishes after its
                    // response arrives; calling finish again on other routes has no further
                    // effect.
                    if (!notifyType.equals("MESSAGE")) {
                        finish();
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts notifyId and userId as query parameters. The response is only logged, and any
     * exception while building the request is ignored. The "ChatFragment" tag keeps this request
     * out of the cancel in onStop, so leaving the screen does not drop it.
     */
    private void trackNotification(String userId){
        try {
            String url = "http://notify.example/m/notify/clickedlist?notifyId="+notifyId+ "&userId="+userId;

            CustomRequest clickedJsonObjectRequest = new CustomRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.i("Response notify", response.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    VolleyErrorHelper.handleVolleyError(AppLaunchActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GenericService.getAuthHeaderParams(AppLaunchActivity.this);
                }
            };

            AppController.getInstance().addToRequestQueue(clickedJsonObjectRequest, "ChatFragment");
        } catch (Exception e) {

        }
    }

    /**
     * Opens the main screen with the notification type and id as extras, clears the routing flag,
     * and finishes.
     */
    private void redirectToDashBoard() {
        Intent launchIntent = new Intent(this, LiveClassBaseActivityV2.class);
        launchIntent.putExtra("TYPE", notifyType);
        launchIntent.putExtra("notifyId", notifyId);
        anotherActivity=null;
        startActivity(launchIntent);
        finish();
    }

    /**
     * Reads updateUrl and size from the same appConfig.STUDENT.ANDROID object. If either is
     * missing, the exception is ignored and this screen stays with the progress bar hidden.
     */
    private void showUpdate(JSONObject object) {
        try{
            progressBar.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(this,UpdateActivity.class);
            intent.putExtra("url",object.getJSONObject("appConfig").getJSONObject("STUDENT").getJSONObject("ANDROID").getString("updateUrl"));
            intent.putExtra("appSize",object.getJSONObject("appConfig").getJSONObject("STUDENT").getJSONObject("ANDROID").getString("size"));
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Used only for the no-network case, so unlike the HTTP error handlers it also shows the
     * network-failure text.
     */
    private void showRetry(){
        progressBar.setVisibility(View.INVISIBLE);
        retryConnectionBtn.setVisibility(View.VISIBLE);
        networkFailTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app_launch, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancelling by TAG means no response reaches these listeners after the screen stops, so no
     * navigation starts from a screen the user has left.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i("stopped", "main launch");
        AppController.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("destroyed", "main lauch");
    }

    /**
     * Sends the token and isSignUp=false as query parameters on a POST. Success is only logged; a
     * failure shows the retry button and the helper's message.
     */
    private void saveUserFRMTokenId(String token) {
        String url = "https://portal.example/m/savefrmtoken?tokenId="+token+"&isSignUp=false";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Token saved","AppLaunchActivity");
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                retryConnectionBtn.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(AppLaunchActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(AppLaunchActivity.this);
            }
        };

        int socketTimeout = 20000;//20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsonObjectRequest.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    /**
     * Inner class, so it uses the activity's getExternalFilesDir and getString. Parameters are the
     * video URL and the file name. It reports whole-number percentages and returns true only once
     * the whole stream has been written.
     */
    class DownloadVideoAsync extends AsyncTask<String, Integer, Boolean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Free space is read from the external storage root. Cancelling in onPreExecute stops
            // the task before its background work, so onPostExecute is not reached.
            long freeSpaceInBytes = Environment.getExternalStorageDirectory().getFreeSpace();

            //Checking free space at least 100 MB
            if (freeSpaceInBytes < 104857600L){
                //Stopping Async Task
                this.cancel(true);
                Log.e("Applaunch", "Not enough storage... Please delete some videos!!");
                Log.e("FS", "FS>>"+freeSpaceInBytes);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the percentage computed in doInBackground.
            int len = values[0];
            Log.e("AppLaunch progress", len + "%");
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean){
                Log.e("App Launch VDownload" , "Downloaded");
            }else{
                Log.e("App Launch VDownload" , "Oops something went wrong.. Please check your internet connection");
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            Boolean flag = false;
            File file = null;
            try{
                URL url  = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // The server-reported length is the denominator for the percentage below.
                int fileLength = connection.getContentLength();

                String path = getExternalFilesDir(null).getPath() +"/";
                String name = path+getString(R.string.app_name)+"/";

                //Directory create
                File directory = new File(name);
                // Creates the <app_name> folder that isFilePresent checks; an existing folder is
                // left as it is.
                directory.mkdirs();

                file = new File(directory, strings[1]);

                // Any older copy is removed before writing begins.
                if (file.exists()){
                    file.delete();
                }

                FileOutputStream outputStream = new FileOutputStream(file);
                InputStream inputStream = connection.getInputStream();

                // Reads 1 KB at a time; total keeps the running byte count as a long.
                byte[] buffer = new byte[1024];
                int len = 0;
                long total = 0L;

                while ((len = inputStream.read(buffer))!=-1){
                    total+=len;
                    outputStream.write(buffer, 0, len);

                    // Report progress as a percentage of the content length
                    publishProgress((int)(total*100/fileLength));
                }

                outputStream.close();
                inputStream.close();
                // The flag is set only after every byte has been written and both streams are
                // closed.
                flag=true;
            }catch (Exception e){
                e.printStackTrace();
                // Any failure deletes the partial file, so isFilePresent will not treat it as a
                // finished video on the next launch.
                if (file != null && file.exists()) {
                    file.delete();
                }
                flag=false;
            }
            return flag;
        }
    }
}
