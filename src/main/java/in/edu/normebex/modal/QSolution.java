/*
 * A mutable holder of a solution's text, image and answer, plus an optional video described by its
 * type and up to three URLs. Each field is set on its own, so a solution can carry a video URL
 * with no type, or the reverse.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Solution of a question: text, image, answer and an optional video.
 */
public class QSolution implements Serializable {

    /**
     * Two video hosts are modelled; a null videoType means none was set.
     */
    public enum VideoType {
        YOUTUBE, VIMEO
    }

    private String solution;
    private String imageUrl;
    private String answer;
    private VideoType videoType;
    private String videoUrl;
    private String highDefUrl;
    private String standardDefUrl;

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setHighDefUrl(String highDefUrl) {
        this.highDefUrl = highDefUrl;
    }

    /**
     * Returns the highDefUrl field, paired with setHighDefUrl even though the getter's name
     * differs.
     */
    public String getVideoHighDefUrl() {
        return highDefUrl;
    }

    public void setStandardDefUrl(String standardDefUrl) {
        this.standardDefUrl = standardDefUrl;
    }
}
