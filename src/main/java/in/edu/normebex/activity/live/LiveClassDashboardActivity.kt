/*
 * Shows a live-class dashboard as a Fragment. It reads the stored user and the "type" argument,
 * wires the navigation buttons, and on each resume recomputes the free minutes and fires four or
 * five Volley GET requests. Each success callback parses the response's "data" array with Gson and
 * installs a fresh adapter on one RecyclerView, or reveals that section's error text when the
 * array is empty. onCreateView must run before onResume because it sets user and, through init,
 * the lateinit views and type that the requests read. Three nested adapters render tuitions, past
 * events and upcoming events, and each opens a detail screen on tap.
 */
package `in`.edu.normebex.activity.live

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.launch.SelfStudyDashboardActivity
import `in`.edu.normebex.activity.profile.ReferActivity
import `in`.edu.normebex.activity.sp.LiveClassActivity
import `in`.edu.normebex.activity.sp.MembershipActivity
import `in`.edu.normebex.activity.sp.YourScheduleActivity
import `in`.edu.normebex.modal.CalenderEvent
import `in`.edu.normebex.modal.Subject
import `in`.edu.normebex.modal.Tuition
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.util.CircularNetworkImageView
import `in`.edu.normebex.util.TopCropImage
import `in`.edu.normebex.util.VolleyErrorHelper

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

/**
 * Fragment hosting the dashboard; all state lives in the view references, user and type, which are
 * filled once per view creation and then read by every request method.
 */
class LiveClassDashboardActivity : Fragment() {

    /**
     * Used as the Volley tag for every request this fragment queues, so they can be grouped by it
     * in the shared queue.
     */
    val TAG = "LiveClassDashboardActivity"

    lateinit var todayRecyclerView: RecyclerView

    lateinit var specialRecyclerView: RecyclerView

    lateinit var missedRecyclerView: RecyclerView

    lateinit var weeklyRecyclerView: RecyclerView

    lateinit var crashRecyclerView: RecyclerView

    /**
     * Top banner, shown only to users whose liveCoursePkgList is null (see onResume).
     */
    lateinit var llTop: LinearLayout

    lateinit var vCourseType: TextView

    lateinit var timeRemaining: TextView

    private lateinit var vEnrollnow: TextView

    lateinit var llLiveClass: LinearLayout

    lateinit var llEnrollCrashCourse: LinearLayout

    /**
     * Premium and refer panels are toggled as opposites in onResume depending on the user's
     * package list.
     */
    lateinit var llStudPremium: LinearLayout

    lateinit var llRefer: LinearLayout

    lateinit var timeLeft: TextView

    lateinit var liveDate: TextView

    lateinit var liveDuration: TextView

    lateinit var liveSubject: TextView

    lateinit var liveClass: TextView

    lateinit var liveTitle: TextView

    lateinit var liveProfileImage: CircularNetworkImageView

    lateinit var liveTeacherName: TextView

    lateinit var liveDesignation: TextView

    lateinit var allSchedule: TextView

    lateinit var liveShare: TextView

    lateinit var liveIcon: ImageView

    lateinit var practiseBtn: Button

    lateinit var noclassToday: LinearLayout

    /**
     * Each error text is revealed only by its own request when the server returns an empty "data"
     * array: errorWeek for getWeekly, errorRegular for getSpecial, errorCrash for
     * getCrashCourseTuitions, errorCompleted for getMissed.
     */
    lateinit var errorWeek: TextView

    lateinit var errorRegular: TextView

    lateinit var errorCrash: TextView

    lateinit var errorCompleted: TextView

    /**
     * Crash-course section, made visible only when the user's targetYear equals 2020 in getData.
     */
    lateinit var llCrashCourse: LinearLayout

    lateinit var liveTimetable: TextView

    /**
     * Parsed from the app-wide JSON string in onCreateView; every later read uses this one
     * snapshot, so changes made elsewhere are not seen until the view is recreated.
     */
    lateinit var user: User
    private var targetYear = ""
    /**
     * Read from the fragment arguments in init; the values "CRASH_COURSE" and "YEAR_LONG" switch
     * colours and request URLs, and any other value or null falls through to the user's own
     * targetYear.
     */
    private var type: String? = ""


