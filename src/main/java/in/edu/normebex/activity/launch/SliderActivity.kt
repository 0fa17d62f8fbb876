/*
 * Serves as the home screen after sign-in. It parses the stored user JSON, builds a toolbar and
 * navigation drawer, and shows animated GIF shortcuts that open LiveClassBaseActivity (with a
 * "type" extra) or AuroScholarActivity. A draggable image (batman) starts at a base position
 * computed in onCreate. MyTouchListener moves it with the finger, plays a click over three target
 * zones, opens the matching screen on release, and then moveBack returns it to the base. For class
 * XI–XIII students with no courseId, getCourses, showCourseDialog and submitDetails run in that
 * order to force a course choice before the push subscription. Every method reads the shared user
 * field with !!, so onCreate must have parsed it first.
 */
package `in`.edu.normebex.activity.launch

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.MenuItem
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.NetworkImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.auth.PhoneVerificationActivity
import `in`.edu.normebex.activity.live.LiveClassBaseActivity
import `in`.edu.normebex.activity.profile.ReferActivity
import `in`.edu.normebex.activity.profile.StudentProfileActivity
import `in`.edu.normebex.activity.sp.ActivityWebview
import `in`.edu.normebex.activity.sp.AuroScholarActivity
import `in`.edu.normebex.fragment.sp.SocialMediaActivity
import `in`.edu.normebex.modal.CoursePackage
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import `in`.edu.normebex.util.ContextUtil
import `in`.edu.normebex.util.VolleyErrorHelper

