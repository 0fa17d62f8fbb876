/*
 * Holds a tuition's id, title, thumbnail, teacher name and picture, plus the subjects it covers as
 * full Subject objects. All of it is read-only, and getSubjectEmbs returns the stored list itself,
 * or null if it was never filled.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * Tuition offered by a teacher, with the subjects it covers.
 */
public class Tuition implements Serializable {

    private String id;
    private String title;
    private String thumbUrl;
    private String teacherName;
    private String profilePic;
    private List<Subject> subjectEmbs;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public List<Subject> getSubjectEmbs() {
        return subjectEmbs;
    }
}
