/*
 * Volley JSON request used by the live class dashboard fragment. The method, URL, body and
 * listeners go unchanged to JsonObjectRequest, and only the headers are replaced.
 */
package `in`.edu.normebex.activity.live

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class SpecialRequestV3(private val fragment: LiveClassDashboardFragmentV2,
                     private val url: String,
                     method: Int,
                     requestUrl: String?,
                     body: JSONObject?,
                     listener: Response.Listener<JSONObject>?,
                     errorListener: Response.ErrorListener?) : JsonObjectRequest(method, requestUrl, body, listener, errorListener) {
    /**
     * Auth headers come from the fragment's activity at send time, the same way as in
     * LiveDataRequest.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // fragment.activity is read at send time. While the fragment is detached it is null, and
        // that null is what gets passed to GenericService.
        return GenericService.getAuthHeaderParams(fragment.activity)
    }
}
