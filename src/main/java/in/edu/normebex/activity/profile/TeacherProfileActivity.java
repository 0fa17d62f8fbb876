/*
 * Shows one teacher's profile and reviews, and lets the signed-in user post a rating with a
 * comment. onCreate sets up the toolbar, reads the teacher id from the launching intent, then
 * fetches the teacher. On success the name, photo and personal details are filled in and the
 * review list is fetched; its response builds one row per review and the average rating.
 * Submitting the review dialog posts the review, and on success the list is fetched again to
 * refresh the screen. The teacher id, progress bar and rating views are shared fields bound along
 * this chain, so reviews must only load after the teacher request has succeeded.
 */
package in.edu.normebex.activity.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.AcademicDetail;
import in.edu.normebex.modal.TeacherExtraDetail;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherProfileActivity extends AppCompatActivity {

    /**
     * Used as the Volley request tag for all three requests this screen queues.
     */
    public static final String TAG = TeacherProfileActivity.class
            .getSimpleName();

    /**
     * v_rating, v_rating_bar and v_reviews_count are bound in inflatePersonalDetails but written
     * in inflateReviews, which relies on that call having happened first.
     */
    TextView v_langs, v_address, v_phone, v_education, v_experience, v_rating, v_reviews_count, v_add_review, appbarTextView;
    TextView v_name;
    NetworkImageView v_profilePic;
    RatingBar v_rating_bar;
    ProgressBar v_progressBar;
    /**
     * Set once from the intent; every request URL is built from it.
     */
    String teacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getTeacher builds its URL from teacherId, so getIntentData must run
        // before it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_profile);
        setupToolbar();
        getIntentData();
        getTeacher();
    }

    private void getIntentData() {
        // Expects the launching intent to carry a "teacherId" extra; without extras the getString
        // call has no bundle to read from.
        teacherId = getIntent().getExtras().getString("teacherId");
    }

    private void inflateProfile(User user) {
        v_name = (TextView) findViewById(R.id.name);
        v_profilePic = (NetworkImageView) findViewById(R.id.v_profilepic);
        v_name.setText(user.getFirstName());
        // The image is loaded asynchronously through the shared image loader held by
        // AppController.
        v_profilePic.setImageUrl(user.getProfileIcon(), AppController.getInstance().getImageLoader());

    }

    private void setupToolbar(){
        Toolbar app_toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(app_toolbar);
        // Shows the custom layout instead of the default title, so the screen title is set on the
        // custom view's TextView below.
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        appbarTextView = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.title);
        appbarTextView.setText("Teachers Profile");
    }

    /**
     * Fills languages, address, phone, experience and education, using "Not Available" for each
     * part the user record lacks.
     */
    private void inflatePersonalDetails(User user) {


        v_langs = (TextView) findViewById(R.id.languages);
        v_address = (TextView) findViewById(R.id.address);
        v_phone = (TextView) findViewById(R.id.phone);
        v_education = (TextView) findViewById(R.id.education);
        v_experience = (TextView) findViewById(R.id.experience);
        v_rating = (TextView) findViewById(R.id.total_rating);
        v_rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        v_reviews_count = (TextView) findViewById(R.id.reviews_count);
        if (user.getTeacherExtraDetail() != null) {
            if (user.getTeacherExtraDetail().getLangSkills() != null) {
                Set<TeacherExtraDetail.Lang> set = user.getTeacherExtraDetail().getLangSkills().keySet();
                List<String> langList = new ArrayList<>();
                // Joins the language keys with commas and no trailing comma: for keys A, B, C, i
                // goes 1, 2, 3 and only the last key, where set.size() is not greater than i, is
                // added without a comma, giving "Knows A,B,C".
                String langs = "";
                int i = 1;
                for (TeacherExtraDetail.Lang key : set) {
                    langList.add(key.toString());
                    if (set.size() > i) {
                        langs += key.toString() + ",";
                    } else {
                        langs += key.toString();
                    }
                    i++;
                }
                v_langs.setText("Knows " + langs);


            } else {
                v_langs.setText("Not Available");
            }
            // The address object itself is dereferenced here, so this branch assumes getAddress()
            // is non-null whenever extra details exist.
            if (user.getTeacherExtraDetail().getAddress().getFormatedAddress() != null) {
                v_address.setText("" + user.getTeacherExtraDetail().getAddress().getFormatedAddress());
            } else {
                v_address.setText("Not Available");
            }
            if (user.getPhone() != null) {
                v_phone.setText("" + user.getPhone());
            } else {
                v_phone.setText("Not Available");
            }
            // An experience of 0 is treated the same as missing.
            if (user.getTeacherExtraDetail().getExperience() != 0) {
                v_experience.setText("" + user.getTeacherExtraDetail().getExperience() + " years experience");
            } else {
                v_experience.setText("Not Available");
            }
            if (user.getTeacherExtraDetail().getAcademicDetails() != null) {
                String education = "";
                // The text depends only on the whole list, not on the loop item: a PG entry is
                // preferred, else UG, else the view is hidden. With an empty list the loop never
                // runs and the text becomes "".
                for (AcademicDetail academicDetail : user.getTeacherExtraDetail().getAcademicDetails()) {
                    if (getAcademicDetails(AcademicDetail.AcademicType.PG, user) != null) {
                        education = "Completed " + AcademicDetail.AcademicType.PG + ", " + getAcademicDetails(AcademicDetail.AcademicType.PG, user).getSchoolName() + " (" + getAcademicDetails(AcademicDetail.AcademicType.PG, user).getPassingYear() + ")";
                    } else if (getAcademicDetails(AcademicDetail.AcademicType.UG, user) != null) {
                        education = "Completed " + AcademicDetail.AcademicType.UG + ", " + getAcademicDetails(AcademicDetail.AcademicType.UG, user).getSchoolName() + " (" + getAcademicDetails(AcademicDetail.AcademicType.UG, user).getPassingYear() + ")";
                    } else {
                        v_education.setVisibility(View.GONE);
                    }
                }
                v_education.setText("" + education);
            } else {
                v_education.setText("Not Available");
            }
        } else {
            v_langs.setText("Not Available");
            v_address.setText("Not Available");
            v_phone.setText("Not Available");
            v_experience.setText("Not Available");
            v_education.setText("Not Available");
        }

    }

    /**
     * Rebuilds the review list from a response whose "data" array holds review objects with
     * firstName, comment, rating, byStudentId and optional profilePic.
     */
    private void inflateReviews(JSONObject response) {


        // The signed-in user is parsed from the JSON string held by AppController; its id decides
        // which review belongs to the viewer.
        User user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        LinearLayout review_layout = (LinearLayout) findViewById(R.id.review_layout);
        final TextView addReview = (TextView) findViewById(R.id.add_review);
        NetworkImageView profilePic;
        TextView name, review, editBtn;
        RatingBar ratingBar;
        try {
            if (!response.isNull("data")) {
                // Clearing first keeps rows from piling up when the list is reloaded after a
                // review is posted.
                review_layout.removeAllViews();
                JSONArray jsonArray = response.getJSONArray("data");
                float rating_sum = 0.0f;
                float avg_rating;
                boolean hasReview = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    View mReviewLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_review, null);
                    profilePic = (NetworkImageView) mReviewLayout.findViewById(R.id.profilepic);
                    // A missing picture falls back to the bundled male icon.
                    if (!jsonObject.isNull("profilePic")) {
                        profilePic.setImageUrl(jsonObject.getString("profilePic"), AppController.getInstance().getImageLoader());
                    } else {
                        profilePic.setImageResource(R.drawable.ic_icon_male);
                    }
                    name = (TextView) mReviewLayout.findViewById(R.id.name);
                    editBtn = (TextView) mReviewLayout.findViewById(R.id.edit_btn);
                    ratingBar = (RatingBar) mReviewLayout.findViewById(R.id.rating_bar);
                    name.setText(jsonObject.getString("firstName"));
                    review = (TextView) mReviewLayout.findViewById(R.id.review);
                    review.setText(jsonObject.getString("comment"));
                    rating_sum = rating_sum + (float) jsonObject.getDouble("rating");
                    ratingBar.setRating((float) jsonObject.getDouble("rating"));

                    // Only the viewer's own review gets a visible edit button, which opens the
                    // same dialog and posts to the same endpoint as a new review.
                    if (jsonObject.getString("byStudentId").equals(user.getId())) {
                        hasReview = true;
                        editBtn.setVisibility(View.VISIBLE);
                        editBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showReviewDialog();
                            }
                        });
                    }
                    review_layout.addView(mReviewLayout);
                }
                // Example: ratings 4, 5 and 3 give a sum of 12 and an average of 4.0, shown as
                // "4.0" with "3 reviews". An empty list avoids the division and shows 0.0.
                if (jsonArray.length() != 0) {
                    avg_rating = rating_sum / jsonArray.length();
                    v_reviews_count.setText(jsonArray.length() + " reviews");
                } else {
                    avg_rating = 0.0f;
                }
                v_rating.setText("" + avg_rating);
                v_rating_bar.setRating(avg_rating);
                addReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReviewDialog();
                    }
                });
                // An empty list shows the prompt with its "first one" text; otherwise it is hidden
                // here and shown again just below when none of the reviews is the viewer's. So the
                // add prompt ends up visible exactly when the viewer has no review in the list.
                if (jsonArray.length() == 0) {
                    addReview.setVisibility(View.VISIBLE);
                    addReview.setText("BE THE FIRST ONE TO ADD A REVIEW");
                    addReview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReviewDialog();
                        }
                    });
                } else {
                    addReview.setVisibility(View.GONE);
                }

                if (!hasReview)
                    addReview.setVisibility(View.VISIBLE);

            } else {
                // A response with null "data" hides the whole review section.
                review_layout.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            // A missing or wrongly typed field in any review aborts the rest of the loop and the
            // average, leaving rows added so far in place.
            e.printStackTrace();
            Toast.makeText(this, "something went wrong", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a fresh dialog on every call, so each open starts with an empty comment and zero
     * rating.
     */
    private void showReviewDialog() {

        final Dialog dialogfeed;
        ProgressBar feedbackProgress;
        TextView v_feedbackSubmit, title;
        final EditText editText;
        LinearLayout ll_like;
        dialogfeed = new Dialog(this, R.style.CustomDialogTheme);
        dialogfeed.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogfeed.setContentView(R.layout.custom_feedback_dialog);
        editText = (EditText) dialogfeed.findViewById(R.id.v_feedbackRemarks);
        final RatingBar ratingBar = (RatingBar) dialogfeed.findViewById(R.id.v_feedbackRatings);
        ll_like = (LinearLayout) dialogfeed.findViewById(R.id.ll_like);
        feedbackProgress = (ProgressBar) dialogfeed.findViewById(R.id.feedbackProgress);
        v_feedbackSubmit = (TextView) dialogfeed.findViewById(R.id.v_feedbackSubmit);
        title = (TextView) dialogfeed.findViewById(R.id.title);
        title.setText("Write a review");
        ll_like.setVisibility(View.GONE);
        v_feedbackSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String cmt = editText.getText().toString();
                    float rating = ratingBar.getRating();
                    // A zero rating counts as none chosen; both checks return with the dialog
                    // still open.
                    if (rating == 0) {
                        Toast.makeText(TeacherProfileActivity.this, "Please select rating", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (cmt.equals("")) {
                        editText.setError("Please add your comment");
                        return;
                    }
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("comment", cmt);
                    // The rating is sent as a double because Volley/org.json stores the float that
                    // way for the "comment"/"rating" body the server reads.
                    jsonBody.put("rating", (double) rating);


                    if (!cmt.equals(""))
                        addReview(jsonBody);
                    else {
                        editText.setError("Please input review");
                        return;
                    }
                    // The dialog closes as soon as the request is queued, without waiting for the
                    // server's reply; errors are reported by the request's error listener.
                    dialogfeed.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        dialogfeed.show();
    }


    /**
     * Returns the first academic entry whose type equals the given one, or null when none matches.
     */
    private AcademicDetail getAcademicDetails(AcademicDetail.AcademicType type, User user) {
        for (AcademicDetail academicDetail : user.getTeacherExtraDetail().getAcademicDetails()) {
            if (academicDetail.getType().equals(type)) {
                return academicDetail;
            }
        }
        return null;
    }

    /**
     * POSTs the review with the auth headers; a successful response triggers getReviews so the new
     * review and the updated average appear.
     */
    private void addReview(JSONObject jsonBody) {

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/p/teacher/" + teacherId + "/review", jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response", response.toString());
                        getReviews();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Failures are passed to VolleyErrorHelper to be shown to the user; the
                        // list is not reloaded.
                        VolleyErrorHelper.handleVolleyError(TeacherProfileActivity.this, error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(TeacherProfileActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }


    /**
     * GETs the teacher's review list with auth headers and hands the JSON to inflateReviews.
     */
    private void getReviews() {

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, "https://api.example/p/teacher/" + teacherId + "/review/list", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response", response.toString());
                        // v_progressBar is bound in getTeacher, so this is only reached after the
                        // teacher request has run.
                        v_progressBar.setVisibility(View.GONE);
                        inflateReviews(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress bar is hidden on failure too, so the spinner does not stay
                        // on screen after an error.
                        v_progressBar.setVisibility(View.GONE);
                        error.printStackTrace();
                        VolleyErrorHelper.handleVolleyError(TeacherProfileActivity.this, error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(TeacherProfileActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    /**
     * Shows the progress bar, then GETs the teacher record; the bar stays visible until the review
     * list request finishes or this request fails.
     */
    private void getTeacher() {

        v_progressBar = (ProgressBar) findViewById(R.id.progressBar);
        v_progressBar.setVisibility(View.VISIBLE);
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, "https://api.example/p/teacher/" + teacherId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response", response.toString());

                        try {
                            if (!response.isNull("data")) {
                                // The "data" object is mapped onto User with Gson; if "data" is
                                // null nothing is filled and reviews are not requested.
                                User user = new Gson().fromJson(response.getJSONObject("data").toString(), User.class);
                                inflateProfile(user);
                                inflatePersonalDetails(user);

                                // Reviews are requested only here, after inflatePersonalDetails
                                // has bound the rating and count views that inflateReviews writes
                                // to.
                                getReviews();

                            }


                        } catch (JSONException e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        v_progressBar.setVisibility(View.GONE);
                        VolleyErrorHelper.handleVolleyError(TeacherProfileActivity.this, error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(TeacherProfileActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Lets the toolbar's up arrow act like the back button.
        onBackPressed();
        return true;
    }
}
