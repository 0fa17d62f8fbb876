/*
 * Sends a Volley JSON request using the method, URL, body and listeners given to the base class.
 * It also attaches the auth headers that GenericService builds for the given TextSearchActivity.
 */
package `in`.edu.normebex.doubts

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

open class SubmitQuestionRequest(private val activity: TextSearchActivity, private val url: String, private val requestObject: JSONObject, method: Int,
                                 requestUrl:String,
                                 body: JSONObject?,
                                 listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(method, requestUrl, body,listener,errorListener) {


    /**
     * Volley reads the headers when it sends the request, so the auth values are taken at that
     * moment.
     */
    override fun getHeaders(): Map<String, String> {
        return GenericService.getAuthHeaderParams(activity)
    }


}
