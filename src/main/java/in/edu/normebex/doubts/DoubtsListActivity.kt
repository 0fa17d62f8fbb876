/*
 * Fetches the signed-in user's doubts from a server and lists them, and lets the user drag a
 * student image onto icons to open other dashboards. onCreate parses the course and user data held
 * by AppController, queues the network load, then wires the views. Touching stud_img reveals an
 * overlay and starts a drag, and drag listeners on three icons open a screen on drop and hide the
 * overlay when the drag ends. loadDoubts shows a progress bar, sends an authenticated GET, and on
 * reply either fills a RecyclerView through DoubtsAdapter or shows the no-doubts banner. Tapping a
 * row packs that doubt's search results into JSON and opens ActivitySearchResult.
 */
package `in`.edu.normebex.doubts

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.launch.SelfStudyDashboardActivity
import `in`.edu.normebex.activity.live.LiveClassDashboardActivityV2
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.modal.UserQueries
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import `in`.edu.normebex.util.TopCropImage
import `in`.edu.normebex.util.VolleyErrorHelper

import java.lang.reflect.Type

import org.json.JSONArray
import org.json.JSONObject

class DoubtsListActivity : AppCompatActivity() {
    var courseString: String? = null
    private val type = "topic"
    /**
     * The getter is exposed to JVM callers as getUser_2. It is assigned in onCreate before
     * loadDoubts reads user.id; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    @get:JvmName("getUser_2")
    lateinit var user: User
    private var clickedThread: UserQueries? = null
    /**
     * Holds the parsed server reply and is handed to DoubtsAdapter; it stays null until a
     * non-empty "data" array arrives.
     */
    private var listThread: List<UserQueries>? = null
    /**
     * Passed as the tag when the request is added to AppController's queue.
     */
    val TAG = "ImageScanActivity"