import java.io.IOException
import java.util.ArrayList
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class SliderActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Header TextView for the course name. It is filled in onCreate for students outside XI–XIII,
     * and by submitDetails after a course is saved.
     */
    private var course: TextView? = null
    var toolbar: Toolbar? = null
    /**
     * initX/initY hold the offset between the touch's raw screen position and the image's left/top
     * margins at ACTION_DOWN. ACTION_MOVE subtracts this offset, so the grab point stays under the
     * finger instead of the image's corner jumping to it.
     */
    private var initX = 0
    private var initY = 0
    private var x_init_margin = 0
    private var y_init_margin = 0
    /**
     * The draggable image. It is lateinit, so it must be assigned in onCreate before its layout
     * params and touch listener are set.
     */
    lateinit var batman: AppCompatImageView
    /**
     * Screen width in pixels from the display metrics; it only feeds the base x position of the
     * draggable image.
     */
    var width = 0
    private var windowManager: Void? = null
    var drawerLayout: DrawerLayout? = null
    var user: User? = null
    var liveLayout: LinearLayout? = null
    var selfstudyLayout: LinearLayout? = null
    var pocketLayoutJEE: LinearLayout? = null
    var pocketLayoutOthers: LinearLayout? = null
    /**
     * Copy of the FIRST_TIME intent extra, defaulting to "NO". It is forwarded unchanged to every
     * live-class launch: the shortcut, the drawer item and the drag target.
     */
    var firstTime = "NO"
    private var mVelocityTracker: VelocityTracker? = null
    /**
     * baseX/baseY are the home margins of the draggable image. They are set once in onCreate, and
     * moveBack restores them after every release.
     */
    private var baseX = 0
    private var baseY = 0
    var llCircle: RelativeLayout? = null
    /**
     * Height of the drag area: 390dp converted to pixels, not the screen height. The bottom target
     * zone is measured up from this value.
     */
    var height = 0
    /**
     * Filled by getCourses from the response's "data" array. The course dialog's row listeners
     * scan it on every tap.
     */
    private var coursePackageList: MutableList<CoursePackage>? = null
    /**
     * Package picked in the course dialog. It stays null until a tap finds a matching package, and
     * the submit button refuses to send while it is null.
     */
    private var selectedCourse: CoursePackage? = null
    /**
     * Set by a back press and cleared by a handler 2000 ms later. A second press within that
     * window finishes the activity.
     */
    var doubleBackToExitPressedOnce = false
    /**
     * Request code checked in onActivityResult. The drawer's live-class item launches with the
     * literal 1, which equals this value.
     */
    private val ACTIVITY_CALLBACK = 1
    /**
     * Filled asynchronously by settingReviewManager. It stays null until that request completes,
     * and becomes null if the request fails; onActivityResult skips the review prompt while it is
     * null.
     */
    var reviewInfo: ReviewInfo? = null
    private lateinit var reviewManager: ReviewManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slider)
        batman = findViewById(R.id.take_photo) as AppCompatImageView
        toolbar = findViewById(R.id.home_app_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val gson = Gson()
        // The user comes from the JSON string held by AppController. Every later user!! in this
        // class, including those in listeners and the touch handler, depends on this parse giving
        // a non-null object.
        user = gson.fromJson(AppController.getInstance().user_2, User::class.java)
        // setDisplayOptions with a single flag replaces all display option bits at once. The two
        // calls after it then re-enable home-as-up and the custom view.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setCustomView(R.layout.custom_actionbar)
        val askDoubts = findViewById(R.id.ask_doubts) as AppCompatImageView
        val selfStudy = findViewById(R.id.selfstudy) as AppCompatImageView
        val liveClasses = findViewById(R.id.live_classes) as AppCompatImageView
        val pocketMoney1 = findViewById(R.id.pocket_money1) as AppCompatImageView
        val pocketMoney2 = findViewById(R.id.pocket_money2) as AppCompatImageView
        selfstudyLayout = findViewById(R.id.selfstudylayout)
        liveLayout = findViewById(R.id.liveClassesLayout)
        pocketLayoutJEE = findViewById(R.id.pocketMoneylayout1)
        pocketLayoutOthers = findViewById(R.id.pocketMoneylayout2)
        val userImage = findViewById(R.id.userImage) as AppCompatImageView
        llCircle = findViewById(R.id.ll_circle) as RelativeLayout
        val intent = intent
        // Falls back to "NO" when the extra is missing, so firstTime is never null when it is
        // forwarded.
        firstTime = intent.getStringExtra("FIRST_TIME") ?: "NO"
        val metrics = DisplayMetrics()
        getWindowManager().defaultDisplay.getMetrics(metrics)
        width = metrics.widthPixels
        // Worked example: at density 2.0 and a 1080 px wide screen, height = 780, baseX = 540 −
        // 120 = 420 and baseY = 390. These are also the starting margins set further down.
        height = dpToPx(390)
        baseX = width / 2 - dpToPx(60)
        baseY = height / 2
        drawerLayout = findViewById(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // The toggle is registered as the drawer listener and synced, so the toolbar's hamburger
        // icon follows the drawer's open or closed state.
        drawerLayout!!.setDrawerListener(toggle)
        toggle.syncState()
        val navigationView = findViewById(R.id.nav_slider_view) as NavigationView
        navigationView.setNavigationItemSelectedListener(this)
        val headerView = navigationView.getHeaderView(0)
        // A null tint list keeps the drawer's menu icons in their own colours instead of the
        // default tint.
        navigationView.itemIconTintList = null
        val close = headerView.findViewById(R.id.close_drawer) as ImageView
        val username = headerView.findViewById(R.id.username) as TextView
        course = headerView.findViewById(R.id.course) as TextView
        val imageView = headerView.findViewById(R.id.imageView) as NetworkImageView

        // The header shows the parsed user's first name, and the profile icon is loaded through
        // the shared Volley image loader.
        username.text = user!!.firstName
        imageView.setImageUrl(user!!.profileIcon, AppController.getInstance().imageLoader)
        close.setOnClickListener { view -> drawerLayout!!.closeDrawer(GravityCompat.START) }
        val mImgDrawer = findViewById(R.id.v_imgDrawer) as AppCompatImageView
        // The custom drawer button opens the drawer when it is closed and closes it otherwise,
        // looking the layout up again on each tap.
        mImgDrawer.setOnClickListener {
            val drawer = findViewById(R.id.drawer_layout) as DrawerLayout
            if (!drawer.isDrawerOpen(GravityCompat.START))
                drawer.openDrawer(GravityCompat.START)
            else
                drawer.closeDrawer(GravityCompat.START)
        }

        Glide.with(this).load(user!!.profileIcon).into(userImage)
        // Each shortcut gets an animated GIF from raw resources. Both pocket money shortcuts load
        // the same GIF, and the draggable image gets its own.
        val imageView1 = Glide.with(this).asGif().load(R.raw.stud) as RequestBuilder<GifDrawable>
        imageView1.into(batman)
        val image2 = Glide.with(this).asGif().load(R.raw.doubt) as RequestBuilder<GifDrawable>
        image2.into(askDoubts)
        val image3 = Glide.with(this).asGif().load(R.raw.degree_hat) as RequestBuilder<GifDrawable>
        image3.into(selfStudy)
        val image4 = Glide.with(this).asGif().load(R.raw.pocket_money) as RequestBuilder<GifDrawable>
        image4.into(pocketMoney1)
        val image5 = Glide.with(this).asGif().load(R.raw.pocket_money) as RequestBuilder<GifDrawable>
        image5.into(pocketMoney2)
        val image6 = Glide.with(this).asGif().load(R.raw.extraclass) as RequestBuilder<GifDrawable>
        image6.into(liveClasses)

        // The shortcut listeners open LiveClassBaseActivity with type DOUBTS, SELFSTUDY or LIVE,
        // or AuroScholarActivity for either pocket money image. Only the live-class launch also
        // forwards FIRST_TIME.
        askDoubts.setOnClickListener {
            val intent1 = Intent(this, LiveClassBaseActivity::class.java)
            intent1.putExtra("type", "DOUBTS")
            startActivity(intent1)
        }

        //Create a ReviewManager instance
        settingReviewManager()

        selfStudy.setOnClickListener {
            val intent1 = Intent(this, LiveClassBaseActivity::class.java)
            intent1.putExtra("type", "SELFSTUDY")
            startActivity(intent1)
        }

        pocketMoney1.setOnClickListener {
            val intent1 = Intent(this, AuroScholarActivity::class.java)
            startActivity(intent1)
        }
        pocketMoney2.setOnClickListener {
            val intent1 = Intent(this, AuroScholarActivity::class.java)
            startActivity(intent1)
        }

        liveClasses.setOnClickListener {
            val intent1 = Intent(this, LiveClassBaseActivity::class.java)
            intent1.putExtra("FIRST_TIME", firstTime)
            intent1.putExtra("type", "LIVE")
            startActivity(intent1)
        }

        // The image is a 100dp square placed purely by its left/top margins, the same values as
        // baseX/baseY. The touch listener later drags it by rewriting these margins.
        val lp = RelativeLayout.LayoutParams(dpToPx(100), dpToPx(100))
        val mx = width / 2 - dpToPx(60)
        val my = height / 2
        lp.setMargins(mx, my, 0, 0)
        batman.setLayoutParams(lp)
        batman.setOnTouchListener(MyTouchListener())
        // Decides between the course prompt and the push subscription. XI, XII or XIII students
        // without a courseId fetch courses, and subscription then waits for submitDetails. Other
        // classes without a courseId show signedUpFor in the header and subscribe now. Students
        // with a courseId, or users with no current student record, subscribe directly.
        val currAcademicStudent = user!!.currAcademicStudent
        if (currAcademicStudent != null) {
            if (currAcademicStudent.courseId == null) {
                if(currAcademicStudent.userClass == "XI" || currAcademicStudent.userClass == "XII" || currAcademicStudent.userClass == "XIII"){
                    getCourses()
                }else{
                    course!!.text = currAcademicStudent.signedUpFor
                    subscribeToPushService()
                }
            } else {
                subscribeToPushService()
            }
        } else {
            subscribeToPushService()
        }
        // This runs before any course dialog is answered, so the layout follows the current
        // signedUpFor until submitDetails calls it again.
        changeLayoutAsperUser()

    }

    /**
     * Requests the in-app review info as soon as the screen is created, so it is usually ready by
     * the time a child activity returns.
     */
    private fun settingReviewManager() {
        reviewManager = ReviewManagerFactory.create(this)
        val manager = reviewManager.requestReviewFlow()
        manager.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // We got the ReviewInfo object
                reviewInfo = request.result
            } else {
                // There was some problem, log or handle the error code.
                reviewInfo = null
            }
        }

    }

    /**
     * When the activity launched with request code 1 returns RESULT_OK, this waits 3000 ms and
     * then starts the review flow if reviewInfo is set. Success fires both the success and the
     * complete listener, so a successful flow shows two toasts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode === ACTIVITY_CALLBACK) {
            if (resultCode === RESULT_OK) {


                Handler().postDelayed({
                    if (reviewInfo != null) {
                        val flow = reviewManager.launchReviewFlow(this@SliderActivity, reviewInfo!!)
                        flow.addOnSuccessListener { Toast.makeText(this@SliderActivity, "Thanks for the feedback!", Toast.LENGTH_LONG).show() }
                        flow.addOnFailureListener { e -> Toast.makeText(this@SliderActivity, e.message.toString(), Toast.LENGTH_LONG).show() }
                        flow.addOnCompleteListener { Toast.makeText(this@SliderActivity, "Completed!", Toast.LENGTH_LONG).show() }
                    }

                }, 3000)
            }
        }
        // The superclass is called for every request code and result, after the review check.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sets which shortcut rows are visible. IIT_JEE or MEDICAL shows live classes and the first
     * pocket money row. Any other non-null value shows self-study and the second pocket money row.
     * If the student or signedUpFor is null, visibility stays as the layout defines it.
     */
    private fun changeLayoutAsperUser() {
        val currAcademicStudent = user!!.currAcademicStudent
        if (currAcademicStudent != null) {
            if (currAcademicStudent.signedUpFor != null) {
                when (currAcademicStudent.signedUpFor) {
                    "IIT_JEE", "MEDICAL" -> {
                        selfstudyLayout!!.visibility = View.GONE
                        pocketLayoutJEE!!.visibility = View.VISIBLE
                        pocketLayoutOthers!!.visibility = View.GONE
                        liveLayout!!.visibility = View.VISIBLE
                    }
                    else -> {
                        liveLayout!!.visibility = View.GONE
                        pocketLayoutJEE!!.visibility = View.GONE
                        selfstudyLayout!!.visibility = View.VISIBLE
                        pocketLayoutOthers!!.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Converts density-independent pixels with the display density and rounds to the nearest
     * pixel; for example, 100dp at density 2.75 gives 275 px.
     */
    private fun dpToPx(dp: Int): Int {
        val r = resources
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics))
    }

    /**
     * Clears coursePackageList, then GETs the course list with auth headers. Each element of the
     * "data" array is parsed by Gson and appended, and the dialog opens only after the loop
     * finishes. A JSONException, such as a missing "data" key, is only logged, so no dialog
     * appears. Network problems, HTTP 400 and server problems each show a toast; other errors are
     * only logged.
     */
    private fun getCourses() {
        coursePackageList = ArrayList()
        val jsonObjectRequest = object : CustomRequest(Request.Method.GET, "https://app-server.example/m/getcourses", null,
                Response.Listener { response ->
                    Log.e("Courses", response.toString())

                    try {

                        val jsonArray = response.getJSONArray("data")
                        val size = jsonArray.length()

                        for (i in 0 until size) {
                            val coursePackage = Gson().fromJson(jsonArray[i].toString(), CoursePackage::class.java)
                            coursePackageList!!.add(coursePackage)
                        }

                        showCourseDialog()


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
            error.printStackTrace()
            if (VolleyErrorHelper.isNetworkProblem(error)) {
                Toast.makeText(this@SliderActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show()
            } else if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                // For a 400 response, the body bytes are decoded with the platform default charset
                // and passed to VolleyErrorHelper to extract a message.
                val errString = String(error.networkResponse.data)
                val errMessage = VolleyErrorHelper.errorMessageFromData(errString)
                Toast.makeText(this@SliderActivity, errMessage, Toast.LENGTH_LONG).show()
            } else if (VolleyErrorHelper.isServerProblem(error)) {
                Toast.makeText(this@SliderActivity, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show()
            }
        }) {
            // Auth headers are rebuilt from GenericService each time Volley asks for them.
            override fun getHeaders(): Map<String, String> {
                return GenericService.getAuthHeaderParams(this@SliderActivity)
            }
        }
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "SliderActivity")
    }

    /**
     * Builds a dialog that cannot be cancelled, so back or an outside tap cannot close it. It
     * closes only inside submitDetails' success path.
     */
    private fun showCourseDialog() {

        val customSevenDays = Dialog(this, R.style.CustomDialogTheme)
        customSevenDays.requestWindowFeature(Window.FEATURE_NO_TITLE)
        customSevenDays.setContentView(R.layout.custom_seven_days)
        customSevenDays.setCancelable(false)
        val enjoy: Button = customSevenDays.findViewById(R.id.enjoy)
        val llEng: LinearLayout = customSevenDays.findViewById(R.id.ll_eng)
        val llMed: LinearLayout = customSevenDays.findViewById(R.id.ll_med)
        val progressBar: ProgressBar = customSevenDays.findViewById(R.id.progressBar)

        // The engineering row keeps the last package titled IIT_JEE that has non-null userClasses.
        // If none matches, selectedCourse keeps its earlier value. Either way, the highlight moves
        // to this row.
        llEng.setOnClickListener {
            for (mPackage in coursePackageList!!){
                if(mPackage.userClasses != null){
                   if(mPackage.title == "IIT_JEE"){
                      selectedCourse = mPackage
                   }
                }
            }
            llEng.setBackgroundColor(resources.getColor(R.color.light_green))
            llMed.setBackgroundColor(resources.getColor(R.color.color_white))
        }

        // The medical row matches packages titled "NEET", not "MEDICAL", with the same last-match
        // and non-null userClasses rules as the engineering row.
        llMed.setOnClickListener {
            for (mPackage in coursePackageList!!){
                if(mPackage.userClasses != null){
                    if(mPackage.title == "NEET"){
                        selectedCourse = mPackage
                    }
                }
            }
            llEng.setBackgroundColor(resources.getColor(R.color.color_white))
            llMed.setBackgroundColor(resources.getColor(R.color.light_green))
        }

        // Without a selection, tapping submit only shows a toast and leaves the dialog open.
        enjoy.setOnClickListener {
            if(selectedCourse != null){
                submitDetails(customSevenDays, progressBar, enjoy)
            }else{
                Toast.makeText(this, "Please select a course", Toast.LENGTH_LONG).show()
            }

        }

        // now that the dialog is set up, it's time to show it
        customSevenDays.show()

    }

    /**
     * Hides the submit button and shows progress, then POSTs the user's class and the selected
     * package id as query parameters. On success it stores the returned user, saves the course
     * URL, re-parses user, subscribes to push, updates the header, closes the dialog and
     * recomputes the layout. On a Volley error the progress hides and the button reappears for a
     * retry.
     */
    private fun submitDetails(customSevenDays: Dialog, progressBar: ProgressBar, okButton: Button) {
        progressBar.visibility = View.VISIBLE
        okButton.visibility = View.GONE
        val user1 = user!!.currAcademicStudent
        // currAcademicStudent is non-null here because getCourses, the only path to this dialog,
        // runs only when onCreate found it non-null.
        val url = "https://app-server.example/m/savecourse?userClass=${user1.userClass}&courseId=${selectedCourse!!.id}"
        val jsonObjectRequest = object : JsonObjectRequest(
                Request.Method.POST,
                url,
                null,
                Response.Listener { response ->
                    progressBar.visibility = View.GONE
                    try {
                        val userJson = response.getString("user")
                        // Parsing the string as a JSONObject first means a malformed user JSON
                        // throws JSONException before AppController's stored user is replaced.
                        val userobj = JSONObject(userJson)
                        AppController.getInstance().setUser(userJson)
                        ContextUtil.setUpCourseUrl(this, selectedCourse!!.id)
                        val gson = Gson()
                        user = gson.fromJson(AppController.getInstance().user_2, User::class.java)
                        // The subscription must follow the re-parse, because it reads signedUpFor
                        // from the newly parsed user.
                        subscribeToPushService()

                        val currentUser = user!!.currAcademicStudent

                        // IIT_JEE is shown in the header as "Engineering"; any other course shows
                        // the raw signedUpFor value.
                        if (currentUser.signedUpFor == "IIT_JEE") {

                            course!!.text = "Engineering"
                        } else {
                            course!!.text = user!!.currAcademicStudent.signedUpFor
                        }
                        customSevenDays.dismiss()
                        changeLayoutAsperUser()


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }, Response.ErrorListener { error ->
            progressBar.visibility = View.GONE
            okButton.visibility = View.VISIBLE
            Toast.makeText(this@SliderActivity, "Something went wrong", Toast.LENGTH_LONG).show()
            error.printStackTrace()
            VolleyErrorHelper.handleVolleyError(this@SliderActivity, error)

        }) {
            override fun getHeaders(): Map<String, String> {
                val headers = GenericService.getAuthHeaderParams(this@SliderActivity)
                // Adds an ApiClient header with value ANDROID on top of the auth headers, for this
                // request only.
                headers.put("ApiClient", "ANDROID")
                return headers
            }
        }
        // A 12500 ms timeout with one retry at the default backoff multiplier of 1. The retry's
        // timeout is 12500 + 12500 × 1 = 25000 ms.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
                12500,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "SliderActivity")


    }

    /**
     * Handles drawer item taps. Whatever item is chosen, the drawer is closed afterwards and true
     * is returned, which marks the item as selected. For logout, the confirmation dialog is
     * already showing when the drawer closes.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_classx -> {
                val intent = Intent(this, ActivityWebview::class.java)
                intent.putExtra("url", "https://app-server.example/class-x-result")
                startActivity(intent)
            }
            R.id.nav_classxii -> {
                val intent = Intent(this, ActivityWebview::class.java)
                intent.putExtra("url", "https://app-server.example/classxii-result")
                startActivity(intent)
            }
            R.id.nav_profile -> startActivity(Intent(this, StudentProfileActivity::class.java))
            R.id.nav_refer -> startActivity(Intent(this, ReferActivity::class.java))
            R.id.nav_doubt -> {
                val intent = Intent(this, LiveClassBaseActivity::class.java)
                intent.putExtra("type", "DOUBTS")
                startActivity(intent)
            }
            R.id.nav_selfstudy -> {
                val intent = Intent(this, SocialMediaActivity::class.java)
                intent.putExtra("type", "SELFSTUDY")
                startActivity(intent)
            }
            R.id.nav_nta ->{
                val intent = Intent(this, ActivityWebview::class.java)
                intent.putExtra("url", "https://www.youtube.com/c/SampleChannel/playlists?view=50&sort=dd&shelf_id=9&view_as=subscriber")
                startActivity(intent)
            }

            // Live classes are offered only to IIT_JEE or MEDICAL users. They are launched for a
            // result with code 1, which lets onActivityResult trigger the review prompt; everyone
            // else gets a toast.
            R.id.nav_extraclass -> {
                when (user!!.currAcademicStudent?.signedUpFor) {
                    "IIT_JEE", "MEDICAL" -> {
                        val intent = Intent(this, LiveClassBaseActivity::class.java)
                        intent.putExtra("FIRST_TIME", firstTime)
                        intent.putExtra("type", "LIVE")
                        startActivityForResult(intent, 1)
                    }
                    else -> Toast.makeText(this, "Live classes coming soon", Toast.LENGTH_SHORT).show()
                }
            }

            // Logout first asks for confirmation; only the yes button dismisses the dialog and
            // calls logOut.
            R.id.nav_logout -> {
                // custom dialog
                val dialog = Dialog(this, R.style.CustomDialogTheme)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.custom_logout_dialog)

                val logout = dialog.findViewById(R.id.logout_yes) as Button
                val cancel = dialog.findViewById(R.id.logout_no) as Button
                logout.setOnClickListener { v ->
                    dialog.dismiss()
                    logOut()
                }
                cancel.setOnClickListener { v -> dialog.dismiss() }
                dialog.show()


            }
        }

        // The drawer is looked up again, then closed, and the status bar background behind it is
        // set to white.
        drawerLayout = findViewById(R.id.drawer_layout) as DrawerLayout
        drawerLayout!!.closeDrawer(GravityCompat.START)
        drawerLayout!!.setStatusBarBackgroundColor(Color.WHITE)
        return true
    }

    /**
     * Unsubscribes from the push topic named by signedUpFor (IIT_JEE, MEDICAL or FOUNDATION),
     * clears the saved user through ContextUtil and resets AppController. It then finishes this
     * screen and opens PhoneVerificationActivity with an empty username.
     */
    private fun logOut() {
        val sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        val globalUrl = sharedPref.getString(getString(R.string.user_course_url), null)
        val currAcademicStudent = user!!.currAcademicStudent

        if (currAcademicStudent != null) {
            if (currAcademicStudent.signedUpFor != null) {
                // Three separate when blocks each test one value; since signedUpFor holds a single
                // string, at most one unsubscribe runs.
                when (currAcademicStudent.signedUpFor) {
                    "IIT_JEE" -> FirebaseMessaging.getInstance().unsubscribeFromTopic("IIT_JEE")
                }
                when (currAcademicStudent.signedUpFor) {
                    "MEDICAL" -> FirebaseMessaging.getInstance().unsubscribeFromTopic("MEDICAL")
                }
                when (currAcademicStudent.signedUpFor) {
                    "FOUNDATION" -> FirebaseMessaging.getInstance().unsubscribeFromTopic("FOUNDATION")
                }
            }
        }

        // The progress dialog is shown and dismissed within the same synchronous sequence, around
        // the clearing calls.
        val dialog = ProgressDialog.show(this, "Logging out", null)
        ContextUtil.clearUser(this)
        resetAppControllerData()
        dialog.dismiss()
        finish()
        val intent = Intent(this, PhoneVerificationActivity::class.java)
        intent.putExtra("username", "")
        startActivity(intent)
    }

    /**
     * Resets the in-memory session in AppController. The user, course JSON and hash become null,
     * the time counters become 0, todayEarnedCoins becomes -1 and isFirst becomes false.
     */
    private fun resetAppControllerData() {
        val appController = AppController.getInstance()
        appController.setUser(null)
        appController.courseJson = null
        appController.sessionTimeTaken = 0
        appController.todayEarnedCoins = -1
        appController.todayTimeTaken = 0
        appController.hash = null
        appController.isFirst = false

    }

    /**
     * Drag handler for the draggable image. DOWN records the grab offset, MOVE rewrites the
     * margins and plays a click inside target zones, and UP opens the screen for the zone released
     * in, then snaps back.
     */
    private inner class MyTouchListener : View.OnTouchListener {

        override fun onTouch(view: View, event: MotionEvent): Boolean {

            // Raw coordinates are screen-relative. They stay consistent while the view itself
            // moves, unlike view-relative coordinates.
            val X = event.rawX.toInt()
            val Y = event.rawY.toInt()

            // ACTION_MASK strips the pointer index bits, so extra fingers arrive as pointer
            // actions and fall into the empty else branch.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    val lParamsDown = view.layoutParams as RelativeLayout.LayoutParams
                    // Worked example: a touch at rawX 500 on the image at leftMargin 420 gives
                    // initX = 80. Moving to rawX 600 then sets leftMargin to 520.
                    initX = X - lParamsDown.leftMargin
                    initY = Y - lParamsDown.topMargin
                    Log.e("initX", "" + initX)
                    Log.e("initY", "" + initY)
                }

                MotionEvent.ACTION_MOVE -> {
                    val layoutParams = view
                            .layoutParams as RelativeLayout.LayoutParams

                    layoutParams.leftMargin = X - initX
                    layoutParams.topMargin = Y - initY
                    layoutParams.rightMargin = initX - X
                    layoutParams.bottomMargin = initY - Y
                    Log.e("LTRB", (X - initX).toString() + ":" + (llCircle!!.measuredWidth - dpToPx(100)) + "," + (Y - initY) + ",")
                    // Zones are in pixels within llCircle's measured width. Bottom-centre: left
                    // between width/2 − 100dp and width/2, and top beyond height − 100dp.
                    // Top-right: left beyond width − 150dp, and top under 100dp. Top-left: left
                    // and top both under 100dp. For example, with width 1080 at density 2, the
                    // bottom zone spans left 340 to 540 with top over 580.
                    val left = X - initX
                    val right = X - initX
                    val top = Y - initY
                    // Play a click when the image is dragged over one of the corner targets
                    if (left > llCircle!!.measuredWidth / 2 - dpToPx(100) && right < llCircle!!.measuredWidth / 2 && top > height - dpToPx(100)) {
                        // A new player is created on every MOVE event inside a zone, so a slow
                        // drag there starts many clicks in a row.
                        audioPlayer()
                    }
                    if (left > llCircle!!.measuredWidth - dpToPx(150) && top < dpToPx(100)) {
                        audioPlayer()
                    }
                    if (left < dpToPx(100) && right < dpToPx(100) && top < dpToPx(100)) {
                        audioPlayer()
                    }
                    // Writing the layout params back triggers a new layout with the updated
                    // margins, which is what moves the image.
                    view.setLayoutParams(layoutParams)

                }
                MotionEvent.ACTION_UP -> {
                    val lParams = view.layoutParams as RelativeLayout.LayoutParams
                    val leftVal = lParams.leftMargin
                    val topVal = lParams.topMargin

                    // Releasing in the bottom-centre zone opens AuroScholarActivity for users not
                    // on IIT_JEE or MEDICAL, including users with no student record, and live
                    // classes for IIT_JEE or MEDICAL users.
                    if (leftVal > llCircle!!.measuredWidth / 2 - dpToPx(100) && leftVal < llCircle!!.measuredWidth / 2 && topVal > height - dpToPx(100)) {

                        val user = user!!.currAcademicStudent
                        if (user?.signedUpFor != "IIT_JEE" && user?.signedUpFor != "MEDICAL") {
                            val intent = Intent(this@SliderActivity, AuroScholarActivity::class.java)
                            startActivity(intent)
                        } else {
                            val intent1 = Intent(this@SliderActivity, LiveClassBaseActivity::class.java)
                            intent1.putExtra("FIRST_TIME", firstTime)
                            intent1.putExtra("type", "LIVE")
                            startActivity(intent1)
                        }

                    }
                    val time = Date().time
                    // Releasing in the top-right zone opens self-study for other courses, and
                    // AuroScholarActivity for IIT_JEE or MEDICAL.
                    if (leftVal > llCircle!!.measuredWidth - dpToPx(150) && topVal < dpToPx(100)) {
                        val user = user!!.currAcademicStudent
                        if (user?.signedUpFor != "IIT_JEE" && user?.signedUpFor != "MEDICAL") {
                            val intent = Intent(this@SliderActivity, LiveClassBaseActivity::class.java)
                            intent.putExtra("type", "SELFSTUDY")
                            startActivity(intent)
                        } else {
                            startActivity(Intent(this@SliderActivity, AuroScholarActivity::class.java))
                        }
                    }
                    // Releasing in the top-left zone opens doubts for every user.
                    if (leftVal < dpToPx(100) && topVal < dpToPx(100)) {
                        val intent = Intent(this@SliderActivity, LiveClassBaseActivity::class.java)
                        intent.putExtra("type", "DOUBTS")
                        startActivity(intent)
                    }
                    // The image always returns to its base after release, whether or not a zone
                    // matched. The x and y passed here only feed the log lines.
                    moveBack(view.x.toInt(), view.y.toInt(), view)

                }

                else -> {
                }
            }
            // Returning true consumes every event, so the view keeps receiving the MOVE and UP
            // events of the same gesture.
            llCircle!!.invalidate()
            return true
        }
    }

    /**
     * The first press arms the flag and shows a toast. A press within 2000 ms finishes the
     * activity; that press also re-arms the flag and shows the toast again.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish()
        }

        doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()

        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    /**
     * Plays the raw "click" resource, addressed through an android.resource URI built from the
     * package name. Each call uses a fresh MediaPlayer, prepared synchronously, that releases
     * itself when playback completes. Setup exceptions are only logged.
     */
    fun audioPlayer() {
        //set up MediaPlayer
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setOnCompletionListener { mp -> mp.release() }
        try {
            val path = "android.resource://" + packageName + "/raw/click"
            val data = Uri.parse(path)
            Log.e("DAta", data.toString())
            mediaPlayer.setDataSource(this, data)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            mediaPlayer.prepare()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        mediaPlayer.start()
    }

    /**
     * Restores the margins to (baseX, baseY, 0, 0), which also clears the right and bottom margins
     * written during the drag.
     */
    private fun moveBack(currentX: Int, currentY: Int, v: View) {
        Log.e("init xy", baseX.toString() + "," + baseY)
        Log.e("start xy", currentX.toString() + "," + currentY.toString())
        val params = v.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(baseX, baseY, 0, 0)
        v.layoutParams = params

    }


    /**
     * Runs only while the stored subscribed_to_push flag is false. It subscribes to "TESTING" and
     * to the topic that matches signedUpFor. The flag is set only when a course topic subscription
     * succeeds, so a failure, or a value outside the three topics, leaves it false and the next
     * call tries again.
     */
    private fun subscribeToPushService() {
        val sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        val isSubscirbed = sharedPref!!.getBoolean(getString(R.string.subscribed_to_push), false)
        val editor = sharedPref.edit()
        Log.e("isSubscribed", isSubscirbed.toString() + "")
        if (!isSubscirbed) {

            FirebaseMessaging.getInstance().subscribeToTopic("TESTING")

            val currAcademicStudent = user!!.currAcademicStudent
            if (currAcademicStudent?.signedUpFor != null) {
                when (currAcademicStudent.signedUpFor) {
                    "IIT_JEE" -> FirebaseMessaging.getInstance().subscribeToTopic("IIT_JEE")
                            .addOnCompleteListener { task ->
                                var msg = "Subscribe Success"
                                if (!task.isSuccessful) {
                                    msg = "Subscribe failed"
                                } else {
                                    // The shared editor writes the flag asynchronously with apply,
                                    // from inside the completion callback.
                                    editor!!.putBoolean(getString(R.string.subscribed_to_push), true)
                                    editor.apply()
                                }
                                Log.e("SliderActivity", msg)
                            }
                }
                when (currAcademicStudent.signedUpFor) {
                    "MEDICAL" -> FirebaseMessaging.getInstance().subscribeToTopic("MEDICAL")
                            .addOnCompleteListener { task ->
                                var msg = "Subscribe Success"
                                if (!task.isSuccessful) {
                                    msg = "Subscribe failed"
                                } else {
                                    editor!!.putBoolean(getString(R.string.subscribed_to_push), true)
                                    editor.apply()
                                }
                                Log.e("SliderActivity", msg)
                            }
                }
                when (currAcademicStudent.signedUpFor) {
                    "FOUNDATION" -> FirebaseMessaging.getInstance().subscribeToTopic("FOUNDATION")
                            .addOnCompleteListener { task ->
                                var msg = "Subscribe Success"
                                if (!task.isSuccessful) {
                                    msg = "Subscribe failed"
                                } else {
                                    editor!!.putBoolean(getString(R.string.subscribed_to_push), true)
                                    editor.apply()
                                }
                                Log.e("SliderActivity", msg)
                            }
                }
                // Logged right after the subscribe requests are issued, before any of their
                // completion callbacks run.
                Log.e("isSubscribed", "added")
            }
        }
    }

    companion object {
        /**
         * Log tag constant; the log calls in this class pass their own literal tags instead.
         */
        private val TAG = "SliderActivity"
    }
}
