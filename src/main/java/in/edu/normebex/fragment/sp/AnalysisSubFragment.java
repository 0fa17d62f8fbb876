/*
 * Fills an analysis screen with practice statistics for one subject, or summed over all subjects
 * when the "subject" argument is "ALL". onCreate reads the arguments. onCreateView then binds the
 * widgets, takes the course performance summary held by AppController and picks one of two paths.
 * The per-subject path looks the title up in AppController's course JSON to get a course id and
 * reads that id's entry from the summary's per-course map. The overall path adds up every entry of
 * that map. Both paths count topics from the JSON, turn correct answers into a progress figure,
 * fill the counters and animate two donut charts.
 */
package in.edu.normebex.fragment.sp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.profile.BaseFragment;
import in.edu.normebex.fragment.sp.selfstudy.CoursePerformanceSummary;
import in.edu.normebex.fragment.sp.selfstudy.PerformanceSummary;
import in.edu.normebex.util.CircleAnimation;
import in.edu.normebex.util.DonutChart;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisSubFragment extends BaseFragment {

    private DonutChart piDonutChart;
    private TextView videoCount, theoryCount, boardCount, flashCount;
    private DonutChart skillsDonutChart;

    private TextView piDonutCount;
    private TextView skillsDonutCount;

    private String performance;
    /**
     * Comes from the "subject" argument; the value "ALL" selects the summed view, and anything
     * else is matched against course titles in the course JSON.
     */
    private String subjectTitle;
    private SeekBar seekBar;
    private ProgressBar pPractiseProgressBar;
    private TextView tPractiseProgress;
    private TextView tPractiseRightAnswered;
    private TextView tPractiseWrongAnswered;
    private TextView tPractiseAccu;
    
    /**
     * Set in onCreateView from AppController; both display paths read per-course figures from its
     * subsummary map, which extractFromSummary looks up by course id.
     */
    private CoursePerformanceSummary summary;


    public AnalysisSubFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_analysis_sub, container, false);

        tPractiseProgress = (TextView) root.findViewById(R.id.p_accuracy_count);
        pPractiseProgressBar = (ProgressBar) root.findViewById(R.id.practise_accuracy_progress);
        tPractiseRightAnswered = (TextView) root.findViewById(R.id.practise_right_count);
        tPractiseWrongAnswered = (TextView) root.findViewById(R.id.practise_wrong_count);
        tPractiseAccu = (TextView) root.findViewById(R.id.practise_time_count);

        videoCount = (TextView) root.findViewById(R.id.videoCount);
        theoryCount = (TextView) root.findViewById(R.id.theoryCount);
        boardCount = (TextView) root.findViewById(R.id.boardCount);
        flashCount = (TextView) root.findViewById(R.id.flashCount);

        seekBar = (SeekBar)root.findViewById(R.id.seekBar);

        // The seek bar only displays progress; consume all touches
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        piDonutChart = (DonutChart) root.findViewById(R.id.pi_donutChart);
        skillsDonutChart = (DonutChart) root.findViewById(R.id.skills_donutChart);

        piDonutCount = (TextView) root.findViewById(R.id.pi_donut_count);
        skillsDonutCount = (TextView) root.findViewById(R.id.skills_donut_count);

        // Fetched before either path runs because both read values through this field; each path
        // also checks getHash() for null itself, and on null the widgets keep their inflated
        // values.
        summary = AppController.getInstance().getHash();

        // Requires the "subject" argument to have been supplied, since equals is called on it
        // here; the comparison is case-sensitive.
        if (subjectTitle.equals("ALL")) {
            overallCourseSummary();
        } else {
            addDataFromSummary();
        }


        return root;
    }

    /**
     * Calls extractFromSummary for every course in the "data" array whose title equals
     * subjectTitle. With duplicate titles, each match that has an entry in the summary map writes
     * the same widgets in turn, so the last one wins. With no match or a parse error, the widgets
     * are left as inflated.
     */
    private void addDataFromSummary() {

        String json = AppController.getInstance().getCourseJson();

        try {
            JSONObject obj = new JSONObject(json);
            JSONArray courses = obj.getJSONArray("data");

            for (int i = 0; i < courses.length(); i++) {
                JSONObject course = courses.getJSONObject(i);
                if (course.getString("title").equals(subjectTitle)) {
                    String courseId = course.getString("id");
                    extractFromSummary(courseId,subjectTitle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums every entry of the summary's per-course map into the same widgets the single-subject
     * path uses. Counts are plain sums, while skills and progress are divided by the number of map
     * entries. With an empty map those divisions are 0f / 0, so the donut labels get NaN.
     */
    private void overallCourseSummary() {

       try {
           if (AppController.getInstance().getHash() != null) {
               Iterator<String> itr;

               Map<String,PerformanceSummary> courseSum = AppController.getInstance().getHash().getSubsummary();

               String json = AppController.getInstance().getCourseJson();
               // Counts topics under every chapter of every course in the JSON, whether or not the
               // course appears in the summary map; a parse error leaves the count at whatever had
               // been reached.
               int totalSubtopics = 0;
               try {
                   JSONObject obj = new JSONObject(json);
                   JSONArray courses = obj.getJSONArray("data");
                   for (int i = 0; i < courses.length(); i++) {
                       JSONObject course = courses.getJSONObject(i);
                       JSONArray chapters = course.getJSONArray("chapters");
                       for (int j = 0; j < chapters.length(); j++) {
                           JSONObject chapter = chapters.getJSONObject(j);
                           JSONArray topics = chapter.getJSONArray("topics");
                           for (int k = 0; k < topics.length(); k++) {
                               totalSubtopics++;
                           }
                       }
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }

               int nTotalRightAnswered = 0;
               int nTotalWrongAnswered = 0;
               float totalIndox = 0;
               float progress = 0;

               int boardCnt = 0, cardCnt=0, videoCnt = 0,flashCnt = 0;

               // Keys are taken from courseSum but values are read through the summary field; both
               // were obtained from AppController.getHash().
               for (itr = courseSum.keySet().iterator(); itr.hasNext(); ) {

                   String sst = itr.next();
                   courseSum.get(sst).toString();

                   nTotalRightAnswered += summary.getSubsummary().get(sst).getNrightanswered();
                   nTotalWrongAnswered += summary.getSubsummary().get(sst).getNwronganswered();
                   long practiseVideoTimeInSeconds = (summary.getSubsummary().get(sst).getPractiseTimeSpent()) / 60;
                   totalIndox = totalIndox + summary.getSubsummary().get(sst).getSkillsAcquired();

                   progress = progress + summary.getSubsummary().get(sst).getProgress();

                   // Infographics watched count
                   if (summary.getSubsummary().get(sst).getNinfographicsWatched() != 0) {
                       flashCnt = flashCnt + summary.getSubsummary().get(sst).getNinfographicsWatched();
                   }

                   //Videos watched count
                   if (summary.getSubsummary().get(sst).getVideosWatched() != 0) {
                       videoCnt = videoCnt + summary.getSubsummary().get(sst).getVideosWatched();
                   }

                   if (summary.getSubsummary().get(sst).getNcardsRead() != 0) {
                       cardCnt = cardCnt + summary.getSubsummary().get(sst).getNcardsRead();
                   }
                   if (summary.getSubsummary().get(sst).getNboardQuestionsRead() != 0) {
                       boardCnt = boardCnt + summary.getSubsummary().get(sst).getNboardQuestionsRead();
                   }
               }


               Log.e("sadasdsa", videoCnt + "::::" + flashCnt);
               videoCount.setText("" + videoCnt);
               theoryCount.setText("" + cardCnt);
               boardCount.setText("" + boardCnt);
               flashCount.setText("" + flashCnt);

               // Mean skills value over the map entries, used for the skills chart animation; for
               // example, 0.4 and 0.6 over two entries give 0.5.
               float indox = totalIndox / courseSum.size();

               float pTotal = 0;

               int nTotalQuestionAttempted = nTotalRightAnswered + nTotalWrongAnswered;

               float pCorrectAnswered = 0;
               if (nTotalQuestionAttempted != 0) {
                   // The division is done in int before the result is stored as a float, so 2
                   // right out of 3 attempted gives 200 / 3 = 66 rather than 66.67.
                   pCorrectAnswered = (100 * nTotalRightAnswered) / nTotalQuestionAttempted;
               }

               if (nTotalQuestionAttempted != 0) {
                   // Four points per correct answer divided by the topic count; for example, 10
                   // right over 50 topics gives 40 / 50 = 0.8. This is float division, so a topic
                   // count of 0 yields Infinity instead of throwing.
                   pTotal = (float) (nTotalRightAnswered* 4 ) / (float) totalSubtopics;
                   tPractiseProgress.setText(pTotal + " %");
                   tPractiseAccu.setText(pCorrectAnswered + "%");
               }

               tPractiseRightAnswered.setText(nTotalRightAnswered +" Q");
               tPractiseWrongAnswered.setText(nTotalWrongAnswered +" Q");

               // At most two decimals and no trailing zero fraction, so 0.8 shows as 0.8 and 66.0
               // as 66. These calls overwrite the texts set above, and with no attempts both
               // values are still 0.
               DecimalFormat decim = new DecimalFormat();
               decim.setMaximumFractionDigits(2);
               tPractiseProgress.setText(decim.format(pTotal));
               // Both bars take the value truncated to int, so 0.8 sets them to 0.
               pPractiseProgressBar.setProgress((int)pTotal);
               seekBar.setProgress((int)pTotal);
               tPractiseAccu.setText(decim.format(pCorrectAnswered) + "%");

               // The same mean scaled by 100 for the label, so the 0.4 and 0.6 example shows 50.0
               // while the chart animates with 0.5.
               float updatedIndox = totalIndox * 100 / (courseSum.size() );

               skillsDonutCount.setText("" + updatedIndox);

               // Mean progress across entries; it is both the label text and the value the
               // progress chart animates to.
               float updatePi = progress / (courseSum.size() );

               piDonutCount.setText("" + updatePi);

               // Both charts animate for 2000 ms, starting from the values computed above.
               CircleAnimation anim = new CircleAnimation(piDonutChart, updatePi, 1, piDonutCount,true);
               anim.setDuration(2000);
               piDonutChart.startAnimation(anim); // Animate the view

               CircleAnimation anim1 = new CircleAnimation(skillsDonutChart, indox, 4, skillsDonutCount,true);
               anim1.setDuration(2000);
               skillsDonutChart.startAnimation(anim1); // Animate the view

           }
       }catch (ArithmeticException e){
           e.printStackTrace();
       }
    }

    /**
     * Shows one course's entry from the summary map, found by id, and does nothing when there is
     * no summary or no entry for that id. Unlike the overall path, accuracy here uses float
     * division. Topics are counted only in courses whose title equals the given title.
     */
    private void extractFromSummary(String courseId, String title){

        if ( AppController.getInstance().getHash() != null ){
            if (AppController.getInstance().getHash().getSubsummary().containsKey(courseId)) {

                float nRightAnswered = summary.getSubsummary().get(courseId).getNrightanswered();
                tPractiseRightAnswered.setText( (int)nRightAnswered + " Q");

                int nWrongAnswered = summary.getSubsummary().get(courseId).getNwronganswered();
                tPractiseWrongAnswered.setText(nWrongAnswered +" Q");

                float answered = nRightAnswered + nWrongAnswered;
                float nCorrectAnswered = 0;
                if ( answered != 0) {
                    // Float division, so 2 right out of 3 gives 66.67, which the accuracy label
                    // later truncates to 66%.
                    nCorrectAnswered = ((float) 100 * nRightAnswered) / (float) (answered);
                }

                String json = AppController.getInstance().getCourseJson();
                int totalSubtopics = 0;
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONArray courses = obj.getJSONArray("data");

                    for(int i=0; i <courses.length(); i++) {
                        JSONObject course = courses.getJSONObject(i);

                        // If several courses share the title, all of them add their topics to the
                        // count.
                        if ( course.getString("title").equals(title)){
                            JSONArray chapters = course.getJSONArray("chapters");
                            for(int j=0; j<chapters.length(); j++){
                                JSONObject chapter = chapters.getJSONObject(j);
                                JSONArray topics = chapter.getJSONArray("topics");
                                for(int k=0; k<topics.length(); k++){
                                    totalSubtopics += 1;
                                }
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

                long practiseVideoTimeInSeconds = summary.getSubsummary().get(courseId).getPractiseTimeSpent() / 60;

                tPractiseAccu.setText((int)nCorrectAnswered + "%");

                // Progress is only computed once at least one answer exists. For example, 10 right
                // over 50 topics is 0.8, shown as 0.8, while both bars get the truncated 0. With
                // no answers, the progress text and bars keep their earlier values.
                if ( answered != 0) {
                    float pTotal = (float) (nRightAnswered * 4 ) / (float) totalSubtopics;
                    DecimalFormat decim = new DecimalFormat();
                    decim.setMaximumFractionDigits(2);
                    tPractiseProgress.setText(decim.format(pTotal));
                    pPractiseProgressBar.setProgress((int)pTotal);
                    seekBar.setProgress((int)pTotal);
                }

                int vidCnt = 0;
                int theoCnt = 0;
                int boardCnt = 0;
                int flashCnt = 0;

                // Infographics watched
                if (summary.getSubsummary().get(courseId).getNinfographicsWatched() != 0) {
                    flashCnt = summary.getSubsummary().get(courseId).getNinfographicsWatched();
                }

               // Videos watched
                if (summary.getSubsummary().get(courseId).getVideosWatched() != 0) {
                    vidCnt = summary.getSubsummary().get(courseId).getVideosWatched();
                }

                if (summary.getSubsummary().get(courseId).getNcardsRead() != 0) {
                    theoCnt = summary.getSubsummary().get(courseId).getNcardsRead() ;
                }
                if (summary.getSubsummary().get(courseId).getNboardQuestionsRead() != 0) {
                    boardCnt = summary.getSubsummary().get(courseId).getNboardQuestionsRead();
                }
                Log.e("sadasdsa", vidCnt + "::::" + flashCnt);
                videoCount.setText("" + vidCnt);
                theoryCount.setText("" + theoCnt);
                boardCount.setText("" + boardCnt);
                flashCount.setText("" + flashCnt);

                float indox = summary.getSubsummary().get(courseId).getSkillsAcquired();
                // Shown as a value out of 100; the overall path instead multiplies its mean by
                // 100.
                skillsDonutCount.setText(indox + "/100");

                float pi = summary.getSubsummary().get(courseId).getProgress();
                piDonutCount.setText("" + pi);

                CircleAnimation anim = new CircleAnimation(piDonutChart, pi, 1, piDonutCount,true);
                anim.setDuration(2000);
                piDonutChart.startAnimation(anim); // Animate the view

                CircleAnimation anim1 = new CircleAnimation(skillsDonutChart, indox, 4, skillsDonutCount,true);
                anim1.setDuration(2000);
                skillsDonutChart.startAnimation(anim1); // Animate the view

            }
        }
    }

    /**
     * Copies each top-level key of the object into a new map, reading values with getString, which
     * turns non-string values into their string form. If a read throws, the stack trace is printed
     * and the entries gathered so far are returned.
     */
    public HashMap<String, Object> convertJsonToMap(JSONObject jsonObject){

        HashMap<String, Object> data = new HashMap<>();
        Iterator keys = jsonObject.keys();

        try {
            while(keys.hasNext()){
                String key = (String)keys.next();
                data.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        performance = getArguments().getString("summary");
        subjectTitle = getArguments().getString("subject");
    }
}
