/*
 * Builds Subject objects from a JSON array, giving each its chapters through
 * Chapter.getChapterListFromJson from the subject's own chapters array, url and id. After parsing,
 * the getters expose the course fields, while score, skills and performance stay at 0 until their
 * setters run.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subject of a course with its chapters. score, skills and performance are filled from the
 * performance summary, not from the course JSON.
 */
public class Subject implements Serializable {
    private String id;
    private String title;
    private String logoUrl;
    private String url;
    private boolean chapterLevel;
    private List<Chapter> chapters;
    private float score;
    private float skills;
    private float performance;

    /**
     * Reads id and title as required keys, logoUrl and url only when present and non-null, and
     * chapterLevel with a default of false. A JSONException ends the whole loop, so the subjects
     * parsed before the bad entry are returned and the rest are dropped: if the second of three
     * entries lacks id, the list holds just the first. A subject that fails partway is never
     * added, because add runs last.
     */
    public static List<Subject> getSubjectListFromJson(JSONArray jsonArray) {
        List<Subject> subjects = new ArrayList<>();
        try {
            // A null jsonArray throws NullPointerException here, which the JSONException catch
            // does not handle.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subjectObj = jsonArray.getJSONObject(i);
                Subject subject = new Subject();
                subject.id = subjectObj.getString("id");
                subject.title = subjectObj.getString("title");
                if (!subjectObj.isNull("logoUrl")) {
                    subject.logoUrl = subjectObj.getString("logoUrl");
                }
                if (!subjectObj.isNull("url")) {
                    subject.url = subjectObj.getString("url");
                }
                subject.chapterLevel = subjectObj.optBoolean("chapterLevel", false);
                if (!subjectObj.isNull("chapters")) {
                    // Runs after url and id are read so the chapters receive them. An absent or
                    // null chapters key gives an empty list rather than null.
                    subject.chapters = Chapter.getChapterListFromJson(subjectObj.getJSONArray("chapters"), subject.url, subject.id);
                } else {
                    subject.chapters = new ArrayList<>();
                }
                subjects.add(subject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subjects;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public boolean isChapterLevel() {
        return chapterLevel;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSkills(float skills) {
        this.skills = skills;
    }

    public void setPerformance(float performance) {
        this.performance = performance;
    }
}
