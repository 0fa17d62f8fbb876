/*
 * Describes one media item: its url, a description, two long timestamps and a tag whose type is
 * nested in LectureModel. Fields are reached only through getters and setters, and an unset
 * timestamp reads as 0. Implementing Serializable allows Java serialization of the item.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

public class ClassSessionMedia implements Serializable {
    private String url;
    private String description;
    private long uploadedOn;
    private long trackingDate;
    private LectureModel.LectureTag lectureTag;

    public LectureModel.LectureTag getLectureTag() {
        return lectureTag;
    }

    public void setLectureTag(LectureModel.LectureTag lectureTag) {
        this.lectureTag = lectureTag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getUploadedOn() {
        return uploadedOn;
    }

    public void setUploadedOn(long uploadedOn) {
        this.uploadedOn = uploadedOn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTrackingDate() {
        return trackingDate;
    }

    public void setTrackingDate(long trackingDate) {
        this.trackingDate = trackingDate;
    }
}
