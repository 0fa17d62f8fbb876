/*
 * A Volley JSON-object request that keeps the method, URL, body and listeners it is given. Its
 * headers are replaced with those from GenericService.getAuthHeaderParams for the dashboard's
 * activity.
 */
package `in`.edu.normebex.activity.live

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class SpecialRequest(
    private val dashboard: LiveClassDashboardActivity,
    private val url: String?,
    method: Int,
    requestUrl: String?,
    body: JSONObject?,
    listener: Response.Listener<JSONObject>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(method, requestUrl, body, listener, errorListener) {

    /**
     * Volley calls this as it builds each HTTP send, so the header map is rebuilt every time.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        return GenericService.getAuthHeaderParams(dashboard.activity)
    }
}
