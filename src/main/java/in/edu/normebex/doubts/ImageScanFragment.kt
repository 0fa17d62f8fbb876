/*
 * Provides the drag-to-open launcher as a fragment; onCreateView inflates activity_image_scan and
 * wires its views. Pressing stud_img runs MyTouchListener, which shows an overlay and starts a
 * drag. Each drop icon has a MyDragListener that opens the self-study or live-class dashboard on
 * drop and hides the overlay when the drag ends. Both listeners read lateinit view fields that
 * onCreateView sets before attaching them. Intents are built with the host activity as context and
 * started through the fragment. A camera button opens MainCameraActivity and a history row opens
 * DoubtsListActivity.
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
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.google.gson.Gson

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.launch.SelfStudyDashboardActivity
import `in`.edu.normebex.activity.live.LiveClassDashboardActivityV2
import `in`.edu.normebex.fragment.profile.BaseFragment
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.modal.UserQueries

class ImageScanFragment : BaseFragment() {
    private var listThread: List<UserQueries>? = null
    private var clickedThread: UserQueries? = null

    var courseString: String? = null
    lateinit var user: User
    private val type = "topic"

    val TAG = "ImageScanActivity"

    /**
     * Assigned in onCreateView from the inflated view before any listener that reads them is
     * attached.
     */
    lateinit var stud_img: ImageView
    lateinit var bg_img: ImageView
    lateinit var bg_view: View
    lateinit var rl_pop_icons : RelativeLayout

    private lateinit var takePhoto: ImageView

    /**
     * Shows the overlay first, so the drop icons are visible during the drag.
     */
    inner class MyTouchListener() : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            // ACTION_DOWN starts the drag, and ACTION_UP is consumed with no effect; any other
            // action returns false and goes to the view.
            return if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                bg_img.visibility = View.VISIBLE
                rl_pop_icons.visibility = View.VISIBLE
                bg_view.visibility = View.VISIBLE
                val shadowBuilder = View.DragShadowBuilder(view)
                // The clip data is empty, and the pressed view is the drag's local state; the drop
                // handling looks only at the target view's id.
                view.startDrag(ClipData.newPlainText("", ""), shadowBuilder, view, 0)
                true
            } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                true
            } else {
                false
            }
        }
    }


    /**
     * Built in onCreateView while the fragment is attached; reading resources for the two
     * drawables calls requireContext and throws IllegalStateException on a detached fragment.
     */
    inner class MyDragListener constructor(var mContext: Context?) : View.OnDragListener {
        var enterShape: Drawable = resources.getDrawable(R.drawable.circular_image)
        var normalShape: Drawable = resources.getDrawable(R.drawable.circular_image)


        /**
         * Returning true for every event, ACTION_DRAG_STARTED included, keeps this icon listening
         * for the drop and the drag end of the same drag.
         */
        override fun onDrag(v: View, event: DragEvent): Boolean {
            when (event.action) {
                DragEvent.ACTION_DROP -> {
                    // Open the screen matching the icon the student image was dropped on
                    when (v.id) {
                        R.id.selfstudy -> {
                            // mContext is the host activity that onCreateView passed in.
                            val intentAskQuestion = Intent(mContext, SelfStudyDashboardActivity::class.java)
                            startActivity(intentAskQuestion)
                        }

                        R.id.live_classes -> {
                            // The live-class Intent reads the fragment's activity at drop time
                            // instead of mContext.
                            val intent = Intent(
                                    activity,
                                    LiveClassDashboardActivityV2::class.java
                            )
                            startActivity(intent)
                        }
                    }
                }

                // Every registered icon receives this event after each drag, dropped or cancelled,
                // so the overlay always goes back to hidden.
                DragEvent.ACTION_DRAG_ENDED ->
                {
                    bg_view.visibility = View.GONE
                    bg_img.visibility = View.INVISIBLE
                    rl_pop_icons.visibility = View.INVISIBLE
                }
            }
            return true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // container itself.
        val view = inflater.inflate(R.layout.activity_image_scan, container, false)

        courseString = AppController.getInstance().courseJson
        user = Gson().fromJson(AppController.getInstance().user_2, User::class.java)

        stud_img = view.findViewById<ImageView>(R.id.stud_img) as ImageView
        bg_img = view.findViewById<ImageView>(R.id.bg_img) as ImageView
        bg_view = view.findViewById(R.id.bg_view)
        rl_pop_icons = view.findViewById(R.id.rl_pop_icons)

        val ll_ask_doubts = view.findViewById<ImageView>(R.id.ask_doubts) as ImageView
        val self_study = view.findViewById<ImageView>(R.id.selfstudy) as ImageView
        val live_classes = view.findViewById<ImageView>(R.id.live_classes) as ImageView

        val ll_ask = view.findViewById<LinearLayout>(R.id.ll_ask) as LinearLayout
        val doubt_history = view.findViewById<LinearLayout>(R.id.doubts_history) as LinearLayout
        val ll_ss = view.findViewById<LinearLayout>(R.id.ll_ss) as LinearLayout

        // With ll_ask hidden, ll_ss is pinned to the top of its parent; the cast below requires
        // that parent to be a RelativeLayout.
        ll_ask.visibility=View.GONE

        val rel_btn2:RelativeLayout.LayoutParams = ll_ss.layoutParams as RelativeLayout.LayoutParams
        rel_btn2 .addRule(RelativeLayout.ALIGN_PARENT_TOP)
        rel_btn2 .addRule(RelativeLayout.ALIGN_TOP)
        ll_ss.setLayoutParams(rel_btn2)


        val touchListener = MyTouchListener()
        stud_img.setOnTouchListener(touchListener)

        // Each icon gets its own listener built with the host activity as context.
        ll_ask_doubts.setOnDragListener(MyDragListener(activity))
        self_study.setOnDragListener(MyDragListener(activity))
        live_classes.setOnDragListener(MyDragListener(activity))

        takePhoto = view.findViewById(R.id.plus_fab)

        // Glide.with(this) binds the GIF load to the fragment's lifecycle, so it pauses and clears
        // with the fragment rather than with the host activity.
        Glide
                .with(this)
                .asGif()
                .load(R.raw.camera)
                .into(takePhoto)

        // These launches go through the fragment and leave the host activity running.
        takePhoto.setOnClickListener {
            val intentAskQuestion = Intent(activity, MainCameraActivity::class.java)
            startActivity(intentAskQuestion)
        }

        doubt_history.setOnClickListener {
            val intentAskQuestion = Intent(activity, DoubtsListActivity::class.java)
            startActivity(intentAskQuestion)
        }

        // All the lateinit view fields point into this returned view.
        return view
    }
}
