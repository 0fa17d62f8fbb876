/*
 * Shows one toast for a failed Volley request. The checks run in order: no connection, then a 400
 * response with a JSON message, then server or auth failures. Any other error shows nothing.
 */
package in.edu.normebex.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Tells the kinds of Volley errors apart and shows the message that fits each.
 */
public class VolleyErrorHelper {

    public static void handleVolleyError(Context context, VolleyError error) {
        if (context == null) {
            return;
        }
        // Network problems count only when no response arrived, so a timeout that carries a
        // response falls through to the later checks.
        if (isNetworkProblem(error)) {
            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // A 400 body such as {"message":"Invalid OTP"} gives a long toast reading "Invalid OTP".
        // Without that key, the error goes on to the server check.
        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            String message = errorMessageFromData(new String(error.networkResponse.data));
            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (isServerProblem(error)) {
            Toast.makeText(context, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isNetworkProblem(VolleyError error) {
        return (error instanceof NetworkError || error instanceof NoConnectionError
                || error instanceof TimeoutError) && error.networkResponse == null;
    }

    public static boolean isServerProblem(VolleyError error) {
        return error instanceof ServerError || error instanceof AuthFailureError;
    }

    public static String errorMessageFromData(String data) {
        try {
            // Returns null when the text is not a JSON object or lacks "message", so the caller
            // can fall back to another toast.
            return new JSONObject(data).optString("message", null);
        } catch (Exception e) {
            return null;
        }
    }
}
