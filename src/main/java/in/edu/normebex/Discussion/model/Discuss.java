/*
 * Extends DQuestion with the fields a discussion post carries, and is Serializable so a post can
 * be put into a Serializable extra or held in AppController's discussQtn and clickedPost. Only
 * votes has a setter, so after creation the vote count is the one field callers here can change.
 * The rest are read-only through this class and come from whatever builds the object.
 */
package in.edu.normebex.Discussion.model;

import in.edu.normebex.modal.DAnswer;
import in.edu.normebex.modal.DQuestion;
import in.edu.normebex.modal.QuestionOption;

import java.io.Serializable;
import java.util.List;

/**
 * Post of the discussion wall: a DQuestion with its poll options, latest reply and the ids of the
 * topic, test or event it points to.
 */
public class Discuss extends DQuestion implements Serializable {

    private long createdOn;
    private String topicId;
    private String testseriesId;
    private String eventId;
    /**
     * Poll choices of the post. This class does nothing to keep it non-null, so callers should
     * expect null.
     */
    private List<QuestionOption> options;
    private int votes;
    private int coinsEarn;
    private boolean userGenerated;
    private DAnswer recentReply;
    /**
     * Elements are typed only as Object, so callers must check and cast each one before use.
     */
    private List<Object> searchResults;

    public long getCreatedOn() {
        return createdOn;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTestseriesId() {
        return testseriesId;
    }

    public String getEventId() {
        return eventId;
    }

    public List<QuestionOption> getOptions() {
        return options;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public int getCoinsEarn() {
        return coinsEarn;
    }

    public boolean isUserGenerated() {
        return userGenerated;
    }

    public DAnswer getRecentReply() {
        return recentReply;
    }

    public List<Object> getSearchResults() {
        return searchResults;
    }
}
