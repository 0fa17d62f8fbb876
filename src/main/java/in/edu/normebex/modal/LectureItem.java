/*
 * Holds a module item's id, title and type. Only the title can be changed afterwards, and the type
 * string is never checked against a fixed set.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Item of a lecture module; type is "MEDIA" or "DPP".
 */
public class LectureItem implements Serializable {

    private String id;
    private String title;
    private String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }
}
