/*
 * Carries four URL strings as private fields with matching getters and setters. Nothing is checked
 * or parsed here: each value is stored and returned exactly as given, and stays null until its
 * setter is called.
 */
package in.edu.normebex.modal;

public class AppData {
    private String videoIntroUrl;
    private String videoLogoUrl;
    private String notificationLogoUrl;
    private String launchLogoUrl;

    public String getVideoIntroUrl() {
        return videoIntroUrl;
    }

    public void setVideoIntroUrl(String videoIntroUrl) {
        this.videoIntroUrl = videoIntroUrl;
    }

    public String getVideoLogoUrl() {
        return videoLogoUrl;
    }

    public void setVideoLogoUrl(String videoLogoUrl) {
        this.videoLogoUrl = videoLogoUrl;
    }

    public String getNotificationLogoUrl() {
        return notificationLogoUrl;
    }

    public void setNotificationLogoUrl(String notificationLogoUrl) {
        this.notificationLogoUrl = notificationLogoUrl;
    }

    public String getLaunchLogoUrl() {
        return launchLogoUrl;
    }

    public void setLaunchLogoUrl(String launchLogoUrl) {
        this.launchLogoUrl = launchLogoUrl;
    }
}
