/*
 * Shows one chapter's topics with their progress and, for each topic, a horizontal strip of videos
 * fetched from the server. onCreate reads the chapter and topic list from the launching intent.
 * Each onResume requests videos for all topic ids, and if the app-wide topic tracker names one of
 * these topics, it recomputes that topic's score and the chapter's average. The response handler
 * builds TopicsAdapter from the topic list and an id-to-videos map, and each row links to video
 * playback and to practice. A static helper formats numbers with a thousands-group suffix.
 */
package in.edu.normebex.fragment.sp.selfstudy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabActivityV2;
import in.edu.normebex.fragment.sp.selfstudy.fragment.VideoPlayActivity;
import in.edu.normebex.modal.Chapter;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.modal.VideosBean;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;
import in.examable.selfstudi.adapter.VideosAdapter;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelfStudyTopicActivityV2 extends AppCompatActivity {

    /**
     * Topics from the intent; the response handler builds the adapter from this same list, so
     * score changes made in updateProgress show up once the response arrives.
     */
    private List<Topic> topicList;
    private RecyclerView recyclerView;
    private TopicsAdapter topicsAdapter;
    private Chapter chapter;
    private int row_index = 999;
    private Boolean isPremiumUser = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfstudy_topic_v2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        getSupportActionBar().getCustomView();
        // Requires the launching intent to carry a Chapter under "chapter" and a topic list under
        // "topicList"; the header texts below are set once from the chapter's values.
        chapter = (Chapter) getIntent().getSerializableExtra("chapter");

        ((TextView)findViewById(R.id.chapter_title)).setText(chapter.getTitle());
        ((TextView)findViewById(R.id.chapcompleted)).setText(chapter.getScore()+"% completed");
        ((TextView)findViewById(R.id.topiccount)).setText(chapter.getTopics().size()+" topics");

        recyclerView = findViewById(R.id.recycler_view);
        topicList = (List<Topic>) getIntent().getSerializableExtra("topicList");

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the asynchronous video request before the tracker check, and sends it again on
        // every resume, so returning from practice rebuilds both the video strips and the scores.
        updateExamDetails(topicList);
        TopicTracker topicTracker = AppController.getInstance().getTopicTracker();
        List<String> idList = new ArrayList<>();
        for(Topic t : topicList){
            idList.add(t.getId());
        }
        if(topicTracker!=null){
            // Only a tracker whose topic id is in this screen's list changes any score; a tracker
            // for another topic is ignored.
            if(idList.contains(topicTracker.getTopicId())){
                updateProgress(topicTracker);
            }
        }
        }

    /**
     * Sets the tracked topic's score to four points per right practice answer, capped at 100, then
     * sets the chapter score to the integer mean of its topics' scores, clamped to 0..100. For
     * example, 10 right answers give 40, and 30 give 120, which is capped to 100; topic scores 40,
     * 100 and 0 give 140/3 = 46. A null right-answer list leaves all scores unchanged.
     */
    private void updateProgress(TopicTracker topicTracker) {
        if(topicTracker.getPractiseRightAnswered()!=null){
            for(Topic topic : topicList){
                if(topic.getId().equals(topicTracker.getTopicId())){
                 topic.setScore(topicTracker.getPractiseRightAnswered().size()*4);
                 if(topic.getScore()>=100){
                     topic.setScore(100);
                 }
                }
            }
            //Updating Chapter progress
            int overallScore=0;
            // Sums over chapter.getTopics(), not topicList, and divides by its size, so the
            // chapter must hold at least one topic.
            for(Topic t : chapter.getTopics()){
                overallScore+=t.getScore();
            }
            int chapterScore = overallScore/chapter.getTopics().size();
            if(chapterScore<0){
                chapter.setScore(0);
            }else if(chapterScore>100){
                chapter.setScore(100);
            }else {
                chapter.setScore(chapterScore);
            }

        }
    }


    /**
     * Builds a GET URL that repeats the topicIds query parameter once per topic: ids a and b give
     * ?topicIds=a&topicIds=b, and an empty list sends the base URL with no query. The list is only
     * read here and handed on to the adapter.
     */
    public void updateExamDetails(final List<Topic> topicList) {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("https://media.example/m/sp/getmedia/v2");
        for(int i=0;i<topicList.size();i++){

            if(i==0){
                stringBuilder.append("?topicIds=");
                stringBuilder.append(topicList.get(i).getId());
            }else {
                stringBuilder.append("&topicIds=");
                stringBuilder.append(topicList.get(i).getId());
            }



        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.GET, stringBuilder.toString(), null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("daaaataaaa",response.toString());

                        // Gson replaces this empty map; the response is read as a JSON object
                        // keyed by topic id, with each value an array of videos.
                        Map<String, ArrayList<VideosBean>> videoMap = new HashMap<>();
                        Type mapType = new TypeToken<Map<String, ArrayList<VideosBean>>>() {}.getType();
                        videoMap = new Gson().fromJson(response.toString(), mapType);

                        // Each response sets a new adapter, layout manager and animator, so every
                        // resume replaces the whole list rather than updating rows.
                        topicsAdapter = new TopicsAdapter(SelfStudyTopicActivityV2.this, topicList, videoMap);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(SelfStudyTopicActivityV2.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(topicsAdapter);



                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors are checked in order: a network problem, then a 400 whose body yields a
                // message (shown long, then return), then a server problem; any other error shows
                // nothing.
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(SelfStudyTopicActivityV2.this,
                            "Please check your internet connection",
                            Toast.LENGTH_SHORT).show();
                } else {

                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 400) {
                        String message = VolleyErrorHelper.errorMessageFromData(new String(response.data));
                        if (message != null) {
                            Toast.makeText(SelfStudyTopicActivityV2.this, message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(SelfStudyTopicActivityV2.this,
                                "Error Connecting to server, please try again later",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                if(SelfStudyTopicActivityV2.this == null) return null;
                // Each attempt of the request carries the auth headers built by GenericService for
                // this activity.
                return GenericService.getAuthHeaderParams(SelfStudyTopicActivityV2.this);
            }

        };

        // Adding request to request queue
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1,
                1.0f));
        // The retry policy set just above gives each attempt a 20 second timeout, one retry and a
        // backoff multiplier of 1, so the timeout does not grow; the tag labels the request in the
        // shared queue.
        AppController.getInstance().addToRequestQueue(jsonRequest,
                "SelfStudyDashboardActivity");
    }

    /**
     * Binds one row per topic, with its title, score percentage and practice button, plus a nested
     * horizontal video list looked up in the map by topic id.
     */
    public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.MyViewHolder> {

        private List<Topic> topicList;
        private Map<String, ArrayList<VideosBean>> map;
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView title, subtitle;
            LinearLayout practise;
            RecyclerView recyclerView;
            TextView viewMore;


            MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                subtitle = (TextView) view.findViewById(R.id.subtitle);
                practise = (LinearLayout) view.findViewById(R.id.start_practise);
                recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
                viewMore = (TextView)view.findViewById(R.id.viewmore);

            }
        }
        private Context mContext;
        /**
         * The map may lack entries for some topics; onBindViewHolder handles that case row by row.
         */
        TopicsAdapter(Context mContext, List<Topic> topicList, Map<String, ArrayList<VideosBean>> map) {
            this.mContext = mContext;
            this.topicList = topicList;
            this.map = map;
        }

        @Override
        public TopicsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.selfstudy_list_item_topic, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final TopicsAdapter.MyViewHolder holder, final int position) {

            final Topic topic = topicList.get(position);
            holder.title.setText(topic.getTitle());
            // Only a score above zero sets the subtitle color; a zero score leaves the color
            // untouched.
            if(topic.getScore()>0){
                holder.subtitle.setTextColor(getResources().getColor(R.color.green));
            }
            holder.subtitle.setText(topic.getScore()+"%");

            // Null when the response had no entry for this topic id; the video strip is then
            // cleared and the view-more link hidden.
            final ArrayList<VideosBean> videosBeanArrayList = map.get(topic.getId());
            if(videosBeanArrayList!=null) {

                // Holders are reused across topics, so each bind sets a fresh click listener and a
                // fresh VideosAdapter for the current topic.
                holder.viewMore.setVisibility(View.VISIBLE);
                holder.viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SelfStudyTopicActivityV2.this, VideoPlayActivity.class);
                        intent.putExtra("topic", topic);
                        startActivity(intent);
                    }
                });
                VideosAdapter adapter = new VideosAdapter(mContext, videosBeanArrayList, 2, topic);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.recyclerView.setLayoutManager(layoutManager);
                holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
                holder.recyclerView.setAdapter(adapter);
            } else {
                holder.viewMore.setVisibility(View.GONE);
                holder.recyclerView.setAdapter(null);
            }

            // Practice opens from the adapter's context, with the Topic passed as a serializable
            // extra.
            holder.practise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, PractiseTabActivityV2.class);
                    intent.putExtra("topic", topic);
                    mContext.startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return topicList.size();
        }
    }
    /**
     * Takes the integer part of log10 as size and divides by 10 to the power of size/3*3, then
     * appends the character at index size/3 of the suffix string. Results longer than four
     * characters lose their decimals. For example, 1,234,567 gives size 6, so it is divided by 1e6
     * and becomes "1.2m" (kept). 12,345,678 gives "12.3m", which becomes "12m". 500 gives "500 "
     * with a space suffix. An exception, such as the negative index that zero produces, is caught
     * and returns the empty string.
     */
    public static String format(double number) {
        String result = "";
        try {
            NumberFormat df = new DecimalFormat("#,###.#");
            int size = (int) StrictMath.log10(number);
            // Scale to the nearest thousands group and append its suffix letter
            String result1 = df.format(number / Math.pow(10, size / 3 * 3)) + " kmbt".charAt(size / 3);
            result = result1.length() > 4 ? result1.replaceAll("\\.[0-9]+", "") : result1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }




}
