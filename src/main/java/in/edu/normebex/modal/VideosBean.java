/*
 * Serializable bean for one topic video: the full constructor fills the display fields, while the
 * no-argument one leaves every field at its default for the setters to fill. Like state is held
 * twice, as the list of liker ids and as the isLoved flag with loveCount, and the class never
 * keeps these in step. Whoever changes one must update the others.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * Video of a topic with its view and like counts; loved holds the ids of users who liked it.
 */
public class VideosBean implements Serializable {

    private int iconRes;
    private String id;
    private int seqId;
    private String title;
    private String url;
    private String standardDefUrl;
    private String highDefUrl;
    private String thumbUrl;
    private String mediaType;
    private double views;
    private List<String> loved;
    private boolean isLoved;
    private int loveCount;
    private float percentCompleted;
    private Message message;

    public VideosBean() {
    }

    /**
     * Leaves seqId, standardDefUrl, mediaType, loved, percentCompleted and message at their
     * defaults; highDefUrl has no setter, so this constructor is the only place that sets it.
     */
    public VideosBean(int iconRes, String title, String url, String id, String thumbUrl, double views, boolean isLoved, int loveCount) {
        this.iconRes = iconRes;
        this.title = title;
        this.url = url;
        // the one playable url given here is the one VideoPlayFragment plays (getHighDefUrl)
        this.highDefUrl = url;
        this.id = id;
        this.thumbUrl = thumbUrl;
        this.views = views;
        this.isLoved = isLoved;
        this.loveCount = loveCount;
    }

    public String getId() {
        return id;
    }

    public int getSeqId() {
        return seqId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStandardDefUrl(String standardDefUrl) {
        this.standardDefUrl = standardDefUrl;
    }

    public String getHighDefUrl() {
        return highDefUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getMediaType() {
        return mediaType;
    }

    public double getViews() {
        return views;
    }

    public void setViews(double views) {
        this.views = views;
    }

    public List<String> getLoved() {
        return loved;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up through
     * getLoved.
     */
    public void setLoved(List<String> loved) {
        this.loved = loved;
    }

    public boolean isLoved() {
        return isLoved;
    }

    /**
     * Shares its name with the list setter above but sets only the flag; loveCount and the liker
     * list are left as they are.
     */
    public void setLoved(boolean isLoved) {
        this.isLoved = isLoved;
    }

    public int getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(int loveCount) {
        this.loveCount = loveCount;
    }

    public float getPercentCompleted() {
        return percentCompleted;
    }

    public void setPercentCompleted(float percentCompleted) {
        this.percentCompleted = percentCompleted;
    }

    public Message getMessage() {
        return message;
    }
}
