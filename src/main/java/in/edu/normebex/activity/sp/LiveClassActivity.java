/*
 * Shows one scheduled live class: teacher details, timing, enrollment state, topics to be covered,
 * homework and solution PDFs, revision media and a daily practice test. onCreate loads the
 * signed-in user, fetching the profile first when none is stored, then setUpPage binds the views
 * and obtains the event either from the launching intent or by a request keyed on the eventId
 * extra. Both paths feed the shared calenderEvent field into setupEvent and then
 * settingLectureModule, and most click handlers read that field and its status string
 * (NOT_STARTED, STARTED, COMPLETED) later. Network calls go through the app-wide request queue
 * with auth headers, and PDFs are saved by a background task.
 */
package in.edu.normebex.activity.sp;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.EventBroadcastReceiver;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AppLaunchActivity;
import in.edu.normebex.activity.live.ChatEngine;
import in.edu.normebex.activity.live.LiveClassBaseActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.modal.CalenderEvent;
import in.edu.normebex.modal.DailyPractiseTest;
import in.edu.normebex.modal.HomeworkTracking;
import in.edu.normebex.modal.LectureClassTracking;
import in.edu.normebex.modal.LectureItem;
import in.edu.normebex.modal.LectureItemTracking;
import in.edu.normebex.modal.MediaEmb;
import in.edu.normebex.modal.QuestionAssessment;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are bound once in init and filled later by the event callbacks; calenderEvent,
 * homeworkTracking and startDpp stay null until their loading steps run, so the handlers that
 * touch them depend on that order.
 */
