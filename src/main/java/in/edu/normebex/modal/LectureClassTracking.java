/*
 * Holds a class's progress through one lecture module. It carries the subject, chapter and module
 * titles and the module id, along with per-item tracking in a map and the session media in a list.
 * All of it is read-only.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Progress of a class through a lecture module.
 */
public class LectureClassTracking implements Serializable {

    private String id;
    private String subjectTitle;
    private String chapterTitle;
    private String moduleTitle;
    private String lectureModuleId;
    /**
     * Maps a string key to that item's tracking; a lookup of a key that is not present returns
     * null.
     */
    private Map<String, LectureItemTracking> itemTracking;
    private List<ClassSessionMedia> sessionMediaList;

    public String getId() {
        return id;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public String getLectureModuleId() {
        return lectureModuleId;
    }

    public Map<String, LectureItemTracking> getItemTracking() {
        return itemTracking;
    }

    public List<ClassSessionMedia> getSessionMediaList() {
        return sessionMediaList;
    }
}
