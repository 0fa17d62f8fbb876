/*
 * Sends a request through CustomRequest, passing the method, URL, form parameters and both
 * callbacks straight to it. The only added behaviour is the auth headers.
 */
package `in`.edu.normebex.Discussion.fragment

import com.android.volley.Response

import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService

import org.json.JSONObject

class BookmarkQuestionRequest(private val fragment: RecentQueFragment, private val url: String, method: Int, requestUrl: String,
                              params: MutableMap<String, String>?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener)
    : CustomRequest(method, requestUrl, params,
        listener, errorListener) {
    /**
     * Volley asks for headers when it sends the request, so they are built from the fragment's
     * host activity at send time, not at construction.
     */
    override fun getHeaders(): MutableMap<String, String> {
        return GenericService.getAuthHeaderParams(fragment.activity)
    }
}
