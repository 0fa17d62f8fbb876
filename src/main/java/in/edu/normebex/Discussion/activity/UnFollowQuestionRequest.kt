/*
 * Unfollow call built on the shared custom request. Its URL arrives as url1 and is passed to the
 * parent. The only override returns the auth headers GenericService builds from the hosting
 * fragment's activity.
 */
package `in`.edu.normebex.Discussion.activity

import android.app.Activity
import com.android.volley.Response
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class UnFollowQuestionRequest(
        private val fragment: DiscussionFragment, private val url: String, method: Int, url1: String?,
        params: Map<String, String>?, listener: Response.Listener<JSONObject>?, errorListener: Response.ErrorListener?)
    : CustomRequest(method, url1, params, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        return GenericService.getAuthHeaderParams(this.fragment.activity as Activity?)
    }

}
