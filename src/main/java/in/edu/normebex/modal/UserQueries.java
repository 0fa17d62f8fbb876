/*
 * Holds a user's photo doubt as read-only fields; with no setters and no constructor, the class
 * itself never assigns them.
 */
package in.edu.normebex.modal;

import java.util.List;

/**
 * Doubt a user asked with a photo, with the matching questions found for it.
 */
public class UserQueries {

    private String id;
    private String imageUrl;
    private String text;
    private String courseTitle;
    private String type;
    /**
     * The element type is Object, so each search result arrives untyped and callers must inspect
     * or cast it.
     */
    private List<Object> searchResults;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getType() {
        return type;
    }

    public List<Object> getSearchResults() {
        return searchResults;
    }
}
