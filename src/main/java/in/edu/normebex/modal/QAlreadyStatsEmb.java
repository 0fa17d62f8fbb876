/*
 * Records five Boolean flags (followed, loved, commented, answered, shared) in a Serializable bean
 * with one getter and setter for each.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

public class QAlreadyStatsEmb implements Serializable {
    /**
     * Boxed Boolean, so each flag has three states: true, false, or null when unset; writing if
     * (stats.getLoved()) on an unset flag throws NullPointerException on unboxing.
     */
    private Boolean isFollowed;
    private Boolean isLoved;
    private Boolean isCommented;
    private Boolean isAnswered;
    private Boolean isShared;

    public Boolean getFollowed() {
        return isFollowed;
    }

    public void setFollowed(Boolean followed) {
        isFollowed = followed;
    }

    public Boolean getLoved() {
        return isLoved;
    }

    public void setLoved(Boolean loved) {
        isLoved = loved;
    }

    public Boolean getCommented() {
        return isCommented;
    }

    public void setCommented(Boolean commented) {
        isCommented = commented;
    }

    public Boolean getAnswered() {
        return isAnswered;
    }

    public void setAnswered(Boolean answered) {
        isAnswered = answered;
    }

    public Boolean getShared() {
        return isShared;
    }

    public void setShared(Boolean shared) {
        isShared = shared;
    }
}
