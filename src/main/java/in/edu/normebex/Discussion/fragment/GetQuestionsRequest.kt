/*
 * Sends a request through CustomRequest, with the method, URL, parameters and callbacks passed
 * unchanged to the superclass. It only adds auth headers, taken from the fragment's activity.
 */
package `in`.edu.normebex.Discussion.fragment

import com.android.volley.Response

import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService

import org.json.JSONObject

class GetQuestionsRequest(private val fragment: RecentQueFragment, private val url: String, private val page: Int, method: Int, requestUrl: String,
                          params: MutableMap<String, String>?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener): CustomRequest(method, requestUrl, params, listener, errorListener) {
    /**
     * Headers are read by Volley at send time, so they reflect the fragment's host activity when
     * the queue runs the request.
     */
    override fun getHeaders(): MutableMap<String, String> {
        return GenericService.getAuthHeaderParams(fragment.activity)
    }
}
