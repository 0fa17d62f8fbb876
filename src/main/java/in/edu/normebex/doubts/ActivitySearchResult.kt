/*
 * Shows the results of a doubt search. The question list JSON, image URL and query id come from
 * the launching intent, and the user id and access token come from shared preferences. When the
 * list has a non-null "data" array, a web page renders the matches and talks back through the
 * bridge object registered as "Android". Picking an entry fetches the full question over Volley
 * and opens SingleQuestionActivity with it. When "data" is null, a notify-me panel replaces the
 * page. getIntentData must run before anything that reads questionList, imageUrl or queryId.
 */
package `in`.edu.normebex.doubts

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.modal.Question
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import `in`.edu.normebex.util.CustomImageView
import `in`.edu.normebex.util.VolleyErrorHelper

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class ActivitySearchResult : AppCompatActivity() {

    lateinit var txt_doubt: TextView
    lateinit var vImageYourDoubt: AppCompatImageView
    lateinit var add_doubt: FloatingActionButton
    lateinit var webView: WebView
    lateinit var ll_progress: LinearLayout
    private var accessToken: String? = null
    private var imageUrl: String? = null
    private var queryId: String? = null
    /**
     * Raw JSON string from the intent, expected to be an object whose "data" array holds entries
     * with "id" and "doctype" keys; it is parsed again on every use rather than cached.
     */
    internal var questionList: String? = null
    private var userId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)

        val toolbar = findViewById<View>(R.id.app_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // DISPLAY_SHOW_CUSTOM replaces the whole set of display flags, so the home-as-up and
        // custom flags are switched on again by the next two calls.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setCustomView(R.layout.custom_actionbar)
        val title = supportActionBar!!.customView.findViewById<View>(R.id.title) as TextView
        title.text = "Doubts List"

        //getting user details from shared preferences
        val sharedPref = this@ActivitySearchResult.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        // Both values are null when nothing was stored, and the bridge then hands null to the
        // page.
        userId = sharedPref.getString(getString(R.string.user_id), null)
        accessToken = sharedPref.getString(getString(R.string.user_access_token), null)

        supportActionBar!!.setCustomView(R.layout.custom_actionbar)
        txt_doubt = findViewById(R.id.txt_doubt)
        add_doubt = findViewById(R.id.add_doubt)
        webView = findViewById(R.id.webView)
        ll_progress = findViewById(R.id.ll_progress)
        vImageYourDoubt = findViewById(R.id.v_image_your_doubt)


        // Must come first: setQuestionCounts, the Glide load and the JSON check below all read
        // fields filled here.
        getIntentData()
        setQuestionCounts()



        // Glide loads asynchronously, so the thumbnail appears after onCreate returns.
        val requestBuilder = Glide.with(this).load(imageUrl)
        requestBuilder.into(vImageYourDoubt)

        vImageYourDoubt.setOnClickListener { showFullImage() }

        // Finishing here means Back from the camera screen does not return to these stale results.
        add_doubt.setOnClickListener {
            val i = Intent(this@ActivitySearchResult, MainCameraActivity::class.java)
            startActivity(i)
            finish()
        }


        // After 5000 ms the hint text fades out; onAnimationEnd sets INVISIBLE because a view
        // animation alone does not change visibility, so without it the text would reappear.
        Handler().postDelayed({
            val animFadeOut = AnimationUtils.loadAnimation(this@ActivitySearchResult,
                    R.anim.fade_out)
            animFadeOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    txt_doubt!!.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            txt_doubt!!.startAnimation(animFadeOut)
        }, 5000)


        // A missing or malformed extra throws and is caught, leaving the layout as inflated with
        // neither the page nor the notify click set up.
        try {
            val jsonObject = JSONObject(questionList)
            // isNull is true both when "data" is absent and when it is JSON null; only a present
            // array leads to loading the results page.
            if (!jsonObject.isNull("data")) {
                val ll_notify = findViewById<View>(R.id.ll_notify) as LinearLayout
                ll_notify.visibility = View.GONE
                setWebView()
            } else {
                val ll_notify = findViewById<View>(R.id.ll_notify) as LinearLayout
                ll_notify.visibility = View.VISIBLE
                webView.visibility = View.GONE
                val notify_me = findViewById<View>(R.id.notifyMe) as TextView
                notify_me.setOnClickListener { setNotifyMe() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // This link is wired in both branches, so a notify request can be sent even when results
        // exist.
        val letUsKnow = findViewById<View>(R.id.letUsKnow) as TextView
        letUsKnow.setOnClickListener { setNotifyMe() }
    }

    /**
     * The bridge is registered with questionNum 0 under the name "Android", which is how the
     * page's script reaches the methods below.
     */
    private fun setWebView() {
        loadWebViewSettings(webView)
        val url = "http://api.example/m/searchdoubt/results"
        webView.loadUrl(url)
        webView.addJavascriptInterface(WebAppInterface(this,0), "Android")
    }

    /**
     * Shows the spinner and sends a GET with queryId appended; for queryId "42" the URL ends in
     * "queryId=42". A null queryId is concatenated as the text "null".
     */
    private fun setNotifyMe() {
        ll_progress.visibility = View.VISIBLE

        val url = "http://api.example/query/notifyme?notifyMe=true&queryId=" + queryId
        val jsObjRequest = object : CustomRequest(Request.Method.GET, url, null,
                Response.Listener { response ->
                    ll_progress.visibility = View.GONE
                    val ll_letusknow = findViewById<LinearLayout>(R.id.ll_letusknow)
                    ll_letusknow.visibility = View.GONE
                    Toast.makeText(this@ActivitySearchResult, "We will notify once we find the solution for your doubt.",
                            Toast.LENGTH_SHORT).show()
                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                    ll_progress.visibility = View.GONE
                    VolleyErrorHelper.handleVolleyError(this@ActivitySearchResult,error)

                }) {
            override fun getHeaders(): Map<String, String> {
                // Uses the context-based auth header helper, unlike getFullQuestion.
                return GenericService.getAuthHeaderParamswithContext(this@ActivitySearchResult)
            }
        }
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG)
    }


    /**
     * Shows how many matches came back, e.g. a "data" array of 3 entries sets the count text to
     * "3", and toggles the count row, page and notify panel so exactly one of the two states is
     * visible.
     */
    private fun setQuestionCounts() {
        try {
            val jsonObject = JSONObject(questionList!!)
            if (!jsonObject.isNull("data")) {
                val jsonArray = jsonObject.getJSONArray("data")
                val v_doubtsCount = findViewById<TextView>(R.id.v_doubtsCount)
                val str = jsonArray.length().toString()
                v_doubtsCount.text = str
                val ll_notify = findViewById<View>(R.id.ll_notify) as LinearLayout
                ll_notify.visibility = View.GONE
                webView.visibility = View.VISIBLE
                val ll_solutionCounts = findViewById<LinearLayout>(R.id.ll_solutionCounts)
                ll_solutionCounts.visibility = View.VISIBLE
            } else {
                val ll_solutionCounts = findViewById<LinearLayout>(R.id.ll_solutionCounts)
                ll_solutionCounts.visibility = View.GONE
                webView.visibility = View.GONE
                val ll_notify = findViewById<View>(R.id.ll_notify) as LinearLayout
                ll_notify.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Opens a full-screen dialog that reloads the same imageUrl at full size; the view with id
     * imageview acts as the close button.
     */
    private fun showFullImage() {
        val dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_image)
        dialog.window!!.setLayout(MATCH_PARENT, MATCH_PARENT)
        val close_btn = dialog.findViewById<View>(R.id.imageview) as AppCompatImageView
        val imageView = dialog.findViewById<View>(R.id.image) as CustomImageView
        Glide.with(this).load(imageUrl).into(imageView!!)
        close_btn.setOnClickListener { dialog.dismiss() }
        dialog.show()


    }

    /**
     * Any of these extras may be absent, in which case the field is null.
     */
    private fun getIntentData() {
        val intent = intent
        questionList = intent.getStringExtra("questionList")
        val type = intent.getStringExtra("type")
        imageUrl = intent.getStringExtra("imageUrl")
        queryId = intent.getStringExtra("queryId")
    }


    /**
     * JavaScript must be on for the bridge to be callable, and DOM storage is enabled for the
     * page's own scripts.
     */
    fun loadWebViewSettings(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.settings.domStorageEnabled = true
        // Alpha 1 out of 255 gives an almost fully transparent background, so the layout behind
        // shows through.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0))
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.settings.allowUniversalAccessFromFileURLs = true
    }


    // Bridge exposed to the results page as "Android"
    internal inner class WebAppInterface
    (internal var mContext: Context, internal var questionNum: Int) {

        // The getter is exposed to the page, while only Kotlin code and setQuestionLoaded can
        // change the value.
        @get:JavascriptInterface
        var isQuestionLoaded = false
            internal set
        // Holds only the most recently shown dialog; hideProgressDialog dismisses that one and
        // does nothing if none was shown.
        internal var progressDialog: ProgressDialog? = null

        @JavascriptInterface
        fun getUserAccessToken(): String? {
            return accessToken
        }

        @JavascriptInterface
        fun getQuestions(questionlist: String): String {
            return questionlist
        }

        @JavascriptInterface
        fun getUserId(): String? {
            return userId
        }

        @JavascriptInterface
        fun webUri(): String {
            return "http://api.example"
        }

        // Set to true by settingCompleted; getBoolean has no @JavascriptInterface annotation, so
        // only Kotlin code can read it, not the page.
        internal var completed: Boolean? = false

        fun getBoolean(): Boolean {
            return completed!!
        }


        // Serializes the "data" array back to a JSON string for the page; a JSONException yields
        // null instead.
        @JavascriptInterface
        fun getQuestion(): String? {
            try {
                val jsonObject = JSONObject(questionList!!)
                val question = jsonObject.getJSONArray("data").toString()
                return question
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

        }

        fun setQuestionNum(questionNum: Int) {
            this.questionNum = questionNum
        }


        @JavascriptInterface
        fun showDialog(msg: String) {
            progressDialog = ProgressDialog.show(mContext, null, msg)
        }


        @JavascriptInterface
        fun hideProgressDialog() {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
        }

        @JavascriptInterface
        fun sendQuestionList(): String? {
            try {
                val jsonObject = JSONObject(questionList!!)
                return jsonObject.getJSONArray("data").toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

        }

        @JavascriptInterface
        fun setQuestionLoaded() {
            isQuestionLoaded = true
        }

        @JavascriptInterface
        fun settingCompleted() {
            completed = true
        }

        @JavascriptInterface
        fun changeQuestion(index: Int) {

            runOnUiThread {
                try {
                    val jsonObject = JSONObject(questionList!!)
                    val jsonArray = jsonObject.getJSONArray("data")
                    // Index 2 reads the third entry's "id" and "doctype"; an out-of-range index
                    // throws JSONException and nothing is fetched.
                    val questionId = jsonArray.getJSONObject(index).getString("id")
                    val docType = jsonArray.getJSONObject(index).getString("doctype")
                    getFullQuestion(questionId, docType)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Shows the spinner and requests one question, e.g. questId "17" with docType "q" gives a path
     * ending "/m/getquestion/17?docType=q".
     */
    internal fun getFullQuestion(questId: String, docType: String) {
        ll_progress!!.visibility = View.VISIBLE
        val url = "http://api.example/m/getquestion/" + questId + "?docType=" + docType
        val jsObjRequest = object : CustomRequest(Request.Method.GET, url, null,
                Response.Listener { response ->
                    Log.e("resp ques", response.toString())
                    val dataObj = response.optJSONObject("data")

                    val gson = Gson()
                    // The response's "data" object is round-tripped through its string form so
                    // Gson can map it onto Question, which is passed to the next screen as a
                    // Serializable extra.
                    val question = gson.fromJson(dataObj!!.toString(), Question::class.java)

                    val singleQuestionActivity = Intent(this@ActivitySearchResult, SingleQuestionActivity::class.java)
                    singleQuestionActivity.putExtra("question", question as Serializable)
                    singleQuestionActivity.putExtra("docType", docType)
                    singleQuestionActivity.putExtra("queryId", queryId)
                    singleQuestionActivity.putExtra("imageUrl", imageUrl)

                    startActivity(singleQuestionActivity)
                    // The spinner is hidden only after the next activity has been started.
                    ll_progress!!.visibility = View.GONE

                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                    ll_progress!!.visibility = View.GONE
                    Log.e("Upload Error", ".......")

                    // Error handling runs in order: network trouble first, then a 400 body with a
                    // readable message, then a generic server message. Other errors only hide the
                    // spinner.
                    if (VolleyErrorHelper.isNetworkProblem(error)) {
                        Toast.makeText(this@ActivitySearchResult, "Please check your internet connection",
                                Toast.LENGTH_SHORT).show()
                    } else {
                        val response = error.networkResponse
                        if (response != null && response.statusCode == 400) {
                            // The error body bytes are decoded as UTF-8 before the helper extracts
                            // a message from them.
                            val res = String(response.data, Charsets.UTF_8)
                            val errorMessage = VolleyErrorHelper.errorMessageFromData(res)
                            if (errorMessage !=null) {
                                Toast.makeText(this@ActivitySearchResult, errorMessage, Toast.LENGTH_LONG).show()
                                // Returning early keeps the generic server toast from also
                                // appearing once a specific message has been shown.
                                return@ErrorListener
                            }
                        }

                        if (VolleyErrorHelper.isServerProblem(error)) {
                            Toast.makeText(this@ActivitySearchResult, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show()
                        }
                    }
                }) {
            override fun getHeaders(): Map<String, String> {
                return GenericService.getAuthHeaderParams(this@ActivitySearchResult)
            }
        }

        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG)
    }

    companion object {
        /**
         * The class simple name tags every request this screen queues.
         */
        private var TAG = ActivitySearchResult::class.java.simpleName
    }
}
