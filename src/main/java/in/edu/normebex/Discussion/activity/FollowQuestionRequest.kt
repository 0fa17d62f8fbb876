/*
 * Follow call sent as the shared custom request with form params. Its only override is getHeaders,
 * which returns whatever GenericService builds from the hosting fragment's activity, read each
 * time Volley asks for headers.
 */
package `in`.edu.normebex.Discussion.activity

import android.app.Activity
import com.android.volley.Response
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class FollowQuestionRequest(
        private val fragment: DiscussionFragment, private val url: String, method: Int, requestUrl: String?,
        params: MutableMap<String, String>?, listener: Response.Listener<JSONObject>?, errorListener: Response.ErrorListener?)
    : CustomRequest(method, requestUrl, params, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        return GenericService.getAuthHeaderParams(this.fragment.activity as Activity?)
    }
}
