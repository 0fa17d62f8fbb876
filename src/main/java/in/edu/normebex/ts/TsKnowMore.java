/*
 * Builds a difficulty breakdown screen from a map of question lists passed in the launching
 * intent. onCreate reads the map and binds the summary TextViews. sortAsPerDifficulty then walks
 * every question once, sums the time of all questions, and sorts EASY, MEDIUM and HARD questions
 * into three field lists. Each list goes to its own analysis method, which counts correct and
 * wrong answers, derives marks, accuracy and attempt percentage, writes them to that level's views
 * and starts three CircleAnimation donuts. The three analysis methods share the same arithmetic
 * and differ only in the view ids and donut type they use.
 */
package in.edu.normebex.ts;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.edu.normebex.R;
import in.edu.normebex.modal.Question;
import in.edu.normebex.util.CircleAnimation;
import in.edu.normebex.util.DonutChart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TsKnowMore extends AppCompatActivity {

    //var
    private TextView tEasyCount,tHardCount,tMediumCount,tEasyMarks,tMediumMarks,tHardMarks,easyTime,mediumTime,hardTime;
    /**
     * Filled from the "questionMap" intent extra; only its values are read, each list holding
     * questions whose time and answers feed the analysis.
     */
    private Map<String, List<Question>> questionMap;
    /**
     * These three lists are appended to by sortAsPerDifficulty, and each is handed to the matching
     * analysis method; they start empty for each activity instance.
     */
    List<Question> easyList = new ArrayList<>();
    List<Question> mediumList = new ArrayList<>();
    List<Question> hardList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ts_know_more);
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Difficulty Analysis");

        //ui
        questionMap = (Map<String, List<Question>>) getIntent().getSerializableExtra("questionMap");

        // The count, marks and time views must be bound before sortAsPerDifficulty runs, because
        // it and the analysis methods write to these fields directly.
        tEasyCount = findViewById(R.id.easy_count);
        tHardCount = findViewById(R.id.hard_count);
        tMediumCount = findViewById(R.id.medium_count);

        tEasyMarks = findViewById(R.id.easy_marks);
        tMediumMarks = findViewById(R.id.medium_marks);
        tHardMarks = findViewById(R.id.hard_marks);

        easyTime = findViewById(R.id.easy_time);
        mediumTime = findViewById(R.id.medium_time);
        hardTime = findViewById(R.id.hard_time);

        sortAsPerDifficulty();
    }

    /**
     * Splits every question by its difficulty string and totals the time of all questions. It then
     * runs the easy, medium and hard analyses in that order, passing that shared total as the
     * denominator for each time-share donut.
     */
    private void sortAsPerDifficulty() {
        //summation var
        float totalTime = 0;
        //difficulty analysis
        int easyCount = 0,mediumCount =0,hardCount =0;
        //split the questions of the map by difficulty
        for(String questionId : questionMap.keySet()){
            List<Question> questionList = questionMap.get(questionId);
            for(int i = 0; i < questionList.size(); i++){
                // Time is added before the difficulty check, so a question whose difficulty is
                // none of the three strings still counts toward the total but lands in no list.
                totalTime+=questionList.get(i).getTimeTaken();
                String difficulty = questionList.get(i).getDifficulty();
                // Matching is exact and case-sensitive, so a lowercase "easy" would not be counted
                // here.
                if(difficulty.equals("EASY")){
                    easyCount++;
                    easyList.add(questionList.get(i));
                }
                else if(difficulty.equals("MEDIUM")){
                    mediumCount++;
                    mediumList.add(questionList.get(i));
                }
                else if(difficulty.equals("HARD")){
                    hardCount++;
                    hardList.add(questionList.get(i));
                }
            }
        }
        // String concatenation converts each count to text; a level with no questions shows 0.
        tEasyCount.setText(""+easyCount);
        tMediumCount.setText(""+mediumCount);
        tHardCount.setText(""+hardCount);

        //start the process from easy
        difficultyAnalysisEasy(easyList,totalTime);
        //medium analysis
        difficultyAnalysisMedium(mediumList,totalTime);
        //hard analysis
        difficultyAnalysisHard(hardList,totalTime);



    }

    /**
     * Summarises one difficulty level: sums time, counts answered questions as correct or wrong by
     * getIsCorrect, scores 4 per correct and minus 1 per wrong, and animates accuracy, attempt
     * percentage and time share. Example: 6 questions with 3 correct, 2 wrong and 1 blank give
     * marks 12 - 2 = 10, accuracy 300 / 5 = 60, and attempt 500 / 6 = 83 after integer truncation.
     */
    private void difficultyAnalysisHard(List<Question> hardList, float totalTime) {
        int correctAns = 0;
        int wrongAns = 0;
        int marksScored = 0;
        float timeSpent = 0;
        int attemptedQuestions = 0;
        int questionAttempt = 0;
        int accuracy = 0;
        int maxMarks = 0;
        int donutType = 5; //5 for hard

    /*      max marks = total questions*4
            accuracy = correct ans / (correct+wrong) * 100
            question % = totalQuestion attempted (correct+wrong) * 100 / totalQuestions
            marks percent = marks score / marks max
            time percent = time spent hard * 100 /total time spent
     */

        try{
            for(int i = 0; i < hardList.size(); i++){
                timeSpent = timeSpent + hardList.get(i).getTimeTaken();
                // attempted questions are discovered to find accuracy
                // student ans null and empty check
                if(hardList.get(i).getStudentAns() == null || hardList.get(i).getStudentAns().isEmpty()){
                    // skipped
                }
                else {
                    // Only questions with a non-empty student answer reach here, so a blank answer
                    // counts as neither correct nor wrong and lowers only the attempt percentage.
                    if (hardList.get(i).getIsCorrect()) {
                        correctAns++;
                    }
                    if (!hardList.get(i).getIsCorrect()) {
                        wrongAns++;
                    }
                }
            }

            // attempted question [correctAns + wrongAns]
            attemptedQuestions = correctAns + wrongAns;
            // marks
            marksScored = (correctAns * 4) + ((-1) * wrongAns);
            //maxMarks
            maxMarks = 4 * hardList.size();
            //accuracy
            if(attemptedQuestions != 0) {
                // Integer division truncates: 2 correct of 3 attempted gives 66, not 67; with
                // nothing attempted, accuracy stays 0.
                accuracy = correctAns * 100 / attemptedQuestions;
            }
            // For an empty list maxMarks is 0, so this integer division throws ArithmeticException
            // before questionAttempt is computed.
            float marksPercent = marksScored * 100 / maxMarks;
            //question %
            questionAttempt = attemptedQuestions * 100/ hardList.size();
            // Each level has its own three donuts, looked up by level-specific ids.
            DonutChart mDonutAccuracy = findViewById(R.id.donut_hard_accuracy);
            DonutChart mDonutMarksScored = findViewById(R.id.donut_hard_marksscored);
            DonutChart mDonutTimeSpent = findViewById(R.id.donut_hard_timespent);

            //donut text view
            final TextView timeSpentText = findViewById(R.id.hard_time_spent);
            // This starting text is replaced on every frame once the animation below starts, since
            // CircleAnimation rewrites the same TextView.
            timeSpentText.setText(""+ timeSpent);
            final TextView accuracyText = findViewById(R.id.hard_accuracy);
            accuracyText.setText(accuracy+" %");
            final TextView marksText = findViewById(R.id.hard_marks_scored);
            // The marks_scored view and its donut receive questionAttempt, the attempted
            // percentage, while the raw score goes to tHardMarks.
            marksText.setText(questionAttempt+" %");
            tHardMarks.setText(Html.fromHtml(marksScored+" marks"));

            // The casts treat timeSpent as seconds: 3725 gives 1h 02m 05s. The hour is taken
            // modulo 24, and the seconds come from an int remainder because the cast binds before
            // %.
            int seconds = (int) timeSpent % 60;
            // hard time
            hardTime.setText(String.format("%01dh %02dm %02ds", (int) ((timeSpent / (3600)) % 24), (int) ((timeSpent / (60)) % 60), seconds));

/*
Circle Animation(mDonutProgress,progress,donutType,textView,showDecimal);
if showDecimal is true the value is shown with two decimals
*/
            CircleAnimation animationAccuracy = new CircleAnimation(mDonutAccuracy,accuracy,donutType,accuracyText,false);
            // Each donut animates for 2000 ms from the value it already shows to the new one.
            animationAccuracy.setDuration(2000);
            mDonutAccuracy.startAnimation(animationAccuracy);

            CircleAnimation animationMarks = new CircleAnimation(mDonutMarksScored,questionAttempt,donutType,marksText,false);
            animationMarks.setDuration(2000);
            mDonutMarksScored.startAnimation(animationMarks);

            // Float division here does not throw: a zero totalTime gives NaN or infinity rather
            // than reaching the catch. Example: 90 of 300 total seconds gives 30.0.
            CircleAnimation animation = new CircleAnimation(mDonutTimeSpent,(100*timeSpent/totalTime),donutType,timeSpentText,true);
            animation.setDuration(2000);
            mDonutTimeSpent.startAnimation(animation);
        }
        catch(ArithmeticException e){
            // Catches the divide by zero from an empty list; by then no view of this level has
            // been written, because both integer divisions come before the first view update.
            e.printStackTrace();
        }

    }

    /**
     * Same steps and formulas as the hard analysis, writing to the medium views with donut type 1.
     */
    private void difficultyAnalysisMedium(List<Question> mediumList, float totalTime) {
        int correctAns = 0;
        int wrongAns = 0;
        int marksScored = 0;
        float timeSpent = 0;
        int attemptedQuestions = 0;
        int questionAttempt = 0;
        int accuracy = 0;
        int maxMarks = 0;
        int donutType = 1; //1 for medium

    /*      max marks = total questions*4
            accuracy = correct ans / (correct+wrong) * 100
            question % = totalQuestion attempted (correct+wrong) * 100 / totalQuestions
            marks percent = marks score / marks max
            time percent = time spent medium * 100 /total time spent
     */

        try{
            for(int i = 0; i < mediumList.size(); i++){
                timeSpent = timeSpent + mediumList.get(i).getTimeTaken();
                // attempted questions are discovered to find accuracy
                // student ans null and empty check
                if(mediumList.get(i).getStudentAns() == null || mediumList.get(i).getStudentAns().isEmpty()){
                    // skipped
                }
                else {
                    if (mediumList.get(i).getIsCorrect()) {
                        correctAns++;
                    }
                    if (!mediumList.get(i).getIsCorrect()) {
                        wrongAns++;
                    }
                }
            }

            // attempted question [correctAns + wrongAns]
            attemptedQuestions = correctAns + wrongAns;
            // marks
            marksScored = (correctAns * 4) + ((-1) * wrongAns);
            //maxMarks
            maxMarks = 4 * mediumList.size();
            //accuracy
            if(attemptedQuestions != 0) {
                accuracy = correctAns * 100 / attemptedQuestions;
            }
            float marksPercent = marksScored * 100 / maxMarks;
            //question %
            questionAttempt = attemptedQuestions * 100/ mediumList.size();
            DonutChart mDonutAccuracy = findViewById(R.id.donut_medium_accuracy);
            DonutChart mDonutMarksScored = findViewById(R.id.donut_medium_marksscored);
            DonutChart mDonutTimeSpent = findViewById(R.id.donut_medium_timespent);

            //donut text view
            final TextView timeSpentText = findViewById(R.id.medium_time_spent);
            timeSpentText.setText(""+ timeSpent);
            final TextView accuracyText = findViewById(R.id.medium_accuracy);
            accuracyText.setText(accuracy+" %");
            final TextView marksText = findViewById(R.id.medium_marks_scored);
            marksText.setText(questionAttempt+" %");
            tMediumMarks.setText(Html.fromHtml(marksScored+" marks"));

            int seconds = (int) timeSpent % 60;
            // medium time
            mediumTime.setText(String.format("%01dh %02dm %02ds", (int) ((timeSpent / (3600)) % 24), (int) ((timeSpent / (60)) % 60), seconds));

            /*
            Circle Animation(mDonutProgress,progress,donutType,textView,showDecimal);
            if showDecimal is true the value is shown with two decimals
            */
            CircleAnimation animationAccuracy = new CircleAnimation(mDonutAccuracy,accuracy,donutType,accuracyText,false);
            animationAccuracy.setDuration(2000);
            mDonutAccuracy.startAnimation(animationAccuracy);

            CircleAnimation animationMarks = new CircleAnimation(mDonutMarksScored,questionAttempt,donutType,marksText,false);
            animationMarks.setDuration(2000);
            mDonutMarksScored.startAnimation(animationMarks);

            // Medium's share of the total time; the three shares sum to 100 only when every
            // question has one of the three difficulties.
            CircleAnimation animation = new CircleAnimation(mDonutTimeSpent,(100*timeSpent / totalTime),donutType,timeSpentText,true);
            animation.setDuration(2000);
            mDonutTimeSpent.startAnimation(animation);
        }
        catch(ArithmeticException e){
            e.printStackTrace();
        }
    }

    /**
     * Same steps and formulas as the hard analysis, applied to the easy list, its views and donut
     * type 4; it runs first of the three.
     */
    private void difficultyAnalysisEasy(List<Question> easyList, float totalTime) {
        int correctAns = 0;
        int wrongAns = 0;
        int marksScored = 0;
        float timeSpent = 0;
        int attemptedQuestions = 0;
        int questionAttempt = 0;
        int accuracy = 0;
        int maxMarks = 0;
        int donutType =4; //4 for easy

    /*      max marks = total questions*4
            accuracy = correct ans / (correct+wrong) * 100
            question % = totalQuestion attempted (correct+wrong) * 100 / totalQuestions
            marks percent = marks score / marks max
            time percent = time spent easy * 100 /total time spent
     */

        try{
            for(int i = 0; i < easyList.size(); i++){
                timeSpent = timeSpent + easyList.get(i).getTimeTaken();
                // attempted questions are discovered to find accuracy
                // student ans null and empty check
                if(easyList.get(i).getStudentAns() == null || easyList.get(i).getStudentAns().isEmpty()){
                    // skipped
                }
                else {
                    if (easyList.get(i).getIsCorrect()) {
                        correctAns++;
                    }
                    if (!easyList.get(i).getIsCorrect()) {
                        wrongAns++;
                    }
                }
            }

            // attempted question [correctAns + wrongAns]
            attemptedQuestions = correctAns + wrongAns;
            // marks
            marksScored = (correctAns * 4) + ((-1) * wrongAns);
            //maxMarks
            maxMarks = 4 * easyList.size();
            //accuracy
            if(attemptedQuestions != 0) {
                accuracy = correctAns * 100 / attemptedQuestions;
            }
            float marksPercent = marksScored * 100 / maxMarks;
            //question %
            questionAttempt = attemptedQuestions * 100/ easyList.size();
            DonutChart mDonutAccuracy = findViewById(R.id.donut_easy_accuracy);
            DonutChart mDonutMarksScored = findViewById(R.id.donut_easy_marksscored);
            DonutChart mDonutTimeSpent = findViewById(R.id.donut_easy_timespent);

            //donut text view
            final TextView timeSpentText = findViewById(R.id.easy_time_spent);
            timeSpentText.setText(""+ timeSpent);
            final TextView accuracyText = findViewById(R.id.easy_accuracy);
            accuracyText.setText(accuracy+" %");
            final TextView marksText = findViewById(R.id.easy_marks_scored);
            marksText.setText(questionAttempt+" %");
            tEasyMarks.setText(Html.fromHtml(marksScored+" marks"));

            int seconds = (int) timeSpent % 60;
            // easy time
            easyTime.setText(String.format("%01dh %02dm %02ds", (int) ((timeSpent / (3600)) % 24), (int) ((timeSpent / (60)) % 60), seconds));
        /*
        Circle Animation(mDonutProgress,progress,donutType,textView,showDecimal);
        if showDecimal is true the value is shown with two decimals
        */
            CircleAnimation animationAccuracy = new CircleAnimation(mDonutAccuracy,accuracy,donutType,accuracyText,false);
            animationAccuracy.setDuration(2000);
            mDonutAccuracy.startAnimation(animationAccuracy);

            CircleAnimation animationMarks = new CircleAnimation(mDonutMarksScored,questionAttempt,donutType,marksText,false);
            animationMarks.setDuration(2000);
            mDonutMarksScored.startAnimation(animationMarks);

            CircleAnimation animation = new CircleAnimation(mDonutTimeSpent,(100*timeSpent / totalTime),donutType,timeSpentText,true);
            animation.setDuration(2000);
            mDonutTimeSpent.startAnimation(animation);
        }
        catch(ArithmeticException e){
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the default back handling, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
