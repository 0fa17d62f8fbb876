/*
 * Read-only record of a bought package's title and duration, with its activation and expiry times
 * held as long values.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Live course package bought by a user.
 */
public class LiveCoursePkgEmb implements Serializable {

    private String title;
    private int duration;
    private long activationDate;
    private long expiryDate;

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public long getActivationDate() {
        return activationDate;
    }

    public long getExpiryDate() {
        return expiryDate;
    }
}
