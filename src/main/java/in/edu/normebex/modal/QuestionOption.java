/*
 * Holds one option's id, text, image and vote list, along with three boolean flags. Every field
 * except isCorrect and isWrong can be read back, and all of them can be changed through setters.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * One answer option of a question or of a poll; votes holds the ids of users who chose it.
 */
public class QuestionOption implements Serializable {

    private String id;
    private String content;
    private String imageUrl;
    private boolean sel;
    /**
     * isCorrect and isWrong are set by separate calls, so both can be true, or both false, at the
     * same time.
     */
    private boolean isCorrect;
    private boolean isWrong;
    private List<String> votes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean getSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setIsWrong(boolean isWrong) {
        this.isWrong = isWrong;
    }

    /**
     * Returns the stored list itself, which is null until setVotes is called; changes made to it
     * through a caller's reference show up here.
     */
    public List<String> getVotes() {
        return votes;
    }

    public void setVotes(List<String> votes) {
        this.votes = votes;
    }
}
