/*
 * Holds one reply's id, text, author id and name, date text, author picture and image. Most fields
 * have setters, but only reply, byUserId and byUserName can be read back through this class.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Reply in a query thread of a test topic.
 */
public class Test_QueryReply implements Serializable {

    private String id;
    private String reply;
    private String byUserId;
    /**
     * Has a getter but no setter, so no method here ever assigns it.
     */
    private String byUserName;
    /**
     * A String, stored exactly as the caller formats it.
     */
    private String date;
    private String byUserProfilePic;
    private String imageUrl;

    public void setId(String id) {
        this.id = id;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getByUserId() {
        return byUserId;
    }

    public void setByUserId(String byUserId) {
        this.byUserId = byUserId;
    }

    public String getByUserName() {
        return byUserName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setByUserProfilePic(String byUserProfilePic) {
        this.byUserProfilePic = byUserProfilePic;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
