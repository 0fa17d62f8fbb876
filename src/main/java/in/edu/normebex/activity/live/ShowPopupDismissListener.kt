/*
 * A click listener that dismisses the dialog it was built with, so any view it is attached to
 * closes that dialog.
 */
package `in`.edu.normebex.activity.live

import android.app.Dialog
import android.view.View

class ShowPopupDismissListener(private val dialogL: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialogL.dismiss()
    }
}
