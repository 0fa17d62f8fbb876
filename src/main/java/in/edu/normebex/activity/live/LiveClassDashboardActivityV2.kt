/*
 * Runs a live-class dashboard screen that shows the user's remaining free minutes, a list of
 * classes for a chosen tab, a tuitions list and an auto-scrolling banner pager, all filled from
 * Volley JSON requests. onCreate parses the stored user and binds every view through init, and
 * this has to finish before onResume, which reads those lateinit views. On each resume, getData
 * either shows a year picker when the user has no target year, or starts the class, tuition and
 * banner loads. The shared `user` field feeds the request URLs and the minutes label, and a
 * successful year save replaces it and reruns getData. The banner auto-scroll timer is recreated
 * by each banner load and cancelled in onDestroy.
 */
package `in`.edu.normebex.activity.live

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import `in`.edu.normebex.AppController
import `in`.edu.normebex.EventBroadcastReceiver
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.launch.SelfStudyDashboardActivity
import `in`.edu.normebex.activity.sp.ActivityWebview
import `in`.edu.normebex.activity.sp.MembershipActivity
import `in`.edu.normebex.activity.sp.YourScheduleActivity
import `in`.edu.normebex.modal.Banner
import `in`.edu.normebex.modal.CalenderEvent
import `in`.edu.normebex.modal.Tuition
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.util.CircularNetworkImageView
import `in`.edu.normebex.util.TopCropImage
import `in`.edu.normebex.util.VolleyErrorHelper

import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

/**
 * Most views are lateinit and bound in init, so no handler or request callback may run before
 * onCreate has called init.
 */
class LiveClassDashboardActivityV2 : AppCompatActivity() {
    /**
     * Tag under which most of this screen's requests are added to the shared request queue. The
     * enrollment and banner requests use other tag strings.
     */
    val TAG = "LiveClassDashboardActivity"
    lateinit var user: User
    /**
     * Index of the next banner page the auto-scroll will show. The timer runnable advances it, and
     * manual swipes overwrite it through the page change listener.
     */
    private var currentPage = 0
    /**
     * Banner count from the last initImageSlider call, used to wrap currentPage back to 0.
     */
    private var NUM_PAGES = 0
    /**
     * Auto-scroll timer for the banner pager. It is replaced on each banner load and cancelled in
     * onDestroy.
     */
    private var timer: Timer? = null
    lateinit var liveSubject: TextView
    lateinit var liveClass: TextView
    lateinit var specialRecyclerView: RecyclerView
    lateinit var liveTitle: TextView
    lateinit var liveTimetable: TextView
    lateinit var liveProfileImage: CircularNetworkImageView
    lateinit var liveTeacherName: TextView
    lateinit var liveDesignation: TextView
    lateinit var liveDuration: TextView
    lateinit var liveIcon: ImageView
    lateinit var noclassToday: LinearLayout
    lateinit var liveDate: TextView
    lateinit var timeRemaining: TextView
    lateinit var practiseBtn: TextView
    lateinit var errorRegular: TextView
    lateinit var vCourseType: TextView
    lateinit var v_recyclar_classes: RecyclerView
    lateinit var v_todaysBtn: LinearLayout
    lateinit var v_upcomingBtn: LinearLayout
    lateinit var v_recentBtn: LinearLayout
    lateinit var v_viewPager: ViewPager
    lateinit var v_banner_classes: RecyclerView
    private var tabDots: TabLayout? = null
    lateinit var llTop: LinearLayout
    private lateinit var vEnrollnow:TextView
    lateinit var llLiveClass:LinearLayout
    lateinit var llCrashCourse: LinearLayout
    lateinit var allSchedule: TextView
    lateinit var v_nta: TextView
    lateinit var llStudPremium: LinearLayout
    lateinit var llEnrollCrashCourse:LinearLayout
    lateinit var llClasses: LinearLayout
    /**
     * Selected class tab. getUrl reads it to choose which endpoint getLiveData calls.
     */
    var classType = ClassType.TODAYS
    /**
     * Year picked in the year dialog, kept as a string. An empty value means nothing was picked
     * yet, and the submit button refuses to send it.
     */
    var targetYear = ""

