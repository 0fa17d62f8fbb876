/*
 * Records one student's result for one question: the answer given, correctness, attempt, hint,
 * skip and bookmark flags, when it was attempted, the time taken and the marks scored. It has no
 * logic of its own, and Question holds one in its assmt field.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

public class QuestionAssessment implements Serializable {
    private String qid;
    private String answer;
    /**
     * Primitive fields default to false or 0 until a setter changes them, so an unset flag reads
     * as false, never null.
     */
    private boolean isCorrect;
    private boolean isAttempted;
    private boolean isSkipped;
    private boolean isAttemptedWithHint;
    private long attemptedOn;
    private long timeTaken;
    private boolean isBookmarked;
    /**
     * Kept as a float so fractional marks are possible.
     */
    private float marksScored;

    public boolean isCorrect() {
        return isCorrect;
    }

    /**
     * setCorrect and setIsCorrect both write this one field, so a value set through either is what
     * isCorrect returns.
     */
    public void setCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setIsCorrect(boolean isCorrect){
        this.isCorrect = isCorrect;
    }

    public float getMarksScored() {
        return marksScored;
    }

    public void setMarksScored(float marksScored) {
        this.marksScored = marksScored;
    }

    public boolean isAttempted() {
        return isAttempted;
    }

    /**
     * setAttempted and setIsAttempted both write the same field, so either name gives the same
     * result through isAttempted.
     */
    public void setAttempted(boolean isAttempted) {
        this.isAttempted = isAttempted;
    }

    public void setIsAttempted(boolean isAttempted){
        this.isAttempted =isAttempted;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isAttemptedWithHint() {
        return isAttemptedWithHint;
    }

    public void setAttemptedWithHint(boolean isAttemptedWithHint) {
        this.isAttemptedWithHint = isAttemptedWithHint;
    }

    public boolean isSkipped() {
        return isSkipped;
    }

    public void setSkipped(boolean isSkipped) {
        this.isSkipped = isSkipped;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public void setBookmarked(boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public long getAttemptedOn() {
        return attemptedOn;
    }

    public void setAttemptedOn(long attemptedOn) {
        this.attemptedOn = attemptedOn;
    }


}
