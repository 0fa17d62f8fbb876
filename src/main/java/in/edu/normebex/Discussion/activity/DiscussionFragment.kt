/*
 * Shows a paginated feed of discussion questions, with the user's post, follow and answer counts,
 * and buttons that open the camera, search and per-type post lists. onCreateView either uses the
 * user JSON already cached in AppController or fetches the profile first; only then does setUpPage
 * bind views, build ScrollGenericAdapter over discussList and request page 0. The fragment owns
 * discussList and the adapter reads it directly: a null entry is a loading row that onLoadMore
 * appends and getQuestions removes when the next page arrives. onStart refreshes the counts on
 * every start, and onResume writes back a question edited elsewhere, which it finds through
 * AppController.discussQtn.
 */
package `in`.edu.normebex.Discussion.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.model.Discuss
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.launch.AppLaunchActivity
import `in`.edu.normebex.doubts.MainCameraActivity
import `in`.edu.normebex.listener.OnLoadMoreListener
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.util.CircularNetworkImageView
import `in`.edu.normebex.util.TopCropImage
import `in`.edu.normebex.util.VolleyErrorHelper

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener

/**
 * All network calls from this fragment go through AppController's request queue under TAG, and
 * their listeners update the views bound in setUpPage.
 */
class DiscussionFragment : Fragment() {
    /**
     * The three count strings are filled from the "data" object in getUserPosts and shown with a
     * "Q." suffix.
     */
    private var userPosts: String? = null
    private var FollowPosts: String? = null
    private var AnswerPosts: String? = null
    private var mProgressDialog: ProgressDialog? = null
    
