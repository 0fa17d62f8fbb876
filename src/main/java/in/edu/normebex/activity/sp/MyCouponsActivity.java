/*
 * Shows the signed-in student's coupons in a list and can open a redeem dialog that sends a second
 * request. onCreate rebuilds the User from the JSON string held by AppController, binds the views,
 * then starts an authenticated Volley GET for the coupon list. The response is parsed with Gson
 * into couponList, which is then wrapped in a new RewardsAdapter and attached to the RecyclerView.
 * The redeem dialog reads the shared user field for the wallet figures, and its apply button fires
 * buyCoupon. Both requests go into the AppController queue under TAG, with the same retry policy
 * and auth headers.
 */
package in.edu.normebex.activity.sp;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.Coupon;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCouponsActivity extends AppCompatActivity {

    public static final String TAG = "RewardsActivity";
    /**
     * Starts as an empty list, so the screen has something valid before the response arrives;
     * handleCouponsResponse replaces it wholesale, and the adapter keeps that same list reference.
     */
    List<Coupon> couponList;
    RewardsAdapter rewardsAdapter;
    ImageView v_back_arrow;
    ProgressBar v_couponProgress;
    TextView total_coins;

    RecyclerView v_rewards_recycler;
    User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);

        couponList = new ArrayList<>();
        Gson gson = new Gson();
        // The user must be rebuilt here, before any dialog is opened, because showDialogbox reads
        // its wallet amount.
        user = gson.fromJson(AppController.getInstance().getUser_2(), User.class);
        // inflateLayouts must run before getCoupons, since getCoupons shows the progress bar that
        // inflateLayouts looks up.
        inflateLayouts();
        getCoupons();
    }

    private void inflateLayouts() {
        v_couponProgress = findViewById(R.id.v_couponProgress);
        v_rewards_recycler = findViewById(R.id.recyclerView);
        v_back_arrow = findViewById(R.id.backArrow);

        v_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getCoupons() {
        // The bar is hidden in both the success and the error listener, so it stays visible until
        // the request ends either way.
        v_couponProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET,
                "https://learning.example/coupon/student/list/", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Coupon list", response.toString());
                v_couponProgress.setVisibility(View.GONE);
                handleCouponsResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                v_couponProgress.setVisibility(View.GONE);
                VolleyErrorHelper.handleVolleyError(MyCouponsActivity.this,error);
                Toast.makeText(MyCouponsActivity.this, "Something went wrong. Please check back later.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built on each call from GenericService, so every attempt, including
                // the retry, carries the current auth values.
                Map<String, String> params = GenericService.getAuthHeaderParams(MyCouponsActivity.this);
                return params;
            }
        };
        // Timeout 20000 ms with one retry; Volley grows the timeout by timeout × multiplier, so
        // the retry gets 20000 + 20000 × 1.0 = 40000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, TAG);
    }

    /**
     * If "data" is missing or null, nothing changes: couponList stays empty and no adapter is
     * attached. Any parse failure shows a toast instead. The layout manager and adapter are set
     * only here, once per successful response.
     */
    public void handleCouponsResponse(JSONObject  obj) {
        try {
            if (!obj.isNull("data")) {
                JSONArray list = obj.getJSONArray("data");
                Type couponType = new TypeToken<List<Coupon>>() {
                }.getType();
                // The TypeToken keeps the List<Coupon> element type, which plain generics lose at
                // runtime, so Gson builds Coupon objects rather than maps.
                couponList = new Gson().fromJson(list.toString(), couponType);
                rewardsAdapter = new RewardsAdapter(couponList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                v_rewards_recycler.setLayoutManager(mLayoutManager);
                v_rewards_recycler.setItemAnimator(new DefaultItemAnimator());
                v_rewards_recycler.setAdapter(rewardsAdapter);
            }
        }catch (Exception e)
        {
            Toast.makeText(this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fills the redeem dialog from the coupon and the user. The remaining coins are wallet minus
     * price, truncated to int; for example wallet 500 and price 120.5 give 379.5, shown as 379.
     */
    private void showDialogbox(Coupon coupon){


        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_redeem_coupon);
        ImageView closeImage = dialog.findViewById(R.id.imageView_close);
        TextView applyButton=dialog.findViewById(R.id.apply);
        TextView title=dialog.findViewById(R.id.title);
        TextView v_total_coins=dialog.findViewById(R.id.total_coins);
        TextView v_coins_used=dialog.findViewById(R.id.coins_used);
        TextView v_remaining_coins=dialog.findViewById(R.id.remaining_coins);
        NetworkImageView v_couponImage=dialog.findViewById(R.id.couponImage);

        title.setText(coupon.getTitle());
        v_total_coins.setText(user.getWalletAmount()+"");
        v_coins_used.setText((int) coupon.getPrice()+"");
        v_remaining_coins.setText((int) (user.getWalletAmount()-coupon.getPrice())+"");
        v_couponImage.setImageUrl(coupon.getImageUrl(), AppController.getInstance().getImageLoader());
        closeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The dialog is dismissed right after the request is queued. It does not wait for
                // the response.
                buyCoupon();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Sends an authenticated GET with the same retry policy as getCoupons. On success it only
     * reads "data". Errors go to VolleyErrorHelper with no toast, and no progress bar is shown.
     */
    private void buyCoupon() {
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET,
                "https://learning.example/coupon/student/list/", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("coupon Buy", response.toString());
                try {
                    if (!response.isNull("data")) {
                        String list = response.getString("data");
                    }
                } catch ( Exception e) {
                    Toast.makeText(MyCouponsActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();

                }            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(MyCouponsActivity.this,error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = GenericService.getAuthHeaderParams(MyCouponsActivity.this);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, TAG);
    }




    /**
     * Binds each coupon to a row. It keeps the list it is given, so later changes to that list
     * show only once the adapter is notified.
     */
    public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.MyViewHolder> {
        private List<Coupon> coupons;


        public RewardsAdapter(List<Coupon> coupons) {
            this.coupons = coupons;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_coupon_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Coupon coupon = coupons.get(position);

            holder.i_title.setText(coupon.getTitle());
            // A coupon with a null or empty code list shows no code.
            // Only the first code is shown.
            List<Coupon.Code> list=coupon.getCouponCodes();
            if (list != null && !list.isEmpty()) {
                Coupon.Code code=list.get(0);
                holder.coupon_code.setText(code.getCode());
            } else {
                holder.coupon_code.setText("");
            }
            // The price is truncated to int before display; for example 99.99 shows as "99".
            holder.i_price.setText((int) coupon.getPrice() + "");
            holder.v_couponImage.setImageUrl(coupon.getImageUrl(), AppController.getInstance().getImageLoader());
        }


        @Override
        public int getItemCount() {
            return coupons.size();
        }

        /**
         * Looks up each row's views once, when the row is inflated, so binding does not search the
         * layout again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView i_title;
            TextView i_price;
            TextView coupon_code;
            NetworkImageView v_couponImage;

            MyViewHolder(View view) {
                super(view);
                i_price = view.findViewById(R.id.price);
                i_title = view.findViewById(R.id.title);
                coupon_code=view.findViewById(R.id.coupon_code);
                v_couponImage=view.findViewById(R.id.couponImage);
            }
        }
    }
}
