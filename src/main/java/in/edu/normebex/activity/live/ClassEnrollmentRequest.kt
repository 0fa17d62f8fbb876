/*
 * Sends a Volley request through CustomRequest, with the method, URL, params and both listeners
 * passed straight to the superclass, and takes every header from GenericService's auth header map
 * for the activity.
 */
package `in`.edu.normebex.activity.live

import android.widget.ProgressBar
import android.widget.TextView

import com.android.volley.Response

import `in`.edu.normebex.modal.CalenderEvent
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService

import org.json.JSONObject

class ClassEnrollmentRequest(
    private val activity: LiveClassDashboardActivityV2,
    private val url: String,
    private val enrolled: TextView,
    private val progressEnroll: ProgressBar,
    private val calenderEvent: CalenderEvent,
    method: Int,
    requestUrl: String,
    params: Map<String, String>?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : CustomRequest(method, requestUrl, params, listener, errorListener) {
    /**
     * Volley reads this while building the request, so the headers are the map getAuthHeaderParams
     * returns for the activity, with nothing added.
     */
    override fun getHeaders(): MutableMap<String, String> {
        return GenericService.getAuthHeaderParams(activity)
    }
}
