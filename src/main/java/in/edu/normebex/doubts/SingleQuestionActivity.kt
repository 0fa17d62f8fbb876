/*
 * Shows the solution screen for one doubt question. It reads the question, image URL and ids from
 * the launching intent, renders the question in a WebView that calls back through a JavaScript
 * bridge, and lists related topic videos fetched from the backend. onCreate must call
 * getIntentData before anything else, because mQuestion is lateinit and is read by the video
 * button, the adapter and the random-videos URL. The activity, the bridge and the adapter share
 * mQuestion, queryId, docType and imageUrl, and both video entry points forward these same extras
 * to VideoNewActivity before finishing this screen. Marking a question as found notifies the
 * backend and stores that queryId in shared preferences, so the feedback row stays hidden on later
 * visits.
 */
package `in`.edu.normebex.doubts

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.google.gson.Gson

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.modal.Question
import `in`.edu.normebex.modal.Video
import `in`.edu.normebex.util.TouchyWebView
import `in`.edu.normebex.util.VolleyErrorHelper

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

class SingleQuestionActivity : AppCompatActivity() {

    /**
     * Markup that getQuestion hands to the WebView; orEmpty there means a null value loads an
     * empty page instead of failing.
     */
    internal var htmlData: String? = null
    private var imageUrl: String? = null

    /**
     * Set from the intent in getIntentData and replaced by attemptQuestion when the page submits
     * an answer, so later reads (getQuestion, video extras) see the submitted version.
     */
    lateinit var mQuestion: Question

