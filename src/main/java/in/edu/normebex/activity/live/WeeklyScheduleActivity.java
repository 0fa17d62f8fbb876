/*
 * Shows the signed-in user's upcoming classes for the week, grouped by day, together with a
 * horizontal strip of the distinct teachers. onCreate restores the user from stored JSON, wires
 * both RecyclerViews to their adapters, and then fetches not-started events for the user's target
 * year. The response fills calenderEvents, and sortClasses turns it into the per-day wrapperList
 * and the deduplicated teachersList before both adapters are refreshed. The adapters read those
 * lists directly, so the lists must be rebuilt before notifyDataSetChanged. Tapping a class opens
 * the live class screen with that event.
 */
package in.edu.normebex.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.sp.LiveClassActivity;
import in.edu.normebex.modal.CalendarWeeklyWrapper;
import in.edu.normebex.modal.CalenderEvent;
import in.edu.normebex.modal.Subject;
import in.edu.normebex.modal.User;
import in.edu.normebex.modal.UserEmb;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.VolleyErrorHelper;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyScheduleActivity extends AppCompatActivity {
    public static final String TAG = WeeklyScheduleActivity.class.getSimpleName();
    private RecyclerView v_recyclerView, v_teachersview;
    private TextView v_emptyMsg;
    private ProgressBar v_progressbar;
    /**
     * Raw events from the latest response; cleared before each fill.
     */
    private List<CalenderEvent> calenderEvents = new ArrayList<>();
    /**
     * One entry per distinct dd MMM date, in order of first appearance in the response; read by
     * WeeklyAdapter.
     */
    private List<CalendarWeeklyWrapper> wrapperList = new ArrayList<>();
    /**
     * Teachers seen in the events, unique by id; read by TeacherAdapter.
     */
    private List<UserEmb> teachersList = new ArrayList<>();

    private WeeklyAdapter weeklyAdapter;
    private TeacherAdapter teacherAdapter;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weeklyschedule);
        v_recyclerView = findViewById(R.id.weeklyid);
        weeklyAdapter = new WeeklyAdapter();
        teacherAdapter=new TeacherAdapter();
        String json = AppController.getInstance().getUser_2();
        // The user must be restored before getWeeklyClasses, which reads its target year to build
        // the request URL.
        user = new Gson().fromJson(json, User.class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        v_recyclerView.setLayoutManager(linearLayoutManager);
        v_recyclerView.setItemAnimator(new DefaultItemAnimator());
        v_recyclerView.setAdapter(weeklyAdapter);

        v_emptyMsg=findViewById(R.id.empty_msg);
        v_progressbar=findViewById(R.id.progressBar);
        v_teachersview=findViewById(R.id.teacherslist);

        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(WeeklyScheduleActivity.this, LinearLayoutManager.HORIZONTAL, false);

        v_teachersview.setLayoutManager(horizontalLayoutManagaer);
        v_teachersview.setItemAnimator(new DefaultItemAnimator());
        v_teachersview.setAdapter(teacherAdapter);
        // Called last because the request shows the progress bar and the response notifies both
        // adapters, so those views and adapters must already exist.
        getWeeklyClasses();
    }

    /**
     * Renders one row per day; each row holds a vertical list of class views inflated directly
     * into a LinearLayout rather than a nested RecyclerView.
     */
    public class WeeklyAdapter extends RecyclerView.Adapter<WeeklyAdapter.MyViewHolder> {


        @Override
        public WeeklyAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_weekyl_schedule, viewGroup, false);

            return new WeeklyAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(WeeklyAdapter.MyViewHolder holder, int i) {
            int pos = i;
            final CalendarWeeklyWrapper wrapper = wrapperList.get(pos);
            holder.date.setText(wrapper.getDate());
            // Recycled holders still carry the rows of the previous day
            holder.layout.removeAllViews();
            // Each event gets a freshly inflated view added to the day's container, so a day with
            // three classes inflates three views on every bind.
            for (CalenderEvent event : wrapper.getEventList()) {
                View convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_weekly_class_dash, null);
                TextView title = (TextView) convertView.findViewById(R.id.v_title);
                title.setText(event.getTitle());
                TextView course = (TextView) convertView.findViewById(R.id.v_course);
                // String concatenation turns the package title, null included, into text.
                course.setText(event.getPkgTitle() + "");
                TextView v_class = (TextView) convertView.findViewById(R.id.classsub);
                // Only the first subject is shown, so every event needs at least one subject entry
                // or get(0) throws; the text reads like Maths | 10 | with a trailing separator.
                v_class.setText(((Subject) event.getSubjectEmbs().get(0)).getTitle() + " | " + event.getUserClass() + " | ");
                TextView v_date = (TextView) convertView.findViewById(R.id.v_date);
                Date date = new Date(event.getStartTime());
                // Start time is epoch milliseconds shown as 24-hour time in the device time zone,
                // so a class at half past two in the afternoon shows 14:30.
                v_date.setText(new SimpleDateFormat("HH:mm").format(date));
                holder.layout.addView(convertView);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(WeeklyScheduleActivity.this, LiveClassActivity.class);
                        // The clicked event travels to LiveClassActivity as the data extra.
                        intent.putExtra("data", event);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return wrapperList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView date, day;
            LinearLayout layout;

            MyViewHolder(View view) {
                super(view);
                date = view.findViewById(R.id.date);
                day = view.findViewById(R.id.day);
                layout = view.findViewById(R.id.listid);
            }
        }


    }
    /**
     * Binds one horizontal card per teacher from teachersList.
     */
    public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.MyViewHolder> {


        @Override
        public TeacherAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_teacher, viewGroup, false);

            return new TeacherAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TeacherAdapter.MyViewHolder holder, int i) {
            int pos = i;
            final UserEmb emb = teachersList.get(pos);
            // The profile icon is loaded through the app-wide image loader.
            holder.v_image.setImageUrl(emb.getProfileIcon(), AppController.getInstance().getImageLoader());
            holder.v_teacher.setText(emb.getFirstName());
            // The subject is the one sortClasses copied from the teacher's first event.
            holder.v_subject.setText(emb.getSubject());
        }

        @Override
        public int getItemCount() {
            return teachersList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView v_teacher, v_subject;
            CircularNetworkImageView v_image;

            MyViewHolder(View view) {
                super(view);
                v_teacher = view.findViewById(R.id.name);
                v_subject = view.findViewById(R.id.subject);
                v_image=view.findViewById(R.id.profilepic);
            }
        }


    }

    // Collects the distinct teachers and groups the events by day
    private void sortClasses(){
        // Takes each event in response order. It first adds the event's teacher if no earlier
        // entry has the same id, then files the event under its dd MMM date. Example: A (teacher
        // t1, 10 Mar), B (t1, 10 Mar) and C (t2, 11 Mar) give teachers t1 and t2, and days 10 Mar
        // with A and B and 11 Mar with C. Both lists are appended to, not reset.
        for(CalenderEvent event: calenderEvents){
            boolean teacherpresent=false;
            for(UserEmb teacher:teachersList){
                if(teacher.getId().equals(event.getUserEmb().getId())){
                    teacherpresent=true;
                }
            }
            if(!teacherpresent){
                // emb is the event's own UserEmb object, so setting its subject also changes the
                // event; the subject comes from the event's first subject entry.
                UserEmb emb=event.getUserEmb();
                emb.setSubject(((Subject) event.getSubjectEmbs().get(0)).getTitle());
             teachersList.add(emb);

            }

            // Dates are keyed by day and month only, in the device time zone, so the year plays no
            // part in grouping.
            SimpleDateFormat format = new SimpleDateFormat("dd MMM");
            Date date = new Date(event.getStartTime());
            String formattedDate = format.format(date);
            boolean dateExists = false;
            for (CalendarWeeklyWrapper wrapper : wrapperList) {
                if (wrapper.getDate().equals(formattedDate)) {
                    dateExists = true;
                    wrapper.getEventList().add(event);
                }
            }
            if (!dateExists) {
                CalendarWeeklyWrapper wrapper = new CalendarWeeklyWrapper();
                wrapper.setEventList(new ArrayList<CalenderEvent>());
                wrapper.getEventList().add(event);
                wrapper.setDate(formattedDate);
                wrapperList.add(wrapper);
            }
        }
    }

    private void getWeeklyClasses() {
        v_progressbar.setVisibility(View.VISIBLE);
        String url = "https://school-portal.example/pagination/events/not-started" + "?pagination=true&targetYear=" + user.getTargetYear();
        // Paginated GET for events not yet started in the user's target year; the auth headers
        // come from getHeaders below.
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        v_progressbar.setVisibility(View.GONE);
                        Log.e("got", response.toString());
                        try {
                            Log.i("result", response.toString());
                            // A response without a data array throws JSONException, which is only
                            // logged; the progress bar is already hidden by then.
                            JSONArray array = response.getJSONArray("data");
                            Type collectionType = new TypeToken<List<CalenderEvent>>() {
                            }.getType();
                            // Cleared first so a new response replaces, rather than extends, the
                            // raw event list.
                            calenderEvents.clear();
                            calenderEvents.addAll((Collection<? extends CalenderEvent>) new Gson().fromJson(array.toString(), collectionType));
                            // An empty list swaps the schedule for the empty message instead of
                            // sorting.
                            if(calenderEvents.size()!=0) {
                                sortClasses();
                                weeklyAdapter.notifyDataSetChanged();
                                teacherAdapter.notifyDataSetChanged();
                            }else{
                                v_recyclerView.setVisibility(View.GONE);
                                v_emptyMsg.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("error", "error");
                        // Hides the spinner and hands the error to the shared Volley error helper.
                        v_progressbar.setVisibility(View.GONE);
                        VolleyErrorHelper.handleVolleyError(WeeklyScheduleActivity.this, error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                if (WeeklyScheduleActivity.this == null) {
                    return null;
                }
                // Authentication headers are built by GenericService from this activity.
                Map<String, String> params = GenericService.getAuthHeaderParams(WeeklyScheduleActivity.this);
                return params;
            }
        };
        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        // The retry policy set just above gives each attempt a 20000 ms timeout and allows one
        // retry. With a backoff multiplier of 1.0, the retry keeps the same timeout. TAG labels
        // the request in the shared queue.
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }


}
