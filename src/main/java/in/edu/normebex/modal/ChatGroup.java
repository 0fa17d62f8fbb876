/*
 * Holds a group's id, title and member user ids. getUserIds returns the stored list itself, so
 * changes to it change the group.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * Chat group a user can join from the wall.
 */
public class ChatGroup implements Serializable {

    private String id;
    private String title;
    private List<String> userIds;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getUserIds() {
        return userIds;
    }
}
