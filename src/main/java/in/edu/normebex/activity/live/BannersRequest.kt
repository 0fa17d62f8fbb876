/*
 * Volley JSON request for the live-class dashboard fragment that adds auth headers when it is sent
 * rather than when it is built. It fetches requestUrl, while url is only kept as a field. The
 * response goes to the listener and error listener handed in.
 */
package `in`.edu.normebex.activity.live

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class BannersRequest(private val fragment: LiveClassDashboardFragmentV2,
                          private val url: String,
                          method: Int,
                          requestUrl: String?,
                          body: JSONObject?,
                          listener: Response.Listener<JSONObject>?,
                          errorListener: Response.ErrorListener?) : JsonObjectRequest(method, requestUrl, body, listener, errorListener) {
    /**
     * Returns no headers when the fragment has no activity, so GenericService is only asked for
     * auth params while attached.
     */
    override fun getHeaders(): Map<String, String>? {
        return if (fragment.activity == null) null else GenericService.getAuthHeaderParams(fragment.activity)
    }
}