    /**
     * Parses user before calling init because init reads user.currAcademicStudent to choose the
     * course label.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView: View = inflater.inflate(R.layout.activity_live_class_dashboard, null)
        val gson = Gson()
        user = gson.fromJson(AppController.getInstance().user_2, User::class.java)
        init(rootView)
        return rootView
    }


    /**
     * Binds every view field and wires the click listeners; it must finish before onResume, since
     * onResume and the request callbacks use these lateinit fields.
     */
    fun init(view: View) {
        todayRecyclerView = view.findViewById(R.id.todays_recycler)
        specialRecyclerView = view.findViewById(R.id.special_recycler)
        missedRecyclerView = view.findViewById(R.id.missed_recycler)
        weeklyRecyclerView = view.findViewById(R.id.weekly_recycler)
        crashRecyclerView = view.findViewById(R.id.crash_recycler)
        vEnrollnow = view.findViewById(R.id.v_enrollNow)
        llLiveClass = view.findViewById(R.id.ll_live_class)
        llEnrollCrashCourse = view.findViewById(R.id.ll_enrollCrashCourse)
        llTop = view.findViewById(R.id.ll_top)
        vCourseType = view.findViewById(R.id.v_courseType)
        timeRemaining = view.findViewById(R.id.time_remaining)
        llStudPremium = view.findViewById(R.id.ll_premium)
        llRefer = view.findViewById(R.id.ll_refer)
        timeLeft = view.findViewById(R.id.v_timeLeft)
        liveDate = view.findViewById(R.id.live_date)
        liveDuration = view.findViewById(R.id.live_duration)
        liveSubject = view.findViewById(R.id.live_subject)
        liveClass = view.findViewById(R.id.live_class)
        liveTitle = view.findViewById(R.id.live_title)
        liveProfileImage = view.findViewById(R.id.live_img_profile)
        liveTeacherName = view.findViewById(R.id.live_teacher_name)
        liveDesignation = view.findViewById(R.id.live_designation)
        allSchedule = view.findViewById(R.id.v_all_schedule)
        liveShare = view.findViewById(R.id.v_share)
        liveIcon = view.findViewById(R.id.live_icon)
        practiseBtn = view.findViewById(R.id.practiseBtn)
        noclassToday = view.findViewById(R.id.noclasslayout)
        errorWeek = view.findViewById(R.id.error_week)
        errorRegular = view.findViewById(R.id.error_regular)
        errorCrash = view.findViewById(R.id.error_crash)
        errorCompleted = view.findViewById(R.id.error_completed)
        llCrashCourse = view.findViewById(R.id.crashcourselayout)
        liveTimetable = view.findViewById(R.id.v_timetable)

        // arguments!! throws if the fragment was created without an arguments bundle; getString
        // returns null when "type" is absent.
        type = arguments!!.getString("type")

        // Crash-course mode recolours the root, the refer panel and the weekly list.
        if (type == "CRASH_COURSE") {
            view.setBackgroundColor(resources.getColor(R.color.crash_course))
            llRefer.setBackgroundColor(resources.getColor(R.color.crash_course_refer))
            weeklyRecyclerView.setBackgroundColor(resources.getColor(R.color.crash_course))
            // Date().time is the current epoch time in milliseconds; once it passes the fixed
            // cutoff the enroll banner is hidden. This is checked only here, so the banner state
            // is fixed until the view is recreated.
            if (Date().time > 1590942600000)
                llEnrollCrashCourse.setVisibility(View.GONE)
            else
                llEnrollCrashCourse.setVisibility(View.VISIBLE)
        }

        // String?.equals returns false for null, so a missing signedUpFor keeps the label from the
        // layout.
        if (user.currAcademicStudent.signedUpFor.equals("MEDICAL"))
            vCourseType.text = "NEET Crash Course 2020"

        // Forwards type so the timetable screen can make the same crash-course versus year-long
        // distinction.
        liveTimetable.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, TimetableActivity::class.java)
            intent.putExtra("type", type)
            startActivity(intent)
        })

        // The enroll text, the upgrade text and the premium panel all open the same membership
        // screen.
        vEnrollnow.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, MembershipActivity::class.java)
            startActivity(intent)
        })

        view.findViewById<TextView>(R.id.upgrade).setOnClickListener(View.OnClickListener {

            val intent = Intent(activity, MembershipActivity::class.java)
            startActivity(intent)
        })

        llStudPremium.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, MembershipActivity::class.java)
            startActivity(intent)
        })

        liveShare.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, ReferActivity::class.java)
            startActivity(intent)
        })

        allSchedule.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, WeeklyScheduleActivity::class.java)
            startActivity(intent)
        })

        practiseBtn.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, SelfStudyDashboardActivity::class.java)
            startActivity(intent)
        })

    }

    /**
     * Runs on each return to this fragment: it refreshes the free-minute labels and the panel
     * visibility from the stored user, then refetches every list.
     */
    override fun onResume() {
        super.onResume()
        // The difference is divided by 60000 with Long integer division, treating it as
        // milliseconds and truncating to whole minutes: 1,800,000 left and 630,000 used give
        // 1,170,000 / 60000 = 19.
        var minLeft: Long = (user.freeLiveMinutesLeft - user.freeLiveMinutesUsed) / 60000

        // Any non-null package list, even an empty one, counts as enrolled: the refer panel and
        // top banner hide and the premium panel shows.
        if (user.liveCoursePkgList != null) {
            llRefer.setVisibility(View.GONE)
            llStudPremium.setVisibility(View.VISIBLE)
            llTop.setVisibility(View.GONE)
        } else {
            llRefer.setVisibility(View.VISIBLE)
            llStudPremium.setVisibility(View.GONE)
            llTop.setVisibility(View.VISIBLE)
            // show top
        }
        // Clamps to zero so the labels never show a negative count when more has been used than
        // was left.
        if (minLeft < 0) minLeft = 0

        timeRemaining.text = "${minLeft.toInt()}  min"
        timeLeft.text = minLeft.toInt().toString()
        // Called on each resume, so every list is refetched and its adapter replaced after
        // returning from another screen.
        getData()
    }

    /**
     * Dispatches the independent requests; responses arrive in whatever order the network
     * completes them, and each callback touches only its own RecyclerView and error text, so the
     * order here does not matter.
     */
    fun getData() {

        // The section's visibility and its fetch are gated on the same targetYear check, so users
        // of other years get neither.
        if (user.targetYear == 2020) llCrashCourse.visibility =
            View.VISIBLE else llCrashCourse.visibility = View.GONE
        if (user.targetYear == 2020) getCrashCourseTuitions()

        getLiveData()
        getSpecial()
        getMissed()
        getWeekly()
    }

    /**
     * Shows a title-less welcome dialog using the custom theme; activity!! requires the fragment
     * to be attached, and the OK button only dismisses it.
     */
    fun showPopup() {
        val dialog = Dialog(
            activity!!,
            R.style.CustomDialogTheme
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_welcome_dialog)

        val okButton =
            dialog.findViewById<Button>(R.id.okButton)

        okButton.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.show()
    }

    /**
     * Builds the live-classes URL from the user's targetYear, or forces 2021 in year-long mode.
     * Success goes to LiveDataResponseListener, built with this fragment, and errors go to
     * VolleyErrorHelper with the current activity.
     */
    private fun getLiveData() {

        var url: String =
            "https://api.example/liveclasses?targetYear=" + user?.targetYear

        if (type == "YEAR_LONG")
            url = "https://api.example/liveclasses?targetYear=2021"


        val request: JsonObjectRequest =
            LiveDataRequest(this, url, Request.Method.GET, url, null,
                LiveDataResponseListener<Any>(this),

                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        VolleyErrorHelper.handleVolleyError(activity, error)
                    }
                })
        // A 20000 ms timeout and one retry; before the retry Volley grows the timeout by itself
        // times the backoff multiplier, so with the default multiplier of 1 the retry may wait up
        // to 40000 ms, about a minute in total before the error listener runs. Every request here
        // uses the same policy.
        request.setRetryPolicy(
            DefaultRetryPolicy(
                20000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        AppController.getInstance().addToRequestQueue(request, TAG)
    }

    /**
     * Unlike the other fetches, this URL never uses the user's targetYear: year-long mode asks for
     * 2021 and every other mode asks for 2020.
     */
    private fun getSpecial() {

        var url = if (type == "YEAR_LONG")
            "https://api.example/tuitions?targetYear=2021"
        else
            "https://api.example/tuitions?targetYear=2020"

        val request: JsonObjectRequest =
            SpecialRequest(this, url, Request.Method.GET, url, null,
                Response.Listener<JSONObject> { response ->
                    try {
                        Log.e("TC", response.toString())
                        // getJSONArray throws a JSONException when "data" is missing or not an
                        // array; the catch below only prints it, so the list keeps whatever it
                        // showed before.
                        val tuitions = response.getJSONArray("data")

                        if (tuitions.length() != 0) {

                            // The anonymous TypeToken subclass carries the generic list type that
                            // Gson needs at runtime, since plain List::class would lose the
                            // element type.
                            val type = object : TypeToken<List<Tuition?>?>() {}.type
                            val mytu: List<Tuition> = tuitions.let {
                                Gson().fromJson<List<Tuition>>(
                                    it.toString(), type
                                )
                            }
                            // context!! throws if the fragment has detached before the response
                            // arrives; that happens inside the try, so the update is skipped.
                            val mAdapter =
                                SpecialAdapter(
                                    context!!,
                                    mytu
                                )
                            // Tuitions scroll sideways; a new layout manager and adapter are
                            // attached on each response rather than updating the old ones.
                            val mLayoutManager: RecyclerView.LayoutManager =
                                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                            specialRecyclerView.setLayoutManager(mLayoutManager)
                            specialRecyclerView.setItemAnimator(DefaultItemAnimator())
                            specialRecyclerView.setAdapter(mAdapter)

                        } else {
                            errorRegular.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },

                Response.ErrorListener { error ->
                    VolleyErrorHelper.handleVolleyError(
                        activity,
                        error
                    )
                })
        request.setRetryPolicy(
            DefaultRetryPolicy(
                20000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        AppController.getInstance().addToRequestQueue(request, TAG)
    }

    /**
     * Called only when targetYear is 2020 (see getData). It requests live classes for that year,
     * or 2021 tuitions in year-long mode, and fills the crash-course list with the same tuition
     * card adapter.
     */
    private fun getCrashCourseTuitions() {
        var url: String =
            "https://api.example/liveclasses?targetYear=" + user?.targetYear

        if (type == "YEAR_LONG")
            url = "https://api.example/tuitions?targetYear=2021"

        // The anonymous subclass has an empty body, so it behaves like a plain JsonObjectRequest.
        val request: JsonObjectRequest =
            object : JsonObjectRequest(Request.Method.GET, url, null,
                Response.Listener<JSONObject> { response ->
                    try {
                        Log.e("CC", response.toString())
                        val tuitions = response.getJSONArray("data")

                        if (tuitions.length() != 0) {
                            val type = object : TypeToken<List<Tuition?>?>() {}.type
                            val mytu: List<Tuition> = tuitions.let {
                                Gson().fromJson<List<Tuition>>(
                                    it.toString(), type
                                )
                            }
                            val mAdapter =
                                SpecialAdapter(
                                    context!!,
                                    mytu
                                )
                            val mLayoutManager: RecyclerView.LayoutManager =
                                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                            crashRecyclerView.setLayoutManager(mLayoutManager)
                            crashRecyclerView.setItemAnimator(DefaultItemAnimator())
                            crashRecyclerView.setAdapter(mAdapter)

                        } else {
                            errorCrash.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },

                Response.ErrorListener { error ->
                    VolleyErrorHelper.handleVolleyError(
                        activity,
                        error
                    )
                }) {}
        request.setRetryPolicy(
            DefaultRetryPolicy(
                20000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        AppController.getInstance().addToRequestQueue(request, TAG)
    }

    /**
     * pagination=false asks the events endpoint for the full list in one response; year-long mode
     * overrides the year with 2021.
     */
    private fun getMissed() {
        var url: String =
            "https://api.example/pagination/events?pagination=false" + "&targetYear=" + user?.targetYear

        if (type == "YEAR_LONG")
            url = "https://api.example/pagination/events?pagination=false" + "&targetYear=2021"

        val request: JsonObjectRequest =
            MissedRequest(this, url, Request.Method.GET, url, null,
                Response.Listener<JSONObject> { response ->
                    try {
                        Log.e("MC", response.toString())
                        val tuitions = response.getJSONArray("data")

                        if (tuitions.length() != 0) {
                            val dataList: ArrayList<CalenderEvent> = ArrayList()

                            val type = object : TypeToken<List<CalenderEvent?>?>() {}.type
                            // Gson builds an ArrayList for a List target type, which is why the
                            // cast to ArrayList holds.
                            val missedClass = Gson().fromJson<List<CalenderEvent>>(
                                tuitions.toString(), type
                            ) as ArrayList<CalenderEvent>

                            // Passing 2 selects LiveAdapter's non-1 branch, which colours the
                            // subtitle orange.
                            val mAdapter =
                                LiveAdapter(
                                    context!!,
                                    missedClass,
                                    2
                                )
                            val mLayoutManager: RecyclerView.LayoutManager =
                                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                            missedRecyclerView.setLayoutManager(mLayoutManager)
                            missedRecyclerView.setItemAnimator(DefaultItemAnimator())
                            missedRecyclerView.setAdapter(mAdapter)

                        } else {
                            errorCompleted.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },

                Response.ErrorListener { error ->
                    VolleyErrorHelper.handleVolleyError(
                        activity,
                        error
                    )
                })
        request.setRetryPolicy(
            DefaultRetryPolicy(
                20000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        AppController.getInstance().addToRequestQueue(request, TAG)
    }

    /**
     * Fetches the not-started events, using the same year rule as getMissed, and lists them
     * vertically with WeeklyAdapter.
     */
    private fun getWeekly() {
        var url: String =
            "https://api.example/pagination/events/not-started?pagination=false&targetYear=" + user?.targetYear

        if (type == "YEAR_LONG")
            url =
                "https://api.example/pagination/events/not-started?pagination=false&targetYear=2021"

        val request: JsonObjectRequest =
            WeeklyRequest(this, url, Request.Method.GET, url, null,
                Response.Listener<JSONObject> { response ->
                    try {
                        Log.e("WC", response.toString())
                        val tuitions = response.getJSONArray("data")

                        if (tuitions.length() != 0) {
                            val dataList: ArrayList<CalenderEvent> = ArrayList()

                            val type = object : TypeToken<List<CalenderEvent?>?>() {}.type
                            val missedClass = Gson().fromJson<List<CalenderEvent>>(
                                tuitions.toString(), type
                            ) as ArrayList<CalenderEvent>

                            val mAdapter =
                                WeeklyAdapter(
                                    context!!,
                                    missedClass,
                                    2
                                )
                            val mLayoutManager: RecyclerView.LayoutManager =
                                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                            weeklyRecyclerView.setLayoutManager(mLayoutManager)
                            weeklyRecyclerView.setItemAnimator(DefaultItemAnimator())
                            weeklyRecyclerView.setAdapter(mAdapter)

                        } else {
                            errorWeek.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },

                Response.ErrorListener { error ->
                    VolleyErrorHelper.handleVolleyError(
                        activity,
                        error
                    )
                })
        request.setRetryPolicy(
            DefaultRetryPolicy(
                20000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        AppController.getInstance().addToRequestQueue(request, TAG)
    }

    /**
     * Renders tuition cards as title, thumbnail and teacher name; a tap opens YourScheduleActivity
     * with the whole Tuition object and its id.
     */
    private class SpecialAdapter(
        private var mContext: Context,

        var albumList: List<Tuition>
    ) :
        RecyclerView.Adapter<SpecialAdapter.MyViewHolder>() {

        /**
         * Looks up the card views once per holder, so binding only sets their contents.
         */
        inner class MyViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            var title: TextView = view.findViewById<View>(R.id.v_title) as TextView

            var subtitle: TextView = view.findViewById<View>(R.id.v_subtitle) as TextView

            var logo: TopCropImage = view.findViewById<View>(R.id.v_eventImage) as TopCropImage

            var ll_main: LinearLayout = view.findViewById<View>(R.id.v_eventcard) as LinearLayout

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_live_class_dash, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val cev: Tuition = albumList.get(position)
            holder.title.setText(cev?.title)

            // With a thumbnail URL, the network image loads it through the shared ImageLoader and
            // falls back to the broken-image drawable on failure; without one, only the default
            // drawable is set.
            if (cev?.thumbUrl != null) {
                holder.logo.setImageUrl(cev!!.thumbUrl, AppController.getInstance().imageLoader)
                holder.logo.setErrorImageResId(R.drawable.bg_broken)
            } else {
                holder.logo.setDefaultImageResId(R.drawable.bg_broken)
            }
            holder.subtitle.text = cev.teacherName

            holder.ll_main.setOnClickListener(View.OnClickListener {

                val intent = Intent(mContext, YourScheduleActivity::class.java)
                // putExtra accepts the Tuition object only because it is Serializable or
                // Parcelable; the target screen also receives its id under "eventId".
                intent.putExtra("tuition", cev)
                intent.putExtra("eventId", cev.id)
                mContext.startActivity(intent)
            })
        }

        override fun getItemCount(): Int {
            return albumList.size
        }

    }

    /**
     * Renders events as horizontal cards. The type flag only changes the subtitle colour (1 gives
     * white, any other value orange), while both branches open LiveClassActivity with the event.
     */
    class LiveAdapter(
        private val mContext: Context,
        private val albumList: List<CalenderEvent>,
        private val type: Int
    ) :
        RecyclerView.Adapter<LiveAdapter.MyViewHolder>() {

        inner class MyViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            var title: TextView = view.findViewById<View>(R.id.v_title) as TextView

            var subtitle: TextView = view.findViewById<View>(R.id.v_subtitle) as TextView

            var logo: TopCropImage = view.findViewById<View>(R.id.v_eventImage) as TopCropImage

            var ll_main: LinearLayout = view.findViewById<View>(R.id.v_eventcard) as LinearLayout

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_live_list, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val cev: CalenderEvent = albumList.get(position)
            // The title is the embedded user's first name; the safe call yields null when there is
            // no embedded user, and a TextView shows null as empty text.
            holder.title.setText(cev.getUserEmb()?.getFirstName())

            if (cev!!.thumbUrl != null) {
                holder.logo.setImageUrl(cev!!.thumbUrl, AppController.getInstance().imageLoader)
                holder.logo.setErrorImageResId(R.drawable.bg_broken)
            } else {
                holder.logo.setDefaultImageResId(R.drawable.bg_broken)
            }

            // A new formatter is made on each bind, using the default locale; a start at 4:30 PM
            // on 5 March with package "Biology" shows as "05 Mar | 04:30 PM | Biology".
            val sdf: SimpleDateFormat = SimpleDateFormat("dd MMM | hh:mm a")

            val dateString: String = sdf.format(cev.startTime)
            holder.subtitle.text = (dateString.plus(" | ").plus(cev.pkgTitle))
            if (type == 1) {
                holder.subtitle.setTextColor(mContext.resources.getColor(R.color.color_white))
                holder.ll_main.setOnClickListener(View.OnClickListener {

                    val intent = Intent(mContext, LiveClassActivity::class.java)
                    intent.putExtra("data", cev)
                    mContext.startActivity(intent)
                })
            } else {
                holder.ll_main.setOnClickListener(View.OnClickListener {

                    val intent = Intent(mContext, LiveClassActivity::class.java)
                    intent.putExtra("data", cev)
                    mContext.startActivity(intent)
                })
                holder.subtitle.setTextColor(mContext.resources.getColor(R.color.orange))

            }
        }

        override fun getItemCount(): Int {
            return albumList.size
        }

    }

    /**
     * Renders upcoming events as vertical rows of title, date and time, subject and class, and
     * package; a tap opens LiveClassActivity with the event.
     */
    private class WeeklyAdapter(
        private val mContext: Context,
        private val albumList: List<CalenderEvent>,
        private val type: Int
    ) :
        RecyclerView.Adapter<WeeklyAdapter.MyViewHolder>() {

        inner class MyViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            var title: TextView = view.findViewById<View>(R.id.v_title) as TextView

            var course: TextView = view.findViewById<View>(R.id.v_course) as TextView

            var date: TextView = view.findViewById<View>(R.id.v_date) as TextView

            var sub: TextView = view.findViewById<View>(R.id.classsub) as TextView

            var ll_main: LinearLayout = view.findViewById<View>(R.id.v_eventcard) as LinearLayout

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_weekly_class_dash, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val cev: CalenderEvent = albumList.get(position)
            holder.title.setText(cev?.title)

            val sdfDate: SimpleDateFormat = SimpleDateFormat("dd MMM")
            val sdfTime: SimpleDateFormat = SimpleDateFormat("hh:mm a")
            // Date and time are formatted separately and joined by a comma with no space, e.g. "05
            // Mar,04:30 PM".
            val dateString: String = sdfDate.format(cev!!.startTime)
            val timeString: String = sdfTime.format(cev.startTime)

            holder.date.setText(dateString.plus(",").plus(timeString))
            // Requires at least one subject: an empty subjectEmbs throws an
            // IndexOutOfBoundsException, and a null first entry fails the !! check. The text reads
            // like "Physics | 11 | ".
            holder.sub.setText((cev.subjectEmbs[0] as Subject?)!!.title + " | "
                        + cev.getUserClass() + " | ")
            // The empty-string prefix turns a null pkgTitle into the text "null" instead of an
            // empty field.
            holder.course.setText("" + cev.pkgTitle)

            holder.ll_main.setOnClickListener(View.OnClickListener {
                val intent = Intent(mContext, LiveClassActivity::class.java)
                intent.putExtra("data", cev)
                mContext.startActivity(intent)
            })
        }

        override fun getItemCount(): Int {
            return albumList.size
        }

    }

}
