/*
 * Attached to the featured event's profile image, this starts LiveClassActivity from the
 * fragment's host activity and carries the event under "data".
 */
package `in`.edu.normebex.activity.live

import android.content.Intent
import android.view.View
import `in`.edu.normebex.activity.sp.LiveClassActivity
import `in`.edu.normebex.modal.CalenderEvent
import java.io.Serializable

//Open the live class activity for the event
internal class EventClickListener(private val listener: LiveDataListener<*>, private val cev: CalenderEvent) : View.OnClickListener {
    override fun onClick(v: View) {
        val i = Intent(listener.fragment.activity, LiveClassActivity::class.java)
        // The cast throws ClassCastException at tap time if CalenderEvent does not implement
        // Serializable.
        i.putExtra("data", cev as Serializable)
        listener.fragment.startActivity(i)
    }

}
