/*
 * Lists the chapters of one subject, which is passed in as JSON, and shows a score for each
 * chapter derived from a course-wide performance summary shared through AppController. onCreate
 * sorts the chapters, applies any cached summary and binds the adapter. onResume then folds the
 * latest topic tracker into the summary in a fixed order: the topic first, then that topic's
 * chapter, then the subject, because each level is summed from the one below it. The updated
 * summary is stored back in AppController, and the chapter and topic scores are recomputed before
 * the list is refreshed.
 */
package in.edu.normebex.fragment.sp.selfstudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.selfstudy.CoursePerformanceSummary;
import in.edu.normebex.fragment.sp.selfstudy.PerformanceSummary;
import in.edu.normebex.fragment.sp.selfstudy.adapter.ChaptersAdapter;
import in.edu.normebex.modal.Chapter;
import in.edu.normebex.modal.Subject;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfStudyChapterActivity extends AppCompatActivity {
    public static final String TAG = SelfStudyChapterActivity.class.getSimpleName();
    /**
     * Sorted once in onCreate. Later score updates mutate these same Chapter objects, which the
     * adapter also holds.
     */
    private List<Chapter> chapters;
    Subject subject;
    private ChaptersAdapter adapter;
    RecyclerView recyclerView;
    Intent intent;
    ImageView backdrop;
    /**
     * Course summary holding topic, chapter and subject maps keyed by id. It is created empty when
     * AppController has none, and written back to AppController on every resume that finds a
     * tracker.
     */
    CoursePerformanceSummary hash;
    /**
     * Progress of the most recently studied topic, read from AppController; it supplies the topic,
     * chapter and subject ids used as map keys.
     */
    TopicTracker topicTracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_study_chapter);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        TextView title = ((TextView)getSupportActionBar().getCustomView().findViewById(R.id.title));
        Gson gson=new Gson();
       // The subject arrives as a JSON string extra, so the title, chapters and topics all come
       // from that payload.
       subject=gson.fromJson(getIntent().getStringExtra("subject"),Subject.class);
        title.setText(subject.getTitle());
        assignLogos();
        chapters = subject.getChapters();
        // Sorts in place using Chapter's natural ordering.
        Collections.sort(chapters);
        hash=AppController.getInstance().getHash();
        // With no cached summary an empty one is created, so updatePerformance can fill its maps
        // later; no scores are assigned in that case.
        if(null!=hash){
            chapters=assignPerformanceToChapters(hash.getChsummary(),chapters);
        }else{
            hash=new CoursePerformanceSummary();
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter keeps this list and summary; later updates change the same objects and then
        // call notifyDataSetChanged.
        adapter = new ChaptersAdapter(this, chapters,hash,subject);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, and also right after onCreate, so the scores
        // reflect the latest tracker.
        updatePerformance();
    }

    /**
     * Picks the header image by subject title, trimmed and lower-cased so " Physics " still
     * matches; unknown titles fall back to the generic chapter image.
     */
    private void assignLogos(){
        backdrop=(ImageView) findViewById(R.id.backdrop);
        switch (subject.getTitle().trim().toLowerCase()){
            case "physics":backdrop.setImageResource(R.drawable.bg_physics);
                break;
            case "chemistry":backdrop.setImageResource(R.drawable.bg_chemistry);
                break;
            case "mathematics":backdrop.setImageResource(R.drawable.bg_math);
                break;
            case "zoology":backdrop.setImageResource(R.drawable.bg_zoology);
                break;
            case "botany":backdrop.setImageResource(R.drawable.bg_botany);
                break;
            case "biology":backdrop.setImageResource(R.drawable.bg_bio);
                break;
            case "social studies":backdrop.setImageResource(R.drawable.bg_ss);
                break;
            case "mental ability":backdrop.setImageResource(R.drawable.bg_mental);
                break;
            default:
                backdrop.setImageResource(R.drawable.bg_chapter);
        }
    }

    /**
     * Does nothing when there is no tracker. The order matters: updateChaptersHash reads the topic
     * map that updateTopicsHash fills, and updateSubjectsHash reads the chapter map.
     */
    private void updatePerformance(){
        if(AppController.getInstance().getTopicTracker()!=null) {
            topicTracker = AppController.getInstance().getTopicTracker();
            updateTopicsHash();
            updateChaptersHash();
            updateSubjectsHash();
            AppController.getInstance().setHash(hash);
            chapters=assignPerformanceToChapters(AppController.getInstance().getHash().getChsummary(), chapters);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Rebuilds the tracked topic's summary from the list sizes in the tracker, counting null lists
     * as 0. The five counters are zeroed first so the add calls overwrite rather than accumulate:
     * a tracker with 3 right answers sets the count to 3 on every resume, not 3, then 6, then 9.
     * Cards read and the summary's other fields are left as they were.
     */
    private void updateTopicsHash(){
        if(hash.getTopicsummary()==null){
            hash.setTopicsummary(new HashMap<String, PerformanceSummary>());
        }
        if(!hash.getTopicsummary().containsKey(topicTracker.getTopicId())){
            hash.getTopicsummary().put(topicTracker.getTopicId(),new PerformanceSummary());
        }
        PerformanceSummary summary=hash.getTopicsummary().get(topicTracker.getTopicId());
        summary.setNrightanswered(0);
        summary.setNwronganswered(0);
        summary.setVideosWatched(0);
        summary.setNboardQuestionsRead(0);
        summary.setNinfographicsWatched(0);
        summary.addRightAnswered((topicTracker.getPractiseRightAnswered()==null)?0:topicTracker.getPractiseRightAnswered().size());
        summary.addWrongAnswered((topicTracker.getPractiseWrongAnswered()==null)?0:topicTracker.getPractiseWrongAnswered().size());
        summary.addVideosWatched((topicTracker.getVideosWatched()==null)?0:topicTracker.getVideosWatched().size());
        summary.addNBoardQuestionsRead((topicTracker.getBoardQuestionsRead()==null)?0:topicTracker.getBoardQuestionsRead().size());
        summary.addNInfographicsWatched((topicTracker.getInfographicsWatched()==null)?0:topicTracker.getInfographicsWatched().size());
        hash.getTopicsummary().put(topicTracker.getTopicId(),summary);
    }

    /**
     * Recomputes the tracker chapter's totals by summing the six counters over those of its topics
     * that have a summary. If no chapter in this subject matches the tracker's chapter id, the
     * totals stay zero and are still stored under that id. An existing chapter summary is updated
     * in place, so its other fields, such as chapter test tracking, are kept.
     */
    private void updateChaptersHash(){
        if(hash.getChsummary()==null){
            hash.setChsummary(new HashMap<String, PerformanceSummary>());
        }
        List<String> topicIds=new ArrayList<>();
        PerformanceSummary summary=new PerformanceSummary();
        for(int i=0;i<chapters.size(); i++){
            if(chapters.get(i).getId().equals(topicTracker.getChapterId())){
                for(int j=0; j<chapters.get(i).getTopics().size(); j++){
                    topicIds.add(chapters.get(i).getTopics().get(j).getId());
                }
            }
        }
        for(int i=0; i<topicIds.size(); i++){
            // Topics that were never studied have no entry and add nothing.
            if(hash.getTopicsummary().containsKey(topicIds.get(i))){
                summary.addRightAnswered(hash.getTopicsummary().get(topicIds.get(i)).getNrightanswered());
                summary.addWrongAnswered(hash.getTopicsummary().get(topicIds.get(i)).getNwronganswered());
                summary.addVideosWatched(hash.getTopicsummary().get(topicIds.get(i)).getVideosWatched());
                summary.addNBoardQuestionsRead(hash.getTopicsummary().get(topicIds.get(i)).getNboardQuestionsRead());
                summary.addNInfographicsWatched(hash.getTopicsummary().get(topicIds.get(i)).getNinfographicsWatched());
                summary.addCardsRead(hash.getTopicsummary().get(topicIds.get(i)).getNcardsRead());
            }
        }
        if(hash.getChsummary().containsKey(topicTracker.getChapterId())){
            PerformanceSummary oldSummary=hash.getChsummary().get(topicTracker.getChapterId());
            oldSummary.setNrightanswered(summary.getNrightanswered());
            oldSummary.setNwronganswered(summary.getNwronganswered());
            oldSummary.setNboardQuestionsRead(summary.getNboardQuestionsRead());
            oldSummary.setNinfographicsWatched(summary.getNinfographicsWatched());
            oldSummary.setVideosWatched(summary.getVideosWatched());
            oldSummary.setNcardsRead(summary.getNcardsRead());
            hash.getChsummary().put(topicTracker.getChapterId(),oldSummary);
        }else{
            hash.getChsummary().put(topicTracker.getChapterId(),summary);
        }
    }

    /**
     * Sums the summaries of every chapter in this subject into a new object stored under the
     * tracker's subject id, replacing any previous one.
     */
    private void updateSubjectsHash(){
        if(hash.getSubsummary()==null){
            hash.setSubsummary(new HashMap<String, PerformanceSummary>());
        }
        PerformanceSummary summary=new PerformanceSummary();
        for(int i=0; i<chapters.size(); i++) {
            String chapterId=chapters.get(i).getId();
            if(hash.getChsummary().containsKey(chapterId)){
                summary.addRightAnswered(hash.getChsummary().get(chapterId).getNrightanswered());
                summary.addWrongAnswered(hash.getChsummary().get(chapterId).getNwronganswered());
                summary.addVideosWatched(hash.getChsummary().get(chapterId).getVideosWatched());
                summary.addNBoardQuestionsRead(hash.getChsummary().get(chapterId).getNboardQuestionsRead());
                summary.addNInfographicsWatched(hash.getChsummary().get(chapterId).getNinfographicsWatched());
                summary.addCardsRead(hash.getChsummary().get(chapterId).getNcardsRead());
            }
        }
        hash.getSubsummary().put(topicTracker.getSubjectId(),summary);
    }

    /**
     * Sends an authenticated GET, but the response body is not read. On success it reapplies the
     * cached chapter summaries and refreshes the list; errors go to VolleyErrorHelper.
     */
    private void loadPerformance() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, "http://admin-test.example/m/sp/studentperformance/", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            chapters = assignPerformanceToChapters(hash.getChsummary(), chapters);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(SelfStudyChapterActivity.this,error);
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(SelfStudyChapterActivity.this);
            }

        };
// Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(jsObjRequest, "SelfStudyDashboardActivity");
    }

    /**
     * The map parameter shadows the hash field: chapter data comes from the parameter, while topic
     * data comes from the field's topic map. For each chapter that has a summary, the topic scores
     * are recomputed first. A non-empty chapter test list marks the test as taken, using the first
     * entry's rank. Chapters without a summary are left untouched, and the same list is returned.
     */
    private List<Chapter> assignPerformanceToChapters(Map<String, PerformanceSummary> hash, List<Chapter> chapters) {
        try {
            if (hash != null) {
                for (Chapter c : chapters) {
                    if (hash.containsKey(c.getId())) {
                        Log.i("skills acquired", String.valueOf(hash.get(c.getId()).getSkillsAcquired()));
                        c.setTopics(assignPerformanceToTopics(this.hash.getTopicsummary(), c.getTopics()));
                        int rightCount = (hash.get(c.getId()).getNrightanswered() == 0) ? 1 : hash.get(c.getId()).getNrightanswered();
                        int wrongCount = (hash.get(c.getId()).getNwronganswered() == 0) ? 1 : hash.get(c.getId()).getNwronganswered();
                        if (hash.get(c.getId()).getChapterTestTracking() != null && !hash.get(c.getId()).getChapterTestTracking().isEmpty()) {
                            c.setTestTaken(true);
                            c.setRank("" + hash.get(c.getId()).getChapterTestTracking().get(0).getRank());
                        }
                        // Chapter score is the average of its topic scores, clamped to 0..100
                        int scr = 0;
                        for (Topic t : c.getTopics()) {
                            scr = scr + t.getScore();
                        }
                        // For example, topic scores of 40, 100 and 0 give 140 / 3 = 46. A chapter
                        // with no topics divides by zero; the ArithmeticException is caught below
                        // and ends the loop, so later chapters keep their previous values.
                        scr = scr / c.getTopics().size();
                        if (scr < 0) {
                            c.setScore(0);
                        } else if (scr > 100) {
                            c.setScore(100);
                        } else {
                            c.setScore(scr);
                        }
                    }
                }
            }
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
        return chapters;
    }

    /**
     * Sets each topic's score to 4 points per right answer, capped at 100: 7 right answers give
     * 28, and 25 or more give 100. Topics without a summary keep their existing score, and the
     * list is changed in place and returned.
     */
    private List<Topic> assignPerformanceToTopics(Map<String, PerformanceSummary> hash, List<Topic> topics) {
        int coef=4;
        for (Topic t : topics) {
            if (hash.containsKey(t.getId())) {
                int rightCount = (hash.get(t.getId()).getNrightanswered() == 0) ? 0 : hash.get(t.getId()).getNrightanswered();
                int score=(rightCount*coef);
                if(score>100){score=100;}
                t.setScore(score);
            }
        }
        return topics;
    }

    /**
     * Copies every top-level key, reading each value through getString. If a JSONException occurs,
     * the loop stops and the entries gathered so far are returned.
     */
    public HashMap<String, Object> convertJsonToMap(JSONObject json) {
        HashMap<String, Object> retMap = new HashMap<String, Object>();
        Iterator<String> iter=json.keys();
        try {
            while(iter.hasNext()){
                String key = iter.next();
                retMap.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retMap;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen just as back does.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
