/*
 * Checks that getAuthHeaderParams fills its map from the user id and access token stored by
 * ContextUtil.setUpUser. It also checks that the returned map accepts further headers such as
 * ApiClient.
 */
package in.edu.normebex.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import in.edu.normebex.util.ContextUtil;

@RunWith(RobolectricTestRunner.class)
public class GenericServiceTest {

    @Test
    public void authHeadersComeFromTheStoredUserAndCanBeAddedTo() {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUpUser(context, "u1", "token1", null);

        Map<String, String> headers = GenericService.getAuthHeaderParams(context);
        headers.put("ApiClient", "ANDROID");

        assertEquals("u1", headers.get("userId"));
        assertEquals("token1", headers.get("accessToken"));
        assertEquals("ANDROID", headers.get("ApiClient"));
    }
}
