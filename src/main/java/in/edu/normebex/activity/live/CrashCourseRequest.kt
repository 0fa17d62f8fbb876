/*
 * A Volley JSON-object request that sends its method, URL and body unchanged and replaces the
 * headers. The dashboard is held only so its activity can be passed to
 * GenericService.getAuthHeaderParams.
 */
package `in`.edu.normebex.activity.live

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class CrashCourseRequest(
    private val dashboard: LiveClassDashboardActivity,
    private val url: String?,
    method: Int,
    requestUrl: String?,
    body: JSONObject?,
    listener: Response.Listener<JSONObject>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(method, requestUrl, body, listener, errorListener) {

    /**
     * Volley asks for the headers while building the HTTP call, so every send gets a fresh map
     * from GenericService.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        return GenericService.getAuthHeaderParams(dashboard.activity)
    }
}
