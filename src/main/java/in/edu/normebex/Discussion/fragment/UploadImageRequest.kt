/*
 * Sends a request through CustomRequest using params1 as its form parameters, with both callbacks
 * handed to the superclass. The only added behaviour is the auth headers, built from the
 * fragment's activity.
 */
package `in`.edu.normebex.Discussion.fragment

import com.android.volley.Response

import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService

import org.json.JSONObject

class UploadImageRequest(private val fragment: RecentQueFragment, private val url: String, private val params: Map<String, String>?, method: Int, requestUrl: String, params1: MutableMap<String, String>?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener)
    : CustomRequest(method, requestUrl, params1, listener, errorListener) {
    /**
     * Volley reads these headers when it sends the request, so they depend on the fragment's host
     * activity at that time.
     */
    override fun getHeaders(): MutableMap<String, String> {
        return  GenericService.getAuthHeaderParams(fragment.activity)
    }
}
