/*
 * Sends body1 as the JSON request body through Volley's JsonObjectRequest, and the reply reaches
 * the listener as a JSONObject. The class changes only the headers, adding the auth values.
 */
package `in`.edu.normebex.Discussion.fragment

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import `in`.edu.normebex.service.GenericService

import org.json.JSONObject

class SubmitReplyRequest(private val fragment: RecentQueFragment, private val url: String, private val body: JSONObject,
                         method: Int, requestUrl: String, body1: JSONObject?,
                         listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener)
    : JsonObjectRequest(method, requestUrl, body1,
        listener, errorListener) {
    /**
     * Overriding getHeaders makes the map from GenericService the full header set for this
     * request; Volley calls it when the request is sent.
     */
    override fun getHeaders(): MutableMap<String, String> {
        return GenericService.getAuthHeaderParams(fragment.activity)
    }
}
