/*
 * Builds the live-class dashboard screen: target-year prompt, a class list with
 * today/upcoming/recent tabs, a list of tuitions and an auto-advancing banner pager. The entry
 * path depends on whether AppController already holds the user's profile JSON in user_2: if it
 * does, init runs right away and onResume calls getData; if not, getUser fetches the profile,
 * stores it and then runs init and getData itself. getData either shows the year dialog, whose
 * save call stores the updated user and calls getData again, or starts the class, tuition and
 * banner requests. Each request is queued through AppController, and each response writes into
 * views that init has bound, so init must come first.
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

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import `in`.edu.normebex.AppController
import `in`.edu.normebex.EventBroadcastReceiver
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.launch.AppLaunchActivity
import `in`.edu.normebex.activity.sp.ActivityWebview
import `in`.edu.normebex.activity.sp.MembershipActivity
import `in`.edu.normebex.activity.sp.YourScheduleActivity
import `in`.edu.normebex.fragment.profile.BaseFragment
import `in`.edu.normebex.modal.Banner
import `in`.edu.normebex.modal.CalenderEvent
import `in`.edu.normebex.modal.Tuition
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.util.CircularNetworkImageView
import `in`.edu.normebex.util.TopCropImage
import `in`.edu.normebex.util.VolleyErrorHelper

import java.net.HttpURLConnection
import java.util.Timer

import org.json.JSONException
import org.json.JSONObject

/**
 * Every lateinit view below is bound in init, so any method that touches them, including the
 * Volley callbacks, needs init to have run on the current view.
 */
class LiveClassDashboardFragmentV2 : BaseFragment() {

    lateinit var specialRecyclerView: RecyclerView
    lateinit var liveTitle: TextView
    lateinit var liveDate: TextView
    lateinit var liveDuration: TextView
    lateinit var liveProfileImage: CircularNetworkImageView
    lateinit var liveTeacherName: TextView
    lateinit var liveDesignation: TextView
    lateinit var liveSubject: TextView
    lateinit var liveClass: TextView
    lateinit var llClasses: LinearLayout
    lateinit var llCrashCourse: LinearLayout
    lateinit var liveIcon: ImageView
    lateinit var v_recyclar_classes: RecyclerView
    lateinit var v_banner_classes: RecyclerView
    lateinit var v_todaysBtn: LinearLayout
    lateinit var v_upcomingBtn: LinearLayout
    lateinit var v_recentBtn: LinearLayout
    lateinit var noclassToday: LinearLayout
    lateinit var liveTimetable:TextView
    lateinit var allSchedule:TextView
    private lateinit var vEnrollnow: TextView
    val TAG = "LiveClassDashboardActivity"
    /**
     * Parsed from AppController's stored user JSON in init and replaced after the target year is
     * saved; onResume tests isInitialized on it to know whether init has run.
     */
    lateinit var user: User

