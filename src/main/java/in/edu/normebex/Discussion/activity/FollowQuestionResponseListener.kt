/*
 * Singleton response listener for follow calls that only logs the returned JSON at verbose level
 * and changes no state.
 */
package `in`.edu.normebex.Discussion.activity

import android.util.Log
import com.android.volley.Response
import org.json.JSONObject

object FollowQuestionResponseListener : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.v("Response", response.toString())
    }
}
