/*
 * Mutable, Serializable holder for one set of study-performance figures: answer counts, practice
 * and theory time, scores, content counters, progress and chapter-test results. Every field has a
 * plain getter and setter. Most counters also have an add method that increases the stored value
 * instead of replacing it. No method derives one field from another, so callers must keep related
 * fields such as accuracy or formatTimeSpent in step themselves. The chapter-test result screen
 * updates a summary taken from a map keyed by chapter id: it sets the test rank and score and
 * replaces the tracking list.
 */
package in.edu.normebex.fragment.sp.selfstudy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PerformanceSummary implements Serializable {
    /**
     * Counters with an initializer start at zero. The progress and chapter-test fields below get
     * Java's defaults instead (0, 0f or null), so they give the same starting numbers except for
     * the list.
     */
    private int nrightanswered = 0;
    private int nwronganswered = 0;
    private int practiseRightAnswered = 0;
    private int practiseWrongAnswered = 0;
    private long practiseTimeSpent = 0;
    private long theoryTimeSpent = 0;
    /**
     * Stored as a short, so a caller must fit the value into -32768..32767 before setting it;
     * nothing here computes it from the answer counts.
     */
    private short accuracy = 0;
    private int practiseScore = 0;
    private int videosWatched = 0;
    private float skillsAcquired = 0f;
    /**
     * Text form of time spent, set only from outside; it is not updated when practiseTimeSpent or
     * theoryTimeSpent change.
     */
    private String formatTimeSpent;
    // Progress Tracking
    private int nboardQuestionsRead;
    private int ninfographicsWatched;
    private int ncardsRead;
    private float progress;

    private float pi;
    //chapter test
    private int chapterTestScore;
    private int chapterTestRank;
    /**
     * Stays null until setChapterTestTracking or addChapterTestTracking is called, so readers of
     * getChapterTestTracking must allow for null.
     */
    private List<ChapterTestAnalytics> chapterTestTracking;

    private int quizsAttempted = 0;


    public int getNrightanswered() {
        return nrightanswered;
    }

    public void setNrightanswered(int nrightanswered) {
        this.nrightanswered = nrightanswered;
    }

    public int getNwronganswered() {
        return nwronganswered;
    }

    public void setNwronganswered(int nwronganswered) {
        this.nwronganswered = nwronganswered;
    }

    public int getPractiseRightAnswered() {
        return practiseRightAnswered;
    }

    public void setPractiseRightAnswered(int practiseRightAnswered) {
        this.practiseRightAnswered = practiseRightAnswered;
    }

    public int getPractiseWrongAnswered() {
        return practiseWrongAnswered;
    }

    public void setPractiseWrongAnswered(int practiseWrongAnswered) {
        this.practiseWrongAnswered = practiseWrongAnswered;
    }

    public long getPractiseTimeSpent() {
        return practiseTimeSpent;
    }

    public void setPractiseTimeSpent(long practiseTimeSpent) {
        this.practiseTimeSpent = practiseTimeSpent;
    }

    public long getTheoryTimeSpent() {
        return theoryTimeSpent;
    }

    public void setTheoryTimeSpent(long theoryTimeSpent) {
        this.theoryTimeSpent = theoryTimeSpent;
    }

    public String getFormatTimeSpent() {
        return formatTimeSpent;
    }

    public void setFormatTimeSpent(String formatTimeSpent) {
        this.formatTimeSpent = formatTimeSpent;
    }

    public short getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(short accuracy) {
        this.accuracy = accuracy;
    }

    public int getVideosWatched() {
        return videosWatched;
    }

    public void setVideosWatched(int videosWatched) {
        this.videosWatched = videosWatched;
    }

    public int getPractiseScore() {
        return practiseScore;
    }

    public void setPractiseScore(int practiseScore) {
        this.practiseScore = practiseScore;
    }

    public float getSkillsAcquired() {
        return skillsAcquired;
    }

    public void setSkillsAcquired(float skillsAcquired) {
        this.skillsAcquired = skillsAcquired;
    }

    public List<ChapterTestAnalytics> getChapterTestTracking() {
        return chapterTestTracking;
    }

    /**
     * Keeps the caller's list object itself, so changes made through either reference are seen by
     * both, and addChapterTestTracking then appends to that same list.
     */
    public void setChapterTestTracking(List<ChapterTestAnalytics> chapterTestTracking) {
        this.chapterTestTracking = chapterTestTracking;
    }

    public int getChapterTestScore() {
        return chapterTestScore;
    }

    public void setChapterTestScore(int chapterTestScore) {
        this.chapterTestScore = chapterTestScore;
    }

    public int getChapterTestRank() {
        return chapterTestRank;
    }

    public void setChapterTestRank(int chapterTestRank) {
        this.chapterTestRank = chapterTestRank;
    }

    public int getNboardQuestionsRead() {
        return nboardQuestionsRead;
    }

    public void setNboardQuestionsRead(int nboardQuestionsRead) {
        this.nboardQuestionsRead = nboardQuestionsRead;
    }

    public int getNinfographicsWatched() {
        return ninfographicsWatched;
    }

    public void setNinfographicsWatched(int ninfographicsWatched) {
        this.ninfographicsWatched = ninfographicsWatched;
    }

    public int getNcardsRead() {
        return ncardsRead;
    }

    public void setNcardsRead(int ncardsRead) {
        this.ncardsRead = ncardsRead;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * This int overload widens to float, so setProgress(45) stores 45.0f; getProgress returns the
     * float either way.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getPi() {
        return pi;
    }

    public void setPi(float pi) {
        this.pi = pi;
    }

    public int getQuizsAttempted() {
        return quizsAttempted;
    }

    public void setQuizsAttempted(int quizsAttempted) {
        this.quizsAttempted = quizsAttempted;
    }

    /**
     * The add methods accumulate: each adds its argument to the current total, so calls with 30
     * and then 45 raise practiseTimeSpent by 75. A negative argument lowers the total, and int
     * sums past Integer.MAX_VALUE wrap around as Java arithmetic does.
     */
    public void addPractiseTimeSpent(long practiseTimeSpent){
        this.practiseTimeSpent += practiseTimeSpent;
    }

    public void addRightAnswered(int nrightanswered) {
        this.nrightanswered += nrightanswered;
    }

    public void addWrongAnswered(int nwronganswered) {
        this.nwronganswered += nwronganswered;
    }

    public void addSkillsAcquired(float skillsAcquired) {
        this.skillsAcquired += skillsAcquired;
    }

    /**
     * Creates the list on first use, so appending works whether or not a list was ever set. Each
     * call adds one entry, and duplicates or null are not filtered.
     */
    public void addChapterTestTracking(ChapterTestAnalytics chapterTestTracking) {
        if (this.chapterTestTracking == null) {
            this.chapterTestTracking = new ArrayList<>();
        }
        this.chapterTestTracking.add(chapterTestTracking);
    }

    public void addPractiseScore(int practiseScore) {
        this.practiseScore += practiseScore;
    }

    public void addVideosWatched(int videosWatched) {
        this.videosWatched += videosWatched;
    }

    public void addTheoryTimeSpent(long theoryTimeSpent) {
        this.theoryTimeSpent += theoryTimeSpent;
    }

    public void addNBoardQuestionsRead(int nboardQuestionsRead) {
        this.nboardQuestionsRead += nboardQuestionsRead;
    }

    public void addNInfographicsWatched(int ninfographicsWatched) {
        this.ninfographicsWatched += ninfographicsWatched;
    }

    public void addCardsRead(int ncardsRead) {
        this.ncardsRead += ncardsRead;
    }
}
