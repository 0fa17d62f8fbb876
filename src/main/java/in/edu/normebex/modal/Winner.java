/*
 * Getter-only leaderboard row holding a first name, an icon reference and a referral count;
 * nothing in the class assigns these fields, so referralCount stays zero unless it is filled from
 * outside.
 */
package in.edu.normebex.modal;

/**
 * Referral leaderboard entry.
 */
public class Winner {

    private String firstName;
    private String profileIcon;
    private int referralCount;

    public String getFirstName() {
        return firstName;
    }

    public String getProfileIcon() {
        return profileIcon;
    }

    public int getReferralCount() {
        return referralCount;
    }
}
