/*
 * A read-only pair of a page title and a thumbnail URL, with no setters.
 */
package in.edu.normebex.modal;

/**
 * Theory card of a topic, shown as an article on the wall.
 */
public class TopicCard {

    private String pageTitle;
    private String thumbUrl;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
