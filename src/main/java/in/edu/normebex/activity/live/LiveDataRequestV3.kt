/*
 * Volley JSON request for the dashboard fragment. It reaches the activity through the fragment,
 * and Fragment.getActivity returns null while the fragment is not attached. It fetches requestUrl,
 * while url is only kept as a field.
 */
package `in`.edu.normebex.activity.live

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

/**
 * Volley JSON request that adds auth headers built from the fragment's activity each time it is
 * sent.
 */
class LiveDataRequestV3(private val fragment: LiveClassDashboardFragmentV2,
                      private val url: String,
                      method: Int,
                      requestUrl: String?,
                      body: JSONObject?,
                      listener: Response.Listener<JSONObject>?,
                      errorListener: Response.ErrorListener?) : JsonObjectRequest(method, requestUrl, body, listener, errorListener) {
    /**
     * Volley calls this when sending, so the headers reflect the fragment's activity at that
     * moment.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        return GenericService.getAuthHeaderParams(fragment.activity)
    }

}
