/*
 * A CustomRequest that takes an optional string map as its body and sends the auth headers
 * GenericService builds for the given TextSearchActivity. The text search there uses it as a GET
 * with no body.
 */
package `in`.edu.normebex.doubts

import com.android.volley.AuthFailureError
import com.android.volley.Response
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

open class UploadDoubtRequest(private val activity: TextSearchActivity, private val url: String, method: Int,
                              requestUrl: String,
                              body: Map<String, String>?,
                              listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : CustomRequest(method, requestUrl, body,listener,errorListener) {


    /**
     * Volley's getHeaders may throw AuthFailureError, so the override keeps that signature.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        return GenericService.getAuthHeaderParams(activity)
    }


}
