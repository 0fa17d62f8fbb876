/*
 * Package-private serializable bean with five Boolean flags for whether an item is followed,
 * loved, commented on, answered or shared. Each getter and setter pair reads or writes one of
 * these fields directly.
 */
package in.edu.normebex.Discussion.model;

import java.io.Serializable;

class QAlreadyStatsEmb implements Serializable {

    /**
     * Every flag starts as null rather than false, so an unset state stays distinct from an
     * explicit false, and the getters return that null as is.
     */
    private Boolean isFollowed = null;
    private Boolean isLoved = null;
    private Boolean isCommented = null;
    private Boolean isAnswered = null;
    private Boolean isShared = null;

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
