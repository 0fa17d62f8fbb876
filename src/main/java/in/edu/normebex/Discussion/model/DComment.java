/*
 * Serializable holder for one comment: its text, the author's id and name, attached image strings,
 * and the ids and count of users who loved it.
 */
package in.edu.normebex.Discussion.model;

import java.io.Serializable;
import java.util.List;

public class DComment implements Serializable {

    private String comment;
    private String commentByUserId;
    private String commentByUserName;
    private List<String> images;
    private List<String> lovedByUserId;
    private Long lovedCount;
}
