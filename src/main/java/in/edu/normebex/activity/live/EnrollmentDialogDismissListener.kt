/*
 * A click listener that dismisses the dialog it was built with.
 */
package `in`.edu.normebex.activity.live

import android.app.Dialog
import android.view.View

class EnrollmentDialogDismissListener(dialog:Dialog):View.OnClickListener {
    val d:Dialog = dialog
    override fun onClick(v: View?) {
        d.dismiss()
    }
}
