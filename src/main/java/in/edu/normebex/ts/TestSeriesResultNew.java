/*
 * Shows the result screen of a finished test series. The question map and the test come from the
 * launching intent. The per-question assessment JSON comes either from an "assessment" extra or
 * from a GET request, and convertQuestionAssessment merges it into the Question objects. It marks
 * each question's attempt, time and correctness, totals score and max marks per subject, adds one
 * tappable card per subject, and fills the summary views for time, speed, rank band, toughness,
 * server rank, attempts and accuracy. Option and matrix marks are written onto the Question
 * objects themselves, which are then passed in intents to the analysis screens.
 */
package in.edu.normebex.ts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.QuestionOption;
import in.edu.normebex.modal.TestSeries;
import in.edu.normebex.modal.TestSeriesQtnStats;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TestSeriesResultNew extends AppCompatActivity {
    private TextView predicted_rank;
    private TextView maxMarksTextView;
    private TextView totalScoreTextView;
    private TextView durationTextView;
    /**
     * Maps each subject name to its questions, read from the "questionList" extra; subject cards
     * are added in this map's key iteration order.
     */
    private Map<String, List<Question>> questionMap;
    private TestSeries ts;
    /**
     * Number of questions walked in the last conversion; reset to 0 at the start of
     * convertQuestionAssessment, unlike the other counters below.
     */
    int totalCount = 0;
    String language = "English";
    private float totalScore = 0;
    private float maxMarks = 0;
    private TextView resultScoreTextView;
    /**
     * Counts questions whose assessment has a non-null studentAns; it is the divisor for both the
     * accuracy and the speed figures.
     */
    private int attemptedCount = 0;
    private int correctCount = 0;
    private TextView accuracyTextView;
    private TextView examTough;
    private TextView timeTaken;
    private TextView qtnSpeed;
    private TextView attemptCount;
    public static final String TAG = "TestSeriesResultNew";
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_ts_result);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.app_toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        this.initCollapsingToolbar();
        this.durationTextView = (TextView) this.findViewById(R.id.duration);
        this.totalScoreTextView = (TextView) this.findViewById(R.id.totalscore);
        this.maxMarksTextView = (TextView) this.findViewById(R.id.max_marks);
        this.resultScoreTextView = (TextView) this.findViewById(R.id.resultscore);
        this.attemptCount = (TextView) this.findViewById(R.id.attempt_count);
        this.examTough = (TextView) this.findViewById(R.id.exam_tough);
        this.accuracyTextView = (TextView) this.findViewById(R.id.accuracy);
        this.timeTaken = (TextView) this.findViewById(R.id.timetaken);
        this.qtnSpeed = (TextView) this.findViewById(R.id.qtn_speed);
        this.predicted_rank = (TextView) this.findViewById(R.id.predicted_rank);
        TextView textView = (TextView) this.findViewById(R.id.knowMore);
        this.language = this.getIntent().getStringExtra("lang");
        // The "know more" screen gets the whole subject map plus the test duration, so questionMap
        // and ts must be set before the user can tap this.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestSeriesResultNew.this, TsKnowMore.class);
                intent.putExtra("questionMap", (Serializable)TestSeriesResultNew.this.questionMap);
                intent.putExtra("duration", TestSeriesResultNew.this.ts.getDuration());
                TestSeriesResultNew.this.startActivity(intent);
            }
        });
        // Both extras must be read before either branch below runs, because
        // convertQuestionAssessment and getTestAssessment dereference questionMap and ts.
        this.questionMap = (Map<String, List<Question>>)this.getIntent().getSerializableExtra("questionList");
        this.ts = (TestSeries)this.getIntent().getSerializableExtra("ts");
        // When the caller already has the assessment JSON, it is used directly and no request is
        // made.
        if (this.getIntent().hasExtra("assessment")) {
            this.convertQuestionAssessment(this.getIntent().getExtras().getString("assessment"));
            return;
        }
        this.getTestAssessment();
    }

    /**
     * Inflates one subject card showing the score as whole numbers, e.g. 37.5 of 60 shows as
     * "37/60". Tapping the card opens the per-question analysis for that subject only.
     */
    private View assignSubjectScoreToLayout(final float subScore, final float subMaxScore, final String subject) {
        View view = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.sub_list_activity_tsresult, null);
        ((TextView)view.findViewById(R.id.sub_score)).setText((int)subScore + "/" + (int)subMaxScore);
        ((TextView)view.findViewById(R.id.sub_title)).setText(subject);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                Intent intent = new Intent(TestSeriesResultNew.this, TestResultQuestionAnalysisActivity.class);
                // Only this subject's list is sent, looked up again at click time from the shared
                // map.
                intent.putExtra("questionList", (Serializable)TestSeriesResultNew.this.questionMap.get(subject));
                intent.putExtra("subject", subject);
                intent.putExtra("subScore", String.valueOf((int)subScore));
                intent.putExtra("subMaxScore", String.valueOf((int)subMaxScore));
                TestSeriesResultNew.this.startActivity(intent);
            }
        });
        return view;
    }

    @SuppressLint(value = "DefaultLocale")
    private void calculateOverallAccuracy() {
        int attempted = this.attemptedCount;
        if(attempted != 0) {
            // The right side is integer division before conversion to float, so 2 correct of 3
            // attempted gives 66, shown as "66.0 %".
            float accuracy = this.correctCount * 100 / attempted;
            this.accuracyTextView.setText(accuracy+" %");
        }
        else{
            this.accuracyTextView.setText("None");
        }
    }

    public void getTestAssessment() {
        String url = "https://testseries-api.example/m/testseries/" + this.ts.getId() + "/result";
        // Volley delivers the response on the main thread, so the conversion can touch views
        // directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                TestSeriesResultNew.this.convertQuestionAssessment(response.toString());
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(TestSeriesResultNew.this, error);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every attempt of this request carries the auth headers supplied by
                // GenericService.
                return GenericService.getAuthHeaderParams(TestSeriesResultNew.this);
            }
        };
        // 20-second timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
        // 20 seconds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    @SuppressLint(value = "DefaultLocale")
    private void convertQuestionAssessment(String string) {
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView)this.findViewById(R.id.scrollView);
        // A HorizontalScrollView takes a single child, so the previous row of cards is removed
        // before the new row is added at the end.
        horizontalScrollView.removeAllViews();
        LinearLayout linearLayout = new LinearLayout(this.getApplicationContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        try {
            JSONObject resultObject = new JSONObject(string);
            long timeTakenMillis = resultObject.getLong("timeTaken");
            // Splits milliseconds into clock fields: 3,725,000 ms gives 5 s, 2 min and 1 h, shown
            // as "1h 02m 05s"; hours wrap at 24.
            int seconds = (int)(timeTakenMillis / 1000L) % 60;
            int minutes = (int)(timeTakenMillis / 60000L % 60L);
            int hours = (int)(timeTakenMillis / 3600000L % 24L);
            this.timeTaken.setText(String.format("%01dh %02dm %02ds", new Object[]{hours, minutes, seconds}));
            this.durationTextView.setText(this.ts.getDuration()+" min");
            JSONObject jAssessmentObj = resultObject.getJSONObject("assessment");
            this.totalCount = 0;
            // For each subject, max marks come from the test's question stats and the score from
            // the server's marksScored. The subject totals then feed the card, totalScore and
            // maxMarks.
            for (final String subject : this.questionMap.keySet()) {
                float subMaxScore = 0;
                float subScore = 0;
                for (int j = 0; j < this.questionMap.get(subject).size(); j++) {
                    Question localQuestion = this.questionMap.get(subject).get(j);
                    ++this.totalCount;
                    float marksPerType = 0;
                    // Marks per question are looked up by subject id and then by question type; a
                    // missing stats map or entry leaves the question worth 0 toward max marks.
                    if (this.ts.getQtnStats() != null){
                        Log.e("q.subid",""+localQuestion.getSubjectId());
                        Map typeStats = (Map)this.ts.getQtnStats().get(localQuestion.getSubjectId());
                        if (typeStats != null && typeStats.get(localQuestion.getType()) != null) {
                            marksPerType = (float)((TestSeriesQtnStats)typeStats.get(localQuestion.getType())).getMarksPerQtn();
                        }
                    }
                    subMaxScore += marksPerType;
                    // getJSONObject throws if the assessment has no entry for this question id,
                    // which abandons the rest of the conversion through the catch below.
                    JSONObject questionAssessment = jAssessmentObj.getJSONObject(localQuestion.getId());
                    // A question counts as attempted only when studentAns is present and not JSON
                    // null.
                    if (!questionAssessment.isNull("studentAns")) {
                        ++this.attemptedCount;
                        if (!questionAssessment.isNull("studentAns")) {
                            // Integer-type answers get no option marking; matrix answers get the
                            // grid marking; all other types get per-option marking.
                            if (!(localQuestion.getType().equals("INTEGER_TYPE") || localQuestion.getType().equals("MATRIX"))) {
                                this.assessOptions(questionAssessment.getString("studentAns"), localQuestion);
                            }
                            if (localQuestion.getType().equals("MATRIX")) {
                                this.assessMatrixOptions(questionAssessment.getString("studentAns"), localQuestion);
                            }
                            // The raw answer string and submitted flag are kept on the question
                            // for the analysis screens.
                            localQuestion.setStudentAns(questionAssessment.getString("studentAns"));
                            localQuestion.setIsSubmitted(true);
                        }
                        if (!questionAssessment.isNull("timeTaken")) {
                            localQuestion.setTimeTaken(questionAssessment.getInt("timeTaken"));
                        }
                        // marksScored is added whether or not the answer is correct, so negative
                        // marking from the server lowers the subject score. correctCount rises
                        // only when "correct" is true.
                        if (!questionAssessment.isNull("correct")) {
                            localQuestion.setIsCorrect(questionAssessment.getBoolean("correct"));
                            if (localQuestion.getIsCorrect()) {
                                subScore += questionAssessment.getInt("marksScored");
                                ++this.correctCount;
                            } else {
                                subScore += questionAssessment.getInt("marksScored");
                            }
                        }
                    }
                }
                // maxMarks and totalScore are added to, never reset here, so they hold the running
                // sum across all subjects.
                this.maxMarks += subMaxScore;
                linearLayout.addView(assignSubjectScoreToLayout(subScore, subMaxScore, subject));
                this.totalScore += subScore;
            }
            // Speed is only shown when something was attempted, which also keeps the divisions
            // below off zero.
            if (this.attemptedCount > 0) {
                long timeTaken1 = resultObject.getLong("timeTaken");
                // Minutes per attempted question. For example, 150,000 ms over 3 attempts gives
                // 0.83, which falls through to the seconds branch: 150 / 3 = 50 sec/Q.
                float qSpeed = timeTaken1 / 60000f / this.attemptedCount;
                if (qSpeed >= 1) {
                    this.qtnSpeed.setText(String.format("%.1f", new Object[]{qSpeed}) + " min/Q");
                } else {
                    this.qtnSpeed.setText(Math.round((float)(timeTaken1 / 1000L / this.attemptedCount)) + " sec/Q");
                }
            }
            // The view named for total score shows the maximum marks, truncated to an int.
            this.totalScoreTextView.setText( "" + (int)this.maxMarks);
            this.resultScoreTextView.setText(""+(int)this.totalScore);
            // Bands are chosen on the float score with each upper bound inclusive: for example,
            // 265 falls in (260, 280] and 80 or less gets the qualifying message.
            if (this.totalScore > 300.0f) {
                this.predicted_rank.setText("JEE Predicted Rank : under 10");
            } else if (this.totalScore <= 300.0f && this.totalScore > 280.0f) {
                this.predicted_rank.setText("JEE Predicted Rank : 10 - 100");
            } else if (this.totalScore <= 280.0f && this.totalScore > 260.0f) {
                this.predicted_rank.setText("JEE Predicted Rank : 85 - 250");
            } else if (this.totalScore <= 260.0f && this.totalScore > 240.0f) {
                this.predicted_rank.setText("JEE Predicted Rank : 250 - 800");
            } else if (this.totalScore <= 240.0f && this.totalScore > 220.0f) {
                this.predicted_rank.setText("JEE Predicted Rank : 800 - 2,000");
            } else if (this.totalScore <= 220.0f && this.totalScore > 200.0f) {
                this.predicted_rank.setText("JEE Predicted Rank : 2,000 - 4,000");
            } else if (this.totalScore <= 200.0f && this.totalScore > 180.0f) {
                this.predicted_rank.setText("JEE Predicted Rank : 4,000 - 9,000");
            } else if (this.totalScore <= 180.0f && this.totalScore > 160.0f) {
                this.predicted_rank.setText("JEE Predicted Rank : 9,000 - 18,000");
            } else if (this.totalScore <= 160.0f && this.totalScore > 140.0f) {
                this.predicted_rank.setText("JEE Predicted Rank : 18,000 - 35,000");
            } else if (this.totalScore <= 140.0f && this.totalScore > 120.0f) {
                this.predicted_rank.setText("JEE Predicted Rank : 35,000 - 70,000");
            } else if (this.totalScore <= 120.0f && this.totalScore > 100.0f) {
                this.predicted_rank.setText("JEE Predicted Rank : 70,000 - 1,20,000");
            } else if (this.totalScore <= 100.0f && this.totalScore > 80.0f) {
                this.predicted_rank.setText("JEE Predicted Rank : 1,20,000 - 1,80,000");
            } else if (this.totalScore <= 80.0f) {
                this.predicted_rank.setText("You need to score more to qualify JEE");
            }
            // Totals are passed as truncated int strings and only used for display in the
            // toughness sentence.
            this.determineExamToughness("" + (int)this.maxMarks, "" + (int)this.totalScore);
            int rank = 0;
            // A missing or null "rank" leaves 0, which is what the view named maxMarksTextView
            // then shows.
            if (!resultObject.isNull("rank")) {
                rank = resultObject.getInt("rank");
            }
            this.maxMarksTextView.setText("" + rank);
            this.attemptCount.setText(this.attemptedCount + " out of " + this.totalCount);
            this.calculateOverallAccuracy();
            // The card row is attached only when the whole conversion succeeds.
            horizontalScrollView.addView(linearLayout);
            return;
        }
        catch (Exception exception) {
            // Any JSON or lookup failure stops here; views already filled keep their values and no
            // card row is shown.
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Marks options by substring match of option ids against the student's answer and the
     * solution. A selected option in the answer is set correct and selected; a selected option not
     * in the answer is set selected and wrong; unselected options are left untouched.
     */
    private Question assessOptions(String string, Question qtn) {
        for (QuestionOption qOption : qtn.getOptions()) {
            if (string.contains(qOption.getId()) && qtn.getSolution().getAnswer().contains(qOption.getId())) {
                qOption.setIsCorrect(true);
                qOption.setSel(true);
            }
            // Skips unless this option was selected but is not part of the solution.
            if (!string.contains(qOption.getId()) || qtn.getSolution().getAnswer().contains(qOption.getId())) continue;
            qOption.setSel(true);
            qOption.setIsWrong(true);
        }
        return qtn;
    }

    /**
     * Builds a grid, rows from getOptions and columns from getOptions2, from answers like
     * "A-P,B-Q". The codes are 0 not chosen, 1 correct but not chosen, 2 chosen and correct, and 3
     * chosen but wrong; 5 is only a temporary "chosen" mark. Example: student "A-P,B-Q" and
     * solution "A-P,B-R" gives (A,P)=2, (B,Q)=3 and (B,R)=1.
     */
    private Question assessMatrixOptions(String string, Question question) {
        if (string != null) {
            try {
                String[] sStudentAns = string.split(",");
                String[] sCorrectAns = question.getSolution().getAnswer().split(",");
                int[][] optionViewCharArray = new int[question.getOptions().size()][question.getOptions2().size()];
                for (int i = 0; i < question.getOptions().size(); i++) {
                    for (int l = 0; l < question.getOptions2().size(); l++) {
                        for (int k = 0; k < sStudentAns.length; k++) {
                            // Only the first student entry whose left side equals this row id is
                            // used; the break at the end of the match stops the search.
                            if (!sStudentAns[k].split("-")[0].trim().equals(question.getOptions().get(i).getId())) {
                                optionViewCharArray[i][l] = 0;
                                //Sel=false
                            } else {
                                // An entry without exactly one dash leaves the cell as it was,
                                // which is 0 for a new array.
                                int split2 = sStudentAns[k].split("-").length;
                                if (sStudentAns[k].split("-").length == 2) {
                                    if (sStudentAns[k].split("-")[1].trim().contains(question.getOptions2().get(l).getId())){
                                        optionViewCharArray[i][l] = 5;
                                        //Sel=true
                                    }else{
                                        optionViewCharArray[i][l] = 0;
                                        //Sel=false
                                    }
                                }
                                break;
                            }
                        }
                        // The first solution entry for this row decides; its right side is matched
                        // by substring, so "PQ" covers both P and Q.
                        for (int j5 = 0; j5 < sCorrectAns.length; j5++) {
                            if (!sCorrectAns[j5].split("-")[0].trim().equals(question.getOptions().get(i).getId())) {
                                // not this row of the correct answer, keep looking
                            } else {
                                // A solution entry with no dash throws here; the catch below then
                                // returns the question without setting seloptions.
                                if (sCorrectAns[j5].split("-")[1].trim().contains(question.getOptions2().get(l).getId())) {
                                    if (optionViewCharArray[i][l] == 5){
                                        optionViewCharArray[i][l] = 2;
                                        //correct student ans
                                    }
                                    else {
                                        optionViewCharArray[i][l] = 1;
                                        //correct answer
                                    }
                                }
                                break;
                            }
                        }
                        // A cell still marked 5 was chosen by the student but is not in the
                        // solution.
                        if (optionViewCharArray[i][l] == 5){
                            optionViewCharArray[i][l] = 3;
                            //incorrect student ans
                        }
                    }
                }
                question.setSeloptions(optionViewCharArray);
                return question;
            }
            catch (Exception exception) {
            }
        }
        // A null answer string also returns the question unchanged.
        return question;
    }

    /**
     * Keeps the collapsing toolbar title blank and the bar expanded when the screen opens.
     */
    private void initCollapsingToolbar() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)this.findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(" ");
        AppBarLayout appBarLayout = (AppBarLayout)this.findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // The scroll range is read once, on the first offset callback, when layout has
                // completed.
                if (this.scrollRange == -1) {
                    this.scrollRange = layout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the scroll range, so the sum is 0 only
                // when the bar is fully collapsed; isShow tracks that state.
                if (this.scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(" ");
                    this.isShow = true;
                } else if (this.isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    this.isShow = false;
                }
            }
        });
    }

    /**
     * Counts questions by the difficulty labels EASY, MEDIUM and HARD; other labels are ignored,
     * and a null label throws into the caller's catch.
     */
    private void determineExamToughness(final String maxMarks, final String obtainedMarks) {
        int easy = 0;
        int medium = 0;
        int hard = 0;
        String difficulty;
        for (final String key : this.questionMap.keySet()) {
            final List<Question> questionList = this.questionMap.get(key);
            for (int i = 0; i < questionList.size(); ++i) {
                difficulty = questionList.get(i).getDifficulty();
                if (difficulty.equals("EASY")) {
                    ++easy;
                }
                if (difficulty.equals("MEDIUM")) {
                    ++medium;
                }
                if (difficulty.equals("HARD")) {
                    ++hard;
                }
            }
        }
        final int totalQuestions = easy + medium + hard;
        // Percentages use integer division, so 3 hard out of 10 gives 30.
        int toughnessFactor = (easy*100)/totalQuestions;
        int toughnessFactor1= (medium*100)/totalQuestions;
        int toughnessFactor2 = (hard*100)/totalQuestions;
        // Only the hard share decides: 30 falls in 21–40, so the message is MEDIUM.
        final int decidingFactor = toughnessFactor2;
        String message = null;
        // Thresholds apply to the percentage of HARD questions: 0–20 gives EASY, 21–40 MEDIUM,
        // above 40 HARD.
        if (decidingFactor < 0 || decidingFactor > 20) {
            if (decidingFactor <= 20 || decidingFactor > 40) {
                message = "HARD";
            } else {
                message = "MEDIUM";
            }
        } else {
            message = "EASY";
        }
        final String difficutlyLevel = message;
        difficulty = "It was <b>" + difficutlyLevel + "</b> level exam." + " You Scored " + obtainedMarks + " out of " + maxMarks;
        // The string is parsed as HTML so the level word is shown in bold.
        this.examTough.setText(Html.fromHtml(difficulty));
    }
}
