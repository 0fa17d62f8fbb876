/*
 * Sends a Volley JSON request for the live-class dashboard activity and builds its auth headers
 * from that activity each time getHeaders is called. The response goes to the listener and error
 * listener passed in.
 */
package `in`.edu.normebex.activity.live

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

/**
 * Volley JSON request whose headers come from GenericService.getAuthHeaderParams for the activity;
 * url is only stored, while requestURL is what gets fetched.
 */
class LiveDataRequestV2(private val activity: LiveClassDashboardActivityV2, private val url: String,
                      method: Int, requestURL: String?, requestBody: JSONObject?,
                      listener: Response.Listener<JSONObject>,
                      errorListener: Response.ErrorListener?
) :
    JsonObjectRequest(method, requestURL, requestBody, listener, errorListener) {
    /**
     * Returns GenericService's map unchanged, so those are the only headers added.
     * AuthFailureError is declared so it can pass out of header building into Volley's error
     * handling.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        return GenericService.getAuthHeaderParams(activity)

    }

}
