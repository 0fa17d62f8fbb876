/*
 * Shows the discussion threads ("doubts") attached to one question and lets the current user post
 * a new one. onCreate reads the Question from the intent, wires the views, starts a Volley fetch
 * of existing threads and reads the user id from shared preferences. The fetch response fills
 * doubtList, and inflateDoubts rebuilds one view per thread, with inflateReplies adding each
 * thread's replies. Posting sends the typed text and swaps the submit icon for a progress bar
 * until either callback restores it; on success the returned thread is appended to doubtList and
 * the views are rebuilt.
 */
package in.edu.normebex.activity.sp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.TestTopicQuerythread;
import in.edu.normebex.modal.Test_QueryReply;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityQuestionDoubts extends AppCompatActivity {

    /**
     * Also used as the request-queue tag for both network requests this screen sends.
     */
    public static final String TAG = "ActivityQuestionDoubts";

    private Question question;
    private EditText askDoubt;
    private ImageView submit;
    private String userId;
    /**
     * Stays null until the fetch succeeds or a post succeeds; the fetch response replaces it
     * whole, while a post appends to it.
     */
    private List<TestTopicQuerythread> doubtList;
    private LinearLayout doubtsLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qtn_doubts);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must be present in the intent, because the fetch below dereferences it at once.
        question = (Question) getIntent().getSerializableExtra("question");

        doubtsLayout = findViewById(R.id.doubts_layout);
        askDoubt = findViewById(R.id.askDoubt);
        submit = findViewById(R.id.submit);

        progressBar = findViewById(R.id.submit_progress);

        // Starting the fetch before userId is read is fine: Volley delivers the response on the
        // main thread, so it cannot run before onCreate returns and userId is set.
        getQuestionDoubts(question.getId());
        // If no id is stored this is null; equals(null) is then false for every reply, so all
        // replies show as Self Study.
        userId = getSharedPreferences(getString(R.string.preference_file_key),
                Context.MODE_PRIVATE).getString(getString(R.string.user_id), null);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDoubtOnQuestion();
            }
        });
    }

    private void inflateDoubts() {
        // Clearing first keeps repeated rebuilds, such as the one after each post, from
        // duplicating threads.
        doubtsLayout.removeAllViews();

        for (int i = 0; i < doubtList.size(); i++) {

            final View singleLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_qtn_doubt, null);

            ((TextView) singleLayout.findViewById(R.id.qtn_content)).setText(doubtList.get(i).getContent());
            ((TextView) singleLayout.findViewById(R.id.date)).setText(doubtList.get(i).getDate());
            ((TextView) singleLayout.findViewById(R.id.username)).setText(doubtList.get(i).getByUserName());

            final LinearLayout replyLayout = singleLayout.findViewById(R.id.reply_layout);
            final LinearLayout showLayout = singleLayout.findViewById(R.id.show_reply);
            // A thread with a null or empty reply list gets no expand control; the initial
            // visibility of the hide control and reply area comes from the layout.
            if (doubtList.get(i).getComments() == null || doubtList.get(i).getComments().size() == 0){
                showLayout.setVisibility(View.GONE);
            }
            final LinearLayout hideLayout = singleLayout.findViewById(R.id.hide_reply);

            // The show and hide controls swap visibility with each other, and the reply area
            // follows whichever state is now active.
            hideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLayout.setVisibility(View.VISIBLE);
                    hideLayout.setVisibility(View.GONE);
                    replyLayout.setVisibility(View.GONE);
                }
            });
            showLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLayout.setVisibility(View.GONE);
                    hideLayout.setVisibility(View.VISIBLE);
                    replyLayout.setVisibility(View.VISIBLE);
                }
            });

            // Replies are inflated up front even while collapsed; the null check is needed because
            // inflateReplies calls size() without one.
            if (doubtList.get(i).getComments() != null) {
                inflateReplies(replyLayout, doubtList.get(i));
            }
            doubtsLayout.addView(singleLayout);
        }
    }

    /**
     * Each comment is cast to Test_QueryReply, and the layout passed in is returned after the
     * reply views are appended to it.
     */
    private LinearLayout inflateReplies(LinearLayout replyLayout, TestTopicQuerythread querythread) {
        for (int i = 0; i < querythread.getComments().size(); i++) {
            View replyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.single_qtn_doubt_reply, null);
            ((TextView) replyView.findViewById(R.id.qtn_content)).setText(((Test_QueryReply) querythread.getComments().get(i)).getReply());
            TextView date = replyView.findViewById(R.id.date);
            ImageView userIcon = replyView.findViewById(R.id.user_icon);
            TextView username = replyView.findViewById(R.id.username);
            username.setText(((Test_QueryReply) querythread.getComments().get(i)).getByUserName());
            // Replies not written by the current user are shown as coming from Self Study
            if (!((Test_QueryReply) querythread.getComments().get(i)).getByUserId().equals(userId)) {
                // This replaces the name set just above; matching replies keep their author name
                // and the layout's default icon.
                username.setText("Self Study");
                userIcon.setImageResource(R.drawable.selfstudy_icon);
            }

            replyLayout.addView(replyView);
        }
        return replyLayout;
    }

    private void getQuestionDoubts(String qtnId) {
        // The question id is appended as the last path segment of the GET URL.
        final String getQtnDoubtsUrl = "https://backend.example/s/loadDoubtsOnQuestion/" + qtnId;
        final JsonObjectRequest getQtnDoubts = new JsonObjectRequest(Request.Method.GET,
                getQtnDoubtsUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Parsing uses the course JSON held by AppController, and the result replaces any
                // list built so far, including threads added by a post.
                doubtList = TestTopicQuerythread.saveTopicQueryThread(response, AppController.getInstance().getCourseJson());
                inflateDoubts();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(ActivityQuestionDoubts.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Auth headers are supplied per request, so both requests send the same header set
                // from GenericService.
                return GenericService.getAuthHeaderParams(ActivityQuestionDoubts.this);
            }
        };
        // Allows 20000 ms per attempt, with Volley's default retry count and backoff multiplier.
        getQtnDoubts.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(getQtnDoubts, TAG);
    }

    private void postDoubtOnQuestion() {
        Map<String, String> params = new HashMap<String, String>();

        // Returning before any UI change keeps the progress bar from getting stuck.
        // Whitespace-only text is not empty, so it is still posted.
        if (askDoubt.getText().toString().isEmpty()) {
            return;
        }
        params.put("content", askDoubt.getText().toString());
        submit.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The path carries the subject id, topic id and question id, in that order.
        final String postUrl = "https://backend.example/s/askDoubtOnQuestion/" + question.getSubjectId() +
                "/" + question.getTopicId() + "/" + question.getId();

        CustomRequest customRequest = new CustomRequest(Request.Method.POST, postUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The submit icon is restored before parsing, so it comes back even when parsing
                // fails below.
                progressBar.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                TestTopicQuerythread threadDoubt = null;

                try {
                    // The new thread is read from the response's "data" object. On a JSONException
                    // the method returns with the typed text kept and the list unchanged.
                    threadDoubt = TestTopicQuerythread.convertJsonToSingleDoubt(response.getJSONObject("data"), AppController.getInstance().getCourseJson());

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The list is still null if this post succeeded before the initial fetch returned,
                // or after that fetch failed.
                if (doubtList == null) {
                    doubtList = new ArrayList<>();
                }
                doubtList.add(threadDoubt);

                // The input is cleared only after a successful parse, so a failed post leaves the
                // text in place to retry.
                askDoubt.setText("");
                inflateDoubts();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both controls are restored here too, so the user can submit again after the
                // error is reported.
                progressBar.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(ActivityQuestionDoubts.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(ActivityQuestionDoubts.this);
            }
        };
        customRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(customRequest, TAG);
    }
}
