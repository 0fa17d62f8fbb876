/*
 * Wraps one list of UserSession records; the accessors pass the same ArrayList reference through
 * unchanged.
 */
package in.edu.normebex.modal;

import java.util.ArrayList;

public class VisitDetails {

    private ArrayList<UserSession> activities;

    public ArrayList<UserSession> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<UserSession> activities) {
        this.activities = activities;
    }
}
