/*
 * Hosts the student's main screen: a tabbed pager of live-class, doubts and self-study pages, a
 * navigation drawer, and the course-selection, push-topic and logout flows around them. onCreate
 * reads the stored user JSON into the user field, and that user's signedUpFor value decides the
 * layout. IIT_JEE and MEDICAL students get three pages (LIVE CLASS, DOUBTS, SELFSTUDY) and
 * everyone else gets two (DOUBTS, SELFSTUDY). Tab icons, drawer actions and intent-driven tab
 * selection all use index tables that match this order. Course selection runs getCourses, then
 * showCourseDialog, then submitDetails, which replaces the stored user and subscribes to the
 * matching push topic; logOut unsubscribes and clears that state.
 */
package `in`.edu.normebex.activity.live

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.NetworkImageView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.activity.DiscussionFragment
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.auth.PhoneVerificationActivity
import `in`.edu.normebex.activity.profile.ReferActivity
import `in`.edu.normebex.activity.profile.StudentProfileActivity
import `in`.edu.normebex.activity.sp.ActivityWebview
import `in`.edu.normebex.fragment.sp.selfstudy.fragment.SelfStudyHomeFragment
import `in`.edu.normebex.modal.CoursePackage
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import `in`.edu.normebex.util.ContextUtil
import `in`.edu.normebex.util.VolleyErrorHelper

