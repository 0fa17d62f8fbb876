/*
 * Only the headers differ from a plain JsonObjectRequest. The parsed JSONObject still arrives on
 * responseListener, and failures arrive on errorListener.
 */
package `in`.edu.normebex.doubts

import android.app.Activity

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import `in`.edu.normebex.service.GenericService

import org.json.JSONObject

/**
 * Sends the JSON body to url1 via JsonObjectRequest; url and body are stored on the instance only.
 */
class SubmitQuestionRequestV2(
        private val activity: TodayTaskCameraActivity, private val url: String, val body: JSONObject, method: Int, url1: String,
        jsonRequest: JSONObject,
        responseListener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
) :
        JsonObjectRequest(
                method,
                url1,
                jsonRequest,
                responseListener, errorListener
        ) {
    /**
     * Auth headers are built by GenericService each time Volley asks for them.
     */
    override fun getHeaders(): Map<String, String> {
        // Headers are rebuilt from the screen passed in on every attempt, including Volley
        // retries.
        return GenericService.getAuthHeaderParams(activity as Activity)
    }

}
