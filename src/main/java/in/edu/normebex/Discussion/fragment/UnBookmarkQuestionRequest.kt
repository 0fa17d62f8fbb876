/*
 * Sends a request through CustomRequest, with the method, URL, parameters and both callbacks
 * passed straight to the superclass. Only the headers are overridden, to carry auth values.
 */
package `in`.edu.normebex.Discussion.fragment

import com.android.volley.Response

import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService

import org.json.JSONObject

class UnBookmarkQuestionRequest(private val fragment: RecentQueFragment, private val url: String, method: Int, requestUrl: String,
                                params: MutableMap<String, String>?, listener: Response.Listener<JSONObject>,
                                errorListener: Response.ErrorListener)
    : CustomRequest(method, requestUrl, params, listener, errorListener) {
    /**
     * Called by Volley at send time, so the headers come from the fragment's host activity as it
     * is then.
     */
    override fun getHeaders(): MutableMap<String, String> {
        return  GenericService.getAuthHeaderParams(fragment.activity)
    }
}
