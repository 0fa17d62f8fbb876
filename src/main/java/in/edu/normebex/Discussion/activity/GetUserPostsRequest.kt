/*
 * Request built on Volley's JsonObjectRequest, so any JSONObject given is sent as the body and the
 * reply is parsed as a JSON object. Only getHeaders is overridden, returning the auth headers
 * GenericService builds from the hosting fragment's activity.
 */
package `in`.edu.normebex.Discussion.activity

import android.app.Activity
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class GetUserPostsRequest(
        private val fragment: DiscussionFragment, private val url: String, method: Int, requestUrl: String?, jsonObject: JSONObject?,
        listener: Response.Listener<JSONObject>?, errorListener: Response.ErrorListener?)
    : JsonObjectRequest(method, requestUrl, jsonObject, listener, errorListener) {
    /**
     * Declares the same checked exception as Volley's getHeaders for Java callers.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {

        return GenericService.getAuthHeaderParams(this.fragment.activity as Activity?)
    }
}
