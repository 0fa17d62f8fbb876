/*
 * Shows the result of one chapter test, reading the question list, chapter id and test from the
 * launching Intent. The per-question assessment JSON comes either from an "assessment" extra or
 * from a GET request to the server. convertQuestionAssessment marks each Question with the
 * student's answer, correctness and time, scoring +4 per correct and -1 per wrong answer out of 4
 * per question. calculateQuestionList then sorts the questions into three lists that back tappable
 * rows. The totals fill the summary texts and the difficulty message, and update this chapter's
 * PerformanceSummary in the course summary held by AppController.
 */
package in.edu.normebex.fragment.sp.selfstudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.selfstudy.ChapterTestAnalytics;
import in.edu.normebex.fragment.sp.selfstudy.CoursePerformanceSummary;
import in.edu.normebex.fragment.sp.selfstudy.PerformanceSummary;
import in.edu.normebex.modal.Chapter;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.QuestionOption;
import in.edu.normebex.modal.TestSeries;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.ts.TestResultQuestionAnalysisActivity;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChapterTestResult extends AppCompatActivity {
    public static final String TAG = "TestSeriesResultNew";

    /**
     * Questions from the Intent. convertQuestionAssessment sets answer fields on these same
     * objects, and the three lists below hold references to them.
     */
    private List<Question> questionList;
    String chapterId;
    private List<Question> correctQuestion;
    private List<Question> incorrectQuestion;
    private List<Question> unattemptedQuestion;
    private TextView totalScoreTextView;
    private TextView maxMarksTextView;
    private TextView resultScoreTextView;
    private TextView attemptCount;
    private TextView accuracyTextView;
    private TextView suggestion;
    private TextView timeTaken;
    private TextView qtnSpeed;
    ProgressBar progressBar;
    private TestSeries ts;
    CoursePerformanceSummary coursePerformanceSummary;

    // Question counts
    int correct = 0, incorrect = 0, unAttempted = 0;
    /**
     * Score tallies: totalScore and maxMarks are increased with += after each parse, and
     * attemptedCount and correctCount are incremented per question. totalCount is reset to zero at
     * the start of every parse.
     */
    private float totalScore = 0, maxMarks = 0;
    private int attemptedCount = 0;
    private int totalCount = 0;
    private int correctCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_test_result);

        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        TextView title = getSupportActionBar().getCustomView().findViewById(R.id.title);
        title.setText("Test Result");

        // FLAG_SECURE keeps the result window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        totalScoreTextView = (TextView) findViewById(R.id.totalscore);
        maxMarksTextView = (TextView) findViewById(R.id.max_marks);
        resultScoreTextView = (TextView) findViewById(R.id.resultscore);
        attemptCount = (TextView) findViewById(R.id.attempt_count);
        accuracyTextView = (TextView) findViewById(R.id.accuracy);
        suggestion = (TextView) findViewById(R.id.suggestion);
        timeTaken = (TextView) findViewById(R.id.timetaken);
        qtnSpeed = (TextView) findViewById(R.id.qtn_speed);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        correctQuestion = new ArrayList<>();
        incorrectQuestion = new ArrayList<>();
        unattemptedQuestion = new ArrayList<>();

        // Shared course summary from AppController; assignPerformanceToChapters writes this
        // chapter's result into it and stores it back with setHash.
        coursePerformanceSummary = AppController.getInstance().getHash();

        questionList = (List<Question>) getIntent().getSerializableExtra("questionList");
        chapterId = getIntent().getStringExtra("chapterId");
        ts = (TestSeries) getIntent().getSerializableExtra("ts");

        // An assessment passed in the Intent is parsed directly with no network call. Otherwise it
        // is fetched, and the same convertQuestionAssessment handles the response string.
        if (getIntent().hasExtra("assessment")) {
            String assessment = getIntent().getExtras().getString("assessment");
            convertQuestionAssessment(assessment);
        } else {
            getTestAssessment();
        }


    }

    /**
     * Builds one row for a question category, coloured by title: "Correct" is green, "Incorrect"
     * red and any other title grey, each with a matching arrow icon.
     */
    private View assignSubjectScoreToLayout(final float subScore,
                                            final float totalQuestions,
                                            final List<Question> questions,
                                            final String title) {

        View subjectLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.sub_list_activity_chapter_result, null);
        TextView subjectScoreTextView = (TextView) subjectLayout.findViewById(R.id.sub_score);
        TextView subjectTitleTextView = (TextView) subjectLayout.findViewById(R.id.sub_title);
        ImageView rightArrow = (ImageView)subjectLayout.findViewById(R.id.arrow);



        if(title.equals("Correct")){
            subjectScoreTextView.setTextColor(getResources().getColor(R.color.green));
            subjectTitleTextView.setTextColor(getResources().getColor(R.color.green));
            rightArrow.setImageResource(R.drawable.ic_chevron_right_primary_24dp);
        }else if (title.equals("Incorrect")){
            subjectScoreTextView.setTextColor(getResources().getColor(R.color.analysis_red));
            subjectTitleTextView.setTextColor(getResources().getColor(R.color.analysis_red));
            rightArrow.setImageResource(R.drawable.ic_chevron_right_red_24dp);
        }else{
            subjectScoreTextView.setTextColor(getResources().getColor(R.color.color_grey));
            subjectTitleTextView.setTextColor(getResources().getColor(R.color.color_grey));
            rightArrow.setImageResource(R.drawable.ic_chevron_right_grey_24dp);
        }

        // Counts under 10 get a leading zero, so 7 shows as "07", 0 as "00" and 12 as "12"; the
        // float is cast to int for display.
        if (subScore < 10 && subScore > -10) {
            subjectScoreTextView.setText("0" + (int) subScore);
        } else {
            subjectScoreTextView.setText("" + (int) subScore);
        }

        subjectTitleTextView.setText(title);
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-zero count opens the analysis screen with this category's list and its
                // title as "subject". A zero count only shows a toast, so an empty category does
                // not open it.
                if (subScore != 0) {
                    Intent intent = new Intent(ActivityChapterTestResult.this, TestResultQuestionAnalysisActivity.class);
                    intent.putExtra("questionList", (Serializable) questions);
                    intent.putExtra("subject", title);
                    startActivity(intent);
                } else {
                    Toast.makeText(ActivityChapterTestResult.this, "No Questions in this section", Toast.LENGTH_LONG).show();
                }
            }
        });
        return subjectLayout;
    }

    private void calculateOverallAccuracy() {
        float accuracy = 0;
        if (attemptedCount != 0) {
            // Integer division runs before the float assignment, so 2 correct out of 3 attempted
            // gives 200 / 3 = 66 and shows "66.0 %". With zero attempts it shows "None" and avoids
            // dividing by zero.
            accuracy = (correctCount * 100 / attemptedCount);
            accuracyTextView.setText(accuracy + " %");
        } else {
            accuracyTextView.setText("None");
        }
    }

    public void getTestAssessment() {

        progressBar.setVisibility(View.VISIBLE);
        // Requests the stored result of this test by its id. The auth headers come from
        // GenericService, and the response JSON is passed on as a string.
        String mRequestURL = "https://backend.example/m/testseries/" + ts.getId() + "/result";

        JsonObjectRequest mJsonObjQuestionsRequest = new JsonObjectRequest(Request.Method.GET, mRequestURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        convertQuestionAssessment(response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the spinner is hidden and VolleyErrorHelper reports the
                        // error; nothing else on the screen is filled.
                        progressBar.setVisibility(View.GONE);
                        VolleyErrorHelper.handleVolleyError(ActivityChapterTestResult.this, error);
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(ActivityChapterTestResult.this);
            }


        };
        // Adding request to request queue
        mJsonObjQuestionsRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        // Queued after the retry policy above is set (a 20000 ms initial timeout and one retry)
        // and tagged with TAG.
        AppController.getInstance().addToRequestQueue(mJsonObjQuestionsRequest, TAG);
    }

    private void convertQuestionAssessment(String jsonResponse) {
        progressBar.setVisibility(View.VISIBLE);
        LinearLayout analyticLayout = (LinearLayout) findViewById(R.id.analysis_layout);
        // Clears any rows already in analysis_layout before new ones are built. innerLayout is
        // attached only after parsing succeeds.
        analyticLayout.removeAllViews();
        LinearLayout innerLayout = new LinearLayout(getApplicationContext());
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        try {

            JSONObject assessmentResponse = new JSONObject(jsonResponse);

            // The server time is in seconds; as milliseconds it is split into parts, so 3725 s
            // gives "1h 02m 05s". Hours are taken modulo 24, and a missing "timeTaken" key throws
            // JSONException, which is caught below.
            long timeTakenInMilliSeconds = assessmentResponse.getLong("timeTaken") * 1000L;
            int seconds = (int) (timeTakenInMilliSeconds / 1000) % 60;
            int minutes = (int) ((timeTakenInMilliSeconds / (1000 * 60)) % 60);
            int hours = (int) ((timeTakenInMilliSeconds / (1000 * 60 * 60)) % 24);
            timeTaken.setText(String.format("%01dh %02dm %02ds",hours, minutes, seconds));

            JSONObject assessment = assessmentResponse.getJSONObject("assessment");
            totalCount = 0;
            float maxMarksCache = 0;
            float totalcache = 0;
            // Each question adds 4 to the maximum whether answered or not. Only ids present in the
            // assessment with a non-null studentAns count as attempted.
            for (int i = 0; i < questionList.size(); i++) {
                ++totalCount;
                maxMarksCache += 4;
                Question qAtIndex = questionList.get(i);
                if (assessment.has(qAtIndex.getId())) {
                    JSONObject jsonObject = assessment.getJSONObject(qAtIndex.getId());
                    if (!jsonObject.isNull("studentAns")) {
                        ++attemptedCount;
                        if (!jsonObject.isNull("studentAns")) {
                            // Option-based questions get their options marked by assessOptions;
                            // INTEGER_TYPE answers are stored only as the entered text.
                            if (!qAtIndex.getType().equals("INTEGER_TYPE")) {
                                qAtIndex = assessOptions(jsonObject.getString("studentAns"), qAtIndex);
                            }
                            qAtIndex.setStudentAns(jsonObject.getString("studentAns"));
                            qAtIndex.setIsSubmitted(true);
                        }
                        if (!jsonObject.isNull("timeTaken")) {
                            qAtIndex.setTimeTaken(jsonObject.getInt("timeTaken"));
                        }
                        // Scoring is +4 for correct and -1 for wrong; an attempted question with a
                        // null "correct" field adds nothing. For example, 10 questions with 6
                        // right, 2 wrong and 2 blank give maxMarks 40 and a score of 24 - 2 = 22.
                        if (!jsonObject.isNull("correct")) {
                            qAtIndex.setIsCorrect(jsonObject.getBoolean("correct"));
                            if (qAtIndex.getIsCorrect()) {
                                totalcache += 4;
                                correctCount++;
                            } else {
                                totalcache -= 1;
                            }
                        }
                    }
                }
            }
            maxMarks += maxMarksCache;
            // Must run after the loop, because it sorts by the isSubmitted and isCorrect flags the
            // loop just set. Rows are added in the order Correct, Unattempted, Incorrect.
            calculateQuestionList();
            innerLayout.addView(assignSubjectScoreToLayout(correctQuestion.size(), questionList.size(), correctQuestion, "Correct"));
            innerLayout.addView(assignSubjectScoreToLayout(unattemptedQuestion.size(), questionList.size(), unattemptedQuestion, "Unattempted"));
            innerLayout.addView(assignSubjectScoreToLayout(incorrectQuestion.size(), questionList.size(), incorrectQuestion, "Incorrect"));
            totalScore += totalcache;
            float timeTakenSeconds = assessmentResponse.getLong("timeTaken");
            float timeTakenMinutes = timeTakenSeconds/60;
            // Average time per attempted question is shown in rounded seconds if it is under one
            // minute, otherwise in rounded minutes. For example, 300 s over 10 questions gives 30
            // sec/Q, and 1800 s over 10 gives 3 min/Q.
            if(attemptedCount == 0){
                qtnSpeed.setText("None");
            }else if((timeTakenMinutes/attemptedCount) < 1){
                float qSpeed =Math.round(timeTakenSeconds/attemptedCount);
                qtnSpeed.setText((int)qSpeed + " sec/Q");
            }else{
                float qSpeed =Math.round(timeTakenMinutes/attemptedCount);
                qtnSpeed.setText((int)qSpeed + " min/Q");
            }

            // totalScoreTextView shows maxMarks, and resultScoreTextView shows the score earned.
            totalScoreTextView.setText("" + (int) maxMarks);
            resultScoreTextView.setText("" + (int) totalScore);
            determineExamToughness("" + (int) maxMarks, "" + (int) totalScore);
            // Rank is the marks lost plus a fixed 853, so 40 - 22 + 853 = 871; it is shown in
            // maxMarksTextView.
            int rank = (int) maxMarks - (int) totalScore + 853;
            maxMarksTextView.setText("" + rank);
            attemptCount.setText(attemptedCount + " out of " + totalCount);

            Chapter currentChapter = new Chapter();
            currentChapter.setRank(String.valueOf(rank));
            currentChapter.setScore((int) totalScore);
            currentChapter.setId(chapterId);
            currentChapter.setTestTaken(true);

            // The rank is stored in Chapter as a string and parsed back later. Since it came from
            // String.valueOf of an int, that parse cannot fail.
            assignPerformanceToChapters(coursePerformanceSummary.getChsummary(), currentChapter);
            calculateOverallAccuracy();
            analyticLayout.addView(innerLayout);
            progressBar.setVisibility(View.GONE);


        } catch (JSONException e) {
            // Malformed JSON or a missing required key stops the rendering here. The spinner is
            // hidden, but fields set earlier in the try keep their values.
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }

    private void assignPerformanceToChapters(Map<String, PerformanceSummary> chPerform, Chapter currentChapter) {
        try {
            // Only a chapter already in the map is updated; for any other id nothing is written
            // and the shared summary is not saved.
            if (chPerform.containsKey(currentChapter.getId())) {
                PerformanceSummary summary = chPerform.get(currentChapter.getId());
                summary.setChapterTestRank(Integer.parseInt(currentChapter.getRank()));
                summary.setChapterTestScore((int) totalScore);
                ChapterTestAnalytics chapterTestAnalytics = new ChapterTestAnalytics();
                chapterTestAnalytics.setRank(Integer.parseInt(currentChapter.getRank()));
                chapterTestAnalytics.setScore(currentChapter.getScore());
                chapterTestAnalytics.setTestId(ts.getId());
                // The tracking list is replaced by a new one-entry list, so the summary keeps only
                // this test's analytics and not earlier ones.
                List<ChapterTestAnalytics> chapterTestAnalyticsList = new ArrayList<>();
                chapterTestAnalyticsList.add(chapterTestAnalytics);
                summary.setChapterTestTracking(chapterTestAnalyticsList);
                // Writes the map back and stores the summary through setHash, the same holder
                // onCreate reads with getHash.
                this.coursePerformanceSummary.setChsummary(chPerform);
                AppController.getInstance().setHash(this.coursePerformanceSummary);

            }
        }catch (ArithmeticException e){
            e.printStackTrace();
        }
    }

    /**
     * Puts every question into exactly one of three lists: submitted and correct, submitted and
     * not correct, or not submitted. The lists and counters are fields that only grow.
     */
    private void calculateQuestionList() {
        for (int i = 0; i < questionList.size(); i++) {
            if (questionList.get(i).getIsSubmitted() && questionList.get(i).getIsCorrect()) {
                correct++;
                correctQuestion.add(questionList.get(i));
            }
            if (questionList.get(i).getIsSubmitted() && !questionList.get(i).getIsCorrect()) {
                incorrect++;
                incorrectQuestion.add(questionList.get(i));
            }
            if (!questionList.get(i).getIsSubmitted()) {
                unAttempted++;
                unattemptedQuestion.add(questionList.get(i));
            }
        }
    }

    /**
     * Marks, in place, each option whose id appears in the student's answer string: correct if the
     * solution's answer also contains that id, wrong if not. Options not chosen are left as they
     * are, and the same Question is returned.
     */
    private Question assessOptions(String studentAns, Question question) {
        for (QuestionOption op : question.getOptions()) {
            if (studentAns.contains(op.getId()) && question.getSolution().getAnswer().contains(op.getId())) {
                op.setIsCorrect(true);
            }
            if (studentAns.contains(op.getId()) && !question.getSolution().getAnswer().contains(op.getId())) {
                op.setIsWrong(true);
            }
        }
        return question;
    }

    /**
     * Counts questions by difficulty label; labels other than EASY, MEDIUM and HARD are not
     * counted.
     */
    private void determineExamToughness(String total_marks, String scored_marks) {
        int easy = 0;
        int mediumLevel = 0;
        int hard = 0;
        String tough = "HARD";
        for (int i = 0; i < questionList.size(); i++) {
            String difficultyLevel = questionList.get(i).getDifficulty();
            if (difficultyLevel.equals("EASY")) {
                easy += 1;
            }
            if (difficultyLevel.equals("MEDIUM")) {
                mediumLevel += 1;
            }
            if (difficultyLevel.equals("HARD")) {
                hard += 1;
            }
        }

        int easyPercent = (easy * 100) / (easy + mediumLevel + hard);
        int mediumPercent = (mediumLevel * 100) / (easy + mediumLevel + hard);
        int hardPercent = (hard * 100) / (easy + mediumLevel + hard);

        // The label uses the raw count of HARD questions, not a share: 0–10 gives EASY, 11–20
        // MEDIUM and more than 20 HARD, so 15 hard questions give MEDIUM.
        if (hard >= 0 && hard <= 10) {
            tough = "EASY";
        } else if (hard > 10 && hard <= 20) {
            tough = "MEDIUM";
        } else {
            tough = "HARD";
        }

        // The message is HTML, so Html.fromHtml renders the level in bold, followed by the scored
        // and total marks as passed in.
        String comment = "It was <b>" + tough + "</b> level exam. You Scored " + scored_marks + " out of " + total_marks;
        suggestion.setText(Html.fromHtml(comment));
    }
}
