/*
 * Request for user data, built on the shared custom request type with form params. It also holds a
 * view. Its only override supplies auth headers from GenericService, taken from the hosting
 * fragment's activity at the moment Volley asks for them.
 */
package `in`.edu.normebex.Discussion.activity

import android.app.Activity
import android.view.View
import com.android.volley.AuthFailureError
import com.android.volley.Response
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

class GetUserRequest(
        private val fragment: DiscussionFragment, private val url: String, private val view: View, method: Int, requestUrl: String?,
        params: MutableMap<String, String>?, listener: Response.Listener<JSONObject>?, errorListener: Response.ErrorListener?)
    : CustomRequest(method, requestUrl, params, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // The cast is nullable, so a fragment with no activity passes null here instead of
        // throwing.
        return GenericService.getAuthHeaderParams(this.fragment.activity as Activity?)
    }
}