import java.net.URLEncoder
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class LiveClassBaseActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Log tag, and also the tag that this screen's Volley requests are queued under in
     * AppController.
     */
    val TAG: String = "LiveClassBaseActivity"
    lateinit var tabLayout: TabLayout

    lateinit var toolbar: Toolbar
    lateinit var auroFrame: FrameLayout

    //DrawerLayout
    lateinit var drawerLayout: DrawerLayout

    lateinit var viewPager: ViewPager
    lateinit var user: User
    /**
     * Course label in the drawer header; it is filled by subscriptionCheck and again after a
     * course is saved.
     */
    lateinit var course: TextView
    lateinit var ll_topbar: LinearLayout

    /**
     * Set only by tapping a course row in the course dialog; the Enjoy button checks isInitialized
     * before submitting it.
     */
    lateinit var selectedCourse: CoursePackage
    /**
     * Recreated empty on each getCourses call and filled from the response before the dialog
     * opens.
     */
    lateinit var coursePackageList: ArrayList<CoursePackage>

    /**
     * Setup order matters. user is parsed first because the pager, tab icons and the intent's
     * "type" all branch on it. The pager is filled before setupWithViewPager so that the tabs
     * exist when setupTabIcons styles them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_class_base)
        toolbar = findViewById<Toolbar>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        auroFrame = findViewById(R.id.auroframe)


        val gson = Gson()
        // Reads the stored user JSON from AppController; every later branch on signedUpFor reads
        // currAcademicStudent from this parsed object.
        user = gson.fromJson<User>(AppController.getInstance().user_2, User::class.java!!)

        // Assigning displayOptions replaces all flags with just the custom-view flag, so the two
        // calls that follow add home-as-up and custom display back on top of it.
        supportActionBar!!.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setCustomView(R.layout.custom_actionbar)

        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        )
        drawerLayout.setDrawerListener(toggle)
        // syncState makes the toolbar's drawer indicator match whether the drawer is open or
        // closed; it runs after the toggle is registered as the drawer listener.
        toggle.syncState()

        val navigationView = findViewById<NavigationView>(R.id.nav_slider_view)
        navigationView.setNavigationItemSelectedListener(this)

        val headerView = navigationView.getHeaderView(0)
        // A null tint list lets the menu icons keep their own colours instead of the view's
        // default tint.
        navigationView.itemIconTintList = null

        val closeButton = headerView.findViewById<ImageView>(R.id.close_drawer)
        val username = headerView.findViewById<TextView>(R.id.username)
        val imageView = headerView.findViewById<NetworkImageView>(R.id.imageView)
        course = headerView.findViewById(R.id.course)

        username.text = user.firstName
        val imageURL = user.profileIcon
        // Loads the profile picture through the shared Volley image loader held by AppController.
        imageView.setImageUrl(
                imageURL,
                AppController.getInstance().imageLoader
        )

        closeButton.setOnClickListener { drawerLayout.closeDrawer(GravityCompat.START) }

        val menuButton = findViewById<ImageView>(R.id.menu_button)
        // The custom menu button toggles the drawer, opening it when it is closed and closing it
        // when it is open.
        menuButton.setOnClickListener {

            val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.openDrawer(GravityCompat.START)
            } else {
                drawerLayout.closeDrawer(GravityCompat.START)
            }

        }
        user = Gson().fromJson(AppController.getInstance().user_2, User::class.java!!)
        viewPager = findViewById<ViewPager>(R.id.liveviewpager) as ViewPager
        // Passes the student's course id to ContextUtil before the pages are built.
        ContextUtil.setUpCourseUrl(applicationContext ,user.currAcademicStudent.courseId)
        setupViewPager(viewPager)

        tabLayout = findViewById<View>(R.id.tabs) as TabLayout
        tabLayout!!.setupWithViewPager(viewPager)
        // A zero-height indicator hides the underline; the selected tab is shown instead by the
        // recoloured icon and text set in setupTabIcons.
        tabLayout!!.setSelectedTabIndicatorHeight(0)
        setupTabIcons()
        val bundle = intent.extras
        // A launch without extras, a missing or an unmatched "type"
        // leaves the pager on page 0. "LIVE" has no mapping for users without the live page.
        val fragmentKey = bundle?.get("type")

        if (fragmentKey != null) {

            // The key-to-tab map mirrors setupViewPager. For IIT_JEE or MEDICAL students,
            // SELFSTUDY goes to tab 2 and DOUBTS to tab 1. For others the pages shift down one, so
            // SELFSTUDY is tab 1. select() goes through the listener from setupTabIcons, so the
            // chosen tab is recoloured and the previous one greyed.
            if (user.currAcademicStudent.signedUpFor == "IIT_JEE" || user.currAcademicStudent.signedUpFor == "MEDICAL") {
                if (fragmentKey == "SELFSTUDY") {
                    tabLayout!!.getTabAt(2)?.select()
                }
                if (fragmentKey == "LIVE") {
                    tabLayout!!.getTabAt(0)?.select()
                }
                if (fragmentKey == "DOUBTS") {
                    tabLayout!!.getTabAt(1)?.select()
                }
            } else {
                if (fragmentKey == "SELFSTUDY") {
                    tabLayout!!.getTabAt(1)?.select()
                }
                if (fragmentKey == "DOUBTS") {
                    tabLayout!!.getTabAt(0)?.select()
                }
            }
        }
    }


    /**
     * Runs the drawer action for the tapped item, then always closes the drawer and returns true
     * so the item shows as selected. The page indices used here match the page order built in
     * setupViewPager.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val intent: Intent
        when (menuItem.itemId) {
            R.id.nav_profile -> {
                intent = Intent(this, StudentProfileActivity::class.java)
                startActivity(intent)
            }

            R.id.nav_extraclass -> {
                if (user.currAcademicStudent.signedUpFor == "IIT_JEE" || user.currAcademicStudent.signedUpFor == "MEDICAL") {
                    // The live page exists, at index 0, only for these students; everyone else
                    // gets a toast instead.
                    viewPager.currentItem = 0
                } else {
                    Toast.makeText(this, "Live classes coming soon", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.nav_selfstudy -> {
                if (user.currAcademicStudent.signedUpFor == "IIT_JEE" || user.currAcademicStudent.signedUpFor == "MEDICAL") {
                    // Self-study is the third page when the live page exists and the second page
                    // when it does not.
                    viewPager.currentItem = 2
                } else {
                    viewPager.currentItem = 1
                }
            }
            R.id.nav_classx -> {
                // Each result link opens inside ActivityWebview, which receives the address
                // through the "url" extra.
                intent = Intent(this, ActivityWebview::class.java)
                intent.putExtra("url", "https://tutorsite.example/class-x-result")
                startActivity(intent)
            }
            R.id.nav_classxii -> {
                intent = Intent(this, ActivityWebview::class.java)
                intent.putExtra("url", "https://tutorsite.example/classxii-result")
                startActivity(intent)
            }
            R.id.nav_doubt -> {
                // Without live classes the doubts tab is the first one
                if (user.currAcademicStudent.signedUpFor == "IIT_JEE" || user.currAcademicStudent.signedUpFor == "MEDICAL") {
                    viewPager.currentItem = 1
                } else {
                    viewPager.currentItem = 0
                }
            }
            R.id.nav_refer -> {
                intent = Intent(this, ReferActivity::class.java)
                startActivity(intent)
            }

            R.id.nav_nta -> {
                intent = Intent(this, ActivityWebview::class.java)
                intent.putExtra("url", "https://www.youtube.com/c/ExampleChannel/playlists?view=50&sort=dd&shelf_id=9&view_as=subscriber")
                startActivity(intent)
            }
            R.id.nav_contact -> {
                intent = Intent(android.content.Intent.ACTION_VIEW)
                try {
                    // The URL-encoded greeting is appended as the text parameter. The intent is
                    // limited to one app package and started only when resolveActivity finds a
                    // handler, so nothing opens if that app is absent. The catch also covers the
                    // encoding call.
                    val url = "https://api.whatsapp.com/send?phone=910000000000&text=" + URLEncoder.encode("Hii..", "UTF-8")
                    intent.setPackage("com.whatsapp")
                    intent.data = Uri.parse(url)
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            R.id.nav_logout -> {
                // Confirmation dialog: logOut runs only from the yes button, and the no button
                // just dismisses the dialog.
                val dialog = Dialog(this, R.style.CustomDialogTheme)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.custom_logout_dialog)
                val yesbut = dialog.findViewById<Button>(R.id.logout_yes)
                val nobut = dialog.findViewById<Button>(R.id.logout_no)
                yesbut.setOnClickListener {
                    dialog.dismiss()
                    logOut()
                }
                nobut.setOnClickListener { dialog.dismiss() }

                dialog.show()
            }
        }

        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerLayout.closeDrawer(GravityCompat.START)
        // The status bar background is set to white each time an item is handled.
        drawerLayout.setStatusBarBackgroundColor(Color.WHITE)
        return true
    }

    /**
     * Unsubscribes from the push topic matching the student's course, clears the stored user and
     * the AppController session fields, then finishes this screen and opens
     * PhoneVerificationActivity with an empty username. The topic step comes first because it
     * reads user before the stored copy is cleared.
     */
    private fun logOut() {
        val sharedPref = this.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        sharedPref.getString(getString(R.string.user_course_url), null)

        if (user.currAcademicStudent != null) {

            if (user.currAcademicStudent.signedUpFor != null) {

                // Only the IIT_JEE, MEDICAL and FOUNDATION topics are handled here, the same ones
                // subscribeToPushService joins; any other value unsubscribes nothing.
                if (user.currAcademicStudent.signedUpFor == "IIT_JEE") {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("IIT_JEE")
                }

                if (user.currAcademicStudent.signedUpFor == "MEDICAL") {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("MEDICAL")
                }
                if (user.currAcademicStudent.signedUpFor == "FOUNDATION") {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("FOUNDATION")
                }
            }

        }

        // Shown and dismissed within the same call, since every step in between runs synchronously
        // on this thread.
        val progress = ProgressDialog.show(this, "Logging out", null)

        ContextUtil.clearUser(this)
        resetAppControllerData()

        progress.dismiss()
        // Finishing removes this screen from the back stack, so pressing back from verification
        // does not return here.
        this.finish()
        val intent = Intent(this, PhoneVerificationActivity::class.java)
        intent.putExtra("username", "")
        startActivity(intent)


    }

    /**
     * Decides whether the student still has to pick a course. When a courseId is set, it only
     * subscribes to push topics. Without a courseId, students outside classes XI, XII and XIII get
     * their signedUpFor shown in the drawer header and are subscribed, while students in those
     * classes go to getCourses. Example: userClass "XII" with a null courseId opens the course
     * dialog; userClass "X" with a null courseId shows signedUpFor and subscribes.
     */
    fun subscriptionCheck() {
        if (user!!.currAcademicStudent == null || user!!.currAcademicStudent.courseId != null) {
            subscribeToPushService()
        } else {
            if (user!!.currAcademicStudent.userClass != "XI" && user!!.currAcademicStudent.userClass != "XII" && user!!.currAcademicStudent.userClass != "XIII") {
                course!!.text = user!!.currAcademicStudent.signedUpFor
                subscribeToPushService()
            } else {
                getCourses()
            }
        }
    }

    /**
     * Fetches course packages with the auth headers from GenericService and turns each element of
     * the response's "data" array into a CoursePackage with Gson. The course dialog opens only
     * after every element has parsed; a JSONException skips the dialog.
     */
    private fun getCourses() {


        coursePackageList = ArrayList<CoursePackage>()

        val coursesUrl = "https://tutorsite.example/m/getcourses"

        val request = object : CustomRequest(Request.Method.GET, coursesUrl, null,
                Response.Listener { response ->
                    Log.e("Courses", response.toString())
                    try {
                        val x = response.getJSONArray("data")
                        val l = x.length()
                        // 0..l - 1 covers indices 0 to length minus one; an empty array gives an
                        // empty range, an empty list, and the dialog still opens.
                        for (i in 0..l - 1) {
                            val cp = Gson().fromJson(x.get(i).toString(), CoursePackage::class.java)
                            coursePackageList.add(cp)
                        }
                        showCourseDialog()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                    // Errors are checked in order: a network problem first, then an HTTP 400 whose
                    // body yields the message to show, then a server problem. Any other error is
                    // only printed.
                    if (VolleyErrorHelper.isNetworkProblem(error)) {
                        Toast.makeText(this@LiveClassBaseActivity, "Please check your internet connection", Toast.LENGTH_SHORT).show()
                        return@ErrorListener
                    }
                    val networkResponse = error.networkResponse
                    if (networkResponse != null && networkResponse.statusCode == 400) {
                        val body = networkResponse.data

                        val message = VolleyErrorHelper.errorMessageFromData(String(body))
                        Toast.makeText(this@LiveClassBaseActivity, message, Toast.LENGTH_LONG).show()
                        return@ErrorListener
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(this@LiveClassBaseActivity, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show()
                        return@ErrorListener
                    }
                }) {

            // Every send of this request carries the auth header map built by GenericService for
            // this activity.
            override fun getHeaders(): MutableMap<String, String> {
                return GenericService.getAuthHeaderParams(this@LiveClassBaseActivity)
            }
        }
        AppController.getInstance().addToRequestQueue(request, TAG)
    }

    /**
     * Shows a non-cancelable dialog with an engineering row and a medical row. Tapping a row sets
     * selectedCourse to a package titled IIT_JEE or NEET that has userClasses, and highlights that
     * row in light green. Enjoy submits only once selectedCourse is set.
     */
    private fun showCourseDialog() {
        val dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_seven_days)
        dialog.setCancelable(false)


        val enjoy = dialog.findViewById<Button>(R.id.enjoy)
        val ll_eng = dialog.findViewById<LinearLayout>(R.id.ll_eng)
        val ll_med = dialog.findViewById<LinearLayout>(R.id.ll_med)
        val progressBar = dialog.findViewById<ProgressBar>(R.id.progressBar)

        ll_eng.setOnClickListener {
            // Setting up of course
            for (i in coursePackageList.indices) {
                // The loop does not stop at a match, so with several qualifying packages the last
                // one wins. With none, selectedCourse keeps its earlier value or stays unset.
                if (coursePackageList[i].userClasses != null && coursePackageList[i].title == "IIT_JEE") {
                    selectedCourse = coursePackageList[i]
                }
            }
            ll_eng.setBackgroundColor(resources.getColor(R.color.light_green))
            ll_med.setBackgroundColor(resources.getColor(R.color.color_white))
        }
        ll_med.setOnClickListener {
            // Setting up of course
            for (i in coursePackageList.indices) {
                if (coursePackageList[i].userClasses != null && coursePackageList[i].title == "NEET") {
                    selectedCourse = coursePackageList[i]
                }
            }
            ll_eng.setBackgroundColor(resources.getColor(R.color.color_white))
            ll_med.setBackgroundColor(resources.getColor(R.color.light_green))
        }
        enjoy.setOnClickListener {
            // isInitialized covers pressing Enjoy before any row matched a package; reading the
            // unset lateinit would throw.
            if (::selectedCourse.isInitialized) {
                submitDetails(dialog, progressBar, enjoy)
            } else {
                Toast.makeText(this@LiveClassBaseActivity, "Please select a course", Toast.LENGTH_LONG).show()
            }
        }
        dialog.show()
    }

    /**
     * Saves the chosen course with a POST carrying userClass and the selected course id in the
     * query string. While the request runs, the progress bar replaces the Enjoy button, and the
     * error listener brings the button back. On success the server's "user" string becomes the
     * stored user, the course url and push topics are updated, and the dialog closes.
     */
    private fun submitDetails(dialog: Dialog, progressBar: ProgressBar, enjoy: Button) {

        progressBar.visibility = View.VISIBLE
        enjoy.visibility = View.GONE

        var coursesUrl = ""
        coursesUrl = "https://tutorsite.example/m/savecourse?userClass=" + user!!.currAcademicStudent.userClass +
                "&courseId=" + selectedCourse.id

        val request = object : JsonObjectRequest(Request.Method.POST, coursesUrl, null,
                Response.Listener { response ->
                    progressBar.visibility = View.GONE
                    try {
                        val x = response.getString("user")
                        // Throws if the returned user is not valid JSON
                        JSONObject(x)
                        AppController.getInstance().setUser(x)
                        ContextUtil.setUpCourseUrl(this@LiveClassBaseActivity, selectedCourse.id)
                        // user is read again from AppController after setUser, so
                        // subscribeToPushService and the header label use the signedUpFor of the
                        // saved course.
                        user = Gson().fromJson(AppController.getInstance().user_2, User::class.java!!)
                        subscribeToPushService()
                        // IIT_JEE is shown as "Engineering"; any other value is shown unchanged.
                        if (user!!.currAcademicStudent.signedUpFor == "IIT_JEE") {
                            course!!.text = "Engineering"
                        } else {
                            course!!.text = user!!.currAcademicStudent.signedUpFor
                        }

                        // The dialog is dismissed only at the end of the success path; a
                        // JSONException leaves it open.
                        dialog.dismiss()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    progressBar.visibility = View.GONE
                    enjoy.visibility = View.VISIBLE
                    Toast.makeText(this@LiveClassBaseActivity, "Something went wrong", Toast.LENGTH_LONG).show()
                    error.printStackTrace()
                    // After the generic toast, VolleyErrorHelper handles the error with this
                    // activity as context.
                    VolleyErrorHelper.handleVolleyError(this@LiveClassBaseActivity, error)
                }) {

            override fun getHeaders(): MutableMap<String, String> {
                return GenericService.getAuthHeaderParams(this@LiveClassBaseActivity)
            }
        }

        // Uses a 12500 ms initial timeout with Volley's default retry count and backoff
        // multiplier.
        request.retryPolicy = DefaultRetryPolicy(12500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT.toFloat())
        AppController.getInstance().addToRequestQueue(request, TAG)

    }

    /**
     * Subscribes to push topics while a stored flag is unset. If the subscribed_to_push preference
     * is false, it joins "TESTING" and the topic named after signedUpFor. The flag becomes true
     * only when that course topic's subscription succeeds, so a failure leaves it false and the
     * next call tries again. For a signedUpFor outside the three handled values only TESTING is
     * joined, and the flag stays false.
     */
    private fun subscribeToPushService() {
        val sharedPref = this
                .getSharedPreferences(
                        this.getString(R.string.preference_file_key), Context.MODE_PRIVATE
                )
        val isSubscribed = sharedPref!!.getBoolean(this.getString(R.string.subscribed_to_push), false)
        // The editor is created here and applied later, inside the completion callbacks.
        val editor = sharedPref.edit()
        Log.e("isSubscribed", isSubscribed.toString() + "")
        if (!isSubscribed) {
            // This call has no completion listener, so its result does not affect the flag.
            FirebaseMessaging.getInstance().subscribeToTopic("TESTING")
            val signesUpfor = user!!.currAcademicStudent.signedUpFor
            if (signesUpfor != null) {
                if (signesUpfor == "IIT_JEE") {
                    FirebaseMessaging.getInstance().subscribeToTopic("IIT_JEE")
                            .addOnCompleteListener { task ->
                                var msg = "Subscribe Success"
                                if (!task.isSuccessful) {
                                    msg = "Subscribe failed"
                                } else {
                                    editor!!.putBoolean(getString(R.string.subscribed_to_push), true)
                                    editor!!.apply()
                                }
                                Log.e(TAG, msg)
                            }
                }
                if (signesUpfor == "MEDICAL") {
                    FirebaseMessaging.getInstance().subscribeToTopic("MEDICAL")
                            .addOnCompleteListener { task ->
                                var msg = "Subscribe Success"
                                if (!task.isSuccessful) {
                                    msg = "Subscribe failed"
                                } else {
                                    editor!!.putBoolean(getString(R.string.subscribed_to_push), true)
                                    editor!!.apply()
                                }
                                Log.e(TAG, msg)
                            }
                }
                if (signesUpfor == "FOUNDATION") {
                    FirebaseMessaging.getInstance().subscribeToTopic("FOUNDATION")
                            .addOnCompleteListener { task ->
                                var msg = "Subscribe Success"
                                if (!task.isSuccessful) {
                                    msg = "Subscribe failed"
                                } else {
                                    editor!!.putBoolean(getString(R.string.subscribed_to_push), true)
                                    editor!!.apply()
                                }
                                Log.e(TAG, msg)
                            }
                }
                Log.e("isSubscribed", "added")
            }
        }

    }

    /**
     * Resets the user and session fields on the AppController singleton; logOut calls it right
     * after ContextUtil.clearUser. todayEarnedCoins goes to -1, while the other counters go to 0.
     */
    private fun resetAppControllerData() {
        AppController.getInstance().setUser(null)
        AppController.getInstance().courseJson = null
        AppController.getInstance().sessionTimeTaken = 0
        AppController.getInstance().todayEarnedCoins = -1
        AppController.getInstance().todayTimeTaken = 0
        AppController.getInstance().hash = null
        AppController.getInstance().isFirst = false
    }


    /**
     * Loads a drawable through AppCompatResources, which also inflates vector drawables on older
     * platform versions.
     */
    private fun appCompat(drawable: Int): Drawable? {
        return AppCompatResources.getDrawable(this, drawable)
    }

    /**
     * Builds a text-and-icon view for each tab from custom_tab and places the views in page order.
     * The earn-money view goes to tab 2 only when that tab exists. For non-live students the pager
     * has two pages, so getTabAt(2) returns null and the safe call skips it.
     */
    private fun setupTabIcons() {

        val liveTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        liveTab.text = "LIVE CLASS"
        val liveIcon = appCompat(R.drawable.ic_live_trans)
        liveTab.setCompoundDrawablesWithIntrinsicBounds(null, liveIcon, null, null)

        val doubtTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        doubtTab.text = "DOUBTS"
        val doubtIcon = appCompat(R.drawable.ic_doubt_trans)
        doubtTab.setCompoundDrawablesWithIntrinsicBounds(null, doubtIcon, null, null)

        val selfTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        selfTab.text = "SELFSTUDY"
        val selfIcon = appCompat(R.drawable.ic_selfstudi_trans)
        selfTab.setCompoundDrawablesWithIntrinsicBounds(null, selfIcon, null, null)

        val earnTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        earnTab.text = "EARN MONEY"
        val earnIcon = appCompat(R.drawable.ic_pocket_money)
        earnTab.setCompoundDrawablesWithIntrinsicBounds(null, earnIcon, null, null)


        if (user!!.currAcademicStudent.signedUpFor == "IIT_JEE" || user!!.currAcademicStudent.signedUpFor == "MEDICAL") {
            tabLayout!!.getTabAt(0)!!.setCustomView(liveTab)
            tabLayout!!.getTabAt(1)!!.setCustomView(doubtTab)
            tabLayout!!.getTabAt(2)!!.setCustomView(selfTab)
        } else {
            tabLayout!!.getTabAt(0)!!.setCustomView(doubtTab)
            tabLayout!!.getTabAt(1)!!.setCustomView(selfTab)
            tabLayout!!.getTabAt(2)?.setCustomView(earnTab)

        }


        // The listener matches tabs by their text, which comes from the adapter's page titles, so
        // these strings must equal the titles passed to addFrag. Selecting a tab swaps in the
        // coloured icon and red text; unselecting restores the transparent icon and grey text.
        tabLayout!!.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Moves the pager to the tapped tab's position.
                viewPager.setCurrentItem(tab.position)

                if (tab.getText() == "LIVE CLASS") {
                    val a = appCompat(R.drawable.ic_live_color)
                    liveTab.setCompoundDrawablesWithIntrinsicBounds(null, a, null, null)

                    liveTab.setTextColor(ContextCompat.getColor(this@LiveClassBaseActivity, R.color.lightred))
                }
                if (tab.getText() == "DOUBTS") {
                    val a = appCompat(R.drawable.ic_doubt_color)
                    doubtTab.setCompoundDrawablesWithIntrinsicBounds(null, a, null, null)

                    doubtTab.setTextColor(ContextCompat.getColor(this@LiveClassBaseActivity, R.color.lightred))
                }
                if (tab.getText() == "SELFSTUDY") {
                    val a = appCompat(R.drawable.ic_selfstudi_color)
                    selfTab.setCompoundDrawablesWithIntrinsicBounds(null, a, null, null)

                    selfTab.setTextColor(ContextCompat.getColor(this@LiveClassBaseActivity, R.color.lightred))

                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.getText() == "LIVE CLASS") {
                    val a = appCompat(R.drawable.ic_live_trans)
                    liveTab.setCompoundDrawablesWithIntrinsicBounds(null, a, null, null)

                    liveTab.setTextColor(ContextCompat.getColor(this@LiveClassBaseActivity, R.color.color_grey))
                }
                if (tab.getText() == "DOUBTS") {
                    val a = appCompat(R.drawable.ic_doubt_trans)
                    doubtTab.setCompoundDrawablesWithIntrinsicBounds(null, a, null, null)

                    doubtTab.setTextColor(ContextCompat.getColor(this@LiveClassBaseActivity, R.color.color_grey))
                }
                if (tab.getText() == "SELFSTUDY") {
                    val a = appCompat(R.drawable.ic_selfstudi_trans)
                    selfTab.setCompoundDrawablesWithIntrinsicBounds(null, a, null, null)

                    selfTab.setTextColor(ContextCompat.getColor(this@LiveClassBaseActivity, R.color.color_grey))

                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Thin separator margin after every tab but the last
        for (i in 0..this.tabLayout!!.tabCount - 1 - 1) {
            // getChildAt(0) is the TabLayout's inner strip holding one view per tab. With 3 tabs,
            // i takes the values 0 and 1, so the first two tab views get a 1-pixel right margin;
            // with 2 tabs only the first one does.
            val tab = tabLayout!!.getChildAt(0) as ViewGroup
            val tabChild = tab.getChildAt(i)
            val layoutParams = tabChild.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 1, 0)
            tabChild.requestLayout()
        }
    }

    /**
     * Adds pages in the order every index table in this class relies on: LIVE CLASS first, only
     * for IIT_JEE and MEDICAL students, then DOUBTS, then SELFSTUDY. The empty Bundle gives the
     * self-study fragment non-null arguments.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = LiveClassBaseActivity.ViewPagerAdapter(supportFragmentManager)
        val args = Bundle()
        val fragment = SelfStudyHomeFragment()
        fragment.arguments = args
        if (user!!.currAcademicStudent.signedUpFor == "IIT_JEE" || user!!.currAcademicStudent.signedUpFor == "MEDICAL") {
            adapter.addFrag(LiveClassDashboardFragmentV2(), "LIVE CLASS")
        }
        adapter.addFrag(DiscussionFragment(), "DOUBTS")
        adapter.addFrag(fragment, "SELFSTUDY")
        viewPager.adapter = adapter
    }

    /**
     * Forwards every result to every fragment currently in the support fragment manager, whatever
     * its request code, so each fragment has to filter by code itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        for (f in fragments) {
            f.onActivityResult(requestCode, resultCode, data)
        }
    }

    enum class ClassType {
        TODAYS, UPCOMING, RECENT
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFrag always grows together, so one
     * position indexes both. getPageTitle supplies the tab texts that the listener in
     * setupTabIcons compares.
     */
    private class ViewPagerAdapter(manager: FragmentManager?) : FragmentPagerAdapter(manager!!) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = java.util.ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }
}
