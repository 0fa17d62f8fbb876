/*
 * Lets a student pick a chapter and topic from a course JSON passed in the launching intent, type
 * a doubt, POST it to the server and then broadcast the saved doubt to the rest of the app.
 * onCreate stores the course JSON and the course URL segment. onStart wires the two autocomplete
 * fields, whose selections collapse into tag buttons and fill subjectId, topicJsonArray and
 * selChapter as shared state. submitDoubt reads that state, resolves topicId from the chosen title
 * and sends the request. The success callback turns the returned record into a
 * TestTopicQuerythread, broadcasts it and resets the form, so a chapter must be chosen before
 * submit because only that sets subjectId and the topic list.
 */
package in.edu.normebex.activity.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.TestTopicQuerythread;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection state lives in view visibility as well as in fields: a chapter counts as chosen while
 * subjectId is set, and a topic counts as chosen while topicButton is visible and has text.
 */
public class AskADoubtActivity extends AppCompatActivity {

    private static final String TAG = "AskADoubtActivity";
    /**
     * Action of the broadcast sent after a successful submit; a receiver for the doubts list has
     * to register for this same string.
     */
    private final String BROADCAST_ACTION ="in.co.selfstudy.android.GETDOUBT";
    private AutoCompleteTextView chaptertextView,topictextView;
    private Button chapterButton,topicButton;
    private TextView askButton;
    /**
     * Set as side effects of the list builders; topicJsonArray holds the topics of the last
     * chapter matched by getListofTopicNames and is the array getTopicId searches.
     */
    JSONArray chapterJsonArray, topicJsonArray;
    String courseString;
    private ProgressBar progressBar;
    /**
     * selChapter and selTopicTitle are copied from the tag buttons at submit and reused in the
     * success callback to label the saved doubt; subjectId and topicId are null until chosen and
     * are cleared on every reset.
     */
    private String selChapter,selTopicTitle,topicId, subjectId, courseUrl;
    private EditText doubt;

    /**
     * Formats with the default locale as month abbreviation and two-digit day, e.g. the fifth of
     * March becomes "Mar 05" in an English locale; a new formatter is built on each call.
     */
    public static String getFullDateFormat(Date date) {

        DateFormat df = new SimpleDateFormat("MMM dd");

        String reportDate = df.format(date);
        return reportDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry a courseString extra holding the course JSON of
        // subjects, their chapters and their topics; getExtras() is dereferenced directly, so
        // launching without extras fails here.
        courseString = getIntent().getExtras().getString("courseString");

        setContentView(R.layout.activity_askdoubt);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        TextView customTextView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
        customTextView.setText("Ask a Doubt");

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        // Path segment used in the submit URL; it is read once here, so a later change in the
        // preferences is not seen by this screen.
        courseUrl = sharedPreferences.getString(getString(R.string.user_course_url), null);

        chaptertextView = (AutoCompleteTextView) findViewById(R.id.chaptersuggestion);
        // Chapter suggestions appear after one typed character.
        chaptertextView.setThreshold(1);
        topictextView= (AutoCompleteTextView) findViewById(R.id.topicsuggestion);

        chapterButton = (Button) findViewById(R.id.chaptertag);
        topicButton = (Button) findViewById(R.id.topictag);
        askButton = (TextView) findViewById(R.id.ask);

        doubt = (EditText) findViewById(R.id.doubt);
        progressBar = (ProgressBar) findViewById(R.id.qtnloading);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on every onStart from the full course JSON, with one entry per chapter across
        // all subjects in subject order.
        final ArrayAdapter<String> chapterAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1,
                getListofChapterNames());