    private var webView: TouchyWebView? = null
    lateinit var foundQuestion: AppCompatImageView
    private lateinit var doubtImage: AppCompatImageView
    private var uid: String? = null
    private var accessToken: String? = null
    private var docType: String? = null
    private var queryId: String? = null
    private lateinit var llVideos: LinearLayout
    lateinit var llFeedback: LinearLayout
    private var videosAdapter: VideosAdapter? = null
    val TAG = SingleQuestionActivity::class.java.simpleName
    /**
     * Shared by reference with VideosAdapter; loadVideos clears and refills this same instance, so
     * the adapter must keep receiving it rather than a copy.
     */
    private val videoList = ArrayList<Video>() // Save video list here

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_question)

        val toolbar = findViewById<Toolbar>(R.id.app_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!
                .setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setCustomView(R.layout.custom_actionbar)

        val mTitle = supportActionBar!!.customView.findViewById<TextView>(R.id.title)
        mTitle.text = "Solution"

        llVideos = findViewById(R.id.ll_videos)
        foundQuestion = findViewById(R.id.found_question)
        llFeedback = findViewById(R.id.ll_feedback)


        // get doubt object from previous activity
        getIntentData()

        // Runs after getIntentData so queryId is filled in; a null queryId can never equal a
        // stored non-null id, so the feedback row then stays visible.
        checkUserFoundSolution(queryId)

        foundQuestion.setOnClickListener { markQuestionAsFound() }

        val videoSol = findViewById<TextView>(R.id.videoSol)

        doubtImage = findViewById(R.id.v_image_your_doubt)
        Glide.with(this).load(imageUrl).into(doubtImage)

        // The video-solution button is shown only when the high-definition URL is non-null and
        // non-empty; otherwise it keeps its layout visibility.
        if (mQuestion.solution.videoHighDefUrl != null && mQuestion.solution.videoHighDefUrl != "") {
            videoSol.visibility = View.VISIBLE

            videoSol.setOnClickListener {
                val intentVideo = Intent(this@SingleQuestionActivity, VideoNewActivity::class.java)
                intentVideo.putExtra("videoUrl", mQuestion.solution.videoHighDefUrl)
                intentVideo.putExtra("title", "Video Solution")
                intentVideo.putExtra("question", mQuestion)
                intentVideo.putExtra("docType", docType)
                intentVideo.putExtra("queryId", queryId)
                intentVideo.putExtra("imageUrl", imageUrl)
                startActivity(intentVideo)
                // This screen is finished after launch, so VideoNewActivity receives every extra
                // (question, docType, queryId, imageUrl) needed to rebuild it later.
                finish()
            }
        }

        // related videos
        val recyclerView = findViewById<RecyclerView>(R.id.video_recycler)
        // Created before any data arrives, so the list starts empty and fills only when loadVideos
        // runs.
        videosAdapter = VideosAdapter(this, videoList, mQuestion, imageUrl, queryId, docType)
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = videosAdapter

        webView = findViewById(R.id.questionwebview)

        // Credentials are read before the WebView is set up so the bridge's getUserAccessToken and
        // getUserId can return them; both stay null if nothing is stored.
        val preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        uid = preferences.getString(getString(R.string.user_id), null)
        accessToken = preferences.getString(getString(R.string.user_access_token), null)

        // Settings are applied before setwebview so that page content runs with JavaScript, DOM
        // storage and the cache mode already in place.
        loadWebViewSettings(webView!!)

        setwebview()

        val refresh = findViewById<AppCompatImageView>(R.id.refresh_view)
        refresh.setOnClickListener { webView?.reload() }

        getRandomVideos()
    }

    private fun checkUserFoundSolution(queryId: String?) {
        // check if user has already selected this question as found
        val preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        // Only one id is kept under the key "queryId"; marking another question overwrites it, so
        // only the most recently found query hides its row.
        val queryFoundId = preferences.getString("queryId", null)
        if (queryFoundId != null && queryFoundId == queryId)
            llFeedback.visibility = View.GONE
    }

    private fun getIntentData() {
        // The cast throws if the extra is missing or is not a Question, so every caller must pass
        // one.
        mQuestion = intent.getSerializableExtra("question") as Question
        imageUrl = intent.getStringExtra("imageUrl")
        docType = intent.getStringExtra("docType")
        queryId = intent.getStringExtra("queryId")

    }

    private fun setwebview() {
        // webviewRunnable runs on a new background thread, not on the main thread.
        val thread = Thread(webviewRunnable(this))
        thread.start()
    }

    private fun getRandomVideos() {
        // The topic id is appended as is, for example topicId 42 gives
        // "...topicvideos?topicId=42"; the trailing toString and "" leave the text unchanged.
        val jobUrl = ("http://api.backend.example/m/random/topicvideos?topicId=" + mQuestion.topicId).toString() + ""
        val randomVideosRequest = randomVideosRequest(this, jobUrl, Request.Method.GET, jobUrl, null,
                Response.Listener { response ->
                    try {
                        // Any exception from parsing is caught and printed so a malformed response
                        // never escapes the listener.
                        loadVideos(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error -> VolleyErrorHelper.handleVolleyError(this@SingleQuestionActivity, error) })

        // Each attempt waits up to 20 seconds, with Volley's default retry count and backoff
        // multiplier.
        randomVideosRequest.retryPolicy = DefaultRetryPolicy(20000 /*20 seconds*/, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(randomVideosRequest, TAG)
    }

    /**
     * Expects a "data" array of objects carrying title, url, standardDefUrl and thumbUrl. A null
     * or missing "data" or an empty array hides the card. For example, three items make the card
     * visible, fill videoList with three videos and notify the adapter after each one.
     */
    fun loadVideos(response: JSONObject) {
        // The outer section is always made visible; only the inner card is hidden when there is
        // nothing to show.
        llVideos.visibility = View.VISIBLE
        try {
            // Clearing first keeps repeated responses from duplicating entries.
            videoList.clear()
            if (!response.isNull("data")) {
                val videosArray = response.getJSONArray("data")
                if (videosArray.length() > 0) {
                    val listCard = findViewById<CardView>(R.id.videoCards)
                    listCard.visibility = View.VISIBLE
                    for (i in 0 until videosArray.length()) {
                        val jsonObject = videosArray.getJSONObject(i)
                        val video = Video()
                        video.title = jsonObject.getString("title")
                        video.url = jsonObject.getString("url")
                        video.standardDefUrl = jsonObject.getString("standardDefUrl")
                        video.thumbnail = jsonObject.getString("thumbUrl")
                        videoList.add(video)
                        // Notifying inside the loop means that if a later item throws, the videos
                        // added so far are already shown.
                        videosAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    val listCard1 = findViewById<CardView>(R.id.videoCards)
                    listCard1.visibility = View.GONE
                }
            } else {
                val listCard = findViewById<CardView>(R.id.videoCards)
                listCard.visibility = View.GONE
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The button is hidden and the spinner shown while the request runs, so the user cannot tap
     * again; both the success and error handlers restore them.
     */
    private fun markQuestionAsFound() {
        val progress = findViewById<ProgressBar>(R.id.sol_progress)
        progress.visibility = View.VISIBLE
        foundQuestion.visibility = View.GONE
        // For example, id 7, docType "pdf" and queryId "q1" give
        // "...qtnfound?qtnId=7&doubtType=pdf&found=true&queryId=q1"; a null value appears as the
        // text "null".
        val getRecentDoubtsJson = ("http://api.backend.example/m/qtnfound"
                + "?qtnId=" + mQuestion.id
                + "&doubtType=" + docType
                + "&found=true" + "&queryId=" + queryId
                + "").toString()

        val getRecentDoubtsRequest = customRequest(this, getRecentDoubtsJson,
                Request.Method.GET,
                getRecentDoubtsJson, null,
                Response.Listener { response ->
                    val progress1 = findViewById<ProgressBar>(R.id.sol_progress)
                    progress1.visibility = View.GONE
                    foundQuestion.visibility = View.VISIBLE
                    Log.e("found Solution", response.toString())
                    // On success the feedback row is hidden and queryId is saved, which is what
                    // checkUserFoundSolution reads on the next visit.
                    llFeedback.visibility = View.GONE
                    val sharedPreferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    editor.putString("queryId", queryId)
                    editor.apply()
                }, Response.ErrorListener { error ->
            val progress12 = findViewById<ProgressBar>(R.id.sol_progress)
            progress12.visibility = View.GONE
            foundQuestion.visibility = View.VISIBLE
            error.printStackTrace()
            Log.e("Upload Error", ".......")
            // Errors are checked in order: a network problem first, then a 400 response whose body
            // yields a message (shown long), then a generic server error; anything else shows
            // nothing beyond the log.
            if (VolleyErrorHelper.isNetworkProblem(error)) {
                Toast.makeText(this@SingleQuestionActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show()
                return@ErrorListener
            }
            val networkResponse = error.networkResponse
            if (networkResponse != null && networkResponse.statusCode == 400) {
                val errorData = networkResponse.data
                // The raw response bytes are decoded as UTF-8 before the message is extracted from
                // them.
                val errorMessage = VolleyErrorHelper.errorMessageFromData(String(errorData, Charsets.UTF_8))
                if (errorMessage != null) {
                    Toast.makeText(this@SingleQuestionActivity, errorMessage, Toast.LENGTH_LONG).show()
                    return@ErrorListener
                }
            }
            if (VolleyErrorHelper.isServerProblem(error))
                Toast.makeText(this@SingleQuestionActivity, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show()
        })
        AppController.getInstance().addToRequestQueue(getRecentDoubtsRequest, TAG)

    }

    internal fun getQuestion() {
        // The asset base URL lets relative references inside htmlData resolve against the app's
        // assets folder.
        webView!!.loadDataWithBaseURL("file:///android_asset/.", htmlData.orEmpty(), "text/html",
                "UTF-8", null)
        val webAppInterface = WebAppInterface(this)
        // The bridge is exposed to page scripts under the name "Android", which is how they reach
        // the WebAppInterface methods.
        webView!!.addJavascriptInterface(webAppInterface, "Android")

        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // isVisible becomes true only if the page called setQuestionLoaded before
                // finishing; otherwise it is set to false.
                mQuestion.isVisible = webAppInterface.isQuestionLoaded
            }
        }
    }

    /**
     * Page scripts call these methods on a WebView background thread rather than the UI thread,
     * which is why attemptQuestion posts its UI work with runOnUiThread.
     */
    inner class WebAppInterface(internal var mContext: Context) {

        /**
         * The getter is exposed to scripts, while the setter is internal, so the page can only set
         * the flag through setQuestionLoaded.
         */
        @get:JavascriptInterface
        var isQuestionLoaded: Boolean = false
            internal set
        internal var questionNum = 0
        /**
         * Holds the most recent dialog from showDialog so that hideProgressDialog can dismiss it;
         * it stays null until the first call.
         */
        internal var progressDialog: ProgressDialog? = null // used for updating only

        @JavascriptInterface
        fun getUserAccessToken(): String? {
            return accessToken
        }

        @JavascriptInterface
        fun getUserId(): String? {
            return uid
        }

        @JavascriptInterface
        fun getQuestion(): String? {
            // Serializes the current mQuestion with Gson and reparses it as a JSONObject; the
            // method returns null only if that parse fails.
            val question = mQuestion
            val gson = Gson()
            val qnJson = gson.toJson(question)

            try {
                val questionJson = JSONObject(qnJson)

                return questionJson.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        @JavascriptInterface
        fun showDialog(msg: String) {
            progressDialog = ProgressDialog.show(mContext, null, msg)
        }

        @JavascriptInterface
        fun hideProgressDialog() {
            if (progressDialog != null)
                progressDialog!!.dismiss()
        }

        @JavascriptInterface
        fun attemptQuestion(q: String) {

            // The page's string becomes a new Question; only a true bookmark flag is carried over
            // from the current question, never a false one.
            val question = Question.submitQuestion(q)

            if (mQuestion.isBookmarked)
                question.isBookmarked = true

            // The UI update is posted first and mQuestion is reassigned afterwards on this bridge
            // thread, not inside the posted runnable.
            this@SingleQuestionActivity.runOnUiThread(attemptQuestionUpdate(question))

            mQuestion = question
        }

        @JavascriptInterface
        fun setQuestionLoaded() {
            this.isQuestionLoaded = true
        }

        @JavascriptInterface
        fun isResult(): Boolean {
            // Always returns true.
            return true
        }

        @JavascriptInterface
        fun showClicked(id: String) {
            // clicks from the page need no handling here
        }

        @JavascriptInterface
        fun webUri(): String {
            // Base address handed to the page on request.
            return "http://api.backend.example"
        }
    }

    /**
     * Up navigation behaves like pressing back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * LOAD_CACHE_ELSE_NETWORK serves cached content whenever it exists, even if expired, and goes
     * to the network only on a miss.
     */
    fun loadWebViewSettings(webView: TouchyWebView) {
        webView.settings.javaScriptEnabled = true
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.settings.setAppCacheEnabled(true)
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webView.settings.domStorageEnabled = true
        // almost fully transparent background
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0))
        webView.settings.defaultTextEncodingName = "UTF-8"
        // Lets scripts in pages loaded from file URLs, such as the asset base URL used in
        // getQuestion, reach content from any origin.
        webView.settings.allowUniversalAccessFromFileURLs = true
    }

    /**
     * Binds titles and thumbnails from the shared list. Tapping a thumbnail opens VideoNewActivity
     * with the standard-definition URL and the same question extras, then finishes the host, so
     * mContext must be an Activity or the cast throws.
     */
    class VideosAdapter(private val mContext: Context, private val albumList: List<Video>, private val mQuestion: Question, private val imageUrl: String?, private val queryId: String?, private val docType: String?) : RecyclerView.Adapter<VideosAdapter.MyViewHolder>() {

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var videoTitle: TextView = itemView.findViewById(R.id.video_title)
            var imageView: AppCompatImageView = itemView.findViewById(R.id.video_thumb)
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.video_list_item_doubt, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Rows map directly to list indexes, so position 0 shows the first video parsed in
            // loadVideos.
            val album = albumList[position]
            val title = album.title
            holder.videoTitle.text = title

            Glide.with(mContext).load(album.thumbnail).into(holder.imageView)

            holder.imageView.setOnClickListener {
                val intent = Intent(mContext, VideoNewActivity::class.java)
                intent.putExtra("videoUrl", album.standardDefUrl)
                intent.putExtra("title", album.title)
                intent.putExtra("question", mQuestion)
                intent.putExtra("docType", docType)
                intent.putExtra("queryId", queryId)
                intent.putExtra("imageUrl", imageUrl)
                mContext.startActivity(intent)
                (mContext as Activity).finish()
            }
        }

        /**
         * Reads the shared list's current size, so counts change after loadVideos refills it and
         * notifies.
         */
        override fun getItemCount(): Int {
            return albumList.size
        }

    }
}
