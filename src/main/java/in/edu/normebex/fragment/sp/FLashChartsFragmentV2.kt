/*
 * Shows a paged, two-column grid of images of one media type fetched from a remote endpoint, and
 * lets the user open, download or share them. onCreateView builds the list and asks for page 0.
 * Each response appends to the shared discussList, and the adapter reads that same list. Reaching
 * the bottom of the grid adds a null loading row and asks for pageNo. Swipe-to-refresh clears the
 * list and starts again from page 0. Background tasks save an image into the public Download
 * folder or put it in the media store and hand it to a share chooser.
 */
package `in`.edu.normebex.fragment.sp

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.NetworkImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.sp.ActivityWebview
import `in`.edu.normebex.listener.OnLoadMoreListener
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.modal.VideosBean
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import `in`.edu.normebex.util.TopCropImage
import `in`.edu.normebex.util.VolleyErrorHelper

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fragment that owns the list state, the network calls and the adapters. The nested adapters and
 * tasks are inner classes so they can read and write its fields directly.
 */
class FLashChartsFragmentV2 : Fragment() {

    var isPermitted: Boolean = false
    var standardAdapter: StandardRecyclerAdapter? = null
    /**
     * Written and shown by DownloadImage.onPreExecute and dismissed in its onPostExecute, so only
     * one share dialog is tracked at a time.
     */
    private var mProgressDialog: ProgressDialog? = null
    var recyclerView: RecyclerView? = null
    var imageLayout: LinearLayout? = null
    var progressBar: ProgressBar? = null
    var linearLayout: SwipeRefreshLayout? = null
    var noQuestion: TextView? = null
    var adapter: ScrollGenericAdapter? = null
    var user: User? = null
    var discuss: VideosBean? = null
    /**
     * Next page to request when the user scrolls to the bottom. It is recomputed from the list
     * size after every full page.
     */
    var pageNo: Int = 0
    var response: String? = null
    /**
     * Backing list for ScrollGenericAdapter. A null entry is the loading placeholder at the tail,
     * which getItemViewType turns into a progress row.
     */
    var discussList: ArrayList<VideosBean?> = ArrayList()
    /**
     * Sent as the mediaType query value. onCreateView always overwrites it from the fragment
     * arguments.
     */
    var type: String = "FLASH"
    var seeMore: CardView? = null

    var selectedImagePath: String? = null

    /**
     * Returns false on the first permission that is not granted. Below Android M, or with a null
     * context, it returns true without checking anything.
     */
    fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated with no parent, so the root's layout params come only from the host container
        // when the fragment is attached.
        val view = View.inflate(activity, R.layout.fragment_flash_charts, null)
        recyclerView = view.findViewById(R.id.trendingRecycler)
        progressBar = view.findViewById(R.id.progressBar)
        linearLayout = view.findViewById(R.id.linearLayout)
        discussList = ArrayList()
        noQuestion = view.findViewById(R.id.txtNoBookmark)
        seeMore = view.findViewById(R.id.txtSeeMore)

        val gson = Gson()
        // The signed-in user is stored in AppController as a JSON string and is rebuilt into a
        // User object here.
        user = gson.fromJson(AppController.getInstance().user_2, User::class.java)

        recyclerView!!.computeVerticalScrollOffset()
        // Needs non-null arguments. A missing "type" key becomes the literal text "null" through
        // toString.
        type = arguments!!.getString("type").toString()
        setupRecyclerView()
        // The adapter must exist before the first request, because the response handler
        // dereferences it with !!.
        getQuestions(0)

