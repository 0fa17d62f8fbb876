/*
 * Runs a blocking GET and returns the status and body in a map instead of throwing, so a caller on
 * a background thread checks responseCode to tell success from failure.
 */
package in.edu.normebex.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP calls made off the main thread.
 */
public class StudyPanel {

    /**
     * GETs the url; the map holds "responseCode" (int, -1 when no connection was made) and
     * "response" (the body text).
     */
    public Map getVimeoThumbnail(String url) {
        Map<String, Object> result = new HashMap<>();
        // Stays -1 if opening or reading throws before the real code is stored below.
        result.put("responseCode", -1);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            // For codes of 400 and above the body sits on the error stream, and getInputStream
            // would throw for them.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // getErrorStream can return null when there is no body; in that case the loop is
            // skipped and the body is the empty string.
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            result.put("responseCode", code);
            result.put("response", out.toString("UTF-8"));
        } catch (Exception e) {
            // Any exception, including a read failure after the status has arrived, leaves
            // responseCode at -1 and puts the exception message, which may be null, in response.
            result.put("response", e.getMessage());
        }
        return result;
    }
}
