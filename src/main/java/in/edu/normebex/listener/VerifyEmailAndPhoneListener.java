/*
 * Reports the verification outcome together with the email and phone values.
 */
package in.edu.normebex.listener;

public interface VerifyEmailAndPhoneListener {
    public void successfullyVerified(boolean verified,String email,String phone);
}
