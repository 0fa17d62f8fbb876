/*
 * Holds a package's id, title, logo and the classes it serves. Only the title has a setter, so it
 * is the one field a caller can change once the object exists.
 */
package in.edu.normebex.modal;

import java.util.List;

/**
 * Course or class a user can sign up for.
 */
public class CoursePackage {

    private String id;
    private String title;
    private String logoUrl;
    private List<String> userClasses;

    public String getId() {
        return id;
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

    public List<String> getUserClasses() {
        return userClasses;
    }
}
