/*
 * Read-only record of an item's title and the id of the homework tied to it.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Progress of a student on one lecture item.
 */
public class LectureItemTracking implements Serializable {

    private String title;
    private String homeworkId;

    public String getTitle() {
        return title;
    }

    public String getHomeworkId() {
        return homeworkId;
    }
}