    /**
     * Rebuilds the user from the JSON string held by AppController. Every later URL and the
     * minutes label read this object, so it must parse before init and onResume run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_class_dashboardv2)
        val gson = Gson()
        val json = AppController.getInstance().getUser_2()
        user = gson.fromJson(json, User::class.java)
        init()
    }

    var linearLayoutManager = LinearLayoutManager(this)

    /**
     * Binds all views and attaches the navigation click handlers. It loads no data, which waits
     * for onResume and getData.
     */
    fun init() {
        specialRecyclerView = findViewById(R.id.special_recycler)
        llLiveClass=findViewById(R.id.ll_live_class)
        llTop = findViewById(R.id.ll_top)
        timeRemaining = findViewById(R.id.time_remaining)
        llStudPremium = findViewById(R.id.ll_premium)
        liveDate = findViewById(R.id.live_date)
        v_nta = findViewById(R.id.v_nta)
        liveDuration = findViewById(R.id.live_duration)
        liveSubject = findViewById(R.id.live_subject)
        liveClass = findViewById(R.id.live_class)
        liveTitle = findViewById(R.id.live_title)
        liveProfileImage = findViewById(R.id.live_img_profile)
        liveTeacherName = findViewById(R.id.live_teacher_name)
        liveDesignation = findViewById(R.id.live_designation)
        llClasses = findViewById(R.id.ll_classes)
        liveIcon = findViewById(R.id.live_icon)
        practiseBtn = findViewById(R.id.practiseBtn)
        // The not-null assertion makes a missing view fail here, during setup, rather than later
        // when the empty-tuitions branch sets its visibility.
        errorRegular = findViewById(R.id.error_regular)!!
        noclassToday = findViewById(R.id.noclasslayout)
        liveTimetable = findViewById(R.id.v_timetable)
        allSchedule = findViewById(R.id.v_all_schedule)
        v_todaysBtn = findViewById(R.id.todaysclass)
        v_upcomingBtn = findViewById(R.id.upcomingclass)
        v_recentBtn = findViewById(R.id.recentclass)
        v_recyclar_classes = findViewById(R.id.classes_recycler)
        v_viewPager = findViewById(R.id.viewpager)
        // The pixel value comes from dpToPx. With an xdpi of 320, the 20 dp gap becomes 40 px.
        v_viewPager.pageMargin = dpToPx(20)
        v_viewPager.clipToPadding = false
        // This padding is in raw pixels and is not converted like the page margin. With
        // clipToPadding off, the neighbouring pages show at the edges.
        v_viewPager.setPadding(20, 0, 20, 0)
        tabDots = findViewById(R.id.tabDots)
        liveTimetable.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@LiveClassDashboardActivityV2, TimetableActivity::class.java)
                // The "type" extra tells the timetable screen which view to open.
                intent.putExtra("type", "YEAR_LONG")
                startActivity(intent)
            }

        })
        v_nta.setOnClickListener {
            val intent = Intent(this@LiveClassDashboardActivityV2,
                ActivityWebview::class.java)
            // The web view screen receives the page address in the "url" extra.
            intent.putExtra("url", "https://www.youtube.com/playlist?list=PLACEHOLDER_PLAYLIST_ID")
            startActivity(intent)
        }
        val upgrade = findViewById<TextView>(R.id.upgrade)
        upgrade.setOnClickListener {
            val intent = Intent(this@LiveClassDashboardActivityV2, MembershipActivity::class.java)
            startActivity(intent)
        }
        // The premium strip and the upgrade button both open the membership screen. onResume shows
        // only one of the two containers.
        llStudPremium.setOnClickListener{
            val intent = Intent(this@LiveClassDashboardActivityV2, MembershipActivity::class.java)
            startActivity(intent)
        }
        allSchedule.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@LiveClassDashboardActivityV2,
                    WeeklyScheduleActivity::class.java)
                startActivity(intent)
            }

        })

        practiseBtn.setOnClickListener {
            val intent = Intent(this@LiveClassDashboardActivityV2, SelfStudyDashboardActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Scales dp by the horizontal dots per inch divided by the default density of 160, then
     * rounds. For example, with an xdpi of 480, 20 dp gives 20 × 3 = 60 px.
     */
    private fun dpToPx(dp: Int): Int {
        val displayMetrics = resources.displayMetrics

        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
    }

    /**
     * Builds the banner pager from the banner response and restarts its auto-scroll. It is called
     * from the getRandomVideos success callback.
     */
    private fun initImageSlider(jsonObject: JSONObject) {
        val banners = ArrayList<Banner>()
        // Users without a live course package get a local REFER banner as the first page, ahead of
        // the server banners. The adapter can give this banner its own layout by type.
        if (user.liveCoursePkgList == null) {
            val banner = Banner()
            banner.id = "1"
            banner.type = "REFER"
            banners.add(banner)
        }


        // If "data" or "mobBanners" is missing, only the JSON error is caught and the pager still
        // shows whatever banners were built, possibly just the local one.
        try {
            val banners_serve = jsonObject.getJSONObject("data").getJSONArray("mobBanners")
            val type = object : TypeToken<ArrayList<Banner>>() {}.type
            val serverBanners = Gson().fromJson<ArrayList<Banner>>(banners_serve.toString(), type)
            banners.addAll(serverBanners)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The pager adapter receives the user as well as the banners, and tabDots shows one dot
        // per page after setupWithViewPager.
        val mAdapter = BannerPagerAdapter(this, banners,user)
        v_viewPager.adapter = mAdapter
        tabDots?.setupWithViewPager(v_viewPager)

        // Fixed here so the runnable wraps at the current banner count. For example, with 3
        // banners it shows pages 0, 1 and 2, then resets to 0.
        NUM_PAGES = banners.size

        // The Handler is created on the main thread, so the runnable posted from the Timer thread
        // runs where the ViewPager may be touched.
        val handler = Handler()
        val UPDATE = Runnable {
            // Wraps before showing a page. With 0 banners this resets to 0 and calls
            // setCurrentItem(0) on an empty pager.
            if (currentPage == NUM_PAGES) {
                currentPage = 0
            }
            // The post-increment shows the current index and then moves to the next. For example,
            // with currentPage at 1, page 1 is shown and currentPage becomes 2.
            v_viewPager.setCurrentItem(currentPage++, true)
        }


        // Cancelling the old timer first keeps repeated loads, which happen on every resume, from
        // stacking several scroll timers.
        timer?.cancel()
        timer = Timer()
        // The first scroll comes 5 s after setup, then one every 5 s.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                handler.post(UPDATE)
            }
        }, 5000, 5000)

        // Keep the auto-scroll position in sync with manual swipes
        v_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                currentPage = position

            }

            override fun onPageScrolled(pos: Int, arg1: Float, arg2: Int) {

            }

            override fun onPageScrollStateChanged(pos: Int) {

            }
        })
    }

    /**
     * Attaches the three tab handlers and then selects the today tab. Each handler sets classType
     * before calling getUrl, so the request matches the tab, and it highlights only its own
     * button.
     */
    private fun initateClassesView() {
        v_todaysBtn.setOnClickListener {
            classType = ClassType.TODAYS
            val url = getUrl()
            getLiveData(url)
            v_todaysBtn.setBackgroundResource(R.drawable.orange_round)
            v_upcomingBtn.setBackgroundResource(R.drawable.black_round)
            v_recentBtn.setBackgroundResource(R.drawable.black_round)
            noclassToday.visibility = View.GONE
        }
        v_upcomingBtn.setOnClickListener {
            classType = ClassType.UPCOMING
            val url = getUrl()
            getLiveData(url)
            v_todaysBtn.setBackgroundResource(R.drawable.black_round)
            v_upcomingBtn.setBackgroundResource(R.drawable.orange_round)
            v_recentBtn.setBackgroundResource(R.drawable.black_round)
            noclassToday.visibility = View.GONE
        }
        v_recentBtn.setOnClickListener {
            classType = ClassType.RECENT
            val url = getUrl()
            getLiveData(url)
            v_todaysBtn.setBackgroundResource(R.drawable.black_round)
            v_upcomingBtn.setBackgroundResource(R.drawable.black_round)
            v_recentBtn.setBackgroundResource(R.drawable.orange_round)
            noclassToday.visibility = View.GONE
        }
        // Runs the today handler at once. Every call to this method, and so every resume with a
        // target year set, reloads today's classes and resets the tab highlight.
        v_todaysBtn.callOnClick()
    }

    /**
     * Maps classType to one of three endpoints: today's live classes, not-started events or all
     * events. Each carries the user's target year and turns pagination off for the two event
     * lists.
     */
    private fun getUrl(): String {
        val today_url: String
        if (classType == ClassType.TODAYS) {
            today_url = "https://learning.example/liveclasses?targetYear=${user.targetYear}"
        } else if (classType == ClassType.UPCOMING) {
            today_url = "https://learning.example/pagination/events/not-started?pagination=false&targetYear=${user.targetYear}"
        } else {
            today_url = "https://learning.example/pagination/events?pagination=false&targetYear=${user.targetYear}"
        }
        return today_url
    }

    /**
     * Refreshes the premium layout and the minutes label from the in-memory user, then reloads all
     * data. Coming back from another screen therefore refetches everything.
     */
    override fun onResume() {
        super.onResume()
        val freeLiveMinutesLeft = user.freeLiveMinutesLeft
        // The user's minute fields are divided as milliseconds. For example, 900000 left and
        // 300000 used gives 600000 ms, which is 10 mins.
        var timeLeft =
            ((freeLiveMinutesLeft - user.freeLiveMinutesUsed) / 1000) / 60
        // A non-null package list counts as premium. The premium strip replaces the top upgrade
        // area.
        if(user.liveCoursePkgList!=null){
            llStudPremium.visibility=View.VISIBLE
            llTop.visibility=View.GONE
        }else{
            llStudPremium.visibility=View.GONE
            llTop.visibility=View.VISIBLE
        }

        // Negative balances, where more was used than is left, show as 0 mins.
        if (timeLeft < 0L) timeLeft = 0

        timeRemaining.text = timeLeft.toInt().toString() + "  mins"
        // Called after the premium layout is set, so the year dialog, if shown, appears over the
        // right layout.
        getData()
    }

    /**
     * Stops the banner timer so it no longer posts page changes after the activity is gone.
     */
    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    /**
     * Splits on targetYear: 0 means not chosen yet and opens the blocking year dialog. Any other
     * value starts the three dashboard loads.
     */
    fun getData() {
        if (user.targetYear == 0) {
            showYearDialog()
        } else {
            val exam = user.targetYear
            // This also triggers getLiveData through the simulated today-tab click.
            initateClassesView()
            getSpecial()
            getRandomVideos()
        }
    }

    /**
     * Shows a dialog with three year choices and a submit button. Picking a year only stores it in
     * targetYear and restyles the buttons, and nothing is sent until the submit button is pressed.
     */
    private fun showYearDialog() {
        val dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog cannot be dismissed with back or an outside tap, so the user must save a year
        // to reach the dashboard.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_year_dialog)
        val enjoy = dialog.findViewById<Button>(R.id.enjoy)
        val year_20 = dialog.findViewById<TextView>(R.id.v_20)
        val year_21 = dialog.findViewById<TextView>(R.id.v_21)
        val year_22 = dialog.findViewById<TextView>(R.id.v_22)
        val progressBar = dialog.findViewById<ProgressBar>(R.id.progressBar)
        // Each year handler highlights its own button, greys the other two and marks the submit
        // button active. The three handlers differ only in the year and in which button they
        // highlight.
        year_20.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                targetYear = "2020"
                year_20.setBackgroundResource(R.drawable.orange_round)
                year_20.setTextColor(Color.WHITE)
                year_21.setTextColor(Color.GRAY)
                year_22.setTextColor(Color.GRAY)
                year_21.setBackgroundResource(R.drawable.grey_round)
                year_22.setBackgroundResource(R.drawable.grey_round)
                enjoy.setBackgroundResource(R.drawable.orange_round_fill)
            }
        })
        year_21.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                targetYear = "2021"
                year_21.setBackgroundResource(R.drawable.orange_round)
                year_21.setTextColor(Color.WHITE)
                year_22.setTextColor(Color.GRAY)
                year_20.setTextColor(Color.GRAY)
                year_20.setBackgroundResource(R.drawable.grey_round)
                year_22.setBackgroundResource(R.drawable.grey_round)
                enjoy.setBackgroundResource(R.drawable.orange_round_fill)
            }
        })
        year_22.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                targetYear = "2022"
                year_22.setBackgroundResource(R.drawable.orange_round)
                year_22.setTextColor(Color.WHITE)
                year_20.setTextColor(Color.GRAY)
                year_21.setTextColor(Color.GRAY)
                year_21.setBackgroundResource(R.drawable.grey_round)
                year_20.setBackgroundResource(R.drawable.grey_round)
                enjoy.setBackgroundResource(R.drawable.orange_round_fill)
            }
        })
        // Submission needs a chosen year. Otherwise a toast asks for one and the dialog stays
        // open.
        enjoy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!targetYear.equals("")) {
                    submitDetails(dialog, progressBar, enjoy)
                } else {
                    Toast.makeText(this@LiveClassDashboardActivityV2,
                        "Please select a target year",
                        Toast.LENGTH_LONG).show()
                }
            }
        })
        dialog.show()
    }

    /**
     * Posts the chosen targetYear and, on success, replaces both the stored user and the in-memory
     * user with the server's copy. The progress bar stands in for the button while the request is
     * in flight.
     */
    fun submitDetails(dialog: Dialog, progressBar: ProgressBar, button: Button) {
        var url = ""
        progressBar.visibility = View.VISIBLE
        button.visibility = View.GONE
        // The year goes in the query string of a POST sent with a null body.
        url = "https://learning.example/savetargetyear?targetYear=$targetYear"
        val jsonRequest: JsonObjectRequest = SubmitDetailsRequest(this, url, progressBar, dialog, button, Request.Method.POST,
            url,
            null,
            Response.Listener<JSONObject> { response ->
                progressBar.visibility = View.GONE
                try {
                    Log.e("resp detail", "" + response.toString())
                    // "data" is read as a string holding the user JSON. A missing key throws a
                    // JSONException, and the catch shows the button again.
                    val jsonObject = response.getString("data")
                    val user = JSONObject(jsonObject)
                    val appController = AppController.getInstance()
                    // Updates the stored user first, so onCreate on a later launch and
                    // BannersAdapter, which both reread AppController, see the new year.
                    appController.setUser(jsonObject)
                    this@LiveClassDashboardActivityV2.user= Gson().fromJson<User>(jsonObject.toString(),User::class.java)
                    // With the saved year set, getData now takes the load branch. The dialog
                    // closes only after the loads have been started.
                    getData()
                    dialog.dismiss()
                } catch (e: JSONException) {
                    // The progress bar was already hidden at the top of the listener, so this
                    // restores the submit button for another try.
                    button.visibility = View.VISIBLE
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                progressBar.visibility = View.GONE
                button.visibility = View.VISIBLE
                Toast.makeText(this@LiveClassDashboardActivityV2,
                    "Something went wrong",
                    Toast.LENGTH_LONG).show()
                error.printStackTrace()
                VolleyErrorHelper.handleVolleyError(this@LiveClassDashboardActivityV2, error)
            })
        // Volley retry settings: a 12.5 s timeout, one retry and a backoff multiplier of 1, so the
        // retry waits the same 12.5 s.
        jsonRequest.retryPolicy = DefaultRetryPolicy(
            12500,
            1,
            1f
        )
        AppController.getInstance().addToRequestQueue(jsonRequest, TAG)
    }

    /**
     * Shows a dismissable welcome dialog whose OK button only closes it.
     */
    fun showPopup() {
        val dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_welcome_dialog)
        val okButton = dialog.findViewById<Button>(R.id.okButton)
        okButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Loads the class list for the current tab. The parsing and the card or row filling are handed
     * to LiveDataResponseListenerV2.
     */
    private fun getLiveData(url: String) {
        // Clears the rows from the previous tab at once, so stale classes do not show while the
        // new request is pending.
        llClasses.removeAllViews()
        val jsonObjReq: JsonObjectRequest = LiveDataRequestV2(this, url, Request.Method.GET,
            url,
            null,
            Response.Listener<JSONObject> { response ->
                try {
                    val jsonArray = response.getJSONArray("data")
                    // An empty "data" array shows the no-class layout; LiveDataResponseListenerV2
                    // fills the card and rows. Each tab click hides that layout first, so it never
                    // stays visible from a previous tab.
                    if (jsonArray.length() == 0) {
                        noclassToday.visibility = View.VISIBLE
                    }
                    // This runs for empty arrays too, after the no-class layout has been shown.
                    // Any exception, including a missing "data" array, is only logged.
                    LiveDataResponseListenerV2<Any>(this@LiveClassDashboardActivityV2).onResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error -> VolleyErrorHelper.handleVolleyError(this@LiveClassDashboardActivityV2, error) })
        // A 20 s timeout with one retry at the same timeout.
        jsonObjReq.retryPolicy = DefaultRetryPolicy(
            20000,
            1,
            1f
        )
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG)
    }


    /**
     * Asks the server to notify the user about the event. On success, it offers a dialog for
     * setting a local reminder alarm at the event's start time.
     */
    fun setClassEnrollment(
        calenderEvent: CalenderEvent,
        enrollNow: TextView,
        enrolled: TextView,
        progressEnroll: ProgressBar
    ) {


        // The enroll button is swapped for a spinner until the request ends. Success shows the
        // enrolled view, failure the enroll button again; both hide the spinner.
        enrollNow.visibility = View.GONE
        progressEnroll.visibility = View.VISIBLE

        // The event id goes in the query string of a GET request.
        val url = "https://learning.example/event/notifyme?eventId=" + calenderEvent.id
        val jsonRequest = ClassEnrollmentRequest(this, url, enrolled, progressEnroll, calenderEvent,
            Request.Method.GET, url, null,
            Response.Listener<JSONObject> { response ->
                enrolled.visibility = View.VISIBLE
                progressEnroll.visibility = View.GONE
                Log.v("Response", response.toString())
                try {
                    // The enrolled view is already visible at this point, and any failure while
                    // building the dialog is only logged.
                    openEnrollmentDialogV2(calenderEvent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                enrollNow.visibility = View.VISIBLE
                progressEnroll.visibility = View.GONE
                Toast.makeText(
                    this@LiveClassDashboardActivityV2,
                    "Error connecting server. Please try again later.", Toast.LENGTH_SHORT
                ).show()
            })

        AppController.getInstance()
            .addToRequestQueue(jsonRequest, "LiveClassDashboardActivityV2")
    }

    /**
     * Shows a non-cancelable yes/no dialog. Yes schedules a wake-up alarm that broadcasts to
     * EventBroadcastReceiver, and no just closes the dialog.
     */
    private fun openEnrollmentDialogV2(calenderEvent: CalenderEvent) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.custom_enrollment)
        dialog.setCancelable(false)
        val noBtn: TextView
        noBtn = dialog.findViewById(R.id.v_no)
        val yesBtn: TextView
        yesBtn = dialog.findViewById(R.id.v_yes)
        yesBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@LiveClassDashboardActivityV2,
                    EventBroadcastReceiver::class.java)
                // The request code is fixed and the intent has no extras. A PendingIntent that
                // matches an earlier one is reused, so each new reminder replaces the previous
                // alarm rather than adding another.
                val pendingIntent =
                    PendingIntent.getBroadcast(this@LiveClassDashboardActivityV2.applicationContext,
                        234324243,
                        intent,
                        0)
                val alarmManager =
                    getSystemService(Context.ALARM_SERVICE) as AlarmManager

                // Fire the event reminder at the class's start time
                alarmManager.set(
                    AlarmManager.RTC_WAKEUP,
                    calenderEvent.startTime,
                    pendingIntent
                )

                dialog.dismiss()
            }

        })

        noBtn.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Fetches the banners and hands the whole response to initImageSlider. Errors in building the
     * slider are only logged, and request errors go to VolleyErrorHelper.
     */
    private fun getRandomVideos() {
        val url = "https://learning.example/m/getbanners"
        val jsonRequest: JsonObjectRequest = RandomVideosRequest(this, url,
            Request.Method.GET, url, null,
            Response.Listener<JSONObject> { response ->
                try {
                    initImageSlider(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                VolleyErrorHelper.handleVolleyError(
                    this@LiveClassDashboardActivityV2,
                    error
                )
            })

        // Adding request to request queue
        jsonRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            1,
            1f
        )
        AppController.getInstance()
            .addToRequestQueue(jsonRequest, "SelfStudyDashboardActivity")
    }

    /**
     * Loads the tuitions for the user's target year into specialRecyclerView, or shows the error
     * text when the list is empty.
     */
    private fun getSpecial() {
        val url = "https://learning.example/tuitions?targetYear=${user.targetYear}"
        val jsonObjReq: JsonObjectRequest = SpecialRequestV2(this, url,
            Request.Method.GET,
            url,
            null,
            Response.Listener<JSONObject> { response ->
                try {
                    Log.e("TC", response.toString())
                    val jsonArray = response.getJSONArray("data")
                    // An empty array keeps the previous adapter, if any, and shows errorRegular.
                    // Nothing in this code hides that text again.
                    if (jsonArray.length() != 0) {
                        val type = object : TypeToken<List<Tuition>>() {}.type
                        val albumList = Gson().fromJson<List<Tuition>>(jsonArray.toString(), type)
                        val mAdapter = TuitionsAdapter(this@LiveClassDashboardActivityV2,
                            albumList)
                        val mLayoutManager = LinearLayoutManager(
                            this@LiveClassDashboardActivityV2,
                            LinearLayoutManager.VERTICAL,
                            false)
                        specialRecyclerView.layoutManager = mLayoutManager
                        specialRecyclerView.itemAnimator = DefaultItemAnimator()
                        specialRecyclerView.adapter = mAdapter
                    } else {
                        errorRegular.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error -> VolleyErrorHelper.handleVolleyError(this@LiveClassDashboardActivityV2, error) }
        )
        jsonObjReq.retryPolicy = DefaultRetryPolicy(
            20000,
            1,
            1f
        )
        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG)
    }

    /**
     * Selects which class list getUrl requests. The tab click handlers set it.
     */
    enum class ClassType {
        TODAYS, UPCOMING, RECENT

    }

    /**
     * Adapter for the tuition rows. Each row shows the first subject's title and the teacher name,
     * and opens YourScheduleActivity for that tuition.
     */
    private class TuitionsAdapter(private var mContext: Context,
                                  var albumList: List<Tuition>): RecyclerView.Adapter<TuitionsAdapter.MyViewHolder>() {

        inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view) {
            var teacherName: TextView
            var subtitle: TextView
            var profilePic: CircularNetworkImageView
            var watchnow: TextView

            init {
                teacherName = view.findViewById(R.id.teachername)
                subtitle = view.findViewById(R.id.subject)
                profilePic = view.findViewById(R.id.live_img_profile)
                watchnow = view.findViewById(R.id.watchbtn)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tuition_v2, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder,
                                      position: Int) {
            val tuition: Tuition = albumList[position]

            // With no picture URL, only a default image is set. With a URL, a broken-image
            // drawable is set for load failures.
            if (tuition.profilePic != null) {
                holder.profilePic.setImageUrl(tuition.profilePic,
                    AppController.getInstance().getImageLoader())
                holder.profilePic.setErrorImageResId(R.drawable.bg_broken)
            } else holder.profilePic.setDefaultImageResId(R.drawable.bg_broken)
            // Reads the first subject entry, so each tuition needs a non-empty subjectEmbs list or
            // binding throws.
            holder.subtitle.text = tuition.subjectEmbs[0].title
            // The grade label is fixed text appended to every teacher name.
            holder.teacherName.text = tuition.teacherName + " | " + "XI & XII"
            holder.watchnow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent1 = Intent(mContext, YourScheduleActivity::class.java)
                    // The whole tuition is passed as a Serializable extra, along with its id under
                    // "eventId".
                    intent1.putExtra("tuition", tuition as Serializable)
                    intent1.putExtra("eventId", tuition.id)
                    mContext.startActivity(intent1)
                }

            })
        }

        override fun getItemCount(): Int {
            return albumList.size
        }

    }

    /**
     * Two-layout banner adapter: REFER banners inflate a referral card that shows minutes left,
     * and every other banner inflates a top-cropped image.
     */
    private class BannersAdapter(private val mContext: Context,
                                 val bannersList: ArrayList<Banner>
    ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 0) {
                val itemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_banner_refer, parent, false)
                return ReferalViewHolder(itemView)
            } else {
                val itemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_banner_image, parent, false)
                return MyViewHolder(itemView)
            }

        }

        override fun getItemCount(): Int {
            return bannersList.size
        }


        /**
         * View type 0 is used only for type "REFER". Banners with a null or any other type get
         * type 1.
         */
        override fun getItemViewType(position: Int): Int {
            val banner = bannersList[position]
            return if (banner.type != null && banner.type.equals("REFER")) {
                0
            } else {
                1
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                      position: Int) {
            if (holder.itemViewType == 0) {
                val vH = holder as ReferalViewHolder
                val user=Gson().fromJson(AppController.getInstance().getUser_2(),User::class.java)
                // Rereads the user from AppController on each bind rather than using the
                // activity's copy. Dividing by 60000 converts milliseconds to minutes, the same as
                // onResume, but a negative result is not clamped here.
                var timeLeft =
                    (user.freeLiveMinutesLeft - user.freeLiveMinutesUsed) / 60000
                vH.timeLeft.text = timeLeft.toInt().toString() + " "
            } else {
                val banner = bannersList[position]

                val vH = holder as MyViewHolder
                vH.image.setImageUrl(banner.url,
                    AppController.getInstance().getImageLoader())

            }
        }

        /**
         * Holder for an image banner, whose URL is loaded through the shared image loader.
         */
        inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view) {
            var image: TopCropImage

            init {
                image = view.findViewById(R.id.image)
            }
        }

        /**
         * Holder for the referral banner, showing only the minutes-left text.
         */
        inner class ReferalViewHolder(view: View): RecyclerView.ViewHolder(view) {
            var timeLeft: TextView

            init {
                timeLeft = view.findViewById(R.id.v_timeLeft)
            }
        }

    }

}
