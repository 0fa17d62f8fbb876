/*
 * Fills the live-class part of the dashboard from a JSON response. The "data" array is parsed into
 * CalenderEvent objects. The first event fills the header card: date, duration, live icon,
 * subject, class, title and teacher. The whole list then feeds a horizontal RecyclerView. Any
 * exception is caught and printed, so the view updates after the failing step are skipped.
 */
package `in`.edu.normebex.activity.live

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import `in`.edu.normebex.modal.CalenderEvent
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.json.JSONObject

class LiveDataResponseListener<T>(val dashboard: LiveClassDashboardActivity) : Response.Listener<JSONObject?> {

    override fun onResponse(response: JSONObject?) {
        // handle response data
        try {
            // If the response is null, the !! throws here and the catch leaves the whole UI
            // untouched.
            Log.e("LC", response!!.toString())
            val jsonValues = response.getJSONArray("data")

            var calenderEventList = ArrayList<CalenderEvent>()

            // LiveDataTypeToken keeps the generic List<CalenderEvent> type for Gson.
            val bookmarkTypeToken: Type = LiveDataTypeToken().type
            calenderEventList = Gson().fromJson(jsonValues.toString(), bookmarkTypeToken)
            // With no events, the card is hidden and the "no class today" view is shown instead,
            // but the empty list still reaches the adapter below.
            if(calenderEventList.size > 0) {
                val calenderEvent = calenderEventList[0]
                val startMs = calenderEvent.startTime.toLong()
                val endMs = calenderEvent.endTime.toLong()

                val dateFormat = SimpleDateFormat("dd MMM | hh:mm a")
                val date = Date(startMs)
                dashboard.liveDate.setText(dateFormat.format(date))

                // The times are epoch milliseconds. For example, start 0 and end 5,400,000 give 90
                // total minutes, so minutes is 90 % 60 = 30 and hours is 1. Hours wrap modulo 24.
                val totalSecs = (endMs - startMs) / 1000
                val seconds = totalSecs % 60
                val minutes = (endMs - startMs) / (1000 * 60) % 60
                val hours = (endMs - startMs) / (1000 * 60 * 60) % 24

                // The example above shows "1h 30m". An exact 2-hour slot has minutes 0 and shows
                // "2h".
                if (minutes.toInt() != 0) {
                    dashboard.liveDuration.text = String.format("%01dh %02dm", hours.toInt(), minutes.toInt())
                } else {
                    dashboard.liveDuration.text = String.format("%01dh", hours.toInt())
                }

                // The icon is shown only when status is exactly "STARTED". A null status throws
                // and skips the rest.
                if (calenderEvent.status!! == "STARTED") {
                    dashboard.liveIcon.visibility = View.VISIBLE
                } else {
                    dashboard.liveIcon.visibility = View.GONE
                }

                // This reads only the first subject. An empty subjectEmbs throws here.
                dashboard.liveSubject.text = calenderEvent.subjectEmbs[0].title
                dashboard.liveClass.text = calenderEvent.userClass + " Class"
                dashboard.liveTitle.text = calenderEvent.title

                Glide.with(dashboard).load(calenderEvent.userEmb.profileIcon)
                    .apply(RequestOptions.circleCropTransform()).into(dashboard.liveProfileImage)
                dashboard.liveTeacherName.text = calenderEvent.userEmb.firstName
                dashboard.liveDesignation.text = calenderEvent.userEmb.description

                // Tapping the teacher image opens this event through LiveEventClickListener, which
                // reaches the dashboard through this listener.
                dashboard.liveProfileImage.setOnClickListener(
                    LiveEventClickListener(
                        this,
                        calenderEvent
                    )
                )
            } else {
                dashboard.llLiveClass.visibility = View.GONE
                dashboard.noclassToday.visibility = View.VISIBLE
            }

            // The adapter gets the full list, so the first event appears both in the card and in
            // the row.
            val adapter = LiveClassDashboardActivity.LiveAdapter(dashboard.context!!, calenderEventList!!, 1)
            val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(dashboard.activity, LinearLayoutManager.HORIZONTAL, false)
            dashboard.todayRecyclerView.setLayoutManager(mLayoutManager)
            dashboard.todayRecyclerView.setItemAnimator(DefaultItemAnimator())
            dashboard.todayRecyclerView.setAdapter(adapter)

        } catch (e : Exception) {
            e.printStackTrace()
        }
    }
}
