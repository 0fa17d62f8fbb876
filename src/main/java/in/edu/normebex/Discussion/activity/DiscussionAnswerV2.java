/*
 * Shows one discussion question with its answers and lets the signed-in user answer it, react to
 * it and act on it. The question arrives either as a serialized Discuss extra or as an id that is
 * fetched, and both paths end in inflateSingleArticle, which binds the header card and calls
 * getAnswers to fill the answer list. The answer composer is a full-screen PopupWindow whose views
 * are stored in fields, so image picking, uploading and submitReply all act on the most recently
 * opened popup. Picked images are kept as two parallel lists, local bitmaps and uploaded URLs, and
 * submitReply sends the URLs. Every change to likes, bookmarks, answers or polls is applied to the
 * shared discuss object first and then posted to the server with Volley, without waiting for the
 * reply.
 */
package in.edu.normebex.Discussion.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.activity.profile.LeaderBoardActivity;
import in.edu.normebex.activity.profile.StudentProfileActivity;
import in.edu.normebex.activity.sp.ActivityWebviewV2;
import in.edu.normebex.activity.sp.LiveClassActivity;
import in.edu.normebex.activity.sp.SingleTestSeriesActivity;
import in.edu.normebex.adapter.AnswerImageAdapter;
import in.edu.normebex.doubts.ActivitySearchResult;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabActivityV2;
import in.edu.normebex.modal.DAnswer;
import in.edu.normebex.modal.DQuestion;
import in.edu.normebex.modal.QuestionOption;
import in.edu.normebex.modal.Role;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.CustomVideoView;
import in.edu.normebex.util.MyBase64;
import in.edu.normebex.util.StringUtil;
import in.edu.normebex.util.TopCropImage;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps the current question in discuss and the signed-in user in user. Nearly every
 * handler reads or mutates these two objects, so both must be set before any view callback can
 * fire.
 */
public class DiscussionAnswerV2 extends AppCompatActivity {
    public static final String TAG = "DiscussionAnswer";
    /**
     * Set again each time popup() inflates the composer, so submitReply and uploadImage always use
     * the views of the latest popup.
     */
    EditText TypeAnswer;
    LinearLayout answers;
    TextView txtPost, txtAnswerCount1, btnAnswer, viewmore;
    TextView NameUser, txtAnswerCount, txtFollow, txtFollowersCount, txtHashTag, txtQuestion, txtTime, txtUserName;
    LinearLayout cardView, follow, share, typeAnswer;
    AppCompatImageView imgBookmark, imgFollow, selectedImage;
    TopCropImage imgQuestion;
    CircularNetworkImageView imageUser, userImage;
    int position;
    View view;
    User user;
    String UserID;
    Discuss discuss;
    LinearLayout ll_discussion;
    ProgressBar progressBar, postProgressBar;
    LinearLayout noAnswer;
    CardView ll_coinearnlayout;
    LinearLayout linearLayout, ll_coinslayout;
    /**
     * bm holds the last camera bitmap; bitmap is cleared on every activity result, but the gallery
     * branch decodes into a local variable of its own.
     */
    Bitmap bitmap,bm;
    int index;
    LinearLayout imageLayout;
    /**
     * Request code for the gallery pick intent, matched in onActivityResult.
     */
    private final static int SELECT_FILE = 2;
    /**
     * Used both as the runtime-permission request code and as the camera activity request code;
     * the two callbacks are told apart by which method receives them.
     */
    private final static int REQUEST_CAMERA = 1;
    /**
     * Filesystem path of the image being decoded. It is reset to null on each activity result
     * before a new value is read.
     */
    String selectedImagePath;
    /**
     * JPEG-at-quality-50 bytes of the last picked image, encoded by MyBase64; uploadImage sends
     * this value, so it must be set before that call.
     */
    String base64Image;
    /**
     * Absolute path of the file that the camera was asked to write, set by setImageUri and read
     * back through getImagePath once the camera returns.
     */
    String imgPath;
    /**
     * Local previews of the picked images, in pick order; NewleadsAdapter renders this list and
     * its size is compared with imageList to pair uploads with bitmaps.
     */
    ArrayList<Bitmap> imageBitmaps;
    NewleadsAdapter adapter;
    ProgressBar imageProgressBar;
    RecyclerView recyclerView;
    /**
     * URL returned by the most recent successful upload. submitReply attaches images only when
     * this is non-null, and clears it after a successful post.
     */
    String imageUrl;
    /**
     * Server URLs of uploaded images. Index i is meant to match imageBitmaps index i: a URL is
     * added only while there are more bitmaps than URLs.
     */
    List<String> imageList;
    PopupWindow popupWindow;
    AppCompatImageView v_coinsgif;
    int clap;
    /**
     * isRecreated is true when onCreate received saved state, which keeps awardGemsForQtn from
     * running again after a configuration change.
     */
    boolean isDismiss, isPermitted,isBookmark,isFollow,isRecreated;
    /**
     * currentPage is updated by the answer-image pager listener, and NUM_PAGES records the size of
     * the last image list given to initImageSlider.
     */
    int currentPage,NUM_PAGES;
    /**
     * Bundle key under which VideoFragment saves the player position in milliseconds.
     */
    private static final String KEY_VIDEO_TIME = "KEY_VIDEO_TIME";
    /**
     * Progress dialog of DownloadAndShareImage; it is shown in onPreExecute and dismissed on both
     * the success and the failure path of onPostExecute.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Read by showStudDialog: when non-null it is passed on as the question list for the search
     * result screen.
     */
    private String botResponse;
    private LinearLayout polllayout,botLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before getIntentData, because that method toggles ll_discussion,
        // ll_coinslayout and noAnswer, and the header binding it triggers uses them too.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_answer_v2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        noAnswer=findViewById(R.id.noAnswer);
        ll_discussion=findViewById(R.id.ll_discussion);
        ll_coinslayout=findViewById(R.id.coinslayout);
        viewmore=findViewById(R.id.viewmore);
        ll_coinearnlayout=findViewById(R.id.coinearnlayout);
        answers=findViewById(R.id.answers);
        progressBar=findViewById(R.id.progressBar);
        linearLayout=findViewById(R.id.linearLayout);
        v_coinsgif=findViewById(R.id.coinsgif);
        imageList=new ArrayList<>();
        imageBitmaps=new ArrayList<>();
        // The user is parsed from the JSON string kept by AppController; its id is compared with
        // the like, bookmark, poll and clap id lists throughout.
        user =new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        // A non-null bundle means the activity is being rebuilt, for example after rotation, and
        // not opened fresh.
        isRecreated = savedInstanceState != null;
        getIntentData();

