/*
 * Records a user's practice on one topic: how many questions were practised and answered
 * correctly, the ids of the correct and wrong ones, a skill score and the owning subject. All
 * members are plain accessors, so nothing keeps the counts equal to the sizes of the id lists or
 * stops the correct count from exceeding the practised one.
 */
package in.edu.normebex.modal;

import java.util.List;

public class UserActivity  {

    private String topicId;

    private int nquestionsCorrect;

    private int nquestionsPractised;

    private String topicTitle;

    /**
     * Ids of questions answered wrongly; may be null, and the setter stores the given list itself
     * rather than a copy.
     */
    private List<String> nwrongIds;

    private List<String> ncorrectIds;

    private float skillsAcquired;

    private String subjectId;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getNquestionsCorrect() {
        return nquestionsCorrect;
    }

    public void setNquestionsCorrect(int nquestionsCorrect) {
        this.nquestionsCorrect = nquestionsCorrect;
    }

    public int getNquestionsPractised() {
        return nquestionsPractised;
    }

    public void setNquestionsPractised(int nquestionsPractised) {
        this.nquestionsPractised = nquestionsPractised;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public List<String> getNwrongIds() {
        return nwrongIds;
    }

    public void setNwrongIds(List<String> nwrongIds) {
        this.nwrongIds = nwrongIds;
    }

    public List<String> getNcorrectIds() {
        return ncorrectIds;
    }

    public void setNcorrectIds(List<String> ncorrectIds) {
        this.ncorrectIds = ncorrectIds;
    }

    public float getSkillsAcquired() {
        return skillsAcquired;
    }

    public void setSkillsAcquired(float skillsAcquired) {
        this.skillsAcquired = skillsAcquired;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
