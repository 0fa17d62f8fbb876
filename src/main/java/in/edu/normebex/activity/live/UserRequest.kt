/*
 * A CustomRequest that passes the method, URL, params and listeners to its superclass and supplies
 * auth headers built from the dashboard fragment's host activity.
 */
package `in`.edu.normebex.activity.live

import android.view.View
import com.android.volley.AuthFailureError
import com.android.volley.Response
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import org.json.JSONObject

//Request User Elements
class UserRequest(private val fragment: LiveClassDashboardFragmentV2,
                  private val url: String,
                  private val view: View?,
                  method: Int,
                  requestUrl: String?,
                  params: Map<String, String?>?,
                  listener: Response.Listener<JSONObject>?,
                  errorListener: Response.ErrorListener?) : CustomRequest(method, requestUrl, params, listener, errorListener) {
    /**
     * Volley asks for headers when it sends the request, so fragment.activity is read at that
     * moment, not when the request is built.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        return GenericService.getAuthHeaderParams(fragment.activity)
    }

}