public class LiveClassActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    private ProgressDialog bar;
    String topicId;
    /**
     * Stays null until the getHomeworkTracking response is parsed; while it is null, the DPP
     * button refuses to open the test and shows a wait message instead.
     */
    HomeworkTracking homeworkTracking = null;
    TextView teacherName, teacherAbout, classTopic, classTime, classTime1, classDuration, classSection;
    CircularNetworkImageView teacherImage;
    /**
     * Shared pattern for the start-time labels: two-digit day, short month name, a literal bar,
     * then 12-hour time with an AM/PM marker, in the device's default locale.
     */
    SimpleDateFormat format = new SimpleDateFormat("dd MMM | hh:mm a");
    TextView promiseText;
    LinearLayout ll_covered, ll_liveHomework, homeworkSolution;
    TextView enrollNow, startDpp, timer;
    ProgressBar progressEnroll;
    AppCompatImageView live;
    CardView dppCard, reviseCard;
    private static final String TAG = "LiveClassActivity";
    User user;
    List<CalenderEvent> eventList;
    List<LectureClassTracking> lectureClassTracking;
    CalenderEvent calenderEvent;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * results carrying any other code are ignored there.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class);
        // Asks for storage write access up front without waiting for the answer, because
        // DownloadFileAsync later writes into the shared Download folder.
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE);
        // The user is kept as a JSON string; Gson returns null for a null string, which sends the
        // flow through the profile request before any view is set up.
        String u = AppController.getInstance().getUser_2();
        Gson gson = new Gson();
        user = gson.fromJson(u, User.class);
        if (user == null) {
            getUser_2();
        } else {
            setUpPage();
        }
    }

    private void setUpPage() {
        // init must run before getIntentData because both event paths write into the views it
        // binds.
        init();
        getIntentData();
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
    }


    /**
     * Loads the profile when no user is cached. A response with appConfig set stores the user JSON
     * in AppController, parses it into the user field and only then builds the page; a missing
     * appConfig, a parse failure or a network error each open the launch screen instead, the last
     * two with an error message.
     */
    private void getUser_2() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://app.example/m/androidversion/profile", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.isNull("appConfig")) {
                        String user = response.getString("user");
                        Log.i("ss", user);
                        AppController.getInstance().setUser(user);
                        // The outer field is reached through LiveClassActivity.this because the
                        // local string named user shadows it inside this callback.
                        LiveClassActivity.this.user = new Gson().fromJson(user, User.class);
                        setUpPage();
                    } else {
                        Intent intent = new Intent(LiveClassActivity.this, AppLaunchActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Intent intent = new Intent(LiveClassActivity.this, AppLaunchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Toast.makeText(LiveClassActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Intent intent = new Intent(LiveClassActivity.this, AppLaunchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                VolleyErrorHelper.handleVolleyError(LiveClassActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(LiveClassActivity.this);
            }
        };
        // Twenty-second timeout with one retry, using the library's default backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }


    /**
     * Two sources for the event: a serialized CalenderEvent in the data extra is used directly,
     * otherwise getEvent fetches it by the eventId extra; both end in setupEvent followed by
     * settingLectureModule.
     */
    private void getIntentData() {
        if (getIntent().hasExtra("data")) {
            // The event arrives already deserialized, so no request is made on this path; topicId
            // keeps the eventId extra.
            calenderEvent = (CalenderEvent) getIntent().getSerializableExtra("data");
            topicId = getIntent().getStringExtra("eventId");
            setupEvent();
            settingLectureModule();
        } else {
            getEvent(getIntent().getStringExtra("eventId"));
        }
    }

    /**
     * Runs only when the event has a lecture list. Each MEDIA item reveals the revise card and
     * each DPP item the practice card, so a list with both reveals both. setupDppLayout must come
     * before setUpHomeworkTracking because the tracking response relabels startDpp, which
     * setupDppLayout binds.
     */
    private void settingLectureModule() {
        if (calenderEvent.getLectureModelEmb() != null && calenderEvent.getLectureModelEmb().getLecturesList() != null) {
            for (LectureItem lectureItem : calenderEvent.getLectureModelEmb().getLecturesList()) {
                if (lectureItem.getType().equals("MEDIA"))
                    reviseCard.setVisibility(View.VISIBLE);
                if (lectureItem.getType().equals("DPP"))
                    dppCard.setVisibility(View.VISIBLE);
            }
            setupDppLayout();
            setUpHomeworkTracking();
            setUpReviseLayout();

        }

    }


    /**
     * Binds every view the event callbacks fill and starts the class tracking list empty.
     */
    private void init() {
        teacherImage = findViewById(R.id.v_teacherImage);
        teacherName = findViewById(R.id.v_teacherName);
        teacherAbout = findViewById(R.id.v_aboutTeacher);
        classTopic = findViewById(R.id.v_classTopic);
        classTime = findViewById(R.id.v_classTiming);
        classTime1 = findViewById(R.id.v_classTiming1);
        progressEnroll = findViewById(R.id.progressEnroll);
        homeworkSolution = findViewById(R.id.ll_liveHomeworkSolution);
        classDuration = findViewById(R.id.v_classDuration);
        classSection = findViewById(R.id.v_classSection);
        recyclerView = findViewById(R.id.recycler);
        promiseText = findViewById(R.id.v_promiseText);
        enrollNow = findViewById(R.id.v_enrollNow);
        ll_covered = findViewById(R.id.ll_covered);
        ll_liveHomework = findViewById(R.id.ll_liveHomework);
        live = findViewById(R.id.live);
        timer = findViewById(R.id.v_timer);
        dppCard = findViewById(R.id.v_dppCard);
        reviseCard = findViewById(R.id.v_reviseCard);
        lectureClassTracking = new ArrayList<>();
        AppCompatImageView back = findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from a notification, the toolbar arrow opens LiveClassBaseActivity
                // and closes this screen; otherwise it behaves like the system back key.
                if (getIntent().getBooleanExtra("isNotify", false)) {
                    Intent intent = new Intent(LiveClassActivity.this, LiveClassBaseActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    onBackPressed();
            }
        });
    }

    /**
     * Only the first tracking entry with a homework id triggers a request; the break stops the
     * scan there, so later ids are never fetched.
     */
    private void setUpHomeworkTracking() {
        if (calenderEvent.getLectureModelEmb() != null && calenderEvent.getLectureModelEmb().getItemTracking() != null) {
            for (LectureItemTracking lectureItemTracking : calenderEvent.getLectureModelEmb().getItemTracking()) {
                if (lectureItemTracking.getHomeworkId() != null) {
                    getHomeworkTracking(lectureItemTracking.getHomeworkId());
                    break;
                }
            }
        }
    }

    /**
     * The button opens the test only when the class status is COMPLETED and the tracking has
     * arrived; each refusal shows a message and leaves the screen unchanged.
     */
    private void setupDppLayout() {
        startDpp = findViewById(R.id.v_startDpp);
        ProgressBar dppProgress = findViewById(R.id.dppProgress);
        startDpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is compared as a plain string, so any value other than COMPLETED,
                // including STARTED, gives the wait-for-completion message.
                if (calenderEvent.getStatus().equals("COMPLETED")) {
                    if (homeworkTracking != null) {
                        getDppsContent(homeworkTracking, dppProgress, startDpp);
                    } else {
                        Toast.makeText(LiveClassActivity.this, "Loading this for you please wait", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LiveClassActivity.this, "You can attempt dpp after the completion of this class", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * The click serializes the lecture list to JSON and fetches media only when that text contains
     * MEDIA anywhere; otherwise the tap does nothing.
     */
    private void setUpReviseLayout() {
        TextView revise = findViewById(R.id.v_reviseNow);
        ProgressBar revisedProgress = findViewById(R.id.reviseProgress);
        revise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                String json = gson.toJson(calenderEvent.getLectureModelEmb().getLecturesList());
                if (json.contains("MEDIA"))
                    getLectureContent(revise, revisedProgress);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // A notification launch goes to LiveClassBaseActivityV2 and finishes this screen, while
        // the toolbar arrow in init opens LiveClassBaseActivity instead.
        if (getIntent().getBooleanExtra("isNotify", false)) {
            startActivity(new Intent(this, LiveClassBaseActivityV2.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Requests the permission only when it is currently denied; the user's answer arrives later in
     * onRequestPermissionsResult.
     */
    public void checkPermission(String permission, int requestCode)
    {

        // Checking if permission is not granted
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    // This function is called when
    // user accept or decline the permission.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty result array counts as denied, the same as an explicit refusal; neither
            // outcome blocks later downloads.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v("permission", "Granted");
            } else {
                Toast.makeText(LiveClassActivity.this, "Storage Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Swaps the revise label for a spinner, builds a query with one materialIds parameter per
     * MEDIA item, and on success opens ReviseTabbedActivity with the parsed MediaEmb list.
     */
    private void getLectureContent(TextView revise, ProgressBar revisedProgress) {
        revisedProgress.setVisibility(View.VISIBLE);
        revise.setVisibility(View.GONE);

        StringBuilder url = new StringBuilder("https://app.example/getmediamaterial/getbyids?");

        // For MEDIA items with ids A and B the query becomes materialIds=A&materialIds=B& with the
        // trailing ampersand kept; with no MEDIA items the query part is empty.
        for (LectureItem lectureItem : calenderEvent.getLectureModelEmb().getLecturesList()) {
            if (lectureItem.getType().equals("MEDIA")) {
                url.append("materialIds=");
                url.append(lectureItem.getId());
                url.append("&");
            }
        }

        CustomRequest customRequest = new CustomRequest(Request.Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("res", response.toString());
                    JSONArray jsonArray = response.getJSONArray("data");
                    Type type = new TypeToken<List<MediaEmb>>() {
                    }.getType();
                    // The list is passed as a Serializable extra; Gson builds an ArrayList for a
                    // List type by default, which satisfies the cast.
                    List<MediaEmb> modalList = new Gson().fromJson(jsonArray.toString(), type);
                    Intent startReviseActivity = new Intent(LiveClassActivity.this, ReviseTabbedActivity.class);
                    startReviseActivity.putExtra("media", (Serializable) modalList);
                    startActivity(startReviseActivity);
                    // The label comes back only after startActivity; when parsing throws, the
                    // catch logs and the spinner stays visible.
                    revisedProgress.setVisibility(View.GONE);
                    revise.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                revisedProgress.setVisibility(View.GONE);
                revise.setVisibility(View.VISIBLE);
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(LiveClassActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(LiveClassActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(customRequest, TAG);

    }


    /**
     * Fills the header from the event. The homework and solution rows are hidden when their URLs
     * are null, and the things-to-be-covered section is hidden when that list is null. Tapping the
     * teacher image opens the class chat with the chat channel, video URL, event id and the full
     * event.
     */
    private void setupEvent() {
        if (calenderEvent.getLiveClassEmb().getHomeworkSolutionUrl() == null) {
            homeworkSolution.setVisibility(View.GONE);
        }
        if (calenderEvent.getLiveClassEmb().getHomeworkUrl() == null) {
            ll_liveHomework.setVisibility(View.GONE);
        }
        Glide.with(this).load(calenderEvent.getUserEmb().getProfileIcon()).apply(RequestOptions.circleCropTransform()).into(teacherImage);
        teacherName.setText(calenderEvent.getUserEmb().getFirstName());
        teacherAbout.setText(calenderEvent.getUserEmb().getDescription());
        classTopic.setText(calenderEvent.getTitle());
        if (calenderEvent.getPromiseString() != null) {
            promiseText.setText(calenderEvent.getPromiseString());
        }
        teacherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveClassActivity.this, ChatEngine.class);
                intent.putExtra("channelId", calenderEvent.getLiveClassEmb().getPubNubChannel());
                intent.putExtra("eventId", getIntent().getStringExtra("eventId"));
                intent.putExtra("videoId", calenderEvent.getLiveClassEmb().getLiveUrl());
                intent.putExtra("event", calenderEvent);
                startActivity(intent);
            }
        });
        if (calenderEvent.getUserClass() != null) {
            classSection.setText("Class " + calenderEvent.getUserClass());
        } else {
            classSection.setText("");
        }
        enrollmentSetting();
        if (calenderEvent.getThingsToBeCovered() != null) {
            inflateRecyclerView();
        } else {
            ll_covered.setVisibility(View.GONE);
        }
        // For a NOT_STARTED class this starts the countdown, whose finish relabels the main
        // button.
        setClassTiming();
        enrollmentSetting();
        downloadPdf();
        viewHomeworkSolution();
    }

    /**
     * The row opens the solution PDF in a viewer and the icon downloads it; both require a
     * solution URL and COMPLETED status. With no URL the row shows a message while the icon does
     * nothing.
     */
    private void viewHomeworkSolution() {
        AppCompatImageView homework = findViewById(R.id.v_downloadHomeworkSolution);
        homeworkSolution.setOnClickListener(v -> {
            if (calenderEvent.getLiveClassEmb().getHomeworkSolutionUrl() != null) {
                if (calenderEvent.getStatus().equals("COMPLETED")) {
                    Intent intent = new Intent(this, ViewPdfActivity.class);
                    intent.putExtra("url", calenderEvent.getLiveClassEmb().getHomeworkSolutionUrl());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Please wait for the class to complete", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Solutions for this homework has not been uploaed yet.", Toast.LENGTH_SHORT).show();
            }
        });
        homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calenderEvent.getLiveClassEmb().getHomeworkSolutionUrl() != null) {
                    // The file is named after the event title plus .pdf; DownloadFileAsync refuses
                    // a title that resolves outside the Download folder.
                    if (calenderEvent.getStatus().equals("COMPLETED"))
                        new DownloadFileAsync().execute(calenderEvent.getLiveClassEmb().getHomeworkSolutionUrl(), calenderEvent.getTitle() + ".pdf");
                    else
                        Toast.makeText(LiveClassActivity.this, "Please wait for the class to complete", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the event by id and feeds its data object into the same setup steps as the intent
     * path. A parse failure is only logged, so the page stays as init left it.
     */
    public void getEvent(String eventId) {
        String url = "https://app.example/getevent/" + eventId;
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("Response", response.toString());
                    // Replaces calenderEvent with the response's data object; a missing data key
                    // throws before any setup runs.
                    calenderEvent = new Gson().fromJson(response.getJSONObject("data").toString(), CalenderEvent.class);
                    setupEvent();
                    settingLectureModule();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(LiveClassActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(LiveClassActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(customRequest, "LiveClassActivity");
    }

    /**
     * Builds the DPP query the same way getLectureContent builds its media query, using dppIds
     * parameters, and opens StartDPPActivity with the first test of the response plus the
     * tracking, then finishes this screen. The homeworkTracking parameter shadows the field; the
     * caller passes the field itself.
     */
    private void getDppsContent(HomeworkTracking homeworkTracking, ProgressBar progress, TextView text) {
        progress.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
        StringBuilder url = new StringBuilder("https://app.example/s/getdppsbyids?");

        for (LectureItem lectureItem : calenderEvent.getLectureModelEmb().getLecturesList()) {
            if (lectureItem.getType().equals("DPP")) {
                url.append("dppIds=");
                url.append(lectureItem.getId());
                url.append("&");
            }
        }


        CustomRequest customRequest = new CustomRequest(Request.Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("res", response.toString());
                    JSONArray jsonArray = response.getJSONArray("data");
                    // Only element zero of data is used; an empty array throws, and the catch
                    // leaves the spinner showing.
                    DailyPractiseTest dailyPractiseTest = new Gson().fromJson(jsonArray.get(0).toString(), DailyPractiseTest.class);
                    Intent startReviseActivity = new Intent(LiveClassActivity.this, StartDPPActivity.class);
                    startReviseActivity.putExtra("dpp", dailyPractiseTest);
                    if (homeworkTracking != null) {
                        startReviseActivity.putExtra("tracking", homeworkTracking);
                    }
                    startActivity(startReviseActivity);
                    // finish runs right after startActivity, so the label reset that follows acts
                    // on a screen that is closing.
                    finish();
                    progress.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progress.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(LiveClassActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(LiveClassActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(customRequest, TAG);

    }

    /**
     * Sets the start time and enrolled count, then picks the main button's label. When the current
     * user's id is in the notify list the label becomes ENROLLED, but setStatus runs after it and
     * replaces it with Watch Replay or Go Live for COMPLETED or STARTED classes. With no list only
     * setStatus applies.
     */
    private void enrollmentSetting() {
        // This local view shows the enrolled count; the field of the same name is the main action
        // button, reached below as this.enrollNow.
        TextView enrollNow = findViewById(R.id.v_studentEnrollment);
        classTime1.setText(format.format(calenderEvent.getStartTime()));
        if (calenderEvent.getNotifyList() != null) {
            enrollNow.setText(calenderEvent.getNotifyList().size() + " Students Enrolled");
            for (String enrolmentId : calenderEvent.getNotifyList()) {
                // Compares each enrolled id with the signed-in user's id, so user must be loaded
                // first, which onCreate ensures before setUpPage runs.
                if (enrolmentId.equals(user.getId())) {
                    this.enrollNow.setText("ENROLLED");
                    setStatus(calenderEvent);
                } else {
                    setStatus(calenderEvent);
                }
            }
        } else
            setStatus(calenderEvent);

        // The label doubles as the button's state: ENROLL NOW enrolls, Go Live opens the chat only
        // for YouTube classes, Watch Replay opens the chat for the recording, and ENROLLED or any
        // other text matches no case, so the tap does nothing.
        this.enrollNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (LiveClassActivity.this.enrollNow.getText().toString()) {
                    case "ENROLL NOW":
                        setClassEnrollment();
                        break;
                    case "Go Live":
                        if (calenderEvent.getPlatformType() != null) {
                            if (calenderEvent.getPlatformType().equals(CalenderEvent.PlatformType.YOUTUBE)) {
                                Intent intent = new Intent(LiveClassActivity.this, ChatEngine.class);
                                intent.putExtra("channelId", calenderEvent.getLiveClassEmb().getPubNubChannel());
                                intent.putExtra("videoId", calenderEvent.getLiveClassEmb().getLiveUrl());
                                intent.putExtra("eventId", getIntent().getStringExtra("eventId"));
                                intent.putExtra("event", calenderEvent);
                                startActivity(intent);
                            }
                        }
                        break;
                    case "Watch Replay":
                        Intent intent = new Intent(LiveClassActivity.this, ChatEngine.class);
                        intent.putExtra("eventId", getIntent().getStringExtra("eventId"));
                        intent.putExtra("channelId", calenderEvent.getLiveClassEmb().getPubNubChannel());
                        intent.putExtra("videoId", calenderEvent.getLiveClassEmb().getLiveUrl());
                        intent.putExtra("event", calenderEvent);
                        startActivity(intent);
                }
            }
        });
    }

    /**
     * COMPLETED hides the live badge and shows Watch Replay; STARTED shows the badge with Go Live;
     * every other status leaves label and badge unchanged.
     */
    private void setStatus(CalenderEvent calenderEvent) {
        if (calenderEvent.getStatus().equals("COMPLETED")) {
            live.setVisibility(View.GONE);
            enrollNow.setText("Watch Replay");

        } else if (calenderEvent.getStatus().equals("STARTED")) {
            live.setVisibility(View.VISIBLE);
            enrollNow.setText("Go Live");
        }
    }

    /**
     * Same pattern as viewHomeworkSolution for the homework PDF: the row views it and the icon
     * downloads it, both only for COMPLETED classes; with no URL neither one shows a message.
     */
    private void downloadPdf() {
        AppCompatImageView pdf = findViewById(R.id.v_downloadHomework);
        ll_liveHomework.setOnClickListener(v -> {
            if (calenderEvent.getLiveClassEmb().getHomeworkUrl() != null) {
                if (calenderEvent.getStatus().equals("COMPLETED")) {
                    Intent intent = new Intent(this, ViewPdfActivity.class);
                    intent.putExtra("url", calenderEvent.getLiveClassEmb().getHomeworkUrl());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Please wait for the class to complete", Toast.LENGTH_SHORT).show();
                }
            }
        });
        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calenderEvent.getLiveClassEmb().getHomeworkUrl() != null) {
                    if (calenderEvent.getStatus().equals("COMPLETED"))
                        new DownloadFileAsync().execute(calenderEvent.getLiveClassEmb().getHomeworkUrl(), calenderEvent.getTitle() + ".pdf");
                    else
                        Toast.makeText(LiveClassActivity.this, "Please wait for the class to complete", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Downloads the URL in param 0 into the shared Download folder under the file name in param 1
     * behind a modal progress dialog, then opens the saved PDF. The dialog lives in the activity's
     * bar field, and filePath is set on the worker thread and read in onPostExecute.
     */
    class DownloadFileAsync extends AsyncTask<String, Integer, Boolean> {
        String filePath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(LiveClassActivity.this);
            bar.setCancelable(false);
            bar.setMessage("Downloading...");
            bar.setIndeterminate(true);
            bar.setCanceledOnTouchOutside(false);
            bar.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The dialog starts indeterminate and switches to a 0 to 100 bar with the first chunk
            // read; a value above 99 shows the finishing message.
            bar.setIndeterminate(false);
            bar.setMax(100);
            bar.setProgress(values[0]);
            String msg;
            if (values[0] > 99 ) {
                msg = "Finishing... ";
            } else {
                msg = "Downloading... " + values[0] + "%";
            }
            bar.setMessage(msg);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            bar.dismiss();
            // On success the file is exposed through a FileProvider URI with read permission
            // granted, so the viewer app can open it; the package name plus .provider must match
            // the authority of a provider declared for the app.
            if (result) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = FileProvider.getUriForFile(LiveClassActivity.this, getApplicationContext().getPackageName() + ".provider", new File(filePath));

                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Download Done",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Error: Try Again",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Any exception, including the name check below, turns the result into false, which
            // onPostExecute reports as a failed download.
            Boolean flag = true;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                URL url = new URL(params[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.connect();
                int lenghtOfFile = c.getContentLength();
                // The public Download folder on external storage; mkdirs creates it when missing
                // and leaves it alone when present.
                String path = Environment.getExternalStorageDirectory()
                        + "/Download/";
                File file = new File(path);
                file.mkdirs();
                File outputFile = new File(file, params[1]);
                // Compares canonical paths, so a name such as ../x.pdf that resolves outside
                // Download is refused before any file is created.
                if (!outputFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                    throw new IllegalArgumentException("Invalid file name: " + params[1]);
                }
                // An existing file of the same name is removed first, so a new download replaces
                // it.
                if (outputFile.exists()) {
                    outputFile.delete();
                }

                // filePath is recorded before writing so onPostExecute can open the file once the
                // task returns true.
                this.filePath = outputFile.getPath();
                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream is = c.getInputStream();
                byte[] buffer = new byte[1024];
                int len1 = 0;
                float total = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                    total += len1;
                    // Percentage of bytes read so far: 512 of 2048 gives 25. total is a float, so
                    // the product is not truncated before the division.
                    publishProgress((int) ((total * 100) / lenghtOfFile));
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", "Update Error: " + e.getMessage());
                flag = false;
            }
            return flag;
        }
    }


    /**
     * Counts down from time minus current milliseconds, ticking each second. Under a day it shows
     * h:mm:ss, for example 3,723,000 ms as 1:02:03; from one day up it shows only whole days. On
     * finishing it shows the live badge, hides the timer and relabels the main button Go Live
     * without reloading the event.
     */
    public void setRemainingTimer(long time, long current) {
        new CountDownTimer(time - current, 1000) {
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                int days = (int) ((millisUntilFinished / (1000 * 60 * 60 * 24)) % 24);
                if (days >= 1) {
                    timer.setText(String.format("%01d DAYS", days));
                } else
                    timer.setText(String.format("%01d:%02d:%02d", hours, minutes, seconds));
            }

            public void onFinish() {
                Log.i("Timer Finished", "Timer finished");
                live.setVisibility(View.VISIBLE);
                timer.setVisibility(View.GONE);
                enrollNow.setText("Go Live");
            }
        }.start();
    }

    /**
     * Blocks the screen with a progress dialog, posts to the tracking endpoint for the homework id
     * and hands the response to handleLectureModuleResponse; a failure dismisses the dialog with a
     * message and leaves homeworkTracking null.
     */
    public void getHomeworkTracking(String homeworkId) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Loading...", "Please wait..");
        String url = "https://app.example/homework/" + homeworkId + "/gettracking";
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressDialog.dismiss();
                    handleLectureModuleResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(LiveClassActivity.this, "Error connecting server. Please retry later.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParamswithContext(LiveClassActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(customRequest, "LiveClassActivity");
    }

    /**
     * Parses data into homeworkTracking, then copies the attempted and correct flags from the raw
     * qassessment array onto the parsed question with the same qid. homeworkTracking is assigned
     * before the dppTracking lookup, so a response without dppTracking still leaves tracking set
     * while the DPP label stays unchanged.
     */
    private void handleLectureModuleResponse(JSONObject response) {
        try {
            Log.v("response", response.toString());
            homeworkTracking = new Gson().fromJson(response.getJSONObject("data").toString(), HomeworkTracking.class);
            JSONArray jsonArray = response.getJSONObject("data").getJSONObject("dppTracking").getJSONArray("qassessment");
            for (QuestionAssessment questions : homeworkTracking.getDppTracking().getQassessment()) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every pair is compared, so if a qid repeats in the raw array the matches are
                    // applied in order and the last one wins.
                    if (jsonArray.getJSONObject(i).getString("qid").equals(questions.getQid())) {
                        questions.setIsAttempted(jsonArray.getJSONObject(i).getBoolean("attempted"));
                        questions.setCorrect(jsonArray.getJSONObject(i).getBoolean("correct"));
                    }
                }
            }
            // Resume Dpp appears only when the tracking holds a question assessment list, even an
            // empty one.
            if (homeworkTracking.getDppTracking() != null) {
                if (homeworkTracking.getDppTracking().getQassessment() != null) {
                    startDpp.setText("Resume Dpp");

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the button behind a spinner while asking the server to add the user to the event's
     * notify list; on success the label becomes ENROLLED and the reminder dialog opens, on failure
     * the button returns with a message.
     */
    public void setClassEnrollment() {
        enrollNow.setVisibility(View.GONE);
        progressEnroll.setVisibility(View.VISIBLE);
        String url = "https://app.example/event/notifyme?eventId=" + calenderEvent.getId();
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                enrollNow.setVisibility(View.VISIBLE);
                progressEnroll.setVisibility(View.GONE);
                Log.v("Response", response.toString());
                try {
                    enrollNow.setText("ENROLLED");
                    openEnrollmentDialogV2();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                enrollNow.setVisibility(View.VISIBLE);
                progressEnroll.setVisibility(View.GONE);
                Toast.makeText(LiveClassActivity.this, "Error connecting server. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(LiveClassActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(customRequest, "LiveClassActivity");

    }

    /**
     * Asks whether to set a reminder: yes schedules a broadcast to EventBroadcastReceiver at the
     * class's start time, no just closes. The dialog cannot be dismissed any other way.
     */
    private void openEnrollmentDialogV2() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_enrollment);
        dialog.setCancelable(false);
        TextView no = dialog.findViewById(R.id.v_no);
        TextView yes = dialog.findViewById(R.id.v_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent eventReceiverIntent = new Intent(LiveClassActivity.this, EventBroadcastReceiver.class);
                // The fixed request code and equal intent mean every reminder set here shares one
                // PendingIntent, so a new alarm replaces the previous one rather than adding
                // another.
                PendingIntent eventPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243, eventReceiverIntent, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // Fires the broadcast at the class's start time. RTC does not wake the device, so a
                // sleeping device delivers it on its next wake.
                alarmManager.set(AlarmManager.RTC, calenderEvent.getStartTime(), eventPendingIntent);
                dialog.dismiss();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }


    /**
     * Shows the length in hours and minutes: 5,400,000 ms gives 1h 30m and 7,200,000 ms gives 2h.
     * Hours wrap at 24.
     */
    private void setClassTiming() {
        long duration = calenderEvent.getEndTime() - calenderEvent.getStartTime();
        int seconds = (int) (duration / 1000) % 60;
        int minutes = (int) ((duration / (1000 * 60)) % 60);
        int hours = (int) ((duration / (1000 * 60 * 60)) % 24);
        if (minutes == 0) {
            classDuration.setText(hours + "h");
        } else {
            classDuration.setText(hours + "h " + minutes + "m");
        }
        classTime.setText(format.format(calenderEvent.getStartTime()));
        // Only a NOT_STARTED class gets the countdown, which runs from now to the start time.
        if (calenderEvent.getStatus().equals("NOT_STARTED")) {
            timer.setVisibility(View.VISIBLE);
            live.setVisibility(View.GONE);
            setRemainingTimer(calenderEvent.getStartTime(), new Date().getTime());
        }
    }

    private void inflateRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        PointsAdapter pointsAdapter = new PointsAdapter(this, calenderEvent.getThingsToBeCovered());
        recyclerView.setAdapter(pointsAdapter);
    }

    /**
     * Shows one text row for each entry of the event's things-to-be-covered list, in list order.
     */
    class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.MyHolder> {
        Context mContext;
        List<String> list;

        PointsAdapter(Context mContext, List<String> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LiveClassActivity.this).inflate(R.layout.item_point, null);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            String item = list.get(position);
            holder.txtPoint.setText(item);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView txtPoint;

            public MyHolder(View itemView) {
                super(itemView);
                txtPoint = itemView.findViewById(R.id.v_point);
            }
        }
    }
}
