/*
 * Plain mutable holder for a suggested video's title, url, standard-definition url and thumbnail,
 * each with a getter and a setter and no checks, so any field may be null until it is set.
 */
package in.edu.normebex.modal;

/**
 * Video suggested for a question.
 */
public class Video {

    private String title;
    private String url;
    private String standardDefUrl;
    private String thumbnail;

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

    public String getStandardDefUrl() {
        return standardDefUrl;
    }

    public void setStandardDefUrl(String standardDefUrl) {
        this.standardDefUrl = standardDefUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
