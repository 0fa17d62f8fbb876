/*
 * A Volley JSON-object request that passes its arguments straight to JsonObjectRequest. Only the
 * headers change: they come from GenericService.getAuthHeaderParams using the dashboard's
 * activity.
 */
package `in`.edu.normebex.activity.live

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class WeeklyRequest(
    private val dashboard: LiveClassDashboardActivity,
    private val url: String?,
    method: Int,
    requestUrl: String?,
    body: JSONObject?,
    listener: Response.Listener<JSONObject>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(method, requestUrl, body, listener, errorListener) {

    /**
     * Volley invokes this while building each send, so headers are read again on every retry.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        return GenericService.getAuthHeaderParams(dashboard.activity)
    }
}
