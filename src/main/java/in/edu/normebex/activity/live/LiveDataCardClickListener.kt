/*
 * On a tap, opens LiveClassActivity for one calendar event, using the activity held by the
 * response listener both as the intent's context and to start the screen.
 */
package `in`.edu.normebex.activity.live

import android.content.Intent
import android.view.View
import `in`.edu.normebex.activity.sp.LiveClassActivity
import `in`.edu.normebex.modal.CalenderEvent
import java.io.Serializable

class LiveDataCardClickListener(private val listener: LiveDataResponseListenerV2<*>,private val event: CalenderEvent) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(listener.activity, LiveClassActivity::class.java)
        // The event travels under the key "data"; the cast throws ClassCastException if
        // CalenderEvent is not Serializable.
        intent.putExtra("data", event as Serializable)
        listener.activity.startActivity(intent)
    }
}
