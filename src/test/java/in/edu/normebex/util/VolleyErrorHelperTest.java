/*
 * Checks how VolleyErrorHelper classifies Volley errors, and which toast handleVolleyError shows
 * for each case. The cases are a lost connection, a 400 with a JSON message, and a 500 whose body
 * is not JSON. Toasts are read back through Robolectric's ShadowToast, so each test checks only
 * the latest one.
 */
package in.edu.normebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VolleyErrorHelperTest {

    /**
     * Builds a response with the given status and UTF-8 body, marked not modified, with zero
     * network time and no headers.
     */
    private static NetworkResponse response(int status, String body) {
        return new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8),
                false, 0, Collections.emptyList());
    }

    @Test
    public void noConnectionAsksToCheckTheInternet() {
        VolleyError error = new NoConnectionError();
        assertTrue(VolleyErrorHelper.isNetworkProblem(error));
        assertFalse(VolleyErrorHelper.isServerProblem(error));

        VolleyErrorHelper.handleVolleyError(RuntimeEnvironment.getApplication(), error);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badRequestShowsTheServersMessage() {
        // The message field of a 400 body is expected to be shown exactly as the server sent it.
        VolleyError error = new ServerError(response(400, "{\"message\":\"Invalid OTP\"}"));

        VolleyErrorHelper.handleVolleyError(RuntimeEnvironment.getApplication(), error);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorWithoutMessageShowsTheGenericText() {
        VolleyError error = new ServerError(response(500, "oops"));
        assertTrue(VolleyErrorHelper.isServerProblem(error));
        // A body that is not JSON yields no message, so the generic server text is shown instead.
        assertNull(VolleyErrorHelper.errorMessageFromData("oops"));

        VolleyErrorHelper.handleVolleyError(RuntimeEnvironment.getApplication(), error);
        assertEquals("Error Connecting to server, please try again later", ShadowToast.getTextOfLatestToast());
    }
}
