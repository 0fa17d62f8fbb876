/*
 * Lets the user pick subject tags from a list fetched from the server, then passes the chosen
 * names on to DiscussionActivity. onCreate starts the tag request, and its response is parsed with
 * Gson into TagEmb objects shown through TagsAdapter. Each checkbox adds or removes its tag's name
 * in the shared tagsList, and Apply sends that list as the "tagList" extra and finishes.
 */
package in.edu.normebex.Discussion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.Discussion.model.TagEmb;
import in.edu.normebex.R;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();
    SearchView searchView;
    String UserID;
    ArrayAdapter<String> adapter;
    RecyclerView listView;
    JSONObject jsonObject;
    ProgressBar progressBar;
    TextView apply;
    /**
     * tagEmbs is replaced by the parsed list when the response arrives; tagsList holds the
     * selected tag names and is shared by the adapter rows and the Apply button.
     */
    List<TagEmb> tagEmbs;
    List<String> tagsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchView=findViewById(R.id.findQuestion2);
        listView=findViewById(R.id.subjectRecycler);
        tagEmbs= new ArrayList<>();
        tagsList= new ArrayList<>();
        progressBar=findViewById(R.id.progressBar);
        apply=findViewById(R.id.apply);

        // The request runs in the background, so the list stays empty until the response fills it
        // in.
        getSubjectTags();

        ParseData(AppController.getInstance().getDiscuss());

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchActivity.this, DiscussionActivity.class);
                // tagsList is the ArrayList created in onCreate, which is Serializable, so this
                // cast holds.
                intent.putExtra("tagList", (Serializable) tagsList);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Parses the string as a JSON array and keeps nothing from it. Any failure, such as a string
     * that isn't an array, is caught and printed.
     */
    public void ParseData(String UnitID) {
        try {
            new JSONArray(UnitID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void timeDiffernce(Discuss obj) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            // lastUpdated must be epoch milliseconds as a string for Long.valueOf. Formatting and
            // parsing back at one-second precision drops the milliseconds, so 1500 becomes 1000.
            Date d1 = format.parse(format.format(Long.valueOf(obj.getLastUpdated())));
            Date d2 = new Date();

            // Each unit is truncated from the same difference: 90000 ms gives 90 seconds, 1
            // minute, 0 hours and 0 days.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(d2.getTime() - d1.getTime());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(d2.getTime() - d1.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(d2.getTime() - d1.getTime());
            long days = TimeUnit.MILLISECONDS.toDays(d2.getTime() - d1.getTime());

            if (seconds < 60) {
            } else if (minutes < 60) {
            } else if (hours < 24) {
            } else if (hours == 24) {
            } else {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSubjectTags(){
        // The spinner stays visible until the success or the error callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                "https://portal.example/df/question/gettagslist?tagType=SUBJECT", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        Log.v("Tag Response", response.toString());
                        Type listType = null;
                        try {
                            // The anonymous TypeToken subclass carries the generic List<TagEmb>
                            // type that Gson needs to build TagEmb items.
                            listType = new TypeToken<List<TagEmb>>() {
                            }.getType();
                            // The response must hold the tags under "data". If parsing fails the
                            // exception is only printed, and the list stays empty with the spinner
                            // already hidden.
                            JSONArray tags = response.getJSONArray("data");
                            tagEmbs = new Gson().fromJson(tags.toString(), listType);
                            // A new layout manager and adapter are set on each successful
                            // response.
                            RecyclerView.LayoutManager verticalLayoutManager1 = new LinearLayoutManager(SearchActivity.this);
                            listView.setLayoutManager(verticalLayoutManager1);
                            TagsAdapter adapter = new TagsAdapter(SearchActivity.this, tagEmbs);
                            listView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SearchActivity.this, "Error connecting server. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only the GenericService auth headers are sent here.
                Map<String, String> headers = GenericService
                        .getAuthHeaderParams(SearchActivity.this);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SearchActivity");
    }

    /**
     * Holds one tag row: its card and the checkbox that shows the tag name.
     */
    private class MyHolder extends RecyclerView.ViewHolder {

        CardView tagCard;
        CheckBox tagName;

        public MyHolder(View view) {
            super(view);

            tagCard=view.findViewById(R.id.tagCard);
            tagName=view.findViewById(R.id.tagName);

        }

    }

    /**
     * Builds the tag rows and keeps each checkbox in step with tagsList by tag name.
     */
    class TagsAdapter extends RecyclerView.Adapter<MyHolder> {
        Context mContext;
        List<TagEmb> list;

        TagsAdapter(Context mContext, List<TagEmb> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_tags_list,null);
            MyHolder mh = new MyHolder(itemView);
            return mh;
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, int position) {
            final TagEmb emb = list.get(position);

            holder.tagName.setText(emb.getName());
            // The checked state comes from tagsList on every bind, so a reused row doesn't keep
            // the previous tag's state.
            holder.tagName.setChecked(tagsList.contains(emb.getName()));
            holder.tagName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection is keyed by name, so two tags with the same name are selected or
                    // cleared together.
                    if (!tagsList.contains(emb.getName())) {
                        holder.tagName.setChecked(true);
                        tagsList.add(emb.getName());
                    } else {
                        tagsList.remove(emb.getName());
                        holder.tagName.setChecked(false);

                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // One row for each parsed tag; an empty data array shows no rows.
            return list.size();
        }

    }

}
