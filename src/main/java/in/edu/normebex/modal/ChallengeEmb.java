/*
 * Holds a challenge's description and the id and title of its tag, all exposed through getters
 * alone.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Challenge currently set for a user.
 */
public class ChallengeEmb implements Serializable {

    private String description;
    private String tagId;
    private String tagTitle;

    public String getDescription() {
        return description;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagTitle() {
        return tagTitle;
    }
}
