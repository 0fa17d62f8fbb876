/*
 * Shows a tutor's class schedule as a vertical list of rows, filtered to class XI or XII. onCreate
 * binds the views and fills the header from the Tuition extra. Each onResume fetches the events
 * for the "eventId" extra into fullEventList and then simulates a tap on the XI tab. Each tab
 * handler restyles both tabs and calls sortEventsAsPerClass, which copies the matching events into
 * eventList and rebuilds the rows through inflatePackageLayout. Each row's play and replay buttons
 * open LiveClassActivity for that event.
 */
package in.edu.normebex.activity.sp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.CalenderEvent;
import in.edu.normebex.modal.Tuition;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YourScheduleActivity extends AppCompatActivity {

    /**
     * Tag under which the schedule request is added to AppController's request queue.
     */
    private static final String TAG = "SpecialClassesActivity";
    LinearLayout ll_specialClasses;
    NetworkImageView tuitionImage;
    TextView teacherName,teacherInfo,v_classxii,v_classxi;
    Tuition tuition;
    AppCompatImageView closeButton;
    /**
     * eventList is the subset of fullEventList shown for the selected tab. fullEventList starts
     * empty, so filtering before a response arrives draws no rows.
     */
    List<CalenderEvent> eventList;
    List<CalenderEvent> fullEventList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_schedule);
        ll_specialClasses = findViewById(R.id.ll_specialClasses);
        tuitionImage = findViewById(R.id.v_tuitionImage);
        teacherName = findViewById(R.id.v_teacherName);
        teacherInfo = findViewById(R.id.v_aboutTeacher);
        closeButton = findViewById(R.id.closeButton);
        v_classxii = findViewById(in.co.plaksa.selfstudy.R.id.v_12);
        v_classxi = findViewById(in.co.plaksa.selfstudy.R.id.v_11);

        eventList = new ArrayList<>();

        // The launching intent must carry a Serializable Tuition under "tuition". Its thumbnail
        // and teacher name fill the header, and the about-teacher text stays hidden.
        tuition = (Tuition) getIntent().getSerializableExtra("tuition");
        tuitionImage.setImageUrl(tuition.getThumbUrl(), AppController.getInstance().getImageLoader());
        teacherInfo.setVisibility(View.GONE);
        teacherName.setText(tuition.getTeacherName());
        // Selecting XI turns this tab orange with white text and the other grey with grey text,
        // then filters the events to user class "XI". The XII handler below mirrors this.
        v_classxi.setOnClickListener(v -> {

            v_classxi.setBackgroundResource(R.drawable.orange_round);
            v_classxii.setBackgroundResource(R.drawable.grey_round);
            v_classxi.setTextColor(Color.WHITE);
            v_classxii.setTextColor(Color.GRAY);
            sortEventsAsPerClass("XI");
        });
        v_classxii.setOnClickListener(v -> {

            v_classxii.setBackgroundResource(R.drawable.orange_round);
            v_classxi.setBackgroundResource(R.drawable.grey_round);
            v_classxii.setTextColor(Color.WHITE);
            v_classxi.setTextColor(Color.GRAY);
            sortEventsAsPerClass("XII");
        });
        closeButton.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, so coming back from LiveClassActivity reloads the list
        // and resets the selection to XI.
        String  orderId = getIntent().getStringExtra("eventId");
        getSpecialClass(orderId);
    }

    
    /**
     * Appends the given id to the events path, sends a GET with the auth headers from
     * GenericService and parses the response's "data" array into CalenderEvent objects. A parse
     * failure is only printed. A network error shows a toast and leaves the current rows in place.
     */
    public void getSpecialClass(String eventUrl){
        String url = "https://learning.example/events/"+ eventUrl;
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, url, null, 
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj) {

                        try {
                            Type type = new TypeToken<List<CalenderEvent>>(){}.getType();
                            // Replaces fullEventList wholesale. The simulated XI click then
                            // filters and draws it, and the next call redraws the same filtered
                            // list.
                            fullEventList = new Gson().fromJson(jObj.getJSONArray("data").toString(),type);
                            v_classxi.callOnClick();
                            inflatePackageLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(YourScheduleActivity.this, "Error connecting server. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(YourScheduleActivity.this);
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    /**
     * The match is exact and case-sensitive on getUserClass. Clearing first means repeated taps
     * never duplicate rows.
     */
    private void sortEventsAsPerClass(String className){
        eventList.clear();
        for(CalenderEvent ce: fullEventList){
            if(ce.getUserClass().equals(className)){
                eventList.add(ce);
            }
        }
        inflatePackageLayout();
    }
    /**
     * Rebuilds every row from eventList. removeAllViews keeps rows from piling up across calls,
     * and an empty eventList leaves the container empty.
     */
    private void inflatePackageLayout(){
        ll_specialClasses.removeAllViews();
        Date currentDate = new Date();
        for(int i=0; i<eventList.size(); i++) {
            CalenderEvent event = eventList.get(i);
            // Start times show as a two-digit day, a short month name, a bar, then 12-hour time
            // with AM/PM, in the default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM | hh:mm a");
            View v = LayoutInflater.from(YourScheduleActivity.this).inflate(R.layout.item_live_class, null);
            TextView classTitle = v.findViewById(R.id.v_classTitle);
            TextView classTiming = v.findViewById(R.id.v_classTiming);
            TextView classDuration = v.findViewById(R.id.v_classDuration);
            TextView watchReplay = v.findViewById(R.id.v_watchReplay);
            AppCompatImageView play = v.findViewById(R.id.v_play);
            View topView = v.findViewById(R.id.v_topView);
            View bottomView = v.findViewById(R.id.v_bottomView);
            LinearLayout liveLayout = v.findViewById(R.id.ll_watch);
            TextView upcoming = v.findViewById(R.id.v_upcoming);

            // The duration comes from the millisecond start and end times. For example, 5400000 ms
            // gives minutes = 90 % 60 = 30 and hours = 1, shown as "1h 30m". 7200000 ms gives 0
            // minutes and shows "2h".
            long diff = event.getEndTime() - event.getStartTime();
            int seconds = (int) (diff / 1000) % 60;

            int minutes = (int) ((diff / (1000 * 60)) % 60);

            int hours = (int) ((diff / (1000 * 60 * 60)) % 24);

            // The first row hides its top connector but keeps its space (INVISIBLE), and the last
            // row drops its bottom connector (GONE). A single row does both.
            if (i == 0) {

                topView.setVisibility(View.INVISIBLE);
            }
            if (eventList.size() - 1 == i) {

                bottomView.setVisibility(View.GONE);
            }

            // A "NOT_STARTED" event gets a dimmed play icon and no replay button. Any other status
            // shows replay.
            if (event.getStatus().equals("NOT_STARTED")) {
                play.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_button_dull));
                watchReplay.setVisibility(View.GONE);
            } else {
                watchReplay.setVisibility(View.VISIBLE);
            }

            classTitle.setText(event.getTitle());
            classTiming.setText(formatter.format(event.getStartTime()));

            if (minutes == 0)
                classDuration.setText(hours + "h");
            else
                classDuration.setText(hours + "h " + minutes + "m");


            // Both buttons pass the row's event under "data", plus this screen's own "eventId"
            // extra.
            final CalenderEvent eventData = event;
            play.setOnClickListener(v1 -> {
                Intent intent = new Intent(YourScheduleActivity.this, LiveClassActivity.class);
                intent.putExtra("data", eventData);
                intent.putExtra("eventId", getIntent().getStringExtra("eventId"));
                startActivity(intent);
            });
            watchReplay.setOnClickListener(v1 -> {
                Intent intent = new Intent(YourScheduleActivity.this, LiveClassActivity.class);
                intent.putExtra("data", eventData);
                intent.putExtra("eventId", getIntent().getStringExtra("eventId"));
                startActivity(intent);
            });
            ll_specialClasses.addView(v);
        }
    }
}
