/*
 * Shows a topic's example and reference videos in two lists and plays the chosen one: example
 * videos play in an in-page native video view, and reference videos play in an embedded YouTube
 * player fragment. On each resume, loadVideos fetches both lists. loadExampleVideos and
 * loadReferenceVideos then fill the bean lists that the two adapters share, and row_index and
 * ref_row_index mark the highlighted row in each list. A Handler-driven stopwatch counts watching
 * time for the native player; when the fragment pauses or the user switches videos, that time
 * becomes a percentage posted by trackVideos, whose success merges it into the app-wide
 * TopicTracker and back into the progress bars. Premium and trial users can open every example
 * video, while other users can open only the first.
 */
package in.edu.normebex.fragment.sp.selfstudy.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.selfstudy.activity.SelfStudyTopicActivity;
import in.edu.normebex.fragment.sp.selfstudy.activity.TopicTracker;
import in.edu.normebex.fragment.sp.selfstudy.activity.VideosTrack;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.modal.VideosBean;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.service.StudyPanel;
import in.edu.normebex.util.ContextUtil;
import in.edu.normebex.util.CustomVideoView;
import in.edu.normebex.util.StringUtil;
import in.edu.normebex.util.VolleyErrorHelper;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayFragment extends Fragment {

    /**
     * VideoFragment saves the YouTube player's current time in its saved-state bundle under this
     * key.
     */
    private static final String KEY_VIDEO_TIME = "KEY_VIDEO_TIME";
    private ProgressBar progressBar;
    private FrameLayout playerView;
    /**
     * vimeoPlaying is true while the native video view is the active player, and youtubePlaying is
     * true while the YouTube child fragment is; loadVideoView and the reference-video paths set
     * both flags together, while setUserVisibleHint and clickVideo act only on vimeoPlaying.
     */
    private boolean vimeoPlaying, youtubePlaying;
    /**
     * Stays true until the first example video is started, either from the thumbnail tap or from
     * clickVideo; while it is true, loadExampleVideos shows the large thumbnail and play overlay
     * for the first item.
     */
    private boolean firsttime = true;
    /**
     * Static so that the static nested VideoFragment can read it; setUserVisibleHint sets it, and
     * it is checked before the YouTube load-failure toast is shown.
     */
    private static boolean isFragmentVisible;
    private String videoUrl, mVideoId, videoTitle;
    private SelfStudyTopicActivity topicActivity;
    private NestedScrollView scrollView;
    private ImageView shrink, fullScreen, playtrans, emptyImgView;
    private VideosAdapter videosAdapter;
    private RefVideosAdapter refVideosAdapter;
    /**
     * Static, so there is one field for the class; the click listener in onCreateView and the
     * response handlers reach the most recently inflated view through it.
     */
    private static NetworkImageView thumbnail;
    /**
     * These same list objects are handed to the adapters, so clearing and adding here changes what
     * the lists show once notifyDataSetChanged runs.
     */
    private List<VideosBean> refVideosBeanList, videosBeanList;
    private LinearLayout llVideo, llNoVids, llNoRefVids;
    private CustomVideoView videoView;
    private TextView emptyTxtView, btn_retry, dummyVideoText;
    /**
     * stopPosition holds the native player's position while the fragment is hidden. vidType is 1
     * for an example video, 2 for a reference video, and 0 before any video is chosen; it decides
     * whether onPause reports progress and which type trackVideos sends.
     */
    private int stopPosition, vidType, MilliSeconds;
    private String myVideoId, userId, courseUrl;
    private RelativeLayout dummyVideo;
    /**
     * Stopwatch for time spent watching. StartTime is the uptime at the last start,
     * MillisecondTime is the span since then, TimeBuff is the total banked by earlier pauses or a
     * seek, and UpdateTime is their sum, refreshed by runnable.
     */
    private long MillisecondTime, StartTime, TimeBuff;
    private long UpdateTime = 0L;
    private Handler handlerCounter;
    /**
     * timerStoppedOnPause records whether onPause stopped a running timer, so onResume restarts
     * the timer only in that case.
     */
    private boolean timerRunning, timerStoppedOnPause;
    private int Seconds, Minutes;
    /**
     * Set when the response has no example videos or cannot be parsed; loadReferenceVideos then
     * plays the first reference video straight away.
     */
    private boolean noVimeoFound;
    private Topic topic;

    /**
     * Shortens a count to a suffixed form. power is the integer base-10 exponent; the value is
     * divided by 1000 raised to power/3, and the suffix character at index power/3 is appended.
     * For 1500, power 3 gives 1.5 plus "k", so "1.5k". For 12345, 12.345 formats as "12.3k", which
     * is longer than four characters, so the decimals are dropped, giving "12k". Below 1000 the
     * suffix is a space, so 999 becomes "999 ".
     */
    public static String format(double value) {
        String str = "";
        try {
            NumberFormat formatter = new DecimalFormat("#,###.#");
            String suffix = " kmbt";
            // For 0 the logarithm is negative infinity, which makes the suffix index negative;
            // from 10^15 upward the index passes the last character. Both cases throw inside the
            // try, so the method returns an empty string.
            int power = (int) java.lang.StrictMath.log10(value);
            str = formatter.format(value / Math.pow(10, (power / 3) * 3)) + suffix.charAt(power / 3);

            // The regex removes the dot and the digits after it, and only when the string is
            // longer than four characters.
            str = ( str.length() > 4 ) ? str.replaceAll("\\.[0-9]+", "") : str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Inflates the layout, binds views, attaches both adapters to their lists, and reads the
     * user's premium flag, trial flag and id. No network call happens here, because loadVideos
     * runs from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video_play, container, false);

        // The host must be a SelfStudyTopicActivity, or this cast fails; the topic it supplies
        // provides the id used in every request URL.
        topicActivity = (SelfStudyTopicActivity) getActivity();
        topic = topicActivity.getTopic();

        progressBar = rootView.findViewById(R.id.progressBar2);
        playerView = rootView.findViewById(R.id.youTubePlayerView);
        scrollView = rootView.findViewById(R.id.scrollView);
        playtrans = rootView.findViewById(R.id.playtrans);
        llNoVids = rootView.findViewById(R.id.ll_novids);
        llNoRefVids = rootView.findViewById(R.id.ll_norefvids);
        videoView = rootView.findViewById(R.id.videoView);
        dummyVideo = rootView.findViewById(R.id.dummyvideo);
        llVideo = rootView.findViewById(R.id.ll_video);
        dummyVideoText = rootView.findViewById(R.id.dummyvideotext);
        emptyTxtView = rootView.findViewById(R.id.empty_msg);
        btn_retry = rootView.findViewById(R.id.btn_retry);
        emptyImgView = rootView.findViewById(R.id.emptyImgView);

        videosBeanList = new ArrayList<>();
        refVideosBeanList = new ArrayList<>();
        // The Handler is created on the main thread, so runnable and its reposts run there.
        handlerCounter = new Handler();


        courseUrl = ContextUtil.getCourseUrl(getActivity());
        videosAdapter = new VideosAdapter(getActivity(), videosBeanList);
        RecyclerView videoRecyclerView = rootView.findViewById(R.id.recycler_view);
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the list scrolls as part of the enclosing
        // NestedScrollView rather than on its own.
        videoRecyclerView.setNestedScrollingEnabled(false);
        videoRecyclerView.setAdapter(videosAdapter);

        refVideosAdapter = new RefVideosAdapter(getActivity(), refVideosBeanList);
        RecyclerView refVideoRecyclerView = rootView.findViewById(R.id.recycler_view_ref);
        refVideoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refVideoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        refVideoRecyclerView.setNestedScrollingEnabled(false);
        refVideoRecyclerView.setAdapter(refVideosAdapter);

        // A trial user counts as premium. A missing key throws and stops parsing at that point,
        // keeping only the fields read before it; for example, if "id" is absent, userId stays
        // null and no item is marked as loved by this user.
        final String userJson = AppController.getInstance().getUser_2();
        if (userJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(userJson);
                isPremiumUser = jsonObject.getBoolean("studyPanelPremiumUser");
                Boolean trailUser = jsonObject.getBoolean("trailUser");
                userId = jsonObject.getString("id");
                if (trailUser) {
                    isPremiumUser = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        thumbnail = rootView.findViewById(R.id.thumbnail);
        // Tapping the large thumbnail starts the first example video; the firsttime guard allows
        // this only once, after which clickVideo drives playback.
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thumbnail.setVisibility(View.GONE);
                playtrans.setVisibility(View.GONE);
                if (firsttime) {
                    if (videosBeanList != null) {

                        VideosBean videosBean = videosBeanList.get(0);
                        // Row 0 of the example list becomes highlighted, and 999 clears any
                        // reference-list highlight; both take effect through the two
                        // notifyDataSetChanged calls.
                        row_index = 0;
                        ref_row_index = 999;
                        videosAdapter.notifyDataSetChanged();
                        refVideosAdapter.notifyDataSetChanged();
                        videoUrl = videosBean.getHighDefUrl();
                        videoTitle = videosBean.getTitle();
                        myVideoId = videosBean.getId();
                        vidType = 1;
                        // loadVideoView's onPrepared later calls resetTime, which zeroes the count
                        // and starts the timer again, so watching time is measured from the moment
                        // the video is ready.
                        startTimer();
                        loadVideoView(videoUrl, videoTitle, videosBean.getPercentCompleted(), myVideoId);
                    }

                    firsttime = false;
                }

            }
        });

        // Keeps the stopwatch in step with the player: play and pause events from the custom video
        // view start and stop it.
        videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                startTimer();
            }

            @Override
            public void onPause() {
                pauseTimer();
            }

            @Override
            public void onTimeBarSeekChanged(int progress) {
                // On a seek, TimeBuff takes the progress value reported by the video view, and
                // MillisecondTime is zeroed until runnable next recomputes it from StartTime.
                MillisecondTime = 0L;
                TimeBuff = progress;
            }
        });

        // Retry refetches both lists after showNoInternet has hidden the content.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVideos();
            }
        });

        return rootView;
    }

    /**
     * Refetches the lists on every resume, which also reapplies saved completion percentages, and
     * restarts the stopwatch only if onPause stopped it while it was running.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadVideos();
        if (timerStoppedOnPause) {
            timerStoppedOnPause = false;
            startTimer();
        }
    }



    /**
     * Reports progress for the current example video and stops the stopwatch, remembering whether
     * it had been running.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (vidType == 1) { // example videos only

            // The percentage is computed in long integer arithmetic before conversion to float.
            // For example, 30000 ms watched of a 120000 ms video gives 3000000 / 120000 = 25.
            // videoDuration stays 1 until a video is prepared.
            float percentCompleted = 100L * UpdateTime / videoDuration;
            trackVideos(myVideoId, vidType, percentCompleted, UpdateTime);
        }
        // This is recorded before pauseTimer clears timerRunning; in the reverse order, onResume
        // would always see false and never restart the timer.
        timerStoppedOnPause = timerRunning;
        if (timerRunning) {
            pauseTimer();
        }
    }


    /**
     * Fetches the topic's video media, sends the example list to loadExampleVideos and the
     * reference list to loadReferenceVideos, and shows the "no videos" panel for any list that is
     * null or empty. The error views are reset first, so a retry starts from the normal layout.
     */
    private void loadVideos() {

        progressBar.setVisibility(View.VISIBLE);
        emptyTxtView.setVisibility(View.GONE);
        emptyImgView.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        llVideo.setVisibility(View.VISIBLE);

        String url = "https://backend.example/m/sp/getmedia/" + topic.getId() + "?mediaType=VIDEO";

        // Volley delivers both listeners on the main thread, so they change views directly.
        JsonObjectRequest stringRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // The example list is handled before the reference list because a
                            // missing or empty example list sets noVimeoFound, which
                            // loadReferenceVideos reads to decide whether to play the first
                            // reference video.
                            final JSONObject dataObj = response.getJSONObject("data");
                            if (dataObj.isNull("exmvideolist")) {
                                llNoVids.setVisibility(View.VISIBLE);
                                noVimeoFound = true;
                            } else {
                                JSONArray videosArray = dataObj.getJSONArray("exmvideolist");
                                if (videosArray.length() != 0) {
                                    loadExampleVideos(videosArray);
                                } else {
                                    llNoVids.setVisibility(View.VISIBLE);
                                    noVimeoFound = true;
                                }
                            }
                            // The reference list follows the same rule: null or empty shows the
                            // no-reference panel.
                            if (dataObj.isNull("refvideolist")) {
                                llNoRefVids.setVisibility(View.VISIBLE);
                            } else {
                                JSONArray refVideosArray = dataObj.getJSONArray("refvideolist");
                                if (refVideosArray.length() != 0) {
                                    loadReferenceVideos(refVideosArray);
                                } else {
                                    llNoRefVids.setVisibility(View.VISIBLE);
                                }
                            }
                            // When both lists are null there is nothing to start, so the thumbnail
                            // and play overlay are hidden.
                            if (dataObj.isNull("refvideolist") && dataObj.isNull("exmvideolist")) {
                                Log.e("ref", "null");
                                thumbnail.setVisibility(View.GONE);
                                playtrans.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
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
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    showNoInternet();
                } else {

                    // For a 400 response, the body bytes are decoded with the platform default
                    // charset and passed to VolleyErrorHelper for a message; a null message falls
                    // through to the server-problem check.
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 400) {
                        //try to get error message from body
                        String body = new String(response.data);
                        String msg = VolleyErrorHelper.errorMessageFromData(body);
                        if (msg != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (VideoPlayFragment.this == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        // Allows a 20-second socket timeout and a single retry.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(stringRequest, "SelfStudyTopicActivity");

    }


    /**
     * Fetches only the reference list for the topic, from a separate JSON endpoint; a missing or
     * malformed "refvideolist" shows the no-reference panel rather than an error.
     */
    private void loadRefVideos() {

        progressBar.setVisibility(View.VISIBLE);

        String url = "https://backend.example/sp/topic/" + topic.getId() + ".json";

        JsonObjectRequest stringRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray refVideosArray = response.getJSONArray("refvideolist");
                            loadReferenceVideos(refVideosArray);
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            llNoRefVids.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    showNoInternet();
                } else {

                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 400) {
                        //try to get error message from body
                        String body = new String(response.data);
                        String msg = VolleyErrorHelper.errorMessageFromData(body);
                        if (msg != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (VideoPlayFragment.this == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(stringRequest, "SelfStudyTopicActivity");

    }


    /**
     * Swaps the video content for the empty-state message, image and retry button.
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
     * Rebuilds the example list from the JSON array; only the first item's thumbnail is used for
     * the large preview, and only while firsttime is true. Each item must carry thumbUrl,
     * standardDefUrl, title, id, seqId, url and views. A missing field throws JSONException, which
     * is caught here and leaves the list holding the items built so far.
     */
    private void loadExampleVideos(JSONArray videoList) {

        try {
            progressBar.setVisibility(View.VISIBLE);
            if (videoList == null) {
                return;
            }
            JSONObject videoData;
            videosBeanList.clear();
            for (int i = 0; i < videoList.length(); i++) {

                videoData = videoList.getJSONObject(i);
                if (i == 0) {
                    String videoThumb = videoData.getString("thumbUrl");
                    if (firsttime) {
                        thumbnail.setVisibility(View.VISIBLE);
                        playtrans.setVisibility(View.VISIBLE);
                        if (videoThumb != null) {
                            thumbnail.setImageUrl(videoThumb, AppController.getInstance().getImageLoader());
                        } else {
                            thumbnail.setImageResource(R.drawable.logo_grey);
                        }
                    }

                }
                String url = videoData.getString("standardDefUrl");
                String title = videoData.getString("title");
                String id = videoData.getString("id");
                int seqId = videoData.getInt("seqId");
                String url2 = videoData.getString("url");
                String thumbUrl = videoData.getString("thumbUrl");
                int love = 0;
                boolean loved = false;
                // "loved" holds user ids: its length is the base like count, and the item counts
                // as loved by this user when userId is among the ids.
                if (!videoData.isNull("loved")) {
                    JSONArray lovedArray = videoData.getJSONArray("loved");
                    love = lovedArray.length();
                    for (int j = 0; j < lovedArray.length(); j++) {
                        if (lovedArray.getString(j).equals(userId)) {
                            loved = true;
                        }
                    }
                }

                // Seeding with seqId makes randomNum the same on every load of a given video, so
                // the number added to views does not change between loads. The product is computed
                // in int arithmetic, and "url" must parse as an integer; a NumberFormatException
                // is not caught by this method and reaches loadVideos' response handler, which
                // shows the no-videos panel.
                Random rand = new Random();
                rand.setSeed(seqId);
                double views = videoData.getDouble("views");
                int randomNum = rand.nextInt();
                views += Math.abs((Integer.parseInt(url2) * randomNum) / 900000);

                double loveCount = 0;
                // The displayed like count is a share of views plus the real likes. For example,
                // seqId 5, 1000 views and 2 likes give (30 / 100) × 1000 + 2 = 302.
                loveCount = ((seqId + 25) / 100d) * views + love;
                VideosBean videosBean = new VideosBean(R.drawable.ic_play_button, title, url, id, thumbUrl, views, loved, (int) loveCount);

                videosBeanList.add(videosBean);
                videosAdapter.notifyDataSetChanged();
                // Runs after each item is added, copying saved completion percentages onto the
                // items present so far.
                loadPerformance();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each reference item to a VideosBean with Gson, then overwrites its views, loved flag
     * and like count. Reference items never show as loved when loaded, and their like count has no
     * real-likes term. When noVimeoFound is set, the method also starts the first reference video
     * in the YouTube container.
     */
    private void loadReferenceVideos(JSONArray refVideosArray) {
        if (refVideosArray == null) {
            return;
        }
        try {
            VideosBean referenceVideo;
            refVideosBeanList.clear();

            TypeToken<VideosBean> typeToken = new TypeToken<VideosBean>() {
            };
            Type type = typeToken.getType();
            for (int i = 0; i < refVideosArray.length(); i++) {
                // Gson reads each item's JSON text into a new VideosBean.
                JSONObject jsonObject = refVideosArray.getJSONObject(i);
                Gson gson = new Gson();
                referenceVideo = gson.fromJson(jsonObject.toString(), VideosBean.class);

                Random rand = new Random();
                rand.setSeed(referenceVideo.getSeqId());
                double views = jsonObject.getDouble("views");
                int randomNum = rand.nextInt();
                // As with example videos, the seqId seed keeps the added number fixed for each
                // video; seqId × 1000 × 717 × randomNum is computed in int arithmetic before the
                // division.
                views += Math.abs((referenceVideo.getSeqId() * 1000 * 717 * randomNum) / 900000);

                double loveCount = ((referenceVideo.getSeqId() + 25) / 100d) * views + 0;
                referenceVideo.setViews(views);
                referenceVideo.setLoved(false);
                referenceVideo.setLoveCount((int) loveCount);
                refVideosBeanList.add(referenceVideo);
                refVideosAdapter.notifyDataSetChanged();

            }
            // With no example videos, the thumbnail has nothing to start, so the first reference
            // video is loaded into the YouTube container straight away and highlighted.
            if (noVimeoFound) {
                if (refVideosBeanList != null) {
                    VideosBean videosBean = refVideosBeanList.get(0);
                    vimeoPlaying = false;
                    youtubePlaying = true;
                    row_index = 999;
                    ref_row_index = 0;
                    refVideosAdapter.notifyDataSetChanged();
                    videosAdapter.notifyDataSetChanged();
                    videoUrl = videosBean.getUrl();
                    videoTitle = videosBean.getTitle();
                    mVideoId = StringUtil.getYouTubeVideoIdFromUrl(videoUrl);
                    VideoFragment youtubeVideoFragment = VideoFragment.newInstance(mVideoId, getActivity());
                    // Replacing the child fragment in the container removes any earlier YouTube
                    // fragment there before the new one is shown.
                    getChildFragmentManager().beginTransaction().replace(R.id.youTubePlayerView, youtubeVideoFragment).commit();
                    playerView.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    Log.e("novim", "null");
                    thumbnail.setVisibility(View.GONE);
                    playtrans.setVisibility(View.GONE);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Plays a URL in the native video view under a new media controller and resumes at the given
     * completion percentage. The overlay showing the title stays up until the player is prepared
     * or 3 seconds pass, whichever comes first.
     */
    private void loadVideoView(String url, String title, float completed, String vid) {


        playerView.setVisibility(View.GONE);
        thumbnail.setVisibility(View.GONE);
        playtrans.setVisibility(View.GONE);
        dummyVideoText.setText(title);
        vimeoPlaying = true;
        youtubePlaying = false;


        try {

            // A new controller is made for each video, and its setAnchorView recreates the
            // fullScreen and shrink buttons stored on the fragment, so those fields refer to the
            // current controller's buttons.
            CustomMediaController mediaController = new CustomMediaController(getActivity());
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(url);
            videoView.requestFocus();
            videoView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            dummyVideo.setVisibility(View.VISIBLE);
            // A new Handler on the main thread hides the overlay after 3 seconds, whether or not
            // the player is prepared by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dummyVideo.setVisibility(View.GONE);
                }
            }, 3000);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar, play the video and resume from the saved percentage
            public void onPrepared(MediaPlayer mp) {

                progressBar.setVisibility(View.GONE);
                dummyVideo.setVisibility(View.GONE);
                videoView.start();
                videoDuration = videoView.getDuration();
                // The resume point is a share of the duration in milliseconds. For example,
                // completed 25 with a 200000 ms video seeks to 50000 ms.
                float seek = (completed * videoDuration) / 100;
                videoView.seekTo((int) seek);
                // Starts the stopwatch from zero, so only time after preparation counts toward the
                // reported percentage.
                resetTime();
            }
        });


    }


    /**
     * Media controller with two extra buttons at the top right: one enters full screen, and the
     * other, shown only while in full screen, leaves it through shrinkClick.
     */
    public class CustomMediaController extends MediaController {
        Context context;


        public CustomMediaController(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The buttons are added after super.setAnchorView has attached the controller's own view;
         * both buttons share one layout-params object and get 20 dp of padding on each side.
         */
        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);

            fullScreen = new ImageView(context);
            shrink = new ImageView(context);

            shrink.setVisibility(View.GONE);
            fullScreen.setImageResource(R.drawable.ic_media_fullscreen_stretch);
            shrink.setImageResource(R.drawable.ic_media_fullscreen_shrink);

            fullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Full screen hides the status bar, forces landscape, hides the action bar,
                    // the list content and the activity's tabs, and stretches the video view to
                    // match its parent; the activity's expanded flag records the state.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    //change the orientation
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    //resize the videoplayer to fullscreen

                    ((SelfStudyTopicActivity) getActivity()).getSupportActionBar().hide();
                    scrollView.setVisibility(View.GONE);
                    topicActivity.tabLayout.setVisibility(View.GONE);
                    videoView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    fullScreen.setVisibility(View.GONE);
                    shrink.setVisibility(View.VISIBLE);

                    getActivity().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN);

                    topicActivity.expanded = true;
                }


            });

            shrink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shrinkClick();
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.END | Gravity.TOP;

            // Converts 20 dp to pixels for the current screen density.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            fullScreen.setPadding((int) px, (int) px, (int) px, (int) px);
            shrink.setPadding((int) px, (int) px, (int) px, (int) px);

            addView(fullScreen, params);
            addView(shrink, params);
        }
    }

    /**
     * Pauses the native player and remembers its position when the fragment leaves view, then
     * seeks back and resumes when it returns. The isVisible check skips calls made before the
     * fragment is added or while its view is not shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            if (!isVisibleToUser) {
                isFragmentVisible = false;
                if (vimeoPlaying) {
                    // getCurrentPosition returns milliseconds, the same unit seekTo takes when the
                    // fragment becomes visible again.
                    stopPosition = videoView.getCurrentPosition();
                    videoView.pause();
                    videoView.setVisibility(View.INVISIBLE);

                }

            }
            if (isVisibleToUser) {
                isFragmentVisible = true;

                if (vimeoPlaying) {
                    progressBar.setVisibility(View.VISIBLE);
                    videoView.seekTo(stopPosition);
                    videoView.start();
                    videoView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Queues a background task that asks the Vimeo API for the video's picture sizes and loads one
     * of them into img.
     */
    private void getVimeoThumbUrl(String vid, final NetworkImageView img, String videoId) {
        // fetch the video's thumbnail sizes from the Vimeo API
        String url = "https://api.vimeo.com/videos/" + vid + "/pictures";
        new getVimeoThumbAsync(img, videoId).execute(url);


    }

    /**
     * Static, so the task holds no reference to the fragment, only the target image view and the
     * id it was given.
     */
    public static class getVimeoThumbAsync extends AsyncTask<String, Void, Map> {
        NetworkImageView thumb;
        String vid;
        final StudyPanel sp = new StudyPanel();

        getVimeoThumbAsync(NetworkImageView img, String vid) {
            this.thumb = img;
            this.vid = vid;

        }

        @Override
        protected Map doInBackground(String... strings) {
            return sp.getVimeoThumbnail(strings[0]);
        }

        /**
         * Runs back on the main thread. For a 200 response, it reads the first entry of "data" and
         * sets the image to each size whose width is 640, so the last such size wins. Other codes
         * leave the image unchanged, and JSON errors are only logged.
         */
        protected void onPostExecute(Map map) {
            int responseCode = (int) map.get("responseCode");
            if (responseCode == 200) {
                String response = (String) map.get("response");
                JSONObject responseObj = null;
                try {
                    responseObj = new JSONObject(response);
                    JSONArray dataArr = responseObj.getJSONArray("data");
                    JSONObject videoItem = dataArr.getJSONObject(0);
                    JSONArray sizeArray = videoItem.getJSONArray("sizes");

                    for (int i = 0; i < sizeArray.length(); i++) {
                        JSONObject sizeObject = sizeArray.getJSONObject(i);
                        if (sizeObject.getInt("width") == 640) {
                            String url = sizeObject.getString("link");
                            this.thumb.setImageUrl(url, AppController.getInstance().getImageLoader());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Posts the thumbnail name for the topic with an empty parameter map; success is only logged,
     * and failures go to VolleyErrorHelper.
     */
    private void saveThumbnail(String thumbnailUrl) {
        String url = "https://backend.example/sp/videothumbnails/" + topic.getId() + "/" + thumbnailUrl;

        Map<String, String> jsonParams = new HashMap<>();

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>() {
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
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(getActivity(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns null instead of building headers when the fragment has no activity.
                if (getActivity() == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest, "SelfStudyTopicActivity");

    }

    /**
     * Binds example videos: title, shortened view and like counts, completion bar, thumbnail, like
     * toggle and share, plus the locked or highlighted look, which depends on isPremiumUser and
     * row_index.
     */
    public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.MyViewHolder> {

        private Context mContext;
        private List<VideosBean> videosBeanList;

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView video_title, views, loveText, lovesGot;
            ImageView lock, loveMe;
            LinearLayout ll_video, LikeBtn, ShareBtn, llTitleView;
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
                zoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_outzero);
            }
        }

        VideosAdapter(Context mContext, List<VideosBean> videosBeanList) {
            this.mContext = mContext;
            this.videosBeanList = videosBeanList;
        }

        @Override
        public VideosAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.selfstudy_list_item_video, parent, false);

            return new VideosAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final VideosAdapter.MyViewHolder holder, final int position) {

            final VideosBean videosBean = videosBeanList.get(position);

            holder.video_title.setText(videosBean.getTitle());
            String viewCount = format(videosBean.getViews());
            String loveCount = VideoPlayFragment.format(videosBean.getLoveCount());
            holder.views.setText(viewCount + " Views");
            holder.lovesGot.setText(loveCount + " Likes");

            // The completion bar is made visible only for items with progress above zero.
            if (videosBean.getPercentCompleted() > 0) {

                holder.completeProgress.setVisibility(View.VISIBLE);
                holder.completeProgress.setProgress((int) videosBean.getPercentCompleted());

            }
            if (videosBean.getThumbUrl() != null) {
                try {
                    // Spaces are escaped and the result is parsed as a URI, so a malformed address
                    // throws URISyntaxException and the image load is skipped.
                    URI uri = new URI(videosBean.getThumbUrl().replace(" ", "%20"));
                    holder.thumb.setImageUrl(String.valueOf(uri), AppController.getInstance().getImageLoader());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                holder.thumb.setImageResource(R.drawable.logo_grey);
            }


            if (videosBean.isLoved()) {
                holder.loveMe.setImageResource(R.drawable.ic_heart_fill);
                holder.loveText.setText("Loved");
            }

            // The click action is fixed at bind time from isLoved. After a click, loveVideo's
            // success handler calls notifyDataSetChanged, which rebinds the row with the opposite
            // action, so the next tap undoes the previous one.
            if (!videosBean.isLoved()) {
                holder.LikeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.loveMe.setImageResource(R.drawable.ic_heart_fill);
                        holder.loveText.setText("Loved");
                        videosBean.setLoveCount(videosBean.getLoveCount() + 1);
                        videosBean.setLoved(true);
                        loveVideo(videosBean.getId(), 1, true);

                        holder.loveMe.startAnimation(holder.zoomOut);

                    }
                });
            } else {
                holder.LikeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.loveMe.setImageResource(R.drawable.ic_heart);
                        holder.loveText.setText("Love");
                        videosBean.setLoveCount(videosBean.getLoveCount() - 1);
                        holder.loveText.setTextColor(getResources().getColor(R.color.color_grey));
                        videosBean.setLoved(false);
                        loveVideo(videosBean.getId(), 1, false);

                        holder.loveMe.startAnimation(holder.zoomOut);

                    }
                });
            }

            // Share sends a fixed text through the system chooser; the text does not depend on the
            // item.
            holder.ShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey checkout amazing interactive video lectures by Brightpath for easy concept learning. http://links.example/app");
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share Video"));
                }
            });

            // Title taps and thumbnail taps both go to clickVideo, which applies the lock check.
            holder.llTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickVideo(position, videosBean);
                }
            });
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickVideo(position, videosBean);
                }
            });


            // Premium users get every row unlocked, with the row at row_index highlighted; 999
            // matches no row. Other users get only row 0 unlocked and highlightable, and every
            // other row shows the lock and a grey title.
            if (isPremiumUser) {
                holder.lock.setVisibility(View.GONE);
                holder.video_title.setTextColor(Color.BLACK);
                if (row_index == 999) {
                    holder.ll_video.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
                } else if (row_index == position) {
                    holder.ll_video.setBackgroundColor(getActivity().getResources().getColor(R.color.lightblue_background));
                } else {
                    holder.ll_video.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
                }
            } else {
                if (position == 0) {
                    holder.lock.setVisibility(View.GONE);
                    holder.video_title.setTextColor(Color.BLACK);
                    if (row_index == position) {
                        holder.ll_video.setBackgroundColor(getActivity().getResources().getColor(R.color.lightblue_background));
                    } else {
                        holder.ll_video.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
                    }
                } else {
                    holder.lock.setVisibility(View.VISIBLE);
                    holder.video_title.setTextColor(getResources().getColor(R.color.divider));
                }
            }


        }

        @Override
        public int getItemCount() {
            return videosBeanList.size();
        }


    }


    /**
     * True for premium or trial users, as read from the stored user JSON; it decides row locking
     * in the adapter and in clickVideo.
     */
    private Boolean isPremiumUser = false;
    /**
     * Index of the highlighted row in each list, where 999 means none; each selection sets one
     * list's index and clears the other's.
     */
    private int row_index = 999;
    private int ref_row_index = 999;

    /**
     * For a locked row, shows the upgrade dialog with its upgrade button hidden, closed by the
     * close icon. Otherwise it stops the native player, reports progress for the video that was
     * playing, and loads the chosen example video.
     */
    private void clickVideo(int position, final VideosBean videosBean) {
        if (!isPremiumUser && position != 0) {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_upgrade_dialog);
            Button upgrade = dialog.findViewById(R.id.upgrade);
            upgrade.setVisibility(View.GONE);
            ImageView imgview = dialog.findViewById(R.id.imageView_close);
            if (isPremiumUser) {
                upgrade.setVisibility(View.GONE);
            }
            imgview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            if (vimeoPlaying) {
                videoView.pause();
                videoView.setVisibility(View.INVISIBLE);
            }
            if (videosBeanList != null) {
                if (myVideoId != null) {
                    // Progress is reported only once a video has been chosen, since myVideoId
                    // stays null until then.
                    float percentCompleted = 100L * UpdateTime / videoDuration;
                    trackVideos(myVideoId, vidType, percentCompleted, UpdateTime);
                }

                row_index = position;
                ref_row_index = 999;
                videosAdapter.notifyDataSetChanged();
                refVideosAdapter.notifyDataSetChanged();
                videoUrl = videosBean.getHighDefUrl();
                videoTitle = videosBean.getTitle();
                myVideoId = videosBean.getId();
                // vidType 1 marks an example video for onPause and trackVideos; clearing firsttime
                // stops a later reload from showing the large thumbnail again.
                vidType = 1;
                firsttime = false;
                loadVideoView(videoUrl, videoTitle, videosBean.getPercentCompleted(), myVideoId);
                Log.i("clickvideoId", myVideoId);
            }
        }

    }

    /**
     * Binds reference videos like the example list, but never locks a row, and playback goes to
     * the YouTube child fragment.
     */
    public class RefVideosAdapter extends RecyclerView.Adapter<RefVideosAdapter.MyViewHolder> {

        private Context mContext;
        private List<VideosBean> refvideosBeanList;

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView video_title, views, loveText, lovesGot;
            ImageView lock, loveMe;
            LinearLayout LikeBtn, ShareBtn, llTitleView;
            NetworkImageView thumb;
            Animation zoomOut;

            MyViewHolder(View view) {
                super(view);
                video_title = view.findViewById(R.id.label);
                lock = view.findViewById(R.id.lock);
                thumb = view.findViewById(R.id.thumbnail);
                ShareBtn = view.findViewById(R.id.ShareBtn);
                views = view.findViewById(R.id.views);
                loveText = view.findViewById(R.id.loveText);
                lovesGot = view.findViewById(R.id.lovesGot);
                loveMe = view.findViewById(R.id.loveMe);
                LikeBtn = view.findViewById(R.id.LikeBtn);
                llTitleView = view.findViewById(R.id.llTitleView);
                zoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_outzero);
            }
        }

        RefVideosAdapter(Context mContext, List<VideosBean> videosBeanList) {
            this.mContext = mContext;
            this.refvideosBeanList = videosBeanList;
        }

        @Override
        public RefVideosAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.selfstudy_list_item_video, parent, false);

            return new RefVideosAdapter.MyViewHolder(itemView);
        }

        /**
         * Switches to the YouTube player for the chosen reference video. It updates the player
         * flags, the highlight, vidType 2 and the video id from the URL, then puts a new player
         * fragment in the container and hides the native view.
         */
        private void clickReferenceVideo(int position, final VideosBean videosBean) {

            if (refvideosBeanList != null) {
                vimeoPlaying = false;
                youtubePlaying = true;
                row_index = 999;
                ref_row_index = position;
                refVideosAdapter.notifyDataSetChanged();
                videosAdapter.notifyDataSetChanged();
                videoUrl = videosBean.getUrl();
                videoTitle = videosBean.getTitle();
                myVideoId = videosBean.getId();
                vidType = 2;
                // StringUtil extracts the YouTube id from the item's URL; VideoFragment plays that
                // id.
                mVideoId = StringUtil.getYouTubeVideoIdFromUrl(videoUrl);
                VideoFragment youtubeVideoFragment = VideoFragment.newInstance(mVideoId, getActivity());
                getChildFragmentManager().beginTransaction().replace(R.id.youTubePlayerView, youtubeVideoFragment).commit();
                playerView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                thumbnail.setVisibility(View.GONE);
                playtrans.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindViewHolder(final RefVideosAdapter.MyViewHolder holder, final int position) {

            final VideosBean videosBean = refvideosBeanList.get(position);

            // Reference thumbnails are passed straight to the image loader, without the escaping
            // applied to example thumbnails.
            holder.thumb.setImageUrl(videosBean.getThumbUrl(), AppController.getInstance().getImageLoader());
            holder.video_title.setText(videosBean.getTitle());
            String views = VideoPlayFragment.format(videosBean.getViews());
            String loves = VideoPlayFragment.format(videosBean.getLoveCount());

            holder.views.setText(views + " Views");
            holder.lovesGot.setText(loves + " Likes");

            holder.lock.setVisibility(View.GONE);

            if (videosBean.isLoved()) {
                holder.loveMe.setImageResource(R.drawable.ic_heart_fill);
                holder.loveText.setText("Loved");
            }

            // Same bind-time toggle as the example list, but the like is sent with type 2, which
            // loveVideo sends as REFERENCE.
            if (!videosBean.isLoved()) {
                holder.LikeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.loveMe.setImageResource(R.drawable.ic_heart_fill);
                        holder.loveText.setText("Loved");
                        videosBean.setLoveCount(videosBean.getLoveCount() + 1);
                        videosBean.setLoved(true);
                        loveVideo(videosBean.getId(), 2, true);

                        holder.loveMe.startAnimation(holder.zoomOut);

                    }
                });
            } else {
                holder.LikeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.loveMe.setImageResource(R.drawable.ic_heart);
                        holder.loveText.setText("Love");
                        videosBean.setLoveCount(videosBean.getLoveCount() - 1);
                        holder.loveText.setTextColor(getResources().getColor(R.color.color_grey));
                        videosBean.setLoved(false);
                        loveVideo(videosBean.getId(), 2, false);

                        holder.loveMe.startAnimation(holder.zoomOut);

                    }
                });
            }
            holder.ShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey checkout amazing interactive video lectures by Brightpath for easy concept learning. http://links.example/app");
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share Video"));
                }
            });
            // Thumbnail taps and title taps both start this reference video; this list has no lock
            // check.
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickReferenceVideo(position, videosBean);
                }
            });

            holder.llTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickReferenceVideo(position, videosBean);
                }
            });


        }

        @Override
        public int getItemCount() {
            return refvideosBeanList.size();
        }


    }


    /**
     * Static so it holds no reference to the outer fragment, and public, as the fragment manager
     * requires of the fragments it adds. It takes what it needs through newInstance, plus the
     * static isFragmentVisible.
     */
    public static class VideoFragment extends YouTubePlayerSupportFragment {

        /**
         * mPlayer is kept after initialization so onSaveInstanceState can read the current time.
         */
        private YouTubePlayer mPlayer;
        private boolean isFullscreen;
        int millis;

        /**
         * Builds the fragment and starts player initialization at once; the context supplies the
         * key string and the failure toast.
         */
        private static VideoFragment newInstance(String videoId, Context context) {
            VideoFragment f = new VideoFragment();
            f.init(videoId, context);
            return f;
        }

        private void init(final String videoId, final Context mContext) {
            // The API key comes from string resources; on failure, a toast is shown only while the
            // outer fragment is visible.
            initialize(mContext.getString(R.string.youtubeKey), new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                    YouTubeInitializationResult error) {
                    if (isFragmentVisible) {
                        Toast.makeText(mContext, "Unable to load video", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                    final YouTubePlayer player, boolean wasRestored) {
                    try {
                        mPlayer = player;
                        // The player controls orientation and system UI in full screen, and
                        // isFullscreen follows the player's full-screen state.
                        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
                        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
                        player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                            @Override
                            public void onFullscreen(boolean fullscreen) {
                                isFullscreen = fullscreen;
                            }
                        });
                        // A new player cues the video without starting it; a restored player seeks
                        // to millis.
                        if (!wasRestored) {
                            player.cueVideo(videoId);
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
         * An IllegalStateException from super is caught, so the player's current time is still
         * written under KEY_VIDEO_TIME.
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
     * Undoes the full-screen button: shows the action bar, tabs and list again, returns the video
     * view to wrap content, swaps the buttons back, clears the full-screen flags and lets the
     * system choose the orientation.
     */
    public void shrinkClick() {
        ((SelfStudyTopicActivity) getActivity()).getSupportActionBar().show();
        topicActivity.tabLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        videoView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        fullScreen.setVisibility(View.VISIBLE);
        shrink.setVisibility(View.GONE);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        topicActivity.expanded = false;
    }



    /**
     * Copies completion percentages from the app-wide TopicTracker onto example videos whose id
     * matches a track, then refreshes the list; any exception is logged and skips the refresh.
     */
    private void loadPerformance() {

        try {
            TopicTracker topicTracker = AppController.getInstance().getTopicTracker();
            if (topicTracker.getVideosTrackList() != null) {
                for (VideosTrack track : topicTracker.getVideosTrackList()) {
                    for (VideosBean videosBean : videosBeanList) {
                        // Every track is compared with every item, so the cost grows with the
                        // number of tracks times the number of items.
                        if (videosBean.getId().equals(track.getVideoId())) {
                            videosBean.setPercentCompleted(track.getPercentCompleted());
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
     * Posts a like or unlike for the item, typed EXAMPLE for 1 and REFERENCE otherwise. The row
     * already shows the new state before the request is sent. On success both adapters refresh, so
     * the like buttons rebind with their toggled actions; on failure, VolleyErrorHelper handles
     * the error and the local change stays.
     */
    private void loveVideo(String videoId, int vidType, final boolean love) {

        String videotype = (vidType == 1) ? "EXAMPLE" : "REFERENCE";
        String url = "https://backend.example/m/lovecontent/" + topic.getId() + "/" + videotype + "/" + videoId +
                "?loved=" + love;
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    refVideosAdapter.notifyDataSetChanged();
                    videosAdapter.notifyDataSetChanged();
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
                VolleyErrorHelper.handleVolleyError(getActivity(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (getActivity() == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest, "SelfStudyTopicActivity");
    }


    /**
     * Duration of the prepared native video in milliseconds; it starts at 1 and is set in
     * onPrepared.
     */
    private int videoDuration = 1;

    /**
     * Stopwatch tick: recomputes elapsed time and its minute and second split from StartTime and
     * TimeBuff. For example, TimeBuff 5000 plus 2000 ms since the last start gives UpdateTime
     * 7000, Seconds 7 and Minutes 0.
     */
    public Runnable runnable = new Runnable() {
        public void run() {

            MillisecondTime = SystemClock.uptimeMillis() - StartTime;

            UpdateTime = TimeBuff + MillisecondTime;

            Seconds = (int) (UpdateTime / 1000);

            Minutes = Seconds / 60;

            Seconds = Seconds % 60;

            // Reposts itself every 10 ms (not at once, which never lets the looper idle), so it
            // keeps running on the handler's thread until pauseTimer removes it.
            handlerCounter.postDelayed(this, 10);
        }

    };

    /**
     * Sets a new start point and posts the tick at once; time already banked in TimeBuff is kept.
     */
    public void startTimer() {

        StartTime = SystemClock.uptimeMillis();
        timerRunning = true;

        handlerCounter.postDelayed(runnable, 0);

    }

    /**
     * Banks the span since the last start, as of the last tick, into TimeBuff and removes pending
     * ticks. For example, starting at uptime 1000 and pausing near 6000 banks about 5000 ms, and
     * the next start counts on from there.
     */
    private void pauseTimer() {

        TimeBuff += MillisecondTime;
        timerRunning = false;

        handlerCounter.removeCallbacks(runnable);

    }

    /**
     * Zeroes every stopwatch field and starts the timer again, so counting begins when the video
     * is prepared.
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
     * Posts the watched percentage and milliseconds for the video as query parameters; on success,
     * updateVideosTracker records the same data locally.
     */
    public void trackVideos(final String videoId, int vidType, final float percentCompleted, final long milliSecondsSpent) {
        Log.i("trackingid", videoId);

        String videotype = (vidType == 1) ? "EXAMPLE" : "REFERENCE";

        String url = "https://backend.example/s/sp/trackvideowatched/" + topic.getId() + "?videoId=" + videoId + "&type=" + videotype + "&percentCompleted=" + percentCompleted + "&timeTaken=" + milliSecondsSpent;

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("Response", response.toString());
                    updateVideosTracker(videoId, percentCompleted);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(getActivity(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest, "SelfStudyTopicActivity");
    }


    /**
     * Merges a reported view into the app-wide TopicTracker: an existing track gains 60 in
     * timeSpent and takes the new percentage, while an unseen video gets a new track starting at
     * 60. The id is added to the watched list, the tracker is stored back, and the list's progress
     * bars are refreshed.
     */
    private void updateVideosTracker(String videoId, float percentCompleted) {
        boolean vpresent = false;
        TopicTracker topicTracker = AppController.getInstance().getTopicTracker();
        if (topicTracker.getVideosTrackList() != null) {

            for (VideosTrack track : topicTracker.getVideosTrackList()) {
                if (track.getVideoId().equals(videoId)) {
                    track.setTimeSpent(track.getTimeSpent() + 60);
                    // The cap applies to existing tracks: a reported 130 is stored as 100.
                    if (percentCompleted > 100) {
                        track.setPercentCompleted(100);
                    } else {
                        track.setPercentCompleted(percentCompleted);
                    }
                    vpresent = true;
                    break;
                }
            }
            // A new track stores the percentage as reported.
            if (!vpresent) {
                VideosTrack videosTrack = new VideosTrack();
                videosTrack.setVideoId(videoId);
                videosTrack.setPercentCompleted(percentCompleted);
                videosTrack.setTimeSpent(60);
                topicTracker.getVideosTrackList().add(videosTrack);
            }

        } else {
            VideosTrack videosTrack = new VideosTrack();
            videosTrack.setVideoId(videoId);
            videosTrack.setTimeSpent(60);
            videosTrack.setPercentCompleted(percentCompleted);

            List<VideosTrack> videosTrackList = new ArrayList<>();
            videosTrackList.add(videosTrack);

            topicTracker.setVideosTrackList(videosTrackList);
        }
        // The contains check keeps each id only once in the watched list.
        if (topicTracker.getVideosWatched() != null) {
            if (!topicTracker.getVideosWatched().contains(videoId)) {
                topicTracker.getVideosWatched().add(videoId);
            }
        } else {
            List<String> videosWatched = new ArrayList<>();
            videosWatched.add(videoId);
            topicTracker.setVideosWatched(videosWatched);
        }
        AppController.getInstance().setTopicTracker(topicTracker);
        loadPerformance();
    }

}
