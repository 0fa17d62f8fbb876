/*
 * Singleton listener for unfollow replies that only logs the JSON at verbose level and changes no
 * state.
 */
package `in`.edu.normebex.Discussion.activity

import android.util.Log
import com.android.volley.Response
import org.json.JSONObject

object UnFollowQuestionResponseListener : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        Log.v("Response", response.toString())
    }
}
