/*
 * Lets a user pick one course from a list fetched from the server, then commits that choice after
 * a confirmation dialog. onCreate wires the views, reads the launch extras and calls getCourses.
 * The response fills coursePackageList and installs a three-column grid adapter. Tapping a grid
 * cell toggles selectedPosition and selectedClass, which the adapter and the Next button share,
 * and Next acts only when selectedPosition is not -1. Confirming the dialog subscribes to a push
 * topic, passes the title to ContextUtil.setUpCourseUrl and opens ActivityAllSet with the course
 * id.
 */
package in.edu.normebex.activity.launch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.auth.ActivityAllSet;
import in.edu.normebex.modal.CoursePackage;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.ContextUtil;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSelCourseActivity extends Activity{

    // LogCat tag
    private static final String TAG = "AppSelCourseActivity";

    boolean courseSelected;
    ImageView imageView;
    Button next;
    CourseAdapter courseAdapter;
    boolean selected;
    /**
     * Index of the chosen grid cell, or -1 when nothing is chosen. The adapter's click handler
     * writes it, and both binding and the Next button read it.
     */
    int selectedPosition=-1;
    /**
     * The last package tapped. Deselecting resets only selectedPosition and leaves this set, so
     * Next tests selectedPosition rather than this field.
     */
    CoursePackage selectedClass;
    TextView tagLine;
    private String course;
    /**
     * Filled by the course response and handed by reference to CourseAdapter, so the grid shows
     * exactly these entries.
     */
    private List<CoursePackage> coursePackageList;
    RecyclerView recyclerView;
    boolean oldUser;
    private ScrollView scrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_selcourse);

        coursePackageList = new ArrayList<>();

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tagLine = (TextView)findViewById(R.id.tagline);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        imageView = (ImageView)findViewById(R.id.imageView);
        next = (Button)findViewById(R.id.next);

        // A missing extra counts as a new user, so the course mapping and the personal tagline
        // below are skipped.
        oldUser = getIntent().getBooleanExtra("oldUser",false);
        final String username = getIntent().getStringExtra("username");
        if(oldUser){
            course = getIntent().getStringExtra("signedUpFor");
            // A switch on a null string throws NullPointerException, so a returning user must
            // arrive with signedUpFor set. Any value other than the three listed keeps its
            // original text.
            switch (course){
                case "IIT_JEE":
                    course = "jee";
                    break;
                case "MEDICAL":
                    course = "medical";
                    break;
                case "FOUNDATION":
                    course = "foundation";
                    break;

            }
           tagLine.setText("Hey "+username+", We would like to know more about you.");
        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this index marks a live selection; selectedClass may still hold a package
                // the user has since deselected.
                if(selectedPosition != -1){
                    setCourse(selectedClass);
                    Toast.makeText(AppSelCourseActivity.this, selectedClass.getTitle()+" Selected",Toast.LENGTH_LONG).show();

                }
                else{
                    Toast.makeText(AppSelCourseActivity.this, " Please Select an option.",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Runs once per creation. The grid stays empty until the asynchronous response arrives.
        getCourses();





    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Callers pass selectedClass, so the dialog text, which reads selectedClass, and the argument,
     * which drives the topic and stored title, refer to the same package.
     */
    private void setCourse(final CoursePackage courseUrl) {

        new AlertDialog.Builder(AppSelCourseActivity.this, R.style.AlertDialogCustom)
                .setTitle("You Selected " + selectedClass.getTitle())
                .setMessage("Are you sure you want to select " + selectedClass.getTitle() + " as it cannot be changed later?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Subscription and storage happen before the next screen starts, so
                        // ActivityAllSet opens with the choice already recorded. The courseId
                        // extra still comes from selectedClass.
                        subscribeToPushService(courseUrl.getTitle());
                        ContextUtil.setUpCourseUrl(getApplicationContext(), courseUrl.getTitle());
                       Intent intent = new Intent(AppSelCourseActivity.this, ActivityAllSet.class);
                        intent.putExtra("courseId",selectedClass.getId());
                        intent.putExtra("FIRST_TIME" , true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }
                })
                .setNegativeButton("No", null)
                .show();

    }

    /**
     * Maps a lower-case title to an upper-case topic, for example "medical" to "MEDICAL". Any
     * other title subscribes to nothing, and a null title throws NullPointerException.
     */
    private void subscribeToPushService(String courseTitle) {
        if(courseTitle.equals("jee")){
            FirebaseMessaging.getInstance().subscribeToTopic("IIT_JEE");

        }
        if(courseTitle.equals("medical")){
            FirebaseMessaging.getInstance().subscribeToTopic("MEDICAL");

        }
        if(courseTitle.equals("foundation")){
            FirebaseMessaging.getInstance().subscribeToTopic("FOUNDATION");

        }
    }

    private void getCourses() {
        CustomRequest request = new CustomRequest(Request.Method.GET, "https://courses.example/m/getcourses",null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Courses",response.toString());
                        JSONArray data = null;
                        try {
                            // A response without a "data" array throws JSONException, which the
                            // catch below only prints, so the grid then stays empty.
                            data = response.getJSONArray("data");
                            // Each element is turned back into JSON text and parsed by Gson into a
                            // CoursePackage. A new Gson instance is built for every element.
                            for (int i=0;i<data.length();i++){
                                Gson gson = new Gson();
                                CoursePackage cp = gson.fromJson(data.get(i).toString(),CoursePackage.class);
                                // Entries are appended without clearing the list first; the single
                                // call in onCreate means the list starts empty.
                                coursePackageList.add(cp);
                            }
                            courseAdapter = new CourseAdapter(coursePackageList);
                            // Three cells per row, so seven courses lay out as rows of 3, 3 and 1.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(AppSelCourseActivity.this,3);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(courseAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError)  {

                volleyError.printStackTrace();
                // Errors are checked in order: connectivity first, then a 400 whose body yields a
                // message, then a server fault. Errors that match none of these show no toast.
                if (VolleyErrorHelper.isNetworkProblem(volleyError)) {
                    Toast.makeText(AppSelCourseActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    final NetworkResponse networkResponse = volleyError.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 400) {
                        // server responded with a error response
                        String message = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                        if(message!=null){
                            Toast.makeText(AppSelCourseActivity.this, message, Toast.LENGTH_LONG).show();
                            // Returning here stops the generic server-error toast from also
                            // appearing for the same failure.
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(volleyError)) {
                        Toast.makeText(AppSelCourseActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        }){
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // Asked for on each send, so the auth headers reflect whatever GenericService
                // returns at that moment.
                return GenericService.getAuthHeaderParams(AppSelCourseActivity.this);
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request,"AppSelCourseActivity");

    }


    /**
     * Inner class so that clicks can write the activity's selectedPosition and selectedClass
     * directly. It uses the field values current at bind and click time.
     */
    public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.MyViewHolder> {

        /**
         * Shares the same list object as the activity rather than holding its own copy.
         */
        private List<CoursePackage> coursePackageList;

        /**
         * Caches the four child views of one grid cell so binding does not look them up again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            NetworkImageView imageView;
            AppCompatImageView tick;
            LinearLayout ll_class;


            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                imageView = (NetworkImageView)view.findViewById(R.id.imageView);
                tick = (AppCompatImageView)view.findViewById(R.id.tick);
                ll_class =(LinearLayout)view.findViewById(R.id.ll_class);

            }
        }


        public CourseAdapter(List<CoursePackage> coursePackageList) {
            this.coursePackageList = coursePackageList;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_course_list_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {


            final CoursePackage coursePackage = coursePackageList.get(position);
            holder.title.setText(coursePackage.getTitle());
            // Both null and an empty URL count as having no logo, and the cell then falls back to
            // the bundled default image.
            if( coursePackage.getLogoUrl()!= null && !coursePackage.getLogoUrl().equals("")){
                holder.imageView.setImageUrl(coursePackage.getLogoUrl(),AppController.getInstance().getImageLoader());
            }else{
                holder.imageView.setDefaultImageResId(R.drawable.classix);
            }

            // A recycled holder may carry a tick from another position, so visibility is set on
            // every bind, never only when selected.
            if (selectedPosition == holder.getAdapterPosition()) {
                holder.tick.setVisibility(View.VISIBLE);
            }else{
                holder.tick.setVisibility(View.GONE);
            }
            holder.ll_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected cell clears the selection, and tapping any other cell
                    // moves it there. For example, with cell 2 selected, tapping cell 4 sets
                    // selectedPosition to 4, and the full rebind hides cell 2's tick. Tapping 4
                    // again resets it to -1, so Next then shows the prompt.
                    if (selectedPosition == holder.getAdapterPosition()) {
                        selectedPosition = -1;
                        // notifyDataSetChanged rebinds every cell because the previously ticked
                        // cell also has to change. Without it the old tick would stay visible.
                        notifyDataSetChanged();
                    } else {
                        selectedPosition = holder.getAdapterPosition();
                        selectedClass = coursePackage;
                        notifyDataSetChanged();

                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // Reads the shared list's current size, so it matches whatever getCourses added before
            // the adapter was set.
            return coursePackageList.size();
        }
    }
}
