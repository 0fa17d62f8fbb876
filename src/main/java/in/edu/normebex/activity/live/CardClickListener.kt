/*
 * Opens the live class screen for one event when its list card is tapped, passing the event as a
 * serializable extra under the "data" key.
 */
package `in`.edu.normebex.activity.live

import android.content.Intent
import android.view.View
import `in`.edu.normebex.activity.sp.LiveClassActivity
import `in`.edu.normebex.modal.CalenderEvent
import java.io.Serializable

internal class CardClickListener(private val listener: LiveDataListener<*>, private val cev: CalenderEvent) : View.OnClickListener {
    override fun onClick(v: View) {
        val i = Intent(listener.fragment.activity, LiveClassActivity::class.java)
        i.putExtra("data", cev as Serializable)
        listener.fragment.startActivity(i)
    }
}
