/*
 * Shows one answer the user posted, with its question, author, avatar, images and clap count, all
 * read from the "answer" and "question" serializable extras and the "time" and "UserImage" string
 * extras. Tapping the clap icon toggles a flag kept in a hidden TextView, updates the count on
 * screen and sends a love or removeLove POST. Choosing Delete sends a DELETE request and, on
 * success, lowers the question's answer count. Leaving by back, toolbar, "View all" or a finished
 * delete starts DiscussionAnswer with the isDelete flag and the question, then finishes this
 * screen.
 */
package in.edu.normebex.Discussion.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.AnswerImageAdapter;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.R;
import in.edu.normebex.modal.DAnswer;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyAnswerActivity extends AppCompatActivity {

    private static final String TAG = MyAnswerActivity.class.getSimpleName();
    /**
     * isClapped and AnswerID act as state holders: isClapped's text "true" or "false" is the clap
     * flag, and AnswerID holds the answer id that the clap requests read back.
     */
    TextView txtUserName,txtAnswer,txtQuestion,txtTime,txtLike,isClapped,txtClapCount,AnswerID;
    LinearLayout layoutVerified,Answer,layoutViewAll;
    DAnswer answer;
    Discuss discuss;
    CircularNetworkImageView imgUserImage;
    AppCompatImageView txtClap,imgMore;
    ViewPager imgAnswer;
    TabLayout tabDots;
    /**
     * currentPage is updated by the pager listener; NUM_PAGES is set to the image count in
     * initImageSlider.
     */
    int currentPage,NUM_PAGES;
    /**
     * Becomes true only in the delete success callback, and is passed on to DiscussionAnswer on
     * each way out of this screen.
     */
    boolean isDelete=false;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_answer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtUserName=findViewById(R.id.name);
        txtAnswer=findViewById(R.id.txtAnswer);
        txtQuestion=findViewById(R.id.txtQuestion);
        layoutVerified=findViewById(R.id.layoutVerified);
        txtTime=findViewById(R.id.commentTime);
        AnswerID=findViewById(R.id.AnswerID);
        isClapped=findViewById(R.id.isClapped);
        txtClapCount=findViewById(R.id.txtClapCount);
        Answer=findViewById(R.id.answer);
        layoutViewAll=findViewById(R.id.layoutViewAll);
        txtLike=findViewById(R.id.txtLike);
        txtClap=findViewById(R.id.txtClap);
        imgMore=findViewById(R.id.imgMore);
        imgAnswer=findViewById(R.id.imgAnswer);
        tabDots=findViewById(R.id.tabDots);

        imgUserImage=findViewById(R.id.imgUserImage);

        progressDialog=new ProgressDialog(this);

        // Both extras are cast and used at once below, so the activity must be started with
        // "answer" and "question" both set.
        answer= (DAnswer) getIntent().getSerializableExtra("answer");
        discuss= (Discuss) getIntent().getSerializableExtra("question");

        txtUserName.setText(answer.getAnsweredByUsername());
        txtAnswer.setText(answer.getAnswer());
        txtTime.setText(getIntent().getStringExtra("time"));
        txtClapCount.setText(String.valueOf(answer.getLoveCount()));
        txtQuestion.setText(discuss.getQuestion());
        AnswerID.setText(answer.getId());
        // The avatar URL comes from the "UserImage" extra and is loaded through the app-wide image
        // loader.
        imgUserImage.setImageUrl(getIntent().getStringExtra("UserImage"),AppController.getInstance().getImageLoader());

        // The slider and its dots are shown only when the answer has an image list; otherwise they
        // keep the visibility set in the layout.
        if(answer.getImages()!=null)
        {
            imgAnswer.setVisibility(View.VISIBLE);
            tabDots.setVisibility(View.VISIBLE);
            initImageSlider(answer.getImages());

        }

        // "View all" goes back to the answer list, also passing the answer, and finishes this
        // screen.
        layoutViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAnswerActivity.this, DiscussionAnswer.class);
                intent.putExtra("isDelete",isDelete);
                intent.putExtra("question", discuss);
                intent.putExtra("answer", answer);
                startActivity(intent);
                finish();
            }
        });

        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu menu = new PopupMenu(getBaseContext(), imgMore);
                menu.getMenuInflater().inflate(R.menu.edit_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their title, so the edit_menu entry must be titled
                        // exactly "Delete"; any other item is consumed and does nothing.
                        if (item.getTitle().equals("Delete")) {
                            DeleteAnswer(discuss.getId(),answer.getId());
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });

        txtClap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any text other than "false" counts as already clapped. The count is changed on
                // screen before the request is sent, and the request's result does not change it
                // afterwards.
                if(isClapped.getText().toString().equals("false")) {
                    // Clapping, with a count of "4": the floating label shows "+5" and the count
                    // becomes 5.
                    txtLike.setText("+" + (Integer.parseInt(txtClapCount.getText().toString()) + 1));
                    isClapped.setText("true");
                    txtClapCount.setText(String.valueOf(Integer.parseInt(txtClapCount.getText().toString()) + 1));
                    txtClap.setImageDrawable(getResources().getDrawable(R.drawable.claps));
                    Like(AnswerID.getText().toString());

                }
                else {
                    txtClap.setImageDrawable(getResources().getDrawable(R.drawable.unclaps));
                    // Unclapping shows the new count with a "+" unless it would be zero. With a
                    // count of 3 the label shows "+2"; with a count of 1 it shows "0".
                    if((Integer.parseInt(txtClapCount.getText().toString())-1)!=0)
                        txtLike.setText("+" + (Integer.parseInt(txtClapCount.getText().toString())-1));
                    else
                        txtLike.setText(String.valueOf(Integer.parseInt(txtClapCount.getText().toString()) -1));

                    isClapped.setText("false");
                    txtClapCount.setText(String.valueOf(Integer.parseInt(txtClapCount.getText().toString()) - 1));
                    UnLike(AnswerID.getText().toString());
                }

                // The label is made visible in white and slides up, then a main-thread Handler
                // hides it again after 800 ms.
                txtLike.setVisibility(View.VISIBLE);
                txtLike.setTextColor(getResources().getColor(R.color.color_white));
                Animation anim1 = AnimationUtils.loadAnimation(MyAnswerActivity.this, R.anim.slide_up1);
                txtLike.startAnimation(anim1);
                final Handler handler3 = new Handler();
                handler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txtLike.setVisibility(View.GONE);
                    }
                }, 800);
            }
        });
    }

    /**
     * Every options item, the home arrow included, goes through onBackPressed, which starts
     * DiscussionAnswer and finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a progress dialog that can't be cancelled. Both the success and the error callback
     * dismiss it, so it blocks the screen until the server replies.
     */
    private void DeleteAnswer(String QuestionID,String AnswerID) {
        progressDialog.setTitle("Deleting");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            // The path takes the question id first, then the answer id.
            String url = "https://test-api.example/df/answer/" + QuestionID + "/" + AnswerID;
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.DELETE, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            progressDialog.dismiss();
                            Log.v("Response", response.toString());
                            isDelete = true;
                            // The question passed on carries an answer count one lower, so
                            // DiscussionAnswer gets the count after the delete.
                            discuss.setAnswersCount(discuss.getAnswersCount()-1);
                            Intent intent = new Intent(MyAnswerActivity.this, DiscussionAnswer.class);
                            intent.putExtra("isDelete", isDelete);
                            intent.putExtra("question", discuss);
                            startActivity(intent);
                            finish();

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(MyAnswerActivity.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {

                    // The auth headers from GenericService are sent with an extra ApiClient
                    // header.
                    Map<String, String> headers = GenericService
                            .getAuthHeaderParams(MyAnswerActivity.this);
                    headers.put("ApiClient", "ANDROID");
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq, "TestDoubtReplyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the request and does not wait for it: a reply is only logged, and errors go to
     * VolleyErrorHelper. The count on screen was already changed by the caller.
     */
    private void Like(String AnswerID) {

        try {
            String url = "https://test-api.example/df/answer/love/" + AnswerID;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(MyAnswerActivity.this, error);
                }
            }) {

                @Override
               public Map<String, String> getHeaders() {

                    Map<String, String> headers = GenericService
                            .getAuthHeaderParams(MyAnswerActivity.this);
                    headers.put("ApiClient", "ANDROID");
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq, "TestDoubtReplyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like Like but posts to the removeLove path, and it is queued under the tag
     * "MyAnswerActivity".
     */
    private void UnLike(String AnswerID) {
        try {
            String url = "https://test-api.example/df/answer/removeLove/" + AnswerID;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(MyAnswerActivity.this, error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> headers = GenericService
                            .getAuthHeaderParams(MyAnswerActivity.this);
                    headers.put("ApiClient", "ANDROID");
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq, "MyAnswerActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The adapter is attached while its list is still empty and the dots are linked to the pager.
     * The images are then copied into that list, and notifyDataSetChanged makes the pager and dots
     * show them.
     */
    private void initImageSlider(List<String> image) {

        List<String> localImages = new ArrayList<>();

        final AnswerImageAdapter imageAdapter = new AnswerImageAdapter(this, localImages);
        imgAnswer.setAdapter(imageAdapter);
        tabDots.setupWithViewPager(imgAnswer);
        // NUM_PAGES is set from the incoming list's size; for three images it is 3.
        NUM_PAGES = image.size();

        localImages.addAll(image);

        imageAdapter.notifyDataSetChanged();

        imgAnswer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only records and logs the selected page; nothing else reads currentPage here.
                currentPage = position;

                Log.v("location", String.valueOf(currentPage));

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }
    /**
     * Back starts a new DiscussionAnswer with the isDelete flag and the question, without the
     * answer, and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MyAnswerActivity.this, DiscussionAnswer.class);
        intent.putExtra("isDelete",isDelete);
        intent.putExtra("question", discuss);
        startActivity(intent);
        finish();
    }
}
