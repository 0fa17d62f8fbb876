package in.co.plaksa.selfstudy;

/**
 * Constants shared by the OTP sign-up screens.
 */
public class AppConstants {

    /**
     * The Google account type, sent with a sign-up as gAccountType.
     */
    public static final String type = "com.google";
}
