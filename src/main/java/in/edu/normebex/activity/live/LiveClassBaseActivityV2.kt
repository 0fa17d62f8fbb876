/*
 * Hosts the main student screen: a five-page swipeable tab bar for live classes, doubts, wall,
 * videos and messages, wrapped in a navigation drawer and a toolbar with profile, coin and
 * notification shortcuts. onCreate parses the stored user JSON into the user field, then setUpPage
 * wires every view, builds the pager and its custom tab views, and picks the start page from the
 * intent's type extra. setUpPage reads user directly, so user must be set first. Page positions 0
 * to 4 are shared by setupViewPager, setupTabIcons, the drawer handler and the type extra, so all
 * four must change together. The preferences under preference_file_key hold the intro-shown,
 * push-subscribed and last-seen values, while logout clears the push topics, the stored user and
 * the AppController state.
 */
package `in`.edu.normebex.activity.live

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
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
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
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
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.github.amlcurran.showcaseview.ShowcaseView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.activity.DiscussionFragment
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.auth.PhoneVerificationActivity
import `in`.edu.normebex.activity.launch.AppLaunchActivity
import `in`.edu.normebex.activity.launch.NotificationActivity
import `in`.edu.normebex.activity.profile.LeaderBoardActivity
import `in`.edu.normebex.activity.profile.ReferActivity
import `in`.edu.normebex.activity.profile.StudentProfileActivity
import `in`.edu.normebex.activity.sp.ActivityWebview
import `in`.edu.normebex.activity.sp.MessageListFragmentV2
import `in`.edu.normebex.fragment.sp.WallFragmentv2
import `in`.edu.normebex.fragment.sp.selfstudy.fragment.SelfStudyHomeFragment
import `in`.edu.normebex.modal.CoursePackage
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.util.CircularNetworkImageView
import `in`.edu.normebex.util.ContextUtil
import `in`.edu.normebex.util.VolleyErrorHelper

import java.net.URLEncoder
import java.util.ArrayList
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener

/**
 * Also serves as the drawer's item listener, so once setUpPage registers this activity, every
 * drawer tap arrives in onNavigationItemSelected.
 */
class LiveClassBaseActivityV2 : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener {
    /**
     * Used as the tag of both Volley requests this screen queues.
     */
    val TAG = "LiveClassBaseActivityV2"
    /**
     * Parsed from AppController's stored user JSON in onCreate and replaced in getUser_2.
     * setUpPage, logOut and subscribeToPushServiceV2 all read its currAcademicStudent, so it must
     * be assigned before any of them runs.
     */
    lateinit var user: User
    lateinit var image: ImageView
    lateinit var notifyCount: TextView
    var showNotifcation = false
    lateinit var coinsLayout: LinearLayout
    lateinit var coinsText: TextView

    /**
     * Set by the first BACK press and cleared 2000 ms later by a posted Runnable; see
     * onBackPressed.
     */
    var doubleBackToExitPressedOnce: Boolean = false

    /**
     * The tab label views in these fields are inflated in setupTabIcons and recoloured by the tab
     * selection listener whenever the selection changes.
     */
    lateinit var liveTab: TextView

    lateinit var doubtTab: TextView

    lateinit var scholarTab: TextView

    lateinit var selfTab: TextView

    lateinit var messageTab: TextView

    lateinit var wallTab: TextView

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the storage
     * permission request.
     */
    private val STORAGE_PERMISSION_CODE = 101
    lateinit var drawerLayout: DrawerLayout
    lateinit var toolbar: Toolbar
    lateinit var course: TextView
    lateinit var ll_topbar: LinearLayout
    lateinit var profileImage: CircularNetworkImageView
    lateinit var auroFrame: FrameLayout
    lateinit var selectedCourse: CoursePackage
    lateinit var coursePackageList: ArrayList<CoursePackage>
    lateinit var sv: ShowcaseView
    /**
     * Its pages come from setupViewPager, at positions 0 LIVE CLASS, 1 DOUBTS, 2 WALL, 3 VIDEOS
     * and 4 MESSAGE.
     */
    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    lateinit var notifyLayout: LinearLayout


