/*
 * A Volley JSON-object request whose headers come from GenericService.getAuthHeaderParams for the
 * dashboard's activity. Its success callback takes a nullable JSONObject, which matches
 * LiveDataResponseListener.
 */
package `in`.edu.normebex.activity.live

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class LiveDataRequest(
    private val dashboard: LiveClassDashboardActivity,
    private val url: String?,
    method: Int,
    requestUrl: String?,
    body: JSONObject?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(method, requestUrl, body, listener, errorListener) {

    /**
     * Volley calls this each time it builds the request, so header values are read again on every
     * send or retry.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        return GenericService.getAuthHeaderParams(dashboard.activity)
    }
}
