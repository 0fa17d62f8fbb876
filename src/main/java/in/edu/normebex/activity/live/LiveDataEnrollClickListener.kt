/*
 * Forwards an enroll tap to the response listener's activity, passing the event and the enroll
 * button, enrolled button and progress bar this listener was built with, so that activity handles
 * the enrollment and those views.
 */
package `in`.edu.normebex.activity.live

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import `in`.edu.normebex.modal.CalenderEvent

class LiveDataEnrollClickListener(private val listener: LiveDataResponseListenerV2<*>,private val event: CalenderEvent,private val enrollBtn: TextView,private val enrolledBtn: TextView,private val progressBar: ProgressBar) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.setClassEnrollment(
            event,
            enrollBtn,
            enrolledBtn,
            progressBar
        )
    }
}