    lateinit var llLiveClass: LinearLayout
    lateinit var llTop: LinearLayout
    lateinit var timeRemaining: TextView
    lateinit var llStudPremium: LinearLayout
    lateinit var vCourseType: TextView
    lateinit var v_viewPager: ViewPager
    private var tabDots: TabLayout? = null
    /**
     * Index of the next banner page the timer shows; onPageSelected also writes it so that manual
     * swipes update it.
     */
    private var currentPage = 0
    /**
     * Set to the number of banners parsed in initImageSlider; currentPage goes back to 0 when it
     * reaches this count.
     */
    private var NUM_PAGES = 0
    /**
     * Kept as a field so a later initImageSlider call and onDestroy can cancel the running timer.
     */
    private var swipeTimer: Timer? = null
    lateinit var errorRegular: TextView
    /**
     * Holds the year chosen in the dialog as a string; the empty string means none is picked, and
     * the submit button checks for that.
     */
    private var targetYear = ""
    lateinit var practiseBtn:TextView
    lateinit var v_nta:TextView
    lateinit var llEnrollCrashCourse:LinearLayout
    var linearLayoutManager = LinearLayoutManager(activity)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_live_class_dashboardv2, container, false)

        // With no stored profile, views are bound only once the profile arrives, and getUser's
        // response also calls getData itself.
        if(AppController.getInstance().user_2 == null) {
            getUser(view)
        } else {
            init(view)
        }
        return view
    }

    /**
     * Fetches the profile with GET. If the response has a non-null "appConfig", the "user" string
     * is stored in AppController, the views are bound and data loading starts. If "appConfig" is
     * null or absent, AppLaunchActivity is started in a new task.
     */
    fun getUser(view:View) {
        val request = UserRequest(
            this,"https://portal.example/m/androidversion/profile", view, Request.Method.GET,
            "https://portal.example/m/androidversion/profile", null, { response ->
                Log.e("Courses", response.toString())
                try {
                    // If "appConfig" is present but "user" is missing, getString throws
                    // JSONException. The catch below only prints it, so init never runs and
                    // onResume keeps returning early.
                    if (!response.isNull("appConfig")) {
                        val jsonUser = response.getString("user")
                        Log.i("ss", jsonUser)
                        AppController.getInstance().setUser(jsonUser)
                        init(view)
                        getData()
                    } else {
                        val intent = Intent(activity, AppLaunchActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                error.printStackTrace()
                // Errors are checked in order: network problem, then HTTP 400 with the message
                // taken from the response body, then server problem. Any other error is only
                // printed.
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show()
                } else if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    val res = String(error.networkResponse.data, Charsets.UTF_8)
                    val errorToast = VolleyErrorHelper.errorMessageFromData(res)
                    Toast.makeText(activity, errorToast, Toast.LENGTH_LONG).show()
                } else if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(activity, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show()
                }
            }
        )


// Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(request, "DiscussionActivity")
    }

    /**
     * Parses the stored user JSON into user and binds every view, so it must run before getData or
     * any request callback. It also wires the click listeners that open the timetable, a fixed
     * playlist page in ActivityWebview, the membership screen, the weekly schedule and self-study.
     */
    fun init(view:View) {

        val gson = Gson()
        user = gson.fromJson(AppController.getInstance().user_2, User::class.java)
        specialRecyclerView = view.findViewById<View>(R.id.special_recycler) as RecyclerView
        llLiveClass = view.findViewById<LinearLayout>(R.id.ll_live_class)
        llTop = view.findViewById<LinearLayout>(R.id.ll_top)
        timeRemaining = view.findViewById<TextView>(R.id.time_remaining)
        llStudPremium = view.findViewById<LinearLayout>(R.id.ll_premium)
        liveDate = view.findViewById<TextView>(R.id.live_date)
        liveSubject = view.findViewById<TextView>(R.id.live_subject)
        liveClass = view.findViewById<TextView>(R.id.live_class)
        liveTitle = view.findViewById<TextView>(R.id.live_title)
        liveProfileImage = view.findViewById<CircularNetworkImageView>(R.id.live_img_profile)
        liveTeacherName = view.findViewById<TextView>(R.id.live_teacher_name)
        liveDesignation = view.findViewById<TextView>(R.id.live_designation)
        llClasses = view.findViewById<LinearLayout>(R.id.ll_classes)
        liveIcon = view.findViewById<ImageView>(R.id.live_icon)
        noclassToday = view.findViewById<LinearLayout>(R.id.noclasslayout)
        liveTimetable = view.findViewById<TextView>(R.id.v_timetable)
        allSchedule = view.findViewById<TextView>(R.id.v_all_schedule)
        v_nta = view.findViewById(R.id.v_nta)
        practiseBtn = view.findViewById(R.id.practiseBtn)
        errorRegular = view.findViewById(R.id.error_regular)!!
        liveDuration = view.findViewById<TextView>(R.id.live_duration)
        v_todaysBtn = view.findViewById(R.id.todaysclass)
        v_upcomingBtn = view.findViewById(R.id.upcomingclass)
        v_recentBtn = view.findViewById(R.id.recentclass)
        v_recyclar_classes = view.findViewById(R.id.classes_recycler)
        v_viewPager = view.findViewById(R.id.viewpager) as ViewPager
        // The page margin is converted from dp, while setPadding takes raw pixels. With
        // clipToPadding off, the side padding leaves room for the neighbouring pages to show at
        // the edges.
        v_viewPager.pageMargin = dpToPx(20)
        v_viewPager.clipToPadding = false
        v_viewPager.setPadding(20, 0, 20, 0)
        tabDots = view.findViewById(R.id.tabDots)

        liveTimetable.setOnClickListener {
            val intent = Intent(activity,TimetableActivity::class.java)
            intent.putExtra("type","YEAR_LONG")
            startActivity(intent)
        }

        v_nta.setOnClickListener {
            val intent = Intent(activity,ActivityWebview::class.java)
            intent.putExtra("url","https://www.youtube.com/c/ExampleChannel/playlists?view=50&sort=dd&shelf_id=9&view_as=subscriber")
            startActivity(intent)
        }




        val upgrade = view.findViewById<TextView>(R.id.upgrade)

        upgrade.setOnClickListener {
            val intent = Intent(activity,MembershipActivity::class.java)
            startActivity(intent)
        }

        llStudPremium.setOnClickListener {
            val intent = Intent(activity,MembershipActivity::class.java)
            startActivity(intent)
        }

        allSchedule.setOnClickListener {
            val intent = Intent(activity,WeeklyScheduleActivity::class.java)
            startActivity(intent)
        }

        practiseBtn.setOnClickListener {
            val intent = Intent(activity,LiveClassBaseActivityV2::class.java)
            intent.putExtra("type","SELFSTUDY")
            startActivity(intent)
        }

    }


    /**
     * Converts dp to pixels using the physical horizontal density xdpi over the 160 baseline. For
     * example, with xdpi 320, dpToPx(20) = round(20 × 2) = 40.
     */
    private fun dpToPx(dp: Int): Int {
        val r = getResources()
        val px = Math.round(dp * (r.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT))
        return px
    }

    /**
     * Reads data.mobBanners from the banners response into Banner objects with Gson and shows them
     * in the pager with dot tabs. It then starts a timer that advances the pager every five
     * seconds.
     */
    private fun initImageSlider(banners: JSONObject) {

        val bannersList = ArrayList<Banner>()

        try {
            val dataObj = banners.getJSONObject("data")
            val jsonArray = dataObj.getJSONArray("mobBanners")

            val bannerCategoryListType = BannerListType().type
            bannersList.addAll(Gson().fromJson(jsonArray.toString(), bannerCategoryListType))

        } catch (e: JSONException) {
            e.printStackTrace()
        }
            // Listeners from an earlier call are removed first; otherwise each call would add
            // another onPageSelected listener.
            v_viewPager.clearOnPageChangeListeners()
            val adapter = BannerPagerAdapter(activity!!, bannersList, user)
            v_viewPager.adapter = adapter
            tabDots?.setupWithViewPager(v_viewPager)


        val handler = Handler()
        NUM_PAGES = bannersList.size

        // Runs on each timer tick. With three banners the ticks select pages 0, 1 and 2; then
        // currentPage equals NUM_PAGES, so it resets to 0 and the cycle repeats.
        val Update = object : Runnable {
            override fun run() {
                if (currentPage === NUM_PAGES) {
                    currentPage = 0
                }
                v_viewPager.setCurrentItem(currentPage++, true)
            }
        }

        // getData runs on every resume, which calls this again, so the earlier timer is cancelled
        // before a new one is scheduled. Otherwise several timers would advance the same pager.
        this.swipeTimer?.cancel()
        val swipeTimer = Timer()
        this.swipeTimer = swipeTimer
        // The task is handed the Handler made on this thread and the Update runnable; the first
        // run comes after 5000 ms and then every 5000 ms.
        swipeTimer.schedule(InitImageSliderTask(handler, Update), 5000, 5000)

        v_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                currentPage = position

            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

    }

    /**
     * Each tab button sets classType before it reads url, so the request goes to that tab's
     * endpoint. It then recolours the buttons so only the chosen one is orange and hides the
     * no-class layout. The final callOnClick loads today's classes, so every getData call resets
     * the list to the today tab.
     */
    private fun initateClassesView() {

        v_todaysBtn.setOnClickListener {
            classType = ClassType.TODAYS
            val url = url
            getLiveData(url)
            v_todaysBtn.setBackgroundResource(R.drawable.orange_round)
            v_upcomingBtn.setBackgroundResource(R.drawable.black_round)
            v_recentBtn.setBackgroundResource(R.drawable.black_round)
            noclassToday.visibility = View.GONE
        }

        v_upcomingBtn.setOnClickListener {
            classType = ClassType.UPCOMING
            val url = url
            getLiveData(url)
            v_todaysBtn.setBackgroundResource(R.drawable.black_round)
            v_upcomingBtn.setBackgroundResource(R.drawable.orange_round)
            v_recentBtn.setBackgroundResource(R.drawable.black_round)
            noclassToday.visibility = View.GONE
        }

        v_recentBtn.setOnClickListener {
            classType = ClassType.RECENT
            val url = url
            getLiveData(url)
            v_todaysBtn.setBackgroundResource(R.drawable.black_round)
            v_upcomingBtn.setBackgroundResource(R.drawable.black_round)
            v_recentBtn.setBackgroundResource(R.drawable.orange_round)
            noclassToday.visibility = View.GONE
        }

        v_todaysBtn.callOnClick()
    }


    /**
     * Picks the endpoint from classType and appends user.targetYear. For example, UPCOMING with
     * targetYear 2021 gives the not-started events endpoint with targetYear=2021, while RECENT
     * falls to the last branch.
     */
    private val url: String
        get() = if (classType == ClassType.TODAYS) {
            "https://portal.example/liveclasses?targetYear=" + user.targetYear
        } else if (classType == ClassType.UPCOMING) {
            "https://portal.example/pagination/events/not-started?pagination=false&targetYear=" + user.targetYear
        } else {
            "https://portal.example/pagination/events?pagination=false&targetYear=" + user.targetYear
        }

    internal var classType = ClassType.TODAYS

    /**
     * Cancels the banner timer so its ticks stop once the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        swipeTimer?.cancel()
        swipeTimer = null
    }



    override fun onResume() {

        super.onResume()
        // Until getUser has stored the fetched profile, init has not run; its answer loads the data.
        if (!::user.isInitialized) return

        // The difference is divided by 60000, which turns milliseconds into minutes. For example,
        // 1,800,000 left minus 600,000 used gives 20, shown as "20  mins". If more has been used
        // than is left, the negative result is shown as 0.
        var timeRem =(user.freeLiveMinutesLeft - user.freeLiveMinutesUsed) /60000

        if (timeRem < 0) {
            timeRem = 0
        }

        timeRemaining.setText(timeRem.toInt().toString()+"  mins")

        // Reloads the classes, tuitions and banners each time the fragment resumes, or prompts for
        // the year if none is set.
        getData()
    }


    /**
     * A targetYear of 0 means no year is set yet, so the dialog must collect one before any of the
     * year-filtered requests can run.
     */
    fun getData() {

        if(user.targetYear == 0) {
            showYearDialog()
        } else {
            user.targetYear

            initateClassesView()
            getSpecial()
            getRandomVideos()
        }

    }

    /**
     * Shows a non-cancelable dialog, so it can only close after the year is saved. Tapping a year
     * stores it in targetYear and turns the submit button orange. Submitting with no year chosen
     * only shows a toast.
     */
    private fun showYearDialog() {
        // custom dialog
        val dialog = Dialog(activity!!.window.context, R.style.CustomDialogTheme)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_year_dialog)
        val button = dialog.findViewById<View>(R.id.enjoy) as Button
        val v20 = dialog.findViewById<TextView>(R.id.v_20)
        val v21 = dialog.findViewById<TextView>(R.id.v_21)
        val v22 = dialog.findViewById<TextView>(R.id.v_22)
        val progressBar = dialog.findViewById<View>(R.id.progressBar) as ProgressBar

        // selecting a year highlights it and greys out the others
        v20.setOnClickListener {
             targetYear = "2020"
            v20.setBackgroundResource(R.drawable.orange_round)
            v20.setTextColor(Color.WHITE)
            v21.setTextColor(Color.GRAY)
            v22.setTextColor(Color.GRAY)
            v21.setBackgroundResource(R.drawable.grey_round)
            v22.setBackgroundResource(R.drawable.grey_round)
            button.setBackgroundResource(R.drawable.orange_round_fill)
        }
        v21.setOnClickListener {
                targetYear = "2021"
                v21.setBackgroundResource(R.drawable.orange_round)
                v21.setTextColor(Color.WHITE)
                v22.setTextColor(Color.GRAY)
            v20.setTextColor(Color.GRAY)
            v20.setBackgroundResource(R.drawable.grey_round)
            v22.setBackgroundResource(R.drawable.grey_round)
            button.setBackgroundResource(R.drawable.orange_round_fill)
        }
        v22.setOnClickListener {
            targetYear = "2022"
            v22.setBackgroundResource(R.drawable.orange_round)
            v22.setTextColor(Color.WHITE)
            v20.setTextColor(Color.GRAY)
            v21.setTextColor(Color.GRAY)
            v21.setBackgroundResource(R.drawable.grey_round)
            v20.setBackgroundResource(R.drawable.grey_round)
            button.setBackgroundResource(R.drawable.orange_round_fill)
        }
        button.setOnClickListener {
            if (targetYear != "") {
                submitDetails(dialog, progressBar, button)
            } else {
                Toast.makeText(activity, "Please select a target year", Toast.LENGTH_LONG).show()
            }
        }

        dialog.show()

    }

    /**
     * Hides the submit button behind a progress bar and POSTs the chosen year. On success it
     * restores the dialog only after the returned user is stored, reparsed and getData has run
     * again.
     */
    fun submitDetails(dialog: Dialog, progressBar: ProgressBar, button: Button) {
        var url = ""
        progressBar.visibility = View.VISIBLE
        button.visibility = View.GONE
        url = "https://portal.example/savetargetyear?targetYear=" + targetYear

        val request1 = SaveYearRequest(
            this,
            url,
            progressBar,
            dialog,
            button,
            Request.Method.POST,
            url,
            null,
            Response.Listener { response ->
                progressBar.visibility = View.GONE
                try {
                    Log.e("resp " + "detail", "" + response.toString())
                    val user = response.getString("data")

                    // Building a JSONObject from the returned "data" string throws JSONException
                    // for malformed data before anything is stored. That goes to the catch, which
                    // shows the submit button again so the user can retry.
                    val jsonObject = JSONObject(user)
                    AppController.getInstance().setUser(user)

                    val gson = Gson()
                    this.user = gson.fromJson(user.toString(), User::class.java)

                    // This now runs with the saved year. If the returned user still had targetYear
                    // 0, the year dialog would open again.
                    getData()

                    dialog.dismiss()
                } catch (e: JSONException) {
                    button.visibility = View.VISIBLE
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                progressBar.visibility = View.GONE
                button.visibility = View.VISIBLE
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show()
                error.printStackTrace()
                VolleyErrorHelper.handleVolleyError(activity, error)
            })

        // The initial timeout is 12.5 seconds, with Volley's default retry count and backoff.
        request1.retryPolicy = DefaultRetryPolicy(
            12500,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        AppController.getInstance().addToRequestQueue(request1, TAG)

    }


    /**
     * Selects the tab and, through the url getter, the endpoint that getLiveData queries.
     */
    enum class ClassType {
        TODAYS, UPCOMING, RECENT
    }


    /**
     * Nested, not inner, so it cannot read the fragment's user field. For that reason the referral
     * row parses the user again from AppController.
     */
    private class BannersAdapter(
        private val mContext: Context,
        val bannersList: ArrayList<Banner>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup,
                                       viewType: Int): RecyclerView.ViewHolder {

            var itemView: View?

            if (viewType == 0) {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_banner_refer, parent, false)
                return ReferalViewHolder(itemView!!)
            } else {


                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_banner_image, parent, false)
            }

            return MyViewHolder(itemView!!)
        }

        override fun getItemCount(): Int {
            return bannersList.size
        }


        /**
         * A banner whose type is "REFER" gets view type 0, the referral layout with minutes left.
         * Any other type, including null, gets view type 1, the image layout.
         */
        override fun getItemViewType(position: Int): Int {
            val banner = bannersList[position]
            if (banner.type != null && banner.type == "REFER") {
                return 0
            } else {
                return 1
            }
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                      position: Int) {

            if(holder.getItemViewType() == 0) {
                val h = holder as ReferalViewHolder

                val gson = Gson()
                val user = gson.fromJson(AppController.getInstance().user_2, User::class.java)
                // Same minutes calculation as onResume: the difference in milliseconds over 60000,
                // shown as 0 when negative.
                var timeRem =(user!!.freeLiveMinutesLeft - user!!.freeLiveMinutesUsed) / 60000

                if (timeRem < 0) {
                    timeRem = 0
                }

                h.timeLeft.text = timeRem.toInt().toString() + " "


            } else {
                val banner = bannersList[position]
                val h = holder as MyViewHolder
                h.image.setImageUrl(banner.url,AppController.getInstance().imageLoader)
            }

        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var image: TopCropImage = view.findViewById(R.id.image)

        }

        inner class ReferalViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var timeLeft: TextView = view.findViewById(R.id.v_timeLeft)
        }



    }

    /**
     * Shows the welcome dialog; its OK button gets an OkClickListener holding that dialog.
     */
    fun showPopup() {

        val dialog = Dialog(activity!!, R.style.CustomDialogTheme)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_welcome_dialog)

        val okButton = dialog.findViewById<View>(R.id.okButton) as Button
        okButton.setOnClickListener(OkClickListener(dialog))
        dialog.show()
    }

    private fun getLiveData(url: String) {

        // The container is cleared before the request, so rows from the previously selected tab do
        // not stay while the new tab's data loads.
        llClasses.removeAllViews()
        val request = LiveDataRequestV3(
            this,
            url,
            Request.Method.GET,
            url,
            null,
            LiveDataListener<Any>(this),
            Response.ErrorListener { error -> VolleyErrorHelper.handleVolleyError(activity, error) })

        // Adding request to request queue
        request.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // The response goes to LiveDataListener built on this fragment. The timeout is 20 seconds
        // with the default retry count and backoff.
        AppController.getInstance().addToRequestQueue(request, TAG)
    }

    /**
     * Swaps the enroll button for a progress bar and requests a notification for the event id. On
     * success it shows the enrolled label and offers to set a reminder. On error it shows the
     * enroll button again with a toast.
     */
    fun setClassEnrollment(
        calenderEvent: CalenderEvent, enrollNow: TextView, enrolled: TextView,
        progressEnroll: ProgressBar
    ) {

        enrollNow.visibility = View.GONE
        progressEnroll.visibility = View.VISIBLE

        val url = "https://portal.example/event/notifyme?eventId=" + calenderEvent.id

        val request = SetClassEnrollmentRequest(this,
            url,
            enrolled,progressEnroll,calenderEvent,
            Request.Method.GET,
            url,
            null,
            Response.Listener { response ->
                enrolled.visibility = View.VISIBLE
                progressEnroll.visibility = View.GONE

                Log.v("Response", response.toString())
                try {
                    // Exceptions thrown while building the dialog are caught here, so the enrolled
                    // state shown above stays even if the dialog fails to open.
                    openEnrollmentDialogV2(calenderEvent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener {
                enrollNow.visibility = View.VISIBLE
                progressEnroll.visibility = View.GONE

                Toast.makeText(
                    activity,
                    "Error connecting server. Please try again later.",
                    Toast.LENGTH_SHORT
                ).show()
            })


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request,"LiveClassDashboardActivityV2")
    }

    private fun openEnrollmentDialogV2(itemEvent: CalenderEvent) {

        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.custom_enrollment)
        dialog.setCancelable(false)
        val vNo = dialog.findViewById<View>(R.id.v_no) as TextView
        val vYes = dialog.findViewById<View>(R.id.v_yes) as TextView


        vYes.setOnClickListener {

            // schedules a reminder broadcast at the class's start time
            val alarmIntent = Intent(activity, EventBroadcastReceiver::class.java)
            // The request code and intent are the same for every class, so each new reminder
            // replaces the alarm set earlier. Only the most recently confirmed class keeps a
            // pending reminder.
            val pendingIntent = PendingIntent.getBroadcast(activity?.applicationContext,234324243,alarmIntent,0)

            val alarmManager = activity?.applicationContext?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // RTC_WAKEUP fires at the class's wall-clock start time and may wake the device to
            // deliver the broadcast.
            alarmManager.set(AlarmManager.RTC_WAKEUP,itemEvent.startTime,pendingIntent)

            dialog?.dismiss()
        }

        vNo.setOnClickListener(CancelClickListener(dialog))
        dialog.show()
    }

    /**
     * Loads the banners and hands the response to initImageSlider. Any exception thrown while
     * building the slider is caught and printed, so the rest of the dashboard keeps loading.
     */
    private fun getRandomVideos() {

        val request = BannersRequest(
            this,
            "https://portal.example/m/getbanners", Request.Method.GET,
            "https://portal.example/m/getbanners", null, Response.Listener { response ->
                try {
                    initImageSlider(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error -> VolleyErrorHelper.handleVolleyError(activity, error) })

            // Adding request to request queue

        request.retryPolicy = DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            AppController.getInstance().addToRequestQueue(request, "SelfStudyDashboardActivity")
    }


    /*load the tuitions into the special list*/
    private fun getSpecial() {

        // Tuitions are filtered by the user's target year, so this must only run once targetYear
        // is non-zero, which getData ensures.
        val url = "https://portal.example/tuitions?targetYear=" + user.targetYear

        val request = SpecialRequestV3(
            this, url, Request.Method.GET,
            url, null, Response.Listener { response ->

                try {
                    Log.e("TC", response.toString())

                    val jsonArray = response.getJSONArray("data")
                    // A non-empty "data" array replaces the list adapter with a new
                    // TuitionsAdapter. An empty array only shows the error text, and the list
                    // keeps any adapter set before.
                    if(jsonArray.length() != 0) {

                        val lessonCategoryListType = SpecialTuitionListType().type
                        val lessonCategoryList = Gson().fromJson<List<Tuition>>(jsonArray.toString(), lessonCategoryListType)

                        val mAdapter = TuitionsAdapter(activity!!, lessonCategoryList)

                        val mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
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
            Response.ErrorListener { error -> VolleyErrorHelper.handleVolleyError(activity, error) })

        // Adding request to request queue
        request.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        AppController.getInstance().addToRequestQueue(request, TAG)
    }



    /**
     * Shows one row per tuition with the teacher's picture, first subject and name. The watch
     * button opens YourScheduleActivity for that tuition. mContext is the fragment's activity, so
     * startActivity needs no new-task flag.
     */
    private class TuitionsAdapter(
        private var mContext: Context,
        var albumList: List<Tuition>
    ) : RecyclerView.Adapter<TuitionsAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup,
                                       viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tuition_v2, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val tuition = albumList[position]
            // A null picture URL sets the broken-image drawable as the default. A present URL
            // loads through the app's image loader, with the same drawable shown on error.
            if (tuition.profilePic != null) {

                holder.profilePic.setImageUrl(tuition.profilePic, AppController.getInstance().imageLoader)
                holder.profilePic.setErrorImageResId(R.drawable.bg_broken)

            } else {
                holder.profilePic.setDefaultImageResId(R.drawable.bg_broken)
            }

            // Assumes each tuition has at least one entry in subjectEmbs; an empty list makes the
            // lookup at index 0 throw while the row is bound.
            holder.subtitle.text = tuition.subjectEmbs[0].title

            holder.teacherName.setText(tuition.teacherName + " | XI & XII")


            holder.watchnow.setOnClickListener {
                val intent = Intent(mContext, YourScheduleActivity::class.java)
                // The whole Tuition is passed as an extra, along with its id under the key
                // "eventId".
                intent.putExtra("tuition",tuition)
                intent.putExtra("eventId",tuition.id)
                mContext.startActivity(intent)
            }

        }

        override fun getItemCount(): Int {
            return albumList.size
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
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
    }

}
