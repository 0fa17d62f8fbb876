/*
 * Holds a banner's id, type and three URLs. Id and type can be changed through setters, while url,
 * redirectUrl and linkUrl are exposed read-only and stay null when built with new.
 */
package in.edu.normebex.modal;

/**
 * Slider banner. type "REFER" marks the local referral page; other banners show url.
 */
public class Banner {

    private String id;
    private String type;
    private String url;
    private String redirectUrl;
    private String linkUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
