/*
 * Runs a live-class screen: it loads the signed-in user from the stored profile JSON, or fetches
 * the profile first, then reads the class event and chat channel from the launching intent and
 * builds the chat, video, class-schedule and quiz panels. Chat goes over a PubNub channel: up to
 * 100 past messages are fetched once at setup, incoming ones reach PubSubPnCallback, and the send
 * button publishes a map that may carry an uploaded image URL. A session timer runs from each
 * onResume to onPause, and onPause reports the elapsed milliseconds to a tracking endpoint before
 * unsubscribing. The lifecycle hooks return early while pubnub is null, so nothing runs before
 * setUpPage has built the page.
 */
package in.edu.normebex.activity.live;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryResult;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AppLaunchActivity;
import in.edu.normebex.activity.sp.ActivityWebviewV2;
import in.edu.normebex.activity.sp.LiveClassActivity;
import in.edu.normebex.activity.sp.MembershipActivity;
import in.edu.normebex.modal.CalenderEvent;
import in.edu.normebex.modal.Subject;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.MyBase64;
import in.edu.normebex.util.StringUtil;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatEngine extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "ChatFragment";
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;
    private static final String KEY_VIDEO_TIME = "KEY_VIDEO_TIME";
    /**
     * Static, so it is shared by every instance; setUpPubnub sets it to a one-element list holding
     * CHANNEL_NAME, and subscribe and unsubscribe both read it.
     */
    public static List<String> PUBSUB_CHANNEL;
    final int OVERLAY_PER = 123;
    PubNub pubnub;
    String CHANNEL_NAME;
    ChatAdapter chatAdapter;
    ImageView send;
    ArrayList<String> chatMessageList;
    EditText chatMessage;
    JSONObject messageObject;
    RecyclerView chatList;
    String username;
    ImageView selectedImage;
    ImageView uploadImage;
    String selectedImagePath;
    AlertDialog.Builder closeBuilder;
    String imageBase64;
    Bitmap bitmap;
    LinearLayout linearLayout;
    LinearLayout quizLayout;

    ProgressBar imageProgressBar;
    /**
     * URL of the last uploaded picture, sent with the next text message and reset to "" after a
     * successful publish; "" means the message has no image.
     */
    String imageUrl = "";
    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetBehavior quizBottomSheet;
    Context context;
    User user;
    List<CalenderEvent> eventList;
    CalenderEvent event;
    LinearLayout ll_specialClasses,llComment,llTrialover;
    private WebView webView;
    private String quizHost;
    private ProgressBar webviewProgressbar;
    private LinearLayout l_quiz;
    private String topicId;
    /**
     * StartTime is the uptime when the timer started, MillisecondTime the time since then,
     * TimeBuff the time carried over from pauses, and UpdateTime their sum, which trackVideo
     * reports.
     */
    private long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    private Handler handlerCounter;
    private int Seconds, Minutes, MilliSeconds;
    boolean isVisible;
    /**
     * Must be the same instance for addListener and removeListener; setUpPubnub replaces the one
     * made in init, so the later instance is the one registered.
     */
    private PubSubPnCallback mPubSubPnCallback;
    String eventId;
    private ImageView seekBack, seekForward;

    public ChatEngine() {
    }


    /**
     * Below API 23 (M) no runtime grants exist, so it returns true; it also returns true for a
     * null context or array. Otherwise the first denied permission gives false, e.g. CAMERA
     * granted but storage denied returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void setTimeOutPopup(int min) {

        long totalAllotedTime = user.getFreeLiveMinutesLeft()  / 60000;

        long usedTime = user.getFreeLiveMinutesUsed() / 60000;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_fragment);

        user = new Gson().fromJson(AppController.getInstance().getUser_2() , User.class);

        // Gson returns null for null or empty input, so with no stored user the page is built only
        // when the profile response arrives.
        if(user == null){
            getUser_2();
        }else{
            setUpPage();
        }
    }

    /**
     * init must run first: setUpPubnub reads CHANNEL_NAME, chatAdapter and the send and upload
     * views that init sets, and getSpecialClass needs topicId.
     */
    private void setUpPage(){
        init();
        setUpPubnub();
        getSpecialClass(topicId);

    }

    /**
     * GETs the profile with auth headers. The screen is built only when the response has a
     * non-null appConfig; any other outcome opens AppLaunchActivity.
     */
    private void getUser_2() {
        String url = "https://learning.example/m/androidversion/profile";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Back may have closed the screen while the profile was pending; no class is joined then.
                if (isFinishing()) return;
                try {
                    // isNull is true for a missing key and for an explicit JSON null, so both go
                    // to the launch screen.
                    if(!jsonObject.isNull("appConfig")) {
                        String dataString = jsonObject.getString("user");
                        Log.i("ss" , dataString);
                        AppController.getInstance().setUser(dataString);
                        user = new Gson().fromJson(dataString, User.class);
                        setUpPage();
                        // onResume ran before the page existed, so the timer starts and the class
                        // channel is joined here.
                        resetTime();
                        pubnub.addListener(mPubSubPnCallback);
                        pubnub.subscribe().channels(PUBSUB_CHANNEL).withPresence().execute();
                    }else{
                        Intent intent = new Intent(ChatEngine.this , AppLaunchActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any exception lands here, including one thrown while setUpPage builds the
                    // page, such as a missing intent extra.
                    Intent intent = new Intent(ChatEngine.this , AppLaunchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Toast.makeText(ChatEngine.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP failure the launch screen opens and VolleyErrorHelper
                // reports the error.
                Intent intent = new Intent(ChatEngine.this , AppLaunchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                VolleyErrorHelper.handleVolleyError(ChatEngine.this, volleyError);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(ChatEngine.this);
            }
        };

        // 20000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    private void init() {
        // Precondition: the intent carries the "event" extra; it is dereferenced below without a
        // null check, as are its status and live-class embed.
        event =(CalenderEvent) getIntent().getSerializableExtra("event");
        username = user.getFirstName();
        eventList = new ArrayList<CalenderEvent>();

        // The "channelId" extra names the PubNub channel for chat history, publishing and
        // subscribing.
        CHANNEL_NAME = getIntent().getStringExtra("channelId");
        // The "eventId" extra (a tuition id) feeds getSpecialClass; starters that leave it out get
        // the event's own tuition. eventId used for tracking and adduser comes from the event.
        topicId = getIntent().getStringExtra("eventId") != null ? getIntent().getStringExtra("eventId") : event.getTuitionId();
        // Set before addUser can run below, since addUser builds its URL from it.
        eventId = event.getId();
        chatMessageList = new ArrayList<>();

        handlerCounter = new Handler();

        llComment = (LinearLayout)findViewById(R.id.ll_comment);

        chatAdapter = new ChatAdapter(chatMessageList, username, this);
        mPubSubPnCallback = new PubSubPnCallback(this, chatAdapter, chatMessageList, llComment,user.getId());

        chatList = findViewById(R.id.chatlist);
        ll_specialClasses = findViewById(R.id.ll_specialClasses);
        webView = (WebView) findViewById(R.id.webview);
        selectedImage = findViewById(R.id.selected_image);
        imageProgressBar = findViewById(R.id.imageProgressBar);
        uploadImage = findViewById(R.id.uploadImage);
        seekBack = findViewById(R.id.seekback);

        linearLayout = (LinearLayout)findViewById(R.id.classes_bottom_sheet);
        l_quiz = (LinearLayout) findViewById(R.id.quiz_layout);
        quizLayout = (LinearLayout)findViewById(R.id.quiz_bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(linearLayout);
        quizBottomSheet = BottomSheetBehavior.from(quizLayout);

        LinearLayout seeklayout = (LinearLayout)findViewById(R.id.seeklayout);
        seekForward = findViewById(R.id.seekforward);
        TextView title = (TextView)findViewById(R.id.title);

        title.setText(event.getTitle());

        llTrialover= (LinearLayout)findViewById(R.id.ll_trialover);

        chatList.setLayoutManager(new LinearLayoutManager(context));
        chatList.setAdapter(chatAdapter);
        chatMessage = findViewById(R.id.message);
        send = findViewById(R.id.send);

        TextView btnUpgrade = (TextView)findViewById(R.id.upgrade);

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatEngine.this , MembershipActivity.class);
                startActivity(intent);
            }
        });

        long totalTime = user.getFreeLiveMinutesLeft() - user.getFreeLiveMinutesUsed(); //in ms
        long daysLeft = totalTime / 60000;


            // The comment box starts visible and the trial-over panel hidden; the checks below
            // hide the box for completed classes and for blocked users.
            llComment.setVisibility(View.VISIBLE);
            llTrialover.setVisibility(View.GONE);

            // getStatus must be non-null here and wherever status is compared below.
            if(event.getStatus().equals("COMPLETED")){
                llComment.setVisibility(View.GONE);
            }

        // Attendance is registered when there is no class session, or when the session's attended
        // list exists and lacks this user; with a session whose list is null, addUser is not
        // called.
        if(event.getClassSession() != null) {
            if( event.getClassSession().getBlockeduserIds() != null && event.getClassSession().getBlockeduserIds().contains(user.getId())){
                llComment.setVisibility(View.GONE);
            }
            if(event.getClassSession().getAttendedUserIds() != null && !event.getClassSession().getAttendedUserIds().contains(user.getId())){
                addUser();
            }
        }else{
            addUser();
        }


        // Seek buttons are hidden for a class that is live (STARTED) and kept for any other
        // status, such as a completed replay.
        if(event.getStatus().equals("STARTED")){
            seeklayout.setVisibility(View.GONE);
        }

        // onBackPressed reads this builder and falls back to the default back action while it is
        // still null.
        closeBuilder = new AlertDialog.Builder(this);
        // A drag snaps the sheet back to expanded, so it cannot be dragged shut; only a tap on the
        // sheet, handled below, collapses it.
        quizBottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    quizBottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // Same drag rule for the class-schedule sheet.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // A tap toggles the sheet: any state but expanded expands it, expanded collapses it.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        quizLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (quizBottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    quizBottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    quizBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // The quiz web view is set up only when the event's live-class embed has a DppId;
        // getLiveClassEmb must be non-null.
        if (event.getLiveClassEmb().getDppId() != null) {
            initWebView();
        }


    }

    private void setUpPubnub() {

        // Arrays.asList gives a fixed-size list of one element.
        PUBSUB_CHANNEL = Arrays.asList(CHANNEL_NAME);

        mPubSubPnCallback = new PubSubPnCallback(this, chatAdapter, chatMessageList, llComment, user.getId());
        PNConfiguration config = new PNConfiguration();

        config.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        config.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");

        // The PubNub uuid is the user id, so this client's publishes and presence carry that id.
        config.setUuid(user.getId());
        // Turns on TLS for PubNub traffic.
        config.setSecure(true);

        // The client is created but not subscribed; onResume, or getUser_2 when the profile was
        // fetched, adds the listener and subscribes.
        pubnub = new PubNub(config);

        send.setOnClickListener(this);

        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkRunTimePermission();
            }
        });

        // The "videoId" extra is a video URL; StringUtil reduces it to an id, and a null or empty
        // id skips the player, leaving the seek buttons with no listeners.
        String vdoUrl = getIntent().getStringExtra("videoId");

        final String videoId = StringUtil.getYouTubeVideoIdFromUrl(vdoUrl);

        if(videoId != null && !videoId.equals("")){
            // newInstance starts player initialization at once, with this activity as the context
            // for the key and toasts.
            VideoFragment videoFragment = VideoFragment.newInstance(videoId,this);
            getSupportFragmentManager().beginTransaction().replace(R.id.youTubePlayerView, videoFragment).commit();




            // Each tap jumps ten seconds in the player; see seekBack and seekForward.
            seekBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoFragment.seekBack();
                }
            });

            seekForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoFragment.seekForward();
                }
            });
        }



        // Needs pubnub, so it runs after the client is built.
        fetchMessages();

        chatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The list got shorter, as when the soft keyboard opens, so after 100 ms it
                // scrolls to the last item to keep the newest message in view; an empty adapter is
                // skipped.
                if (bottom < oldBottom) {
                    chatList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RecyclerView.Adapter adapter = chatList.getAdapter();
                            if (adapter != null && chatList.getAdapter().getItemCount() > 0) {
                                chatList.smoothScrollToPosition(chatList.getAdapter().getItemCount() - 1);
                            }
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Checks camera and storage grants before offering a picture source.
     */
    private void checkRunTimePermission() {
        final String[] runtimePermissions = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (!hasPermissions(this, runtimePermissions)) {
            // On API 23 and up with a permission missing, this call only asks for the grants and
            // does not open the picker dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(runtimePermissions, REQUEST_CAMERA);
            }else{
                startDialog();
            }
        } else {
            startDialog();
        }
    }


    /**
     * Gallery sends an image pick with request code SELECT_FILE; Camera sends a capture intent
     * whose output goes to the file from setImageUri, with request code REQUEST_CAMERA.
     * onActivityResult branches on these codes.
     */
    private void startDialog() {
        final AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        myAlertDialog.setTitle("Upload Pictures Option");
        myAlertDialog.setMessage("How do you want to set your picture?");
        myAlertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pictureActionIntent, SELECT_FILE);
            }
        });

        myAlertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes to this URI, so the camera branch of onActivityResult reads
                // the file at imgPath instead of the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
        myAlertDialog.show();
    }


    /**
     * Both picture paths decode the image, compress it to JPEG, Base64-encode it and start the
     * upload. A cancelled or failed result still clears the fields below but leaves the preview as
     * it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears state first, so a failed decode cannot leave an older picture's bitmap or path in
        // place.
        this.bitmap = null;
        selectedImagePath = null;
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            selectedImage.setVisibility(View.VISIBLE);
            // The path stored by setImageUri before the camera opened.
            selectedImagePath = getImagePath();
            try {
                Bitmap bitmap = decodeFile(selectedImagePath);
                if(bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 50 on the 0 to 100 JPEG scale keeps the upload payload small.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    byte[] byte_arr = stream.toByteArray();
                    imageBase64 = MyBase64.encode(byte_arr);
                    // The upload runs now; its URL is kept in imageUrl and goes out with the next
                    // text message.
                    uploadImage();
                }
                // Runs even when decoding failed, in which case a null bitmap empties the preview.
                selectedImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK && requestCode == SELECT_FILE) {
            if (data != null) {
                selectedImage.setVisibility(View.VISIBLE);
                Uri uri = data.getData();
                // The DATA column holds a filesystem path that decodeFile can open.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                selectedImagePath = cursor.getString(columnIndex);
                cursor.close();

                try {
                    Bitmap bitmap = decodeFile(selectedImagePath);
                    if(bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        byte[] byte_arr = stream.toByteArray();
                        imageBase64 = MyBase64.encode(byte_arr);
                        uploadImage();
                    }
                    selectedImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * GETs the class list for the given id (topicId from init), parses the "data" array into
     * CalenderEvent objects and rebuilds the schedule rows; a parse failure is only logged, and a
     * network failure shows a toast.
     */
    public void getSpecialClass(String id) {
        String url = "https://learning.example/events/" + id;
        CustomRequest uploadRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Type listType = new TypeToken<List<CalenderEvent>>(){}.getType();
                    // Replaces eventList, which the row click handlers pass on to
                    // LiveClassActivity.
                    eventList = new Gson().fromJson(response.getJSONArray("data").toString(), listType);
                    inflatePackageLayout();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ChatEngine.this, "Error connecting server. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(ChatEngine.this);
            }
        };
        AppController.getInstance().addToRequestQueue(uploadRequest, TAG);
    }
    /**
     * Rebuilds the schedule from eventList, one inflated row per event, with connector lines
     * between rows.
     */
    private void inflatePackageLayout() {
        // Clears old rows so a second response does not add duplicates.
        ll_specialClasses.removeAllViews();
        for (int i = 0; i < eventList.size(); i++) {
            final CalenderEvent cData = eventList.get(i);
            // Formats the start time as day, short month, and 12-hour time with an AM/PM marker,
            // in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM | hh:mm a");
            // Inflating with a null parent means the row root's layout params from XML are not
            // applied.
            View view = LayoutInflater.from(this).inflate(R.layout.item_live_class ,null);
            LinearLayout ll_main = view.findViewById(R.id.ll_main);

            TextView v_classTitle = view.findViewById(R.id.v_classTitle);
            TextView v_classTiming = view.findViewById(R.id.v_classTiming);
            TextView v_classDuration = view.findViewById(R.id.v_classDuration);
            TextView v_watchReplay = view.findViewById(R.id.v_watchReplay);

            AppCompatImageView v_play = view.findViewById(R.id.v_play);
            View v_topView = view.findViewById(R.id.v_topView);
            View v_bottomView = view.findViewById(R.id.v_bottomView);

            LinearLayout ll_watch = (LinearLayout) view.findViewById(R.id.ll_watch);
            TextView v_upcoming = (TextView) view.findViewById(R.id.v_upcoming);

            // Example: end minus start of 5,400,000 ms gives hr 1, min 30, so the row shows "1h
            // 30m"; 3,600,000 ms gives min 0 and shows "1h". Hours wrap at 24, so 25 hours shows
            // as 1h, and seconds are computed but not shown.
            long duration = cData.getEndTime() - cData.getStartTime();

            long sec = (duration / 1000) % 60;
            long min = (duration / (60 * 1000)) % 60;
            long hr = (duration / (60 * 60 * 1000)) % 24;

            v_topView.setBackgroundColor(getResources().getColor(R.color.color_grey));
            v_bottomView.setBackgroundColor(getResources().getColor(R.color.color_grey));
            v_classTitle.setTextColor(getResources().getColor(R.color.color_black));
            ll_main.setBackgroundColor(getResources().getColor(R.color.color_white));

            // The first row's upper line is made INVISIBLE, which keeps its space so rows stay
            // aligned.
            if (i == 0) {
                v_topView.setVisibility(View.INVISIBLE);
            }

            // The last row has no line below it; GONE also removes its space.
            if ((eventList.size() - 1) == i) {
                v_bottomView.setVisibility(View.GONE);
            }

            // A class not yet started gets the dull play icon and no replay link; any other status
            // shows the link.
            if (cData.getStatus().equals("NOT_STARTED")) {
                v_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_button_dull));
                v_watchReplay.setVisibility(View.GONE);
            } else {
                v_watchReplay.setVisibility(View.VISIBLE);
            }

            v_classTitle.setText(cData.getTitle());
            v_classTiming.setText(sdf.format(cData.getStartTime()));

            if (min == 0) {
                v_classDuration.setText(hr + "h");
            } else {
                v_classDuration.setText(hr + "h " + min + "m");
            }

            // Play and replay both open LiveClassActivity with the whole list and the chosen
            // event, then finish this screen, which runs onPause (tracking, unsubscribe) and
            // onDestroy.
            v_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatEngine.this, LiveClassActivity.class);
                    intent.putExtra("eventList",(Serializable) eventList);
                    intent.putExtra("data" , cData);
                    startActivity(intent);
                    finish();
                }
            });

            v_watchReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatEngine.this, LiveClassActivity.class);
                    intent.putExtra("eventList",(Serializable) eventList);
                    intent.putExtra("data" , cData);
                    startActivity(intent);
                    finish();
                }
            });
            ll_specialClasses.addView(view);
        }
    }

    /**
     * POSTs the Base64 image as the "imageFile" form field and stores the returned URL in
     * imageUrl.
     */
    private void uploadImage() {
        imageProgressBar.setVisibility(View.VISIBLE);
        // Send is off while uploading, so a message cannot go out before the image URL arrives;
        // both callbacks turn it back on.
        send.setEnabled(false);
        send.setClickable(false);

        Map<String,String> params =new HashMap<>();
        params.put("imageFile",imageBase64);

        String url = "https://learning.example/m/addImage/upload";
        CustomRequest uploadRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                imageProgressBar.setVisibility(View.GONE);
                send.setEnabled(true);
                send.setClickable(true);

                try {
                    // If "data" is missing, imageUrl keeps its previous value.
                    imageUrl = response.getString("data");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                send.setEnabled(true);
                send.setClickable(true);
                imageProgressBar.setVisibility(View.GONE);
                VolleyErrorHelper.handleVolleyError(ChatEngine.this, volleyError);
            }
        }) {

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = GenericService.getAuthHeaderParams(ChatEngine.this);
                // Adds an ApiClient header on top of the shared auth headers.
                params.put("ApiClient", "ANDROID");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(uploadRequest, TAG);
    }


    /**
     * Creates a DCIM file named "image" plus the current epoch millis plus ".jpg" and returns a
     * content URI for it.
     */
    public Uri setImageUri() {
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", "image"
                + new Date().getTime() + ".jpg");

        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared in the manifest or getUriForFile throws IllegalArgumentException.
        Uri imgUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",file);

        // Keeps the absolute path for onActivityResult, since the camera result gives no path
        // back.
        imgPath = file.getAbsolutePath();
        return imgUri;
    }

    /**
     * Written only by setImageUri and read through getImagePath.
     */
    String imgPath;

    public String getImagePath() {
        return imgPath;
    }

    /*
     * Decodes the image at the given path, downsampling it by powers of two
     * while both halved dimensions stay at least 900 pixels.
     * */
    public Bitmap decodeFile(String path) {
        try {
            // Read only the image bounds
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // With inJustDecodeBounds this call fills outWidth and outHeight and returns no
            // bitmap.
            BitmapFactory.decodeFile(path, o);

            int scale = 1;
            // Example: 4000x3000 gives 2000 and 1500 at scale 1, so scale becomes 2; then 1000 and
            // 750 fails, so it stays 2 and decodes about 2000x1500. An unreadable file leaves the
            // bounds at -1, so scale stays 1 and the decode below returns null.
            while (o.outWidth / scale / 2 >= 900 && o.outHeight / scale / 2 >= 900) {
                scale *= 2;
            }

            // decode with the sample size
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize keeps one pixel in every scale pixels along each side.
            o2.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(path, o2);

            return bitmap;
        } catch (Throwable e) {
            // Catching Throwable also covers OutOfMemoryError, which returns null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer restarts from zero on each resume, and the pubnub listener is added before
        // subscribing so no delivered message arrives without a handler.
        // With no stored user, the page (timer, pubnub) is set up only once getUser_2 has the profile.
        if (pubnub == null) return;
        resetTime();
        pubnub.addListener(mPubSubPnCallback);
        pubnub.subscribe().channels(PUBSUB_CHANNEL).withPresence().execute();

    }

    private void fetchMessages(){
        // Asks for up to 100 stored messages on the chat channel and appends each entry's JSON
        // text to the list the adapter shows.
        pubnub.history().channel(CHANNEL_NAME).count(100).async(new PNCallback<PNHistoryResult>() {
            @Override
            public void onResponse(final PNHistoryResult result, PNStatus status) {
                // The list the RecyclerView shows is changed on the main thread only.
                runOnUiThread(new Runnable() { public void run() {
                try {
                    System.out.println(result);
                    // On an error the result may hold no messages; the resulting exception is
                    // caught below and the list stays unchanged.
                    for (int i = 0; i < result.getMessages().size(); i++) {
                        chatMessageList.add(result.getMessages().get(i).getEntry().toString());
                    }
                    chatAdapter.notifyDataSetChanged();
                    // Scrolls to the last item; with an empty list this is position -1.
                    chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
                }catch (Exception e){
                    e.printStackTrace();
                }
                }});
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled here; other views have their own listeners.
        if ( ! (send.getId() == v.getId()) )
            return;

        // Blank or whitespace-only text sends nothing, so a picture cannot be sent without text.
        if(!chatMessage.getText().toString().trim().equals("")) {

            // ImmutableMap.of throws NullPointerException on a null value, so username and
            // imageUrl must be non-null. The content is sent untrimmed, and the timestamp is epoch
            // milliseconds as a string.
            ImmutableMap<String, String> message = ImmutableMap.of("name", username, "content", chatMessage.getText().toString(), "timestamp", "" + new Date().getTime(), "admin", "false",   "imageUrl", imageUrl);
            pubnub.publish().channel(CHANNEL_NAME)
                    .message(message)
                    .async(new PNCallback<PNPublishResult>() {
                        @Override
                        public void onResponse(PNPublishResult result, PNStatus status) {
                            try {
                                // The callback is not on the main thread, so view updates go
                                // through runOnUiThread; this method does not add the message to
                                // chatMessageList itself.
                                if (!status.isError()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            chatMessage.setText("");
                                            selectedImage.setVisibility(View.GONE);
                                            imageUrl = "";
                                            chatList.scrollToPosition(chatAdapter.getItemCount());
                                        }
                                    });
                                    Log.v(TAG, "publish(" + result.toString() + status + ")");
                                } else {
                                    Log.v(TAG, "publishErr(" + status + ")");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onPause() {
        // Order matters: pausing first stops the tick, and trackVideo then sends the UpdateTime
        // from the last tick before the channel is left.
        super.onPause();
        if (pubnub == null) return;
        pauseTimer();
        // Since resetTime zeroes everything on each resume, each report covers one resume-to-pause
        // span. Example: paused 5.4 s after resume, the last tick was at 5 s, so about 5000 ms is
        // sent.
        trackVideo();
        // Leaves the channel, then drops the listener that onResume added.
        pubnub.unsubscribe().channels(PUBSUB_CHANNEL).execute();
        pubnub.removeListener(mPubSubPnCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pubnub == null) return;
        pubnub.unsubscribe().channels(PUBSUB_CHANNEL).execute();
        pubnub.removeListener(mPubSubPnCallback);
        // stop() shuts the client down after the channel is left.
        pubnub.stop();
    }

    /**
     * Computes elapsed time from uptime, which does not move while the device sleeps. Example:
     * UpdateTime 125,300 ms gives Seconds 125, Minutes 2, then Seconds 5.
     */
    public  Runnable runnable = new Runnable() {

        public void run() {

            MillisecondTime = SystemClock.uptimeMillis() - StartTime;

            UpdateTime = TimeBuff
                    + MillisecondTime;

            Seconds = (int) (UpdateTime / 1000);

            Minutes = Seconds / 60;

            // isVisible is never set in this class and so stays false, which makes this call run
            // on every tick.
            if(!isVisible){
                setTimeOutPopup(Minutes);
            }

            Seconds = Seconds % 60;

            // This runnable re-posts itself every second, so the counters refresh until pauseTimer
            // removes it.
            handlerCounter.postDelayed(this, 1000);
        }

    };

    /**
     * Each call posts another self-repeating chain; pauseTimer's removeCallbacks clears every
     * pending post of the runnable.
     */
    public void startTimer() {
        StartTime = SystemClock.uptimeMillis();
        handlerCounter.postDelayed(runnable, 0);


    }
    private void pauseTimer()
    {
        // Keeps the time run so far, so a later start continues from it unless resetTime zeroes
        // it.
        TimeBuff += MillisecondTime;
        handlerCounter.removeCallbacks(runnable);
    }
    /**
     * Zeroes all counters and starts timing again; onResume and getUser_2 call it.
     */
    private void resetTime()
    {
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        startTimer();
    }

    public void trackVideo() {
        Log.e("Timer Stop" , UpdateTime +"");

        // Sends the event id and the milliseconds spent as query parameters.
        String url = "https://learning.example/liveclass/tracking?eventId=" + eventId + "&timeSpent=" + UpdateTime;

        CustomRequest uploadRequest = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("Response", response.toString());
                    // The "data" object replaces the stored user JSON; the in-memory user field is
                    // not updated.
                    AppController.getInstance().setUser(response.getJSONObject("data").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                VolleyErrorHelper.handleVolleyError(ChatEngine.this, volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(ChatEngine.this);
            }
        };
        AppController.getInstance().addToRequestQueue(uploadRequest, TAG);
    }

    /**
     * GET request that records this user as attending eventId; the response is only logged.
     */
    public void addUser() {
        Log.e("Timer Stop" , UpdateTime +"");

        String url = "https://learning.example/adduser/" + eventId;

        CustomRequest uploadRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("Response", response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                VolleyErrorHelper.handleVolleyError(ChatEngine.this, volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(ChatEngine.this);
            }
        };
        AppController.getInstance().addToRequestQueue(uploadRequest, TAG);
    }

    /**
     * A non-cancelable dialog shown on back for a completed class with a chapter: Yes opens the
     * chapter practice page, No closes the dialog and this screen.
     */
    private void getSuggestion() {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_leave_class);
            dialog.setCancelable(false);

            TextView noTxt = dialog.findViewById(R.id.v_no);
            TextView yesTxt = dialog.findViewById(R.id.v_yes);

            yesTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(),ActivityWebviewV2.class);
                    // Needs a non-empty subject list whose first item is a Subject, plus the
                    // chapter id. The dialog stays open, so it is still there when the user
                    // returns.
                    intent.putExtra("url","https://learning.example/getchapterpractise/"+((Subject) event.getSubjectEmbs().get(0)).getId()+"/" + event.getChapterId());
                    intent.putExtra("title","Find Your weakness");
                    startActivity(intent);
                }
            });

            noTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });


            dialog.show();
       }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        // Before setup (no event or builder yet) back works as usual.
        if (event == null || closeBuilder == null) {
            super.onBackPressed();
            return;
        }

        if(event.getStatus().equals("COMPLETED") && event.getChapterId() != null) {
            getSuggestion();
        }else{
            // The shared builder's setters overwrite the previous ones, so repeated back presses
            // show the same dialog.
            closeBuilder.setMessage("Do you want to leave the class ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = closeBuilder.create();
            alertDialog.setTitle("Leaving Class !!");
            alertDialog.show();
        }
    }


    /**
     * Static nested YouTube player fragment; the activity calls its seek methods through the
     * instance made in setUpPubnub.
     */
    public static class VideoFragment extends YouTubePlayerSupportFragment  {


        /**
         * Kept current by the fullscreen listener set up in init.
         */
        private boolean isFullscreen;
        private YouTubePlayer mPlayer;

        User user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);

        /**
         * Starts player initialization right away, before the fragment is attached, using the
         * given context for the key and the failure toast.
         */
        private static VideoFragment newInstance(String videoID, Context context)
        {

            VideoFragment videoPlayerFragment = new VideoFragment();
            videoPlayerFragment.init(videoID,context);
            return videoPlayerFragment;
        }


        int millis;

        /**
         * Seeks ten seconds back, stopping at the start: at 7,000 ms it goes to 0, at 25,000 ms to
         * 15,000. It does nothing before the player is ready.
         */
        private void seekBack() {
            if (mPlayer == null) return;
            if (this.mPlayer.getCurrentTimeMillis() < 10000) {
                this.mPlayer.seekToMillis(0);
            } else {
                mPlayer.seekToMillis(mPlayer.getCurrentTimeMillis() - 10000);
            }
        }

        /**
         * Seeks ten seconds on; within the last ten seconds it goes back to the start. Example:
         * for a 600,000 ms video, 300,000 goes to 310,000 and 595,000 goes to 0.
         */
        private void seekForward() {
            if (mPlayer == null) return;
            if (this.mPlayer.getCurrentTimeMillis() > mPlayer.getDurationMillis() - 10000) {
                this.mPlayer.seekToMillis(0);
            } else {
                mPlayer.seekToMillis(mPlayer.getCurrentTimeMillis() + 10000);
            }
        }

        private void init(final String videoId, final Context context)
        {
            // Initializes the player with the youtubeKey string resource; on failure only a toast
            // is shown and mPlayer stays null, so the seek buttons do nothing.
            this.initialize(context.getString(R.string.youtubeKey), new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    Toast.makeText(context, "Unable to load video", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean bRestored)
                {
                    try {
                        mPlayer = youTubePlayer;

                        // The player rotates to landscape when entering fullscreen and also hides
                        // the system UI.
                        youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
                        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);

                        youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                            @Override
                            public void onFullscreen(boolean b) {
                                isFullscreen = b;
                            }
                        });
                        // A new player loads the video, which starts playing; a restored one seeks
                        // to millis.
                        if (!bRestored) {
                            youTubePlayer.loadVideo(videoId);
                        } else {
                            youTubePlayer.seekToMillis(millis);
                        }
                    } catch (IllegalStateException e){
                        // The player can throw IllegalStateException after it has been released;
                        // this is only logged.
                        e.printStackTrace();
                    }

                }

            });
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

            try{
                // The superclass call can throw IllegalStateException; catching it still lets the
                // playback position be saved below.
                super.onSaveInstanceState(outState);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
            if (mPlayer != null) {
                // Saves the current position in milliseconds under KEY_VIDEO_TIME.
                outState.putInt(KEY_VIDEO_TIME, mPlayer.getCurrentTimeMillis());
            }
        }

    }

    /**
     * Shows the quiz entry, loads the quiz page for the event's DppId, and opens a JavaScript
     * bridge that gives the page user and event data.
     */
    private void initWebView() {
        if (event.getLiveClassEmb().getDppId() != null) {
            l_quiz.setVisibility(View.VISIBLE);
        }
        // A tap on the entry runs quizLayout's click handler, which toggles the quiz sheet.
        l_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quizLayout.callOnClick();
            }
        });

        webviewProgressbar = (ProgressBar) findViewById(R.id.webviewProgressBar);
        String myurl = "https://learning.example/dppquiz/" + event.getLiveClassEmb().getDppId() + "?admin=false";
        // shouldOverrideUrlLoading keeps links in the web view only when they match this host.
        quizHost = Uri.parse(myurl).getHost();
        webView.loadUrl(myurl);
        webView.getSettings().setBuiltInZoomControls(true);

        // Web page load progressbar
        webView.setWebChromeClient(new WebChromeClient() {
            // Progress runs from 0 to 100 while the page loads.
            public void onProgressChanged(WebView view, int progress) {
                webviewProgressbar.setProgress(progress);
            }
        });

        webView.setWebViewClient(new MyWebChromeClient());

        WebSettings webSettings = webView.getSettings();
        WebAppInterface webAppInterface = new WebAppInterface(this);
        // Page scripts call the @JavascriptInterface methods of WebAppInterface through the global
        // "Android" object.
        webView.addJavascriptInterface(webAppInterface, "Android");
        // Passing true also clears the disk cache, so the quiz is fetched fresh.
        webView.clearCache(true);
        webView.clearHistory();
        webSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Shows the progress bar while a page loads, hides it on finish or error, and decides where
     * links open.
     */
    private class MyWebChromeClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webviewProgressbar.setVisibility(View.VISIBLE);
            ChatEngine.this.invalidateOptionsMenu();

        }

        /**
         * Returns true in every case, so the web view never follows a link on its own. An https
         * link to the quiz host loads here; anything else, even http on the same host, goes to an
         * ACTION_VIEW app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if ("https".equalsIgnoreCase(uri.getScheme()) && quizHost != null
                    && quizHost.equalsIgnoreCase(uri.getHost())) {
                webView.loadUrl(url);
                return true;
            }
            try {
                // With no app for the link, such as an unknown scheme, the exception is caught and
                // the tap does nothing.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden on page finish, and on an error below, so the bar does not stay on screen.
            webviewProgressbar.setVisibility(View.GONE);
            ChatEngine.this.invalidateOptionsMenu();
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            webviewProgressbar.setVisibility(View.GONE);
            ChatEngine.this.invalidateOptionsMenu();
        }
    }



    /**
     * The WebView calls these methods on its own background thread; they read the activity's user
     * and event fields.
     */
    public class WebAppInterface {
        Context mContext;
        ProgressDialog progressDialog;
        boolean isQuestionLoaded = false;
        WebAppInterface(Context c) {
            mContext = c;
        }


        @JavascriptInterface
        public String getUserId(){
            return user.getId();
        }

        @JavascriptInterface
        public String getUserName(){ return  user.getFirstName();
        }

        /**
         * Returns the quiz channel name from the event's live-class embed.
         */
        @JavascriptInterface
        public String getChannelName(){ return  event.getLiveClassEmb().getDppChannelName();
        }

        /**
         * The same event id that tracking and attendance use.
         */
        @JavascriptInterface
        public String getEventId(){ return  event.getId();
        }
    }
}
