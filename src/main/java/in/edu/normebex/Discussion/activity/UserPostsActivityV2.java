/*
 * Shows a paged list of discussion posts for one filter, either the user's own posts or their
 * bookmarked posts, chosen by the POST_TYPE extra. onCreate reads the type, builds the toolbar and
 * fetches page 0. getUserPosts appends each page through inflateArticles and inflateSingleArticle,
 * which bind each post type and attach like, bookmark, share, download, delete and vote handlers;
 * these change the row and the Discuss model on the spot and send a request. A camera or gallery
 * picture flow scales, encodes and uploads an image, and collects the returned URLs for
 * submitReply. Inner classes add a RecyclerView adapter, a media controller with full-screen
 * toggles, background image download and share tasks, and a YouTube player fragment.
 */
package in.edu.normebex.Discussion.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.Discussion.model.TagEmb;
import in.edu.normebex.R;
import in.edu.normebex.activity.sp.ActivityWebviewV2;
import in.edu.normebex.activity.sp.LiveClassActivity;
import in.edu.normebex.activity.sp.SingleTestSeriesActivity;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabActivityV2;
import in.edu.normebex.modal.DQuestion;
import in.edu.normebex.modal.QuestionOption;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.CustomImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network callbacks and row handlers share state through fields. discussList collects every
 * page received, articlePage is the page last requested, and user is the signed-in user whose id
 * decides the like, bookmark, follow and vote state shown on each row.
 */
public class UserPostsActivityV2 extends AppCompatActivity {

