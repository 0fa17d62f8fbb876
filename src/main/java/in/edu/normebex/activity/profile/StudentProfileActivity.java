/*
 * Shows a profile screen for either a student or a channel. The header is filled from a User or
 * DChannel that arrives as JSON in the launching intent or is fetched by id, and that owner's
 * posts are paged into a RecyclerView. The signed-in user, read from AppController as JSON,
 * decides which controls appear. Follow, study-mate, link and description actions update that user
 * and save it back. Calls to the app's server go through Volley on AppController's queue, with
 * auth headers from GenericService. getArticles appends each page to a list shared with the inner
 * adapter, and the adapter's scroll listener calls back through OnLoadMoreListener to ask for the
 * next page.
 */
package in.edu.normebex.activity.profile;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionAnswerV2;
import in.edu.normebex.Discussion.activity.UserPostsActivityV2;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.Discussion.model.TagEmb;
import in.edu.normebex.R;
import in.edu.normebex.activity.sp.ActivityWebviewV2;
import in.edu.normebex.activity.sp.LiveClassActivity;
import in.edu.normebex.activity.sp.SingleTestSeriesActivity;
import in.edu.normebex.doubts.MainCameraActivity;
import in.edu.normebex.doubts.TodayTaskCameraActivity;
import in.edu.normebex.fragment.profile.ProfileActivity;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabActivityV2;
import in.edu.normebex.listener.OnLoadMoreListener;
import in.edu.normebex.modal.DChannel;
import in.edu.normebex.modal.DQuestion;
import in.edu.normebex.modal.QuestionOption;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.CustomVideoView;
import in.edu.normebex.util.ImagePickerActivity;
import in.edu.normebex.util.MyBase64;
import in.edu.normebex.util.StringUtil;
import in.edu.normebex.util.TopCropImage;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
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
 * One activity serves both profile modes: when user is set the header shows a student, and when
 * channel is set it shows a channel. Some views are found in onCreate and the rest in initUi, so
 * any method that touches initUi's fields needs initUi to have run first.
 */
public class StudentProfileActivity extends AppCompatActivity {
    private static final String TAG = "StudentProfileActivity";
    TextView studentClass;
    LinearLayout accountSetting,bookmarks;
    TextView addStudyMate;
    LinearLayout shareMoment,doubtLayout;
    CircularNetworkImageView img_plus;
    private ProgressBar profileProgress;
    /**
     * Channel being viewed, parsed from the channel extra or filled by getChannelById; null on a
     * student profile. followChannel and unfollowChannel adjust its follower count locally.
     */
    DChannel channel;
    private ProgressBar v_progressBar;
    TextView v_unfollow;
    TextView v_follow;
    LinearLayout v_following;
    private ProgressDialog mProgressDialog;
    private LinearLayout ll_desc;
    TextView txtLinkFacebook, txtLinkInstagram;
    private TextView txtNoPosts;
    private RecyclerView v_article_view;
    private static final int NUM_PAGES = 0;
    private static final int currentPage = 0;
    LinearLayout gemsLayout;
    /**
     * Zero-based number of the next page getArticles will request. It goes up by one on each
     * successful response, and initUi resets it to 0 before the first load.
     */
    private int articlePage = 0;
    /**
     * Posts shown by the list. This same list instance is handed to ArticleAdapter as topicCards,
     * so after the adapter is built it must only be mutated, never reassigned. A null entry marks
     * the loading row at the bottom.
     */
    private List<Discuss> dissList = new ArrayList<>();
    ArticleAdapter articleAdapter;
    FloatingActionButton scrollTop;
    /**
     * Signed-in user, parsed from AppController's cached JSON in onCreate. The action callbacks
     * change it and save it back through AppController.setUser, so the cached copy reflects
     * follows, requests, links and the description without a reload.
     */
    User currentUser;
    AppBarLayout htab_appbar;
    /**
     * Student whose profile is open, from the user extra or getUserById; null on a channel
     * profile. When its id equals currentUser's id, the viewer is on their own profile.
     */
    User user;
    TextView txtDescription,imgAddDesc;
    TextView v_gemscount;
    AppCompatImageView updateDesc;
    TextView v_removeStudy;
    private ProgressBar seemore_progress;

