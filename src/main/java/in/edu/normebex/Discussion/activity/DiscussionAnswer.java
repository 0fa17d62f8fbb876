/*
 * Shows one discussion question with its answers and lets the user follow, bookmark and share it,
 * clap answers, and post a new answer with optional images. The question arrives either as a
 * serialized Discuss extra or by id through a fetch. Both routes end in setQuestionDetails, which
 * fills the header and then starts the bot search, suggested-video and answer-list requests on the
 * shared AppController Volley queue. Follow, bookmark and clap update local state and views before
 * their request is sent; follow changes are also pushed back to AppController. In the answer
 * popup, each picked or captured bitmap is added to imageBitmaps and uploaded, and each upload
 * response appends its URL to imageList, which submitReply sends.
 */
package in.edu.normebex.Discussion.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.Discussion.model.TagEmb;
import in.edu.normebex.R;
import in.edu.normebex.activity.profile.LeaderBoardActivity;
import in.edu.normebex.activity.profile.VideoActivity;
import in.edu.normebex.adapter.AnswerImageAdapter;
import in.edu.normebex.doubts.ActivitySearchResult;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabActivityV2;
import in.edu.normebex.modal.DAnswer;
import in.edu.normebex.modal.Role;
import in.edu.normebex.modal.User;
import in.edu.normebex.modal.VideosBean;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.CustomImageView;
import in.edu.normebex.util.MyBase64;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are view references bound in onCreate or in popup(). The rest is per-screen state
 * shared by the click handlers and network callbacks, which all run on the main thread.
 */
public class DiscussionAnswer extends AppCompatActivity {
    public static final String TAG = "DiscussionAnswer";
    View view;
    TextView btnAnswer;
    LinearLayout answers;
    LinearLayout typeAnswer;
    LinearLayout noAnswer;
    LinearLayout preAnswered;
    EditText TypeAnswer;
    TextView txtUserName;
    TextView NameUser;
    TextView txtTime;
    TextView txtAnswerCount;
    TextView txtAnswerCount1;
    TextView txtQuestion;
    TextView txtFollowersCount;
    TextView txtFollow;
    LinearLayout share;
    LinearLayout follow;
    NetworkImageView imgQuestion;
    LinearLayout cardView;
    CardView coinEarnLayout;
    AppCompatImageView v_coinsgif;
    Discuss discuss;
    ProgressBar progressBar;
    ProgressBar postProgressBar;
    LinearLayout linearLayout;
    CircularNetworkImageView imageUser;
    AppCompatImageView imgBookmark;
    AppCompatImageView imgFollow;
    /**
     * isDismiss is set to true when the answer popup opens and back to false when the user
     * confirms closing it; isRecreated is true when the activity is rebuilt from saved state, and
     * is used to stop the question reward from being granted twice.
     */
    boolean isDismiss, isRecreated;
    PopupWindow popupWindow;
    String UserID;
    User user;
    /**
     * Mirrors whether the current user's id appears in the question's bookmark list. It is set in
     * setQuestionDetails and flipped by the bookmark click handler before the matching request is
     * sent.
     */
    boolean isBookmark;
    boolean isFollow;
    LinearLayout ll_discussion;
    CircularNetworkImageView userImage;
    TextView txtHashTag;
    /**
     * Holds the last picked image as base64 text of a JPEG at quality 50. uploadImage sends it, so
     * it must be set before each upload starts.
     */
    String base64Image;
    int position;
    int clap;
    int index;
    /**
     * Holds the bot search result as JSON text shaped like {"data": [...]}, either taken from the
     * server response or wrapped from discuss.getSearchResults(). It stays null when nothing was
     * found, and the click handlers then show a toast instead of opening the results screen.
     */
    private String botResponse;
    private LinearLayout videosLayout;
    private LinearLayout botLayout;
    CardView v_suggLayout;
    LinearLayout ll_coinslayout;
    TextView viewmore;

    private LinearLayout gemsLayout;
    TextView v_gemscount;

    /**
     * Horizontal preview list of the images picked in the answer popup. It reads the activity's
     * imageBitmaps directly, so the list and the adapter must be changed together.
     */
    public class NewleadsAdapter extends RecyclerView.Adapter<NewleadsAdapter.MyViewHolder> {
        Context context;

        public NewleadsAdapter(Context con) {
            this.context = con;
        }

