/*
 * Sends a request through Volley's JsonObjectRequest with an optional JSON body, and the reply is
 * parsed as a JSONObject for the listener. The only override adds auth headers built from the
 * live-class activity.
 */
package `in`.edu.normebex.activity.live

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import `in`.edu.normebex.service.GenericService

import org.json.JSONObject

class GetUserUnreadNotificationsRequest(private val activity: LiveClassBaseActivityV2, private val url: String,
                                        method: Int, requestUrl: String, body: JSONObject?,
                                        listener: Response.Listener<JSONObject>,
                                        errorListener: Response.ErrorListener)
    : JsonObjectRequest(method, requestUrl, body,
        listener, errorListener) {
    /**
     * Volley calls this when the request is sent, and the returned map becomes its entire header
     * set.
     */
    override fun getHeaders(): MutableMap<String, String> {
        return GenericService.getAuthHeaderParams(activity)
    }
}
