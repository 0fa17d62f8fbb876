/*
 * A timer callback that posts the Update runnable to the handler, so the work runs on the
 * handler's thread.
 */
package `in`.edu.normebex.activity.live

import android.os.Handler

import java.util.TimerTask

internal class InitImageSliderTask(private val handler: Handler, private val Update: Runnable) : TimerTask() {

    override fun run() {
        handler.post(Update)
    }
}
