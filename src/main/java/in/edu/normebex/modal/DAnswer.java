/*
 * Carries one answer together with its author, images, timing, reward and like data. Every field
 * is read-only except the list of users who loved it, which a caller can replace whole.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * Answer to a discussion question.
 */
public class DAnswer implements Serializable {

    private String id;
    private String answer;
    private String answeredByUserId;
    private String answeredByUsername;
    private String answeredByUserProfileIcon;
    private List<String> images;
    private long lastUpdated;
    private long createdOn;
    private int gemsEarned;
    private boolean verified;
    /**
     * A boxed Long, unlike the other counters, so it can be null; unboxing a null value into a
     * long throws NullPointerException.
     */
    private Long loveCount;
    /**
     * setLovedByUserIds changes this list alone and leaves loveCount as it was, so nothing here
     * keeps the two in step.
     */
    private List<String> lovedByUserIds;

    public String getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnsweredByUserId() {
        return answeredByUserId;
    }

    public String getAnsweredByUsername() {
        return answeredByUsername;
    }

    public String getAnsweredByUserProfileIcon() {
        return answeredByUserProfileIcon;
    }

    public List<String> getImages() {
        return images;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public int getGemsEarned() {
        return gemsEarned;
    }

    public boolean isVerified() {
        return verified;
    }

    public Long getLoveCount() {
        return loveCount;
    }

    public List<String> getLovedByUserIds() {
        return lovedByUserIds;
    }

    public void setLovedByUserIds(List<String> lovedByUserIds) {
        this.lovedByUserIds = lovedByUserIds;
    }
}
