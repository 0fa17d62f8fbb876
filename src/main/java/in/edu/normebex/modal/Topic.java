/*
 * Holds one topic of a chapter with its links, skill figures and practice stats, and sorts by
 * seqId. getTopicListFromJson builds topics from a JSON array and copies the same chapter and
 * subject ids and urls into each one. The practice and score fields are not read from JSON and
 * keep their defaults until their setters fill them.
 */
package in.edu.normebex.modal;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Topic implements Serializable, Comparable<Topic> {
    /**
     * Log tag used when parsing fails.
     */
    public static final String TAG = "TopicModal";

    private String id;
    private String title;
    private String logoUrl;
    private String url;
    private String chapterUrl;
    private String subjectUrl;
    private String subjectId;
    private String chapterId;
    /**
     * Not set by the parser, so topics from getTopicListFromJson all compare equal until it is
     * assigned.
     */
    private int seqId;
    private float skills;
    /**
     * Only skills comes from the JSON; this and the next fields start at 0 and change only through
     * setters.
     */
    private float skillsAcquired = 0.0f;
    private float accuracy = 0.0f;
    private float pi = 0.0f;
    private long practiseTimeSpent;
    private int practisedQuestions = 0;
    private int score;

    /**
     * Reads title, id, logoUrl, url and skills from each element; a missing key or any other
     * exception ends the loop, logs the message and returns the topics parsed before it, so a
     * failure at index 2 returns two topics.
     */
    public static List<Topic> getTopicListFromJson(JSONArray topics, String chapterUrl, String subjectUrl, String subjectId, String chapterId) {
        List<Topic> topicList = new ArrayList<>();
        try {
            for (int i = 0; i < topics.length(); i++) {
                Topic topic = new Topic();
                JSONObject topicObj = topics.getJSONObject(i);
                topic.setTitle(topicObj.getString("title"));
                topic.setId(topicObj.getString("id"));
                topic.setLogoUrl(topicObj.getString("logoUrl"));
                topic.setUrl(topicObj.getString("url"));
                topic.setChapterUrl(chapterUrl);
                topic.setSubjectUrl(subjectUrl);
                topic.setSubjectId(subjectId);
                topic.setChapterId(chapterId);
                // Read as a double and narrowed to float.
                topic.setSkills((float) topicObj.getDouble("skills"));
                topicList.add(topic);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return topicList;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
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

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getPi() {
        return pi;
    }

    public void setPi(float pi) {
        this.pi = pi;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public String getSubjectUrl() {
        return subjectUrl;
    }

    public void setSubjectUrl(String subjectUrl) {
        this.subjectUrl = subjectUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPractisedQuestions() {
        return practisedQuestions;
    }

    public void setPractisedQuestions(int practisedQuestions) {
        this.practisedQuestions = practisedQuestions;
    }

    public float getSkills() {
        return skills;
    }

    public void setSkills(float skills) {
        this.skills = skills;
    }

    public float getSkillsAcquired() {
        return skillsAcquired;
    }

    public void setSkillsAcquired(float skillsAcquired) {
        this.skillsAcquired = skillsAcquired;
    }

    public long getPractiseTimeSpent() {
        return practiseTimeSpent;
    }

    public void setPractiseTimeSpent(long practiseTimeSpent) {
        this.practiseTimeSpent = practiseTimeSpent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Override
    public int compareTo(Topic topic) {
        // Sorts ascending by seqId through subtraction: seqId 3 against 5 gives -2, so 3 comes
        // first, and equal seqIds give 0.
        return this.getSeqId() - topic.getSeqId();
    }
}
