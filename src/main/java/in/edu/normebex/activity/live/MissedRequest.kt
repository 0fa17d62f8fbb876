/*
 * A Volley JSON-object request that sends its method, URL and body as given. Its header map is
 * built by GenericService.getAuthHeaderParams from the dashboard's activity.
 */
package `in`.edu.normebex.activity.live

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class MissedRequest(
    private val dashboard: LiveClassDashboardActivity,
    private val url: String?,
    method: Int,
    requestUrl: String?,
    body: JSONObject?,
    listener: Response.Listener<JSONObject>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(method, requestUrl, body, listener, errorListener) {

    /**
     * Volley reads this while building each send of the request, so header values are fetched
     * fresh every time.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        return GenericService.getAuthHeaderParams(dashboard.activity)
    }
}
