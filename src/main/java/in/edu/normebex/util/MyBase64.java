/*
 * Turns byte arrays into Base64 text on a single line, with no line breaks, using Android's codec.
 */
package in.edu.normebex.util;

import android.util.Base64;

/**
 * Base64 text of uploaded image bytes.
 */
public class MyBase64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