        btnAnswer=findViewById(R.id.btnAnswer);
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the composer as opened before showing it; dismissAnswer resets the flag
                // when the user discards the draft.
                isDismiss = true;
                popup();
            }
        });

        // Starts the animated coins image that is part of the reward banner made visible in
        // getIntentData.
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.drawable.coins)
                .into(v_coinsgif);
    }

    /**
     * Stores the mutated discuss in AppController. It is called after every local change to likes,
     * bookmarks or answers, so screens that read the clicked post see the updated counts.
     */
    private void updateDiscussionInAppController()
    {
        AppController.getInstance().setClickedPost(discuss);
    }

    /**
     * Records a poll vote for option oId of question qId. The caller has already updated the local
     * counts, so the success listener has nothing to do and only errors are reported.
     */
    private void selectPoll(String qId,String oId){
        String url= "https://learnhub.example/df/poll/"+qId+"?optionId="+oId;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A connectivity failure gets its own message and is not checked for a server
                // body.
                if(VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(DiscussionAnswerV2.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
                else {
                    NetworkResponse networkResponse = error.networkResponse;
                    // On HTTP 400 the body may carry a readable message; when one is found it is
                    // shown and the generic server toast is skipped.
                    if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        String errorMsg = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                        if(errorMsg != null) {
                            Toast.makeText(DiscussionAnswerV2.this,errorMsg,Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Any other server-side failure falls through to a generic retry message;
                    // errors that match none of the checks show nothing.
                    if(VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(DiscussionAnswerV2.this,"Error Connecting to server, please try again later",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
            }
        };

        // The timeout is raised to 20000 ms, while Volley's default retry count and backoff
        // multiplier are kept.
        req.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().
                addToRequestQueue(req, TAG);
    }

    /**
     * Posts a like for the question itself (the question-level love path), not for an answer; the
     * Like method with a capital L handles answers.
     */
    private void like(String answerId) {
        try {
            String url = "https://learnhub.example/df/question/love/" + answerId;
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                    // Every request built with this pattern adds an ApiClient header next to the
                    // auth headers from GenericService.
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(req, "DiscussionAnswer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the user's like from the question. The caller has already updated lovedByUserIds and
     * the count, so a failure only shows an error and does not roll the UI back.
     */
    private void unLikeQtn(String answerId) {

        try {
            String url = "https://learnhub.example/df/question/removeLove/" + answerId;
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(req, "DiscussionAnswer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of two entry paths: a full Discuss passed as a serializable extra is bound at
     * once, otherwise only a question id is given and the question is fetched first. Both paths
     * reach inflateSingleArticle.
     */
    private void getIntentData() {
        user =new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        UserID = preferences.getString(getString(R.string.user_id), null);
        // UserID is read from shared preferences, while the comparisons in this class use
        // user.getId() from the parsed User.
        if (getIntent().hasExtra("question")) {
            discuss = (Discuss) getIntent().getSerializableExtra("question");
            ll_discussion.setVisibility(View.VISIBLE);
            // The reward banner appears only for a freshly posted question, signalled by the
            // freshQuestion boolean extra.
            if (getIntent().hasExtra("freshQuestion")  && getIntent().getExtras().getBoolean("freshQuestion")){
                ll_coinslayout.setVisibility(View.VISIBLE);
                // The reward is granted on the first creation only; after a rotation the bundle is
                // non-null, so the wallet is not credited twice.
                if (!isRecreated) {
                    awardGemsForQtn(discuss.getId());
                }
                viewmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(DiscussionAnswerV2.this, LeaderBoardActivity.class);
                        startActivity(intent);
                    }
                });
            }
            // The false and -1 arguments fill the isFresh and position parameters of
            // inflateSingleArticle.
            inflateSingleArticle(discuss,false,-1);
        } else {
            // When the question extra is missing, the questionId extra is expected; a null id is
            // placed into the request path as it is.
            String questionId = getIntent().getStringExtra("questionId");
            getQuestionByQuestionId(questionId);
        }
    }

    // use for displaying date
    private String commentTimeDifference(long date) {
        // Returns a coarse relative age such as "3 hours ago". Any parse failure is caught and
        // leaves the empty string as the result.
        String time = "";
        try {

            // Formatting the epoch value and parsing it back drops the milliseconds, so the
            // difference is measured from the whole second.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String yesterdayAsString = simpleDateFormat.format(date);

            Date dateVal = simpleDateFormat.parse(yesterdayAsString);
            Date nowDate = new Date();

            long dateDiff = nowDate.getTime() - dateVal.getTime();

            // Each unit is truncated from the same difference. For example, 90,000 ms gives second
            // 90 and minute 1, so the result is "1 minutes ago".
            long second = TimeUnit.MILLISECONDS.toSeconds(dateDiff);
            long minute = TimeUnit.MILLISECONDS.toMinutes(dateDiff);
            long hour = TimeUnit.MILLISECONDS.toHours(dateDiff);
            long day = TimeUnit.MILLISECONDS.toDays(dateDiff);

            // Buckets are checked from smallest to largest. A timestamp in the future gives a
            // difference of zero or less and shows "Just Now"; 3 days gives hour 72, which skips
            // the hour bucket and shows "3 days ago".
            if (second < 60) {
                if (second <= 0) {
                    time = "Just Now";
                } else {
                    time = second + " seconds ago";
                }

            } else if (minute < 60) {
                time = minute + " minutes ago";
            } else if (hour < 24) {
                time = hour + " hours ago";
            } else {
                time = day + " days ago";
            }
        } catch (Exception j) {
            j.printStackTrace();
        }

        return time;
    }

    /**
     * Loads every answer of the current question and appends one row per answer to the answers
     * container. Callers must clear the container first, as submitReply and onRestart do, or rows
     * are duplicated.
     */
    private void getAnswers(){
        String url= "https://learnhub.example/df/answer/get/"+discuss.getId();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The spinner is hidden before parsing, so it also disappears when the
                            // body turns out to be malformed.
                            progressBar.setVisibility(View.GONE);
                            Log.v("Response", response.toString());
                            JSONArray je = response.getJSONArray("data");
                            // A TypeToken keeps the generic element type, so Gson builds DAnswer
                            // objects and not maps.
                            Type listType = new TypeToken<List<DAnswer>>() {}.getType();
                            List<DAnswer> answer = new Gson().fromJson(je.toString(), listType);
                            inflatingAnswer(answer);
                        } catch (Exception e) {
                            // Any missing "data" field or Gson failure ends up here as a generic
                            // connection message.
                            Toast.makeText(DiscussionAnswerV2.this,"Error Connecting to server, please try again later",Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this,error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                if (DiscussionAnswerV2.this == null) {
                    return null;
                }else {
                    return GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                }
            }
        };

        req.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().
                addToRequestQueue(req, TAG);
    }

    /**
     * Builds one item_answers row per answer and wires its profile links, clap toggle and admin
     * gem award. Each row's listeners capture its own DAnswer, so they mutate that object
     * directly.
     */
    private void inflatingAnswer(List<DAnswer> answer){
        for (DAnswer answerList : answer) {
            // The row is inflated without a parent, which is why layout params are built and set
            // by hand below.
            View view = LayoutInflater.from(this).inflate(R.layout.item_answers, null);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(params);
            // A 20 px top margin separates consecutive answers.
            layoutParams.setMargins(0, 20, 0, 0);
            view.setLayoutParams(layoutParams);
            TextView name = view.findViewById(R.id.name);
            TextView txtAnswer=view.findViewById(R.id.txtAnswer);
            LinearLayout layoutVerified=view.findViewById(R.id.layoutVerified);
            TextView commentTime=view.findViewById(R.id.commentTime);
            TextView txtClapCount=view.findViewById(R.id.txtClapCount);
            LinearLayout answerLayout=findViewById(R.id.answer);
            TextView txtLike=view.findViewById(R.id.txtLike);
            AppCompatImageView txtClap=view.findViewById(R.id.txtClap);
            CircularNetworkImageView imgUserAnswer=view.findViewById(R.id.imgUserAnswer);
            ViewPager imgAnswer=view.findViewById(R.id.imgAnswer);
            TabLayout tabIndicator=view.findViewById(R.id.tabDots);

            // The image pager and its dot indicator are shown only when the answer carries an
            // image list.
            if (answerList.getImages() != null) {
                imgAnswer.setVisibility(View.VISIBLE);
                tabIndicator.setVisibility(View.VISIBLE);
                initImageSlider(answerList.getImages(), imgAnswer, tabIndicator);
            }


            txtAnswer.setText(answerList.getAnswer());

            final Pattern urlPattern = Patterns.WEB_URL;
            final Matcher wbMatcher = urlPattern.matcher(answerList.getAnswer());

            if (wbMatcher.find()) {
                Linkify.addLinks(txtAnswer, urlPattern, "http://");
            }

            txtAnswer.setLinkTextColor(getResources().getColor(R.color.quantum_googblue400));

            // getLastUpdated supplies the timestamp shown as the relative age.
            commentTime.setText(commentTimeDifference(answerList.getLastUpdated()));

            name.setText(answerList.getAnsweredByUsername());

            imgUserAnswer.setImageUrl(answerList.getAnsweredByUserProfileIcon(), AppController.getInstance().getImageLoader());

            if (answerList.isVerified()){
                layoutVerified.setVisibility(View.VISIBLE);
            }



            // The like badge shows "+N" while the clap counter shows N; with no list the badge is
            // "0" and the counter keeps its layout default.
            if (answerList.getLovedByUserIds() != null) {
                txtLike.setText("+" + answerList.getLovedByUserIds().size());
                txtClapCount.setText(String.valueOf(answerList.getLovedByUserIds().size()));
                // Membership is tested by serializing the id list to JSON and searching for the
                // user id as a substring.
                if (new Gson().toJson(answerList.getLovedByUserIds()).contains(user.getId())) {
                    txtClap.setImageDrawable(getResources().getDrawable(R.drawable.claps));
                }
            } else {
                txtLike.setText(String.valueOf(0));
            }

            // Both gem views start hidden, and the rules below decide which one, if any, to show.
            LinearLayout v_gemsawarded=view.findViewById(R.id.gemsawarded);
            LinearLayout v_awardgems=view.findViewById(R.id.awardgemslayout);
            TextView awardGems=view.findViewById(R.id.awardgems);
            TextView answerGems=view.findViewById(R.id.answergems);
            v_gemsawarded.setVisibility(View.GONE);
            v_awardgems.setVisibility(View.GONE);
            // Gem controls apply only when the question carries a coin reward. Admins see the
            // award button, and once an answer has earned gems the award button is replaced by the
            // awarded label for everyone.
            if (discuss.getCoinsEarn() > 0){
                if (user.getRoles().contains(Role.ADMIN)){
                    v_awardgems.setVisibility(View.VISIBLE);
                }
                if (answerList.getGemsEarned() > 0){
                    v_awardgems.setVisibility(View.GONE);
                    v_gemsawarded.setVisibility(View.VISIBLE);
                }
                // The label uses the question's coin amount, which is also the amount earnGems
                // sends.
                answerGems.setText("Admin awarded you "+discuss.getCoinsEarn()+" gems");
                // The button passes both layouts, so earnGems can swap them according to the
                // server result.
                awardGems.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        earnGems(answerList.getId(),v_awardgems,v_gemsawarded);
                    }
                });
            }


            imgUserAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(DiscussionAnswerV2.this, StudentProfileActivity.class);
                    intent.putExtra("userId",answerList.getAnsweredByUserId());
                    startActivity(intent);
                }
            });
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(DiscussionAnswerV2.this, StudentProfileActivity.class);
                    intent.putExtra("userId",answerList.getAnsweredByUserId());
                    startActivity(intent);
                }
            });
            // Toggles the current user's clap on this answer. The counters are updated from the
            // values currently displayed, and the request is then sent without waiting for it.
            txtClap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same JSON substring test as above. A null list serializes to "null", so
                    // the user counts as not having clapped.
                    if (!new Gson().toJson(answerList.getLovedByUserIds()).contains(user.getId())) {
                        // The new value is parsed from the counter text; for example a counter of
                        // 4 becomes 5 and the badge shows "+5".
                        txtLike.setText("+" + (Integer.parseInt(txtClapCount.getText().toString()) + 1));
                        txtClapCount.setText(String.valueOf(Integer.parseInt(txtClapCount.getText().toString()) + 1));
                        txtClap.setImageDrawable(getResources().getDrawable(R.drawable.claps));
                        Like(answerList.getId());
                        // The local list is updated so that the next tap on this row toggles back
                        // to unclap.
                        if (answerList.getLovedByUserIds() != null) {
                            answerList.getLovedByUserIds().add(user.getId());
                        } else {
                            answerList.setLovedByUserIds(new ArrayList<>());
                            answerList.getLovedByUserIds().add(user.getId());
                        }

                    } else {
                        // Unclap path: the count is reduced by one, and when the new value is 0
                        // the badge shows "0" without a plus sign.
                        txtClap.setImageDrawable(getResources().getDrawable(R.drawable.unclaps));
                        int like = Integer.parseInt(txtClapCount.getText().toString()) - 1;
                        if (like != 0)
                            txtLike.setText("+" + (Integer.parseInt(txtClapCount.getText().toString()) - 1));
                        else
                            txtLike.setText(String.valueOf(Integer.parseInt(txtClapCount.getText().toString()) - 1));

                        txtClapCount.setText(String.valueOf(Integer.parseInt(txtClapCount.getText().toString()) - 1));
                        answerList.getLovedByUserIds().remove(user.getId());
                        UnLike(answerList.getId(),txtLike);
                    }
                    // Whichever branch ran, the badge slides up in white and hides again after 800
                    // ms.
                    txtLike.setVisibility(View.VISIBLE);
                    txtLike.setTextColor(getResources().getColor(R.color.color_white));
                    Animation animationSlideUp = AnimationUtils.loadAnimation(DiscussionAnswerV2.this,
                            R.anim.slide_from_bottom);
                    txtLike.startAnimation(animationSlideUp);
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            txtLike.setVisibility(View.GONE);
                        }
                    }, 800);
                }
            });
            // Rows are appended in the server's order, after any rows already present.
            answers.addView(view);
        }
    }

    /**
     * Awards the question's coin amount to one answer (admin action). The award button is hidden
     * at once to block repeat taps, the awarded label is shown on success, and the button comes
     * back on failure.
     */
    private void earnGems(String id,final LinearLayout v_awardgems,final LinearLayout v_gemsaddded) {
        v_awardgems.setVisibility(View.GONE);
        String url= "https://learnhub.example/df/answer/addgems?questionId="+discuss
                .getId()+"&gems="+discuss.getCoinsEarn()+"&answerId="+id;
        final JsonObjectRequest coinsRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("Response", response.toString());
                // Only the awarded label is changed here; the row's own DAnswer is not updated.
                v_gemsaddded.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Bookmark", error.toString());
                // The award button is shown again so that the admin can retry.
                v_awardgems.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                params.put("ApiClient", "ANDROID");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(coinsRequest,"TestDoubtReplyActivity");
    }

    /**
     * Opens the answer composer as a full-screen popup and forces the soft keyboard up. The
     * composer views are stored in fields, so opening it again replaces the references used by
     * uploadImage and submitReply.
     */
    public void popup() {
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.type_answer,null);
        AppCompatImageView imgCross=customView.findViewById(R.id.cross);
        AppCompatImageView imgKeyBoard=customView.findViewById(R.id.imgKeyBoard);
        AppCompatImageView imgCamera=customView.findViewById(R.id.imgCamera);
        imageLayout = customView.findViewById(R.id.imageLayout);
        recyclerView = customView.findViewById(R.id.imageRecyclerView);
        // SHOW_FORCED toggles the keyboard; the keyboard button below uses the same call, so a
        // second tap hides it again.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        imageProgressBar=customView.findViewById(R.id.imageProgressBar);
        TypeAnswer=customView.findViewById(R.id.TypeAnswer);
        postProgressBar=customView.findViewById(R.id.askProgressBar);
        txtPost=customView.findViewById(R.id.txtPost);

        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAnswer();
            }
        });

        imgKeyBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
        });

        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkRunTimePermission();
            }
        });

        // Posting uses the id of the current discuss, so the question must be loaded before the
        // composer can submit.
        txtPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReply(discuss.getId());
            }
        });

        // MATCH_PARENT in both directions makes the popup cover the whole window.
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        TypeAnswer.requestFocus();
        // Focusable lets the EditText take input; outside touches are allowed, but the popup fills
        // the screen.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // linearLayout only supplies a window token; the popup is placed at the bottom of the
        // screen.
        popupWindow.showAtLocation(linearLayout,Gravity.BOTTOM,0,0);
    }


    /**
     * Returns false as soon as one permission is missing. Below API 23, or when the context or
     * array is null, no check is made and the result is true.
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

    /**
     * Camera and external-storage write are both requested. If either is missing on API 23+, the
     * chooser waits for the permission result; otherwise it opens at once.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(DiscussionAnswerV2.this, permissionArrays)) {
            // Dead in practice: hasPermissions never reports false below API 23, so this else path
            // is not reached.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(permissionArrays, REQUEST_CAMERA);
            } else {
                startDialog();
            }
        } else {
            startDialog();
        }
    }

    /**
     * Only the camera grant matters here: the source dialog opens if CAMERA is granted, whatever
     * the storage result is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    startDialog();
                }
            }
        }
    }

    /**
     * Asks whether the picture comes from the gallery or the camera. The two choices start
     * different activities whose results meet in onActivityResult under SELECT_FILE or
     * REQUEST_CAMERA.
     */
    private void startDialog() {
        android.app.AlertDialog.Builder myAlertDialog = new android.app.AlertDialog.Builder(
                DiscussionAnswerV2.this,R.style.AlertDialogCustom);
        myAlertDialog.setTitle("Upload Pictures Option");
        myAlertDialog.setMessage("How do you want to set your picture?");

        myAlertDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent pictureActionIntent = null;

                        // A PICK intent on the external images collection returns a content URI in
                        // the result data.
                        pictureActionIntent = new Intent(
                                "android.intent.action.PICK",
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(
                                pictureActionIntent,
                                SELECT_FILE);

                    }
                });

        myAlertDialog.setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // setImageUri creates the target file and records its path in imgPath; the
                        // camera writes into that file and returns no bitmap in the result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
                        startActivityForResult(intent,
                                REQUEST_CAMERA);
                    }
                });

        myAlertDialog.show();
    }

    /**
     * Turns a camera or gallery result into a downscaled bitmap and a base64 JPEG, adds the bitmap
     * to the preview strip, and starts the upload. Cancelled results and other request codes do
     * nothing beyond the resets at the top.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cleared first so that a failed decode cannot reuse a path from an earlier pick.
        bitmap = null;
        selectedImagePath = null;
        // The camera branch reads the image back from the file whose path setImageUri stored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            selectedImagePath = getImagePath();
            try {

                // decodeFile returns null on any failure, including a file the camera never wrote;
                // the user is asked to try again and nothing is uploaded.
                bm = decodeFile(selectedImagePath);
                if (bm == null) {
                    Toast.makeText(DiscussionAnswerV2.this, "Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bm != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 50 keeps the payload that is base64-encoded into the upload request
                    // small.
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    base64Image = MyBase64.encode(stream.toByteArray());
                }
                // The bitmap is added before the upload starts. The upload callbacks compare list
                // sizes to decide whether to add a URL or to drop this bitmap.
                imageBitmaps.add(bm);
                // A new adapter is attached on every pick, and it renders the whole imageBitmaps
                // list.
                adapter = new NewleadsAdapter(this);
                LinearLayoutManager horizontalLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(horizontalLayout);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // uploadImage reads base64Image, so it must run after the encode above.
                uploadImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK
                && requestCode == SELECT_FILE) {
            if (data != null) {
                Uri selectedImageUri = data.getData();
                // The legacy DATA column is queried for a file path. When it is missing or not
                // found, selectedImagePath stays null and the URI fallback below is used.
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver()
                        .query(selectedImageUri, projection, null, null,
                                null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        // getColumnIndex returns -1 when the provider lacks the column, and that
                        // case is skipped.
                        if (columnIndex >= 0) {
                            selectedImagePath = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
                try {
                    Bitmap bitmap = decodeFile(selectedImagePath);
                    // If no usable file path was found, the image is decoded straight from the
                    // content URI stream.
                    if (bitmap == null) {
                        bitmap = decodeUri(selectedImageUri);
                    }
                    if (bitmap == null) {
                        Toast.makeText(DiscussionAnswerV2.this, "Please try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        base64Image = MyBase64.encode(stream.toByteArray());
                    }
                    imageBitmaps.add(bitmap);
                    adapter = new NewleadsAdapter(this);
                    LinearLayoutManager horizontalLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(horizontalLayout);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    uploadImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // A successful result without data gets the retry message.
                Toast.makeText(
                        DiscussionAnswerV2.this,
                        "Please try again",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Creates a uniquely named JPEG path in the external DCIM folder, named with the current epoch
     * milliseconds, and returns a FileProvider content URI that the camera app can write to.
     */
    public Uri setImageUri() {

        // Store image in dcim
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", "image" + new Date().getTime() + ".jpg");
        // The authority is the package name plus ".provider", which must match a provider declared
        // in the app manifest or getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(this,getPackageName() + ".provider", file);
        // The absolute path is kept because onActivityResult decodes from the file system and not
        // from the URI.
        this.imgPath = file.getAbsolutePath();
        return fileUri;
    }

    /**
     * Path of the image file created by setImageUri.
     */
    public String getImagePath() {
        return imgPath;
    }

    /**
     * Decodes an image file at a power-of-two subsample so that its smaller side stays at 900 px
     * or more. It returns null on any Throwable, which also covers out-of-memory errors.
     */
    public Bitmap decodeFile(String path) {
        try {

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The first pass reads only the dimensions into o; no pixel memory is allocated.
            BitmapFactory.decodeFile(path, o);

            // The new size we want to scale to
            final int REQUIRED_SIZE = 900;

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // The scale doubles while halving it once more would keep both sides at 900 or more.
            // For example, 4000×3000: at scale 1 the halves are 2000×1500, so the scale becomes 2;
            // then 1000×750 stops the loop, and the image decodes at 2000×1500.
            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE
                        || height_tmp / scale / 2 < REQUIRED_SIZE) {
                    break;
                }
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize 2 decodes every second pixel in each direction, a quarter of the memory
            // of the full image.
            o2.inSampleSize = scale;
            return BitmapFactory.decodeFile(path, o2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does the same downscaling as decodeFile but reads through the content resolver. The stream
     * is opened twice, because the bounds pass consumes the first one.
     */
    private Bitmap decodeUri(Uri uri) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            int scale = 1;
            // The loop condition is the inverse of decodeFile's break test, so both produce the
            // same scale for the same dimensions.
            while (o.outWidth / scale / 2 >= 900 && o.outHeight / scale / 2 >= 900) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = getContentResolver().openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return b;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uploads base64Image and, on success, appends the returned URL to imageList. Posting is
     * disabled for the whole upload so that an answer cannot be sent with a missing image.
     */
    private void uploadImage() {
        imageProgressBar.setVisibility(View.VISIBLE);
        txtPost.setEnabled(false);
        txtPost.setClickable(false);

        Map<String, String> params = new HashMap<>();
        // The image travels as a form parameter named imageFile, sent through CustomRequest.
        params.put("imageFile",base64Image);

        CustomRequest addRequest = new CustomRequest(Request.Method.POST, "https://learnhub.example/m/addImage/upload", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                imageProgressBar.setVisibility(View.GONE);
                txtPost.setEnabled(true);
                txtPost.setClickable(true);
                try {
                    imageUrl = response.getString("data");
                    // The URL is added only while there are more bitmaps than URLs, which keeps
                    // the two lists the same length even if a bitmap was deleted during the
                    // upload.
                    if (imageBitmaps.size() > imageList.size()) {
                        imageList.add(imageUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On failure the newest bitmap is removed, provided it never got a URL, so the
                // preview strip shows only uploaded images.
                if (imageBitmaps.size() > imageList.size()) {
                    imageBitmaps.remove(imageBitmaps.size() - 1);
                    adapter.notifyDataSetChanged();
                }
                txtPost.setEnabled(true);
                txtPost.setClickable(true);
                imageProgressBar.setVisibility(View.GONE);
                VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                params.put("ApiClient", "ANDROID");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(addRequest, TAG);
    }

    /**
     * Asks for confirmation before discarding the draft. "Yes" closes the popup and "No" only
     * closes the dialog.
     */
    private void dismissAnswer() {
        android.app.AlertDialog.Builder discardData = new android.app.AlertDialog.Builder(DiscussionAnswerV2.this,R.style.AlertDialogCustom);
        discardData.setTitle("Are you sure?");
        discardData.setMessage("Your data will be Lost!!");
        discardData.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismissing the popup leaves TypeAnswer, imageList and imageBitmaps as they were;
                // only a successful submitReply clears them.
                popupWindow.dismiss();
                isDismiss = false;
            }
        });
        discardData.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        discardData.show();
    }

    /**
     * Posts a clap on one answer. The row's counters were already changed by the caller, so errors
     * are only reported and the row is not reverted.
     */
    private void Like(String answerId) {
        try {

            String url = "https://learnhub.example/df/answer/love/" + answerId;
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(req, "TestDoubtReplyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the user's clap from one answer. The txtLike parameter is not read inside this
     * method.
     */
    private void UnLike(String answerId,TextView txtLike) {
        try {
            String url = "https://learnhub.example/df/answer/removeLove/" + answerId;
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(req, "TestDoubtReplyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the answer text and uploaded image URLs for questionId. On success it resets the
     * composer, updates the local answer count and reloads the answer list.
     */
    public void submitReply(final String questionId) {
        try {
            final String urls = "https://learnhub.example/df/answer/do";
            // The post button is swapped for a spinner, which blocks a second submit until a
            // callback restores it.
            postProgressBar.setVisibility(View.VISIBLE);
            txtPost.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray=new JSONArray();
            jsonObject.putOpt("questionId", questionId);
            // An empty text box omits the answer field, so an image-only answer is sent without
            // it.
            if (!TypeAnswer.getText().toString().isEmpty()) {
                jsonObject.putOpt("answer", TypeAnswer.getText().toString());
            }
            // Images are attached only when some upload has succeeded since the last reset; the
            // array is rebuilt from imageList in pick order.
            if(imageUrl!=null){
                for (int i = 0; i < imageList.size(); i++) {
                    jsonArray.put(i,imageList.get(i));
                }
                jsonObject.put("images",jsonArray);
            }

            Log.v("Object",jsonObject.toString());

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, urls, jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                            // Draft state is cleared here, and not on dismiss, so a failed post
                            // keeps the user's text and images.
                            TypeAnswer.setText("");
                            imageList.clear();
                            imageBitmaps.clear();
                            imageUrl = null;
                            postProgressBar.setVisibility(View.GONE);
                            txtPost.setVisibility(View.VISIBLE);
                            popupWindow.dismiss();
                            // Existing rows are removed before getAnswers runs, because that
                            // method appends.
                            answers.removeAllViews();
                            // Recording the user as an answerer and raising the count lets other
                            // screens show the change through updateDiscussionInAppController.
                            if (discuss.getAnsweredByUserIds() ==null){
                                discuss.setAnsweredByUserIds(new ArrayList<>());
                            }
                            discuss.getAnsweredByUserIds().add(user.getId());
                            // getAnswersCount is boxed; inflateSingleArticle has already replaced
                            // a null with 0, so the +1 here does not unbox a null.
                            discuss.setAnswersCount(discuss.getAnswersCount()+1);
                            updateDiscussionInAppController();
                            // The list is fetched again and not patched locally, so the server's
                            // version of the new answer is what appears.
                            getAnswers();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the button comes back; the popup and draft stay open so the
                    // user can retry.
                    postProgressBar.setVisibility(View.GONE);
                    txtPost.setVisibility(View.VISIBLE);
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    if (DiscussionAnswerV2.this == null) {
                        return null;
                    }
                    return GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                }
            };


            req.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().
                    addToRequestQueue(req, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a follow request for the question with an empty CustomRequest body, using the same
     * auth and ApiClient headers as the other calls.
     */
    private void FollowQuestion(String questionId) {
        try {

            String url = "http://staging.example/df/question/follow/" + questionId;
            CustomRequest req = new CustomRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(req, "TestDoubtReplyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the question card inside R.id.item_article: author, tags, counts, type-specific media
     * and actions, like and bookmark toggles, and the latest reply. It then starts getAnswers. The
     * final discuss parameter hides the field, so the listeners mutate the object that was passed
     * in.
     */
    private void inflateSingleArticle(final Discuss discuss, boolean isFresh, int position) {

        View view = findViewById(R.id.item_article);
        final TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.description);
        final NetworkImageView thumbnail = (NetworkImageView) view.findViewById(R.id.thumbnail);
        AppCompatImageView ic_play = (AppCompatImageView) view.findViewById(R.id.ic_play);
        TextView time = (TextView) view.findViewById(R.id.time);
        ImageView bookmark = (ImageView) view.findViewById(R.id.bookmark);
        ImageView unbookmark = (ImageView) view.findViewById(R.id.unbookmark);
        LinearLayout gemsLayout = (LinearLayout) view.findViewById(R.id.gemslayout);
        TextView gemsCount = (TextView) view.findViewById(R.id.gemscount);
        // Any non-zero coin reward shows the gem badge with the amount.
        if (discuss.getCoinsEarn()!=0){
            gemsLayout.setVisibility(View.VISIBLE);
            gemsCount.setText(""+discuss.getCoinsEarn());
        }
        final LinearLayout share = (LinearLayout) view.findViewById(R.id.sharelayout);
        View download_layout = view.findViewById(R.id.download_layout);
        NetworkImageView thumbnail_download = (NetworkImageView) view.findViewById(R.id.thumbnail_download);
        AppCompatImageView download = (AppCompatImageView) view.findViewById(R.id.download);
        final LinearLayout like = (LinearLayout) view.findViewById(R.id.likelayout);
        final LinearLayout unlike = (LinearLayout) view.findViewById(R.id.unlikelayout);
        final CustomVideoView videoView = (CustomVideoView) view.findViewById(R.id.videoView);

        CircularNetworkImageView profilepic = (CircularNetworkImageView) view.findViewById(R.id.profilepic);
        profilepic.setImageUrl(discuss.getAskedByUserProfileIcon(), AppController.getInstance().getImageLoader());
        TextView channelname = (TextView) view.findViewById(R.id.channelname);
        ProgressBar bar = (ProgressBar) view.findViewById(R.id.bar);

        channelname.setText(discuss.getAskedByUserFirstName());

        TextView tag1 = (TextView) view.findViewById(R.id.tag1);
        TextView tag2 = (TextView) view.findViewById(R.id.tag2);

        // Only the first two tags are shown, each prefixed with "#"; further tags are ignored.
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


        final TextView lovecount = (TextView) view.findViewById(R.id.lovecount);
        TextView commentcount = (TextView) view.findViewById(R.id.commentcount);
        TextView votecount = (TextView) view.findViewById(R.id.votecount);
        // The vote total is set for every type, but its view is made visible only in the poll
        // branch.
        votecount.setText(discuss.getVotes() + " votes");


        title.setText(discuss.getTitle());
        if (discuss.getQuestion() != null) {
            description.setText(discuss.getQuestion());
            // Same linkify rule as for answers: links are added only when a web URL is found.
            final Pattern urlPattern = Patterns.WEB_URL;
            final Matcher wbMatcher = urlPattern.matcher(discuss.getQuestion());
            if (wbMatcher.find()) {
                Linkify.addLinks(description, urlPattern, "http://");
            }
            description.setLinkTextColor(getResources().getColor(R.color.quantum_googblue400));
        }



        // Null counters from the server are replaced with 0 on the shared object, so later
        // arithmetic and other screens see numbers.
        if(discuss.getLoveCount()==null)
            discuss.setLoveCount(0L);
        if(discuss.getAnswersCount()==null)
            discuss.setAnswersCount(0L);

        lovecount.setText(discuss.getLoveCount()+" likes");
        commentcount.setText(discuss.getAnswersCount() + " answered");
        // The question's age is measured from its creation time.
        time.setText(commentTimeDifference(discuss.getCreatedOn()));

        // The like and unlike buttons are mutually exclusive: unlike is shown only when the user's
        // id is already in lovedByUserIds.
        if (discuss.getLovedByUserIds() != null) {
            if (discuss.getLovedByUserIds().contains(user.getId())) {
                like.setVisibility(View.GONE);
                unlike.setVisibility(View.VISIBLE);
            } else {
                like.setVisibility(View.VISIBLE);
                unlike.setVisibility(View.GONE);
            }
        } else {
            like.setVisibility(View.VISIBLE);
            unlike.setVisibility(View.GONE);
        }

        final TextView btn_view = (TextView) view.findViewById(R.id.btn);
        // The type is compared by its string form. The branches are independent ifs, so only one
        // matches for any given value, except VIDEO, which is handled in two places.
        if (discuss.getType() != null) {
            //view practise
            if (discuss.getType().toString().equals("PRACTISE")) {
                btn_view.setVisibility(View.VISIBLE);
                btn_view.setText("START PRACTISE");

                // The first image becomes the thumbnail, and tapping it opens that image full
                // screen in the web view activity.
                if (discuss.getImages() != null && discuss.getImages().size() > 0) {
                    thumbnail.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    thumbnail.setVisibility(View.VISIBLE);
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(DiscussionAnswerV2.this, ActivityWebviewV2.class);
                            i.putExtra("type", "image");
                            i.putExtra("url", discuss.getImages().get(0));
                            startActivity(i);
                        }
                    });

                } else {
                    thumbnail.setVisibility(View.GONE);
                }
                // Opens practice for the question's topic; the notification flag is passed along
                // to the practice screen.
                btn_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(DiscussionAnswerV2.this, PractiseTabActivityV2.class);
                        intent.putExtra("notification", true);
                        intent.putExtra("topicId", discuss.getTopicId());
                        startActivity(intent);
                    }
                });
            }
            //view testseries
            if (discuss.getType().toString().equals("TESTSERIES")) {
                // Test-series questions use the same thumbnail rule and open the linked test
                // series by tsId.
                if (discuss.getImages() != null && discuss.getImages().size() > 0) {
                    thumbnail.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    thumbnail.setVisibility(View.VISIBLE);
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(DiscussionAnswerV2.this, ActivityWebviewV2.class);
                            i.putExtra("type", "image");
                            i.putExtra("url", discuss.getImages().get(0));
                            startActivity(i);
                        }
                    });

                } else {
                    thumbnail.setVisibility(View.GONE);
                }
                btn_view.setVisibility(View.VISIBLE);
                btn_view.setText("VIEW TEST");
                btn_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(DiscussionAnswerV2.this, SingleTestSeriesActivity.class);
                        intent.putExtra("notification", true);
                        intent.putExtra("tsId", discuss.getTestseriesId());
                        startActivity(intent);
                    }
                });
            }
            //view live class
            if (discuss.getType().toString().equals("LIVECLASS")) {
                // Live-class questions use the same thumbnail rule and open the class by eventId.
                if (discuss.getImages() != null && discuss.getImages().size() > 0) {
                    thumbnail.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    thumbnail.setVisibility(View.VISIBLE);
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(DiscussionAnswerV2.this, ActivityWebviewV2.class);
                            i.putExtra("type", "image");
                            i.putExtra("url", discuss.getImages().get(0));
                            startActivity(i);
                        }
                    });

                } else {
                    thumbnail.setVisibility(View.GONE);
                }
                btn_view.setVisibility(View.VISIBLE);
                btn_view.setText("WATCH NOW");
                btn_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(DiscussionAnswerV2.this, LiveClassActivity.class);
                        intent.putExtra("eventId", discuss.getEventId());
                        startActivity(intent);
                    }
                });
            }
            //polls
            if (discuss.getType().toString().equals("POLL")) {
                // Poll questions can also be downloaded: the first image is loaded into the hidden
                // download thumbnail and the download button is shown.
                if (discuss.getImages() != null && discuss.getImages().size() > 0) {
                    thumbnail.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    thumbnail.setVisibility(View.VISIBLE);
                    thumbnail_download.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    download.setVisibility(View.VISIBLE);
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(DiscussionAnswerV2.this, ActivityWebviewV2.class);
                            i.putExtra("type", "image");
                            i.putExtra("url", discuss.getImages().get(0));
                            startActivity(i);
                        }
                    });

                } else {
                    thumbnail.setVisibility(View.GONE);
                }
                final LinearLayout polllayout = (LinearLayout) view.findViewById(R.id.polllayout);
                final LinearLayout votelayout = (LinearLayout) view.findViewById(R.id.votelayout);
                // Option rows are removed first so that binding the card again does not duplicate
                // them. Afterwards row index j matches option index j, which the vote handler
                // relies on.
                polllayout.removeAllViews();
                if (discuss.getOptions() != null) {
                    votelayout.setVisibility(View.VISIBLE);
                    votecount.setVisibility(View.VISIBLE);
                    btn_view.setVisibility(View.VISIBLE);

                    // Set by the first option whose votes include the user. That option's radio is
                    // checked, and the vote button is hidden after the loop.
                    boolean voted = false;
                    for (final QuestionOption op : discuss.getOptions()) {
                        View pollview = getLayoutInflater().inflate(R.layout.item_poll, polllayout, false);
                        TextView text = (TextView) pollview.findViewById(R.id.text);
                        text.setText(op.getContent());

                        LinearLayout greyportion = (LinearLayout) pollview.findViewById(R.id.greyportion);
                        LinearLayout whiteportion = (LinearLayout) pollview.findViewById(R.id.whiteportion);
                        RadioButton radiobtn = (RadioButton) pollview.findViewById(R.id.radiobtn);
                        // Selection lives on the QuestionOption objects: a tap clears sel on every
                        // option and sets it on this one, and the vote button reads those flags.
                        radiobtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                for (QuestionOption na : discuss.getOptions()) {
                                    na.setSel(false);
                                }
                                op.setSel(true);

                            }
                        });
                        // Bars are drawn only when the option has a vote list and the total is
                        // non-zero, which keeps the division below from being by zero.
                        if (op.getVotes() != null) {
                            if (discuss.getVotes() != 0) {
                                if (!voted) {
                                    if (op.getVotes().contains(user.getId())) {
                                        radiobtn.setChecked(true);
                                        voted = true;
                                    }
                                }
                                // The share of votes sets the layout weights. For example, 3 of 12
                                // votes gives 0.25 to the white part and 0.75 to the grey part.
                                float opvotecount = Float.valueOf(op.getVotes().size()) / discuss.getVotes();
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, opvotecount);
                                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1 - opvotecount);
                                greyportion.setLayoutParams(param1);
                                whiteportion.setLayoutParams(param);
                            }
                        }
                        polllayout.addView(pollview);
                    }
                    // A user who has already voted sees the results without the vote button.
                    if (voted) {
                        btn_view.setVisibility(View.GONE);
                    }

                }
                polllayout.setVisibility(View.VISIBLE);
                // Submits the selected option, updates its votes and the total locally, and then
                // redraws every bar against the new total. With nothing selected, only the bars
                // are redrawn and nothing is sent.
                btn_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btn_view.setVisibility(View.GONE);
                        // Walks the options in row order; getChildAt(j) relies on the rows having
                        // been added in the same order.
                        for (int j = 0; j < discuss.getOptions().size(); j++) {
                            if (discuss.getOptions().get(j).getSel()) {
                                selectPoll(discuss.getId(), discuss.getOptions().get(j).getId());
                                if (discuss.getOptions().get(j).getVotes() == null) {
                                    discuss.getOptions().get(j).setVotes(new ArrayList<>());
                                }
                                discuss.getOptions().get(j).getVotes().add(user.getId());
                                // The total is raised before the bars are redrawn, so later
                                // options in this loop use the new denominator. Example: 12 votes
                                // become 13, and an option with 4 votes gets weight 4/13.
                                discuss.setVotes(discuss.getVotes() + 1);
                                votecount.setText(discuss.getVotes() + " votes");
                            }

                            View pollview = polllayout.getChildAt(j);
                            LinearLayout greyportion = (LinearLayout) pollview.findViewById(R.id.greyportion);
                            LinearLayout whiteportion = (LinearLayout) pollview.findViewById(R.id.whiteportion);
                            if (discuss.getOptions().get(j).getVotes() != null) {
                                // Options without a vote list keep their current bar weights.
                                float opvotecount = Float.valueOf(discuss.getOptions().get(j).getVotes().size()) / discuss.getVotes();
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, opvotecount);
                                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1 - opvotecount);
                                greyportion.setLayoutParams(param1);
                                whiteportion.setLayoutParams(param);
                            }
                        }


                    }
                });
            }
            // Video questions show a play icon over the thumbnail; the click behaviour is set in
            // the second VIDEO branch below.
            if (discuss.getType().toString().equals("VIDEO")) {
                ic_play.setVisibility(View.VISIBLE);
            }
            //blog
            if (discuss.getType().toString().equals("BLOG")) {
                // Blog questions use the thumbnail URL, and a tap opens the site path from
                // getRedirectUrl in the web view.
                thumbnail.setImageUrl(discuss.getThumbUrl(), AppController.getInstance().getImageLoader());
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(DiscussionAnswerV2.this, ActivityWebviewV2.class);
                        i.putExtra("type", "blog");
                        i.putExtra("url", "https://learnhub.example" + discuss.getRedirectUrl());
                        startActivity(i);
                    }
                });
            }
            // Image questions use the same first-image thumbnail and download button as polls.
            if (discuss.getType().toString().equals("IMAGE")) {
                if (discuss.getImages() != null && discuss.getImages().size() > 0) {
                    thumbnail.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    thumbnail.setVisibility(View.VISIBLE);
                    thumbnail_download.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    download.setVisibility(View.VISIBLE);
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(DiscussionAnswerV2.this, ActivityWebviewV2.class);
                            i.putExtra("type", "image");
                            i.putExtra("url", discuss.getImages().get(0));
                            startActivity(i);
                        }
                    });

                } else {
                    thumbnail.setVisibility(View.GONE);
                }
            }
            // Tapping the thumbnail swaps it for a player: YouTube-hosted videos go into an
            // embedded player fragment, and any other media URL plays in the local video view.
            if (discuss.getType().toString().equals("VIDEO")) {
                thumbnail.setImageUrl(discuss.getThumbUrl(), AppController.getInstance().getImageLoader());
                thumbnail.setVisibility(View.VISIBLE);
                thumbnail.setOnClickListener(v -> {
                    // getVideoType is compared directly, so a VIDEO question without a video type
                    // throws on tap.
                    if (discuss.getVideoType().equals(DQuestion.PlatformType.YOUTUBE)){
                        thumbnail.setVisibility(View.GONE);
                        String videoId = StringUtil.getYouTubeVideoIdFromUrl(discuss.getMediaUrl());
                        // If no YouTube id can be parsed from the URL, the thumbnail is hidden and
                        // no player is added.
                        if (videoId != null && !videoId.equals("")) {
                            VideoFragment youtubeFragment = VideoFragment.newInstance(videoId,DiscussionAnswerV2.this);
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // The fragment replaces whatever is in R.id.youTubePlayerViews, so
                            // tapping again swaps in a new player.
                            transaction.replace(R.id.youTubePlayerViews, youtubeFragment)
                                    .commit();
                        }
                    } else {
                        // Non-YouTube media gets the custom controller, which adds fullscreen and
                        // shrink buttons.
                        thumbnail.setVisibility(View.GONE);
                        try {
                            MediaController mediaController =
                                    new CustomMediaController(DiscussionAnswerV2.this,videoView);
                            mediaController.setAnchorView(videoView);
                            // Set video link
                            videoView.setMediaController(mediaController);
                            videoView.setVideoPath(discuss.getMediaUrl());
                            videoView.requestFocus();
                            videoView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        // The controller is attached again once the video reports its size, so it
                        // anchors to the laid-out view.
                        videoView.setOnPreparedListener(mediaPlayer -> {
                            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                                // Then your mediacontroller will be visible
                                videoView.setMediaController(new CustomMediaController(DiscussionAnswerV2.this,videoView));
                            });
                        });
                    }
                });
            }
        }


        // As with likes, the bookmark and unbookmark buttons are exclusive, and the choice follows
        // whether the user's id is in bookmarkByUserIds.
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

        // Bookmarking flips the buttons, sends the request, adds the user to the local list and
        // raises the count from 0 when it was null, then shares the updated object.
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmark.setVisibility(View.GONE);
                unbookmark.setVisibility(View.VISIBLE);
                bookmark(discuss.getId());
                if (discuss.getBookmarkByUserIds() == null) {
                    discuss.setBookmarkByUserIds(new ArrayList<>());
                }
                discuss.getBookmarkByUserIds().add(user.getId());
                // For example, a null count becomes 0 and then 1.
                if(discuss.getBookmarkCount()==null)
                    discuss.setBookmarkCount(0L);
                discuss.setBookmarkCount(discuss.getBookmarkCount()+1);
                updateDiscussionInAppController();
            }
        });
        // Unbookmarking is offered only when the id list already held the user, so the list is
        // non-null here; a null count is left unchanged.
        unbookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unbookmark.setVisibility(View.GONE);
                bookmark.setVisibility(View.VISIBLE);
                unBookmark(discuss.getId());
                discuss.getBookmarkByUserIds().remove(user.getId());
                if(discuss.getBookmarkCount()!=null)
                    discuss.setBookmarkCount(discuss.getBookmarkCount()-1);
                updateDiscussionInAppController();
            }
        });


        // Counts a download on the server and fetches the first image in the background, with the
        // progress bar standing in for the button.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download(discuss.getId());
                new DownloadImage(bar, download).execute(discuss.getImages().get(0));
            }
        });
        // Every share is counted on the server. Image questions share the downloaded first image
        // with a caption, or plain text when there are no images; video questions share the
        // thumbnail; other types send only the count.
        share.setOnClickListener(v -> {
            share(discuss.getId());
            if (discuss.getType() != null && discuss.getType().toString().equals("IMAGE")) {
                if (discuss.getImages() != null && !discuss.getImages().isEmpty()) {
                    new DownloadAndShareImage("Check amazing Flash Chart of " + discuss.getTitle() + "!!. Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student").execute(discuss.getImages().get(0));
                } else {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/*");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, discuss.getTitle() + ". Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student");
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(sendIntent, "Share " + R.string.share));
                }
            } else {
                if (discuss.getType() != null && discuss.getType().toString().equals("VIDEO")) {
                    if (discuss.getThumbUrl() != null) {
                        new DownloadAndShareImage("Check amazing Video of " + discuss.getTitle() + "!!. Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student").execute(discuss.getThumbUrl());
                    }
                }
            }

        });
        LinearLayout commentlayout = (LinearLayout) view.findViewById(R.id.commentlayout);
        // Tapping the answer count opens the same composer as the answer button.
        commentlayout.setOnClickListener(v -> {
            isDismiss = true;
            popup();

        });
        // Liking adds the user's id and sets the count from the list size rather than adding one,
        // so the count follows the list.
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (discuss.getLovedByUserIds() == null) {
                    discuss.setLovedByUserIds(new ArrayList<>());
                }
                discuss.getLovedByUserIds().add(user.getId());
                discuss.setLoveCount((long) discuss.getLovedByUserIds().size());
                lovecount.setText(discuss.getLoveCount()+" likes");
                like.setVisibility(View.GONE);
                unlike.setVisibility(View.VISIBLE);
                like(discuss.getId());
                updateDiscussionInAppController();
            }
        });
        // Unliking removes the user's id and again sets the count from the list size; for example,
        // a list of 5 ids becomes 4 and shows "4 likes".
        unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (discuss.getLovedByUserIds() == null) {
                    discuss.setLovedByUserIds(new ArrayList<>());
                }
                discuss.getLovedByUserIds().remove(user.getId());
                discuss.setLoveCount((long) discuss.getLovedByUserIds().size());
                lovecount.setText(discuss.getLoveCount()+" likes");
                unlike.setVisibility(View.GONE);
                like.setVisibility(View.VISIBLE);
                unLikeQtn(discuss.getId());
                updateDiscussionInAppController();
            }
        });

        // The latest-reply preview stays hidden; its views are filled in when a reply exists but
        // their visibility is not changed here.
        LinearLayout recent_reply = (LinearLayout) view.findViewById(R.id.recent_reply);
        recent_reply.setVisibility(View.GONE);
        if (discuss.getRecentReply() != null) {



            TextView name = (TextView) view.findViewById(R.id.name);
            TextView comment = (TextView) view.findViewById(R.id.comment);
            TextView timereply = (TextView) view.findViewById(R.id.timereply);


            timereply.setText(commentTimeDifference(discuss.getRecentReply().getCreatedOn()));
            CircularNetworkImageView userpic = (CircularNetworkImageView) view.findViewById(R.id.userpic);
            userpic.setImageUrl(discuss.getRecentReply().getAnsweredByUserProfileIcon(), AppController.getInstance().getImageLoader());


            name.setText(discuss.getRecentReply().getAnsweredByUsername());
            comment.setText(discuss.getRecentReply().getAnswer());

        }

        // The empty-state view is shown for a null or zero count; it is not hidden again after an
        // answer is posted.
        if (discuss.getAnswersCount() == null || discuss.getAnswersCount()==0){
            noAnswer.setVisibility(View.VISIBLE);
        }

        // The answer list is loaded every time the card is bound.
        getAnswers();

        // The coin-earned banner follows the same non-zero coin rule as the badge above.
        if (discuss.getCoinsEarn() != 0){
            ll_coinearnlayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Mirror of FollowQuestion: it sends an unfollow request for the question with the same
     * headers.
     */
    private void UnFollowQuestion(String questionId) {

        try {
            String url = "http://staging.example/df/question/unfollow/" + questionId;
            CustomRequest req = new CustomRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(req, "TestDoubtReplyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a question by id when only the id was passed. The card stays hidden behind the spinner
     * until the question is parsed and bound.
     */
    public void getQuestionByQuestionId(String questionId) {
        progressBar.setVisibility(View.VISIBLE);
        // The card is hidden so that an unbound layout is never visible while the request runs.
        ll_discussion.setVisibility(View.GONE);

        String url = "https://learnhub.example/df/question/" + questionId;
        CustomRequest req = new CustomRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        ll_discussion.setVisibility(View.VISIBLE);
                        Log.v("response", response.toString());
                        try {
                            JSONObject je = response.getJSONObject("data");
                            // The "data" object is parsed into the discuss field that all the
                            // handlers use, so it is set before inflateSingleArticle wires them.
                            discuss = new Gson().fromJson(je.toString(), Discuss.class);

                            inflateSingleArticle(discuss,false,-1);
                            ll_discussion.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DiscussionAnswerV2.this, "Error connecting server. Please try again later.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(DiscussionAnswerV2.this, "Error connecting server. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This request uses the context-based variant of the auth header helper, and no
                // ApiClient header is added.
                return GenericService.getAuthHeaderParamswithContext(DiscussionAnswerV2.this);
            }
        };
        AppController.getInstance().addToRequestQueue(req, TAG);
    }


    /**
     * Every menu item, including the toolbar up arrow, is handled as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills a ViewPager with the answer's image URLs and links the dot tabs to it. The adapter
     * holds the same list object that is filled afterwards, so one notify shows every page.
     */
    private void initImageSlider(List<String> res, final ViewPager pager, final TabLayout tabLayout) {
        final ArrayList<String> mSingleReviews = new ArrayList<>();
        AnswerImageAdapter adapter = new AnswerImageAdapter(DiscussionAnswerV2.this, mSingleReviews);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        // NUM_PAGES is shared by all answers, so it holds the image count of the answer bound
        // last.
        NUM_PAGES = res.size();

        mSingleReviews.addAll(res);
        adapter.notifyDataSetChanged();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                Log.v("location", String.valueOf(currentPage));
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * When the user comes back to the activity, the answers are rebuilt from the server so that
     * changes made elsewhere appear.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        answers.removeAllViews();
        // discuss is still null while a load by id is in progress, and getAnswers needs its id.
        if (discuss != null) {
            getAnswers();
        }
    }

    /**
     * When opened from a notification there may be nothing below this activity, so the app's main
     * live-class screen is started before finishing.
     */
    @Override
    public void onBackPressed() {
        boolean isNotification=getIntent().getBooleanExtra("isNotification",false);
        if(isNotification){
            startActivity(new Intent(DiscussionAnswerV2.this, LiveClassBaseActivityV2.class));
            finish();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Dialog offering related questions for an uploaded image. "Resolve" opens the search results
     * with botResponse and imageUrl when a bot response exists, and every path closes the dialog.
     */
    private void showStudDialog(){
        Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_studanswer);
        dialog.setCancelable(true);

        TextView resolve = (TextView) dialog.findViewById(R.id.apply);
        LinearLayout applyLayout = (LinearLayout) dialog.findViewById(R.id.applylayout);
        ProgressBar dialogprogress = (ProgressBar) dialog.findViewById(R.id.dialogprogress);
        ImageView gif=dialog.findViewById(R.id.take_photo);
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.raw.stud)
                .into(gif);

        ImageView close = (ImageView) dialog.findViewById(R.id.imageView_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        resolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (botResponse!=null){
                    Intent i=new Intent(DiscussionAnswerV2.this, ActivitySearchResult.class);
                    i.putExtra("questionList",botResponse);
                    i.putExtra("type","IMAGE");
                    i.putExtra("imageUrl", imageUrl);
                    startActivity(i);
                } else {
                    Toast.makeText(DiscussionAnswerV2.this,"No bot questions.",Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * Saves the bitmap to the shared image collection and returns its content URI, or null when
     * the media store insert fails.
     */
    private Uri getUriFromByteArray(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
        return path != null ? Uri.parse(path) : null;
    }

    /**
     * Embedded YouTube player fragment for video questions. The player is created asynchronously
     * in init, so mPlayer stays null until initialization succeeds.
     */
    public static class VideoFragment extends YouTubePlayerSupportFragment {

        private YouTubePlayer mPlayer;
        private boolean isFullscreen;

        int millis;
        /**
         * Parsed from AppController when the fragment object is constructed.
         */
        User user =new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);

        /**
         * The context is passed in and used both for the API key resource and for the failure
         * toast.
         */
        private static VideoFragment newInstance(String videoId, Context mContext) {
            VideoFragment youtubeFragment = new VideoFragment();
            youtubeFragment.init(videoId, mContext);
            return youtubeFragment;
        }

        /**
         * Jumps back ten seconds without going below zero. For example, 7000 ms goes to 0 and
         * 25000 ms goes to 15000.
         */
        private void seekBack() {
            if (mPlayer.getCurrentTimeMillis() < 10000) {
                mPlayer.seekToMillis(0);
            } else {
                mPlayer.seekToMillis(mPlayer.getCurrentTimeMillis() - 10000);
            }
        }

        /**
         * With more than ten seconds left, this moves ten seconds ahead; for example, 30000 ms
         * goes to 40000 in a 60000 ms video.
         */
        private void seekForward() {
            if (mPlayer.getCurrentTimeMillis() > mPlayer.getDurationMillis() - 10000) {
                mPlayer.seekToMillis(0);
            } else {
                mPlayer.seekToMillis(mPlayer.getCurrentTimeMillis() + 10000);
            }
        }

        /**
         * Starts player initialization with the API key from resources. On success the player is
         * kept, fullscreen changes are tracked, and the video is loaded fresh or resumed.
         */
        private void init(final String videoId, final Context mContext) {
            initialize(mContext.getString(R.string.youtubeKey), new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                    Toast.makeText(mContext, "Unable to load video", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                    try {
                        mPlayer = player;
                        // Raw flag values set the fullscreen control behaviour of the player
                        // library.
                        player.setFullscreenControlFlags(1);
                        player.addFullscreenControlFlag(2);
                        player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                            @Override
                            public void onFullscreen(boolean fullScreen) {
                                isFullscreen = fullScreen;
                            }
                        });

                        // A fresh player loads and starts the video; a restored player seeks to
                        // the saved position in millis.
                        if (!wasRestored) {
                            player.loadVideo(videoId);
                        } else {
                            player.seekToMillis(VideoFragment.this.millis);
                        }
                    } catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * The superclass call is wrapped because it can throw IllegalStateException here. The
         * player position is saved afterwards under KEY_VIDEO_TIME.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            try {
                super.onSaveInstanceState(outState);
            } catch (IllegalStateException e){
                e.printStackTrace();
            }
            // Nothing is saved before the player has initialized.
            if (mPlayer != null) {
                outState.putInt(KEY_VIDEO_TIME, mPlayer.getCurrentTimeMillis());
            }
        }
    }

    /**
     * MediaController that adds a fullscreen and a shrink button to its own frame. It is an inner
     * class, so it can change the activity window and orientation.
     */
    public class CustomMediaController extends MediaController {
        CustomVideoView videoView;
        Context context;
        public CustomMediaController(Context context, CustomVideoView videoView) {
            super(context);
            this.context = context;
            this.videoView = videoView;
        }

        /**
         * Each call adds a new pair of buttons; the buttons are attached after the superclass has
         * set up the anchor.
         */
        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);
            //context is just the Activity context

            ImageView fullscreen = new ImageView(context);
            ImageView shrink = new ImageView(context);

            // Both buttons start hidden, so the toggle only appears once one of them is made
            // visible.
            shrink.setVisibility(GONE);
            fullscreen.setVisibility(GONE);

            fullscreen.setImageResource(R.drawable.ic_media_fullscreen_stretch);
            shrink.setImageResource(R.drawable.ic_media_fullscreen_shrink);

            fullscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fullscreen hides the status bar, forces landscape, and stretches the video
                    // view to fill its parent height.
                    DiscussionAnswerV2.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    fullscreen.setVisibility(View.GONE);
                    shrink.setVisibility(View.VISIBLE);
                    DiscussionAnswerV2.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            });

            shrink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Shrinking undoes each fullscreen step: height back to wrap content, window
                    // flags reversed, orientation released, and system UI shown again.
                    videoView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    fullscreen.setVisibility(View.VISIBLE);
                    shrink.setVisibility(View.GONE);
                    DiscussionAnswerV2.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    DiscussionAnswerV2.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    DiscussionAnswerV2.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            });

            // Both buttons share these params, so they sit in the same top-end spot and take turns
            // being visible.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.END;

            // 20 dp is converted to pixels with the display density; at 3.0 density that is 60 px
            // of padding on each side.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20, getResources().getDisplayMetrics());
            fullscreen.setPadding(px, px, px, px);
            shrink.setPadding(px, px, px, px);
            addView(fullscreen, params);
            addView(shrink, params);
        }
    }

    /**
     * AsyncTask taking a URL and a file name. Off the main thread it connects and creates that
     * file under the external Download folder, deleting any file of the same name first, and
     * reports the outcome as a toast.
     */
    class DownloadFileAsync extends AsyncTask<String, Integer, Boolean> {
        ProgressBar bar;
        String filePath = "";
        AppCompatImageView download;

        DownloadFileAsync(ProgressBar bar, AppCompatImageView download) {
            this.bar = bar;
            this.download = download;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            download.setVisibility(View.VISIBLE);
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            download.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
            // The result of doInBackground selects the toast: true for done, false for any
            // exception.
            if (b) {

                Toast.makeText(DiscussionAnswerV2.this, "Download Done", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DiscussionAnswerV2.this, "Error: Try Again", Toast.LENGTH_SHORT).show();

            }

        }

        @Override
        protected Boolean doInBackground(String... vals) {

            try {

                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");

                URL url = new URL(vals[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();

                c.connect();
                int fileLength = c.getContentLength();


                String PATH = Environment.getExternalStorageDirectory() + "/Download/";
                File file = new File(PATH);
                // mkdirs creates the Download folder when it is missing and does nothing when it
                // already exists.
                file.mkdirs();
                File outputFile = new File(file, vals[1]);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                filePath = outputFile.getPath();
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = c.getInputStream();

                fos.close();
                is.close();


            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", "Update Error: " + e.getMessage());
                return false;
            }

            return true;
        }
    }

    /**
     * Downloads one image URL in the background and saves it to the shared image collection. The
     * download button is hidden and the spinner shown while it runs.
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

        @Override
        protected void onPreExecute() {
            download.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(Bitmap b) {
            download.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
            // A failed download (null bitmap) or a failed media store insert both lead to the
            // error toast.
            Uri saved = b != null ? getUriFromByteArray(b) : null;
            if (saved != null) {

                LayoutInflater inflater = DiscussionAnswerV2.this.getLayoutInflater();
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.download_image, null);

                ImageView miki = (ImageView) linearLayout.findViewById(R.id.image);
                miki.setImageBitmap(b);

                // The preview layout is never attached to a window, so it is measured and laid out
                // by hand before its drawing cache can be built.
                linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());

                linearLayout.setDrawingCacheEnabled(true);
                linearLayout.buildDrawingCache();
                Bitmap bm = linearLayout.getDrawingCache();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_VIEW);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "shab");
                sendIntent.putExtra(Intent.EXTRA_STREAM, saved);
                sendIntent.setType("image/*");
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Toast.makeText(DiscussionAnswerV2.this, "Image download successfully", Toast.LENGTH_SHORT).show();
                linearLayout.setDrawingCacheEnabled(false);
                Toast.makeText(DiscussionAnswerV2.this, "Image download successfully", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(DiscussionAnswerV2.this, "Error : Try again", Toast.LENGTH_SHORT).show();

            }

        }

        /**
         * Any network or decode failure is caught and returns null, which onPostExecute treats as
         * an error.
         */
        @Override
        protected Bitmap doInBackground(String... vals) {
            String url = vals[0];
            Bitmap bitmap = null;
            try {
                URL ulrn = new URL(url);
                bitmap = BitmapFactory.decodeStream(ulrn.openStream());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;

        }
    }

    /**
     * Downloads one image and opens the system share sheet with that image and the caption given
     * to the constructor. The shared progress dialog covers the whole operation.
     */
    private class DownloadAndShareImage extends AsyncTask<String, Bitmap, Bitmap> {
        String share;

        DownloadAndShareImage(String share) {
            this.share = share;
        }

        @Override
        protected void onPreExecute() {
            // The dialog goes into the activity field, so onPostExecute can dismiss it on both the
            // success and the failure path.
            mProgressDialog = new ProgressDialog(DiscussionAnswerV2.this);
            mProgressDialog.setTitle("Sharing Image");
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.show();

        }

        @Override
        protected void onPostExecute(Bitmap b) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, share);
            // insertImage gives the shared image a content URI that other apps can read; null
            // means the download or the insert failed.
            String path = b != null ? MediaStore.Images.Media.insertImage(DiscussionAnswerV2.this.getContentResolver(), b, "Best Yaar", "Maje Maar") : null;
            if (path == null) {
                mProgressDialog.dismiss();
                Toast.makeText(DiscussionAnswerV2.this, "Error : Try again", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri uri = Uri.parse(path);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("image/*");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser lets the user pick the app; read permission on the image URI is granted
            // through the flag set above.
            startActivity(Intent.createChooser(sendIntent, "Share " + R.string.share));

            mProgressDialog.dismiss();
        }

        @Override
        protected Bitmap doInBackground(String... vals) {
            String url = vals[0];
            Bitmap bitmap = null;
            try {
                URL ulrn = new URL(url);
                bitmap = BitmapFactory.decodeStream(ulrn.openStream());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;

        }
    }

    /**
     * Horizontal preview strip for the composer's picked images, backed directly by the activity's
     * imageBitmaps list.
     */
    public class NewleadsAdapter extends RecyclerView.Adapter<NewleadsAdapter.MyViewHolder> {
        Context context;

        public NewleadsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.image_preview, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Rows read the outer list at bind time, so a change to imageBitmaps needs a notify
            // call to appear.
            holder.selectedImage.setImageBitmap(imageBitmaps.get(position));
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, because earlier deletions shift rows
                    // after they were bound.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The URL at the same index is removed only if that image finished uploading;
                    // a pending upload has no URL yet.
                    if (pos < imageList.size()) {
                        imageList.remove(pos);
                    }
                    imageBitmaps.remove(pos);
                    adapter.notifyItemRemoved(pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the bitmap list, including an image whose upload is still running.
            return imageBitmaps.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {

            AppCompatImageView selectedImage, delete;

            public MyViewHolder(View v) {
                super(v);
                selectedImage = v.findViewById(R.id.selectedImage);
                delete = v.findViewById(R.id.deleteImage);
            }
        }
    }

    /**
     * Credits 20 gems to the local wallet, saves the user in AppController, and then asks the
     * server to record the same 20 coins for the question.
     */
    private void awardGemsForQtn(String questionId){
        // The local credit happens before the request and is kept whatever the server answers.
        user.setWalletAmount(user.getWalletAmount() + (float) 20.0);
        AppController.getInstance().setUser(new Gson().toJson(user));
        try {
            String url= "https://learnhub.example/df/question/addgems?coins=20&questionId="+questionId;
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("download", error.toString());
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(req, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server that the question was downloaded; the response is only logged.
     */
    private void download(String questionId){
        try {
            String url= "https://learnhub.example/df/question/download/"+questionId;
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("download", error.toString());
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(req, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server that the question was shared; this runs before the share sheet opens and
     * does not depend on it.
     */
    private void share(String questionId){
        try {
            String url= "https://learnhub.example/df/question/share/"+questionId;
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("download", error.toString());
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(req, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the bookmark on the server. The local list and count were already updated by the
     * caller.
     */
    private void bookmark(String questionId){
        try {
            String url = "https://learnhub.example/df/question/bookmark/" + questionId;
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(req, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the bookmark on the server. As with bookmark, the local state was changed first and
     * errors are only reported.
     */
    private void unBookmark(String questionId){
        try {
            String url = "https://learnhub.example/df/question/unbookmark/" + questionId;
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswerV2.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswerV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(req, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
