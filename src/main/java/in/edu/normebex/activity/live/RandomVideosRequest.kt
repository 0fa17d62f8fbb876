/*
 * A Volley JSON request that behaves like JsonObjectRequest except that its headers come from
 * GenericService, built with the dashboard activity.
 */
package `in`.edu.normebex.activity.live

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class RandomVideosRequest(private val activity: LiveClassDashboardActivityV2, private val url: String,
                          method: Int, requestURL: String?, requestBody: JSONObject?,
                          listener: Response.Listener<JSONObject>,
                          errorListener: Response.ErrorListener?
) :
    JsonObjectRequest(method, requestURL, requestBody, listener, errorListener) {
    /**
     * Volley calls this when sending the request; the returned map replaces the base class's empty
     * header map.
     */
    override fun getHeaders(): MutableMap<String, String> {
        return GenericService.getAuthHeaderParams(activity)

    }
}