    /**
     * Queue tag passed to addToRequestQueue for the list, poll, tracking, like, bookmark, download
     * and share requests; the image upload and the question bookmark, follow and delete calls pass
     * a different tag string.
     */
    public static final String TAG = "UserPostsActivity";
    /**
     * Bundle key under which VideoFragment saves the player position in milliseconds.
     */
    private static final String KEY_VIDEO_TIME = "KEY_VIDEO_TIME";
    /**
     * Request code for the camera capture; onActivityResult matches it to read the picture from
     * the file whose path setImageUri stored in imgPath.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Request code for the gallery pick; onActivityResult matches it to resolve the returned
     * content URI to a file path.
     */
    private static final int SELECT_FILE = 2;
    List<Discuss> discussList;
    ProgressBar progressBar;
    private LinearLayout articleLayout;
    LinearLayout linearLayout;
    String type;
    User user;
    private TextView seemore;
    TextView v_nomore;
    /**
     * Zero-based page index sent in the list URL. It goes up before each see-more fetch and back
     * down when that fetch fails, so a retry asks for the same page again.
     */
    private int articlePage = 0;
    private ScrollView scrollView;
    private ProgressBar seemore_progress;
    EditText TypeAnswer;
    TextView txtPost;
    AppCompatImageView selectedImage;
    ProgressBar postProgressBar;
    PopupWindow popupWindow;
    /**
     * Absolute path of the file the camera app is told to write to. setImageUri sets it before the
     * capture starts, and onActivityResult reads it back through getImagePath.
     */
    String imgPath;
    String selectedImagePath;
    Bitmap bitmap;
    /**
     * encodedImage holds the Base64 text of the last decoded picture, compressed as JPEG at
     * quality 50, and uploadImage sends it as imageFile. imageUrl is the last URL the server
     * returned for an upload, and submitReply tests it to decide whether to attach images.
     */
    String encodedImage, imageUrl;
    LinearLayout imageLayout;
    ProgressBar imageProgressBar;
    /**
     * Every URL returned by a successful upload, in upload order; submitReply sends them as the
     * images array.
     */
    private List<String> imageList;
    Discuss discuss;
    /**
     * Grant state written by onRequestPermissionsResult; it decides whether the picture source
     * dialog opens.
     */
    boolean isPermitted;
    /**
     * Dialog shown by DownloadAndShareImage while the image downloads. It is kept as a field so
     * onPostExecute can dismiss the dialog that onPreExecute created.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Returns false as soon as one permission is not granted. Below API 23 there are no runtime
     * permissions, so the loop is skipped and true is returned; a null context or a null array
     * also gives true. Example: CAMERA granted and WRITE_EXTERNAL_STORAGE denied gives false.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && perms != null) {
            for (String permission : perms) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_posts_v2);

        // The type must be read before setupToolBar, because its switch on a String throws
        // NullPointerException on null. Later checks compare the type with iPOSTED to pick texts
        // and the delete icon.
        type = getIntent().getStringExtra("POST_TYPE");

        setupToolBar();
        articleLayout = (LinearLayout) findViewById(R.id.articlelayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        discussList = new ArrayList<>();
        imageList = new ArrayList<>();
        v_nomore = (TextView) findViewById(R.id.no_more);
        getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // The signed-in user is rebuilt from the JSON that AppController holds. Its id is matched
        // against the like, bookmark, follow and vote id lists on every row.
        user = (new Gson()).fromJson(AppController.getInstance().getUser_2(), User.class);
        seemore = (TextView) findViewById(R.id.see_more);
        seemore_progress = (ProgressBar) findViewById(R.id.loadmoreprogress);

        // This message is shown only when nothing has loaded at all. Any type other than iPOSTED
        // gets the bookmark wording.
        if(type.equals("iPOSTED"))
        {
            v_nomore.setText("You have not posted anything on the wall . Post something over there !!");
        }
        else v_nomore.setText("No bookmark posts yet !! You can bookmark posts from the wall .");
        // Each tap asks for the next page with the same type. getUserPosts hides this button until
        // the reply arrives, so a second tap can't request another page while one is pending.
        seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                articlePage++;
                getUserPosts(type);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scroll);
        // Returning false leaves the touch unconsumed, so the ScrollView still scrolls normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // Loads the next page on its own near the bottom. diff is the distance in pixels between
        // the bottom edge of the content and the bottom of the visible area: content bottom 5000,
        // view height 1800 and scrollY 2500 give 700, under the 1000 threshold, so see-more is
        // clicked. The visibility check keeps this to one trigger per page, because the button
        // stays hidden while a fetch runs and after the last page.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View view = UserPostsActivityV2.this.scrollView
                        .getChildAt(UserPostsActivityV2.this.scrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (UserPostsActivityV2.this.scrollView.getHeight() + UserPostsActivityV2.this.scrollView
                        .getScrollY()));
                Log.i("dete", "" + diff);
                if (diff < 1000) {
                    Log.i("bottom", "bottom");

                    if (seemore.getVisibility() == View.VISIBLE)
                        seemore.callOnClick();
                }
            }

        });

        // Fetches page 0; the full-screen progressBar stays up until the first reply or error
        // hides it.
        getUserPosts(type);

    }

    /**
     * Swaps the standard title for the custom_actionbar view and writes a title for the two known
     * types; any other type keeps the layout's own text. The up arrow enabled here is handled by
     * onOptionsItemSelected.
     */
    private void setupToolBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);

        View view = getSupportActionBar().getCustomView();
        TextView title = (TextView) view.findViewById(R.id.title);

        switch (type) {
            case "iPOSTED" :
                title.setText("User Posts");
                break;
            case "iBOOKMARKED":
                title.setText("Bookmarked");
                break;
        }
    }


    /**
     * Fetches page articlePage for the given type. On success the data array is parsed with Gson
     * into Discuss objects, appended to discussList and added as new rows. Fewer than ten items
     * marks the last page and keeps see-more hidden: 23 posts give two pages of ten and a page of
     * three, after which the button stays gone. Any failure while parsing or binding shows the
     * server error toast.
     */
    private void getUserPosts(String type) {
        // The inline spinner takes the place of see-more while the request is in flight, which
        // also stops the scroll listener from firing again.
        seemore_progress.setVisibility(View.VISIBLE);
        seemore.setVisibility(View.GONE);

        // The path ends with the type and then the page number, so type iPOSTED on page 2 ends in
        // /iPOSTED/2.
        String url = "https://app.example/df/questionbytype" + "/" + type + "/" + articlePage;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                Log.v("Response", response.toString());
                try {
                    progressBar.setVisibility(View.GONE);

                    Log.v("Response", response.toString());
                    JSONArray jsonArray = response.getJSONArray("data");
                    // A TypeToken keeps the List<Discuss> element type, which erasure would
                    // otherwise drop, so Gson builds Discuss objects instead of generic maps.
                    Type classType = new TypeToken<List<Discuss>>() {
                    }.getType();
                    List<Discuss> discusses = new Gson().fromJson(jsonArray.toString(), classType);

                    // Ten is treated as the page size; a short page hides see-more for good,
                    // because no later fetch runs to show it again.
                    if (discusses.size() < 10)
                        seemore.setVisibility(View.GONE);
                    discussList.addAll(discusses);
                    inflateArticles(discusses);

                    // Only an empty total across all pages shows the message, so an empty later
                    // page leaves the posts already shown in place.
                    if (discussList.size() == 0)
                        v_nomore.setVisibility(View.VISIBLE);

                } catch (Exception e) {

                    Toast.makeText(UserPostsActivityV2.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls the page counter back so the next see-more asks for the failed page again
                // instead of skipping it.
                articlePage--;
                progressBar.setVisibility(View.GONE);
                seemore_progress.setVisibility(View.GONE);
                seemore.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (UserPostsActivityV2.this == null) return null;
                return GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
            }

        };

        //Adding request to a request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // The request carries a 20-second timeout with Volley's default retry count and backoff.
        // Volley delivers the reply on the main thread, which is why the listeners can change
        // views directly.
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);

    }

    /**
     * Adds one new row per post of a page, in server order. The index is read only when existing
     * is true, so here it has no effect; indexOf returns the first match for equal items.
     */
    private void inflateArticles(List<Discuss> discusses) {
        if (articleLayout.getChildCount() == 0)
            articleLayout.removeAllViews();
        for (Discuss item : discusses) {
            inflateSingleArticle(item, false, discusses.indexOf(item));
        }
    }


    /**
     * Binds one post into a row of articleLayout. i is the item's position in the list handed to
     * inflateArticles; the delete handler removes the row's own view.
     */
    private void inflateSingleArticle(final Discuss card, boolean existing, int i) {
        // All binding sits in one try. An exception while binding prints the stack trace and the
        // row is not added, while the other posts of the page still inflate.
        try {


            // With existing true, the row already in articleLayout at index i is bound again in
            // place. Otherwise a fresh item_acticle view is inflated without being attached, and
            // it is added at the end of this method.
            View articleView = existing ? articleLayout.getChildAt(i) : getLayoutInflater().inflate(R.layout.item_acticle, articleLayout, false);
            TextView title = (TextView) articleView.findViewById(R.id.title);

            TextView description = (TextView) articleView.findViewById(R.id.description);
            final NetworkImageView thumbnail = (NetworkImageView) articleView.findViewById(R.id.thumbnail);
            AppCompatImageView ic_play = (AppCompatImageView) articleView.findViewById(R.id.ic_play);
            TextView time = (TextView) articleView.findViewById(R.id.time);
            final ImageView bookmark = (ImageView) articleView.findViewById(R.id.bookmark);
            final ImageView unbookmark = (ImageView) articleView.findViewById(R.id.unbookmark);
            ImageView delete = (ImageView) articleView.findViewById(R.id.delete);
            // Only the user's own posts can be deleted, so the delete icon is shown only for
            // iPOSTED.
            if(type.equals("iPOSTED"))
                delete.setVisibility(View.VISIBLE);
            LinearLayout share = (LinearLayout) articleView.findViewById(R.id.sharelayout);
            LinearLayout download = (LinearLayout) articleView.findViewById(R.id.download_layout);
            final NetworkImageView download_thumbnail = (NetworkImageView) articleView.findViewById(R.id.thumbnail_download);
            final AppCompatImageView download_icon = (AppCompatImageView) articleView.findViewById(R.id.download);
            final CustomVideoView videoView = (CustomVideoView) articleView.findViewById(R.id.videoView);
            CircularNetworkImageView circularNetworkImageView = (CircularNetworkImageView) articleView.findViewById(R.id.profilepic);
            circularNetworkImageView.setImageUrl(card.getAskedByUserProfileIcon(), AppController.getInstance().getImageLoader());
            TextView channelName = (TextView) articleView.findViewById(R.id.channelname);
            final ProgressBar bar = (ProgressBar) articleView.findViewById(R.id.bar);
            channelName.setText(card.getAskedByUserFirstName());
            final TextView loveCount = (TextView) articleView.findViewById(R.id.lovecount);
            final TextView loveCountV2 = (TextView) articleView.findViewById(R.id.lovecountv2);
            TextView commentCount = (TextView) articleView.findViewById(R.id.commentcount);
            TextView voteCount = (TextView) articleView.findViewById(R.id.votecount);
            final TextView tag1 = (TextView) articleView.findViewById(R.id.tag1);
            TextView tag2 = (TextView) articleView.findViewById(R.id.tag2);
            title.setText(card.getTitle());
            description.setText(card.getQuestion());
            // Links are added only when WEB_URL finds a match in the question text. The http
            // scheme is put in front of bare matches such as a domain written without a scheme,
            // and the link colour is set whenever the text is not null.
            if (card.getQuestion() != null) {
                Matcher matcher = Patterns.WEB_URL.matcher(card.getQuestion());
                if (matcher.find()) {
                    Linkify.addLinks(description, matcher.pattern(), "http://");
                }
                description.setLinkTextColor(getResources().getColor(R.color.quantum_googblue400));
            }

            // At most the first two tags are shown, each with a hash in front: tags [math,
            // algebra, tips] show #math and #algebra and leave out the third.
            if (card.getTags() != null && !card.getTags().isEmpty()) {
                int size = card.getTags().size();

                tag1.setText("#" + card.getTags().get(0).getName());
                tag1.setVisibility(View.VISIBLE);

                if (card.getTags().size() >= 2) {
                    tag2.setText("#" + card.getTags().get(1).getName());
                    tag2.setVisibility(View.VISIBLE);
                }
            }

            voteCount.setText(card.getVotes() + " votes");
            final TextView questionType = (TextView) articleView.findViewById(R.id.btn);

            // Sends the delete request and removes this row from articleLayout at once, without
            // waiting for the server; discussList keeps the entry.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteQuestion(card.getId());
                    articleLayout.removeView(articleView);
                }
            });

            // Each post type has its own independent if block. VIDEO matches two of them, one for
            // the play icon and one for the thumbnail and player. The bookmark icons are also set
            // inside this block, so a post with a null type keeps the layout's default bookmark
            // visibility.
            if (card.getType() != null) {


                // Practice posts show a START PRACTISE button that opens the practice screen for
                // the post's topic. The first image, if there is one, becomes a thumbnail that
                // opens full size in the web view.
                if (card.getType().toString().equals("PRACTISE")) {
                    questionType.setVisibility(View.VISIBLE);
                    questionType.setText("START PRACTISE");
                    if (card.getImages() != null && card.getImages().size() > 0) {
                        thumbnail.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        thumbnail.setVisibility(View.VISIBLE);
                        thumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent intent = new Intent(UserPostsActivityV2.this, ActivityWebviewV2.class);
                                intent.putExtra("type", "image");
                                intent.putExtra("url", card.getImages().get(0));
                                startActivity(intent);
                            }
                        });
                    } else {
                        thumbnail.setVisibility(View.GONE);
                    }
                    questionType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(UserPostsActivityV2.this, PractiseTabActivityV2.class);
                            intent.putExtra("notification", true);
                            intent.putExtra("topicId", card.getTopicId());
                            startActivity(intent);
                        }
                    });
                }

                // Test series posts get the same thumbnail handling, and VIEW TEST opens the test
                // series by its id.
                if (card.getType().toString().equals("TESTSERIES")) {


                    if (card.getImages() != null && card.getImages().size() > 0) {
                        thumbnail.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        thumbnail.setVisibility(View.VISIBLE);
                        thumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent intent = new Intent(UserPostsActivityV2.this, ActivityWebviewV2.class);
                                intent.putExtra("type", "image");
                                intent.putExtra("url", card.getImages().get(0));
                                startActivity(intent);
                            }
                        });
                    } else {
                        thumbnail.setVisibility(View.GONE);
                    }
                    questionType.setVisibility(View.VISIBLE);
                    questionType.setText("VIEW TEST");
                    questionType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserPostsActivityV2.this, SingleTestSeriesActivity.class);
                            intent.putExtra("notification", true);
                            intent.putExtra("tsId", card.getTestseriesId());
                            startActivity(intent);

                        }
                    });

                }

                // Live class posts get the same thumbnail handling, and WATCH NOW opens the live
                // class by its event id.
                if (card.getType().toString().equals("LIVECLASS")) {


                    if (card.getImages() != null && card.getImages().size() > 0) {
                        thumbnail.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        thumbnail.setVisibility(View.VISIBLE);
                        thumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent intent = new Intent(UserPostsActivityV2.this, ActivityWebviewV2.class);
                                intent.putExtra("type", "image");
                                intent.putExtra("url", card.getImages().get(0));
                                startActivity(intent);
                            }
                        });
                    } else {
                        thumbnail.setVisibility(View.GONE);
                    }
                    questionType.setVisibility(View.VISIBLE);
                    questionType.setText("WATCH NOW");
                    questionType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserPostsActivityV2.this, LiveClassActivity.class);
                            intent.putExtra("eventId", card.getEventId());
                            startActivity(intent);

                        }
                    });

                }

                // Poll posts show one item_poll row per option, each with a bar made of two
                // weighted halves, and the post's button becomes the vote submit button. The first
                // image also feeds the download thumbnail and shows the download icon.
                if (card.getType().toString().equals("POLL")) {

                    if (card.getImages() != null && card.getImages().size() > 0) {
                        thumbnail.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        thumbnail.setVisibility(View.VISIBLE);
                        download_thumbnail.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        download_icon.setVisibility(View.VISIBLE);
                        thumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent intent = new Intent(UserPostsActivityV2.this, ActivityWebviewV2.class);
                                intent.putExtra("type", "image");
                                intent.putExtra("url", card.getImages().get(0));
                                startActivity(intent);
                            }
                        });
                    } else {
                        thumbnail.setVisibility(View.GONE);
                    }
                    final LinearLayout pollLayout = (LinearLayout) articleView.findViewById(R.id.polllayout);
                    LinearLayout votelayout = (LinearLayout) articleView.findViewById(R.id.votelayout);
                    // Cleared first so binding an existing row again doesn't stack a second set of
                    // options.
                    pollLayout.removeAllViews();
                    if (card.getOptions() != null) {
                        votelayout.setVisibility(View.VISIBLE);
                        voteCount.setVisibility(View.VISIBLE);
                        questionType.setVisibility(View.VISIBLE);
                        // Becomes true at the first option whose vote list contains the user. Only
                        // that option's radio button is checked, and the submit button is hidden
                        // afterwards because the user has already voted.
                        boolean voted = false;
                        for (final QuestionOption option : card.getOptions()) {
                            View optionView = getLayoutInflater().inflate(R.layout.item_poll, pollLayout, false);
                            TextView optionName = (TextView) optionView.findViewById(R.id.text);
                            optionName.setText(option.getContent());
                            LinearLayout grey = (LinearLayout) optionView.findViewById(R.id.greyportion);
                            LinearLayout white = (LinearLayout) optionView.findViewById(R.id.whiteportion);
                            final RadioButton radiobtn = (RadioButton) optionView.findViewById(R.id.radiobtn);
                            // The selection lives in the model. Tapping an option clears sel on
                            // every option of this post and sets it on the tapped one, and the
                            // submit handler reads these flags.
                            radiobtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    for (QuestionOption questionOption : card.getOptions()) {
                                        questionOption.setSel(false);
                                    }
                                    option.setSel(true);
                                }
                            });
                            // Bars are sized only when the option has a vote list and the post has
                            // at least one vote, so the division below never runs with a total of
                            // zero.
                            if (option.getVotes() != null && card.getVotes() != 0) {
                                if (!voted && option.getVotes().contains(user.getId())) {
                                    radiobtn.setChecked(true);
                                    voted = true;
                                }
                                // weight is this option's share of all votes: 3 of 10 votes gives
                                // 0.3 to the white half and 0.7 to the grey half of the same row.
                                float weight = ((float) option.getVotes().size()) / card.getVotes();
                                LinearLayout.LayoutParams whiteParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, weight);
                                LinearLayout.LayoutParams greyParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (1 - weight));
                                grey.setLayoutParams(greyParam);
                                white.setLayoutParams(whiteParam);
                            }
                            pollLayout.addView(optionView);
                        }
                        if (voted)
                            questionType.setVisibility(View.GONE);
                    }
                    pollLayout.setVisibility(View.VISIBLE);

                    // Hides the button and walks the options in order. For the selected option the
                    // vote request is sent, the user's id is added and the post's total rises by
                    // one. Each bar is then recomputed against the running total: with total 10, a
                    // chosen option at 3 becomes 4 of 11, about 0.36. Child k of pollLayout is
                    // paired with option k, so the rows must stay in option order.
                    questionType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            questionType.setVisibility(View.GONE);
                            for (int k = 0; k < card.getOptions().size(); k++) {
                                if (card.getOptions().get(k).getSel()) {
                                    selectPoll(card.getId(), card.getOptions().get(k).getId());
                                    if (card.getOptions().get(k).getVotes() == null)
                                        card.getOptions().get(k).setVotes(new ArrayList<String>());
                                    card.getOptions().get(k).getVotes().add(user.getId());
                                    card.setVotes(card.getVotes() + 1);
                                    voteCount.setText(card.getVotes() + " votes");
                                }

                                View tempView = pollLayout.getChildAt(k);
                                LinearLayout temp_grey = (LinearLayout) tempView.findViewById(R.id.greyportion);
                                LinearLayout temp_white = (LinearLayout) tempView.findViewById(R.id.whiteportion);
                                if (card.getOptions().get(k).getVotes() != null) {
                                    float weight = (float) card.getOptions().get(k).getVotes().size() / card.getVotes();
                                    LinearLayout.LayoutParams whiteParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, weight);
                                    LinearLayout.LayoutParams greyParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (1 - weight));
                                    temp_grey.setLayoutParams(greyParam);
                                    temp_white.setLayoutParams(whiteParam);
                                }
                            }

                        }
                    });
                }
                // Video posts show a play overlay on top of the thumbnail.
                if (card.getType().toString().equals("VIDEO")) {
                    ic_play.setVisibility(View.VISIBLE);
                }
                // Blog posts track the open, then show the post's redirect path on the app's site
                // in the web view with type blog.
                if (card.getType().toString().equals("BLOG")) {

                    thumbnail.setImageUrl(card.getThumbUrl(), AppController.getInstance().getImageLoader());
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            trackPost(card.getId());
                            Intent intent = new Intent(UserPostsActivityV2.this, ActivityWebviewV2.class);
                            intent.putExtra("type", "blog");
                            // The redirect path from the post is appended to the site root, so it
                            // is expected to start with a slash.
                            intent.putExtra("url", "https://app.example" + card.getRedirectUrl());
                            startActivity(intent);

                        }
                    });

                }

                // Image posts show the first image, feed it to the download thumbnail and icon,
                // and track the view before opening the image full size.
                if (card.getType().toString().equals("IMAGE")) {
                    if (card.getImages() != null && card.getImages().size() > 0) {
                        thumbnail.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        thumbnail.setVisibility(View.VISIBLE);
                        download_thumbnail.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        download_icon.setVisibility(View.VISIBLE);

                        thumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                trackPost(card.getId());
                                Intent intent = new Intent(UserPostsActivityV2.this, ActivityWebviewV2.class);
                                intent.putExtra("type", "image");
                                intent.putExtra("url", card.getImages().get(0));
                                startActivity(intent);
                            }
                        });
                    } else {
                        thumbnail.setVisibility(View.GONE);
                    }
                }

                // The thumbnail is a tap-to-play placeholder. For a YouTube post it is hidden, and
                // a VideoFragment for the id parsed from the media URL replaces the
                // youTubePlayerViews container; a null or empty id starts nothing. Other platforms
                // play in the row's video view through CustomMediaController and start once
                // prepared.
                if (card.getType().toString().equals("VIDEO")) {
                    thumbnail.setImageUrl(card.getThumbUrl(), AppController.getInstance().getImageLoader());
                    thumbnail.setVisibility(View.VISIBLE);
                    thumbnail.setOnClickListener(view -> {
                        trackPost(card.getId());
                        if (card.getVideoType().equals(DQuestion.PlatformType.YOUTUBE)) {
                            thumbnail.setVisibility(View.GONE);
                            String id = StringUtil.getYouTubeVideoIdFromUrl(card.getMediaUrl());
                            if (id != null && !id.equals("")) {
                                VideoFragment fragment = VideoFragment.newInstance(id, UserPostsActivityV2.this);
                                getSupportFragmentManager().beginTransaction().replace(R.id.youTubePlayerViews, fragment).commit();
                            }
                        } else {
                            thumbnail.setVisibility(View.GONE);
                            try {
                                CustomMediaController mediaController = new CustomMediaController(this, videoView);
                                mediaController.setAnchorView(videoView);
                                videoView.setMediaController(mediaController);
                                videoView.setVideoPath(card.getMediaUrl());
                                videoView.requestFocus();
                                videoView.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {

                                    // When the first video frame is about to render, the player's
                                    // display is attached to the video view's surface holder, and
                                    // returning true reports the event as handled.
                                    videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                        @Override
                                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                                mp.setDisplay(videoView.getHolder());
                                                return true;
                                            }
                                            return false;
                                        }
                                    });

                                    videoView.start();
                                }
                            });
                        }
                    });
                }
                // Shows unbookmark when the user's id is in the post's bookmark list, and bookmark
                // otherwise, including when the list is null.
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

            }
            // Swaps the icons, sends the request, then records the user in the model. A null list
            // is created empty and a null count starts at 0, so the first bookmark on a fresh post
            // gives a count of 1.
            bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bookmark.setVisibility(View.GONE);
                    unbookmark.setVisibility(View.VISIBLE);
                    bookmark(card.getId());
                    if (card.getBookmarkByUserIds() == null)
                        card.setBookmarkByUserIds(new ArrayList<String>());
                    card.getBookmarkByUserIds().add(user.getId());
                    if (card.getBookmarkCount() == null)
                        card.setBookmarkCount(0L);
                    card.setBookmarkCount(card.getBookmarkCount() + 1);
                }
            });

            // Undoes a bookmark: swaps the icons back, sends the request, removes the user's id
            // and lowers the count when one is set.
            unbookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    unbookmark.setVisibility(View.GONE);
                    bookmark.setVisibility(View.VISIBLE);
                    unBookmark(card.getId());
                    card.getBookmarkByUserIds().remove(user.getId());
                    if (card.getBookmarkCount() != null)
                        card.setBookmarkCount(card.getBookmarkCount() - 1);

                }
            });

            // Counts the download on the server and fetches the first image in the background;
            // DownloadImage shows the row's progress bar in place of the icon until the bitmap
            // arrives.
            download_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    download(card.getId());
                    new DownloadImage(bar, download_icon).execute(card.getImages().get(0));
                }
            });

            // Null counts are set to 0 so the labels read 0 likes and 0 answered; joining a null
            // into a string would give the text null.
            if (card.getLoveCount() == null)
                card.setLoveCount(0L);
            if (card.getAnswersCount() == null)
                card.setAnswersCount(0L);

            String likeString = card.getLoveCount() + " likes";
            loveCount.setText(likeString);
            loveCountV2.setText(likeString);

            commentCount.setText(card.getAnswersCount() + " answered");

            final LinearLayout likelayout = (LinearLayout) articleView.findViewById(R.id.likelayout);
            final LinearLayout unlikelayout = (LinearLayout) articleView.findViewById(R.id.unlikelayout);
            // The relative time comes from commentTimeDifference applied to the post's creation
            // time.
            time.setText(commentTimeDifference(card.getCreatedOn()));
            // Each share tap is tracked and counted. Image posts with an image share the
            // downloaded picture plus a text line, and image posts without one fall back to a
            // plain text share. Video posts with a thumbnail share the thumbnail. Other types send
            // the two requests and open no share sheet.
            share.setOnClickListener(view -> {
                trackPost(card.getId());
                share(card.getId());
                if (card.getType() != null && card.getType().toString().equals("IMAGE")) {
                    if (card.getImages() != null && !card.getImages().isEmpty()) {
                        new DownloadAndShareImage("Check amazing Flash Chart of " + card.getTitle() + "!!. Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student").execute(card.getImages().get(0));
                    } else {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/*");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, card.getTitle() + ". Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Share 2131951661"));
                    }
                } else if (card.getType() != null && card.getType().toString().equals("VIDEO")) {
                    if (card.getThumbUrl() != null)
                        new DownloadAndShareImage("Check amazing Video of " + card.getTitle() + "!!. Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student").execute(card.getThumbUrl());
                }

            });

            LinearLayout commentlayout = (LinearLayout) articleView.findViewById(R.id.commentlayout);
            // Opens the answers screen for this post, passing the post both as an intent extra and
            // through AppController.setClickedPost, after tracking the open.
            commentlayout.setOnClickListener(view -> {
                trackPost(card.getId());
                Intent intent = new Intent(UserPostsActivityV2.this, DiscussionAnswerV2.class);
                intent.putExtra("question", card);
                AppController.getInstance().setClickedPost(card);
                startActivity(intent);
            });
            // Shows unlike when the user's id is among the likers, and like otherwise, including
            // when the list is null.
            if (card.getLovedByUserIds() != null) {
                if (card.getLovedByUserIds().contains(user.getId())) {
                    likelayout.setVisibility(View.GONE);
                    unlikelayout.setVisibility(View.VISIBLE);
                } else {
                    likelayout.setVisibility(View.VISIBLE);
                    unlikelayout.setVisibility(View.GONE);
                }

            } else {
                likelayout.setVisibility(View.VISIBLE);
                unlikelayout.setVisibility(View.GONE);
            }

            // Adds the user to the likers and recomputes the count from the list size instead of
            // adding one, so the label always matches the list: ids [a, b] become [a, b, user] and
            // 3 likes. Both like labels are updated before the request is sent.
            likelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackPost(card.getId());
                    if (card.getLovedByUserIds() == null)
                        card.setLovedByUserIds(new ArrayList<String>());
                    card.getLovedByUserIds().add(user.getId());
                    card.setLoveCount((long) card.getLovedByUserIds().size());
                    String likeString = card.getLoveCount() + " likes";
                    loveCount.setText(likeString);
                    loveCountV2.setText(likeString);
                    likelayout.setVisibility(View.GONE);
                    unlikelayout.setVisibility(View.VISIBLE);
                    like(card.getId());
                }
            });

            // Mirror of the like handler. List.remove drops the first matching id, and the count
            // is the list size after that removal.
            unlikelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (card.getLovedByUserIds() == null)
                        card.setLovedByUserIds(new ArrayList<String>());
                    card.getLovedByUserIds().remove(user.getId());
                    card.setLoveCount((long) card.getLovedByUserIds().size());
                    String likeString = card.getLoveCount() + " likes";
                    loveCount.setText(likeString);
                    loveCountV2.setText(likeString);
                    unlikelayout.setVisibility(View.GONE);
                    likelayout.setVisibility(View.VISIBLE);


                    unLike(card.getId());

                }
            });
            // The latest reply fills the preview with its author, picture, text and relative time;
            // without one the whole preview section is hidden.
            if (card.getRecentReply() != null) {
                TextView name = (TextView) articleView.findViewById(R.id.name);
                TextView comment = (TextView) articleView.findViewById(R.id.comment);
                TextView timereply = (TextView) articleView.findViewById(R.id.timereply);
                timereply.setText(commentTimeDifference(card.getRecentReply().getCreatedOn()));
                CircularNetworkImageView reply_img = (CircularNetworkImageView) articleView.findViewById(R.id.userpic);
                reply_img.setImageUrl(card.getRecentReply().getAnsweredByUserProfileIcon(), AppController.getInstance().getImageLoader());
                name.setText(card.getRecentReply().getAnsweredByUsername());
                comment.setText(card.getRecentReply().getAnswer());
            } else {
                ((LinearLayout) articleView.findViewById(R.id.recent_reply)).setVisibility(View.GONE);
            }

            // Only freshly inflated rows are attached; a row bound again in place is already in
            // articleLayout.
            if (!existing) {
                articleLayout.addView(articleView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns an epoch-millisecond time into a relative label. Formatting to whole seconds and
     * parsing back in the same default time zone drops the milliseconds. The coarsest unit still
     * under its limit is used: 45 s gives 45 seconds ago, 90 s gives 1 minutes ago, 5 h gives 5
     * hours ago and 50 h gives 2 days ago. Zero or a time in the future gives Just Now, and a
     * parse failure leaves an empty string.
     */
    private String commentTimeDifference(long createdOn) {

        String calculated_time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            Date start_date = sdf.parse(sdf.format(createdOn));
            Date current_date = new Date();
            long diff = current_date.getTime() - start_date.getTime();
            long Seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long Minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long Hours = TimeUnit.MILLISECONDS.toHours(diff);
            long Days = TimeUnit.MILLISECONDS.toDays(diff);

            if (Seconds < 60) {
                if (Seconds <= 0)
                    calculated_time = "Just Now";
                else
                    calculated_time = Seconds + " seconds ago";
            } else if (Minutes < 60)
                calculated_time = Minutes + " minutes ago";
            else if (Hours < 24)
                calculated_time = Hours + " hours ago";
            else
                calculated_time = Days + " days ago";

        } catch (Exception e) {

            e.printStackTrace();
        }

        return calculated_time;
    }

    /**
     * Same relative-time rule as commentTimeDifference, applied to the post's last-updated time.
     * QuestionAdapter uses it for the row's time label and for the time extra it passes to the
     * answers screen.
     */
    private String timeDiffernce(Discuss d) {
        String calculated_time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            Date start_date = sdf.parse(sdf.format(d.getLastUpdated()));
            Date current_date = new Date();
            long diff = current_date.getTime() - start_date.getTime();
            long Seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long Minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long Hours = TimeUnit.MILLISECONDS.toHours(diff);
            long Days = TimeUnit.MILLISECONDS.toDays(diff);

            if (Seconds < 60) {
                if (Seconds <= 0)
                    calculated_time = "Just Now";
                else
                    calculated_time = Seconds + " seconds ago";
            } else if (Minutes < 60)
                calculated_time = Minutes + " minutes ago";
            else if (Hours < 24)
                calculated_time = Hours + " hours ago";
            else
                calculated_time = Days + " days ago";

        } catch (Exception e) {

            e.printStackTrace();
        }

        return calculated_time;
    }


    /**
     * Camera and storage permissions are both needed before the picture dialog. If either is
     * missing on API 23 or later, the system request is made and onRequestPermissionsResult
     * continues the flow; otherwise the source dialog opens at once.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(UserPostsActivityV2.this, permissionArrays)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // if permissions are not provided then request for permissions
                requestPermissions(permissionArrays, 1);
            }
            else {
                startDialog();
            }
        } else {
            // if permissions are provided and all is well and good to go
            startDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            String permission = permissions[i];
            isPermitted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                boolean showRationale = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    showRationale = shouldShowRequestPermissionRationale(permission);
                if (showRationale) {
                    alertView();

                }
            }
        }
        // isPermitted holds the result of the last permission in the list
        if (isPermitted)
            startDialog();
    }

    /**
     * RE-TRY runs the whole permission check again, which may ask the system once more; I'M SURE
     * only closes the dialog.
     */
    private void alertView() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(UserPostsActivityV2.this, R.style.AlertDialogCustom)
                .setTitle("Permission Denied")
                .setInverseBackgroundForced(true)
                .setMessage("Without this permission the app is unable to take and store picture to send as a doubt." +
                        "Are you sure you want to deny this permission?")
                .setNegativeButton("I'M SURE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkRunTimePermission();
                    }
                });
        dialog.show();

    }

    /**
     * Gallery starts a pick from external images with SELECT_FILE. Camera asks the camera app to
     * write to a new file from setImageUri. That call has to come before startActivityForResult so
     * imgPath is already set when the result arrives.
     */
    private void startDialog() {
        android.app.AlertDialog.Builder myAlertDialog = new android.app.AlertDialog.Builder(UserPostsActivityV2.this, R.style.AlertDialogCustom);
        myAlertDialog.setTitle("Upload Pictures Option");
        myAlertDialog.setMessage("How do you want to set your picture?");
        myAlertDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, SELECT_FILE);
                    }
                });
        myAlertDialog.setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
                        startActivityForResult(intent, REQUEST_CAMERA);


                    }
                });
        myAlertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        bitmap = null;
        selectedImagePath = null;
        LayoutInflater inflaters = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View Viewlayout = inflaters.inflate(R.layout.image_preview,
                null);

        selectedImage = ((AppCompatImageView) Viewlayout.findViewById(R.id.selectedImage));
        imageLayout.addView(Viewlayout);


        if (resultCode == RESULT_OK
                && requestCode == REQUEST_CAMERA) {
            selectedImage.setVisibility(View.VISIBLE);
            // Because the camera was given an output URI, the picture is read from the path chosen
            // in setImageUri instead of from the result intent.
            selectedImagePath = getImagePath();
            try {
                Bitmap bitmap = decodeFile(selectedImagePath);
                // encodedImage is replaced only when decoding gives a bitmap; the preview is set
                // either way.
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    byte[] bytes = stream.toByteArray();
                    encodedImage = MyBase64.encode(bytes);
                }
                selectedImage.setImageBitmap(bitmap);
                uploadImage();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == RESULT_OK
                && requestCode == SELECT_FILE) {

            if (data != null) {
                Uri selectedImageUri = data.getData();
                // The picked content URI is turned into a file path through the MediaStore DATA
                // column so decodeFile can read it like the camera file.
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null,
                        null, null);
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(projection[0]);
                selectedImagePath = cursor.getString(column_index);
                cursor.close();
                try {
                    Bitmap bitmap = decodeFile(selectedImagePath);
                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        byte[] bytes = stream.toByteArray();
                        encodedImage = MyBase64.encode(bytes);
                    }
                    selectedImage.setImageBitmap(bitmap);
                    uploadImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Names the capture file after the current time in milliseconds under DCIM, so each capture
     * gets a new name, and returns a FileProvider content URI for it. The authority is the package
     * name plus .provider, which has to match the provider declared for the app.
     */
    public Uri setImageUri() {

        // Store image in dcim
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", "image" + new Date().getTime() + ".jpg");
        Uri imgUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        this.imgPath = file.getAbsolutePath();
        return imgUri;
    }

    public String getImagePath() {
        return imgPath;
    }

    /**
     * Reads only the bounds first, then picks the largest power-of-two sample size that keeps both
     * sides at 900 pixels or more. For 4000x3000 the scale doubles to 2, then stops because
     * 3000/2/2 is 750, so the result is 2000x1500. A 1200x800 image keeps scale 1. Any Throwable,
     * out-of-memory included, is caught and null is returned.
     */
    public Bitmap decodeFile(String filePath) {

        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, o);
            int scale = 1;
            while (o.outWidth / scale / 2 >= 900 && o.outHeight / scale / 2 >= 900) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeFile(filePath, o2);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts encodedImage as imageFile and keeps txtPost disabled while the upload is pending, so a
     * reply can't go out without it. The data string in the reply is the image URL; it becomes
     * imageUrl and is appended to imageList.
     */
    private void uploadImage() {
        imageProgressBar.setVisibility(View.VISIBLE);
        txtPost.setEnabled(false);
        txtPost.setClickable(false);
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("imageFile", encodedImage);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "https://app.example/m/addImage/upload",
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                imageProgressBar.setVisibility(View.GONE);
                txtPost.setEnabled(true);
                txtPost.setClickable(true);
                try {
                    imageUrl = response.getString("data");
                    imageList.add(imageUrl);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                txtPost.setClickable(true);
                imageProgressBar.setVisibility(View.GONE);
                VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                // Every upload is marked with the ANDROID client header on top of the
                // authorisation headers.
                params.put("ApiClient", "ANDROID");
                return params;
            }
        };

        //Adding request to a request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "TestDoubtReplyActivity");


    }


    /**
     * Sends the typed answer for questionId together with every uploaded image URL. Images are
     * attached only when at least one upload has succeeded, tested through imageUrl. On success
     * the text is cleared, the post button comes back and popupWindow is dismissed.
     */
    public void submitReply(String questionId) {

        try {
            postProgressBar.setVisibility(View.VISIBLE);
            txtPost.setVisibility(View.GONE);
            JSONObject jsonParams = new JSONObject();
            JSONArray array = new JSONArray();
            jsonParams.putOpt("questionId", questionId);
            // The request is built and sent only when the answer box has text.
            if (!TypeAnswer.getText().toString().isEmpty()) {
                jsonParams.putOpt("answer", TypeAnswer.getText().toString());

                if (imageUrl != null) {
                    // Copies the URLs in upload order into the JSON array, so the server receives
                    // them in the order the pictures were picked.
                    for (int i = 0; i < imageList.size(); i++) {
                        array.put(i, imageList.get(i));
                    }
                    jsonParams.put("images", array);
                }
                Log.v("Object", jsonParams.toString());

                progressBar.setVisibility(View.VISIBLE);
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        "https://staging.example/df/answer/do", jsonParams, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response", response.toString());
                        progressBar.setVisibility(View.GONE);
                        TypeAnswer.setText("");
                        postProgressBar.setVisibility(View.GONE);
                        txtPost.setVisibility(View.VISIBLE);
                        popupWindow.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        if (UserPostsActivityV2.this == null) return null;
                        return GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    }

                };

                //Adding request to a request queue
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                        20000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                ));
                AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Question-level bookmark used by QuestionAdapter. The reply is only logged; a failure hides
     * progressBar and reports the error through VolleyErrorHelper.
     */
    private void bookmarkQuestion(String questionId) {
        try {
            String url = "https://staging.example/df/question/bookmark/" + questionId;
            final CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            //Adding request to a request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, "TestDoubtReplyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by GET with the id in the path. The caller has already removed the row, so a failure
     * only hides progressBar and reports the error.
     */
    private void deleteQuestion(String questionId) {
        try {
            String url = "https://app.example/df/question/delete/" + questionId;
            final CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            //Adding request to a request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, "TestDoubtReplyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Question-level unbookmark used by QuestionAdapter; same logging and error handling as
     * bookmarkQuestion.
     */
    private void unBookmarkQuestion(String questionId) {
        try {
            String url = "https://staging.example/df/question/unbookmark/" + questionId;
            final CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            //Adding request to a request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, "TestDoubtReplyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows a question for QuestionAdapter; the reply is only logged, and a failure hides
     * progressBar and reports the error.
     */
    private void FollowQuestion(String questionId) {
        try {
            String url = "https://staging.example/df/question/follow/" + questionId;
            final CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            //Adding request to a request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, "TestDoubtReplyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unfollows a question for QuestionAdapter; same handling as FollowQuestion.
     */
    private void UnFollowQuestion(String questionId) {
        try {
            String url = "https://staging.example/df/question/unfollow/" + questionId;
            final CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            //Adding request to a request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, "TestDoubtReplyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every menu item, the up arrow included, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Records the chosen option, passed as the optionId query parameter. The success body is
     * ignored because the caller has already updated counts and bars. Errors are handled in order:
     * a network problem gets a connection toast, a 400 with a readable message shows that message,
     * a server problem gets the generic toast, and any other error shows nothing.
     */
    private void selectPoll(String questionId, String optionId) {
        String url = "https://app.example/df/poll/" + questionId + "?optionId=" + optionId;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(UserPostsActivityV2.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 400) {
                    String message = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                    if (message != null) {
                        Toast.makeText(UserPostsActivityV2.this, message, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(UserPostsActivityV2.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
            }

        };

        //Adding request to a request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Reports that the user opened or shared a post. Nothing waits on it; failures go to
     * VolleyErrorHelper.
     */
    private void trackPost(String questionId) {
        try {
            String url = "https://app.example/discussion/trackposts/" + questionId;
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    if (UserPostsActivityV2.this == null) return null;
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            //Adding request to a request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a like for the post after the row has already been updated; the reply is only logged.
     */
    private void like(String questionId) {
        try {
            String url = "https://app.example/df/question/love/" + questionId;
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            //Adding request to a request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the user's like on the server after the row has already been updated; the reply is
     * only logged.
     */
    private void unLike(String questionId) {
        try {
            String url = "https://app.example/df/question/removeLove/" + questionId;
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            //Adding request to a request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row-level bookmark request sent after the icons and the model have changed; the reply is
     * only logged.
     */
    private void bookmark(String questionId) {
        try {
            String url = "https://app.example/df/question/bookmark/" + questionId;
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            //Adding request to a request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a download of the post on the server; the image itself is fetched separately by
     * DownloadImage.
     */
    private void download(String questionId) {
        try {
            String url = "https://app.example/df/question/download/" + questionId;
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("download", error.toString());
                    VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            //Adding request to a request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a share of the post on the server; the share sheet itself is opened by the row's
     * share handler.
     */
    private void share(String questionId) {
        try {
            String url = "https://app.example/df/question/share/" + questionId;
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("share", error.toString());
                    VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            //Adding request to a request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row-level unbookmark request sent after the icons and the model have changed; the reply is
     * only logged.
     */
    private void unBookmark(String questionId) {
        try {
            String url = "https://app.example/df/question/unbookmark/" + questionId;
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(UserPostsActivityV2.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    if (UserPostsActivityV2.this == null) return null;
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivityV2.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            //Adding request to a request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RecyclerView adapter over discussList with item_discussion rows. It shares the activity's
     * user and request helpers: bookmark and follow taps change the row and the Discuss model
     * locally, then call bookmarkQuestion or unBookmarkQuestion and FollowQuestion or
     * UnFollowQuestion.
     */
    private class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.MyViewHolder> {

        /**
         * Adapter-wide flag that the bookmark tap reads to choose between removing and adding a
         * bookmark.
         */
        boolean isBookMarked;
        View view;

        private QuestionAdapter(Context applicationContext) {

        }


        @Override
        public QuestionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_discussion, parent, false);

            return new MyViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final Discuss discuss = discussList.get(position);
            // Holders are never reused, so labels, colours and listeners set for one post can't
            // carry over to another.
            holder.setIsRecyclable(false);
            // Link to the post built from its url field and handed to the answers screen as the
            // Share extra.
            String share = "http://portal.example/df/question/" + discuss.getUrl();

            holder.userImage.setImageUrl(discuss.getAskedByUserProfileIcon(), AppController.getInstance().getImageLoader());
            holder.txtQuestion.setText(discuss.getQuestion());
            holder.txtUserName.setText(discuss.getAskedByUserFirstName());


            // Only the first image is shown, and the shimmer placeholder appears whenever the post
            // has an image list.
            if (discuss.getImages() != null) {
                holder.shimmer.setVisibility(View.VISIBLE);
                holder.imgQuestion.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imgQuestion.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
            }


            if (discuss.getFollwoersCount() != null) {
                holder.txtFollowersCount.setText(discuss.getFollwoersCount() + " Followers");
            }

            holder.txtAnswerCount.setVisibility(View.VISIBLE);
            holder.txtAnswerCount.setText(discuss.getAnswersCount() + " Answers");

            // Tags are joined with no separator: [math, algebra] gives #math#algebra.
            if (discuss.getTags() != null) {
                holder.txtHashTag.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                for (TagEmb tag : discuss.getTags()) {
                    stringBuilder.append("#").append(tag.getName());
                }
                holder.txtHashTag.setText(stringBuilder.toString());
            }

            // Sets isBookMarked when the user's id is found in the post's bookmark list and picks
            // the filled or outline icon from that comparison.
            if (discuss.getBookmarkByUserIds() != null) {
                for (String name : discuss.getBookmarkByUserIds()) {

                    if (name.equals(user.getId())) {
                        isBookMarked = true;
                        holder.imgBookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_black_24dp));
                    } else {
                        holder.imgBookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_border_black_24dp));
                    }
                }
            }

            // A followed post shows Unfollow in blue. The follow tap handler reads this exact
            // label text to decide which way to toggle.
            if (discuss.getFollowedByUserIds() != null) {
                for (String name : discuss.getFollowedByUserIds()) {

                    if (name.equals(user.getId())) {

                        holder.txtFollow.setText("Unfollow");
                        holder.txtFollow.setTextColor(getResources().getColor(R.color.analysis_blue));
                        holder.imgFollow.setColorFilter(getResources().getColor(R.color.analysis_blue));
                    }
                }
            }

            holder.txtTime.setText(timeDiffernce(discuss));
            // Opens DiscussionAnswer with the post, its relative time and its share link.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserPostsActivityV2.this, DiscussionAnswer.class);
                    intent.putExtra("question", discuss);
                    intent.putExtra("time", timeDiffernce(discuss));
                    intent.putExtra("Share", share);
                    startActivity(intent);
                }
            });

            // Plays the bounce animation, sends the matching request, swaps the icon, updates the
            // post's bookmark list and confirms with a snackbar on linearLayout.
            holder.imgBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Animation animBounce1 = AnimationUtils.loadAnimation(UserPostsActivityV2.this, R.anim.zoom_in1);
                    if (isBookMarked) {
                        holder.imgBookmark.startAnimation(animBounce1);
                        unBookmarkQuestion(discuss.getId());
                        holder.imgBookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_border_black_24dp));
                        discuss.getBookmarkByUserIds().remove(user.getId());
                        Snackbar.make(linearLayout, "Bookmark Removed", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    } else {
                        holder.imgBookmark.startAnimation(animBounce1);
                        bookmarkQuestion(discuss.getId());
                        holder.imgBookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_black_24dp));
                        discuss.getBookmarkByUserIds().add(user.getId());
                        Snackbar.make(linearLayout, "Bookmarked Successfully", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                }
            });

            // The count is read back from the label instead of the model: 12 Followers splits on
            // whitespace to 12, becomes 11 on unfollow or 13 on follow, and is written back with
            // the same suffix. The label text Unfollow decides the direction; a null follower list
            // is created before the user is added.
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Animation animBounce1 = AnimationUtils.loadAnimation(UserPostsActivityV2.this, R.anim.zoom_in1);

                    if (holder.txtFollow.getText().equals("Unfollow")) {
                        holder.follow.setAnimation(animBounce1);
                        int number = Integer.parseInt(holder.txtFollowersCount.getText().toString().split("\\s+")[0]) - 1;
                        holder.txtFollowersCount.setText(number + " Followers");
                        holder.imgFollow.setColorFilter(getResources().getColor(R.color.secondary_text));
                        holder.txtFollow.setText("Follow");
                        holder.txtFollow.setTextColor(getResources().getColor(R.color.secondary_text));
                        UnFollowQuestion(discuss.getId());
                        discuss.getFollowedByUserIds().remove(user.getId());

                    } else {
                        holder.follow.setAnimation(animBounce1);
                        int number = Integer.parseInt(holder.txtFollowersCount.getText().toString().split("\\s+")[0]) + 1;
                        holder.txtFollowersCount.setText(number + " Followers");
                        holder.imgFollow.setColorFilter(getResources().getColor(R.color.analysis_blue));
                        holder.txtFollow.setText("Unfollow");
                        holder.txtFollow.setTextColor(getResources().getColor(R.color.analysis_blue));
                        FollowQuestion(discuss.getId());
                        if (discuss.getFollowedByUserIds() == null) {
                            discuss.setFollowedByUserIds(new ArrayList<String>());
                        }
                        discuss.getFollowedByUserIds().add(user.getId());
                    }
                }
            });

            // Opens a full-screen dialog with the post title and its first image; the close button
            // dismisses it.
            holder.imgQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(UserPostsActivityV2.this, R.style.CustomDialogTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_image);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                    CustomImageView imageView = (CustomImageView) dialog.findViewById(R.id.image);
                    AppCompatImageView button = (AppCompatImageView) dialog.findViewById(R.id.imageview);
                    TextView Question = (TextView) dialog.findViewById(R.id.textView2);
                    Question.setText(discuss.getTitle());
                    imageView.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });


        }


        /**
         * Row count follows discussList directly, so the adapter sees pages appended by
         * getUserPosts.
         */
        @Override
        public int getItemCount() {
            return discussList.size();
        }

        /**
         * Looks up each child view once per holder; onBindViewHolder only reads these fields.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            CircularNetworkImageView userImage;
            TopCropImage imgQuestion;
            TextView txtUserName, txtTime, txtQuestion, txtFollowersCount;
            TextView txtHashTag, txtAnswerCount;
            LinearLayout share, follow, typeAnswer, answers;
            LinearLayout cardView;
            AppCompatImageView imgMore, imgBookmark, imgFollow;
            TextView txtFollow;
            RelativeLayout shimmer;

            public MyViewHolder(View view) {
                super(view);

                userImage = (CircularNetworkImageView) view.findViewById(R.id.userImage);
                imgQuestion = (TopCropImage) view.findViewById(R.id.imgQuestion);
                txtUserName = (TextView) view.findViewById(R.id.txtUserName);
                txtTime = (TextView) view.findViewById(R.id.txtTime);
                txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
                txtFollowersCount = (TextView) view.findViewById(R.id.txtFollowersCount);
                txtHashTag = (TextView) view.findViewById(R.id.txtHashTag);
                txtAnswerCount = (TextView) view.findViewById(R.id.txtAnswerCount);
                share = (LinearLayout) view.findViewById(R.id.share);
                follow = (LinearLayout) view.findViewById(R.id.follow);
                typeAnswer = (LinearLayout) view.findViewById(R.id.typeAnswer);
                answers = (LinearLayout) view.findViewById(R.id.answers);
                cardView = (LinearLayout) view.findViewById(R.id.cardDiscuss);
                imgMore = (AppCompatImageView) view.findViewById(R.id.imgMore);
                imgBookmark = (AppCompatImageView) view.findViewById(R.id.imgBookmark);
                imgFollow = (AppCompatImageView) view.findViewById(R.id.imgFollow);
                txtFollow = (TextView) view.findViewById(R.id.txtFollow);
                shimmer = (RelativeLayout) view.findViewById(R.id.shimmer);


            }
        }
    }


    /**
     * Saves the bitmap into the shared images collection with MediaStore.insertImage and returns
     * its content URI, or null when the insert fails.
     */
    private Uri getUriFromByteArray(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), image, "Title", null);
        return path != null ? Uri.parse(path) : null;
    }

    /**
     * Media controller with full-screen and shrink buttons pinned to the top-end corner of its
     * frame. Full-screen hides the system UI, forces landscape and stretches the video view to
     * match its parent; shrink puts the height back to wrap content, clears the flag and returns
     * the orientation to unspecified.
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
            // The buttons are added after super.setAnchorView so the controller's own layout is in
            // place first; both sit in the same top-end spot and each one's click swaps their
            // visibility.
            super.setAnchorView(view);
            final ImageView fullScreen = new ImageView(context);
            final ImageView shrink = new ImageView(context);
            shrink.setVisibility(GONE);
            fullScreen.setVisibility(GONE);
            fullScreen.setImageResource(R.drawable.ic_media_fullscreen_stretch);
            shrink.setImageResource(R.drawable.ic_media_fullscreen_shrink);

            fullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPostsActivityV2.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    fullScreen.setVisibility(GONE);
                    shrink.setVisibility(View.VISIBLE);
                    UserPostsActivityV2.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            });

            shrink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    fullScreen.setVisibility(View.VISIBLE);
                    shrink.setVisibility(GONE);
                    UserPostsActivityV2.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    UserPostsActivityV2.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    UserPostsActivityV2.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);


                }
            });


            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.TOP;
            // 20 dp in pixels for the current screen; at density 2.0 that is 40 px of padding on
            // every side of each button.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            fullScreen.setPadding(margin, margin, margin, margin);
            shrink.setPadding(margin, margin, margin, margin);
            addView(fullScreen, params);
            addView(shrink, params);
        }

    }

    /**
     * Background task that takes a URL and a file name. It opens the connection, creates the named
     * file afresh under the external Download folder, and reports the outcome with a toast.
     */
    class DownloadFileAsync extends AsyncTask<String, Integer, Boolean> {

        String filePath = "";
        ProgressBar downlaodProgress;
        AppCompatImageView download;

        DownloadFileAsync(ProgressBar bar, AppCompatImageView download) {
            downlaodProgress = bar;
            this.download = download;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The download icon and the progress bar stay visible while the task runs.
            download.setVisibility(View.VISIBLE);
            downlaodProgress.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            download.setVisibility(View.VISIBLE);
            downlaodProgress.setVisibility(View.GONE);
            if (result) {
                Toast.makeText(UserPostsActivityV2.this, "Download Done", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(UserPostsActivityV2.this, "Error: Try Again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;

            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormatter = new SimpleDateFormat(
                        "dd-MMM-yyyy");
                URL url = new URL(params[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.connect();

                int lenghtOfFile = c.getContentLength();
                String PATH = Environment.getExternalStorageDirectory()
                        + "/Download/";

                File file = new File(PATH);
                file.mkdirs();

                // An existing file with the same name is deleted first, so the new file starts
                // empty.
                File outputFile = new File(file, params[1]);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                filePath = outputFile.getPath();
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = c.getInputStream();

                fos.close();
                is.close();
                flag = true;

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", "Update Error: " + e.getMessage());
                flag = false;
            }

            return flag;
        }

    }


    /**
     * Fetches and decodes the image at params[0] off the main thread. On the main thread it then
     * saves the bitmap through getUriFromByteArray and puts the download icon back. A null bitmap
     * or a failed save shows the error toast.
     */
    private class DownloadImage extends AsyncTask<String, Bitmap, Bitmap> {
        String filePath = "";
        ProgressBar downlaodProgress;
        AppCompatImageView download;
        String share;

        DownloadImage(ProgressBar bar, AppCompatImageView download) {
            downlaodProgress = bar;
            this.download = download;
        }

        @Override
        protected void onPreExecute() {
            download.setVisibility(View.GONE);
            downlaodProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            download.setVisibility(View.VISIBLE);
            downlaodProgress.setVisibility(View.GONE);

            // saved is null both when the download failed and when the insert failed, and either
            // case goes to the error branch.
            Uri saved = result != null ? getUriFromByteArray(result) : null;
            if (saved != null) {
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.download_image, null);
                ((ImageView) layout.findViewById(R.id.image)).setImageBitmap(result);
                // The download_image layout is measured with unspecified specs and laid out at its
                // natural size so it can be drawn off screen into its drawing cache, which is
                // switched off again afterwards.
                layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

                layout.setDrawingCacheEnabled(true);
                layout.buildDrawingCache();
                Bitmap bm = layout.getDrawingCache();

                // the intent is built but never started; saving the image is the actual download
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra(Intent.EXTRA_TEXT, "shab");
                intent.putExtra(Intent.EXTRA_STREAM, saved);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Toast.makeText(UserPostsActivityV2.this, "Image download successfully", Toast.LENGTH_SHORT).show();
                layout.setDrawingCacheEnabled(false);

                Toast.makeText(UserPostsActivityV2.this, "Image download successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(UserPostsActivityV2.this, "Error : Try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            Bitmap bitmap = null;

            try {
                InputStream in = new java.net.URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }


    /**
     * Downloads the image, saves it to the shared images collection and opens a share chooser with
     * the saved image and the share text. The progress dialog from onPreExecute is dismissed on
     * each return path of onPostExecute.
     */
    private class DownloadAndShareImage extends AsyncTask<String, Bitmap, Bitmap> {
        String share;

        DownloadAndShareImage(String share) {
            this.share = share;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(UserPostsActivityV2.this);
            mProgressDialog.setTitle("Sharing Image");
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                mProgressDialog.dismiss();
                Toast.makeText(UserPostsActivityV2.this, "Error : Try again", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, share);
            // insertImage returns null when it fails, and the image can't be shared without the
            // URI it returns.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), result, "Best Yaar", "Maje Maar");
            if (path == null) {
                mProgressDialog.dismiss();
                Toast.makeText(UserPostsActivityV2.this, "Error : Try again", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share 2131951661"));
            mProgressDialog.dismiss();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            Bitmap bitmap = null;

            try {
                InputStream in = new java.net.URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }


    /**
     * YouTube player fragment for one video id. newInstance starts player setup with the key from
     * resources. On success the player controls orientation and system UI in full screen, records
     * full-screen changes in isFullscreen, and either loads the video or, for a restored player,
     * seeks to millis.
     */
    public static class VideoFragment extends YouTubePlayerSupportFragment {

        private YouTubePlayer mPlayer;
        int millis;
        private boolean isFullscreen;
        /**
         * The signed-in user is parsed from AppController's JSON when the fragment is constructed.
         */
        User user = (new Gson()).fromJson(AppController.getInstance().getUser_2(), User.class);

        private static VideoFragment newInstance(String id, Context context) {
            VideoFragment f = new VideoFragment();
            f.init(id, context);
            return f;
        }

        /**
         * Steps back ten seconds, stopping at the start: 25,000 ms goes to 15,000 and 7,000 ms
         * goes to 0.
         */
        private void seekBack() {
            if (mPlayer.getCurrentTimeMillis() < 10000) {
                mPlayer.seekToMillis(0);
            } else {
                mPlayer.seekToMillis(mPlayer.getCurrentTimeMillis() - 10000);
            }
        }

        /**
         * Steps forward ten seconds, and wraps to the start within the last ten: with a 60,000 ms
         * video, 30,000 goes to 40,000 but 55,000 is past 50,000 and goes to 0.
         */
        private void seekForward() {
            if (mPlayer.getCurrentTimeMillis() > mPlayer.getDurationMillis() - 10_000) {
                mPlayer.seekToMillis(0);
            } else {
                mPlayer.seekToMillis(mPlayer.getCurrentTimeMillis() + 10000);
            }
        }

        /**
         * The context is only used for the key and the failure toast; the player arrives
         * asynchronously in onInitializationSuccess, so mPlayer stays null until then.
         */
        private void init(final String id, final Context mContext) {
            initialize(mContext.getString(R.string.youtubeKey), new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    Toast.makeText(mContext, "Unable to load video", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                    try {
                        mPlayer = youTubePlayer;
                        mPlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
                        mPlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
                        mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                            @Override
                            public void onFullscreen(boolean b) {
                                isFullscreen = b;
                            }
                        });

                        // A new player loads and starts the video, while a restored player keeps
                        // its video and only seeks to millis.
                        if (!wasRestored) {
                            youTubePlayer.loadVideo(id);
                        } else {
                            youTubePlayer.seekToMillis(millis);
                        }
                    } catch (IllegalStateException e) {

                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * super.onSaveInstanceState is wrapped because it can throw IllegalStateException; the
         * position is saved only once a player exists.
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

}