        @Override
        public NewleadsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.image_preview, parent, false);
            return new NewleadsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final NewleadsAdapter.MyViewHolder holder, final int position) {
            // Position i shows imageBitmaps[i]. imageList holds the uploaded URLs in the same
            // order, but it can be shorter while an upload is still in flight.
            holder.selectedImage.setImageBitmap(imageBitmaps.get(position));
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder position is read at click time rather than the bound position,
                    // because earlier deletions shift items. NO_POSITION means the row is already
                    // being removed, so the click is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // imageList only gains a URL after an upload succeeds, so it can lag behind
                    // the bitmaps. Example: with two bitmaps and one URL, deleting index 1 removes
                    // only the bitmap and leaves the first URL in place.
                    if (pos < imageList.size()) {
                        imageList.remove(pos);
                    }
                    imageBitmaps.remove(pos);
                    adapter.notifyItemRemoved(pos);
                }
            });
        }

        /**
         * The row count follows the bitmaps, not the URLs, so an image still uploading already
         * shows as a row.
         */
        @Override
        public int getItemCount() {
            return imageBitmaps.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            AppCompatImageView selectedImage;
            AppCompatImageView delete;


            public MyViewHolder(View itemView) {
                super(itemView);
                selectedImage = itemView.findViewById(R.id.selectedImage);
                delete = itemView.findViewById(R.id.deleteImage);
            }
        }
    }

    /**
     * Rebuilt on every image result in onActivityResult. It is also used by the delete handler and
     * by the upload error path to refresh the list.
     */
    NewleadsAdapter adapter;
    LinearLayout imageLayout;

    RecyclerView recyclerView;

    /**
     * REQUEST_CAMERA and SELECT_FILE tell onActivityResult which picker returned. The camera
     * result carries no image data, and its file is found through imgPath.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;
    /**
     * Set from the question's TOPIC tag in getSuggestedVideos. If it is null, no video fetch
     * happens and the practise button gets no click handler.
     */
    String topicId = null;
    Bitmap bitmap;
    ProgressBar imageProgressBar;
    String imageUrl;
    /**
     * imageBitmaps holds the previews and imageList the uploaded URLs, in matching order. popup()
     * clears both, so each popup starts with no images.
     */
    ArrayList<Bitmap> imageBitmaps;
    Bitmap bm;
    AppCompatImageView selectedImage;
    String selectedImagePath;
    List<String> imageList;
    /**
     * Absolute path of the file the camera app was told to write. It is set by setImageUri before
     * the camera starts and read back after the result arrives.
     */
    String imgPath;
    /**
     * Follows the camera permission result; when it is true, onRequestPermissionsResult goes
     * straight on to the picker dialog.
     */
    boolean isPermitted;
    TextView txtPost;

    /**
     * The views must be bound before getIntentData, because that call can run setQuestionDetails
     * right away when the question comes as an extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_answer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        userImage = findViewById(R.id.userImage);
        imageUser = findViewById(R.id.imageUser);
        imgQuestion = findViewById(R.id.imgQuestion);
        txtUserName = findViewById(R.id.txtUserName);
        txtTime = findViewById(R.id.txtTime);
        noAnswer = findViewById(R.id.noAnswer);
        ll_discussion = findViewById(R.id.ll_discussion);
        preAnswered = findViewById(R.id.preAnswered);
        txtQuestion = findViewById(R.id.txtQuestion);
        txtFollowersCount = findViewById(R.id.txtFollowersCount);
        txtHashTag = findViewById(R.id.txtHashTag);
        txtFollow = findViewById(R.id.txtFollow);
        btnAnswer = findViewById(R.id.btnAnswer);
        txtAnswerCount = findViewById(R.id.txtAnswerCount);
        txtAnswerCount1 = findViewById(R.id.txtAnswerCount1);
        NameUser = findViewById(R.id.NameUser);
        coinEarnLayout = findViewById(R.id.coinearnlayout);
        v_coinsgif = findViewById(R.id.coinsgif);
        // Plays the animated coin drawable in the earn banner; the banner is hidden or shown later
        // by the coin logic.
        Glide.with(getApplicationContext()).asGif().load(R.drawable.coins).into(v_coinsgif);
        share = findViewById(R.id.share);
        follow = findViewById(R.id.follow);
        typeAnswer = findViewById(R.id.typeAnswer);
        answers = findViewById(R.id.answers);
        cardView = findViewById(R.id.cardDiscuss);
        progressBar = findViewById(R.id.progressBar);
        linearLayout = findViewById(R.id.linearLayout);
        imgBookmark = findViewById(R.id.imgBookmark);
        imgFollow = findViewById(R.id.imgFollow);
        videosLayout = findViewById(R.id.sugg_layout);
        v_suggLayout = findViewById(R.id.videocardview);
        ll_coinslayout = findViewById(R.id.coinslayout);
        gemsLayout = findViewById(R.id.gemslayout);
        v_gemscount = findViewById(R.id.gemscount);
        viewmore = findViewById(R.id.viewmore);
        imageList = new ArrayList<String>();
        imageBitmaps = new ArrayList<>();
        // The user is parsed from the JSON string held by AppController. Its id is what the
        // bookmark, follow, clap and answered-by checks compare against.
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        // A non-null saved state means the activity is being recreated, for example after
        // rotation, so getIntentData skips the one-time reward.
        isRecreated = savedInstanceState != null;
        getIntentData();

        imgBookmark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The icon, the flag and the snackbar change at once, without waiting for the
                // bookmark or unbookmark response; only a failed request shows an error. discuss
                // must already be loaded when this is clicked.
                if (isBookmark) {
                    Animation myAnim = AnimationUtils.loadAnimation(DiscussionAnswer.this, R.anim.zoom_in1);
                    imgBookmark.startAnimation(myAnim);
                    unBookmarkQuestion(discuss.getId());
                    imgBookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_border_black_24dp));
                    isBookmark = false;
                    Snackbar.make(linearLayout, "Bookmark Removed", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                } else {
                    bookmarkQuestion(discuss.getId());
                    Animation myAnim = AnimationUtils.loadAnimation(DiscussionAnswer.this, R.anim.zoom_in1);
                    imgBookmark.startAnimation(myAnim);
                    imgBookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_black_24dp));
                    isBookmark = true;
                    Snackbar.make(linearLayout, "Bookmarked Successfully", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }
            }
        });
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(DiscussionAnswer.this, R.anim.zoom_in1);
                // The follower count is read back from the label, not from discuss. Example: "05
                // Followers" splits on whitespace to "05", which parses to 5, so unfollow shows "4
                // Followers" and follow shows "6 Followers", without the leading zero
                // setQuestionDetails adds.
                String countResult = txtFollowersCount.getText().toString();
                // The branch is chosen by the label text: "Unfollow" means the user currently
                // follows the question. setQuestionDetails sets that label when the user's id is
                // in the followers list.
                if (txtFollow.getText().equals("Unfollow")) {
                    follow.setAnimation(myAnim);
                    String[] array = countResult.split("\\s+");
                    int following = Integer.parseInt(array[0]) - 1;
                    txtFollowersCount.setText(following + " Followers");
                    imgFollow.setColorFilter(getResources().getColor(R.color.secondary_text));
                    txtFollow.setText("Follow");
                    txtFollow.setTextColor(getResources().getColor(R.color.secondary_text));
                    UnFollowQuestion(discuss.getId());
                    // The local Discuss is changed to match the request just sent, then published
                    // through AppController so other screens showing the same question read the
                    // new state.
                    discuss.getFollowedByUserIds().remove(user.getId());
                    discuss.setFollwoersCount(discuss.getFollwoersCount() - 1);
                    updateDiscussionInAppController();


                } else {
                    follow.setAnimation(myAnim);
                    String[] array = countResult.split("\\s+");
                    int following = Integer.parseInt(array[0]) + 1;
                    txtFollowersCount.setText(following + " Followers");
                    imgFollow.setColorFilter(getResources().getColor(R.color.analysis_blue));
                    txtFollow.setText("Unfollow");
                    txtFollow.setTextColor(getResources().getColor(R.color.analysis_blue));
                    FollowQuestion(discuss.getId());
                    // Both the followers list and the count can be null for a question nobody has
                    // followed yet, so each is created before it is incremented.
                    if (discuss.getFollowedByUserIds() == null) {
                        discuss.setFollowedByUserIds(new ArrayList<String>());
                    }
                    discuss.getFollowedByUserIds().add(user.getId());
                    if (discuss.getFollwoersCount() == null) {
                        discuss.setFollwoersCount(0l);
                    }
                    discuss.setFollwoersCount(discuss.getFollwoersCount() + 1);
                    updateDiscussionInAppController();
                }
            }
        });
        // The typeAnswer row and the answer button open the same popup; popup() resets the image
        // state each time it is called.
        typeAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDismiss = true;
                popup();
            }
        });
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDismiss = true;
                popup();
            }
        });
        // The full-screen viewer shows the first question image, which is the same image
        // setQuestionDetails put in imgQuestion. imgQuestion is only made visible when the image
        // list is non-empty.
        imgQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(DiscussionAnswer.this, R.style.CustomDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_image);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                CustomImageView image = dialog.findViewById(R.id.image);
                AppCompatImageView close = dialog.findViewById(R.id.imageview);
                TextView txt = dialog.findViewById(R.id.textView2);
                txt.setVisibility(View.GONE);
                // The hidden text view is given the question id but stays GONE, so nothing shows
                // in the dialog.
                txt.setText(discuss.getId());
                image.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // A "Share" extra from the launching screen takes priority. Without it, the shared
                // link is a fixed site prefix followed by discuss.getUrl().
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey try to answer this quetion. \n"+(getIntent().hasExtra("Share") ? getIntent().getStringExtra("Share") : "http://share-site.example/df/question/" + discuss.getUrl()));
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this question!");
                startActivity(shareIntent);
            }
        });
    }

    /**
     * AppController holds the copy of the question that other screens read; this is called after
     * every local follow or answer-count change.
     */
    private void updateDiscussionInAppController() {
        AppController.getInstance().setDiscussQtn(discuss);
    }

    /**
     * Fills the question header from discuss and then starts the three dependent requests: bot
     * search, suggested videos and answers. It is reached both from the intent path and from the
     * fetch-by-id response, so discuss must be set first.
     */
    private void setQuestionDetails() {
        txtUserName.setText(discuss.getAskedByUserFirstName());
        userImage.setImageUrl(discuss.getAskedByUserProfileIcon(), AppController.getInstance().getImageLoader());
        txtAnswerCount.setVisibility(View.VISIBLE);
        if (discuss.getAnswersCount() != 0) {
            // Counts from 1 to 8 get a leading zero while 9 and above print as they are: 5 shows
            // "05 Answers", 9 shows "9 Answers", 12 shows "12 Answers". The same rule is used for
            // followers below.
            if (discuss.getAnswersCount() <9) {
                txtAnswerCount.setText("0" + discuss.getAnswersCount() + " Answers");
                txtAnswerCount1.setText("0" + discuss.getAnswersCount() + " Answers");
            } else {
                txtAnswerCount.setText(discuss.getAnswersCount() + " Answers");
                txtAnswerCount1.setText(discuss.getAnswersCount() + " Answers");
            }
            noAnswer.setVisibility(View.GONE);
        } else {
            txtAnswerCount.setVisibility(View.GONE);
            txtAnswerCount1.setVisibility(View.GONE);
            noAnswer.setVisibility(View.VISIBLE);
        }
        if (discuss.getImages() != null) {
            if (discuss.getImages().size() != 0) {
                imgQuestion.setScaleType(ImageView.ScaleType.CENTER);
                imgQuestion.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                imgQuestion.setVisibility(View.VISIBLE);
            }
        }
        if (discuss.getQuestion() != null) {
            txtQuestion.setText(discuss.getQuestion());
            txtQuestion.setVisibility(View.VISIBLE);
        }
        // getLastUpdated is treated as epoch milliseconds and turned into a relative label such as
        // "3 hours ago".
        txtTime.setText(commentTimeDifference(discuss.getLastUpdated()));

        if (discuss.getFollwoersCount() != null) {
            if (discuss.getFollwoersCount() <9) {
                txtFollowersCount.setText("0" + discuss.getFollwoersCount() + " Followers");
            } else {
                txtFollowersCount.setText(discuss.getFollwoersCount() + " Followers");
            }

        }
        // Tag names are joined with no separator, so tags "Algebra" and "Limits" render as
        // "#Algebra#Limits".
        if (discuss.getTags() != null) {
            StringBuilder stringBuilder = new StringBuilder();
            txtHashTag.setVisibility(View.VISIBLE);
            for (TagEmb tagEmb : discuss.getTags()) {
                stringBuilder.append("#");
                stringBuilder.append(tagEmb.getName());
            }
            txtHashTag.setText(stringBuilder.toString());
        }
        // A positive coin value shows both the gems banner and the coin banner with the amount,
        // even if getIntentData hid them earlier for a fresh question.
        if (discuss.getCoinsEarn() > 0) {
            gemsLayout.setVisibility(LinearLayout.VISIBLE);
            v_gemscount.setText("Earn " + discuss.getCoinsEarn() + " coins");
            coinEarnLayout.setVisibility(View.VISIBLE);

        }

        // The bookmark check serializes the id list to JSON and looks for the user id as a
        // substring. A null list serializes to the text null, so the result is false unless the id
        // itself appears in that text.
        isBookmark = new Gson().toJson(discuss.getBookmarkByUserIds()).contains(user.getId());
        if (isBookmark) {
            imgBookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_black_24dp));
        }
        if (discuss.getFollowedByUserIds() != null) {
            // Only the label, its color and the icon tint change here. The follow click handler
            // later reads the label text to decide which way to toggle.
            for (String user : discuss.getFollowedByUserIds()) {
                if (user.equals(this.user.getId())) {
                    txtFollow.setText("Unfollow");
                    txtFollow.setTextColor(getResources().getColor(R.color.analysis_blue));
                    imgFollow.setColorFilter(getResources().getColor(R.color.analysis_blue));
                }
            }
        }
        // These three calls send independent requests whose responses can arrive in any order;
        // each callback touches only its own part of the screen.
        setupBotAnswerLayout();
        getSuggestedVideos();
        getAnswers();

    }

    /**
     * There are two entry paths. With a "question" extra the header is filled at once; otherwise
     * only a "questionId" extra is expected, and discuss stays null until
     * getQuestionByQuestionId's response arrives.
     */
    private void getIntentData() {
        if (getIntent().hasExtra("question")) {
            discuss = (Discuss) getIntent().getSerializableExtra("question");
            ll_discussion.setVisibility(View.VISIBLE);
            if (getIntent().hasExtra("freshQuestion")) {
                // A fresh question, one the user has just asked, shows the coins-earned layout and
                // grants the reward once. After a recreation isRecreated is true, so the reward
                // request is not sent again.
                if (getIntent().getExtras().getBoolean("freshQuestion")) {
                    ll_coinslayout.setVisibility(View.VISIBLE);
                    coinEarnLayout.setVisibility(View.GONE);
                    gemsLayout.setVisibility(LinearLayout.GONE);
                    if (!isRecreated) {
                        awardGemsForQtn(discuss.getId());
                    }
                    // "View more" on the coins layout opens the leaderboard screen.
                    viewmore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(DiscussionAnswer.this, LeaderBoardActivity.class);
                            startActivity(intent);
                        }
                    });


                }
            }

            setQuestionDetails();
        } else {
            String questionId = getIntent().getStringExtra("questionId");
            getQuestionByQuestionId(questionId);
        }

        // The user is parsed from AppController again here, after the question was handled. The
        // stored user id is read separately from the app's private preferences.
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);

        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        UserID = sharedPref.getString(getString(R.string.user_id), null);
    }

    /**
     * When the question already carries search results, they are wrapped under a "data" key so
     * botResponse has the same shape as the getBotAnswers response. Otherwise the search is run
     * now.
     */
    private void setupBotAnswerLayout() {
        LinearLayout llAns = findViewById(R.id.ll_notAns);
        final ProgressBar botProgress = findViewById(R.id.botProgress);
        botLayout = findViewById(R.id.botAns);
        if (discuss.getSearchResults() == null) {
            getBotAnswers(llAns, botProgress);
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("data", discuss.getSearchResults());
            botResponse = new Gson().toJson(map);
        }
        llAns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search results screen is always opened with type "IMAGE". imageUrl is the
                // last uploaded answer image, so it is null unless an upload finished in the
                // popup.
                if(botResponse!=null) {
                    Intent searchDoubt = new Intent(DiscussionAnswer.this, ActivitySearchResult.class);
                    searchDoubt.putExtra("questionList", botResponse);
                    searchDoubt.putExtra("type", "IMAGE");
                    searchDoubt.putExtra("imageUrl", imageUrl);
                    startActivity(searchDoubt);
                } else {
                    Toast.makeText(DiscussionAnswer.this, "No bot questions.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Hides the bot row and shows its spinner while a search runs. Questions with images are
     * searched by their first image URL; text-only questions send the question text URL-encoded as
     * UTF-8. Both carry the question id as the query id.
     */
    private void getBotAnswers(final LinearLayout llAns, final ProgressBar botProgress){
        botProgress.setVisibility(View.VISIBLE);
        llAns.setVisibility(View.GONE);
        String url = null;
        if (discuss.getImages() != null && discuss.getImages().size() != 0) {
            url = "http://staging-api.example/m/searchqtn/v2?type=IMAGE&imageUrl=" + discuss.getImages().get(0) + "&queryId=" + discuss.getId();
        } else {
            try {
                url = "http://staging-api.example/m/searchqtn/v2?type=TEXT&text=" + URLEncoder.encode(discuss.getQuestion(), "UTF-8") + "&queryId=" + discuss.getId();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the user has left the screen; skipping it
                        // then avoids touching views and showing a dialog on a finishing activity.
                        if (isFinishing()) return;
                        try {
                            llAns.setVisibility(View.VISIBLE);
                            botProgress.setVisibility(View.GONE);
                            Log.e("Search End", response.toString());
                            // A non-empty "data" array is kept as botResponse and triggers the
                            // student dialog. An empty one hides the bot layout. A missing array
                            // throws, and the catch only logs it.
                            if(response.getJSONArray("data").length()!=0) {
                                botResponse = response.toString();
                                showStudDialog();
                            } else {
                                botLayout.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the row comes back but the bot section is hidden, so the user
                        // sees no empty result.
                        botProgress.setVisibility(View.GONE);
                        llAns.setVisibility(View.VISIBLE);
                        botLayout.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParamswithContext(DiscussionAnswer.this);
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, "DiscussionAnswer");
    }

    /**
     * Turns an epoch-millisecond timestamp into a relative label. The format-then-parse round trip
     * keeps the value only to whole seconds in the device time zone. Example: 90 s ago gives 1
     * minute and "1 minutes ago"; 26 h ago gives "1 days ago"; a timestamp in the future or in the
     * same second gives "Just Now". A parse failure returns an empty string.
     */
    private String commentTimeDifference(final long timestamp) {
        String DATE_FORMAT_NOW = "yyyy.MM.dd HH:mm:ss";
        try {
            SimpleDateFormat sdf_date = new SimpleDateFormat(DATE_FORMAT_NOW);
            String created_at = sdf_date.format(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
            Date createdAt = sdf.parse(created_at);
            Date now = new Date();
            long diffInSec = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - createdAt.getTime());
            long diffInMins = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - createdAt.getTime());
            long diffInHours = TimeUnit.MILLISECONDS.toHours(now.getTime() - createdAt.getTime());
            long diffInDays = TimeUnit.MILLISECONDS.toDays(now.getTime() - createdAt.getTime());

            if (diffInSec < 60) {
                if (diffInSec <= 0) {
                    return "Just Now";
                } else
                    return diffInSec + " seconds ago";
            } else if (diffInMins < 60)
                return diffInMins + " minutes ago";
            else if (diffInHours < 24)
                return diffInHours + " hours ago";
            else return diffInDays + " days ago";


        } catch (Exception j) {
            j.printStackTrace();
        }
        return "";
    }

    /**
     * Fetches every answer for the question with a POST and a 20-second timeout. The raw response
     * JSON is stored in AppController, and the "data" array is parsed into DAnswer objects through
     * a Gson TypeToken. inflatingAnswer appends views, so callers that refetch clear the answers
     * container first.
     */
    private void getAnswers() {
        String url = "http://staging-api.example/df/answer/get/" + discuss.getId();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            Log.v("Response", response.toString());
                            AppController.getInstance().setDiscuss(response.toString());

                            JSONArray array = response.getJSONArray("data");


                            Type listType = new TypeToken<List<DAnswer>>() {
                            }.getType();
                            List<DAnswer> discussAnswerList = new Gson().fromJson(array.toString(), listType);
                            inflatingAnswer(discussAnswerList);

                        } catch (Exception e) {
                            // A parse error and a missing "data" key end in the same toast; the
                            // progress bar was already hidden above.
                            Toast.makeText(DiscussionAnswer.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(DiscussionAnswer.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (DiscussionAnswer.this == null)
                    return null;
                else
                    return GenericService.getAuthHeaderParams(DiscussionAnswer.this);
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req, TAG);
    }

    /**
     * Builds one item view per answer and appends it to the answers container in list order. The
     * clap and gem handlers capture that answer object and its views, so each row updates on its
     * own.
     */
    private void inflatingAnswer(List<DAnswer> answer) {
        for (final DAnswer answer1 : answer) {
            txtAnswerCount.setVisibility(View.VISIBLE);
            final View view = LayoutInflater.from(this).inflate(R.layout.item_answers, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 20, 0, 0);
            view.setLayoutParams(layoutParams);
            TextView name = view.findViewById(R.id.name);
            TextView answer2 = view.findViewById(R.id.txtAnswer);
            LinearLayout verified = view.findViewById(R.id.layoutVerified);
            TextView date = view.findViewById(R.id.commentTime);
            final TextView likes = view.findViewById(R.id.txtClapCount);
            LinearLayout answerLayout = findViewById(R.id.answer);
            final TextView txtLike = view.findViewById(R.id.txtLike);
            final AppCompatImageView txtClap = view.findViewById(R.id.txtClap);
            final CircularNetworkImageView imgUser = view.findViewById(R.id.imgUserAnswer);
            ViewPager pager = view.findViewById(R.id.imgAnswer);
            TabLayout tablayout = view.findViewById(R.id.tabDots);
            // Only answers that carry an image list get the pager and dot indicator; the others
            // keep them hidden as laid out.
            if (answer1.getImages() != null) {
                pager.setVisibility(View.VISIBLE);
                tablayout.setVisibility(View.VISIBLE);
                initImageSlider(answer1.getImages(), pager,tablayout);
            }
            answer2.setText(answer1.getAnswer());
            date.setText(commentTimeDifference(answer1.getLastUpdated()));
            name.setText(answer1.getAnsweredByUsername());
            imgUser.setImageUrl(answer1.getAnsweredByUserProfileIcon(), AppController.getInstance().getImageLoader());
            // The header avatar is set on every pass, so after the loop it shows the last answer's
            // author icon.
            imageUser.setImageUrl(answer1.getAnsweredByUserProfileIcon(), AppController.getInstance().getImageLoader());
            if (answer1.isVerified() == true) {
                verified.setVisibility(View.VISIBLE);
            }
            // txtLike is the floating "+N" shown after a clap; likes is the lasting counter that
            // the clap handler later reads back. When no list is present, only the floating text
            // is set to 0.
            if (answer1.getLovedByUserIds() != null) {
                txtLike.setText("+" + answer1.getLovedByUserIds().size());
                likes.setText(String.valueOf(answer1.getLovedByUserIds().size()));
                if (new Gson().toJson(answer1.getLovedByUserIds()).contains(user.getId())) {
                    txtClap.setImageDrawable(getResources().getDrawable(R.drawable.claps));
                }
            } else {
                txtLike.setText(String.valueOf(0));
            }
            final LinearLayout v_gemsawarded = view.findViewById(R.id.gemsawarded);
            final LinearLayout v_awardgems = view.findViewById(R.id.awardgemslayout);
            final TextView v_awardtext = view.findViewById(R.id.awardgems);
            final TextView v_gemsaward = view.findViewById(R.id.answergems);
            // The gem section only appears on questions that offer coins. Admins see the award
            // button until the answer already has gems; then the "awarded" label shows instead.
            // The label quotes the question's coin value.
            if (discuss.getCoinsEarn() > 0) {
                if (user.getRoles().contains(Role.ADMIN)) {
                    v_awardgems.setVisibility(LinearLayout.VISIBLE);
                }
                if (answer1.getGemsEarned() > 0) {
                    v_awardgems.setVisibility(LinearLayout.GONE);
                    v_gemsawarded.setVisibility(LinearLayout.VISIBLE);
                }

                v_gemsaward.setText("Admin awarded you " + discuss.getCoinsEarn() + " gems");
                v_awardtext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        earnGems(answer1.getId(), v_awardgems,v_gemsawarded);
                    }
                });
            }

            txtClap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clapped state is decided again at click time with the same JSON substring
                    // test on the answer's lover list, which is kept in step below. Example:
                    // counter "3" becomes "4" with floating "+4"; unclapping from "1" gives
                    // counter "0" and floating "0", without the plus sign.
                    if (!new Gson().toJson(answer1.getLovedByUserIds()).contains(user.getId())) {
                        txtLike.setText("+" + (Integer.parseInt(likes.getText().toString()) + 1));
                        likes.setText(String.valueOf(Integer.parseInt(likes.getText().toString()) + 1));
                        txtClap.setImageDrawable(getResources().getDrawable(R.drawable.claps));
                        Like(answer1.getId());
                        if (answer1.getLovedByUserIds() != null) {
                            answer1.getLovedByUserIds().add(user.getId());
                        } else {
                            answer1.setLovedByUserIds(new ArrayList<String>());
                            answer1.getLovedByUserIds().add(user.getId());
                        }
                    } else {
                        txtClap.setImageDrawable(getResources().getDrawable(R.drawable.unclaps));
                        if (Integer.parseInt(likes.getText().toString()) - 1 != 0) {
                            txtLike.setText("+" + (Integer.parseInt(likes.getText().toString()) - 1));
                        } else {
                            txtLike.setText(String.valueOf(Integer.parseInt(likes.getText().toString()) - 1));
                        }
                        likes.setText(String.valueOf(Integer.parseInt(likes.getText().toString()) - 1));
                        // The id is removed before UnLike is sent, so a second tap right away
                        // tests against the updated list.
                        answer1.getLovedByUserIds().remove(user.getId());
                        UnLike(answer1.getId(), txtLike);
                    }

                    txtLike.setVisibility(View.VISIBLE);
                    txtLike.setTextColor(getResources().getColor(R.color.color_white));
                    Animation myAnim = AnimationUtils.loadAnimation(DiscussionAnswer.this, R.anim.slide_up1);
                    txtLike.startAnimation(myAnim);

                    // The floating count fades in through the slide-up animation and is hidden
                    // again 800 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            txtLike.setVisibility(View.GONE);
                        }
                    }, 800);
                }
            });
            answers.addView(view);

            // If the current user wrote this answer, the banner links to MyAnswerActivity with the
            // question, the answer and its relative time, and this screen finishes. The greeting
            // uses the first word of the author's name.
            if (answer1.getAnsweredByUserId().equals(user.getId())) {
                noAnswer.setVisibility(View.GONE);
                preAnswered.setVisibility(View.VISIBLE);
                preAnswered.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(DiscussionAnswer.this, MyAnswerActivity.class);
                        i.putExtra("question", discuss);
                        i.putExtra("answer", answer1);
                        i.putExtra("time", commentTimeDifference(answer1.getLastUpdated()));
                        startActivity(i);
                        finish();
                    }
                });
                NameUser.setText("Hey " + answer1.getAnsweredByUsername().split("\\s")[0] + " You've written an answer");
            }
        }
    }

    /**
     * Returns true below Android 6.0, or when context or permissions is null, because runtime
     * grants do not apply there. Otherwise it returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Asks for the camera and storage permissions together with request code 1.
     * onRequestPermissionsResult does not check that code. If everything is already granted, the
     * picker dialog opens directly.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(DiscussionAnswer.this, permissionArrays)) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //ask for permission
                requestPermissions(permissionArrays, 1);
            } else {
                startDialog();
            }
        } else {
            //we have permission so proceed further
            startDialog();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // isPermitted follows the camera entry only; storage is never granted on recent platforms
        // and the gallery needs none.
        for (int i = 0; i < grantResults.length; i++) {
            String permission = permissions[i];
            if (Manifest.permission.CAMERA.equals(permission))
                isPermitted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            // An alert is shown for each denied entry whose rationale the system still wants
            // shown, so two denials can produce two alerts. A denial marked "don't ask again"
            // returns false here and shows nothing.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                boolean showRationale = false;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showRationale = shouldShowRequestPermissionRationale(permission);
                }
                if (showRationale) {
                    alertView();
                }
            }
        }
        if (isPermitted) {
            //we have the permission so proceed further
            startDialog();
        }
    }

    /**
     * Explains the denial; "RE-TRY" runs the permission request again and "I'M SURE" just closes
     * the alert.
     */
    private void alertView() {
        new AlertDialog.Builder(DiscussionAnswer.this, R.style.AlertDialogCustom)
                .setTitle("Permission Denied")
                .setInverseBackgroundForced(true)
                .setMessage("Without this permission the app is unable to take and store picture to send as a doubt." +
                        "Are you sure you want to deny this permission?")
                .setNegativeButton("I'M SURE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkRunTimePermission();
                    }
                }).show();
    }

    /**
     * "Gallery" is the positive button and opens the media picker; "Camera" is the negative one.
     * The camera writes to a FileProvider URI from setImageUri, so its result carries no data and
     * the file is found through imgPath.
     */
    private void startDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(DiscussionAnswer.this, R.style.AlertDialogCustom);
        myAlertDialog.setTitle("Upload Pictures Option");
        myAlertDialog.setMessage("How do you want to set your picture?");

        myAlertDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, SELECT_FILE);
                    }
                });

        myAlertDialog.setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
                        startActivityForResult(cameraIntent, REQUEST_CAMERA);
                    }
                });

        myAlertDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field bitmap and the path are cleared first, so a result that fails leaves no image
        // from an earlier pick.
        bitmap = null;
        selectedImagePath = null;
        // Camera branch: the file written by the camera app is decoded downscaled, compressed to
        // JPEG at quality 50, and base64-encoded into base64Image. Then it is added to the
        // previews and uploaded. recyclerView comes from popup(), so this only works while an
        // answer popup has been built.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            selectedImagePath = getImagePath();
            try {
                bm = decodeFile(selectedImagePath);
                if (bm == null) {
                    Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bm != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    byte[] b = baos.toByteArray();
                    base64Image = MyBase64.encode(b);
                }
                imageBitmaps.add(bm);
                adapter = new NewleadsAdapter(this);
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(horizontalLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                uploadImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                if (data != null) {
                    // Gallery branch: the file path is read from the MediaStore DATA column of the
                    // picked URI. If the cursor, row or column is missing, the path stays null,
                    // decoding yields null, and the user gets the retry toast.
                    Uri selectedImageUri = data.getData();
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int column_index = cursor
                                    .getColumnIndex(projection[0]);
                            if (column_index >= 0) {
                                selectedImagePath = cursor.getString(column_index);
                            }
                        }
                        cursor.close();
                    }
                    try {
                        Bitmap bitmap = decodeFile(selectedImagePath);
                        if (bitmap == null) {
                            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (bitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

                            byte[] b = baos.toByteArray();
                            base64Image = MyBase64.encode(b);
                        }
                        // The bitmap is added to the preview list before its upload starts. The
                        // upload error handler removes this last entry again if no URL arrived for
                        // it.
                        imageBitmaps.add(bitmap);
                        adapter = new NewleadsAdapter(this);
                        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(horizontalLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        uploadImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Names the capture file with the current time in milliseconds inside the DCIM folder and
     * returns a content URI for it through the app's FileProvider. The authority is the package
     * name plus ".provider". The absolute path is kept in imgPath for the result handler.
     */
    public Uri setImageUri() {
        // Store image in dcim
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", "image" + new Date().getTime() + ".jpg");
        Uri imgUri = FileProvider.getUriForFile(this,getPackageName()+".provider", file);
        this.imgPath = file.getAbsolutePath();
        return imgUri;
    }

    // Path of the file the camera writes to
    public String getImagePath() {
        return imgPath;
    }

    /**
     * Decodes in two passes. The first reads only the dimensions; the second decodes with a
     * power-of-two sample size, doubled while both halved sides stay at least 900. Example:
     * 4000x3000 gives scale 2, because at scale 2 the height check 3000/2/2 = 750 fails, so the
     * bitmap is about 2000x1500. Any error, including a missing file, returns null.
     */
    public Bitmap decodeFile(String path) {
        try {
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o2);
            //The new size we want to scale to
            final int REQUIRED_SIZE = 900;
            int scale = 1;
            while (o2.outWidth / scale / 2 >= REQUIRED_SIZE && o2.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(path, o);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    //Uploaded the image to server
    private void uploadImage() {
        imageProgressBar.setVisibility(View.VISIBLE);
        txtPost.setEnabled(false);
        txtPost.setClickable(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("imageFile", base64Image);
        CustomRequest req = new CustomRequest(Request.Method.POST, "https://api.example/m/addImage/upload", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                imageProgressBar.setVisibility(View.GONE);
                txtPost.setEnabled(true);
                txtPost.setClickable(true);
                try {
                    imageUrl = response.getString("data");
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
                // A failed upload drops the last preview, which is the bitmap added just before
                // this upload, so imageBitmaps and imageList line up again.
                if (imageBitmaps.size() > imageList.size()) {
                    imageBitmaps.remove(imageBitmaps.size() - 1);
                    adapter.notifyDataSetChanged();
                }
                txtPost.setEnabled(true);
                txtPost.setClickable(true);
                imageProgressBar.setVisibility(View.GONE);
                VolleyErrorHelper.handleVolleyError(DiscussionAnswer.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswer.this);
                params.put("ApiClient", "ANDROID");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req, "TestDoubtReplyActivity");
    }

    //Popup for Type Answer
    public void popup() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view1 = layoutInflater.inflate(R.layout.type_answer, null);
        imageList.clear();
        imageBitmaps.clear();
        imageUrl = null;
        AppCompatImageView cross = view1.findViewById(R.id.cross);
        AppCompatImageView keyboardButton = view1.findViewById(R.id.imgKeyBoard);
        AppCompatImageView cameraButton = view1.findViewById(R.id.imgCamera);
        imageLayout = view1.findViewById(R.id.imageLayout);
        recyclerView = view1.findViewById(R.id.imageRecyclerView);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        imageProgressBar = view1.findViewById(R.id.imageProgressBar);

        TypeAnswer = view1.findViewById(R.id.TypeAnswer);
        postProgressBar = view1.findViewById(R.id.askProgressBar);
        txtPost = view1.findViewById(R.id.txtPost);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAnswer();
            }
        });
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        // The camera icon starts the permission check, which leads to the gallery or camera choice
        // and then to onActivityResult.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkRunTimePermission();
            }
        });
        txtPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReply(discuss.getId());
            }
        });

        // The popup is focusable and closes on outside touches. It is anchored at the bottom of
        // the main layout.
        popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        TypeAnswer.requestFocus();
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Closing asks for confirmation because the typed text and picked images are discarded. Only
     * "Yes" dismisses the popup and clears isDismiss.
     */
    private void dismissAnswer(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DiscussionAnswer.this, R.style.AlertDialogCustom);
        alertDialog.setTitle("Are you sure?");
        alertDialog.setMessage("Your data will be Lost!!");

        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        popupWindow.dismiss();
                        isDismiss = false;
                    }
                });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Sends the clap for one answer. The counters and icon were already changed by the clap
     * handler, so the response is only logged; an error hides the main progress bar and shows the
     * Volley error message.
     */
    private void Like(String answerId) {
        try {
            String url = "http://staging-api.example/df/answer/love/" + answerId;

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
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswer.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswer.this);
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
     * Removes the user's clap from one answer. It works like Like, and the views were already
     * updated before the call.
     */
    private void UnLike(String answerId, final TextView likes) {
        try {
            String url = "http://staging-api.example/df/answer/removeLove/" + answerId;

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
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswer.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswer.this);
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
     * Builds the answer body: questionId always, "answer" only when the text is non-empty, and
     * "images" only when imageUrl is set, meaning an upload response arrived since the popup
     * opened. The array then holds whatever URLs remain in imageList. The post button is swapped
     * for a spinner until the request ends.
     */
    public void submitReply(String qtnId) {
        try {

            postProgressBar.setVisibility(View.VISIBLE);
            txtPost.setVisibility(View.GONE);
            final JSONObject obj = new JSONObject();
            final JSONArray array = new JSONArray();
            obj.putOpt("questionId", qtnId);
            if (!TypeAnswer.getText().toString().isEmpty()) {
                obj.putOpt("answer", TypeAnswer.getText().toString());
            }
            if (imageUrl != null) {
                for (int i = 0; i < imageList.size(); i++) {
                    array.put(i, imageList.get(i));
                }
                obj.put("images", array);
            }

            Log.v("Object", obj.toString());
            String url = "http://staging-api.example/df/answer/do";
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, obj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                            TypeAnswer.setText("");
                            postProgressBar.setVisibility(View.GONE);
                            txtPost.setVisibility(View.VISIBLE);
                            // On success the popup closes, the count labels show the old count
                            // plus one, and the answer list is cleared and fetched again. The
                            // local Discuss records the user as an answerer and is published
                            // through AppController before the refetch.
                            preAnswered.setVisibility(View.VISIBLE);
                            popupWindow.dismiss();
                            txtAnswerCount.setText(discuss.getAnswersCount() + 1 + " Answers");
                            txtAnswerCount1.setText(discuss.getAnswersCount() + 1 + " Answers");
                            answers.removeAllViews();
                            if (discuss.getAnsweredByUserIds() == null) {
                                discuss.setAnsweredByUserIds(new ArrayList<String>());
                            }
                            discuss.getAnsweredByUserIds().add(user.getId());
                            discuss.setAnswersCount(discuss.getAnswersCount() + 1);
                            updateDiscussionInAppController();
                            getAnswers();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the popup stays open with its text and images, and the post
                    // button returns so the user can try again.
                    postProgressBar.setVisibility(View.GONE);
                    txtPost.setVisibility(View.VISIBLE);
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswer.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    if (DiscussionAnswer.this == null)
                        return null;
                    else
                        return GenericService.getAuthHeaderParams(DiscussionAnswer.this);
                }
            };
            req.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(req, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Bookmark Question
    private void bookmarkQuestion(String id) {
        try {
            String url = "http://staging-api.example/df/question/bookmark/" + id;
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
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswer.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswer.this);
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
     * Removes the bookmark on the server; it mirrors bookmarkQuestion, with the same headers and
     * error handling.
     */
    private void unBookmarkQuestion(String id) {
        try {
            String url = "http://staging-api.example/df/question/unbookmark/" + id;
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
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswer.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswer.this);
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
     * Records the follow on the server. The label, the count and the local Discuss were already
     * updated by the follow handler.
     */
    private void FollowQuestion(String id) {
        try {
            String url = "http://staging-api.example/df/question/follow/" + id;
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
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswer.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswer.this);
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
     * Removes the follow on the server; it mirrors FollowQuestion.
     */
    private void UnFollowQuestion(String id) {
        try {
            String url = "http://staging-api.example/df/question/unfollow/" + id;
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
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswer.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswer.this);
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
     * Used when only a question id was passed. The content area is hidden behind the progress bar
     * until the question arrives. The "data" object is parsed into discuss and setQuestionDetails
     * is called; an exception there, as well as a network error, shows the same toast.
     */
    public void getQuestionByQuestionId(String id) {

        progressBar.setVisibility(View.VISIBLE);
        ll_discussion.setVisibility(View.GONE);
        String url = "http://staging-api.example/df/question/" + id;
        CustomRequest req = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        ll_discussion.setVisibility(View.VISIBLE);
                        Log.v("response", response.toString());
                        try {
                            discuss = new Gson().fromJson(response.getJSONObject("data").toString(), Discuss.class);
                            setQuestionDetails();
                        } catch (Exception e) {
                            Toast.makeText(DiscussionAnswer.this, "Error connecting server. Please try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(DiscussionAnswer.this, "Error connecting server. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParamswithContext(DiscussionAnswer.this);
            }
        };
        AppController.getInstance().addToRequestQueue(req, TAG);


    }


    /**
     * Every menu item, including the toolbar's up arrow, is handled as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }





    /**
     * Replaces the suggestion list with one row per video. Thumbnails load through Glide. The
     * title gets "-" and the total count appended, so "Limits" among 3 videos shows "Limits-3".
     * Tapping a row opens VideoActivity with the high-definition URL and the title.
     */
    private void inflateVideos(final List<VideosBean> videos) {
        videosLayout.removeAllViews();
        for (final VideosBean v : videos) {
            View v1 = getLayoutInflater()
                    .inflate(R.layout.video_list_item1, videosLayout, false);
            AppCompatImageView v_thumb = v1.findViewById(R.id.video_thumb);
            Glide.with(DiscussionAnswer.this)
                    .load(
                            v.getThumbUrl()).into(v_thumb);
            TextView v_title = v1.findViewById(R.id.video_title);
            Log.i("vidoessss" + videos.size(), "size");

            v_title.setText(v.getTitle()+"-"+videos.size());
            v1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    Intent intent = new Intent(DiscussionAnswer.this, VideoActivity.class);
                    intent.putExtra("videoUrl", v.getHighDefUrl());
                    intent.putExtra("title", v.getTitle());
                    startActivity(intent);
                }
            });
            videosLayout.addView(v1);
        }
    }

    private void getSuggestedVideos() {
        if (discuss.getTags() != null) {
            // The loop keeps overwriting topicId, so with several TOPIC tags the last one wins.
            // Tags with no type are skipped.
            for (TagEmb t : discuss.getTags()) {
                if (t.getTagType() != null) {
                    if (t.getTagType().equals(TagEmb.TagType.TOPIC))
                        topicId = t.getId();
                }
            }

        }
        if (topicId == null) {
            return;
        }
        TextView btnpractise = findViewById(R.id.start_practise);
        btnpractise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscussionAnswer.this, PractiseTabActivityV2.class);
                intent.putExtra("topicId", topicId);
                intent.putExtra("wall", true);
                startActivity(intent);
            }
        });
        // Requests random videos for the topic with a 20-second timeout. An empty "data" array
        // hides the suggestion card; a parse failure shows a toast.
        String url = "http://staging-api.example/m/random/topicvideos?topicId=" + topicId;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            Log.v("Response", response.toString());

                            JSONArray array = response.getJSONArray("data");


                            Type listType = new TypeToken<List<VideosBean>>() {
                            }.getType();
                            List<VideosBean> videos = new Gson().fromJson(array.toString(), listType);
                            if (videos.size() == 0) {
                                v_suggLayout.setVisibility(View.GONE);
                            } else {
                                v_suggLayout.setVisibility(View.VISIBLE);
                                inflateVideos(videos);

                            }
                        } catch (Exception e) {
                            Toast.makeText(DiscussionAnswer.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(DiscussionAnswer.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (DiscussionAnswer.this == null)
                    return null;
                else
                    return GenericService.getAuthHeaderParams(DiscussionAnswer.this);
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req, TAG);

    }

    /**
     * These two fields are shared by every answer's slider, so they hold the page and the image
     * count of whichever pager changed most recently.
     */
    int currentPage;
    int NUM_PAGES;
    /**
     * The adapter is created over an empty list, attached with the dot indicator, and then filled
     * with this answer's image URLs and notified so the pages and dots appear.
     */
    private void initImageSlider(List<String> images, ViewPager pager, TabLayout tablayout) {
        final ArrayList<String> answersList = new ArrayList<>();
        final AnswerImageAdapter answerImageAdapter = new AnswerImageAdapter(this, answersList);
        pager.setAdapter(answerImageAdapter);
        tablayout.setupWithViewPager(pager);
        NUM_PAGES = images.size();
        answersList.addAll(images);
        answerImageAdapter.notifyDataSetChanged();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int location) {
                currentPage=location;
                Log.v("location", String.valueOf(currentPage));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Returning from another screen, such as the answer editor, clears the answer views and
     * fetches them again so edits show up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        answers.removeAllViews();
        getAnswers();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Shown when the bot search returns matches. "Apply" opens the search results screen with the
     * same extras as the bot row and then closes the dialog; the close icon only closes it.
     */
    private void showStudDialog() {
        final Dialog dialog = new Dialog(DiscussionAnswer.this, R.style.CustomDialogTheme);


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_studanswer);
        dialog.setCancelable(true);
        TextView apply = dialog.findViewById(R.id.apply);
        LinearLayout applylayout = dialog.findViewById(R.id.applylayout);
        ProgressBar progressBar = dialog.findViewById(R.id.dialogprogress);
        ImageView imageView_close = dialog.findViewById(R.id.imageView_close);
        ImageView take_photo = dialog.findViewById(R.id.take_photo);
        Glide.with(getApplicationContext()).asGif().load(R.raw.stud).into(take_photo);


        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(botResponse!=null) {
                    Intent searchDoubt = new Intent(DiscussionAnswer.this, ActivitySearchResult.class);
                    searchDoubt.putExtra("questionList", botResponse);
                    searchDoubt.putExtra("type", "IMAGE");
                    searchDoubt.putExtra("imageUrl", imageUrl);
                    startActivity(searchDoubt);
                } else {
                    Toast.makeText(DiscussionAnswer.this, "No bot questions.", Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();


            }
        });
        dialog.show();

    }
    /**
     * Awards the question's coin value as gems to one answer. The award button is hidden at once
     * to block repeat taps. Success shows the "awarded" label; an error shows the award button
     * again along with the Volley error message.
     */
    private void earnGems(final String answerId, final LinearLayout addGems, final LinearLayout gemsAdded) {
        addGems.setVisibility(LinearLayout.GONE);

        String url = "https://api.example/df/answer/addgems?questionId=" + discuss.getId() +
                "&gems=" + discuss.getCoinsEarn() +
                "&answerId=" + answerId;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response", response.toString());

                        gemsAdded.setVisibility(LinearLayout.VISIBLE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Bookmark", error.toString());
                addGems.setVisibility(LinearLayout.VISIBLE);
                progressBar.setVisibility(View.GONE);
                VolleyErrorHelper.handleVolleyError(DiscussionAnswer.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswer.this);
                params.put("ApiClient", "ANDROID");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req, "DiscussionAnswer");
    }

    /**
     * Adds 20 to the locally stored wallet and saves the user JSON to AppController before the
     * request goes out, so the new balance shows at once. The request asks the server to credit
     * the same 20 coins for this question.
     */
    private void awardGemsForQtn(String id){
        user.setWalletAmount(user.getWalletAmount()+20f);
        AppController.getInstance().setUser(new Gson().toJson(user));
        try {
            String url = "https://api.example/df/question/addgems?coins=20&questionId="+id;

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
                    VolleyErrorHelper.handleVolleyError(DiscussionAnswer.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = GenericService.getAuthHeaderParams(DiscussionAnswer.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(req, "DiscussionAnswer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
