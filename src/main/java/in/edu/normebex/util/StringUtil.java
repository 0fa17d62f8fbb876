/*
 * Pulls a YouTube video id out of a link with one precompiled pattern.
 */
package in.edu.normebex.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtil {

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/|live/))([A-Za-z0-9_-]{11})");

    /**
     * The 11-character video id of a YouTube link, or "" when the url holds none.
     */
    public static String getYouTubeVideoIdFromUrl(String url) {
        // A null url returns null, unlike the "" returned for a url without an id.
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        // Group 1 is the 11 id characters: "youtu.be/abcdefghijk?t=5" gives "abcdefghijk".
        return matcher.find() ? matcher.group(1) : "";
    }
}