    /**
     * Request code passed to startActivityForResult by both picker launchers and checked again in
     * onActivityResult.
     */
    public static final int REQUEST_IMAGE = 100;
    CircularNetworkImageView profilePic;
    AppCompatImageView v_marvelimg;
    TextView v_studenttests_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);

        seemore_progress = (ProgressBar)findViewById(R.id.see_moreProgress);
        txtLinkFacebook = findViewById(R.id.txtLinkFacebook);
        img_plus = findViewById(R.id.img_plus);
        ll_desc = findViewById(R.id.ll_desc);
        imgAddDesc = findViewById(R.id.imgAddDesc);
        profileProgress = findViewById(R.id.progressImage);
        txtLinkInstagram = findViewById(R.id.txtLinkInstagram);
        txtNoPosts = findViewById(R.id.txtNoPosts);
        scrollTop = findViewById(R.id.scrollTop);
        v_article_view = findViewById(R.id.v_articleRecycler);

        htab_appbar = findViewById(R.id.htab_appbar);
        txtDescription = findViewById(R.id.txtDescription);
        updateDesc = findViewById(R.id.updateDesc);

        // The list is created before the adapter because the adapter keeps this exact reference.
        // The user JSON must already be cached, since the id comparisons made later dereference
        // currentUser.
        dissList = new ArrayList<>();
        currentUser = new Gson().fromJson(AppController.getInstance().getUser_2(),User.class);
        articleAdapter = new ArticleAdapter(this,dissList);

        v_gemscount = (TextView)findViewById(R.id.gemscount);
        v_marvelimg = (AppCompatImageView)findViewById(R.id.banner);

        // Runs last because getIntentData can call initUi at once, and initUi uses the views and
        // the adapter set up above.
        getIntentData();
    }

    /**
     * Handles each of the four extras on its own. The user and channel JSON extras build the
     * screen at once, while userId and channelId start a fetch whose success calls initUi later.
     * An intent carrying both user and channel would run initUi twice, and the second pass sees
     * both fields set.
     */
    private void getIntentData(){

        if(getIntent().hasExtra("user")){
            user = new Gson().fromJson(getIntent().getStringExtra("user"), User.class);
            this.initUi();
        }
        if(getIntent().hasExtra("channel")){
            channel = new Gson().fromJson(getIntent().getStringExtra("channel"), DChannel.class);
            this.initUi();
        }
        if(getIntent().hasExtra("userId")){
            getUserById(getIntent().getExtras().getString("userId"));
        }
        if(getIntent().hasExtra("channelId")){
            getChannelById(getIntent().getExtras().getString("channelId"));
        }
    }

    /**
     * Turns owner-only controls on or off by comparing the viewed user's id with the signed-in
     * user's id, and does nothing on a channel profile. It needs initUi to have assigned
     * addStudyMate, accountSetting, bookmarks, shareMoment and doubtLayout first, and it needs
     * currentUser to be non-null.
     */
    private void hideElements(){
        if(user!=null && user.getId().equals(currentUser.getId())){
            img_plus.setVisibility(View.VISIBLE);
            addStudyMate.setVisibility(View.GONE);
            accountSetting.setVisibility(View.VISIBLE);
            bookmarks.setVisibility(View.VISIBLE);
            shareMoment.setVisibility(View.VISIBLE);
            doubtLayout.setVisibility(View.VISIBLE);
            // On the own profile the description is read from currentUser, the copy that
            // submitDescription updates and saves, rather than from the user passed in.
            settingDescription(currentUser);
        }
        if(user!=null && !user.getId().equals(currentUser.getId())){
            bookmarks.setVisibility(View.GONE);
            accountSetting.setVisibility(View.GONE);
            img_plus.setVisibility(View.GONE);
            addStudyMate.setVisibility(View.VISIBLE);
            shareMoment.setVisibility(View.GONE);
            doubtLayout.setVisibility(View.GONE);
            imgAddDesc.setVisibility(View.GONE);
            updateDesc.setVisibility(View.GONE);
            settingDescription(user);
        }
    }

    /**
     * Shows the description block and hides the add button only when the description is non-null
     * and non-empty. For an empty description the views are left as they were.
     */
    public void settingDescription(User val){
        if(val.getDescription() != null && !val.getDescription().equals("")){
            imgAddDesc.setVisibility(View.GONE);
            ll_desc.setVisibility(View.VISIBLE);
            txtDescription.setText(val.getDescription());

        }
    }


    /**
     * Binds the header for whichever of user and channel is set and wires every click handler. It
     * then clears the post list, resets paging and asks for the first page. It can run more than
     * once, from getIntentData and from the fetch-by-id callbacks, which is why the list is reset
     * before loading.
     */
    private void initUi(){
        profilePic = findViewById(R.id.profilepic);
        final TextView studentName = findViewById(R.id.v_studentName);
        studentClass = findViewById(R.id.v_studentClass);
        addStudyMate = findViewById(R.id.v_addStudyMate);
        final TextView txtPostCount = findViewById(R.id.txtPostCount);
        final TextView txtStudyMate = findViewById(R.id.txtStudyMateCount);
        final TextView txtFollowersCount = findViewById(R.id.txtFollowersCount);
        shareMoment = findViewById(R.id.shareMoment);
        doubtLayout = findViewById(R.id.doubtLayout);
        accountSetting = findViewById(R.id.accountSetting);
        final LinearLayout studyMateCount = findViewById(R.id.v_studyMateCount);
        bookmarks = findViewById(R.id.bookmarks);
        final LinearLayout rankMate = findViewById(R.id.studentPosts);
        final LinearLayout statsLayout = findViewById(R.id.statslayout);
        final LinearLayout ll_fb = findViewById(R.id.ll_facebookLink);
        final LinearLayout ll_insta = findViewById(R.id.ll_instaLink);
        gemsLayout = findViewById(R.id.gemslayout);
        v_following = findViewById(R.id.ll_following);
        v_unfollow = (TextView)findViewById(R.id.v_unfollow);
        v_follow = (TextView)findViewById(R.id.v_follow);
        v_progressBar = (ProgressBar)findViewById(R.id.progress);
        final TextView message = (TextView)findViewById(R.id.sendmessage);
        final TextView requestsent = (TextView)findViewById(R.id.requestsent);
        final TextView acceptreq = (TextView)findViewById(R.id.acceptreq);
        v_removeStudy = (TextView)findViewById(R.id.removestudy);
        final TextView removereq = (TextView)findViewById(R.id.removestudy);


        // Requested before any branching. getUserPostedPosts reads user first and falls back to
        // channel, so one of the two must be set by now.
        getUserPostedPosts(txtPostCount);

        if(channel!=null){
            imgAddDesc.setVisibility(View.GONE);
        }

        // Called after addStudyMate is found above. The study-mate checks below run afterwards and
        // can override the add button visibility that hideElements chose.
        hideElements();
        if(user!=null){
            profilePic.setImageUrl(user.getProfileIcon(),AppController.getInstance().getImageLoader());
            studentName.setText(user.getFirstName());
            studentClass.setText("Class " + user.getCurrAcademicStudent().getUserClass());
            // Three relationship checks run in order, and each later match overrides an earlier
            // one. Already mates shows the message and remove buttons. The viewer's id in this
            // user's request list shows accept. This user's id in the viewer's own request list
            // shows request sent. With no match, the buttons keep the visibility they already had.
            if(user.getStudyMates()!=null && user.getStudyMates().contains(currentUser.getId())){
                message.setVisibility(View.VISIBLE);
                v_removeStudy.setVisibility(View.VISIBLE);
                addStudyMate.setVisibility(View.GONE);
                acceptreq.setVisibility(View.GONE);
                requestsent.setVisibility(View.GONE);
            }
            if(user.getStudyMateReq()!=null && user.getStudyMateReq().contains(currentUser.getId())){
                message.setVisibility(View.GONE);
                acceptreq.setVisibility(View.VISIBLE);
                addStudyMate.setVisibility(View.GONE);
                requestsent.setVisibility(View.GONE);
            }
            if(currentUser.getStudyMateReq()!=null && currentUser.getStudyMateReq().contains(user.getId())){
                message.setVisibility(View.GONE);
                acceptreq.setVisibility(View.GONE);
                addStudyMate.setVisibility(View.GONE);
                requestsent.setVisibility(View.VISIBLE);
            }
            // When a list is null its count is not written, so that TextView keeps its previous
            // text.
            if(user.getStudyMates()!=null){
                txtStudyMate.setText("" + user.getStudyMates().size());
            }
            if(user.getFollowingIds()!=null){
                txtFollowersCount.setText("" + user.getFollowingIds().size());
            }

            // On the own profile the links come from currentUser, which submitFacebookLink and
            // submitInstagramLink keep current. For other users the link labels are hidden before
            // their values are written in.
            if(currentUser.getId().equals(user.getId())){
                settingFacebookAndInstagramLinks(currentUser);
            }
            else{
                txtLinkFacebook.setVisibility(View.GONE);
                txtLinkInstagram.setVisibility(View.GONE);
                settingFacebookAndInstagramLinks(user);
            }

            gemsLayout.setVisibility(View.VISIBLE);
            v_marvelimg.setVisibility(View.VISIBLE);
            v_gemscount.setText(user.getWalletAmount()+" Gems");
            // The wallet amount is cast to int before the alias lookup, and the alias then picks
            // the banner drawable shown beside the gems count.
            String alias = User.getCharacterByGems(((int) user.getWalletAmount()));
            v_marvelimg.setImageDrawable(this.getResources().getDrawable(User.getBanner(alias)));

        }

        // Channel mode. The subtitle shows the follower count, and follow or unfollow is shown
        // depending on whether the channel id is in currentUser's following ids. Every
        // student-only section is hidden.
        if(channel!=null){
            profilePic.setImageUrl(channel.getProfilePic(),AppController.getInstance().getImageLoader());
            studentName.setText(channel.getChannelName());
            studentClass.setText(channel.getFollowingCount() + " followers");
            if(currentUser.getFollowingIds()!=null && currentUser.getFollowingIds().contains(channel.getId())){
                v_unfollow.setVisibility(View.VISIBLE);
                v_follow.setVisibility(View.GONE);
            }else{
                v_unfollow.setVisibility(View.GONE);
                v_follow.setVisibility(View.VISIBLE);
            }
            txtLinkFacebook.setVisibility(View.GONE);
            txtLinkInstagram.setVisibility(View.GONE);
            img_plus.setVisibility(View.GONE);
            addStudyMate.setVisibility(View.GONE);
            shareMoment.setVisibility(View.GONE);
            doubtLayout.setVisibility(View.GONE);
            statsLayout.setVisibility(View.GONE);
            ll_fb.setVisibility(View.GONE);
            ll_insta.setVisibility(View.GONE);
            v_marvelimg.setVisibility(View.VISIBLE);
            gemsLayout.setVisibility(View.GONE);

        }

        // The app bar is expanded as well as the list scrolled to item 0, so the header is visible
        // again together with the first post.
        scrollTop.setOnClickListener(v -> {
            htab_appbar.setExpanded(true);
            v_article_view.scrollToPosition(0);
        });


        v_article_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // getChildAt(0) is the first attached row, not necessarily position 0. The button
                // hides only when that row's top touches the list's top edge, and nothing changes
                // while the list has no rows.
                if(v_article_view.getChildAt(0)!=null) {
                    if (v_article_view.getChildAt(0).getTop() == 0) {
                        scrollTop.hide();
                    } else {
                        scrollTop.show();
                    }
                }
            }
        });

        this.v_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followChannel();
            }
        });
        this.v_unfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfollowChannel();
            }
        });

        accountSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StudentProfileActivity.this,ProfileActivity.class);
                startActivity(i);
            }
        });

        bookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StudentProfileActivity.this,UserPostsActivityV2.class);
                i.putExtra("POST_TYPE","iBOOKMARKED");
                startActivity(i);
            }
        });


        img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for camera and storage permissions together. The picker opens only when
                // every requested permission is granted; a denial does nothing. Continuing the
                // token on a rationale lets the system dialog appear again without an explanation
                // screen.
                Dexter.withActivity(StudentProfileActivity.this)
                        .withPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    showImagePickerOptions();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();


            }
        });

        imgAddDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDescriptionDialog();
            }
        });
        updateDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDescriptionDialog();
            }
        });

        ll_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the label still reads Link, neither settingFacebookAndInstagramLinks nor
                // submitFacebookLink has written a value. In that case the entry dialog opens on
                // the own profile, and the tap does nothing on anyone else's profile.
                if (txtLinkFacebook.getText().toString().equals("Link")) {
                    if (user.getId().equals(currentUser.getId()))
                        openFacebookUrlDialog();
                }
                else if(txtLinkFacebook.getText().toString().startsWith("https://www.facebook.com")){
                    // A full Facebook address is opened as-is through the Facebook app's web-modal
                    // scheme.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("fb://facewebmodal/f?href="+ txtLinkFacebook.getText().toString()));
                    startActivity(intent);
                }
                else {
                    // Any other value, for example a bare profile name, is treated as a path and
                    // gets the site's base address placed in front of it before it is opened the
                    // same way.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/" + txtLinkFacebook.getText().toString()));
                    startActivity(intent);
                }
            }
        });
        ll_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same placeholder rule as the Facebook row. A stored username is opened as an
                // Instagram profile path, and the intent is restricted to the Instagram package.
                if(txtLinkInstagram.getText().toString().equals("Link")){
                    if(user.getId().equals(currentUser.getId()))
                        openInstagramUrlDialog();
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/_u/" + txtLinkInstagram.getText().toString()));
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                }
            }
        });

        this.v_following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw id list, so FollowersMateActivity receives ids rather than
                // channel objects. Nothing happens when the list is null.
                if(user.getFollowingIds()!=null){
                    Intent i = new Intent(StudentProfileActivity.this,FollowersMateActivity.class);
                    i.putCharSequenceArrayListExtra("channelIds",new ArrayList<>(user.getFollowingIds()));
                    startActivity(i);
                }
            }
        });

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StudentProfileActivity.this,MessagingChatActivity.class);
                i.putExtra("otherUserId",user.getId());
                startActivity(i);
            }
        });

        v_removeStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeStudyMate(user.getId(),v_progressBar,addStudyMate,message,v_removeStudy);
            }
        });

        acceptreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // acceptStudyMateRequest receives acceptreq as its parameter named message, the
                // message button as sendmessage and the remove view as removereq. The argument and
                // parameter names do not line up.
                acceptStudyMateRequest(user.getId(),v_progressBar,acceptreq,message,removereq);
            }
        });

        addStudyMate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendRequestToStudyMate hides addStudyMate while the request runs and shows
                // requestsent on success.
                sendRequestToStudyMate(addStudyMate,v_progressBar,requestsent,user.getId());
            }
        });

        studyMateCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mates screen opens only when there is at least one mate. The ids are copied
                // into a CharSequence list because that is the type putCharSequenceArrayListExtra
                // takes.
                if(user.getStudyMates()!=null && user.getStudyMates().size()!=0) {
                    Intent i = new Intent(StudentProfileActivity.this, StudyMateActivity.class);
                    ArrayList<CharSequence> userIds = new ArrayList<>();
                    userIds.addAll(user.getStudyMates());
                    i.putCharSequenceArrayListExtra("userIds", userIds);
                    startActivity(i);
                }

            }
        });

        shareMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppController's daily-update flag is set to true on this path and to false on
                // the doubt path below, so the camera screens can tell which button opened them.
                // The single preset tag is passed as a Serializable list under the extra tags.
                AppController.getInstance().setDailyUpdate(true);
                Intent intent = new Intent(StudentProfileActivity.this,TodayTaskCameraActivity.class);
                intent.putExtra("type","IMAGE");
                List<TagEmb> tags = new ArrayList<>();
                TagEmb tag = new TagEmb();
                tag.setId("55af231dd4c63e333b81504d");
                tag.setName("todays_task");
                tags.add(tag);
                Discuss discuss = new Discuss();
                discuss.setTags(tags);
                discuss.setImages(new ArrayList<>());
                intent.putExtra("tags",(Serializable)tags);
                startActivity(intent);
            }
        });

        doubtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().setDailyUpdate(false);
                Intent intent = new Intent(StudentProfileActivity.this,MainCameraActivity.class);
                startActivity(intent);
            }
        });



        // The adapter is attached before getArticles runs, so the insert notifications from the
        // first response reach a bound RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);

        v_article_view.setLayoutManager(linearLayoutManager);
        v_article_view.setItemAnimator(new DefaultItemAnimator());
        v_article_view.setAdapter(articleAdapter);
        // Clearing the list and resetting to page 0 makes a repeated initUi start over instead of
        // appending a second copy of page 0.
        articlePage =0;
        dissList.clear();
        if(user!=null)
            getArticles(user.getId());
        if(channel!=null){
            getArticles(channel.getId());
        }
        // Registers the load-more callback. The scroll listener that calls it is added by the
        // adapter only after the first page arrives.
        addOnLoadMoreListener();



    }

    /**
     * Writes each non-empty URL into its label and aligns the label to the start. A null or empty
     * value leaves the label unchanged, and the click handlers read that unchanged Link text as no
     * link.
     */
    private void settingFacebookAndInstagramLinks(User user){
        if(user.getFbUrl()!=null && !user.getFbUrl().equals("")){
            txtLinkFacebook.setGravity(Gravity.START);
            txtLinkFacebook.setText(user.getFbUrl());
        }
        if(user.getInstaUrl()!=null && !user.getInstaUrl().equals("")){
            txtLinkInstagram.setGravity(Gravity.START);
            txtLinkInstagram.setText(user.getInstaUrl());
        }
    }

    /**
     * Fetches the owner's post count by user id, or by channel id when no user is set, and writes
     * it into the passed TextView. A reply without the expected field falls into the catch and
     * shows a connection toast instead of a count.
     */
    private void getUserPostedPosts(TextView txtpostCount){
        String url = "https://api.campus-learning.example/df/questions/myquestioncount?userId=";
        if(user!=null)
            url += user.getId();
        else
            url += channel.getId();

        final TextView postCount = txtpostCount;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.v("Response", response.toString());
                    // The count is read from data.questionPost and shown exactly as received.
                    postCount.setText("" + response.getJSONObject("data").getString("questionPost"));
                } catch (Exception e) {
                    Toast.makeText(StudentProfileActivity.this,"Error Connecting to server, please try again later",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(StudentProfileActivity.this, error);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if(StudentProfileActivity.this==null)
                    return null;
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);

            }

        };
        // A 20-second timeout, one retry and a backoff multiplier of 1.0: a timed-out request is
        // sent at most twice, each time with the same 20-second limit.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,1, 1.0f));

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }



    /**
     * First of two chained calls. It posts the Base64 JPEG as imageFile, then passes the URL
     * returned in data to updateProfilePic, which records it on the account. The progress
     * indicator shown here is hidden by updateProfilePic's callbacks or by this request's error
     * handler.
     */
    private void uploadImage(String image) {

        profileProgress.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();

        params.put("imageFile", image);

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                "https://api.campus-learning.example/m/addImage/upload",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.v("Image Url",response.getString("data"));
                            String profileIconUrl = response.getString("data");
                            // The URL is stored on the viewed user right away. The account record
                            // on the server changes only through the updateProfilePic call that
                            // follows.
                            user.setProfileIcon(profileIconUrl);
                            updateProfilePic(profileIconUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        profileProgress.setVisibility(View.GONE);
                        error.printStackTrace();
                        VolleyErrorHelper.handleVolleyError(StudentProfileActivity.this, error);


                    }

                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = GenericService.getAuthHeaderParams(StudentProfileActivity.this);
                params.put("ApiClient", "ANDROID");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq,TAG);
    }

    /**
     * Sends the new icon URL as a query parameter. On success it replaces AppController's cached
     * user with the returned data object and shows that object's icon. A reply without data is
     * caught after the progress bar is already hidden.
     */
    private void updateProfilePic(final String profileIcon) {

        String link = "https://api.campus-learning.example/update/profilepic?profileIcon=" + profileIcon;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        profileProgress.setVisibility(View.GONE);
                        try{
                            // Saving the returned data keeps AppController's cached user in step
                            // with the new icon before the toast confirms the change.
                            AppController.getInstance().setUser(response.getJSONObject("data").toString());
                            Toast.makeText(StudentProfileActivity.this, "Successfully saved", Toast.LENGTH_LONG).show();
                            User user = new Gson().fromJson(response.getJSONObject("data").toString(), User.class);
                            if (user.getProfileIcon() != null) {
                                profilePic.setImageUrl(user.getProfileIcon(), AppController.getInstance().getImageLoader());
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        profileProgress.setVisibility(View.GONE);
                        Toast.makeText(StudentProfileActivity.this, "Error connecting server, Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Shows ImagePickerActivity's chooser and forwards the choice to one of the two launchers
     * below. Both launchers return through onActivityResult with REQUEST_IMAGE.
     */
    private void showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }
        });
    }

    /**
     * Option 0 starts the picker in camera mode with a locked 1:1 crop and a cap of 1000 by 1000
     * pixels on the result bitmap.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(StudentProfileActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Option 1 picks from the gallery with the same 1:1 crop lock, but unlike the camera path it
     * passes no size-cap extras.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(StudentProfileActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * MediaController that adds its own full-screen and shrink icons. The icons change the window
     * flags and orientation of the enclosing StudentProfileActivity, so it is an inner class of
     * that activity.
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
         * Both icons are added at the top-end corner with 20 dp padding, and both start hidden.
         */
        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);
            final ImageView fullScreen = new ImageView(context);
            final ImageView shrink = new ImageView(context);
            shrink.setVisibility(View.GONE);
            fullScreen.setVisibility(View.GONE);
            fullScreen.setImageResource(R.drawable.ic_media_fullscreen_stretch);
            shrink.setImageResource(R.drawable.ic_media_fullscreen_shrink);
            fullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Entering full screen sets the window and system UI full-screen flags, forces
                    // landscape, stretches the video view to its parent's height and then swaps
                    // the icons.
                    StudentProfileActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    fullScreen.setVisibility(View.GONE);
                    shrink.setVisibility(View.VISIBLE);
                    StudentProfileActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            });
            shrink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Leaving full screen undoes each step. The height goes back to wrap content,
                    // the full-screen flag is cleared and force-not-fullscreen added, the
                    // orientation is released to unspecified, and the system UI flags are reset to
                    // 0.
                    videoView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    fullScreen.setVisibility(View.VISIBLE);
                    shrink.setVisibility(View.GONE);
                    StudentProfileActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    StudentProfileActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    StudentProfileActivity.this.getWindow().getDecorView().setSystemUiVisibility(0);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.END;
            // Converts 20 dp to pixels for the current display density; at density 3.0 this gives
            // 60 px.
            final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            fullScreen.setPadding(padding,padding,padding,padding);
            shrink.setPadding(padding,padding,padding,padding);
            addView(fullScreen, params);
            addView(shrink, params);
        }
    }

    /**
     * Runs when the picker returns RESULT_OK. The picker passes the cropped image URI in the path
     * extra; the image is decoded, recompressed as JPEG, Base64-encoded and handed to uploadImage.
     * Cancelled results and other request codes are ignored, and an IOException while decoding is
     * only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra("path");
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 50 gives up detail for a smaller upload. The bytes are
                    // Base64-encoded because uploadImage sends them as a string parameter.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    uploadImage(MyBase64.encode(stream.toByteArray()));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a one-off dialog for the Instagram username; the EditText is named facebookLink but
     * holds that username. An empty field gets a toast and the dialog stays open. Otherwise the
     * text and the dialog go to submitInstagramLink, which closes the dialog when the request
     * finishes either way.
     */
    private void openInstagramUrlDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_instagram);
        final EditText facebookLink = dialog.findViewById(R.id.i_instagramLink);
        Button submit = dialog.findViewById(R.id.submit);
        AppCompatImageView imgClose = dialog.findViewById(R.id.imageView_close);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!facebookLink.getText().toString().equals(""))
                    submitInstagramLink(facebookLink.getText().toString(), dialog);
                else
                    Toast.makeText(StudentProfileActivity.this, "Enter your instagram username to proceed", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog pattern for the profile bio. submitDescription closes the dialog on both success
     * and failure.
     */
    private void openDescriptionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_description);
        final EditText descLink = dialog.findViewById(R.id.i_desc);
        Button desSubmit = dialog.findViewById(R.id.descSubmit);
        AppCompatImageView imgClose = dialog.findViewById(R.id.imageView_close);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        desSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!descLink.getText().toString().equals(""))
                    submitDescription(descLink.getText().toString(), dialog);
                else
                    Toast.makeText(StudentProfileActivity.this, "Enter your bio to proceed", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Dialog for the Facebook link. An empty field gets a toast and the dialog stays open; any
     * other text goes to submitFacebookLink.
     */
    private void openFacebookUrlDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_facebook);
        final EditText facebookLink = dialog.findViewById(R.id.i_facebookLink);
        Button submit = dialog.findViewById(R.id.facebookSubmit);
        AppCompatImageView imgClose = dialog.findViewById(R.id.imageView_close);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!facebookLink.getText().toString().equals(""))
                    submitFacebookLink(facebookLink.getText().toString(), dialog);
                else
                    Toast.makeText(StudentProfileActivity.this, "Enter your facebook link to proceed", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * URL-encodes the bio as UTF-8 and sends it as the query parameter with type set to
     * description. On success the description block is shown, and the text is stored on
     * currentUser and saved to AppController. hideElements reads that saved copy the next time the
     * own profile opens.
     */
    private void submitDescription(final String desc, final Dialog dialog) {
        String queryEncoded = "";
        try {
            queryEncoded = URLEncoder.encode(desc,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String link = "https://api.campus-learning.example/update/profilevariables?query=" +queryEncoded+"&type=description";
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The bio appears only after the server accepts it, so a failed save
                        // leaves the previous text on screen.
                        imgAddDesc.setVisibility(View.GONE);
                        ll_desc.setVisibility(View.VISIBLE);
                        txtDescription.setText(desc);
                        currentUser.setDescription(desc);
                        AppController.getInstance().setUser(new Gson().toJson(currentUser));
                        dialog.cancel();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                Toast.makeText(StudentProfileActivity.this, "Error connecting server. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Sends the entered text as fbUrl. On success it shows the text in the label and saves it on
     * currentUser. Because the label no longer reads Link, the next tap opens the profile instead
     * of the dialog.
     */
    private void submitFacebookLink(final String link, final Dialog dialog) {
        String link1 = "https://api.campus-learning.example/update/instafburl?fbUrl=" + link;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                link1, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        txtLinkFacebook.setText(link);
                        currentUser.setFbUrl(link);
                        AppController.getInstance().setUser(new Gson().toJson(currentUser));
                        dialog.cancel();
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.cancel();
                        Toast.makeText(StudentProfileActivity.this, "Error connecting server. Please try again later.", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Hides the follow button and shows progress while the request runs. On success the channel id
     * is added to currentUser's following ids, the user is saved, and the local follower count
     * goes up by one, for example from 41 followers to 42. On failure the follow button comes
     * back.
     */
    private void followChannel(){
        v_follow.setVisibility(View.GONE);
        v_progressBar.setVisibility(View.VISIBLE);
        String link = "https://api.campus-learning.example/df/channel/follow?channelId="+channel.getId();
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        v_progressBar.setVisibility(View.GONE);
                        v_follow.setVisibility(View.GONE);
                        v_unfollow.setVisibility(View.VISIBLE);
                        // Creates the list on first use, so a user who follows nothing yet can
                        // record a first follow.
                        if(currentUser.getFollowingIds()==null){
                            currentUser.setFollowingIds(new ArrayList<>());
                        }
                        currentUser.getFollowingIds().add(channel.getId());
                        AppController.getInstance().setUser(new Gson().toJson(currentUser));
                        channel.setFollowingCount(channel.getFollowingCount()+1L);
                        studentClass.setText(channel.getFollowingCount() + " followers");
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Restores the follow button so the tap can be retried. The local lists and the
                // count were not changed on this path.
                v_progressBar.setVisibility(View.GONE);
                v_follow.setVisibility(View.VISIBLE);
                v_unfollow.setVisibility(View.GONE);
                Toast.makeText(StudentProfileActivity.this, "Error connecting server. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Mirror of followChannel. On success it removes the channel id, saves the user and lowers the
     * shown count by one. On failure the unfollow button comes back and the count is untouched.
     */
    private void unfollowChannel(){
        v_unfollow.setVisibility(View.GONE);
        v_progressBar.setVisibility(View.VISIBLE);
        String link = "https://api.campus-learning.example/df/channel/unfollow?channelId="+channel.getId();
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        v_progressBar.setVisibility(View.GONE);
                        v_unfollow.setVisibility(View.GONE);
                        v_follow.setVisibility(View.VISIBLE);
                        if(currentUser.getFollowingIds()==null){
                            currentUser.setFollowingIds(new ArrayList<>());
                        }
                        currentUser.getFollowingIds().remove(channel.getId());
                        AppController.getInstance().setUser(new Gson().toJson(currentUser));
                        channel.setFollowingCount(channel.getFollowingCount()-1L);
                        studentClass.setText(channel.getFollowingCount() + " followers");
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                v_progressBar.setVisibility(View.GONE);
                v_follow.setVisibility(View.GONE);
                v_unfollow.setVisibility(View.VISIBLE);
                Toast.makeText(StudentProfileActivity.this, "Error connecting server. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Instagram counterpart of submitFacebookLink. It sends the text as instaUrl and updates the
     * label and currentUser only after the server succeeds.
     */
    private void submitInstagramLink(final String link, final Dialog dialog) {

        String link1 = "https://api.campus-learning.example/update/instafburl?instaUrl=" + link;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                link1, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        txtLinkInstagram.setText(link);
                        currentUser.setInstaUrl(link);
                        AppController.getInstance().setUser(new Gson().toJson(currentUser));
                        dialog.cancel();
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.cancel();
                        Toast.makeText(StudentProfileActivity.this, "Error connecting server. Please try again later.", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    private void getStudentInformation(Object[] userIds, final boolean isStudyMate){
        String link = "https://api.campus-learning.example/users/byids?userIds=";
        for(int i=0; i<userIds.length;i++){
            if(i==userIds.length-1)
                link += userIds[i].toString();
            else
                link += userIds[i].toString()+",";
        }

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Intent i = new Intent(StudentProfileActivity.this,StudyMateActivity.class);
                            i.putExtra("userList",response.toString());
                            i.putExtra("studyMate",isStudyMate);
                            startActivity(i);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(StudentProfileActivity.this, "Error connecting server, Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);

    }

    private void getFollowersInformation(Object[] channelIds, final boolean isStudyMate){
        String link = "https://api.campus-learning.example/df/channel/get?channelIds=";
        for(int i=0; i<channelIds.length;i++){
            if(i==channelIds.length-1)
                link += channelIds[i].toString();
            else
                link += channelIds[i].toString()+",";
        }

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Intent i = new Intent(StudentProfileActivity.this,FollowersMateActivity.class);
                            i.putExtra("userList",response.toString());
                            i.putExtra("studyMate",isStudyMate);
                            startActivity(i);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(StudentProfileActivity.this, "Error connecting server, Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);

    }

    /**
     * Hides the add button while the request runs. On success the target id is appended to
     * currentUser's studyMateReq and saved, and that is what makes initUi show request sent the
     * next time this profile opens. On failure only the add button comes back, with no message.
     */
    private void sendRequestToStudyMate(final TextView v_addStudyMate, final ProgressBar v_progressBar, final TextView v_reqsent, final String userId){
        v_addStudyMate.setVisibility(View.GONE);
        v_progressBar.setVisibility(View.VISIBLE);
        String link = "https://api.campus-learning.example/studymate/req?reqUserId="+userId;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response",response.toString());
                        v_progressBar.setVisibility(View.GONE);
                        v_addStudyMate.setVisibility(View.GONE);
                        v_reqsent.setVisibility(View.VISIBLE);
                        // Creates the request list on first use so the first outgoing request can
                        // be recorded.
                        if(currentUser.getStudyMateReq() == null) {
                            currentUser.setStudyMateReq(new ArrayList<>());
                        }
                        currentUser.getStudyMateReq().add(userId);
                        AppController.getInstance().setUser(new Gson().toJson(currentUser));
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        v_progressBar.setVisibility(View.GONE);
                        v_addStudyMate.setVisibility(View.VISIBLE);
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Builds the callback the adapter calls when the user nears the end of the list. It appends a
     * null placeholder, which getItemViewType turns into the loading row, then asks getArticles
     * for the next page of whichever owner is shown.
     */
    private void addOnLoadMoreListener(){
        OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.i("scroll stated","s");
                dissList.add(null);       // add null , so the adapter will check view_type and show progress bar at bottom

                // Notifying a single insert at the last index draws the spinner without rebinding
                // the rows above it.
                articleAdapter.notifyItemInserted(dissList.size() - 1);
                if(user!=null)
                    getArticles(user.getId());
                if(channel!=null)
                    getArticles(channel.getId());
            }
        };
        articleAdapter.setOnLoadMoreListener(onLoadMoreListener);
    }

    /**
     * When the user returns from DiscussionAnswerV2, AppController holds the post that was opened,
     * and the matching entry here is replaced by that copy. The shared clicked post is then
     * cleared, so a later resume does not apply it a second time.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("onsResume","wallll");
        Discuss clickedPost = AppController.getInstance().getClickedPost();
        Log.i("disnnn",new Gson().toJson(clickedPost));
        Log.i("disnnn",dissList.size()+"x");
        if(clickedPost!=null){
            for(int k=0;k<dissList.size();k++){
                // Null placeholder rows are skipped, and only the first matching post is replaced.
                if(dissList.get(k)!=null && dissList.get(k).getId().equals(clickedPost.getId())){
                    dissList.set(k,clickedPost);
                    articleAdapter.notifyDataSetChanged();
                    break;
                }
            }

        }
        AppController.getInstance().setClickedPost(null);

        // Sets the same load-more callback again. The adapter keeps a single reference, so
        // repeating the call replaces the callback rather than adding a second one.
        addOnLoadMoreListener();
    }

    /**
     * Fetches one user by id through the batch endpoint and builds the screen from element 0 of
     * data. An empty data array throws inside the try, is logged, and leaves the screen unbuilt.
     */
    private void getUserById(String userId){
        String link = "https://api.campus-learning.example/users/byids?userIds="+userId;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray userArray = response.getJSONArray("data");
                            user = new Gson().fromJson(userArray.get(0).toString(),User.class);
                            initUi();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(StudentProfileActivity.this, "Error connecting server, Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Channel counterpart of getUserById: element 0 of data becomes channel before initUi runs.
     */
    private void getChannelById(String channelId){
        String link = "https://api.campus-learning.example/df/channel/get?channelIds="+channelId;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray userArray = response.getJSONArray("data");
                            channel = new Gson().fromJson(userArray.get(0).toString(),DChannel.class);
                            initUi();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(StudentProfileActivity.this, "Error connecting server, Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }


    /**
     * Hides the accept button and shows progress; on success it shows the message and remove
     * buttons. Both sides of the pairing are updated locally. The viewer's id leaves this user's
     * request list and joins this user's mates, and this user's id joins currentUser's mates. Only
     * currentUser is saved to AppController.
     */
    private void acceptStudyMateRequest(final String userId, final ProgressBar progressBar, final TextView message, final TextView sendmessage, final TextView removereq){
        message.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String link = "https://api.campus-learning.example/studymate/accept?acceptUserId="+userId;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        message.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        sendmessage.setVisibility(View.VISIBLE);
                        removereq.setVisibility(View.VISIBLE);
                        // initUi shows accept when the viewer's id is in this user's request list,
                        // so removing the id here keeps the local object consistent with an
                        // accepted request.
                        if(user.getStudyMateReq() != null)
                            user.getStudyMateReq().remove(currentUser.getId());

                        if(user.getStudyMates() == null)
                            user.setStudyMates(new ArrayList<>());
                        user.getStudyMates().add(currentUser.getId());

                        if(currentUser.getStudyMates() == null)
                            currentUser.setStudyMates(new ArrayList<>());
                        currentUser.getStudyMates().add(user.getId());
                        AppController.getInstance().setUser(new Gson().toJson(currentUser));
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(StudentProfileActivity.this, "Error connecting server, Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Hides the remove and message buttons while the request runs. On success it shows the add
     * button, drops each id from the other side's mate list and saves currentUser. A failure only
     * shows a toast.
     */
    private void removeStudyMate(final String userId, final ProgressBar progressBar, final TextView addStudy, final TextView message, final TextView removeStudy){
        removeStudy.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String link = "https://api.campus-learning.example/studymate/remove?removeUserId="+userId;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        addStudy.setVisibility(View.VISIBLE);
                        if(user.getStudyMates() == null)
                            user.setStudyMates(new ArrayList<>());
                        user.getStudyMates().remove(currentUser.getId());
                        currentUser.getStudyMates().remove(user.getId());
                        AppController.getInstance().setUser(new Gson().toJson(currentUser));
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(StudentProfileActivity.this, "Error connecting server, Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Requests page articlePage of posts for the given owner id. The first successful page
     * installs the adapter's load-more scroll listener, and later pages first remove the null
     * loading row that onLoadMore appended. New posts are appended to dissList and announced as a
     * range insert. If the list is still empty after loading, the RecyclerView is swapped for the
     * no-posts text.
     */
    private void getArticles(String userId){
        seemore_progress.setVisibility(View.VISIBLE);
        // The page number is part of the path and the owner id is a query parameter; page 2 for
        // owner abc asks for posts/2?userId=abc.
        String link = "https://api.campus-learning.example/df/question/posts/" + articlePage+"?userId="+userId;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                link, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        seemore_progress.setVisibility(View.GONE);
                        // Installing the scroll listener only after page 0 returns means load-more
                        // cannot fire before the first page is in the list.
                        if(articlePage==0)
                            articleAdapter.setOnScrollListener();
                        // On pages after the first, the last entry is the placeholder added by
                        // onLoadMore. Removing it before appending keeps the new posts directly
                        // after the real rows.
                        if (articlePage> 0) {
                            dissList.remove(dissList.size() - 1);
                            articleAdapter.notifyItemRemoved(dissList.size());
                        }
                        // Advanced before the body is parsed, so the counter moves on for every
                        // successful server reply.
                        articlePage++;
                        try {
                            Log.i("logged","called"+articlePage);
                            JSONArray discussions = response.getJSONArray("data");
                            List<Discuss> tempdissList = new ArrayList<>();
                            for(int i=0;i<discussions.length();i++) {
                                Discuss Articles = new Gson().fromJson(discussions.get(i).toString(),Discuss.class);
                                tempdissList.add(Articles);
                                dissList.add(Articles);
                            }
                            // Clearing the loading flag lets the scroll listener ask for another
                            // page. An empty page adds nothing, and the range insert below then
                            // covers zero items.
                            articleAdapter.setLoaded();
                            if(dissList.size()==0){
                                v_article_view.setVisibility(View.GONE);
                                txtNoPosts.setVisibility(View.VISIBLE);
                            }
                            // The start index is the list size before this page. With 10 posts
                            // already shown and 5 new ones, the notification covers positions 10
                            // to 14.
                            articleAdapter.notifyItemRangeInserted(dissList.size() - tempdissList.size(), tempdissList.size());
                        }catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        seemore_progress.setVisibility(View.GONE);
                        // The placeholder is removed only if the last entry really is null, since
                        // page 0 never adds one.
                        if (articlePage > 0 && dissList.size() > 0 && dissList.get(dissList.size() - 1) == null) {
                            dissList.remove(dissList.size() - 1);
                            articleAdapter.notifyItemRemoved(dissList.size());
                        }
                        // Resetting the flag lets a later scroll retry the same page, because
                        // articlePage is not advanced when the request fails.
                        articleAdapter.setLoaded();
                        if (VolleyErrorHelper.isNetworkProblem(error)) {
                            Toast.makeText(StudentProfileActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        NetworkResponse networkResponse = error.networkResponse;
                        // A 400 reply with a readable message shows that message. Otherwise a
                        // server-class error shows the generic toast, and any other error stays
                        // silent.
                        if (networkResponse != null && networkResponse.statusCode == 400) {
                            String message = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                            if (message != null) {
                                Toast.makeText(StudentProfileActivity.this, message, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        if(VolleyErrorHelper.isServerProblem(error)) {
                            Toast.makeText(StudentProfileActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(StudentProfileActivity.this);

            }

        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);

    }

    /**
     * Adapter over dissList with two kinds of row: a post card for each Discuss and a spinner row
     * for each null entry. It owns the loading flag that throttles load-more. The flag is set when
     * the adapter asks for more and cleared by setLoaded from getArticles.
     */
    class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context mContext;
        private final List<Discuss> topicCards;

        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private OnLoadMoreListener onLoadMoreListener;

        private boolean isLoading = false;
        /**
         * How many rows from the end may remain before another page is requested.
         */
        private final int visibleThreshold = 8;
        private int lastVisibleItem = 0,totalItemCount = 0;

        public ArticleAdapter(Context context, List<Discuss> topicCards) {
            this.topicCards = topicCards;
            this.mContext = context;
        }
        private RecyclerView.OnScrollListener onScrollListener;

        /**
         * Adds a scroll listener to the RecyclerView that compares the last visible position with
         * the item count. getArticles calls this once for each successful first-page response.
         */
        public final void setOnScrollListener() {
            final LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) v_article_view.getLayoutManager());
            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    Log.i("scroll stated","s");
                    if (linearLayoutManager != null) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        Log.i("last", String.valueOf(lastVisibleItem));
                        Log.i("last", String.valueOf(isLoading));
                        // More is requested only when more than 8 posts are held, no load is in
                        // flight and the end is near. With 20 items and last visible position 12,
                        // 20 <= 12 + 8 holds and a page is requested; at position 11 it does not.
                        if (topicCards.size()>8&&!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                Log.i("calling last", String.valueOf(lastVisibleItem));
                                Log.i("calling last", String.valueOf(isLoading));
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no callback is registered, which blocks further
                            // requests until setLoaded runs.
                            isLoading = true;
                        }
                    }
                }
            };
            v_article_view.addOnScrollListener(onScrollListener);
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is the load-more placeholder; any other entry is a post.
            return topicCards.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
        }

        public final OnLoadMoreListener getOnLoadMoreListener() {
            return this.onLoadMoreListener;
        }

        private void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_acticle, parent, false);
                return new MyViewHolder(v);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false);
                return new LoadingHolder(v);
            }
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_acticle, parent, false);
            return new MyViewHolder(v);
        }

        /**
         * Called by getArticles on both success and failure to reopen the load-more gate.
         */
        private void setLoaded() {
            isLoading = false;
        }

        /**
         * Binds one row. A loading row only starts its spinner. Post rows are recycled, so every
         * optional section is hidden first. The type branch, the bookmark and like state, the
         * recent reply, and the title and text then switch back on only what this card needs.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder1, int i) {
            final Discuss card = topicCards.get(i);

            if(viewHolder1 instanceof LoadingHolder){
                LoadingHolder holder = (LoadingHolder)viewHolder1;
                holder.progressBar.setIndeterminate(true);
            }
            else{
                final MyViewHolder holder = (MyViewHolder) viewHolder1;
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
                // The delete icon appears only when the viewer owns this student profile; channel
                // profiles never show it.
                if(user!=null){
                    if(currentUser.getId().equals(user.getId())) {
                        holder.delete.setVisibility(View.VISIBLE);
                    }
                    else{
                        holder.delete.setVisibility(View.GONE);
                    }
                }
                if(channel!=null){
                    holder.delete.setVisibility(View.GONE);
                }
                // Deletion does not wait for the server. The request is sent and the card is
                // removed from the shared list at once.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteQuestion(card.getId());
                        topicCards.remove(card);
                        articleAdapter.notifyDataSetChanged();
                    }
                });

                holder.circularNetworkImageView.setImageUrl(card.getAskedByUserProfileIcon(),AppController.getInstance().getImageLoader());
                holder.channelName.setText(card.getAskedByUserFirstName());

                // Only the first two tags are shown, each prefixed with #; a tag named algebra
                // appears as #algebra.
                if(card.getTags()!=null){
                    if(card.getTags().size()>=1){
                        holder.tags1.setText("#"+card.getTags().get(0).getName());
                        holder.tags1.setVisibility(View.VISIBLE);
                    }
                    if(card.getTags().size()>=2){
                        holder.tags2.setText("#"+card.getTags().get(1).getName());
                        holder.tags2.setVisibility(View.VISIBLE);
                    }
                }

                // The type is matched by its string form in a series of separate checks, not an
                // else chain. VIDEO is matched twice: once for the play icon and once for the
                // thumbnail and player.
                if(card.getType()!=null) {
                    // Practice posts show an optional first image that opens in the web viewer,
                    // plus a START PRACTISE button that opens the practice screen for the card's
                    // topic id.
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
                                    Intent intent = new Intent(StudentProfileActivity.this, ActivityWebviewV2.class);
                                    intent.putExtra("type", "image");
                                    intent.putExtra("url", card.getImages().get(0));
                                    StudentProfileActivity.this.startActivity(intent);
                                }
                            });
                        } else
                            holder.image.setVisibility(View.GONE);

                        holder.btn_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(StudentProfileActivity.this, PractiseTabActivityV2.class);
                                i.putExtra("notification", true);
                                i.putExtra("topicId", card.getTopicId());
                                StudentProfileActivity.this.startActivity(i);
                            }
                        });
                    }

                    // Test-series posts show the same optional image and open
                    // SingleTestSeriesActivity with the card's test-series id.
                    if (card.getType().toString().equals("TESTSERIES")) {
                        if (card.getImages() != null && card.getImages().size() > 0) {
                            holder.image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                            holder.image.setVisibility(View.VISIBLE);
                            holder.image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    trackPost(card.getId());
                                    Intent intent = new Intent(StudentProfileActivity.this, ActivityWebviewV2.class);
                                    intent.putExtra("type", "image");
                                    intent.putExtra("url", card.getImages().get(0));
                                    StudentProfileActivity.this.startActivity(intent);
                                }
                            });
                        } else
                            holder.image.setVisibility(View.GONE);

                        holder.btn_view.setVisibility(View.VISIBLE);
                        holder.btn_view.setText("VIEW TEST");
                        holder.btn_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(StudentProfileActivity.this, SingleTestSeriesActivity.class);
                                i.putExtra("notification", true);
                                i.putExtra("tsId", card.getTestseriesId());
                                startActivity(i);
                            }
                        });
                    }


                    // Live-class posts show the same optional image and open LiveClassActivity
                    // with the card's event id.
                    if (card.getType().toString().equals("LIVECLASS")) {
                        if (card.getImages() != null && card.getImages().size() > 0) {
                            holder.image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                            holder.image.setVisibility(View.VISIBLE);
                            holder.image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    trackPost(card.getId());
                                    Intent intent = new Intent(StudentProfileActivity.this, ActivityWebviewV2.class);
                                    intent.putExtra("type", "image");
                                    intent.putExtra("url", card.getImages().get(0));
                                    StudentProfileActivity.this.startActivity(intent);
                                }
                            });
                        } else
                            holder.image.setVisibility(View.GONE);

                        holder.btn_view.setVisibility(View.VISIBLE);
                        holder.btn_view.setText("WATCH NOW");

                        holder.btn_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(StudentProfileActivity.this, LiveClassActivity.class);
                                i.putExtra("eventId", card.getEventId());
                                startActivity(i);

                            }
                        });
                    }

                    // Poll cards rebuild one option row per QuestionOption and mark the option the
                    // viewer already voted for. Each row's bar is sized by that option's share of
                    // the total vote count.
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
                                    Intent intent = new Intent(StudentProfileActivity.this, ActivityWebviewV2.class);
                                    intent.putExtra("type", "image");
                                    intent.putExtra("url", card.getImages().get(0));
                                    StudentProfileActivity.this.startActivity(intent);
                                }
                            });
                        } else
                            holder.image.setVisibility(View.GONE);

                        // A recycled holder still contains the option rows of its previous poll,
                        // so those rows are removed before this poll's options are inflated.
                        holder.pollLayout.removeAllViews();
                        if (card.getOptions() != null) {
                            // set once the current user is found among the voters of any option
                            boolean flag = false;

                            holder.voteLayout.setVisibility(View.VISIBLE);
                            holder.votesCount.setVisibility(View.VISIBLE);
                            holder.btn_view.setVisibility(View.VISIBLE);

                            for (final QuestionOption option : card.getOptions()) {
                                View view = getLayoutInflater().inflate(R.layout.item_poll, holder.pollLayout, false);
                                TextView title = view.findViewById(R.id.text);
                                title.setText(option.getContent());
                                LinearLayout greyportion = (LinearLayout) view.findViewById(R.id.greyportion);
                                LinearLayout whiteportion = (LinearLayout) view.findViewById(R.id.whiteportion);
                                RadioButton radioBtn = (RadioButton) view.findViewById(R.id.radiobtn);

                                // Selection stays local until the vote button is pressed. Every
                                // option's sel flag is cleared and this one is set, so one option
                                // at most is selected.
                                radioBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        for (QuestionOption questionOption : card.getOptions()) {
                                            questionOption.setSel(false);
                                        }
                                        option.setSel(true);
                                    }
                                });

                                // Bars are sized only when the option has a vote list and the
                                // poll's total is non-zero, which avoids dividing by zero.
                                // Otherwise the row keeps its default weights.
                                if (option.getVotes() != null && card.getVotes() != 0) {
                                    if (!flag && option.getVotes().contains(currentUser.getId())) {
                                        radioBtn.setChecked(true);
                                        flag = true;
                                    }

                                    // The option's share becomes the white weight and the rest the
                                    // grey weight; 3 votes out of 12 gives 0.25 and 0.75.
                                    float val = Float.valueOf(option.getVotes().size()) / card.getVotes();
                                    LinearLayout.LayoutParams whiteParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, val);
                                    LinearLayout.LayoutParams greyParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1 - val);
                                    greyportion.setLayoutParams(greyParam);
                                    whiteportion.setLayoutParams(whiteParam);
                                }
                                holder.pollLayout.addView(view);
                            }
                            // When the viewer has already voted in this poll, the vote button is
                            // hidden.
                            if (flag)
                                holder.btn_view.setVisibility(View.GONE);
                        }

                        // Submits the selected option. It is sent with selectPoll, the viewer's id
                        // is added to its votes and the total rises by one, then every row's bar
                        // is recomputed. With votes 1 and 2 (total 3), voting for the first option
                        // makes them 2 and 2 out of 4, so both bars become 0.5. With nothing
                        // selected, the button still hides and no vote is sent.
                        holder.btn_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.btn_view.setVisibility(View.GONE);
                                for (int i = 0; i < card.getOptions().size(); i++) {
                                    if (card.getOptions().get(i).getSel()) {
                                        selectPoll(card.getId(), card.getOptions().get(i).getId());
                                        if (card.getOptions().get(i).getVotes() == null)
                                            card.getOptions().get(i).setVotes(new ArrayList<>());
                                        card.getOptions().get(i).getVotes().add(currentUser.getId());
                                        card.setVotes(card.getVotes() + 1);
                                        holder.votesCount.setText(card.getVotes() + " votes");
                                    }
                                    View view = holder.pollLayout.getChildAt(i);
                                    LinearLayout greyportion = (LinearLayout) view.findViewById(R.id.greyportion);
                                    LinearLayout whiteportion = (LinearLayout) view.findViewById(R.id.whiteportion);
                                    if (card.getOptions().get(i).getVotes() != null) {
                                        float val = Float.valueOf(card.getOptions().get(i).getVotes().size()) / card.getVotes();
                                        LinearLayout.LayoutParams whiteParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, val);
                                        LinearLayout.LayoutParams greyParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1 - val);
                                        greyportion.setLayoutParams(greyParam);
                                        whiteportion.setLayoutParams(whiteParam);
                                    }
                                }

                            }
                        });
                    }
                    // Video cards get a play icon over the thumbnail, which is set in the second
                    // VIDEO check further down.
                    if (card.getType().toString().equals("VIDEO")) {
                        holder.ic_play.setVisibility(View.VISIBLE);
                    }
                    // Blog cards show the thumbnail URL and open redirectUrl in the web viewer
                    // with type blog.
                    if (card.getType().toString().equals("BLOG")) {
                        holder.image.setImageUrl(card.getThumbUrl(), AppController.getInstance().getImageLoader());
                        holder.image.setVisibility(View.VISIBLE);
                        holder.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trackPost(card.getId());
                                Intent intent = new Intent(StudentProfileActivity.this, ActivityWebviewV2.class);
                                intent.putExtra("type", "blog");
                                intent.putExtra("url", card.getRedirectUrl());
                                StudentProfileActivity.this.startActivity(intent);
                            }
                        });
                    }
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
                                    Intent intent = new Intent(StudentProfileActivity.this, ActivityWebviewV2.class);
                                    intent.putExtra("type", "image");
                                    intent.putExtra("url", card.getImages().get(0));
                                    StudentProfileActivity.this.startActivity(intent);
                                }
                            });
                        } else
                            holder.image.setVisibility(View.GONE);

                    }
                    if (card.getType().toString().equals("VIDEO")) {
                        holder.image.setImageUrl(card.getThumbUrl(), AppController.getInstance().getImageLoader());
                        holder.image.setVisibility(View.VISIBLE);
                        // Playback starts when the thumbnail is tapped. YouTube posts get a
                        // VideoFragment placed inside the row's frame. Other sources play in the
                        // row's CustomVideoView with a CustomMediaController.
                        holder.image.setOnClickListener(v -> {
                            trackPost(card.getId());

                            if (card.getVideoType().equals(DQuestion.PlatformType.YOUTUBE)) {
                                holder.image.setVisibility(View.GONE);
                                String videoId = StringUtil.getYouTubeVideoIdFromUrl(card.getMediaUrl());
                                holder.youTubePlayerViews.setVisibility(View.VISIBLE);
                                // The fragment is added only when a video id could be taken from
                                // the media URL. Otherwise the thumbnail is hidden and the frame
                                // is shown empty.
                                if (videoId != null && !videoId.equals("")) {
                                    VideoFragment frag = VideoFragment.newInstance(videoId, StudentProfileActivity.this);
                                    // Every row inflates its frame with the same id, and a
                                    // fragment transaction targets its container by id. On first
                                    // use this frame is given a freshly generated id, so each
                                    // fragment lands in its own row.
                                    if (holder.youTubePlayerViews.getId() == R.id.youTubePlayerViews)
                                        holder.youTubePlayerViews.setId(View.generateViewId());
                                    getSupportFragmentManager().beginTransaction().replace(holder.youTubePlayerViews.getId(), frag).commit();
                                }
                            } else {
                                holder.image.setVisibility(View.GONE);
                                try {
                                    // If setting the controller or the video path throws, the
                                    // exception is logged and the video view is never made
                                    // visible.
                                    CustomMediaController mediaController = new CustomMediaController(StudentProfileActivity.this, holder.videoView);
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
                                    public void onPrepared(MediaPlayer mp) {

                                        holder.videoView.seekTo(100);
                                    }
                                });
                            }

                        });
                    }
                }
                else{
                    // A card with no type shows its first image when its image list is non-empty.
                    if(card.getImages()!=null && card.getImages().size() > 0) {
                        holder.image.setImageUrl(card.getImages().get(0), AppController.getInstance().getImageLoader());
                        holder.image.setVisibility(View.VISIBLE);
                    }
                    else
                        holder.image.setVisibility(View.GONE);
                    // The click handler is attached even when the image list is empty, but the
                    // image is hidden in that case and cannot be tapped.
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackPost(card.getId());
                            Intent intent = new Intent(StudentProfileActivity.this, ActivityWebviewV2.class);
                            intent.putExtra("type","image");
                            intent.putExtra("url",card.getImages().get(0));
                            StudentProfileActivity.this.startActivity(intent);
                        }
                    });
                }

                // Bookmark state depends on whether the viewer's id is in the card's bookmark
                // list; a null list counts as not bookmarked.
                if(card.getBookmarkByUserIds()!=null){
                    if(card.getBookmarkByUserIds().contains(currentUser.getId())){
                        holder.bookmark.setVisibility(View.GONE);
                        holder.unbookmark.setVisibility(View.VISIBLE);
                    }
                    else{
                        holder.bookmark.setVisibility(View.VISIBLE);
                        holder.unbookmark.setVisibility(View.GONE);
                    }
                }
                else{
                    holder.bookmark.setVisibility(View.VISIBLE);
                    holder.unbookmark.setVisibility(View.GONE);
                }

                // The icons swap and the request is sent. The card's list and count also change
                // locally, so a rebind keeps the new state; a null count starts from 0.
                holder.bookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.bookmark.setVisibility(View.GONE);
                        holder.unbookmark.setVisibility(View.VISIBLE);
                        bookmark(card.getId());
                        if(card.getBookmarkByUserIds()==null)
                            card.setBookmarkByUserIds(new ArrayList<>());
                        card.getBookmarkByUserIds().add(currentUser.getId());
                        if(card.getBookmarkCount()==null)
                            card.setBookmarkCount(0L);
                        card.setBookmarkCount(card.getBookmarkCount()+1L);
                    }
                });
                // Reverses the bookmark locally; the count is lowered only when it exists.
                holder.unbookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.unbookmark.setVisibility(View.GONE);
                        holder.bookmark.setVisibility(View.VISIBLE);
                        unBookmark(card.getId());
                        card.getBookmarkByUserIds().remove(currentUser.getId());
                        if (card.getBookmarkCount() != null)
                            card.setBookmarkCount(card.getBookmarkCount()-1L);
                    }
                });

                // Records the download on the server and fetches the first image in the
                // background. The row's progress bar replaces the download icon until the fetch
                // finishes.
                holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download(card.getId());
                        new DownloadImage(holder.bar,holder.downloadBtn).execute(card.getImages().get(0));
                    }
                });

                // Null counts become 0 before display, so the text reads 0 likes rather than null
                // likes.
                if(card.getLoveCount()==null){
                    card.setLoveCount((long) 0);
                }
                if(card.getAnswersCount()==null){
                    card.setAnswersCount((long) 0);
                }

                holder.likeCount.setText(card.getLoveCount()+" likes");
                holder.likeCountv2.setText(card.getLoveCount()+" likes");
                holder.commentCount.setText(card.getAnswersCount()+" answered");
                // createdOn is passed as epoch milliseconds to commentTimeDifference, which
                // produces text such as 5 minutes ago.
                holder.date.setText(commentTimeDifference(card.getCreatedOn()));
                // Every share tap tracks the post and counts the share. Image cards with an image
                // share the downloaded picture with a caption, and image cards without one share
                // text only. Video cards with a thumbnail share the thumbnail. Anything else opens
                // no share sheet.
                holder.shareFlash.setOnClickListener(view -> {
                    trackPost(card.getId());
                    share(card.getId());

                    if(card.getType()!=null && card.getType().toString().equals("IMAGE")){
                        if(card.getImages()!=null && card.getImages().size() > 0) {
                            new DownloadAndShareImage("Check amazing Flash Chart of " + card.getTitle() + "!!. Download now https://play.google.com/store/apps/details?id=com.example.student")
                                    .execute(card.getImages().get(0));
                        }
                        else {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/*");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, card.getTitle() + ". Download now https://play.google.com/store/apps/details?id=com.example.student");
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(sendIntent, "Share 2131951661"));
                        }
                    }
                    else if(card.getType()!=null && card.getType().toString().equals("VIDEO")){
                        if(card.getThumbUrl()!=null) {
                            new DownloadAndShareImage("Check amazing Video of " + card.getTitle() + "!!. Download now https://play.google.com/store/apps/details?id=com.example.student")
                                    .execute(card.getThumbUrl());
                        }
                    }
                });

                // Stores the card in AppController before opening the answers screen; onResume
                // later swaps in the edited copy of this same post.
                holder.commentLayout.setOnClickListener(view -> {
                    trackPost(card.getId());
                    Intent intent=new Intent(StudentProfileActivity.this,DiscussionAnswerV2.class);
                    intent.putExtra("question",card);
                    AppController.getInstance().setClickedPost(card);
                    startActivity(intent);

                });
                // The like or unlike control is chosen by whether the viewer's id is in
                // lovedByUserIds.
                if(card.getLovedByUserIds()!=null && card.getLovedByUserIds().contains(currentUser.getId())){
                    holder.likelayout.setVisibility(View.GONE);
                    holder.unlikeLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.likelayout.setVisibility(View.VISIBLE);
                    holder.unlikeLayout.setVisibility(View.GONE);
                }
                holder.likelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackPost(card.getId());
                        if(card.getLovedByUserIds()==null)
                            card.setLovedByUserIds(new ArrayList<>());
                        card.getLovedByUserIds().add(currentUser.getId());
                        // The count is recomputed from the list size rather than incremented. A
                        // list holding 4 ids after the add shows 4 likes, and both labels are
                        // updated.
                        card.setLoveCount((long)card.getLovedByUserIds().size());
                        holder.likeCount.setText(card.getLoveCount()+" likes");
                        holder.likeCountv2.setText(card.getLoveCount()+" likes");
                        holder.likelayout.setVisibility(View.GONE);
                        holder.unlikeLayout.setVisibility(View.VISIBLE);
                        like(card.getId());
                    }
                });
                holder.unlikeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(card.getLovedByUserIds()==null)
                            card.setLovedByUserIds(new ArrayList<>());
                        // Unlike removes the viewer's id and recomputes the count the same way; 4
                        // ids minus one shows 3 likes.
                        card.getLovedByUserIds().remove(currentUser.getId());
                        card.setLoveCount((long)card.getLovedByUserIds().size());
                        holder.likeCount.setText(card.getLoveCount()+" likes");
                        holder.likeCountv2.setText(card.getLoveCount()+" likes");
                        holder.unlikeLayout.setVisibility(View.GONE);
                        holder.likelayout.setVisibility(View.VISIBLE);
                        unLike(card.getId());
                    }
                });

                // When a recent reply exists, its author, picture, text and relative time are
                // shown.
                if (card.getRecentReply()!=null) {
                    holder.recent.setVisibility(View.VISIBLE);
                    holder.replyDate.setText(commentTimeDifference(card.getRecentReply().getCreatedOn()));
                    holder.pic.setImageUrl(card.getRecentReply().getAnsweredByUserProfileIcon(),AppController.getInstance().getImageLoader());
                    holder.name.setText(card.getRecentReply().getAnsweredByUsername());
                    holder.comment.setText(card.getRecentReply().getAnswer());
                }
                else {
                    holder.recent.setVisibility(View.GONE);
                }
                if (card.getTitle()!=null) {
                    holder.title.setText(card.getTitle());
                    holder.title.setVisibility(View.VISIBLE);
                }

                if(card.getQuestion()!=null) {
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

        /**
         * Holds every view a post row may show. The type branches in onBindViewHolder decide which
         * of them are visible.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title,desc;
            NetworkImageView image;
            AppCompatImageView ic_play;
            TopCropImage thumbnail;
            public TextView date;
            LinearLayout sharelayout;
            ProgressBar bar;
            ImageView bookmark,unbookmark,delete;
            LinearLayout shareFlash,downloadLayout;
            NetworkImageView downloadImage;
            public TextView tags1,tags2;
            public TextView channelName;
            public TextView likeCount,likeCountv2;
            CustomVideoView videoView;
            public TextView commentCount;
            public TextView votesCount;
            LinearLayout commentLayout;
            AppCompatImageView downloadBtn;
            public TextView name;
            public TextView comment;
            public TextView replyDate;
            public TextView btn_view;
            CircularNetworkImageView pic,circularNetworkImageView;
            LinearLayout recent;
            LinearLayout pollLayout,voteLayout,likelayout,unlikeLayout;
            FrameLayout youTubePlayerViews;

            public MyViewHolder(View view) {

                super(view);

                title = (TextView) view.findViewById(R.id.title);
                desc = (TextView) view.findViewById(R.id.description);
                image = (NetworkImageView) view.findViewById(R.id.thumbnail);
                delete = (ImageView) view.findViewById(R.id.delete);
                ic_play = (AppCompatImageView) view.findViewById(R.id.ic_play);
                date = (TextView) view.findViewById(R.id.time);
                bookmark= (ImageView) view.findViewById(R.id.bookmark);
                unbookmark= (ImageView) view.findViewById(R.id.unbookmark);
                shareFlash = (LinearLayout) view.findViewById(R.id.sharelayout);
                downloadLayout = (LinearLayout) view.findViewById(R.id.download_layout);
                downloadImage = (NetworkImageView) view.findViewById(R.id.thumbnail_download);
                downloadBtn = (AppCompatImageView) view.findViewById(R.id.download);
                videoView = (CustomVideoView) view.findViewById(R.id.videoView);
                circularNetworkImageView = view.findViewById(R.id.profilepic);
                channelName = (TextView) view.findViewById(R.id.channelname);
                bar = (ProgressBar) view.findViewById(R.id.bar);
                tags1 = (TextView) view.findViewById(R.id.tag1);
                tags2 = (TextView) view.findViewById(R.id.tag2);
                likeCount = (TextView) view.findViewById(R.id.lovecount);
                likeCountv2 = (TextView) view.findViewById(R.id.lovecountv2);
                commentCount = (TextView) view.findViewById(R.id.commentcount);
                votesCount = (TextView) view.findViewById(R.id.votecount);
                commentLayout = view.findViewById(R.id.commentlayout);
                name = (TextView) view.findViewById(R.id.name);
                comment = (TextView) view.findViewById(R.id.comment);
                replyDate   = (TextView) view.findViewById(R.id.timereply);
                recent =(LinearLayout) view.findViewById(R.id.recent_reply);
                btn_view = (TextView) view.findViewById(R.id.btn);
                pollLayout = (LinearLayout) view.findViewById(R.id.polllayout);
                voteLayout = (LinearLayout) view.findViewById(R.id.votelayout);
                pic = (CircularNetworkImageView) view.findViewById(R.id.userpic);
                likelayout = view.findViewById(R.id.likelayout);
                unlikeLayout = view.findViewById(R.id.unlikelayout);
                youTubePlayerViews = view.findViewById(R.id.youTubePlayerViews);
            }
        }

        /**
         * Row for the null placeholder; only its spinner is used.
         */
        public class LoadingHolder extends RecyclerView.ViewHolder{
            ProgressBar progressBar;
            public LoadingHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar1);
            }
        }
    }

    /**
     * YouTube player fragment used by a single video row. newInstance starts initialization with
     * the key from resources. On success the player is kept in mPlayer and either loads the video
     * or, when restored, seeks to millis.
     */
    public static class VideoFragment extends YouTubePlayerSupportFragment {
        private final static String KEY_VIDEO_TIME = "KEY_VIDEO_TIME";
        private YouTubePlayer mPlayer;
        int millis;
        private boolean isFullscreen;

        User user = new Gson().fromJson(AppController.getInstance().getUser_2(),User.class);


        /**
         * Initialization starts here, before the fragment is attached, using the given context for
         * the key string and for the failure toast.
         */
        private static VideoFragment newInstance(String videoId, Context mContext) {
            VideoFragment playerYouTubeFrag = new VideoFragment();
            playerYouTubeFrag.init(videoId, mContext);
            return playerYouTubeFrag;
        }

        private void seekBack() {
            if (mPlayer.getCurrentTimeMillis() < 10 * 1000) {
                mPlayer.seekToMillis(0);
            } else {
                mPlayer.seekToMillis(mPlayer.getCurrentTimeMillis() - 10 * 1000);
            }
        }

        private void seekForward() {
            if (mPlayer.getCurrentTimeMillis() > (mPlayer.getDurationMillis() - (10 * 1000))) {
                mPlayer.seekToMillis(0);
            } else {
                mPlayer.seekToMillis(mPlayer.getCurrentTimeMillis() + (10 * 1000));
            }
        }

        private void init(final String videoId, final Context mContext) {
            initialize(mContext.getString(R.string.youtubeKey), new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    Toast.makeText(mContext, "Unable to load video", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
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

                        // The boolean tells whether the player was restored. A fresh player loads
                        // the video id, and a restored one seeks to the saved position.
                        if (!b)
                            mPlayer.loadVideo(videoId);
                        else
                            mPlayer.seekToMillis(millis);

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        /**
         * Stores the player's current position under KEY_VIDEO_TIME. The superclass call is
         * wrapped because it can throw IllegalStateException; the exception is logged so the
         * position is still written.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            try{
                super.onSaveInstanceState(outState);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
            if (mPlayer != null) {
                outState.putInt(KEY_VIDEO_TIME, mPlayer.getCurrentTimeMillis());
            }
        }
    }

    /**
     * Downloads one image off the main thread and shares it with the caption given to the
     * constructor. The picture is written to MediaStore to get a content URI that other apps can
     * read. A failed download or insert shows an error toast.
     */
    private class DownloadAndShareImage extends AsyncTask<String, Bitmap, Bitmap> {
        String share;
        DownloadAndShareImage(String share){
            this.share = share;
        }
        @Override
        protected void onPreExecute() {
            // The dialog is kept in the activity field so that onPostExecute can dismiss it on
            // both paths.
            mProgressDialog = new ProgressDialog(StudentProfileActivity.this);
            mProgressDialog.setTitle("Sharing Image");
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap skips the insert. insertImage returns null when it fails, and both
            // cases end in the same error toast.
            String path = result == null ? null : MediaStore.Images.Media.insertImage(getContentResolver(),
                    result, "Best Yaar", "Maje Maar");
            if (path == null) {
                mProgressDialog.dismiss();
                Toast.makeText(StudentProfileActivity.this,"Error : Try again",Toast.LENGTH_SHORT).show();
                return;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, share);
            Uri uri = Uri.parse(path);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share 2131951661"));
            mProgressDialog.dismiss();
        }

        /**
         * Runs on the worker thread: opens the URL stream and decodes it, returning null on any
         * exception or when the data cannot be decoded as an image.
         */
        @Override
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = new URL(imageURL).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }

    /**
     * Downloads a card's first image for saving, with the row's progress bar replacing its
     * download icon until the task finishes.
     */
    private class DownloadImage extends AsyncTask<String, Bitmap, Bitmap> {
        AppCompatImageView download;
        ProgressBar bar;
        String share;
        String filePath="";
        DownloadImage(ProgressBar bar,AppCompatImageView download){
            this.bar=bar;
            this.download=download;
        }
        @Override
        protected void onPreExecute() {

            download.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The icon and progress bar are restored before the result is checked, so the row is
            // reset on both outcomes.
            download.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
            // On success the bitmap is drawn into an inflated download_image layout and stored in
            // MediaStore through getUriFromByteArray, then a success toast is shown. A null bitmap
            // shows the error toast.
            if(result!=null) {
                LinearLayout relativeLayout=(LinearLayout) getLayoutInflater().inflate(R.layout.download_image,null);
                ImageView iv=relativeLayout.findViewById(R.id.image);
                iv.setImageBitmap(result);

                relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                relativeLayout.layout(0, 0, relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight());
                relativeLayout.setDrawingCacheEnabled(true);

                relativeLayout.buildDrawingCache();
                relativeLayout.getDrawingCache();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_VIEW);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "shab");
                shareIntent.putExtra(Intent.EXTRA_STREAM, getUriFromByteArray(result));
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Toast.makeText(StudentProfileActivity.this,"Image download successfully",Toast.LENGTH_SHORT).show();

                relativeLayout.setDrawingCacheEnabled(false);
        }
            else{
                Toast.makeText(StudentProfileActivity.this,"Error : Try again",Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = new URL(imageURL).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }

    /**
     * Sends a POST recording that the post was opened or acted on, without waiting on the result.
     * The reply is only logged, and any exception while building the request is logged too.
     */
    private void trackPost(String id) {
        try {

            String link = "https://api.campus-learning.example/discussion/trackposts/" + id;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(StudentProfileActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    if (StudentProfileActivity.this == null)
                        return null;

                    Map<String, String> params = GenericService.getAuthHeaderParams(StudentProfileActivity.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Server side of the bookmark toggle. The icons and counts were already changed locally, and
     * an error is passed to VolleyErrorHelper without undoing them.
     */
    private void bookmark(String id) {
        try {

            String link = "https://api.campus-learning.example/df/question/bookmark/" + id;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(StudentProfileActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    if (StudentProfileActivity.this == null)
                        return null;

                    Map<String, String> params = GenericService.getAuthHeaderParams(StudentProfileActivity.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Counts a download of the post on the server; DownloadImage fetches the image itself
     * separately.
     */
    private void download(String id) {
        try {

            String link = "https://api.campus-learning.example/df/question/download/" + id;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("download", error.toString());
                    VolleyErrorHelper.handleVolleyError(StudentProfileActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    if (StudentProfileActivity.this == null)
                        return null;

                    Map<String, String> params = GenericService.getAuthHeaderParams(StudentProfileActivity.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Server side of removing a bookmark; the local state was already changed, as in bookmark.
     */
    private void unBookmark(String id) {
        try {

            String link = "https://api.campus-learning.example/df/question/unbookmark/" + id;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(StudentProfileActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    if (StudentProfileActivity.this == null)
                        return null;

                    Map<String, String> params = GenericService.getAuthHeaderParams(StudentProfileActivity.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
     /**
      * Posts the chosen option id for the poll. Success is silent because the card was already
      * updated locally. Errors hide the list's bottom spinner and map to the same toasts that
      * getArticles uses.
      */
     private void selectPoll(final String postId, String optionId) {
        String link = "https://api.campus-learning.example/df/poll/" + postId+"?optionId="+optionId;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    link, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    seemore_progress.setVisibility(View.GONE);
                    if (VolleyErrorHelper.isNetworkProblem(error)) {
                        Toast.makeText(StudentProfileActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 400) {
                        String message = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                        if (message != null) {
                            Toast.makeText(StudentProfileActivity.this, message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(StudentProfileActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    if (StudentProfileActivity.this == null)
                        return null;

                    return GenericService.getAuthHeaderParams(StudentProfileActivity.this);

                }

            };
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1,
                    1.0f));
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        }


    /**
     * Counts a share on the server; it is called before the share sheet is built.
     */
    private void share(String id) {
        try {

            String link = "https://api.campus-learning.example/df/question/share/" + id;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("share", error.toString());
                    VolleyErrorHelper.handleVolleyError(StudentProfileActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    if (StudentProfileActivity.this == null)
                        return null;

                    Map<String, String> params = GenericService.getAuthHeaderParams(StudentProfileActivity.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Server side of a like; the card's list and labels were already updated.
     */
    private void like(String id) {
        try {

            String link = "https://api.campus-learning.example/df/question/love/" + id;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(StudentProfileActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    if (StudentProfileActivity.this == null)
                        return null;

                    Map<String, String> params = GenericService.getAuthHeaderParams(StudentProfileActivity.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server side of removing a like; the card's list and labels were already updated.
     */
    private void unLike(String id) {
        try {

            String link = "https://api.campus-learning.example/df/question/removeLove/" + id;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(StudentProfileActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    if (StudentProfileActivity.this == null)
                        return null;

                    Map<String, String> params = GenericService.getAuthHeaderParams(StudentProfileActivity.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an epoch-millisecond time into relative text in whole seconds, minutes, hours or days.
     * Formatting and re-parsing through a pattern with seconds precision drops the milliseconds
     * first. Any exception returns an empty string.
     */
    private String commentTimeDifference(long time) {
        String result = "";
        try {

            SimpleDateFormat sd = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String c_date = sd.format(time);
            Date d1 = sd.parse(c_date);
            Date d2 = new Date();
            long elapsedTime_ = d2.getTime() - d1.getTime();
            long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(elapsedTime_);
            long diffMin= TimeUnit.MILLISECONDS.toMinutes(elapsedTime_);
            long diffHor = TimeUnit.MILLISECONDS.toHours(elapsedTime_);
            long diffDay = TimeUnit.MILLISECONDS.toDays(elapsedTime_);

            // Examples: 45 s gives 45 seconds ago, 90 s gives 1 minutes ago, 5 hours gives 5 hours
            // ago and 30 hours gives 1 days ago. An elapsed time of 0, or a time in the future,
            // gives Just Now.
            if(diffSeconds<60){
                if (diffSeconds >0)
                    result = diffSeconds + " seconds ago";
                else result="Just Now";
            }
            else if(diffMin<60){
                result = diffMin + " minutes ago";
            }
            else if(diffHor<24){
                result = diffHor + " hours ago";
            }
            else{
                result = diffDay + " days ago";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Inserts the bitmap into MediaStore and returns its content URI, or null when the insert
     * fails.
     */
    private Uri getUriFromByteArray(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(StudentProfileActivity.this.getContentResolver(), bitmap, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Requests deletion of the post by id with a GET. The caller has already removed the card from
     * the list, and the reply is only logged.
     */
    private void deleteQuestion(String id) {
        try {

            String link = "https://api.campus-learning.example/df/question/delete/" + id;
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                    link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(StudentProfileActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = GenericService.getAuthHeaderParams(StudentProfileActivity.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };
            // Queued under the literal tag StudentProfile, unlike the other requests in this
            // activity, which use TAG.
            AppController.getInstance().addToRequestQueue(jsonObjReq, "StudentProfile");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
