/*
 * Holds a short view of a user: id, first name, icon, roles, description, subject, coins and rank.
 * The identity fields, roles and subject have setters, while description, coins and rank are
 * read-only and stay null or 0 when the object is built with new.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * Short copy of a user embedded in events, messages and leaderboards.
 */
public class UserEmb implements Serializable {

    private String id;
    private String firstName;
    private String profileIcon;
    /**
     * setRoles keeps the list it is given rather than a copy, so later changes to that list show
     * through getRoles; a caller checking a role must handle null.
     */
    private List<String> roles;
    private String description;
    private String subject;
    /**
     * coins is a long and rank an int; both are 0 until filled, so a rank of 0 can also mean no
     * rank was set.
     */
    private long coins;
    private int rank;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getProfileIcon() {
        return profileIcon;
    }

    public void setProfileIcon(String profileIcon) {
        this.profileIcon = profileIcon;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public String getDescription() {
        return description;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getCoins() {
        return coins;
    }

    public int getRank() {
        return rank;
    }
}
