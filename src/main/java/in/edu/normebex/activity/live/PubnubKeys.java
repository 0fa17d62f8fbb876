/*
 * Holds the publish and subscribe keys as shared string constants.
 */
package in.edu.normebex.activity.live;

public class PubnubKeys {

    public static final String PUBLISH_KEY = "YOUR_PUBNUB_PUBLISH_KEY";
    public static final String SUBSCRIBE_KEY = "YOUR_PUBNUB_SUBSCRIBE_KEY";
   }
