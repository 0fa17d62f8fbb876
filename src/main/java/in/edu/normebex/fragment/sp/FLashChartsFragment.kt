/*
 * A fragment that shows a vertical list of image cards, each with a like toggle, and appends a
 * spinner row when the user scrolls near the end. onCreateView creates discussList and hands that
 * same list to the inner adapter, so anything added to it shows up through getItemCount. The
 * adapter's scroll listener calls the fragment's load-more callback, which adds a null entry that
 * the adapter draws as the loading row. A like tap rewrites the card's count and label at once,
 * then posts a follow or unfollow request for that item's id. The setup order matters: views are
 * looked up first, then the layout manager is set, and only then is the scroll listener attached.
 */
package `in`.edu.normebex.fragment.sp

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.NetworkImageView
import com.google.gson.Gson

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.listener.OnLoadMoreListener
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.modal.VideosBean
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import `in`.edu.normebex.util.VolleyErrorHelper

import org.json.JSONObject

class FLashChartsFragment : Fragment() {

    var response: String? = null
    var recyclerView: RecyclerView? = null
    var adapter: ScrollGenericAdapter? = null
    var progressBar: ProgressBar? = null
    var linearLayout: SwipeRefreshLayout? = null
    /**
     * Shared with the adapter as its contacts list, so it holds non-null beans for cards and null
     * for loading rows.
     */
    var discussList: ArrayList<VideosBean?> = ArrayList()
    var imageLayout: LinearLayout? = null
    var isPermitted: Boolean = false
    var noQuestion: TextView? = null
    var pageNo: Int = 0
    var discuss: VideosBean? = null
    var seeMore: CardView? = null
    var selectedImagePath: String? = null
    var user: User? = null

