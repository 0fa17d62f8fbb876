/*
 * Holds a theory card's id, title, time text, content and time spent. Id and time can be read
 * back, while title, content and timeSpent have setters only.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Theory card inside a theory tag.
 */
public class SecondaryTag implements Serializable {

    private String id;
    private String title;
    /**
     * A String, while timeSpent is a long; the two are separate fields, and setting one leaves the
     * other unchanged.
     */
    private String time;
    private String content;
    private long timeSpent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }
}
