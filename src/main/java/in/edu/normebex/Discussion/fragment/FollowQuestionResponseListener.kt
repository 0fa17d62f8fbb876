/*
 * The success callback for follow requests, which only writes the JSON response to the verbose
 * log.
 */
package `in`.edu.normebex.Discussion.fragment

import android.util.Log

import com.android.volley.Response

import org.json.JSONObject

object FollowQuestionResponseListener :Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject?) {
        Log.v("Response", response.toString());
    }


}
