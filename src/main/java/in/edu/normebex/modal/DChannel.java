/*
 * Serializable bean describing a channel by id, name, profile picture and following count, filled
 * through a no-argument constructor and setters.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

public class DChannel implements Serializable {
    private String id;
    private String channelName;
    private String profilePic;
    /**
     * Primitive long that starts at 0, so a new channel reads as having no followers until
     * setFollowingCount stores another value; no method here increments it.
     */
    private long followingCount = 0;


    public DChannel() {
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public long getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(long followingCount) {
        this.followingCount = followingCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
