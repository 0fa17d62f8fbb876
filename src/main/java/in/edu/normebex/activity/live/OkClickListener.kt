/*
 * Listener whose onClick declares View as non-null, so a direct call with null fails before the
 * dialog is touched.
 */
package `in`.edu.normebex.activity.live

import android.app.Dialog
import android.view.View

/**
 * Closes the given dialog on any click, whichever view fires it.
 */
class OkClickListener(
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }

}
