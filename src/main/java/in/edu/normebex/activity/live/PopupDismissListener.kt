/*
 * A click listener that dismisses the dialog given to it, whatever view is tapped.
 */
package `in`.edu.normebex.activity.live

import android.app.Dialog
import android.view.View

class PopupDismissListener (private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
