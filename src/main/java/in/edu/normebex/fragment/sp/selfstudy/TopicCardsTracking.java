/*
 * Plain Serializable bean for one card: an id string plus two long values for time spent and last
 * visit, each with a getter and setter and no logic. The longs start at 0 and the id at null.
 */
package in.edu.normebex.fragment.sp.selfstudy;

import java.io.Serializable;

public class TopicCardsTracking implements Serializable {
    private String cardId;
    private long timeSpent;
    private long lastVisited;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }

    public long getLastVisited() {
        return lastVisited;
    }

    public void setLastVisited(long lastVisited) {
        this.lastVisited = lastVisited;
    }
}
