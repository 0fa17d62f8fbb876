/*
 * Write-only record of one screen visit: setters fill the child and parent names, a sequence
 * number and the time spent, and the class offers no getters.
 */
package in.edu.normebex.modal;

/**
 * Time a user spent on one screen of the app.
 */
public class UserSession {

    private String child;
    private String parent;
    private int seqId;
    private long timeSpent;

    public void setChild(String child) {
        this.child = child;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }
}
