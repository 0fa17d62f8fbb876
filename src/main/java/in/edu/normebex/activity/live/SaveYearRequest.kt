/*
 * Volley JSON request sent from the dashboard fragment that adds ApiClient=ANDROID to auth headers
 * built from the fragment's activity. The request is sent to url1, and the response goes to the
 * listener and error listener passed to the constructor.
 */
package `in`.edu.normebex.activity.live

import android.app.Dialog
import android.widget.Button
import android.widget.ProgressBar

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import `in`.edu.normebex.service.GenericService


import org.json.JSONObject

class SaveYearRequest(private val fragment: LiveClassDashboardFragmentV2, private val url: String, private val progressBar: ProgressBar, private val dialog: Dialog, private val button: Button, method: Int, url1: String?, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>?, errorListener: Response.ErrorListener?) : JsonObjectRequest(method, url1, jsonRequest, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        // The map is written to below, so it must come back mutable.
        val headers = GenericService.getAuthHeaderParams(fragment.activity)
        // This request sends ApiClient=ANDROID on top of the auth headers, unlike the enrollment
        // request.
        headers["ApiClient"] = "ANDROID"
        // Returns GenericService's own map with the added entry. If that map already has an
        // ApiClient key, this value replaces it.
        return headers
    }

}
