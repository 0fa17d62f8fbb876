/*
 * Read-only record of one media item's standard and high-definition URLs, its thumbnail and its
 * type string. The type is free text, so a value outside the listed examples is still accepted.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Media item of a lecture or topic; mediaType is e.g. "EXAMPLE" or "FLASH".
 */
public class MediaEmb implements Serializable {

    private String url;
    private String highDefUrl;
    private String thumbUrl;
    private String mediaType;

    public String getUrl() {
        return url;
    }

    public String getHighDefUrl() {
        return highDefUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getMediaType() {
        return mediaType;
    }
}
