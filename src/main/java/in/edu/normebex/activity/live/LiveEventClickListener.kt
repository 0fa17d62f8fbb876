/*
 * Opens LiveClassActivity for a single calendar event when the bound view is tapped. The event is
 * passed as a Serializable intent extra. The listener reaches the dashboard through the response
 * listener that created it.
 */
package `in`.edu.normebex.activity.live

import android.content.Intent
import android.view.View
import `in`.edu.normebex.activity.sp.LiveClassActivity
import `in`.edu.normebex.modal.CalenderEvent
import java.io.Serializable

class LiveEventClickListener (private val outer: LiveDataResponseListener<*>, private val event: CalenderEvent) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(outer.dashboard.activity, LiveClassActivity::class.java)
        intent.putExtra("data", event as Serializable)
        outer.dashboard.startActivity(intent)
    }
}
