/*
 * Shows a summary of one calendar class session: its duration and date, session images, lecture
 * modules and items covered, and any homework set. onCreate takes the CalenderEvent and an
 * optional tracking list from the intent, and fetches the event's tracking with Volley when that
 * list is missing or empty. handleClassTracking then fills an image grid and lecture cards. When
 * any tracked item carries a homework id, a second request loads the homework list into its own
 * RecyclerView. classTrackings is the shared state these steps read; it is replaced when the
 * tracking response arrives.
 */
package in.edu.normebex.activity.sp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.CalenderEvent;
import in.edu.normebex.modal.ClassSessionMedia;
import in.edu.normebex.modal.Homework;
import in.edu.normebex.modal.LectureClassTracking;
import in.edu.normebex.modal.LectureItem;
import in.edu.normebex.modal.LectureItemTracking;
import in.edu.normebex.modal.LectureModel;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CustomImageView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ClassSummary extends AppCompatActivity {

    /**
     * Filled only by handleLectureResponse from the lectures-by-ids response.
     */
    List<LectureModel> lecture;
    /**
     * Read from the "event" extra; setClassTimings and getEventTracking dereference it, so the
     * activity needs this extra to start.
     */
    CalenderEvent event;
    /**
     * Holds either the list passed in the intent or the list parsed from the tracking response;
     * every rendering and id-building step reads it.
     */
    List<LectureClassTracking> classTrackings;
    private static final String TAG = "ClassSummary";
    ProgressBar progressBar;
    TextView v_no_homeworks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_summary);

        progressBar = findViewById(R.id.progress_bar);
        v_no_homeworks = findViewById(R.id.no_homeworks);
        // getIntentData overwrites this right away and can set it to null when the extra is
        // absent, which is why onCreate checks for null as well as empty.
        classTrackings = new ArrayList<>();

        getIntentData();
        setToolbar();
        setClassTimings();

        // With no tracking in hand the data arrives asynchronously, and handleTrackingResponse
        // then runs the same rendering steps as the else branch.
        if (classTrackings == null || classTrackings.size() == 0)
            getEventTracking();
        else {
            handleClassTracking();
            if (isHomework())
                getHomeworks(classTrackings);
            else
                v_no_homeworks.setVisibility(View.VISIBLE);
        }

    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        // setDisplayOptions replaces every display flag with just the custom-view flag, so the
        // next call has to switch home-as-up back on to show the back arrow.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        TextView title = getSupportActionBar().getCustomView().findViewById(R.id.title);
        title.setText("Class Summary");
    }

    /**
     * True when at least one item tracking in any tracking has a homework id; trackings with a
     * null map are skipped, and an empty list gives false. The break only leaves the inner loop,
     * so later trackings are still scanned, but the result cannot turn back to false.
     */
    private boolean isHomework() {
        boolean isHomework = false;
        for (LectureClassTracking tracking : classTrackings) {
            if (tracking.getItemTracking() != null)
                for (String key : tracking.getItemTracking().keySet()) {
                    if (tracking.getItemTracking().get(key).getHomeworkId() != null) {
                        isHomework = true;
                        break;
                    }
                }
        }
        return isHomework;
    }

    /**
     * Session images are shown in both branches; lecture cards are built from the tracking only
     * when at least one tracking names a lecture module.
     */
    private void handleClassTracking() {
        if (isLectureIdFound(classTrackings)) {
            inflateLectureClassTracking(classTrackings);
            inflateLectureModuleByTracking(classTrackings);
        } else {
            inflateLectureClassTracking(classTrackings);
        }
    }

    private void getIntentData() {
        event = (CalenderEvent) getIntent().getSerializableExtra("event");
        // Unchecked cast of the serialized extra; yields null when the intent has no
        // "lectureClassTracking".
        classTrackings = (List<LectureClassTracking>) getIntent().getSerializableExtra("lectureClassTracking");
    }

    private void setClassTimings() {
        TextView classTiming = (TextView) findViewById(R.id.v_classTiming);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
        // Duration is the session end minus start in milliseconds. For 5,400,000 ms the hours are
        // 5,400,000 / 3,600,000 = 1 and the minutes 90 mod 60 = 30, shown as "1: 30 HRS | "
        // followed by the start day and short month.
        long diffMs = event.getClassSession().getSessionEndTime() - event.getClassSession().getSessionStartTime();

        int diffSeconds = (int) (diffMs / 1000) % 60;
        int diffMinutes = (int) (diffMs / (60 * 1000) % 60);
        int diffHours = (int) (diffMs / (60 * 60 * 1000) % 24);

        classTiming.setText(String.format("%01d: %02d", diffHours, diffMinutes) + " HRS | " + sdf.format(event.getStartTime()));
    }

    private void handleTrackingResponse(JSONObject response) {
        try {
            Type type = new TypeToken<List<LectureClassTracking>>() {
            }.getType();
            // Reads the "data" array of the response; a missing key or malformed JSON is caught
            // below and only printed, leaving the screen without images, lectures or homework.
            classTrackings = new Gson().fromJson(response.getJSONArray("data").toString(), type);
            handleClassTracking();
            if (isHomework())
                getHomeworks(classTrackings);
            else
                v_no_homeworks.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as one tracking has a lecture module id; an empty list gives false.
     */
    private boolean isLectureIdFound(List<LectureClassTracking> trackings) {
        boolean isFound = false;
        for (LectureClassTracking tracking : trackings) {
            if (tracking.getLectureModuleId() != null) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    private void inflateLectureClassTracking(List<LectureClassTracking> trackings) {
        RecyclerView images = findViewById(R.id.v_imageRecycler);
        // Four images per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        images.setLayoutManager(gridLayoutManager);
        images.setAdapter(new ImageAdapter(this, getClassSessionMediaList(trackings)));
    }

    /**
     * Flattens the media of all trackings in their order, skipping trackings whose list is null;
     * the result can be empty, which gives an empty grid.
     */
    private List<ClassSessionMedia> getClassSessionMediaList(List<LectureClassTracking> trackings) {
        List<ClassSessionMedia> list = new ArrayList<>();
        for (LectureClassTracking tracking : trackings) {
            if (tracking.getSessionMediaList() != null)
                list.addAll(tracking.getSessionMediaList());
        }
        return list;
    }

    /**
     * Builds one card per lecture with subject, chapter and title, listing only the items the
     * tracking marks as done, as chosen by getDoneItems.
     */
    private void inflateLectureModule(List<LectureModel> lectures) {
        LinearLayout ll_lectureDetails = findViewById(R.id.ll_lectureDetails);
        // Clearing first keeps repeated calls from stacking duplicate cards.
        ll_lectureDetails.removeAllViews();
        for (LectureModel lecture : lectures) {
            View view = getLayoutInflater().inflate(R.layout.item_lectures_module, null);
            TextView v_subjectName = (TextView) view.findViewById(R.id.v_subjectName);
            TextView v_chapterName = (TextView) view.findViewById(R.id.v_chapterName);
            TextView v_lectureName = (TextView) view.findViewById(R.id.v_lectureName);
            LinearLayout ll_lectureItems = (LinearLayout) view.findViewById(R.id.ll_lectureItems);
            v_subjectName.setText(lecture.getSubjectTitle());
            v_chapterName.setText(lecture.getChapterTitle());
            v_lectureName.setText(lecture.getTitle());
            inflateLectureItems(lecture.getLecturesList(), ll_lectureItems, lecture.getId());
            ll_lectureDetails.addView(view);
        }
    }

    /**
     * Same card layout as inflateLectureModule, but filled from the tracking's own subject,
     * chapter and module titles; the item list stays empty when the tracking has no item map.
     */
    private void inflateLectureModuleByTracking(List<LectureClassTracking> trackings) {
        LinearLayout ll_lectureDetails = findViewById(R.id.ll_lectureDetails);
        ll_lectureDetails.removeAllViews();
        for (LectureClassTracking tracking : trackings) {
            View view = getLayoutInflater().inflate(R.layout.item_lectures_module, null);
            TextView v_subjectName = (TextView) view.findViewById(R.id.v_subjectName);
            TextView v_chapterName = (TextView) view.findViewById(R.id.v_chapterName);
            TextView v_lectureName = (TextView) view.findViewById(R.id.v_lectureName);
            LinearLayout ll_lectureItems = (LinearLayout) view.findViewById(R.id.ll_lectureItems);
            v_subjectName.setText(tracking.getSubjectTitle());
            v_chapterName.setText(tracking.getChapterTitle());
            v_lectureName.setText(tracking.getModuleTitle());
            if (tracking.getItemTracking() != null)
                inflateLectureItemsByClassTracking(tracking.getItemTracking(), ll_lectureItems, tracking.getId());
            ll_lectureDetails.addView(view);
        }
    }

    private void inflateLectureItems(List<LectureItem> items, LinearLayout layout, String lectureId) {
        layout.removeAllViews();
        for (LectureItem item : getDoneItems(items, lectureId)) {
            View view = getLayoutInflater().inflate(R.layout.item_lecture_item, null);
            TextView v_lectureItem = (TextView) view.findViewById(R.id.v_lectureItem);
            v_lectureItem.setText(item.getTitle());
            layout.addView(view);
        }
    }

    /**
     * Lists the title of every tracked item in the map's iteration order.
     */
    private void inflateLectureItemsByClassTracking(Map<String, LectureItemTracking> items, LinearLayout layout, String trackingId) {
        layout.removeAllViews();
        for (String key : items.keySet()) {
            LectureItemTracking item = items.get(key);
            View view = getLayoutInflater().inflate(R.layout.item_lecture_item, null);
            TextView v_lectureItem = (TextView) view.findViewById(R.id.v_lectureItem);
            v_lectureItem.setText(item.getTitle());
            layout.addView(view);
        }
    }

    /**
     * Keeps an item when some tracking for the same lecture module holds the item's id as a key,
     * and overwrites the item's title with the tracked title, so the LectureItem objects in the
     * passed list change too. If two trackings share the module and both hold the item, it is
     * added twice. Output order follows the item list.
     */
    private List<LectureItem> getDoneItems(List<LectureItem> items, String lectureId) {
        List<LectureItem> doneList = new ArrayList<>();
        for (LectureItem item : items) {
            for (LectureClassTracking tracking : classTrackings) {
                if (tracking.getLectureModuleId() != null && tracking.getLectureModuleId().equals(lectureId)) {
                    if (tracking.getItemTracking().containsKey(item.getId())) {
                        item.setTitle(tracking.getItemTracking().get(item.getId()).getTitle());
                        doneList.add(item);
                    }
                }
            }
        }
        return doneList;
    }

    /**
     * Builds repeated query parameters for the lectures-by-ids request: module ids a and b give
     * "lectureIds=a&lectureIds=b&". The trailing "&" stays, and no ids give an empty string.
     */
    private String getLectureIds(List<LectureClassTracking> trackings) {
        StringBuilder ids = new StringBuilder();
        for (LectureClassTracking tracking : trackings) {
            if (tracking.getLectureModuleId() != null) {
                ids.append("lectureIds=").append(tracking.getLectureModuleId()).append("&");
            }
        }
        return ids.toString();
    }

    /**
     * Same pattern for homework: one "homeworkIds=<id>&" per item tracking with a homework id,
     * across all trackings; trackings without an item map add nothing.
     */
    private String getHomeworkIds(List<LectureClassTracking> trackings) {
        StringBuilder ids = new StringBuilder();
        for (LectureClassTracking tracking : trackings) {
            if (tracking.getItemTracking() != null)
                for (String key : tracking.getItemTracking().keySet()) {
                    LectureItemTracking item = tracking.getItemTracking().get(key);
                    if (item.getHomeworkId() != null)
                        ids.append("homeworkIds=").append(item.getHomeworkId()).append("&");
                }
        }
        return ids.toString();
    }

    /**
     * Fetches the tracking list for the event's id; the progress bar shows until either listener
     * runs, and a failure only shows a toast, leaving the summary without tracking content.
     */
    private void getEventTracking() {
        progressBar.setVisibility(View.VISIBLE);
        String url = "https://api.example/s/lecture/" + event.getId() + "/trackingbyevent";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                handleTrackingResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClassSummary.this, "Error connecting server. Please check back later.", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = GenericService.getAuthHeaderParams(ClassSummary.this);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "ClassSummary");
    }

    /**
     * Requests the lecture modules named by the tracking's lecture ids; on success
     * handleLectureResponse hides the progress bar and renders the cards, and on failure the error
     * listener hides it.
     */
    private void getLecture(List<LectureClassTracking> trackings) {
        progressBar.setVisibility(View.VISIBLE);
        String url = "https://api.example/s/lecture/getlectures/byids?" + getLectureIds(trackings);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleLectureResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClassSummary.this, "Error connecting to server. Please check back later", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = GenericService.getAuthHeaderParams(ClassSummary.this);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "ClassSummary");
    }

    /**
     * Loads homework for the collected ids without a progress bar; the error listener is empty, so
     * a failed request changes nothing on screen.
     */
    private void getHomeworks(List<LectureClassTracking> trackings) {
        String url = "https://api.example/s/homework/getlistbyids?" + getHomeworkIds(trackings);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("res", response.toString());

                            Type type = new TypeToken<List<Homework>>() {
                            }.getType();
                            // Parses the "data" array into Homework objects; a parse failure is
                            // printed and the homework list is not shown.
                            List<Homework> homeworkList = new Gson().fromJson(response.getJSONArray("data").toString(), type);
                            inflateHomework(homeworkList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = GenericService.getAuthHeaderParams(ClassSummary.this);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "ClassSummary");
    }

    private void handleLectureResponse(JSONObject response) {
        try {
            progressBar.setVisibility(View.GONE);
            Log.i("res", response.toString());
            Type type = new TypeToken<List<LectureModel>>() {
            }.getType();
            // Stores the parsed list in the lecture field before rendering; parse errors are
            // caught and printed after the progress bar has already been hidden.
            lecture = new Gson().fromJson(response.getJSONArray("data").toString(), type);
            inflateLectureModule(lecture);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inflateHomework(List<Homework> homeworkList) {
        RecyclerView recyclerView = findViewById(R.id.v_homeworkRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ClassSummary.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new HomeworkAdapter(this, homeworkList));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Grid adapter for session images; each cell loads its URL through the app-wide image loader.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyHolder> {

        Context mContext;
        List<ClassSessionMedia> classSessionMedia;

        ImageAdapter(Context mContext, List<ClassSessionMedia> list) {
            this.mContext = mContext;
            this.classSessionMedia = list;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_class_images, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            final ClassSessionMedia media = classSessionMedia.get(position);
            holder.networkImageView.setImageUrl(media.getUrl(), AppController.getInstance().getImageLoader());
            // A tap opens a full-screen dialog with the same image URL, and its close view
            // dismisses the dialog.
            holder.networkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(ClassSummary.this, R.style.CustomDialogTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_image); dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
                    CustomImageView customImageView = (CustomImageView) dialog.findViewById(R.id.image);
                    AppCompatImageView close = dialog.findViewById(R.id.imageview);
                    customImageView.setImageUrl(media.getUrl(), AppController.getInstance().getImageLoader());
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return classSessionMedia.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {

            NetworkImageView networkImageView;

            public MyHolder(View itemView) {
                super(itemView);
                networkImageView = (NetworkImageView) itemView.findViewById(R.id.v_classImage);
            }
        }
    }

    /**
     * Lists each homework with its due date and description.
     */
    public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.MyHolder> {

        List<Homework> homeworkList;
        Context mContext;

        public HomeworkAdapter(Context mContext, List<Homework> homeworkList) {
            this.mContext = mContext;
            this.homeworkList = homeworkList;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_lecture_homework, viewGroup, false);
            MyHolder myHolder = new MyHolder(view);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
            Homework homework = homeworkList.get(i);
            // The due date is in epoch milliseconds and is shown as a two-digit day and short
            // month after "Due Date: ".
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            cal.setTimeInMillis(homework.getDueDate());
            String date = DateFormat.format("dd MMM", cal).toString();
            myHolder.v_duedate.setText("Due Date: " + date);
            // A null description falls back to the text "Homework".
            if (homework.getDescription() != null)
                myHolder.title.setText(homework.getDescription());
            else
                myHolder.title.setText("Homework");
        }

        @Override
        public int getItemCount() {
            return homeworkList.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {

            TextView title, v_duedate;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                v_duedate = itemView.findViewById(R.id.dueDate);
            }
        }
    }
}
