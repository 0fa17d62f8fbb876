/*
 * Sends an optional JSON body through Volley's JsonObjectRequest, which parses the reply as a
 * JSONObject for the listener. The request carries the activity's auth headers plus an ApiClient
 * entry.
 */
package `in`.edu.normebex.activity.live

import android.app.Dialog
import android.widget.Button
import android.widget.ProgressBar

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import `in`.edu.normebex.service.GenericService


import org.json.JSONObject

class SubmitDetailsRequest(
    private val activity: LiveClassDashboardActivityV2,
    private val url: String,
    private val progressBar: ProgressBar,
    private val dialog: Dialog,
    private val button: Button,
    method: Int,
    requestUrl: String,
    body: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(method, requestUrl, body, listener, errorListener) {
    override fun getHeaders(): MutableMap<String, String> {
        val mutableMap = GenericService.getAuthHeaderParams(activity)
        // ApiClient is written into the map getAuthHeaderParams returned, so any entry of that
        // name already in it is replaced.
        mutableMap["ApiClient"] = "ANDROID"
        return mutableMap
    }
}
