/*
 * Names three signup origins: Google, Facebook, or a custom signup.
 */
package in.edu.normebex.modal;

public enum  SignupSource {

    GOOGLE,
    FACEBOOK,
    CUSTOM
}
