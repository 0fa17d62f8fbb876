/*
 * Read-only record of a notification's title, type, image, blog link and topic id. It also holds
 * the list of clicked entries and two long times.
 */
package in.edu.normebex.modal;

import java.util.List;

/**
 * Notification shown in the notification list.
 */
public class Notification {

    private String notifyTitle;
    private String notifyType;
    private String imageUrl;
    private String blogUrl;
    private String topicId;
    /**
     * Returned as stored, so a caller checking membership must handle null when no list was
     * supplied.
     */
    private List<String> clickedList;
    /**
     * date and createdOn are separate fields and nothing here ties one to the other.
     */
    private long date;
    private long createdOn;

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public String getTopicId() {
        return topicId;
    }

    public List<String> getClickedList() {
        return clickedList;
    }

    public long getDate() {
        return date;
    }

    public long getCreatedOn() {
        return createdOn;
    }
}
