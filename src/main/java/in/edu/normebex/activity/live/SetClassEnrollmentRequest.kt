/*
 * A CustomRequest subclass that passes method, URL, body and listeners straight to CustomRequest
 * and overrides only the headers. The headers are the authentication parameters GenericService
 * builds from the fragment's host activity.
 */
package `in`.edu.normebex.activity.live

import android.widget.ProgressBar
import android.widget.TextView

import com.android.volley.AuthFailureError
import com.android.volley.Response

import `in`.edu.normebex.modal.CalenderEvent
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService

import org.json.JSONObject

class SetClassEnrollmentRequest(private val fragment: LiveClassDashboardFragmentV2, private val url: String, private val enrolled: TextView, private val progressEnroll: ProgressBar, private val calenderEvent: CalenderEvent, method: Int, url1: String, jsonRequest: Map<String, String>?, listener: Response.Listener<JSONObject>?, errorListener: Response.ErrorListener?) : CustomRequest(method, url1, jsonRequest, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): kotlin.collections.Map<String, String> {
        // Volley asks for the headers when it sends the request, so they come from the fragment's
        // activity at that moment, not at construction.
        return GenericService.getAuthHeaderParams(fragment.activity)
    }

}
