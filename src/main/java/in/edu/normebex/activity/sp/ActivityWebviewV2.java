package in.edu.normebex.activity.sp;

/**
 * The wall's entry to ActivityWebview: the same extras ("url", "type" "image" or "blog",
 * "title") and the same screen.
 */
public class ActivityWebviewV2 extends ActivityWebview {
}
