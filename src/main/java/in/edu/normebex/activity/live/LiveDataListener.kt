/*
 * Handles a Volley JSON response listing live-class events and renders it into the dashboard
 * fragment. The "data" array is parsed with Gson through EventListType. The first event fills the
 * fragment's featured-class panel, and every event, the first included, is inflated as a row
 * appended to llClasses, with listeners that open the class or ask the fragment to enroll. An
 * empty list hides the featured panel and shows the no-class message instead. Any exception is
 * caught and printed, so a failure leaves the views as far as rendering got.
 */
package `in`.edu.normebex.activity.live

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.android.volley.Response
import com.android.volley.toolbox.NetworkImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.modal.CalenderEvent
import org.json.JSONObject
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The fragment is public so the click listeners built here can reach its activity and its
 * enrollment method.
 */
internal class LiveDataListener<T>(val fragment: LiveClassDashboardFragmentV2) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        try {
            Log.e("LC", response.toString())
            // getJSONArray throws JSONException when "data" is absent or not an array, which goes
            // straight to the catch block with no view changed.
            val nodeRecords = response.getJSONArray("data")
            var dataList = mutableListOf<CalenderEvent>()
            val founderListType: Type = EventListType().type
            // Gson builds a new list from the raw array text, replacing the empty one created
            // above.
            dataList = Gson().fromJson(nodeRecords.toString(), founderListType)
            if (dataList.size > 0) {
                fragment.llLiveClass!!.visibility = View.VISIBLE
                val cev: CalenderEvent = dataList[0]
                // A null startTime or endTime throws here or in the subtraction below and aborts
                // rendering through the catch block.
                val t1: Long = cev.startTime!!
                val t2: Long? = cev.endTime
                // Uses the device's default locale and time zone, giving text such as "05 Mar |
                // 04:30 PM".
                val sdf: DateFormat = SimpleDateFormat("dd MMM | hh:mm a")
                val result = Date(cev.startTime!!.toLong())
                fragment.liveDate!!.text = sdf.format(result)
                // Example: a span of 5,400,000 ms gives 1 hour, then 1,800,000 ms left gives 30
                // minutes. The % 24 drops whole days, so a 25-hour span shows as 1 hour.
                var different = t2!! - t1
                val secondsInMilli: Long = 1000
                val minutesInMilli = secondsInMilli * 60
                val hoursInMilli = minutesInMilli * 60
                val elapsedHours = different / hoursInMilli % 24
                different = different % hoursInMilli
                val elapsedMinutes = different / minutesInMilli
                different = different % minutesInMilli
                val elapsedSeconds = different / secondsInMilli
                // With zero minutes only hours are shown: 2 hours reads "2h", 2h05 reads "2h 05m",
                // and 45 minutes reads "0h 45m".
                if (elapsedMinutes.toInt() != 0) {
                    fragment.liveDuration!!.text = String.format("%01dh %02dm", elapsedHours.toInt(), elapsedMinutes.toInt())
                } else {
                    fragment.liveDuration!!.text = String.format("%01dh", elapsedHours.toInt())
                }
                if (cev.status.equals("STARTED")) {
                    fragment.liveIcon!!.visibility = View.VISIBLE
                } else {
                    fragment.liveIcon!!.visibility = View.GONE
                }
                // Only the first subject is shown; a null or empty subjectEmbs throws and aborts
                // rendering.
                fragment.liveSubject!!.text = cev.subjectEmbs!![0]!!.title
                fragment.liveClass!!.text = cev.userClass.toString() + " Class"
                fragment.liveTitle!!.text = cev.title
                // Glide ties the load to the fragment's lifecycle and crops the teacher icon to a
                // circle.
                Glide.with(fragment).load(cev.userEmb?.profileIcon).apply(RequestOptions.circleCropTransform()).into(fragment.liveProfileImage!!)
                fragment.liveTeacherName!!.text = cev.userEmb?.firstName
                fragment.liveDesignation!!.text = cev.userEmb?.getDescription()
                fragment.liveProfileImage!!.setOnClickListener(EventClickListener(this, cev))
                // The all-schedule link is shown only for UPCOMING, and the timetable label only
                // for TODAYS; a null classType throws.
                if (fragment.classType!!.equals(LiveClassDashboardFragmentV2.ClassType.UPCOMING)) {
                    fragment.allSchedule!!.visibility = View.VISIBLE
                } else {
                    fragment.allSchedule!!.visibility = View.GONE
                }
                if (fragment.classType!!.equals(LiveClassDashboardFragmentV2.ClassType.TODAYS)) {
                    fragment.requireView().findViewById<TextView>(R.id.v_timetable).visibility = View.VISIBLE
                } else {
                    fragment.requireView().findViewById<TextView>(R.id.v_timetable).visibility = View.GONE
                }
                // Each event becomes a row added to llClasses; nothing here removes rows already
                // present.
                for (i in dataList.indices) {
                    // With a null parent, the layout_* attributes on the row's root view are not
                    // applied.
                    val v = LayoutInflater.from(fragment.activity).inflate(R.layout.item_live_list_v2, null)
                    val txttitle = v.findViewById<TextView>(R.id.v_title)
                    val txtsubtitle = v.findViewById<TextView>(R.id.v_subtitle)
                    val img = v.findViewById<NetworkImageView>(R.id.v_eventImage)
                    val eventcard = v.findViewById<LinearLayout>(R.id.v_eventcard)
                    val star = v.findViewById<ImageView>(R.id.liveicon)
                    val details = v.findViewById<TextView>(R.id.v_details)
                    val date = v.findViewById<TextView>(R.id.v_date)
                    val time = v.findViewById<TextView>(R.id.v_time)
                    val golive = v.findViewById<TextView>(R.id.v_go_live)
                    val enrollBtn = v.findViewById<TextView>(R.id.v_enroll)
                    val enrolledBtn = v.findViewById<TextView>(R.id.v_enrolled)
                    val watchReplay = v.findViewById<TextView>(R.id.v_watchReplay)
                    val progressBar = v.findViewById<ProgressBar>(R.id.progress_bar)
                    val cev1: CalenderEvent = dataList[i]
                    txttitle.text = cev1.title
                    // The row image loads the teacher icon through the app's shared ImageLoader
                    // and shows bg_broken on failure, or by default when there is no teacher.
                    if (cev1.userEmb != null) {
                        val url = cev1.userEmb!!.profileIcon
                        val imageLoader = AppController.getInstance().imageLoader
                        img.setImageUrl(url, imageLoader)
                        img.setErrorImageResId(R.drawable.bg_broken)
                    } else {
                        img.setDefaultImageResId(R.drawable.bg_broken)
                    }
                    val sdf1: DateFormat = SimpleDateFormat("dd MMM")
                    val sdf2: DateFormat = SimpleDateFormat("hh:mm a")
                    val result1 = Date(cev1.startTime!!.toLong())
                    date.text = sdf1.format(result1)
                    time.text = sdf2.format(result1)
                    // A missing teacher leaves the name empty, so the subtitle reads like " |
                    // Maths | 9".
                    val name = cev1.userEmb?.firstName ?: ""
                    val subject = cev1.subjectEmbs!![0]!!.title
                    val classnum = cev1.userClass.toString()
                    val str = "$name | $subject | $classnum"
                    txtsubtitle.text = str
                    eventcard.setOnClickListener(CardClickListener(this, cev1))
                    // Statuses pick the action buttons: NOT_STARTED shows "enrolled" if the user's
                    // id is in the notify list, otherwise "enroll". STARTED shows the live star
                    // and go-live, and COMPLETED shows replay. Any other status leaves the
                    // inflated defaults.
                    if (cev1.status.equals("NOT_STARTED")) {
                        if (cev1.getNotifyList() != null && cev1.getNotifyList()!!.contains(fragment.user.id)) {
                            enrolledBtn.visibility = View.VISIBLE
                            golive.visibility = View.GONE
                            enrollBtn.visibility = View.GONE
                            watchReplay.visibility = View.GONE
                        } else {
                            enrollBtn.visibility = View.VISIBLE
                            enrolledBtn.visibility = View.GONE
                            golive.visibility = View.GONE
                            watchReplay.visibility = View.GONE
                        }
                    }
                    if (cev1.status.equals("STARTED")) {
                        star.visibility = View.VISIBLE
                        golive.visibility = View.VISIBLE
                        enrollBtn.visibility = View.GONE
                        enrolledBtn.visibility = View.GONE
                        watchReplay.visibility = View.GONE
                    }
                    if (cev1.status.equals("COMPLETED")) {
                        watchReplay.visibility = View.VISIBLE
                        golive.visibility = View.GONE
                        enrollBtn.visibility = View.GONE
                        enrolledBtn.visibility = View.GONE
                    }
                    // The enroll listener is set for every row, but a GONE button receives no
                    // taps, so it acts only for NOT_STARTED events the user has not joined.
                    enrollBtn.setOnClickListener(EnrollClickListener(this, cev1, enrollBtn, enrolledBtn, progressBar))
                    fragment.llClasses!!.addView(v)
                }
            } else {
                // An empty list hides the featured panel and schedule link and shows the no-class
                // message.
                fragment.llLiveClass!!.visibility = View.GONE
                fragment.noclassToday!!.visibility = View.VISIBLE
                fragment.allSchedule!!.visibility = View.GONE
            }
        } catch (ex: Exception) {
            // Errors are only printed; nothing on screen reports the failure.
            ex.printStackTrace()
        }
    }

}
