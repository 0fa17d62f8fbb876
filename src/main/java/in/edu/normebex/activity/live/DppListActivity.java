/*
 * Lists daily practice tests page by page. Each call to getDpps fetches the next page with Volley,
 * appends the parsed tests to a list shared with the inner adapter and advances the page counter.
 * A loading flag lets only one request run at a time. The see-more button asks for the next page
 * until a page arrives with fewer than ten items. Each row's start button opens that test in a web
 * view.
 */
package in.edu.normebex.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.sp.ActivityWebviewV2;
import in.edu.normebex.modal.DailyPractiseTest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DppListActivity extends AppCompatActivity {
    private static final String TAG = "DppListActivity";
    private RecyclerView recyclerView;
    private TextView seemore;
    private ProgressBar progress;
    DppAdapter dppAdapter;
    /**
     * The adapter is given this same list instance, so rows appear by appending here and then
     * notifying the adapter.
     */
    List<DailyPractiseTest> tests = new ArrayList<>();
    /**
     * The next page to request. It starts at 0 and advances only after a response that carries a
     * data array has been parsed.
     */
    int page = 0;
    /**
     * Set when a request starts and cleared on a response, an error or a setup exception.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpp_list);

        recyclerView = findViewById(R.id.recycler);
        seemore = findViewById(R.id.see_more);
        progress = findViewById(R.id.progress);

        dppAdapter = new DppAdapter(this, tests);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(dppAdapter);
        seemore.setOnClickListener(v -> getDpps());

        getDpps();
    }

    public void getDpps() {
        // Taps made while a request is still pending are ignored, so the same page is not
        // requested twice at once.
        if (loading) return;
        loading = true;
        try {
            // The page number is appended to the end of the list endpoint path.
            String url = "https://learnhub.example/dpplist/" + page;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loading = false;
                            progress.setVisibility(View.GONE);
                            seemore.setVisibility(View.VISIBLE);
                            // A response without "data" clears loading and shows see-more but
                            // leaves page unchanged, so the next tap asks for the same page again.
                            if (response.has("data")) {
                                try {
                                    Log.v("Response", response.toString());
                                    JSONArray array = response.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject dppObj = array.getJSONObject(i);
                                        DailyPractiseTest dailyPractiseTest = new Gson().fromJson(dppObj.toString(), DailyPractiseTest.class);
                                        tests.add(dailyPractiseTest);
                                    }
                                    dppAdapter.notifyDataSetChanged();
                                    // A page with fewer than ten items is taken as the last one.
                                    // For example, page 0 with 10 items keeps see-more and moves
                                    // to page 1, while page 1 with 4 items hides see-more and
                                    // moves to page 2.
                                    if (array.length() < 10) {
                                        seemore.setVisibility(View.GONE);
                                    }

                                    page++;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // page is not advanced here, so the next call to getDpps asks for the same
                    // page again.
                    loading = false;
                    Log.e("Bookmark", error.toString());
                    VolleyErrorHelper.handleVolleyError(DppListActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The shared service's auth headers, with a client marker added.
                    Map<String, String> headers = GenericService.getAuthHeaderParams(DppListActivity.this);
                    headers.put("ApiClient", "ANDROID");
                    return headers;
                }
            };

            // The request is queued under TAG, which ties it to this screen in the shared queue.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
        } catch (Exception e) {
            // The flag is cleared here so that a failure while building the request does not block
            // later calls.
            loading = false;
            e.printStackTrace();
        }
    }

    /**
     * This is an inner, non-static class, so startActivity in its click listener is the enclosing
     * activity's method.
     */
    class DppAdapter extends RecyclerView.Adapter<DppAdapter.MyViewHolder> {

        private Context mContext;
        private List<DailyPractiseTest> testsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title, dppCode;
            TextView start;

            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                dppCode = (TextView) view.findViewById(R.id.dppcode);
                start = (TextView) view.findViewById(R.id.btn);
            }
        }

        public DppAdapter(Context mContext, List<DailyPractiseTest> testsList) {
            this.mContext = mContext;
            this.testsList = testsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dpp, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            DailyPractiseTest dpp = testsList.get(position);
            holder.title.setText(dpp.getTitle());
            // The start button opens the dpp page for this test's id in the V2 web view, with type
            // "blog".
            holder.start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myintent = new Intent(mContext, ActivityWebviewV2.class);
                    myintent.putExtra("type", "blog");
                    myintent.putExtra("url", "https://learnhub.example/dpp/" + dpp.getId());
                    startActivity(myintent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return testsList.size();
        }
    }
}
