/*
 * A mutable pair of message text and the id of the user who sent it. Both fields have plain
 * getters and setters with no checks.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * One message of a conversation.
 */
public class MessageReply implements Serializable {

    private String content;
    private String byUserId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getByUserId() {
        return byUserId;
    }

    public void setByUserId(String byUserId) {
        this.byUserId = byUserId;
    }
}
