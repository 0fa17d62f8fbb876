/*
 * Plays the videos of one study topic with ExoPlayer, lists them in two sections, and lets the
 * user like, share and comment on the selected one. onCreate parses the stored user JSON, binds
 * views, reads the launch extras (topic, an optional preselected video, notification ids) and
 * requests the topic's media; the response fills both lists and, when nothing was preselected,
 * selects a video. Selecting goes through clickVideo, which reports the video being left, resets
 * comments and the highlight, and rebuilds the player for the new URL. A Handler-driven timer,
 * restarted whenever the player reaches STATE_READY, supplies the watch time that clickVideo and
 * onPause turn into a percentage, which is posted to the server and, on success, merged into the
 * TopicTracker that AppController holds for the list's completion bars. The player is released in
 * onStop or onPause depending on API level, saving its position for the next initializePlayer.
 */
package in.edu.normebex.fragment.sp.selfstudy.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.fragment.sp.selfstudy.activity.TopicTracker;
import in.edu.normebex.fragment.sp.selfstudy.activity.VideosTrack;
import in.edu.normebex.modal.Message;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.modal.User;
import in.edu.normebex.modal.VideosBean;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.ContextUtil;
import in.edu.normebex.util.VolleyErrorHelper;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends AppCompatActivity {

    private final static String TAG = "VideoPlayActivity";
    private static final String KEY_VIDEO_TIME = "KEY_VIDEO_TIME";
    private static boolean isFragmentVisible;
    private static NetworkImageView thumbnail;
    public ArrayList<Message> messages;
    ImageView changeQuality;
    int ref_row_index = 999;
    private CommentsAdapter commentsAdapter;
    private TextView sub_title_text;
    private TextView title_text;
    private TextView emptyTxtView;
    private TextView btn_retry;
    private ImageView emptyImgView;
    private TextView dummyVideoText;
    private boolean firsttime = true;
    private ProgressBar progressBar;
    private ProgressBar sendProgressBar;
    private LinearLayout classvideosLayout;
    private LinearLayout conceptvideosLayout;
    private ImageView fullScreen;
    private ImageView shrink;
    private boolean vimeoPlaying;
    private boolean youtubePlaying;
    private boolean noVimeoFound;
    private VideosAdapter videosAdapter;
    private VideosAdapter refVideosAdapter;
    private VideosBean clickedVideo;
    private List<VideosBean> videosBeanList;
    private List<VideosBean> refVideosBeanList;
    private LinearLayout llNoVids;
    private LinearLayout llNoRefVids;
    private LinearLayout commentBtn;
    private ImageView add_comment_btn;
    private EditText messageInput;
    private ProgressBar commentsProgressBar;

    /**
     * UpdateTime holds the milliseconds timed since the player last reached STATE_READY plus
     * anything buffered by pauseTimer; MillisecondTime is the span of the current run and TimeBuff
     * the buffered total.
     */
    private long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    private Handler handlerCounter;
    private int Seconds, Minutes, MilliSeconds;

    /**
     * Id of the selected video, which VideosAdapter compares with each item id to pick the
     * highlighted row; the string "999" means nothing is selected, and every row then stays white.
     */
    private String row_index = "999";
    private String videoUrl;
    private String videoTitle;
    private NestedScrollView scrollView;
    private String mVideoId;
    private RelativeLayout dummyVideo;
    private LinearLayout llVideo;
    private LinearLayout ll_comments;
    private LinearLayout ll_top_comment;
    /**
     * Id of the video whose watch time the timer is measuring; it stays null until the first
     * clickVideo, which is why clickVideo reports the previous video only when this is set.
     */
    private String myVideoId;
    /**
     * 1 for EXAMPLE media and 2 for anything else; set in clickVideo and passed to trackVideos,
     * which maps it back to a type name.
     */
    private int vidType;
    /**
     * Player duration in ms, read on STATE_READY. Starting at 1 keeps the percentage divisions in
     * onPause and clickVideo from dividing by zero before the first READY.
     */
    private int videoDuration = 1;
    private FrameLayout playerView;
    private SimpleExoPlayer player;
    private StyledPlayerView videoView;
    private PlaybackStateListener playbackStateListener;
    private ImageView playtrans;
    /**
     * activeVideo is the list position of the selection. playWhenReady, currentWindow and
     * playbackPosition are saved by releasePlayer and handed to the next player through
     * setPlayWhenReady and seekTo, so playback resumes where it stopped.
     */
    private int activeVideo = 0;
    private boolean playWhenReady = true;
    private int currentWindow = 0;
    private long playbackPosition = 0;
    private String notificationTopicId;
    private TextView clickedVideoLikeCount;
    private LinearLayout llclickedVideoLikeBtn;
    private ImageView clickedVideoLikeBtn;
    private ImageView clickedVideoShareBtn;
    boolean fullscreen = false;
    private String notifictionMediaId;
    private String firstName;
    private String userId;
    private String topicId;
    private Topic topic = new Topic();
    private User user;
    private TopicTracker topicTracker;
    private String courseUrl;
    private Boolean isPremiumUser = false;
    private int stopPosition;
    /**
     * Set only on the HLS path of initializePlayer; change_Quality reads it, and the quality
     * button that calls change_Quality is wired only on that same path.
     */
    private MappingTrackSelector selector;
    private TrackSelection.Factory videoTrackSelectionFactory;
    private TrackSelector trackSelector;
    /**
     * True when the launch intent says the screen was opened from a notification; it switches
     * video auto-selection to notificationMediaId and changes what back does.
     */
    private boolean notification = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        progressBar = findViewById(R.id.progressBar2);

        playerView = findViewById(R.id.youTubePlayerView);

        scrollView = findViewById(R.id.scrollView);

        playtrans = findViewById(R.id.playtrans);

        emptyTxtView = findViewById(R.id.empty_msg);
        btn_retry = findViewById(R.id.btn_retry);
        emptyImgView = findViewById(R.id.emptyImgView);

        playbackStateListener = new PlaybackStateListener();

        handlerCounter = new Handler();

        courseUrl = ContextUtil.getCourseUrl(this);

        // The stored user JSON is read twice: Gson builds the User used for like ids and the
        // avatar URL, and a JSONObject reads the flags, id and first name directly.
        String user_2 = AppController.getInstance().getUser_2();
        user = new Gson().fromJson(user_2, User.class);

        if (user_2 != null) {
            try {
                JSONObject jObj = new JSONObject(user_2);
                // getBoolean and getString throw on a missing key, so a missing
                // studyPanelPremiumUser skips every later read in this block and leaves userId and
                // firstName null.
                isPremiumUser = jObj.getBoolean("studyPanelPremiumUser");
                Boolean trailUser = jObj.getBoolean("trailUser");

                userId = jObj.getString("id");
                firstName = jObj.getString("firstName");
                // A trial user gets the same premium flag as a paying one.
                if (trailUser) {
                    isPremiumUser = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Retry runs loadVideos again, which first turns the empty-state views off and the loading
        // spinner on.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideos();
            }
        });

        // Order matters: views and adapters must exist before getIntentData, because a
        // clickedVideo extra calls clickVideo at once, which sets title_text and refreshes both
        // video adapters and commentsAdapter (built in initializeCommentsLayout). getIntentData
        // must then run before loadVideos, whose URL uses topicId.
        initializeClickedVideo();

        initializeVideosLayout();

        getIntentData();

        loadVideos();
        // A tracker already cached in AppController is reused; otherwise getTopicPerformance
        // fetches one. The loadVideos response and the tracker response each call loadPerformance,
        // so completion bars appear whichever of the two arrives last.
        topicTracker = AppController.getInstance().getTopicTracker();
        if (topicTracker == null) {
            getTopicPerformance();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Above API 23 the player is released here rather than in onPause, so it keeps running
        // while the activity is paused but still visible; at API 23 and below onPause does the
        // release.
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }

    }

    /**
     * Binds the player area and the selected video's title, like, share and comment controls and
     * wires their handlers; the like, comment and share handlers show a toast instead of acting
     * when no video is selected yet.
     */
    private void initializeClickedVideo() {
        videoView = findViewById(R.id.video_view);
        dummyVideo = findViewById(R.id.dummyvideo);
        llVideo = findViewById(R.id.ll_video);
        dummyVideoText = findViewById(R.id.dummyvideotext);
        thumbnail = findViewById(R.id.thumbnail);

        title_text = findViewById(R.id.title_text);
        sub_title_text = findViewById(R.id.sub_title_text);

        clickedVideoLikeBtn = findViewById(R.id.clickedvideo_LikeBtn);
        llclickedVideoLikeBtn = findViewById(R.id.ll_clickedvideo_LikeBtn);
        clickedVideoLikeCount = findViewById(R.id.clickedvideo_like_count);
        clickedVideoShareBtn = findViewById(R.id.clickedvideo_shareBtn);
        commentBtn = findViewById(R.id.commentBtn);
        final ImageView fullscreen_btn = findViewById(R.id.fullscreen_btn);
        final ImageView shrinkscreen_btn = findViewById(R.id.shrinkscreen_btn);
        // Entering full screen hides the scrolling content, forces landscape and lets the player
        // fill the window; the two buttons swap visibility so only one of them shows at a time.
        fullscreen_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                scrollView.setVisibility(View.GONE);
                videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                fullscreen_btn.setVisibility(View.GONE);
                shrinkscreen_btn.setVisibility(View.VISIBLE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
        // Leaving full screen undoes each step of the handler above, returning the player to 200
        // dp high, portrait orientation and visible system bars.
        shrinkscreen_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.setVisibility(View.VISIBLE);
                videoView.getLayoutParams().height = (int) dptoPx(200);
                fullscreen_btn.setVisibility(View.VISIBLE);
                shrinkscreen_btn.setVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });

        llclickedVideoLikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickedVideo == null) {
                    Toast.makeText(VideoPlayActivity.this, "please select a video", Toast.LENGTH_SHORT).show();
                } else {
                    // The like state is the user's id being present in the loved list, so the
                    // heart toggles on membership; the shown count is the list size after the
                    // change, and the request always passes loveType 2, which loveVideo maps to
                    // REFERENCE.
                    if (clickedVideo.getLoved() != null && clickedVideo.getLoved().contains(user.getId())) {

                        Log.i("clicked", "unloveddd");
                        clickedVideoLikeBtn.setImageResource(R.drawable.ic_heart_fill_grey);

                        clickedVideo.getLoved().remove(user.getId());
                        clickedVideo.setLoveCount(clickedVideo.getLoved().size() - 1);
                        clickedVideo.setLoved(false);
                        clickedVideoLikeCount.setText(clickedVideo.getLoved().size() + " likes");

                        loveVideo(clickedVideo.getId(), 2, false);

                    } else {
                        Log.i("clicked", "loveddd");
                        // The list is created on the first like so the add below never runs on
                        // null.
                        if (clickedVideo.getLoved() == null) {
                            clickedVideo.setLoved(new ArrayList<String>());
                        }

                        clickedVideo.getLoved().add(user.getId());
                        clickedVideoLikeBtn.setImageResource(R.drawable.ic_heart_fill);
                        clickedVideo.setLoveCount(clickedVideo.getLoved().size() + 1);
                        clickedVideoLikeCount.setText(clickedVideo.getLoved().size() + " likes");

                        clickedVideo.setLoved(true);
                        loveVideo(clickedVideo.getId(), 2, true);

                    }
                }
            }
        });

        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments are fetched only when the selected video carries no message list, and
                // the comment panel is made visible only on that fetch path.
                if (clickedVideo == null) {
                    Toast.makeText(VideoPlayActivity.this, "please select a video", Toast.LENGTH_SHORT).show();
                } else if (clickedVideo.getMessage() != null && clickedVideo.getMessage().getMessagesList() != null) {
                    // comments already loaded for this video
                } else {
                    getComments(clickedVideo.getId());
                    ll_comments.setVisibility(View.VISIBLE);
                }
            }
        });

        final Animation zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_outzero);

        // The shared text is a fixed invitation; nothing from the selected video goes into it.
        clickedVideoShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedVideo == null) {
                    Toast.makeText(VideoPlayActivity.this, "please select a video", Toast.LENGTH_SHORT).show();
                } else {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            "Hey checkout amazing interactive video lectures" +
                                    " by Extraclass for easy concept learning. http://link.example/app");
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share Video"));
                }
            }
        });

        initializeCommentsLayout();

    }

    /**
     * Converts dp to pixels with the screen density; for example, 200 dp on a display with density
     * 2.0 gives 400 px.
     */
    private float dptoPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds the comment list and wires sending and closing. CommentsAdapter ignores the list
     * passed to it and reads the activity's messages field directly, so code that replaces
     * messages changes what the adapter shows.
     */
    private void initializeCommentsLayout() {
        ll_comments = findViewById(R.id.ll_comments);
        ll_top_comment = findViewById(R.id.ll_top_comment);
        add_comment_btn = findViewById(R.id.add_comment_btn);
        messageInput = findViewById(R.id.message);
        commentsProgressBar = findViewById(R.id.commentsProgressBar);
        sendProgressBar = findViewById(R.id.askProgressBar);

        messages = new ArrayList<>();
        commentsAdapter = new CommentsAdapter(this, messages);

        RecyclerView recyclerViewComments = findViewById(R.id.recyclerViewComments);
        recyclerViewComments.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewComments.setItemAnimator(new DefaultItemAnimator());
        recyclerViewComments.setAdapter(commentsAdapter);

        // Only non-empty input is sent; empty input gets an inline error and focus instead of a
        // request. The text is sent as typed, so input of only spaces counts as non-empty.
        add_comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!messageInput.getText().toString().equals("")) {
                    addComments(clickedVideo.getId(), messageInput.getText().toString());
                } else {
                    messageInput.setError("Enter comment here");
                    messageInput.requestFocus();
                }
            }
        });

        // Tapping the comment header closes the panel without discarding the loaded comments.
        ll_top_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_comments.setVisibility(View.GONE);
            }
        });
    }

    private void initializeVideosLayout() {
        llNoVids = findViewById(R.id.ll_novids);
        llNoRefVids = findViewById(R.id.ll_norefvids);
        classvideosLayout = findViewById(R.id.ll_related);
        conceptvideosLayout = findViewById(R.id.ll_concept);

        // Each adapter keeps a reference to one of these lists, and convertArrayToVideos appends
        // to them in place, so a notifyDataSetChanged after parsing is enough to show new items.
        videosBeanList = new ArrayList<>();
        refVideosBeanList = new ArrayList<>();

        RecyclerView recyclerViewRef = findViewById(R.id.recycler_view_ref);
        refVideosAdapter = new VideosAdapter(this, refVideosBeanList);
        recyclerViewRef.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewRef.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so these lists scroll together with the outer NestedScrollView
        // rather than on their own.
        recyclerViewRef.setNestedScrollingEnabled(false);
        recyclerViewRef.setAdapter(refVideosAdapter);

        videosAdapter = new VideosAdapter(this, videosBeanList);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(videosAdapter);
    }

    private void getIntentData() {

        // A clickedVideo extra starts that video before any list has loaded; loadVideos then skips
        // its own auto-selection because clickedVideo is already set.
        if (getIntent().hasExtra("clickedVideo")) {
            clickedVideo = (VideosBean) getIntent().getSerializableExtra("clickedVideo");
            clickVideo(activeVideo, clickedVideo);
        }

        if (getIntent().hasExtra("notification")) {
            notification = getIntent().getExtras().getBoolean("notification");
        }

        if (getIntent().hasExtra("notificationTopicId")) {
            notificationTopicId = getIntent().getExtras().getString("notificationTopicId");
        }

        if (getIntent().hasExtra("notificationMediaId")) {
            notifictionMediaId = getIntent().getExtras().getString("notificationMediaId");
        }

        // Without a topic extra the topic id comes from notificationTopicId, which is null when
        // that extra is absent as well.
        if (getIntent().hasExtra("topic")) {
            topic = (Topic) getIntent().getExtras().getSerializable("topic");
            topicId = topic.getId();
        } else {
            topic.setId(notificationTopicId);
            topicId = topic.getId();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // A player is built when none exists (the API 24 and up case) or on every resume at API 23
        // and below, but only once a video is selected, since initializePlayer reads
        // clickedVideo's URL.
        if (Util.SDK_INT <= 23 || player == null) {
            if (clickedVideo != null) {
                initializePlayer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }

        // Only EXAMPLE videos (vidType 1) report on pause. UpdateTime is elapsed clock time, not
        // the playback position, and the long division truncates: 30000 ms against a 120000 ms
        // video gives 3000000 / 120000 = 25.
        if (vidType == 1) {
            float parcentageCompleted = 100L * UpdateTime / videoDuration;
            trackVideos(myVideoId, vidType, parcentageCompleted, UpdateTime);
        }

    }

    /**
     * Fetches the topic's media and fills both lists, resetting the empty-state views first so a
     * retry starts from the loading state.
     */
    private void loadVideos() {

        progressBar.setVisibility(View.VISIBLE);

        emptyTxtView.setVisibility(View.GONE);
        emptyImgView.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        llVideo.setVisibility(View.VISIBLE);

        String url = "https://api.backend.example/m/sp/getmedia/" + topicId + "?mediaType=VIDEO";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONObject data = response.getJSONObject("data");
                            // Both arrays pass through convertArrayToVideos, which files each item
                            // by its mediaType, so the list an item lands in does not depend on
                            // which array it came from.
                            if (!data.isNull("exmvideolist") &&
                                    data.getJSONArray("exmvideolist").length() > 0) {

                                JSONArray jsonArray = data.getJSONArray("exmvideolist");
                                convertArrayToVideos(jsonArray);


                            } else {
                                // A null or empty example array hides that section and shows its
                                // no-videos message instead.
                                conceptvideosLayout.setVisibility(View.GONE);

                                llNoVids.setVisibility(View.VISIBLE);
                                noVimeoFound = true;
                            }

                            if (!data.isNull("refvideolist") &&
                                    data.getJSONArray("refvideolist").length() > 0) {

                                JSONArray jsonArray = data.getJSONArray("refvideolist");
                                convertArrayToVideos(jsonArray);

                            } else {
                                classvideosLayout.setVisibility(View.GONE);
                                llNoRefVids.setVisibility(View.VISIBLE);
                            }

                            // The thumbnail and play overlay are hidden only when both arrays are
                            // null; two empty arrays leave them in place.
                            if (data.isNull("refvideolist") && data.isNull("exmvideolist")) {
                                Log.e("ref", "null");
                                thumbnail.setVisibility(View.GONE);
                                playtrans.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            }

                            progressBar.setVisibility(View.GONE);
                            videosAdapter.notifyDataSetChanged();
                            refVideosAdapter.notifyDataSetChanged();
                            loadPerformance(topicTracker);

                            // Auto-selection runs only when the intent gave no video. Reference
                            // videos are preferred over example ones; with a notification the item
                            // whose id equals notificationMediaId is chosen, and when none matches
                            // nothing is selected. Without a notification the first item is taken.
                            if (clickedVideo == null) {
                                if (refVideosBeanList.size() > 0) {
                                    if (notification) {
                                        for (int i = 0; i < refVideosBeanList.size(); i++) {
                                            if (refVideosBeanList.get(i).getId().equals(notifictionMediaId)) {
                                                clickVideo(i, refVideosBeanList.get(i));
                                            }
                                        }
                                    } else {
                                        clickVideo(0, refVideosBeanList.get(0));
                                    }
                                } else if (videosBeanList.size() > 0) {
                                    if (notification) {
                                        for (int i = 0; i < videosBeanList.size(); i++) {
                                            if (videosBeanList.get(i).getId().equals(notifictionMediaId)) {
                                                clickVideo(i, videosBeanList.get(i));
                                            }
                                        }
                                    } else {
                                        clickVideo(0, videosBeanList.get(0));
                                    }
                                }
                            }


                        } catch (Exception e) {
                            // Any failure while reading the response, including a missing data
                            // object, falls back to the no-videos state with the spinner hidden.
                            e.printStackTrace();
                            Log.e("ex1", "null");
                            noVimeoFound = true;
                            llNoVids.setVisibility(View.VISIBLE);
                            thumbnail.setVisibility(View.GONE);
                            playtrans.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);

                // A network problem replaces the screen with the offline view and its retry
                // button; the remaining checks are skipped.
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    showNoInternet();
                    return;
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                    // A 400 with a readable message shows that message and stops; a 400 without
                    // one falls through to the server-problem check below.
                    String message = VolleyErrorHelper.errorMessageFromData(new String(error.networkResponse.data));
                    if (message != null) {
                        Toast.makeText(VideoPlayActivity.this, message, Toast.LENGTH_LONG).show();
                        return;
                    }

                }
                if(VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(VideoPlayActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (VideoPlayActivity.this == null) return null;
                return GenericService.getAuthHeaderParams(VideoPlayActivity.this);
            }
        };
        // A 20000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 20000;

        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjectRequest.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "SelfStudyTopicActivity");
    }

    /**
     * Replaces the whole screen with the offline message and retry button; loadVideos reverses
     * each of these visibility changes.
     */
    private void showNoInternet() {
        emptyTxtView.setText("Oh No!\nNo internet found. Check your connection or try again\n");
        emptyTxtView.setVisibility(View.VISIBLE);
        emptyImgView.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        llVideo.setVisibility(View.GONE);

    }

    /**
     * Turns each JSON item into a VideosBean, sets its displayed views and love count, marks it
     * loved when the user's id is in its loved list, and appends it to videosBeanList for EXAMPLE
     * media or refVideosBeanList otherwise. A JSONException ends the loop and keeps the items
     * already appended.
     */
    private void convertArrayToVideos(JSONArray jsonArray) {
        if (jsonArray == null) return;

        try {
            Type listType = new TypeToken<VideosBean>() {
            }.getType();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);

                VideosBean videosBean = new Gson().fromJson(jobj.toString(), VideosBean.class);
                // With a nonzero seqId the Random is seeded by it, so the same seqId adds the same
                // amount on every load; a seqId of 0 first draws a value from 1 to 10 from an
                // unseeded generator, so that amount varies between loads.
                int num = videosBean.getSeqId();
                Random rand = new Random();

                if (num == 0) {
                    num = rand.nextInt(10) + 1;
                    rand.setSeed(num);
                } else {
                    rand.setSeed(num);
                }

                double fakeViews = jobj.getDouble("views");
                // The seeded term is added on top of the views count the server sent.
                fakeViews += Math.abs(num * 1000 * 717 * rand.nextInt() / 900000);
                num += 25;

                // The love count is views times (num + 25) percent: with seqId 5 and a views total
                // of 1000 this is 1000 × 30 / 100 = 300, stored below as an int.
                double lovesGot = fakeViews * (num / 100.0);
                lovesGot += 0;

                if (videosBean.getLoved() != null && videosBean.getLoved().contains(user.getId())) {
                    videosBean.setLoved(true);
                }
                videosBean.setViews(fakeViews);
                videosBean.setLoveCount((int) lovesGot);

                // The comparison is case-sensitive. A null mediaType throws a
                // NullPointerException, which this method's JSONException handler does not catch,
                // so it reaches the catch in loadVideos.
                if (videosBean.getMediaType().equals("EXAMPLE")) {
                    videosBeanList.add(videosBean);
                } else {
                    refVideosBeanList.add(videosBean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the static preview, puts the title into the placeholder text and builds a fresh
     * player. initializePlayer takes its URL from clickedVideo, so clickedVideo must already be
     * set; vimeoPlaying marks that a player now exists for clickVideo to release.
     */
    private void loadVideoView(String ref, String title, float percentCompleted, String videoId) {

        playerView.setVisibility(View.GONE);
        thumbnail.setVisibility(View.GONE);
        playtrans.setVisibility(View.GONE);
        dummyVideoText.setText(title);

        vimeoPlaying = true;
        youtubePlaying = false;
        initializePlayer();
    }

    /**
     * Posts the like state for a video; loveType 1 maps to EXAMPLE and any other value to
     * REFERENCE. The response is only logged, so the local like state set by the caller stays as
     * it is whether or not the request succeeds.
     */
    private void loveVideo(String id, int loveType, final boolean love) {

        String videoType;

        if (loveType == 1) {
            videoType = "EXAMPLE";
        } else {
            videoType = "REFERENCE";
        }

        String url = "https://api.backend.example/m/lovecontent/" + topicId + "/" + videoType + "/" + id + "?loved=" + love;

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (love) {
                        Log.i("Video LOVED", response.toString());
                    } else {
                        Log.i("Video UNLOVED", response.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(VideoPlayActivity.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(VideoPlayActivity.this);
            }
        };

        AppController.getInstance().addToRequestQueue(jsObjRequest, "SelfStudyTopicActivity");

    }

    /**
     * Leaves full screen for the controller's overlay buttons. Unlike the shrinkscreen_btn handler
     * it restores a wrap-content height and an unspecified orientation. It needs fullScreen and
     * shrink, which exist only after CustomMediaController.setAnchorView has run.
     */
    public void shrinkClick() {
        scrollView.setVisibility(View.VISIBLE);
        videoView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fullScreen.setVisibility(View.VISIBLE);
        shrink.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

    }

    /**
     * A MediaController that adds its own full-screen and shrink buttons and stores them in the
     * activity's fullScreen and shrink fields, where shrinkClick finds them.
     */
    public class CustomMediaController extends MediaController {
        Context context;

        public CustomMediaController(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void setAnchorView(View view) {

            // The extra buttons are added after the base controller lays out its anchor, so they
            // are drawn above its own controls in the frame.
            super.setAnchorView(view);

            fullScreen = new ImageView(context);
            shrink = new ImageView(context);

            shrink.setVisibility(View.GONE);

            fullScreen.setImageResource(R.drawable.ic_media_fullscreen_stretch);
            shrink.setImageResource(R.drawable.ic_media_fullscreen_shrink);

            fullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    VideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    scrollView.setVisibility(View.GONE);
                    videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    fullScreen.setVisibility(View.GONE);
                    shrink.setVisibility(View.VISIBLE);
                    VideoPlayActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

                }
            });
            shrink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shrinkClick();

                }
            });

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both buttons share one top-end spot; only one is visible at a time, and fullScreen
            // is the one shown first.
            frameParams.gravity = Gravity.TOP | Gravity.END;

            // 20 dp of padding in pixels, for example 60 px at density 3.0, which enlarges each
            // button's touch area.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics());

            fullScreen.setPadding(padding, padding, padding, padding);
            shrink.setPadding(padding, padding, padding, padding);

            addView(fullScreen, frameParams);
            addView(shrink, frameParams);
        }
    }

    /**
     * Copies each tracked completion percentage onto the matching video in videosBeanList and adds
     * one to its views; reference videos are not matched. Every call adds that view again, and a
     * null tracker or track list only refreshes the adapter.
     */
    private void loadPerformance(TopicTracker topicTracker) {
        try {
            if (topicTracker != null && topicTracker.getVideosTrackList() != null) {
                for (VideosTrack videosTrack : topicTracker.getVideosTrackList()) {
                    for (VideosBean videosBean : videosBeanList) {
                        if (videosBean.getId().equals(videosTrack.getVideoId())) {
                            videosBean.setPercentCompleted(videosTrack.getPercentCompleted());
                            videosBean.setViews(videosBean.getViews() + 1);
                        }
                    }
                }
            }
            videosAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * StartTime is reset while TimeBuff is kept, so a run started after pauseTimer continues from
     * the buffered total.
     */
    public void startTimer() {
        StartTime = SystemClock.uptimeMillis();
        handlerCounter.postDelayed(runnable, 0);
    }

    /**
     * Folds the current run into TimeBuff and stops reposting; with 4000 ms buffered and a 1500 ms
     * run, TimeBuff becomes 5500.
     */
    private void pauseTimer() {
        TimeBuff += MillisecondTime;
        handlerCounter.removeCallbacks(runnable);
    }

    /**
     * Zeroes every counter before starting, so timing restarts from 0 ms.
     */
    private void resetTime() {
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        startTimer();
    }

    /**
     * Reposts itself every 10 ms (not at once, which never lets the main looper idle) until
     * pauseTimer removes it. UpdateTime is the time buffered from earlier runs plus the time
     * elapsed since StartTime. For example, 5000 + 2500 = 7500 ms gives Seconds 7 and Minutes 0.
     */
    public Runnable runnable = new Runnable() {

        public void run() {

            MillisecondTime = SystemClock.uptimeMillis() - StartTime;

            UpdateTime = TimeBuff + MillisecondTime;

            Seconds = (int) (UpdateTime / 1000);

            Minutes = Seconds / 60;

            Seconds = Seconds % 60;

            handlerCounter.postDelayed(this, 10);
        }

    };

    /**
     * Posts a watch report with type, percentage and time as query values; the float percentage is
     * written in Java's form, such as 25.0. Only a successful response updates the local tracker
     * through updateVideosTracker; a failure goes to the shared Volley error handler and leaves
     * the tracker unchanged.
     */
    public void trackVideos(final String videoId, int typeVideo, final float parcentageCompleted, long timeget) {

        Log.i("trackingid", videoId);

        String type;

        if (typeVideo == 1) {
            type = "EXAMPLE";
        } else {
            type = "REFERENCE";
        }

        String url = "https://api.backend.example/s/sp/trackvideowatched/" + topicId + "?videoId=" + videoId + "&type=" + type + "&percentCompleted=" + parcentageCompleted + "&timeTaken=" + timeget;

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("Response", response.toString());

                    updateVideosTracker(videoId, parcentageCompleted);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(VideoPlayActivity.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(VideoPlayActivity.this);
            }
        };

        AppController.getInstance().addToRequestQueue(jsObjRequest, "SelfStudyTopicActivity");

    }

    /**
     * Fetches comments for a video into messages and refreshes the panel; the progress bar is
     * hidden on both success and failure.
     */
    public void getComments(String videoId) {

        String url = "https://api.backend.example/m/sp/media/comments/" + videoId + "/v2";
        commentsProgressBar.setVisibility(View.VISIBLE);


        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    commentsProgressBar.setVisibility(View.GONE);

                    JSONObject jsonObject = response.getJSONObject("data");
                    // Fetched comments replace the current list. Switching videos clears
                    // it first through resetPreviousVariables.
                    if (jsonObject.get("messages") != null) {

                        // The check above uses get, which throws when "messages" is absent and
                        // returns a non-null marker for a JSON null, in which case this
                        // getJSONArray throws; either way the catch skips the refresh.
                        JSONArray jsonArray = jsonObject.getJSONArray("messages");
                        messages.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Message message = new Gson().fromJson(jsonObject1.toString(), Message.class);
                            messages.add(message);
                        }
                    }

                    Log.i("messages", "" + messages.size()) ;

                    commentsAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                commentsProgressBar.setVisibility(View.GONE);
                VolleyErrorHelper.handleVolleyError(VideoPlayActivity.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(VideoPlayActivity.this);
            }
        };

        AppController.getInstance().addToRequestQueue(jsObjRequest, "SelfStudyTopicActivity");
    }

    /**
     * Sends a comment built from the logged-in user, with the current time in ms as its timestamp,
     * and appends the server's copy of it rather than the local one.
     */
    public void addComments(String videoId, String message) {

        String url = "https://api.backend.example/m/sp/media/comment/"
                + videoId + "/v2";
        JSONObject jsonObject = null;

        sendProgressBar.setVisibility(View.VISIBLE);
        add_comment_btn.setVisibility(View.GONE);

        Message msg = new Message();
        msg.setUserId(userId);
        msg.setName(firstName);
        msg.setContent(message);
        msg.setAdmin(false);
        msg.setTimestamp(new Date().getTime());
        msg.setImageUrl(user.getProfileIcon());

        // The Message goes to JSON text and back into a JSONObject because JsonObjectRequest takes
        // a JSONObject body; if that parse fails the body stays null.
        String test = new Gson().toJson(msg);

        try {
            jsonObject = new JSONObject(test);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest

                = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The send button returns on success and on failure alike, so a second comment
                    // cannot be sent while one is still in flight.
                    add_comment_btn.setVisibility(View.VISIBLE);
                    sendProgressBar.setVisibility(View.GONE);

                    Log.e("Response", response.toString());
                    JSONObject jsonObject = response.getJSONObject("data");

                    // The input is cleared only once the response holds a data object; without one
                    // the typed text stays in place.
                    messageInput.setText("");

                    // Every field is read with a throwing getter, so a missing key keeps the
                    // comment out of the list even though the input has already been cleared.
                    Message message = new Message();
                    message.setUserId(jsonObject.getString("userId"));
                    message.setName(jsonObject.getString("name"));
                    message.setId(jsonObject.getString("id"));
                    message.setTimestamp(jsonObject.getLong("timestamp"));
                    message.setContent(jsonObject.getString("content"));
                    message.setImageUrl(jsonObject.getString("imageUrl"));
                    message.setAdmin(jsonObject.getBoolean("admin"));

                    messages.add(message);

                    commentsAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                add_comment_btn.setVisibility(View.VISIBLE);
                sendProgressBar.setVisibility(View.GONE);

                VolleyErrorHelper.handleVolleyError(VideoPlayActivity.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(VideoPlayActivity.this);
            }
        };

        AppController.getInstance().addToRequestQueue(jsObjRequest, "SelfStudyTopicActivity");
    }

    private void updateVideosTracker(String videoId, float parcentageCompleted) {
        // Needs AppController to hold a tracker already, as getTopicPerformance or an earlier
        // cached tracker provides.
        TopicTracker topicTracker = AppController.getInstance().getTopicTracker();
        boolean found = false;
        if (topicTracker.getVideosTrackList() != null) {
            for (VideosTrack videosTrack : topicTracker.getVideosTrackList()) {
                if (videosTrack.getVideoId().equals(videoId)) {
                    found = true;
                    // An existing entry gains 60 units of time spent per report and takes the new
                    // percentage capped at 100: an entry at 120 and 80 reported at 130 becomes 180
                    // and 100.
                    videosTrack.setTimeSpent(videosTrack.getTimeSpent() + 60);
                    if (parcentageCompleted > 100) {
                        videosTrack.setPercentCompleted(100);
                    } else {
                        videosTrack.setPercentCompleted(parcentageCompleted);
                    }
                    break;
                }
            }

            // A new entry starts at 60 units with the percentage as reported, without the cap
            // applied above.
            if (!found) {
                VideosTrack videosTrack = new VideosTrack();
                videosTrack.setVideoId(videoId);
                videosTrack.setPercentCompleted(parcentageCompleted);
                videosTrack.setTimeSpent(60);
                topicTracker.getVideosTrackList().add(videosTrack);
            }
        } else {
            VideosTrack videosTrack = new VideosTrack();
            videosTrack.setVideoId(videoId);
            videosTrack.setTimeSpent(60);
            videosTrack.setPercentCompleted(parcentageCompleted);
            List<VideosTrack> videosTrackList = new ArrayList<>();
            videosTrackList.add(videosTrack);
            topicTracker.setVideosTrackList(videosTrackList);
        }


        // The video id is added to videosWatched at most once.
        if (topicTracker.getVideosWatched() != null) {
            if (!topicTracker.getVideosWatched().contains(videoId)) {
                topicTracker.getVideosWatched().add(videoId);
            }
        } else {
            List<String> videosWatched = new ArrayList<>();
            videosWatched.add(videoId);
            topicTracker.setVideosWatched(videosWatched);
        }

        // The updated tracker is stored back and applied to the list, so completion bars change
        // without a reload.
        AppController.getInstance().setTopicTracker(topicTracker);
        loadPerformance(topicTracker);
    }

    /**
     * Gives messages a new empty list instead of clearing the old one; because CommentsAdapter
     * reads the field, the panel empties on this refresh.
     */
    private void resetPreviousVariables() {
        messages = new ArrayList<>();
        commentsAdapter.notifyDataSetChanged();
    }

    /**
     * Switches playback to videosBean: reports the video being left, clears comments, updates
     * title, views, like count and heart, marks the new row for highlighting, sets vidType and
     * loads the player.
     */
    private void clickVideo(int index, VideosBean videosBean) {
        // The report must come before myVideoId and vidType are overwritten below, so it describes
        // the video being left; the percentage is truncated as in onPause.
        if (myVideoId != null) {
            float parcentageCompleted = 100L * UpdateTime / videoDuration;
            trackVideos(myVideoId, vidType, parcentageCompleted, UpdateTime);
        }
        resetPreviousVariables();
        clickedVideo = videosBean;
        activeVideo = index;
        // The current player is paused, released and hidden before another video is loaded into the view.
        if (vimeoPlaying) {
            player.pause();
            player.removeListener(playbackStateListener);
            player.release();
            player = null;
            videoView.setVisibility(View.INVISIBLE);
        }
        title_text.setText(clickedVideo.getTitle());
        // The views shown come from convertArrayToVideos and loadPerformance, not straight from
        // the server.
        sub_title_text.setText(clickedVideo.getViews() + " views");
        if (clickedVideo.getLoved() == null) {
            clickedVideo.setLoved(new ArrayList<String>());
        }
        clickedVideoLikeCount.setText(clickedVideo.getLoved().size() + " likes");


        // Setting row_index and refreshing both adapters moves the highlight to this video's row.
        row_index = videosBean.getId();
        ref_row_index = 999;
        videosAdapter.notifyDataSetChanged();
        refVideosAdapter.notifyDataSetChanged();
        myVideoId = clickedVideo.getId();

        // This comparison is case-sensitive against "EXAMPLE", as in convertArrayToVideos. vidType 1
        // selects the EXAMPLE type in trackVideos and is the only type reported from onPause.
        if (videosBean.getMediaType().equals("EXAMPLE")) {
            vidType = 1;



        } else {
            vidType = 2;

        }

        firsttime = false;

        if (clickedVideo.getLoved() != null && clickedVideo.getLoved().contains(userId)) {
            clickedVideoLikeBtn.setImageResource(R.drawable.ic_heart_fill);
        } else {
            clickedVideoLikeBtn.setImageResource(R.drawable.ic_heart_fill_grey);

        }

        loadVideoView(clickedVideo.getHighDefUrl(), clickedVideo.getTitle(), videosBean.getPercentCompleted(), clickedVideo.getId());
    }

    /**
     * Requests material records for the given id and only logs the response; nothing is stored or
     * shown.
     */
    private void getMediaMaterial(String videoId) {
        String url = "https://api.backend.example/getmediamaterial/getbyids?materialIds=" + videoId;
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response!=null) {
                    try {
                        response.toString();
                        Log.v("res", response.toString());
                        response.isNull("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(VideoPlayActivity.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (VideoPlayActivity.this == null) return null;
                return GenericService.getAuthHeaderParams(VideoPlayActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest, "VideoPlayActivity");
    }

    /**
     * Fetches the topic's tracker; a null data value gives an empty tracker instead. Either way
     * the topic, chapter and subject ids are copied from topic, the tracker is cached in
     * AppController, where updateVideosTracker reads it, and completion is applied to the list.
     */
    private void getTopicPerformance() {


        String url = "https://api.backend.example/m/sp/limitedtopictracker/" + topic.getId();
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response!=null) {
                    try {
                        String jsonString = response.toString();
                        Log.v("res", response.toString());
                        if(!response.isNull("data")) {
                            JSONObject res = new JSONObject(jsonString);

                            JSONObject res1 = res.getJSONObject("data");

                            topicTracker = new Gson().fromJson(res1.toString(), TopicTracker.class);
                            topicTracker.setTopicId(topic.getId());
                            topicTracker.setChapterId(topic.getChapterId());
                            topicTracker.setSubjectId(topic.getSubjectId());
                        } else {
                            topicTracker = new TopicTracker();
                            topicTracker.setTopicId(topic.getId());
                            topicTracker.setChapterId(topic.getChapterId());
                            topicTracker.setSubjectId(topic.getSubjectId());
                        }

                        AppController.getInstance().setTopicTracker(topicTracker);
                        loadPerformance(topicTracker);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(VideoPlayActivity.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (VideoPlayActivity.this == null) return null;
                return GenericService.getAuthHeaderParams(VideoPlayActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest, "VideoPlayActivity");
    }

    /**
     * When opened from a notification, back starts LiveClassBaseActivityV2 and finishes this
     * activity instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (notification) {

            Intent intent = new Intent(this, LiveClassBaseActivityV2.class);
            startActivity(intent);
            finish();

        } else {
            super.onBackPressed();
        }

    }

    /**
     * Binds one list of videos; both instances read the activity's row_index, so a selection
     * highlights only its own row across the two lists.
     */
    public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.MyViewHolder> {
        private List<VideosBean> videosBeanList;
        private Context mContext;

        VideosAdapter(Context mContext, List<VideosBean> videosBeanList) {
            this.mContext = mContext;
            this.videosBeanList = videosBeanList;
        }

        @Override
        public VideosAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.selfstudy_list_item_video, parent, false);

            return new VideosAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final VideosAdapter.MyViewHolder holder, final int position) {
            final VideosBean videosBean = videosBeanList.get(position);

            holder.video_title.setText(videosBean.getTitle());
            // Null loved lists are replaced here so the like count below never reads null.
            if (videosBean.getLoved() == null) {
                videosBean.setLoved(new ArrayList<String>());
            }

            holder.views.setText(videosBean.getViews() + " Views");
            holder.lovesGot.setText(videosBean.getLoved().size() + " Likes");

            // The bar appears once percentCompleted is above 0; the value is truncated, so 42.9
            // shows as 42.
            if (videosBean.getPercentCompleted() > 0) {
                holder.completeProgress.setVisibility(View.VISIBLE);
                holder.completeProgress.setProgress((int) videosBean.getPercentCompleted());
            }


            if (videosBean.getThumbUrl() != null) {
                URI uri2 = null;
                try {
                    // Spaces are percent-encoded before URI validation; a URL that still fails
                    // validation leaves the image view as it was.
                    uri2 = new URI(videosBean.getThumbUrl().replace(" ", "%20"));
                    holder.thumb.setImageUrl(String.valueOf(uri2), AppController.getInstance().getImageLoader());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            } else {
                holder.thumb.setImageResource(R.drawable.logo_grey);
            }

            if (videosBean.getLoved() ==  null) {
                holder.loveMe.setImageResource(R.drawable.ic_heart_fill);
                holder.loveText.setText("0 Loved");
            }

            // The title row and the thumbnail both select the video, passing the position captured
            // at bind time.
            holder.llTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickVideo(position, videosBean);

                }
            });

            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickVideo(position, videosBean);
                }
            });


            // Every row is shown unlocked with black title text.
            holder.lock.setVisibility(View.GONE);
            holder.video_title.setTextColor(Color.BLACK);

            if (row_index.equals("999")) {
                holder.ll_video.setBackgroundColor(getResources().getColor(R.color.color_white));
            } else
                // highlight the currently selected video
                if (row_index.equals(videosBean.getId()))
                    holder.ll_video.setBackgroundColor(getResources().getColor(R.color.lightblue_background));

                else {
                    holder.ll_video.setBackgroundColor(getResources().getColor(R.color.color_white));
                }

        }

        @Override
        public int getItemCount() {
            return videosBeanList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView video_title;
            ImageView lock;
            LinearLayout ll_video;
            ImageView loveMe;
            TextView loveText;

            TextView views;

            TextView lovesGot;
            LinearLayout LikeBtn;
            LinearLayout ShareBtn;
            LinearLayout llTitleView;
            NetworkImageView thumb;
            ProgressBar completeProgress;

            Animation zoomOut;

            MyViewHolder(View view) {
                super(view);
                video_title = view.findViewById(R.id.label);
                lock = view.findViewById(R.id.lock);
                ll_video = view.findViewById(R.id.ll_video);

                loveMe = view.findViewById(R.id.loveMe);
                LikeBtn = view.findViewById(R.id.LikeBtn);
                llTitleView = view.findViewById(R.id.llTitleView);

                ShareBtn = view.findViewById(R.id.ShareBtn);

                thumb = view.findViewById(R.id.thumbnail);

                views = view.findViewById(R.id.views);
                loveText = view.findViewById(R.id.loveText);
                lovesGot = view.findViewById(R.id.lovesGot);
                completeProgress = view.findViewById(R.id.completeProgress);

                zoomOut = AnimationUtils.loadAnimation(VideoPlayActivity.this, R.anim.zoom_outzero);

            }
        }


    }

    /**
     * Binds comments from the activity's messages field; the constructor arguments are not kept.
     */
    public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {
        private Context mContext;

        CommentsAdapter(Context mContext, List<Message> messages) {
        }

        @Override
        public CommentsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.selfstudy_list_item_comment, parent, false);

            return new CommentsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final CommentsAdapter.MyViewHolder holder, final int position) {
            final Message message = messages.get(position);

            holder.username.setText(message.getName());
            // The timestamp is read as ms since the epoch and shown as day, short month name and
            // four-digit year in the default locale and time zone.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd MMM yyyy");
            Date d1 = new Date(message.getTimestamp());
            holder.time.setText(""+simpleDateformat.format(d1));
            holder.comment.setText(message.getContent());

            // An avatar is loaded only when the message carries an image URL.
            if (message.getImageUrl() != null) {
                holder.thumbnail.setImageUrl(message.getImageUrl(), AppController.getInstance().getImageLoader());
            }

        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView username, time, comment, lovesGot;

            CircularNetworkImageView thumbnail;

            MyViewHolder(View view) {
                super(view);
                username = view.findViewById(R.id.username);
                thumbnail = view.findViewById(R.id.thumbnail);
                time = view.findViewById(R.id.time);
                comment = view.findViewById(R.id.comment);

            }
        }


    }

    /**
     * Logs each playback state change; STATE_READY is the only state that also changes the screen
     * and the timer.
     */
    private class PlaybackStateListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            String stateString;
            switch (playbackState) {
                case Player.STATE_IDLE:
                    stateString = "ExoPlayer.STATE_IDLE      -";
                    break;
                case Player.STATE_BUFFERING:
                    stateString = "ExoPlayer.STATE_BUFFERING -";
                    break;
                // On each READY, including after buffering or a seek, the spinner and placeholder
                // hide, the duration is read, and the watch timer restarts from zero, so
                // UpdateTime measures time since the latest READY.
                case Player.STATE_READY:
                    stateString = "ExoPlayer.STATE_READY     -";
                    progressBar.setVisibility(View.GONE);
                    dummyVideo.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoDuration = (int) player.getDuration();
                    int onepercent = videoDuration * 1 / 100;
                    resetTime();
                    break;

                case Player.STATE_ENDED:
                    stateString = "ExoPlayer.STATE_ENDED     -";

                    break;
                default:
                    stateString = "UNKNOWN_STATE             -";
                    break;
            }
            Log.d("VideoPlayer", "changed state to " + stateString
                    + " playWhenReady: " + playWhenReady);
        }
    }

    /**
     * Builds a player for clickedVideo's URL. A URL containing .m3u8 gets an adaptive track
     * selector, an HLS source and the quality button; any other URL gets a default player with a
     * progressive source. Both paths restore the saved play state and position and attach the
     * listener that starts the timer.
     */
    private void initializePlayer() {
        changeQuality = (ImageView) findViewById(R.id.changeQuality);
        if (clickedVideo.getHighDefUrl().contains(".m3u8")) {
            changeQuality.setVisibility(View.VISIBLE);
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // Adaptive selection needs 2000 ms buffered before switching to a higher quality, may
            // drop quality while under 5000 ms buffered, keeps 5000 ms when discarding, and counts
            // half the measured bandwidth as available.
            videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(2000, 5000, 5000, 0.5f);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            selector = (DefaultTrackSelector) trackSelector;

            videoView.setPlayer(player);
            Uri uri = Uri.parse(clickedVideo.getHighDefUrl());
            MediaSource mediaSource = buildMediaSource(uri);

            player.setPlayWhenReady(playWhenReady);
            // Seeking before prepare restores the window and position saved by releasePlayer; both
            // are 0 before the first release.
            player.seekTo(currentWindow, playbackPosition);
            player.addListener(playbackStateListener);
            player.prepare(mediaSource, false, false);


            DataSource.Factory dataSourceFactory
                    = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "StreamTest"), bandwidthMeter);

            HlsMediaSource.Factory hlsMediaSourceFactory
                    = new HlsMediaSource.Factory(dataSourceFactory);

            MediaSource hlsMediaSource = hlsMediaSourceFactory.createMediaSource(uri);

            // The player is prepared again with the HLS source, which replaces the progressive
            // source given to it above.
            player.prepare(hlsMediaSource, false, false);
            changeQuality.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    change_Quality();
                }
            });

        } else {
            changeQuality.setVisibility(View.GONE);
            player = ExoPlayerFactory.newSimpleInstance(this);
            videoView.setPlayer(player);
            MediaSource mediaSource = buildMediaSource(Uri.parse(clickedVideo.getHighDefUrl()));
            player.setPlayWhenReady(playWhenReady);
            player.seekTo(currentWindow, playbackPosition);
            player.addListener(playbackStateListener);
            player.prepare(mediaSource, false, false);
        }

    }

    /**
     * Opens a single-track picker for renderer 0 once the player has mapped its tracks; before
     * that a tap does nothing. Adaptive choices are turned off, so the user fixes one quality.
     */
    private void change_Quality() {

        if (selector.getCurrentMappedTrackInfo() != null) {
            final TrackSelectionDialogBuilder dialogBuilder = new TrackSelectionDialogBuilder(this, "Select Quality", (DefaultTrackSelector) selector,
                    0);
            dialogBuilder.setAllowAdaptiveSelections(false);
            Dialog dialog = dialogBuilder.build();
            dialog.show();
        }
    }

    /**
     * Stops the timer and saves position, window and play-when-ready before releasing, so the next
     * initializePlayer can resume; with no player it does nothing, so a second call after onPause
     * or onStop has no effect.
     */
    private void releasePlayer() {
        if (player != null) {
            pauseTimer();
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.removeListener(playbackStateListener);
            player.release();
            player = null;
        }
    }

    /**
     * Builds a progressive source over HTTP with the default connect and read timeouts; the final
     * true lets redirects switch between http and https.
     */
    private MediaSource buildMediaSource(Uri uri) {
        String userAgent = Util.getUserAgent(this, "Extraclass");
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                true);

        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(this, null, defaultHttpDataSourceFactory);

        ProgressiveMediaSource.Factory progressiveMediaSourceFactory =
                new ProgressiveMediaSource.Factory(dataSourceFactory);

        return progressiveMediaSourceFactory.createMediaSource(uri);
    }

}
