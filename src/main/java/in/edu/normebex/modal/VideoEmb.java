/*
 * Serializable, getter-only holder of an embedded video's title and standard-definition url;
 * nothing in the class assigns them.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Video embedded in a homework or a pre-read.
 */
public class VideoEmb implements Serializable {

    private String title;
    private String standardDefUrl;

    public String getTitle() {
        return title;
    }

    public String getStandardDefUrl() {
        return standardDefUrl;
    }
}
