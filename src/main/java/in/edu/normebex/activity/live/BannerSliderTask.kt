/*
 * A timer task that pushes an update onto a handler's thread.
 */
package `in`.edu.normebex.activity.live

import android.os.Handler
import java.util.TimerTask

class BannerSliderTask(handler: Handler, update: Runnable) :
    TimerTask() {
    val update = update
    val handler = handler
    /**
     * Timer ticks arrive on a background thread, so the work is posted instead of run here.
     */
    override fun run() {
        handler.post(update)
    }

}
