/*
 * Holds one topic's progress record: ids tying it to its chapter and subject, lists of right and
 * wrong practice answers, watched videos, infographics and board questions read, per-video and
 * card tracking entries, question assessments, and two practice timing values. It is a plain
 * Serializable bean with no logic of its own. SelfStudyTopicActivityV2 gets a tracker from
 * AppController and uses only its topic id and right-answer list.
 */
package in.edu.normebex.fragment.sp.selfstudy.activity;

import in.edu.normebex.fragment.sp.selfstudy.TopicCardsTracking;
import in.edu.normebex.modal.QuestionAssessment;

import java.io.Serializable;
import java.util.List;

public class TopicTracker implements Serializable {

    /**
     * The activity checks this against its topics' ids to decide whether the tracker applies to
     * the chapter on screen.
     */
    private String topicId;
    private String chapterId;
    private String subjectId;
    /**
     * The activity gives four points per entry, capped at 100. A null list means no score update,
     * while an empty list sets the topic's score to 0.
     */
    private List<String> practiseRightAnswered;
    private List<String> practiseWrongAnswered;
    private List<String> videosWatched;
    private List<QuestionAssessment> practiseQstnAssmt;
    private long practiseExamTime;
    private long practiseTimeSpent;
    /**
     * Each entry is a VideosTrack, itself Serializable, holding one video's time spent, watched
     * flag and completion percentage.
     */
    private List<VideosTrack> videosTrackList;
    private List<String> infographicsWatched;
    private List<String> boardQuestionsRead;
    private List<TopicCardsTracking> cardsList;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public List<String> getPractiseRightAnswered() {
        return practiseRightAnswered;
    }

    public void setPractiseRightAnswered(List<String> practiseRightAnswered) {
        this.practiseRightAnswered = practiseRightAnswered;
    }

    public List<String> getPractiseWrongAnswered() {
        return practiseWrongAnswered;
    }

    public void setPractiseWrongAnswered(List<String> practiseWrongAnswered) {
        this.practiseWrongAnswered = practiseWrongAnswered;
    }

    public List<String> getVideosWatched() {
        return videosWatched;
    }

    public void setVideosWatched(List<String> videosWatched) {
        this.videosWatched = videosWatched;
    }

    public List<String> getInfographicsWatched() {
        return infographicsWatched;
    }

    public void setInfographicsWatched(List<String> infographicsWatched) {
        this.infographicsWatched = infographicsWatched;
    }

    public List<String> getBoardQuestionsRead() {
        return boardQuestionsRead;
    }

    public void setBoardQuestionsRead(List<String> boardQuestionsRead) {
        this.boardQuestionsRead = boardQuestionsRead;
    }

    public List<VideosTrack> getVideosTrackList() {
        return videosTrackList;
    }

    public void setVideosTrackList(List<VideosTrack> videosTrackList) {
        this.videosTrackList = videosTrackList;
    }

    public List<TopicCardsTracking> getCardsList() {
        return cardsList;
    }

    public void setCardsList(List<TopicCardsTracking> cardsList) {
        this.cardsList = cardsList;
    }

    public List<QuestionAssessment> getPractiseQstnAssmt() {
        return practiseQstnAssmt;
    }

    public void setPractiseQstnAssmt(List<QuestionAssessment> practiseQstnAssmt) {
        this.practiseQstnAssmt = practiseQstnAssmt;
    }

    public long getPractiseExamTime() {
        return practiseExamTime;
    }

    public void setPractiseExamTime(long practiseExamTime) {
        this.practiseExamTime = practiseExamTime;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public long getPractiseTimeSpent() {
        return practiseTimeSpent;
    }

    public void setPractiseTimeSpent(long practiseTimeSpent) {
        this.practiseTimeSpent = practiseTimeSpent;
    }
}
