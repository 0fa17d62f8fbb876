/*
 * Lets a user pick a school class from a grid and, for classes XI, XII and XIII, an engineering or
 * medical course, then saves the choice to the server and opens the live class screen. onCreate
 * loads course packages, and their success callback fetches boards and classes, which fill the
 * grid adapter. The adapter's bind and click code writes the shared fields selectedPosition,
 * selectedClass and selectedCourse, which the two next buttons read before submitDetails posts
 * them. If the returned user's frmToken is missing or differs from the device token,
 * saveUserFRMTokenId stores it before navigating; otherwise submitDetails navigates itself.
 */
package in.edu.normebex.activity.launch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.modal.CoursePackage;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSelectActivity extends AppCompatActivity {
    /**
     * Used as the queue tag for every request this screen sends.
     */
    private static String TAG = AddressSelectActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private  CardView courseCardView;
    private ProgressBar next_progress;
    private ImageView i_next;
    private String from;
    /**
     * Set only in onBindViewHolder for the selected tile, not in the click handler, and sent as
     * the userClass query value. It is empty until a selected tile has been bound.
     */
    private String selectedClass = "";
    /**
     * Set true when the package matching the selected tile lists more than one user class, and
     * false when it lists exactly one.
     */
    private boolean higherClass = false;
    private CoursePackage selectedCourse;
    private List<CoursePackage> coursePackageList;
    /**
     * -1 means no class tile is selected. The tile click toggles it, and i_next refuses to proceed
     * while it is -1.
     */
    private int selectedPosition = -1;
    /**
     * Indexed by adapter position in onBindViewHolder, so the classes list from the server must
     * have at most 13 entries. The first three positions share one drawable.
     */
    private int[] images = new int[]{
            R.drawable.ic_class_iii,
            R.drawable.ic_class_iii,
            R.drawable.ic_class_iii,
            R.drawable.ic_class_iv,
            R.drawable.ic_class_v,
            R.drawable.ic_class_vi,
            R.drawable.ic_class_vii,
            R.drawable.ic_class_viii,
            R.drawable.ic_class_ix,
            R.drawable.ic_class_x,
            R.drawable.ic_class_xi,
            R.drawable.ic_class_xii,
            R.drawable.ic_class_xiii,};

    /**
     * Returns true below API 23, when context or permissions is null, or when the varargs are
     * empty. Otherwise it returns false at the first permission whose check is not 0, which is
     * PackageManager.PERMISSION_GRANTED.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The order matters: initViews must assign recyclerView before getCourses starts the chain
     * whose final callback sets the grid adapter on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_address_dialog);
        setActionBar();
        getIntentData();
        initViews();
        getCourses();
    }

    /**
     * The toolbar is registered as the support action bar with a custom view titled "User
     * Details", while the toolbar view itself is set to GONE.
     */
    private void setActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
        title.setText("User Details");
    }

    private void getIntentData() {
        // Null when the launching intent has no "from" extra.
        from = getIntent().getStringExtra("from");
    }
    private void initViews() {
        next_progress = (ProgressBar) findViewById(R.id.next_progress);
        i_next = (ImageView) findViewById(R.id.next);
        recyclerView = findViewById(R.id.recyclerView);
        courseCardView = (CardView)findViewById(R.id.courselayout);
        final LinearLayout engg_layout = (LinearLayout)findViewById(R.id.eng_layout);
        final LinearLayout medical_layout = (LinearLayout)findViewById(R.id.medical_layout);


        // coursePackageList is an empty list until getCourses succeeds, so taps before then change
        // nothing. The loop does not break, so if several packages qualify, the last one in list
        // order becomes selectedCourse.
        engg_layout.setOnClickListener(v -> {
            for(CoursePackage cp : coursePackageList){
                // Only a package with non-null userClasses and one of these titles qualifies. If none
                // matches, selectedCourse and both highlights stay as they were.
                if(cp.getUserClasses()!=null  && (cp.getTitle().equals("IIT_JEE") || cp.getTitle().equals("IIT"))){
                    selectedCourse = cp;
                    medical_layout.setBackgroundColor(getResources().getColor(R.color.color_white));
                    engg_layout.setBackgroundColor(getResources().getColor(R.color.light_green));
                }
            }
        });

        // Mirrors the engineering handler for the "NEET" package and swaps which layout is
        // highlighted. As there, the last qualifying package wins.
        medical_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(CoursePackage cp : coursePackageList){
                    if(cp.getUserClasses()!=null && cp.getTitle().equals("NEET")){
                        selectedCourse = cp;
                        engg_layout.setBackgroundColor(getResources().getColor(R.color.color_white));
                        medical_layout.setBackgroundColor(getResources().getColor(R.color.light_green));
                    }
                }
            }
        });

        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.course_progress);
        final ImageView coursenext = (ImageView) findViewById(R.id.nextcourse);
        // Submits using the course card's own progress bar and button, so the spinner replaces
        // this button rather than i_next.
        coursenext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDetails(progressBar,coursenext);
            }
        });



        // For XI, XII and XIII this only reveals the course card, and the user must then press the
        // course card's button to submit. Every other class submits at once. selectedClass here is
        // the value derived during the last bind of the selected tile.
        i_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedPosition != -1) {
                    if (selectedClass.equals("XI") || selectedClass.equals("XII") || selectedClass.equals("XIII")) {
                        courseCardView.setVisibility(View.VISIBLE);
                    }
                    else{
                        courseCardView.setVisibility(View.GONE);
                        submitDetails(next_progress, i_next);
                    }
                } else {
                    Toast.makeText(AddressSelectActivity.this, "Please select your class", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Starts with an empty list so the click handlers can iterate before the response arrives. On
     * success the parsed list replaces it and getBoardsAndClasses is chained, so the grid loads
     * only after courses exist. A JSONException stops the chain, and the grid is never filled.
     */
    private void getCourses() {
        coursePackageList = new ArrayList<>();
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, "https://learnhub.example/m/getcourses", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Courses", response.toString());
                            Type listType = new TypeToken<List<CoursePackage>>() {
                            }.getType();
                            coursePackageList = new Gson().fromJson(response.getJSONArray("data").toString(), listType);
                            getBoardsAndClasses();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Checks run in order: network problem, then a 400 whose body yields a message,
                // then server problem. An error matching none of them only prints a stack trace
                // and shows nothing to the user.
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(AddressSelectActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                    // The body bytes are decoded with the platform default charset.
                    String errorStr = VolleyErrorHelper.errorMessageFromData(new String(error.networkResponse.data));
                    if (errorStr != null) {
                        Toast.makeText(AddressSelectActivity.this, errorStr, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(AddressSelectActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(AddressSelectActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Shows a modal dialog, then turns each class string into a CoursePackage with only its title
     * set and binds them to a two-column grid. The dialog is dismissed on both success and error.
     */
    private void getBoardsAndClasses() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Please wait...",
                "Fetching boards and classes..");
        String url = "https://learnhub.example/boardsandclasses";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects data.boards and data.classes to be arrays of strings. Any
                            // missing key or wrong type lands in the catch below.
                            JSONObject data = response.getJSONObject("data");
                            JSONArray boards = data.getJSONArray("boards");
                            JSONArray classes = data.getJSONArray("classes");

                            List<String> boardSpinList = new ArrayList<>();
                            List<String> classSpinList = new ArrayList<>();
                            List<CoursePackage> classesList = new ArrayList<>();
                            List<CoursePackage> generalCourseList = new ArrayList<>();
                            HashMap<CoursePackage, List<CoursePackage>> iitList = new HashMap<>();
                            boardSpinList.add("Select Board");
                            classSpinList.add("Select Class");
                            for (int i = 0; i < boards.length(); i++) {
                                boardSpinList.add(boards.getString(i));
                            }
                            for (int i = 0; i < classes.length(); i++) {
                                classSpinList.add(classes.getString(i));
                               CoursePackage coursePackage = new CoursePackage();
                               coursePackage.setTitle(classes.getString(i));
                               classesList.add(coursePackage);


                            }

                            ClassesAdapter mAdapter = new ClassesAdapter(AddressSelectActivity.this, classesList);
                            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(AddressSelectActivity.this,  2);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(mAdapter);
                        } catch (Exception e){
                            Log.e("Error Getting","AppSelect");
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                VolleyErrorHelper.handleVolleyError(AddressSelectActivity.this, error);
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(AddressSelectActivity.this);
            }
        };
        // 20 s timeout and one retry. With a multiplier of 1.0, Volley doubles the timeout for the
        // retry, giving 40 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }




    /**
     * Refuses to send anything while selectedCourse is null. Otherwise it swaps the button for the
     * spinner and POSTs userClass and courseId as query parameters with no body. Both values are
     * concatenated into the URL as they are.
     */
    private void submitDetails(final ProgressBar progressBar, final ImageView next) {
        if (selectedCourse == null) {
            Toast.makeText(AddressSelectActivity.this, "Please select your course", Toast.LENGTH_LONG).show();
            return;
        }
        next.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        String url =
                "https://learnhub.example/m/savecourse?userClass=" + selectedClass + "&courseId=" + selectedCourse.getId();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // "user" is a JSON string rather than an object. It is parsed here for
                            // the token check, and the raw string is stored on AppController.
                            String user = response.getString("user");
                            JSONObject json = new JSONObject(user);
                            AppController.getInstance().setUser(user);
                            progressBar.setVisibility(View.GONE);
                            // Navigation depends on the token. If frmToken is null or differs from
                            // the current Firebase token, the token is saved first and navigation
                            // happens in that callback. Otherwise the login event is logged and
                            // the screen navigates here. The next button stays hidden in both
                            // branches.
                            if (json.isNull("frmToken") || !json.getString("frmToken").equals(FirebaseInstanceId.getInstance().getToken())) {
                                saveUserFRMTokenId(FirebaseInstanceId.getInstance().getToken());
                            } else {
                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.ITEM_ID, "user_signup");
                                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "User Signed Up");
                                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "User Signed Up");
                                AppController.mFirebaseAnalytics.logEvent("login", params);
                                Intent studentIntent = new Intent(AddressSelectActivity.this, LiveClassBaseActivityV2.class);
                                // CLEAR_TASK with NEW_TASK leaves the live class screen as the
                                // only activity in a fresh task, so Back cannot return here.
                                studentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Forwards this screen's FIRST_TIME extra unchanged, which is null
                                // if absent.
                                studentIntent.putExtra("FIRST_TIME", getIntent().getStringExtra("FIRST_TIME"));
                                startActivity(studentIntent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Restores the button that was hidden before the request, so the user can submit
                // again.
                next.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(AddressSelectActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(AddressSelectActivity.this, error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds a header to the map returned by getAuthHeaderParams, which therefore must
                // be mutable. Only this request carries ApiClient.
                Map<String, String> headers = GenericService.getAuthHeaderParams(AddressSelectActivity.this);
                headers.put("ApiClient", "ANDROID");
                return headers;
            }

        };
        // 12.5 s timeout and one retry. With a multiplier of 1.0, the retry waits 25 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Registers the device token with isSignUp=true. On success it logs the same "login" event and
     * starts the same cleared task as the direct path in submitDetails.
     */
    private void saveUserFRMTokenId(String token) {

        String url = "https://learnhub.example/m/savefrmtoken?tokenId=" + token + "&isSignUp=true";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, "user_signup");
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "User Signed Up");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "User Signed Up");
                        AppController.mFirebaseAnalytics.logEvent("login", params);

                        Intent studentIntent = new Intent(AddressSelectActivity.this, LiveClassBaseActivityV2.class);
                        studentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        studentIntent.putExtra("FIRST_TIME", getIntent().getStringExtra("FIRST_TIME"));
                        startActivity(studentIntent);

                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        Log.i("Token saved", "AppLaunchActivity");
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure there is no navigation and the user stays here, although the user
                // data from savecourse has already been stored. Both next buttons are shown again
                // so the user can retry.
                i_next.setVisibility(View.VISIBLE);
                // Looked up again by id because the course button is a local in initViews, not a
                // field.
                findViewById(R.id.nextcourse).setVisibility(View.VISIBLE);
                VolleyErrorHelper.handleVolleyError(AddressSelectActivity.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(AddressSelectActivity.this);
            }


        };
        // 20 s timeout and one retry, so 40 s on the retry.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }
    /**
     * Grid adapter for the class tiles. It reads and writes the activity's selection fields
     * directly, so binding as well as clicking changes what submitDetails will send.
     */
    private  class ClassesAdapter extends RecyclerView.Adapter<ClassesAdapter.MyViewHolder> {
        private List<CoursePackage> albumList;
        private Context mContext;
        public  class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView logo;
            public LinearLayout ll_main;
            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                logo = (ImageView) view.findViewById(R.id.logo);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);

            }
        }
        public ClassesAdapter(Context mContext, List<CoursePackage> albumList) {
            this.mContext = mContext;
            this.albumList = albumList;
        }
        @Override
        public ClassesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.class_list_item, parent, false);
            return new ClassesAdapter.MyViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(final ClassesAdapter.MyViewHolder holder, final int position) {
           // Each tile's title is a bare class name such as "XII", which the click handler matches
           // against package titles of the form "Class - XII".
           final CoursePackage cp = albumList.get(position);
            holder.title.setText("Class "+ cp.getTitle());
            holder.logo.setImageResource(images[position]);
            // Copies the list so the loop below reads a snapshot of the packages loaded at bind
            // time.
            List<CoursePackage> coursePackages = new ArrayList<>(coursePackageList);
            final List<String> boardSpinList = new ArrayList<>();
            final HashMap<CoursePackage, List<CoursePackage>> iitList = new HashMap<>();
            boardSpinList.clear();
            boardSpinList.add("Select Course");
            // Only the selected tile derives selectedClass. Every package whose userClasses
            // contains the tile title sets it, and the last such package wins. Example: tile "XI"
            // with a package listing ["XI","XII"] gives selectedClass "XI" and higherClass true. A
            // package listing only ["X"] on tile "X" gives "X" and false. If no package lists the
            // title, both fields keep their previous values.
            if (selectedPosition == holder.getAdapterPosition()) {
                holder.ll_main.setBackgroundResource(R.drawable.green_curve);
                holder.logo.setColorFilter(getResources().getColor(R.color.color_white));
                holder.title.setTextColor(getResources().getColor(R.color.color_white));
                for(int i =0;i<coursePackages.size();i++) {
                    if (coursePackages.get(i).getUserClasses() != null && coursePackages.get(i).getUserClasses().contains(cp.getTitle())) {
                        if(coursePackages.get(i).getUserClasses().size()>1) {
                            selectedClass = cp.getTitle();
                            higherClass = true;
                        } else {
                            selectedClass = coursePackages.get(i).getUserClasses().get(0);
                            higherClass = false;
                        }
                    }
                }
            } else {
                // Unselected state: only the background and title colour are reset here.
                holder.ll_main.setBackgroundResource(R.drawable.white_round_fill_border);
                holder.title.setTextColor(getResources().getColor(R.color.color_grey));

            }
            // Preselects a course on tap. A package titled "Class - " plus the tile title matches,
            // and for XI, XII and XIII so do "IIT" and "NEET". Because every package is checked
            // without breaking, the last match in list order wins. If nothing matches,
            // selectedCourse keeps its earlier value.
            holder.ll_main.setOnClickListener(v -> {
                // Hides the course card on every tap, so changing class requires pressing next
                // again to reveal it.
                courseCardView.setVisibility(View.GONE);

                for (CoursePackage coursePackage : coursePackageList) {
                    if (coursePackage.getUserClasses() != null) {
                        if (coursePackage.getTitle().equals("Class - "+cp.getTitle())) {
                            selectedCourse = coursePackage;
                        }
                        if(cp.getTitle().equals("XII") || cp.getTitle().equals("XI")|| cp.getTitle().equals("XIII")){
                            if(coursePackage.getTitle().equals("IIT")){
                                selectedCourse = coursePackage;
                            }
                            if(coursePackage.getTitle().equals("NEET")){
                                selectedCourse = coursePackage;
                            }
                        }
                    }
                }
                // Tapping the selected tile deselects it. Only selectedPosition is reset, while
                // selectedClass and selectedCourse keep their values.
                if (selectedPosition == holder.getAdapterPosition()) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = holder.getAdapterPosition();
                }
                // Rebinds every tile so the old tile loses its highlight and onBindViewHolder
                // recomputes selectedClass for the new selection.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return albumList.size();
        }
    }
}
