/*
 * A Volley request used for unfollowing a question. It acts like CustomRequest, but its headers
 * are the auth header map from GenericService for the fragment's activity.
 */
package `in`.edu.normebex.Discussion.fragment

import com.android.volley.Response

import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService

import org.json.JSONObject

class UnFollowQuestionRequest(val fragment:RecentQueFragment,private val url: String, method: Int, requestUrl: String, params: MutableMap<String, String>?, listener: Response.Listener<JSONObject?>?, errorListener: Response.ErrorListener?)
    : CustomRequest(method, requestUrl, params, listener, errorListener){

    /**
     * Volley reads this when it sends the request, so the auth map is fetched anew each time
     * rather than cached.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val params = GenericService.getAuthHeaderParams(fragment.activity)
        return params
    }
}
