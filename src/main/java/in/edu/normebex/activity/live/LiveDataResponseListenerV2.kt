/*
 * Volley listener that parses the dashboard response into CalenderEvent objects and writes them
 * straight into the views that LiveClassDashboardActivityV2 exposes. An empty list switches the
 * screen to its no-class state. Any exception, such as a missing "data" key or an event without
 * subjects, is printed and leaves the screen partly filled. Each row gets click listeners built
 * from this listener and its own event, and the header image gets one for the first event. Volley
 * delivers responses on the main thread, which these view writes depend on.
 */
package `in`.edu.normebex.activity.live

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.android.volley.toolbox.NetworkImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.modal.CalenderEvent
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

/**
 * Fills the dashboard from the "data" array of events. The first event fills the header card, and
 * every event, the first included, adds a row to llClasses.
 */
class LiveDataResponseListenerV2<T>(activity: LiveClassDashboardActivityV2) :
    com.android.volley.Response.Listener<JSONObject> {
    val activity: LiveClassDashboardActivityV2 = activity
    override fun onResponse(response: JSONObject) {
        try {
            // Logs the whole response at error level under "LC".
            Log.e("LC", response.toString())
            // Throws JSONException if "data" is missing or is not an array. The catch below then
            // leaves the screen unchanged.
            val jsonArray = response.getJSONArray("data")
            var eventList = ArrayList<CalenderEvent>()
            // LiveDataEventListType supplies the generic list Type handed to Gson.
            val typeT = LiveDataEventListType().type
            // Parsing through the TypeToken makes each element a CalenderEvent rather than a
            // generic map.
            eventList = Gson().fromJson<ArrayList<CalenderEvent>>(jsonArray.toString(), typeT)
            if (eventList.size > 0) {
                activity.llLiveClass.visibility = View.VISIBLE
                val event = eventList[0] as CalenderEvent
                val startTime: Long = event.startTime
                val endTime: Long = event.endTime
                // Example: a start at 9:05 on 3 Feb shows as "03 Feb | 09:05 AM", in the device's
                // default zone and locale.
                val dateFormat = SimpleDateFormat("dd MMM | hh:mm a")
                // Date(long) reads startTime as milliseconds since the epoch.
                val startDate = event.startTime
                val startDateString = Date(startDate)
                activity.liveDate.text = dateFormat.format(startDateString)
                // Example: 5,400,000 ms gives 1 hour and 30 minutes, shown as "1h 30m". 7,200,000
                // ms shows "2h". Hours wrap at 24, so a 25-hour span shows "1h".
                val timeDuration: Long = endTime - startTime
                val seconds = timeDuration / 1000 % 60
                // A negative span gives negative parts. Example: endTime 1,800,000 ms before
                // startTime gives minutes -30 and hours 0, shown as "0h -30m".
                val minutes = timeDuration / (60 * 1000) % 60
                val hours = timeDuration / (60 * 60 * 1000) % 24
                // When minutes is 0 only hours are shown. Example: a 30,000 ms span gives "0h".
                if (minutes.toInt() != 0) {
                    activity.liveDuration.text = String.format(
                        "%01dh %02dm",
                        hours.toInt(), minutes.toInt()
                    )
                } else {
                    activity.liveDuration.text = String.format("%01dh", hours.toInt())
                }
                // Only status STARTED shows the live icon on the header card.
                if (event.status.equals("STARTED")) {
                    activity.liveIcon.visibility = View.VISIBLE
                } else {
                    activity.liveIcon.visibility = View.GONE
                }
                // An event with an empty subjectEmbs list throws here, and the catch ends
                // rendering with the header only partly filled.
                activity.liveSubject.text = event.subjectEmbs[0].title
                // Kotlin string concatenation turns a null userClass into the text "null Class".
                activity.liveClass.text = event.userClass + " Class"
                activity.liveTitle.text = event.title
                // When userEmb is null, Glide is given a null model for the profile image.
                Glide
                    .with(activity)
                    .load(event.userEmb?.profileIcon)
                    .apply(RequestOptions.circleCropTransform())
                    .into(activity.liveProfileImage)
                // When userEmb is null the safe call yields null, and setText(null) shows empty
                // text.
                activity.liveTeacherName.text = event.userEmb?.firstName
                activity.liveDesignation.text =  event.userEmb?.description
                // A tap on the teacher image passes the header event to
                // LiveDataScheduleClickListener.
                activity.liveProfileImage.setOnClickListener(LiveDataScheduleClickListener(this,
                    event))
                // A null classType throws here, and the catch below stops all rendering that
                // follows.
                if (activity.classType!! === LiveClassDashboardActivityV2.ClassType.UPCOMING)
                    activity.allSchedule.visibility = View.VISIBLE
                else
                    activity.allSchedule.visibility = View.GONE
                if (activity.classType!! === LiveClassDashboardActivityV2.ClassType.TODAYS)
                    activity.findViewById<TextView>(R.id.v_timetable).visibility = View.VISIBLE
                else
                    activity.findViewById<TextView>(R.id.v_timetable).visibility = View.GONE
                // Rows are appended to whatever llClasses already holds. Each response adds one
                // row per event.
                for (i in 0 until eventList.size) {
                    // Inflating with a null parent means the row's root layout_ attributes are
                    // dropped, and llClasses applies its own defaults.
                    val layoutInflater =
                        LayoutInflater.from(activity).inflate(R.layout.item_live_list_v2, null)
                    val textTitle = layoutInflater.findViewById<TextView>(R.id.v_title)
                    val textSub = layoutInflater.findViewById<TextView>(R.id.v_subtitle)
                    val eventImage = layoutInflater.findViewById<NetworkImageView>(R.id.v_eventImage)
                    val eventCard = layoutInflater.findViewById<LinearLayout>(R.id.v_eventcard)
                    val liveIcon = layoutInflater.findViewById<ImageView>(R.id.liveicon)
                    val details = layoutInflater.findViewById<TextView>(R.id.v_details)
                    val date = layoutInflater.findViewById<TextView>(R.id.v_date)
                    val time = layoutInflater.findViewById<TextView>(R.id.v_time)
                    val textGoLive = layoutInflater.findViewById<TextView>(R.id.v_go_live)
                    val enrollBtn = layoutInflater.findViewById<TextView>(R.id.v_enroll)
                    val enrolledBtn = layoutInflater.findViewById<TextView>(R.id.v_enrolled)
                    var watchReplay = layoutInflater.findViewById<TextView>(R.id.v_watchReplay)
                    // The !! makes a row layout without progress_bar throw, which the catch turns
                    // into a stop part-way through the list.
                    val progressBar = layoutInflater.findViewById<ProgressBar>(R.id.progress_bar)!!
                    val e = eventList[i]
                    textTitle.text = e.title
                    // Without userEmb the row shows bg_broken as the default image. With userEmb,
                    // bg_broken appears only if loading profileIcon fails.
                    if(e.userEmb != null)
                    {
                        val p = e.userEmb.profileIcon
                        // NetworkImageView loads through AppController's shared ImageLoader, so
                        // row images use the same LruCache as the rest of the app.
                        eventImage.setImageUrl(p, AppController.getInstance().imageLoader)
                        eventImage.setErrorImageResId(R.drawable.bg_broken)
                    }
                    else {
                        eventImage.setDefaultImageResId(R.drawable.bg_broken)
                    }
                    // New formatters for each row, with the same default zone and locale as the
                    // header card.
                    val dateFormat1 = SimpleDateFormat("dd MMM")
                    val timeFormat = SimpleDateFormat("hh:mm a")
                    val startDate1 = e.startTime
                    val dateString = Date(startDate1)
                    date.text = dateFormat1.format(dateString)
                    time.text = timeFormat.format(dateString)
                    // A missing teacher becomes an empty name. Example: no userEmb, subject
                    // "Physics", class "11" gives " | Physics | 11".
                    textSub.text =
                        (e.userEmb?.firstName ?: "") + " | " + e.subjectEmbs[0].title + " | " + e.userClass
                    // Each card's listener holds its own event, so a tap acts on that row's event
                    // rather than on the header's.
                    eventCard.setOnClickListener(LiveDataCardClickListener(this,
                        e))
                    // NOT_STARTED shows Enrolled when notifyList contains the current user's id,
                    // and Enroll otherwise. STARTED shows the live icon and Go Live, and COMPLETED
                    // shows Watch Replay. Any other status keeps the layout's default
                    // visibilities.
                    if (e.status.equals("NOT_STARTED")) {
                        // Checks for a null notifyList before contains, so an event with no list
                        // shows Enroll.
                        if (e.notifyList != null && e.notifyList
                                .contains(activity.user.id)
                        ) {
                            enrolledBtn.visibility = View.VISIBLE
                            textGoLive.visibility = View.GONE
                            enrollBtn.visibility = View.GONE
                            watchReplay.visibility = View.GONE
                        } else {
                            enrollBtn.visibility = View.VISIBLE
                            enrolledBtn.visibility = View.GONE
                            textGoLive.visibility = View.GONE
                            watchReplay.visibility = View.GONE
                        }
                    }
                    // The three status checks are separate ifs, but the statuses are different
                    // strings, so at most one branch changes a row. Only this branch touches
                    // liveIcon, so other statuses leave it at the layout's default.
                    if (e.status.equals("STARTED")) {
                        liveIcon.visibility = View.VISIBLE
                        textGoLive.visibility = View.VISIBLE
                        enrollBtn.visibility = View.GONE
                        enrolledBtn.visibility = View.GONE
                        watchReplay.visibility = View.GONE
                    }
                    if (e.status.equals("COMPLETED")) {
                        watchReplay.visibility = View.VISIBLE
                        textGoLive.visibility = View.GONE
                        enrollBtn.visibility = View.GONE
                        enrolledBtn.visibility = View.GONE
                    }
                    // Every row gets an enroll listener, including rows whose Enroll button is
                    // hidden.
                    enrollBtn.setOnClickListener(LiveDataEnrollClickListener(this,
                        e,
                        enrollBtn,
                        enrolledBtn,
                        progressBar))
                    // Rows are added in list order, so the first event shows both in the header
                    // card and as the top new row.
                    activity.llClasses.addView(layoutInflater)
                }
            } else {
                // An empty list hides the header card and All Schedule and shows the no-class
                // view. v_timetable and llClasses are left as they were.
                activity.llLiveClass.visibility = View.GONE
                activity.noclassToday.visibility = View.VISIBLE
                activity.allSchedule.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Only the stack trace is printed. The user sees no error, and views set before the
            // failure keep their new values.
            e.printStackTrace()
        }
    }
}
