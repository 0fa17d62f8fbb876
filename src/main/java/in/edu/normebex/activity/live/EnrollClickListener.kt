/*
 * Forwards a tap on an event's enroll button to the fragment's setClassEnrollment, along with the
 * event and that row's enroll button, enrolled label and progress bar.
 */
package `in`.edu.normebex.activity.live

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import `in`.edu.normebex.modal.CalenderEvent

internal class EnrollClickListener(private val listener: LiveDataListener<*>, private val cev: CalenderEvent,
                                   private val enrollBtn: TextView,
                                   private val enrolledBtn: TextView,
                                   private val progressBar: ProgressBar) : View.OnClickListener {
    override fun onClick(v: View) {
            listener.fragment.setClassEnrollment(cev, enrollBtn, enrolledBtn, progressBar)
    }
}
