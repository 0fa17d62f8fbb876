/*
 * Question-list request on the shared custom request type, carrying the page number it was created
 * with. Only getHeaders is overridden, returning GenericService's auth headers for the fragment's
 * current activity.
 */
package `in`.edu.normebex.Discussion.activity

import android.app.Activity
import com.android.volley.Response
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class GetQuestionsRequest(
        private val fragment: DiscussionFragment, private val url: String, private val page: Int, method: Int, requestUrl: String?,
        params: Map<String, String>?, listener: Response.Listener<JSONObject>?, errorListener: Response.ErrorListener?)
    : CustomRequest(method, requestUrl, params, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        return GenericService.getAuthHeaderParams(this.fragment.activity as Activity?)
    }
}
