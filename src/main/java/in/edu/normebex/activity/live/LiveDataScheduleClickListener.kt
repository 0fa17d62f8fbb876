/*
 * On a tap, opens LiveClassActivity for a scheduled event, doing exactly what
 * LiveDataCardClickListener does.
 */
package `in`.edu.normebex.activity.live

import android.content.Intent
import android.view.View
import `in`.edu.normebex.activity.sp.LiveClassActivity
import `in`.edu.normebex.modal.CalenderEvent
import java.io.Serializable

class LiveDataScheduleClickListener(private val listener: LiveDataResponseListenerV2<*>,private val event: CalenderEvent) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(listener.activity, LiveClassActivity::class.java)
        // Same "data" key and Serializable cast as the card listener.
        intent.putExtra("data", event as Serializable)
        listener.activity.startActivity(intent)
    }
}