        // Clears the shared list before the request. The adapter is only told about the change
        // when the response's notifyDataSetChanged runs.
        linearLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                discussList.clear()
                getQuestions(0)
            }
        })
        return view
    }

    /**
     * Passes discussList itself, not a copy, so later appends are visible to the adapter once it
     * is notified.
     */
    private fun setupRecyclerView() {
        adapter = ScrollGenericAdapter(recyclerView!!, discussList, activity)
        // GridLayoutManager extends LinearLayoutManager, so the cast in setOnScrollListener
        // succeeds for this two-column grid.
        recyclerView!!.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = adapter
        adapter!!.notifyDataSetChanged()
        addOnLoadMoreListener()
    }

    /**
     * The listener appends the null loading row and fetches pageNo. The success handler later
     * removes that row for any page above 0.
     */
    private fun addOnLoadMoreListener() {
        adapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                Log.i("scroll stated", "s")
                //add null , so the adapter will check view_type and show progress bar at bottom
                discussList.add(null)
                // The placeholder sits at the last index. For example, with 20 items it is
                // inserted at position 20.
                adapter!!.notifyItemInserted(discussList.size - 1)
                getQuestions(pageNo);
            }
        })

    }

    /**
     * Puts back the load-more listener, which the response handler sets to null after a short
     * page.
     */
    override fun onResume() {
        super.onResume()
        addOnLoadMoreListener()
    }

    //    Load Question list
    private fun getQuestions(page: Int) {
        // Asks for one page and updates the list from the response. It removes the trailing
        // placeholder for later pages, stops the refresh spinner and resets the adapter's loading
        // flag.
        Log.v("Page", page.toString())
        progressBar!!.visibility = View.VISIBLE
        seeMore!!.visibility = View.GONE
        // The page number goes into the path and the media type into the query.
        val url =
            "http://api.example/m/sp/getmediabysubject/" + page + "?mediaType=" + type

        val request = object : CustomRequest(Request.Method.GET,
            url, null,
            Response.Listener { response ->
                linearLayout!!.isRefreshing = false
                try {
                    // A page above 0 is only requested from onLoadMore, which always added the
                    // null row last, so the last element is the placeholder here.
                    if (page > 0) {
                        discussList.removeAt(discussList.size - 1)
                        adapter!!.notifyItemRemoved(discussList.size)
                    }

                    progressBar!!.visibility = View.GONE
                    Log.v("Question details", response.toString())
                    // Reads the "data" array and maps it to VideosBean objects with Gson. A
                    // TypeToken is used so the generic list type survives erasure.
                    val jsonArray = response.getJSONArray("data")
                    val listType = object : TypeToken<List<VideosBean>>() {

                    }.type
                    val discussions = Gson().fromJson<List<VideosBean>>(
                        jsonArray.toString(),
                        listType
                    )

                    discussList.addAll(discussions)
                    adapter!!.setLoaded()

                    // A full page is taken to be 10 or more items. The list no longer holds the
                    // placeholder, so 20 items give pageNo 2 and 30 give pageNo 3.
                    if (discussions.size >= 10) {
                        pageNo = discussList.size / 10
                    } else {
                        // A short page is the last one, so scrolling stops triggering loads until
                        // onResume installs the listener again.
                        adapter!!.onLoadMoreListener = null
                    }

                    // Only an empty result after clearing leaves the list empty. In that case the
                    // empty-state text replaces the grid.
                    if (discussList.isEmpty()) {
                        noQuestion!!.visibility = View.VISIBLE
                        recyclerView!!.visibility = View.GONE
                    }

                    // Stores the raw JSON text of the latest page in AppController, overwriting
                    // the previous page.
                    AppController.getInstance().discuss = response.getString("data")
                    adapter!!.notifyDataSetChanged()
                    // The scroll listener is attached after the first page has arrived, so the
                    // size checks in onScrolled see real data.
                    if (page == 0)
                        adapter!!.setOnScrollListener()

                } catch (e: Exception) {
                    // Any parse or view error only hides the progress bar. The list keeps whatever
                    // was already added.
                    progressBar!!.visibility = View.GONE
                }
            },
            Response.ErrorListener { error ->
                linearLayout!!.isRefreshing = false
                // Removes the placeholder only when this was a later page and the last row really
                // is null, so a failed first page leaves the list as it was.
                if (page > 0 && discussList.isNotEmpty() && discussList[discussList.size - 1] == null) {
                    discussList.removeAt(discussList.size - 1)
                    adapter!!.notifyItemRemoved(discussList.size)
                }
                // Clears the loading flag so a later scroll can trigger the same page again.
                adapter!!.setLoaded()
                progressBar!!.visibility = View.GONE
                VolleyErrorHelper.handleVolleyError(activity, error)
            }) {
            // Every request in this fragment sends the auth headers built by GenericService for
            // the current activity.
            override fun getHeaders(): Map<String, String> {
                return GenericService.getAuthHeaderParams(activity)
            }
        }

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, "SocialMediaActivity")
    }

    //Follow Question
    private fun FollowQuestion(qtnID: String) {
        // Sends a POST carrying the question id in the path. The response is only logged, and an
        // error hides the progress bar and goes to VolleyErrorHelper.
        try {
            val followUrl =
                "http://api.example/df/question/follow/" + qtnID

            val request = object : CustomRequest(Request.Method.POST,
                followUrl, null,
                Response.Listener { response ->
                    Log.v("Response", response.toString())
                },
                Response.ErrorListener { error ->
                    Log.e("Bookmark", error.toString())
                    progressBar!!.visibility = View.GONE
                    VolleyErrorHelper.handleVolleyError(activity, error)
                }) {
                override fun getHeaders(): Map<String, String> {
                    return GenericService.getAuthHeaderParams(activity)
                }
            }

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request, "SocialMediaActivity")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as FollowQuestion against the unfollow endpoint. Exceptions thrown while building
     * or queuing the request are printed, not rethrown.
     */
    private fun UnFollowQuestion(qtnID: String) {
        try {
            val likeUrl =
                "http://api.example/df/question/unfollow/" + qtnID

            val request = object : CustomRequest(Request.Method.POST,
                likeUrl, null,
                Response.Listener { response ->
                    Log.v("Response", response.toString())
                },
                Response.ErrorListener { error ->
                    Log.e("Liked", error.toString())
                    progressBar!!.visibility = View.GONE
                    VolleyErrorHelper.handleVolleyError(activity, error)
                }) {
                override fun getHeaders(): Map<String, String> {
                    return GenericService.getAuthHeaderParams(activity)
                }

            }

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request, "SocialMediaActivity")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Grid adapter with two row kinds: image cells for items and a progress row for null entries.
     * It tracks scroll position to raise onLoadMore near the end.
     */
    inner class ScrollGenericAdapter(
        private val recyclerView: RecyclerView,
        val contacts: List<VideosBean?>?, private val activity: Activity?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var onScrollListener: RecyclerView.OnScrollListener? = null
        internal var onLoadMoreListener: OnLoadMoreListener? = null
        private val VIEW_TYPE_ITEM = 0
        private val VIEW_TYPE_LOADING = 1

        /**
         * Stays true from the moment a load is triggered until setLoaded runs. This stops repeated
         * onLoadMore calls while a request is pending.
         */
        var isLoading: Boolean = false
        // The minimum amount of items to have below your current scroll position before loading more.
        val visibleThreshold = 5
        /**
         * Both values are refreshed on every scroll event from the layout manager and are only
         * read inside onScrolled.
         */
        var lastVisibleItem: Int = 0
        var totalItemCount: Int = 0

        /**
         * Builds and attaches a scroll listener that compares the last visible position with the
         * total item count.
         */
        fun setOnScrollListener() {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            onScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    Log.i("scroll stated", "s")
                    if (layoutManager != null) {

                        totalItemCount = layoutManager.itemCount
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        Log.i("last", lastVisibleItem.toString() + "")
                        Log.i("last", isLoading.toString() + "")

                        // Lists of five items or fewer never page. A first page that small is also
                        // shorter than a full page.
                        if (contacts!!.size <= visibleThreshold)
                            return

                        // Fires when no more than five items remain below the last visible one.
                        // With 20 items and last visible index 15, 20 <= 20 triggers a load.
                        if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                            if (onLoadMoreListener != null) {
                                Log.i("calling last", lastVisibleItem.toString() + "")
                                Log.i("calling last", isLoading.toString() + "")
                                onLoadMoreListener!!.onLoadMore()
                            }
                            // Set even when no load-more listener is attached, so after the last
                            // page scrolling does nothing until setLoaded runs.
                            isLoading = true
                        }
                    }
                }
            }
            recyclerView.addOnScrollListener(onScrollListener!!)
        }

        /**
         * Throws if setOnScrollListener was never called, because the stored listener is still
         * null.
         */
        fun removeOnScrollListener() {
            recyclerView.removeOnScrollListener(onScrollListener!!)
        }


        fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener?) {
            this.onLoadMoreListener = mOnLoadMoreListener;
        }

        /**
         * A null entry means the tail placeholder, so it gets the loading row type.
         */
        override fun getItemViewType(position: Int): Int {
            return if (contacts!![position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM
        }

        /**
         * Any type other than loading falls back to the image cell layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == VIEW_TYPE_ITEM) {
                val headerView = LayoutInflater.from(activity).inflate(
                    R.layout.item_flash_charts_v2,
                    parent,
                    false
                )
                viewHolder = MyViewHolder(headerView)
            } else if (viewType == VIEW_TYPE_LOADING) {
                val headerView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_loading, parent, false)
                viewHolder = LoadingViewHolder(headerView)
            } else {
                val headerView = LayoutInflater.from(activity).inflate(
                    R.layout.item_flash_charts_v2,
                    parent,
                    false
                )
                viewHolder = MyViewHolder(headerView)
            }

            return viewHolder
        }

        /**
         * Reads from discussList, which is the same object as contacts. Loading rows are not
         * bound.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is MyViewHolder) {
                val discuss = discussList[position]
                viewHolder.bindTo(discuss!!)
            }
        }

        override fun getItemCount(): Int {
            return contacts?.size ?: 0
        }

        /**
         * Called after every response, whether it succeeded or failed.
         */
        fun setLoaded() {
            isLoading = false
        }

        /**
         * Image cell: loads the picture through AppController's shared image loader and opens it
         * full screen on tap.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var mImageView: TopCropImage = view.findViewById(R.id.imgQuestion)

            fun bindTo(
                discuss: VideosBean
            ) {
                mImageView.setImageUrl(discuss.url, AppController.getInstance().imageLoader)

                // The tap passes the image URL and the "image" type to ActivityWebview, and the
                // fragment starts that activity.
                mImageView.setOnClickListener {
                    val intent = Intent(this@FLashChartsFragmentV2.activity, ActivityWebview::class.java)
                    intent.putExtra("url", discuss.url)
                    intent.putExtra("type", "image")
                    startActivity(intent)
                }
            }
        }

        /**
         * Holds the progress bar of the placeholder row. Nothing is bound to it.
         */
        private inner class LoadingViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            var progressBar: ProgressBar

            init {
                progressBar = view.findViewById(R.id.progressBar1)
            }
        }

    }

    /**
     * Same paging logic as ScrollGenericAdapter, but its cells are built from item_flash_charts
     * and have download and share buttons.
     */
    inner class StandardRecyclerAdapter(
        private val recyclerView: RecyclerView,
        val contacts: List<VideosBean?>?, val activity: Activity?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var onScrollListener: RecyclerView.OnScrollListener? = null
        internal var onLoadMoreListener: OnLoadMoreListener? = null
        private val VIEW_TYPE_ITEM = 0
        private val VIEW_TYPE_LOADING = 1

        var isLoading: Boolean = false
        val visibleThreshold = 5
        var lastVisibleItem: Int = 0
        var totalItemCount: Int = 0

        fun setOnScrollListener() {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            onScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    Log.i("scroll stated", "s")
                    if (layoutManager != null) {

                        totalItemCount = layoutManager.itemCount
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        Log.i("last", lastVisibleItem.toString() + "")
                        Log.i("last", isLoading.toString() + "")

                        if (contacts!!.size <= visibleThreshold)
                            return
                        // Uses the same trigger rule: at most five items below the last visible
                        // one, and no load already pending.
                        if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                            if (onLoadMoreListener != null) {
                                Log.i("calling last", lastVisibleItem.toString() + "")
                                Log.i("calling last", isLoading.toString() + "")
                                onLoadMoreListener!!.onLoadMore()
                            }
                            isLoading = true
                        }
                    }
                }
            }
            recyclerView.addOnScrollListener(onScrollListener!!)
        }

        fun removeOnScrollListener() {
            recyclerView.removeOnScrollListener(onScrollListener!!)
        }


        fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener?) {
            this.onLoadMoreListener = mOnLoadMoreListener
        }

        override fun getItemViewType(position: Int): Int {
            return if (contacts!![position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == VIEW_TYPE_ITEM) {
                val headerView = LayoutInflater.from(activity).inflate(
                    R.layout.item_flash_charts,
                    parent,
                    false
                )
                viewHolder = MyViewHolder(headerView)
            } else if (viewType == VIEW_TYPE_LOADING) {
                val headerView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_loading, parent, false)
                viewHolder = LoadingViewHolder(headerView)
            } else {
                val headerView = LayoutInflater.from(activity).inflate(
                    R.layout.item_flash_charts,
                    parent,
                    false
                )
                viewHolder = MyViewHolder(headerView)
            }

            return viewHolder
        }

        /**
         * Like the other adapter, it binds from discussList rather than from contacts.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is MyViewHolder) {
                val discuss = discussList[position]
                viewHolder.bindTo(discuss!!)
            }
        }

        override fun getItemCount(): Int {
            return contacts?.size ?: 0
        }

        fun setLoaded() {
            isLoading = false
        }

        /**
         * Cell with the image, a spinner shown while the image loads, and download and share
         * buttons. A second progress bar appears during a download.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private var mImageView: NetworkImageView = view.findViewById(R.id.imgQuestion)
            var downloadFlash: LinearLayout = view.findViewById(R.id.downloadFlash)
            private var shareFlash: LinearLayout = view.findViewById(R.id.shareFlash)
            private var followFlash: LinearLayout = view.findViewById(R.id.followFlash)
            var bar: ProgressBar = view.findViewById(R.id.bar)
            var imageBar: ProgressBar = view.findViewById(R.id.imageBar)

            fun bindTo(
                discuss: VideosBean
            ) {
                // The URL is set through the shared image loader, and the same URL is then loaded
                // through Glide into the same view.
                mImageView.setImageUrl(discuss.url, AppController.getInstance().imageLoader)

                Glide.with(activity!!.applicationContext)
                    .load(discuss.url)
                    .listener(object : RequestListener<Drawable>  {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            imageBar.visibility = View.GONE
                            // Returning false lets Glide go on with its default handling, so it
                            // sets the error drawable on the target itself.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            imageBar.visibility = View.GONE
                            // Returning false lets Glide put the loaded drawable into the view
                            // itself. The callback only hides the spinner.
                            return false
                        }

                    })
                    .into(mImageView)


                followFlash.setOnClickListener {
                }

                // Saves the image under the item's title with a .png suffix. A null title becomes
                // the text "null" in the file name.
                downloadFlash.setOnClickListener {
                    DownloadFileAsync(activity!!.applicationContext, bar, downloadFlash)
                        .execute(discuss.url, discuss.title + ".png")
                }

                // Downloads the bitmap again and passes it to the share flow in DownloadImage.
                shareFlash.setOnClickListener {
                    DownloadImage(activity!!).execute(discuss.url)
                }
            }
        }

        private inner class LoadingViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            var progressBar: ProgressBar

            init {
                progressBar = view.findViewById(R.id.progressBar1)
            }
        }

    }

    /**
     * Inner task for sharing. It downloads a bitmap off the main thread, inserts it into the media
     * store and starts a share chooser with the resulting URI.
     */
    @SuppressLint("StaticFieldLeak")
    inner class DownloadImage(var context: Context) : AsyncTask<String?, Bitmap, Bitmap>() {

        /**
         * Runs on the main thread before doInBackground and shows the fragment-wide progress
         * dialog.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            mProgressDialog = ProgressDialog(context)
            mProgressDialog!!.setTitle("Download Image Tutorial")
            mProgressDialog!!.setMessage("Loading...")
            mProgressDialog!!.isIndeterminate = false

            mProgressDialog!!.show()
        }

        override fun onPostExecute(result: Bitmap?) {
            // A failed download gives null and skips the insert. insertImage returns null when the
            // media store refuses the image.
            val path = if (result == null) null else MediaStore.Images.Media.insertImage(context.applicationContext.contentResolver, result, "Best Yaar", "Maje Maar")
            if (path == null) {
                mProgressDialog!!.dismiss()
                Toast.makeText(context, "Error: Try Again", Toast.LENGTH_SHORT).show()
                return
            }
            // Builds a send intent restricted to one fixed app package, with a text extra and the
            // stored image URI as the stream.
            val whatsappIntent = Intent()
            whatsappIntent.action = Intent.ACTION_SEND
            whatsappIntent.`package` = "com.whatsapp"
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Write the text here")
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path))

            whatsappIntent.type = "image/*"
            // Grants the receiving app read access to the image URI.
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(whatsappIntent, "Share " + context.getString(R.string.app_name)))
            mProgressDialog!!.dismiss()
        }

        /**
         * Only the first URL is used. Any stream or decode error is printed and gives null, which
         * onPostExecute treats as failure.
         */
        override fun doInBackground(vararg urls: String?): Bitmap? {
            val imageURL = urls[0]
            var bimage: Bitmap? = null
            try {
                val `in` = URL(imageURL.toString()).openStream()
                bimage = BitmapFactory.decodeStream(`in`)

            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bimage

        }
    }

    /**
     * Downloads one URL into a named file in the Download folder of external storage. It swaps the
     * download button for a progress bar while the copy runs.
     */
    open class DownloadFileAsync(var context: Context, var bar: ProgressBar, var flashDownload: LinearLayout) :
        AsyncTask<String, Void, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
            bar.visibility = View.VISIBLE
            flashDownload.visibility = View.GONE
        }

        /**
         * Always restores the button and hides the bar, then shows a short success or error toast.
         */
        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            bar.visibility = View.GONE
            flashDownload.visibility = View.VISIBLE
            if (result)
                Toast.makeText(context, "Download Done", Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(context, "Error: Try Again", Toast.LENGTH_SHORT).show()
        }

        /**
         * Expects the URL as the first argument and the file name as the second. Any exception is
         * logged and returns false.
         */
        override fun doInBackground(vararg arg0: String): Boolean? {
            var flag = false
            try {
                val url = URL(arg0[0])
                val c = url.openConnection() as HttpURLConnection
                c.connect()
                c.contentLength
                // The target folder is Download under the external storage root, and mkdirs
                // creates it when needed.
                var PATH: String? = Environment.getExternalStorageDirectory().toString() + "/Download/"
                val file = File(PATH)
                file.mkdirs()
                val outputFile = File(file, arg0[1])
                // Resolves the file name and refuses any name that lands outside the Download
                // folder. A title such as "../x" resolves outside it, so the method returns false.
                if (!outputFile.canonicalPath.startsWith(file.canonicalPath + File.separator)) {
                    c.disconnect()
                    return false
                }
                // An existing file with the same name is deleted first, so the new download
                // replaces it.
                if (outputFile.exists())
                    outputFile.delete()
                val fos = FileOutputStream(outputFile)
                val `is` = c.inputStream//Get InputStream for connection
                // Copies the whole response body into the file. Both streams are closed only on
                // this success path.
                `is`.copyTo(fos)
                fos.close()
                `is`.close()
                flag = true
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("TAG", "Update Error: " + e.message)
                flag = false
            }
            return flag
        }
    }
}
