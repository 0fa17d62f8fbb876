/*
 * Sends a request through CustomRequest, handing the method, URL, parameters and callbacks to the
 * superclass. It adds auth headers built from the live-class activity passed in.
 */
package `in`.edu.normebex.activity.live

import com.android.volley.AuthFailureError
import com.android.volley.Response

import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService

import org.json.JSONObject

class GetUserRequest(private val activity: LiveClassBaseActivityV2, private val url: String, method: Int, requestUrl: String,
                     params: MutableMap<String, String>?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener)
    : CustomRequest(method, requestUrl, params, listener, errorListener) {
    /**
     * The annotation mirrors Volley's Java signature, which declares AuthFailureError on
     * getHeaders, for callers written in Java.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        return GenericService.getAuthHeaderParams(activity)
    }
}