    enum class ClassType {
        TODAYS, UPCOMING, RECENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_class_base)
        // user_2 holds the stored user JSON string, which Gson maps onto User before anything
        // below reads the field.
        user = Gson().fromJson(AppController.getInstance().user_2, User::class.java)
        setUpPage()
        subscribeToPushServiceV2()
    }

    /**
     * Runs after onCreate and again on every return to this screen, so the unread badge is
     * refetched each time. The coin text is rewritten from the in-memory user, which changes only
     * when getUser_2 replaces it.
     */
    override fun onResume() {
        super.onResume()
        Log.i("resume", "resume")
        getUserUnreadNotifications()
        if (user != null)
            coinsText.text = user.walletAmount.toString()

    }

    /**
     * Reloads the profile from the server. A response with appConfig stores the raw user JSON in
     * AppController, reparses the user field and rebuilds the page through setUpPage. A response
     * without appConfig sends the student to AppLaunchActivity instead. Errors are checked in a
     * fixed order (network problem, then HTTP 400 with a body message, then server problem), and
     * the first match shows a toast and returns.
     */
    fun getUser_2() {
        val url = "https://learning.example/m/androidversion/profile"
        val jsObjRequest = GetUserRequest(
            this, url,
            Request.Method.GET,
            url,
            null,
            object : Response.Listener<JSONObject> {
                override fun onResponse(jsonObject: JSONObject) {

                    Log.e("Courses", jsonObject.toString())
                    try {
                        if (!jsonObject.isNull("appConfig")) {

                            // This local `user` is the raw JSON string stored in AppController. It
                            // shadows the User field, which is re-parsed from it before setUpPage.
                            val user = jsonObject.getString("user")
                            Log.i("ss", user)
                            // Stored before reparsing, so AppController's raw JSON and the user
                            // field describe the same profile. The profile image click later sends
                            // this same string.
                            AppController.getInstance().setUser(user)
                            this@LiveClassBaseActivityV2.user =
                                Gson().fromJson(user, User::class.java)
                            setUpPage()

                        } else {

                            // FLAG_ACTIVITY_NEW_TASK starts the launch screen in a new task, and
                            // this activity is not finished here.
                            val intent = Intent(
                                this@LiveClassBaseActivityV2,
                                AppLaunchActivity::class.java
                            )
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    error.printStackTrace()
                    if (VolleyErrorHelper.isNetworkProblem(error)) {
                        Toast.makeText(
                            this@LiveClassBaseActivityV2,
                            "Please check your internet connection",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    // networkResponse can be null when no HTTP response arrived, so the safe call
                    // makes the 400 check false instead of throwing.
                    val response = error.networkResponse
                    if (response?.statusCode == 400) {
                        // The body bytes are decoded with Kotlin's default UTF-8, and
                        // VolleyErrorHelper extracts a message from the result.
                        val err =
                            VolleyErrorHelper.errorMessageFromData(String(response.data))
                        Toast.makeText(this@LiveClassBaseActivityV2, err, Toast.LENGTH_LONG)
                            .show()
                        return
                    }

                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(
                            this@LiveClassBaseActivityV2,
                            "Error Connecting to server, please try again later",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG)
    }

    /**
     * Binds every view and listener from the current user, and the order of steps matters. The
     * drawer toggle needs the toolbar and drawer layout. The pager needs its adapter before
     * setupWithViewPager creates tabs. setupTabIcons needs those tabs to exist, because it
     * dereferences getTabAt(0) to getTabAt(4) with !!. This method runs from onCreate and again
     * from getUser_2; each setOnClickListener call then replaces the earlier listener on the same
     * view.
     */
    fun setUpPage() {
        toolbar = findViewById(R.id.toolbar)
        image = findViewById(R.id.notification)
        profileImage = findViewById(R.id.profileImage)
        notifyCount = findViewById(R.id.notification_count)
        auroFrame = findViewById(R.id.auroframe)
        notifyLayout = findViewById(R.id.notifylayout)
        drawerLayout = findViewById(R.id.drawer_layout)
        // Ties the toolbar's menu icon to the drawer. syncState below brings the icon in line with
        // the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.setDrawerListener(toggle)
        // Requests storage access only while it is still denied; the answer arrives later,
        // asynchronously, in onRequestPermissionsResult.
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE)
        toggle.syncState()
        val navigationView = findViewById<NavigationView>(R.id.nav_slider_view)
        navigationView.setNavigationItemSelectedListener(this)
        // Header view 0 holds the drawer's close button, the name, the course label and the
        // avatar.
        val headerView = navigationView.getHeaderView(0)
        // A null tint list keeps the menu icons in their own colours instead of the theme tint.
        navigationView.setItemIconTintList(null)
        val closedrawer = headerView.findViewById<ImageView>(R.id.close_drawer)
        val username = headerView.findViewById<TextView>(R.id.username)
        course = headerView.findViewById<TextView>(R.id.course)
        val imageView = headerView.findViewById<com.android.volley.toolbox.NetworkImageView>(
            R.id.imageView
        )
        username.text = user.firstName
        // The toolbar avatar and the drawer avatar both load the same profileIcon through the
        // shared AppController image loader.
        profileImage.setImageUrl(
            user.profileIcon,
            AppController.getInstance().imageLoader
        )
        imageView.setImageUrl(
            user.profileIcon,
            AppController.getInstance().imageLoader
        )
        closedrawer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }
        })

        val menubutton = findViewById<ImageView>(R.id.menu_button)
        coinsLayout = findViewById<LinearLayout>(R.id.coinslayout)
        coinsText = findViewById<TextView>(R.id.gemscount)
        // Shows the wallet amount from the parsed user. onResume repeats this step, so the value
        // only changes after getUser_2 reparses the user.
        coinsText.text = user.walletAmount.toString()
        coinsLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@LiveClassBaseActivityV2, LeaderBoardActivity::class.java)
                startActivity(intent)
            }
        })
        menubutton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.openDrawer(GravityCompat.START)
                } else {
                    drawerLayout.closeDrawer(GravityCompat.START)
                }
            }
        })

        image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val intent = Intent(this@LiveClassBaseActivityV2, NotificationActivity::class.java)
                startActivity(intent)
            }
        })
        profileImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@LiveClassBaseActivityV2, StudentProfileActivity::class.java)
                // Passes the raw stored user JSON string rather than the parsed user field.
                intent.putExtra("user", AppController.getInstance().user_2)
                startActivity(intent)
            }
        })

        viewPager = findViewById(R.id.liveviewpager)
        // The course id configures the course URL through ContextUtil before setupViewPager
        // constructs any page fragment.
        val courseId = user.currAcademicStudent.courseId
        ContextUtil.setUpCourseUrl(applicationContext, courseId)
        // IIT_JEE is shown as Engineering. Every other signedUpFor value, such as MEDICAL, appears
        // verbatim in the drawer header.
        if (user.currAcademicStudent.signedUpFor == "IIT_JEE") {
            course.text = "Engineering"
        } else {
            course.text = user.currAcademicStudent.signedUpFor
        }
        setupViewPager(viewPager)
        tabLayout = findViewById(R.id.tabs)
        // Creates one tab per adapter page, titled from getPageTitle. This is why the tab listener
        // can match on tab.text.
        tabLayout!!.setupWithViewPager(viewPager)
        // A height of zero hides the indicator line; the selected tab is marked by its icon and
        // colour swap instead.
        tabLayout!!.setSelectedTabIndicatorHeight(0)
        setupTabIcons()

        // WALL is the default because setupViewPager already opened page 2. The VIDEOS (or SELFSTUDY), LIVE and
        // DOUBTS extras jump to pages 3, 0 and 1, and any other value stays on WALL.
        var type = "WALL"
        if (intent.hasExtra("type")) {
            val bundle = intent.extras!!
            type = bundle.getString("type").toString()
        }

        // Selecting a tab fires onTabSelected, which moves the pager and colours the label. For
        // example, type LIVE selects tab 0, the pager moves from page 2 to page 0, and the live
        // tab turns lightred.
        if (type != null) {
            if (type.equals("VIDEOS") || type.equals("SELFSTUDY")) {
                val tab = tabLayout!!.getTabAt(3)
                tab?.select()
            }
            if (type.equals("LIVE")) {
                val tab = tabLayout!!.getTabAt(0)
                tab?.select()
            }

            if (type.equals("DOUBTS")) {
                val tab = tabLayout!!.getTabAt(1)
                tab?.select()
            }
        }
        // The intro runs only while show_intro is false, which is also its default before it is
        // ever written. The last intro step writes true, so later launches skip the intro.
        val sharedPref: SharedPreferences =
            getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        val showIntro = sharedPref.getBoolean(getString(R.string.show_intro), false)
        if (!showIntro) {
            // Starts the intro chain at step 1 on the live tab, targeting the custom view id that
            // setupTabIcons assigned. btnType 2 makes ShowIntro cast the target to TextView.
            ShowIntro(
                "Live Lectures",
                "Find Live Lectures here",
                R.id.tab_id_one,
                1,
                2
            )
        }


    }

    /**
     * Goes through the fragments currently attached to the activity's fragment manager and asks
     * each wall fragment to run its own intro. If no wall fragment is attached yet, nothing
     * happens.
     */
    private fun callWallIntro() {
        for(frag :Fragment in supportFragmentManager.fragments){
            if(frag is WallFragmentv2){
                frag.showIntros()
            }
        }
    }


    /**
     * Fetches the unread notification count and shows it on the badge. A count of 0 changes
     * nothing, so the badge keeps whatever text and visibility it already had.
     */
    private fun getUserUnreadNotifications() {
        val url = "https://learning.example/m/notifications/unreadcount/v2"
        val jsObjRequest = GetUserUnreadNotificationsRequest(
            this, url,
            Request.Method.GET,
            url,
            null,
            Response.Listener<JSONObject> { response ->
                try {
                    Log.i("data", response.toString())
                    // getInt throws JSONException when data is missing or not numeric. The catch
                    // below logs it, and the badge stays as it was.
                    val count = response.getInt("data")
                    if (count != 0) {
                        notifyCount.text = count.toString()
                        notifyCount.visibility = View.VISIBLE
                        // AppController.showNotifications acts as a one-shot flag: the guide over
                        // the profile image appears once, then the flag is cleared so later
                        // onResume refreshes skip it.
                        if (AppController.getInstance().showNotifications) {
                            showNotificationSugg(profileImage.id, 1)
                            AppController.getInstance().showNotifications = false
                        }

                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(
                        this@LiveClassBaseActivityV2,
                        "Please check your internet connection",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@ErrorListener
                }

                val response = error.networkResponse
                // Unlike getUser_2, a 400 response whose body yields no message falls through to
                // the server-problem check below.
                if (response != null && response.statusCode == 400) {
                    val err = VolleyErrorHelper.errorMessageFromData(String(response.data))
                    if (err != null) {
                        Toast.makeText(this@LiveClassBaseActivityV2, err, Toast.LENGTH_LONG)
                            .show()
                        return@ErrorListener
                    }
                }

                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(
                        this@LiveClassBaseActivityV2,
                        "Error Connecting to server, please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })

        // Allows 20000 ms per attempt, with Volley's default retry count and backoff multiplier.
        jsObjRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG)
    }


    /**
     * Each drawer item does one of three things: it switches the pager page (doubt 1, extra class
     * 0, self study 3, message 4), it opens another screen, or it shows the logout dialog.
     * Whatever item is chosen, the drawer is then closed and true is returned, so the item is
     * shown as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_refer -> {
                val intent = Intent(this, ReferActivity::class.java)
                startActivity(intent)
            }
            R.id.nav_profile -> {
                val intent = Intent(this, StudentProfileActivity::class.java)
                startActivity(intent)
            }

            R.id.nav_doubt -> {
                viewPager.currentItem = 1
            }

            R.id.nav_nta -> {
                val url =
                    "https://www.youtube.com/c/ExampleChannel/playlists?view=50&sort=dd&shelf_id=9&view_as=subscriber"
                val intent = Intent(this, ActivityWebview::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
            }

            R.id.nav_extraclass -> {
                viewPager.currentItem = 0
            }

            R.id.nav_selfstudy -> {
                viewPager.currentItem = 3
            }

            R.id.nav_message -> {
                viewPager.currentItem = 4
            }

            // Builds a chat URL with URL-encoded text and sends it to one fixed messaging app
            // package. It starts the activity only if one resolves, so without that app the tap
            // does nothing. Any exception, including encoding failures, is caught and logged.
            R.id.nav_contact -> {
                val pm = getPackageManager()
                val sendIntent = Intent(Intent.ACTION_VIEW)
                try {
                    val url = ("https://api.whatsapp.com/send?phone="
                            + "910000000000" + "&text="
                            + URLEncoder.encode("Hii..", "UTF-8"))
                    sendIntent.setPackage("com.whatsapp")
                    sendIntent.setData(Uri.parse(url))
                    if (sendIntent.resolveActivity(pm) != null) {
                        startActivity(sendIntent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.nav_dpp -> {
                val intentDpp = Intent(this, DppListActivity::class.java)
                startActivity(intentDpp)
            }

            R.id.nav_classxii -> {
                val url = "https://learning.example/classxii-result"
                val intent = Intent(this, ActivityWebview::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
            }

            R.id.nav_classx -> {
                val url = "https://learning.example/class-x-result"
                val intent = Intent(this, ActivityWebview::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
            }

            // A custom yes/no dialog in which only yes calls logOut. Yes dismisses the dialog
            // before logOut runs, so it is not left attached to the activity that logOut finishes.
            R.id.nav_logout -> {
                val dialog = Dialog(this, R.style.CustomDialogTheme)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.custom_logout_dialog)

                val dialogButtonYes = dialog.findViewById(R.id.logout_yes) as Button
                val dialogButtonNot = dialog.findViewById(R.id.logout_no) as Button

                dialogButtonYes.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        dialog.dismiss()
                        logOut()
                    }
                })
                dialogButtonNot.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dialog.dismiss()
                    }
                })
                dialog.show()

            }

        }
        drawerLayout.closeDrawer(GravityCompat.START)
        drawerLayout.setStatusBarBackgroundColor(Color.WHITE)
        return true
    }

    /**
     * Leaving the screen takes two BACK presses within 2000 ms. Example: a press at 0 ms sets the
     * flag and shows a toast. A second press at 1500 ms reaches super and closes the screen. A
     * second press at 2500 ms finds the flag already reset and only shows the toast again.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        this.doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
        // Handler() binds to the looper of the calling thread, here the main thread, so the reset
        // runs on the UI thread.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                doubleBackToExitPressedOnce = false
            }
        }, 2000)
    }


    private fun checkPermission(permission: String, requestCode: Int) {
        if (ContextCompat.checkSelfPermission(
                this,
                permission
            ) === PackageManager.PERMISSION_DENIED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
        }
    }

    /**
     * Only the storage request code is handled. An empty grantResults, which happens when the
     * request is interrupted, is treated like a refusal and shows the denied toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (!(grantResults.size == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v("permission", "Granted")
            } else {
                Toast.makeText(this, "Storage Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Tears down the session in a fixed order. It unsubscribes the push topics for the user's
     * course, clears the stored user through ContextUtil, resets the AppController fields,
     * finishes this screen and opens phone verification with an empty username. The unsubscribe
     * calls are not awaited before the user data is cleared.
     */
    private fun logOut() {
        val sharedPref: SharedPreferences =
            getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        val courseUrl = sharedPref.getString(getString(R.string.user_course_url), null)
        // The course topic matching signedUpFor exactly, and the TESTING topic, are unsubscribed
        // here.
        if (user.currAcademicStudent != null && user.currAcademicStudent.signedUpFor != null) {
            if (user.currAcademicStudent.signedUpFor == "IIT_JEE")
                FirebaseMessaging.getInstance().unsubscribeFromTopic("IIT_JEE")
            if (user.currAcademicStudent.signedUpFor == "MEDICAL")
                FirebaseMessaging.getInstance().unsubscribeFromTopic("MEDICAL")
            if (user.currAcademicStudent.signedUpFor == "FOUNDATION")
                FirebaseMessaging.getInstance().unsubscribeFromTopic("FOUNDATION")
            val topic = user.currAcademicStudent.signedUpFor
            // Class-level topics are named exactly like signedUpFor, so the value itself serves as
            // the topic. toString turns the nullable property into the String the call expects.
            if (topic in listOf("CLASS_X", "CLASS_IX", "CLASS_VIII", "CLASS_VII", "CLASS_VI", "CLASS_V"))
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.toString())
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TESTING")

        }
        // Clearing runs synchronously between show and dismiss, so the progress dialog is gone
        // before this method returns.
        val dialog =
            ProgressDialog.show(this@LiveClassBaseActivityV2, "Logging out", null)
        ContextUtil.clearUser(this)
        resetAppControllerData()
        dialog.dismiss()
        // finish() only schedules the end of the activity, so the startActivity call after it
        // still runs from this context.
        finish()
        val intent = Intent(this@LiveClassBaseActivityV2, PhoneVerificationActivity::class.java)
        intent.putExtra("username", "")
        startActivity(intent)
    }

    /**
     * Subscribes to push topics until the subscribed_to_push preference is true. While the flag is
     * false, TESTING is always requested, then the topic named like signedUpFor for IIT_JEE,
     * MEDICAL and CLASS_X down to CLASS_V. The flag is written only inside each success callback.
     * A failed subscription, or a signedUpFor outside this list such as FOUNDATION, therefore
     * leaves it false, and the whole block runs again on the next onCreate.
     */
    private fun subscribeToPushServiceV2() {
        val sharedPref: SharedPreferences =
            getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        val isSubscribed = sharedPref.getBoolean(getString(R.string.subscribed_to_push), false)
        // The callbacks below capture this editor and call apply on it only after a topic
        // subscription succeeds.
        val editor = sharedPref.edit()
        Log.e("isSubscribed", "" + isSubscribed)
        if (!isSubscribed) {
            FirebaseMessaging.getInstance().subscribeToTopic("TESTING")
            val signedUpFor = user.currAcademicStudent.signedUpFor
            if (signedUpFor != null) {
                if (signedUpFor == "IIT_JEE") {
                    FirebaseMessaging.getInstance().subscribeToTopic("IIT_JEE")
                        .addOnSuccessListener(object : OnSuccessListener<Void> {
                            override fun onSuccess(aVoid: Void?) {
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                                editor.putBoolean(
                                    getString(R.string.subscribed_to_push),
                                    true
                                )
                                editor.apply()
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        })

                }
                if (signedUpFor == "MEDICAL") {
                    FirebaseMessaging.getInstance().subscribeToTopic("MEDICAL")
                        .addOnSuccessListener(object : OnSuccessListener<Void> {
                            override fun onSuccess(aVoid: Void?) {
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                                editor.putBoolean(
                                    getString(R.string.subscribed_to_push),
                                    true
                                )
                                editor.apply()
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        })

                }
                if (signedUpFor == "CLASS_X") {
                    FirebaseMessaging.getInstance().subscribeToTopic("CLASS_X")
                        .addOnSuccessListener(object : OnSuccessListener<Void> {
                            override fun onSuccess(aVoid: Void?) {
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                                editor.putBoolean(
                                    getString(R.string.subscribed_to_push),
                                    true
                                )
                                editor.apply()
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        })

                }
                if (signedUpFor == "CLASS_IX") {
                    FirebaseMessaging.getInstance().subscribeToTopic("CLASS_IX")
                        .addOnSuccessListener(object : OnSuccessListener<Void> {
                            override fun onSuccess(aVoid: Void?) {
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                                editor.putBoolean(
                                    getString(R.string.subscribed_to_push),
                                    true
                                )
                                editor.apply()
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        })

                }
                if (signedUpFor == "CLASS_VIII") {
                    FirebaseMessaging.getInstance().subscribeToTopic("CLASS_VIII")
                        .addOnSuccessListener(object : OnSuccessListener<Void> {
                            override fun onSuccess(aVoid: Void?) {
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                                editor.putBoolean(
                                    getString(R.string.subscribed_to_push),
                                    true
                                )
                                editor.apply()
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        })

                }
                // This branch alone uses a completion listener that checks isSuccessful and shows
                // no toasts. It stores the same flag as the success-listener branches.
                if (signedUpFor == "CLASS_VII") {
                    FirebaseMessaging.getInstance().subscribeToTopic("CLASS_VII")
                        .addOnCompleteListener(object : OnCompleteListener<Void> {
                            override fun onComplete(task: Task<Void>) {
                                if (task.isSuccessful) {
                                    editor.putBoolean(
                                        getString(R.string.subscribed_to_push),
                                        true
                                    )
                                    editor.apply()

                                }
                            }
                        })

                }
                if (signedUpFor == "CLASS_VI") {
                    FirebaseMessaging.getInstance().subscribeToTopic("CLASS_VI")
                        .addOnSuccessListener(object : OnSuccessListener<Void> {
                            override fun onSuccess(aVoid: Void?) {
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                                editor.putBoolean(
                                    getString(R.string.subscribed_to_push),
                                    true
                                )
                                editor.apply()
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        })

                }
                if (signedUpFor == "CLASS_V") {
                    FirebaseMessaging.getInstance().subscribeToTopic("CLASS_V")
                        .addOnSuccessListener(object : OnSuccessListener<Void> {
                            override fun onSuccess(aVoid: Void?) {
                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                                editor.putBoolean(
                                    getString(R.string.subscribed_to_push),
                                    true
                                )
                                editor.apply()

                                Toast.makeText(
                                    applicationContext,
                                    "Success",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        })

                }
                Log.e("isSubscribed", "added")
            }
        }

    }

    /**
     * Resets the AppController session fields on logout. The user, the course JSON and the hash
     * become null, both time counters become 0, todayEarnedCoins becomes -1 and the first flag
     * becomes false.
     */
    private fun resetAppControllerData() {
        AppController.getInstance().setUser(null)
        AppController.getInstance().courseJson = null
        AppController.getInstance().sessionTimeTaken = ((0).toLong())
        AppController.getInstance().todayEarnedCoins = -1
        AppController.getInstance().todayTimeTaken = ((0).toLong())
        AppController.getInstance().hash = null
        AppController.getInstance().setFirst(false)
    }

    /**
     * Loads the drawable through AppCompatResources, which also resolves vector drawables on older
     * platform versions.
     */
    private fun appCompat(id: Int): Drawable? {
        return AppCompatResources.getDrawable(this, id)
    }

    /**
     * Replaces each tab's view with a TextView inflated from custom_tab, with its drawable on top,
     * and gives it a fixed id, tab_id_one to tab_id_five, which ShowIntro later finds with
     * findViewById. Tabs 0 to 4 must already exist from setupWithViewPager, or the !! dereferences
     * throw. The selection listener swaps coloured and grey icons by matching tab.text against the
     * adapter's page titles, so renaming a page title also means changing these string checks.
     */
    private fun setupTabIcons() {
        liveTab = LayoutInflater.from(this)
            .inflate(R.layout.custom_tab, null) as TextView
        liveTab.text = "LIVE CLASS"
        liveTab.setCompoundDrawablesWithIntrinsicBounds(
            null,
            appCompat(R.drawable.ic_live_trans), null, null
        )
        liveTab.id = R.id.tab_id_one

        doubtTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        doubtTab.text = "DOUBTS"
        doubtTab.setCompoundDrawablesWithIntrinsicBounds(
            null, appCompat(R.drawable.ic_doubt_trans), null, null
        )
        doubtTab.id = R.id.tab_id_two

        wallTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        wallTab.text = "WALL"
        wallTab.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            appCompat(R.drawable.ic_extraclass_new), null, null
        )
        wallTab.id = R.id.tab_id_three

        selfTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        selfTab.text = "VIDEOS"
        selfTab.setCompoundDrawablesWithIntrinsicBounds(
            null, appCompat(R.drawable.ic_selfstudi_trans), null, null
        )
        selfTab.id = R.id.tab_id_four

        messageTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        messageTab.text = "MESSAGE"
        messageTab.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            appCompat(R.drawable.ic_chat), null, null
        )
        messageTab.id = R.id.tab_id_five

        scholarTab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        scholarTab.text = "EARN MONEY"
        scholarTab.setCompoundDrawablesWithIntrinsicBounds(
            null, appCompat(R.drawable.ic_pocket_money), null, null
        )
        scholarTab.id = R.id.tab_id_six


        tabLayout!!.getTabAt(0)!!.customView = liveTab
        tabLayout!!.getTabAt(1)!!.customView = doubtTab
        tabLayout!!.getTabAt(2)!!.customView = wallTab
        tabLayout!!.getTabAt(3)!!.customView = selfTab
        tabLayout!!.getTabAt(4)!!.customView = messageTab

        // setOnTabSelectedListener replaces any listener set earlier the same way, so the second
        // setUpPage run does not stack a second listener.
        tabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Keeps the pager in step with tab taps; swipes already drive tab selection
                // through setupWithViewPager.
                viewPager.currentItem = tab.position
                // The notification icon is tinted white on LIVE CLASS and black on every other
                // tab. WALL changes only the tint, because its icon is never swapped.
                if (tab.text == "LIVE CLASS") {
                    image.setColorFilter(getResources().getColor(R.color.color_white))
                    liveTab.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        appCompat(R.drawable.ic_live_color), null, null
                    )
                    liveTab.setTextColor(
                        ContextCompat.getColor(
                            this@LiveClassBaseActivityV2,
                            R.color.lightred
                        )
                    )

                }
                if (tab.text == "DOUBTS") {
                    image.setColorFilter(getResources().getColor(R.color.color_black))
                    doubtTab.setCompoundDrawablesWithIntrinsicBounds(
                        null, appCompat(R.drawable.ic_doubt_color), null, null
                    )
                    doubtTab.setTextColor(
                        ContextCompat.getColor(
                            this@LiveClassBaseActivityV2,
                            R.color.lightred
                        )
                    )
                }
                if (tab.text == "WALL") {
                    image.setColorFilter(getResources().getColor(R.color.color_black))
                }

                if (tab.text == "VIDEOS") {
                    image.setColorFilter(getResources().getColor(R.color.color_black))
                    selfTab.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        appCompat(R.drawable.ic_selfstudi_color), null, null
                    )
                    selfTab.setTextColor(
                        ContextCompat.getColor(
                            this@LiveClassBaseActivityV2,
                            R.color.lightred
                        )
                    )
                }
                if (tab.text == "MESSAGE") {
                    image.setColorFilter(getResources().getColor(R.color.color_black))
                    messageTab.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        appCompat(R.drawable.ic_chat_color), null, null
                    )
                    messageTab.setTextColor(
                        ContextCompat.getColor(
                            this@LiveClassBaseActivityV2,
                            R.color.lightred
                        )
                    )
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.text == "LIVE CLASS") {
                    liveTab.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        appCompat(R.drawable.ic_live_trans), null, null
                    )
                    liveTab.setTextColor(
                        ContextCompat.getColor(
                            this@LiveClassBaseActivityV2,
                            R.color.color_grey
                        )
                    )
                }
                if (tab.text == "DOUBTS") {
                    doubtTab.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        appCompat(R.drawable.ic_doubt_trans), null, null
                    )
                    doubtTab.setTextColor(
                        ContextCompat.getColor(
                            this@LiveClassBaseActivityV2,
                            R.color.color_grey
                        )
                    )
                }
                if (tab.text == "VIDEOS") {
                    selfTab.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        appCompat(R.drawable.ic_selfstudi_trans), null, null
                    )
                    selfTab.setTextColor(
                        ContextCompat.getColor(
                            this@LiveClassBaseActivityV2,
                            R.color.color_grey
                        )
                    )
                }
                // Leaving MESSAGE stores the current time, in milliseconds since the epoch, under
                // last_seen. The stored moment is when the tab was left, not when it was opened.
                if (tab.text == "MESSAGE") {
                    setLastSeen()
                    messageTab.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        appCompat(R.drawable.ic_chat), null, null
                    )
                    messageTab.setTextColor(
                        ContextCompat.getColor(
                            this@LiveClassBaseActivityV2,
                            R.color.color_grey
                        )
                    )
                }
            }

            private fun setLastSeen() {
                val date_now = Date()
                val sharedPref = getSharedPreferences(
                    getString(R.string.preference_file_key),
                    Context.MODE_PRIVATE
                )
                val editor = sharedPref.edit()
                editor.putLong(getString(R.string.last_seen), date_now.time)
                editor.apply()
            }

            // Reselecting the current tab does nothing.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })

        // One pixel gap between all tabs except the last one
        for (i in 0..tabLayout.tabCount - 2) {
            // Child 0 of the TabLayout is the strip holding the tab views. With five tabs the loop
            // runs for i = 0..3, giving tabs 0 to 3 a 1-pixel right margin.
            val vg = tabLayout.getChildAt(0) as ViewGroup
            val vgTab = vg.getChildAt(i)
            val lp = vgTab.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(0, 0, 1, 0)
            vgTab.requestLayout()
        }
    }

    /**
     * Adds the five pages in an order that fixes their positions for the whole screen, then opens
     * page 2 without animation. SelfStudyHomeFragment gets an empty arguments bundle. The
     * notification icon is tinted linegrey here, which needs image to have been found earlier in
     * setUpPage.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter =
            ViewPagerAdapter(
                supportFragmentManager
            )
        val selfStudyHomeFragment = SelfStudyHomeFragment()
        val bundle = Bundle()
        selfStudyHomeFragment.arguments = bundle

        // These titles are also the strings the tab listener compares against tab.text.
        adapter.addFrag(LiveClassDashboardFragmentV2(), "LIVE CLASS")
        adapter.addFrag(DiscussionFragment(), "DOUBTS")
        adapter.addFrag(WallFragmentv2(), "WALL")
        adapter.addFrag(selfStudyHomeFragment, "VIDEOS")
        adapter.addFrag(MessageListFragmentV2(), "MESSAGE")

        viewPager.adapter = adapter
        viewPager.setCurrentItem(2, false)
        image.setColorFilter(getResources().getColor(R.color.linegrey))
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFrag appends to together, so index
     * i in one always matches index i in the other. getItem returns the stored instance rather
     * than building a new one, so each page keeps the fragment object created in setupViewPager.
     */
    private class ViewPagerAdapter(manager: FragmentManager?) :
        FragmentPagerAdapter(manager!!) {
        private val mFragmentList: MutableList<Fragment> = ArrayList()
        private val mFragmentTitleList: MutableList<String> = ArrayList()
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

    /**
     * Forwards every result to all fragments attached to supportFragmentManager. Each fragment has
     * to check requestCode itself to ignore results meant for others.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (frag: Fragment in supportFragmentManager.fragments) {
            frag.onActivityResult(requestCode, resultCode, data)
        }
    }

    private
    /**
     * Shows a guide bubble titled with the user's first name over the view with viewId, dismissed
     * by a tap anywhere. The target is cast to ImageView, so viewId must name an ImageView.
     */
    fun showNotificationSugg(viewId: Int, type: Int) {
        GuideView.Builder(this)
            .setTitle("New Notifications for " + user.firstName)
            .setContentText("click notifications")
            .setContentTextSize(12)
            .setTitleTextSize(14)
            .setDismissType(DismissType.anywhere)
            .setGuideListener(object : GuideListener {
                override fun onDismiss(view: View?) {
                }
            })
            .setTargetView(findViewById<View>(viewId) as ImageView)
            .build().show()

    }

    private
    /**
     * Shows one step of the guided intro over viewId, and its dismiss callback starts the next
     * step, so the steps form a chain. Example: step 1 targets tab_id_one; dismissing it shows
     * step 2 on tab_id_two, and so on up to step 5 on tab_id_five. Dismissing step 5 writes
     * show_intro as true and starts the wall intro.
     */
    fun ShowIntro(title: String, text: String, viewId: Int, type: Int, btnType: Int) {
        val sharedPref: SharedPreferences =
            getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        val gu = GuideView.Builder(this)
            .setTitle(title)
            .setContentText(text)
            .setContentTextSize(12)
            .setTitleTextSize(14)
            .setDismissType(DismissType.anywhere)
            .setGuideListener(object : GuideListener {

                // Walks through the tabs one after another, then hands over to the wall intro
                override fun onDismiss(view: View?) {
                    if (type == 1) {
                        ShowIntro(
                            "Doubts section",
                            "Ask or Answer doubts here ",
                            R.id.tab_id_two,
                            2,
                            2
                        )
                    } else if (type == 2) {
                        ShowIntro(
                            "Wall Tab",
                            "Fun and learn here ",
                            R.id.tab_id_three,
                            3,
                            2
                        )
                    } else if (type == 3) {
                        ShowIntro(
                            "Sefstudy",
                            "Study material here ",
                            R.id.tab_id_four,
                            4,
                            2
                        )
                    } else if (type == 4) {
                        ShowIntro(
                            "Messages ",
                            "Find your messages here",
                            R.id.tab_id_five,
                            5,
                            2
                        )
                    } else if (type == 5) {
                        // The flag is written only when the last step is dismissed. Leaving
                        // mid-chain keeps it false, so the intro restarts from step 1 on the next
                        // setUpPage.
                        val editor = sharedPref.edit()
                        editor.putBoolean(
                            getString(R.string.show_intro),
                            true
                        )
                        editor.apply()
                            callWallIntro()

                    }
                }
            })
        // The cast must match the target's real view type, or it throws ClassCastException. The
        // tab custom views are TextViews, which is why every call here passes 2.
        if (btnType == 1)
            gu.setTargetView(findViewById<View>(viewId) as ImageView)
        else
            gu.setTargetView(findViewById<View>(viewId) as TextView)

        gu.build().show()

    }

}
