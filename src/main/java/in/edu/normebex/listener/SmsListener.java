/*
 * A single callback that hands over the text of a received message.
 */
package in.edu.normebex.listener;

public interface SmsListener {
    public void messageReceived(String messageText);
}
