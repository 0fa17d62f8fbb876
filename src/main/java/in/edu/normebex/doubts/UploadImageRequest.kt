/*
 * Sends a Volley request through CustomRequest, attaching auth headers that GenericService builds
 * from the camera activity.
 */
package `in`.edu.normebex.doubts

import android.app.Activity

import com.android.volley.AuthFailureError
import com.android.volley.Response

import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService

import java.util.HashMap

import org.json.JSONObject

/**
 * The method, url1, jsonRequest and both listeners are passed straight to the CustomRequest
 * constructor.
 */
class UploadImageRequest(
        private val activity: TodayTaskCameraActivity,
        private val url: String,private val params: HashMap<String, String>,  method: Int, url1: String,
        jsonRequest: MutableMap<String, String>?,
        responseListener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
) :

        CustomRequest(
                method,
                url1,
                jsonRequest,
                responseListener, errorListener
        )
{


    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // Volley reads the headers when it sends the request, so GenericService supplies them at
        // send time rather than at construction.
        return GenericService.getAuthHeaderParams(activity as Activity)
    }


}
