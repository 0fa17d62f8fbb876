/*
 * Lets the user type a doubt and post it as a question. A tap on the search button with non-empty
 * text runs submitQuestion, which hides the button, shows the progress bar and POSTs {"question":
 * text} through SubmitQuestionRequest. On success, Gson maps the "data" object to Discuss, which
 * goes to DiscussionAnswer with a relative time from timeDifference, and this screen finishes. On
 * error the button comes back. uploadDoubt uses the same spinner-and-button pattern for a GET text
 * search whose raw JSON goes to ActivitySearchResult.
 */
package `in`.edu.normebex.doubts

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.activity.DiscussionAnswer
import `in`.edu.normebex.Discussion.model.Discuss
import `in`.edu.normebex.R
import `in`.edu.normebex.util.VolleyErrorHelper
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class TextSearchActivity : AppCompatActivity() {


    /**
     * Tags every request this activity puts on AppController's queue.
     */
    val TAG = TextSearchActivity::class.java.simpleName
    lateinit var doubt_box: EditText
    lateinit var search_button: TextView
    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_search)
        doubt_box = findViewById(R.id.doubt_box)
        search_button = findViewById(R.id.search_button)
        progressBar = findViewById(R.id.progressBar)
        search_button.setOnClickListener {
            // Only empty text is refused; input made only of spaces still counts as a doubt.
            if (doubt_box.text.toString().length > 0) {
                submitQuestion()
            } else {
                doubt_box.error = "Please enter your doubt"
                doubt_box.requestFocus()
            }
        }

    }

    @Throws(UnsupportedEncodingException::class)
    private fun uploadDoubt() {
        progressBar.visibility = View.VISIBLE
        search_button.visibility = View.GONE
        Log.e("Search Start", ".......")
        // Encoding keeps the whole doubt inside the text parameter; for example "a b&c" becomes
        // "a+b%26c".
        var url = "https://api.example/m/searchqtn?type=TEXT&text=" + URLEncoder.encode(doubt_box.text.toString(), "UTF-8")

        // The URL is passed twice: once as the stored url and once as the address the base request
        // actually sends to. The GET carries no body.
        val uploadRequest: UploadDoubtRequest = object : UploadDoubtRequest(this, url, Request.Method.GET, url, null,
                Response.Listener<JSONObject> { response ->
                    try {
                        progressBar.visibility = View.GONE
                        Log.e("Search End", response.toString())
                        val jsonObject = JSONObject(response.toString())
                        val intent = Intent(this@TextSearchActivity, ActivitySearchResult::class.java)
                        // The results travel as raw JSON text, and the typed doubt goes under the
                        // "imageUrl" key with "type" set to "TEXT".
                        intent.putExtra("questionList", response.toString())
                        intent.putExtra("type", "TEXT")
                        intent.putExtra("imageUrl", doubt_box.text.toString())
                        startActivity(intent)
                        // Finishing removes this screen, so pressing back skips it.
                        finish()
                    } catch (e: JSONException) {
                        // Undoing the start-of-request UI lets the user search again.
                        progressBar.visibility = View.GONE
                        search_button.visibility = View.VISIBLE
                        Toast.makeText(this@TextSearchActivity, "Something went wrong", Toast.LENGTH_SHORT).show()
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { e ->
            Log.e("Search Error", ".......")
            progressBar.visibility = View.GONE
            search_button.visibility = View.VISIBLE
            Toast.makeText(this@TextSearchActivity, "Error connecting to server", Toast.LENGTH_SHORT).show()
        }) {
        }
        // Queuing starts the request asynchronously; Volley calls the listeners above later on the
        // main thread.
        AppController.getInstance().addToRequestQueue(uploadRequest, TAG)
    }


    /**
     * The click listener checks the text before calling this, but the check below is repeated, so
     * an empty field would send {}.
     */
    fun submitQuestion() {
        progressBar.visibility = View.VISIBLE
        search_button.visibility = View.GONE
        Log.e("Search Start", ".......")
        try {
            val requestObject = JSONObject()

            if (doubt_box.text.toString().length > 0) {
                requestObject.putOpt("question", doubt_box.text.toString())
            }
            Log.v("Object", requestObject.toString())
            val mUrl = "https://api.example/df/question/ask/v2"
            val request = object : SubmitQuestionRequest(this, mUrl, requestObject, Request.Method.POST, mUrl, requestObject,
                    Response.Listener<JSONObject> { response ->
                        try {
                            Log.v("Response", response.toString())
                            progressBar.visibility = View.GONE
                            // The button is restored before navigating, so it is visible again if
                            // parsing below fails.
                            search_button.visibility = View.VISIBLE
                            Log.e("Search Start", ".......")
                            // A missing or non-object "data" makes getJSONObject throw; the catch
                            // below only prints the error and no screen opens.
                            val jsonObject = response.getJSONObject("data")

                            var gson = Gson()
                            var question = gson.fromJson(jsonObject.toString(), Discuss::class.java)
                            val intent = Intent(this@TextSearchActivity, DiscussionAnswer::class.java)
                            intent.putExtra("question", question as Serializable)
                            // The time extra is the already formatted relative string, not the raw
                            // timestamp.
                            intent.putExtra("time", timeDifference(question.lastUpdated))
                            startActivity(intent)
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, Response.ErrorListener { e ->
                Log.e("Question Submit", e.toString())
                progressBar.visibility = View.GONE
                search_button.visibility = View.VISIBLE
                VolleyErrorHelper.handleVolleyError(this@TextSearchActivity, e)
            }) {}
            // 20 s timeout and one retry; with multiplier 1.0 Volley doubles the timeout, so the
            // retry waits up to 40 s.
            request.retryPolicy = DefaultRetryPolicy(20000, 1, 1.0f)
            AppController.getInstance().addToRequestQueue(request, TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns an epoch-millisecond timestamp into text like "5 minutes ago" by choosing the first
     * unit under its limit. The format-then-parse step drops the milliseconds. For example, a gap
     * of 3,700,000 ms gives 3700 s and 61 min, both too large, then 1 hour, so the result is "1
     * hours ago". A future timestamp gives negative seconds, which are under 60 and read as
     * seconds. Any failure returns an empty string.
     */
    private fun timeDifference(lastUpdate: Long): String {
        var timeDifference = ""
        try {
            val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
            val lastUpdatedDate = dateFormat.format(lastUpdate)
            val currentDate = dateFormat.parse(lastUpdatedDate)
            val presentDate = Date()
            val diff = presentDate.time - currentDate.time
            var seconds = TimeUnit.MILLISECONDS.toSeconds(diff)
            var minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
            val hours = TimeUnit.MILLISECONDS.toHours(diff)
            val days = TimeUnit.MILLISECONDS.toDays(diff)
            if (seconds < 60) {
                timeDifference = seconds.toString() + " seconds" + " ago"
            } else if (minutes < 60) {
                timeDifference = minutes.toString() + " minutes" + " ago"
            } else if (hours < 24) {
                timeDifference = hours.toString() + " hours" + " ago"
            } else {
                timeDifference = days.toString() + " days" + " ago"
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return timeDifference
    }
}