    /**
     * Returns false at the first permission that is not granted. Below API 23, or with a null
     * context, it returns true without checking, and an empty list also gives true. A null entry
     * makes the !! throw.
     */
    fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission!!) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the root's layout params from XML are not applied against
        // the container.
        val view: View = View.inflate(activity, R.layout.fragment_flash_charts, null)

        recyclerView = view.findViewById(R.id.trendingRecycler)
        progressBar = view.findViewById(R.id.progressBar)
        linearLayout = view.findViewById(R.id.linearLayout)
        // A fresh list is made on each view creation and set before setupRecyclerView, so the new
        // adapter gets this reference.
        discussList = ArrayList()


        noQuestion = view.findViewById(R.id.txtNoBookmark)
        seeMore = view.findViewById(R.id.txtSeeMore)

        user = Gson().fromJson(AppController.getInstance().user_2, User::class.java)

        recyclerView!!.computeVerticalScrollOffset()
        // Must follow the findViewById calls, because setupRecyclerView dereferences recyclerView
        // with !!.
        setupRecyclerView()

        linearLayout!!.setOnRefreshListener {
        }

        return view
    }

    private fun setupRecyclerView() {

        adapter = ScrollGenericAdapter(recyclerView!!, discussList, activity)
        val mLayoutManager = LinearLayoutManager(activity)
        recyclerView!!.layoutManager = mLayoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = adapter
        // This reads the layout manager set just above. If it ran first, the cast would give null
        // and the listener would never trigger a load.
        adapter!!.setOnScrollListener()
        adapter!!.notifyDataSetChanged()
        addOnLoadMoreListener()
    }

    /**
     * The adapter only stores one listener, so calling this again from onResume replaces the
     * earlier one instead of stacking.
     */
    private fun addOnLoadMoreListener() {
        adapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                Log.i("scroll stated", "s")

                // a null entry is shown as the loading row
                discussList.add(null)
                // Notifies at the new last index: with 8 items the null lands at index 7 and
                // position 7 is inserted.
                adapter!!.notifyItemInserted(discussList.size-1)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        addOnLoadMoreListener()
    }

    /**
     * Holds the list by reference and picks the row type per position: null is a loading row and
     * anything else is a card. The isLoading flag gates load-more calls until setLoaded clears it.
     */
    inner class ScrollGenericAdapter(private val recyclerView: RecyclerView, private val contacts: List<VideosBean?>?, private val activity: Activity? ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val VIEW_TYPE_ITEM = 0
        private val VIEW_TYPE_LOADING = 1
        internal var onLoadMoreListener: OnLoadMoreListener? = null
        internal var isLoading = false
        internal var totalItemCount: Int = 0
        internal var lastVisibleItem: Int = 0
        /**
         * Number of rows from the end at which loading starts.
         */
        internal val visibleThreshold = 5
        private var onScrollListener: RecyclerView.OnScrollListener? = null

        fun setOnScrollListener() {
            val layoutManager = this.recyclerView.layoutManager as LinearLayoutManager?
            onScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    Log.i("scroll stated", "s")

                    if (layoutManager != null) {
                        totalItemCount = layoutManager.getItemCount()
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        Log.i("last", "" + lastVisibleItem.toString())
                        Log.i("last", "" + isLoading.toString())

                        // Example: with 10 items, total 10 and last visible 5, 10 <= 5+5 holds, so
                        // a load fires. Lists of 5 or fewer never trigger one. isLoading is set
                        // even when no listener is registered, which blocks later triggers until
                        // setLoaded.
                        if (contacts!!.size > visibleThreshold && !isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                            if (onLoadMoreListener != null) {
                                Log.i("calling last", "" + lastVisibleItem.toString())
                                Log.i("calling last", "" + isLoading.toString())

                                onLoadMoreListener!!.onLoadMore()
                            }
                            isLoading = true
                        }
                    }
                }
            }
            // Each call adds another listener and overwrites the stored reference, so
            // removeOnScrollListener detaches only the latest.
            this.recyclerView.addOnScrollListener(onScrollListener!!)
        }


        fun removeOnScrollListener() {
            // Throws if setOnScrollListener has not run yet, since the stored listener is still
            // null.
            this.recyclerView.removeOnScrollListener(onScrollListener!!)
        }

        fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener?) {
            this.onLoadMoreListener = mOnLoadMoreListener
        }

        override fun getItemViewType(position: Int): Int {
            // The position must be inside contacts, as RecyclerView only asks for positions below
            // getItemCount.
            return if (contacts!![position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == VIEW_TYPE_ITEM) {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_flash_charts, parent, false)
                viewHolder = MyViewHolder(view)
            } else if (viewType == VIEW_TYPE_LOADING) {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false)
                viewHolder = LoadingViewHolder(view)
            }else{
                val view = LayoutInflater.from(activity).inflate(R.layout.item_flash_charts, parent, false)
                viewHolder = MyViewHolder(view)
            }
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is MyViewHolder) {
                // Reads the fragment's discussList rather than contacts. Both are the same list
                // when the adapter is built in setupRecyclerView.
                val bean = discussList[position]

                Log.i("Updated",Gson().toJson(bean))
                // Keeps this holder out of the recycled pool, so the like label and count changed
                // by a tap are not reused for another position.
                viewHolder.setIsRecyclable(false)

                response = AppController.getInstance().discuss

                if (bean!=null){
                    viewHolder.imgQuestion.setImageUrl(bean.url,AppController.getInstance().imageLoader)
                }

                viewHolder.follow.setOnClickListener { view ->
                    val animation = AnimationUtils.loadAnimation(this@FLashChartsFragment.activity, R.anim.zoom_in1)
                    viewHolder.follow.animation = animation
                    // Takes the first whitespace-separated token of the count text: "12 Likes"
                    // becomes 12. A non-numeric first token throws NumberFormatException inside
                    // the click handler.
                    var followerCount = Integer.parseInt(viewHolder.txtFollowersCount.text.toString().split("\\s+".toRegex()).toTypedArray()[0])
                    // The liked state is read back from the label. "Unlike" means currently liked;
                    // any other text counts as not liked.
                    if (viewHolder.txtFollow.getText() == "Unlike") {
                        // Example: "12 Likes" under "Unlike" becomes "11 Likes", the label turns
                        // to "Like", and an unfollow is posted.
                        -- followerCount
                        viewHolder.txtFollowersCount.text = "$followerCount Likes"
                        viewHolder.imgFollow.setColorFilter(resources.getColor(R.color.secondary_text))
                        viewHolder.txtFollow.text = "Like"
                        viewHolder.txtFollow.setTextColor(resources.getColor(R.color.secondary_text))
                        // The view is changed before the request is sent, and neither request
                        // callback touches these views again.
                        UnFollowQuestion(bean!!.id)
                    } else {
                        ++ followerCount
                        viewHolder.txtFollowersCount.text = "$followerCount Likes"
                        viewHolder.imgFollow.setColorFilter(resources.getColor(R.color.analysis_blue))
                        viewHolder.txtFollow.text = "Unlike"
                        viewHolder.txtFollow.setTextColor(resources.getColor(R.color.analysis_blue))
                        FollowQuestion(bean!!.id)
                    }
                }
            } else if (viewHolder is LoadingViewHolder) {
                // Loading rows show an indeterminate spinner.
                viewHolder.progressBar.setIndeterminate(true)
            }
        }

        override fun getItemCount(): Int {
            // A null list is reported as zero rows.
            return contacts?.size ?: 0
        }

        /**
         * Clears the gate so the next scroll near the end can call onLoadMore again.
         */
        fun setLoaded() {
            isLoading = false
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var imgFollow: AppCompatImageView
            var imgQuestion: NetworkImageView
            var txtFollowersCount: TextView
            var share: LinearLayout
            var follow: LinearLayout
            var txtFollow: TextView
            init {
                imgFollow = view.findViewById(R.id.imgFollow)
                imgQuestion = view.findViewById(R.id.imgQuestion)
                txtFollowersCount = view.findViewById(R.id.txtFollowersCount)
                share = view.findViewById(R.id.share)
                follow = view.findViewById(R.id.follow)
                txtFollow = view.findViewById(R.id.txtFollow)
            }
        }

        private inner class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var progressBar: ProgressBar
            init {
                progressBar = view.findViewById(R.id.progressBar1)
            }
        }
    }

    /**
     * Posts with no body to the follow endpoint, with the item id in the path and auth headers
     * added. A success is only logged. A failure hides the fragment's progress bar and hands the
     * Volley error to VolleyErrorHelper.
     */
    private fun FollowQuestion(qtnID: String) {
        try {
            val qtnFollowUrl = "http://backend.example/df/question/follow/$qtnID"
            val customRequest: CustomRequest = object : CustomRequest(Request.Method.POST, qtnFollowUrl, null,
                    Response.Listener<JSONObject> { response ->
                        Log.v("Response", response.toString());
                    },
                    Response.ErrorListener { error ->
                        Log.e("Bookmark", error.toString())

                        progressBar!!.visibility = View.GONE

                        VolleyErrorHelper.handleVolleyError(activity, error)
                    }) {
                override fun getHeaders(): Map<String, String> {
                    // Volley asks for headers when it runs the request, so they are built from the
                    // activity at that moment, not at construction.
                    return GenericService.getAuthHeaderParams(activity)
                }
            }

            AppController.getInstance().addToRequestQueue(customRequest, "SocialMediaActivity")
        } catch (e: Exception) {
            // Only exceptions thrown while building or queueing the request land here. Network
            // failures arrive through the error listener instead.
            e.printStackTrace()
        }
    }

    /**
     * Same flow as FollowQuestion but against the unfollow path, used when the label read "Unlike"
     * at tap time.
     */
    private fun UnFollowQuestion(qtnID: String) {
        try {
            val qtnFollowUrl = "http://backend.example/df/question/unfollow/$qtnID"
            val customRequest: CustomRequest = object : CustomRequest(Request.Method.POST, qtnFollowUrl, null,
                    Response.Listener<JSONObject> { response ->
                        Log.v("Response", response.toString());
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

            AppController.getInstance().addToRequestQueue(customRequest, "SocialMediaActivity")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
