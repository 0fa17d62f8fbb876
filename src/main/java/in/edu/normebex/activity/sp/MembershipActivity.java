/*
 * Shows the live-course subscription packages, lets the user pick one, and starts payment for it.
 * onCreate reads the stored user JSON, sums up any packages the user already holds, and requests
 * the live package from the server. The response fills a features list and a row of price cards,
 * filtered by the user's target year. Binding or tapping a card writes amount, duration and
 * packageId into activity fields. The buy button reads those fields, posts a purchase request, and
 * opens the payment screen with the purchaseId the server returns.
 */
package in.edu.normebex.activity.sp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.SliderActivity;
import in.edu.normebex.modal.Costing;
import in.edu.normebex.modal.LiveCoursePkgEmb;
import in.edu.normebex.modal.LivePackage;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.service.PaytmPaymentActivity;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MembershipActivity extends AppCompatActivity {
    private static final String TAG = "MembershipActivity";
    /**
     * Set from the getLivePackageDetails response; the card adapter reads its id, so every costing
     * card carries the same packageId.
     */
    private LivePackage livePackage;

    private PackageAdapter packageAdapter;
    TextView buyNow,validity,successText,becomeStud;
    User user;
    /**
     * Position of the highlighted costing card; it starts at 0, so the first card is selected as
     * soon as it is bound, and card taps move it.
     */
    private int prepos;
    /**
     * Selected final price cut to an int; it stays 0 until a card at prepos is bound, and the buy
     * button treats 0 as no selection.
     */
    private int amount;
    private int duration;
    private String packageId;
    private ProgressBar progressBar;
    TextView selectedAmount,selectedDuration;
    LinearLayout ll_Wow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memebership);
        selectedAmount=findViewById(R.id.v_selectedAmount);
        selectedDuration=findViewById(R.id.v_selectedDuration);
        validity=findViewById(R.id.v_validity);
        progressBar = findViewById(R.id.progressBar);
        buyNow=findViewById(R.id.v_continue);
        ll_Wow=findViewById(R.id.ll_wow);
        becomeStud=findViewById(R.id.v_becomeStud);
        successText=findViewById(R.id.v_successText);
        // The user profile is kept as JSON in AppController and rebuilt here; user is also read
        // later by the target-year filter in inflatePackageRecyclerView.
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        // When the user already holds packages, the header switches to an upgrade prompt and the
        // summary block is shown.
        if(user.getLiveCoursePkgList()!=null){
            becomeStud.setText("Upgrade your existing package");
            ll_Wow.setVisibility(View.VISIBLE);
            // Keeps the latest expiry timestamp in milliseconds, since Date(long) reads epoch
            // milliseconds, and sums the months of every held package; holdings of 3 and 6 months
            // give "availed 9 months".
            long maxvalidity=0L;
            int totalDuration=0;
            for(LiveCoursePkgEmb liveCoursePkgEmb:user.getLiveCoursePkgList()){
                if(liveCoursePkgEmb.getExpiryDate()>maxvalidity){
                    maxvalidity=liveCoursePkgEmb.getExpiryDate();
                }
                totalDuration+=liveCoursePkgEmb.getDuration();
            }
            // Formats as day, short month and year, then 12-hour time with an AM/PM marker, in the
            // device's default locale and time zone.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd MMM yyyy | hh:mm a");
            Date date = new Date(maxvalidity);
            validity.setText("Valid till : "+simpleDateformat.format(date));
            successText.setText("You have availed "+totalDuration+" months live course subscription with us. #HAPPYSTUDY");
        }
        // The response arrives later on the main thread, so the listeners below are in place
        // before any card can be tapped.
        getLivePackageDetails();
        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // amount is still 0 before the package details load, when no costing matches the
                // target year, or when the costing list is absent; each of these ends in the
                // toast.
                if(amount!=0) {
                    getPurchaseId(amount, duration,packageId);
                }
                else{
                    Toast.makeText(MembershipActivity.this,"No package selected",Toast.LENGTH_SHORT).show();
                }
            }
        });
        AppCompatImageView closebutton = findViewById(R.id.closebutton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the isNotify extra set to true, closing opens SliderActivity and finishes
                // this screen instead of going back; onBackPressed applies the same rule to the
                // system back action.
                if(getIntent().getBooleanExtra("isNotify",false)){
                    Intent intent=new Intent(MembershipActivity.this, SliderActivity.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(getIntent().getBooleanExtra("isNotify",false)){
            Intent intent=new Intent(MembershipActivity.this, SliderActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    private void getPurchaseId(final int amount, final int duration, final String packageId) {
        // Amount, duration and packageId go in the query string, so the POST itself sends no JSON
        // body.
        String url = "https://learning.example/m/liveclass/createstudentpurchase?amount=" + amount + "&duration=" + duration+"&packageId="+packageId;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response",response.toString());
                        try {
                            // Reads data.purchaseId and passes the chosen amount and duration as
                            // int extras; a missing key throws, and the catch only prints the
                            // trace, so no screen opens and no message is shown.
                            Intent intent = new Intent(MembershipActivity.this, PaytmPaymentActivity.class);
                            JSONObject jsonObject=response.getJSONObject("data");
                            intent.putExtra("purchaseId",jsonObject.getString("purchaseId"));
                            intent.putExtra("netAmount",amount);
                            intent.putExtra("duration",duration);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MembershipActivity.this,"Error connecting server. Please try again.",Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request from this screen adds the auth headers built by GenericService for
                // this activity.
                return GenericService.getAuthHeaderParams(MembershipActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "MembershipActivity");
    }

    private void inflatePackageRecyclerView(LivePackage livePackage) {
        // With no costing list, no cards are built, so amount stays 0 and the buy button reports
        // that no package is selected.
        if (livePackage.getCosting() != null) {
            List<Costing> costingList=new ArrayList<>();
           // Keep only the costings offered for the user's target year
           for(int i=0;i<livePackage.getCosting().size();i++){
                // Serializes the costing's targetYears to JSON text and keeps the costing when the
                // user's target year, as decimal text, appears anywhere in that text.
                if(new Gson().toJson(livePackage.getCosting().get(i).getTargetYears()).contains(String.valueOf(user.getTargetYear()))){
                    costingList.add(livePackage.getCosting().get(i));
                }
           }
            RecyclerView packageRecycler = findViewById(R.id.packageRecycler);
            packageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
             // Stored in a field so that the card click listener can call notifyDataSetChanged on
             // it.
             packageAdapter = new PackageAdapter(this, costingList);
            packageRecycler.setAdapter(packageAdapter);
        }
    }
    private class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.MyHolder> {
            Context mContext;
            List<Costing> costingList;

        PackageAdapter(Context mContext, List<Costing> costingList) {
                this.mContext = mContext;
                this.costingList = costingList;
            }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(MembershipActivity.this).inflate(R.layout.item_package, null);
            return new MyHolder(view);
            }

        @Override
        public void onBindViewHolder(@NonNull final MyHolder myHolder, final int i) {
            final Costing costing = costingList.get(i);
            // The strike-through flag and the struck price are set again on every bind, because
            // holders are reused across positions.
            myHolder.strikeAmount.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            myHolder.strikeAmount.setText("₹" + costing.getStrikePrice());
            // Binding the card at prepos also writes the selection into the activity fields and
            // the summary text, so the first layout selects position 0 with no tap.
            if (prepos == i) {
                myHolder.ll_package.setBackground(getResources().getDrawable(R.drawable.yellow_rounded));
                // The cast drops the fractional part: a final price of 499.99 sends 499, while the
                // text shows 499.99.
                amount=(int)costing.getFinalPrice();
                duration=costing.getDuration();
                selectedAmount.setText("₹"+costing.getFinalPrice());
                selectedDuration.setText("("+costing.getDuration()+" Months)");
                // Every costing shares the package id, so the purchase request tells costings
                // apart only by amount and duration.
                packageId=livePackage.getId();
            } else {
                myHolder.ll_package.setBackground(getResources().getDrawable(R.drawable.white_round));
            }
            myHolder.netAmount.setText("₹"+costing.getFinalPrice());
            myHolder.duration.setText(costing.getDuration() + " Months");
            // A tap highlights the card at once, sets prepos and rebinds all cards; the previous
            // card turns white and the bind at prepos writes the same fields again.
            myHolder.ll_package.setOnClickListener(view -> {
                myHolder.ll_package.setBackground(getResources().getDrawable(R.drawable.yellow_rounded));
                selectedAmount.setText("₹"+costing.getFinalPrice());
                selectedDuration.setText("("+costing.getDuration()+" Months)");
                    // i is the position captured at bind time, which matches the card's place
                    // because every change goes through a full rebind.
                    prepos = i;
                    packageAdapter.notifyDataSetChanged();
                amount=(int)costing.getFinalPrice();
                    duration=costing.getDuration();
                packageId=livePackage.getId();
            });
            }

        @Override
        public int getItemCount() {
            // Counts only the costings kept by the target-year filter.
            return costingList.size();
            }


            public class MyHolder extends RecyclerView.ViewHolder {

                TextView netAmount,duration,strikeAmount;
                LinearLayout ll_package;

                public MyHolder(@NonNull View itemView) {
                    super(itemView);
                    netAmount = itemView.findViewById(R.id.v_netAmount);
                    duration = itemView.findViewById(R.id.v_duration);
                    ll_package = itemView.findViewById(R.id.ll_package);
                    strikeAmount = itemView.findViewById(R.id.v_strikeAmount);
                }

            }
    }
    /**
     * A vertical list with one row for each string in the package's features.
     */
    private void inflateFeaturesRecyclerView(LivePackage livePackage) {
        RecyclerView featuresRecycler = findViewById(R.id.featuresRecycler);
        featuresRecycler.setLayoutManager(new LinearLayoutManager(this));
        FeatureAdapter featureAdapter = new FeatureAdapter(this, livePackage.getFeatures());
        featuresRecycler.setAdapter(featureAdapter);
    }
    private class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.MyHolder> {
        Context mContext;
        List<String> list;

        FeatureAdapter(Context mContext, List<String> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(MembershipActivity.this).inflate(R.layout.item_point, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
            final String courseId = list.get(i);
            myHolder.textView.setText(courseId);
            // Every row gets the same red dot icon next to its text.
            myHolder.dot.setImageDrawable(getResources().getDrawable(R.drawable.ic_red_dot));

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {

            TextView textView;
            AppCompatImageView dot;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.v_point);
                dot = itemView.findViewById(R.id.dot);

            }
        }
    }
    /**
     * A horizontal row of teacher cards built from the parsed list.
     */
    private void inflateTeacherRecyclerView(List<User> teacherExtraDetailList) {
        RecyclerView contentRecycler = findViewById(R.id.contentRecycler);
        contentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        TeacherAdapter contentAdapter = new TeacherAdapter(this, teacherExtraDetailList);
        contentRecycler.setAdapter(contentAdapter);
    }
    /**
     * Shows the progress bar, fetches the teacher list with auth headers, and hides the bar again
     * on success or error.
     */
    public void getTeachersList() {
        progressBar.setVisibility(View.VISIBLE);
        CustomRequest request = new CustomRequest(Request.Method.GET, "https://learning.example/teachers/everified", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONArray data = response.getJSONArray("data");
                    // A TypeToken is needed because List<User> loses its element type at runtime,
                    // and Gson needs it to build User objects.
                    Type type = new TypeToken<List<User>>() {
                    }.getType();
                    List<User> teacherExtraDetailList = new Gson().fromJson(data.toString(), type);
                    // A response without a data array throws, and the catch shows the same
                    // connection toast as a network error.
                    inflateTeacherRecyclerView(teacherExtraDetailList);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MembershipActivity.this,"Error connecting server. Please try again.",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               Toast.makeText(MembershipActivity.this,"Error connecting server. Please try again.",Toast.LENGTH_SHORT).show();
               progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(MembershipActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(request, TAG);
    }
    private class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.MyHolder> {

        Context mContext;
        List<User> embList;

        TeacherAdapter(Context mContext, List<User> embList) {
            this.mContext = mContext;
            this.embList = embList;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(MembershipActivity.this).inflate(R.layout.item_teachers, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
            User user = embList.get(i);
            // Each teacher needs a non-null teacherExtraDetail, or this bind throws; Glide loads
            // the profile picture into the card image.
            Glide.with(mContext).load(user.getTeacherExtraDetail().getProfilePicUrl()).into(myHolder.imageView);
            myHolder.name.setText(user.getFirstName());
            // The experience value is shown as it comes from the server, after the word
            // Experience.
            myHolder.exp.setText("Experience "+user.getTeacherExtraDetail().getExperience());
        }

        @Override
        public int getItemCount() {
            return embList.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            AppCompatImageView imageView;
            TextView name,exp;
            MyHolder( @NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.v_imageTeacher);
                name = itemView.findViewById(R.id.v_teacherName);
                exp = itemView.findViewById(R.id.vTeacherExp);
            }
        }
    }
    /**
     * Loads the live package on which the features list, the price cards and the selection fields
     * all depend.
     */
    public void getLivePackageDetails() {
        progressBar.setVisibility(View.VISIBLE);
        CustomRequest request = new CustomRequest(Request.Method.GET, "https://learning.example/getlivepackage", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                try {
                    Log.v("Response",response.toString());
                    JSONObject data = response.getJSONObject("data");
                     // Stored in the field before the adapters are built, because the price card
                     // binding reads livePackage.getId().
                     livePackage = new Gson().fromJson(data.toString(), LivePackage.class);
                    // Features are filled before the price cards; if parsing or either step
                    // throws, the catch shows the connection toast and any later step is skipped.
                    inflateFeaturesRecyclerView(livePackage);
                    inflatePackageRecyclerView(livePackage);

                } catch (Exception e) {
                    Toast.makeText(MembershipActivity.this,"Error connecting server. Please try again.",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MembershipActivity.this,"Error connecting server. Please try again.",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(MembershipActivity.this);
            }
        };
        // Queued under TAG, the same tag used by getTeachersList and by the purchase request.
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

}