    var adapter: ScrollGenericAdapter? = null
    var discuss: Discuss? = null
    var findQuestion: AppCompatImageView? = null
    /**
     * Shared with the adapter as the same list instance; a null element marks the loading row at
     * the end during a page fetch.
     */
    var discussList: MutableList<Discuss?>? = null
    var user: User? = null
    var progressBar: ProgressBar? = null
    lateinit var newQuestion: FloatingActionButton
    private var recyclerView: RecyclerView? = null
    /**
     * When non-empty, getQuestions builds a RECENT URL with these tags through getUrl; otherwise
     * it uses the UNANSWERED URL with an empty tagNames value.
     */
    private var tagList: MutableList<String?>? = null
    var response: String? = null
    /**
     * Next page to request on scroll; recomputed as discussList.size / 10 after each full page, so
     * it stays 0 until the first page has loaded.
     */
    var pageNo :Int = 0
    var txtPostCount: TextView? = null
    var txtFollowersCount: TextView? = null
    var txtAnswerCount: TextView? = null
    var postLayout: LinearLayout? = null
    var answerLayout: LinearLayout? = null
    var followLayout: LinearLayout? = null
    var imgList: MutableList<String?>? = null
    var noQuestion: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null root means the layout's root gets no parent-specific layout params
        // from container.
        val view = inflater.inflate(R.layout.activity_discussion, null)
        // With no cached user the page is built only after the profile request succeeds, so
        // adapter stays null until then; onResume checks for that.
        if (AppController.getInstance().user_2 == null) {
            getUser(view)
        } else {
            val gson = Gson()
            user = gson.fromJson(AppController.getInstance().user_2, User::class.java)
            setUpPage(view)
        }
        return view
    }

    /**
     * Fetches the profile, stores the returned "user" string in AppController and then builds the
     * page; if the response lacks a config it sends the user back to the launch screen.
     */
    fun getUser(view: View) {
        val questionsRequest = GetUserRequest(
            this,
            "https://extraclass.com/m/androidversion/profile",
            view,
            0,
            "https://extraclass.com/m/androidversion/profile",
            null,
            Response.Listener { response: JSONObject ->
                Log.e("Courses", response.toString())
                try {
                    // Success depends only on a non-null "appConfig" key; if that key is present
                    // but "user" is missing, getString throws and the catch below leaves the page
                    // unbuilt.
                    val success = !response.isNull("appConfig")
                    if (success) {
                        val userInfo = response.getString("user")
                        Log.i("ss", userInfo)
                        // Must run before setUpPage, which parses the user from AppController's
                        // user_2 rather than from this response.
                        AppController.getInstance().setUser(userInfo)
                        setUpPage(view)
                    } else {
                        val intent = Intent(getActivity(), AppLaunchActivity::class.java)
                        // NEW_TASK is set so the launch screen starts in a task of its own.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                error.printStackTrace()
                // Errors are checked in order: connectivity first, then a 400 with a message in
                // its body, then a server fault; any other error is only printed.
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(
                        getActivity(),
                        "Please check your internet connection",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@ErrorListener
                }
                val networkResponse: NetworkResponse? = error.networkResponse
                if (networkResponse != null && networkResponse.statusCode == 400) {
                    // Kotlin's String(ByteArray) decodes the body as UTF-8 before the helper
                    // extracts a message from it.
                    val result =String(networkResponse.data)
                    val message = VolleyErrorHelper.errorMessageFromData(result)
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show()
                    return@ErrorListener
                }
                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(
                        getActivity(),
                        "Error Connecting to server, please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        )

        // Tagging with TAG groups this request with the fragment's others in the queue.
        AppController.getInstance().addToRequestQueue(questionsRequest, DiscussionFragment.TAG)
    }

    /**
     * Binds every view, creates the lists and adapter, starts the first fetch and wires the click
     * handlers; the view lookups must come first because setupRecyclerView and getQuestions
     * dereference recyclerView, progressBar and the adapter with !!.
     */
    private fun setUpPage(view: View) {
        val gson = Gson()
        user = gson.fromJson(AppController.getInstance().user_2, User::class.java)
        txtPostCount = view.findViewById(R.id.txtPostCount)
        findQuestion = view.findViewById(R.id.findQuestion)
        txtFollowersCount = view.findViewById(R.id.txtFollowersCount)
        txtAnswerCount = view.findViewById(R.id.txtQuestionCount)
        progressBar = view.findViewById(R.id.progressBar)
        noQuestion = view.findViewById(R.id.txtNoBookmark)
        newQuestion = view.findViewById(R.id.newQuestion)
        tagList = ArrayList()
        postLayout = view.findViewById(R.id.postLayout)
        followLayout = view.findViewById(R.id.followlayout)
        answerLayout = view.findViewById(R.id.answerLayout)
        imgList = ArrayList()
        discussList = ArrayList()
        tagList = ArrayList()
        recyclerView = view.findViewById(R.id.trendingRecycler)
        recyclerView!!.computeVerticalScrollOffset()
        setupRecyclerView()
        callNetowrkCalls()
        // Clears AppController's isDailyUpdate before opening the camera screen, the same as the
        // GIF button below; only this path also sets the fade transition.
        newQuestion.setOnClickListener {

            AppController.getInstance().isDailyUpdate = false
            val intent = Intent(getActivity(), MainCameraActivity::class.java)
            startActivity(intent)
            getActivity()!!.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        // The animated camera icon is a GIF from raw resources loaded through Glide;
        // getActivity()!! throws if the fragment is not attached at this point.
        val gifImageView=view.findViewById<AppCompatImageView>(R.id.v_askDoubt)
        Glide.with(getActivity()!!)
            .asGif()
            .load(R.raw.camera)
           .into(gifImageView)

        gifImageView.setOnClickListener {

            AppController.getInstance().isDailyUpdate = false
            val intent = Intent(getActivity(), MainCameraActivity::class.java)
            startActivity(intent)

        }

        findQuestion!!.setOnClickListener {
            val intent = Intent(getActivity(), SearchActivity::class.java)
            startActivity(intent)
            getActivity()!!.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        // The three count layouts open the same activity, and the POST_TYPE extra (USER_POST,
        // ANSWER_POST or FOLLOW_POST) picks which list it shows.
        postLayout!!.setOnClickListener {
            val intent = Intent(getActivity(), UserPostsActivity::class.java)
            intent.putExtra("POST_TYPE", "USER_POST")
            startActivity(intent)
        }
        answerLayout!!.setOnClickListener {
            val intent = Intent(getActivity(), UserPostsActivity::class.java)
            intent.putExtra("POST_TYPE", "ANSWER_POST")
            startActivity(intent)
        }
        followLayout!!.setOnClickListener {
            val intent = Intent(getActivity(), UserPostsActivity::class.java)
            intent.putExtra("POST_TYPE", "FOLLOW_POST")
            startActivity(intent)
        }
    }

    /**
     * Empties the list so page 0 starts from a clean feed; page 0 also means no loading row will
     * be removed when it returns.
     */
    private fun callNetowrkCalls() {
        discussList!!.clear()
        getQuestions(0)
    }

    /**
     * The adapter receives discussList itself, so later additions and removals in getQuestions
     * only need notify calls, not a new adapter.
     */
    private fun setupRecyclerView() {
        adapter = ScrollGenericAdapter(recyclerView!!, discussList)
        recyclerView!!.layoutManager = LinearLayoutManager(getActivity())
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = adapter
        adapter!!.notifyDataSetChanged()
        addOnLoadMoreListener()
    }

    /**
     * Each load-more call appends a null, which getItemViewType maps to the loading row, then
     * fetches pageNo. For example, with 10 questions the null goes to index 10,
     * notifyItemInserted(10) runs, and getQuestions(1) is called; its handler removes that last
     * element again because page > 0.
     */
    private fun addOnLoadMoreListener() {
        adapter!!.setOnLoadMoreListener1(object : OnLoadMoreListener {
            override fun onLoadMore() {
                Log.i("scroll stated", "s")
                discussList!!.add(null)
                adapter!!.notifyItemInserted(discussList!!.size - 1)
                getQuestions(pageNo)

            }
        })

    }

    /**
     * Turns the question's lastUpdated into a relative label. Formatting and re-parsing with a
     * pattern that has no milliseconds truncates the time to whole seconds. The difference is then
     * bucketed: 45 s gives "45 seconds ago", 90 s gives "1 minutes ago", 3 h 5 min gives "3 hours
     * ago" and 25 h gives "1 days ago". A zero or negative difference, as for a timestamp in the
     * future, gives "Just Now". Any exception, including a null discuss, leaves the result as the
     * empty string.
     */
    private fun timeDifference(discuss: Discuss?): String {
        var timeAgo: String = ""
        try {
            val simpleDateFormat = SimpleDateFormat(
                "yyyy.MM.dd HH:mm:ss"
            )
            val date = simpleDateFormat.parse(simpleDateFormat.format(discuss!!.lastUpdated))
            val date1 = Date()
            val seconds = TimeUnit.MILLISECONDS.toSeconds(date1.time - date.time)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(date1.time - date.time)
            val hours = TimeUnit.MILLISECONDS.toHours(date1.time - date.time)
            val days = TimeUnit.MILLISECONDS.toDays(date1.time - date.time)
            timeAgo = when {
                seconds < 60 -> {
                    if (seconds <= 0) "Just Now" else "$seconds seconds ago"
                }
                minutes < 60 -> {
                    "$minutes minutes ago"
                }
                hours < 24 -> {
                    "$hours hours ago"
                }
                else -> {
                    "$days days ago"
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return timeAgo
    }

    override fun onResume() {
        super.onResume()
        // adapter is null while the profile fetch from onCreateView is still pending, and
        // discussList has not been created yet.
        if (adapter == null) return
        // isVisible1 comes from setMenuVisibility, so the intro only shows for the page currently
        // shown in a pager.
        if(isVisible1!!){
            //<-- fragment is visible -->
            showIntro("Doubts", "post picture of your doubt", 2, newQuestion.id);
        }
        // A question changed on another screen is handed back through AppController; the matching
        // row by id is replaced, and the field is cleared afterwards so the same update is applied
        // only once.
        if (AppController.getInstance().discussQtn != null) {
            Log.i("called", "Resume")
            val discuss: Discuss = AppController.getInstance().discussQtn
            val json = Gson().toJson(discuss)
            Log.i("dis", json)
            for (i in 0 until discussList!!.size) {
                if (discussList!![i]!!.getId() == discuss.getId()) {
                    discussList!!.set(i, discuss)
                    Log.i("Changed", "changed")
                    Log.i("s", Gson().toJson(this.discuss))
                    adapter!!.notifyDataSetChanged()
                    break
                }
            }
            AppController.getInstance().discussQtn = null
        }

    }

    /**
     * Sends a POST to unfollow the question; success is only logged, and on error the progress bar
     * is hidden and the error is passed to VolleyErrorHelper.
     */
    fun UnFollowQuestion(qtnID: String) {
        try {

            val url = "http://extraadmintest.ap-southeast-1.elasticbeanstalk.com/df/question/unfollow/$qtnID"
            val questionsRequest = UnFollowQuestionRequest(
                this, url,
                Request.Method.POST,
                url,
                null,
                Response.Listener<JSONObject> { response ->
                    Log.e("Bookmark", response.toString())
                },
                Response.ErrorListener { error: VolleyError ->
                    Log.e("Bookmark", error.toString())
                    progressBar!!.visibility = View.GONE
                    VolleyErrorHelper.handleVolleyError(getActivity(), error)
                })
            AppController.getInstance().addToRequestQueue(questionsRequest, DiscussionFragment.TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirror of UnFollowQuestion for following, with the same success logging and error handling.
     */
    fun FollowQuestion(qtnID: String) {
        try {

            val url = "http://extraadmintest.ap-southeast-1.elasticbeanstalk.com/df/question/follow/$qtnID"
            val questionsRequest = FollowQuestionRequest(
                this, "$url",
                Request.Method.POST,
                "$url",
                null,
                Response.Listener<JSONObject> { response ->
                    Log.e("Bookmark", response.toString())
                },
                Response.ErrorListener { error: VolleyError ->
                    Log.e("Bookmark", error.toString())
                    progressBar!!.visibility = View.GONE
                    VolleyErrorHelper.handleVolleyError(getActivity(), error)
                })
            AppController.getInstance().addToRequestQueue(questionsRequest, DiscussionFragment.TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches one page of questions and merges it into discussList; page 0 is the first load and
     * any higher page is a scroll load with a loading row at the end.
     */
    private fun getQuestions(page: Int) {
        Log.v("Page", page.toString())
        progressBar!!.visibility = View.VISIBLE
        val url: String
        url = if (tagList!!.isNotEmpty()) {
            getUrl(page)
        } else {
            "http://extraadmintest.ap-southeast-1.elasticbeanstalk.com/df/questionbytype/UNANSWERED/$page?tagNames="
        }
        val questionsRequest = GetQuestionsRequest(this, url, page,
            Request.Method.GET,
            url,
            null,
            Response.Listener { response: JSONObject ->
                try {
                    // Relies on the loading row being the last element. With 11 entries and the
                    // null at index 10, removeAt(10) leaves size 10, so notifyItemRemoved(size)
                    // reports the old index 10.
                    if (page > 0) {
                        discussList!!.removeAt(discussList!!.size - 1)
                        adapter!!.notifyItemRemoved(discussList!!.size)
                    }
                    progressBar!!.visibility = View.GONE
                    Log.v("Question details", response.toString())
                    val data = response.getJSONArray("data")
                    // TypeToken keeps the generic List<Discuss> type so Gson can build Discuss
                    // objects from the "data" array.
                    val responseType = object : TypeToken<List<Discuss?>?>() {}.type
                    val discussQtnList: List<Discuss?>? = Gson().fromJson(data.toString(), responseType)
                    discussList!!.addAll(discussQtnList!!)
                    // Clears isLoading so the scroll listener may request another page.
                    adapter!!.setLoaded()
                    // A page of at least 10 items means more may follow: with 20 questions loaded,
                    // pageNo becomes 2. A shorter page removes the load-more listener, which stops
                    // pagination.
                    if (discussQtnList.size >= 10) {
                        pageNo = (discussList!!.size / 10)
                    } else {
                        adapter!!.onLoadMoreListener = null
                    }
                    if (discussList!!.isEmpty()) {
                        noQuestion!!.visibility = View.VISIBLE
                        recyclerView!!.visibility = View.GONE
                    }
                    // The raw "data" array is kept in AppController; onBindViewHolder reads it
                    // into response.
                    AppController.getInstance().discuss = response.getString("data")
                    adapter!!.notifyDataSetChanged()
                    // The scroll listener is attached only after the first page, so the first load
                    // cannot trigger load-more, and a single listener is added per adapter.
                    if(page == 0){
                        adapter!!.setOnScrollListener()}
                } catch (e: Exception) {
                    // Any failure while parsing or updating, such as a missing "data" key, hides
                    // the spinner and shows a generic message.
                    progressBar!!.visibility = View.GONE
                    Toast.makeText(
                        getActivity(),
                        "Error Connecting to server, please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                progressBar!!.visibility = View.GONE
                // On failure the loading row is removed and isLoading is reset, so a later scroll
                // can retry the same pageNo.
                if (page > 0) {
                    discussList!!.removeAt(discussList!!.size - 1)
                    adapter!!.notifyItemRemoved(discussList!!.size)
                }
                adapter!!.setLoaded()
                Toast.makeText(
                    getActivity(),
                    "Error Connecting to server, please try again later",
                    Toast.LENGTH_SHORT
                ).show()
                // A generic toast is shown first and the helper then handles the error as well.
                VolleyErrorHelper.handleVolleyError(getActivity(), error)
            })
        AppController.getInstance()
            .addToRequestQueue(questionsRequest, DiscussionFragment.TAG)
    }

    /**
     * Builds the RECENT URL for a page, adding one tagNames parameter per tag: page 2 with tags a
     * and b ends in 2?tagNames=a&tagNames=b. With no tags, no query string is added.
     */
    private fun getUrl(page: Int): String {
        val url = StringBuilder(
            "http://extraadmintest.ap-southeast-1.elasticbeanstalk.com/df/questionbytype/RECENT/" + page
        )
        if (tagList != null) {
            var i = 0
            while (i < tagList!!.size) {
                if (i == 0) {
                    url.append("?tagNames=").append(tagList!![i])
                } else {
                    url.append("&tagNames=").append(tagList!![i])
                }
                i++
            }
        }
        return url.toString()
    }

    /**
     * Loads the user's question, follow and answer counts into the three text views; a response
     * with any of the three keys missing throws inside the try and shows the generic error.
     */
    private fun getUserPosts() {
        val userPostsRequest = GetUserPostsRequest(this,
            "http://extraadmintest.ap-southeast-1.elasticbeanstalk.com/df/question/myquestioncount",
             Request.Method.GET,
            "http://extraadmintest.ap-southeast-1.elasticbeanstalk.com/df/question/myquestioncount",
             null,
            Response.Listener { response: JSONObject ->
                try {
                    Log.v("Response", response.toString())
                    val jsonObject = response.getJSONObject("data")
                    userPosts = Integer.toString(jsonObject.getInt("questionPost"))
                    FollowPosts = Integer.toString(jsonObject.getInt("questionFollow"))
                    AnswerPosts = Integer.toString(jsonObject.getInt("answered"))
                    // For example, questionPost 3 is shown as "3Q.".
                    txtPostCount!!.text = userPosts + "Q."
                    txtFollowersCount!!.text = FollowPosts + "Q."
                    txtAnswerCount!!.text = AnswerPosts + "Q."
                } catch (exception: Exception) {
                    Toast.makeText(
                        getActivity(),
                        "Error Connecting to server, please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            },
            Response.ErrorListener { error: VolleyError? ->
                VolleyErrorHelper.handleVolleyError(
                    getActivity(), error
                )
            })
        // 20000 ms timeout with one retry; under Volley's DefaultRetryPolicy a backoff multiplier
        // of 1.0 doubles the timeout to 40000 ms for the retry.
        userPostsRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            1,
            1.0f
        )
        AppController.getInstance().addToRequestQueue(userPostsRequest, DiscussionFragment.TAG)
    }


    /**
     * Always returns true, so every menu item counts as handled here; for R.id.home it only sets
     * the slide transition.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.home) {
            getActivity()!!.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }
        return true

    }

    /**
     * Runs on every start, so the counts refresh after returning from the screens these counts
     * open.
     */
    override fun onStart() {
        super.onStart()
        getUserPosts()
    }

    /**
     * Renders discussList as question cards plus a loading row for null entries. Binding reads the
     * fragment's discussList rather than contacts; setupRecyclerView passes that same list, so
     * both refer to one instance.
     */
    inner class ScrollGenericAdapter(
        private val recyclerView: RecyclerView, val contacts: MutableList<Discuss?>?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Set through setOnLoadMoreListener1 and cleared by getQuestions once a short page
         * arrives.
         */
        var onLoadMoreListener: OnLoadMoreListener? = null
        /**
         * Within this class only setLoaded writes this flag, resetting it after a page load
         * succeeds or fails.
         */
        var isLoading = false
        var lastVisibleItem = 0
        var totalItemCount = 0
        private val VIEW_TYPE_LOADING = 1
        private var VIEW_TYPE_ITEM = 0
        val visibleThreshold = 5
        var isBookMarked = false
        /**
         * Gives helper objects built with the adapter access to the outer fragment instance.
         */
        val fragment get() = this@DiscussionFragment
        private var onScrollListener: RecyclerView.OnScrollListener? =null
        /**
         * Requires a LinearLayoutManager, which setupRecyclerView installs; with any other manager
         * the cast throws.
         */
        fun setOnScrollListener() {
            val linearLayoutManager: LinearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
            onScrollListener =LoadMoreScrollListener(this, linearLayoutManager);
            recyclerView.addOnScrollListener (onScrollListener!!)
        }
        /**
         * Throws if called before setOnScrollListener, because onScrollListener is still null.
         */
        fun removeOnScrollListener(){
            recyclerView.removeOnScrollListener (onScrollListener!!)
        }

        fun setOnLoadMoreListener1(mOnLoadMoreListener: OnLoadMoreListener?) {
            onLoadMoreListener = mOnLoadMoreListener
        }
        /**
         * A null entry is the placeholder added by onLoadMore, so it gets the loading row type.
         */
        override fun getItemViewType(position: Int): Int {
            return if (contacts!![position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM
        }



        /**
         * Any view type other than the two known ones falls back to the question card layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val vh: RecyclerView.ViewHolder
            vh = if (viewType == VIEW_TYPE_ITEM) {
                val v = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_discussion, parent, false)
                MyViewHolder(v)
            } else if (viewType == VIEW_TYPE_LOADING) {
                val v =
                    LayoutInflater.from(getActivity()).inflate(R.layout.item_loading, parent, false)
                LoadingViewHolder(v)
            } else {
                val v = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_discussion, parent, false)
                MyViewHolder(v)
            }
            return vh
        }

        override fun getItemCount(): Int {
            return contacts?.size ?: 0
        }

        fun setLoaded() {
            isLoading = false
        }

        /**
         * Fills one question card from its Discuss and attaches the click listeners; loading rows
         * only get an indeterminate spinner.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is MyViewHolder) {
                val discuss = discussList!![position]
                val json = Gson().toJson(discuss)
                Log.i("upadted", json)
                // Holders are kept out of recycling, so views set only on some branches (follow
                // text, tint, tag visibility) start from the layout's defaults for each new
                // holder.
                viewHolder.setIsRecyclable(false);
                val imgUrl = discuss!!.url
                response = AppController.getInstance().discuss
                viewHolder.userImage.setImageUrl(
                    discuss.getAskedByUserProfileIcon(),
                    AppController.getInstance().imageLoader
                )
                viewHolder.txtQuestion.text = discuss.getQuestion()
                viewHolder.txtUserName.text = discuss.getAskedByUserFirstName()
                // Only the first image is shown, cropped to fill; with no images the image view is
                // removed from the layout.
                if (!discuss.getImages().isNullOrEmpty()) {
                    viewHolder.shimmer.visibility = View.VISIBLE
                    viewHolder.imgQuestion.visibility = View.VISIBLE
                    viewHolder.imgQuestion.scaleType = ImageView.ScaleType.CENTER_CROP
                    viewHolder.imgQuestion.setImageUrl(
                        discuss.getImages()[0],
                        AppController.getInstance().imageLoader
                    )
                } else {
                    viewHolder.imgQuestion.visibility = View.GONE
                }
                if (discuss.getFollwoersCount() != null) {
                    // toLong() drops any fraction, so a count of 12.0 shows as "12 Followers".
                    viewHolder.txtFollowersCount.text = "${discuss.getFollwoersCount().toLong()} Followers"
                }
                viewHolder.txtAnswerCount.visibility = View.VISIBLE
                viewHolder.txtAnswerCount.text = "${discuss.getAnswersCount().toLong()} Answers"
                if (discuss.getTags() != null) {
                    viewHolder.txtHashTag.visibility = View.VISIBLE
                    val hashtag = StringBuilder()
                    for (tagEmb in discuss.getTags()) {
                        val tagName = tagEmb.getName()
                        hashtag.append("#").append(tagName).append(" ")
                    }
                    viewHolder.txtHashTag.text = hashtag.toString()
                }
                // Each id that does not match sets the outline icon until a match sets the filled
                // one and stops the loop; isBookMarked is one adapter-wide field and is never set
                // back to false here.
                if (discuss.getBookmarkByUserIds() != null) {
                    for (id in discuss.getBookmarkByUserIds()) {
                        if (id == user!!.getId()) {
                            isBookMarked = true
                            viewHolder.imgBookmark.setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.ic_bookmark_black_24dp
                                )
                            )
                            break
                        } else {
                            viewHolder.imgBookmark.setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.ic_bookmark_border_black_24dp
                                )
                            )
                        }
                    }
                }
                // A match switches the label to "Unfollow" with a blue tint; there is no else
                // branch, so other rows keep the layout's default label.
                if (discuss.getFollowedByUserIds() != null) {
                    for (id in discuss.getFollowedByUserIds()) {
                        if (id == user!!.getId()) {
                            viewHolder.txtFollow.text = "Unfollow"
                            viewHolder.txtFollow.setTextColor(
                                resources.getColor(
                                    R.color.analysis_blue
                                )
                            )
                            viewHolder.imgFollow.setColorFilter(
                                resources.getColor(
                                    R.color.analysis_blue
                                )
                            )
                        }
                    }
                }
                viewHolder.txtTime.text = timeDifference(discuss)
                // The click listeners receive the adapter, the Discuss and the holder, so they
                // work on this row's data.
                viewHolder.cardView.setOnClickListener(
                    OpenQuestionClickListener(
                        this,
                        discuss,
                        viewHolder
                    )
                )
                viewHolder.share.setOnClickListener(ShareOrDownloadClickListener(this, discuss))
                // The coins badge is hidden first and shown only when getCoinsEarn() is positive,
                // for example "Earn 5 coins".
                viewHolder.gemsLayout.visibility = View.GONE
                if(discuss.getCoinsEarn() >0){
                    viewHolder.gemsLayout.visibility = View.VISIBLE
                    viewHolder.gemscount.text = "Earn ${discuss.getCoinsEarn()} coins"
                }
                viewHolder.follow.setOnClickListener(FollowToggleClickListener(this,viewHolder,discuss))
                viewHolder.typeAnswer.setOnClickListener(OpenQuestionButtonClickListener(this,discuss,viewHolder))
                viewHolder.imgQuestion.setOnClickListener(ShowImageDialogClickListener(this,discuss))
            } else if (viewHolder is LoadingViewHolder) {
                viewHolder.progressBar.isIndeterminate = true
            }
        }

        /**
         * Looks up every card view once at creation; imgMore is always hidden.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            lateinit var userImage: CircularNetworkImageView
            lateinit var imgMore: AppCompatImageView
            lateinit var imgBookmark: AppCompatImageView
            lateinit var imgFollow: AppCompatImageView
            lateinit var imgQuestion: TopCropImage;
            lateinit var cardView: LinearLayout
            lateinit var txtUserName: TextView
            lateinit var txtTime: TextView
            lateinit var txtQuestion: TextView
            lateinit var txtFollowersCount: TextView
            lateinit var txtAnswerCount: TextView
            lateinit var txtHashTag: TextView
            lateinit var share: LinearLayout
            lateinit var follow: LinearLayout
            lateinit var typeAnswer: LinearLayout
            lateinit var txtFollow: TextView
            lateinit var gemsLayout: LinearLayout
            lateinit var gemscount : TextView
            lateinit var shimmer:RelativeLayout
            init {
                userImage = view.findViewById(R.id.userImage)
                imgMore = view.findViewById(R.id.imgMore)
                imgMore.setVisibility(View.GONE)
                imgBookmark = view.findViewById(R.id.imgBookmark)
                imgFollow = view.findViewById(R.id.imgFollow)
                imgQuestion = view.findViewById(R.id.imgQuestion)
                cardView = view.findViewById(R.id.cardDiscuss)
                txtUserName = view.findViewById(R.id.txtUserName)
                txtTime = view.findViewById(R.id.txtTime)
                txtQuestion = view.findViewById(R.id.txtQuestion)
                txtFollowersCount = view.findViewById(R.id.txtFollowersCount)
                txtAnswerCount = view.findViewById(R.id.txtAnswerCount)
                txtHashTag = view.findViewById(R.id.txtHashTag)
                share = view.findViewById(R.id.share)
                follow = view.findViewById(R.id.follow)
                typeAnswer = view.findViewById(R.id.typeAnswer)
                txtFollow = view.findViewById(R.id.txtFollow)
                gemsLayout= view.findViewById(R.id.gemslayout)
                gemscount = view.findViewById(R.id.gemscount)
                shimmer = view.findViewById(R.id.shimmer)
            }
        }

        /**
         * Holds the spinner shown in the loading row.
         */
        private inner class LoadingViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            lateinit var progressBar: ProgressBar

            init {
                progressBar = view.findViewById(R.id.progressBar1)
            }
        }
    }


    /**
     * Downloads an image, saves it to the device's image store and opens a share chooser for it,
     * with a progress dialog shown from start to finish. onPreExecute creates the dialog,
     * doInBackground runs off the main thread, and onPostExecute dismisses the dialog on every
     * path.
     */
    inner class DownloadImage(var context: Context) :
        AsyncTask<String?, Bitmap?, Bitmap?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            mProgressDialog = ProgressDialog(requireContext())
            // Set progressdialog title
            mProgressDialog!!.setTitle("Sharing Image")
            // Set progressdialog message
            mProgressDialog!!.setMessage("Loading...")
            mProgressDialog!!.isIndeterminate = false
            // Show progressdialog
            mProgressDialog!!.show()
        }

        /**
         * Only the first URL is used; any failure to open or decode the stream returns null.
         */
        override fun doInBackground(vararg URL: String?): Bitmap? {
            val imageURL = URL[0]
            var bitmap: Bitmap? = null
            try {
                val url = java.net.URL(imageURL)
                bitmap = BitmapFactory.decodeStream(url.openStream())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            // insertImage returns the new entry's content URI string, or null on failure; a null
            // bitmap skips the insert, and both cases just close the dialog.
            val path = if (result == null) null else MediaStore.Images.Media.insertImage(
                context.getApplicationContext().getContentResolver(), result, "Best Yaar", "Maje Maar")
            if (path == null) {
                mProgressDialog!!.dismiss()
                return
            }
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // setPackage restricts the send intent to one messaging app's package.
            sendIntent.setPackage("com.whatsapp")
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Check this doubt!!  Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student"
            )
            val imageUri = Uri.parse(path)
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            sendIntent.type = "image/*"
            // Lets the receiving app read the content URI of the saved image.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            requireContext().startActivity(
                Intent.createChooser(
                    sendIntent,
                    "Share 2131951661"
                )
            )
            mProgressDialog!!.dismiss()
        }

    }

    /**
     * Pager adapters call this when a page becomes current or stops being current, and the result
     * is kept in isVisible1 for onResume.
     */
    override fun setMenuVisibility(isvisible: Boolean) {
        super.setMenuVisibility(isvisible)
        if(isvisible) {
            isVisible1 = true;
            Log.d("Viewpager", "fragment is visible ");
        } else {
            isVisible1 = false;
            Log.d("Viewpager", "fragment is not visible ");
        }
    }

    /**
     * Nullable, but only ever assigned true or false, so the !! in onResume does not throw.
     */
    var isVisible1: Boolean? = false


    /**
     * Shows a one-time highlight over a view unless the tutorial flag is already set in shared
     * preferences. Dismissing a type 1 guide chains into a type 2 guide on the new-question
     * button; dismissing a type 2 guide saves the flag, so onResume's type 2 call shows it at most
     * until the first dismissal.
     */
    private fun showIntro(title: String, text: String, type: Int, viewId: Int) {
        val sharedPref = getActivity()!!.getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        val result = sharedPref.getBoolean(getString(R.string.doubt_tutorial), false)
            if (result == false) {
                val builder: GuideView.Builder = GuideView.Builder(getActivity()).setTitle(title)
                    .setContentText(text)
                    .setContentTextSize(12)
                    .setTitleTextSize(14)
                    .setDismissType(DismissType.anywhere)
                    .setGuideListener(object : GuideListener {
                        override fun onDismiss(view: View) {
                            if (type == 1) {
                                showIntro("You can post here", "post your daily schedule , memes, puzzles", 2, newQuestion.id)
                            } else if (type == 2) {
                                val editor = sharedPref.edit()
                                editor.putBoolean(getString(R.string.doubt_tutorial), true)
                                editor.apply()
                            }
                        }
                    })
                // The target must be a FloatingActionButton in this fragment's view; otherwise the
                // cast throws, and getView()!! throws if the view is gone.
                val view = getView()!!.findViewById<View>(viewId) as FloatingActionButton
                builder.setTargetView(view)
                builder.build().show()
            }

    }

    companion object {
        /**
         * Shared tag for every request this fragment queues.
         */
        const val TAG = "DiscussionActivity"
    }
}