        chaptertextView.setAdapter(chapterAdapter);
        chaptertextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //get topic list of that subject
                setTopicArrayList();
                // Moves focus so the user continues straight to topic selection, in the field
                // setTopicArrayList has just made visible.
                topictextView.requestFocus();
            }
        });

        // show all topics as soon as the field is touched
        topictextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                topictextView.showDropDown();
                // Returning false lets the touch continue to the view's own handling, so focus and
                // the cursor still work after the list opens.
                return false;
            }
        });

        topictextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen topic becomes a tag; submitDoubt later treats this visible, non-empty
                // button text as the selected topic title.
                topicButton.setVisibility(View.VISIBLE);
                topicButton.setText(topictextView.getText().toString());
                topictextView.setVisibility(View.GONE);
                topictextView.setText("");
            }

        });
        topicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tag reopens the topic field for a new choice; because the button is
                // no longer VISIBLE, submitDoubt rejects the form until a topic is picked again.
                topicId = null;
                topicButton.setVisibility(View.INVISIBLE);
                topictextView.setVisibility(View.VISIBLE);
            }
        });

        chapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the chapter also discards the topic, since the topic list and subjectId
                // both come from the chapter; a chapter must be picked again before submit passes.
                topicButton.setVisibility(View.GONE);
                subjectId = null;
                topicId = null;
                chapterButton.setVisibility(View.GONE);
                topictextView.setVisibility(View.GONE);
                chaptertextView.setVisibility(View.VISIBLE);
            }
        });

        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDoubt();
            }
        });
     }

    public void submitDoubt() {
        // Checks run in the order chapter, topic, text, and only the first failing one is reported
        // as a toast.
        if (subjectId != null) {
            if (topicButton.getVisibility() == View.VISIBLE && !topicButton.getText().toString().isEmpty()) {
                if (!doubt.getText().toString().isEmpty()) {
                    // The ask button is hidden while the request is in flight so the same doubt
                    // cannot be sent twice; both callbacks show it again.
                    progressBar.setVisibility(View.VISIBLE);
                    askButton.setVisibility(View.GONE);
                    String doubt_str = doubt.getText().toString();


                    final Map<String, String> postMap = new HashMap<String, String>();

                    String url = "https://learning-portal.example/m/doubts/"+courseUrl+"/submitdoubtsformobiles";

                    postMap.put("subjectId", subjectId);
                    postMap.put("content", doubt_str);
                    // This first topicId is replaced below once getTopicId has mapped the chosen
                    // title to an id; if no title matches, the field keeps its earlier value,
                    // which is null after any reset.
                    postMap.put("topicId",topicId);

                    selTopicTitle = topicButton.getText().toString();
                    selChapter = chapterButton.getText().toString();
                    // getTopicId reads topicButton's text, so it has to run while the tag still
                    // holds the chosen title.
                    getTopicId();
                    postMap.put("topicId",topicId);

                    CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, postMap, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response){

                            progressBar.setVisibility(View.GONE);
                            askButton.setVisibility(View.VISIBLE);

                            // saveItAsTopicQueryThread catches its own JSON errors, so the form is
                            // still reset and the success toast shown even when the response lacks
                            // a field and no broadcast goes out.
                            saveItAsTopicQueryThread(response);

                            // Both selections are cleared and both tags hidden, so the next doubt
                            // starts again from choosing a chapter.
                            doubt.setText(null);
                            subjectId = null;
                            topicId = null;
                            chapterButton.setVisibility(View.GONE);
                            topicButton.setVisibility(View.GONE);
                            topictextView.setVisibility(View.VISIBLE);
                            chaptertextView.setVisibility(View.VISIBLE);

                            Toast.makeText(AskADoubtActivity.this, "Successfully Submitted", Toast.LENGTH_SHORT).show();

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();

                            // On failure the typed doubt and the selections stay in place, so
                            // tapping ask again resends the same form.
                            askButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);

                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return GenericService.getAuthHeaderParams(AskADoubtActivity.this);
                        }
                    };
                    // 20 second timeout with one retry, so at most two attempts are made.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            1,
                            1.0f));
                    // Adding request to volley request queue
                    AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
                } else{
                    Toast.makeText(AskADoubtActivity.this, "Please Input your Doubt", Toast.LENGTH_LONG).show();
                }
            } else{
                Toast.makeText(AskADoubtActivity.this, "Please select the Topic Name", Toast.LENGTH_LONG).show();
            }
        } else{
            Toast.makeText(AskADoubtActivity.this, "Please select the Chapter Name", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scans the current chapter's topics, comparing each title with the tag text; with duplicate
     * titles the last match wins, and if topicJsonArray was never filled the exception is caught
     * and topicId is left unchanged.
     */
    public void getTopicId(){
        try {
            for(int z=0; z<topicJsonArray.length(); z++) {
                JSONObject topicListObject = topicJsonArray.getJSONObject(z);
                if(topicListObject.getString("title").equals(topicButton.getText().toString()))
                    topicId = topicListObject.getString("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs after a chapter suggestion is picked: it swaps the chapter field for its tag and builds
     * the topic adapter, which also sets subjectId and topicJsonArray as side effects, then
     * empties the chapter field so it is blank when reopened.
     */
    public void setTopicArrayList(){
        topictextView.setVisibility(View.VISIBLE);
        chaptertextView.setVisibility(View.GONE);
        chapterButton.setVisibility(View.VISIBLE);

        topictextView.setThreshold(0);

        // The chapter title has to be read before the field is cleared at the end of this method.
        selChapter = chaptertextView.getText().toString();
        chapterButton.setText(selChapter);
        final ArrayAdapter<String> topicAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1,
                getListofTopicNames(selChapter));

        topictextView.setAdapter(topicAdapter);
        chaptertextView.setText("");
    }

    // Collects the topic titles of the selected chapter and remembers its subject id
    List<String> getListofTopicNames(String selChapter) {
        List<String> subjectNames = new ArrayList<String>();
        // count always equals the list size, so add(count, ...) simply appends.
        int count = 0;
        try {
            JSONObject courseObject = new JSONObject(courseString);
            JSONArray Jarray  = courseObject.getJSONArray("subjects");
            for(int i=0; i<Jarray.length(); i++) {
                JSONObject subjectListObject = Jarray.getJSONObject(i);
                chapterJsonArray = subjectListObject.getJSONArray("chapters");

                for(int j=0; j<chapterJsonArray.length(); j++) {
                    JSONObject chapterListObject = chapterJsonArray.getJSONObject(j);
                    // Matching is by exact title across all subjects; if two chapters share a
                    // title, the topics of both are listed, but topicJsonArray and subjectId end
                    // up coming from the last match.
                    if(chapterListObject.getString("title").equals(selChapter)){
                        topicJsonArray = chapterListObject.getJSONArray("topics");

                        for (int k = 0; k < topicJsonArray.length(); k++) {
                            JSONObject topicListObject = topicJsonArray.getJSONObject(k);
                            subjectNames.add(count, topicListObject.getString("title"));
                            count++;


                        }
                        // subjectId is only assigned on a match, so a title that is not found
                        // leaves the previous value in place.
                        subjectId = subjectListObject.getString("id");

                    }
                }
            }
        } catch (Exception e) {
            // Any parse error stops the scan and returns the names collected so far.
            e.printStackTrace();
        }
        return subjectNames;
    }

    List<String> getListofChapterNames() {
        List<String> subjectNames = new ArrayList<String>();
        int count = 0;
        try {
            JSONObject courseObject = new JSONObject(courseString);
            JSONArray Jarray  = courseObject.getJSONArray("subjects");
            for(int i=0; i<Jarray.length(); i++) {
                JSONObject subjectListObject = Jarray.getJSONObject(i);
                // Overwritten for each subject, so it ends up holding the last subject's chapters;
                // only the titles are used from it here.
                chapterJsonArray = subjectListObject.getJSONArray("chapters");

                for(int j=0; j<chapterJsonArray.length(); j++) {
                    JSONObject chapterListObject = chapterJsonArray.getJSONObject(j);
                    // Chapter titles repeated across subjects are kept as separate entries.
                    subjectNames.add(count, chapterListObject.getString("title"));
                    count++;
                }
            }
        } catch (Exception e) {
            // A malformed course JSON yields an empty or partial list, so the dropdown is short
            // instead of the screen crashing.
            e.printStackTrace();
        }
        return subjectNames;
    }

    /**
     * content, byUserName, byUserId, id, subjectId and createdOn are required: a missing one
     * throws and nothing is broadcast. createdOn is read as epoch milliseconds.
     */
    private void saveItAsTopicQueryThread(JSONObject response) {

        try {
            JSONObject node = response.getJSONObject("data");
            TestTopicQuerythread doubt = new TestTopicQuerythread();
            doubt.setContent(node.getString("content"));
            doubt.setByUserName(node.getString("byUserName"));
            doubt.setByUserId(node.getString("byUserId"));
            doubt.setId(node.getString("id"));
            doubt.setSubjectId(node.getString("subjectId"));
            doubt.setDate(getFullDateFormat(new Date(node.getLong("createdOn"))));
            // topicId may be JSON null in the response; in that case it is left unset on the
            // thread.
            if (!node.isNull("topicId"))
                doubt.setTopicId(node.getString("topicId"));
            // The titles come from the selections captured at submit time, not from the response.
            doubt.setTopicTitle(selTopicTitle);
            doubt.setChapterTitle(selChapter);

            sendBroadCastForDoubtsPage(doubt);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void sendBroadCastForDoubtsPage(TestTopicQuerythread doubt) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("thread", doubt);
        intent.putExtra("chapterTitle", selChapter);
        intent.putExtra("topicTitle", selTopicTitle);
        sendBroadcast(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only requests tagged with TAG. A submit still in flight when the screen only
        // stops still reaches its callbacks, which reset the spinner and form.
        AppController.getInstance().cancelPendingRequests(TAG);
    }
}