    /**
     * These four overlay views are bound in onCreate, made visible when a drag starts, and hidden
     * again on drag end.
     */
    lateinit var bg_view: View
    lateinit var stud_img: ImageView
    lateinit var bg_img: ImageView
    lateinit var rl_pop_icons: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doubts_list)
        courseString = AppController.getInstance().courseJson
        // Must come before loadDoubts, because the request URL is built from user.id.
        user = Gson().fromJson(AppController.getInstance().user_2, User::class.java)

        // Only builds and queues the request; the list or the banner is filled in later, inside
        // the response callbacks.
        loadDoubts()

        stud_img = findViewById<View>(R.id.stud_img) as ImageView
        bg_img = findViewById<View>(R.id.bg_img) as ImageView
        bg_view = findViewById<View>(R.id.bg_view) as View
        rl_pop_icons = findViewById<View>(R.id.rl_pop_icons) as RelativeLayout

        val b1 = findViewById<View>(R.id.ask_doubts) as ImageView
        val b2 = findViewById<View>(R.id.selfstudy) as ImageView
        val b3 = findViewById<View>(R.id.live_classes) as ImageView

        val profile_vrtl = findViewById<View>(R.id.ll_ask) as LinearLayout
        val vrtl2 = findViewById<View>(R.id.ll_ss) as LinearLayout

        profile_vrtl.visibility = View.GONE

        // Moves the ll_ss block to the top of its RelativeLayout parent, into the space left by
        // the hidden ll_ask block.
        val params : RelativeLayout.LayoutParams = vrtl2.layoutParams as RelativeLayout.LayoutParams

        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.ALIGN_TOP)

        // Assigning the params back makes the view lay itself out again, so the new rules take
        // effect.
        vrtl2.layoutParams = params


        stud_img.setOnTouchListener(MyTouchListener())


        // Each icon gets its own listener instance, and all three react to the same drag that
        // MyTouchListener starts.
        b1.setOnDragListener(MyDragListener(this))
        b2.setOnDragListener(MyDragListener(this))
        b3.setOnDragListener(MyDragListener(this))
    }


    /**
     * On ACTION_DOWN it shows the overlay and starts a system drag with the touched view as local
     * state. It consumes DOWN and UP and passes every other action on.
     */
    inner class MyTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {

            return if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                bg_img.visibility = View.VISIBLE
                rl_pop_icons.visibility = View.VISIBLE
                bg_view.visibility = View.VISIBLE
                // The clip carries no data, because drop handling looks only at the id of the
                // target view, never at the payload.
                val data = ClipData.newPlainText("", "")
                val shadowBuilder = View.DragShadowBuilder(view)
                view.startDrag(data, shadowBuilder, view, 0)
                true
            } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                true
            } else {
                false
            }
        }
    }


    inner class MyDragListener : View.OnDragListener {

        var enterShape: Drawable = resources.getDrawable(R.drawable.circular_image)
        var mContext: Context?

        var normalShape: Drawable = resources.getDrawable(R.drawable.circular_image)

        constructor(context: Context?) {
            mContext = context
        }

        /**
         * Returning true for every action, ACTION_DRAG_STARTED included, is what keeps this view
         * registered for the later DROP and DRAG_ENDED events of the same drag.
         */
        override fun onDrag(v: View, event: DragEvent): Boolean {
            val action = event.action
            when (event.action) {

                DragEvent.ACTION_DROP -> {

                    // The target's id chooses the screen. ask_doubts has no branch, so a drop on
                    // it only ends the drag.
                    when (v.id) {
                        R.id.selfstudy -> {
                            val intent = Intent(mContext, SelfStudyDashboardActivity::class.java)
                            startActivity(intent)
                        }

                        R.id.live_classes -> {
                            val intent = Intent(this@DoubtsListActivity, LiveClassDashboardActivityV2::class.java)
                            startActivity(intent)
                        }

                    }
                }

                // Each of the three listeners receives this event, so the hiding can run up to
                // three times; the end state is the same. bg_view is GONE, while the other two are
                // INVISIBLE and keep their layout space.
                DragEvent.ACTION_DRAG_ENDED -> {
                    // Hide the drop targets once the drag is over
                    bg_view.visibility = View.GONE
                    bg_img.visibility = View.INVISIBLE
                    rl_pop_icons.visibility = View.INVISIBLE
                }

            }

            return true

        }
    }

    /**
     * Shows the progress bar, then sends a GET for this user's queries. Both callbacks hide the
     * bar again.
     */
    private fun loadDoubts() {

        val jsObjRequest: CustomRequest =
            object : CustomRequest(
                Request.Method.GET,
                "https://doubts-api.example/allqueries/byuserid/" + user.id,
                null,
                Response.Listener { response ->
                    val progress = findViewById<View>(R.id.doubtProgress) as ProgressBar
                    progress.visibility = View.GONE
                    // isNull is true both when "data" is missing and when it is JSON null; either
                    // case shows the banner.
                    if (!response.isNull("data")) {
                        try {
                            val recyclerView = findViewById<View>(R.id.doubtsRecyclerView) as RecyclerView
                            recyclerView.visibility = View.VISIBLE
                            val layout = findViewById<View>(R.id.noDoubtsBanner) as LinearLayout
                            layout.visibility = View.GONE
                            // If "data" is not an array, this throws and the catch only logs it.
                            // The list then stays visible but empty, because the visibility
                            // changes above have already run.
                            val questions = response.getJSONArray("data")
                            // An empty array, e.g. {"data":[]}, takes the else branch and shows
                            // the banner instead of an empty list.
                            if (questions.length() != 0) {

                                // The TypeToken subclass keeps the generic List<UserQueries> type,
                                // so Gson builds UserQueries objects rather than maps.
                                val listType: Type = object : TypeToken<List<UserQueries>>() {}.type
                                listThread = Gson().fromJson(questions.toString(), listType)
                                val mAdapter =
                                    DoubtsAdapter(
                                        this@DoubtsListActivity,
                                        listThread
                                    )
                                val mLayoutManager = LinearLayoutManager(this@DoubtsListActivity)
                                val doubtsRecyclerView =
                                    findViewById<View>(R.id.doubtsRecyclerView) as RecyclerView
                                doubtsRecyclerView.setLayoutManager(mLayoutManager)
                                doubtsRecyclerView.itemAnimator = DefaultItemAnimator()
                                doubtsRecyclerView.setLayoutManager(mLayoutManager)
                                doubtsRecyclerView.adapter = mAdapter
                            } else {
                                val recyclerView1 = findViewById<View>(R.id.doubtsRecyclerView) as RecyclerView
                                recyclerView1.visibility = View.GONE
                                val layout1 = findViewById<View>(R.id.noDoubtsBanner) as LinearLayout
                                layout1.visibility = View.VISIBLE
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        val recyclerView = findViewById<View>(R.id.doubtsRecyclerView) as RecyclerView
                        recyclerView.visibility = View.GONE
                        val layout = findViewById<View>(R.id.noDoubtsBanner) as LinearLayout
                        layout.visibility = View.VISIBLE
                    }
                }, Response.ErrorListener { error ->
                    error.printStackTrace()

                    // On a network or HTTP error the bar is hidden, and neither the list nor the
                    // banner is changed.
                    val progress = findViewById<View>(R.id.doubtProgress) as ProgressBar
                    progress.visibility = View.GONE

                    VolleyErrorHelper.handleVolleyError(this@DoubtsListActivity, error);

                }) {

                // Auth headers are taken from GenericService each time Volley asks for the headers
                // of this request.
                override fun getHeaders(): Map<String, String> {
                    return GenericService.getAuthHeaderParamswithContext(this@DoubtsListActivity)
                }
            }

        // The bar is shown before the request is queued, so it is visible while the call is in
        // flight.
        val progress = findViewById<View>(R.id.doubtProgress) as ProgressBar
        progress.visibility = View.VISIBLE


        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG)

    }


    /**
     * Binds each UserQueries to a row and opens the search result screen for the tapped row. It is
     * only created after a non-empty list has been parsed.
     */
    class DoubtsAdapter(
        private val mContext: Context,
        private val listThread: List<UserQueries>?
    ) :
        RecyclerView.Adapter<DoubtsAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_doubt_with_image, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val questions = listThread?.get(position)
            holder.imageDoubt.setImageUrl(questions?.imageUrl, AppController.getInstance().imageLoader)
            holder.content.text = questions?.text
            holder.topic.setText(questions?.courseTitle)
            holder.chapter.setText(questions?.type)
            // The click handler captures the item bound at this position, so a recycled holder
            // sends the item it was last bound to.
            holder.ll_main.setOnClickListener { v ->
                val `object` = JSONObject()
                // With null searchResults, the extra is the empty object "{}" and has no "data"
                // key.
                if (questions!!.searchResults != null)
                    // The results are serialized by Gson and parsed back into a JSONArray, so they
                    // can sit under "data" in a JSONObject.
                    `object`.put("data", JSONArray(Gson().toJson(questions.searchResults)))
                val intent = Intent(mContext, ActivitySearchResult::class.java)
                intent.putExtra("questionList", `object`.toString())
                intent.putExtra("type", "IMAGE")
                intent.putExtra("queryId", questions.id)
                intent.putExtra("imageUrl", questions.imageUrl)
                mContext.startActivity(intent)
            }
        }

        override fun getItemCount(): Int {
            // Throws if the adapter was given a null list; loadDoubts only builds it after a
            // non-empty parse.
            return listThread!!.size
        }

        inner class MyViewHolder
            (view: View) : RecyclerView.ViewHolder(view) {

            var ll_main: LinearLayout
            val content: TextView
            val date: TextView
            val doubtId: TextView
            val topic: TextView
            val chapter: TextView
            val imageDoubt: TopCropImage

            // Every id must exist in list_item_doubt_with_image; otherwise findViewById returns
            // null and the cast fails when the holder is created.
            init {
                ll_main = view.findViewById<View>(R.id.ll_main) as LinearLayout
                content = view.findViewById<View>(R.id.content) as TextView
                date = view.findViewById<View>(R.id.date) as TextView
                doubtId = view.findViewById<View>(R.id.doubtid) as TextView
                topic = view.findViewById<View>(R.id.topic) as TextView
                chapter = view.findViewById<View>(R.id.chapter) as TextView
                imageDoubt = view.findViewById<View>(R.id.image_doubt) as TopCropImage
            }
        }




    }

}
