/*
 * Shows a launcher screen where pressing the stud_img view reveals an overlay of drop icons, and
 * dragging onto an icon opens another screen. MyTouchListener shows the overlay (bg_img, bg_view,
 * rl_pop_icons) and starts a system drag. MyDragListener is attached to each icon; on drop it
 * opens the self-study or live-class dashboard, and when the drag ends it hides the overlay. Both
 * listeners read lateinit view fields, and onCreate assigns those fields before it attaches any
 * listener. A camera button opens MainCameraActivity and a history row opens DoubtsListActivity.
 */
package `in`.edu.normebex.doubts

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.gson.Gson

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.launch.SelfStudyDashboardActivity
import `in`.edu.normebex.activity.live.LiveClassDashboardActivityV2
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.modal.UserQueries

class ImageScanActivity : AppCompatActivity() {
    private var listThread: List<UserQueries>? = null
    private var clickedThread: UserQueries? = null

    var courseString: String? = null
    /**
     * Java callers see this property's getter as getUser_2; Kotlin code still reads it as user.
     */
    @get:JvmName("getUser_2")
    lateinit var user: User
    private val type = "topic"

    val TAG = "ImageScanActivity"

    /**
     * These four views form the drag overlay; they are assigned in onCreate before the listeners
     * that read them are attached.
     */
    lateinit var stud_img: ImageView
    lateinit var bg_img: ImageView
    lateinit var bg_view: View
    lateinit var rl_pop_icons : RelativeLayout

    private lateinit var takePhoto: ImageView

    /**
     * Shows the overlay before the drag begins, so the drop icons are visible for the whole drag.
     */
    inner class MyTouchListener() : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            // ACTION_DOWN starts the drag, and ACTION_UP is consumed with no effect; returning
            // false for other actions leaves them to the view's own handling.
            return if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                bg_img.visibility = View.VISIBLE
                rl_pop_icons.visibility = View.VISIBLE
                bg_view.visibility = View.VISIBLE
                val shadowBuilder = View.DragShadowBuilder(view)
                // The clip data is empty, and the pressed view is passed as local state; the drop
                // branch below looks only at which target received the drop.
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
     * Each drop icon gets its own instance, and the two drawables are loaded from the activity's
     * resources when it is built.
     */
    inner class MyDragListener constructor(var mContext: Context?) : View.OnDragListener {
        var enterShape: Drawable = resources.getDrawable(R.drawable.circular_image)
        var normalShape: Drawable = resources.getDrawable(R.drawable.circular_image)


        /**
         * Returning true for every event, including ACTION_DRAG_STARTED, keeps this icon
         * registered for the later ACTION_DROP and ACTION_DRAG_ENDED of the same drag; returning
         * false at drag start would cut it out of the rest of that drag.
         */
        override fun onDrag(v: View, event: DragEvent): Boolean {
            when (event.action) {
                // A drop on an icon whose id matches neither branch, such as ask_doubts, starts
                // nothing; the overlay is still hidden when the drag ends.
                DragEvent.ACTION_DROP -> {
                    // Open the screen matching the icon the student image was dropped on
                    when (v.id) {
                        R.id.selfstudy -> {
                            val intentAskQuestion = Intent(mContext, SelfStudyDashboardActivity::class.java)
                            startActivity(intentAskQuestion)
                        }

                        R.id.live_classes -> {
                            val intent = Intent(
                                    this@ImageScanActivity,
                                    LiveClassDashboardActivityV2::class.java
                            )
                            startActivity(intent)
                        }
                    }
                }

                // Each registered icon receives ACTION_DRAG_ENDED whether or not a drop happened,
                // so the overlay is hidden again even after a cancelled drag; bg_view is removed
                // from layout with GONE, while the other two stay laid out as INVISIBLE.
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


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_scan)

        // Both values come from strings stored in AppController; user is decoded from the JSON in
        // user_2 with Gson.
        courseString = AppController.getInstance().courseJson
        user = Gson().fromJson(AppController.getInstance().user_2, User::class.java)

        stud_img = findViewById<ImageView>(R.id.stud_img) as ImageView
        bg_img = findViewById<ImageView>(R.id.bg_img) as ImageView
        bg_view = findViewById(R.id.bg_view)
        rl_pop_icons = findViewById(R.id.rl_pop_icons)

        val ll_ask_doubts = findViewById<ImageView>(R.id.ask_doubts) as ImageView
        val self_study = findViewById<ImageView>(R.id.selfstudy) as ImageView
        val live_classes = findViewById<ImageView>(R.id.live_classes) as ImageView

        val ll_ask = findViewById<LinearLayout>(R.id.ll_ask) as LinearLayout
        val doubt_history = findViewById<LinearLayout>(R.id.doubts_history) as LinearLayout
        val ll_ss = findViewById<LinearLayout>(R.id.ll_ss) as LinearLayout

        // With ll_ask hidden, ll_ss takes its place at the top of the parent.
        ll_ask.visibility=View.GONE

        // This cast requires ll_ss to sit directly in a RelativeLayout; otherwise it throws
        // ClassCastException.
        val rel_btn2:RelativeLayout.LayoutParams = ll_ss.layoutParams as RelativeLayout.LayoutParams
        rel_btn2 .addRule(RelativeLayout.ALIGN_PARENT_TOP)
        rel_btn2 .addRule(RelativeLayout.ALIGN_TOP)
        // Setting the params again makes the next layout pass apply the added rules.
        ll_ss.setLayoutParams(rel_btn2)


        val touchListener = MyTouchListener()
        stud_img.setOnTouchListener(touchListener)

        // The activity is the context that the self-study Intent is built with on drop.
        ll_ask_doubts.setOnDragListener(MyDragListener(this@ImageScanActivity))
        self_study.setOnDragListener(MyDragListener(this@ImageScanActivity))
        live_classes.setOnDragListener(MyDragListener(this@ImageScanActivity))

        takePhoto = findViewById(R.id.plus_fab)

        // Glide plays the camera GIF from raw resources in the button and ties the load to this
        // activity's lifecycle.
        Glide
                .with(this@ImageScanActivity)
                .asGif()
                .load(R.raw.camera)
                .into(takePhoto)

        // Neither launch finishes this screen, so Back returns here.
        takePhoto.setOnClickListener {
            val intentAskQuestion = Intent(this@ImageScanActivity, MainCameraActivity::class.java)
            startActivity(intentAskQuestion)
        }

        doubt_history.setOnClickListener {
            val intentAskQuestion = Intent(this@ImageScanActivity, DoubtsListActivity::class.java)
            startActivity(intentAskQuestion)
        }
    }
}
