/*
 * Receives the dismissal callback of a showcaseviewlib guide and takes no action on it.
 */
package `in`.edu.normebex.activity.live

import android.view.View

import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener

class NotificationSuggGuideListener(private val type: Int) : GuideListener
{
    override fun onDismiss(view: View?) {
    }
}
