/*
 * Sends one POST CustomRequest through AppController's Volley queue to Backend and checks both
 * directions. The params map must arrive as a form-encoded body, and the JSON answer must reach
 * the success listener as a JSONObject.
 */
package in.edu.normebex.service;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import in.edu.normebex.AppController;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class CustomRequestTest {

    @Test
    public void sendsParamsAsAFormBodyAndHandsOnTheJsonAnswer() {
        Backend backend = Backend.get().reset().load("{\"POST /m/savecourse\": {\"success\": true, \"data\": \"saved\"}}");
        Map<String, String> params = new HashMap<>();
        params.put("userClass", "XI");
        AtomicReference<JSONObject> answer = new AtomicReference<>();

        // The error listener ignores failures, so a failed request shows up only as a null answer
        // at the assertion.
        AppController.getInstance().addToRequestQueue(new CustomRequest(Request.Method.POST,
                "https://api.example/m/savecourse", params, answer::set, error -> { }), "test");
        Run.settle();

        assertEquals("saved", answer.get().optString("data"));
        Backend.Call call = backend.calls("POST /m/savecourse").get(0);
        // Each pair is written as key=value followed by '&', so even a single param leaves a
        // trailing ampersand.
        assertEquals("userClass=XI&", call.body);
        assertEquals("api.example", call.host);
    }
}
