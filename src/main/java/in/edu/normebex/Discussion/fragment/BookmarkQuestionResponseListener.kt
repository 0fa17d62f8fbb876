/*
 * A shared, stateless Volley success callback that only writes the JSON response to the verbose
 * log under the tag "Response".
 */
package `in`.edu.normebex.Discussion.fragment

import android.util.Log

import com.android.volley.Response

import org.json.JSONObject

object BookmarkQuestionResponseListener : Response.Listener<JSONObject>
{
    override fun onResponse(response: JSONObject?) {
        Log.v("Response", response.toString())
    }
}
