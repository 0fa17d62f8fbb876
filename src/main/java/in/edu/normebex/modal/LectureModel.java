/*
 * Holds a lecture module's id and titles, its item list and a separate tracking list. Nothing here
 * keeps the two lists the same length or in the same order.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * Lecture module: its items and the tracking of each.
 */
public class LectureModel implements Serializable {

    /**
     * An empty nested type with no fields or methods.
     */
    public static class LectureTag implements Serializable {
    }

    private String id;
    private String title;
    private String subjectTitle;
    private String chapterTitle;
    /**
     * getLecturesList returns this list itself, or null if it was never filled.
     */
    private List<LectureItem> lecturesList;
    private List<LectureItemTracking> itemTracking;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public List<LectureItem> getLecturesList() {
        return lecturesList;
    }

    public List<LectureItemTracking> getItemTracking() {
        return itemTracking;
    }
}
