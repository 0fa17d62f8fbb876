// Stand-in for the GuideView showcase library: how a guide is dismissed.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    /** A touch anywhere on the guide dismisses it. */
    anywhere
}
